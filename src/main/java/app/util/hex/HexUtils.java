/*
 * Converts between hexadecimal strings and byte arrays; fromHex accepts either letter case and
 * toHex always emits uppercase.
 */
package app.util.hex;

public final class HexUtils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static byte[] fromHex(String hex) {
        char[] chars = hex.toCharArray();
        if (chars.length % 2 != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] bytes = new byte[chars.length / 2];
        int byteIndex = 0;
        for (int index = 0; index < chars.length; index++) {
            int high = Character.digit(chars[index], 16);
            if (high == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + index);
            }
            // The pre-increment consumes the low digit in the same pass, so the loop advances two
            // characters per byte; the even-length check keeps this index in range.
            int low = Character.digit(chars[++index], 16);
            if (low == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + index);
            }
            // E.g. "7F" gives high 7 and low 15, byte 127; "FF" becomes -1 after the cast.
            bytes[byteIndex++] = (byte) (((high << 4) | low) & 0xFF);
        }
        return bytes;
    }

    public static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking after the sign-extending shift keeps only four bits, so byte -1 gives index
            // 15 for both digits, "FF".
            builder.append(HEX_DIGITS[(b >> 4 & 0xF)]);
            builder.append(HEX_DIGITS[(b & 0xF)]);
        }
        return builder.toString();
    }
}
