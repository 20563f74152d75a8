/*
 * Wraps the views of either of two small layouts in one binding type, so the same holder class
 * serves the connected-printer row and the insert-detect dialog. Each public constructor takes
 * only its own layout's views and passes them, padded with nulls for the other layout, to the
 * private constructor, which is the one place the fields are assigned. The two overloads are told
 * apart by the type of their second argument: a Button for the printer row and an ImageView for
 * the dialog.
 */
package databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.view.ValririoCircleCheckBox;

/**
 * View binding of two layouts: the connected-printer row of pop_printer_bluetooth (name, address,
 * signal, icon and a disconnect button) and dialog_printer_insert_detect (the printer found and a
 * receipt or label check box). The views of the other layout are null.
 */
public final class CheckboxBinding implements ViewBinding {
    public final LinearLayout root;
    public final Button disconnectBtn;
    public final ImageView iconIv;
    public final TextView macTv;
    public final TextView nameTv;
    public final TextView rssiTv;
    public final ImageView closeIb;
    public final ValririoCircleCheckBox labelPrinterCb;
    public final Button okBtn;
    public final TextView printerInfoTv;
    public final ValririoCircleCheckBox receiptPrinterCb;

    public CheckboxBinding(LinearLayout root, Button disconnectBtn, ImageView iconIv, TextView macTv, TextView nameTv, TextView rssiTv) {
        // Leaves closeIb, labelPrinterCb, okBtn, printerInfoTv and receiptPrinterCb null, so code
        // for the printer row must not touch them.
        this(root, disconnectBtn, iconIv, macTv, nameTv, rssiTv, null, null, null, null, null);
    }

    public CheckboxBinding(LinearLayout root, ImageView closeIb, ValririoCircleCheckBox labelPrinterCb, Button okBtn,
                           TextView printerInfoTv, ValririoCircleCheckBox receiptPrinterCb) {
        // Leaves the five printer-row views null, so dialog code must read only its own fields.
        this(root, null, null, null, null, null, closeIb, labelPrinterCb, okBtn, printerInfoTv, receiptPrinterCb);
    }

    private CheckboxBinding(LinearLayout root, Button disconnectBtn, ImageView iconIv, TextView macTv, TextView nameTv,
                            TextView rssiTv, ImageView closeIb, ValririoCircleCheckBox labelPrinterCb, Button okBtn,
                            TextView printerInfoTv, ValririoCircleCheckBox receiptPrinterCb) {
        this.root = root;
        this.disconnectBtn = disconnectBtn;
        this.iconIv = iconIv;
        this.macTv = macTv;
        this.nameTv = nameTv;
        this.rssiTv = rssiTv;
        this.closeIb = closeIb;
        this.labelPrinterCb = labelPrinterCb;
        this.okBtn = okBtn;
        this.printerInfoTv = printerInfoTv;
        this.receiptPrinterCb = receiptPrinterCb;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
