/*
 * Forwards a cancel tap to the dialog's cancelClickListener when one is set, and never dismisses
 * the dialog itself.
 */
package dialog;

import android.view.View;

public final class DialogCancelClickListener implements View.OnClickListener {

    public final AgreementDialog dialog;

    public DialogCancelClickListener(AgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        View.OnClickListener listener = dialog.cancelClickListener;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
