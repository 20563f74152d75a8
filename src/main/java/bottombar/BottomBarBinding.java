/*
 * Binds the three buttons of a bottom bar layout to fields. bind looks each one up in order and
 * fails on the first that is missing, and the constructor stores the found views. getRoot returns
 * the bar itself.
 */
package bottombar;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_printer_setting.R;

/** View binding of printer_bottom_ll, the clear, check and confirm buttons under a printer form. */
public final class BottomBarBinding implements ViewBinding {
    public final LinearLayout root;
    public final Button clearButton;
    public final Button checkButton;
    public final Button confirmButton;

    public BottomBarBinding(LinearLayout root, Button clearButton, Button checkButton, Button confirmButton) {
        this.root = root;
        this.clearButton = clearButton;
        this.checkButton = checkButton;
        this.confirmButton = confirmButton;
    }

    /** Binds the bar; throws naming the first button the view lacks. */
    public static BottomBarBinding bind(View view) {
        // id always holds the last ID looked up, so the exception below names exactly the view
        // that failed. A missing check button is reported even when the confirm button, never
        // looked up, is absent too.
        int id = R.id.clear_btn;
        Button clearButton = view.findViewById(id);
        if (clearButton != null) {
            id = R.id.check_btn;
            Button checkButton = view.findViewById(id);
            if (checkButton != null) {
                id = R.id.confirm_btn;
                Button confirmButton = view.findViewById(id);
                if (confirmButton != null) {
                    // The view passed in must itself be a LinearLayout, or this cast throws
                    // ClassCastException.
                    return new BottomBarBinding((LinearLayout) view, clearButton, checkButton, confirmButton);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
