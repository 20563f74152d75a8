/*
 * Shows each picker dialog in a live AppCompatActivity under Robolectric, clicks its views and
 * checks what reaches the callbacks, toasts, preferences and AppContext. show and click idle the
 * main looper after each step, so fragment transactions and posted work have run before a test
 * looks at the views. The AppContext lists are static, and tearDown clears them so one test's
 * printers never appear in the next.
 */
package app.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.printer.model.LocalUserPrinter;
import app.printer.model.BakeKdsPrinter;
import app.printer.model.SdkUsbInfo;
import app.printer.usb.DialogToastKt;

import cn.valririo.www.android_printer_setting.R;

import core.AppContext;

import dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import prefs.AppPreferences;

/** The pickers PrinterSlotFragment opens: network/KDS address, bake KDS and USB printers. */
@RunWith(RobolectricTestRunner.class)
public class PrinterPickersTest {
    private AppCompatActivity activity;
    /**
     * Collects callback arguments in call order; JUnit makes a new instance per test, so it starts
     * empty each time.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() brings the activity up to resumed, so dialogs can be added to it.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppContext.localUserPrinters.clear();
        AppContext.printerUsbInfos.clear();
    }

    private View show(BaseDialogFragment dialog) {
        DialogToastKt.showDialogInActivity(dialog, activity);
        // The dialog is committed through a fragment transaction; idling runs it, so requireView
        // has a view to return.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.requireView();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Toasts carry a custom view whose R.id.msg holds the text; null means no toast has been
        // shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.msg)).getText().toString();
    }

    @Test
    public void netPrinterDialogRefusesABadAddressAndConfirmsAGoodOne() {
        NetPrinterDialog dialog = new NetPrinterDialog(1L, null, false);
        dialog.callback = (ip, kds) -> {
            results.add(ip);
            results.add(kds);
            return Unit.INSTANCE;
        };
        View root = show(dialog);
        EditText ipEt = root.findViewById(R.id.ip_et);

        // 300 is out of range for an octet, so check shows input_ip_error, and confirm neither
        // calls back nor closes the dialog.
        ipEt.setText("192.168.1.300");
        click(root, R.id.check_btn);
        assertEquals(activity.getString(R.string.input_ip_error), toastText());
        click(root, R.id.confirm_btn);
        assertTrue(results.isEmpty());
        assertTrue(dialog.isAdded());

        ipEt.setText("192.168.1.50");
        click(root, R.id.confirm_btn);
        // A valid address reaches the callback with false and dismisses the dialog.
        assertEquals(List.of("192.168.1.50", false), results);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void kdsDialogShowsItsAddressAndClearReportsNone() {
        // With a preset address and true, the address is filled in and the port field is hidden.
        NetPrinterDialog dialog = new NetPrinterDialog(1L, "10.0.0.5", true);
        dialog.callback = (ip, kds) -> {
            results.add(ip);
            results.add(kds);
            return Unit.INSTANCE;
        };
        View root = show(dialog);
        assertEquals("10.0.0.5", ((EditText) root.findViewById(R.id.ip_et)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.port_et).getVisibility());

        // Clear reports an empty address and false.
        click(root, R.id.clear_btn);
        assertEquals(List.of("", false), results);
    }

    @Test
    public void bakeKdsPopupListsTheShopsBakeKdsPrintersAndReturnsThePick() {
        LocalUserPrinter kds = new LocalUserPrinter();
        // Only the printer with deviceType 5 and bakeKds set is listed, although the other printer
        // is added first.
        kds.deviceType = 5;
        kds.bakeKds = "{}";
        kds.ip = "10.0.0.9";
        LocalUserPrinter other = new LocalUserPrinter();
        other.deviceType = 1;
        other.ip = "10.0.0.8";
        AppContext.localUserPrinters.add(other);
        AppContext.localUserPrinters.add(kds);

        BakeKdsPrinterPopup popup = new BakeKdsPrinterPopup(1L, null);
        popup.setOnPrinterSelected(printer -> {
            results.add(printer);
            return Unit.INSTANCE;
        });
        ListView lv = show(popup).findViewById(R.id.lv);
        // populateItems makes the ListView create its rows, which the item click below relies on.
        shadowOf(lv).populateItems();
        assertEquals(1, lv.getAdapter().getCount());
        // The popup's rows are the printers' addresses.
        assertEquals("10.0.0.9", lv.getAdapter().getItem(0));

        shadowOf(lv).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        // The pick reaches the listener as a BakeKdsPrinter and closes the popup.
        assertTrue(results.get(0) instanceof BakeKdsPrinter);
        assertFalse(popup.isAdded());
    }

    private UsbDevice usbDevice(String name, String serial) {
        // Both devices share every field except their path and serial; the stub serial reader
        // returns the given serial for any package.
        return new UsbDevice.Builder(name, 0x0483, 0x5743, 7, 0, 0, "Acme", "Receipt 80", "1.0",
                new UsbConfiguration[0], serial, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return serial;
                    }
                });
    }

    @Test
    public void usbPrinterFragmentListsAttachedDevicesAndSavesThePickedOne() {
        UsbManager usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        UsbDevice allowed = usbDevice("/dev/bus/usb/001/002", "S1");
        UsbDevice other = usbDevice("/dev/bus/usb/001/003", "S2");
        // The boolean grants permission, so only the first device is allowed.
        shadowOf(usbManager).addOrUpdateUsbDevice(allowed, true);
        shadowOf(usbManager).addOrUpdateUsbDevice(other, false);

        UsbPrinterFragment fragment = new UsbPrinterFragment(UsbPrinterFragment.TYPE_DEFAULT);
        ListView lv = show(fragment).findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        // OK stays disabled until a printer has been picked.
        assertFalse(fragment.requireView().findViewById(R.id.ok_btn).isEnabled());

        // Without permission a tap only asks for it.
        shadowOf(lv).performItemClick(fragment.usbDevices.indexOf(other));
        assertTrue(AppContext.printerUsbInfos.isEmpty());

        // A tap on the allowed device saves it as JSON under sdkUsbInfo, adds it to
        // AppContext.printerUsbInfos and enables OK.
        shadowOf(lv).performItemClick(fragment.usbDevices.indexOf(allowed));
        SdkUsbInfo saved = AppContext.gson.fromJson(AppPreferences.getString("sdkUsbInfo", ""), SdkUsbInfo.class);
        assertEquals("S1", saved.serialNumber);
        assertEquals("Receipt 80", saved.productName);
        assertEquals(0, saved.protocolType);
        assertEquals(List.of(saved), AppContext.printerUsbInfos);
        assertTrue(fragment.requireView().findViewById(R.id.ok_btn).isEnabled());
        assertNull(toastText());
    }
}
