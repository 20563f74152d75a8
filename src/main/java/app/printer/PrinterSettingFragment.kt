/*
 * Shows and edits the printer settings: receipt print count, receipt width, page size, speed, the
 * image-printing flags and which printer slot is in use. onCreateView checks that the layout has
 * every view, builds the binding, turns the current AppContext values into positions in
 * string-array resources, fills the labels and wires the listeners. onClick opens a selector
 * dialog for the row that was tapped. Each selector callback updates the position field, the row's
 * label, AppContext and AppPreferences. Callbacks use binding!!, so they expect the view to still
 * exist, because onDestroyView sets binding to null.
 */
package app.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.printer.task.PrintManager
import app.printer.usb.ResourceHelper
import app.printer.usb.showDialogInFragment
import app.main.callbacks.ClickListener
import app.databinding.PrinterSettingBinding
import core.AppContext
import prefs.AppPreferences
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.view.ValririoDialogTitleBar
import dialog.BaseDialogFragment
import dialog.SingleSelectorDialog

class PrinterSettingFragment : BaseDialogFragment(), View.OnClickListener {

    companion object {
        /**
         * Starting value of the position fields, and the fallback index when the stored paper
         * width is not in the list.
         */
        const val DEFAULT_VALUE = 0
    }

    @JvmField
    var binding: PrinterSettingBinding? = null
    lateinit var doneCallback: () -> Unit
    /**
     * The four arrays are loaded in onCreateView. onClick and the selector callbacks read them, so
     * using either before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var receiptTimes: Array<String>
    private lateinit var receiptWidth: Array<String>
    private lateinit var printerPageSizeArray: Array<String>
    private lateinit var printerSpeedsArray: Array<String>
    /**
     * The position fields are indexes into the matching arrays. onCreateView resets any failed
     * lookup (-1) to a valid index before they are read.
     */
    private var receiptTimesPosition = DEFAULT_VALUE
    /**
     * The width is kept as its text, not as an index. onClick finds its position again each time
     * the row is tapped.
     */
    private var receiptWidthValue: String? = null
    private var pageSizePosition = DEFAULT_VALUE
    private var speedPosition = DEFAULT_VALUE

