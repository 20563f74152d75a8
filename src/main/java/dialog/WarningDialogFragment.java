/*
 * Builds a warning dialog from the fragment arguments "title", "msg" and "msg2". It inflates
 * dialog_warning, fills the views that have non-empty text, and makes the close icon and every
 * button simply dismiss. A key listener maps Enter to the ok button and Escape to the close icon,
 * and consumes Back when the dialog is not cancelable. onResume fixes the window width from a
 * dimension resource on every resume.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.R;

public final class WarningDialogFragment extends BaseDialogFragment {

    /**
     * The constructor sets all three flags to true. They decide close-icon visibility, whether ok
     * is enabled, and back-key cancellation.
     */
    public final boolean cancelable;
    public final boolean closeVisible;
    public final boolean okEnabled;

    public WarningDialogFragment() {
        closeVisible = true;
        cancelable = true;
        okEnabled = true;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        final Dialog dialog = super.onCreateDialog(bundle);
        // getArguments() must be non-null. A missing key yields null, and TextUtils.isEmpty treats
        // null like "", so the layout's own text is kept.
        String title = getArguments().getString("title");
        String msg = getArguments().getString("msg");
        String msg2 = getArguments().getString("msg2");
        // These stay null, so the button labels come from the layout.
        String okText = null;
        String cancelText = null;
        String confirmText = null;
        Context context = getActivity();
        // "layout_inflater" is the system service name for LayoutInflater, and getActivity() must
        // be attached here.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // Inflated with no parent. The view is attached later by dialog.setContentView.
        View view = inflater.inflate(R.layout.dialog_warning, null, false);
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        final ImageView closeIb = (ImageView) view.findViewById(R.id.close_ib);
        TextView msgTv = (TextView) view.findViewById(R.id.msg_tv);
        TextView msgTv2 = (TextView) view.findViewById(R.id.msg_tv2);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        final Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        Button confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
        LinearLayout doubleBtnLl = (LinearLayout) view.findViewById(R.id.double_btn_ll);
        LinearLayout singleBtnLl = (LinearLayout) view.findViewById(R.id.single_btn_ll);
        final ScrollView msgSv = (ScrollView) view.findViewById(R.id.msg_sv);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            // The message is parsed as HTML, so markup renders styled text and plain text passes
            // through unchanged.
            msgTv.setText(Html.fromHtml(msg));
        }
        // A second message replaces the scrolling area. msgSv is hidden and msgTv2 is shown, so
        // msg, although set, is not visible.
        if (!TextUtils.isEmpty(msg2)) {
            msgSv.setVisibility(View.GONE);
            msgTv2.setVisibility(View.VISIBLE);
            msgTv2.setText(Html.fromHtml(msg2));
        }
        if (!TextUtils.isEmpty(okText)) {
            okBtn.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmBtn.setText(confirmText);
        }
        if (!closeVisible) {
            // INVISIBLE keeps the icon's space in the layout, whereas GONE would collapse it.
            closeIb.setVisibility(View.INVISIBLE);
        }
        okBtn.setEnabled(okEnabled);

        // None of the four click handlers reports a result to the caller; each one only dismisses.
        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The single-button row is always hidden and the double-button row is always shown.
        singleBtnLl.setVisibility(View.GONE);
        doubleBtnLl.setVisibility(View.VISIBLE);

        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is acted on, so each key press triggers one click and the
                // matching ACTION_UP falls through to return false.
                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            okBtn.performClick();
                            return true;
                        }
                        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                            closeIb.performClick();
                            return true;
                        }
                        // Consuming Back here, while cancelable is false, backs up
                        // setCancelable(false) so the key cannot close the dialog.
                        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                            return true;
                        }
                        // Returning false lets every other key get its default handling.
                        return false;
                    }
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // getDialog() must be non-null, which holds once onCreateDialog has run.
        Window window = getDialog().getWindow();
        float f = App.instance.getResources().getDimension(R.dimen.dialog_width_mini);
        // Adding 0.5 before truncation rounds the pixel size to the nearest integer; for example,
        // 279.6 becomes 280. The height wraps its content.
        window.setLayout((int) (f + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
