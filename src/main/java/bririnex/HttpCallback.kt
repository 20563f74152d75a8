/*
 * Adapts an OkHttp callback to PrintCallback. Network errors become onFailure with the exception;
 * answered calls give onSuccess for a 2xx status and onFailure with the body text for any other.
 */
package bririnex

import app.printer.task.PrintManager
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Passes a cloud service call's outcome to callback. A null callback drops the result after
 * logging.
 */
class HttpCallback(val callback: PrintCallback?) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // There is no response here, so the body argument is null and only the exception is passed
        // on.
        callback?.onFailure(null, e)
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        // A missing body becomes "", so onSuccess never receives null.
        val string = response.body?.string() ?: ""
        PrintManager.logger.verbose("onResponse: string = $string")
        if (response.isSuccessful) {
            if (callback != null) {
                callback.onSuccess(string)
            }
        } else if (callback != null) {
            callback.onFailure(string, null)
        }
    }
}