    /**
     * Fails while the view is being created, naming the missing resource, instead of failing later
     * on a null view.
     */
    private fun <T : View> requireChildView(root: View, id: Int): T =
        ViewBindings.findChildViewById<T>(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    /**
     * Every lookup runs before the binding is built, so a layout without one of these ids throws
     * here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.pop_printer_setting_entry, container, false)
        // Every view of the layout must be present, including those the binding does not keep
        requireChildView<CheckBox>(view, R.id.close_inner_printer_cb)
        requireChildView<LinearLayout>(view, R.id.close_inner_printer_ll)
        val forcePrintAsImageCb = requireChildView<CheckBox>(view, R.id.force_print_as_image_cb)
        val forcePrintAsImageLl = requireChildView<LinearLayout>(view, R.id.force_print_as_image_ll)
        val infoLl = requireChildView<LinearLayout>(view, R.id.info_ll)
        val infoTv = requireChildView<TextView>(view, R.id.info_tv)
        requireChildView<TextView>(view, R.id.ip_str_tv)
        val paperWidthLl = requireChildView<LinearLayout>(view, R.id.paper_width_ll)
        val paperWidthTv = requireChildView<TextView>(view, R.id.paper_width_tv)
        val printAsImageCb = requireChildView<CheckBox>(view, R.id.print_as_image_cb)
        val printImageUseNewCmdCb = requireChildView<CheckBox>(view, R.id.print_image_use_new_cmd_cb)
        val printerNumEt = requireChildView<TextView>(view, R.id.printer_num_et)
        val printerNumLl = requireChildView<LinearLayout>(view, R.id.printer_num_ll)
        requireChildView<TextView>(view, R.id.printer_num_str_tv)
        val printerPageSizeLl = requireChildView<LinearLayout>(view, R.id.printer_page_size_ll)
        val printerPageSizeTv = requireChildView<TextView>(view, R.id.printer_page_size_tv)
        val printerSpeedLl = requireChildView<LinearLayout>(view, R.id.printer_speed_ll)
        val printerSpeedTv = requireChildView<TextView>(view, R.id.printer_speed_tv)
        val titleRl = requireChildView<ValririoDialogTitleBar>(view, R.id.title_rl)
        // Arguments are positional and must follow the binding constructor's parameter order. The
        // cast needs the inflated root to be a LinearLayout.
        binding = PrinterSettingBinding(
            view as LinearLayout, forcePrintAsImageCb, forcePrintAsImageLl, infoLl, infoTv,
            paperWidthLl, paperWidthTv, printAsImageCb, printImageUseNewCmdCb, printerNumEt,
            printerNumLl, printerPageSizeLl, printerPageSizeTv, printerSpeedLl, printerSpeedTv, titleRl
        )
        // binding was just assigned, so this block always runs.
        binding?.let {
            receiptTimes = resources.getStringArray(R.array.receipt_print_times)
            receiptWidth = resources.getStringArray(R.array.receipt_width)
            printerPageSizeArray = resources.getStringArray(R.array.printer_page_size)
            printerSpeedsArray = resources.getStringArray(R.array.printer_speeds)
            // For example, receiptPrintTimes 2 matches the entry "2". A count that is not in the
            // array gives -1, which is reset to the first entry.
            receiptTimesPosition = receiptTimes.indexOfFirst { it == AppContext.receiptPrintTimes.toString() }
            if (receiptTimesPosition == -1) {
                receiptTimesPosition = 0
            }
            receiptWidthValue = AppContext.receiptWidth
            // The stored size gets a "KB" suffix before it is compared, so 8 is looked for as
            // "8KB".
            val pageSizeString = AppContext.printerPageSize.toString() + "KB"
            pageSizePosition = printerPageSizeArray.indexOfFirst { it == pageSizeString }
            if (pageSizePosition == -1) {
                pageSizePosition = 0
            }
            val speedString = AppContext.printerSpeed.toString()
            speedPosition = printerSpeedsArray.indexOfFirst { it == speedString }
            if (speedPosition == -1) {
                // Int.MAX_VALUE is what the speed callback stores for the last entry, so it maps
                // back to that entry. Any other unmatched speed falls back to index 2, which needs
                // at least three entries.
                speedPosition = if (AppContext.printerSpeed == Int.MAX_VALUE) printerSpeedsArray.size - 1 else 2
            }
            // The close button is looked up inside the title bar. The !! throws if the title bar
            // layout has no close_ib.
            it.titleRl.findViewById<ImageView>(R.id.close_ib)!!.setOnClickListener(ClickListener(3, this))
            // Checked in order: network IP, cloud printer with id 1, BLE devices, USB devices. The
            // first match names the printer, and the label stays empty if none match.
            var printerName = ""
            if (!AppContext.printerIp.isNullOrEmpty()) {
                printerName = getString(R.string.net_printer)
            } else if (PrintManager.config.findCloudPrintersByIds(arrayOf(1L)).isNotEmpty()) {
                printerName = getString(R.string.cloud_printer)
            } else if (!AppContext.bleDeviceExts.isNullOrEmpty()) {
                printerName = getString(R.string.bluetooth_printer_str)
            } else if (!AppContext.printerUsbInfos.isNullOrEmpty()) {
                printerName = getString(R.string.usb_printer)
            }
            it.infoTv.text = printerName
            // Indexes come from the lookups above, which are always in range after the -1
            // fallbacks.
            it.printerNumEt.text = receiptTimes[receiptTimesPosition]
            it.paperWidthTv.text = receiptWidthValue
            it.printerPageSizeTv.text = printerPageSizeArray[pageSizePosition]
            it.printerSpeedTv.text = printerSpeedsArray[speedPosition]
            it.printImageUseNewCmdCb.isChecked = AppContext.printImageUseNewCmd
            it.printAsImageCb.isChecked = AppContext.printAsImage
            // The force-print row and its checkbox are usable only while print-as-image is on.
            it.forcePrintAsImageLl.isEnabled = AppContext.printAsImage
            it.forcePrintAsImageCb.isChecked = AppContext.forcePrintAsImage
            it.forcePrintAsImageCb.isEnabled = AppContext.printAsImage
            it.infoLl.setOnClickListener(this)
            it.printerNumLl.setOnClickListener(this)
            it.paperWidthLl.setOnClickListener(this)
            it.printerPageSizeLl.setOnClickListener(this)
            it.printerSpeedLl.setOnClickListener(this)
            it.printAsImageCb.setOnCheckedChangeListener(CheckedListener(this, 0))
            // A slot dialog restored after a configuration change gets its callback again, as
            // that is not saved with it.
            (childFragmentManager.findFragmentByTag(PrinterSlotFragment::class.java.name) as PrinterSlotFragment?)?.backToPrePage = { _, printerName, _ ->
                binding!!.infoTv.text = printerName
            }
        }
        // The root is the LinearLayout passed into the binding above.
        return binding!!.root
    }

    /**
     * After this, binding is null, and any open dialog callback that uses binding!! would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Taps are told apart by comparing the view with the binding's views. A tap after
     * onDestroyView throws on binding!!.
     */
    override fun onClick(view: View) {
        when (view) {
            binding!!.infoLl -> {
                // The slot dialog reports back only a printer name, which replaces the info label.
                // Nothing else is stored here.
                val printerPopup = PrinterSlotFragment().apply {
                    arguments = Bundle().apply {
                        putInt("type", 12)
                        putInt("printType", 1)
                        putLong("printerUid", 1L)
                    }
                    backToPrePage = {_, printerName, _ ->
                        binding!!.infoTv.text = printerName
                    }
                }
                printerPopup.showDialogInFragment(this)
            }

            binding!!.printerNumLl -> {
                // The count is saved to preferences as its position and applied to AppContext as
                // the parsed entry. toInt throws if an entry is not numeric.
                val receiptTimesSelector = SingleSelectorDialog().apply {
                    PrintManager.logger.verbose("defaultPosition = $receiptTimesPosition")
                    arguments = Bundle().apply {
                        putInt("type", 13)
                        putSerializable("values", receiptTimes)
                        putInt("defaultPosition", receiptTimesPosition)
                    }
                    title = ResourceHelper.getString(R.string.receipt_print_cnt)
                    listener = object : SingleSelectorDialog.SelectionListener {
                        override fun onValueSelected(position: Int, value: String) {
                            receiptTimesPosition = position
                            AppPreferences.putString("printer_num_info", "$position")
                            binding!!.printerNumEt.text = receiptTimes[receiptTimesPosition]
                            AppContext.receiptPrintTimes = receiptTimes[position].toInt()
                        }
                    }
                }
                receiptTimesSelector.showDialogInFragment(this)
            }

            binding!!.paperWidthLl -> {
                // Linear scan where the last equal entry wins. The first entry stays selected when
                // the current width is not listed.
                var sltPosition = DEFAULT_VALUE
                for (i in receiptWidth.indices) {
                    if (receiptWidthValue == receiptWidth[i]) {
                        sltPosition = i
                    }
                }
                val receiptWidthSelector = SingleSelectorDialog().apply {
                    PrintManager.logger.verbose("defaultPosition = $sltPosition")
                    arguments = Bundle().apply {
                        putInt("type", 14)
                        putSerializable("values", receiptWidth)
                        putInt("defaultPosition", sltPosition)
                    }
                    title = ResourceHelper.getString(R.string.receipt_print_width)
                    listener = object : SingleSelectorDialog.SelectionListener {
                        override fun onValueSelected(position: Int, value: String) {
                            receiptWidthValue = receiptWidth[position]
                            binding!!.paperWidthTv.text = receiptWidthValue
                            // Safe to unwrap because it was assigned from the array on the line
                            // above.
                            AppContext.receiptWidth = receiptWidthValue!!
                            AppPreferences.putString("tickettemp_info", AppContext.receiptWidth)
                        }
                    }
                }
                receiptWidthSelector.showDialogInFragment(this)
            }

            // The page size written to AppContext is taken from the position, not parsed from the
            // label.
            binding!!.printerPageSizeLl -> {
                val pageSizeSelector = SingleSelectorDialog().apply {
                    PrintManager.logger.verbose("defaultPosition = $pageSizePosition")
                    arguments = Bundle().apply {
                        putInt("type", 58)
                        putSerializable("values", printerPageSizeArray)
                        putInt("defaultPosition", pageSizePosition)
                    }
                    title = ResourceHelper.getString(R.string.printer_page_size)
                    listener = object : SingleSelectorDialog.SelectionListener {
                        override fun onValueSelected(position: Int, value: String) {
                            pageSizePosition = position
                            binding!!.printerPageSizeTv.text = printerPageSizeArray[pageSizePosition]
                            // The first entry stands for a page size of 8
                            if (position == 0) {
                                // For example, choosing position 0 sets 8, and position 3 sets 3.
                                // The preference always stores the position.
                                AppContext.printerPageSize = 8
                            } else {
                                AppContext.printerPageSize = position
                            }
                            AppPreferences.putString("printerPageSizePosition", "$position")
                        }
                    }
                }
                pageSizeSelector.showDialogInFragment(this)
            }

            binding!!.printerSpeedLl -> {
                val printerSpeedSelector = SingleSelectorDialog().apply {
                    PrintManager.logger.verbose("defaultPosition = $speedPosition")
                    arguments = Bundle().apply {
                        putInt("type", 65)
                        putSerializable("values", printerSpeedsArray)
                        putInt("defaultPosition", speedPosition)
                    }
                    title = ResourceHelper.getString(R.string.printer_speed)
                    listener = object : SingleSelectorDialog.SelectionListener {
                        override fun onValueSelected(position: Int, value: String) {
                            speedPosition = position
                            binding!!.printerSpeedTv.text = printerSpeedsArray[speedPosition]
                            // The last entry means no speed limit
                            AppContext.printerSpeed = if (position == printerSpeedsArray.size - 1) Int.MAX_VALUE else printerSpeedsArray[position].toInt()
                            AppPreferences.putString("printerSpeedPosition", "$position")
                        }
                    }
                }
                printerSpeedSelector.showDialogInFragment(this)
            }
        }
    }
}
