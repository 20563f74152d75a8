/*
 * Decodes a MaxiCode symbol from a binarised image in one pass, taking the symbol to fill the
 * bounding box of all dark pixels. decode finds that box and samples a 30 by 33 grid of offset
 * module rows from it. BitTables.BIT_NUMBERS then maps the grid cells to 144 six-bit codewords,
 * and the shared ReedSolomonBlockDecoder runs over the codeword blocks. The mode in the low four
 * bits of codeword 0 picks the block sizes and how DeviceUtils turns the corrected bytes into
 * text. The Result carries no points and reports the mode as metadata.
 */
package app.maxicode;

import app.codec.ReedSolomonBlockDecoder;
import app.support.BitTables;

import util.DeviceUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;

public final class MaxiCodeReader implements Reader {

    /**
     * Shared empty array given to each Result; decode reports no point positions.
     */
    public static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];
    /**
     * Held per reader and reused by every decode call for each error-correction pass.
     */
    public final ReedSolomonBlockDecoder decoder = new ReedSolomonBlockDecoder();

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {
        BitMatrix matrix = image.getBlackMatrix();
        int[] rect = null;
        // The running bounds start inverted (maxima at -1, minima at the image size) so the first
        // set pixel sets all four; if no pixel is set they stay inverted and the symbol is
        // reported not found.
        int iMAX = -1;
        int iMAY = -1;
        int iMIX = matrix.getWidth();
        int iMIY = matrix.getHeight();
        int row;
        int col;
        // Find the enclosing rectangle of all set modules
        for (row = 0; row < matrix.getHeight(); ++row) {
            for (col = 0; col < matrix.getRowSize(); ++col) {
                // Each entry is one 32-pixel word of the row with pixel x of the word in bit x &
                // 31, so a blank word is skipped with one test.
                int theBits = matrix.getRow(row, null).getBitArray()[col];
                if (theBits != 0) {
                    if (row < iMIY) {
                        iMIY = row;
                    }
                    if (row > iMAY) {
                        iMAY = row;
                    }
                    int x = col << 5;
                    int bit;
                    if (x < iMIX) {
                        // Shifting left by 31 - bit keeps only bits 0 to bit, so the loop stops at
                        // the lowest set bit; theBits = 0b1000 in word 2 gives bit 3 and a left
                        // edge of 64 + 3 = 67.
                        for (bit = 0; theBits << 31 - bit == 0; ++bit) {
                        }
                        if (x + bit < iMIX) {
                            iMIX = x + bit;
                        }
                    }
                    // Only words that could reach past the current right edge are scanned; the
                    // loop walks down from bit 31 to the highest set bit.
                    if (x + 31 > iMAX) {
                        for (bit = 31; theBits >>> bit == 0; --bit) {
                        }
                        if (x + bit > iMAX) {
                            iMAX = x + bit;
                        }
                    }
                }
            }
        }
        if (iMAX >= iMIX && iMAY >= iMIY) {
            // The box is {left, top, width, height} with inclusive bounds, so set pixels from x 10
            // to x 40 give a width of 31.
            rect = new int[]{iMIX, iMIY, iMAX - iMIX + 1, iMAY - iMIY + 1};
        }
        if (rect == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        iMIX = rect[0];
        iMIY = rect[1];
        int w = rect[2];
        int h = rect[3];
        int width = 30;
        int height = 33;
        // Thirty modules fit in one 32-bit word, so each grid row is a single int and bits holds
        // 33 ints.
        int rowSize = (width + 31) / 32;
        int[] bits = new int[rowSize * height];
        // Sample the 30x33 module grid; odd rows are shifted by half a module
        for (int y = 0; y < height; ++y) {
            // Samples the centre of each module row: with h = 330, y = 0 reads top + 5 and y = 1
            // reads top + 15.
            int iy = iMIY + (y * h + h / 2) / height;
            for (int x = 0; x < width; ++x) {
                // Odd rows add half a module width: with w = 300, x = 0 reads left + 5 on even
                // rows and left + 10 on odd rows.
                int ix = iMIX + (x * w + w / 2 + (y & 1) * w / 2) / width;
                if (matrix.get(ix, iy)) {
                    int offset = y * rowSize + (x / 32);
                    bits[offset] |= 1 << (x & 31);
                }
            }
        }

        byte[] codeWords = new byte[144];
        // Convert integer bits to byte-based codeWords
        for (int y = 0; y < height; y++) {
            int[] bitNumbers = BitTables.BIT_NUMBERS[y];
            for (int x = 0; x < width; x++) {
                // BIT_NUMBERS gives each cell's position in the codeword bit stream, or a negative
                // value for a cell that carries no data bit.
                int nBit = bitNumbers[x];
                if (nBit >= 0) {
                    boolean bit = (bits[(x / 32) + y * rowSize] >>> (x & 0x1F) & 0x01) != 0;

                    if (bit) {
                        // Bit n lands in codeword n / 6 and is filled from the high end, so n = 13
                        // sets bit 4 of codeword 2.
                        codeWords[nBit / 6] |= (byte) (1 << (5 - (nBit % 6)));
                    }
                }
            }
        }

        // Codeword 0 is read only after this call, so the mode comes from the decoder's output and
        // not from the raw sample.
        decoder.decode(0, 10, 10, 0, codeWords);
        // The low four bits select the mode; modes 0 and 1 and any value above 5 are rejected.
        int nECC = codeWords[0] & 0x0F;
        byte[] resultBytes;
        switch (nECC) {
            case 0:
                throw FormatException.getFormatInstance();
            case 1:
                throw FormatException.getFormatInstance();
            case 2:
            case 3:
            case 4: {
                // Modes 2 to 4 get the same two calls and a 94-byte result: 10 bytes from the
                // start plus 84 from codeword 20.
                decoder.decode(20, 84, 40, 1, codeWords);
                decoder.decode(20, 84, 40, 2, codeWords);
                resultBytes = new byte[94];
                break;
            }
            case 5: {
                // Mode 5 gets different block parameters and a 78-byte result, 10 + 68.
                decoder.decode(20, 68, 56, 1, codeWords);
                decoder.decode(20, 68, 56, 2, codeWords);
                resultBytes = new byte[78];
                break;
            }
            default:
                throw FormatException.getFormatInstance();
        }

        System.arraycopy(codeWords, 0, resultBytes, 0, 10);
        // Codewords 10 to 19 are left out; the rest of the result is copied from codeword 20
        // onward.
        System.arraycopy(codeWords, 20, resultBytes, 10, resultBytes.length - 10);

        StringBuilder sb = new StringBuilder(144);
        switch (nECC) {
            case 2:
            case 3:
                String prefix;
                if (nECC == 2) {
                    // In mode 2, DeviceUtils.readInt gathers a numeric value and its digit count
                    // from the listed positions of resultBytes.
                    int sas = DeviceUtils.readInt(resultBytes, new byte[]{33, 34, 35, 36, 25, 26, 27, 28, 29, 30,
                            19, 20, 21, 22, 23, 24, 13, 14, 15, 16, 17, 18, 7, 8, 9, 10, 11, 12, 1, 2});

                    int postcodeLength = DeviceUtils.readInt(resultBytes, new byte[]{39, 40, 41, 42, 31, 32});
                    // The digit count cuts a ten-character pattern, so counts above 10 are
                    // rejected as malformed.
                    if (postcodeLength > 10) {
                        throw FormatException.getFormatInstance();
                    }
                    // Zero-pads to the digit count: a count of 5 formats 123 as 00123.
                    NumberFormat df2 = new DecimalFormat("0000000000".substring(0, postcodeLength));
                    prefix = df2.format((long) sas);
                } else {
                    StringBuilder buff = new StringBuilder();
                    // In mode 3, six values read from six positions each index the first
                    // DeviceUtils character set, giving a six-character prefix.
                    char c = (DeviceUtils.CHARACTER_SETS[0].charAt(
                            DeviceUtils.readInt(resultBytes, new byte[]{39, 40, 41, 42, 31, 32})));
                    buff.append(c);
                    buff.append(DeviceUtils.CHARACTER_SETS[0].charAt(
                            DeviceUtils.readInt(resultBytes, new byte[]{33, 34, 35, 36, 25, 26})));
                    buff.append(DeviceUtils.CHARACTER_SETS[0].charAt(
                            DeviceUtils.readInt(resultBytes, new byte[]{27, 28, 29, 30, 19, 20})));
                    buff.append(DeviceUtils.CHARACTER_SETS[0].charAt(
                            DeviceUtils.readInt(resultBytes, new byte[]{21, 22, 23, 24, 13, 14})));
                    buff.append(DeviceUtils.CHARACTER_SETS[0].charAt(
                            DeviceUtils.readInt(resultBytes, new byte[]{15, 16, 17, 18, 7, 8})));
                    buff.append(DeviceUtils.CHARACTER_SETS[0].charAt(
                            DeviceUtils.readInt(resultBytes, new byte[]{9, 10, 11, 12, 1, 2})));
                    prefix = buff.toString();
                }
                NumberFormat df1 = new DecimalFormat("000");
                // Both fields are zero-padded to at least three digits, so 7 becomes 007.
                String postcode = df1.format((long) DeviceUtils.readInt(resultBytes, new byte[]{53, 54, 43, 44, 45, 46, 47, 48, 37, 38}));

                NumberFormat df2 = new DecimalFormat("000");
                String postcode2 = df2.format(DeviceUtils.readInt(resultBytes,
                        new byte[]{55, 56, 57, 58, 59, 60, 49, 50, 51, 52}));

                // The two numbers passed here and in modes 4 and 5 each sum to the result length
                // (10 + 84, 1 + 93, 1 + 77).
                sb.append(DeviceUtils.decodeMessage(resultBytes, 10, 84));
                // If the text opens with the seven-character header tested here, the three fields
                // go in after its first nine characters, that is after the header and the two
                // characters that follow it; otherwise they go at the very start. Each field is
                // followed by a 0x1D separator.
                if (sb.toString().startsWith("[)>\u001E01\u001D")) {
                    sb.insert(9, prefix + (char) 0x1D + postcode + (char) 0x1D + postcode2 + (char) 0x1D);
                } else {
                    sb.insert(0, prefix + (char) 0x1D + postcode + (char) 0x1D + postcode2 + (char) 0x1D);
                }
                break;
            case 4:
                sb.append(DeviceUtils.decodeMessage(resultBytes, 1, 93));
                break;
            case 5:
                sb.append(DeviceUtils.decodeMessage(resultBytes, 1, 77));
                break;
        }

        String originalString = sb.toString();
        String nECCString = String.valueOf(nECC);
        Result r 
            = new Result(originalString, resultBytes, EMPTY_POINTS, BarcodeFormat.MAXICODE);
                
       if (nECCString != null) {
           // The mode number is reported as the error-correction level, for example "4".
           r.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, nECCString);
       }
       return r;
        
    }

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        // This overload takes no hints and delegates with null.
        return decode(image, null);
    }

    /**
     * Nothing to clear here: the decoder is the only per-reader state.
     */
    @Override
    public void reset() {
    }

}
