/*
 * Drives a receipt printer attached over USB by writing to the first bulk OUT endpoint of the
 * device's interface 0. onInit only checks that a device was given and creates a UsbOutputStream.
 * The connection and endpoint are opened lazily on the first write by getOutEndpoint, which can
 * also find the device again in the UsbManager list and reopen it. Writes go through bulkWriteAll
 * in chunks, and each result is kept in lastWriteResult, which drives the retry in write(byte[])
 * and the reopen rule in getOutEndpoint. doPrint delegates to EscPosPrinter and then calls
 * onClose.
 */
package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.valririo_printer_base.R;

import core.AppContext;
import app.printer.task.PrintManager;
import util.DeviceUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

/**
 * USB接口小票打印机
 */
public final class UsbReceiptPrinter extends EscPosPrinter {

    /**
     * Display name read from app resources once, when the class is first loaded.
     */
    public static final String printerName = AppContext.app.getString(R.string.printer_name_usb_receipt);

    public final UsbManager usbManager;

    /**
     * Not final, because getOutEndpoint swaps in the matching device object from the current
     * device list.
     */
    public UsbDevice usbDevice;
    /**
     * Shared by the printer and its stream: opened in getOutEndpoint, and closed there under a
     * lock on this printer before each reopen.
     */
    public UsbDeviceConnection connection;
    public UsbInterface usbInterface;
    public boolean initedOk = false;

    public UsbOutputStream outputStream;
    /**
     * Result of the latest bulkWriteAll call, either bytes sent or negative on failure; -1 before
     * any write. It is kept on the printer, so it persists across streams and jobs.
     */
    public int lastWriteResult = -1;

    public UsbReceiptPrinter(Context context, UsbDevice usbDevice) {
        lastStatus = 2;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.usbDevice = usbDevice;
        // Line width comes from the device default, not from label settings.
        maxLineLen = DeviceUtils.getDefaultLineLength();
    }

