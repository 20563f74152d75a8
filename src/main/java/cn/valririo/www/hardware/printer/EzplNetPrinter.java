/*
 * Sends label jobs to a network EZPL label printer over a raw TCP socket. doPrint drives each job.
 * When initedOk is false it calls onInit, which starts a NetConnectTask for a reachable address
 * and then waits timeoutMs. It then converts the job to strings with toPrintStrings, opens or
 * reuses the socket through getStream, checks getPrinterState, writes a label header and one
 * command per string, and ends with onClose. The socket and its streams are shared fields, so
 * closing after each job makes the next getStream open a fresh socket. Label size is read from
 * AppContext at construction and again on every print.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.valririo_printer_base.R;

import core.AppContext;
import app.printer.task.PrintManager;
import util.ViewUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

/**
 * 网络标签打印机(EZPL)
 */
public final class EzplNetPrinter extends AbstractEscPrinter {

    /**
     * Display name read from app resources once, when the class is first loaded; getPrinterName
     * returns it.
     */
    public static final String netLabelName = AppContext.app.getString(R.string.printer_name_net_label_ezpl);

    /**
     * Copied from AppContext.printerIp in the constructor; getStream, getPrinterState, onInit and
     * equals all use this copy, so later changes to the setting are not seen unless this field is
     * set again.
     */
    public String ipAddress = "";
    public Socket socket;
    public OutputStream outputStream;
    public InputStream inputStream;
    // Set last by the connect thread, so the printing thread that sees it true sees the streams too.
    public volatile boolean initedOk = false;
    public InetSocketAddress socketAddress;

    public EzplNetPrinter() {
        lastStatus = 0;
        // Characters per line, scaled so that 40 units of label width give 24 characters, then
        // rounded: a width of 60 gives 60 / 40 × 24 + 0.5 = 36.5, kept as 36.
        maxLineLen = (int) (AppContext.labelWidth / 40.0F * 24.0F + 0.5);
        ipAddress = AppContext.printerIp;

        PrintManager.logger.debug("DDDDD printerIpStr = " + ipAddress);
    }

    @Override
    public final boolean equals(Object obj) {
        // obj is cast only after super.equals accepts it; the instances are then equal only when
        // the other's ipAddress is non-null and matches this one.
        if (super.equals(obj)) {
            String otherIpAddress = ((EzplNetPrinter) obj).ipAddress;
            if (otherIpAddress != null) {
                return otherIpAddress.equals(this.ipAddress);
            }
        }

        return false;
    }

