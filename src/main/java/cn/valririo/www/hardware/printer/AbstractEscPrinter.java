/*
 * Makes isOpen follow isInited, so subclasses track only whether they are initialized.
 */
package cn.valririo.www.hardware.printer;

/** A printer that writes its own command language to a byte stream; open once it is connected. */
public abstract class AbstractEscPrinter extends BasePrinter {
    @Override
    public boolean isOpen() {
        return isInited();
    }
}
