/*
 * Sends print jobs through the shared PrintManager to cloud printers of each brand, with every
 * brand client's apiUrl pointed at a local CloudPrintServer. A test first registers a printer
 * record with its brand's service through PrinterRegistry, then saves it under sdkBririNex and
 * restarts the manager, which builds one printer from the settings. Jobs are marked to trace, and
 * the listener collects the traces posted on the Otto bus; a job counts as done once its last
 * trace is no longer type 1. The checks compare the printer class built and the newest message the
 * service received. The Bluetooth printer tests reuse awaitTrace.
 */
package cn.valririo.www.hardware.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.printer.model.SdkBririNex;
import app.printer.task.PrintManager;
import bririnex.BarcodeBririNex;
import bririnex.EchaseBririNex;
import bririnex.FeieBririNex;
import bririnex.PrintCallback;
import bririnex.PrinterRegistry;
import bririnex.TenssBririNex;
import bririnex.XprinterBririNex;
import cn.valririo.wholesale.android.otto.BusProvider;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateData;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateTscJob;

import com.squareup.otto.Subscribe;

import core.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudPrintServer;
import trace.PrintTrace;
import prefs.AppPreferences;

/** Jobs go through the print manager to the cloud printers of each brand (the HTTP stand-in). */
@RunWith(RobolectricTestRunner.class)
public class CloudPrintersTest {
    /**
     * Indexed by brand code; entry 0 pads the array because brands start at 1.
     */
    private static final String[] SERVICES = {"", "feie", "tenss", "echase", "xprinter", "label"};

