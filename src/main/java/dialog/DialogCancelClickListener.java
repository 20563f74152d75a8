package dialog;

import android.view.View;

/**
 * Click handler for the agreement dialog's cancel view.
 */
public final class DialogCancelClickListener implements View.OnClickListener {

    public final AgreementDialog dialog;

    public DialogCancelClickListener(AgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        AgreementDialog ad = dialog;
        // Does not dismiss, so the dialog stays open unless the forwarded listener closes it.
        View.OnClickListener l = ad.cancelClickListener;
        if (l != null) {
            l.onClick(v);
        }
    }
}
