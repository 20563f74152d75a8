package bririnex

import app.printer.task.AppLog
import java.io.IOException
import r7.b0_2
import r7.e_2
import r7.x_2

/**
 * Passes the test request outcome to callback. A null callback drops it.
 */
class TestPrinterCallback(val callback: PrintCallback?) : e_2 {

    override fun b(call: x_2, e: IOException) {
        callback?.onFailure(null, e)
    }

    @Throws(IOException::class)
    override fun a(call: x_2, response: b0_2) {
        // A missing body becomes "", so onSuccess never receives null.
        val string = response.g?.k() ?: ""
        AppLog.logger.v("onResponse: string = $string")
        if (response.c()) {
            if (callback != null) {
                callback.onSuccess(string)
            }
        } else if (callback != null) {
            callback.onFailure(string, null)
        }
    }
}
