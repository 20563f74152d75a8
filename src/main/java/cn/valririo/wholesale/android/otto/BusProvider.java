/*
 * Every caller of getInstance gets the same Bus, so subscribers registered anywhere receive every
 * post. ThreadEnforcer.ANY skips Otto's main-thread check.
 */
package cn.valririo.wholesale.android.otto;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** The app's one event bus; events are posted from printer threads too. */
public final class BusProvider {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
