/*
 * Scans one barcode and returns it to the caller. onCreate binds the views by hand, registers the
 * activity as torch listener and starts a single decode into resultCallback. onPause and onResume
 * pause and resume the camera view. An accepted hit beeps, then finishes with RESULT_OK and the
 * trimmed text under the "code" extra. The title's right icon toggles the torch, whose state is
 * kept in torchOn.
 */
package cn.valririo.wholesale.android.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.valririo.wholesale.android.R
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.CompoundBarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import androidx.viewbinding.ViewBindings
import databinding.ActivityScanCodeBinding
import com.google.zxing.ResultPoint
import app.launch.BaseActivity
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult

/**
 * 条码扫描界面。
 */
class ScanCodeActivity : BaseActivity(), DecoratedBarcodeView.TorchListener {

    /**
     * This is the minimum gap in milliseconds between two accepted results.
     */
    private val scanDelayMs = 1000
    private var beepManager: BeepManager? = null
    /**
     * The torch starts off, and onTitleRightClick toggles it based on this flag.
     */
    private var torchOn = false
    private lateinit var binding: ActivityScanCodeBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 绑定布局中的视图，缺少时抛出异常
        val view = layoutInflater.inflate(R.layout.activity_scan_code, null, false)
        // id always holds the view being looked up, so the exception names the first missing one.
        var id = R.id.barcodeV
        val barcodeV = ViewBindings.findChildViewById<CompoundBarcodeView>(view, id)
        if (barcodeV != null) {
            id = R.id.leftIv
            if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                id = R.id.rightIv
                val rightIv = ViewBindings.findChildViewById<ImageView>(view, id)
                if (rightIv != null) {
                    id = R.id.wholesaleTitleTv
                    val wholesaleTitleTv = ViewBindings.findChildViewById<TextView>(view, id)
                    if (wholesaleTitleTv != null) {
                        // The cast throws ClassCastException if the layout root is not a
                        // RelativeLayout.
                        val root = view as RelativeLayout
                        // leftIv is only checked for presence and is not passed to the binding.
                        binding = ActivityScanCodeBinding(root, barcodeV, rightIv, wholesaleTitleTv)
                        setContentView(root)
                        beepManager = BeepManager(this)
                        binding.barcodeV.setTorchListener(this)
                        // decodeSingle delivers one decoded result to resultCallback.
                        binding.barcodeV.decodeSingle(resultCallback)

                        val captureManager = CaptureManager(this, binding.barcodeV)
                        // This is queued on the UI thread, so it runs after onCreate returns and
                        // the view is attached.
                        binding.barcodeV.post {
                            // 隐藏虚拟导航栏
                            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        }
                        return
                    }
                }
            }
        }
        // This is reached only when a lookup returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onPause() {
        // The camera preview is paused before super so it stops whenever the screen leaves the
        // foreground.
        binding.barcodeV.barcodeView.pause()
        super.onPause()
    }

    override fun onResume() {
        binding.barcodeV.barcodeView.resume()
        super.onResume()
        // The flags are combined with or and reapplied on every resume to keep the scanner full
        // screen.
        val uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window.decorView.systemUiVisibility = uiOptions
    }

    /**
     * Property initializers run at construction, so this exists before onCreate passes it to
     * decodeSingle.
     */
    private val resultCallback = object : BarcodeCallback {
        // This starts at 0, so the first result always passes the delay check.
        private var lastScanTime: Long = 0

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
            // 此处不处理
        }

        override fun barcodeResult(result: BarcodeResult) {
            val current = System.currentTimeMillis()
            // Example: a result at 5000 ms is accepted, one at 5600 is ignored since the gap is
            // not above 1000, and one at 6001 is accepted.
            if (current - lastScanTime > scanDelayMs) {
                lastScanTime = current
                // beepManager is set in onCreate before decoding starts, so the non-null assertion
                // holds here.
                val manager = beepManager!!
                synchronized(manager) {
                    if (manager.isBeepEnabled) {
                        manager.playBeepSound()
                    }
                }

                val keyword: String = result.result.text
                // Empty text still updates lastScanTime and may beep, but it does not finish.
                if (keyword.length > 0) {
                    val intent = Intent()
                    // The trim drops leading and trailing characters up to space, e.g. " 6901\n"
                    // becomes "6901".
                    intent.putExtra("code", keyword.trim { it <= ' ' })
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    /**
     * This is the title bar's right-icon callback. It flips the torch and records the new state.
     */
    override fun onTitleRightClick(rightIv: View) {
        if (torchOn) {
            binding.barcodeV.setTorchOff()
            torchOn = false
        } else {
            binding.barcodeV.setTorchOn()
            torchOn = true
        }
    }

    override fun onTorchOff() {
    }

    override fun onTorchOn() {
    }
}
