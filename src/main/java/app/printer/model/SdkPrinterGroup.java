/*
 * Serializable group of printer ids that share a label and a secret key.
 */
package app.printer.model;

import java.io.Serializable;
import java.util.List;

public final class SdkPrinterGroup implements Serializable {
    private static final long serialVersionUID = -5318025846119618918L;
    public String label;
    public String secretKey;
    public List<String> printerIds;
}
