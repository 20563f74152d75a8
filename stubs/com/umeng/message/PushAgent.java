// Stand-in for the Umeng push SDK's PushAgent (com.umeng.umsdk:push), whose service is a server
// that can't be had here. register gives the device a token (made once and kept in the app's
// "umeng_push" preferences) and answers the callback on the main thread; deliver and click are what
// the service does when a message for this device arrives or its notification is tapped.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final SharedPreferences store;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        this.store = this.context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * Every call ends in onSuccess, and onFailure is never called here. The SDK's registration
     * goes through the push server and can answer onFailure.
     */
    public void register(final UPushRegisterCallback callback) {
        String token = store.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.nanoTime());
            store.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    /** The device token once register has run, else "". */
    public String getRegistrationId() {
        return store.getString("device_token", "");
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void deliver(UMessage msg) {
        messageHandler.dealWithNotificationMessage(context, msg);
    }

    public void click(UMessage msg) {
        notificationClickHandler.handleMessage(context, msg);
    }
}
