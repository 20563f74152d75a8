/*
 * Groups what a bulk read on one USB reader needs into one immutable holder; the constructor
 * stores each value as given and checks none of them.
 */
package device.reader;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

/**
 * An opened USB reader: the connection and bulk IN endpoint BulkReader polls, with its timeout in
 * milliseconds.
 */
public class UsbDeviceEntry extends ReaderBase {
    public final UsbDeviceConnection connection;
    public final UsbEndpoint endpoint;
    public final int timeout;

    public UsbDeviceEntry(UsbDeviceConnection connection, UsbEndpoint endpoint, int timeout) {
        this.connection = connection;
        this.endpoint = endpoint;
        this.timeout = timeout;
    }
}
