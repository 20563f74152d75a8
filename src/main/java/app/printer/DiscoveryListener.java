/*
 * Has no default methods, so every implementer must handle all three, and found devices arrive as
 * fastble BleDevice objects.
 */
package app.printer;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;

/**
 * Told what a Bluetooth discovery finds: its start, each device found and the end with all of
 * them.
 */
public interface DiscoveryListener {
    void onScanStarted();

    void onScanning(BleDevice device);

    void onScanFinished(ArrayList<BleDevice> devices);
}
