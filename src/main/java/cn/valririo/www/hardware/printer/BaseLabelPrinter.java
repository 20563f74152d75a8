/*
 * Opens a TCP socket to the configured printer address and port and hands its output stream to the
 * inherited TSC command code. onInit must run before getStream returns anything. When the connect
 * fails, onClose leaves the socket and stream null, so isInited reports false and status 1 is
 * never reported.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.valririo_printer_base.R;

import core.AppContext;
import device.NetPrinter;

import app.printer.task.PrintManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/** 网络标签打印机(TSC): TSC commands over TCP to the network printer address of the settings. */
public class BaseLabelPrinter extends AbstractTscPrinter implements NetPrinter {
    public static final String netLabelName = AppContext.app.getString(R.string.printer_name_net_label);

    public final String ipAddress;
    public Socket socket;
    public OutputStream outputStream;

    public BaseLabelPrinter() {
        this.ipAddress = AppContext.printerIp;
        // Scales the label width at 24 characters per 40 units, rounded to the nearest whole
        // number: a width of 41 gives 41 / 40 * 24 = 24.6, plus 0.5 is 25.1, truncated to 25.
        this.maxLineLen = (int) (AppContext.labelWidth / 40.0F * 24.0F + 0.5);
    }

    @Override
    public String getIp() {
        return ipAddress;
    }

    @Override
    public String getPrinterName() {
        return netLabelName;
    }

    @Override
    public void onInit() {
        try {
            Socket s = new Socket();
            // The connect waits at most timeoutMs milliseconds, inherited with a default of 1000.
            s.connect(new InetSocketAddress(ipAddress, AppContext.printerPort), (int) timeoutMs);
            // The field is set only after connect returns, so isInited never sees a socket that
            // has not connected.
            socket = s;
            outputStream = s.getOutputStream();
            reportStatus(1, null);
        } catch (Exception e) {
            PrintManager.logger.debug("BaseLabelPrinter ", ipAddress, " ", e);
            // Clears any earlier socket and stream, so callers see the printer as not inited.
            onClose();
        }
    }

    @Override
    public boolean isInited() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public OutputStream getStream() {
        return outputStream;
    }

    @Override
    public void onClose() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                PrintManager.logger.debug(e);
            }
        }
        // Both fields are nulled even when close throws.
        socket = null;
        outputStream = null;
    }
}
