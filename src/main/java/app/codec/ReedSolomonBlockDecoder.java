/*
 * Runs Reed-Solomon error correction over the 64-element MaxiCode field on a block of codewords
 * inside a byte array, and writes the corrected data codewords back in place. The mode picks
 * whether the whole block or only its even or odd positions is decoded, so interleaved halves can
 * be corrected separately.
 */
package app.codec;

import com.google.zxing.ChecksumException;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

public final class ReedSolomonBlockDecoder {
    public final ReedSolomonDecoder decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

    // mode 0 corrects all codewords; modes 1 and 2 correct every other codeword (even or odd positions)
    public final void decode(final int start, final int dataCodewords, final int ecCodewords, final int mode, final byte[] codewordBytes) throws ChecksumException {
        final int totalCodewords = dataCodewords + ecCodewords;
        final int divisor = mode == 0 ? 1 : 2;
        // In modes 1 and 2 each half is packed densely; e.g. 10 data plus 10 ec codewords give 10
        // slots, and in mode 1 index 4 lands in slot 2.
        final int[] codewords = new int[totalCodewords / divisor];
        for (int index = 0; index < totalCodewords; index++) {
            if (mode == 0 || index % 2 == mode - 1) {
                codewords[index / divisor] = codewordBytes[index + start] & 255;
            }
        }
        try {
            this.decoder.decode(codewords, ecCodewords / divisor);
            for (int index = 0; index < dataCodewords; index++) {
                if (mode == 0 || index % 2 == mode - 1) {
                    codewordBytes[index + start] = (byte) codewords[index / divisor];
                }
            }
        } catch (ReedSolomonException e) {
            // Only data codewords are copied back, and any decoding failure surfaces as a
            // ChecksumException.
            throw ChecksumException.getChecksumInstance();
        }

    }
}
