/*
 * Routes a check-box change to one of two dialog hosts, chosen by mode. Mode 0 treats the host as
 * a PrinterSettingFragment and ties the force-print-as-image option to the print-as-image state.
 * Any other mode treats the host as a PrinterInsertDetectDialog and sets the label and receipt
 * printer boxes to opposite states.
 */
package app.printer;

import android.widget.CompoundButton;

import app.printer.usb.PrinterInsertDetectDialog;
import dialog.BaseDialogFragment;

public final class CheckedListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Selects the branch in onCheckedChanged: 0 for the settings fragment, any other value for the
     * insert-detect dialog.
     */
    public final int mode;
    /**
     * Cast to the type that mode selects, so a mismatch throws ClassCastException on the first
     * change.
     */
    public final BaseDialogFragment host;

    public CheckedListener(BaseDialogFragment baseDialogFragment, int mode) {
        this.mode = mode;
        this.host = baseDialogFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.mode) {
            case 0:
                PrinterSettingFragment fragment = (PrinterSettingFragment) host;
                // Copies the new state to printAsImageCb; binding must be non-null at every step, or
                // this throws.
                fragment.binding.printAsImageCb.setChecked(isChecked);
                // Unchecking also clears the force option, so force can never stay on while the
                // base option is off.
                if (!isChecked) {
                    fragment.binding.forcePrintAsImageCb.setChecked(isChecked);
                }
                // The force option's box and row can be used only while this is checked.
                fragment.binding.forcePrintAsImageCb.setEnabled(isChecked);
                fragment.binding.forcePrintAsImageLl.setEnabled(isChecked);
                return;
            default:
                // The two boxes always end up opposite: checking makes the label printer active
                // and checked and the receipt printer neither.
                PrinterInsertDetectDialog dialog = (PrinterInsertDetectDialog) host;
                dialog.binding.labelPrinterCb.setActivated(isChecked);
                dialog.binding.receiptPrinterCb.setActivated(!isChecked);
                dialog.binding.labelPrinterCb.setIsChecked(isChecked);
                dialog.binding.receiptPrinterCb.setIsChecked(!isChecked);
                return;
        }
    }
}
