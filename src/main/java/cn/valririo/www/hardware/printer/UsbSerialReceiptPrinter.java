/*
 * Drives a receipt printer reached through a USB-to-serial adapter. onInit opens the device,
 * claims interface 0 and sends the serial control-line and line-coding requests; only after both
 * succeed does it create a UsbSerialOutputStream and set initedOk. That stream finds the first
 * bulk OUT endpoint of interface 0 on first use, sends through UsbReceiptPrinter.bulkWriteAll, and
 * throws on any failure. onClose closes the connection and clears initedOk, so the next onInit
 * runs the whole handshake again.
 */
package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import cn.valririo.www.valririo_printer_base.R;

import core.AppContext;
import app.printer.task.PrintManager;
import util.DeviceUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * USB转串口的小票打印机
 */
public final class UsbSerialReceiptPrinter extends EscPosPrinter {

    public static final String usbSerialPrinterName = AppContext.app.getString(R.string.printer_name_usb_serial_receipt);

    public final UsbManager usbManager;
    /**
     * Final here, unlike in UsbReceiptPrinter: the same device object serves the printer's whole
     * life, with no rescan.
     */
    public final UsbDevice usbDevice;

    /**
     * Opened in onInit and set back to null by onClose; the stream writes through whatever this
     * field holds at the time.
     */
    public UsbDeviceConnection connection;
    public boolean initedOk = false;
    public UsbSerialOutputStream outputStream;

    public UsbSerialReceiptPrinter(Context context, UsbDevice usbDevice) {
        lastStatus = 2;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.usbDevice = usbDevice;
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

    @Override
    public final void onClose() {
        try {
            if (outputStream != null) {
                outputStream.close();//断开连接
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closing the connection also releases the claimed interface; the next job opens it again.
        if (connection != null) {
            connection.close();
            connection = null;
        }
        initedOk = false;
    }

    @Override
    public final String getPrinterName() {
        return usbSerialPrinterName;
    }

    @Override
    public final OutputStream getStream() {
        return outputStream;
    }

    @Override
    public final void onInit() {
        // Any early return leaves initedOk false; one after the device is opened closes it again.
        if (usbDevice == null) return;
        PrintManager.logger.debug("XXXXX initPrinter start");

        connection = usbManager.openDevice(usbDevice);
        // A failed open returns with connection left null and nothing to undo.
        if (connection == null) return;
        PrintManager.logger.debug("XXXXX initPrinter start 111");

        if (usbDevice.getInterfaceCount() == 0) {
            onClose();
            return;
        }
        UsbInterface usbInterface = usbDevice.getInterface(0);
        if (!connection.claimInterface(usbInterface, true)) {
            onClose();
            return;
        }

        /** Set Control Line State */

        int i = 10;

        while (i-- > 0) {
            // CDC class request to the interface (0x21), 34 = SET_CONTROL_LINE_STATE. It is tried
            // up to 10 times with a 200 ms timeout each; i ends at -1 when all of them fail.
            if (connection.controlTransfer(0x21, 34, 0, 0, null, 0, 200) >= 0) {
                break;
            }
        }

        if (i < 0) {
            onClose();
            return;
        }


        /** Set Line Coding */

        byte[] lineCodeArr = {(byte) 0x80, 0x25, 0, 0, 0, 0, 8};
        // The counter is reset so that the line coding gets its own 10 attempts.
        i = 10;
        while (i-- > 0) {
            // Request 32 = SET_LINE_CODING. The seven bytes follow the CDC line coding layout and
            // set the port parameters; a transfer that succeeds returns the 7 bytes sent.
            if (connection.controlTransfer(0x21, 32, 0, 0, lineCodeArr, lineCodeArr.length, 200) >= 0) {
                break;
            }

        }

        if (i < 0) {
            onClose();
            return;
        }
        PrintManager.logger.debug("XXXXX initPrinter start 444");
        // Created only once both requests succeed; it replaces any stream from an earlier init,
        // together with that stream's cached endpoint.
        outputStream = new UsbSerialOutputStream();
        initedOk = true;
        PrintManager.logger.debug("XXXXX initPrinter end");
    }

    @Override
    public final boolean isOpen() {
        return initedOk;
    }

    @Override
    public final boolean isInited() {
        return initedOk;
    }

    public final class UsbSerialOutputStream extends OutputStream {
        public UsbEndpoint endpoint = null;

        public final UsbEndpoint getOutEndpoint() {
            // Discovery runs once per stream and the endpoint is then cached, so only a new stream
            // from onInit looks again.
            if (this.endpoint == null) {
                if (usbDevice.getInterfaceCount() == 0) return null;

                UsbInterface usbInterface = usbDevice.getInterface(0);
                // Interface 0 is claimed again here after onInit claimed it. If this claim fails,
                // nothing is cached and null is returned, so the next write tries again.
                if (connection.claimInterface(usbInterface, true)) {

                    for (int i = 0; i < usbInterface.getEndpointCount(); ++i) {

                        UsbEndpoint ep = usbInterface.getEndpoint(i);
                        if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                            endpoint = ep;
                            break;
                        }
                    }
                }
            }

            return this.endpoint;
        }

        @Override
        public final void write(int arg0) throws IOException {
        }

        @Override
        public final void write(byte[] buffer) throws IOException {
            PrintManager.logger.debug("XXXXX PrintEscByUsb2Serial write byte[]");
            if (buffer.length == 0) {
                return;
            }

            UsbEndpoint outEndpoint = this.getOutEndpoint();
            PrintManager.logger.debug("XXXXX PrintEscByUsb2Serial endOut = " + outEndpoint);
            // Shares UsbReceiptPrinter's chunked write; no endpoint or a failed transfer throws.
            if (outEndpoint == null || UsbReceiptPrinter.bulkWriteAll(connection, outEndpoint, buffer) < 0) {
                throw new IOException("打印数据发送失败");
            }
        }

        @Override
        public final void write(byte[] buffer, int offset, int count) throws IOException {
            PrintManager.logger.debug("XXXXX PrintEscByUsb2Serial write byte[] count");

            if (buffer.length == 0) return;

            // Same bounds rule as in UsbReceiptPrinter: a 10-byte buffer with offset 8 and count 3
            // throws, since 8 + 3 = 11 > 10.
            if (buffer.length <= offset || buffer.length < count || buffer.length < offset + count) {
                throw new IOException("打印长度出错");
            } else {
                byte[] printData = new byte[count];
                System.arraycopy(buffer, offset, printData, 0, count);
                UsbEndpoint outEndpoint = this.getOutEndpoint();
                PrintManager.logger.debug("XXXXX PrintEscByUsb2Serial endOut = " + outEndpoint);

                // Unlike UsbReceiptPrinter's slice write, a failed transfer here throws instead of
                // only being logged.
                if (outEndpoint == null || UsbReceiptPrinter.bulkWriteAll(connection, outEndpoint, printData) < 0) {
                    throw new IOException("打印数据发送失败");
                }

            }
        }
    }
}
