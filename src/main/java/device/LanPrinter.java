/*
 * Implementers supply only the address text; this interface fixes no format for it.
 */
package device;

/** A printer reached by its hardware (MAC) address. */
public interface LanPrinter {
    String getMac();
}
