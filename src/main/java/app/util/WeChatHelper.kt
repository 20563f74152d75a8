/*
 * Keeps one SDK API handle; api stays null until register runs, so callers check it.
 */
package app.util

import android.content.Context

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** The app's link to WeChat: registered with the app id when services start, used to share. */
object WeChatHelper {
    const val APP_ID = ""

    @JvmField
    var api: IWXAPI? = null

    @JvmStatic
    fun register(context: Context) {
        // The final true turns on the SDK's signature check when it talks to the other app.
        api = WXAPIFactory.createWXAPI(context, APP_ID, true).apply { registerApp(APP_ID) }
    }

    /** A transaction id unique to this request: its kind and the time. */
    @JvmStatic
    fun buildTransaction(type: String): String = type + System.currentTimeMillis()
}
