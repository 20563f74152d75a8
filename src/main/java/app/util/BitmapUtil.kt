/*
 * Serializes bitmaps to bytes.
 */
package app.util

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

object BitmapUtil {
    /** The bitmap as PNG bytes. */
    @JvmStatic
    fun toByteArray(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        // PNG is lossless, so the encoder ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }
}
