/*
 * Holds the title and activity passed at construction. Each tap builds a fresh result Intent, so
 * nothing carries over between taps.
 */
package app.launch;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.valririo.wholesale.android.ui.base.PopSingleItemSelectorActivity;

/**
 * Row click of PopSingleItemSelectorActivity: the chosen position and value go back to the caller
 * (with the list's title, so one caller can tell its lists apart) and the screen closes.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final String title;
    public final PopSingleItemSelectorActivity activity;

    public ItemClickListener(String title, PopSingleItemSelectorActivity activity) {
        this.title = title;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("title", title);
        // The position extra is the row id narrowed to int, not the position argument. For an
        // adapter whose ids equal their positions, the two are the same.
        data.putExtra("position", (int) id);
        // Items must be Strings, or this cast throws ClassCastException.
        data.putExtra("value", (String) parent.getItemAtPosition(position));
        activity.setResult(PopSingleItemSelectorActivity.RESULT_OK, data);
        activity.finish();
    }
}
