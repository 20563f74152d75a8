package bririnex

import android.graphics.Bitmap
import androidx.fragment.app.t_2
import app.printer.model.SdkBririNex
import app.printer.task.AppLog
import r7.p_2
import r7.x_2
import r7.y_2

/** 飞鹅云打印机 */
class FeieBririNex : BririNex {
    override fun addPrinter(printer: SdkBririNex, callback: PrintCallback?) {
        // Format is serverId#serverSecretKey#null#cardNo. A null field shows up as the text
        // "null".
        val printerContent =
            printer.serverId + "#" + printer.serverSecretKey + "#null#" + printer.cardNo

        val body = p_2.a_2().apply {
            a("apiname", "Open_printerAddlist")
            a("printerContent", printerContent)
            addSignature(this)
        }
        AppLog.logger.v("addPrinter: toJson = $body")
        val request = y_2.a_2().apply {
            e("https://api.feieyun.cn/Api/Open/")
            c("POST", p_2(body.a, body.b))
        }.a()
        val client = HttpClientHolder.client
        x_2.c(client, request, false).a(AddPrinterCallback(callback))
    }

    override fun printTest(printer: SdkBririNex, content: String, useContent: Boolean, callback: PrintCallback?) {
        BririNex.PrintDispatch.dispatchTest(this, printer, content, useContent, callback)
    }

    override fun printContent(printer: SdkBririNex, content: String, callback: PrintCallback?) {
        AppLog.logger.v("chlll content length = ", content.length)
        // Long content is split on <CUT> and sent in batches of up to 4 segments, one request per
        // batch. For example, 10 segments give batches of 4, 4 and 2, so 3 requests.
        if (content.length > 2000) {
            // 内容过长时按 <CUT> 分段，每 4 段发送一次
            val strings = content.split("<CUT>")
            val sb = StringBuilder()
            var count = 0
            for ((i, str) in strings.withIndex()) {
                sb.append(str)
                // Every segment gets <CUT> back, including the last, so each batch ends with
                // <CUT>. Content without <CUT> goes as one request plus a trailing <CUT>.
                sb.append("<CUT>")
                if (++count > 3 || i == strings.size - 1) {
                    // Batches are queued in order. Nothing waits for one to finish before sending
                    // the next.
                    printMessage(printer, sb.toString(), callback)
                    sb.setLength(0)
                    count = 0
                }
            }
            return
        }
        printMessage(printer, content, callback)
    }

    override fun printLabel(printer: SdkBririNex, content: String, callback: PrintCallback?) {
        val body = p_2.a_2().apply {
            a("apiname", "Open_printLabelMsg")
            a("sn", printer.serverId)
            a("content", content)
            addSignature(this)
        }
        val request = y_2.a_2().apply {
            e("https://api.feieyun.cn/Api/Open/")
            c("POST", p_2(body.a, body.b))
        }.a()
        val client = HttpClientHolder.client
        x_2.c(client, request, false).a(FeieLabelCallback(callback))
    }

    override fun printBitmap(printer: SdkBririNex, bitmap: Bitmap, callback: PrintCallback?) {
    }

    private fun addSignature(body: p_2.a_2) {
        // stime is in seconds. sig is built from the same time value, so both must come from this
        // one reading.
        val time = System.currentTimeMillis() / 1000
        body.a("user", "printer.user@mail.example")
        body.a("stime", time.toString())
        val sig = t_2.q("printer.user@mail.example" + "YOUR_UKEY" + time)
        // If q returns null, sig is sent as an empty string.
        body.a("sig", sig ?: "")
    }

    /**
     * Sends a single request with no length check; any splitting is done by printContent.
     */
    private fun printMessage(printer: SdkBririNex, content: String, callback: PrintCallback?) {
        val body = p_2.a_2().apply {
            a("apiname", "Open_printMsg")
            a("sn", printer.serverId)
            a("content", content)
            addSignature(this)
        }
        val request = y_2.a_2().apply {
            e("https://api.feieyun.cn/Api/Open/")
            c("POST", p_2(body.a, body.b))
        }.a()
        val client = HttpClientHolder.client
        x_2.c(client, request, false).a(FeiePrintCallback(callback))
    }
}