    /**
     * Closes the output stream, the input stream and the socket in that order, each in its own try
     * so that one failure does not stop the rest, and nulls each field. initedOk is left
     * unchanged, which is why getStream also requires a non-null outputStream before reusing it.
     */
    @Override
    public final void onClose() {
        if (outputStream != null) {
            try {
                outputStream.close();//断开连接
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                outputStream = null;
            }
        }

        if (inputStream != null) {
            try {
                inputStream.close();//断开连接
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                inputStream = null;
            }
        }

        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                socket = null;
            }
        }
    }

    @Override
    public final String getPrinterName() {
        return netLabelName;
    }

    /**
     * While initedOk holds and a stream is kept, that stream is returned as is; otherwise a socket
     * is opened when none is open and its output stream is taken.
     */
    @Override
    public final OutputStream getStream() {
        if (initedOk && outputStream != null) {
            return outputStream;
        }

        try {
            if (socket == null || socket.isClosed()) {
                // Raw socket on the printer port (9100 unless set). Connection errors are only
                // printed, and the method then returns whatever outputStream held; after onClose
                // that is null, which doPrint turns into an IOException.
                socket = new Socket(ipAddress, AppContext.printerPort);
            }

            // Taken again even on a reused socket, replacing any stream held before.
            outputStream = socket.getOutputStream();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return outputStream;
    }

    /**
     * Checks only that ipAddress is a valid address, without contacting the printer. An invalid
     * one reports status 4 and returns 3, which doPrint treats as a printer error; a valid one
     * reports 1 and returns 0.
     */
    @Override
    public final int getPrinterState() {
        PrintManager.logger.debug("PrintEZPLByNet getStatus");
        if (!ViewUtils.isValidIp(ipAddress)) {
            PrintManager.logger.debug("PrintEZPLByNet TYPE_DISABLE");
            reportStatus(4, null);
            return 3;
        }

        PrintManager.logger.debug("XXXXXX TYPE_CONNECT");
        reportStatus(1, null);
        return 0;
    }

    /**
     * Starts the connect task only for a non-empty address that isReachableIp accepts, then sleeps
     * timeoutMs either way, so the caller's next check of initedOk sees what the task did in that
     * time; an interrupt cuts the wait short and is only printed.
     */
    @Override
    public final void onInit() {
        if (!ipAddress.equals("") && ViewUtils.isReachableIp(ipAddress)) {
            new Thread(new NetConnectTask(this, ipAddress)).start();
        }

        try {
            Thread.sleep(timeoutMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when initialization still fails after one onInit call, and true when the job
     * has no strings or all of them were written. It throws when no stream can be had or the state
     * check fails.
     */
    @Override
    public final boolean doPrint(PrintJob printJob) throws Exception {
        traceJob(printJob, 1);

        if (!initedOk) {
            onInit();
            if (!initedOk) {
                PrintManager.logger.warn("AbstractEZPLPrinter isInitedOK = false");
                reportStatus(4, null);
                traceJob(printJob, 4);
                onClose();
                return false;
            }
        }

        List<String> stringList = printJob.toPrintStrings(this);
        // An empty or null job closes the connection and counts as printed.
        if (stringList == null || stringList.size() == 0) {
            onClose();
            return true;
        }

        OutputStream outputStream = getStream();
        if (outputStream == null) {
            throw new IOException("无法连接打印机");
        }

        int extra = getPrinterState();
        if (extra != 0) {
            throw new BasePrinter.PrinterException("打印机错误");
        }

        int len = AppContext.labelWidth;
        // Recomputed from the current AppContext label width, so a setting changed after
        // construction takes effect here.
        maxLineLen = (int) (len / 40.0F * 24.0F + 0.5);
        int height = AppContext.labelHeight;
        int yOffset = AppContext.labelGap;

        // 标签格式设置
        String topStr = "^Q" + height + "," + yOffset;

        // Header: ^Q takes the label height and gap, ^W the width, then come fixed setting
        // commands, and ^L opens the first label; every command is followed by lineFeedBytes.
        outputStream.write(topStr.getBytes());
        outputStream.write(lineFeedBytes);

        outputStream.write(("^W" + len).getBytes());
        outputStream.write(lineFeedBytes);

        outputStream.write("^H10".getBytes());
        outputStream.write(lineFeedBytes);

        outputStream.write("^S6".getBytes());
        outputStream.write(lineFeedBytes);

        outputStream.write("^R0".getBytes());
        outputStream.write(lineFeedBytes);

        outputStream.write("^P1".getBytes());
        outputStream.write(lineFeedBytes);

        outputStream.write("^L".getBytes());
        outputStream.write(lineFeedBytes);

        // Vertical position for the next barcode or text line; it resets to 0 at each finish
        // marker.
        int yStartPosition = 0;
        int stringListSize = stringList.size();
        for (int i = 0; i < stringListSize; ++i) {
            String po = stringList.get(i);
            PrintManager.logger.debug("AbstractEZPLPrinter string = " + po);
            // A literal "finish" string closes the current label with E, and opens another with ^L
            // only when more strings follow it.
            if (po.equals("finish")) {
                outputStream.write("E".getBytes());
                outputStream.write(lineFeedBytes);

                yStartPosition = 0;
                if (i + 1 < stringListSize) {
                    outputStream.write("^L".getBytes());
                    outputStream.write(lineFeedBytes);
                }
            } else if (po.startsWith("BR###") && po.endsWith("###")) {
                // Both markers are stripped wherever they occur: "BR###12345###" becomes "12345",
                // printed at the current y, after which y moves down by 50.
                String barcode = po.replace("BR###", "").replace("###", "");
                outputStream.write(("BQ,0," + yStartPosition + ",3,3,48,0,1," + barcode).getBytes());
                outputStream.write(lineFeedBytes);
                yStartPosition += 50;
            } else {
                PrintManager.logger.debug("TTTTT string = " + po);
                // This text command is encoded as GBK, while the other commands use the platform
                // default charset of getBytes().
                outputStream.write(("AZ1,0," + yStartPosition + ",1,1,1,0," + po).getBytes("GBK"));
                outputStream.write(lineFeedBytes);
            }
        }

        // sendFinish comes from the superclass; onClose then drops the socket, so each job
        // connects anew.
        sendFinish();
        onClose();

        return true;
    }

    @Override
    public final boolean isInited() {
        return initedOk;
    }
}
