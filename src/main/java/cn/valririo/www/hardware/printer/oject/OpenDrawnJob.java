package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.hardware.printer.BasePrinter;

import java.util.ArrayList;

public class OpenDrawnJob extends PrintJob {
    /**
     * One shared instance with the drawer flag set in the constructor. It has no print content.
     */
    private static final OpenDrawnJob instance = new OpenDrawnJob();

    private OpenDrawnJob() {
        needOpenDrawer = true;
    }

    public static final OpenDrawnJob getInstance() {
        return instance;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        return null;
    }
}
