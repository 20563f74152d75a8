/*
 * The callback the printer init task uses to tell its owner the printers are built.
 */
package app.printer.task;

/** Told when InitPrintersTask has built the printers. */
public interface PrinterStateListener {
    void onPrintersInitialized();
}
