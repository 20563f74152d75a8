/*
 * Builds XML-like label markup for a cloud label printer by appending one element per print call
 * to the inherited labelBuffer, and the stream parameter is never used. Every x and y is divided
 * by 8 before it is written, while barcode width is not. Text uses xw and yh attributes, and
 * barcodes use a BARC element. Reverse printing, label size and close do nothing, and isEnabled
 * returns the inherited ready flag.
 */
package cn.valririo.www.hardware.printer

import android.text.TextUtils
import app.printer.model.SdkBririNex
import app.printer.task.PrintManager
import java.io.IOException
import java.io.OutputStream

class XmlLabelPrinter(printerConfig: SdkBririNex) : AbstractCloudTscPrinter(printerConfig) {

    override fun setReversePrint(isReverse: Boolean) {
    }

    @Throws(IOException::class)
    override fun printStyledText(x: Int, y: Int, scaleValue: Int, stream: OutputStream?, printString: String) {
        if (!TextUtils.isEmpty(printString)) {
            PrintManager.logger.debug("chl", "TTTTT string = $printString ==x =$x === y =$y")
            var xw = 2
            var yh = 1
            // The same scale mapping as TscXmlLabelPrinter: 1 gives xw 1 and yh 2, 2 gives 2 and
            // 2, 3 keeps 2 and 1, and any other value gives 1 and 1.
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

            // Integer division by 8: x 100 and y 45 become 12 and 5, so inputs that differ by less
            // than 8 can land on the same position.
            labelBuffer.append("<TEXT x=\"" + x / 8 + "\" y=\"" + y / 8 + "\" xw=\"" + xw + "\" yh=\"" + yh + "\" f=\"7\" r=\"0\">" + printString + "</TEXT>")
        }
    }

    @Throws(IOException::class)
    override fun printText(stream: OutputStream?, x: Int, y: Int, printString: String) {
        if (!TextUtils.isEmpty(printString)) {
            PrintManager.logger.debug("chl", "TTTTT string = $printString ==x =$x === y =$y")
            labelBuffer.append("<TEXT x=\"" + x / 8 + "\" y=\"" + y / 8 + "\" xw=\"1\" yh=\"1\" f=\"7\" r=\"0\">" + printString + "</TEXT>")
        }
    }

    override fun printBarcode(x: Int, y: Int, width: Int, barcode: String) {
        // x and y are divided by 8, but width is written as given. Height is fixed at 48.
        labelBuffer.append("<BARC x=\"" + x / 8 + "\" y=\"" + y / 8 + "\" w=\"" + width + "\" h=\"48\" s= \"2\" r=\"0\" n=\"1\" ct=\"code128\" a=\"left\">" + barcode + "</BARC>")
    }

    override fun printQrCode(x: Int, y: Int, qrCode: String) {
        labelBuffer.append("<QRC x=\"" + x / 8 + "\" y=\"" + y / 8 + "\">" + qrCode + "</QRC>")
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
