package app.main.callbacks;

import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.valririo.wholesale.android.ui.MainActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Consumes every key on the dialog, so the dialog itself never handles back.
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {

    public final MainActivity activity;


    public BackKeyListener(MainActivity mainActivity) {

        this.activity = mainActivity;
    }


    @Override

    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

        boolean appReady = MainActivity.appReady;

        MainActivity mainActivity = this.activity;

        Intrinsics.checkNotNullParameter(mainActivity, "this$0");

        // 4 is KEYCODE_BACK and 0 is ACTION_DOWN. Only the press closes the activity, so the
        // matching key-up does not act twice.
        if (keyCode == 4 && keyEvent.getAction() == 0) {

            mainActivity.finish();
        }

        return true;
    }
}
