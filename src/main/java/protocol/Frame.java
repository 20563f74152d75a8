/*
 * Splits a received frame into body and checksum by position alone; it checks neither the header,
 * the length nor the CRC.
 */
package protocol;

import java.util.Arrays;

/**
 * One reader frame: a 7-byte header (0x5A 0x00 ..., body length in bytes 5 and 6), the body and a
 * 2-byte CRC-16 of the body, high byte first.
 */
public class Frame {
    public final byte[] raw;
    public final byte[] body;
    public final byte[] checksum;

    public Frame(byte[] raw) {
        this.raw = raw;
        // An 11-byte frame gives a body of bytes 7 and 8 and a checksum of bytes 9 and 10. Fewer
        // than 9 bytes make copyOfRange throw.
        this.body = Arrays.copyOfRange(raw, 7, raw.length - 2);
        this.checksum = Arrays.copyOfRange(raw, raw.length - 2, raw.length);
    }
}
