/*
 * Only POS_PRINTER exists, so every Bluetooth printer is set up as that one kind.
 */
package enums;

/**
 * The kind of printer a Bluetooth device is set up as.
 */
public enum PrinterKind {
    POS_PRINTER
}
