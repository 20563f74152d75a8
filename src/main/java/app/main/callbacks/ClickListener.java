/*
 * Dispatches a view click to one action chosen by kind and applied to target, which onClick casts
 * to the type that branch needs. Kind 0 saves the accepted-agreement flag, starts app services and
 * sets up the WebView. Kind 3 saves the printer settings screen and hands control back. Kinds 5
 * and 4 pass a checkbox state or a built printer config on through callbacks. Kinds 1, 2 and 6
 * only dismiss their target. Kind 7 clears a text field, and any other kind toggles password
 * masking.
 */
package app.main.callbacks;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.ui.MainActivity;
import cn.valririo.www.android_printer_setting.printer.PopBririNex;

import app.printer.BluetoothPrinterFragment;
import app.printer.PrinterSettingFragment;
import app.printer.UsbPrinterFragment;
import app.printer.usb.PrinterInsertDetectDialog;
import dialog.DialogCallback;
import dialog.LoadingDialog;
import prefs.AppPreferences;
import core.AppContext;
import databinding.CheckboxBinding;
import app.databinding.PrinterSettingBinding;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Runs one of several click actions, picked by kind. target must be the type that kind casts to, or
 * a ClassCastException is thrown. Any kind outside 0–7 falls to the last branch.
 */
public final class ClickListener implements View.OnClickListener {

    /**
     * Fixed at construction and read on every click to pick the branch.
     */
    public final int kind;

    /**
     * Receiver of the action; its runtime type must match kind, e.g. kind 3 needs a
     * PrinterSettingFragment and kind 7 a TextInputLayout.
     */
    public final Object target;


    public ClickListener(int kind, Object target) {

        this.kind = kind;

        this.target = target;
    }


    @Override

    public final void onClick(View view) {

        switch (kind) {

            case 0: {

                MainActivity mainActivity = (MainActivity) target;

                // Stores "1" as the agreement flag first, then starts services, and only after
                // both sets up the WebView.
                AppPreferences.putString("ReadUserAgreement", "1");

                App.instance.initServices();

                mainActivity.setupWebView();

                return;
            }

            case 1: {

                BluetoothPrinterFragment bluetoothPrinterFragment = (BluetoothPrinterFragment) target;

                bluetoothPrinterFragment.dismiss();

                return;
            }


            case 2: {


                PopBririNex bririNex = (PopBririNex) target;

                bririNex.dismiss();

                return;
            }


            case 3: {

                PrinterSettingFragment printerSettingFragment = (PrinterSettingFragment) target;

                // The fragment is dismissed first but its binding is read afterwards, so binding
                // must still be non-null here or checkNotNull throws.
                printerSettingFragment.dismiss();

                PrinterSettingBinding binding = printerSettingFragment.binding;

                Intrinsics.checkNotNull(binding);

                // The three checkbox states go into the shared AppContext flags before being
                // persisted, so code that reads AppContext sees the new values at once.
                AppContext.printAsImage = binding.printAsImageCb.isChecked();

                binding = printerSettingFragment.binding;

                Intrinsics.checkNotNull(binding);

                AppContext.forcePrintAsImage = binding.forcePrintAsImageCb.isChecked();

                binding = printerSettingFragment.binding;

                Intrinsics.checkNotNull(binding);

                AppContext.printImageUseNewCmd = binding.printImageUseNewCmdCb.isChecked();

                // Booleans are stored as the strings "1" and "0"; e.g. a checked print-as-image
                // box saves PrintAsImage as "1".
                AppPreferences.putString("PrintAsImage", AppContext.printAsImage ? "1" : "0");

                AppPreferences.putString("ForcePrintAsImage", AppContext.forcePrintAsImage ? "1" : "0");

                AppPreferences.putString("PrintImageUseNewCmd", AppContext.printImageUseNewCmd ? "1" : "0");

                Function0<Unit> doneCallback = printerSettingFragment.doneCallback;

                // A null doneCallback throws UninitializedPropertyAccessException reporting
                // "backToPrePage"; by then the settings have already been applied and saved.
                if (doneCallback == null) {

                    Intrinsics.throwUninitializedPropertyAccessException("backToPrePage");

                    throw null;
                }

                doneCallback.invoke();

                return;
            }


            case 4: {

                UsbPrinterFragment usbPrinterFragment = (UsbPrinterFragment) target;

                usbPrinterFragment.dismiss();

                Function1 callback = usbPrinterFragment.callback;

                if (callback != null) {

                    // The callback receives the config built from the fragment after dismiss(); a
                    // null callback throws UninitializedPropertyAccessException instead.
                    callback.invoke(usbPrinterFragment.buildPrinterConfig());

                    return;
                }

                Intrinsics.throwUninitializedPropertyAccessException("callback");

                throw null;
            }


            // dismiss() runs in both branches before the listener is told anything. onChecked or
            // onUnchecked is chosen by the checkbox state at click time.
            case 5: {

                PrinterInsertDetectDialog printerInsertDetectDialog = (PrinterInsertDetectDialog) target;

                CheckboxBinding binding = printerInsertDetectDialog.binding;

                Intrinsics.checkNotNull(binding);

                boolean checked = binding.labelPrinterCb.isChecked;

                if (checked) {

                    printerInsertDetectDialog.dismiss();

                    DialogCallback dialogCallback = printerInsertDetectDialog.getListener();

                    if (dialogCallback != null) {

                        dialogCallback.onChecked();

                        return;
                    }

                    Intrinsics.throwUninitializedPropertyAccessException("dialogCallBack");

                    throw null;
                }

                printerInsertDetectDialog.dismiss();

                DialogCallback dialogCallback = printerInsertDetectDialog.getListener();

                if (dialogCallback != null) {

                    dialogCallback.onUnchecked();

                    return;
                }

                Intrinsics.throwUninitializedPropertyAccessException("dialogCallBack");

                throw null;
            }


            case 6: {

                LoadingDialog loadingDialog = (LoadingDialog) target;

                loadingDialog.dismiss();

                return;
            }


            // Clears the text and then refreshes the end icon, only when an EditText is attached. A
            // null Editable skips the clear but still refreshes the icon.
            case 7: {

                TextInputLayout clearTextDelegate = (TextInputLayout) target;

                EditText editTextView = clearTextDelegate.getEditText();

                if (editTextView != null) {

                    Editable editable = editTextView.getText();

                    if (editable != null) {

                        editable.clear();
                    }
                    clearTextDelegate.refreshEndIconDrawableState();
                }

                return;
            }


            default: {

                TextInputLayout passwordDelegate = (TextInputLayout) target;

                TextView textView = passwordDelegate.getEditText();

                if (textView != null) {

                    // Read before the transformation changes and restored afterwards, so the
                    // cursor stays where it was; -1, meaning no selection, skips the restore.
                    int selectionEnd = textView.getSelectionEnd();

                    TextView textView2 = passwordDelegate.getEditText();

                    // A field masked by PasswordTransformationMethod is unmasked by setting null;
                    // any other transformation, including none, is replaced by the password mask.
                    boolean isPassword = textView2 != null && textView2.getTransformationMethod() instanceof PasswordTransformationMethod;

                    if (isPassword) {

                        passwordDelegate.getEditText().setTransformationMethod(null);


                    } else {

                        passwordDelegate.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }

                    if (selectionEnd >= 0) {

                        passwordDelegate.getEditText().setSelection(selectionEnd);
                    }

                    // Refreshes the end icon so its drawable state follows the new masking.
                    passwordDelegate.refreshEndIconDrawableState();
                    return;
                }

                // With no attached EditText there is nothing to toggle, so the click does nothing.
                return;
            }

        }
    }
}
