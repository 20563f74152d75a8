/*
 * Base for print jobs: subclasses build the print strings for a given printer. The base holds
 * per-job flags, a status and a retry count that the print manager updates, and the trace
 * settings. Copies and resource strings come from the app globals.
 */
package cn.valririo.www.hardware.printer.oject;

import android.graphics.Bitmap;

import app.counter.IdCounter;

import cn.valririo.www.hardware.printer.BasePrinter;

import core.AppContext;

import java.util.List;

/**
 * One thing to print. A printer turns it into print strings; the print manager tracks its status:
 * 0 waiting, 1 being printed, 2 done. A job made to be traced reports its result to the app.
 */
public abstract class PrintJob {
    /**
     * Each job takes the next value of the shared counter when it is created, so later jobs get
     * larger uids.
     */
    public final long uid = IdCounter.counter.incrementAndGet();
    public BasePrinter printer;
    public boolean isAdvancedMode;
    public boolean needOpenDrawer;
    /**
     * Cutting at the end is on unless a job turns it off.
     */
    public boolean needEndCut = true;
    public int printType;
    /** Data written besides the print, as an RFID label's tag (hex digits); none when empty. */
    public String extraData = "";
    /**
     * Volatile, so a status change is visible to threads other than the writer.
     */
    private volatile int status;
    private int retryTime;
    private boolean haveToTrace;
    private String traceCode;

    public abstract List<String> toPrintStrings(BasePrinter printer);

    /** Called by the printer before it asks for the print strings. */
    public void prepare() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    /**
     * Any retry count above zero marks a repeat print; a fresh job starts at 0.
     */
    public boolean isRetryPrint() {
        return retryTime > 0;
    }

    public boolean needOpenDrawer() {
        return needOpenDrawer;
    }

    /** Copies: the receipt copies setting. */
    public int getPrintTimes() {
        // Every job reads the same global setting unless a subclass overrides this.
        return AppContext.receiptPrintTimes;
    }

    public Bitmap getRamBitmap() {
        return null;
    }

    public boolean getIsKdsJob() {
        return false;
    }

    public boolean isHaveToTrace() {
        return haveToTrace;
    }

    public void setHaveToTrace(boolean haveToTrace) {
        this.haveToTrace = haveToTrace;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public String getResourceString(int resId) {
        return AppContext.app.getString(resId);
    }

    /** The item row used when a template has no #item block: the item's name on its own line. */
    public String getDefaultProductTemplate() {
        return "#{品项}\n";
    }
}
