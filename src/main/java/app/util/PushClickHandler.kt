/*
 * Handles clicks on push notifications delivered through the Umeng message SDK. For the
 * custom-action, launch-app and open-activity click kinds, it lets the base handler run first,
 * then converts the whole message to JSON with the shared Gson instance and posts it on the app's
 * Otto bus as a HandleClickNotificationEvent. Dismissals are only logged, so bus subscribers see
 * clicks but never swipes.
 */
package app.util

import android.content.Context
import android.util.Log

import cn.valririo.wholesale.android.otto.BusProvider
import cn.valririo.wholesale.android.otto.HandleClickNotificationEvent

import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

class PushClickHandler : UmengNotificationClickHandler() {

    override fun dealWithCustomAction(context: Context, msg: UMessage) {
        super.dealWithCustomAction(context, msg)
        Log.e(
            "chllll",
            "dealWithCustomAction== ${JsonHelper.gson.toJson(msg)}"
        )
        // The message is converted to JSON again here rather than reusing the log string, so the
        // event gets its own JSON copy.
        BusProvider.getInstance()
            .post(HandleClickNotificationEvent(JsonHelper.gson.toJson(msg)))
    }

    override fun dismissNotification(context: Context, msg: UMessage) {
        super.dismissNotification(context, msg)
        Log.e(
            "chllll",
            "dismissNotification== ${JsonHelper.gson.toJson(msg)}"
        )
    }

    override fun launchApp(context: Context, msg: UMessage) {
        super.launchApp(context, msg)
        Log.e(
            "chllll",
            "launchApp== ${JsonHelper.gson.toJson(msg)}"
        )
        BusProvider.getInstance()
            .post(HandleClickNotificationEvent(JsonHelper.gson.toJson(msg)))
    }

    override fun openActivity(context: Context, msg: UMessage) {
        super.openActivity(context, msg)
        Log.e(
            "chllll",
            "openActivity== ${JsonHelper.gson.toJson(msg)}"
        )
        BusProvider.getInstance()
            .post(HandleClickNotificationEvent(JsonHelper.gson.toJson(msg)))
    }
}
