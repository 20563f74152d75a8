/*
 * Implementers supply only the IP text; this interface fixes no format or port.
 */
package device;

/** A printer reached over TCP at an IP address. */
public interface NetPrinter {
    String getIp();
}
