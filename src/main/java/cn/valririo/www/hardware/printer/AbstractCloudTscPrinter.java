/*
 * Lets the label printing path drive a cloud label printer. doPrint initializes on demand, then
 * printLabel turns the job's lines into TSC commands in labelBuffer. At each "finish" it sends the
 * label text through AbstractCloudEscPrinter.send once per copy. Nothing is written to a stream,
 * and readiness only means PrinterRegistry knows the printer's brand.
 */
package cn.valririo.www.hardware.printer;

import app.printer.model.SdkBririNex;
import bririnex.PrinterRegistry;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.TscJob;
import cn.valririo.www.valririo_printer_base.R;
import core.AppContext;
import device.CloudPrinter;

import java.io.OutputStream;
import java.util.List;

/**
 * A label printer in the cloud: each label's markup is collected in labelBuffer and, when the
 * job's "finish" line closes the label, sent to its service once per copy.
 */
public abstract class AbstractCloudTscPrinter extends AbstractTscPrinter implements CloudPrinter {
    /**
     * Read from resources when the class loads, so AppContext.app must already be set by then.
     */
    public static final String CLOUD_LABEL_NAME = AppContext.app.getString(R.string.cloud_label_printer);

    public final SdkBririNex bririNex;
    /** True once the brand's service is known. */
    public boolean ready;

    public AbstractCloudTscPrinter(SdkBririNex bririNex) {
        this.bririNex = bririNex;
        this.printerId = bririNex.uid;
    }

    @Override
    public SdkBririNex getBririNex() {
        return bririNex;
    }

    @Override
    public String getPrinterName() {
        return CLOUD_LABEL_NAME;
    }

    @Override
    public OutputStream getStream() {
        // The superclass's doPrint throws an IOException when this returns null, so this class
        // routes printing through its own printLabel.
        return null;
    }

    @Override
    public void onInit() {
        ready = PrinterRegistry.INSTANCE.getPrinter(bririNex) != null;
        if (ready) {
            reportStatus(1, null);
        }
    }

    @Override
    public boolean isInited() {
        return ready;
    }

    @Override
    public void onClose() {
    }

    /** A cloud label starts empty: there is no image to clear. */
    @Override
    public void reset() {
    }

    @Override
    public boolean doPrint(PrintJob printJob) throws Exception {
        traceJob(printJob, 1);
        if (!isInited()) {
            // There is one retry of initialization. If the brand is still unknown, status 4 is
            // reported and the job is traced with 4 before returning false.
            onInit();
            if (!isInited()) {
                reportStatus(4, null);
                traceJob(printJob, 4);
                return false;
            }
        }
        return printLabel(printJob);
    }

    /**
     * Per label its size, direction and one text line (or a "BR###code###" barcode) every 30 dots;
     * "finish" sends the label. A label the service does not take fails the job.
     */
    public boolean printLabel(PrintJob printJob) throws Exception {
        printJob.prepare();
        List<String> strings = printJob.toPrintStrings(this);
        if (strings == null || strings.isEmpty() || !(printJob instanceof TscJob)) {
            return true;
        }
        TscJob job = (TscJob) printJob;
        // The buffer is cleared first, so commands left from an earlier job never reach the first
        // label.
        labelBuffer.setLength(0);
        int y = 0;
        boolean labelOpen = false;
        for (String line : strings) {
            if (!labelOpen) {
                setLabelSize(job.getLabelWidth(), job.getLabelHeight());
                setReversePrint(job.getReversePrint());
                reset();
                labelOpen = true;
                // The first line starts at the margin in dots, 8 per mm, so a 2 mm margin gives y
                // = 16.
                y = job.getLabelMargin() * 8;
            }
            if (line.equals("finish")) {
                String label = labelBuffer.toString();
                labelBuffer.setLength(0);
                labelOpen = false;
                for (int copy = 0; copy < job.getPrintCnt(); copy++) {
                    // Each copy waits up to 60 s for its answer. The first refusal throws, so
                    // copies already sent stay sent and later labels are skipped.
                    if (!AbstractCloudEscPrinter.send(bririNex, label, true)) {
                        throw new PrintFailedException(getPrinterName());
                    }
                }
            } else if (line.startsWith("BR###") && line.endsWith("###")) {
                // the cloud printers take the bar width here; their bars are 48 dots high
                printBarcode(8, y, 2, line.replace("BR###", "").replace("###", ""));
                y += 80;
            } else {
                // Lines are 30 dots apart and barcodes take 80. From y = 16, a text line moves y
                // to 46, and a barcode after it moves y to 126.
                printText(null, 8, y, line);
                y += 30;
            }
        }
        return true;
    }
}
