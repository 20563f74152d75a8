/*
 * Decides whether an attached USB device should be treated as a printer.
 */
package app.printer.usb

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import core.AppContext
import util.DeviceUtils

/**
 * Tells USB printers from other USB devices: a device with a printer-class interface, a built-in
 * printer model (DeviceUtils.knownPrinters) or a USB printer the user set up.
 */
object UsbPrinterFilter {
    @JvmStatic
    fun isUsbPrinter(device: UsbDevice): Boolean {
        // The interface class is checked first; a device with no interfaces falls through to the
        // two lists.
        for (index in 0 until device.interfaceCount) {
            if (device.getInterface(index).interfaceClass == UsbConstants.USB_CLASS_PRINTER) {
                return true
            }
        }
        // Null entries in the known list are skipped, and a match in either list is enough.
        return DeviceUtils.knownPrinters.any { it != null && it.matchesDevice(device) }
                || AppContext.printerUsbInfos.any { it.matchesDevice(device) }
    }
}
