package cn.valririo.www.hardware.printer;

import cn.valririo.www.valririo_printer_base.R;

import core.AppContext;
import util.DeviceUtils;
import device.NetPrinter;

import app.printer.task.PrintManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 网络小票打印机: ESC/POS over TCP to the receipt printer address and port of the settings. It
 * connects in the background (ConnectRunnable) and is asked for its state after each copy
 * (StatusCheckTask, DLE EOT 1).
 */
public final class PrinterSession extends ReadyStatePrinter implements NetPrinter, StatusCheckPrinter {
    /** Guards the session's socket while a status query waits for its answer. */
    public static final Object sessionKey = new Object();
    public static final String netPrinterName = AppContext.app.getString(R.string.printer_name_net_receipt);

    public final String ipAddress;
    public final int port;
    public Socket socket;
    public OutputStream outputStream;
    public InputStream inputStream;
    public volatile boolean statusOk;

    public PrinterSession() {
        this.ipAddress = AppContext.printerIp;
        this.port = AppContext.printerPort;
        this.maxLineLen = DeviceUtils.getDefaultLineLength();
        this.connectionType = 3;
    }

    @Override
    public String getIp() {
        return ipAddress;
    }

    @Override
    public String getPrinterName() {
        return netPrinterName;
    }

    @Override
    public String getDisplayName() {
        return netPrinterName + " " + ipAddress;
    }

    /** Opens the connection; run by ConnectRunnable on its own thread. */
    public void connect() throws IOException {
        Socket s = new Socket();
        s.connect(new InetSocketAddress(ipAddress, port), (int) timeoutMs);
        synchronized (sessionKey) {
            socket = s;
            outputStream = s.getOutputStream();
            inputStream = s.getInputStream();
        }
        initedOk = true;
    }

    @Override
    public void onInit() {
        initedOk = false;
        AppContext.connector = this;
        new Thread(new ConnectRunnable()).start();
        long end = System.currentTimeMillis() + timeoutMs;
        while (!initedOk && System.currentTimeMillis() < end) {
            sleepMillis(20);
        }
        if (initedOk) {
            reportStatus(1, null);
        }
    }

    @Override
    public boolean isInited() {
        return initedOk && socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public boolean isOpen() {
        return isInited();
    }

    @Override
    public OutputStream getStream() {
        return outputStream;
    }

    @Override
    public void onClose() {
        initedOk = false;
        synchronized (sessionKey) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    PrintManager.logger.debug(e);
                }
            }
            socket = null;
            outputStream = null;
            inputStream = null;
        }
    }

    /** 0 when the printer answers DLE EOT 1 as online, else 1. */
    @Override
    public int getStatusCode() {
        statusOk = false;
        Thread check = new Thread(new StatusCheckTask(this, "\u0010\u0004\u0001"));
        check.start();
        try {
            check.join(timeoutMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return statusOk ? 0 : 1;
    }

    /**
     * Sends a real-time status request to the current session's printer and reads its one-byte
     * answer: online when bit 3 is clear.
     */
    public static boolean checkStatus(String command) throws IOException {
        PrinterSession session = AppContext.connector;
        synchronized (sessionKey) {
            if (session == null || session.outputStream == null || session.inputStream == null) {
                return false;
            }
            session.socket.setSoTimeout((int) session.timeoutMs);
            session.outputStream.write(command.getBytes("ISO-8859-1"));
            session.outputStream.flush();
            int answer = session.inputStream.read();
            return answer != -1 && (answer & 0x08) == 0;
        }
    }
}
