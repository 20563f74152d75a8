/*
 * Defines the contract every cloud printer service implements, and a shared helper that turns a
 * test print into either a receipt print or a label print.
 */
package bririnex

import android.graphics.Bitmap
import app.printer.model.SdkBririNex
import java.io.IOException

/** 云打印机统一接口 */
interface BririNex {
    fun addPrinter(printer: SdkBririNex, callback: PrintCallback?)
    @Throws(IOException::class)
    fun printBitmap(printer: SdkBririNex, bitmap: Bitmap, callback: PrintCallback?)

    fun printContent(printer: SdkBririNex, content: String, callback: PrintCallback?)
    fun printLabel(printer: SdkBririNex, content: String, callback: PrintCallback?)
    fun printTest(printer: SdkBririNex, content: String, useContent: Boolean, callback: PrintCallback?)

    object PrintDispatch {
        fun dispatchTest(
            bririNex: BririNex,
            printer: SdkBririNex,
            content: String,
            useContent: Boolean,
            callback: PrintCallback?
        ) {
            // printTest implementations delegate here, so the flag alone picks the service call:
            // true sends the text through printContent, false through printLabel.
            if (useContent) {
                bririNex.printContent(printer, content, callback)
            } else {
                bririNex.printLabel(printer, content, callback)
            }
        }
    }
}
