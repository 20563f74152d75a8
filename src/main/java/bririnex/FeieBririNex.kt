/*
 * Talks to the Feie cloud print API with signed form POSTs. Registering a printer, printing a
 * label and printing a receipt each build a form with an apiname, the printer fields and a fresh
 * signature, then queue it on the shared client. Long receipts are first split into batches, and
 * each batch goes out as a separate request. The same callback is handed to every batch request.
 */
package bririnex

import android.graphics.Bitmap
import app.printer.model.SdkBririNex
import app.printer.task.PrintManager
import okhttp3.FormBody
import okhttp3.Request
import okio.ByteString.Companion.encodeUtf8
import prefs.AppPreferences

/** 飞鹅云打印机 */
class FeieBririNex : BririNex {
    companion object {
        /** The service's address: setting "feie_api_url", the service's own by default. */
        @JvmField
        var apiUrl: String = AppPreferences.getString("feie_api_url", "https://api.feieyun.cn/Api/Open/")
    }

    override fun addPrinter(printer: SdkBririNex, callback: PrintCallback?) {
        // The list entry joins serverId, serverSecretKey, the literal null field and cardNo with
        // '#' separators.
        val printerContent =
            printer.serverId + "#" + printer.serverSecretKey + "#null#" + printer.cardNo

        val body = FormBody.Builder().apply {
            add("apiname", "Open_printerAddlist")
            add("printerContent", printerContent)
            addSignature(this)
        }
        PrintManager.logger.verbose("addPrinter: toJson = $body")
        val request = Request.Builder().apply {
            url(apiUrl)
            method("POST", body.build())
        }.build()
        val client = HttpClientHolder.client
        client.newCall(request).enqueue(HttpCallback(callback))
    }

    override fun printTest(printer: SdkBririNex, content: String, useContent: Boolean, callback: PrintCallback?) {
        BririNex.PrintDispatch.dispatchTest(this, printer, content, useContent, callback)
    }

    override fun printContent(printer: SdkBririNex, content: String, callback: PrintCallback?) {
        PrintManager.logger.verbose("chlll content length = ", content.length)
        if (content.length > 2000) {
            // 内容过长时按 <CUT> 分段，每 4 段发送一次
            val strings = content.split("<CUT>")
            val sb = StringBuilder()
            var count = 0
            for ((i, str) in strings.withIndex()) {
                sb.append(str)
                sb.append("<CUT>")
                // A batch is sent when count reaches 4 or the loop reaches the last segment. For
                // example, ten segments give requests of 4, 4 and 2. Every batch ends with an
                // appended <CUT>, the last one included. Content longer than 2000 characters that
                // has no <CUT> is a single segment, sent once with <CUT> added.
                if (++count > 3 || i == strings.size - 1) {
                    printMessage(printer, sb.toString(), callback)
                    // Clearing the buffer and the counter starts the next batch empty. The batches
                    // are queued independently, so this code does not enforce the order in which
                    // they arrive.
                    sb.setLength(0)
                    count = 0
                }
            }
            return
        }
        printMessage(printer, content, callback)
    }

    override fun printLabel(printer: SdkBririNex, content: String, callback: PrintCallback?) {
        val body = FormBody.Builder().apply {
            add("apiname", "Open_printLabelMsg")
            add("sn", printer.serverId)
            add("content", content)
            addSignature(this)
        }
        val request = Request.Builder().apply {
            url(apiUrl)
            method("POST", body.build())
        }.build()
        val client = HttpClientHolder.client
        client.newCall(request).enqueue(HttpCallback(callback))
    }

    override fun printBitmap(printer: SdkBririNex, bitmap: Bitmap, callback: PrintCallback?) {
    }

    private fun addSignature(body: FormBody.Builder) {
        // stime is in Unix seconds. sig is the lowercase hex SHA-1 of the user field, the key
        // string and that same time joined together, so each request's signature is tied to the
        // moment it is built.
        val time = System.currentTimeMillis() / 1000
        body.add("user", "printer.user@mail.example")
        body.add("stime", time.toString())
        val sig = ("printer.user@mail.example" + "YOUR_UKEY" + time).encodeUtf8().sha1().hex()
        body.add("sig", sig)
    }

    /**
     * Sends one Open_printMsg request; printContent calls it either once or once per batch.
     */
    private fun printMessage(printer: SdkBririNex, content: String, callback: PrintCallback?) {
        val body = FormBody.Builder().apply {
            add("apiname", "Open_printMsg")
            add("sn", printer.serverId)
            add("content", content)
            addSignature(this)
        }
        val request = Request.Builder().apply {
            url(apiUrl)
            method("POST", body.build())
        }.build()
        val client = HttpClientHolder.client
        client.newCall(request).enqueue(HttpCallback(callback))
    }
}
