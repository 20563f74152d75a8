package bririnex

import app.printer.model.SdkBririNex

/** 打印/标签机类型 -> 对应实现的注册表 */
object PrinterRegistry {

    /**
     * Brand lookup used only when printType is 1.
     */
    val printersByType: HashMap<Int, BririNex> = HashMap<Int, BririNex>().apply {
        put(1, FeieBririNex())
        put(2, TenssBririNex())
        put(3, EchaseBririNex())
        put(4, XprinterBririNex())
    }

    /**
     * Used for every other printType: the same brands without 3, plus brand 5. It is built from a
     * copy, so printersByType is left unchanged.
     */
    val secondaryPrinters: HashMap<Int, BririNex> = HashMap<Int, BririNex>().apply {
        putAll(printersByType)
        remove(3)
        put(5, BarcodeBririNex())
    }

    /**
     * Returns null when the brand has no registered implementation.
     */
    fun getPrinter(printer: SdkBririNex): BririNex? =
        if (printer.printType == 1) {
            printersByType[printer.brand]
        } else {
            secondaryPrinters[printer.brand]
        }
}
