package app.printer;

import android.widget.CompoundButton;

import app.printer.usb.PrinterInsertDetectDialog;
import cn.valririo.www.view.ValririoCircleCheckBox;
import dialog.BaseDialogFragment;
import kotlin.jvm.internal.Intrinsics;
import databinding.CheckboxBinding;
import app.databinding.PrinterSettingBinding;

/**
 * Checked-change handler whose mode picks the host: 0 expects PrinterSettingFragment, any other
 * value PrinterInsertDetectDialog. A host of the wrong type fails the cast.
 */
public final class CheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final BaseDialogFragment host;

    public CheckedListener(BaseDialogFragment baseDialogFragment, int mode) {
        this.mode = mode;
        this.host = baseDialogFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int currentMode = this.mode;
        BaseDialogFragment baseDialogFragment = this.host;
        switch (currentMode) {
            case 0:
                PrinterSettingFragment printerSettingFragment = (PrinterSettingFragment) baseDialogFragment;
                int settingDefault = PrinterSettingFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(printerSettingFragment, "this$0");
                PrinterSettingBinding settingBinding = printerSettingFragment.binding;
                Intrinsics.checkNotNull(settingBinding);
                // Copies the new state to printAsImageCb; binding must be non-null at every step, or
                // checkNotNull throws.
                settingBinding.printAsImageCb.setChecked(isChecked);
                // The option is cleared before it is disabled, so a disabled option never stays
                // on.
                if (!isChecked) {
                    PrinterSettingBinding resetBinding = printerSettingFragment.binding;
                    Intrinsics.checkNotNull(resetBinding);
                    resetBinding.forcePrintAsImageCb.setChecked(isChecked);
                }
                PrinterSettingBinding enableBinding = printerSettingFragment.binding;
                Intrinsics.checkNotNull(enableBinding);
                // The force option's box and row can be used only while this is checked.
                enableBinding.forcePrintAsImageCb.setEnabled(isChecked);
                PrinterSettingBinding optionBinding = printerSettingFragment.binding;
                Intrinsics.checkNotNull(optionBinding);
                optionBinding.forcePrintAsImageLl.setEnabled(isChecked);
                return;
            default:
                // The two checkboxes work as a pair. Positive follows isChecked and negative takes
                // the opposite, for both the activated state and the checked state.
                PrinterInsertDetectDialog printerInsertDetectDialog = (PrinterInsertDetectDialog) baseDialogFragment;
                int detectDefault = PrinterInsertDetectDialog.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(printerInsertDetectDialog, "this$0");
                CheckboxBinding detectBinding = printerInsertDetectDialog.binding;
                Intrinsics.checkNotNull(detectBinding);
                ((ValririoCircleCheckBox) detectBinding.labelPrinterCb).setActivated(isChecked);
                CheckboxBinding activateBinding = printerInsertDetectDialog.binding;
                Intrinsics.checkNotNull(activateBinding);
                ((ValririoCircleCheckBox) activateBinding.receiptPrinterCb).setActivated(!isChecked);
                CheckboxBinding positiveBinding = printerInsertDetectDialog.binding;
                Intrinsics.checkNotNull(positiveBinding);
                ((ValririoCircleCheckBox) positiveBinding.labelPrinterCb).setIsChecked(isChecked);
                CheckboxBinding negativeBinding = printerInsertDetectDialog.binding;
                Intrinsics.checkNotNull(negativeBinding);
                ((ValririoCircleCheckBox) negativeBinding.receiptPrinterCb).setIsChecked(!isChecked);
                return;
        }
    }
}
