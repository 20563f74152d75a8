/*
 * Dismisses the agreement dialog first and then forwards the ok tap to okClickListener, which is
 * read at click time and skipped when null.
 */
package dialog;

import android.view.View;

public final class DialogOkClickListener implements View.OnClickListener {

    public final AgreementDialog dialog;

    public DialogOkClickListener(AgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        View.OnClickListener listener = dialog.okClickListener;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
