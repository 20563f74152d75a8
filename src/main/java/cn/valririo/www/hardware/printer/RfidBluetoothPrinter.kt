/*
 * Drives an RFID-capable Bluetooth label printer through the shared RfidBluetoothManager
 * connection, so every instance uses one link. onInit opens an RFCOMM socket to deviceAddress, and
 * RfidConnectCallback updates printerStatus and calls wakeWaiter as the link changes. doPrint
 * renders the first print string of a TscJob to a bitmap, converts it to a one-bit raster, and
 * writes a header, optional RFID bytes and the raster through the connection's writer thread. It
 * then blocks on lock until wakeWaiter runs or waitTimeout runs out. sendFinish turns that outcome
 * and printerStatus into a PrintTrace of type 3 or 4.
 */
package cn.valririo.www.hardware.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import core.AppContext
import bluetooth.RfidBluetoothManager
import bluetooth.BluetoothStateListener
import bluetooth.RfcommConnection
import cn.valririo.wholesale.android.App
import cn.valririo.www.hardware.printer.oject.PrintJob
import cn.valririo.www.hardware.printer.oject.TscJob
import util.DeviceUtils
import app.printer.task.PrintManager
import trace.PrintTrace
import java.io.IOException
import java.io.OutputStream
import java.util.Arrays

class RfidBluetoothPrinter(mac: String) : AbstractTscPrinter() {

    /**
     * True while doPrint is sending a label or waiting for its answer. While it is false,
     * wakeWaiter ignores callbacks.
     */
    @JvmField
    var waitingForCallback = false

    @JvmField
    val deviceAddress: String = mac

    /**
     * Stays -1 until a callback sets it: RfidConnectCallback writes 2 on connect, STATUS_OK on
     * prepare and 3 on failure. doPrint throws unless it equals STATUS_OK.
     */
    @JvmField
    var printerStatus = -1

    /**
     * Hex text taken from the job's extraData. An empty or non-hex value sends the label without
     * RFID bytes.
     */
    @JvmField
    var rfidData: String = ""

    /**
     * Monitor shared by the wait in doPrint and by wakeWaiter. waitingForCallback and waitTimeout
     * are set under it before sending.
     */
    @JvmField
    val lock = Object()

    /**
     * Milliseconds doPrint waits for an answer. It also carries the result: sendFinish reports
     * type 3 only when it is 0 and printerStatus is STATUS_OK.
     */
    @JvmField
    var waitTimeout = 10_000L

    /**
     * Replaced by a new RfidConnectCallback at the start of each doPrint. The connection gets its
     * own callback in onInit.
     */
    @JvmField
    var callbackHandler: RfidConnectCallback? = null

    @JvmField
    var printMode = 0

    @JvmField
    var printDelay = 0L

    /** Label width in dots. */
    @JvmField
    var printWidth = 0

    /**
     * The RfidBluetoothManager singleton is shared by all instances. The adapter and state listener
     * are only set up while its adapter is still null, so later instances reuse them.
     */
    init {
        val manager = RfidBluetoothManager.Holder.instance
        val app: App? = AppContext.app
        // The application context is filled in only when the manager has none and AppContext.app
        // is available. Otherwise the existing one is kept.
        if (manager.context == null && app != null) {
            manager.context = app
        }
        if (manager.adapter == null) {
            manager.adapter = BluetoothAdapter.getDefaultAdapter()
            BluetoothStateListener(manager.context, manager)
            Log.i("BW_BwbtManager", "Init success!")
        }
        printMode = 4
        printDelay = 0L
        // This default is replaced in doPrint from the job's label width before each label is
        // rendered.
        printWidth = DeviceUtils.getDefaultPrintWidth()
    }

    /**
     * 释放等待中的线程
     */
    fun wakeWaiter() {
        // waitTimeout is set to 0 before notify because sendFinish treats 0 as "released by a
        // callback" rather than "wait ran out". The flag is set before the label is sent, so an
        // answer that comes while it is still being sent releases the wait too.
        synchronized(lock) {
            if (waitingForCallback) {
                waitTimeout = 0L
                lock.notify()
            }
        }
    }

