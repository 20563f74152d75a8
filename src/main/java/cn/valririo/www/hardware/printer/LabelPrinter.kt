/*
 * Gathers label output in memory and pushes it over one Bluetooth socket per job. Bytes written
 * through getStream land in buffer, and each onLabelSent moves them into pages as one finished
 * label. onInit must connect first; sendFinish then writes every page and any leftover bytes under
 * lock, and onClose drops the socket. Status 0 marks a live socket.
 */
package cn.valririo.www.hardware.printer

import android.bluetooth.BluetoothSocket
import core.AppContext
import util.DeviceUtils
import device.LanPrinter
import app.printer.task.PrintManager
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Collects label bytes into in-memory pages and sends them to the Bluetooth printer when the job is
 * finished.
 */
open class LabelPrinter(private val mac: String) : AbstractTscPrinter(), LanPrinter {

    override fun getMac(): String = mac

    /**
     * 0 while the printer's socket is connected, else -1.
     */
    private var status = -1

    /**
     * Comes from KitchenPrinter.openSocket, so it can be the app-wide socket another printer on
     * this address already holds; closing it here also clears that shared slot.
     */
    private var socket: BluetoothSocket? = null

    private val buffer = ByteArrayOutputStream(8 * 1024)

    /**
     * One entry per onLabelSent call, in call order.
     */
    private val pages = ArrayList<ByteArray>()

    init {
        lastStatus = 4
        printerId = 0L
        maxLineLen = DeviceUtils.getDefaultLineLength()
        PrinterFragment()
    }

    private val lock = Any()

    override fun onInit() {
        AppContext.app
        socket = KitchenPrinter.openSocket(mac)
        if (socket != null) {
            status = 0
            reportStatus(1, null)
        }
    }

    override fun onClose() {
        synchronized(lock) {
            status = -1
            KitchenPrinter.closeSocket(socket)
            socket = null
        }
    }

    override fun sendFinish(): Boolean {
        // Sends the pages taken, then any pending bytes; false when the printer is gone.
        synchronized(lock) {
            try {
                // Without a socket this returns false before writing anything, yet the finally
                // block still empties pages and buffer.
                val out = socket?.outputStream ?: return false
                for (page in pages) {
                    out.write(page)
                }
                buffer.writeTo(out)
                out.flush()
                return true
            } catch (e: IOException) {
                PrintManager.logger.debug("LabelPrinter sendFinish ", e)
                status = -1
                return false
            } finally {
                // Runs on success and failure alike, so a failed job's labels are dropped rather
                // than resent with the next job.
                pages.clear()
                buffer.reset()
            }
        }
    }

    override fun isInited(): Boolean {
        PrintManager.config.logDebug("PrintLabelByBle isInitedOK = ${status == 0}")
        return status == 0
    }

    override fun getPrinterName(): String {
        return "低功耗蓝牙标签机"
    }

    override fun getPrinterState(): Int {
        return status
    }

    override fun getStream(): OutputStream {
        return LabelBufferStream()
    }

    override fun onLabelSent() {
        // Copies the bytes written so far as one page; after two labels, pages holds two arrays
        // and buffer stays empty until the next write.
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
