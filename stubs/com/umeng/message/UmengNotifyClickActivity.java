// Stand-in for the Umeng push SDK (com.umeng.umsdk:push): the activity a phone maker's push channel
// opens when its notification is tapped. The channel puts the message JSON in the "body" extra;
// the activity reads it and hands it to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String body = getIntent().getStringExtra("body");
        if (body == null) {
            return;
        }
        try {
            onMessage(new UMessage(new JSONObject(body)));
        } catch (JSONException e) {
            Log.e("UPush", "bad message body: " + body, e);
        }
    }

    /**
     * This stub's onMessage takes the parsed UMessage. The SDK's activity has onMessage(Intent)
     * and leaves reading the "body" extra to the app.
     */
    public void onMessage(UMessage msg) {
    }
}
