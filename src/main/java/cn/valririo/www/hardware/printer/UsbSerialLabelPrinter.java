/*
 * Reuses the USB label printer's forwarding but builds its link as a USB serial receipt printer
 * for the device and reports its own name; everything else is inherited.
 */
package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import cn.valririo.www.valririo_printer_base.R;

import core.AppContext;

/**
 * USB转串口的标签打印机: TSC commands sent over the serial link of a USB serial receipt printer.
 */
public final class UsbSerialLabelPrinter extends UsbLabelPrinter {

    public static final String usbSerialLabelPrinterName = AppContext.app.getString(R.string.printer_name_usb_serial_label);

    public UsbSerialLabelPrinter(Context context, UsbDevice usbDevice) {
        super(new UsbSerialReceiptPrinter(context, usbDevice));
    }

    @Override
    public String getPrinterName() {
        return usbSerialLabelPrinterName;
    }
}
