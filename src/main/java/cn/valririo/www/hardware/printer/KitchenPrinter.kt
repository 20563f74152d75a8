package cn.valririo.www.hardware.printer

import cn.valririo.www.valririo_printer_base.R
import d2.AppContext
import g2.LanPrinter
import app.printer.task.AppLog
import java.io.ByteArrayOutputStream
import java.io.OutputStream

/**
 * Buffers job bytes in memory; nothing shown sends them anywhere.
 */
class KitchenPrinter(private val mac: String, jobCount:Int) : AbstractEscPrinter2(), LanPrinter {
    companion object {
        @JvmField val kitchenAllName = AppContext.app.getString(R.string.kichen_all)
        @JvmField val kitchenPrinterName = AppContext.app.getString(R.string.printer_name_kitchen)
    }

    override fun getMac(): String = mac

    /**
     * Fixed at -1, so isInited and isOpen always return false.
     */
    private val status = -1

    /**
     * Starts at 8 KiB and grows as needed; every stream from getStream writes here.
     */
    private val buffer = ByteArrayOutputStream(8 * 1024)

    private val label: String

    init {
        lastStatus = 4
        this.jobCount = jobCount
        // Set to 0 just before the label is chosen, so a non-zero jobCount always yields
        // kitchenAllName.
        printerId = 0L
        setPaperMode(jobCount)
        // A jobCount of zero takes the BLE printer name instead of a kitchen name.
        label = if (this.jobCount == 0) {
            AppContext.app.getString(R.string.printer_name_ble)
        } else {
            when (printerId) {
                0L -> kitchenAllName
                1L -> kitchenPrinterName + "1"
                2L -> kitchenPrinterName + "2"
                3L -> kitchenPrinterName + "3"
                else -> {
                    var printerName = ""
                    for (localUserPrinter in AppContext.localUserPrinters) {
                        if (0L == printerId) {
                            printerName = kitchenPrinterName + " - null"
                            break
                        }
                    }
                    printerName
                }
            }

        }
        PrinterFragment()
    }

    private val lock = Any()

    override fun onInit() {
        AppContext.app
    }

    override fun onReset() {
    }

    override fun onClose() {
    }

    override fun sendFinish(): Boolean {
        // Drops everything buffered since the last reset and reports false.
        buffer.reset()
        return false
    }

    override fun isInited(): Boolean {
        AppLog.printerConfig.logDebug("PrintByBle isInitedOK = ${status == 0}")
        return status == 0
    }

    override fun isOpen(): Boolean {
        return status == 0
    }

    override fun getPrinterName(): String {
        return label
    }

    override fun getExtraMode(): Int {
        return status
    }

    override fun getStream(): OutputStream {
        // Returns a new wrapper on each call, but all wrappers share one buffer.
        return KitchenBufferStream()
    }

    inner class KitchenBufferStream : OutputStream() {
        override fun write(b: Int) {
            buffer.write(b)
        }

        override fun write(bytes: ByteArray?) {
            buffer.write(bytes)
        }
    }
}
