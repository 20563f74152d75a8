package app.printer.task;

/** Told when PrinterCallback has built the printers. */
public interface PrinterStateListener {
    void onPrintersInitialized();
}
