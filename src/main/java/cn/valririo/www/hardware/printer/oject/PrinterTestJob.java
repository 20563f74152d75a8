/*
 * A print job whose toPrintStrings returns null for any printer.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.hardware.printer.BasePrinter;

import java.util.List;

public class PrinterTestJob extends PrintJob {
    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        return null;
    }
}
