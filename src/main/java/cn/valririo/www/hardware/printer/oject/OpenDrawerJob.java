/*
 * A single shared job that carries only the open-drawer flag, so a printer can be asked to open
 * the cash drawer without printing anything.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.hardware.printer.BasePrinter;

import java.util.ArrayList;

public class OpenDrawerJob extends PrintJob {
    /**
     * One shared instance with the drawer flag set in the constructor. It has no print content.
     */
    private static final OpenDrawerJob instance = new OpenDrawerJob();

    private OpenDrawerJob() {
        needOpenDrawer = true;
    }

    public static final OpenDrawerJob getInstance() {
        return instance;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        // Returns null, not an empty list.
        return null;
    }
}
