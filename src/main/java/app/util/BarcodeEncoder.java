/*
 * Turns zxing bit matrices into bitmaps with set cells black and others white; createBarcodeBitmap
 * encodes CODE 128, and QrCodeEncoder reuses toBitmap.
 */
package app.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/** Draws barcodes made with zxing as black-on-white bitmaps. */
public final class BarcodeEncoder {
    private BarcodeEncoder() {
    }

    public static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major: cell (x, y) sits at y * width + x, so in a 200-wide matrix (3, 2) is index
        // 403.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // setPixels copies the whole array with stride width, one row per width entries.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** A CODE 128 barcode of the content, width by height pixels; null when it can't be encoded. */
    public static Bitmap createBarcodeBitmap(int width, int height, String content) {
        try {
            return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height));
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
