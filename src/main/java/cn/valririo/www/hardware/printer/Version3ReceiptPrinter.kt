package cn.valririo.www.hardware.printer

/**
 * A version-3 Bluetooth receipt printer (PrinterInfo.version3) of the given paper width code: it
 * prints as the other Bluetooth receipt printers do.
 */
class Version3ReceiptPrinter(address: String, paperWidth: Int) : KitchenPrinter(address, paperWidth)
