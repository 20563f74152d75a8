/*
 * Passed as onDone to disconnectDevice; when invoked it posts a fresh DeviceUtils event through
 * PrintManager.config.
 */
package app.printer

import app.printer.task.PrintManager
import util.DeviceUtils

class DisconnectCallback(private val fragment: BluetoothPrinterFragment): Function0<Unit> {
    override fun invoke() {
        DeviceUtils().also {
            PrintManager.config.postEvent(it)
        }
    }
}
