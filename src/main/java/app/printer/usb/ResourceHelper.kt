/*
 * Thin lookups: strings from the application's resources, and pixel dimensions through a given
 * context.
 */
package app.printer.usb

import android.content.Context
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import core.AppContext

/** Resource lookups for the printer screens. */
object ResourceHelper {
    /**
     * Uses the application context, so it can be called without an activity.
     */
    @JvmStatic
    fun getString(@StringRes id: Int): String = AppContext.app.getString(id)

    /** A dimension in whole pixels. */
    @JvmStatic
    fun getDimensionPixelSize(context: Context, @DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)
}
