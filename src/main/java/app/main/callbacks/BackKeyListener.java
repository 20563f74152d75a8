package app.main.callbacks;

import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.valririo.wholesale.android.ui.MainActivity;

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

        // Only the press closes the activity, so the matching key-up does not act twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

            activity.finish();
        }

        return true;
    }
}
