package cn.valririo.www.hardware.printer

import d2.AppContext
import d7.DeviceUtils
import g2.LanPrinter
import app.printer.task.AppLog
import java.io.ByteArrayOutputStream
import java.io.OutputStream

/**
 * Collects label bytes into in-memory pages.
 */
class LabelPrinter(private val mac: String) : AbstractTscPrinter(), LanPrinter {

    override fun getMac(): String = mac

    private val status = -1

    private val buffer = ByteArrayOutputStream(8 * 1024)

    /**
     * One entry per onConnect call, in call order.
     */
    private val pages = ArrayList<ByteArray>()

    init {
        lastStatus = 4
        printerId = 0L
        maxLineLen = DeviceUtils.getMaxLineLen()
        PrinterFragment()
    }

    private val lock = Any()

    override fun onInit() {
        AppContext.app
    }

    override fun onClose() {
    }

    override fun sendFinish(): Boolean {
        // Clears only the pending bytes; pages already taken stay in the list.
        buffer.reset()
        return false
    }

    override fun isInited(): Boolean {
        AppLog.printerConfig.logDebug("PrintLabelByBle isInitedOK = ${status == 0}")
        return status == 0
    }

    override fun getPrinterName(): String {
        return "低功耗蓝牙标签机"
    }

    override fun getExtraMode(): Int {
        return status
    }

    override fun getStream(): OutputStream {
        return LabelBufferStream()
    }

    override fun onConnect() {
        // Copies the pending bytes out before clearing them; an empty buffer still adds an empty
        // page.
        pages.add(buffer.toByteArray())
        buffer.reset()
    }

    override fun onReset() {
    }

    inner class LabelBufferStream : OutputStream() {
        override fun write(b: Int) {
            buffer.write(b)
        }

        override fun write(bytes: ByteArray) {
            buffer.write(bytes)
        }
    }
}
