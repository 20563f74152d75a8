/*
 * Handles the cancel button of a WarningDialog: it dismisses the dialog and then calls onCancel on
 * its callback if one is set. Unlike the ConfirmDialog handlers, it makes no fast double-click
 * check.
 */
package dialog;

import android.view.View;

public final class WarningCancelListener implements View.OnClickListener {
    public final WarningDialog dialog;

    public WarningCancelListener(WarningDialog warningDialog) {
        this.dialog = warningDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WarningDialog warningDialog = this.dialog;
        warningDialog.dismiss();
        DialogCallback dialogCallback = warningDialog.callback;
        if (dialogCallback != null) {
            dialogCallback.onCancel();
        }
    }
}
