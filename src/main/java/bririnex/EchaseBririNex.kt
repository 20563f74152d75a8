/*
 * Sends print jobs to one cloud print service as a JSON POST. Adding a printer, label printing and
 * content printing all end in the same request built by printContent. The request is queued on the
 * shared client, and its outcome reaches the caller's callback through HttpCallback.
 */
package bririnex

import android.graphics.Bitmap
import core.AppContext
import app.printer.model.SdkBririNex
import app.printer.task.PrintManager
import cn.valririo.www.valririo_printer_base.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import prefs.AppPreferences

/** 云打印机 */
class EchaseBririNex : BririNex {
    /**
     * apiUrl is read from preferences once, when the companion is first used, so a preference
     * changed later takes effect only if apiUrl is reassigned.
     */
    companion object {
        /** The service's address: setting "echase_api_url", the code's own by default. */
        @JvmField
        var apiUrl: String = AppPreferences.getString("echase_api_url", "https://cloudprint.example/zdwlapi/echasePrinter/printText")
    }

    override fun addPrinter(printer: SdkBririNex, callback: PrintCallback?) {
        // Registering a printer here is only a test print: the localized test string plus the
        // trailing markup goes through printContent.
        printContent(
            printer,
            AppContext.context.getString(R.string.printer_test) + "<LN>160</LN><LF>",
            callback
        )
    }
    override fun printLabel(printer: SdkBririNex, content: String, callback: PrintCallback?) {
        // This service has no separate label call, so labels are sent exactly like receipt
        // content.
        printContent(printer, content, callback)
    }
    override fun printBitmap(printer: SdkBririNex, bitmap: Bitmap, callback: PrintCallback?) {
    }
    override fun printContent(printer: SdkBririNex, content: String, callback: PrintCallback?) {
        val params = HashMap<String, String?>()
        // The JSON body carries just two keys, deviceId taken from serverId and the raw content
        // string.
        params["deviceId"] = printer.serverId
        params["content"] = content
        val json = AppContext.gson.toJson(params)
        PrintManager.logger.verbose("printReceipt: toJson = $json")
        val body = json.toRequestBody("application/json".toMediaType())
        val b = Request.Builder()
        b.url(apiUrl)
        b.header("data-signature", "")
        b.post(body)
        // enqueue returns at once, and the outcome reaches callback through HttpCallback only
        // after the call completes.
        HttpClientHolder.client.newCall(b.build()).enqueue(HttpCallback(callback))
    }
    override fun printTest(printer: SdkBririNex, content: String, useContent: Boolean, callback: PrintCallback?) {
        BririNex.PrintDispatch.dispatchTest(this, printer, content, useContent, callback)
    }
}
