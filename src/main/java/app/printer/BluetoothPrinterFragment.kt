/*
 * Shows a dialog that lists bonded and discovered Bluetooth devices and hands the one the user
 * taps back as a PrinterInfo. onCreateView builds both view bindings by hand and fills the list
 * with bonded devices filtered by classic or BLE mode. It then starts discovery, or asks for
 * location permission first. Discovery results go through the listener in startScan, which filters
 * them by device type and skips duplicates in the shared list. Tapping a row runs connectDevice,
 * and confirming disconnect runs DisconnectHelper; both dismiss the dialog and report through
 * callback.
 */
package app.printer

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.DialogInterface
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.adapter.AdapterItemListener
import core.AppContext
import prefs.AppPreferences
import app.printer.model.PrinterInfo
import app.printer.task.PrintManager
import app.printer.usb.showDialogInFragment
import app.printer.usb.showToastFromFragment
import util.DeviceUtils
import ble.devices.DeviceListAdapter
import bluetooth.BluetoothDeviceComparator
import bluetooth.BluetoothHelper
import bluetooth.DiscoveryReceiver
import bluetooth.DiscoveryStopCallback
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.hardware.printer.BasePrinter
import cn.valririo.www.hardware.printer.BlePrinter
import cn.valririo.www.hardware.printer.KitchenPrinter
import cn.valririo.www.hardware.printer.LabelPrinter
import cn.valririo.www.hardware.printer.Version3LabelPrinter
import cn.valririo.www.view.ValririoDialogTitleBar
import com.clj.fastble.data.BleDevice
import databinding.BluetoothPrinterBinding
import databinding.CheckboxBinding
import dialog.BaseDialogFragment
import dialog.DialogCallback
import dialog.WarningDialog
import enums.PrinterKind
import java.util.Collections

/**
 * printerUid only picks the title strings, and deviceId is copied into every PrinterInfo this
 * dialog creates. When currentPrinter is non-null it fills the "connected" section and is the
 * printer the disconnect button acts on.
 */
class BluetoothPrinterFragment(val printerUid: Long, var currentPrinter:PrinterInfo?, val isClassicMode: Boolean, bluetoothDeviceEnum: PrinterKind, private val deviceId: Long) : BaseDialogFragment(), View.OnClickListener {
    /**
     * Both bindings exist only between onCreateView and onDestroyView, and the !! reads elsewhere
     * rely on that.
     */
    private var viewBinding: BluetoothPrinterBinding? = null
    private var connectedBinding: CheckboxBinding? = null
    private lateinit var bluetoothHelper: BluetoothHelper

    /**
     * These are the bonded devices that match the current mode. They are put back at the head of
     * the list each time a scan starts, so they stay visible.
     */
    private lateinit var bondDevices: ArrayList<BleDevice>
    private lateinit var adapterBle: DeviceListAdapter
    /**
     * This is the same list object that adapterBle displays, so it is changed in place and each
     * change is followed by notifyDataSetChanged; 32 is only the starting capacity.
     */
    private val scannedDevices = ArrayList<BleDevice>(32)
    /**
     * Receives the new PrinterInfo after a device is chosen, or null after a disconnect; it must
     * be assigned before either happens, because it is lateinit.
     */
    lateinit var callback:(PrinterInfo?)->Unit
    override fun onResume() {
        DeviceUtils().also {
            PrintManager.config.postEvent(it)
        }
        super.onResume()
    }

