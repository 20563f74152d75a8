/*
 * Checks HexUtils: fromHex accepts either letter case, toHex prints upper case, and malformed
 * input fails with IllegalArgumentException.
 */
package app.util.hex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class HexUtilsTest {

    @Test
    public void hexRoundTripsAndBadDigitsAreNamedByIndex() {
        byte[] bytes = HexUtils.fromHex("0aFf");
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF}, bytes);
        assertEquals("0AFF", HexUtils.toHex(bytes));

        // The message names the bad character by its zero-based index, here 'g' at 1.
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> HexUtils.fromHex("0g"));
        assertEquals("Illegal hexadecimal character at index 1", error.getMessage());
        // An odd digit count also fails, because "abc" cannot split into whole bytes.
        assertThrows(IllegalArgumentException.class, () -> HexUtils.fromHex("abc"));
    }
}
