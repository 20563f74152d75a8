/*
 * Holds process-wide state as a Kotlin object. Its properties initialize in declaration order on
 * first access, several of them reading saved preferences once. The printer code reads and writes
 * these properties directly.
 */
package core

import android.bluetooth.BluetoothSocket
import android.content.Context
import app.printer.model.LocalUserPrinter
import app.printer.model.PrinterInfo
import app.printer.model.SdkUsbInfo
import app.printer.task.PrintManager
import app.printer.task.PrintJobFactory
import cn.valririo.wholesale.android.App
import cn.valririo.www.hardware.printer.PrinterSession
import cn.valririo.www.vo.OrderRecord
import cn.valririo.www.vo.ProductRecord
import com.google.gson.Gson
import prefs.AppPreferences

/**
 * The app's globals: the application, the shared Gson, the print manager, the printers the user
 * set up and the printer settings. Settings start from the preferences store; the settings
 * screens change both.
 */
object AppContext {
    /**
     * Both must be assigned before they are first read, since reading an unassigned lateinit
     * throws.
     */
    lateinit var context: Context
    lateinit var app: App

    @JvmField
    val gson = Gson()

    /** The print manager; PrintJobFactory names the job kinds each printer takes. */
    @JvmField
    val printerManager: PrintManager = PrintJobFactory()

    /** The network receipt printer that ConnectRunnable connects. */
    @JvmField
    var connector: PrinterSession? = null

    // Printer settings
    /** Receipt paper width: "58mm", "80mm" or "110mm". */
    @JvmField
    var receiptWidth: String = AppPreferences.getString("tickettemp_info", "58mm")

    /**
     * Read by PrintJob.getPrintTimes as the copy count of every job.
     */
    @JvmField
    var receiptPrintTimes = 1

    /** Lines per second; Int.MAX_VALUE prints without pauses. */
    @JvmField
    var printerSpeed = Int.MAX_VALUE

    /** Chunk size in KB for raster images sent to a network printer. */
    @JvmField
    var printerPageSize = 8

    @JvmField
    var printAsImage = AppPreferences.getString("PrintAsImage", "0") == "1"

    @JvmField
    var forcePrintAsImage = AppPreferences.getString("ForcePrintAsImage", "0") == "1"

    @JvmField
    var printImageUseNewCmd = AppPreferences.getString("PrintImageUseNewCmd", "0") == "1"

    /** The network receipt printer's address; empty when there is none. */
    @JvmField
    var printerIp: String? = AppPreferences.getString("printer_ip_info", "")

    /** The TCP port of network printers. */
    @JvmField
    var printerPort: Int = AppPreferences.getString("printer_port", "9100").toInt()

    /** Label size and gap in mm. */
    @JvmField
    var labelWidth = 40

    @JvmField
    var labelHeight = 30

    @JvmField
    var labelGap = 2

    /** Network label printer: 0 none, 1 TSC, 2 EZPL. */
    @JvmField
    var labelNetMode = 0

    // Printers the user set up
    @JvmField
    val printerUsbInfos = ArrayList<SdkUsbInfo>()

    @JvmField
    val excludePrinters = ArrayList<SdkUsbInfo>()

    /** The Bluetooth printer saved in the settings ("bleDeviceExt"). */
    @JvmField
    val bleDeviceExts: ArrayList<PrinterInfo> = PrintManager.config.loadBleDevices()

    @JvmField
    val localUserPrinters = ArrayList<LocalUserPrinter>()

    @JvmField
    val productRecords = ArrayList<ProductRecord>()

    @JvmField
    val orderRecords = ArrayList<OrderRecord>()

    @JvmField
    var bluetoothSocket: BluetoothSocket? = null
}
