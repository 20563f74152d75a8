/*
 * Holds a process-wide atomic flag that starts false.
 */
package app.state;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AppFlags {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
}
