/*
 * Builds a cloud label as lines in labelBuffer: each text, barcode and QR code becomes one line
 * ended by lineFeedStr. Coordinates, style, bar height and the stream argument are ignored. The
 * size and direction setters are empty, so those settings are left to the printer.
 */
package cn.valririo.www.hardware.printer;

import android.text.TextUtils;

import app.printer.model.SdkBririNex;

import java.io.OutputStream;

/**
 * A label printer of brand 2's cloud: a label is its lines of text, each ended by a line feed,
 * with <BARCODE> and <QRCODE> tags; size, direction and position are the printer's own.
 */
public final class CloudTagLabelPrinter extends AbstractCloudTscPrinter {

    public CloudTagLabelPrinter(SdkBririNex printerConfig) {
        super(printerConfig);
    }

    @Override
    public void setLabelSize(int labelWidth, int labelHeight) {
    }

    @Override
    public void setReversePrint(boolean reversePrint) {
    }

    @Override
    public void printStyledText(int x, int y, int style, OutputStream outputStream, String text) {
        // Null or empty text adds no line.
        if (!TextUtils.isEmpty(text)) {
            labelBuffer.append(text).append(lineFeedStr);
        }
    }

    @Override
    public void printBarcode(int x, int y, int barHeight, String barCodeData) {
        // The bar height is dropped, and only the data goes between the tags.
        labelBuffer.append("<BARCODE>").append(barCodeData).append("</BARCODE>").append(lineFeedStr);
    }

    @Override
    public void printQrCode(int x, int y, String qrCodeData) {
        labelBuffer.append("<QRCODE>").append(qrCodeData).append("</QRCODE>").append(lineFeedStr);
    }
}
