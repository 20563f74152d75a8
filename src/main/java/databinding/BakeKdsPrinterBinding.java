/*
 * One holder for two layouts: the views are stored as plain View or TextView fields, and the
 * getters cast them according to kind.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding shared by two layouts, told apart by kind: 2 is adapter_single_radio (check icon,
 * name, row), 3 is pop_printer_bake_kds (list, scanned title, title bar).
 */
public final class BakeKdsPrinterBinding implements ViewBinding {
    public final LinearLayout root;
    public final View first;
    public final TextView second;
    public final View third;
    public final int kind;

    public BakeKdsPrinterBinding(LinearLayout root, View first, TextView second, View third, int kind) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public ImageView getCheckIv() {
        // Only valid for kind 2; for kind 3, first is the list, and this cast can fail.
        return (ImageView) first;
    }

    public TextView getNameTv() {
        return second;
    }

    /**
     * Meant for kind 3; returns the same view as getCheckIv, but without a cast.
     */
    public View getListView() {
        return first;
    }

    public View getTitleBar() {
        return third;
    }
}
