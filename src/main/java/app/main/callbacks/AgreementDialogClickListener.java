package app.main.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.valririo.wholesale.android.ui.MainActivity;

import dialog2.AgreementDialog;

public final class AgreementDialogClickListener implements View.OnClickListener {
   public final AgreementDialog dialog;
   public final MainActivity activity;

   public AgreementDialogClickListener(AgreementDialog dialog, MainActivity activity) {
      this.dialog = dialog;
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      boolean running = MainActivity.isRunning;
      Dialog dialog = this.dialog;
      k7.i_2.e(dialog, "$agreementDialog");
      Activity activity = this.activity;
      k7.i_2.e(activity, "this$0");
      dialog.dismiss();
      activity.finish();
   }
}
