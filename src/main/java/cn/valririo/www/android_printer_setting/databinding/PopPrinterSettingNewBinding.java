/*
 * Binds the printer setting dialog's layout. inflate creates the layout, bind finds sixteen child
 * views by ID and fails on the first missing one, and the private constructor casts each found
 * view to its field's type. The ID array in bind and the index each field reads here must stay in
 * the same order. getRoot returns the inflated LinearLayout.
 */
package cn.valririo.www.android_printer_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_printer_setting.R;
import cn.valririo.www.view.ValririoDialogTitleBar;

/**
 * View binding of pop_printer_setting_new: the current printer of a slot with its disconnect and
 * setting buttons, and one row for each kind of printer to switch to.
 */
public final class PopPrinterSettingNewBinding implements ViewBinding {
    public final LinearLayout root;
    public final LinearLayout bakKdsPrinterLl;
    public final LinearLayout blePrinterLl;
    public final LinearLayout bluetoothPrinterLl;
    public final LinearLayout bririNexLl;
    public final TextView currentPrinterDiscountTv;
    public final ImageView currentPrinterIconIv;
    public final LinearLayout currentPrinterLl;
    public final TextView currentPrinterNameTv;
    public final TextView currentPrinterSettingTv;
    public final TextView currentPrinterSubTv;
    public final LinearLayout currentPrinterSwitchTitleLl;
    public final TextView currentPrinterTitleTv;
    public final LinearLayout kdsPrinterLl;
    public final LinearLayout netPrinterLl;
    public final ValririoDialogTitleBar titleRl;
    public final LinearLayout usbPrinterLl;

    /**
     * views[i] comes from ids[i] in bind, so each index here is tied to one position in that
     * array. A new view must go into both at the same position, or fields receive the wrong view
     * and the casts may throw ClassCastException.
     */
    private PopPrinterSettingNewBinding(LinearLayout root, View[] views) {
        this.root = root;
        bakKdsPrinterLl = (LinearLayout) views[0];
        blePrinterLl = (LinearLayout) views[1];
        bluetoothPrinterLl = (LinearLayout) views[2];
        bririNexLl = (LinearLayout) views[3];
        currentPrinterDiscountTv = (TextView) views[4];
        currentPrinterIconIv = (ImageView) views[5];
        currentPrinterLl = (LinearLayout) views[6];
        currentPrinterNameTv = (TextView) views[7];
        currentPrinterSettingTv = (TextView) views[8];
        currentPrinterSubTv = (TextView) views[9];
        currentPrinterSwitchTitleLl = (LinearLayout) views[10];
        currentPrinterTitleTv = (TextView) views[11];
        kdsPrinterLl = (LinearLayout) views[12];
        netPrinterLl = (LinearLayout) views[13];
        titleRl = (ValririoDialogTitleBar) views[14];
        usbPrinterLl = (LinearLayout) views[15];
    }

    public static PopPrinterSettingNewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding afterwards means root is always the inflated
        // layout itself rather than parent, which bind needs to cast to LinearLayout; parent still
        // supplies the layout params.
        View root = inflater.inflate(R.layout.pop_printer_setting_new, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds the layout; throws naming the first view it lacks. */
    public static PopPrinterSettingNewBinding bind(View root) {
        int[] ids = {
                R.id.bak_kds_printer_ll, R.id.ble_printer_ll, R.id.bluetooth_printer_ll, R.id.bririnex_ll,
                R.id.current_printer_discount_tv, R.id.current_printer_icon_iv, R.id.current_printer_ll,
                R.id.current_printer_name_tv, R.id.current_printer_setting_tv, R.id.current_printer_sub_tv,
                R.id.current_printer_switch_title_ll, R.id.current_printer_title_tv, R.id.kds_printer_ll,
                R.id.net_printer_ll, R.id.title_rl, R.id.usb_printer_ll
        };
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // The search runs over root's descendants. The first missing ID stops the loop and its
            // resource name goes into the message, so a layout without title_rl fails at index 14
            // naming that ID.
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        return new PopPrinterSettingNewBinding((LinearLayout) root, views);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
