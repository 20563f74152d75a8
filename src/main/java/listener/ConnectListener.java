/*
 * Failures arrive as an IOException, so listeners get the I/O cause rather than a code.
 */
package listener;

import java.io.IOException;

/** Told how a Bluetooth printer link stands: up, ready to take a print, or failed. */
public interface ConnectListener {
    void onConnected();

    void onPrepared();

    void onConnectFail(IOException exception);
}
