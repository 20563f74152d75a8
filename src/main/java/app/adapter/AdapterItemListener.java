/*
 * T is the type of the list's items, and implementers must also provide every method that
 * DeviceListAdapter.ConnectListener declares.
 */
package app.adapter;

import ble.devices.DeviceListAdapter;

/**
 * Told which list item the user picked.
 */
public interface AdapterItemListener<T> extends DeviceListAdapter.ConnectListener {
    void onItemClick(T item);
}
