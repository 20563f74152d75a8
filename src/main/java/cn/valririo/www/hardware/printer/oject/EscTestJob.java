/*
 * Builds an ESC printer test page made of three copies of the localized test text, each ending in
 * the printer's line feed, followed by one bare line feed.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.hardware.printer.BasePrinter;
import cn.valririo.www.valririo_printer_base.R;

import java.util.ArrayList;
import java.util.List;

public class EscTestJob extends PrintJob {
    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        ArrayList<String> printStrings = new ArrayList<>();
        String string = getResourceString(R.string.printer_test) + printer.lineFeedStr;
        printStrings.add(string);
        printStrings.add(string);
        printStrings.add(string);
        printStrings.add(printer.lineFeedStr);
        return printStrings;
    }
}
