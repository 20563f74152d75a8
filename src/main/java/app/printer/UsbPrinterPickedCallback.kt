/*
 * Implements the function type that UsbPrinterFragment.callback holds, and stores the pick on the
 * owner before refreshPrinterViews runs so the views see it.
 */
package app.printer

import app.printer.model.SdkUsbInfo

/**
 * Saves the chosen USB printer and redraws the owner's printer views.
 */
class UsbPrinterPickedCallback(private val owner: PrinterSlotFragment) : (SdkUsbInfo) -> Unit {
    override fun invoke(info: SdkUsbInfo) {
        owner.usbPrinter = info
        owner.refreshPrinterViews()
    }
}
