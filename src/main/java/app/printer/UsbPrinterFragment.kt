/*
 * Builds a one-pick list from the USB devices the system reports when the view is created,
 * labelling each by name and vendor:product ids. A tap goes through ItemClickListener to
 * connectDevice. connectDevice stores the device in selectedDevice, checks its row, enables OK and
 * saves it. buildPrinterConfig then turns selectedDevice plus type into an SdkUsbInfo, so it must
 * follow connectDevice. Whoever creates the fragment must assign callback before it is read.
 */
package app.printer

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import app.main.callbacks.ClickListener
import app.printer.model.SdkUsbInfo
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.view.ValririoDialogTitleBar
import core.AppContext
import util.ViewUtils
import dialog.BaseDialogFragment

/**
 * Lists the attached USB devices. A tap on one with USB permission picks it as the printer and
 * saves it; the OK button closes the dialog and hands the pick to callback. type is the printer's
 * protocol: TYPE_DEFAULT (0) receipt, 1 label.
 */
class UsbPrinterFragment(private val type: Int) : BaseDialogFragment() {

    companion object {
        const val TYPE_DEFAULT = 0
    }

    lateinit var usbDevices: ArrayList<UsbDevice>
    lateinit var usbManager: UsbManager
    /**
     * Never assigned here; reading it before the creator sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: (SdkUsbInfo) -> Unit
    private var selectedDevice: UsbDevice? = null
    /**
     * Both views are dropped in onDestroyView, so connectDevice uses safe calls and still saves
     * the pick when no view exists.
     */
    private var listView: ListView? = null
    private var okButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.pop_printer_usb, container, false)
        usbManager = requireContext().getSystemService(Context.USB_SERVICE) as UsbManager
        // This is a snapshot: devices attached later do not appear until the view is created
        // again. Row i is usbDevices[i] because names is mapped from this list in the same order.
        usbDevices = ArrayList(usbManager.deviceList.values)
        val titleRl = view.requireViewById<ValririoDialogTitleBar>(R.id.title_rl)
        titleRl.setTitleName(if (type == TYPE_DEFAULT) R.string.usb_printer else R.string.usb_label_printer)
        titleRl.closeButton.setOnClickListener { dismiss() }
        // Product "P" with vendorId 1155 and productId 22304 reads "P (1155:22304)", with the ids
        // in decimal; deviceName stands in when productName is null.
        val names = usbDevices.map { "${it.productName ?: it.deviceName} (${it.vendorId}:${it.productId})" }
        listView = view.requireViewById<ListView>(R.id.lv).apply {
            choiceMode = ListView.CHOICE_MODE_SINGLE
            adapter = ArrayAdapter(view.context, R.layout.adapter_usb_printer, R.id.name_tv, names)
            onItemClickListener = ItemClickListener(this@UsbPrinterFragment, 1)
        }
        okButton = view.requireViewById<Button>(R.id.ok_btn).apply {
            // Disabled until connectDevice enables it, so OK cannot be used before a device is
            // picked.
            isEnabled = false
            setOnClickListener(ClickListener(4, this@UsbPrinterFragment))
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listView = null
        okButton = null
    }

    /** Picks the device as the printer: it is marked, saved and put first among the USB printers. */
    fun connectDevice(device: UsbDevice) {
        selectedDevice = device
        listView?.setItemChecked(usbDevices.indexOf(device), true)
        okButton?.isEnabled = true
        val info = buildPrinterConfig()
        // Removing an equal entry before inserting at 0 moves a re-picked device to the front
        // instead of listing it twice.
        AppContext.printerUsbInfos.remove(info)
        AppContext.printerUsbInfos.add(0, info)
        ViewUtils.saveUsbInfo(info)
    }

    /** The picked device as a saved USB printer. */
    fun buildPrinterConfig(): SdkUsbInfo {
        // Throws NullPointerException if no device has been picked yet.
        val device = selectedDevice!!
        return SdkUsbInfo(device.vendorId, device.productId, device.deviceName, type, device.manufacturerName, device.productName).apply {
            serialNumber = device.serialNumber
        }
    }
}
