/*
 * Holds the views of the cloud printer form as final public fields for the code that fills and
 * reads it. The constructor only stores the references it is given and checks none of them for
 * null. getRoot returns the outer LinearLayout with that narrower type, so callers need no cast.
 */
package databinding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.view.ValririoDialogTitleBar;

/** View binding of pop_printer_cloud: the brand, SN, key, name and card number of a cloud printer. */
public final class PrinterBinding implements ViewBinding {
    public final LinearLayout root;
    /**
     * brandSp is the only selector here; the four EditTexts take free text, and nothing in this
     * class checks what is typed.
     */
    public final Spinner brandSp;
    public final EditText keyEt;
    public final TextView keyTv;
    public final TextView labelHintTv;
    public final EditText nameEt;
    public final TextView nameTv;
    public final EditText snEt;
    public final EditText telEt;
    public final ValririoDialogTitleBar titleRl;

    public PrinterBinding(LinearLayout root, Spinner brandSp, EditText keyEt, TextView keyTv, TextView labelHintTv,
                          EditText nameEt, TextView nameTv, EditText snEt, EditText telEt, ValririoDialogTitleBar titleRl) {
        this.root = root;
        this.brandSp = brandSp;
        this.keyEt = keyEt;
        this.keyTv = keyTv;
        this.labelHintTv = labelHintTv;
        this.nameEt = nameEt;
        this.nameTv = nameTv;
        this.snEt = snEt;
        this.telEt = telEt;
        this.titleRl = titleRl;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
