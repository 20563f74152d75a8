package app.main.callbacks;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.app.Dialog;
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
      boolean running = MainActivity.appReady;
      Dialog dialog = this.dialog;
      Intrinsics.checkNotNullParameter(dialog, "$agreementDialog");
      Activity activity = this.activity;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      dialog.dismiss();
      activity.finish();
   }
}
