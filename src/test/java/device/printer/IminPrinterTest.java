package device.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import app.printer.task.AppLog;

import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateData;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob;

import d2.AppContext;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import neoprinter.NeoPrinterManager;
import neoprinter.NeoPrinterService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

/** The built-in printer of an iMin device, reached through its printer service. */
@RunWith(RobolectricTestRunner.class)
public class IminPrinterTest {
    private final AppLog manager = AppContext.printerManager;

    @After
    public void tearDown() throws Exception {
        AppLog.stopping.set(true);
        if (manager.addThread != null) {
            manager.addThread.join(3000);
        }
        if (manager.executor != null) {
            manager.executor.shutdownNow();
        }
        manager.release();
        AppContext.printAsImage = false;
        AppContext.forcePrintAsImage = false;
    }

    @Test
    public void onAnIminDeviceTheManagerPrintsBytesAndImagesThroughTheService() throws Exception {
        ShadowBuild.setBrand("iMin");
        ShadowBuild.setModel("D4-503");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(
                "com.imin.printerservice", "com.imin.printerservice.core.ApiAdapterManager.NeoPrinterService"), null);
        AppContext.printerUsbInfos.clear();
        AppLog.running.set(true);
        AppLog.stopping.set(false);
        manager.executor = Executors.newFixedThreadPool(1);
        manager.initPrinters();
        manager.onPrintersInitialized();
        IminPrinter printer = (IminPrinter) manager.printers.get(0);
        printer.onInit();
        ShadowLooper.idleMainLooper();
        NeoPrinterService service = NeoPrinterManager.service;
        AppContext.printAsImage = true;
        AppContext.forcePrintAsImage = true;
        PrintJob job = new WebTemplateJob(AppContext.gson.fromJson("{printAction:1,printCounter:1,printerName:'',"
                + "template:'iMin',taskModel:{fields:[],imageUrlTemplate:''}}", WebTemplateData.class));

        assertTrue(manager.addJob(job));
        for (int i = 0; i < 200 && service.cuts == 0; i++) {
            Thread.sleep(50);
        }

        assertEquals(1, service.cuts);
        assertFalse(service.bitmaps.isEmpty());
        assertTrue(new String(service.received.toByteArray(), StandardCharsets.ISO_8859_1).startsWith("\u001b@"));
    }

    @Test
    public void otherBrandsAndTheListedIminModelsHaveNoBuiltInPrinter() {
        ShadowBuild.setBrand("Other");
        assertNull(IminPrinter.getInstance());
        ShadowBuild.setBrand("iMin");
        ShadowBuild.setModel("Y24D02-02");
        assertNull(IminPrinter.getInstance());
    }
}
