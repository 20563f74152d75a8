// Stand-in for the iMin printer library's print result callback; the app overrides nothing.
package neoprinter;

public abstract class PrinterCallback {
}
