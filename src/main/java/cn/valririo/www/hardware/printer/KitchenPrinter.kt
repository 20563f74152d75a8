package cn.valririo.www.hardware.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import bluetooth.RfcommConnection
import cn.valririo.www.valririo_printer_base.R
import core.AppContext
import device.LanPrinter
import app.printer.task.PrintManager
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Buffers job bytes in memory and sends them to the Bluetooth printer when the job is finished.
 */
open class KitchenPrinter(private val mac: String, paperMode:Int) : EscPosPrinter(), LanPrinter {
    companion object {
        @JvmField val kitchenAllName = AppContext.app.getString(R.string.kichen_all)
        @JvmField val kitchenPrinterName = AppContext.app.getString(R.string.printer_name_kitchen)

        /**
         * Connects the printer's serial port (SPP) and keeps the socket as the app's Bluetooth
         * printer socket; null without an adapter or when the printer does not answer.
         */
        @JvmStatic
        fun openSocket(mac: String): BluetoothSocket? {
            val current = AppContext.bluetoothSocket
            if (current != null && current.isConnected && current.remoteDevice.address == mac) {
                return current
            }
            val adapter = BluetoothAdapter.getDefaultAdapter() ?: return null
            return try {
                val socket = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(RfcommConnection.SPP_UUID)
                adapter.cancelDiscovery()
                socket.connect()
                AppContext.bluetoothSocket = socket
                socket
            } catch (e: Exception) {
                PrintManager.logger.debug("openSocket $mac ", e)
                null
            }
        }

        /** Closes a printer's socket, which stops being the app's Bluetooth printer socket. */
        @JvmStatic
        fun closeSocket(socket: BluetoothSocket?) {
            try {
                socket?.close()
            } catch (e: IOException) {
                PrintManager.logger.debug(e)
            }
            if (AppContext.bluetoothSocket === socket) {
                AppContext.bluetoothSocket = null
            }
        }
    }

    override fun getMac(): String = mac

    /**
     * 0 while the printer's socket is connected, else -1.
     */
    private var status = -1

    private var socket: BluetoothSocket? = null

    /**
     * Starts at 8 KiB and grows as needed; every stream from getStream writes here.
     */
    private val buffer = ByteArrayOutputStream(8 * 1024)

    private val label: String

    init {
        lastStatus = 4
        this.paperMode = paperMode
        // Set to 0 just before the label is chosen, so a non-zero paper mode always yields
        // kitchenAllName.
        printerId = 0L
        setPaperMode(paperMode)
        // A paper mode of zero takes the BLE printer name instead of a kitchen name.
        label = if (this.paperMode == 0) {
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
        socket = openSocket(mac)
        if (socket != null) {
            status = 0
            reportStatus(1, null)
        }
    }

    override fun onReset() {
    }

    override fun onClose() {
        synchronized(lock) {
            status = -1
            KitchenPrinter.closeSocket(socket)
            socket = null
        }
    }

    override fun sendFinish(): Boolean {
        // Sends everything buffered since the last reset; false when the printer is gone.
        synchronized(lock) {
            try {
                val out = socket?.outputStream ?: return false
                buffer.writeTo(out)
                out.flush()
                return true
            } catch (e: IOException) {
                PrintManager.logger.debug("KitchenPrinter sendFinish ", e)
                status = -1
                return false
            } finally {
                buffer.reset()
            }
        }
    }

    override fun isInited(): Boolean {
        PrintManager.config.logDebug("PrintByBle isInitedOK = ${status == 0}")
        return status == 0
    }

    override fun isOpen(): Boolean {
        return status == 0
    }

    override fun getPrinterName(): String {
        return label
    }

    override fun getPrinterState(): Int {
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
