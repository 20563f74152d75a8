package cn.valririo.www.android_printer_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.printer.BluetoothPrinterFragment;
import app.printer.PrinterSettingFragment;
import app.printer.PrinterSlotFragment;
import app.printer.model.PrinterInfo;
import app.printer.UsbPrinterFragment;
import app.printer.model.SdkUsbInfo;
import app.printer.task.PrintManager;
import app.printer.task.NetPrinterJobsTest;

import bluetooth.BluetoothHelper;

import bririnex.FeieBririNex;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.ui.MainActivity;
import cn.valririo.www.android_printer_setting.printer.PopBririNex;

import com.clj.fastble.data.BleDevice;

import config.PrinterConfig;

import core.AppContext;

import dialog.ConfirmDialog;
import dialog.SingleSelectorDialog;
import dialog.WarningDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import sun.misc.Unsafe;

import standin.CloudPrintServer;

import prefs.AppPreferences;

/** PrinterSettingActivity: the receipt printer's options and the printer slot screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrinterSettingActivityTest {
    private ActivityController<PrinterSettingActivity> controller;

    @After
    public void tearDown() throws Exception {
        AppContext.printerIp = "";
        AppContext.bleDeviceExts.clear();
        AppContext.printerUsbInfos.clear();
        AppContext.printerSpeed = Integer.MAX_VALUE;
        AppContext.printerPageSize = 8;
        AppContext.printAsImage = false;
        AppContext.receiptPrintTimes = 1;
        AppContext.receiptWidth = "58mm";
        BluetoothHelper.instance = null;
        PrintManager.stopping.set(true);
        if (AppContext.printerManager.addThread != null) {
            AppContext.printerManager.addThread.join(3000);
        }
        AppContext.printerManager.release();
        setBtEnabled(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PrinterSettingFragment open() {
        controller = Robolectric.buildActivity(PrinterSettingActivity.class).setup();
        idle();
        return (PrinterSettingFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(PrinterSettingFragment.class.getName());
    }

    private static <T extends Fragment> T child(Fragment host, Class<T> type) {
        return type.cast(host.getChildFragmentManager().findFragmentByTag(type.getName()));
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    private static void click(Fragment fragment, int id) {
        fragment.requireView().findViewById(id).performClick();
        idle();
    }

    private static void pick(PrinterSettingFragment fragment, int rowId, int position) {
        click(fragment, rowId);
        ListView lv = child(fragment, SingleSelectorDialog.class).requireView().findViewById(R.id.lv);
        shadowOf(lv).performItemClick(position);
        idle();
    }

    @Test
    public void picksAndBoxesAreSavedOnCloseAndReadBackOnReopen() {
        PrinterSettingFragment fragment = open();
        pick(fragment, R.id.printer_num_ll, 1);
        pick(fragment, R.id.paper_width_ll, 1);
        pick(fragment, R.id.printer_page_size_ll, 3);
        pick(fragment, R.id.printer_speed_ll, 5);
        assertEquals("不限", text(fragment, R.id.printer_speed_tv));
        CheckBox force = fragment.requireView().findViewById(R.id.force_print_as_image_cb);
        assertFalse(force.isEnabled());
        ((CheckBox) fragment.requireView().findViewById(R.id.print_as_image_cb)).setChecked(true);
        assertTrue(force.isEnabled());

        click(fragment, R.id.close_ib);
        assertTrue(controller.get().isFinishing());
        assertEquals("1", AppPreferences.getString("PrintAsImage", "0"));
        assertEquals("1", AppPreferences.getString("printer_num_info", ""));
        assertEquals("80mm", AppPreferences.getString("tickettemp_info", ""));
        assertEquals("3", AppPreferences.getString("printerPageSizePosition", ""));
        assertEquals("5", AppPreferences.getString("printerSpeedPosition", ""));

        AppContext.receiptPrintTimes = 1;
        AppContext.printerPageSize = 8;
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(2, AppContext.receiptPrintTimes);
        PrinterSettingFragment reopened = open();
        assertEquals("2", text(reopened, R.id.printer_num_et));
        assertEquals("80mm", text(reopened, R.id.paper_width_tv));
        assertEquals("3KB", text(reopened, R.id.printer_page_size_tv));
        assertEquals("不限", text(reopened, R.id.printer_speed_tv));
        assertTrue(((CheckBox) reopened.requireView().findViewById(R.id.print_as_image_cb)).isChecked());

        AppPreferences.putString("printerSpeedPosition", "1");
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(60, AppContext.printerSpeed);
    }

    @Test
    public void afterARotationClosingTheDialogsStillLeavesTheScreen() throws Exception {
        AppContext.printerIp = "192.168.1.20";
        openSlot(open());
        controller.recreate();
        idle();
        PrinterSettingFragment restored = (PrinterSettingFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(PrinterSettingFragment.class.getName());
        PrinterSlotFragment slot = child(restored, PrinterSlotFragment.class);
        tap(slot, R.id.current_printer_discount_tv);
        confirm(slot);
        Thread.sleep(600);
        slot.requireView().findViewById(R.id.title_rl).findViewById(R.id.close_ib).performClick();
        idle();
        assertEquals("", text(restored, R.id.info_tv));
        click(restored, R.id.close_ib);
        assertTrue(controller.get().isFinishing());
    }

    /** A tap on the slot screen or its confirm dialog, which drop a second tap within 600 ms. */
    private static void tap(Fragment fragment, int id) throws InterruptedException {
        Thread.sleep(600);
        click(fragment, id);
    }

    private PrinterSlotFragment openSlot(PrinterSettingFragment fragment) {
        click(fragment, R.id.info_ll);
        return child(fragment, PrinterSlotFragment.class);
    }

    private static void confirm(Fragment host) throws InterruptedException {
        tap(child(host, ConfirmDialog.class), R.id.ok_btn);
    }

    @Test
    public void slotShowsTheNetworkPrinterDisconnectsItAndSetsANewOne() throws Exception {
        AppContext.printerIp = "192.168.1.20";
        PrinterSettingFragment fragment = open();
        assertEquals("网络打印机", text(fragment, R.id.info_tv));
        PrinterSlotFragment slot = openSlot(fragment);
        assertEquals("192.168.1.20", text(slot, R.id.current_printer_name_tv));

        tap(slot, R.id.current_printer_discount_tv);
        confirm(slot);
        assertEquals(View.GONE, slot.requireView().findViewById(R.id.current_printer_ll).getVisibility());
        assertEquals("", AppPreferences.getString("printer_ip_info", "x"));
        Thread.sleep(600);
        slot.requireView().findViewById(R.id.title_rl).findViewById(R.id.close_ib).performClick();
        idle();
        assertEquals("", text(fragment, R.id.info_tv));
        assertEquals(View.GONE, openSlot(fragment).requireView().findViewById(R.id.current_printer_ll).getVisibility());

        slot = child(fragment, PrinterSlotFragment.class);
        tap(slot, R.id.net_printer_ll);
        DialogFragment net = (DialogFragment) slot.getChildFragmentManager().findFragmentByTag("app.printer.NetPrinterDialog");
        ((EditText) net.requireView().findViewById(R.id.ip_et)).setText("192.168.1.21");
        click(net, R.id.confirm_btn);
        assertEquals("192.168.1.21", text(slot, R.id.current_printer_name_tv));
        assertEquals("192.168.1.21", AppPreferences.getString("printer_ip_info", ""));
    }

    @Test
    public void slotDisconnectsBluetoothAndUsbPrintersForGood() throws Exception {
        AppContext.bleDeviceExts.add(new PrinterInfo("BT-58", "00:11:22:33:44:55", 1L, true));
        AppContext.printerUsbInfos.add(new SdkUsbInfo(1, 2, "/dev/bus/usb/001/002", 0, "Acme", "Receipt 80"));
        PrinterSettingFragment fragment = open();
        PrinterSlotFragment slot = openSlot(fragment);
        assertEquals("BT-58", text(slot, R.id.current_printer_name_tv));
        assertEquals("00:11:22:33:44:55", text(slot, R.id.current_printer_sub_tv));

        tap(slot, R.id.current_printer_discount_tv);
        confirm(slot);
        assertTrue(AppContext.bleDeviceExts.isEmpty());
        assertEquals("null", AppPreferences.getString("bleDeviceExt", ""));
        assertEquals("/dev/bus/usb/001/002", text(slot, R.id.current_printer_name_tv));

        tap(slot, R.id.current_printer_discount_tv);
        confirm(slot);
        assertTrue(AppContext.printerUsbInfos.isEmpty());
        assertEquals("", AppPreferences.getString("sdkUsbInfo", "x"));
        assertNull(AppContext.gson.fromJson(AppPreferences.getString("bleDeviceExt", ""), PrinterInfo.class));
        assertEquals(View.GONE, slot.requireView().findViewById(R.id.current_printer_ll).getVisibility());
    }

    private static BluetoothDevice device(String address, String name, int bondState) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(new BluetoothClass(0x040680));
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(device).setBondState(bondState);
        shadowOf(device).setCreatedBond(true);
        return device;
    }

    private static View row(BluetoothPrinterFragment picker, String name) {
        ListView lv = picker.requireView().findViewById(R.id.lv);
        int position = 0;
        while (!name.equals(((BleDevice) lv.getAdapter().getItem(position)).getName())) {
            position++;
        }
        return lv.getAdapter().getView(position, null, lv);
    }

    private static void ok(Fragment host) {
        click(child(host, WarningDialog.class), R.id.ok_btn);
    }

    @Test
    public void bluetoothPrinterIsBondedPickedAndDisconnectedForGood() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice bonded = device("00:11:22:33:44:01", "BT-58", BluetoothDevice.BOND_BONDED);
        BluetoothDevice found = device("00:11:22:33:44:02", "BT-80", BluetoothDevice.BOND_NONE);
        shadowOf(adapter).setBondedDevices(new HashSet<>(List.of(bonded)));
        PrinterSettingFragment fragment = open();
        PrinterSlotFragment slot = openSlot(fragment);
        tap(slot, R.id.bluetooth_printer_ll);
        BluetoothPrinterFragment picker = child(slot, BluetoothPrinterFragment.class);
        assertTrue(adapter.isDiscovering());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, found).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
        idle();
        assertEquals(2, ((ListView) picker.requireView().findViewById(R.id.lv)).getAdapter().getCount());
        View foundRow = row(picker, "BT-80");
        foundRow.performClick();
        idle();
        assertEquals(BluetoothDevice.BOND_BONDED, found.getBondState());
        assertTrue(picker.isAdded());
        foundRow.performClick();
        idle();
        assertFalse(picker.isAdded());
        assertEquals("BT-80", text(slot, R.id.current_printer_name_tv));
        assertEquals("00:11:22:33:44:02", PrintManager.config.loadBleDevices().get(0).address);
        assertEquals("1", AppPreferences.getString("bt_enable", ""));

        // Picking the connected printer again asks, then forgets it and saves it anew.
        shadowOf(adapter).setBondedDevices(new HashSet<>(List.of(bonded, found)));
        tap(slot, R.id.current_printer_setting_tv);
        picker = child(slot, BluetoothPrinterFragment.class);
        assertEquals("BT-80", text(picker, R.id.name_tv));
        row(picker, "BT-80").performClick();
        idle();
        ok(picker);
        assertFalse(picker.isAdded());
        assertEquals(1, AppContext.bleDeviceExts.size());
        assertEquals("BT-80", PrintManager.config.loadBleDevices().get(0).name);

        tap(slot, R.id.current_printer_setting_tv);
        picker = child(slot, BluetoothPrinterFragment.class);
        click(picker, R.id.disconnect_btn);
        ok(picker);
        assertEquals(View.GONE, slot.requireView().findViewById(R.id.current_printer_ll).getVisibility());
        assertTrue(AppContext.bleDeviceExts.isEmpty());
        assertTrue(PrintManager.config.loadBleDevices().isEmpty());
        assertEquals("0", AppPreferences.getString("bt_enable", ""));
        assertEquals("", text(open(), R.id.info_tv));
    }

    @Test
    public void aBleDeviceWithoutANameIsPassedOverWhenTapped() throws Exception {
        AppContext.printerIp = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice unnamed = device("00:11:22:33:44:03", null, BluetoothDevice.BOND_BONDED);
        shadowOf(unnamed).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(adapter).setBondedDevices(new HashSet<>(List.of(unnamed)));
        PrinterSlotFragment slot = openSlot(open());
        tap(slot, R.id.ble_printer_ll);
        BluetoothPrinterFragment picker = child(slot, BluetoothPrinterFragment.class);
        ListView lv = picker.requireView().findViewById(R.id.lv);
        lv.getAdapter().getView(0, null, lv).performClick();
        idle();
        assertTrue(picker.isAdded());
        assertTrue(AppContext.bleDeviceExts.isEmpty());
    }

    /** PrinterConfig's flag, which the class reads from bt_enable once, as it loads at the app's start. */
    private static void setBtEnabled(boolean enabled) throws Exception {
        Field field = PrinterConfig.class.getField("btEnabled");
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        unsafe.putBoolean(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), enabled);
    }

    @Test
    public void aBluetoothPrinterPickedForReceiptsPrintsThePagesReceiptsAndPictures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(List.of(device("00:11:22:33:44:66", "MPT-II", BluetoothDevice.BOND_BONDED))));
        PrinterSettingFragment fragment = open();
        PrinterSlotFragment slot = openSlot(fragment);
        tap(slot, R.id.bluetooth_printer_ll);
        row(child(slot, BluetoothPrinterFragment.class), "MPT-II").performClick();
        idle();
        click(fragment, R.id.close_ib);

        // the settings restart the app: the new start reads bt_enable and builds the printers
        setBtEnabled("1".equals(AppPreferences.getString("bt_enable", "0")));
        MainActivity page = NetPrinterJobsTest.openPage(AppContext.printerManager);
        assertEquals(NetPrinterJobsTest.PRINTED, NetPrinterJobsTest.printFromPage(page, NetPrinterJobsTest.RECEIPT));
        InputStream sink = shadowOf(AppContext.bluetoothSocket).getOutputStreamSink();
        byte[] receipt = new byte[sink.available()];
        sink.read(receipt);
        NetPrinterJobsTest.assertReceiptText(new String(receipt, Charset.forName("GBK")));

        MainActivity.AndroidJsBridge android = (MainActivity.AndroidJsBridge) shadowOf(page.binding.webview)
                .getJavascriptInterface("android");
        android.bluetoothPrinting("{callback:'',params:{content:''}}");
        idle();
        assertEquals("打印失败，打印内容为空！", ShadowToast.getTextOfLatestToast());
        android.bluetoothPrinting("{callback:'',params:{content:'<h1>Valririo</h1>'}}");
        idle();
        WebView print = page.binding.printWebview;
        assertEquals("<h1>Valririo</h1>", shadowOf(print).getLastLoadDataWithBaseURL().data);
        // the size of the drawn page: Robolectric's web view lays no content out
        print.setMinimumWidth(384);
        print.setMinimumHeight(48);
        shadowOf(print).getWebViewClient().onPageFinished(print, null);
        idle();
        String picture = "";
        for (int i = 0; i < 300 && !picture.endsWith("\u001dV\u0001"); i++) {
            Thread.sleep(20);
            picture += new String(sink.readNBytes(sink.available()), StandardCharsets.ISO_8859_1);
        }
        // a raster 384 dots wide, then the cut
        assertTrue(picture.startsWith("\u001b@") && picture.contains("\u0000\u0000!\u0080\u0001"));
        assertTrue(picture.endsWith("\u001dV\u0001"));
    }

    @Test
    public void slotAddsACloudPrinterThenSwitchesToAUsbOne() throws Exception {
        try (CloudPrintServer server = new CloudPrintServer(0)) {
            FeieBririNex.apiUrl = server.baseUrl("feie");
            PrinterSettingFragment fragment = open();
            PrinterSlotFragment slot = openSlot(fragment);
            tap(slot, R.id.bririnex_ll);
            PopBririNex cloud = child(slot, PopBririNex.class);
            ((EditText) cloud.requireView().findViewById(R.id.sn_et)).setText("SN-1");
            ((EditText) cloud.requireView().findViewById(R.id.key_et)).setText("KEY-1");
            click(cloud, R.id.confirm_btn);
            for (int i = 0; i < 200 && cloud.isAdded(); i++) {
                Thread.sleep(20);
                idle();
            }
            assertTrue(server.hasPrinter("feie", "SN-1"));
            assertEquals(slot.getString(R.string.feie_printer), text(slot, R.id.current_printer_name_tv));
            assertEquals("SN-1", PrintManager.config.findCloudPrintersByIds(new Long[]{1L}).get(0).serverId);
            assertEquals(slot.getString(R.string.cloud_printer), text(open(), R.id.info_tv));
        }
        PrinterSettingFragment fragment = open();
        PrinterSlotFragment slot = openSlot(fragment);
        tap(slot, R.id.current_printer_setting_tv);
        assertEquals("SN-1", text(child(slot, PopBririNex.class), R.id.sn_et));

        UsbManager usbManager = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        UsbDevice usb = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5743, 7, 0, 0, "Acme", "Receipt 80",
                "1.0", new UsbConfiguration[0], "S1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "S1";
                    }
                });
        shadowOf(usbManager).addOrUpdateUsbDevice(usb, true);
        child(slot, PopBririNex.class).dismiss();
        tap(slot, R.id.usb_printer_ll);
        confirm(slot);
        assertTrue(PrintManager.config.findCloudPrintersByIds(new Long[]{1L}).isEmpty());
        UsbPrinterFragment picker = child(slot, UsbPrinterFragment.class);
        shadowOf((ListView) picker.requireView().findViewById(R.id.lv)).performItemClick(0);
        click(picker, R.id.ok_btn);
        assertFalse(picker.isAdded());
        assertEquals("/dev/bus/usb/001/002", text(slot, R.id.current_printer_name_tv));
        assertEquals("S1", AppContext.gson.fromJson(AppPreferences.getString("sdkUsbInfo", ""), SdkUsbInfo.class).serialNumber);
    }

    @Test
    public void screenshot() throws Exception {
        AppContext.printerIp = "192.168.1.20";
        PrinterSettingFragment fragment = open();
        View page = controller.get().getWindow().getDecorView();
        View dialog = fragment.requireDialog().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        page.draw(canvas);
        int[] at = new int[2];
        dialog.getLocationOnScreen(at);
        canvas.translate((page.getWidth() - dialog.getWidth()) / 2f, at[1]);
        dialog.draw(canvas);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "printer_setting.png"))) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("page " + page.getWidth() + "x" + page.getHeight() + " dialog " + dialog.getWidth() + "x" + dialog.getHeight() + " at " + at[1]);
    }
}
