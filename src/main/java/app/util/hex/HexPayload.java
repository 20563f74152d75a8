/*
 * Holds a hex-encoded payload with its prefix, suffix, checksum, signature and version, plus the
 * number of bytes the payload encodes.
 */
package app.util.hex;

public final class HexPayload {
    public final String hexPayload;
    public final String prefix;
    public final String suffix;
    public final String checksum;
    public final String signature;
    public final int version;
    public int byteLength = 0;

    public HexPayload(
            int version,
            String hexPayload,
            String prefix,
            String suffix,
            String checksum,
            String signature
    ) {
        this.hexPayload = hexPayload;
        this.prefix = prefix;
        this.suffix = suffix;
        this.checksum = checksum;
        this.signature = signature;
        this.version = version;
        // Two hex characters per byte, e.g. "0A1B2C" gives 3; the length stays 0 for a null
        // payload.
        if (hexPayload != null) {
            this.byteLength = hexPayload.length() / 2;
        }
    }
}
