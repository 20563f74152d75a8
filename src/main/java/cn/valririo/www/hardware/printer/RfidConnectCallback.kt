package cn.valririo.www.hardware.printer

import android.os.SystemClock
import bluetooth.RfidBluetoothManager
import app.main.callbacks.PrintAndScanCallback
import app.printer.task.PrintManager
import listener.ConnectListener
import java.io.IOException

/**
 * Every callback ends with wakeWaiter, so a doPrint blocked on the lock is released early.
 */
class RfidConnectCallback(@JvmField val printer: RfidBluetoothPrinter) : ConnectListener {

    override fun onConnected() {
        // Status 2 is not STATUS_OK, so doPrint still refuses to print until onPrepared runs.
        printer.printerStatus = 2
        printer.reportStatus(3, null)

        RfidBluetoothManager.Holder.instance.connection.pendingCallback = null
        printer.wakeWaiter()
    }

    override fun onPrepared() {
        printer.printerStatus = RfidBluetoothPrinter.STATUS_OK
        SystemClock.sleep(100)

        val client = RfidBluetoothManager.Holder.instance
        // If the link drops within the 100 ms pause, the status is reset to 3, the waiter is
        // released and the call throws.
        if (!client.connection.isConnected) {
            printer.printerStatus = 3
            printer.wakeWaiter()
            throw BasePrinter.PrinterException("打印机错误")
        }
        client.connection.pendingCallback = PrintAndScanCallback(printer)
        printer.wakeWaiter()
    }

    override fun onConnectFail(exception: IOException?) {
        printer.printerStatus = 3
        printer.reportStatus(4, null)

        PrintManager.logger.info("PrintLabelByRFIDBluetooth onConnectFail: $exception")
        printer.wakeWaiter()
    }
}
