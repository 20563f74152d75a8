/*
 * Printer that emits tag-style markup instead of ESC control bytes, with behaviour chosen by a
 * mode fixed at construction. The constructor empties every inherited command string and byte
 * array, and mode 1 also sets the blank line count to two. printCode appends bare cleaned content
 * in mode 0, and BARCODE or QRCODE tags in every other mode. printBarcode in mode 1 routes into
 * printCode and otherwise uses the superclass. feedBlankLines adds nothing in mode 0 and defers to
 * the superclass otherwise.
 */
package cn.valririo.www.hardware.printer;

import app.printer.task.PrintManager;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import app.printer.model.SdkBririNex;

import java.io.IOException;

public final class TagModePrinter extends AbstractCloudEscPrinter {
    /**
     * Read by every switch below; mode 0 and any other value take different branches.
     */
    public final int printMode;

    public TagModePrinter(SdkBririNex config, int printMode) {
        super(config);
        this.printMode = printMode;
        // Commands are cleared first so that the mode-specific tweak that follows is not
        // overwritten.
        initCommands();
        if (printMode == 1) {
            // Other modes keep the blank line count inherited from the superclass.
            this.blankLineCount = 2;
        }
    }

    /**
     * With every control string and byte array empty, no printer command bytes are mixed into the
     * output; largeOnCmd shares the empty initBytes array.
     */
    private void initCommands() {
        this.lineFeedStr = "";
        this.lineFeedBytes = "".getBytes();
        this.cutCmdStr = "";
        this.cutBytes = "".getBytes();
        this.initStr = "";
        this.initBytes = "".getBytes();
        this.largeOnStr = "";
        this.largeOnCmd = this.initBytes;
        this.normalStr = "";
        this.normalCmd = "".getBytes();
        this.boldOnStr = "";
        this.boldOnCmd = "".getBytes();
        this.boldOffStr = "";
        this.centerPrefixText = "";
        this.centerPrefixBytes = "".getBytes();
        this.centerEndStr = "";
        this.centerSuffixBytes = "".getBytes();
        this.rightPrefixText = "";
        this.rightPrefixBytes = "".getBytes();
        this.rightEndStr = "";
        this.rightSuffixBytes = "".getBytes();
    }

    @Override
    public final void printCode(int typeCode, int scanCode, String content) {
        StringBuilder sb = this.outputBuffer;
        switch (this.printMode) {
            case 0: {
                String cleaned = content.replace("_WAIMAI_", "");
                if (typeCode == 0) {
                    sb.append("").append(cleaned).append("");
                } else {
                    sb.append("").append(cleaned).append("");
                }
                sb.append(this.lineFeedStr);
            }
            break;
            // The default branch covers mode 1 and any value other than 0.
            default: {
                if (typeCode == 0) {
                    String cleaned2 = content.replace("_WAIMAI_", "");
                    sb.append("<BARCODE>").append(cleaned2).append("</BARCODE>");
                } else {
                    // QR content is passed through without the marker being stripped, unlike
                    // barcode content, and always uses the same fixed attributes.
                    sb.append("<QRCODE s=0 e=L l=center>").append(content).append("</QRCODE>");
                }
                // lineFeedStr is empty here, so nothing is inserted after the tag.
                sb.append(this.lineFeedStr);
            }
            break;
        }
    }

    @Override
    public final void printBarcode(String content) throws IOException {
        switch (this.printMode) {
            case 1: {
                String cleaned = content.replace("_WAIMAI_", "");
                // Mode 1 sends barcodes through printCode as type 0, which wraps them in BARCODE
                // tags; stripping here and again in printCode gives the same result.
                printCode(0, PrintManager.config.getLineWidth(), cleaned);
            }
            break;
            // Mode 0 and every mode except 1 use the superclass barcode output.
            default: {
                super.printBarcode(content);
            }
            break;
        }
    }

    @Override
    public final void feedBlankLines(PrintJob printJob) {
        switch (this.printMode) {
            case 0:
                // Appending an empty string leaves the buffer unchanged, so mode 0 feeds no blank
                // lines.
                this.outputBuffer.append("");
                break;
            default:
                super.feedBlankLines(printJob);
                break;
        }
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final boolean isOpen() {
        // Being connected counts as both open and initialised.
        return this.connected;
    }

    @Override
    public final boolean isInited() {
        return this.connected;
    }
}