    /**
     * Only 10001, the code used in onCreateView, is handled, and startScan runs once per granted
     * entry. With the single location permission asked for, one grant gives one scan.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 10001) {//判断requestCode是否是自定义常量
            if (grantResults.isNotEmpty()) {//判断请求的结果是否不为空
                for (grantResult in grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        startScan()
                    }
                }
            }
        }
    }
    /**
     * The scan is stopped before anything else, so it stays stopped even when a later check
     * returns early and the dialog remains open.
     */
    fun connectDevice(device: BleDevice) {
        PrintManager.logger.debug("BluetoothFinderFragment connectDevice: " + device)
        bluetoothHelper.stopScan()
        // Classic mode, or a name containing InnerPrinter (case-insensitive), is refused while any
        // BLE device is stored; the toast names the first stored one. A device without a name
        // is no InnerPrinter.
        if (isClassicMode || device.device.name?.contains("InnerPrinter", true) == true) {
            val bleDevices = PrintManager.config.loadBleDevices()
            if (bleDevices.isNotEmpty()) {
                this.showToastFromFragment(getString(R.string.bt_hint_only_one_3_ph, bleDevices.get(0).name))
                return
            }
        }
        // An unpaired classic device only starts pairing here, so the user has to tap it again
        // once bonding has finished.
        if (isClassicMode && device.device.bondState == BluetoothDevice.BOND_NONE) {
            this.showToastFromFragment("请先配对")
            device.device.createBond()
            return
        }
        // A device with no name or an empty MAC does nothing here. Otherwise the dialog is
        // dismissed before callback receives the PrinterInfo built from name, MAC, deviceId and
        // mode.
        if (device.name != null && !device.mac.isNullOrEmpty()) {
            val bp = PrinterInfo(device.name, device.mac, deviceId, isClassicMode)
            dismiss()
            callback(bp)
            PrintManager.logger.debug("BleFragment addPrinter")
        }
    }

    /**
     * Nothing happens unless the adapter is enabled and the helper is not already discovering. Any
     * Throwable, including one from getting the adapter, is only logged.
     */
    fun startScan() {
        val scanCallback = object : DiscoveryListener {
            override fun onScanFinished(scanResultList: java.util.ArrayList<BleDevice>) {
                PrintManager.logger.debug( "bleManager onScanFinished")
                // This can run after the dialog has closed, for example from the delayed stop
                // message, so the views are touched only while the fragment is still attached and
                // has its view.
                if (!isRemoving && activity != null && !isDetached && isAdded && view != null) {
                    viewBinding!!.progressBar.visibility = View.GONE
                    viewBinding!!.scanTv.setText(R.string.rescan)
                }
            }

            override fun onScanning(device: BleDevice) {
                PrintManager.logger.debug("bleManager onScanning bleDevice = " + device.name + ", type = " + device.device.type + ", rssi = " + device.rssi)
                // Devices without a name are dropped. Dual-mode devices are shown in both modes;
                // otherwise classic mode keeps only CLASSIC devices and BLE mode keeps only LE
                // devices, so an UNKNOWN-type device is never added.
                if (!device.name.isNullOrEmpty()) {
                    if (device.device.type == BluetoothDevice.DEVICE_TYPE_DUAL) {
                        addScannedDevice(device)
                    } else if (isClassicMode) {
                        if (device.device.type == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                            addScannedDevice(device)
                        }
                    } else {
                        if (device.device.type == BluetoothDevice.DEVICE_TYPE_LE) {
                            addScannedDevice(device)
                        }
                    }
                }
            }

            // Resets the list to the bonded devices before new results arrive. startScan calls
            // this directly, so the reset happens even when startDiscovery then fails.
            override fun onScanStarted() {
                PrintManager.logger.debug("bleManager onScanStarted" )
                val viewBinding = viewBinding!!
                viewBinding.progressBar.visibility = View.VISIBLE
                viewBinding.scanTv.setText(R.string.scan_ing)
                scannedDevices.clear()
                scannedDevices.addAll(bondDevices)
                adapterBle.notifyDataSetChanged()
            }
        }
        try {
            val adapter = BluetoothHelper.getBluetoothAdapter()
            if (adapter.isEnabled && !bluetoothHelper.discovering) {
                val foundDevices = java.util.ArrayList<BluetoothDevice>()
                // Message 0 is posted 30000 ms from now to a Handler built around
                // DiscoveryStopCallback. That callback shares foundDevices and the listener with
                // the receiver created next.
                val stopHandler = Handler(DiscoveryStopCallback(bluetoothHelper, scanCallback, foundDevices, adapter))
                stopHandler.sendEmptyMessageDelayed(0, 30000L)
                bluetoothHelper.receiver = DiscoveryReceiver(bluetoothHelper, foundDevices, scanCallback, stopHandler)
                val filter = IntentFilter()
                filter.addAction(BluetoothDevice.ACTION_FOUND)
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
                // The receiver gets device-found and discovery start/finish broadcasts, and the
                // helper records both that it is registered and that discovery is running.
                bluetoothHelper.context.registerReceiver(bluetoothHelper.receiver, filter)
                bluetoothHelper.receiverRegistered = true
                bluetoothHelper.discovering = true
                scanCallback.onScanStarted()
                // A false result from startDiscovery is only logged; the progress bar stays
                // visible and the list has already been reset.
                if (!adapter!!.startDiscovery()) {
                    PrintManager.logger.debug("蓝牙开始扫描失败 startScan" )
                }
            }
        } catch (t: Throwable) {
            PrintManager.logger.debug("蓝牙扫描（startScan）出错：" + t.message )
        }
    }
    companion object {
        /**
         * BluetoothDevice equality compares addresses, so a bonded device that is found again is
         * not added twice. The check walks the whole list for each result.
         */
        private fun BluetoothPrinterFragment.addScannedDevice(device: BleDevice) {
            val bluetoothDevice: BluetoothDevice = device.device
            if (scannedDevices.any {
                    it.device == bluetoothDevice
                }) return
            scannedDevices.add(device)
            adapterBle.notifyDataSetChanged()
        }
    }

