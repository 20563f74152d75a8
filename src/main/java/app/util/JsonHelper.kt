/*
 * Exposes the app-wide Gson to Java as a static field, so one configured instance is shared.
 */
package app.util

import core.AppContext

/** The app's shared Gson. */
object JsonHelper {
    @JvmField
    val gson = AppContext.gson
}
