/*
 * Every level method goes through format, so all lines share the tag AppLog and the same joining
 * rules. The level methods are instance methods, while format and currentDialog are static and
 * shared by all instances.
 */
package logging;

import android.util.Log;

import androidx.fragment.app.DialogFragment;

/**
 * The printing engine's log: each call joins its arguments into one line and writes it to the
 * Android log at the call's level. Also holds the USB printer dialog currently shown.
 */
public final class LogFormatter {
    private static final String TAG = "AppLog";

    public static DialogFragment currentDialog;

    /** The arguments' text joined without separators; a Throwable gives its stack trace. */
    public static String format(Object... args) {
        StringBuilder sb = new StringBuilder();
        // A null array gives an empty line, and a null element is written as "null", so
        // format("id=", 5, null) gives "id=5null".
        if (args != null) {
            for (Object arg : args) {
                sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
            }
        }
        return sb.toString();
    }

    public void verbose(Object... args) {
        Log.v(TAG, format(args));
    }

    public void debug(Object... args) {
        Log.d(TAG, format(args));
    }

    public void info(Object... args) {
        Log.i(TAG, format(args));
    }

    public void warn(Object... args) {
        Log.w(TAG, format(args));
    }

    public void logException(Throwable e) {
        Log.e(TAG, format(e));
    }
}
