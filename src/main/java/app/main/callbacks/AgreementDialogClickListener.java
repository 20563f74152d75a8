/*
 * Click handler that dismisses the agreement dialog first and then finishes the MainActivity it
 * was built with, whichever view the listener is attached to.
 */
package app.main.callbacks;

import android.view.View;

import cn.valririo.wholesale.android.ui.MainActivity;

import dialog.AgreementDialog;

public final class AgreementDialogClickListener implements View.OnClickListener {
   public final AgreementDialog dialog;
   public final MainActivity activity;

   public AgreementDialogClickListener(AgreementDialog dialog, MainActivity activity) {
      this.dialog = dialog;
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      dialog.dismiss();
      activity.finish();
   }
}
