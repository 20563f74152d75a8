/*
 * Runs a print job from the page on a shadowed iMin device, then checks that the output reached
 * the fake NeoPrinterService as bitmaps, raw bytes and one cut. A second test checks which brands
 * and models get no built-in printer. The state lives in static AppContext fields and in the
 * app-wide PrintManager. Each test therefore sets the fields it needs, and tearDown stops the
 * manager's threads and resets the image flags.
 */
package device.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.printer.task.PrintManager;
import app.printer.task.NetPrinterJobsTest;

import core.AppContext;

import java.nio.charset.StandardCharsets;

import neoprinter.NeoPrinterManager;
import neoprinter.NeoPrinterService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

/** The built-in printer of an iMin device, reached through its printer service. */
@RunWith(RobolectricTestRunner.class)
public class IminPrinterTest {
    /**
     * This is the single shared AppContext.printerManager, so its threads and state carry over
     * between tests unless tearDown clears them.
     */
    private final PrintManager manager = AppContext.printerManager;

    @After
    public void tearDown() throws Exception {
        // The stopping flag is raised before the join, which waits at most 3 seconds for
        // addThread; then the executor is shut down and the manager released.
        PrintManager.stopping.set(true);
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAnIminDeviceTheFirstReceiptFromThePagePrintsAsImagesThroughTheService() throws Exception {
        ShadowBuild.setBrand("iMin");
        ShadowBuild.setModel("D4-503");
        // Registering the printer service's component with a null binder lets bindService on that
        // name resolve under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(
                "com.imin.printerservice", "com.imin.printerservice.core.ApiAdapterManager.NeoPrinterService"), null);
        NeoPrinterManager.service = null;
        // No printer IP and no USB printer infos, so no network or USB printer is configured for
        // this run.
        AppContext.printerIp = "";
        AppContext.printerUsbInfos.clear();
        AppContext.printAsImage = true;
        AppContext.forcePrintAsImage = true;

        String told = NetPrinterJobsTest.printFromPage(NetPrinterJobsTest.openPage(manager), "{printAction:1,printCounter:1,printerName:'',"
                + "template:'iMin',taskModel:{fields:[],imageUrlTemplate:''}}");

        assertEquals(NetPrinterJobsTest.PRINTED, told);
        NeoPrinterService service = NeoPrinterManager.service;
        assertEquals(1, service.cuts);
        assertTrue(service.bitmaps.stream().anyMatch(IminPrinterTest::hasBlackDot));
        // The raw bytes are read as ISO-8859-1, one char per byte, and must begin with ESC @ (0x1B
        // 0x40), the ESC/POS initialize command.
        assertTrue(new String(service.received.toByteArray(), StandardCharsets.ISO_8859_1).startsWith("\u001b@"));
    }

    private static boolean hasBlackDot(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // A pixel counts as black when its red channel is below 128; the scan stops at the
                // first such pixel.
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void otherBrandsAndTheListedIminModelsHaveNoBuiltInPrinter() {
        ShadowBuild.setBrand("Other");
        // A brand other than iMin gives no instance, and so does the iMin model Y24D02-02.
        assertNull(IminPrinter.getInstance());
        ShadowBuild.setBrand("iMin");
        ShadowBuild.setModel("Y24D02-02");
        assertNull(IminPrinter.getInstance());
    }
}
