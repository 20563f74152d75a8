/*
 * Drives the cloud printer dialog PopBririNex inside a Robolectric activity against a local
 * CloudPrintServer that answers for every brand's service. Each setUp points every brand client's
 * static apiUrl at that server, so the dialog's HTTP calls land there and can be read back with
 * received and hasPrinter. Helpers open the dialog directly or through PrinterSlotFragment, pick a
 * brand, type the fields, click, and poll the loading dialog until its text changes. Clicks and
 * replies take effect only after the main looper is idled, so each helper idles before it returns.
 * The saved printer lives in AppPreferences under sdkBririNex and is reset after each test.
 */
package cn.valririo.www.android_printer_setting.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.printer.PrinterSlotFragment;
import app.printer.model.SdkBririNex;
import app.printer.usb.DialogToastKt;
import bririnex.BarcodeBririNex;
import bririnex.EchaseBririNex;
import bririnex.FeieBririNex;
import bririnex.HttpClientHolder;
import bririnex.TenssBririNex;
import bririnex.XprinterBririNex;
import cn.valririo.www.android_printer_setting.R;
import core.AppContext;
import databinding.PrinterBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.CloudPrintServer;
import prefs.AppPreferences;

/** The cloud printer dialog against the services' stand-in: each brand added and tested, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class PopBririNexTest {
    /**
     * Indexed by brand code, which starts at 1, so entry 0 only pads the array.
     */
    private static final String[] SERVICES = {"", "feie", "tenss", "echase", "xprinter", "label"};

    private CloudPrintServer server;
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private final List<SdkBririNex> results = new ArrayList<>();
    private PrinterSlotFragment settings;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port. The static apiUrl fields outlive a test, so
        // they are set again every time, which also undoes the unreachable URL one test sets.
        server = new CloudPrintServer(0);
        FeieBririNex.apiUrl = server.baseUrl("feie");
        TenssBririNex.apiUrl = server.baseUrl("tenss");
        EchaseBririNex.apiUrl = server.baseUrl("echase");
        XprinterBririNex.apiUrl = server.baseUrl("xprinter");
        BarcodeBririNex.apiUrl = server.baseUrl("label");
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Stores the JSON text null, which Gson reads back as a null record, so the next test
        // starts with no saved printer.
        AppPreferences.putString("sdkBririNex", "null");
        server.close();
    }

    private static void idle() {
        // Runs what is queued on the main looper; without it clicks, spinner listeners and reply
        // callbacks would stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PopBririNex open(SdkBririNex initial, int printerType) {
        // Receipt printers (type 1) get uid 1 and label printers uid 3, the same slots the
        // settings screen passes.
        PopBririNex dialog = new PopBririNex(printerType == 1 ? 1L : 3L, initial, printerType);
        dialog.setCallback(printer -> {
            results.add(printer);
            return Unit.INSTANCE;
        });
        DialogToastKt.showDialogInActivity(dialog, activity);
        idle();
        return dialog;
    }

    /** Picks the brand in the list and types the fields. */
    private static void fill(PopBririNex dialog, int brand, String sn, String key, String name) {
        PrinterBinding binding = dialog.binding;
        // The spinner position is the brand's index in the dialog's code list; after idling, the
        // selection listener must have set model to the brand, or the assert fails before any
        // field is typed.
        binding.brandSp.setSelection(Arrays.asList(dialog.getBrandCodes()).indexOf(brand));
        idle();
        assertEquals(brand, dialog.model);
        binding.snEt.setText(sn);
        binding.keyEt.setText(key);
        binding.nameEt.setText(name);
    }

    private static void click(PopBririNex dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        idle();
    }

    /** Lets the replies arrive until the loading dialog shows an outcome. */
    private String outcome(PopBririNex dialog) throws InterruptedException {
        String loading = activity.getString(R.string.loading);
        // Polls up to 200 times at 50 ms, about 10 seconds, because replies arrive on HTTP
        // threads. On timeout it returns the loading text, so the caller's assertion fails showing
        // it.
        for (int i = 0; i < 200; i++) {
            idle();
            String text = ((TextView) dialog.loadingDialog.findViewById(R.id.tv_loading_text)).getText().toString();
            if (!text.equals(loading)) {
                return text;
            }
            Thread.sleep(50);
        }
        return loading;
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.msg)).getText().toString();
    }

    /** The printer settings screen of a slot (uid 1 receipts, 3 labels), with no printer set up; its cloud row tapped. */
    private PopBririNex openFromSettings(int printType) throws InterruptedException {
        // With no saved printer the settings screen treats the cloud row as a new printer.
        AppPreferences.putString("sdkBririNex", "null");
        settings = new PrinterSlotFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("printType", printType);
        arguments.putLong("printerUid", printType == 1 ? 1L : 3L);
        settings.setArguments(arguments);
        DialogToastKt.showDialogInActivity(settings, activity);
        idle();
        Thread.sleep(600); // the screen takes no second tap within 600 ms
        settings.requireView().findViewById(R.id.bririnex_ll).performClick();
        idle();
        return (PopBririNex) settings.getChildFragmentManager().findFragmentByTag(PopBririNex.class.getName());
    }

    @Test
    public void aPrinterOfEachBrandIsTestedThenAdded() throws Exception {
        // Indexed by printer type, so entry 0 is empty: receipts cover brands 1 to 4, labels
        // brands 1, 2, 4 and 5. The serial is unique per pair, e.g. type 2 brand 5 gives SN25.
        int[][] brandsByType = {{}, {1, 2, 3, 4}, {1, 2, 4, 5}};
        for (int type = 1; type <= 2; type++) {
            for (int brand : brandsByType[type]) {
                String sn = "SN" + type + brand;
                PopBririNex dialog = openFromSettings(type);
                fill(dialog, brand, sn, "key" + brand, "shop " + brand);

                click(dialog, R.id.check_btn);
                assertEquals(sn, "打印机测试成功", outcome(dialog));
                List<String> sent = server.received(SERVICES[brand], sn);
                assertTrue(sn + sent, sent.get(sent.size() - 1).contains("打印机测试"));

                click(dialog, R.id.confirm_btn);
                assertEquals(sn, "添加打印机成功", outcome(dialog));
                // For brand 3 the server is not asked whether the printer was registered; the
                // saved record is still checked for every brand.
                assertTrue(sn, brand == 3 || server.hasPrinter(SERVICES[brand], sn));
                SdkBririNex added = AppContext.gson.fromJson(AppPreferences.getString("sdkBririNex", null), SdkBririNex.class);
                assertEquals(sn, added.serverId);
                assertEquals(type, added.printType);
                // the settings screen now shows the brand as its printer
                TextView current = settings.requireView().findViewById(R.id.current_printer_name_tv);
                // The row shows the name from the type's brand array at the index the brand has in
                // the dialog's code list.
                assertEquals(activity.getResources().getStringArray(type == 1 ? R.array.cloud_printer_brands
                        : R.array.label_cloud_printer_brands)[Arrays.asList(dialog.getBrandCodes()).indexOf(brand)], current.getText().toString());
            }
        }
    }

    @Test
    public void aMissingRequiredFieldIsRefused() {
        // Brand 1 with no serial stops at the serial toast; brand 2 with no key stops at the key
        // toast, and the still-null loadingDialog shows no request started.
        PopBririNex ticket = open(null, 1);
        fill(ticket, 1, "", "key", "");
        click(ticket, R.id.check_btn);
        assertEquals(activity.getString(R.string.input_printer_sn), toast());
        fill(ticket, 2, "SN", "", "");
        click(ticket, R.id.confirm_btn);
        assertEquals(activity.getString(R.string.input_printer_key), toast());
        assertNull(ticket.loadingDialog);
        // brand 3 needs the serial alone
        fill(ticket, 3, "SN", "", "");
        click(ticket, R.id.confirm_btn);
        assertNotNull(ticket.loadingDialog);

        PopBririNex label = open(null, 2);
        fill(label, 5, "SN", "key", "");
        click(label, R.id.confirm_btn);
        assertEquals(activity.getString(R.string.input_printer_name), toast());
    }

    @Test
    public void aSecondTestWithinThreeSecondsIsRefused() throws Exception {
        PopBririNex dialog = open(null, 1);
        fill(dialog, 1, "SN-T", "key", "");
        click(dialog, R.id.check_btn);
        assertEquals("打印机测试成功", outcome(dialog));

        // The second tap comes straight after the first test finished, inside the three-second
        // window, so the service still holds only one message.
        click(dialog, R.id.check_btn);

        assertEquals(activity.getString(R.string.print_test_warning), toast());
        assertEquals(1, server.received("feie", "SN-T").size());
    }

    @Test
    public void cancelWhenEditingRemovesThePrinter() {
        SdkBririNex saved = new SdkBririNex();
        saved.brand = 4;
        saved.printType = 1;
        saved.uid = 1;
        saved.serverId = "SN-E";
        saved.serverSecretKey = "";
        saved.serverName = "shop";
        saved.cardNo = "";
        AppPreferences.putString("sdkBririNex", AppContext.gson.toJson(saved));
        PopBririNex dialog = open(saved, 1);
        assertEquals(4, dialog.model);
        assertEquals("SN-E", dialog.binding.snEt.getText().toString());

        // When editing an existing printer, clear hands null to the callback once and wipes the
        // saved record.
        click(dialog, R.id.clear_btn);

        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertNull(AppContext.gson.fromJson(AppPreferences.getString("sdkBririNex", null), SdkBririNex.class));
    }

    @Test
    public void anUnreachableServiceShowsTheErrorInTheLoadingDialog() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the connection fails and no record
        // reaches the callback.
        FeieBririNex.apiUrl = "http://127.0.0.1:1/";
        PopBririNex dialog = open(null, 1);
        fill(dialog, 1, "SN-F", "key", "");

        click(dialog, R.id.confirm_btn);

        assertEquals("接口出现错误", outcome(dialog));
        assertTrue(results.isEmpty());
    }

    @Test
    public void aTestPageToASwitchedOffPrinterSaysItIsOffline() throws Exception {
        for (int brand : new int[]{4, 5}) {
            String sn = "SN-OFF" + brand;
            // Brand 4 runs as a receipt printer and brand 5 as a label printer, each with no key.
            server.switchOff(SERVICES[brand], sn);
            PopBririNex dialog = open(null, brand == 4 ? 1 : 2);
            fill(dialog, brand, sn, "", "shop");

            click(dialog, R.id.check_btn);

            assertEquals(sn, "打印机离线", outcome(dialog));
        }
    }

    @Test
    public void aPrinterTheServiceRefusesIsNotAdded() throws Exception {
        // The label service refuses to add SN-B because it is bound elsewhere, so no record is
        // handed back.
        server.bindElsewhere("label", "SN-B");
        PopBririNex dialog = open(null, 2);
        fill(dialog, 5, "SN-B", "", "shop");

        click(dialog, R.id.confirm_btn);

        assertEquals("接口出现错误", outcome(dialog));
        assertTrue(results.isEmpty());
    }

    @Test
    public void clearOnANewPrinterClosesTheDialog() throws Exception {
        PopBririNex dialog = openFromSettings(1);

        click(dialog, R.id.clear_btn);

        assertNull(settings.getChildFragmentManager().findFragmentByTag(PopBririNex.class.getName()));
    }

    @Test
    public void aReplyAfterTheScreenIsGoneIsDropped() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on HTTP threads after the activity is gone reach only the default
        // handler, so they are collected here; the old handler comes back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            server.delayMillis = 500;
            PopBririNex dialog = open(null, 1);
            fill(dialog, 1, "SN-G", "key", "");
            click(dialog, R.id.confirm_btn);

            controller.pause().stop().destroy();
            // Waits up to about 5 seconds for the shared client's calls to finish, then 200 ms
            // more for their callbacks to run.
            for (int i = 0; i < 100 && HttpClientHolder.INSTANCE.getClient().dispatcher().runningCallsCount() > 0; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(200);

            // The add still reached the service; only the reply to the destroyed screen goes
            // unused.
            assertTrue(server.hasPrinter("feie", "SN-G"));
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
