/*
 * Runnable that calls AppContext.connector.connect() on whatever thread runs it, and prints any
 * exception instead of rethrowing it.
 */
package cn.valririo.www.hardware.printer;

import core.AppContext;

public final class ConnectRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            AppContext.connector.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
