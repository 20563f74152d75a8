/*
 * Builds a label as elements appended to labelBuffer in call order, so size, direction, text and
 * codes appear in the order the caller issues them. Coordinates go into the attributes unchanged,
 * as single-quoted values. Nothing here clears or sends the buffer, so it keeps growing until the
 * inherited code consumes it.
 */
package cn.valririo.www.hardware.printer;

import android.text.TextUtils;

import app.printer.task.PrintManager;
import app.printer.model.SdkBririNex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A label printer of brand 1's cloud, its labels written in XML elements.
 * Every command here is appended to labelBuffer as an XML element. None of these methods write to
 * the OutputStream they receive.
 */
public final class CloudXmlLabelPrinter extends AbstractCloudTscPrinter {

    /**
     * The config is handed unchanged to the parent.
     */
    public CloudXmlLabelPrinter(SdkBririNex printerConfig) {
        super(printerConfig);
    }

    @Override
    public final void printStyledText(int x, int y, int cwStyle, OutputStream outputStream, String text) throws IOException {
        int w;
        int h;
        // Null or empty text adds nothing, so no empty TEXT element is produced.
        if (!TextUtils.isEmpty(text)) {
            // Each text element is logged with its position.
            PrintManager.logger.debug("chl", "TTTTT string = " + text + " ==x =" + x + " === y =" + y);
            // style selects the horizontal and vertical magnification
            switch (cwStyle) {
                // Style 1 doubles only the height (w=1, h=2), and style 3 doubles only the width
                // (w=2, h=1).
                case 1:
                    w = 1;
                    h = 2;
                    break;
                case 2:
                    w = 2;
                    h = 2;
                    break;
                case 3:
                    w = 2;
                    h = 1;
                    break;
                // Any other style, including 0, prints at 1x1. Style 2, for example, gives w=2 and
                // h=2, doubling both directions.
                default:
                    w = 1;
                    h = 1;
                    break;
            }
            // Font is always 12 and rotation always 0. Only w and h change with the style.
            labelBuffer.append("<TEXT x='").append(x).append("' y='").append(y).append("' font='").append(12).append("' w='")
                    .append(w).append("' h='").append(h).append("' r='").append(0).append("'>").append(text).append("</TEXT>");
        }
    }

    @Override
    public final void printText(OutputStream outputStream, int x, int y, String printString) throws IOException {
        if (!TextUtils.isEmpty(printString)) {
            // Logs the same way as printStyledText.
            PrintManager.logger.debug("chl", "TTTTT string = " + printString + " ==x =" + x + " === y =" + y);
            // Produces the same element that printStyledText produces for the default style, so it
            // is always 1x1.
            labelBuffer.append("<TEXT x='").append(x).append("' y='").append(y).append("' font='").append(12).append("' w='")
                    .append(1).append("' h='").append(1).append("' r='").append(0).append("'>").append(printString).append("</TEXT>");
        }
    }

    /**
     * This does nothing. labelBuffer is not cleared here.
     */
    @Override
    public final void reset() {
    }

    @Override
    public final void setReversePrint(boolean reversePrint) {
        // True writes direction 0 and false writes direction 1. Each element carries a trailing
        // space.
        if (reversePrint) {
            labelBuffer.append("<DIRECTION>0</DIRECTION> ");
        } else {
            labelBuffer.append("<DIRECTION>1</DIRECTION> ");
        }
    }

    @Override
    public final void printBarcode(int x, int y, int barHeight, String barCodeData) {
        // The h attribute is fixed at 48. The barHeight argument goes into w instead, so barHeight
        // 2 gives h='48' and w='2'.
        labelBuffer.append("<BC128 ")
                .append("x='")
                .append(x).append("' ")
                .append("y='")
                .append(y).append("' ")
                .append("h='")
                .append(48).append("' ")
                .append("s='0' r='0' n='1' ")
                .append("w='")
                .append(barHeight)
                .append("'>")
                .append(barCodeData)
                .append("</BC128>");
    }

    @Override
    public final void printQrCode(int x, int y, String qrCodeData) {
        // Only the position is written. The QR element carries no size or error-correction
        // attributes.
        labelBuffer.append("<QR ")
                .append("x='")
                .append(x).append("' ")
                .append("y='")
                .append(y).append("'>")
                .append(qrCodeData)
                .append("</QR>");
    }

    @Override
    public final void setLabelSize(int labelWidth, int labelHeight) {
        // Width 40 and height 30 produce <SIZE>40,30</SIZE>. The values go in unconverted.
        labelBuffer.append("<SIZE>").append(labelWidth).append(",").append(labelHeight).append("</SIZE>");
    }

    @Override
    public final String getCommandName() {
        // Returns the inherited CLOUD_LABEL_NAME constant.
        return CLOUD_LABEL_NAME;
    }

    @Override
    public final boolean isEnabled() {
        // Returns the inherited ready flag.
        return ready;
    }
}
