package bririnex

import android.graphics.Bitmap
import d2.AppContext
import app.printer.model.SdkBririNex
import app.printer.task.AppLog
import cn.valririo.www.valririo_printer_base.R
import r7.a0_2
import r7.r_2
import r7.u_2
import r7.y_2

/** 云打印机（占位实现） */
class EchaseBririNex : BririNex {
    /**
     * Adding a printer only sends a test receipt: the localized test text followed by the fixed
     * markup suffix.
     */
    override fun addPrinter(printer: SdkBririNex, callback: PrintCallback?) {
        printContent(
            printer,
            AppContext.context.getString(R.string.printer_test) + "<LN>160</LN><LF>",
            callback
        )
    }
    override fun printLabel(printer: SdkBririNex, content: String, callback: PrintCallback?) {
        TODO()
    }
    override fun printBitmap(printer: SdkBririNex, bitmap: Bitmap, callback: PrintCallback?) {
        TODO()
    }
    override fun printContent(printer: SdkBririNex, content: String, callback: PrintCallback?) {
        val params = HashMap<String, String?>()
        params["deviceId"] = printer.serverId
        params["content"] = content
        val json = AppContext.gson.toJson(params)
        AppLog.logger.v("printReceipt: toJson = $json")
        a0_2.c(u_2.b("application/json"), json)
        val b = y_2.a_2()
        b.e("https://cloudprint.example/zdwlapi/echasePrinter/printText")
        r_2.a_2.b("data-signature", null)
        throw NullPointerException()
    }
    /**
     * useContent true sends the text through printContent; false sends it through printLabel.
     */
    override fun printTest(printer: SdkBririNex, content: String, useContent: Boolean, callback: PrintCallback?) {
        BririNex.PrintDispatch.dispatchTest(this, printer, content, useContent, callback)
    }
}
