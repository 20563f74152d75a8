/*
 * Adds a volatile ready flag that a connecting thread sets and other threads poll.
 */
package cn.valririo.www.hardware.printer;

/** An ESC/POS printer that connects in the background; initedOk is set once it is connected. */
public abstract class ReadyStatePrinter extends EscPosPrinter {
    public volatile boolean initedOk = false;
}
