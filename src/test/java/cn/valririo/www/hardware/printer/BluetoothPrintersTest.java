package cn.valririo.www.hardware.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import app.printer.task.AppLog;

import cn.valririo.wholesale.android.otto.BusProvider;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateData;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob;

import com.squareup.otto.Subscribe;

import d2.AppContext;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import trace.PrintTrace;

/** Bluetooth printers saved in the settings, built by the print manager, printing to a paired shadow device. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintersTest {
    private static final String MAC = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppLog manager = AppContext.printerManager;
    private final List<PrintTrace> traces = new CopyOnWriteArrayList<>();
    private final Object listener = new Object() {
        @Subscribe
        public void onTrace(PrintTrace trace) {
            traces.add(trace);
        }
    };

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BusProvider.getInstance().register(listener);
    }

    @After
    public void tearDown() throws Exception {
        BusProvider.getInstance().unregister(listener);
        AppLog.stopping.set(true);
        if (manager.addThread != null) {
            manager.addThread.join(3000);
        }
        manager.executor.shutdownNow();
        manager.release();
        AppContext.bleDeviceExts.clear();
    }

    /** The print manager is started on this printer alone. */
    private BasePrinter start(BasePrinter printer) {
        AppLog.running.set(true);
        AppLog.stopping.set(false);
        manager.executor = Executors.newFixedThreadPool(1);
        manager.addPrinter(printer);
        manager.onPrintersInitialized();
        return printer;
    }

    private PrintTrace awaitTrace() throws InterruptedException {
        for (int i = 0; i < 300 && (traces.isEmpty() || traces.get(traces.size() - 1).type == 1); i++) {
            Thread.sleep(50);
        }
        return traces.get(traces.size() - 1);
    }

    @Test
    public void aReceiptFromTheWebPageArrivesAtThePairedPrinter() throws Exception {
        BasePrinter printer = start(new KitchenPrinter(MAC, 0));
        assertTrue(printer instanceof KitchenPrinter);
        PrintJob job = new WebTemplateJob(AppContext.gson.fromJson("{printAction:1,printCounter:1,printerName:'',"
                + "template:'x',taskModel:{fields:[],imageUrlTemplate:''}}", WebTemplateData.class));
        job.setHaveToTrace(true);

        assertTrue(manager.addJob(job));

        assertEquals(3, awaitTrace().type);
        ShadowBluetoothSocket socket = shadowOf(AppContext.bluetoothSocket);
        byte[] bytes = new byte[socket.getOutputStreamSink().available()];
        socket.getOutputStreamSink().read(bytes);
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("\u001b@"));
        assertTrue(text.endsWith("\n\n\n\n\u001dV\u0001"));
    }
}
