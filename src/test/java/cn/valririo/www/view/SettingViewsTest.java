/*
 * Each test builds a fresh AppCompatActivity through Robolectric and creates the widgets directly,
 * with a null or a built AttributeSet. It then drives them through clicks, setters, a key event,
 * or a save and restore of the view hierarchy state, and checks their public child views. The
 * dialog test shows the fragment through DialogToastKt and idles the main looper, so the fragment
 * transaction has run before any view is looked up. No state is shared between tests.
 */
package cn.valririo.www.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.printer.usb.DialogToastKt;

import cn.valririo.wholesale.android.R;

import dialog.WarningDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The round check box, the dialog title bar and the plain warning dialog of the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingViewsTest {

    @Test
    public void circleCheckBoxStartsCheckedTogglesFromItsRowAndCanBeDisabled() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A null AttributeSet gives the defaults, which the next asserts show to be checked, with
        // the row layout activated.
        ValririoCircleCheckBox box = new ValririoCircleCheckBox(activity, null);
        List<Boolean> changes = new ArrayList<>();
        // The listener records every new checked value, so the list shows both how many changes
        // fired and what they were.
        box.setOnCheckedChangeListener((button, checked) -> changes.add(checked));
        assertTrue(box.getIsChecked());
        assertTrue(box.checkboxLayout.isActivated());

        // The click goes to the row layout, not the inner checkBox, and still toggles the state
        // and the activated flag together.
        box.checkboxLayout.performClick();
        assertFalse(box.getIsChecked());
        assertFalse(box.checkboxLayout.isActivated());
        assertEquals(Typeface.DEFAULT, box.checkBoxText.getTypeface());
        // Exactly one entry, false: adding the listener fired nothing, and the single click fired
        // it once.
        assertEquals(List.of(false), changes);

        // setEnable(false) must disable both the row and the inner box, and getEnable then reports
        // false.
        box.setEnable(false);
        assertFalse(box.checkboxLayout.isEnabled());
        assertFalse(box.checkBox.isEnabled());
        assertFalse(box.getEnable());
    }

    @Test
    public void circleCheckBoxDisabledInItsXmlIsDisabled() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Setting the enable attribute to "false" in the attribute set must give the same result
        // as calling setEnable(false) in code.
        ValririoCircleCheckBox box = new ValririoCircleCheckBox(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.enable, "false").build());
        assertFalse(box.checkboxLayout.isEnabled());
        assertFalse(box.checkBox.isEnabled());
    }

    /** Two rows, as the USB printer dialog has them, in a parent whose state is saved and restored. */
    private static FrameLayout rows(AppCompatActivity activity) {
        FrameLayout parent = new FrameLayout(activity);
        for (int id : new int[]{R.id.receipt_printer_cb, R.id.label_printer_cb}) {
            ValririoCircleCheckBox box = new ValririoCircleCheckBox(activity, null);
            // Each box needs its own id, because saveHierarchyState keys each view's state by id
            // in the SparseArray; views without an id are not saved, and equal ids would overwrite
            // each other.
            box.setId(id);
            parent.addView(box);
        }
        return parent;
    }

    @Test
    public void circleCheckBoxesComeBackWithTheirOwnLabelAndFlag() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The first box gets "58mm" and is unchecked; the second gets "80mm" and keeps its
        // default, checked.
        FrameLayout before = rows(activity);
        ((ValririoCircleCheckBox) before.getChildAt(0)).setString("58mm");
        ((ValririoCircleCheckBox) before.getChildAt(0)).setIsChecked(false);
        ((ValririoCircleCheckBox) before.getChildAt(1)).setString("80mm");
        SparseArray<Parcelable> state = new SparseArray<>();
        before.saveHierarchyState(state);

        // A new pair with the same ids receives the saved state, so each label and flag must come
        // back to the box with the matching id.
        FrameLayout after = rows(activity);
        after.restoreHierarchyState(state);
        ValririoCircleCheckBox first = (ValririoCircleCheckBox) after.getChildAt(0);
        // Restoring must not add children: the box still holds exactly one child after its state
        // comes back.
        assertEquals(1, first.getChildCount());
        assertEquals("58mm", first.checkBoxText.getText().toString());
        assertFalse(first.getIsChecked());
        assertEquals("80mm", ((ValririoCircleCheckBox) after.getChildAt(1)).checkBoxText.getText().toString());
        // The second box was never unchecked, so its inner checkBox must come back checked.
        assertTrue(((ValririoCircleCheckBox) after.getChildAt(1)).checkBox.isChecked());
    }

    @Test
    public void titleBarComesBackOnceWithItsRuntimeTitle() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ValririoDialogTitleBar bar = new ValririoDialogTitleBar(activity, null);
        // Without an id, saveHierarchyState would store nothing for the bar.
        bar.setId(R.id.title_rl);
        bar.setTitleName(R.string.printer_setting_title);
        bar.setSubName("58mm");
        bar.setShowBackArrow(true);
        SparseArray<Parcelable> state = new SparseArray<>();
        bar.saveHierarchyState(state);

        ValririoDialogTitleBar restored = new ValririoDialogTitleBar(activity, null);
        restored.setId(R.id.title_rl);
        restored.restoreHierarchyState(state);
        // The same child count as the saved bar shows that restoring does not add a second set of
        // children.
        assertEquals(bar.getChildCount(), restored.getChildCount());
        assertEquals(activity.getString(R.string.printer_setting_title), restored.titleTv.getText().toString());
        assertEquals("58mm", restored.subNameTv.getText().toString());
        // The back-arrow flag survives the restore, shown by the title being clickable.
        assertTrue(restored.titleTv.isClickable());
    }

    @Test
    public void titleBarShowsItsTitleAndTheBackArrowMakesTheTitleClickable() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ValririoDialogTitleBar bar = new ValririoDialogTitleBar(activity, null);
        // A bar built without attributes shows its close button and hides its action icon.
        assertEquals(View.VISIBLE, bar.closeButton.getVisibility());
        assertEquals(View.GONE, bar.actionIcon.getVisibility());

        bar.setTitleName(R.string.printer_setting_title);
        bar.setShowBackArrow(true);
        assertEquals(activity.getString(R.string.printer_setting_title), bar.titleTv.getText().toString());
        assertTrue(bar.titleTv.isClickable());
        // Index 0 of getCompoundDrawables is the left drawable, which holds the back arrow once it
        // is shown.
        assertTrue(bar.titleTv.getCompoundDrawables()[0] != null);
    }

    @Test
    public void warningDialogFragmentShowsTheSecondMessageInsteadOfTheFirstAndEnterCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WarningDialogFragment dialog = new WarningDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", "Note");
        args.putString("msg", "first");
        // msg2 carries HTML; the asserted text "second bold" shows that the tags are parsed, not
        // shown as text.
        args.putString("msg2", "second <b>bold</b>");
        dialog.setArguments(args);
        DialogToastKt.showDialogInActivity(dialog, activity);
        // Idling the main looper lets the pending fragment transaction commit, so requireDialog
        // has a dialog to return.
        shadowOf(Looper.getMainLooper()).idle();

        View content = dialog.requireDialog().findViewById(R.id.msg_tv2);
        assertEquals("second bold", ((TextView) content).getText().toString());
        // With msg2 present, the scroll view of the first message is hidden.
        assertEquals(View.GONE, dialog.requireDialog().findViewById(R.id.msg_sv).getVisibility());
        assertEquals("Note", ((TextView) dialog.requireDialog().findViewById(R.id.title_tv)).getText().toString());

        // An ENTER key-down closes the dialog; the second idle lets the removal run before isAdded
        // is checked.
        dialog.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
