/*
 * Declares the one status query a printer answers between copies.
 */
package cn.valririo.www.hardware.printer;

/** A printer that is asked for its state after each copy: 0 when it can go on printing. */
public interface StatusCheckPrinter {
    int getStatusCode();
}
