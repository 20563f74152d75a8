/*
 * Watches the system's Bluetooth broadcasts for the RFID manager's link. It registers itself at
 * construction when it is given a context. Each broadcast is matched to the connection's current
 * device by address: link-up tells the listener connected and then prepared, and link-down of that
 * device or the adapter turning off disconnects.
 */
package bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.printer.task.PrintManager

/**
 * Follows the printer's Bluetooth link from the system's broadcasts: once the link to the
 * connection's device is up the manager's listener hears it is connected and ready; the link
 * going down, or Bluetooth turned off, ends the connection.
 */
class BluetoothStateListener(context: Context?, private val manager: RfidBluetoothManager) : BroadcastReceiver() {

    init {
        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // With a null context the receiver is built but never registered, so it hears nothing.
        if (context != null) {
            ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val connection = manager.connection
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        // Compared by address because broadcast device objects differ from the stored one; with no
        // stored device, nothing counts as ours.
        val ours = device != null && device.address == connection.device?.address
        when (intent.action) {
            BluetoothDevice.ACTION_ACL_CONNECTED -> if (ours) {
                try {
                    // onConnected comes before onPrepared; a throw from either is logged and does
                    // not escape onReceive.
                    manager.listener?.onConnected()
                    manager.listener?.onPrepared()
                } catch (e: Exception) {
                    PrintManager.logger.debug("BW_BwbtManager link up ", e)
                }
            }

            BluetoothDevice.ACTION_ACL_DISCONNECTED -> if (ours) {
                connection.disconnect()
            }

            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                // The -1 default means a missing extra never matches STATE_OFF. Turning off
                // disconnects whatever the device, as this broadcast names none.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                    connection.disconnect()
                }
            }
        }
    }
}
