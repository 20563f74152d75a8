/*
 * Opens a TCP connection on a worker thread to the given address on the app's printer port. It
 * then hands the socket and its streams to the EZPL printer and sets initedOk to report whether
 * this worked.
 */
package cn.valririo.www.hardware.printer;

import core.AppContext;

import app.printer.task.PrintManager;

import java.net.InetSocketAddress;
import java.net.Socket;

/** Connects an EZPL network printer to its address on its own thread. */
public final class NetConnectTask implements Runnable {
    public final EzplNetPrinter printer;
    public final String ip;

    public NetConnectTask(EzplNetPrinter printer, String ip) {
        this.printer = printer;
        this.ip = ip;
    }

    @Override
    public void run() {
        try {
            Socket socket = new Socket();
            InetSocketAddress address = new InetSocketAddress(ip, AppContext.printerPort);
            socket.connect(address, (int) printer.timeoutMs);
            printer.socketAddress = address;
            printer.socket = socket;
            printer.outputStream = socket.getOutputStream();
            printer.inputStream = socket.getInputStream();
            printer.initedOk = true;
        } catch (Exception e) {
            // Any failure, such as a timeout or an unknown host, is logged and sets initedOk to
            // false. The printer's earlier socket fields are left as they were.
            PrintManager.logger.debug("NetConnectTask ", ip, " ", e);
            printer.initedOk = false;
        }
    }
}
