/*
 * Tests PopSingleItemSelectorActivity, a list picker fed by the title, values and defaultPosition
 * extras. open builds it with three paper widths and row 1 as the default. The tests check that
 * the default row is marked, that a pick returns value, position and title, that keyword filtering
 * keeps the original position, and that close cancels.
 */
package cn.valririo.wholesale.android.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valririo.wholesale.android.R;

@RunWith(RobolectricTestRunner.class)
public class PopSingleItemSelectorActivityTest {
    static PopSingleItemSelectorActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopSingleItemSelectorActivity.class)
                .putExtra("title", "纸张宽度")
                .putExtra("values", new String[]{"58mm", "80mm", "110mm"})
                .putExtra("defaultPosition", 1);
        return Robolectric.buildActivity(PopSingleItemSelectorActivity.class, intent).setup().get();
    }

    @Test
    public void marksTheDefaultAndReturnsTheChosenItem() {
        PopSingleItemSelectorActivity activity = open();
        assertEquals("纸张宽度", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        ListView list = activity.findViewById(R.id.item_ls);
        // Robolectric lays out no list rows until this call, so getChildAt would find nothing
        // without it.
        shadowOf(list).populateItems();
        assertEquals("80mm", ((TextView) list.getChildAt(1).findViewById(R.id.name_tv)).getText().toString());
        assertTrue(list.getChildAt(1).findViewById(R.id.check_iv).isActivated());
        assertFalse(list.getChildAt(0).findViewById(R.id.check_iv).isActivated());

        // A tap finishes with RESULT_OK, and the result intent echoes the title beside the chosen
        // value and its index.
        shadowOf(list).performItemClick(2);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent chosen = shadowOf(activity).getResultIntent();
        assertEquals("110mm", chosen.getStringExtra("value"));
        assertEquals(2, chosen.getIntExtra("position", -1));
        assertEquals("纸张宽度", chosen.getStringExtra("title"));
    }

    @Test
    public void keywordFilterShowsMatchingRowsAndReturnsTheOriginalPosition() {
        PopSingleItemSelectorActivity activity = open();
        ((android.widget.EditText) activity.findViewById(R.id.keyword_et)).setText("10");
        ListView list = activity.findViewById(R.id.item_ls);
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent chosen = shadowOf(activity).getResultIntent();
        assertEquals("110mm", chosen.getStringExtra("value"));
        assertEquals(2, chosen.getIntExtra("position", -1));
    }

    @Test
    public void closeLeavesWithNothingChosen() {
        PopSingleItemSelectorActivity activity = open();
        // Closing finishes with RESULT_CANCELED, so the caller gets no value.
        activity.findViewById(R.id.close_ib).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
