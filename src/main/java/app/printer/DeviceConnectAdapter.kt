package app.printer

import com.clj.fastble.data.BleDevice
import core.AppContext
import dialog.DialogCallback
import prefs.AppPreferences

class DeviceConnectAdapter(
    private val presenter: BluetoothPrinterFragment,
    private val device: BleDevice
) : DialogCallback {
    override fun onConfirm() {
        AppPreferences.putString("bleDeviceExt", AppContext.gson.toJson(null as Any?))
        AppContext.bleDeviceExts.remove(presenter.currentPrinter)
        // Clears the current printer (saved and listed) first, so the fragment then connects to
        // this device alone.
        presenter.currentPrinter = null
        presenter.connectDevice(device)
    }

    override fun onCancel() {}
    override fun onDismiss() {}
}
