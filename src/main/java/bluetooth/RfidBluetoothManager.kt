/*
 * Keeps one shared set of Bluetooth state for the printer, with the context, the adapter, an
 * RFCOMM connection made with the manager, and the listener to notify.
 */
package bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.Context
import listener.ConnectListener

/**
 * The RFID label printer's Bluetooth side, one for the app: the adapter, the RFCOMM connection to
 * the printer and who is told how the link stands.
 */
class RfidBluetoothManager {
    /**
     * Holder.instance is built once, when Holder is first used, so every caller shares the same
     * manager.
     */
    object Holder {
        @JvmField
        val instance = RfidBluetoothManager()
    }

    var context: Context? = null
    var adapter: BluetoothAdapter? = null
    val connection = RfcommConnection()
    var listener: ConnectListener? = null

    /** The printer's Bluetooth name, empty without a device. */
    val deviceName: String
        get() = connection.device?.name ?: ""
}
