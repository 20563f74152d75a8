package app.printer.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import app.printer.model.SdkUsbInfo;
import app.printer.task.PrintManager;
import app.printer.task.NetPrinterJobsTest;

import cn.valririo.wholesale.android.otto.BusProvider;
import cn.valririo.www.hardware.printer.BasePrinter;
import cn.valririo.www.hardware.printer.UsbReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateData;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob;

import com.squareup.otto.Subscribe;

import core.AppContext;
import util.ViewUtils;
import event.PrintEvent;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import trace.PrintTrace;

/** USB printers plugged into the shadow USB host: found, asked for, registered and printed to. */
@RunWith(RobolectricTestRunner.class)
public class UsbPrinterJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PrintManager manager = AppContext.printerManager;
    private final UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final Object listener = new Object() {
        @Subscribe
        public void onEvent(PrintEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onTrace(PrintTrace trace) {
            events.add(trace);
        }
    };

    /** Starts the print manager as MainActivity does, with no other printer set up. */
    static void startManager(PrintManager manager) throws InterruptedException {
        AppContext.printerIp = "";
        AppContext.printerUsbInfos.clear();
        manager.usbReceiver = null;
        manager.addThread = null;
        manager.start();
        for (int i = 0; i < 100 && (manager.addThread == null || !manager.addThread.isAlive()); i++) {
            Thread.sleep(20);
        }
    }

    @Before
    public void setUp() throws InterruptedException {
        UsbPrinterManager.INSTANCE.setHandler(null);
        UsbPrinterManager.INSTANCE.setUnplugged(false);
        UsbPrinterManager.INSTANCE.getIgnoreUsbDevices().clear();
        AppContext.bleDeviceExts.clear();
        startManager(manager);
        BusProvider.getInstance().register(listener);
    }

    @After
    public void tearDown() throws Exception {
        BusProvider.getInstance().unregister(listener);
        PrintManager.stopping.set(true);
        Thread thread = manager.addThread;
        if (thread != null) {
            thread.join(3000);
        }
        if (manager.executor != null) {
            manager.executor.shutdownNow();
        }
        manager.release();
    }

    public static UsbDevice printer(int interfaceClass, String productName) {
        return printer("/dev/bus/usb/001/002", interfaceClass, productName);
    }

    static UsbDevice printer(String deviceName, int interfaceClass, String productName) {
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface usbInterface = new UsbInterface(0, 0, null, interfaceClass, 1, 2);
        usbInterface.setEndpoints(new Parcelable[]{out});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        return new UsbDevice.Builder(deviceName, 4070, 33054, 0, 0, 0, "Valririo", productName, "1.0",
                new UsbConfiguration[]{configuration}, "SN1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN1";
                    }
                });
    }

    private void broadcast(String action, UsbDevice device, boolean granted) {
        Intent intent = new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device);
        if (granted) {
            intent.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        }
        context.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private <T> T lastEvent(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            Object event = events.get(i);
            if (type.isInstance(event) && !(event instanceof PrintEvent && ((PrintEvent) event).category != 0)) {
                return type.cast(event);
            }
        }
        return null;
    }

    @Test
    public void aSavedPrinterPluggedInIsAskedForThenPrintsAJobByBulkTransfer() throws Exception {
        UsbDevice device = printer(UsbConstants.USB_CLASS_PRINTER, "POS-80");
        SdkUsbInfo saved = new SdkUsbInfo(4070, 33054, device.getDeviceName(), 0, "Valririo", "POS-80");
        saved.serialNumber = "SN1";
        ViewUtils.saveUsbInfo(saved);
        shadowOf(usbManager).addOrUpdateUsbDevice(device, false);

        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, device, false);
        assertEquals(4, lastEvent(PrintEvent.class).type);
        assertTrue(manager.printers.isEmpty());

        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        broadcast("cn.valririo.www.action.USB_PERMISSION", device, true);
        assertEquals(1, lastEvent(PrintEvent.class).type);
        BasePrinter printer = manager.printers.get(0);
        assertTrue(printer instanceof UsbReceiptPrinter);

        PrintJob job = new WebTemplateJob(AppContext.gson.fromJson(NetPrinterJobsTest.RECEIPT, WebTemplateData.class));
        job.setHaveToTrace(true);
        assertTrue(manager.addJob(job));
        for (int i = 0; i < 200 && (lastEvent(PrintTrace.class) == null || lastEvent(PrintTrace.class).type == 1); i++) {
            Thread.sleep(50);
        }

        assertEquals(3, lastEvent(PrintTrace.class).type);
        InputStream sent = shadowOf(((UsbReceiptPrinter) printer).connection).getOutgoingDataStream();
        byte[] bytes = new byte[sent.available()];
        sent.read(bytes);
        String text = new String(bytes, Charset.forName("GBK"));
        assertTrue(text.startsWith("\u001b@"));
        NetPrinterJobsTest.assertReceiptText(text);
        assertTrue(text.endsWith("\n\n\n\n\u001dV\u0001"));
    }

    /** The USB service as a phone runs it: a device the app may not use opens no connection. */
    @Implements(UsbManager.class)
    public static class PermissionCheckingUsbManager extends ShadowUsbManager {
        @Implementation
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            return hasPermission(device) ? super.openDevice(device) : null;
        }
    }

    /** A USB-serial adapter that rejects every control request, so its line settings can't be set. */
    @Implements(UsbDeviceConnection.class)
    public static class RejectingSerialAdapter extends ShadowUsbDeviceConnection {
        static final List<UsbDeviceConnection> opened = new CopyOnWriteArrayList<>();
        static final List<UsbDeviceConnection> closed = new CopyOnWriteArrayList<>();
        @RealObject
        private UsbDeviceConnection connection;

        @Implementation
        protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
            opened.add(connection);
            return -1;
        }

        @Implementation
        protected void close() {
            closed.add(connection);
        }
    }

    /** Registers the plugged-in device as a saved USB printer (extraType 1: USB-serial) that the user allowed. */
    private BasePrinter plugInAllowed(UsbDevice device, int extraType) {
        SdkUsbInfo saved = new SdkUsbInfo(4070, 33054, device.getDeviceName(), 0, "Valririo", device.getProductName());
        saved.extraType = extraType;
        AppContext.printerUsbInfos.add(saved);
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        broadcast("cn.valririo.www.action.USB_PERMISSION", device, true);
        return manager.printers.get(0);
    }

    /** Queues the page's receipt and gives its last trace once it is no longer "printing". */
    private PrintTrace printReceipt() throws InterruptedException {
        events.clear();
        PrintJob job = new WebTemplateJob(AppContext.gson.fromJson(NetPrinterJobsTest.RECEIPT, WebTemplateData.class));
        job.setHaveToTrace(true);
        assertTrue(manager.addJob(job));
        for (int i = 0; i < 300 && (lastEvent(PrintTrace.class) == null || lastEvent(PrintTrace.class).type == 1); i++) {
            Thread.sleep(50);
        }
        return lastEvent(PrintTrace.class);
    }

    @Test
    @Config(shadows = PermissionCheckingUsbManager.class)
    public void aUsbPrinterThatLostItsPermissionPrintsAgainOnceItIsGrantedBack() throws Exception {
        UsbDevice device = printer(UsbConstants.USB_CLASS_PRINTER, "POS-80");
        UsbReceiptPrinter printer = (UsbReceiptPrinter) plugInAllowed(device, 0);
        shadowOf(usbManager).revokePermission(device, context.getPackageName());
        assertEquals(4, printReceipt().type);

        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        assertEquals(3, printReceipt().type);
        InputStream sent = shadowOf(printer.connection).getOutgoingDataStream();
        byte[] bytes = new byte[sent.available()];
        sent.read(bytes);
        NetPrinterJobsTest.assertReceiptText(new String(bytes, Charset.forName("GBK")));
    }

    @Test
    @Config(shadows = RejectingSerialAdapter.class)
    public void aUsbSerialPrinterWhoseAdapterRejectsItsLineSettingsFailsTheJob() throws Exception {
        plugInAllowed(printer(UsbConstants.USB_CLASS_CDC_DATA, "Serial"), 1);

        assertEquals(4, printReceipt().type);
        // each setup that failed let the device go
        assertFalse(RejectingSerialAdapter.opened.isEmpty());
        assertTrue(RejectingSerialAdapter.closed.containsAll(RejectingSerialAdapter.opened));
    }

    @Test
    public void aPrinterPluggedBackWithinTwoSecondsOfAnUnplugIsLeftAlone() throws InterruptedException {
        // the job thread's sleeps move the test clock on: stop it so that only the looper's time passes
        PrintManager.stopping.set(true);
        manager.addThread.join(3000);
        UsbDevice device = printer(UsbConstants.USB_CLASS_PRINTER, "POS-58");
        shadowOf(usbManager).addOrUpdateUsbDevice(device, false);

        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, device, false);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, device, false);
        assertTrue(events.stream().noneMatch(e -> e instanceof PrintEvent && ((PrintEvent) e).type == 10));

        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, device, false);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, device, false);
        PrintEvent unknown = lastEvent(PrintEvent.class);
        assertEquals(10, unknown.type);
        assertEquals(device, unknown.intent.getParcelableExtra("myUsbDevice"));
    }

    @Test
    public void aPrinterPluggedInAfterAQuickReplugIsStillOfferedForSetUp() throws InterruptedException {
        PrintManager.stopping.set(true);
        manager.addThread.join(3000);
        UsbDevice first = printer(UsbConstants.USB_CLASS_PRINTER, "POS-58");
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, first, false);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, first, false);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);

        UsbDevice second = printer("/dev/bus/usb/001/003", UsbConstants.USB_CLASS_PRINTER, "POS-80");
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, second, false);
        assertEquals(second, lastEvent(PrintEvent.class).intent.getParcelableExtra("myUsbDevice"));
    }

    @Test
    public void onlyPrintersOrKnownModelsCountAsUsbPrinters() {
        assertTrue(UsbPrinterFilter.isUsbPrinter(printer(UsbConstants.USB_CLASS_PRINTER, "P")));
        assertFalse(UsbPrinterFilter.isUsbPrinter(printer(UsbConstants.USB_CLASS_HID, "Keyboard")));
        AppContext.printerUsbInfos.add(new SdkUsbInfo(4070, 33054, null, 1, "Valririo", "Serial"));
        assertTrue(UsbPrinterFilter.isUsbPrinter(printer(UsbConstants.USB_CLASS_CDC_DATA, "Serial")));
    }
}
