/*
 * Forwards nullable Size or SizeF values into a bundle under a key.
 */
package app.bundle

import android.os.Bundle
import android.util.Size
import android.util.SizeF

fun putSize(bundle: Bundle, key : String, value: Size?) {
    bundle.putSize(key, value)
}

fun putSizeF(bundle: Bundle, key : String, value: SizeF?) {
    bundle.putSizeF(key, value)
}
