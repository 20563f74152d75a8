// Stand-in for Umeng's Honor push channel (org.android.agoo.honor), which needs the phone maker's
// service: registering only records that this app asked for the channel.
package org.android.agoo.honor;

import android.content.Context;
import android.util.Log;

public class HonorRegister {
    public static volatile boolean registered;

    public static void register(Context context) {
        registered = true;
        Log.i("UPush", "Honor channel registered for " + context.getPackageName());
    }
}
