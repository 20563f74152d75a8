/*
 * Starts the app-wide singleton and its services. onCreate stores the instance in App.instance and
 * core.AppContext, then copies the printer choices held in AppPreferences into AppContext. It
 * calls initServices only when the stored "ReadUserAgreement" flag is "1". initServices binds
 * AppPreferences to the "valririo.options" preferences, chooses a storage root for DeviceUtils,
 * and starts analytics, push and WeChat registration. It reads instance, so it can only run after
 * onCreate has assigned it.
 */
package cn.valririo.wholesale.android

import android.app.Application
import android.content.Context
import android.os.Environment
import android.os.StatFs
import app.util.JsonHelper
import app.util.PushClickHandler
import cn.valririo.wholesale.android.otto.BusProvider
import cn.valririo.wholesale.android.otto.OnReceiveNotificationEvent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage
import config.PushRegistrar
import util.DeviceUtils
import util.ViewUtils
import config.PrinterConfig
import prefs.AppPreferences
import java.io.File
import app.util.WeChatHelper

class App : Application() {

    companion object {
        /**
         * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var instance: App
    }

    fun initServices() {
        // 偏好设置初始化
        AppPreferences.preferences = instance.getSharedPreferences("valririo.options", 0)

        val context = instance

        // 文件系统路径设置
        var root: String
        val sdDir: File?
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            sdDir = Environment.getExternalStorageDirectory()
            root = sdDir!!.absolutePath
            root += "/"

            val sf = StatFs(sdDir.path)
            val blockSize = sf.blockSize
            val availMem = sf.availableBlocks * blockSize / 1024 / 1024

        } else {
            root = context.filesDir.absolutePath
            root += "/"
        }
        DeviceUtils.setStoragePath(root)


        val btEnabled = PrinterConfig.btEnabled

        ViewUtils.initialize()

        //预初始化
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "")
        //初始化组件化基础库
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "", UMConfigure.DEVICE_TYPE_PHONE, "")
        // 推送：注册设备，收到的消息交给网页，点击通知由PushClickHandler处理
        val pushAgent = PushAgent.getInstance(this)
        pushAgent.setMessageHandler(object : UmengMessageHandler() {
            // Calling super first keeps the default notification handling. The whole message is
            // then serialized with JsonHelper.gson and posted on the BusProvider bus for
            // subscribers.
            override fun dealWithNotificationMessage(context: Context, msg: UMessage) {
                super.dealWithNotificationMessage(context, msg)
                BusProvider.getInstance().post(OnReceiveNotificationEvent(JsonHelper.gson.toJson(msg)))
            }
        })
        pushAgent.setNotificationClickHandler(PushClickHandler())
        // The registration outcome is delivered to PushRegistrar.
        pushAgent.register(PushRegistrar(this, this))

        WeChatHelper.register(this)
    }

    override fun onCreate() {
        super.onCreate()
        // This is assigned before anything else because AppContext and initServices both read
        // instance.
        instance = this

        core.AppContext.context = instance
        core.AppContext.app = instance

        val btEnabled = PrinterConfig.btEnabled
        // 自定义设置的打印机纸张宽度
        val pageSizePosition = AppPreferences.getString("printerPageSizePosition", "0").toInt()
        val speedPosition = AppPreferences.getString("printerSpeedPosition", "2").toInt()
        val speeds = instance.resources.getStringArray(R.array.printer_speeds)
        val timesPosition = AppPreferences.getString("printer_num_info", "0").toInt()
        // timesPosition indexes the receipt_print_times array, and the chosen entry is parsed as
        // the print count.
        core.AppContext.receiptPrintTimes = instance.resources.getStringArray(R.array.receipt_print_times)[timesPosition].toInt()
        // Position 0 maps to width 8. Any other position is used as the width directly, e.g.
        // position 3 gives 3.
        core.AppContext.printerPageSize = if (pageSizePosition == 0) 8 else pageSizePosition
        // The last entry of printer_speeds is never applied, leaving printerSpeed unchanged. With
        // four speeds, position 3 is skipped and position 2 sets speeds[2].
        if (speeds.size - 1 != speedPosition) {
            core.AppContext.printerSpeed = speeds[speedPosition].toInt()
        }
        // Until the flag is "1", this method starts no push, analytics or WeChat services.
        if (AppPreferences.getString("ReadUserAgreement", "0") == "1") {
            initServices()
        }
    }

    override fun onTerminate() {
        super.onTerminate()
    }

}
