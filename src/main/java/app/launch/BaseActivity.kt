/*
 * Base for the app's activities. On a fresh start it fixes the screen orientation from the
 * physical screen size. When onCreate receives a saved bundle, it schedules MainActivity through
 * AlarmManager and ends the process so the app starts over. It also keeps simple flags for the
 * resumed and window-focused states, and it routes the back key and the title bar's left button to
 * a cancelled finish.
 */
package app.launch

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import cn.valririo.wholesale.android.App
import cn.valririo.wholesale.android.ui.MainActivity

import java.util.Locale

open class BaseActivity : AppCompatActivity() {

    /**
     * Set to this activity only on the normal start path and cleared in onDestroy. It is a
     * per-object field, not one shared between activities.
     */
    var instance : BaseActivity? = null
    /**
     * True between onResume and onPause.
     */
    var resumed : Boolean = false
    var focused : Boolean = false

    init {
        Locale.getDefault()
    }

    public override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        // 读取AppCompat的静态字段，触发其初始化
        AppCompatDelegate.getDefaultNightMode()
        AppCompatDelegate.isCompatVectorFromResourcesEnabled()
        // A non-null bundle means the activity is being recreated after the process was killed, so
        // the whole app is restarted instead.
        var restartApp = savedInstanceState == null
        if (!restartApp) {
            // 被系统回收后重建时，通过闹钟重新启动整个应用
            finish()
            // Both branches below use the same request code, so each restart refers to the same
            // PendingIntent slot.
            var mainIntent = Intent(App.instance, MainActivity::class.java)
            // From API 31 a PendingIntent must declare its mutability. Below that,
            // FLAG_CANCEL_CURRENT replaces any earlier intent with the same request code.
            val restartIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(App.instance, 123456, mainIntent,
                    PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getActivity(App.instance, 123456, mainIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT)
            }
            val mgr = App.instance.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The alarm must be set before System.exit(0), because it has to fire 100 ms later in
            // a fresh process. The return below is never reached.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent)
            System.exit(0)
            return
        }
        // Reached only on a fresh start, so a recreated activity never becomes instance.
        instance = this
        // 获取屏幕的物理尺寸
        val  metrics = DisplayMetrics()
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager;
        //写进 DisplayMetrics
        wm.getDefaultDisplay().getMetrics(metrics);
        // Dividing by density gives dp, and the diagonal is divided by 160 dp per inch. For
        // example, 1280x800 at density 1.0 gives about 9.43, so landscape. 1080x1920 at density
        // 3.0 gives about 4.59, so portrait.
        val width  = metrics.widthPixels  / metrics.density
        val height = metrics.heightPixels / metrics.density;
        val screenInches = Math.sqrt(Math.pow(width.toDouble(), 2.0) + Math.pow(height.toDouble(), 2.0)) / 160;
        // Exactly 7 counts as a tablet.
        if(screenInches >= 7){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)//横屏
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//竖屏
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // After destroy, instance reads null, so a null check tells callers that this activity is
        // gone.
        instance = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The event still goes on to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The caller of startActivityForResult sees RESULT_CANCELED for a back press.
            setResult(RESULT_CANCELED)
            finish()
        }

        return super.onKeyDown(keyCode, event)
    }

    public override fun onPause() {
        super.onPause()
        resumed = false
    }

    public override fun onResume() {
        super.onResume()
        resumed = true
    }

    open fun onTitleLeftClick(view : View) {
        // Same outcome as the back key: a cancelled result, then finish.
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Does nothing here, and it is open so subclasses can give it an action.
     */
    open fun onTitleRightClick(view : View) {
    }

    final override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Latches once the window first gains focus and is never reset.
        if (hasFocus && !this.focused) this.focused = true
    }
}
