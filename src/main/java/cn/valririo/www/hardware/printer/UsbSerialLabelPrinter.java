package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import cn.valririo.www.valririo_printer_base.R;

import d2.AppContext;

import java.io.OutputStream;

/**
 * USB转串口的标签打印机: TSC commands sent over the serial link of a USB serial receipt printer.
 */
public final class UsbSerialLabelPrinter extends AbstractTscPrinter {

    public static final String usbSerialLabelPrinterName = AppContext.app.getString(R.string.printer_name_usb_serial_label);

    public final UsbSerialReceiptPrinter link;

    public UsbSerialLabelPrinter(Context context, UsbDevice usbDevice) {
        link = new UsbSerialReceiptPrinter(context, usbDevice);
        lastStatus = 2;
        maxLineLen = (int) ((float) AppContext.labelWidth / 40.0F * 24.0F + 0.5);
    }

    @Override
    public String getPrinterName() {
        return usbSerialLabelPrinterName;
    }

    @Override
    public OutputStream getStream() {
        return link.getStream();
    }

    @Override
    public boolean isInited() {
        return link.isInited();
    }

    @Override
    public void onInit() {
        link.onInit();
    }

    @Override
    public void onClose() {
        link.onClose();
    }
}
