package dialog

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import util.ViewUtils
import java.util.Locale

class SearchTextWatcher(val dialog: SingleSelectorDialog) : TextWatcher {
    // The value picked when the list opens; each filter looks it up again in the rows shown.
    private val picked = dialog.values.getOrNull(dialog.selectedPosition)?.toString()

    override fun afterTextChanged(editable: Editable?) {
        dialog.items.clear()
        dialog.pendingItems.clear()
        // Each edit rebuilds items from the full values, and an empty filter restores them all.
        // Type 7 matches ignoring case under Locale.ROOT; other types match case-sensitively.
        val filter = editable.toString()
        for (name in dialog.values) {
            if (TextUtils.isEmpty(filter) || (dialog.selectorType == 7 && name.toString().lowercase(Locale.ROOT).contains(filter.lowercase(Locale.ROOT))) || (dialog.selectorType != 7 && name.toString().contains(filter))) {
                dialog.items.add(name.toString())
            }
        }
        if (ViewUtils.isNotEmpty(picked)) {
            // The picked value is looked up again in the filtered list. -1 means it was filtered
            // out, so no row is highlighted.
            dialog.selectedPosition = -1
            for (j in dialog.items.indices) {
                if (picked == dialog.items[j]) {
                    dialog.selectedPosition = j
                    break
                }
            }
        }
        dialog.adapter.notifyDataSetChanged()
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

}
