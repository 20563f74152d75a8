/*
 * Closes a ConfirmDialog when its close view is tapped. The dialog is dismissed first, and only
 * then does its callback's onClose run, if a callback is set. A tap that isFastDoubleClick flags
 * does neither.
 */
package dialog;

import android.view.View;

import app.printer.usb.DialogToastKt;

public final class ConfirmCloseListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    public ConfirmCloseListener(ConfirmDialog confirmDialog) {
        this.dialog = confirmDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (DialogToastKt.isFastDoubleClick()) {
            return;
        }
        ConfirmDialog confirmDialog = this.dialog;
        confirmDialog.dismiss();
        DialogCallback dialogCallback = confirmDialog.callback;
        if (dialogCallback != null) {
            dialogCallback.onClose();
        }
    }
}