    @Override
    public final void cutPaper() {
        try {
            outputStream.write(cutBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * UsbOutputStream does not override close, so this calls the inherited OutputStream.close,
     * which does nothing; the USB connection and claimed interface stay open between jobs.
     */
    @Override
    public final void onClose() {
        if (outputStream != null) {
            try {
                outputStream.close();//断开连接
            } catch (IOException ignored) {

            }
        }
    }

    @Override
    public final String getPrinterName() {
        return printerName;
    }

    @Override
    public final OutputStream getStream() {
        return outputStream;
    }

    /**
     * initedOk only records that a device was supplied. Each call makes a new stream with no
     * cached endpoint, so the next write runs getOutEndpoint, which closes any earlier connection
     * before opening a new one.
     */
    @Override
    public final void onInit() {
        initedOk = usbDevice != null;
        logUsb("XXXXX isInitedOK = " + initedOk);

        if (initedOk) {
            outputStream = new UsbOutputStream();
            PrintManager.logger.debug("XXXXX outputStream = " + outputStream);
        }
    }

    @Override
    public final boolean isOpen() {
        return initedOk;
    }

    @Override
    public final boolean isInited() {
        return initedOk;
    }


    /**
     * The superclass result is returned unchanged after onClose.
     */
    @Override
    public final boolean doPrint(PrintJob printJob) throws Exception {
        boolean isFinished = super.doPrint(printJob);
        onClose();
        return isFinished;
    }

    /**
     * Sends the whole buffer in as many bulk transfers as needed, each with a 4000 ms timeout. It
     * returns the byte count sent, 0 for a null or empty buffer, -1 with no connection, or the
     * first negative transfer result; in that last case the count of bytes already sent is
     * discarded.
     */
    public static int bulkWriteAll(UsbDeviceConnection connection, UsbEndpoint ep, byte[] buffer) {
        if (buffer == null || buffer.length == 0) return 0;
        if (connection == null) return -1;

        int currentPosition = 0;
        // Bytes per millisecond of pause after each transfer: sending 4000 bytes sleeps 4000 / 328
        // = 12 ms, while a transfer under 328 bytes does not sleep.
        int byteSize = 328;
        do {
            PrintManager.logger.debug("usbBulkTransfer currentPosition = " + currentPosition);
            // Each call offers everything still unsent from currentPosition; the transfer may take
            // less, and the loop resumes from where it stopped.
            int sendLen = connection.bulkTransfer(ep, buffer, currentPosition, buffer.length - currentPosition, 4000);
            PrintManager.logger.debug("usbBulkTransfer sendLen = " + sendLen);
            if (sendLen >= 0) {
                currentPosition += sendLen;
                // 按已发送的数据量稍作等待
                int delay = sendLen / byteSize;
                if (delay > 0) SystemClock.sleep(delay);
            } else {
                return sendLen;
            }
        } while (currentPosition < buffer.length);

        return currentPosition;
    }

    public final void logUsb(String msg) {
        PrintManager.logger.debug("UsbPrinter", msg);
    }

    /**
     * Output stream over the printer's USB link; it caches the bulk OUT endpoint and uses the
     * outer printer's connection, usbDevice and lastWriteResult fields.
     */
    public final class UsbOutputStream extends OutputStream {
        public UsbEndpoint endpoint = null;

        /**
         * Returns the cached endpoint. It first rebuilds the connection when nothing is cached, or
         * when the last write failed on the device with product ID 22304 and vendor ID 1155; after
         * a failure on any other device it keeps the cached endpoint.
         */
        public final UsbEndpoint getOutEndpoint() {
            if (this.endpoint == null || lastWriteResult < 0 && usbDevice.getProductId() == 22304 && usbDevice.getVendorId() == 1155) {
                int interfaceCount = usbDevice.getInterfaceCount();

                // The interface count is read from the device held before the rescan.
                if (interfaceCount == 0) {
                    logUsb("XXXXXX getInterfaceCount == 0");
                    return null;
                } else {
                    UsbDevice usbDevice = null;
                    HashMap<String, UsbDevice> usbDeviceHashMap = usbManager.getDeviceList();
                    logUsb("XXXXXX getUsbDevice = " + usbDeviceHashMap.size());
                    Iterator<UsbDevice> iterator = usbDeviceHashMap.values().iterator();
                    while (iterator.hasNext()) {
                        UsbDevice usb = iterator.next();
                        // A device matches only when vendor ID, product ID, product name and
                        // serial number all agree; names and serials are compared with
                        // Objects.equals, so two nulls count as equal.
                        boolean productNameEquals = Objects.equals(UsbReceiptPrinter.this.usbDevice.getProductName(), usb.getProductName());
                        boolean serialNumberEquals = productNameEquals && Objects.equals(UsbReceiptPrinter.this.usbDevice.getSerialNumber(), usb.getSerialNumber());

                        if (usb.getVendorId() == UsbReceiptPrinter.this.usbDevice.getVendorId()
                                && usb.getProductId() == UsbReceiptPrinter.this.usbDevice.getProductId()
                                && productNameEquals
                                && serialNumberEquals) {
                            usbDevice = usb;
                            break;
                        }
                    }

                    // When no listed device matches, the old device object is kept and its
                    // interface 0 is used.
                    if (usbDevice != null) {
                        UsbReceiptPrinter.this.usbDevice = usbDevice;
                    }

                    // The previous interface is released and its connection closed before the new
                    // open; the field keeps the closed object until openDevice below replaces it.
                    synchronized (UsbReceiptPrinter.this) {
                        if (connection != null) {
                            logUsb("XXXXXX releaseInterface");
                            connection.releaseInterface(usbInterface);
                            connection.close();
                        }
                    }

                    usbInterface = UsbReceiptPrinter.this.usbDevice.getInterface(0);
                    logUsb("XXXXXX intf = " + usbInterface);
                    boolean claim = false;
                    int i = 0;

                    for (int len = usbInterface.getEndpointCount(); i < len; ++i) {
                        UsbEndpoint ep = usbInterface.getEndpoint(i);
                        logUsb("XXXXXX ep = " + ep);
                        logUsb("XXXXXX ep type = " + ep.getType());
                        logUsb("XXXXXX ep direction = " + ep.getDirection());
                        // The first bulk OUT endpoint of interface 0 is used.
                        if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                            logUsb("XXXXXX ep = endOut");
                            this.endpoint = ep;
                            connection = usbManager.openDevice(UsbReceiptPrinter.this.usbDevice);
                            logUsb("XXXXXX conn = " + connection);
                            // A failed open or claim is only logged; the endpoint is still cached
                            // and returned, and with no connection its writes fail.
                            claim = connection != null
                                    && connection.claimInterface(usbInterface, true);
                            if (!claim) {
                                PrintManager.logger.info("无法打开usb打印机连接通道");
                            } else {
                                PrintManager.logger.info("usb打印机接口已打开");
                            }

                            logUsb("XXXXXX claim = " + claim);
                            break;
                        }
                    }

                }
            }

            logUsb("XXXXXX endOut = " + this.endpoint);
            return this.endpoint;
        }

        @Override
        public final void write(int arg0) throws IOException {
        }

        @Override
        public final void write(byte[] buffer) throws IOException {
            logUsb("XXXXX outputStream write");

            if (buffer == null || buffer.length == 0) {
                logUsb("XXXXX outputStream write buffer is null");
                return;
            }

            logUsb("XXXXX outputStream write buffer len = " + buffer.length);

            UsbEndpoint endOut = this.getOutEndpoint();
            if (endOut != null) {
                // When no endpoint is found, lastWriteResult keeps the previous write's value, and
                // the check below acts on that.
                lastWriteResult = bulkWriteAll(connection, endOut, buffer);
            }

            // On failure it waits 50 ms, clears the cached endpoint to force a full reconnect, and
            // sends the whole buffer once more. Only a second failure throws; when the reconnect
            // yields no endpoint, the method returns without throwing.
            if (lastWriteResult < 0) {
                SystemClock.sleep(50L);
                logUsb("打印失败===" + lastWriteResult);
                endpoint = null;

                UsbEndpoint endpoint = this.getOutEndpoint();
                if (endpoint != null) {
                    lastWriteResult = bulkWriteAll(connection, endpoint, buffer);
                    if (lastWriteResult >= 0) {
                        logUsb("打印成功===" + lastWriteResult);
                    } else {
                        logUsb("打印失败===" + lastWriteResult);
                        throw new IOException();
                    }
                }
            } else {
                logUsb("打印成功===" + lastWriteResult);
            }
        }

        @Override
        public final void write(byte[] buffer, int offset, int count) throws IOException {
            if (buffer.length == 0) return;

            logUsb("XXXXX outputStream write 222222");
            // Rejects a slice that does not fit. With a 10-byte buffer, offset 4 and count 6 pass,
            // while count 7 gives 4 + 7 = 11 > 10 and throws; an offset equal to the length throws
            // even for count 0.
            if (buffer.length <= offset || buffer.length < count || buffer.length < offset + count) {
                throw new IOException("打印长度出错");
            }

            // The slice is copied because bulkWriteAll always sends its whole array from index 0.
            byte[] printData = new byte[count];
            System.arraycopy(buffer, offset, printData, 0, count);
            UsbEndpoint outEndpoint = this.getOutEndpoint();
            if (outEndpoint != null) {
                lastWriteResult = bulkWriteAll(connection, outEndpoint, printData);
                // Unlike write(byte[]), a failure here is only logged, with no retry and no
                // exception; callers see it only through lastWriteResult.
                if (lastWriteResult < 0) {
                    logUsb("打印失败===" + lastWriteResult);
                }
            }
        }
    }
}
