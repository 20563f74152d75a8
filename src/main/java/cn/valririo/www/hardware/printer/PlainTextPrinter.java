/*
 * Text-only printer that clears the inherited ESC command strings and bytes, or sets them to CRLF
 * or to markup text. Printed content then reaches the buffer as plain text with alignment wrapped
 * in center and right tags. printCode strips a marker from the data and appends it to the shared
 * output buffer with a line ending. Bitmaps, the cash drawer and closing do nothing. The open and
 * initialised checks both report the inherited connected flag.
 */
package cn.valririo.www.hardware.printer;

import android.graphics.Bitmap;

import app.printer.model.SdkBririNex;

import java.io.OutputStream;

public final class PlainTextPrinter extends AbstractCloudEscPrinter {

    public PlainTextPrinter(SdkBririNex config) {
        super(config);
        // Every line ends with carriage return plus line feed, in string and byte form.
        this.lineFeedStr = "\r\n";
        this.lineFeedBytes = "\r\n".getBytes();
        this.cutCmdStr = "";
        this.cutBytes = "".getBytes();

        this.initStr = "";
        this.initBytes = "".getBytes();
        this.largeOnStr = "";
        // Reuses the same empty byte array as initBytes instead of allocating another.
        this.largeOnCmd = this.initBytes;

        this.normalStr = "";
        this.normalCmd = "".getBytes();
        this.boldOnStr = "";
        this.boldOnCmd = "".getBytes();
        this.boldOffStr = "";

        // Alignment is expressed as opening and closing text tags around the content rather than
        // control bytes, kept in matching string and byte forms.
        this.centerPrefixText = "<center>";
        this.centerPrefixBytes = "<center>".getBytes();
        this.centerEndStr = "</center>";
        this.centerSuffixBytes = "</center>".getBytes();
        this.rightPrefixText = "<right>";
        this.rightPrefixBytes = "<right>".getBytes();
        this.rightEndStr = "</right>";
        this.rightSuffixBytes = "</right>".getBytes();
    }

    @Override
    public final void printCode(int codeType, int width, String data) {
        // Every occurrence of the marker is removed; a null data argument throws
        // NullPointerException here.
        String cleaned = data.replace("_WAIMAI_", "");

        StringBuilder sb = this.outputBuffer;
        if (codeType == 0) {
            if (cleaned.length() > 14) {
                sb.append("").append(cleaned).append("");
            } else {
                sb.append("").append(cleaned).append("");
            }
        } else {
            sb.append("").append(cleaned).append("");
        }
        // Each printed code ends with the CRLF set in the constructor, so the next output starts
        // on a new line.
        sb.append(this.lineFeedStr);
    }

    @Override
    public final void printBitmap(OutputStream out, Bitmap bitmap, int alignment) {
    }

    @Override
    public final void kickCashDrawer() {
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final boolean isOpen() {
        // No separate init step exists, so being connected counts as both open and initialised.
        return this.connected;
    }

    @Override
    public final boolean isInited() {
        return this.connected;
    }
}
