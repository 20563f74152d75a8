package cn.valririo.www.hardware.printer;

import android.graphics.Bitmap;

import app.printer.model.SdkBririNex;

import java.io.OutputStream;

public final class PlainTextPrinter extends AbstractCloudEscPrinter {

    public PlainTextPrinter(SdkBririNex config) {
        super(config);
        this.lineFeedStr = "\r\n";
        this.lineFeedBytes = "\r\n".getBytes();
        this.cutCmdStr = "";
        this.cutBytes = "".getBytes();

        String initText = "";
        this.initStr = initText;
        byte[] initBytes = "".getBytes();
        this.initBytes = initBytes;
        this.largeOnStr = initText;
        this.largeOnCmd = initBytes;

        String normalText = "";
        this.normalStr = normalText;
        this.normalCmd = "".getBytes();
        String boldText = "";
        this.boldOnStr = boldText;
        this.boldOnCmd = "".getBytes();
        String altText = "";
        this.boldOffStr = altText;
        "".getBytes();

        String centerPrefix = "<center>";
        this.centerPrefixText = centerPrefix;
        byte[] centerPrefixData = "<center>".getBytes();
        String centerSuffix = "</center>";
        this.centerEndStr = centerSuffix;
        byte[] centerSuffixData = "</center>".getBytes();
        String rightPrefix = "<right>";
        this.rightPrefixText = rightPrefix;
        byte[] rightPrefixData = "<right>".getBytes();
        String rightSuffix = "</right>";
        this.rightEndStr = rightSuffix;
        byte[] rightSuffixData = "</right>".getBytes();

        this.centerPrefixBytes = centerPrefixData;
        this.centerSuffixBytes = centerSuffixData;
        this.rightPrefixBytes = rightPrefixData;
        this.rightSuffixBytes = rightSuffixData;
    }

    @Override
    public final void printCode(int codeType, int width, String data) {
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
        return this.connected;
    }

    @Override
    public final boolean isInited() {
        return this.connected;
    }
}