    override fun onClose() {
        wakeWaiter()

        val client = RfidBluetoothManager.Holder.instance.connection
        if (client.isConnected) {
            client.disconnect()
            PrintManager.logger.info("PrintLabelByRFIDBluetooth closePrinter")

            // The 5-second pause is taken only off the main thread, so a close from the UI thread
            // returns without sleeping.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                SystemClock.sleep(5000)
            }
        }
    }

    /**
     * Returns false without posting a trace when the link is down. Otherwise a new PrintTrace is
     * built only if there is none, if the last one belongs to another job uid, or if it was not
     * type 3. A job already reported as 3 is therefore not reported twice.
     */
    override fun sendFinish(): Boolean {
        val client = RfidBluetoothManager.Holder.instance
        if (!client.connection.isConnected) {
            return false
        }

        PrintManager.logger.debug("PrintLabelByRFIDBluetooth completePrint, printerStatus = $printerStatus")

        val previousTrace = lastTrace
        if (previousTrace == null || previousTrace.uid != currentJob.uid || lastTrace.type != 3) {
            val trace = PrintTrace()
            trace.uid = currentJob.uid
            trace.printer = currentJob.javaClass
            trace.traceCode = currentJob.traceCode
            // Example: the printer answers while doPrint waits, so wakeWaiter set waitTimeout to 0
            // and the trace gets type 3. If the wait ran out, waitTimeout is still 15000 and the
            // trace gets type 4.
            if (printerStatus == STATUS_OK && waitTimeout == 0L) {
                trace.type = 3
            } else {
                trace.type = 4
            }

            lastTrace = trace
            PrintManager.config.postEvent(trace)
        }
        // The job counts as printed only when it was reported 3, so a failed label is retried.
        return client.connection.isConnected && lastTrace.type == 3
    }

    override fun getPrinterName(): String {
        return "RFID蓝牙标签机"
    }

    /**
     * Bytes go through the connection's writer thread instead. The stream given to the base class
     * drops every byte written to it.
     */
    override fun getStream(): OutputStream {
        return DummyOutputStream()
    }

    override fun getPrinterState(): Int {
        return printerStatus
    }

    /**
     * Connects on the calling thread and returns at once if already connected or if there is no
     * adapter or device. Otherwise it puts a new RfidConnectCallback on the manager and the
     * connection, then opens an RFCOMM socket with the SPP UUID. getRemoteDevice throws
     * IllegalArgumentException for a malformed MAC.
     */
    override fun onInit() {
        val rfidManager = RfidBluetoothManager.Holder.instance
        if (rfidManager.connection.isConnected) {
            return
        }

        val mBluetoothAdapter = rfidManager.adapter
        val device: BluetoothDevice? = if (mBluetoothAdapter == null) {
            Log.e("BW_BwbtManager", "null == mBluetoothAdapter")
            null
        } else {
            mBluetoothAdapter.getRemoteDevice(deviceAddress)
        }

        if (device == null) {
            return
        }

        val connectListener = RfidConnectCallback(this)
        val client = rfidManager.connection
        if (client.isConnected) {
            client.disconnect()
        }
        rfidManager.listener = connectListener
        val adapter = rfidManager.adapter ?: return
        client.callback = connectListener
        val preDevice = client.device

        // When the connection still holds a device with the same address, no socket is opened and
        // onPrepared is called directly. A different device is disconnected first.
        if (preDevice != null) {
            if (preDevice.address == device.address) {
                client.callback?.onPrepared()
                return
            } else {
                client.disconnect()
            }
        }

        client.adapter = adapter
        client.device = device
        // If the socket cannot be created, the failure goes to the callback and socket stays null,
        // so the connect below does nothing.
        val socket: BluetoothSocket? = try {
            device.createRfcommSocketToServiceRecord(RfcommConnection.SPP_UUID)
        } catch (e: IOException) {
            client.callback?.onConnectFail(e)
            null
        }
        client.socket = socket
        try {
            if (client.adapter?.isDiscovering == true) {
                client.adapter?.cancelDiscovery()
            }

            // connect blocks until the link is made or it throws IOException.
            client.socket?.connect()
        } catch (e: IOException) {
            // The failed socket is closed and dropped. Clearing device makes the next connect
            // open a new socket instead of taking the same-address shortcut.
            client.disconnect()
            client.adapter = null
            client.device = null
            client.callback?.onConnectFail(e)
        }
    }

    /**
     * Only the link state is returned. printerStatus is checked separately in doPrint.
     */
    override fun isInited(): Boolean {
        PrintManager.logger.debug("PrintLabelByRFIDBluetooth isInitedOK = ${printerStatus == STATUS_OK}")
        return RfidBluetoothManager.Holder.instance.connection.isConnected
    }

    /**
     * Makes sure the link is up, with one onInit retry after 300 ms. It then renders and sends the
     * first print string, waits for the printer's answer and lets sendFinish decide the result. It
     * returns true without printing when the job yields no strings, and throws PrinterException
     * when printerStatus is not STATUS_OK.
     */
    @Throws(BasePrinter.PrinterException::class, InterruptedException::class)
    override fun doPrint(printJob: PrintJob): Boolean {
        callbackHandler = RfidConnectCallback(this)
        traceJob(printJob, 1)

        var isOpened = isInited()
        if (!isOpened) {
            onInit()
            SystemClock.sleep(300)
            isOpened = isInited()

            // If the link is still down after the retry, the job is reported and traced as 4 and
            // nothing is rendered.
            if (!isOpened) {
                PrintManager.logger.info("AbstractTscPrinter isInitedOK = $isOpened")
                reportStatus(4, null)
                traceJob(printJob, 4)
                return false
            }
        }

        printJob.prepare()
        val printStrings = printJob.toPrintStrings(this)
        if (printStrings.isNullOrEmpty()) {
            return true
        }

        this.rfidData = printJob.extraData
        if (printerStatus != STATUS_OK) {
            throw BasePrinter.PrinterException("打印机错误")
        }

        val job = printJob as TscJob
        // Example: labelWidth 40 gives 40 / 40 * 24 + 0.5 = 24.5, truncated to 24. labelWidth 60
        // gives 36.5, so 36.
        printWidth = (job.labelWidth / 40.0F * 24 + 0.5).toInt()
        traceJob(printJob, 2)

        val content = printStrings[0]
        // "finish" skips rendering and sending and goes straight to sendFinish.
        if (!TextUtils.equals(content, "finish")) {
            var image: Bitmap? = null
            try {
                image = AbstractTscPrinter.printBitmap(content, job.labelWidth, job.labelHeight, 1.58F, true)
            } catch (e: Exception) {
                // When rendering fails, image stays null, so nothing is sent or awaited. The wait
                // counts as run out, so sendFinish reports 4; the printer's status stays as it is,
                // so the next job still prints on the open link.
                waitTimeout = 15_000L
            }

            if (image != null) {
                val rfidManager = RfidBluetoothManager.Holder.instance
                var bmp: Bitmap = image
                val rfidText = rfidData
                val connectState = rfidManager.connection
                synchronized(lock) {
                    waitingForCallback = true
                    waitTimeout = 15_000L
                }

                // Leaving this block early through return@run still runs the wait and sendFinish
                // below. With the link down, sendFinish returns false.
                run {
                    if (!connectState.isConnected) {
                        return@run
                    }

                    // The bitmap is scaled down before conversion only for devices whose name
                    // starts with this prefix.
                    if (rfidManager.deviceName.startsWith("BAOWEI")) {
                        val matrix = Matrix()
                        matrix.postScale(0.6779661F, 0.6779661F)
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
                    }

                    Log.i("BW_ClientService", "start printBitmap")
                    if (!connectState.isConnected) {
                        return@run
                    }
                    // The writer thread is created once per connection and started only while any
                    // of its streams is still null.
                    if (connectState.writer == null) {
                        connectState.writer = connectState.WriterThread(connectState.socket)
                    }
                    val writeService = connectState.writer!!
                    if (writeService.inStream == null || writeService.socket == null || writeService.outStream == null) {
                        writeService.start()
                    }
                    val srcWidth = bmp.width
                    val srcHeight = bmp.height
                    // Drawing onto a white canvas turns transparent areas white. A transparent
                    // pixel has every channel at 0, so without this it would give level 16 and
                    // print as a dot.
                    val newb = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)
                    val cv = Canvas(newb)
                    cv.drawColor(Color.WHITE)
                    cv.drawBitmap(bmp, 0.0F, 0.0F, null as Paint?)

                    // 转为单色点阵，每行按字节对齐
                    val width = newb.width
                    val height = newb.height
                    val pixels = IntArray(width * height)
                    val gray = ByteArray(width * height)
                    // Row length in bytes, rounded up. For example, width 203 gives 202 / 8 + 1 =
                    // 26 bytes.
                    val newWidth = (width - 1) / 8 + 1
                    newb.getPixels(pixels, 0, width, 0, 0, width, height)
                    Log.e("BW_ClientService", " result:" + Integer.toString(pixels[0], 16))

                    var index = 0
                    for (row in 0 until height) {
                        for (col in 0 until width) {
                            val pixel = pixels[index]
                            // Luma of red, green and blue weighted 66, 129 and 25.
                            val blue = pixel and 0xff
                            val red = (pixel and 0xff0000) shr 16
                            val green = (pixel and 0xff00) shr 8
                            val weighted = blue * 25 + (green * 129 + red * 66)
                            // The weights sum to 220. Example: mid-gray 128 gives (28160 + 128) >>
                            // 8 = 110, plus 16 = 126, which prints. Gray 130 gives 112 + 16 = 128,
                            // which does not print. Gray 129 gives 127 and is the lightest gray
                            // that prints.
                            var level = ((weighted + 128) shr 8) + 16
                            if (level < 0) {
                                level = 0
                            } else if (level > 255) {
                                level = 255
                            }

                            // A dot is set only when level is 1..127. For example, opaque black
                            // gives level 16, which sets a dot. White gives 235, which as a byte
                            // is negative, so no dot.
                            gray[index] = if (level.toByte() > 0) 1.toByte() else 0.toByte()
                            index++
                        }
                    }

                    val bitmapBytes = ByteArray(newWidth * height)
                    // Bits are packed most significant first. Column 0 sets 128 in the row's first
                    // byte, and column 9 (9 / 8 = 1, 9 % 8 = 1) sets 64 in the row's second byte.
                    for (row in 0 until height) {
                        for (col in 0 until width) {
                            val pos = col / 8 + row * newWidth
                            if (gray[width * row + col] > 0) {
                                bitmapBytes[pos] = (bitmapBytes[pos].toInt() or (128 shr col % 8)).toByte()
                            } else {
                                bitmapBytes[pos] = (bitmapBytes[pos].toInt() and (128 shr col % 8).inv()).toByte()
                            }
                        }
                    }

                    // widthBytes equals newWidth. Both sizes are split into low and high bytes, so
                    // height 300 gives hL 44 and hH 1.
                    val widthBytes = (srcWidth - 1) / 8 + 1
                    val wL = widthBytes % 256
                    val wH = widthBytes / 256
                    val hL = srcHeight % 256
                    val hH = srcHeight / 256

                    // Byte 3 of this header is rewritten below when RFID data is sent. It becomes
                    // 9 for a 24-character value, or 12 with a ninth byte appended.
                    var rasterHeader = byteArrayOf(
                        29, 118,
                        48,
                        8,
                        wL.toByte(),
                        wH.toByte(),
                        hL.toByte(),
                        hH.toByte()
                    )
                    Log.e("BW_ClientService", "看看修改前的pps_soft:" + Arrays.toString(rasterHeader))
                    var isSendRFID = true

                    // RFID bytes are sent only when rfidText is non-empty and made up entirely of
                    // hex digits.
                    if (rfidText.isEmpty()) {
                        isSendRFID = false
                    } else if (!rfidText.matches(Regex("[0-9A-Fa-f]+"))) {
                        isSendRFID = false
                    }

                    var newRFID: String = rfidText
                    if (isSendRFID) {
                        var newLength: Int = rfidText.length
                        if (rfidText.length == 24) {
                            Log.e("BW_ClientService", "rfid长度为24")
                            rasterHeader[3] = 9
                        } else {
                            Log.e("BW_ClientService", "rfid长度并非24：" + rfidText.length)
                            rasterHeader[3] = 12

                            var charCount: Int = rfidText.length / 4 // 向下取整计算完整组数
                            if (rfidText.length % 4 != 0) {
                                // 需要补零
                                newLength = rfidText.length / 4 * 4 + 4 // 补足到4的倍数
                                newRFID = String.format(("%-" + newLength + "s"), rfidText).replace(' ', '0')
                            }
                            // 创建新的command数组
                            charCount = newLength / 4
                            // copyOf(9) keeps the eight header bytes and adds one, which receives
                            // charCount. For a 10-character value, "%-12s" pads it on the right
                            // with zeros to 12 characters, so the byte is 3. A 16-character value
                            // needs no padding and gives 4.
                            rasterHeader = rasterHeader.copyOf(9)
                            rasterHeader[rasterHeader.size - 1] = charCount.toByte()
                        }
                        Log.e("BW_ClientService", "看看修改后的pps_soft:" + Arrays.toString(rasterHeader))
                    }
                    try {
                        Log.e("BW_ClientService", "当前connectState的数据为:")

                        connectState.pendingData.clear()
                        writeService.write(rasterHeader)
                        // The 100 ms pauses separate the header, the RFID bytes and the raster.
                        Thread.sleep(100L)
                        connectState.flushOutput()

                        if (isSendRFID) {
                            Log.e("BW_ClientService", "修改前的rfid值为:" + newRFID)

                            // 将 RFID 字符串分成两位一组，转换为字节
                            val rfidBuffer = java.util.ArrayList<Byte>()
                            // Each pair of hex digits becomes one byte: "A5" parses to 165, which
                            // toByte turns into -91. The value sent always has an even length, so
                            // the last substring always has two digits.
                            for (i in 0 until newRFID.length step 2) {
                                val hexPair = newRFID.substring(i, Math.min(i + 2, newRFID.length)) // 每次取两位
                                Log.e("BW_ClientService", "hexPair:" + hexPair)
                                val value = hexPair.toInt(16) // 解析为十六进制值

                                Log.e("BW_ClientService", "value:" + value)
                                rfidBuffer.add(
                                    value.toByte()
                                )
                            }

                            // 将字节列表转换为字节数组
                            val rfid = ByteArray(rfidBuffer.size)
                            for (i in rfidBuffer.indices) {
                                rfid[i] = rfidBuffer[i]
                            }

                            Log.e("BW_ClientService", "修改后的rfid值为:" + Arrays.toString(rfid))

                            writeService.write(rfid)
                            Thread.sleep(100)
                        }

                        // 按128字节分包发送
                        var length = bitmapBytes.size / 128
                        val remainder = bitmapBytes.size % 128

                        if (remainder > 0) {
                            ++length
                        }

                        for (i in 0 until length) {
                            val start = i * 128
                            var j = (i + 1) * 128
                            if (j > bitmapBytes.size) {
                                j = bitmapBytes.size
                            }

                            val chunk = bitmapBytes.copyOfRange(start, j)
                            writeService.write(chunk)
                            Thread.sleep(6L)
                            connectState.flushOutput()
                        }
                        // A failed final flush is only logged, and the job still goes on to wait
                        // for the printer's answer.
                        try {
                            writeService.outStream?.flush()
                            Log.i("BW_ClientService", "connected发送数据！！！")
                        } catch (e: IOException) {
                            Log.e("BW_ClientService", "Errr=" + e.toString())
                        }

                        Thread.sleep(100L)
                    } catch (e: InterruptedException) {
                        Log.e("BW_ClientService", e.toString())
                        // The interrupt is kept, so the wait below ends the cancelled job at once.
                        Thread.currentThread().interrupt()
                    }
                }

                // 等待打印机打印完成
                synchronized(lock) {
                    // The flag was set under the lock before sending. An answer during sending
                    // has already set waitTimeout to 0; a later one's notify reaches the waiter.
                    if (waitTimeout != 0L) {
                        // If the thread is interrupted, wait throws InterruptedException, which
                        // leaves doPrint as declared without reaching sendFinish.
                        lock.wait(waitTimeout)
                    }
                }
                // From here until the next label is sent, wakeWaiter ignores callbacks, so
                // waitTimeout keeps the value that sendFinish reads.
                waitingForCallback = false
            }
        }

        val result = sendFinish()
        // Every call that reaches this point, including "finish" jobs and failed renders, pauses
        // 300 ms before returning.
        SystemClock.sleep(300)
        return result
    }

    override fun reset() {
    }

    inner class DummyOutputStream : OutputStream() {
        override fun write(b: Int) {}
        override fun write(b: ByteArray?) {}
    }

    companion object {
        /**
         * Set by onPrepared and required by doPrint.
         */
        const val STATUS_OK = 0
    }
}
