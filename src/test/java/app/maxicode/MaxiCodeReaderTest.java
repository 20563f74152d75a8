/*
 * Builds MaxiCode symbols in memory and decodes them with MaxiCodeReader. setA turns text into
 * code set A codewords, and putBits scatters numbers over the message's bit positions. withEc
 * appends Reed-Solomon check codewords, and symbol lays the 144 codewords out as offset-row
 * modules and wraps the image as a binary bitmap. The tests cover a mode 4 message and a mode 2
 * carrier message, including a postcode length that cannot be formatted.
 */
package app.maxicode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.support.BitTables;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.FormatException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import java.util.Arrays;

import org.junit.Test;

public class MaxiCodeReaderTest {

    // code set A: 'A'..'Z' are 1..26, space 32, PAD 33
    private static int[] setA(String text, int length) {
        int[] codewords = new int[length];
        Arrays.fill(codewords, 33);
        for (int i = 0; i < text.length(); i++) {
            // 'H' gives 8 and 'A' gives 1; every position after the text keeps the PAD fill.
            codewords[i] = text.charAt(i) == ' ' ? 32 : text.charAt(i) - 'A' + 1;
        }
        return codewords;
    }

    // puts value into the 1-based message bits, most significant first
    private static void putBits(int[] codewords, int[] bits, long value) {
        for (int i = 0; i < bits.length; i++) {
            if ((value >> (bits.length - 1 - i) & 1) != 0) {
                int bit = bits[i] - 1;
                // Codewords hold 6 bits, most significant first: 1-based bit 33 is index 32, which
                // is codeword 5 with bit value 1 << 3.
                codewords[bit / 6] |= 1 << (5 - bit % 6);
            }
        }
    }

    private static int[] withEc(int[] data, int ecCount) {
        int[] block = Arrays.copyOf(data, data.length + ecCount);
        // Appends ecCount check codewords computed in MaxiCode's 64-element field.
        new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64).encode(block, ecCount);
        return block;
    }

    // 10 primary data codewords and 84 secondary ones (two interleaved blocks), drawn as a symbol
    // of 4x4-pixel modules, odd rows half a module to the right
    private static BinaryBitmap symbol(int[] primary, int[] secondary) {
        int[] codewords = new int[144];
        // Primary part: 10 data plus 10 check codewords fill codewords 0-19.
        System.arraycopy(withEc(primary, 10), 0, codewords, 0, 20);
        // The 84 secondary codewords split into even and odd positions, each with 42 data plus 20
        // check codewords. The two 62-codeword blocks interleave back from codeword 20, filling
        // all 144.
        for (int odd = 0; odd < 2; odd++) {
            int[] half = new int[42];
            for (int i = 0; i < 42; i++) {
                half[i] = secondary[2 * i + odd];
            }
            int[] block = withEc(half, 20);
            for (int i = 0; i < 62; i++) {
                codewords[20 + 2 * i + odd] = block[i];
            }
        }
        BitMatrix image = new BitMatrix(121, 132);
        // Opposite corners are darkened so the dark pixels span the whole 121x132 image.
        image.set(0, 0);
        image.set(120, 131);
        for (int y = 0; y < 33; y++) {
            for (int x = 0; x < 30; x++) {
                // Negative entries mark grid positions that carry no message bit.
                int bit = BitTables.BIT_NUMBERS[y][x];
                if (bit >= 0 && (codewords[bit / 6] >> (5 - bit % 6) & 1) != 0) {
                    // A set module becomes a 2x2 dot inside its 4x4 cell, one pixel in and shifted
                    // two pixels right on odd rows: row 1, column 0 starts at x 3, y 5.
                    image.setRegion(4 * x + 2 * (y & 1) + 1, 4 * y + 1, 2, 2);
                }
            }
        }
        int[] pixels = new int[121 * 132];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = image.get(i % 121, i / 121) ? 0xFF000000 : 0xFFFFFFFF;
        }
        return new BinaryBitmap(new GlobalHistogramBinarizer(new RGBLuminanceSource(121, 132, pixels)));
    }

    @Test
    public void standardSymbolGivesItsMessage() throws Exception {
        int[] message = setA("HELLO MAXICODE", 93);
        int[] primary = new int[10];
        // The first codeword carries the mode, 4 here, which the reader reports as the error
        // correction level metadata.
        primary[0] = 4;
        // The first 9 message codewords go into the primary part and the other 84 into the
        // secondary part.
        System.arraycopy(message, 0, primary, 1, 9);
        Result result = new MaxiCodeReader().decode(symbol(primary, Arrays.copyOfRange(message, 9, 93)));

        assertEquals("HELLO MAXICODE", result.getText());
        assertEquals("4", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
    }

    private static int[] carrierPrimary(long postcode, int postcodeLength) {
        int[] primary = new int[10];
        primary[0] = 2;
        // The postcode's 30 bits go in the order the bit list gives, most significant first. They
        // are followed by its 6-bit length, the 10-bit country 840 and the 10-bit class 1.
        putBits(primary, new int[]{33, 34, 35, 36, 25, 26, 27, 28, 29, 30, 19, 20, 21, 22, 23, 24, 13, 14, 15, 16, 17, 18, 7, 8, 9, 10, 11, 12, 1, 2}, postcode);
        putBits(primary, new int[]{39, 40, 41, 42, 31, 32}, postcodeLength);
        putBits(primary, new int[]{53, 54, 43, 44, 45, 46, 47, 48, 37, 38}, 840);
        putBits(primary, new int[]{55, 56, 57, 58, 59, 60, 49, 50, 51, 52}, 1);
        return primary;
    }

    @Test
    public void carrierMessageStartsWithPostcodeCountryAndClass() throws Exception {
        Result result = new MaxiCodeReader().decode(symbol(carrierPrimary(1234, 5), setA("HI", 84)));
        // Postcode 1234 with length 5 is zero-padded to 01234, and class 1 to 001; the fields are
        // joined by the group separator U+001D.
        assertEquals("01234\u001D840\u001D001\u001DHI", result.getText());

        // a postcode longer than 10 digits cannot be formatted
        assertThrows(FormatException.class,
                () -> new MaxiCodeReader().decode(symbol(carrierPrimary(1234, 11), setA("HI", 84))));
    }
}
