/*
 * Encodes one string as a square QR bitmap through zxing and BarcodeEncoder.toBitmap. The fields
 * are final, so every encodeAsBitmap call gives the same image or throws WriterException.
 */
package app.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/** A QR code of the content, size by size pixels, at the error correction level (M when null). */
public final class QrCodeEncoder {
    private final String content;
    private final int size;
    private final ErrorCorrectionLevel level;

    public QrCodeEncoder(String content, int size, ErrorCorrectionLevel level) {
        this.content = content;
        this.size = size;
        this.level = level;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 makes non-ASCII content encode as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level != null ? level : ErrorCorrectionLevel.M);
        // A margin of 0 drops the quiet zone, so the code fills the square, and any white border
        // is up to the caller.
        hints.put(EncodeHintType.MARGIN, 0);
        return BarcodeEncoder.toBitmap(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints));
    }
}
