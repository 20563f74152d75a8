/*
 * Replaces the inherited ESC/POS commands with cloud markup tags, so the same print strings become
 * tagged text. The constructor swaps every command string and byte array. printCode appends code
 * tags to outputBuffer instead of writing to a stream. Init, size and bold commands become empty,
 * so those styles produce no markup.
 */
package cn.valririo.www.hardware.printer;

import app.printer.model.SdkBririNex;

/**
 * A receipt printer of brand 1's cloud: its markup has <BR> line feeds, <CUT>, <C> centred and
 * <RIGHT> right-aligned lines, <QR> codes and <BC128_A> barcodes.
 */
public final class CloudEscPrinter extends AbstractCloudEscPrinter {

    public CloudEscPrinter(SdkBririNex config) {
        super(config);
        this.lineFeedStr = "<BR>";
        this.lineFeedBytes = "<BR>".getBytes();
        this.cutCmdStr = "<CUT>";
        this.cutBytes = "<CUT>".getBytes();
        this.initStr = "";
        this.initBytes = EMPTY_BYTES;
        this.largeOnStr = "";
        this.largeOnCmd = EMPTY_BYTES;
        this.normalStr = "";
        this.normalCmd = EMPTY_BYTES;
        this.boldOnStr = "";
        this.boldOnCmd = EMPTY_BYTES;
        this.boldOffStr = "";
        this.centerPrefixText = "<C>";
        this.centerPrefixBytes = "<C>".getBytes();
        // The centre and right endings include <BR>, so each aligned line ends its own printed
        // line.
        this.centerEndStr = "</C><BR>";
        this.centerSuffixBytes = "</C><BR>".getBytes();
        this.rightPrefixText = "<RIGHT>";
        this.rightPrefixBytes = "<RIGHT>".getBytes();
        this.rightEndStr = "</RIGHT><BR>";
        this.rightSuffixBytes = "</RIGHT><BR>".getBytes();
    }

    /** Type 0 is a barcode, any other a QR code. */
    @Override
    public void printCode(int codeType, int width, String data) {
        // The marker is stripped before wrapping, so "123_WAIMAI_" is sent as "123". The width
        // argument is never used.
        String code = data.replace("_WAIMAI_", "");
        if (codeType == 0) {
            outputBuffer.append("<BC128_A>").append(code).append("</BC128_A>");
        } else {
            outputBuffer.append("<QR>").append(code).append("</QR>");
        }
        // Every code is followed by <BR>, so it sits on its own line.
        outputBuffer.append(this.lineFeedStr);
    }

    @Override
    public void printBarcode(String content) {
        // Always uses type 0, so content goes into a <BC128_A> tag.
        printCode(0, 0, content);
    }
}
