/*
 * Drives a cloud print service with JSON posts. addPrinter wraps one SN and name in an items list,
 * and text and labels go to separate endpoints with one copy each. post adds the user, a timestamp
 * in seconds and a SHA-1 signature, serializes with the shared Gson and enqueues on the shared
 * OkHttp client. Outcomes reach the caller through HttpCallback, and test prints use BririNex's
 * shared dispatch.
 */
package bririnex

import android.graphics.Bitmap
import app.printer.model.SdkBririNex
import app.printer.task.PrintManager
import core.AppContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okio.ByteString.Companion.encodeUtf8
import prefs.AppPreferences

/** 芯烨云打印机: JSON posts signed with sha1(user + user key + timestamp); a printer is known by SN and name. */
class XprinterBririNex : BririNex {
    companion object {
        /** The service's address: setting "xprinter_api_url". */
        @JvmField
        var apiUrl: String = AppPreferences.getString("xprinter_api_url", "https://cloudprint.example/xprinter/")
    }

    override fun addPrinter(printer: SdkBririNex, callback: PrintCallback?) {
        val item = HashMap<String, Any?>()
        item["sn"] = printer.serverId
        item["name"] = printer.serverName
        val params = HashMap<String, Any?>()
        // A single printer goes as a one-element list, giving JSON like
        // {"items":[{"sn":...,"name":...}]} plus the auth fields.
        params["items"] = listOf(item)
        post("addPrinters", params, HttpCallback(callback))
    }

    override fun printTest(printer: SdkBririNex, content: String, useContent: Boolean, callback: PrintCallback?) {
        BririNex.PrintDispatch.dispatchTest(this, printer, content, useContent, callback)
    }

    override fun printContent(printer: SdkBririNex, content: String, callback: PrintCallback?) {
        print("print", printer, content, HttpCallback(callback))
    }

    override fun printLabel(printer: SdkBririNex, content: String, callback: PrintCallback?) {
        // Labels differ from text only in the endpoint path; the body is built the same way.
        print("printLabel", printer, content, HttpCallback(callback))
    }

    /** One copy of the content on the printer. */
    private fun print(path: String, printer: SdkBririNex, content: String, callback: okhttp3.Callback) {
        val params = HashMap<String, Any?>()
        params["sn"] = printer.serverId
        params["content"] = content
        params["copies"] = 1
        post(path, params, callback)
    }

    override fun printBitmap(printer: SdkBririNex, bitmap: Bitmap, callback: PrintCallback?) {
    }

    private fun post(path: String, params: HashMap<String, Any?>, callback: okhttp3.Callback) {
        // timestamp is in seconds; sign is built from the same reading.
        val time = System.currentTimeMillis() / 1000
        params["user"] = "printer.user@mail.example"
        params["timestamp"] = time
        // Unlike the other services, no secret follows the timestamp. The hash covers the user,
        // the key and the decimal seconds, in that order, as UTF-8, and gives lowercase hex.
        params["sign"] = ("printer.user@mail.example" + "YOUR_UKEY" + time).encodeUtf8().sha1().hex()
        val json = AppContext.gson.toJson(params)
        PrintManager.logger.verbose("post: $path $json")
        val request = Request.Builder().url(apiUrl + path)
            .post(json.toRequestBody("application/json".toMediaType())).build()
        HttpClientHolder.client.newCall(request).enqueue(callback)
    }
}
