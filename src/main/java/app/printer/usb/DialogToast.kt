/*
 * Small UI helpers: a throttle that flags a repeat call under 600 ms, a long top-centred toast
 * with a custom layout, and adding a BaseDialogFragment without throwing after state is saved.
 */
package app.printer.usb

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.valririo.www.android_printer_setting.R
import core.AppContext
import dialog.BaseDialogFragment

private val clickTimes = ClickTimeMap()

/**
 * Only a non-fast call stores its time, so calls at 1000, 1400 and 1700 ms give false, true (diff
 * 400) and false (diff 700, measured from 1000); a diff of 0 also counts as not fast.
 */
fun isFastDoubleClick(): Boolean {
    val time = System.currentTimeMillis()
    val lastTime = clickTimes["isFastDoubleClick"]
    if (lastTime != null) {
        val diff = time - lastTime
        if (diff in 1..599) {
            return true
        }
    }
    clickTimes["isFastDoubleClick"] = time
    return false
}

/**
 * Insertion-ordered map that drops its oldest entry as soon as a put takes it past 20 entries.
 */
private class ClickTimeMap : LinkedHashMap<String, Long>() {
    override fun removeEldestEntry(eldest: Map.Entry<String, Long>): Boolean {
        return size > 20
    }
}

fun Fragment.showToastFromFragment(msg: String) {
    requireActivity().showToast(msg)
}

fun Context.showToast(msg: String) {
    val toast = Toast.makeText(this, msg, Toast.LENGTH_LONG)
    val v = View.inflate(this, R.layout.toast, null)
    val textview = v.findViewById<TextView>(R.id.msg)!!
    textview.text = msg
    toast.view = v
    toast.setGravity(
        Gravity.TOP or Gravity.CENTER_HORIZONTAL,
        0,
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, AppContext.app.resources.displayMetrics).toInt()
    )
    toast.show()
}

fun showToastFromResource(@StringRes msgId: Int, fragment: Fragment) {
    val context = fragment.requireActivity()
    val str = context.getString(msgId)
    context.showToast(str)
}

fun BaseDialogFragment.showDialogInFragment(hostFragment: Fragment) {
    val manager = hostFragment.childFragmentManager
    val transaction = manager.beginTransaction()
    transaction.add(this, javaClass.name)
    // commitAllowingStateLoss lets the add run even after the host has saved its state, though the
    // dialog is then not restored; the class name is the tag.
    transaction.commitAllowingStateLoss()
}

fun BaseDialogFragment.showDialogInActivity(hostActivity: FragmentActivity) {
    val transaction = hostActivity.supportFragmentManager.beginTransaction()
    transaction.add(this, javaClass.name)
    transaction.commitAllowingStateLoss()
}
