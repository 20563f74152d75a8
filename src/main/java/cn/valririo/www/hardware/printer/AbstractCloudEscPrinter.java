/*
 * Receives a receipt job's output through bufferStream, which decodes each write with the
 * printer's charset into outputBuffer. finishPrint sends that text through the brand service
 * PrinterRegistry returns and records the outcome in errorCode for getErrorCode. send blocks the
 * calling thread on a latch until the service's callback fires or 60 seconds pass, and the cloud
 * label printer uses it too. onInit clears the buffer and marks the printer connected only when
 * the registry knows its brand.
 */
package cn.valririo.www.hardware.printer;

import android.graphics.Bitmap;

import app.printer.model.SdkBririNex;
import app.printer.task.PrintManager;
import bririnex.BririNex;
import bririnex.PrintCallback;
import bririnex.PrinterRegistry;
import cn.valririo.www.valririo_printer_base.R;
import core.AppContext;
import device.CloudPrinter;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A receipt printer in the cloud: print strings are collected as text and sent to its service.
 * What the job writes to the stream lands in outputBuffer; each copy is sent as one text when the
 * copy is finished, and the copy fails (and is retried) unless the service takes it.
 */
public abstract class AbstractCloudEscPrinter extends EscPosPrinter implements CloudPrinter {
    public final SdkBririNex bririNex;
    public final StringBuilder outputBuffer = new StringBuilder();
    /** True once the brand's service is known. */
    public boolean connected;
    /** 0 when the service took the last copy, else 1. */
    public volatile int errorCode;
    public final OutputStream bufferStream = new OutputStream() {
        @Override
        public void write(int b) {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            outputBuffer.append(new String(b, off, len, Charset.forName(charset)));
        }
    };

    public AbstractCloudEscPrinter(SdkBririNex bririNex) {
        this.bririNex = bririNex;
        this.printerId = bririNex.uid;
    }

    @Override
    public SdkBririNex getBririNex() {
        return bririNex;
    }

    @Override
    public String getPrinterName() {
        return AppContext.app.getString(R.string.cloud_printer);
    }

    @Override
    public OutputStream getStream() {
        return bufferStream;
    }

    @Override
    public void onInit() {
        outputBuffer.setLength(0);
        // Readiness depends only on the registry having a service for this printer. No network
        // call is made, so an unreachable service shows up only when a copy is sent.
        connected = PrinterRegistry.INSTANCE.getPrinter(bririNex) != null;
        if (connected) {
            reportStatus(1, null);
        }
    }

    @Override
    public boolean isInited() {
        return connected;
    }

    @Override
    public boolean isOpen() {
        return connected;
    }

    @Override
    public void onClose() {
        connected = false;
    }

    /** A cloud printer has no cash drawer on this device. */
    @Override
    public void kickCashDrawer() {
    }

    /** The services take text only. */
    @Override
    public void printBitmap(OutputStream out, Bitmap bitmap, int alignment) {
    }

    /** Sends the finished copy to the service and waits for its answer. */
    @Override
    public void finishPrint() {
        String content = outputBuffer.toString();
        outputBuffer.setLength(0);
        // A timeout counts as failure: taken stays false, so errorCode becomes 1.
        errorCode = send(bririNex, content, false) ? 0 : 1;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Sends a text (or a label's markup) through the printer's brand and waits up to 60 s for the
     * first answer; true when the service took it.
     */
    public static boolean send(SdkBririNex bririNex, String content, boolean label) {
        BririNex service = PrinterRegistry.INSTANCE.getPrinter(bririNex);
        if (service == null) {
            return false;
        }
        // A one-element array lets the anonymous callback, which runs on OkHttp's thread, set the
        // result this thread reads after the latch. countDown and await order that write before
        // the read.
        final boolean[] taken = new boolean[1];
        final CountDownLatch answered = new CountDownLatch(1);
        PrintCallback callback = new PrintCallback() {
            @Override
            public void onSuccess(String string) {
                taken[0] = true;
                answered.countDown();
            }

            @Override
            public void onFailure(String string, Exception e) {
                PrintManager.logger.debug("cloud print failed: ", string, e);
                answered.countDown();
            }
        };
        if (label) {
            service.printLabel(bririNex, content, callback);
        } else {
            service.printContent(bririNex, content, callback);
        }
        try {
            // The return value of await is ignored. On a timeout the method falls through and
            // returns what taken holds, normally false, and an answer after the timeout is lost.
            answered.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets the caller see the interruption; the copy counts
            // as not taken unless the answer came first.
            Thread.currentThread().interrupt();
        }
        return taken[0];
    }
}
