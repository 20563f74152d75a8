package cn.valririo.www.hardware.printer;

import cn.valririo.www.hardware.printer.oject.PrintJob;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.printer.task.PrintManager;
import trace.PrintTrace;

/**
 * A printer the print manager polls: its queue of jobs, the job it is printing, its last reported
 * status and the ESC/POS command set (as text for print strings and as bytes for the stream).
 * Statuses: 1 connected, 4 not reachable. Job traces: 1 printing, 3 printed, 4 failed.
 */
public abstract class BasePrinter {
    /** Lines per batch in doPrint. */
    public static int linesPerBatch = 48;
    /** Initial capacity of a batch's text buffer. */
    public static int bufferSize = 2048;

    public final ConcurrentLinkedQueue<PrintJob> jobQueue = new ConcurrentLinkedQueue<>();
    public volatile PrintJob currentJob;
    public volatile int lastStatus = -1;
    public PrintTrace lastTrace;
    public boolean flagSent;
    public long lastTime;
    public int printerType;
    public long printerId;
    public int paperMode;
    public int connectionType;
    public boolean requireStream = true;
    public long timeoutMs = 1000;
    public int maxLineLen = 32;
    public String charset = "GBK";
    public final List<Object> keys = new ArrayList<>();

    public String lineFeedStr = "\n";
    public byte[] lineFeedBytes = {10};
    public String initStr = "\u001b@";
    public byte[] initBytes = {27, 64};
    public String cutCmdStr = "\u001dV\u0001";
    public byte[] cutBytes = {29, 86, 1};
    public String largeOnStr = "\u001d!\u0011";
    public byte[] largeOnCmd = {29, 33, 17};
    public String normalStr = "\u001d!\u0000";
    public byte[] normalCmd = {29, 33, 0};
    public String boldOffStr = "\u001bE\u0000";
    public String boldOnStr = "\u001bE\u0001";
    public byte[] boldOnCmd = {27, 69, 1};
    public String centerEndStr = "";
    public String rightEndStr = "";
    public String endCmdStr = "";
    public String lineStartStr = "";
    public String lineEndStr = "";
    public byte[] openDrawerBytes = {27, 112, 0, 60, -1};
    public byte[] beepCmd = {};

    public abstract String getPrinterName();

    public String getDisplayName() {
        return getPrinterName();
    }

    public abstract OutputStream getStream();

    public abstract boolean isInited();

    public abstract boolean isOpen();

    public abstract void onInit();

    public void onReset() {
    }

    public abstract void onClose();

    /** Prints one job; false when the printer could not take it. */
    public abstract boolean doPrint(PrintJob job) throws Exception;

    /** Printer-side error state: 0 when the printer can print. */
    public int getPrinterState() {
        return 0;
    }

    public int getErrorCode() {
        return 0;
    }

    public boolean sendFinish() {
        return true;
    }

    public void afterJobPrinted(PrintJob job) {
    }

    /** Flushes the stream, then sends what the printer keeps back until the job's end. */
    public void finishPrint() throws IOException {
        OutputStream stream = getStream();
        if (stream != null) {
            try {
                stream.flush();
            } catch (Exception e) {
                PrintManager.logger.debug(e);
            }
        }
        if (!sendFinish()) {
            throw new IOException("打印数据发送失败");
        }
    }

    /** Records a status change and tells the app (a PrintEvent of that type). */
    public void reportStatus(int status, String msg) {
        this.lastStatus = status;
        PrintManager.config.postPrintEvent(this, status, msg);
    }

    /**
     * Tells the app how a job stands: 1 printing, 3 printed, 4 failed; 2 (being sent) posts
     * nothing, and the job keeps its printer until doPrint returns. Only jobs that must be traced
     * post their PrintTrace; a state already posted for the job, or "printing" again on a retry,
     * is not posted again.
     */
    public void traceJob(PrintJob job, int trace) {
        if (trace == 2) {
            return;
        }
        PrintTrace previous = this.lastTrace;
        if (!job.isHaveToTrace() || (previous != null && previous.uid == job.uid && (previous.type == trace || trace == 1))) {
            return;
        }
        PrintTrace printTrace = new PrintTrace();
        printTrace.uid = job.uid;
        printTrace.printer = job.getClass();
        printTrace.type = trace;
        printTrace.traceCode = job.getTraceCode();
        this.lastTrace = printTrace;
        PrintManager.config.postEvent(printTrace);
    }

    public void addKeys(List<Object> keys) {
        this.keys.addAll(keys);
    }

    public void clearKeys() {
        this.keys.clear();
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    public static class PrintFailedException extends Exception {
        public PrintFailedException(String message) {
            super(message);
        }
    }

    public static class PrinterException extends Exception {
        public PrinterException(String message) {
            super(message);
        }
    }
}
