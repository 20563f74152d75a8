/*
 * Runs printing for the app. start() builds the printers off the main thread through config and
 * registers one receiver for USB attach, detach and permission broadcasts. Once the printers
 * exist, onPrintersInitialized starts a single hand-off thread, and dispatchJob prints jobs on
 * executor and sets their status. addJob puts a job on the jobQueue of each printer whose keys
 * accept its class, and saveUnPrintJobs collects what is left when printing stops. The static side
 * is shared by every instance: the listener set by the latest start(), the log, the run flags and
 * the print-as-image helpers renderText and drawLine, which size bitmaps from the printer's line
 * length.
 */
package app.printer.task;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import app.printer.model.SdkUsbInfo;
import app.printer.usb.UsbReceiver;

import cn.valririo.www.hardware.printer.PrintTextFormatter;
import cn.valririo.www.hardware.printer.FontType;

import cn.valririo.www.hardware.printer.BasePrinter;
import cn.valririo.www.hardware.printer.JobKey;
import cn.valririo.www.hardware.printer.oject.PrintJob;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import core.AppContext;

import kotlin.Unit;
import kotlin.text.Regex;

import logging.LogFormatter;

/**
 * The print manager and the printing engine's static hub. An instance holds the printers built
 * from the settings (InitPrintersTask), a thread that hands queued jobs to them (PrintAddThread)
 * and a pool that prints them; the statics are the shared log and run flags.
 */
public class PrintManager implements PrinterStateListener {
    /**
     * One config shared by every instance: start() runs InitPrintersTask through it, and
     * initPrinters() has it register the printers.
     */
    public static final PrinterConfigManager config = new PrinterConfigManager();
    /**
     * Points at the manager that last ran start(); a second manager's start() replaces the first.
     */
    public static PrinterStateListener printerStateListener;

    public static final LogFormatter logger = new LogFormatter();

    /**
     * Process-wide flags; atomic so any thread can read or flip them without a lock.
     */
    public static final AtomicBoolean running = new AtomicBoolean(false);
    public static final AtomicBoolean stopping = new AtomicBoolean(false);

    /** Text size of print-as-image lines. */
    public static int fontSize = 26;
    /** The "-#(left,right)#" column marks that PrintTextFormatter puts on print-as-image lines. */
    public static final Regex columnPattern = new Regex("-#\\(\\d+,\\d+\\)#");

    /** A failed job is handed to its printer again this many times before it is reported failed. */
    public static final int MAX_RETRY = 2;

    /**
     * Copy-on-write, so the pool, the hand-off thread and release() can iterate a snapshot while
     * printers are added or removed.
     */
    public final List<BasePrinter> printers = new CopyOnWriteArrayList<>();
    /**
     * Starts true because no hand-off thread runs yet; onPrintersInitialized sets it false just
     * before starting one.
     */
    public final AtomicBoolean addFinished = new AtomicBoolean(true);
    /**
     * Volatile because it is read and replaced from threads other than the one that started it.
     */
    public volatile Thread addThread;
    public volatile ExecutorService executor;
    public BasePrinter kitchenPrinter;
    public BasePrinter labelPrinter;
    public final ArrayList<BasePrinter> baseLabelPrinters = new ArrayList<>();
    public final ArrayList<BasePrinter> ezplPrinters = new ArrayList<>();
    public final ArrayList<BasePrinter> cloudLabelPrinters = new ArrayList<>();
    /**
     * Filled by saveUnPrintJobs and not cleared here, so jobs from several printers add up in it.
     */
    public final ArrayList<PrintJob> unPrintJobs = new ArrayList<>();
    public BroadcastReceiver usbReceiver;

