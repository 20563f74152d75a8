/*
 * Asks whether a newly attached USB device is a label or a receipt printer. onCreate reads the
 * device from the arguments, onStart sizes the window, and onCreateView checks each required view,
 * fills the info text with the device's names and wires the listeners, which all receive the
 * dialog itself. printerTypes decides which boxes are enabled, and the names decide which box
 * starts checked.
 */
package app.printer.usb

import android.hardware.usb.UsbDevice
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.main.callbacks.ClickListener
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.view.ValririoCircleCheckBox
import databinding.CheckboxBinding
import dialog.BaseDialogFragment
import dialog.DialogCallback
import app.launch.CloseClickListener
import app.printer.CheckedListener
import androidx.viewbinding.ViewBindings
import java.util.Locale

class PrinterInsertDetectDialog : BaseDialogFragment() {

    /**
     * Set only in onCreate; if the fragment has no arguments it stays unset and onCreateView
     * throws on first access.
     */
    lateinit var usbDevice: UsbDevice
    lateinit var binding: CheckboxBinding
    /**
     * Value 1 enables the label box and 2 the receipt box; it must be set before onCreateView runs
     * to have any effect.
     */
    var printerTypes = arrayOf(1, 2)
    var listener: DialogCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // The arguments must hold a UsbDevice under usbDevice; a missing entry fails the !!
            // and any other type fails the cast.
            usbDevice = getParcelable<Parcelable>("usbDevice")!! as UsbDevice
        }
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.run {
            val ctx = this@PrinterInsertDetectDialog.requireContext()
            setLayout(
                    ResourceHelper.getDimensionPixelSize(ctx, R.dimen.usb_printer_finder_dialog_width),
                    ResourceHelper.getDimensionPixelSize(ctx, R.dimen.usb_printer_finder_dialog_height)
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_printer_insert_detect, container, false)
        // every required view must be present in the inflated layout
        fun missingView(id: Int): NullPointerException =
                NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // Each lookup throws with the missing view's resource name, so a layout change fails here
        // rather than later.
        val closeIb: ImageView = ViewBindings.findChildViewById<ImageView>(view, R.id.close_ib) ?: throw missingView(R.id.close_ib)
        ViewBindings.findChildViewById<ImageView>(view, R.id.icon) ?: throw missingView(R.id.icon)
        val labelPrinterCb: ValririoCircleCheckBox = ViewBindings.findChildViewById<ValririoCircleCheckBox>(view, R.id.label_printer_cb)
                ?: throw missingView(R.id.label_printer_cb)
        val okBtn: Button = ViewBindings.findChildViewById<Button>(view, R.id.ok_btn) ?: throw missingView(R.id.ok_btn)
        val printerInfoTv: TextView = ViewBindings.findChildViewById<TextView>(view, R.id.printer_info_tv)
                ?: throw missingView(R.id.printer_info_tv)
        val receiptPrinterCb: ValririoCircleCheckBox = ViewBindings.findChildViewById<ValririoCircleCheckBox>(view, R.id.receipt_printer_cb)
                ?: throw missingView(R.id.receipt_printer_cb)
        binding = CheckboxBinding(
                view as LinearLayout,
                closeIb,
                labelPrinterCb,
                okBtn,
                printerInfoTv,
                receiptPrinterCb
        )

        // Null manufacturer or product names become empty strings, so both format arguments always
        // have text.
        printerInfoTv.text = getString(R.string.find_printer_hint, usbDevice.manufacturerName ?: "", usbDevice.productName
                ?: "")

        // Both boxes' change listeners get this dialog, the label box with 1 and the receipt box
        // with 0.
        val listener = CheckedListener(this, 1)
        binding.labelPrinterCb.setOnCheckedChangeListener(listener)
        binding.receiptPrinterCb.setOnCheckedChangeListener(PrinterCheckedListener(0, this))

        binding.root.findViewById<ImageView>(R.id.close_ib)!!.setOnClickListener(CloseClickListener(3, this))
        binding.okBtn.setOnClickListener(ClickListener(5, this))

        // With the default printerTypes both calls pass true; dropping 1 or 2 from the array
        // disables that box.
        binding.labelPrinterCb.setEnable(printerTypes.contains(1))
        binding.receiptPrinterCb.setEnable(printerTypes.contains(2))

        // Lowercasing makes the label check case-insensitive; null names stay null.
        val manufacturerName = usbDevice.manufacturerName?.lowercase(Locale.getDefault())
        val productName = usbDevice.productName?.lowercase(Locale.getDefault())

        // A name with "label" prefers the label box, any other the receipt box. If the preferred
        // box is disabled, the other one is activated and checked instead.
        if (manufacturerName?.contains("label") != true && productName?.contains("label") != true) {
            /**
             * 优先选中 小票机 类型
             */
            if (binding.receiptPrinterCb.getEnable()) {
                // Reached when neither name contains label, including when both are null, because
                // a null check result is not true.
                binding.receiptPrinterCb.setActivated(true)
                binding.receiptPrinterCb.setIsChecked(true)
            } else {
                binding.labelPrinterCb.setActivated(true)
                binding.labelPrinterCb.setIsChecked(true)
            }
        } else {
            /**
             * 优先选中 标签机 类型
             */
            if (binding.labelPrinterCb.getEnable()) {
                // For example, product name Label Writer lowers to label writer and takes this
                // branch; with the label box enabled, that box is checked.
                binding.labelPrinterCb.setActivated(true)
                binding.labelPrinterCb.setIsChecked(true)
            } else {
                binding.receiptPrinterCb.setActivated(true)
                binding.receiptPrinterCb.setIsChecked(true)
            }
        }
        return binding.root
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
