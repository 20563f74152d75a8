/*
 * One shared AtomicInteger, starting at 0, for process-wide counting.
 */
package app.counter;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdCounter {

    public static final AtomicInteger counter = new AtomicInteger(0);
}
