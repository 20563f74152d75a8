/*
 * One binding class for two layouts. Each constructor fills one layout's views and sets the
 * other's to null, so callers read only the fields of the layout they inflated. getRoot gives the
 * LinearLayout root in both cases.
 */
package bindings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of two layouts: pop_single_item_select (title bar, keyword box and the list of
 * values) and adapter_ble (one Bluetooth device: name, address, signal, icon and bonded mark). The
 * views of the other layout are null.
 */
public final class DeviceItemBinding implements ViewBinding {
    /**
     * The only field both constructors set from a parameter.
     */
    public final LinearLayout root;
    /**
     * Fields of the popup layout, null in a device row binding.
     */
    public final ImageButton closeIb;
    public final View dv;
    public final ListView itemLs;
    public final EditText keywordEt;
    public final LinearLayout searchLl;
    public final TextView titleTv;
    /**
     * Fields of the device row, null in a popup binding.
     */
    public final TextView hasBondTv;
    public final ImageView iconIv;
    public final TextView macTv;
    public final TextView nameTv;
    public final ProgressBar progressBar;
    public final TextView rssiTv;

    /**
     * The popup constructor: root, close button, divider, list, keyword box, search bar and title.
     */
    public DeviceItemBinding(LinearLayout root, ImageButton closeIb, View dv, ListView itemLs, EditText keywordEt, LinearLayout searchLl, TextView titleTv) {
        this.root = root;
        this.closeIb = closeIb;
        this.dv = dv;
        this.itemLs = itemLs;
        this.keywordEt = keywordEt;
        this.searchLl = searchLl;
        this.titleTv = titleTv;
        this.hasBondTv = null;
        this.iconIv = null;
        this.macTv = null;
        this.nameTv = null;
        this.progressBar = null;
        this.rssiTv = null;
    }

    /**
     * The device row constructor; its parameter types differ from the popup's, so the two
     * overloads do not clash.
     */
    public DeviceItemBinding(LinearLayout root, TextView hasBondTv, ImageView iconIv, TextView macTv, TextView nameTv, ProgressBar progressBar, TextView rssiTv) {
        this.root = root;
        this.closeIb = null;
        this.dv = null;
        this.itemLs = null;
        this.keywordEt = null;
        this.searchLl = null;
        this.titleTv = null;
        this.hasBondTv = hasBondTv;
        this.iconIv = iconIv;
        this.macTv = macTv;
        this.nameTv = nameTv;
        this.progressBar = progressBar;
        this.rssiTv = rssiTv;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
