/*
 * Supplies brand names to a spinner-style list, one row per name, with the position serving as
 * both item and ID. Each row shows its name plus a not-supported label. Both the label's
 * visibility and whether the row is enabled depend on supportFlags, which is null here, so every
 * row is enabled and the label stays invisible.
 */
package app.printer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.valririo.www.android_printer_setting.R

class PrinterBrandAdapter(
    activity: FragmentActivity,
    private val brandNames: Array<String>
) : BaseAdapter() {
    private val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * When non-null, this is indexed by position: 0 shows the label and disables the row, 1 hides
     * the label and enables the row, and any other value hides the label but disables the row.
     */
    private val supportFlags: IntArray? = null

    override fun getCount(): Int {
        return brandNames.size
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses the recycled row when the list passes one and inflates a new row only otherwise.
        val view = convertView ?: inflater.inflate(R.layout.item_printer_brand_spinner, parent, false)
        val textView = view.findViewById<View>(R.id.name_tv) as TextView
        textView.text = brandNames[position]
        val notSupportTv = view.findViewById<View>(R.id.not_support_tv) as TextView
        if (supportFlags != null) {
            // INVISIBLE rather than GONE keeps the label's space, so the row layout stays the same
            // whether or not the label shows.
            notSupportTv.visibility = if (supportFlags[position] == 0) View.VISIBLE else View.INVISIBLE
        } else {
            notSupportTv.visibility = View.INVISIBLE
        }
        return view
    }

    override fun isEnabled(position: Int): Boolean {
        return supportFlags == null || supportFlags[position] == 1
    }
}
