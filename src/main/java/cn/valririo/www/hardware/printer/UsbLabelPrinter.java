/*
 * Sends label commands through a USB receipt printer link. It forwards the stream, readiness,
 * opening and closing to the link, and keeps its own name, status and line width.
 */
package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import cn.valririo.www.valririo_printer_base.R;

import core.AppContext;

import java.io.OutputStream;

/**
 * USB接口标签打印机: TSC commands sent by bulk transfer over the link of a USB receipt printer.
 */
public class UsbLabelPrinter extends AbstractTscPrinter {

    public static final String usbLabelPrinterName = AppContext.app.getString(R.string.printer_name_usb_label);

    /** The USB printer whose stream carries the commands. */
    public final BasePrinter link;

    public UsbLabelPrinter(Context context, UsbDevice usbDevice) {
        this(new UsbReceiptPrinter(context, usbDevice));
    }

    public UsbLabelPrinter(BasePrinter link) {
        this.link = link;
        lastStatus = 2;
        // Characters per line scale with label width in mm at 24 per 40 mm, rounded. For example,
        // 40 mm gives 24.5, truncated to 24, and 60 mm gives 36.5, truncated to 36.
        maxLineLen = (int) (AppContext.labelWidth / 40.0F * 24.0F + 0.5);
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
