/*
 * Loads this slot's stored connections into five fields, one per kind, when the view is built, and
 * redraws the current-printer block through refreshPrinterViews whenever any field changes. Every
 * row tap goes through showDisconnectDialog, which offers to clear whatever is set and then runs a
 * step that opens the setup dialog for the chosen kind. Those dialogs answer through the callback
 * fields, which update a field, persist it where they do so, and redraw. The close button
 * dismisses the dialog and reports the slot uid, the current kind's label and isKds to
 * backToPrePage.
 */
package app.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.printer.usb.ResourceHelper
import app.printer.usb.isFastDoubleClick
import app.printer.usb.showDialogInFragment
import app.printer.usb.showToastFromResource
import bluetooth.BluetoothHelper
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.android_printer_setting.databinding.PopPrinterSettingNewBinding
import cn.valririo.www.android_printer_setting.printer.PopBririNex
import core.AppContext
import app.printer.task.PrintManager
import dialog.BaseDialogFragment
import dialog.ConfirmDialog
import dialog.DialogCallback
import enums.PrinterKind
import app.printer.model.BakeKdsPrinter
import app.printer.model.PrinterInfo
import app.printer.model.SdkBririNex
import app.printer.model.SdkUsbInfo
import prefs.AppPreferences
import util.ViewUtils

/**
 * Dialog that shows the one printer currently bound to printerUid and lets the user disconnect it,
 * edit it, or replace it with another connection kind. Only one kind is treated as current. The IP
 * address wins, then cloud, Bluetooth, bake KDS and USB.
 */
class PrinterSlotFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Read from the type argument. 17 is the only value this class tests, and it shows the KDS
     * row.
     */
    private var type = 0
    /**
     * Read from the printType argument. It is passed to the cloud printer dialog and turned into
     * the USB dialog's argument.
     */
    private var printType = 0
    /**
     * Read from the printerUid argument. It picks the title, filters the stored cloud, Bluetooth
     * and bake KDS records, and is passed to every setup dialog.
     */
    private var printerUid = 0L
    private var _binding: PopPrinterSettingNewBinding? = null
    /**
     * Consulted only while printerIp is set, where it swaps the network title and icon for the KDS
     * ones. ipCallback sets it with each new address.
     */
    var isKds = false
    /**
     * Assigned by the opener before the dialog is shown, and the close branch is its only caller
     * here.
     */
    lateinit var backToPrePage: (printerUid: Long, printerType: String, isKds: Boolean) -> Unit
    /**
     * The first cloud printer stored for this uid. cloudCallback replaces it, and a confirmed
     * disconnect nulls it.
     */
    private var bririNex: SdkBririNex? = null
    /**
     * The first saved Bluetooth device for this uid, which bleCallback replaces, including with
     * null.
     */
    var blePrinter: PrinterInfo? = null
    /**
     * Filled only for uid 0, from a deviceType 5 record. bakKdsCallback and the disconnect branch
     * change it.
     */
    private var bakKdsPrinter: BakeKdsPrinter? = null
    /**
     * The first entry of AppContext.printerUsbInfos at view creation. A confirmed disconnect also
     * removes it from that list.
     */
    var usbPrinter: SdkUsbInfo? = null
    /**
     * Read once when the fragment object is built, not in onCreateView, so it holds the address
     * that was current at construction.
     */
    private var printerIp: String? = AppContext.printerIp

    /**
     * Valid only between onCreateView and onDestroyView. A callback that calls refreshPrinterViews
     * outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Updates the field and the view first, then persists the address globally and to the log
     * store under the same key that a disconnect later blanks.
     */
    private val ipCallback: (String?, Boolean) -> Unit = { ip: String?, kds: Boolean ->
        printerIp = ip
        isKds = kds
        refreshPrinterViews()
        AppContext.printerIp = ip
        AppPreferences.putString("printer_ip_info", ip)
    }

    /**
     * Only the field and the view change. Unlike ipCallback and bleCallback, nothing is written to
     * AppPreferences here, and a null result clears the cloud row.
     */
    private val cloudCallback = { cp: SdkBririNex? ->
        bririNex = cp
        refreshPrinterViews()
    }

    /**
     * Takes a non-null printer, so this callback can set the bake KDS field but never clear it.
     */
    private val bakKdsCallback = { printer: BakeKdsPrinter ->
        bakKdsPrinter = printer
        refreshPrinterViews()
    }

    /**
     * A null printer means the Bluetooth device was cleared. Both outcomes are logged, but only a
     * non-null device is appended to the shared list.
     */
    private val bleCallback = { printer: PrinterInfo? ->
        blePrinter = printer
        printer?.run {
            // The last expression of run is add's Boolean result, which is never null. So the
            // elvis branch after run runs only for a null printer, and it then stores the JSON
            // null under the same key.
            AppPreferences.putString("bleDeviceExt", AppContext.gson.toJson(blePrinter))
            // blePrinter was set to printer just above, so !! cannot throw inside run.
            AppContext.bleDeviceExts.add(blePrinter!!)
        } ?: AppPreferences.putString("bleDeviceExt", AppContext.gson.toJson(blePrinter))
        // Bluetooth printing (read at start) is on while a Bluetooth printer is saved
        AppPreferences.putString("bt_enable", if (printer != null) "1" else "0")
        refreshPrinterViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves the default 0. A uid of 0 gives no title, and it is the only
        // uid under which a bake KDS printer is looked up.
        arguments?.let {
            type = it.getInt("type")
            printType = it.getInt("printType")
            printerUid = it.getLong("printerUid")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog attaches the returned root itself.
        _binding = PopPrinterSettingNewBinding.inflate(inflater, container, false)
        // Uids 1 to 5 map to fixed titles. Any other value, including 0, passes a null title.
        binding.titleRl.setTitleName(
            when (printerUid) {
                1L -> ResourceHelper.getString(R.string.menu_receipt_printer)
                2L -> ResourceHelper.getString(R.string.kitchen_print_ipt)
                3L -> ResourceHelper.getString(R.string.menu_label_printer)
                4L -> ResourceHelper.getString(R.string.menu_price_label_printer)
                5L -> ResourceHelper.getString(R.string.delivery_print_ipt)
                else -> null
            },
        )
        // The close button shares onClick with the rows, and onClick compares the clicked view by
        // identity.
        binding.titleRl.closeButton.setOnClickListener(this)
        // Takes the first stored cloud printer for this uid, if any.
        PrintManager.config.findCloudPrintersByIds(arrayOf(printerUid)).let {
            if (it.isNotEmpty()) {
                bririNex = it[0]
            }
        }
        // Only entries with type 0 and the same uid count as this slot's Bluetooth printer.
        blePrinter = AppContext.bleDeviceExts.firstOrNull { it.uid == printerUid && it.type == 0L }
        // The predicate ignores each record's id, so with uid 0 the first record of deviceType 5
        // is used. With any other uid the result is null.
        bakKdsPrinter = AppContext.localUserPrinters.firstOrNull {
            printerUid == 0L && it.deviceType == 5
        }?.let {
            // bakeKds is a JSON string on the stored record. Gson returns null for a null string,
            // which leaves the field null.
            AppContext.gson.fromJson(it.bakeKds, BakeKdsPrinter::class.java)
        }
        // The first stored USB device is used regardless of printerUid.
        if (AppContext.printerUsbInfos.isNotEmpty()) {
            usbPrinter = AppContext.printerUsbInfos[0]
        }
        // Runs after all five fields are loaded, so the first drawing already follows the stored
        // state.
        refreshPrinterViews()
        // Nine views share this fragment as their listener, and onClick tells them apart by
        // comparing against the binding's fields.
        binding.currentPrinterDiscountTv.setOnClickListener(this)
        binding.currentPrinterSettingTv.setOnClickListener(this)
        binding.netPrinterLl.setOnClickListener(this)
        binding.bririNexLl.setOnClickListener(this)
        binding.bakKdsPrinterLl.setOnClickListener(this)
        binding.blePrinterLl.setOnClickListener(this)
        binding.bluetoothPrinterLl.setOnClickListener(this)
        binding.kdsPrinterLl.setOnClickListener(this)
        binding.usbPrinterLl.setOnClickListener(this)
        // The bake KDS row is always hidden. The KDS row shows only when type is 17.
        binding.bakKdsPrinterLl.visibility = View.GONE
        binding.kdsPrinterLl.visibility = if (type == 17) View.VISIBLE else View.GONE
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old views go while the fragment object itself lives on.
        _binding = null
    }

    /**
     * Draws from the five fields alone and reads no storage, so a caller must set a field before
     * calling. For example, with an address set, isKds false and a Bluetooth printer also set,
     * only the address shows, under the network title with the wifi icon, and the Bluetooth
     * printer is not drawn.
     */
    fun refreshPrinterViews() {
        binding.run {
            // With nothing connected, the whole current-printer block is hidden.
            if (printerIp.isNullOrEmpty() && bririNex == null
                && blePrinter == null && bakKdsPrinter == null && usbPrinter == null
            ) {
                // All three parts of the block hide together and show together, so they never
                // disagree.
                currentPrinterTitleTv.visibility = View.GONE
                currentPrinterLl.visibility = View.GONE
                currentPrinterSwitchTitleLl.visibility = View.GONE
            } else {
                currentPrinterTitleTv.visibility = View.VISIBLE
                currentPrinterLl.visibility = View.VISIBLE
                currentPrinterSwitchTitleLl.visibility = View.VISIBLE
                if (printerIp.isNullOrEmpty().not()) {
                    // For an address, the address itself is the name, so the subtitle is hidden.
                    currentPrinterNameTv.text = printerIp
                    currentPrinterSubTv.visibility = View.GONE
                    if (!isKds) {
                        currentPrinterTitleTv.text = getString(
                            R.string.current_printer_pb,
                            getString(R.string.net_printer),
                        )
                        // KDS is a flag on the address, not a separate connection, so the same
                        // address field can draw either title and icon.
                        currentPrinterIconIv.setImageResource(R.drawable.printer_wifi)
                    } else {
                        currentPrinterTitleTv.text = getString(
                            R.string.current_printer_pb,
                            getString(R.string.printer_kds),
                        )
                        currentPrinterIconIv.setImageResource(R.drawable.printer_kds)
                    }
                } else if (bririNex != null) {
                    currentPrinterTitleTv.text =
                        getString(R.string.current_printer_pb, getString(R.string.cloud_printer))
                    currentPrinterIconIv.setImageResource(R.drawable.printer_cloud)
                    bririNex!!.run {
                        // Brand codes 1 to 5 select a name, and unknown codes fall back to the
                        // brand 1 name. The same mapping in showDisconnectDialog must stay in step
                        // with this one.
                        val resId = when (brand) {
                            1 -> R.string.feie_printer
                            2 -> R.string.yly_printer
                            3 -> R.string.cs_cloud_printer
                            4 -> R.string.xp_cloud_printer
                            5 -> R.string.xp_cloud_printer_new
                            else -> R.string.feie_printer
                        }
                        // The name comes through AppContext.app rather than the fragment's own
                        // getString.
                        currentPrinterNameTv.text = AppContext.app.getString(resId)
                        // The receiver of apply is the Boolean from isNullOrEmpty, so this inside
                        // it is true when serverName is null or empty. Only a set serverName is
                        // shown as the subtitle.
                        serverName.isNullOrEmpty().apply {
                            if (this) {
                                currentPrinterSubTv.visibility = View.GONE
                            } else {
                                currentPrinterSubTv.text = serverName
                                currentPrinterSubTv.visibility = View.VISIBLE
                            }
                        }
                    }
                } else if (blePrinter != null) {
                    // Inside run, classic, name and address are the PrinterInfo's own. The lambda
                    // draws the row and returns the name.
                    val getPrinterName: (PrinterInfo) -> String = { printer ->
                        printer.run {
                            currentPrinterTitleTv.text = getString(
                                R.string.current_printer_pb,
                                getString(R.string.bluetooth_printer_str),
                            )
                            // The classic flag chooses between the classic Bluetooth icon and the
                            // BLE icon.
                            if (!classic) {
                                currentPrinterIconIv.setImageResource(R.drawable.printer_ble)
                            } else {
                                currentPrinterIconIv.setImageResource(R.drawable.printer_bluetooth)
                            }
                            currentPrinterNameTv.text = name
                            currentPrinterSubTv.text = address
                            currentPrinterSubTv.visibility = View.VISIBLE
                            name
                        }
                    }
                    getPrinterName(blePrinter!!)
                } else if (bakKdsPrinter != null) {
                    currentPrinterTitleTv.text = getString(
                        R.string.current_printer_pb,
                        getString(R.string.bake_kds),
                    )
                    currentPrinterIconIv.setImageResource(R.drawable.printer_bak_kds)
                    // A bake KDS printer shows no name, and its subtitle is left visible but
                    // empty.
                    currentPrinterNameTv.text = null
                    currentPrinterSubTv.text = null
                    currentPrinterSubTv.visibility = View.VISIBLE
                } else if (usbPrinter != null) {
                    currentPrinterTitleTv.text = getString(
                        R.string.current_printer_pb,
                        getString(R.string.usb_printer),
                    )
                    currentPrinterIconIv.setImageResource(R.drawable.usb_printer_checked)
                    currentPrinterNameTv.text = usbPrinter!!.deviceName
                    currentPrinterSubTv.visibility = View.GONE
                }
            }
        }
    }

    /**
     * isSwitch picks the prompt wording, and bridge is the follow-up step that opens the next
     * setup dialog.
     */
    private fun showDisconnectDialog(isSwitch: Boolean, bridge: (() -> Unit)?) {
        if (!printerIp.isNullOrEmpty() || bririNex != null || blePrinter != null
            || bakKdsPrinter != null || usbPrinter != null
        ) {
            // The outer check guarantees at least one connection is set. So when cloud, Bluetooth,
            // bake KDS and USB are all null, printerIp is non-empty and the final !! holds.
            var printerName = when {
                // The name is picked in this order: cloud, then Bluetooth, then bake KDS, USB and
                // finally the address. For example, with only an address set and isSwitch false,
                // the prompt is the plain disconnect question with that address in 【】 on its
                // second line.
                bririNex != null -> {
                    when (bririNex!!.brand) {
                        1 -> getString(R.string.feie_printer)
                        2 -> getString(R.string.yly_printer)
                        3 -> getString(R.string.cs_cloud_printer)
                        4 -> getString(R.string.xp_cloud_printer)
                        5 -> getString(R.string.xp_cloud_printer_new)
                        else -> getString(R.string.feie_printer)
                    }
                }

                blePrinter == null -> {
                    if (bakKdsPrinter != null) {
                        "null (null)"
                    } else if (usbPrinter != null) {
                        usbPrinter!!.deviceName
                    } else {
                        printerIp!!
                    }
                }

                else -> blePrinter!!.name
            }
            // A switch asks the user to disconnect before adding a new printer. Otherwise it is a
            // plain disconnect prompt. Either way the device name is bracketed.
            if (isSwitch) {
                // For example, a USB device named P58 with isSwitch true yields three lines: the
                // add-new-printer wording, the disconnect-first line and 【P58】.
                printerName = "添加新的打印机\n需要先断开正在连接的设备\n【" + printerName!! + "】"
            } else {
                printerName = "是否断开正在连接的设备\n【" + printerName!! + "】"
            }
            // printerName is never null after the when, so the !! uses above and here cannot
            // throw.
            val confirmDialog = ConfirmDialog.newInstance(printerName!!)
            confirmDialog.callback = object : DialogCallback {
                override fun onConfirm() {
                    // Only the first matching connection is cleared, in the same order
                    // refreshPrinterViews uses. The view is refreshed before bridge runs, so a
                    // replacement dialog opens over the updated state.
                    when {
                        printerIp.isNullOrEmpty().not() -> {
                            // Both the stored key and the global value are cleared, the same pair
                            // that ipCallback writes.
                            AppPreferences.putString("printer_ip_info", "")
                            AppContext.printerIp = null
                            printerIp = null
                        }

                        bririNex != null -> {
                            // Gson writes a JSON null here, which stores the cloud printer entry
                            // as empty rather than deleting the key.
                            AppPreferences.putString( "sdkBririNex", AppContext.gson.toJson(null as Any?))
                            bririNex = null
                        }

                        // This branch does not null blePrinter here. It hands the device to
                        // disconnectDevice together with a ResetCallback bound to this fragment.
                        blePrinter != null -> {
                            BluetoothPrinterFragment.DisconnectHelper.disconnectDevice(blePrinter!!,
                                ResetCallback(this@PrinterSlotFragment)
                            )
                        }

                        bakKdsPrinter != null -> {
                            // The match uses printerUid == 0L rather than the record's own id, the
                            // same rule as in onCreateView. Nothing is found and nothing is
                            // cleared for any other uid.
                            AppContext.localUserPrinters
                                .firstOrNull { printerUid == 0L && it.deviceType == 5 }?.let {
                                    // The record itself is kept and turned back into deviceType 0,
                                    // then saved under localUserPrinter.
                                    it.bakeKds=null
                                    it.deviceType=0
                                    AppPreferences.putString("localUserPrinter", AppContext.gson.toJson(it))
                                    // The field is nulled only inside let, so when no record
                                    // matches, bakKdsPrinter stays set.
                                    bakKdsPrinter=null
                                }
                        }

                        usbPrinter != null -> {
                            // Removed from the shared list first, and then the stored USB info is
                            // cleared, so onCreateView, which reads printerUsbInfos, no longer
                            // finds this device.
                            AppContext.printerUsbInfos.remove(usbPrinter)
                            ViewUtils.saveUsbInfo(null)
                            usbPrinter = null
                        }
                    }
                    refreshPrinterViews()
                    bridge?.invoke()
                }

                // Cancel and close leave every connection in place and skip bridge, so no setup
                // dialog opens.
                override fun onCancel() {}
                override fun onClose() {}
            }
            // The prompt is shown over this fragment. The method returns at once, and onConfirm
            // runs later.
            confirmDialog.showDialogInFragment(this)
        } else {
            // When nothing is connected, no prompt is shown and the next setup step runs straight
            // away.
            bridge?.invoke()
        }
    }

    override fun onClick(view: View?) {
        // Repeated taps within the double-click window are dropped, so a dialog cannot open twice.
        if (isFastDoubleClick()) {
            return
        }
        // binding.run makes titleRl and the row names resolve to the binding's views for the
        // comparisons below.
        binding.run {
            // when compares by equality, which for views is identity, so only these exact binding
            // views match.
            when (view) {
                titleRl.closeButton -> {
                    // backToPrePage is lateinit. It must be assigned before the close button is
                    // tapped, or this throws.
                    dismiss()
                    // The caller receives the label of the current kind, using the same precedence
                    // as the view. It gets an empty string when nothing is connected.
                    val str = when {
                        printerIp.isNullOrEmpty().not() -> {
                            // With an address set, isKds picks between the network and KDS labels,
                            // matching the title that refreshPrinterViews shows.
                            if (!isKds) {
                                getString(R.string.net_printer)
                            } else {
                                getString(R.string.printer_kds)
                            }
                        }

                        bririNex != null -> {
                            getString(R.string.cloud_printer)
                        }

                        blePrinter != null -> {
                            getString(R.string.bluetooth_printer_str)
                        }

                        bakKdsPrinter != null -> {
                            getString(R.string.bake_kds)
                        }

                        usbPrinter != null -> {
                            getString(R.string.usb_printer)
                        }

                        else -> {
                            ""
                        }
                    }
                    // Called after dismiss. For example, uid 3 with only a cloud printer reports
                    // 3, the cloud printer label and the current isKds.
                    backToPrePage(printerUid, str, isKds)
                }

                currentPrinterDiscountTv -> {
                    // A plain disconnect with no follow-up step, so the dialog stays open on the
                    // emptied block.
                    showDisconnectDialog(false, null)
                }

                currentPrinterSettingTv -> {
                    // Bake KDS is checked before Bluetooth here but yields to it, as in the
                    // view and the disconnect order.
                    when {
                        printerIp.isNullOrEmpty().not() -> {
                            // Opens the network dialog on the current address and KDS flag, and
                            // ipCallback takes its answer.
                            val dialog = NetPrinterDialog(printerUid, printerIp, isKds)
                            dialog.callback = ipCallback
                            dialog.showDialogInFragment(this@PrinterSlotFragment)
                        }

                        bririNex != null -> {
                            val cpDialog =
                                PopBririNex(printerUid, bririNex!!, printType)
                            cpDialog.callback = cloudCallback
                            cpDialog.showDialogInFragment(this@PrinterSlotFragment)
                        }

                        bakKdsPrinter != null && blePrinter == null -> {
                            // The current bake KDS printer is passed in for editing, and
                            // bakKdsCallback takes the choice.
                            val popKds = BakeKdsPrinterPopup(printerUid, bakKdsPrinter)
                            popKds.onPrinterSelected = bakKdsCallback
                            popKds.showDialogInFragment(this@PrinterSlotFragment)
                        }

                        blePrinter != null -> {
                            // printerUid is passed twice, and the existing device's classic flag
                            // keeps the same Bluetooth mode.
                            val btDialog = BluetoothPrinterFragment(
                                printerUid,
                                blePrinter,
                                blePrinter!!.classic,
                                PrinterKind.POS_PRINTER,
                                printerUid,
                            )
                            // bleCallback takes the answer, saves it and turns bt_enable on or
                            // off.
                            btDialog.callback = bleCallback
                            btDialog.showDialogInFragment(this@PrinterSlotFragment)
                        }

                        usbPrinter != null -> {
                            // printType 1 maps to 0 and anything else to 1. This is the same
                            // mapping as the USB row below.
                            val popUsb = UsbPrinterFragment(if (printType != 1) 1 else 0)
                            // The USB choice comes back through UsbPrinterPickedCallback, which
                            // holds this fragment.
                            popUsb.callback = UsbPrinterPickedCallback(this@PrinterSlotFragment)
                            popUsb.showDialogInFragment(this@PrinterSlotFragment)
                        }
                    }
                }

                netPrinterLl -> {
                    // The lambda is the bridge, so the network dialog opens only after the current
                    // connection is cleared or when none was set.
                    showDisconnectDialog(true) {
                        // A new network printer starts with no address and is not KDS. The KDS row
                        // passes true instead.
                        val popNet = NetPrinterDialog(printerUid, null, false)
                        popNet.callback = ipCallback
                        popNet.showDialogInFragment(this@PrinterSlotFragment)
                    }
                }

                bririNexLl -> {
                    showDisconnectDialog(true) {
                        // A null printer starts a new cloud entry rather than editing an existing
                        // one.
                        val cpDialog =
                            PopBririNex(printerUid, null, printType)
                        cpDialog.callback = cloudCallback
                        cpDialog.showDialogInFragment(this@PrinterSlotFragment)
                    }
                }

                bakKdsPrinterLl -> {
                    showDisconnectDialog(true) {
                        val popKds = BakeKdsPrinterPopup(printerUid, bakKdsPrinter)
                        popKds.onPrinterSelected = bakKdsCallback
                        popKds.showDialogInFragment(this@PrinterSlotFragment)
                    }
                }

                blePrinterLl -> {
                    // Bluetooth availability is checked before the disconnect prompt. Without this
                    // order, a working connection could be dropped and then the Bluetooth setup
                    // refused.
                    val adapter = BluetoothHelper.getBluetoothAdapter()
                    // getBluetoothAdapter gives null on a device without Bluetooth. That case and
                    // a disabled adapter each get their own toast.
                    if (adapter == null) {
                        showToastFromResource(R.string.has_no_bluetooth, this@PrinterSlotFragment)
                        return
                    } else if (!adapter.isEnabled) {
                        showToastFromResource(R.string.turn_on_bluetooth_hint, this@PrinterSlotFragment)
                        return
                    }
                    showDisconnectDialog(true) {
                        // A fresh setup, with no device to edit and classic false.
                        val btDialog = BluetoothPrinterFragment(
                            printerUid,
                            null,
                            false,
                            PrinterKind.POS_PRINTER,
                            printerUid,
                        )
                        btDialog.callback = bleCallback
                        btDialog.showDialogInFragment(this@PrinterSlotFragment)
                    }
                }

                bluetoothPrinterLl -> {
                    // The same adapter checks as the BLE row, run before any disconnect prompt.
                    val adapter2 = BluetoothHelper.getBluetoothAdapter()
                    if (adapter2 == null) {
                        showToastFromResource(R.string.has_no_bluetooth, this@PrinterSlotFragment)
                        return
                    } else if (!adapter2.isEnabled) {
                        showToastFromResource(R.string.turn_on_bluetooth_hint, this@PrinterSlotFragment)
                        return
                    }
                    showDisconnectDialog(true) {
                        // Passing classic true here is what distinguishes this row from
                        // blePrinterLl.
                        val btDialog = BluetoothPrinterFragment(
                            printerUid,
                            null,
                            true,
                            PrinterKind.POS_PRINTER,
                            printerUid,
                        )
                        btDialog.callback = bleCallback
                        btDialog.showDialogInFragment(this@PrinterSlotFragment)
                    }
                }

                kdsPrinterLl -> {
                    showDisconnectDialog(true) {
                        // The same network dialog as netPrinterLl, but with the KDS flag true.
                        val popKds = NetPrinterDialog(printerUid, null, true)
                        popKds.callback = ipCallback
                        popKds.showDialogInFragment(this@PrinterSlotFragment)
                    }
                }

                usbPrinterLl -> {
                    // The row opens the USB picker only after any current connection has been
                    // dealt with.
                    showDisconnectDialog(true) {
                        // Equivalent to the expression in the settings branch: printType 1 gives
                        // 0, anything else gives 1.
                        val popUsb = UsbPrinterFragment(if (printType == 1) 0 else 1)
                        popUsb.callback = UsbPrinterPickedCallback(this@PrinterSlotFragment)
                        popUsb.showDialogInFragment(this@PrinterSlotFragment)
                    }
                }
            }
        }
    }
}
