/*
 * Handles the cancel button of a TitleWarningDialog by dismissing it only; no callback is told and
 * no fast double-click check is made.
 */
package dialog;

import android.view.View;

public final class TitleWarningCancelListener implements View.OnClickListener {
    public final TitleWarningDialog dialog;

    public TitleWarningCancelListener(TitleWarningDialog titleWarningDialog) {
        this.dialog = titleWarningDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        androidx.fragment.app.DialogFragment dialogFragment = this.dialog;
        dialogFragment.dismiss();
    }
}
