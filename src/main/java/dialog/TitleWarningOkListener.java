/*
 * Handles both ok buttons of a TitleWarningDialog by dismissing it, with no callback and no fast
 * double-click check.
 */
package dialog;

import android.view.View;

public final class TitleWarningOkListener implements View.OnClickListener {
    public final TitleWarningDialog dialog;

    public TitleWarningOkListener(TitleWarningDialog titleWarningDialog) {
        this.dialog = titleWarningDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        androidx.fragment.app.DialogFragment dialogFragment = this.dialog;
        dialogFragment.dismiss();
    }
}
