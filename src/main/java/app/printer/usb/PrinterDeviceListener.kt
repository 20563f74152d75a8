package app.printer.usb

import android.hardware.usb.UsbDevice
import cn.valririo.wholesale.android.ui.MainActivity
import dialog.DialogCallback
import app.printer.model.SdkUsbInfo

class PrinterDeviceListener(val device: UsbDevice) : DialogCallback {

    val callback: (UsbDevice?, SdkUsbInfo?) -> Unit = MainActivity.Companion.UsbDeviceAddedHandler

    /**
     * The device is recorded before the callback, which receives nulls here.
     */
    override fun attach() {
        UsbPrinterManager.ignoreUsbDevices.add(device)
        callback(null, null)
    }

    /**
     * onUnchecked (receipt) and onChecked (label, its box checked) differ only in the second
     * argument passed to createPrinterInfo.
     */
    override fun onUnchecked() {
        callback(device, UsbPrinterManager.createPrinterInfo(device, 0))
    }

    override fun onChecked() {
        callback(device, UsbPrinterManager.createPrinterInfo(device, 1))
    }
}
