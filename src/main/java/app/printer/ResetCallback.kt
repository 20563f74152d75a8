/*
 * Callback that clears the owner's BLE printer and refreshes its views.
 */
package app.printer

class ResetCallback(private val owner: PrinterSlotFragment) : () -> Unit {
    override fun invoke() {
        owner.blePrinter = null
        owner.refreshPrinterViews()
    }
}
