/*
 * Drives a Robolectric MainActivity through plugging in an unknown USB printer. The attach
 * broadcast shows PrinterInsertDetectDialog, and confirming "receipt" saves an SdkUsbInfo as JSON
 * under "sdkUsbInfo". The permission broadcast then registers a UsbReceiptPrinter with the shared
 * PrintManager. Later, a detach, a two-second wait and a reattach must reuse the saved choice
 * without showing the dialog. setUp clears the static app state that other tests leave behind, and
 * tearDown stops the manager's add thread before releasing it.
 */
package app.printer.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import app.printer.model.SdkUsbInfo;
import app.printer.task.PrintManager;

import cn.valririo.wholesale.android.ui.MainActivity;
import cn.valririo.www.android_printer_setting.R;
import cn.valririo.www.hardware.printer.UsbReceiptPrinter;

import core.AppContext;
import logging.LogFormatter;
import prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** An unknown USB printer plugged in while the app runs: its kind is asked once and kept. */
@RunWith(RobolectricTestRunner.class)
public class PrinterInsertDetectDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrintManager manager = AppContext.printerManager;
    private final UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
    /**
     * Set only by the test; tearDown pauses, stops and destroys it, so every test here has to
     * build the activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // These values are static and outlive a single test in the same JVM, so they are reset
        // before each test.
        AppPreferences.preferences = null;
        manager.usbReceiver = null;
        manager.addThread = null;
        LogFormatter.currentDialog = null;
        UsbPrinterManager.INSTANCE.setHandler(null);
        UsbPrinterManager.INSTANCE.setUnplugged(false);
        AppContext.printerIp = "";
        AppContext.bleDeviceExts.clear();
        AppContext.printerUsbInfos.clear();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        // Setting the stopping flag before the join lets the add thread's loop end; the join waits
        // at most 3 seconds.
        PrintManager.stopping.set(true);
        if (manager.addThread != null) {
            manager.addThread.join(3000);
        }
        manager.executor.shutdownNow();
        manager.release();
    }

    private void broadcast(String action, UsbDevice device) {
        Intent intent = new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device);
        if (action.endsWith("USB_PERMISSION")) {
            intent.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        }
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theUserPicksReceiptTheChoiceIsSavedAndNotAskedAgain() throws Exception {
        // Stored before the activity is built, so that its start sees the agreement as already
        // read.
        app.getSharedPreferences("valririo.options", 0).edit().putString("ReadUserAgreement", "1").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Polls up to 100 times at 20 ms, about 2 s in all, until the manager's add thread is
        // running.
        for (int i = 0; i < 100 && (manager.addThread == null || !manager.addThread.isAlive()); i++) {
            Thread.sleep(20);
        }
        UsbDevice device = UsbPrinterJobsTest.printer(UsbConstants.USB_CLASS_PRINTER, "POS-80");
        // Permission is false, so the attach leads to the dialog rather than straight to a
        // printer.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, false);

        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, device);
        PrinterInsertDetectDialog dialog = (PrinterInsertDetectDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(PrinterInsertDetectDialog.class.getName());
        // Receipt starts checked; clicking label and then receipt must leave only receipt checked,
        // which shows the two choices exclude each other.
        assertTrue(dialog.binding.receiptPrinterCb.getIsChecked());
        dialog.binding.labelPrinterCb.checkboxLayout.performClick();
        dialog.binding.receiptPrinterCb.checkboxLayout.performClick();
        assertTrue(dialog.binding.receiptPrinterCb.getIsChecked() && !dialog.binding.labelPrinterCb.getIsChecked());
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();

        SdkUsbInfo saved = AppContext.gson.fromJson(AppPreferences.getString("sdkUsbInfo", ""), SdkUsbInfo.class);
        assertEquals(0, saved.protocolType);
        assertTrue(saved.matchesDevice(device));
        // Permission is granted only now, so the permission broadcast can open the device and
        // register it.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        broadcast("cn.valririo.www.action.USB_PERMISSION", device);
        assertTrue(manager.printers.get(manager.printers.size() - 1) instanceof UsbReceiptPrinter);

        // a later session: the saved choice is used when the printer comes back, without asking
        manager.release();
        AppContext.printerUsbInfos.clear();
        LogFormatter.currentDialog = null;
        activity.getSupportFragmentManager().beginTransaction().remove(dialog).commitNow();
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, device);
        // Advances the looper two seconds past the detach, so the reattach is not handled as a
        // quick replug.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, device);
        // A null tag lookup means no dialog was shown, because the saved choice matched the
        // device.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PrinterInsertDetectDialog.class.getName()));
        assertTrue(manager.printers.get(manager.printers.size() - 1) instanceof UsbReceiptPrinter);
    }
}
