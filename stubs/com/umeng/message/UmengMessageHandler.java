// Stand-in for the Umeng push SDK (com.umeng.umsdk:push): what the app does with a message that
// arrives. The SDK's own handler only shows it; apps override dealWithNotificationMessage.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        // This stub only logs the message and shows no notification, unlike the SDK's default
        // handler, which posts one.
        Log.i("UPush", "notification " + msg.msg_id + ": " + msg.title);
    }
}
