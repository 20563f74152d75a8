package app.util

import d2.AppContext

/** The app's shared Gson. */
object JsonHelper {
    @JvmField
    val gson = AppContext.gson
}
