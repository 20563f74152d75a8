/*
 * Holds the views of the single-value selector popup as final public fields, storing exactly what
 * the constructor is given with no null checks. getRoot returns the outer LinearLayout, so callers
 * can treat the root as one without a cast.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.view.ValririoDialogTitleBar;

/** View binding of pop_gen_single_selector: title bar, search box and the list of values. */
public final class SingleSelectorBinding implements ViewBinding {
    public final LinearLayout root;
    public final EditText inputEt;
    public final ListView lv;
    /**
     * searchDv is typed as a plain View, so only View methods such as setVisibility apply to it
     * without a cast.
     */
    public final View searchDv;
    public final LinearLayout searchLl;
    public final ValririoDialogTitleBar titleRl;

    public SingleSelectorBinding(LinearLayout root, EditText inputEt, ListView lv, View searchDv, LinearLayout searchLl,
                                 ValririoDialogTitleBar titleRl) {
        this.root = root;
        this.inputEt = inputEt;
        this.lv = lv;
        this.searchDv = searchDv;
        this.searchLl = searchLl;
        this.titleRl = titleRl;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
