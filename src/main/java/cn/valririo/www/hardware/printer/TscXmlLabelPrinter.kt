/*
 * Builds label markup for a cloud label printer. Each print call appends one XML-like element to
 * labelBuffer, which comes from AbstractCloudTscPrinter, and the stream parameter is never used.
 * Coordinates go in as given, not divided by 8 as in XmlLabelPrinter. Reverse printing, label size
 * and close do nothing, and isEnabled returns the inherited ready flag.
 */
package cn.valririo.www.hardware.printer

import android.text.TextUtils
import app.printer.model.SdkBririNex
import app.printer.task.PrintManager
import java.io.IOException
import java.io.OutputStream

class TscXmlLabelPrinter(printerConfig: SdkBririNex) : AbstractCloudTscPrinter(printerConfig) {

    override fun setReversePrint(isReverse: Boolean) {
    }

    @Throws(IOException::class)
    override fun printStyledText(x: Int, y: Int, scaleValue: Int, stream: OutputStream?, printString: String) {
        if (!TextUtils.isEmpty(printString)) {
            PrintManager.logger.info("chl", "TTTTT string = $printString ==x =$x === y =$y")
            var xw = 2
            var yh = 1
            // scaleValue picks the w and h factors. 1 gives w 1 and h 2, 2 gives 2 and 2, 3 keeps
            // the defaults 2 and 1, and any other value gives 1 and 1.
            when (scaleValue) {
                1 -> {
                    xw = 1
                    yh = 2
                }

                2 -> {
                    xw = 2
                    yh = 2
                }

                3 -> {
                }

                else -> {
                    xw = 1
                }
            }

            // Empty text appends nothing. Non-empty text goes between the tags as it is.
            labelBuffer.append("<TEXT x=\"$x\" y=\"$y\" w=\"$xw\" h=\"$yh\" f=\"7\" r=\"0\">$printString</TEXT>")
        }
    }

    @Throws(IOException::class)
    override fun printText(stream: OutputStream?, x: Int, y: Int, printString: String) {
        if (!TextUtils.isEmpty(printString)) {
            PrintManager.logger.info("chl", "TTTTT string = $printString ==x =$x === y =$y")
            labelBuffer.append("<TEXT x=\"$x\" y=\"$y\" w=\"1\" h=\"1\" f=\"7\" r=\"0\">$printString</TEXT>")
        }
    }

    override fun printBarcode(x: Int, y: Int, width: Int, barcode: String) {
        // Only position, width and content vary. Height 48 and the other attributes are fixed.
        labelBuffer.append("<BC128 x=\"$x\" y=\"$y\" w=\"$width\" h=\"48\" s= \"2\" r=\"0\" n=\"1\" ct=\"code128\" a=\"left\">$barcode</BC128>")
    }

    override fun printQrCode(x: Int, y: Int, qrCode: String) {
        labelBuffer.append("<QRC x=\"$x\" y=\"$y\">$qrCode</QRC>")
    }

    override fun setLabelSize(width: Int, height: Int) {
    }

    override fun onClose() {
    }

    override fun getPrinterName(): String {
        return AbstractCloudTscPrinter.CLOUD_LABEL_NAME
    }

    override fun isEnabled(): Boolean {
        return ready
    }
}
