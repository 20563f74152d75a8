// Stand-in for the Umeng push SDK (com.umeng.umsdk:push): a push message as the service sends it.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    /** What a tap does: "go_app", "go_activity" or "go_custom". */
    public String after_open;
    public String activity;
    public String custom;
    public Map<String, String> extra = new HashMap<>();

    /** Reads a message in the service's JSON form: its fields, and "extra" as string pairs. */
    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id", null);
        display_type = json.optString("display_type", "notification");
        title = json.optString("title", null);
        text = json.optString("text", null);
        after_open = json.optString("after_open", "go_app");
        activity = json.optString("activity", null);
        custom = json.optString("custom", null);
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extras.getString(key));
            }
        }
    }
}
