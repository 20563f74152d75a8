/*
 * Receives the result of the Umeng push registration. A failure is only logged with its code and
 * description. A success logs the device token and device id, then registers each vendor push
 * channel in turn.
 */
package config

import android.content.Context
import android.util.Log
import cn.valririo.wholesale.android.App
import util.DeviceUtils
import com.umeng.message.api.UPushRegisterCallback
import org.android.agoo.honor.HonorRegister
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

class PushRegistrar(val context: Context, val app: App) : UPushRegisterCallback {

    override fun onFailure(errCode: String, errDesc: String) {
        Log.e("chlll", "register failed! code:$errCode,desc:$errDesc")
    }

    override fun onSuccess(deviceToken: String) {
        Log.i("chlll", "deviceToken: $deviceToken  deviceId: ${DeviceUtils.getDeviceId()}")
        // Vendor channels are registered only from onSuccess, so none is set up when the main
        // registration fails. OppoRegister is given the App, and the others the context.
        MiPushRegistar.register(context, "", "", false)
        HuaWeiRegister.register(context)
        OppoRegister.register(app, "", "")
        VivoRegister.register(context)
        HonorRegister.register(context)
    }
}
