/*
 * Supplies default label geometry for label print jobs. Height, width and gap come from shared
 * AppContext values read on each call. The black-line flag, black-line sizes, reverse printing and
 * margin are fixed defaults that subclasses may override.
 */
package cn.valririo.www.hardware.printer.oject;

import core.AppContext;

public abstract class PrintLabelJob extends PrintJob {

    public int getLabelHeight() {
        return AppContext.labelHeight;
    }

    public int getLabelWidth() {
        return AppContext.labelWidth;
    }

    public boolean getLabelBline() {
        return false;
    }

    public int getLabelBlineHeight() {
        return 4;
    }

    public int getLabelBlineMargin() {
        return 4;
    }

    public boolean getReversePrint() {
        return false;
    }

    public int getLabelMargin() {
        return 1;
    }

    public int getLabelGap() {
        return AppContext.labelGap;
    }
}
