package dialog;

import android.view.View;

public final class WarningSingleOkListener implements View.OnClickListener {
    public final WarningDialog dialog;

    public WarningSingleOkListener(WarningDialog warningDialog) {
        this.dialog = warningDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WarningDialog warningDialog = this.dialog;
        warningDialog.dismiss();
        DialogCallback dialogCallback = warningDialog.callback;
        if (dialogCallback != null) {
            dialogCallback.onConfirm();
        }
    }
}
