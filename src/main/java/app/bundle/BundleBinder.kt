/*
 * Forwards a nullable binder into a bundle under the given key.
 */
package app.bundle

import android.os.Bundle
import android.os.IBinder

fun putBinder(bundle: Bundle, key : String, value: IBinder?) {
    bundle.putBinder(key, value)
}
