/*
 * A label test job that prints the localized test text three times, followed by the literal string
 * "finish". Its height, width, black-line flag and gap come from app resource defaults instead of
 * the AppContext fields that PrintLabelJob reads.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.hardware.printer.BasePrinter;
import cn.valririo.www.valririo_printer_base.R;

import core.AppContext;

import java.util.ArrayList;
import java.util.List;

public class TscTestJob extends PrintLabelJob {
    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        List<String> printStrings = new ArrayList<>();
        String string = getResourceString(R.string.printer_test);
        printStrings.add(string);
        printStrings.add(string);
        printStrings.add(string);
        printStrings.add("finish");
        return printStrings;
    }

    @Override
    public int getLabelHeight() {
        // Resource values are read through AppContext.app on each call, so AppContext.app must be
        // set before these getters run.
        return AppContext.app.getResources().getInteger(R.integer.default_label_height);
    }

    @Override
    public int getLabelWidth() {
        return AppContext.app.getResources().getInteger(R.integer.default_label_width);
    }

    @Override
    public boolean getLabelBline() {
        return AppContext.app.getResources().getBoolean(R.bool.default_label_bline);
    }

    @Override
    public int getLabelGap() {
        return AppContext.app.getResources().getInteger(R.integer.default_label_gap);
    }
}
