package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import cn.valririo.www.valririo_printer_base.R;

import d2.AppContext;

import java.io.OutputStream;

/**
 * USB接口标签打印机: TSC commands sent by bulk transfer over the link of a USB receipt printer.
 */
public final class UsbLabelPrinter extends AbstractTscPrinter {

    public static final String usbLabelPrinterName = AppContext.app.getString(R.string.printer_name_usb_label);

    public final UsbReceiptPrinter link;

    public UsbLabelPrinter(Context context, UsbDevice usbDevice) {
        link = new UsbReceiptPrinter(context, usbDevice);
        lastStatus = 2;
        maxLineLen = (int) ((float) AppContext.labelWidth / 40.0F * 24.0F + 0.5);
    }

    @Override
    public String getPrinterName() {
        return usbLabelPrinterName;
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