    /**
     * Handles only two views: the disconnect button in the connected section and the scan row.
     */
    override fun onClick(v: View?) {
        if (v == connectedBinding!!.disconnectBtn) {
            val warningDialog = WarningDialog.newInstance(AppContext.context.getString(R.string.disconnect_warning))
            warningDialog.callback = object : DialogCallback {
                override fun onConfirm() {
                    // Without a currentPrinter, confirming does nothing and the dialog stays open.
                    // With one, the printer is disconnected, the dialog is dismissed and callback
                    // gets null.
                    currentPrinter?.also {
                        DisconnectHelper.disconnectDevice(
                            it,
                            DisconnectCallback(this@BluetoothPrinterFragment)
                        )
                        dismiss()
                        callback.invoke(null)
                    }
                }

                override fun onCancel() {
                }

                override fun onClose() {
                }
            }
            warningDialog.showDialogInFragment(this)
        }
        else if (v == viewBinding!!.scanLl) {
            // The progress bar's visibility serves as the "scan running" flag: onScanStarted shows
            // it and onScanFinished hides it.
            if (viewBinding!!.progressBar.visibility == View.GONE) {
                startScan()
            } else {
                this.showToastFromFragment("正在扫描中")
            }
        }
    }

    /**
     * Tears down the receiver and the scan before the base class handles the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        bluetoothHelper.unregisterReceiver()
        bluetoothHelper.stopScan()
        super.onDismiss(dialog)
    }

    // Throws the same error a generated view binding throws for a missing child view
    private fun missingView(root: View, id: Int): Nothing =
        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))

    /**
     * The order matters: startScan, called at the end, uses viewBinding, bondDevices and
     * adapterBle, so all three have to be set before it runs.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.pop_printer_bluetooth, container, false)
        val bluetoothHintTv = ViewBindings.findChildViewById<TextView>(view, R.id.bluetooth_hint_tv)
            ?: missingView(view, R.id.bluetooth_hint_tv)
        val hasConnectedPrinterLl = ViewBindings.findChildViewById<LinearLayout>(view, R.id.has_connected_printer_ll)
            ?: missingView(view, R.id.has_connected_printer_ll)
        val hasConnectedPrinterTv = ViewBindings.findChildViewById<TextView>(view, R.id.has_connected_printer_tv)
            ?: missingView(view, R.id.has_connected_printer_tv)
        val lv = ViewBindings.findChildViewById<ListView>(view, R.id.lv)
            ?: missingView(view, R.id.lv)
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bar)
            ?: missingView(view, R.id.progress_bar)
        val scanLl = ViewBindings.findChildViewById<LinearLayout>(view, R.id.scan_ll)
            ?: missingView(view, R.id.scan_ll)
        val scanTv = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.scan_tv)
            ?: missingView(view, R.id.scan_tv)
        val scannedBluetoothTitleTv = ViewBindings.findChildViewById<TextView>(view, R.id.scanned_bluetooth_title_tv)
            ?: missingView(view, R.id.scanned_bluetooth_title_tv)
        val titleRl = ViewBindings.findChildViewById<ValririoDialogTitleBar>(view, R.id.title_rl)
            ?: missingView(view, R.id.title_rl)
        val binding = BluetoothPrinterBinding(
            view as LinearLayout, bluetoothHintTv, hasConnectedPrinterLl, hasConnectedPrinterTv, lv,
            progressBar, scanLl, scanTv, scannedBluetoothTitleTv, titleRl
        )
        viewBinding = binding
        val connectedView = view.findViewById<View>(R.id.connected_ll)
        val connectedLayout = connectedView as LinearLayout
        val disconnectBtn = ViewBindings.findChildViewById<Button>(connectedView, R.id.disconnect_btn)
            ?: missingView(connectedView, R.id.disconnect_btn)
        val iconIv = ViewBindings.findChildViewById<ImageView>(connectedView, R.id.icon_iv)
            ?: missingView(connectedView, R.id.icon_iv)
        val macTv = ViewBindings.findChildViewById<TextView>(connectedView, R.id.mac_tv)
            ?: missingView(connectedView, R.id.mac_tv)
        val nameTv = ViewBindings.findChildViewById<TextView>(connectedView, R.id.name_tv)
            ?: missingView(connectedView, R.id.name_tv)
        val rssiTv = ViewBindings.findChildViewById<TextView>(connectedView, R.id.rssi_tv)
            ?: missingView(connectedView, R.id.rssi_tv)
        connectedBinding = CheckboxBinding(connectedLayout, disconnectBtn, iconIv, macTv, nameTv, rssiTv)
        // The title depends on two things: classic or BLE, and whether printerUid is 3.
        binding.titleRl.setTitleName(
            if (isClassicMode) {
                // For example, classic mode with printerUid 3 uses label_printer_name_old_bt, and
                // BLE mode with any other uid uses printer_name_ble.
                if (printerUid==3L){
                    getString(R.string.label_printer_name_old_bt)
                }else{
                    getString(R.string.printer_name_old_bt)
                }
            } else {
                if (printerUid==3L){
                    getString(R.string.label_printer_name_ble)
                }else{
                    getString(R.string.printer_name_ble)
                }
            }
        )

        binding.titleRl.findViewById<ImageView>(R.id.close_ib)!!.also { item ->
            item.setOnClickListener {
                dismiss()
            }
        }
        binding.scannedBluetoothTitleTv.text =
            if (isClassicMode) Html.fromHtml(getString(R.string.scanned_bluetooth_printer)) else Html.fromHtml(getString(
                R.string.scanned_ble_printer
            ))
        binding.bluetoothHintTv.visibility = if (isClassicMode) View.VISIBLE else View.INVISIBLE
        // The printer's classic flag chooses both the heading text and the icon; with no current
        // printer the whole section is hidden.
        if (currentPrinter != null) {
            if (!currentPrinter!!.classic) {
                binding.hasConnectedPrinterTv.text =
                    Html.fromHtml(getString(R.string.current_ble_printer))
                connectedBinding!!.iconIv.setImageResource(R.drawable.printer_ble)
            } else {
                binding.hasConnectedPrinterTv.text =
                    Html.fromHtml(getString(R.string.current_bluetooth_printer))
                connectedBinding!!.iconIv.setImageResource(R.drawable.printer_bluetooth)
            }
            connectedBinding!!.nameTv.text = currentPrinter!!.name
            connectedBinding!!.macTv.text = currentPrinter!!.address
            binding.hasConnectedPrinterTv.visibility = View.VISIBLE
            binding.hasConnectedPrinterLl.visibility = View.VISIBLE
        } else {
            binding.hasConnectedPrinterTv.visibility = View.GONE
            binding.hasConnectedPrinterLl.visibility = View.GONE
        }
        connectedBinding!!.disconnectBtn.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)

        val hostActivity = requireActivity()
        // The shared helper is created once with the first host activity, under a class lock with
        // a second check; later dialogs reuse that instance.
        if (BluetoothHelper.instance == null) {
            synchronized(BluetoothHelper::class.java) {
                if (BluetoothHelper.instance == null) {
                    BluetoothHelper.instance = BluetoothHelper(hostActivity)
                }
            }
        }
        bluetoothHelper = BluetoothHelper.instance
        // Bonded devices are sorted with BluetoothDeviceComparator. If reading them throws, the
        // list stays empty and the dialog continues without bonded devices.
        val connectedDevices = ArrayList<BluetoothDevice>(32)
        try {
            val adapter = BluetoothHelper.getBluetoothAdapter()
            val devices = adapter!!.bondedDevices
            if (devices.size > 0) {
                connectedDevices.addAll(devices)
                Collections.sort(connectedDevices, BluetoothDeviceComparator())
            }
        } catch (t: Throwable) {
            PrintManager.logger.debug("蓝牙获取绑定设备出错：" + t.message)
        }
        // Classic mode drops only LE devices, and BLE mode drops only CLASSIC devices. A bonded
        // UNKNOWN-type device is therefore listed in both modes, even though scanning would drop
        // it.
        val bondDevices1 = connectedDevices.filter {
            if (isClassicMode) it.type != BluetoothDevice.DEVICE_TYPE_LE else it.type != BluetoothDevice.DEVICE_TYPE_CLASSIC
        }
        bondDevices = bondDevices1.map { BleDevice(it) } . toCollection(ArrayList())
        scannedDevices.addAll(bondDevices)
        // 如果是经典蓝牙模式， isShowState = false
        adapterBle = DeviceListAdapter(this, scannedDevices, bondDevices, !isClassicMode)
        adapterBle.callback = object : AdapterItemListener<BleDevice> {
            override fun onItemClick(p: BleDevice) {
                connectDevice(p)
            }
        }
        binding.lv.adapter = adapterBle

        // If permission is already granted, the scan starts now; otherwise the request result
        // arrives in onRequestPermissionsResult under code 10001.
        if (ContextCompat.checkSelfPermission(AppContext.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startScan()
        } else {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 10001)
        }
        PrintManager.logger.debug( "PopBluetoothPrinter onCreateView" )
        return binding.root
    }

    /**
     * Clearing the bindings after super lets them be collected with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        connectedBinding = null
        viewBinding = null
    }

    /**
     * Removes at most the first registered printer whose address matches. BlePrinter and
     * Version3LabelPrinter are matched on the first stored BLE device's address, not on a field of
     * their own.
     */
    object DisconnectHelper {
        /**
         * KitchenPrinter and LabelPrinter are compared by their mac, and every other printer type
         * yields null and is skipped. The loop stops after the first removal, so a second printer
         * with the same address stays registered.
         */
        fun disconnectDevice(printer: PrinterInfo, onDone:()->Unit) {
            PrintManager.logger.debug("Bluetooth disconnectDevice")
            val address = printer.address
            val iterator: Iterator<BasePrinter> = AppContext.printerManager.printers.iterator()
            while (true) {
                if (!iterator.hasNext()) {
                    break
                }
                val next = iterator.next()
                val printerAddress = when (next) {
                    is KitchenPrinter -> {
                        next.mac
                    }

                    is LabelPrinter -> {
                        next.mac
                    }

                    is BlePrinter -> {
                        val bleDevices = PrintManager.config.loadBleDevices()
                        if (bleDevices.isNotEmpty()) bleDevices[0].address else null
                    }
                    is Version3LabelPrinter -> {
                        val bleDevices = PrintManager.config.loadBleDevices()
                        if (bleDevices.isNotEmpty()) bleDevices[0].address else null
                    }

                    else -> null
                }
                if (printerAddress != null && address == printerAddress) {
                    AppContext.printerManager.removePrinter(next)
                    break
                }
            }

            // This step and everything after it run whether or not a printer matched. Gson
            // serialises null as "null", which is what gets stored under "bleDeviceExt".
            AppPreferences.putString( "bleDeviceExt", AppContext.gson.toJson(null as Any?))
            AppContext.bleDeviceExts.remove(printer)
            onDone.invoke()
            // Only a classic printer closes the app-wide socket, and only when the socket's remote
            // address equals the printer's; a socket to a different device is left open.
            if (printer.classic) {
                AppContext.bluetoothSocket?.also {
                    if (it.remoteDevice.address==address) {
                        AppContext.bluetoothSocket!!.close()
                        AppContext.bluetoothSocket = null
                    }
                }
            }
        }
    }
}
