package cn.valririo.www.hardware.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import app.printer.model.PrinterInfo;
import app.printer.task.PrintManager;
import app.printer.task.NetPrinterJobsTest;

import bluetooth.RfidBluetoothManager;

import cn.valririo.wholesale.android.otto.BusProvider;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateData;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateTscJob;

import com.squareup.otto.Subscribe;

import core.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;

import trace.PrintTrace;

/** Bluetooth printers saved in the settings, built by the print manager, printing to a paired shadow device. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintersTest {
    private static final String MAC = "00:11:22:33:44:55";
    private static final String LABEL_40X30 = "{pageWidth:40,pageHeight:30,marginLeft:0,marginTop:0,marginRight:0,marginBottom:0}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrintManager manager = AppContext.printerManager;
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
        RfidBluetoothManager.Holder.instance.setAdapter(null);
        RfidBluetoothManager.Holder.instance.setContext(null);
        BusProvider.getInstance().register(listener);
    }

    @After
    public void tearDown() throws Exception {
        BusProvider.getInstance().unregister(listener);
        PrintManager.stopping.set(true);
        if (manager.addThread != null) {
            manager.addThread.join(3000);
        }
        manager.executor.shutdownNow();
        manager.release();
        AppContext.bleDeviceExts.clear();
    }

    /** The settings hold one Bluetooth printer of this kind; the print manager is started on them. */
    private BasePrinter start(long type) throws InterruptedException {
        PrinterInfo saved = new PrinterInfo("BT-Printer", MAC, 1, true);
        saved.type = type;
        AppContext.bleDeviceExts.clear();
        AppContext.bleDeviceExts.add(saved);
        AppContext.printerIp = "";
        AppContext.printerUsbInfos.clear();
        manager.addThread = null;
        manager.start();
        for (int i = 0; i < 100 && (manager.addThread == null || !manager.addThread.isAlive()); i++) {
            Thread.sleep(20);
        }
        return manager.printers.get(0);
    }

    private PrintTrace awaitTrace() throws InterruptedException {
        for (int i = 0; i < 300 && (traces.isEmpty() || traces.get(traces.size() - 1).type == 1); i++) {
            Thread.sleep(50);
        }
        return traces.get(traces.size() - 1);
    }

    /** The last trace of the job once it is not "printing". */
    private PrintTrace awaitTrace(PrintJob job) throws InterruptedException {
        return CloudPrintersTest.awaitTrace(traces, job);
    }

    /** Collects what the printer is sent, as the device would. */
    private static void drain(InputStream sink, ByteArrayOutputStream received) {
        Thread reader = new Thread(() -> {
            byte[] chunk = new byte[512];
            try {
                for (int n; (n = sink.read(chunk)) >= 0; ) {
                    synchronized (received) {
                        received.write(chunk, 0, n);
                    }
                }
            } catch (Exception ignored) {
                // the socket was closed
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    @Test
    public void aReceiptFromTheWebPageArrivesAtThePairedPrinter() throws Exception {
        BasePrinter printer = start(1L);
        assertTrue(printer instanceof KitchenPrinter);
        PrintJob job = new WebTemplateJob(AppContext.gson.fromJson(NetPrinterJobsTest.RECEIPT, WebTemplateData.class));
        job.setHaveToTrace(true);

        assertTrue(manager.addJob(job));

        assertEquals(3, awaitTrace().type);
        ShadowBluetoothSocket socket = shadowOf(AppContext.bluetoothSocket);
        byte[] bytes = new byte[socket.getOutputStreamSink().available()];
        socket.getOutputStreamSink().read(bytes);
        String text = new String(bytes, Charset.forName("GBK"));
        assertTrue(text.startsWith("\u001b@"));
        NetPrinterJobsTest.assertReceiptText(text);
        assertTrue(text.endsWith("\n\n\n\n\u001dV\u0001"));
    }

    /** The RFID printer of the settings, its link up and ready; what it is sent lands in received. */
    private RfidBluetoothPrinter rfidOnline(ByteArrayOutputStream received) throws Exception {
        RfidBluetoothPrinter printer = (RfidBluetoothPrinter) start(6L);
        printer.onInit();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ShadowLooper.idleMainLooper();
        assertEquals(RfidBluetoothPrinter.STATUS_OK, printer.getPrinterState());
        drain(shadowOf(RfidBluetoothManager.Holder.instance.getConnection().getSocket()).getOutputStreamSink(), received);
        return printer;
    }

    private static PrintJob rfidLabel(String labelSpec) {
        PrintJob job = new WebTemplateTscJob(AppContext.gson.fromJson("{printAction:1,printCounter:1,printerName:'',"
                + "template:'RFID',taskModel:{fields:[],imageUrlTemplate:''},labelSpec:" + labelSpec + "}", WebTemplateData.class));
        job.extraData = "E2000017221101441890ABCD";
        job.setHaveToTrace(true);
        return job;
    }

    /** The printer answers as soon as it has the whole label (a 320x240 raster with its 24-digit tag). */
    private static void answerOnceReceived(ByteArrayOutputStream received) throws Exception {
        for (int i = 0; i < 2000 && received.size() < 8 + 12 + 40 * 240; i++) {
            Thread.sleep(5);
        }
        ShadowBluetoothSocket socket = shadowOf(RfidBluetoothManager.Holder.instance.getConnection().getSocket());
        socket.getInputStreamFeeder().write(0);
        socket.getInputStreamFeeder().flush();
    }

    @Test
    public void anRfidLabelIsSentAsARasterWithItsTagAndDoneWhenThePrinterAnswers() throws Exception {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        rfidOnline(received);

        PrintJob label = rfidLabel(LABEL_40X30);
        label.setTraceCode("RF-901");
        assertTrue(manager.addJob(label));
        answerOnceReceived(received);

        PrintTrace done = awaitTrace();
        assertEquals(3, done.type);
        // the page is told by the trace code
        assertEquals("RF-901", done.traceCode);
        byte[] bytes;
        synchronized (received) {
            bytes = received.toByteArray();
        }
        // GS v 0 in mode 9 (a 24-digit tag), 40 bytes a row, 240 rows; the tag; the 320x240 dots
        assertEquals(8 + 12 + 40 * 240, bytes.length);
        assertArrayEquals(new byte[]{29, 118, 48, 9, 40, 0, (byte) 240, 0}, Arrays.copyOf(bytes, 8));
        assertArrayEquals(new byte[]{(byte) 0xE2, 0, 0, 0x17, 0x22, 0x11, 0x01, 0x44, 0x18, (byte) 0x90, (byte) 0xAB, (byte) 0xCD},
                Arrays.copyOfRange(bytes, 8, 20));
    }

    @Test
    public void anRfidLabelThatCannotBeDrawnFailsAndTheNextPrintsOnTheSameLink() throws Exception {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        rfidOnline(received);
        // the page gave the label no height
        PrintJob undrawable = rfidLabel("{pageWidth:40}");
        PrintJob next = rfidLabel(LABEL_40X30);

        assertTrue(manager.addJob(undrawable));
        assertTrue(manager.addJob(next));
        answerOnceReceived(received);

        assertEquals(3, awaitTrace(next).type);
        assertEquals(4, awaitTrace(undrawable).type);
        assertEquals(8 + 12 + 40 * 240, received.size());
    }
}
