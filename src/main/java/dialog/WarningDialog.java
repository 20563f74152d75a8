/*
 * Shows a one-message warning with ok and cancel buttons. newInstance puts the text under "msg" in
 * the argument bundle, and onCreateView reads it from there. Button clicks dismiss the dialog and
 * then report onConfirm or onCancel to callback, while a system cancel reports nothing. buttonText
 * must be set before the view is created if it is to relabel the ok buttons.
 */
package dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_printer_setting.R;
import app.printer.usb.ResourceHelper;

public class WarningDialog extends BaseDialogFragment {
  /**
   * When non-empty, replaces the label on both the ok button and the single ok button.
   */
  public String buttonText;
  /**
   * Gets onConfirm from either ok button and onCancel from the cancel button; when it is null,
   * both clicks only dismiss.
   */
  public DialogCallback callback;

  public static WarningDialog newInstance(String text) {
    WarningDialog dialog = new WarningDialog();
    Bundle args = new Bundle();
    args.putString("msg", text);
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public final void onStart() {
    super.onStart();
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    // Same placement as TitleWarningDialog: shifted 108 pixels along y, width from
    // R.dimen.simple_dialog_width, wrapped height.
    params.y = 108;
    params.width =
        ResourceHelper.getDimensionPixelSize(
            requireActivity(), R.dimen.simple_dialog_width);
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    window.setAttributes(params);
    window.setLayout(
        ResourceHelper.getDimensionPixelSize(
            requireActivity(), R.dimen.simple_dialog_width),
        ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public final View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view =
        inflater.inflate(
            R.layout.dialog_warning_simple, null, false);

    final String message = getArguments().getString("msg");

    TextView messageText = view.findViewById(R.id.msg_tv);
    TextView subMessageText = view.findViewById(R.id.sub_msg_tv);

    Button cancelBtn = view.findViewById(R.id.cancel_btn);
    Button okBtn = view.findViewById(R.id.ok_btn);
    Button singleOkBtn = view.findViewById(R.id.single_ok_btn);
    LinearLayout doubleButtonLayout =
        view.findViewById(R.id.double_btn_ll);
    LinearLayout singleButtonLayout =
        view.findViewById(R.id.single_btn_ll);

    if (message != null && message.length() > 0) {
      messageText.setText(message);
    }

    if (!TextUtils.isEmpty(null)) {
      subMessageText.setText(null);
      subMessageText.setVisibility(View.VISIBLE);
    }

    if (buttonText != null && buttonText.length() > 0) {
      okBtn.setText(buttonText);
      singleOkBtn.setText(buttonText);
    }

    cancelBtn.setOnClickListener(new WarningCancelListener(this));
    okBtn.setOnClickListener(new WarningOkListener(this));
    singleOkBtn.setOnClickListener(new WarningOkListener(this));

    // The two-button row is always shown; the single ok button is wired but hidden.
    singleButtonLayout.setVisibility(View.GONE);
    doubleButtonLayout.setVisibility(View.VISIBLE);

    return view;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }
}
