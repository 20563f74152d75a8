/*
 * Provides default settings for TSC label jobs. Label height, width and gap are read from
 * AppContext on each call, the print count defaults to one, and there is no additional string. The
 * black-line flag, black-line sizes, reverse printing and margin have fixed values that subclasses
 * may override.
 */
package cn.valririo.www.hardware.printer.oject;

import core.AppContext;

public abstract class TscJob extends PrintJob {
    public int getLabelHeight() {
        return AppContext.labelHeight;
    }

    public int getLabelWidth() {
        return AppContext.labelWidth;
    }

    public String getAddString() {
        return null;
    }

    public int getPrintCnt() {
        return 1;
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
