package app.printer

import app.printer.task.AppLog
import d7.DeviceUtils

/**
 * Runs after a disconnect and posts a fresh DeviceUtils event, as onResume does.
 */
class DisconnectCallback(private val fragment: BluetoothPrinterFragment): Function0<Unit> {
    override fun invoke() {
        DeviceUtils().also {
            AppLog.eventBus.postEvent(it)
        }
    }
}