    private CloudPrintServer server;
    private final PrintManager manager = AppContext.printerManager;
    private final List<PrintTrace> traces = new CopyOnWriteArrayList<>();
    private final Object listener = new Object() {
        @Subscribe
        public void onTrace(PrintTrace trace) {
            traces.add(trace);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new CloudPrintServer(0);
        FeieBririNex.apiUrl = server.baseUrl("feie");
        TenssBririNex.apiUrl = server.baseUrl("tenss");
        EchaseBririNex.apiUrl = server.baseUrl("echase");
        XprinterBririNex.apiUrl = server.baseUrl("xprinter");
        BarcodeBririNex.apiUrl = server.baseUrl("label");
        BusProvider.getInstance().register(listener);
    }

    @After
    public void tearDown() throws Exception {
        BusProvider.getInstance().unregister(listener);
        // The manager is shared through AppContext, so its thread and executor are stopped here
        // before another test starts it again.
        stopManager();
        manager.release();
        AppPreferences.putString("sdkBririNex", "null");
        server.close();
    }

    private void stopManager() throws InterruptedException {
        // The static stopping flag is set first so the add thread can leave its loop; join waits
        // at most 3 seconds, and shutdownNow interrupts any job still running.
        PrintManager.stopping.set(true);
        Thread thread = manager.addThread;
        if (thread != null) {
            thread.join(3000);
        }
        if (manager.executor != null) {
            manager.executor.shutdownNow();
        }
    }

    /** A printer record as the cloud printer dialog saves it, added to its brand's service. */
    private static SdkBririNex added(int brand, int printType) throws Exception {
        SdkBririNex record = new SdkBririNex();
        record.brand = brand;
        record.printType = printType;
        record.uid = printType == 1 ? 1 : 3;
        // Unique per brand and type, e.g. brand 2 as a receipt printer gives SN2-1.
        record.serverId = "SN" + brand + "-" + printType;
        record.serverSecretKey = "key" + brand;
        record.serverName = "shop " + brand;
        record.cardNo = "";
        // Counted down on success and on failure alike, so the await proves only that the service
        // answered within 10 seconds, not that the add worked.
        CountDownLatch answered = new CountDownLatch(1);
        PrinterRegistry.INSTANCE.getPrinter(record).addPrinter(record, new PrintCallback() {
            @Override
            public void onSuccess(String string) {
                answered.countDown();
            }

            @Override
            public void onFailure(String string, Exception e) {
                answered.countDown();
            }
        });
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        return record;
    }

    /** The settings hold the cloud printer; the print manager is started on them and gives the printer it built. */
    private BasePrinter start(SdkBririNex record) throws InterruptedException {
        // Stopping the previous run matters inside the brand loops, which call start once per
        // brand.
        stopManager();
        AppPreferences.putString("sdkBririNex", AppContext.gson.toJson(record));
        // Clearing the IP, USB and Bluetooth printers leaves the cloud record as the only source,
        // so printers.get(0) is the printer built from it.
        AppContext.printerIp = "";
        AppContext.printerUsbInfos.clear();
        AppContext.bleDeviceExts.clear();
        // Cleared so the wait below sees this start's thread, not the one just stopped.
        manager.addThread = null;
        manager.start();
        for (int i = 0; i < 100 && (manager.addThread == null || !manager.addThread.isAlive()); i++) {
            Thread.sleep(20);
        }
        return manager.printers.get(0);
    }

    /** Prints the job and gives its last trace once it is not "printing". */
    private PrintTrace print(PrintJob job) throws InterruptedException {
        // Drops the traces of the previous brand's job.
        traces.clear();
        job.setHaveToTrace(true);
        assertTrue(manager.addJob(job));
        return awaitTrace(traces, job);
    }

    /** The job's last trace among those posted, once it is not "printing". */
    static PrintTrace awaitTrace(List<PrintTrace> traces, PrintJob job) throws InterruptedException {
        PrintTrace last = null;
        // Up to 300 rounds of 50 ms, about 15 seconds; each round rescans all traces and keeps the
        // newest whose uid matches the job, stopping once that one is not type 1. It returns null
        // if none arrived, or a printing trace on timeout.
        for (int i = 0; i < 300 && (last == null || last.type == 1); i++) {
            Thread.sleep(50);
            for (PrintTrace trace : traces) {
                last = trace.uid == job.uid ? trace : last;
            }
        }
        return last;
    }

    private static WebTemplateData template(String json) {
        return AppContext.gson.fromJson(json, WebTemplateData.class);
    }

    @Test
    public void receiptsReachEachBrandAsItsMarkup() throws Exception {
        // plain lines are held back by the receipt engine's hidden markers; barcodes go as each brand's markup
        String[] expected = {"", "<BC128_A>6901234567890</BC128_A><BR>", "\r\n", "", "<BARCODE>6901234567890</BARCODE>"};
        // For brand 3 the expected text is empty, so only the built class and the message count
        // are checked for it.
        for (int brand = 1; brand <= 4; brand++) {
            SdkBririNex record = added(brand, 1);
            // Counting first makes received.get(before) the one message this job sent, whatever
            // the add left behind.
            int before = server.received(SERVICES[brand], record.serverId).size();
            Class<?> built = brand == 1 ? CloudEscPrinter.class : brand == 2 ? PlainTextPrinter.class : TagModePrinter.class;
            assertEquals(built, start(record).getClass());
            PrintJob job = new WebTemplateJob(template("{printAction:1,printCounter:1,printerName:'',template:'#BARCODE{#{code}}',"
                    + "taskModel:{fields:[{field:'code',value:'6901234567890'}],imageUrlTemplate:''}}"));

            assertEquals(3, print(job).type);
            List<String> received = server.received(SERVICES[brand], record.serverId);
            assertEquals(before + 1, received.size());
            String last = received.get(before);
            assertTrue(last, last.contains(expected[brand]));
        }
    }

    @Test
    public void labelsReachEachBrandAsItsXml() throws Exception {
        String[] expected = {"", "<TEXT x='8' y='0' font='12' w='1' h='1' r='0'>门票 A-17</TEXT>", "门票 A-17\r\n", "",
                "<TEXT x=\"8\" y=\"0\" w=\"1\" h=\"1\" f=\"7\" r=\"0\">门票 A-17</TEXT>", "<TEXT x=\"1\" y=\"0\" xw=\"1\" yh=\"1\" f=\"7\" r=\"0\">门票 A-17</TEXT>"};
        // Brand 3 is skipped for labels, so its entry in expected is only padding.
        for (int brand : new int[]{1, 2, 4, 5}) {
            SdkBririNex record = added(brand, 2);
            int before = server.received(SERVICES[brand], record.serverId).size();
            Class<?> built = brand == 1 ? CloudXmlLabelPrinter.class : brand == 2 ? CloudTagLabelPrinter.class
                    : brand == 4 ? TscXmlLabelPrinter.class : XmlLabelPrinter.class;
            assertEquals(built, start(record).getClass());
            PrintJob job = new WebTemplateTscJob(template("{printAction:1,printCounter:1,printerName:'',template:'门票 #{no}',"
                    + "taskModel:{fields:[{field:'no',value:'A-17'}],imageUrlTemplate:''},"
                    + "labelSpec:{pageWidth:40,pageHeight:30,marginLeft:0,marginTop:0,marginRight:0,marginBottom:0}}"));

            assertEquals(3, print(job).type);
            List<String> received = server.received(SERVICES[brand], record.serverId);
            assertEquals(before + 1, received.size());
            String last = received.get(before);
            assertTrue(last, last.contains(expected[brand]));
        }
    }

    @Test
    public void aCloudLabelPrinterSavedOnSlotFourIsBuilt() throws Exception {
        SdkBririNex record = added(5, 2);
        // The slot changes only after the service added the printer, so the saved record names
        // slot 4; the manager must still build the brand 5 label printer from it.
        record.uid = 4;

        assertEquals(XmlLabelPrinter.class, start(record).getClass());
    }
}
