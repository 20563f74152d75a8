/*
 * Shows a titled message with ok and cancel buttons, reading "title" and "msg" from the argument
 * bundle, which must be set before the view is created. Its listeners report nothing and onCancel
 * is empty, so callers learn no result. onStart positions the window and fixes its width each time
 * the dialog starts.
 */
package dialog;

import android.content.DialogInterface;
import android.os.Bundle;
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

/**
 * Title and message dialog with no result callback. Every button dismisses it.
 */
public class TitleWarningDialog extends BaseDialogFragment {
  /**
   * Read only in onCreateView: true shows the single ok button row, false shows the ok and cancel
   * row. Changing it after the view exists has no effect.
   */
  public boolean useSingleButtons = false;

  @Override
  public final void onStart() {
    super.onStart();
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    // The window is shifted 108 pixels along y from where its gravity places it, made
    // R.dimen.simple_dialog_width wide, and given a wrapped height.
    params.y = 108;
    params.width =
        ResourceHelper.getDimensionPixelSize(requireActivity(), R.dimen.simple_dialog_width);
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    window.setAttributes(params);
    window.setLayout(
        ResourceHelper.getDimensionPixelSize(requireActivity(), R.dimen.simple_dialog_width),
        ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public final View onCreateView(
      LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View view =
        inflater.inflate(R.layout.dialog_warning_simple_with_title, parent, false);

    String title = getArguments().getString("title");
    String message = getArguments().getString("msg");

    TextView dialogTitle = view.findViewById(R.id.title_tv);
    TextView dialogMessage = view.findViewById(R.id.msg_tv);
    Button cancelBtn = view.findViewById(R.id.cancel_btn);
    Button okBtn = view.findViewById(R.id.ok_btn);
    Button singleOkBtn = view.findViewById(R.id.single_ok_btn);
    LinearLayout doubleButtonLayout = view.findViewById(R.id.double_btn_ll);
    LinearLayout singleButtonLayout = view.findViewById(R.id.single_btn_ll);

    // Null or empty values keep the layout's own text.
    if (title != null && title.length() > 0) {
      dialogTitle.setText(title);
    }
    if (message != null && message.length() > 0) {
      dialogMessage.setText(message);
    }

    cancelBtn.setOnClickListener(new TitleWarningCancelListener(this));
    okBtn.setOnClickListener(new TitleWarningOkListener(this));
    singleOkBtn.setOnClickListener(new TitleWarningOkListener(this));

    if (!useSingleButtons) {
      singleButtonLayout.setVisibility(View.GONE);
      doubleButtonLayout.setVisibility(View.VISIBLE);
    } else {
      doubleButtonLayout.setVisibility(View.GONE);
      singleButtonLayout.setVisibility(View.VISIBLE);
    }

    return view;
  }

  /**
   * Does nothing, so a back press or a touch outside just closes the dialog with no report.
   */
  @Override
  public final void onCancel(DialogInterface dialog) {
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }
}
