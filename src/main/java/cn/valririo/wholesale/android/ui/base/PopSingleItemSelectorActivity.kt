/*
 * Shows a pick-one list of strings taken from the launching intent, with a keyword box that
 * narrows the rows. onCreate finds each child view of the layout, builds the binding and reads the
 * "title", "values" and "defaultPosition" extras. ValueAdapter stores only indices into the values
 * array. Filtering swaps that index list and redraws, while row ids and the check mark stay tied
 * to each string's original index. Typing feeds the adapter's filter through a TextWatcher. Row
 * clicks and the close button go to listener objects built with this activity.
 */
package cn.valririo.wholesale.android.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.text.Editable
import android.text.TextWatcher
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import cn.valririo.wholesale.android.R

import app.launch.BaseActivity
import app.launch.CloseClickListener
import app.launch.ItemClickListener

import bindings.DeviceItemBinding

import databinding.BakeKdsPrinterBinding

import androidx.viewbinding.ViewBindings

class PopSingleItemSelectorActivity : BaseActivity() {
    /**
     * Index into the full values array, not into the filtered rows. It starts from the
     * "defaultPosition" extra, or 0 when that extra is absent, and getView compares it with each
     * row's original index.
     */
    var selectedPosition = 0
    lateinit var binding: DeviceItemBinding

    companion object {
        const val DEFAULT_POSITION = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.pop_single_item_select, null, false)
        // Every child view of the layout is required
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // missingView returns Nothing, so each elvis branch throws with the resource name and
        // every local here stays non-null.
        val closeIb = ViewBindings.findChildViewById<ImageButton>(view, R.id.close_ib) ?: missingView(R.id.close_ib)
        val dv = ViewBindings.findChildViewById<View>(view, R.id.dv) ?: missingView(R.id.dv)
        val itemLs = ViewBindings.findChildViewById<ListView>(view, R.id.item_ls) ?: missingView(R.id.item_ls)
        val keywordEt = ViewBindings.findChildViewById<EditText>(view, R.id.keyword_et) ?: missingView(R.id.keyword_et)
        val searchLl = ViewBindings.findChildViewById<LinearLayout>(view, R.id.search_ll) ?: missingView(R.id.search_ll)
        val titleTv = ViewBindings.findChildViewById<TextView>(view, R.id.title_tv) ?: missingView(R.id.title_tv)
        // The layout's root is cast to LinearLayout, and any other root type throws
        // ClassCastException here.
        val root = view as LinearLayout
        binding = DeviceItemBinding(root, closeIb, dv, itemLs, keywordEt, searchLl, titleTv)
        setContentView(root)
        val title = intent.getStringExtra("title")
        val values = intent.getStringArrayExtra("values")
        selectedPosition = intent.getIntExtra("defaultPosition", DEFAULT_POSITION)
        // A null or empty title extra leaves the title text as the layout defines it.
        if (title?.isNotEmpty() == true) {
            binding.titleTv.text = title
        }

        // The "values" extra must be present. A missing array makes !! throw before any listener
        // is attached.
        val adapter = ValueAdapter(values!!)
        binding.itemLs.adapter = adapter
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            // Each edit filters on the box's whole text. An empty box matches every row, since any
            // string contains the empty string.
            override fun afterTextChanged(editable: Editable?) = adapter.filter(editable.toString())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.itemLs.onItemClickListener = ItemClickListener(title, this)
        binding.closeIb.setOnClickListener(CloseClickListener(0, this))
    }

    inner class ValueAdapter(private val values: Array<String>) : BaseAdapter() {
        // Indices into values of the rows shown: all of them, or those containing the keyword.
        private var shown = values.indices.toList()

        fun filter(keyword: String) {
            // Case is ignored. For values ["Apple", "banana", "Cherry"] and keyword "AN", shown
            // becomes [1], so row 0 displays "banana" and reports id 1.
            shown = values.indices.filter { values[it].contains(keyword, ignoreCase = true) }
            notifyDataSetChanged()
        }

        override fun getCount(): Int = shown.size

        override fun getItem(position: Int): Any = values[shown[position]]

        // The id is the row's index in values, so a pick under a filter returns its own position.
        override fun getItemId(position: Int): Long = shown[position].toLong()

        /**
         * Rows are recycled. A new row is inflated and its ViewHolder is stored in the view's tag,
         * and a reused convertView gets its holder back from that tag. Either way, the text and
         * check state are rewritten for the current position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val binding: BakeKdsPrinterBinding
            val holder: ViewHolder
            val v = if (convertView == null) {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_single_radio, null, false)
                val checkIv = ViewBindings.findChildViewById<ImageView>(itemView, R.id.check_iv)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + itemView.resources.getResourceName(R.id.check_iv)
                    )
                val nameTv = ViewBindings.findChildViewById<TextView>(itemView, R.id.name_tv)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + itemView.resources.getResourceName(R.id.name_tv)
                    )
                val root = itemView as LinearLayout
                binding = BakeKdsPrinterBinding(root, checkIv, nameTv, root, 2)
                holder = ViewHolder(binding)
                val view = binding.root
                view.tag = holder
                view
            } else {
                holder = convertView.tag as ViewHolder
                convertView
            }
            holder.binding.nameTv.text = values[shown[position]]
            // Only the row whose original index equals selectedPosition is activated. The mark
            // follows its string through filtering and disappears while that string is filtered
            // out.
            holder.binding.checkIv.isActivated = selectedPosition == shown[position]
            return v
        }

        inner class ViewHolder(val binding: BakeKdsPrinterBinding)
    }

}
