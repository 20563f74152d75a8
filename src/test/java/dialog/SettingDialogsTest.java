/*
 * Shows each dialog fragment in a Robolectric activity and drives it through its views. It covers
 * the single selector with its default mark, its search filter and its pick listener. It also
 * covers the confirm and warning dialogs, through a DialogCallback that records which button ran.
 * Every callback appends to events, so each test checks both which callbacks fired and in what
 * order.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.printer.usb.DialogToastKt;

import cn.valririo.www.android_printer_setting.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared dialogs of the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogsTest {
    private AppCompatActivity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Shows the dialog through DialogToastKt, then idles the main looper so the transaction and
     * view creation have run before requireView.
     */
    private View show(BaseDialogFragment dialog) {
        DialogToastKt.showDialogInActivity(dialog, activity);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.requireView();
    }

    private final DialogCallback recorder = new DialogCallback() {
        @Override
        public void onConfirm() {
            events.add("confirm");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }

        @Override
        public void onClose() {
            events.add("close");
        }
    };

    /**
     * Type, values and default position go in as arguments; the title is set on the field, and the
     * listener records each pick as "position=value".
     */
    private SingleSelectorDialog selector(int type, String[] values, int defaultPosition) {
        SingleSelectorDialog dialog = new SingleSelectorDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("values", values);
        args.putInt("defaultPosition", defaultPosition);
        dialog.setArguments(args);
        dialog.title = "pick";
        dialog.setListener((position, value) -> events.add(position + "=" + value));
        return dialog;
    }

    @Test
    public void singleSelectorMarksTheDefaultAndReportsThePick() {
        SingleSelectorDialog dialog = selector(13, new String[]{"1", "2", "3"}, 1);
        ListView lv = show(dialog).findViewById(R.id.lv);
        // populateItems lays out the list's child rows, so getChildAt returns them without a real
        // layout pass.
        shadowOf(lv).populateItems();
        // Only the default row, position 1, is marked activated.
        assertTrue(lv.getChildAt(1).isActivated());
        assertFalse(lv.getChildAt(0).isActivated());

        // Clicking position 2 reports "2=3", value "3" at index 2, and the idle lets the dismissal
        // run.
        shadowOf(lv).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("2=3"), events);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void longListsOfTypeSevenSearchIgnoringCaseAndPickByValue() {
        // Twelve values, "PrinterA" to "PrinterL"; the default index 10 is "PrinterK".
        String[] values = new String[12];
        for (int i = 0; i < values.length; i++) {
            values[i] = "Printer" + (char) ('A' + i);
        }
        SingleSelectorDialog dialog = selector(7, values, 10);
        View root = show(dialog);
        assertEquals(View.VISIBLE, root.findViewById(R.id.search_ll).getVisibility());

        ((EditText) root.findViewById(R.id.input_et)).setText("printerk");
        assertEquals(List.of("PrinterK"), dialog.getItems());
        assertEquals(0, dialog.getSelectedPosition());

        ListView lv = root.findViewById(R.id.lv);
        shadowOf(lv).performItemClick(0);
        // The pick is reported with the original index 10, not the filtered position 0.
        assertEquals(List.of("10=PrinterK"), events);
    }

    @Test
    public void confirmDialogShowsItsMessageAndReportsEachButton() {
        ConfirmDialog dialog = ConfirmDialog.newInstance("<b>disconnect?</b>");
        dialog.callback = recorder;
        View root = show(dialog);
        // The HTML message is shown without its tags, and the title falls back to R.string.hint.
        assertEquals("disconnect?", ((TextView) root.findViewById(R.id.msg_tv)).getText().toString());
        assertEquals(activity.getString(R.string.hint), ((TextView) root.findViewById(R.id.title_tv)).getText().toString());
        root.findViewById(R.id.ok_btn).performClick();
        // After OK the dialog must not be both added and visible.
        assertFalse(dialog.isAdded() && dialog.isVisible());
        assertEquals(List.of("confirm"), events);
    }

    @Test
    public void warningDialogLabelsItsOkButtonAndReportsCancel() {
        WarningDialog dialog = WarningDialog.newInstance("not a printer");
        dialog.buttonText = "go";
        dialog.callback = recorder;
        View root = show(dialog);
        assertEquals("go", ((Button) root.findViewById(R.id.ok_btn)).getText().toString());
        // With buttonText set, the single-button row stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.single_btn_ll).getVisibility());
        root.findViewById(R.id.cancel_btn).performClick();
        assertEquals(List.of("cancel"), events);
    }
}
