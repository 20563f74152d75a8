/*
 * One listener class serves several close buttons. kind chooses how target is closed: finishing an
 * Activity for 0, dismissing a plain Dialog for 5, and dismissing a DialogFragment for everything
 * else.
 */
package app.launch;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Close button of a pop-up screen, picked by kind: 0 PopSingleItemSelectorActivity, which closes
 * with no item chosen; 1 BakeKdsPrinterPopup, 2 NetPrinterDialog, 3 PrinterInsertDetectDialog and
 * 4 SingleSelectorDialog, which are dismissed with nothing picked; 5 LoadingDialog.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public CloseClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                Activity activity = (Activity) target;
                activity.finish();
                return;
            }
            case 5: {
                Dialog dialog = (Dialog) target;
                dialog.dismiss();
                return;
            }
            // Kinds 1 to 4 and any unknown kind land here, so target must then be a DialogFragment
            // or the cast throws ClassCastException.
            default: {
                DialogFragment dialogFragment = (DialogFragment) target;
                dialogFragment.dismiss();
                return;
            }
        }
    }
}
