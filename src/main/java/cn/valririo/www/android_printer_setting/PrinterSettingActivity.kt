package cn.valririo.www.android_printer_setting

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.printer.PrinterSettingFragment
import app.printer.task.PrintManager
import app.printer.usb.showDialogInActivity

class PrinterSettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_printer_setting)
        // Only on first creation. After a configuration change the fragment manager restores the
        // dialog itself, so adding it again would stack a second copy; the restored dialog is
        // given the done callback again, as that is not saved with it.
        if (savedInstanceState == null) {
            val fragment = PrinterSettingFragment()
            fragment.doneCallback = {
                onBackPressed()
            }
            fragment.showDialogInActivity(this)
        } else {
            (supportFragmentManager.findFragmentByTag(PrinterSettingFragment::class.java.name) as PrinterSettingFragment?)?.doneCallback = {
                onBackPressed()
            }
        }
        PrintManager.logger.verbose("onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        PrintManager.logger.verbose("onDestroy")
    }

    override fun onResume() {
        super.onResume()
        window.decorView.apply {
            // Set on every resume so the full-screen, hidden-navigation mode comes back whenever
            // the activity returns to the foreground.
            systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
        PrintManager.logger.verbose("onResume")
    }

}
