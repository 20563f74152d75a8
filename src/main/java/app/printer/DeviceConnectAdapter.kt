package app.printer

import com.clj.fastble.data.BleDevice
import d2.AppContext
import dialog.DialogCallback
import y1.AppLogger

class DeviceConnectAdapter(
    private val presenter: BluetoothPrinterFragment,
    private val device: BleDevice
) : DialogCallback {
    override fun onConfirm() {
        AppLogger.info("bleDeviceExt", AppContext.gson.toJson(null as Any?))
        AppContext.bleDeviceExts.remove(presenter.currentPrinter)
        // Clears the current printer (saved and listed) first, so the fragment then connects to
        // this device alone.
        presenter.currentPrinter = null
        presenter.connectDevice(device)
    }

    override fun onCancel() {}
    override fun onDismiss() {}
}
