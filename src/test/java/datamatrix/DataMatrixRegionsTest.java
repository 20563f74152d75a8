/*
 * Encodes a symbol with ZXing's DataMatrixWriter and reads it back with this package's
 * BitMatrixParser. The test checks the version found, the size of the mapping matrix with the
 * border removed, and one codeword read from a known placement. It also checks that a size with no
 * matching version is rejected.
 */
package datamatrix;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;

import org.junit.Test;

public class DataMatrixRegionsTest {

    @Test
    public void readsTheFirstCodewordOfASymbolMadeByZxing() throws Exception {
        // "AB" fits a 10x10 symbol: one 8x8 data region inside its border
        BitMatrix symbol = new DataMatrixWriter().encode("AB", BarcodeFormat.DATA_MATRIX, 0, 0);
        BitMatrixParser regions = new BitMatrixParser(symbol);

        assertEquals(10, regions.version.getSymbolSizeRows());
        // The mapping matrix holds only the data region, so 10 minus the two border modules gives
        // a width of 8.
        assertEquals(8, regions.mappingBitMatrix.getWidth());
        // the first codeword lies in the Utah shape at row 4, column 0; ASCII codewords are char + 1
        assertEquals('A' + 1, regions.readUtah(4, 0, 8, 8));
        // readUtah marks the modules it has read; BitMatrix.get takes column then row, so this is
        // row 4, column 0.
        assertEquals(true, regions.readMappingMatrix.get(0, 4));
    }

    @Test(expected = FormatException.class)
    public void sizeWithoutAVersionIsAFormatError() throws Exception {
        // A 12-wide, 10-high matrix matches no Data Matrix size, so the constructor throws
        // FormatException.
        new BitMatrixParser(new BitMatrix(12, 10));
    }
}
