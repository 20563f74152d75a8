/*
 * A plain mutable record read by InitPrintersTask; the constructor leaves type at 0 and version3
 * false until a caller assigns them.
 */
package app.printer.model;

/**
 * A Bluetooth printer the user picked: its name, address, the printer slot (uid) it serves, its
 * kind (type) and whether it is a classic (not BLE) device.
 */
public final class PrinterInfo {
    public String name;
    public String address;
    public long uid;
    /**
     * InitPrintersTask reads uid 1 with type 0 as the receipt slot and derives the printer type
     * from the paper width.
     */
    public long type;
    public boolean classic;
    /**
     * When true, InitPrintersTask builds the Version3 printer classes instead of KitchenPrinter or
     * LabelPrinter, except for type 6.
     */
    public boolean version3;

    public PrinterInfo(String name, String address, long uid, boolean classic) {
        this.name = name;
        this.address = address;
        this.uid = uid;
        this.classic = classic;
    }
}
