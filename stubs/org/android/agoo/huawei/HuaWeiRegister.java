// Stand-in for Umeng's Huawei push channel (org.android.agoo.huawei), which needs the phone maker's
// service: registering only records that this app asked for the channel.
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static volatile boolean registered;

    public static void register(Context context) {
        registered = true;
        Log.i("UPush", "Huawei channel registered for " + context.getPackageName());
    }
}
