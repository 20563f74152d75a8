// Stand-in for com.clj.fastble.data.BleDevice of the FastBle library, which no registry here
// serves: a found Bluetooth device with its signal strength (RSSI) from the scan.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;
    private int rssi;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** The device's name, or null when the device or its name is unknown. */
    public String getName() {
        return device != null ? device.getName() : null;
    }

    /** The device's MAC address, or null without a device. */
    public String getMac() {
        return device != null ? device.getAddress() : null;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
