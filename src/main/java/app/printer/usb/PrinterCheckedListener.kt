/*
 * Makes the insert dialog's receipt and label boxes mutually exclusive: whichever box changes
 * takes the new state, and the other takes the opposite.
 */
package app.printer.usb

import android.widget.CompoundButton

/**
 * Keeps the insert dialog's two boxes a pair: the box changed (kind 0 the receipt box, any other
 * the label box) takes the new state, the other box the opposite, both checked and activated.
 */
class PrinterCheckedListener(val kind: Int, val dialog: PrinterInsertDetectDialog) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val binding = dialog.binding
        // Only kind decides which box counts as changed; buttonView is not read.
        val changed = if (kind == 0) binding.receiptPrinterCb else binding.labelPrinterCb
        val other = if (kind == 0) binding.labelPrinterCb else binding.receiptPrinterCb
        changed.setActivated(isChecked)
        other.setActivated(!isChecked)
        changed.setIsChecked(isChecked)
        other.setIsChecked(!isChecked)
    }
}
