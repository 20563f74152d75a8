/*
 * Exercises the Bluetooth side of printer setup in three steps. First,
 * BluetoothHelper.isPrintDevice and BluetoothDeviceComparator decide which devices count as
 * printers and put them first. Second, a DiscoveryReceiver turns discovery broadcasts into
 * DiscoveryListener callbacks and clears the helper's scan flags. Third, DeviceListAdapter renders
 * rows and routes a pick through its callback. Devices are Robolectric shadow devices with a name,
 * a class and, when asked, a UUID. Each test records its callback output in the events list, which
 * JUnit's fresh instance per test starts empty.
 */
package ble.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.adapter.AdapterItemListener;
import app.printer.DiscoveryListener;

import bluetooth.BluetoothDeviceComparator;
import bluetooth.BluetoothHelper;
import bluetooth.DiscoveryReceiver;

import cn.valririo.www.android_printer_setting.R;

import com.clj.fastble.data.BleDevice;

import dialog.WarningDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Bluetooth devices: which count as printers, discovery, and the list the user picks from. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceListTest {
    /**
     * Holds callback output as strings, so a test can assert exactly what happened and in what
     * order.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Builds a shadow device. When spp is false no UUIDs are set, so only the class or the name
     * can mark it as a printer.
     */
    private static BluetoothDevice device(String address, String name, int deviceClass, boolean spp) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(new BluetoothClass(deviceClass));
        if (spp) {
            shadowOf(device).setUuids(new ParcelUuid[]{ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        }
        return device;
    }

    @Test
    public void printersAreKnownBySerialPortClassOrNameAndSortFirst() {
        BluetoothDevice phone = device("00:00:00:00:00:01", "Phone", 0x5A020C, false);
        BluetoothDevice spp = device("00:00:00:00:00:02", "BT-58", 0x1F00, true);
        BluetoothDevice imaging = device("00:00:00:00:00:03", "Unit", 0x040680, false);
        BluetoothDevice named = device("00:00:00:00:00:04", "Mini Printer", 0x1F00, false);
        // Built without any BluetoothClass, so only its name is left to judge by.
        BluetoothDevice noClass = ShadowBluetoothDevice.newInstance("00:00:00:00:00:05");
        shadowOf(noClass).setName("printer");

        // By these cases, a device counts as a printer when it carries the spp UUID, when its
        // class passes the helper's check, or when it has a class and a name like "Mini Printer".
        // noClass shows that a matching name without a class is not enough.
        assertFalse(BluetoothHelper.isPrintDevice(phone));
        assertTrue(BluetoothHelper.isPrintDevice(spp));
        assertTrue(BluetoothHelper.isPrintDevice(imaging));
        assertTrue(BluetoothHelper.isPrintDevice(named));
        assertFalse(BluetoothHelper.isPrintDevice(noClass));

        List<BluetoothDevice> devices = new ArrayList<>(Arrays.asList(phone, spp, noClass, named));
        // Printers come first. The input already had spp before named and phone before noClass, so
        // this check does not pin the order within a group.
        devices.sort(new BluetoothDeviceComparator());
        assertEquals(Arrays.asList(spp, named, phone, noClass), devices);
    }

    @Test
    public void discoveryReportsEachFoundDeviceWithItsSignalAndEndsWithAll() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BluetoothHelper helper = new BluetoothHelper(activity);
        ArrayList<BleDevice> found = new ArrayList<>();
        List<BleDevice> finished = new ArrayList<>();
        DiscoveryListener listener = new DiscoveryListener() {
            @Override
            public void onScanStarted() {
            }

            @Override
            public void onScanning(BleDevice device) {
                events.add(device.getName() + " " + device.getRssi());
            }

            @Override
            public void onScanFinished(ArrayList<BleDevice> devices) {
                finished.addAll(devices);
            }
        };
        // The helper's receiver, receiverRegistered and discovering fields are set by hand, so the
        // finish broadcast has a registered receiver and a running scan to end.
        helper.receiver = new DiscoveryReceiver(helper, found, listener, new Handler(Looper.getMainLooper()));
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        helper.context.registerReceiver(helper.receiver, filter);
        helper.receiverRegistered = true;
        helper.discovering = true;

        // EXTRA_RSSI is put as a short, the type the platform uses for this extra. The event
        // "BT-58 -65" shows the value reaches the BleDevice's rssi.
        Intent foundIntent = new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("00:00:00:00:00:02", "BT-58", 0x1F00, true))
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -65);
        helper.context.sendBroadcast(foundIntent);
        helper.context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Both broadcasts wait on the main looper. Idling delivers them in send order, so
        // onScanning runs before onScanFinished.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("BT-58 -65"), events);
        // The one found device is the one device in the finished report.
        assertEquals(1, finished.size());
        assertFalse(helper.discovering);
        // Both flags cleared show that the finish broadcast ends the scan state kept on the
        // helper.
        assertFalse(helper.receiverRegistered);
    }

    @Test
    public void listShowsSignalBandsAndAsksBeforePickingANonPrinter() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The adapter needs a fragment host. A shown DialogFragment gives it a child fragment
        // manager for the later warning, and idling commits the show.
        DialogFragment host = new DialogFragment();
        host.show(activity.getSupportFragmentManager(), "host");
        shadowOf(Looper.getMainLooper()).idle();

        BleDevice printer = new BleDevice(device("00:00:00:00:00:02", "BT-58", 0x1F00, true));
        printer.setRssi(-60);
        BleDevice phone = new BleDevice(device("00:00:00:00:00:01", "Phone", 0x5A020C, false));
        phone.setRssi(-85);
        ArrayList<BleDevice> devices = new ArrayList<>(Arrays.asList(printer, phone));
        // The second list holds only printer, and only printer's row is expected to show
        // has_bond_tv.
        DeviceListAdapter adapter = new DeviceListAdapter(host, devices, new ArrayList<>(Arrays.asList(printer)), false);
        adapter.callback = (AdapterItemListener<BleDevice>) item -> events.add(item.getMac());
        FrameLayout parent = new FrameLayout(activity);

        View printerRow = adapter.getView(0, null, parent);
        // An rssi of -60 renders as the signal_strength label followed by band "3".
        assertEquals(activity.getString(R.string.signal_strength) + "3", ((TextView) printerRow.findViewById(R.id.rssi_tv)).getText().toString());
        assertEquals(View.VISIBLE, printerRow.findViewById(R.id.has_bond_tv).getVisibility());
        View phoneRow = adapter.getView(1, null, parent);
        assertEquals("00:00:00:00:00:01", ((TextView) phoneRow.findViewById(R.id.mac_tv)).getText().toString());
        assertEquals(View.GONE, phoneRow.findViewById(R.id.has_bond_tv).getVisibility());

        // A click on a printer row passes its MAC to the callback at once.
        printerRow.performClick();
        assertEquals(Arrays.asList("00:00:00:00:00:02"), events);

        // A click on a non-printer row does not call the callback. It opens a WarningDialog on the
        // host's child fragment manager, tagged with the class name.
        phoneRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WarningDialog warning = (WarningDialog) host.getChildFragmentManager().findFragmentByTag(WarningDialog.class.getName());
        // events still holds only the printer's pick while the warning is open.
        assertEquals("确认", ((Button) warning.requireView().findViewById(R.id.ok_btn)).getText().toString());
        assertEquals(1, events.size());
        warning.requireView().findViewById(R.id.ok_btn).performClick();
        // Pressing ok_btn passes the phone through the same callback, after the printer's entry.
        assertEquals("00:00:00:00:00:01", events.get(1));
    }
}
