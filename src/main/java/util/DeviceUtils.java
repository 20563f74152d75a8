package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import app.printer.model.SdkUsbInfo;

import core.AppContext;

import java.text.DecimalFormat;

public final class DeviceUtils {

    /** Where the app keeps its files: the external storage root, else the app's files folder. */
    public static String storagePath = "";

    public static void setStoragePath(String path) {
        storagePath = path;
    }

    /**
     * Printers built into the devices the app runs on: one attached is taken as a USB printer of
     * its kind without asking the user. UsbPrinterManager looks at all 15 slots; free ones are null.
     */
    public static final SdkUsbInfo[] knownPrinters = new SdkUsbInfo[15];

    static {
        // the receipt printer whose endpoint UsbReceiptPrinter opens again after a failed write
        knownPrinters[0] = new SdkUsbInfo(1155, 22304, null, 0, null, null);
    }

    /** Characters per receipt line: 32 on 58 mm paper, 48 on wider paper. */
    public static int getDefaultLineLength() {
        return "58mm".equalsIgnoreCase(AppContext.receiptWidth) ? 32 : 48;
    }

    /** Label print width in dots (8 dots a mm). */
    public static int getDefaultPrintWidth() {
        return AppContext.labelWidth * 8;
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppContext.app.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * The MaxiCode code sets A to E, 64 codewords each. The function codewords are the private-use
     * characters below; FS, GS and RS are the ASCII separators.
     */
    public static final char ECI = '\uFFFA';
    public static final char NS = '\uFFFB';
    public static final char PAD = '\uFFFC';
    public static final char SHIFTA = '\uFFF0';
    public static final char TWOSHIFTA = '\uFFF5';
    public static final char THREESHIFTA = '\uFFF6';
    public static final char LATCHA = '\uFFF7';
    public static final char LATCHB = '\uFFF8';
    public static final char LOCK = '\uFFF9';

    public static final String[] CHARACTER_SETS = {
            "\rABCDEFGHIJKLMNOPQRSTUVWXYZ\uFFFA\u001C\u001D\u001E\uFFFB \uFFFC\"#$%&'()*+,-./0123456789:"
                    + "\uFFF1\uFFF2\uFFF3\uFFF4\uFFF8",
            "`abcdefghijklmnopqrstuvwxyz\uFFFA\u001C\u001D\u001E\uFFFB{\uFFFC}~\u007F;<=>?[\\]^_ ,./:@!|"
                    + "\uFFFC\uFFF5\uFFF6\uFFFC\uFFF0\uFFF2\uFFF3\uFFF4\uFFF7",
            "\u00C0\u00C1\u00C2\u00C3\u00C4\u00C5\u00C6\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD\u00CE\u00CF"
                    + "\u00D0\u00D1\u00D2\u00D3\u00D4\u00D5\u00D6\u00D7\u00D8\u00D9\u00DA\uFFFA\u001C\u001D\u001E\uFFFB"
                    + "\u00DB\u00DC\u00DD\u00DE\u00DF\u00AA\u00AC\u00B1\u00B2\u00B3\u00B5\u00B9\u00BA\u00BC\u00BD\u00BE"
                    + "\u0080\u0081\u0082\u0083\u0084\u0085\u0086\u0087\u0088\u0089\uFFF7 \uFFF9\uFFF3\uFFF4\uFFF8",
            "\u00E0\u00E1\u00E2\u00E3\u00E4\u00E5\u00E6\u00E7\u00E8\u00E9\u00EA\u00EB\u00EC\u00ED\u00EE\u00EF"
                    + "\u00F0\u00F1\u00F2\u00F3\u00F4\u00F5\u00F6\u00F7\u00F8\u00F9\u00FA\uFFFA\u001C\u001D\u001E\uFFFB"
                    + "\u00FB\u00FC\u00FD\u00FE\u00FF\u00A1\u00A8\u00AB\u00AF\u00B0\u00B4\u00B7\u00B8\u00BB\u00BF"
                    + "\u008A\u008B\u008C\u008D\u008E\u008F\u0090\u0091\u0092\u0093\u0094\uFFF7 \uFFF2\uFFF9\uFFF4\uFFF8",
            "\u0000\u0001\u0002\u0003\u0004\u0005\u0006\u0007\b\t\n\u000B\f\r\u000E\u000F"
                    + "\u0010\u0011\u0012\u0013\u0014\u0015\u0016\u0017\u0018\u0019\u001A\uFFFA\uFFFC\uFFFC\u001B\uFFFB"
                    + "\u001C\u001D\u001E\u001F\u009F\u00A0\u00A2\u00A3\u00A4\u00A5\u00A6\u00A7\u00A9\u00AD\u00AE\u00B6"
                    + "\u0095\u0096\u0097\u0098\u0099\u009A\u009B\u009C\u009D\u009E\uFFF7 \uFFF2\uFFF3\uFFF9\uFFF8"
    };

    /**
     * The number made of the given 1-based bits (bit n is bit 5 - (n - 1) % 6 of codeword
     * (n - 1) / 6), the first bit most significant.
     */
    public static int readInt(byte[] bytes, byte[] bits) {
        int value = 0;
        for (byte bit : bits) {
            int index = bit - 1;
            value = value << 1 | (bytes[index / 6] >> (5 - index % 6) & 1);
        }
        return value;
    }

    /**
     * The text of len MaxiCode codewords from start: shifts take one to three codewords from
     * another set, latches and lock change the set until further notice, NS packs nine digits
     * into the five codewords after it, and trailing PADs are dropped.
     */
    public static String decodeMessage(byte[] bytes, int start, int len) {
        StringBuilder sb = new StringBuilder();
        int shift = -1;
        int set = 0;
        int lastSet = 0;
        for (int i = start; i < start + len; i++) {
            char c = CHARACTER_SETS[set].charAt(bytes[i]);
            switch (c) {
                case LATCHA:
                    set = 0;
                    shift = -1;
                    break;
                case LATCHB:
                    set = 1;
                    shift = -1;
                    break;
                case '\uFFF0':
                case '\uFFF1':
                case '\uFFF2':
                case '\uFFF3':
                case '\uFFF4':
                    lastSet = set;
                    set = c - SHIFTA;
                    shift = 1;
                    break;
                case TWOSHIFTA:
                    lastSet = set;
                    set = 0;
                    shift = 2;
                    break;
                case THREESHIFTA:
                    lastSet = set;
                    set = 0;
                    shift = 3;
                    break;
                case NS:
                    int number = 0;
                    for (int k = 0; k < 5; k++) {
                        number = number << 6 | bytes[++i];
                    }
                    sb.append(new DecimalFormat("000000000").format(number));
                    break;
                case LOCK:
                    shift = -1;
                    break;
                default:
                    sb.append(c);
            }
            if (shift-- == 0) {
                set = lastSet;
            }
        }
        while (sb.length() > 0 && sb.charAt(sb.length() - 1) == PAD) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * The text of a value stored as Base64 of ViewUtils.encodeBytes(UTF-8 bytes); null when value
     * is null or not Base64.
     */
    public static String decodeValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new String(ViewUtils.encodeBytes(Base64.decode(value, 0)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNotEmpty(String str) {
        return str != null && str.trim().length() != 0;
    }

    /**
     * A MID is valid once it is set: not empty and not the default "0".
     */
    public static boolean isValidMid(String mid) {
        return isNotEmpty(mid) && !"0".equals(mid);
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
