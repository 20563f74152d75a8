/*
 * Replays an earlier print job from one of two sources: a stored list of strings with its
 * originating class, or an SdkPrinterGroup whose printerIds list is returned as the strings.
 * toPrintStrings also sets the inherited isAdvancedMode flag when a returned string contains a
 * font, align or table markup token.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.hardware.printer.BasePrinter;

import app.printer.model.SdkPrinterGroup;

import util.ViewUtils;

import java.util.List;

public class RePrintJob extends PrintJob {
    private Class originalClazz;
    private List<String> printStrings;
    private SdkPrinterGroup sdkPrinterJob;

    public RePrintJob() {
    }

    public RePrintJob(Class originalClazz, List<String> printStrings) {
        this.originalClazz = originalClazz;
        this.printStrings = printStrings;
    }

    public RePrintJob(SdkPrinterGroup sdkPrinterJob) {
        this.sdkPrinterJob = sdkPrinterJob;
    }

    /**
     * Sets isAdvancedMode on the first string containing -font<, -align< or #table{. The flag is
     * never cleared, so a false result leaves an earlier true value in place.
     */
    private boolean checkIfAdvanceMode(String printString) {
        if (printString.contains("-font<") || printString.contains("-align<") || printString.contains("#table{")) {
            isAdvancedMode = true;
            return true;
        }
        return false;
    }

    public Class getOriginalClazz() {
        return originalClazz;
    }

    public SdkPrinterGroup getSdkPrinterJob() {
        return sdkPrinterJob;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        // Stored strings take priority. A null or empty list falls through to the group path, and
        // with no group there is nothing to print (null).
        if (ViewUtils.isNotEmpty(printStrings)) {
            for (String printString : printStrings) {
                if (checkIfAdvanceMode(printString)) {
                    break;
                }
            }
            return printStrings;
        }
        // With no group the result is null. With a group, its printerIds list itself is scanned
        // and returned, not a copy of it.
        List<String> printerIds = sdkPrinterJob != null ? sdkPrinterJob.printerIds : null;
        if (ViewUtils.isNotEmpty(printerIds)) {
            for (String printString : printerIds) {
                if (checkIfAdvanceMode(printString)) {
                    break;
                }
            }
        }
        return printerIds;
    }
}
