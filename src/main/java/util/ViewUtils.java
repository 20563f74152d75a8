/*
 * Static helpers shared by the app's screens and printer code: emptiness checks, hiding the soft
 * keyboard, IPv4 text checks, column measuring and line splitting for printed text, byte
 * inversion, CRC-16, hex dumps and hash map sizing. The methods keep no state of their own.
 * initialize and saveUsbInfo only write the global AppFlags flag and the app preferences.
 * measureText and splitByWidth share one width rule: an ASCII character counts one column and
 * anything else two.
 */
package util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.printer.model.SdkUsbInfo;
import app.state.AppFlags;

import cn.valririo.www.hardware.printer.BasePrinter;

import core.AppContext;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import prefs.AppPreferences;

public final class ViewUtils {

    /** Marks the app's services as started (after the user agreement). */
    public static void initialize() {
        AppFlags.initialized.set(true);
    }

    public static boolean hasText(String text) {
        return text != null && !text.isEmpty();
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** True for a non-empty string or collection, or any other non-null value. */
    public static boolean isNotEmpty(Object value) {
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() > 0;
        }
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        // Anything that is neither a CharSequence nor a Collection counts as soon as it is
        // non-null, so an empty array or an empty Map returns true.
        return value != null;
    }

    public static boolean hasItems(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static void hideKeyboard(View view) {
        // getSystemService can return null, so the hide call is skipped rather than throwing.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** A dotted IPv4 address: four numbers 0-255. */
    public static boolean isValidIp(String ip) {
        if (ip == null) {
            return false;
        }
        // The -1 limit keeps trailing empty strings, so "1.2.3.4." gives five parts and fails the
        // count instead of being cut to four.
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            // At most three digits keeps parseInt in range; leading zeros pass, so "010" reads as
            // 10.
            if (part.isEmpty() || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /** A valid address that resolves to a host (a dotted address needs no lookup). */
    public static boolean isReachableIp(String ip) {
        if (!isValidIp(ip)) {
            return false;
        }
        try {
            InetAddress.getByName(ip);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getDeviceBrand() {
        // Returns an empty string instead of null, so callers can compare or concatenate without a
        // check.
        return Build.BRAND != null ? Build.BRAND : "";
    }

    /** Saves the USB printer the user chose, read back by PrinterConfigManager.findSavedUsbPrinter. */
    public static void saveUsbInfo(SdkUsbInfo info) {
        // A null info stores an empty string rather than removing the key, so a reader must treat
        // "" as no saved printer.
        AppPreferences.putString("sdkUsbInfo", info == null ? "" : AppContext.gson.toJson(info));
    }

    /** Printed width in columns: an ASCII character takes one, any other (CJK) two. */
    public static int measureText(BasePrinter printer, String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            // Counts UTF-16 units: "Tea茶" is 3 + 2 = 5 columns, and each half of a surrogate pair
            // counts two.
            width += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return width;
    }

    /**
     * Splits text into pieces that each fit width columns, counting double-width characters twice
     * and super-large three times.
     */
    public static List<String> splitByWidth(String text, int width, BasePrinter printer, boolean doubleWidth, boolean superLarge) {
        // superLarge wins over doubleWidth when both are set.
        int scale = superLarge ? 3 : doubleWidth ? 2 : 1;
        List<String> pieces = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        int used = 0;
        for (int i = 0; i < text.length(); i++) {
            int w = (text.charAt(i) < 0x80 ? 1 : 2) * scale;
            // The length check makes a character wider than the whole width start its own piece
            // instead of first emitting an empty one. For example, with width 6, doubleWidth and
            // "ab茶", a and b use 4 columns and 茶 needs 4 more, so the pieces are "ab" and "茶".
            if (used + w > width && piece.length() > 0) {
                pieces.add(piece.toString());
                piece.setLength(0);
                used = 0;
            }
            piece.append(text.charAt(i));
            used += w;
        }
        // Empty text still yields one empty piece, so callers always get at least one line.
        if (piece.length() > 0 || pieces.isEmpty()) {
            pieces.add(piece.toString());
        }
        return pieces;
    }

    /**
     * Scrambles bytes so a stored value is not plain text: every bit is inverted. Applying it
     * twice gives the bytes back.
     */
    public static byte[] encodeBytes(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) ~data[i];
        }
        return out;
    }

    /**
     * CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF) of data.
     */
    public static short crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            // The byte enters the top half of the 16-bit register.
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                // Bits pushed above bit 15 stay in the int but are never tested and are dropped by
                // the final cast, so only the low 16 bits matter.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // The short is signed: a CRC above 0x7FFF comes back negative, and empty data gives -1.
        // Mask with 0xFFFF for the unsigned value.
        return (short) crc;
    }

    /**
     * Bytes as upper-case hex pairs separated by spaces, e.g. "5A 00 1F".
     */
    public static String formatBytes(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // Masking turns the byte into 0..255, so -1 prints as FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * A hash map capacity that holds size entries without rehashing at the default load factor.
     */
    public static int mapCapacity(int size) {
        if (size < 3) {
            // Sizes 0, 1 and 2 give 1, 2 and 3.
            return size + 1;
        }
        if (size < (1 << 30)) {
            // 12 entries give 12 / 0.75 + 1 = 17.
            return (int) (size / 0.75f + 1.0f);
        }
        // From 2^30 on, the result is capped at Integer.MAX_VALUE.
        return Integer.MAX_VALUE;
    }
}
