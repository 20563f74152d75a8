/*
 * Sends printer registration and label printing to a cloud print service over HTTP. Each public
 * call fills a map of parameters, and post adds the app key, a timestamp in seconds and a SHA-1
 * signature. post then serializes the map to JSON with the shared Gson and enqueues it on the
 * shared OkHttp client. Results reach the caller's PrintCallback through HttpCallback on OkHttp's
 * thread, and test prints are handed to the shared dispatch in BririNex.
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

/** 芯烨云打印机(新): labels only, as JSON posts signed with sha1(app key + timestamp + app secret). */
class BarcodeBririNex : BririNex {
    /**
     * apiUrl is read from preferences once, when the companion is first used; a later change to
     * the setting is seen only if apiUrl is reassigned.
     */
    companion object {
        /** The service's address: setting "barcode_api_url". */
        @JvmField
        var apiUrl: String = AppPreferences.getString("barcode_api_url", "https://cloudprint.example/label/")
    }

    override fun addPrinter(printer: SdkBririNex, callback: PrintCallback?) {
        val params = HashMap<String, Any?>()
        params["sn"] = printer.serverId
        params["name"] = printer.serverName
        post("printer/add", params, HttpCallback(callback))
    }

    override fun printTest(printer: SdkBririNex, content: String, useContent: Boolean, callback: PrintCallback?) {
        BririNex.PrintDispatch.dispatchTest(this, printer, content, useContent, callback)
    }

    /** The printer takes labels only: text goes as a label too. */
    override fun printContent(printer: SdkBririNex, content: String, callback: PrintCallback?) {
        printLabel(printer, content, callback)
    }

    override fun printLabel(printer: SdkBririNex, content: String, callback: PrintCallback?) {
        val params = HashMap<String, Any?>()
        params["sn"] = printer.serverId
        params["content"] = content
        post("print/label", params, HttpCallback(callback))
    }

    override fun printBitmap(printer: SdkBririNex, bitmap: Bitmap, callback: PrintCallback?) {
    }

    private fun post(path: String, params: HashMap<String, Any?>, callback: okhttp3.Callback) {
        // timestamp is in seconds; sign is built from the same reading.
        val time = System.currentTimeMillis() / 1000
        params["appKey"] = "YOUR_APP_KEY"
        params["timestamp"] = time
        // okio's hex() gives the lowercase hex of the SHA-1 digest of the UTF-8 bytes. The seconds
        // go in as decimal digits, so a time of 1234 makes the input key, then "1234", then
        // secret.
        params["sign"] = ("YOUR_APP_KEY" + time + "YOUR_APP_SECRET").encodeUtf8().sha1().hex()
        val json = AppContext.gson.toJson(params)
        PrintManager.logger.verbose("post: $path $json")
        // The path is appended directly, so apiUrl must end with a slash. With the default,
        // addPrinter posts to .../label/printer/add.
        val request = Request.Builder().url(apiUrl + path)
            .post(json.toRequestBody("application/json".toMediaType())).build()
        HttpClientHolder.client.newCall(request).enqueue(callback)
    }
}
