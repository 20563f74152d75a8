/*
 * Shows a progress dialog whose look follows a status code. The caller sets the status through
 * showError or showSuccess. updateStatus then swaps the spinner for a success, error or warning
 * icon and reveals the close button. Views are bound once in init, and onStart pins the window
 * near the top of the screen. showSuccess closes the dialog by itself after 1.5 seconds, while
 * showError leaves it open.
 */
package dialog

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.launch.CloseClickListener
import app.main.callbacks.ClickListener
import app.printer.usb.ResourceHelper
import cn.valririo.www.android_printer_setting.R

class LoadingDialog(activity: FragmentActivity) : Dialog(activity) {

    private lateinit var progressBar: ProgressBar
    private lateinit var statusIcon: ImageView
    private lateinit var loadingText: TextView
    private lateinit var actionButton: Button
    private lateinit var closeButton: Button

    private var status = DEFAULT_STATE// 0:加载中 1:成功  2:失败  3:警告

    private var onDismissCallback: (() -> Unit)? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.dialog_loading_status)

        // Each view must exist in dialog_loading_status, because the !! throws during construction
        // if one is missing.
        progressBar = findViewById<ProgressBar>(R.id.progress_bar)!!
        statusIcon = findViewById<ImageView>(R.id.iv_status_icon)!!
        loadingText = findViewById<TextView>(R.id.tv_loading_text)!!
        actionButton = findViewById<Button>(R.id.btn_action)!!
        closeButton = findViewById<Button>(R.id.btn_close)!!

        // The action and close buttons get shared click listeners. These are told apart by the
        // codes 5 and 6 and are given this dialog.
        actionButton.setOnClickListener(CloseClickListener(5, this))

        closeButton.setOnClickListener(ClickListener(6, this))

        // Back presses and outside touches do not dismiss this dialog.
        setCancelable(false)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * 更新加载状态
     * @param text 状态文本信息
     */
    fun updateStatus(text: String) {
        // Only the text and the visibility of the views change here. status must already be set,
        // as both companion helpers do. Example: with status 1, ic_success is shown and only the
        // close button appears, labelled 关闭.
        loadingText.text = text
        when (status) {
            DEFAULT_STATE -> {
                progressBar.visibility = View.VISIBLE
                statusIcon.visibility = View.GONE
                actionButton.visibility = View.GONE
                closeButton.visibility = View.GONE
            }
            1 -> {
                progressBar.visibility = View.GONE
                statusIcon.visibility = View.VISIBLE
                statusIcon.setImageResource(R.drawable.ic_success)
                actionButton.visibility = View.GONE
                closeButton.visibility = View.VISIBLE
                closeButton.text = "关闭"
            }
            // States 2 and 3 leave actionButton's visibility as it was. showError hides it after
            // this call.
            2 -> {
                progressBar.visibility = View.GONE
                statusIcon.visibility = View.VISIBLE
                statusIcon.setImageResource(R.drawable.ic_error)
                closeButton.visibility = View.VISIBLE
                closeButton.text = "取消"
            }
            3 -> {
                progressBar.visibility = View.GONE
                statusIcon.visibility = View.VISIBLE
                statusIcon.setImageResource(R.drawable.ic_warning)
                closeButton.visibility = View.VISIBLE
                closeButton.text = "取消"
            }
        }
    }

    override fun onStart() {
        super.onStart()
        window?.let { window ->
            val params = window.attributes
            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            // TOP gravity makes y an offset down from the top edge, here gen_top. x is reset to 0
            // so the window stays centred horizontally.
            params.y = ResourceHelper.getDimensionPixelSize(context, R.dimen.gen_top)
            params.x = 0
            window.attributes = params
            window.decorView.requestLayout()
        }
    }

    companion object {
        const val DEFAULT_STATE = 0

        //展示失败信息，不自动关闭弹窗
        @JvmStatic
        fun showError(dialog: LoadingDialog, message: String) {
            dialog.apply {
                // The status is set before updateStatus because updateStatus reads it to choose
                // the icon and buttons.
                status = 2
                updateStatus(message)
                actionButton.visibility = View.GONE
                onDismissCallback = null
            }
        }

        //展示成功信息，自动关闭弹窗
        @JvmStatic
        fun showSuccess(dialog: LoadingDialog, message: String) {
            dialog.apply {
                status = 1
                updateStatus(message)
                // The dismiss is posted to the main looper 1500 ms later. The success message
                // stays visible briefly, then the dialog closes without any user action.
                Handler(Looper.getMainLooper()).postDelayed({
                    dismiss()
                }, 1500)
            }
        }
    }
}
