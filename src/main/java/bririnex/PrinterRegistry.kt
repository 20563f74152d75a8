package bririnex

import app.printer.model.SdkBririNex

/** 打印/标签机类型 -> 对应实现的注册表 */
object PrinterRegistry {

    /**
     * Brand lookup used only when printType is 1 (receipts).
     */
    val receiptPrinters: HashMap<Int, BririNex> = HashMap<Int, BririNex>().apply {
        put(1, FeieBririNex())
        put(2, TenssBririNex())
        put(3, EchaseBririNex())
        put(4, XprinterBririNex())
    }

    /**
     * Used for every other printType (labels): the same brands without 3, plus brand 5. It is built
     * from a copy, so receiptPrinters is left unchanged.
     */
    val labelPrinters: HashMap<Int, BririNex> = HashMap<Int, BririNex>().apply {
        putAll(receiptPrinters)
        remove(3)
        put(5, BarcodeBririNex())
    }

    /**
     * Returns null when the brand has no registered implementation.
     */
    fun getPrinter(printer: SdkBririNex): BririNex? =
        if (printer.printType == 1) {
            receiptPrinters[printer.brand]
        } else {
            labelPrinters[printer.brand]
        }
}
