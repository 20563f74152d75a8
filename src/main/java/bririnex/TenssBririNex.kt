/*
 * Talks to a cloud print service with form-encoded posts. addPrinter and print build a FormBody
 * from the printer's fields, and post appends the client ID, a timestamp in seconds and an MD5
 * signature before enqueueing the request on the shared OkHttp client. Text and labels use the
 * same print endpoint. Answers reach the caller through HttpCallback, and test prints go through
 * BririNex's shared dispatch.
 */
package bririnex

import android.graphics.Bitmap
import app.printer.model.SdkBririNex
import app.printer.task.PrintManager
import okhttp3.FormBody
import okhttp3.Request
import okio.ByteString.Companion.encodeUtf8
import prefs.AppPreferences

/** 易联云打印机: form posts signed with md5(client_id + timestamp + client secret). */
class TenssBririNex : BririNex {
    companion object {
        /** The service's address: setting "tenss_api_url". */
        @JvmField
        var apiUrl: String = AppPreferences.getString("tenss_api_url", "https://cloudprint.example/tenss/")
    }

    override fun addPrinter(printer: SdkBririNex, callback: PrintCallback?) {
        val body = FormBody.Builder().apply {
            add("machine_code", printer.serverId)
            // Unlike the other services, registration here also sends the printer's
            // serverSecretKey and cardNo.
            add("msign", printer.serverSecretKey)
            add("print_name", printer.serverName)
            add("phone", printer.cardNo)
        }
        post("printer/addprinter", body, HttpCallback(callback))
    }

    override fun printTest(printer: SdkBririNex, content: String, useContent: Boolean, callback: PrintCallback?) {
        BririNex.PrintDispatch.dispatchTest(this, printer, content, useContent, callback)
    }

    override fun printContent(printer: SdkBririNex, content: String, callback: PrintCallback?) {
        print(printer, content, HttpCallback(callback))
    }

    /** Labels go as the label printer's markup through the same print call. */
    override fun printLabel(printer: SdkBririNex, content: String, callback: PrintCallback?) {
        print(printer, content, HttpCallback(callback))
    }

    private fun print(printer: SdkBririNex, content: String, callback: okhttp3.Callback) {
        val body = FormBody.Builder().apply {
            add("machine_code", printer.serverId)
            add("content", content)
        }
        post("print/index", body, callback)
    }

    override fun printBitmap(printer: SdkBririNex, bitmap: Bitmap, callback: PrintCallback?) {
    }

    /**
     * post takes the builder rather than a built body, so the auth fields can be appended last;
     * the body is built only once, here.
     */
    private fun post(path: String, body: FormBody.Builder, callback: okhttp3.Callback) {
        // timestamp is in seconds; sign is built from the same reading.
        val time = System.currentTimeMillis() / 1000
        body.add("client_id", "YOUR_CLIENT_ID")
        body.add("timestamp", time.toString())
        // sign is the lowercase hex MD5 of the client ID, the decimal seconds and the secret,
        // joined and encoded as UTF-8.
        body.add("sign", ("YOUR_CLIENT_ID" + time + "YOUR_CLIENT_SECRET").encodeUtf8().md5().hex())
        PrintManager.logger.verbose("post: $path")
        val request = Request.Builder().url(apiUrl + path).post(body.build()).build()
        HttpClientHolder.client.newCall(request).enqueue(callback)
    }
}
