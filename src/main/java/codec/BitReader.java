/*
 * Reads unsigned bit fields most significant bit first, advancing a shared bit cursor across
 * calls.
 */
package codec;

/**
 * Reads big-endian bit fields from a byte array, starting at bitOffset.
 */
public class BitReader {
    public byte[] data;
    public int bitOffset;

    public void init(byte[] data) {
        this.data = data;
        this.bitOffset = 0;
    }

    public int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            // A bitOffset of 10 reads byte 1 shifted right by 5; the & 1 drops the sign bits of
            // negative bytes.
            int bit = this.data[this.bitOffset >> 3] >> (7 - (this.bitOffset & 7)) & 1;
            value = value << 1 | bit;
            this.bitOffset++;
        }
        return value;
    }
}