    /**
     * Starts the manager: the printers are built from the settings in the background, and the
     * app's USB receiver hears printers plugged in and out and the answers to USB permission
     * requests.
     */
    public void start() {
        // Set before the background task starts, so the static listener already points at this
        // manager when init can report.
        printerStateListener = this;
        config.runInBackground(new InitPrintersTask(this));
        // Registered once per instance; a second start() keeps the existing receiver instead of
        // registering again.
        if (usbReceiver == null) {
            // The callback only logs the answer; registering the printer is left to the receiver
            // itself.
            usbReceiver = new UsbReceiver(device -> {
                logger.debug("usb permission answered ", device.getDeviceName());
                return Unit.INSTANCE;
            });
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.valririo.www.action.USB_PERMISSION");
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            // Not exported: system USB broadcasts and this app's own permission broadcast from
            // connectUsbPrinter still reach it.
            ContextCompat.registerReceiver(AppContext.context, usbReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /** Starts the thread that hands queued jobs to the printers, unless it runs already. */
    @Override
    public void onPrintersInitialized() {
        // Read once so the alive check and the decision use the same thread object.
        Thread thread = addThread;
        // A dead thread is replaced, and a live one is left alone, so jobs are never handed over
        // by two threads at once.
        if (thread == null || !thread.isAlive()) {
            addFinished.set(false);
            addThread = new Thread(new PrintAddThread(this));
            addThread.start();
        }
    }

    /** Paper width in dots for print-as-image: 12 dots a character. */
    public static int getPaperWidth(BasePrinter printer) {
        // For example, maxLineLen 48 gives 576 dots and 32 gives 384.
        return printer.maxLineLen * 12;
    }

    /**
     * Super large wins over the other flags and gives 3 × fontSize (78 at 26). Double height gives
     * 52, and without double width it halves scaleX (1.0 to 0.5), so glyphs are twice as tall but
     * keep their normal width. Everything else gets plain fontSize.
     */
    private static void applyStyle(TextPaint paint, float scaleX, FontType font) {
        paint.setTextScaleX(scaleX);
        paint.setFakeBoldText(font.isBold());
        paint.setAntiAlias(true);
        if (font.getSuperLarge()) {
            paint.setTextSize(fontSize * 3.0f);
        } else if (font.getDoubleHeight()) {
            paint.setTextSize(fontSize * 2.0f);
            if (!font.getDoubleWidth()) {
                paint.setTextScaleX(scaleX / 2.0f);
            }
        } else {
            paint.setTextSize(fontSize);
        }
    }

    /**
     * Anything other than 1 or 2, including 0 and out-of-range values, falls back to left;
     * ALIGN_OPPOSITE is right for left-to-right text.
     */
    private static Layout.Alignment alignment(int align) {
        return align == 1 ? Layout.Alignment.ALIGN_CENTER : align == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
    }

    /** The text drawn black on white across the paper, aligned 0 left, 1 center, 2 right. */
    public static Bitmap renderText(String text, int align, BasePrinter printer) {
        int paperWidth = getPaperWidth(printer);
        TextPaint paint = new TextPaint();
        paint.setColor(0xFF000000);
        // The style comes from the markup of the whole text, and the tags are stripped next so
        // they are not drawn.
        applyStyle(paint, 1.0f, PrintTextFormatter.FormatMarkup.parseFontType(text));
        String plain = PrintTextFormatter.FormatMarkup.removeTags(PrintTextFormatter.markup, text);
        // Lines wrap at the paper width; multiplier 1 and add 0 keep the font's own line height.
        StaticLayout layout = new StaticLayout(plain, paint, paperWidth, alignment(align), 1.0f, 0.0f, false);
        // The height is at least 1 because createBitmap rejects zero. RGB_565 has no alpha, so the
        // white fill below gives the background.
        Bitmap bitmap = Bitmap.createBitmap(paperWidth, Math.max(1, layout.getHeight()), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFFFFFFF);
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * Draws one marked-up segment into the column left..right at y. Gives the height used and
     * whether the segment took whole lines (a first-column cell too long for its column is drawn
     * across the paper), so the caller moves down at once.
     */
    public static Pair<Float, Boolean> drawLine(BasePrinter printer, TextPaint paint, float scaleX, int left, int right,
                                                Canvas canvas, int y, String segment, int paperWidth) {
        // The caller's paint is restyled for every segment, so scale, bold and size are all set
        // here each time; the colour is left as the caller set it.
        applyStyle(paint, scaleX, PrintTextFormatter.FormatMarkup.parseFontType(segment));
        String plain = PrintTextFormatter.FormatMarkup.removeTags(PrintTextFormatter.markup, segment);
        // The alignment comes from the segment's own markup, not from a parameter.
        Layout.Alignment align = alignment(PrintTextFormatter.FormatMarkup.Companion.parseAlign(segment));
        // At least 1 because StaticLayout needs a positive width, for example when right is not
        // above left.
        int width = Math.max(1, right - left);
        StaticLayout layout = new StaticLayout(plain, paint, width, align, 1.0f, 0.0f, false);
        boolean fullLine = false;
        // Only a cell at the left edge is laid out again across the paper. For example, a 0..200
        // column on 576-dot paper that wraps to 2 lines is laid out at 576 wide, and fullLine
        // tells the caller to move down before drawing the other columns.
        if (left == 0 && layout.getLineCount() > 1 && width < paperWidth) {
            layout = new StaticLayout(plain, paint, paperWidth, align, 1.0f, 0.0f, false);
            fullLine = true;
        }
        // The translate sits inside save/restore, so this segment draws at its column and the
        // origin is unchanged for the next one.
        canvas.save();
        canvas.translate(left, y);
        layout.draw(canvas);
        canvas.restore();
        return new Pair<>((float) layout.getHeight(), fullLine);
    }

    /**
     * Connects a saved USB printer found attached: USB permission is asked for it, and once it is
     * granted the app's USB permission receiver registers the printer.
     */
    public static boolean connectUsbPrinter(SdkUsbInfo sdkUsbInfo, UsbManager usbManager, UsbDevice usbDevice) {
        // The device goes as an extra so the receiver knows which device the answer concerns; the
        // action matches the filter registered in start().
        Intent intent = new Intent("cn.valririo.www.action.USB_PERMISSION");
        intent.putExtra("device", usbDevice);
        // With request code 0 and FLAG_UPDATE_CURRENT, one PendingIntent is reused and carries the
        // latest device; FLAG_IMMUTABLE is required by recent Android versions.
        usbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(AppContext.app, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // True only means the request was sent; the grant or refusal arrives later as a broadcast.
        return true;
    }

    /** The job kinds a printer takes; the app's manager (PrintJobFactory) names them. */
    public ArrayList buildJobs(BasePrinter basePrinter, long printQuality, int receiptTemplateSize) {
        return new ArrayList(0);
    }

    /**
     * Drops the printers of an earlier start, then adds the device's built-in printer and asks for
     * the saved USB printers attached.
     */
    public void initPrinters() {
        // Releasing first keeps a repeated init from leaving old printers open or listed twice.
        release();
        config.registerAllPrinters();
    }

    /** Closes and drops every printer. */
    public void release() {
        // The loop walks a copy-on-write snapshot, so removePrinter inside it does not disturb the
        // iteration.
        for (BasePrinter printer : printers) {
            removePrinter(printer);
        }
        // The role references are cleared too, so none of them keeps a closed printer.
        kitchenPrinter = null;
        labelPrinter = null;
        baseLabelPrinters.clear();
        ezplPrinters.clear();
        cloudLabelPrinters.clear();
    }

    public boolean hasPrinter(BasePrinter printer) {
        return printers.contains(printer);
    }

    /**
     * Synchronized with removePrinter. The keys are attached before the printer enters printers,
     * so addJob does not meet it without keys.
     */
    public synchronized void addPrinter(BasePrinter printer) {
        printer.addKeys(buildJobs(printer, 0, 0));
        printers.add(printer);
        logger.debug("addPrinter ", printer.getPrinterName());
    }

    public synchronized void removePrinter(BasePrinter printer) {
        // onClose runs only when the printer was listed, so removing it twice closes it once.
        if (printers.remove(printer)) {
            printer.onClose();
        }
    }

    /**
     * Queues the job, as a new waiting job, on every printer that takes its kind (or a kind it is
     * of); false when none does.
     */
    public boolean addJob(PrintJob job) {
        // a done job queued again (the shared drawer job) is new to its printer, not a retry
        for (BasePrinter printer : printers) {
            if (printer.currentJob == job) {
                printer.currentJob = null;
            }
        }
        // Status and retry count are reset, so the MAX_RETRY limit in dispatchJob starts over for
        // this job.
        job.setStatus(0);
        job.setRetryTime(0);
        boolean added = false;
        for (BasePrinter printer : printers) {
            for (Object key : printer.keys) {
                // isInstance also accepts subclasses, so a key for a job class takes jobs derived
                // from it; keys of other types are skipped.
                if (key instanceof JobKey && ((JobKey) key).printJobClass.isInstance(job)) {
                    printer.jobQueue.add(job);
                    added = true;
                    // One matching key is enough for this printer, but the outer loop goes on, so
                    // every matching printer queues the job, for example two kitchen printers.
                    break;
                }
            }
        }
        logger.debug("addJob ", job, " added = ", added);
        return added;
    }

    /**
     * Prints the job on the pool. A printed job is done and traced 3; a failed one goes back to
     * status 0 for PrintAddThread to retry, and after MAX_RETRY retries it is done and traced 4.
     */
    public void dispatchJob(final BasePrinter printer, final PrintJob job) {
        // Read into a local so the null check and execute use the same pool.
        ExecutorService pool = executor;
        if (pool == null) {
            // With no pool yet, the job is set back to waiting instead of being dropped.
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
                    // A throw also closes the printer and counts as a failed print.
                    printer.onClose();
                    printed = false;
                }
                if (printed) {
                    job.setStatus(2);
                    printer.traceJob(job, 3);
                } else if (job.getRetryTime() < MAX_RETRY) {
                    job.setStatus(0);
                } else {
                    job.setStatus(2);
                    printer.traceJob(job, 4);
                }
            }
        });
    }

    /** Keeps the printer's unprinted jobs (the current one first) when printing stops. */
    public void saveUnPrintJobs(BasePrinter printer) {
        // Done jobs (status 2) are skipped; the current job goes first to keep the order.
        PrintJob current = printer.currentJob;
        if (current != null && current.getStatus() != 2) {
            unPrintJobs.add(current);
        }
        PrintJob job;
        // Polling drains the queue, so the printer is left with nothing queued.
        while ((job = printer.jobQueue.poll()) != null) {
            if (job.getStatus() != 2) {
                unPrintJobs.add(job);
            }
        }
        logger.debug("saveUnPrintJobs ", printer.getPrinterName(), " ", unPrintJobs.size());
    }
}
