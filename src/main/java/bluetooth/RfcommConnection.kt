/*
 * Holds the RFID printer's RFCOMM socket and a writer thread that owns its streams. Callers queue
 * bytes in pendingData and call flushOutput, which writes them in order on the caller's thread.
 * The thread only reads answers and reports each one as a successful write to pendingCallback.
 * disconnect drops socket, device and writer and closes the link, which ends the thread's blocking
 * read.
 */
package bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import app.main.callbacks.PrintAndScanCallback
import app.printer.task.PrintManager
import listener.ConnectListener
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The RFCOMM (serial port) link to the RFID label printer. Bytes written go to pendingData and are
 * sent by flushOutput; the writer thread listens for the printer's answer, each of which tells
 * pendingCallback the label was written.
 */
class RfcommConnection {
    companion object {
        /** The serial port profile (SPP). */
        @JvmField
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }

    var adapter: BluetoothAdapter? = null
    var device: BluetoothDevice? = null
    var socket: BluetoothSocket? = null
    var callback: ConnectListener? = null
    var writer: WriterThread? = null
    /**
     * A concurrent queue, since bytes are queued and flushed from different threads.
     */
    val pendingData = ConcurrentLinkedQueue<ByteArray>()

    /**
     * Volatile because the writer thread reads it while other threads set it.
     */
    @Volatile
    var pendingCallback: PrintAndScanCallback? = null

    val isConnected: Boolean
        get() = socket?.isConnected == true

    /** Sends the pending bytes; a failed send is told to pendingCallback. */
    fun flushOutput() {
        // Nothing is sent, and the bytes stay queued, until the writer thread has opened its
        // output stream.
        val out = writer?.outStream ?: return
        try {
            while (true) {
                // Drains until poll gives null, writing each array whole in queue order.
                out.write(pendingData.poll() ?: break)
            }
        } catch (e: IOException) {
            PrintManager.logger.debug("BW_ClientService write ", e)
            // A failed send drops everything still queued, so later flushes do not send the rest
            // of it.
            pendingData.clear()
            pendingCallback?.onWriteResult(false)
        }
    }

    fun disconnect() {
        val link = socket
        // The fields are cleared before closing, so isConnected reads false at once, and the old
        // writer thread ends without a failure callback because writer is no longer itself.
        socket = null
        device = null
        writer = null
        pendingData.clear()
        try {
            link?.close()
        } catch (e: IOException) {
            PrintManager.logger.debug("BW_ClientService close ", e)
        }
    }

    inner class WriterThread(@JvmField var socket: BluetoothSocket?) : Thread("BW_WriterThread") {
        @Volatile
        @JvmField
        var inStream: InputStream? = null

        @Volatile
        @JvmField
        var outStream: OutputStream? = null

        fun write(data: ByteArray) {
            pendingData.add(data)
        }

        override fun run() {
            // A thread built with no socket ends at once.
            val link = socket ?: return
            try {
                outStream = link.outputStream
                val input = link.inputStream
                inStream = input
                val answer = ByteArray(64)
                // Every read of 0 or more bytes counts as one answer, so an answer split over two
                // reads reports success twice; -1, end of stream, ends the loop.
                while (input.read(answer) >= 0) {
                    pendingCallback?.onWriteResult(true)
                }
            } catch (e: IOException) {
                PrintManager.logger.debug("BW_ClientService read ", e)
            }
            inStream = null
            outStream = null
            // Only the current writer clears the field and reports failure; a replaced or
            // disconnected one ends quietly.
            if (writer === this) {
                writer = null
                pendingCallback?.onWriteResult(false)
            }
        }
    }
}
