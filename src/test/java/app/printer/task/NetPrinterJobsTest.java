package app.printer.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import cn.valririo.wholesale.android.otto.BusProvider;
import cn.valririo.wholesale.android.ui.MainActivity;
import cn.valririo.www.hardware.printer.EzplNetPrinter;
import cn.valririo.www.hardware.printer.PrinterSession;
import cn.valririo.www.hardware.printer.oject.OpenDrawerJob;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateTscJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateData;

import com.squareup.otto.Subscribe;

import core.AppContext;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.RawTcpPrinter;
import trace.PrintTrace;

import prefs.AppPreferences;

import static org.robolectric.Shadows.shadowOf;

/** Jobs go through the print manager to a network printer (the raw TCP stand-in). */
@RunWith(RobolectricTestRunner.class)
public class NetPrinterJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private RawTcpPrinter printer;
    private final PrintManager manager = AppContext.printerManager;
    private final List<PrintTrace> traces = new CopyOnWriteArrayList<>();
    private final Object listener = new Object() {
        @Subscribe
        public void onTrace(PrintTrace trace) {
            traces.add(trace);
        }
    };

    @Before
    public void startManager() throws Exception {
        printer = new RawTcpPrinter(0, tmp.newFile("received.bin"));
        AppContext.printerIp = "127.0.0.1";
        AppContext.printerPort = printer.getPort();
        PrintManager.running.set(true);
        PrintManager.stopping.set(false);
        manager.executor = Executors.newFixedThreadPool(2);
        BusProvider.getInstance().register(listener);
    }

    @After
    public void stopManager() throws Exception {
        BusProvider.getInstance().unregister(listener);
        PrintManager.stopping.set(true);
        Thread thread = manager.addThread;
        if (thread != null) {
            thread.join(3000);
        }
        manager.executor.shutdownNow();
        manager.release();
        printer.close();
    }

    /** The job's result: its last trace once it is not "printing" (1). */
    private PrintTrace awaitTrace() throws InterruptedException {
        for (int i = 0; i < 300 && (traces.isEmpty() || traces.get(traces.size() - 1).type == 1); i++) {
            Thread.sleep(50);
        }
        return traces.get(traces.size() - 1);
    }

    private String received() throws Exception {
        return new String(printer.received(), Charset.forName("GBK"));
    }

    /** A shop's receipt as the web page sends it: its name, an order number, two items and the total. */
    public static final String RECEIPT = "{printAction:1,printCounter:1,printerName:'',template:'#{shop}\\n单号 #{no}\\n"
            + "#table{20,12}\\n#item\\n#col{0}#{name}#col{1}#{amount}\\n#item\\n#table:end\\n合计 #{total}',"
            + "taskModel:{imageUrlTemplate:'',fields:[{field:'shop',value:'Valririo Shop'},{field:'no',value:'NO-1001'},"
            + "{field:'items',listValue:[{fields:[{field:'name',value:'Apple'},{field:'amount',value:'12.50'}]},"
            + "{fields:[{field:'name',value:'Pear'},{field:'amount',value:'8.00'}]}]},{field:'total',value:'20.50'}]}}";

    /** The receipt's texts, as a printer that prints it as text receives them. */
    public static void assertReceiptText(String received) {
        for (String text : new String[]{"Valririo Shop", "单号 NO-1001", "Apple", "12.50", "Pear", "8.00", "合计 20.50"}) {
            assertTrue(text + " in " + received, received.contains(text));
        }
    }

    /** The page (agreement accepted) once the print manager that its start runs has built the printers. */
    public static MainActivity openPage(PrintManager manager) throws InterruptedException {
        AppPreferences.preferences = null;
        manager.usbReceiver = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("valririo.options", 0).edit()
                .putString("ReadUserAgreement", "1").commit();
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100 && (manager.addThread == null || manager.printers.isEmpty()); i++) {
            Thread.sleep(50);
        }
        return page;
    }

    /** What the page is told of a print call (printFromPage's "cb-1") that printed. */
    public static final String PRINTED = "window.ValriRioStore.onNativeCallFinish('cb-1', '{\"success\": true, \"errorMessage\": \"\"}');";

    /** Sends the content as the page's print call (JsToAndroid bridge) and gives what the page is told back. */
    public static String printFromPage(MainActivity page, String content) throws InterruptedException {
        WebView webView = page.binding.webview;
        ((MainActivity.JsToAndroidBridge) shadowOf(webView).getJavascriptInterface("JsToAndroid")).nativeCall("/print/DoPrint", content, "cb-1");
        String told = null;
        for (int i = 0; i < 300 && (told == null || !told.contains("onNativeCallFinish")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            told = shadowOf(webView).getLastEvaluatedJavascript();
        }
        return told;
    }

    private static WebTemplateData template(String json) {
        return AppContext.gson.fromJson(json, WebTemplateData.class);
    }

    @Test
    public void eachOpenDrawerCallKicksTheDrawerThroughTheReceiptPrinter() throws Exception {
        MainActivity.AndroidJsBridge android = (MainActivity.AndroidJsBridge) shadowOf(openPage(manager).binding.webview)
                .getJavascriptInterface("android");

        // three calls: the printer's idle test job comes in after the first, not between the last two
        for (int call = 1; call <= 3; call++) {
            android.openDrawer();
            for (int i = 0; i < 100 && received().split("\u001bp\u0000<", -1).length <= call; i++) {
                Thread.sleep(50);
            }
        }

        assertEquals(3, received().split("\u001bp\u0000<", -1).length - 1);
    }

    @Test
    public void aReceiptQueuedBehindARepeatedDrawerCallIsPrinted() throws Exception {
        manager.addPrinter(new PrinterSession());
        // the page's openDrawer twice, then its receipt, all queued before the first job is handed out
        manager.addJob(OpenDrawerJob.getInstance());
        manager.addJob(OpenDrawerJob.getInstance());
        PrintJob receipt = new WebTemplateJob(template(RECEIPT));
        receipt.setHaveToTrace(true);
        manager.addJob(receipt);
        manager.onPrintersInitialized();

        assertEquals(3, awaitTrace().type);
        assertReceiptText(received());
    }

    @Test
    public void aReceiptFromThePageReachesTheNetworkPrinterAsText() throws Exception {
        String told = printFromPage(openPage(manager), RECEIPT);

        assertEquals(PRINTED, told);
        String bytes = received();
        assertTrue(bytes.startsWith("\u001b@"));
        assertReceiptText(bytes);
        assertTrue(bytes.contains("\n\n\n\n\u001dV\u0001"));
    }

    /** The page's print call of a template with the shop's item list (JSON of the items' fields). */
    private static String order(String template, String items) {
        return "{printAction:1,printCounter:1,printerName:'',template:'" + template + "',"
                + "taskModel:{imageUrlTemplate:'',fields:[{field:'items',listValue:[" + items + "]}]}}";
    }

    @Test
    public void anItemNameWiderThanItsColumnPrintsWholeOverTwoRowsEvenWhenItRepeatsItsFirstRow() throws Exception {
        String told = printFromPage(openPage(manager), order("#table{10,22}\\n#item\\n#col{0}#{name}#col{1}#{amount}\\n#item\\n#table:end",
                "{fields:[{field:'name',value:'Green Tea Green Tea Jelly'},{field:'amount',value:'9.00'}]}"));

        assertEquals(PRINTED, told);
        assertEquals(2, received().split("Green Tea", -1).length - 1);
        assertTrue(received().contains("Jelly"));
    }

    @Test
    public void anOrderWithNoItemsPrintsNoneOfTheItemBlocksMarkers() throws Exception {
        String told = printFromPage(openPage(manager), order("Valririo Shop\\n#item\\n#{name}\\n#item\\n合计 0.00", ""));

        assertEquals(PRINTED, told);
        assertTrue(received().contains("Valririo Shop\n合计 0.00"));
        assertFalse(received().contains("#"));
    }

    @Test
    public void aComboWithNoGroupStrategiesPrintsItsRow() throws Exception {
        String told = printFromPage(openPage(manager), order("#item\\n#{name} #{amount}\\n#item",
                "{groupName:'Lunch Set',fields:[{field:'name',value:'Lunch Set'},{field:'amount',value:'25.00'}]}"));

        assertEquals(PRINTED, told);
        assertTrue(received().contains("Lunch Set 25.00"));
    }

    @Test
    public void anInvoiceLinkTooLongForAQrCodeLeavesTheRestOfTheReceiptPrinted() throws Exception {
        String link = "https://invoice.example/q?d=" + "0123456789".repeat(250);
        String told = printFromPage(openPage(manager), "{printAction:1,printCounter:1,printerName:'',"
                + "template:'Valririo Shop\\n#INVOICE{" + link + "}\\n合计 20.50',taskModel:{fields:[],imageUrlTemplate:''}}");

        assertEquals(PRINTED, told);
        assertTrue(received().contains("Valririo Shop"));
        assertTrue(received().contains("合计 20.50"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void copiesAndPrintAsImageAreHonoured() throws Exception {
        AppContext.printAsImage = true;
        AppContext.forcePrintAsImage = true;
        try {
            manager.addPrinter(new PrinterSession());
            manager.onPrintersInitialized();
            PrintJob job = new WebTemplateJob(template("{printAction:1,printCounter:2,printerName:'',template:'x',"
                    + "taskModel:{fields:[],imageUrlTemplate:''}}"));
            job.setHaveToTrace(true);

            manager.addJob(job);

            assertEquals(3, awaitTrace().type);
        } finally {
            AppContext.printAsImage = false;
            AppContext.forcePrintAsImage = false;
        }
        String bytes = new String(printer.received(), Charset.forName("ISO-8859-1"));
        // two copies, each cut; the text goes as 24-dot image bands 384 dots wide (58 mm paper)
        assertEquals(2, bytes.split("\u001dV\u0001", -1).length - 1);
        String[] bands = bytes.split("\u0000\u0000!\u0080\u0001");
        assertTrue(bands.length > 1);
        // the bands carry the text's black dots
        assertTrue(Arrays.stream(bands).skip(1).anyMatch(band -> band.chars().limit(384 * 3).anyMatch(dots -> dots != 0)));
    }

    @Test
    public void ticketPrintsItsTextOnAnEzplLabelPrinterAndAnswersWithItsCode() throws Exception {
        manager.addPrinter(new EzplNetPrinter());
        manager.onPrintersInitialized();
        PrintJob job = new WebTemplateTscJob(template("{printAction:1,printCounter:1,printerName:'',template:'门票 #{no}',"
                + "taskModel:{fields:[{field:'no',value:'A-17'}],imageUrlTemplate:''},"
                + "labelSpec:{pageWidth:40,pageHeight:30,marginLeft:0,marginTop:0,marginRight:0,marginBottom:0}}"));
        job.setTraceCode("stub-17");
        job.setHaveToTrace(true);

        assertTrue(manager.addJob(job));

        PrintTrace trace = awaitTrace();
        assertEquals(3, trace.type);
        assertEquals("stub-17", trace.traceCode);
        // the job is traced once sent; the stand-in may still be taking the last bytes in
        for (int i = 0; i < 100 && !received().contains("\nE\n"); i++) {
            Thread.sleep(50);
        }
        assertTrue(received().contains("AZ1,0,0,1,1,1,0,门票 A-17\n"));
        assertTrue(received().contains("\nE\n"));
    }

    @Test
    public void aJobThePrinterCannotTakeIsRetriedThenReportedFailed() throws Exception {
        AppContext.printerPort = 1;
        manager.addPrinter(new PrinterSession());
        manager.onPrintersInitialized();
        PrintJob job = new WebTemplateJob(template("{printAction:1,printCounter:1,printerName:'',template:'x',"
                + "taskModel:{fields:[],imageUrlTemplate:''}}"));
        job.setHaveToTrace(true);

        manager.addJob(job);

        for (int i = 0; i < 300 && job.getStatus() != 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, job.getStatus());
        assertEquals(4, awaitTrace().type);
        assertEquals(PrintManager.MAX_RETRY, job.getRetryTime());
        assertEquals(1, traces.stream().filter(t -> t.type == 4).count());
    }
}
