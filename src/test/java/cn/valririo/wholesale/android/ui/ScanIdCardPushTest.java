/*
 * Drives MainActivity's JavaScript bridges under Robolectric and checks the script each one
 * evaluates back on the page's web view. The scan bridge starts ScanCodeActivity, and the
 * scanner's result is passed back to a page callback. The ID card bridge reads through
 * IdCardReader's executor, while HsOtgApi's plugIn and placeCard set what the reader reports. Push
 * messages arrive through PushAgent and MfrMessageActivity. setUp clears static state and builds a
 * fresh activity before each test, and lastScript is the single point every assertion reads from.
 */
package cn.valririo.wholesale.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.huashi.otg.sdk.HsOtgApi;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.R;
import core.AppContext;
import device.reader.IdCardReader;
import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class ScanIdCardPushTest {
    Application app;
    MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a single test, so they are cleared to keep state from an earlier
        // test out of this one.
        AppPreferences.preferences = null;
        AppContext.printerManager.usbReceiver = null;
        ReflectionHelpers.setStaticField(PushAgent.class, "instance", null);
        // The preference is written before MainActivity is built on the next line, so the value is
        // already stored when the activity starts.
        app.getSharedPreferences("valririo.options", 0).edit().putString("ReadUserAgreement", "1").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * This reads the web view of the current activity field, so after the field is reassigned it
     * reads the newly started activity's page.
     */
    String lastScript() {
        return shadowOf(activity.binding.webview).getLastEvaluatedJavascript();
    }

    /** What zxing reads from an EAN-13 barcode it drew. */
    static Result decodedBarcode(String code) throws Exception {
        // Decoding a barcode drawn at 300x120 gives a Result shaped like one from a real scan,
        // with its format, text and points.
        BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 300, 120);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set modules become opaque black and the rest opaque white, in row-major order;
                // for example, x=5, y=2 on a 300-wide matrix lands at index 605.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        RGBLuminanceSource source = new RGBLuminanceSource(matrix.getWidth(), matrix.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
    }

    @Test
    public void scanAsksForTheCameraAndReturnsTheCodeToThePage() throws Exception {
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        ((MainActivity.AndroidJsBridge) shadowOf(activity.binding.webview).getJavascriptInterface("android")).scan("{\"callback\":\"onScan\"}");
        // The scanner start is only looked for after the main looper has run what scan posted.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The same request code must come back with the result at the receiveResult call.
        assertEquals(1001, scan.requestCode);

        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class, scan.intent).setup().get();
        // Each click on rightIv flips the private torchOn field, which is read by reflection.
        scanner.findViewById(R.id.rightIv).performClick();
        assertTrue(ReflectionHelpers.<Boolean>getField(scanner, "torchOn"));
        scanner.findViewById(R.id.rightIv).performClick();
        assertFalse(ReflectionHelpers.<Boolean>getField(scanner, "torchOn"));
        // Every media source is given a 200 ms duration, so the beep played on a good scan can be
        // prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(beep -> new ShadowMediaPlayer.MediaInfo(200, 0));
        CompoundBarcodeView barcodeV = scanner.findViewById(R.id.barcodeV);
        Handler decoded = ReflectionHelpers.getField(barcodeV.getBarcodeView(), "resultHandler");
        // No camera frame is needed: a zxing_decode_succeeded message carrying the decoded result
        // is sent straight to the barcode view's private result handler.
        Message.obtain(decoded, com.google.zxing.client.android.R.id.zxing_decode_succeeded, new BarcodeResult(decodedBarcode("6901234567892"), null)).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // The scanner's result intent goes back under the original request, and the page callback
        // receives the code as a quoted string.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("javascript:onScan(\"6901234567892\")", lastScript());
    }

    @Test
    public void idCardsOnTheReaderGoToTheCallbackAndAMissingReaderIsReported() throws Exception {
        MainActivity.JsToAndroidBridge js = (MainActivity.JsToAndroidBridge) shadowOf(activity.binding.webview).getJavascriptInterface("JsToAndroid");
        // With no reader plugged in, startRead's worker runs on the executor. Awaiting the
        // executor's end before idling lets the fail JSON reach the page.
        HsOtgApi.plugIn(null);
        js.startRead("shop.onIdCard");
        IdCardReader.INSTANCE.getExecutor().awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:shop.onIdCard({\"msg\":\"读卡器连接失败\",\"status\":\"fail\"})", lastScript());

        HsOtgApi.plugIn("05.01-20240101-0001");
        HsOtgApi.placeCard("张三", "110101199003077777");
        js.startRead("shop.onIdCard");
        // This polls at most 100 times at 20 ms intervals, about 2 s, idling the looper until a
        // success script lands.
        for (int i = 0; i < 100 && !lastScript().contains("success"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The read is stopped before the assertion so no later poll changes the last script.
        js.stopRead();
        assertEquals("javascript:shop.onIdCard({\"status\":\"success\",\"name\":\"张三\",\"idNumber\":\"110101199003077777\"})", lastScript());
    }

    @Test
    public void aSecondStartReadTakesTheReaderOverAndStopReadEndsIt() throws Exception {
        MainActivity.JsToAndroidBridge js = (MainActivity.JsToAndroidBridge) shadowOf(activity.binding.webview).getJavascriptInterface("JsToAndroid");
        HsOtgApi.plugIn("05.01-20240101-0001");
        js.startRead("shop.firstForm");
        java.util.concurrent.ExecutorService first = IdCardReader.INSTANCE.getExecutor();
        js.startRead("shop.secondForm");

        // The second startRead must end the first executor within 3 s, so a card placed afterwards
        // goes only to the second callback.
        assertTrue(first.awaitTermination(3, java.util.concurrent.TimeUnit.SECONDS));
        HsOtgApi.placeCard("李四", "110101199103078888");
        for (int i = 0; i < 100 && !String.valueOf(lastScript()).contains("success"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        String read = "javascript:shop.secondForm({\"status\":\"success\",\"name\":\"李四\",\"idNumber\":\"110101199103078888\"})";
        assertEquals(read, lastScript());

        js.stopRead();
        assertTrue(IdCardReader.INSTANCE.getExecutor().awaitTermination(3, java.util.concurrent.TimeUnit.SECONDS));
        HsOtgApi.placeCard("王五", "110101199204079999");
        // The card placed after stopRead must leave the last script unchanged even after 600 ms.
        Thread.sleep(600);
        ShadowLooper.idleMainLooper();
        assertEquals(read, lastScript());
    }

    @Test
    public void pushMessagesReachThePageAndAVendorTapOpensTheApp() throws Exception {
        ((App) app).initServices();
        // Idling lets the work posted by initServices finish before a message is delivered.
        ShadowLooper.idleMainLooper();
        UMessage message = new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"title\":\"新订单\",\"text\":\"订单 1001\"}"));
        PushAgent.getInstance(app).deliver(message);
        ShadowLooper.idleMainLooper();
        // Only the prefix is pinned, and the full script is passed as the failure message.
        assertTrue(lastScript(), lastScript().startsWith("javascript:on_receive_notification({\"msg_id\":\"m1\""));
        PushAgent.getInstance(app).click(message);
        ShadowLooper.idleMainLooper();
        assertTrue(lastScript(), lastScript().startsWith("javascript:handle_click_notification({\"msg_id\":\"m1\""));

        String body = "{\"msg_id\":\"m2\",\"title\":\"补货\"}";
        MfrMessageActivity tap = Robolectric.buildActivity(MfrMessageActivity.class, new Intent().putExtra("body", body)).setup().get();
        // While the app is ready, the tap forwards the body to the page and finishes at once.
        assertTrue(tap.isFinishing());
        assertTrue(lastScript(), lastScript().startsWith("javascript:handle_click_notification({\"msg_id\":\"m2\""));

        // With appReady false, the tap starts MainActivity instead. The click is sent only after
        // that page reports WEB_APP finished loading.
        MainActivity.appReady = false;
        tap = Robolectric.buildActivity(MfrMessageActivity.class, new Intent().putExtra("body", body)).setup().get();
        Intent start = shadowOf(tap).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        MainActivity started = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // The field is reassigned so lastScript reads the new activity's web view.
        activity = started;
        shadowOf(started.binding.webview).getWebViewClient().onPageFinished(started.binding.webview, MainActivityTest.WEB_APP);
        assertTrue(lastScript(), lastScript().startsWith("javascript:handle_click_notification({\"msg_id\":\"m2\""));
    }
}
