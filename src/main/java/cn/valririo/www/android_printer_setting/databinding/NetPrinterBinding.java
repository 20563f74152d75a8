/*
 * Holds direct references to the views of a network printer form, so callers read and write fields
 * without looking them up. The constructor only stores what it is given and checks nothing.
 * getRoot returns the layout the fields belong to.
 */
package cn.valririo.www.android_printer_setting.databinding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.view.ValririoDialogTitleBar;

/** View binding of pop_printer_net: the address, port and layout fields of a network printer. */
public final class NetPrinterBinding implements ViewBinding {
    public final LinearLayout root;
    public final EditText ipEt;
    public final EditText leftMarginEt;
    public final TextView leftMarginTv;
    public final EditText lineHeightEt;
    public final TextView lineHeightTv;
    public final EditText portEt;
    public final TextView portStrTv;
    public final TextView printerIpHeaderTv;
    public final EditText tailLinesEt;
    public final TextView tailLinesTv;
    /**
     * titleRl is typed as the app's own dialog title bar class, so the view passed must be of that
     * class.
     */
    public final ValririoDialogTitleBar titleRl;
    public final EditText topMarginEt;
    public final TextView topMarginTv;

    /**
     * After root, the arguments come in the alphabetical order of the field names, and a call must
     * match it exactly. Swapping two EditTexts or two TextViews still compiles and binds the wrong
     * view.
     */
    public NetPrinterBinding(LinearLayout root, EditText ipEt, EditText leftMarginEt, TextView leftMarginTv,
                             EditText lineHeightEt, TextView lineHeightTv, EditText portEt, TextView portStrTv,
                             TextView printerIpHeaderTv, EditText tailLinesEt, TextView tailLinesTv,
                             ValririoDialogTitleBar titleRl, EditText topMarginEt, TextView topMarginTv) {
        this.root = root;
        this.ipEt = ipEt;
        this.leftMarginEt = leftMarginEt;
        this.leftMarginTv = leftMarginTv;
        this.lineHeightEt = lineHeightEt;
        this.lineHeightTv = lineHeightTv;
        this.portEt = portEt;
        this.portStrTv = portStrTv;
        this.printerIpHeaderTv = printerIpHeaderTv;
        this.tailLinesEt = tailLinesEt;
        this.tailLinesTv = tailLinesTv;
        this.titleRl = titleRl;
        this.topMarginEt = topMarginEt;
        this.topMarginTv = topMarginTv;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
