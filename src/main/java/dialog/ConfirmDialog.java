/*
 * Builds a confirm dialog from an argument bundle holding "title" and "msg", and sizes its window
 * each time it starts. newInstance fills that bundle, taking the title from the hint string. The
 * close, cancel, ok and confirm buttons are wired to listener objects that dismiss the dialog and
 * report to callback. The callback is read only when a click or cancel happens, so it can be set
 * at any point before that.
 */
package dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.AppContext;
import cn.valririo.www.android_printer_setting.R;
import app.printer.usb.ResourceHelper;

/**
 * Dialog with title, message and buttons. Views are looked up in onCreateView and used in
 * onViewCreated, so onCreateView must run first; the fields stay null until then.
 */
public class ConfirmDialog extends BaseDialogFragment {
    /**
     * All three flags are fixed to true, so the close button stays visible, ok stays enabled and
     * the message is parsed as HTML.
     */
    public final boolean closeVisible = true;
    public final boolean okEnabled = true;
    public final boolean htmlMessage = true;

    /**
     * Gets onCancel from the cancel button and from a system cancel, and onConfirm from the ok and
     * confirm buttons; when it is null, nobody is told.
     */
    public DialogCallback callback;
    public ImageView closeButton;
    public TextView titleView;
    public TextView messageView;
    public Button cancelButton;
    public Button okButton;
    public Button confirmButton;
    public LinearLayout doubleButtonLayout;
    public LinearLayout singleButtonLayout;

    /**
     * The title comes from R.string.hint through AppContext.context, so that context must already
     * be set when this is called.
     */
    public static ConfirmDialog newInstance(String message) {
        String title = AppContext.context.getString(R.string.hint);
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Width comes from R.dimen.dialog_width_mini, and height wraps the content.
        getDialog().getWindow().setLayout(
            ResourceHelper.getDimensionPixelSize(requireActivity(), R.dimen.dialog_width_mini),
            ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("msg");
        getArguments().getString("msg2");

        // A null or empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            if (htmlMessage) {
                // Html.fromHtml turns markup in the message, such as <b>, into styled text.
                messageView.setText(Html.fromHtml(message));
            } else {
                messageView.setText(message);
            }
        }
        if (!TextUtils.isEmpty(null)) {
            okButton.setText(null);
        }
        if (!TextUtils.isEmpty(null)) {
            cancelButton.setText(null);
        }
        if (!TextUtils.isEmpty(null)) {
            confirmButton.setText(null);
        }

        if (!closeVisible) {
            closeButton.setVisibility(View.INVISIBLE);
        }
        okButton.setEnabled(okEnabled);
        closeButton.setOnClickListener(new ConfirmCloseListener(this));
        cancelButton.setOnClickListener(new ConfirmCancelListener(this));
        // The ok and confirm buttons both report onConfirm through ConfirmOkListener.
        okButton.setOnClickListener(new ConfirmOkListener(this));
        confirmButton.setOnClickListener(new ConfirmOkListener(this));
        // The two-button row is always shown and the single-button row is hidden.
        singleButtonLayout.setVisibility(View.GONE);
        doubleButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_warning, container, false);
        titleView = view.findViewById(R.id.title_tv);
        closeButton = view.findViewById(R.id.close_ib);
        messageView = view.findViewById(R.id.msg_tv);
        cancelButton = view.findViewById(R.id.cancel_btn);
        okButton = view.findViewById(R.id.ok_btn);
        confirmButton = view.findViewById(R.id.confirm_btn);
        doubleButtonLayout = view.findViewById(R.id.double_btn_ll);
        singleButtonLayout = view.findViewById(R.id.single_btn_ll);
        return view;
    }

    /**
     * A back press or a touch outside reports onCancel just as the cancel button does, but without
     * the fast double-click check.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
