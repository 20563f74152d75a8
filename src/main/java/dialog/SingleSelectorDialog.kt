/*
 * Single-choice list dialog built on BaseDialogFragment. onCreate reads the options, the selector
 * type and the default from the arguments, then works out the selected index. onCreateView binds
 * the layout and fills items with the text of every option. It also wires the adapter, the search
 * watcher and the item click listener. SearchTextWatcher rebuilds items and moves selectedPosition
 * on each edit, and SelectorAdapter draws items, marking the row at selectedPosition. onStart
 * sizes the window by option count and shows the search bar for long lists of types 3 and 7.
 */
package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.launch.CloseClickListener
import app.printer.ItemClickListener
import app.printer.usb.ResourceHelper
import androidx.viewbinding.ViewBindings
import util.ViewUtils
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.view.ValririoDialogTitleBar
import databinding.SingleSelectorBinding

class SingleSelectorDialog : BaseDialogFragment() {
    private lateinit var binding: SingleSelectorBinding
    lateinit var title: String//标题
    var listener: SelectionListener? = null

    /**
     * Rows currently shown, as strings. The list starts as every value and is rebuilt by
     * SearchTextWatcher on each text change, so its indices can differ from those of values.
     */
    val items = ArrayList<String>()
    val pendingItems = ArrayList<String>()
    lateinit var adapter: SelectorAdapter
    /**
     * The full option array from the "values" argument. It is never filtered, and the toString of
     * each entry becomes a row.
     */
    lateinit var values: Array<out Any>
    /**
     * Type 7 takes its default by position and searches without regard to case. Types 3 and 7 get
     * the search bar when the list is long.
     */
    var selectorType = 0

    /**
     * Index into items of the highlighted row. SearchTextWatcher sets it to -1 when the picked
     * value has been filtered out.
     */
    var selectedPosition = 0
    var defaultValue: String? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val arguments = this.arguments
        if (arguments != null) {
            // getInt returns 0 for an absent key, so a missing type or defaultPosition falls back
            // to 0.
            values = arguments.getSerializable("values") as Array<out Any>
            selectorType = arguments.getInt("type")
            selectedPosition = arguments.getInt("defaultPosition")
            defaultValue = arguments.getString("defaultValues")
        }
        // For type 7 the default is taken by position, so values[selectedPosition] must be a
        // String within range. Other types look up the defaultValues string in values. Example:
        // with values A, B, C and default "C", selectedPosition becomes 2. If nothing matches,
        // defaultPosition stands.
        if (selectorType == 7) {
            defaultValue = values[selectedPosition] as String
        } else if (ViewUtils.isNotEmpty(defaultValue)) {
            for (j in values.indices) {
                if (defaultValue == values[j]) {
                    selectedPosition = j
                    break
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Fewer than 11 options wrap the height. From 11 on, the height is fixed and types 3
        // and 7 also get the search bar, so filtering is offered only for long lists.
        if (values.size < 11) {//不够11个，width使用默认值
            val dialog = this.dialog
            // This setLayout replaces the size that BaseDialogFragment set in onCreateDialog.
            dialog!!.window!!.setLayout(ResourceHelper.getDimensionPixelSize(requireContext(), R.dimen.setting_single_selector_width), ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            if (selectorType == 3 || selectorType == 7) {
                binding.searchLl.visibility = View.VISIBLE
                binding.searchDv.visibility = View.VISIBLE
            }
            val dialog = this.dialog
            dialog!!.window!!.setLayout(ResourceHelper.getDimensionPixelSize(requireContext(), R.dimen.setting_single_selector_width), ResourceHelper.getDimensionPixelSize(requireContext(), R.dimen.setting_single_selector_height))
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.pop_gen_single_selector, viewGroup, false)
        // id of the child view being looked up, reported if it is missing
        var id = R.id.clear_ib
        // Children are checked in layout order, each one only after the previous one is found.
        // clear_ib must exist but is not kept in the binding.
        if (ViewBindings.findChildViewById<ImageButton>(view, id) != null) {
            id = R.id.input_et
            val inputEt = ViewBindings.findChildViewById<EditText>(view, id)
            if (inputEt != null) {
                id = R.id.lv
                val lv = ViewBindings.findChildViewById<ListView>(view, id)
                if (lv != null) {
                    // The root of pop_gen_single_selector must be a LinearLayout for this cast to
                    // succeed.
                    val root = view as LinearLayout
                    id = R.id.search_dv
                    val searchDv = ViewBindings.findChildViewById<View>(view, id)
                    if (searchDv != null) {
                        id = R.id.search_ll
                        val searchLl = ViewBindings.findChildViewById<LinearLayout>(view, id)
                        if (searchLl != null) {
                            id = R.id.title_rl
                            val titleRl = ViewBindings.findChildViewById<ValririoDialogTitleBar>(view, id)
                            if (titleRl != null) {
                                binding = SingleSelectorBinding(root, inputEt, lv, searchDv, searchLl, titleRl)
                                // title is lateinit and must be assigned before the view is
                                // created, or this line throws.
                                titleRl.setTitleName(title)
                                binding.titleRl.closeButton.setOnClickListener(CloseClickListener(4, this))
                                // items starts with every option in the order of values, so before
                                // any search, positions in items and values match.
                                for (j in values.indices) {
                                    items.add(values[j].toString())
                                }
                                // The watcher captures the picked value once, from
                                // values[selectedPosition], when it is constructed here.
                                binding.inputEt.addTextChangedListener(SearchTextWatcher(this))
                                // The adapter is given values but reads items for its count, its
                                // items and its row text.
                                adapter = SelectorAdapter(values)
                                binding.lv.adapter = adapter
                                binding.lv.onItemClickListener = ItemClickListener(this, 2)
                                return binding.root
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    inner class SelectorAdapter(private val values: Array<out Any>) : BaseAdapter() {
        override fun getCount(): Int {
            return this@SingleSelectorDialog.items.size
        }

        override fun getItem(pos: Int): Any {
            return this@SingleSelectorDialog.items[pos]
        }

        override fun getItemId(pos: Int): Long {
            return pos.toLong()
        }

        /**
         * Recycled views are reused. A view without a ViewHolder tag gets a fresh holder whose
         * position is -1, so its text is filled below.
         */
        override fun getView(pos: Int, view: View?, parent: ViewGroup): View {
            val holder: ViewHolder

            val resultView = if (view == null) {
                val v = View.inflate(parent.context, R.layout.adapter_single_selector, null)
                holder = ViewHolder(v)
                v
            } else {
                holder = view.tag as? ViewHolder ?: ViewHolder(view)
                view
            }

            // 只有位置改变时才更新数据
            if (holder.position != pos) {
                // Rows are Strings, so the CharSequence cast holds. The hint line is cleared and
                // hidden whenever the text is refilled.
                val item = this@SingleSelectorDialog.items[pos] as CharSequence
                holder.valueView.text = item
                holder.hintView.text = ""
                holder.hintView.visibility = View.GONE
                holder.position = pos
            }

            // 每次都更新选中状态
            resultView.isActivated = this@SingleSelectorDialog.selectedPosition == pos
            return resultView
        }

        // ViewHolder 缓存布局控件
        private inner class ViewHolder(view: View) {
            /**
             * -1 matches no row, so a new holder always gets its text on first use.
             */
            var position: Int = -1
            val valueView: TextView = view.findViewById<TextView>(R.id.value_tv)!!
            val hintView: TextView = view.findViewById<TextView>(R.id.hint_tv)!!
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    interface SelectionListener {
        /**
         * Receives the chosen row's position and its string value.
         */
        fun onValueSelected(position: Int, value: String)
    }
}
