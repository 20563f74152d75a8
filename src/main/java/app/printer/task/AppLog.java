package app.printer.task;

import android.content.BroadcastReceiver;

import cn.valririo.www.hardware.printer.BasePrinter;
import cn.valririo.www.hardware.printer.JobKey;
import cn.valririo.www.hardware.printer.oject.PrintJob;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.LogFormatter;

/**
 * The print manager and the printing engine's static hub. An instance holds the printers built
 * from the settings (PrinterCallback), a thread that hands queued jobs to them (PrintAddThread)
 * and a pool that prints them; the statics are the shared log and run flags.
 */
public class AppLog {
    public static final LogFormatter logger = new LogFormatter();
    public static final LogFormatter log = logger;
    public static final LogFormatter verbose = logger;
    public static final LogFormatter instance = logger;
    public static final LogFormatter v = logger;

    public static final AtomicBoolean running = new AtomicBoolean(false);
    public static final AtomicBoolean stopping = new AtomicBoolean(false);
    public static final AtomicBoolean stopped = stopping;
    public static final AtomicBoolean busy = new AtomicBoolean(false);

    /** A failed job is handed to its printer again this many times before it is reported failed. */
    public static final int MAX_RETRY = 2;

    public final List<BasePrinter> printers = new CopyOnWriteArrayList<>();
    public final AtomicBoolean addFinished = new AtomicBoolean(true);
    public volatile Thread addThread;
    public volatile ExecutorService executor;
    public BasePrinter kitchenPrinter;
    public BasePrinter labelPrinter;
    public final ArrayList<BasePrinter> baseLabelPrinters = new ArrayList<>();
    public final ArrayList<BasePrinter> ezplPrinters = new ArrayList<>();
    public final ArrayList<BasePrinter> cloudLabelPrinters = new ArrayList<>();
    public final ArrayList<PrintJob> unPrintJobs = new ArrayList<>();
    public BroadcastReceiver usbReceiver;

    public static void v(Object... args) {
        logger.v(args);
    }

    /** The job kinds a printer takes; the app's manager (PrintJobFactory) names them. */
    public ArrayList buildJobs(BasePrinter basePrinter, long printQuality, int receiptTemplateSize) {
        return new ArrayList(0);
    }

    /** Drops the printers of an earlier start, closing them. */
    public void initPrinters() {
        for (BasePrinter printer : printers) {
            removePrinter(printer);
        }
        kitchenPrinter = null;
        labelPrinter = null;
        baseLabelPrinters.clear();
        ezplPrinters.clear();
        cloudLabelPrinters.clear();
    }

    public boolean hasPrinter(BasePrinter printer) {
        return printers.contains(printer);
    }

    public synchronized void addPrinter(BasePrinter printer) {
        printer.addKeys(buildJobs(printer, 0, 0));
        printers.add(printer);
        logger.logDebug("addPrinter ", printer.getPrinterName());
    }

    public synchronized void removePrinter(BasePrinter printer) {
        if (printers.remove(printer)) {
            printer.onClose();
        }
    }

    /** Queues the job on every printer that takes its kind; false when none does. */
    public boolean addJob(PrintJob job) {
        JobKey key = new JobKey(job.getClass(), 0);
        boolean added = false;
        for (BasePrinter printer : printers) {
            if (printer.keys.contains(key)) {
                printer.jobQueue.add(job);
                added = true;
            }
        }
        logger.logDebug("addJob ", job, " added = ", added);
        return added;
    }

    /**
     * Prints the job on the pool. A printed job is done and traced 3; a failed one goes back to
     * status 0 for PrintAddThread to retry, and after MAX_RETRY retries it is done and traced 4.
     */
    public void dispatchJob(final BasePrinter printer, final PrintJob job) {
        ExecutorService pool = executor;
        if (pool == null) {
            job.setStatus(0);
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                boolean printed;
                try {
                    printed = printer.doPrint(job);
                } catch (Exception e) {
                    logger.logException(e);
                    printer.onClose();
                    printed = false;
                }
                if (printed) {
                    printer.traceJob(job, 3);
                } else if (job.getRetryTime() < MAX_RETRY) {
                    job.setStatus(0);
                } else {
                    printer.traceJob(job, 4);
                }
            }
        });
    }

    /** Keeps the printer's unprinted jobs (the current one first) when printing stops. */
    public void saveUnPrintJobs(BasePrinter printer) {
        PrintJob current = printer.currentJob;
        if (current != null && current.getStatus() != 2) {
            unPrintJobs.add(current);
        }
        PrintJob job;
        while ((job = printer.jobQueue.poll()) != null) {
            if (job.getStatus() != 2) {
                unPrintJobs.add(job);
            }
        }
        logger.logDebug("saveUnPrintJobs ", printer.getPrinterName(), " ", unPrintJobs.size());
    }

    /** Closes and drops every printer. */
    public void release() {
        initPrinters();
    }
}
