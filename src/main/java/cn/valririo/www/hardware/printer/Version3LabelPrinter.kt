package cn.valririo.www.hardware.printer

/**
 * A version-3 Bluetooth label printer (PrinterInfo.version3) at the saved BLE device; type is the
 * saved printer's kind.
 */
class Version3LabelPrinter(@JvmField val type: Long) : BlePrinter()
