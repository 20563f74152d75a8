/*
 * Base for dialog fragments that builds a title-less, dimmed dialog with a transparent background.
 * The dialog is pinned to the top centre of the screen and pushed down by gen_top_height. Its size
 * comes from two dimension resources read when the fragment is constructed. A subclass's onStart
 * may call setLayout again and replace that size.
 */
package dialog

import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import android.os.Bundle
import core.AppContext
import app.printer.usb.ResourceHelper
import cn.valririo.www.android_printer_setting.R

abstract class BaseDialogFragment : androidx.fragment.app.DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity())
        val window = dialog.window ?: return dialog
        window.requestFeature(Window.FEATURE_NO_TITLE)
        // The window is made non-focusable, takes the host activity's system UI visibility, and
        // then has the flag cleared before it is returned, so the dialog ends up focusable.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        window.addFlags(FLAG_DIM_BEHIND)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val attributes = window.attributes
        window.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        // With TOP gravity, y is an offset measured down from the top edge of the screen.
        attributes.y = ResourceHelper.getDimensionPixelSize(requireActivity(), R.dimen.gen_top_height)
        window.attributes = attributes
        // Touching outside the dialog does not close it, but the back key still does.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)
        val hostWindow = requireActivity().window
        window.decorView.systemUiVisibility = hostWindow.decorView.systemUiVisibility
        window.clearFlags(FLAG_NOT_FOCUSABLE)
        window.setLayout(popupWidth, popupHeight)
        return dialog
    }

    /**
     * Both sizes are read through AppContext when the fragment is constructed, before
     * onCreateDialog runs, so neither needs the activity.
     */
    val popupWidth: Int = ResourceHelper.getDimensionPixelSize(AppContext.context, R.dimen.pop_printer_setting_width)

    val popupHeight: Int = ResourceHelper.getDimensionPixelSize(AppContext.context, R.dimen.dialog_height)
}
