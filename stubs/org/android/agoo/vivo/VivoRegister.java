// Stand-in for Umeng's vivo push channel (org.android.agoo.vivo), which needs the phone maker's
// service: registering only records that this app asked for the channel.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static volatile boolean registered;

    public static void register(Context context) {
        registered = true;
        Log.i("UPush", "vivo channel registered for " + context.getPackageName());
    }
}
