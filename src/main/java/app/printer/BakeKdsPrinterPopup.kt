/*
 * Shows a dialog that lists bake KDS printers drawn from the app context's user printers.
 * onCreateView inflates the layout and checks that the list, the title text and the title bar are
 * all present. It builds the binding from them, then wires the close button and list item clicks.
 * The list is filled in a job posted to the root view, which runs after the view has been
 * returned. Each matching printer's JSON is parsed into printers, and its IP goes into a parallel
 * names list shown by an ArrayAdapter, so list position i matches printers[i].
 */
package app.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ArrayAdapter
import android.widget.TextView
import app.launch.CloseClickListener
import app.printer.model.BakeKdsPrinter
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.view.ValririoDialogTitleBar
import core.AppContext
import dialog.BaseDialogFragment
import app.printer.task.PrintManager
import databinding.BakeKdsPrinterBinding
import androidx.viewbinding.ViewBindings

class BakeKdsPrinterPopup : BaseDialogFragment {

    /**
     * Holds the views only between onCreateView and onDestroyView and is null outside that window,
     * which is why the posted loader reads it with safe calls.
     */
    private var binding: BakeKdsPrinterBinding? = null

    var onPrinterSelected: Function1<BakeKdsPrinter, Unit>? = null

    /** The listed printers, in list order. */
    val printers = ArrayList<BakeKdsPrinter>()

    constructor(mode: Long, selected: BakeKdsPrinter?)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Required children are looked up in turn: the list first, then the title text, then the
        // title bar. The first one missing ends the nesting and throws a NullPointerException
        // naming its resource ID.
        val view = inflater.inflate(R.layout.pop_printer_bake_kds, container, false)
        val lv = ViewBindings.findChildViewById<ListView>(view, R.id.lv)
        if (lv != null) {
            val scannedTitleTv = ViewBindings.findChildViewById<TextView>(view, R.id.scanned_bluetooth_title_tv)
            if (scannedTitleTv != null) {
                val titleRl = ViewBindings.findChildViewById<ValririoDialogTitleBar>(view, R.id.title_rl)
                if (titleRl != null) {
                    binding = BakeKdsPrinterBinding(view as LinearLayout, lv, scannedTitleTv, titleRl, 3)
                    val dialogTitleBar = binding!!.titleBar as ValririoDialogTitleBar
                    dialogTitleBar.findViewById<ImageView>(R.id.close_ib)!!.setOnClickListener(CloseClickListener(1, this))
                    (binding!!.listView as ListView).setOnItemClickListener(ItemClickListener(this, 0))
                    PrintManager.logger.verbose("PopBakeKdsPrinter onCreateView")
                    // Runs on a later main-thread pass after the view is returned, so the list
                    // first appears empty and is then filled.
                    binding!!.root.post {
                        // Lists the shop's bake KDS printers (device type 5), each by its address.
                        val names = ArrayList<String?>()
                        for (printer in AppContext.localUserPrinters) {
                            if (printer.deviceType == 5 && printer.bakeKds != null) {
                                // Parsed in the same step that adds the name, so printers and
                                // names stay index-aligned. A printer with deviceType 5 but a null
                                // bakeKds is left out of both.
                                printers.add(AppContext.gson.fromJson(printer.bakeKds, BakeKdsPrinter::class.java))
                                names.add(printer.ip)
                            }
                        }
                        (binding?.listView as ListView?)?.adapter = ArrayAdapter(view.context, R.layout.adapter_bake_kds, R.id.name_tv, names)
                    }
                    return binding!!.root
                }
                throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.title_rl)}")
            }
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.scanned_bluetooth_title_tv)}")
        }
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.lv)}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so that code running after destruction sees null rather than
        // detached views.
        binding = null
    }
}
