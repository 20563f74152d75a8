/*
 * Opens when a pushed notification is tapped. While MainActivity.appReady is false it shows a
 * launcher background. Each received UMessage is handed to ActivityTaskRunnable on the UI thread.
 */
package cn.valririo.wholesale.android.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import cn.valririo.wholesale.android.R
import com.umeng.message.UmengNotifyClickActivity
import com.umeng.message.entity.UMessage
import app.main.callbacks.ActivityTaskRunnable

/**
 * 推送消息内容界面。
 */
class MfrMessageActivity : UmengNotifyClickActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mfr_message)
        // The background appears only when the main screen is not ready yet.
        if (!MainActivity.appReady) {
            findViewById<View>(R.id.background)!!.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.launcher_iv)!!.setImageResource(R.mipmap.ic_launcher_hair)
        }
    }

    override fun onMessage(msg: UMessage) {
        super.onMessage(msg)
        runOnUiThread(ActivityTaskRunnable(this, 3, msg))
    }
}
