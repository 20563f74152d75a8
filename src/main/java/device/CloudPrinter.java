/*
 * Implementers expose their saved printer record through getBririNex; nothing else is required of
 * them.
 */
package device;

import app.printer.model.SdkBririNex;

/** A printer reached through its brand's cloud service, known by its saved record. */
public interface CloudPrinter {
    SdkBririNex getBririNex();
}
