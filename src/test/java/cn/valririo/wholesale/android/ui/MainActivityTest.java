/*
 * Drives MainActivity end to end under Robolectric. It covers the first-launch agreement dialog,
 * the WebView page with its two JavaScript bridges, back-key handling, the file chooser, downloads
 * through DownloadManager, device info, sharing through WeChatHelper.api, printer settings and
 * scanner broadcasts. Most tests launch with the agreement already stored, then call the page's
 * "android" bridge as page script would. They check the JavaScript evaluated back, the activities
 * started and the toasts shown. Static state shared across tests is reset or restored, so each
 * test stands alone.
 */
package cn.valririo.wholesale.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.wholesale.android.R;
import cn.valririo.www.android_printer_setting.PrinterSettingActivity;
import core.AppContext;
import dialog.AgreementDialog;
import app.util.WeChatHelper;
import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The page URL expected once the agreement is accepted or already stored.
     */
    static final String WEB_APP = "https://webapp.example/minicrm/?crmType=2&from=android#/";

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.preferences = null;
        AppContext.printerManager.usbReceiver = null;
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Stores ReadUserAgreement as "1", the value the accept button writes, so the launch skips the
     * dialog and loads the page.
     */
    MainActivity launchAgreed() {
        // commit() writes synchronously, so the value is in place before the activity reads it.
        app.getSharedPreferences("valririo.options", 0).edit().putString("ReadUserAgreement", "1").commit();
        return launch();
    }

    static ShadowWebView page(MainActivity activity) {
        return shadowOf(activity.binding.webview);
    }

    /**
     * The object registered on the WebView under the JavaScript name "android".
     */
    static MainActivity.AndroidJsBridge android(MainActivity activity) {
        return (MainActivity.AndroidJsBridge) page(activity).getJavascriptInterface("android");
    }

    @Test
    public void firstLaunchShowsTheAgreementAndAcceptOpensThePage() {
        MainActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        // No URL is loaded while the agreement is pending.
        assertNull(page(activity).getLastLoadedUrl());

        TextView text = dialog.findViewById(R.id.tvAgreement);
        Spanned spanned = (Spanned) text.getText();
        // Clicking the first clickable span opens the terms in WebActivity. The WebActivity built
        // from that intent must load the same URL extra.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra("URL").startsWith("https://agreements.example/terms/"));
        WebActivity terms = Robolectric.buildActivity(WebActivity.class, link).setup().get();
        assertEquals(link.getStringExtra("URL"), shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());

        // Accepting dismisses the dialog, stores "1", points AppPreferences at the
        // valririo.options store and loads the web app.
        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("1", app.getSharedPreferences("valririo.options", 0).getString("ReadUserAgreement", "0"));
        assertSame(app.getSharedPreferences("valririo.options", 0), AppPreferences.preferences);
        assertEquals(WEB_APP, page(activity).getLastLoadedUrl());

        // reset clears the latest dialog, so the null check proves that the second launch showed
        // none.
        ShadowDialog.reset();
        MainActivity next = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(WEB_APP, page(next).getLastLoadedUrl());
    }

    @Test
    public void declineClosesTheApp() {
        MainActivity activity = launch();
        // Declining finishes the activity and leaves the stored flag at its default "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("0", app.getSharedPreferences("valririo.options", 0).getString("ReadUserAgreement", "0"));
    }

    @Test
    public void pageHasBothBridgesGoesBackAndAnswersTheFileChooser() {
        MainActivity activity = launchAgreed();
        ShadowWebView page = page(activity);
        assertTrue(page.getJavascriptInterface("JsToAndroid") instanceof MainActivity.JsToAndroidBridge);

        // With page history, back goes back in the page. Without history, back starts a HOME
        // intent.
        page.setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        page.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        List<Uri> picked = new ArrayList<>();
        // The chooser is started for result with request code 123. The data URI of the result must
        // reach the callback as its single value.
        page.getWebChromeClient().onShowFileChooser(activity.binding.webview, uris -> picked.add(uris[0]), new Chooser());
        assertEquals(123, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri file = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(new Chooser().createIntent(), Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(List.of(file), picked);
    }

    @Test
    public void paperSizeFollowsTheSavedWidth() {
        MainActivity.AndroidJsBridge android = android(launchAgreed());
        // receiptWidth is static, so it is saved here and restored after the loop, leaving other
        // tests unaffected.
        String saved = AppContext.receiptWidth;
        int[] sizes = new int[3];
        String[] widths = {"58mm", "80mm", "110mm"};
        for (int i = 0; i < 3; i++) {
            AppContext.receiptWidth = widths[i];
            sizes[i] = android.getPrinterPaperSize();
        }
        AppContext.receiptWidth = saved;
        // 58mm, 80mm and 110mm map to paper sizes 0, 1 and 2 in that order.
        assertEquals("[0, 1, 2]", java.util.Arrays.toString(sizes));
    }

    /** Robolectric's download manager keeps no type or file of a finished download; these do. */
    @Implements(DownloadManager.class)
    public static class FinishedDownloads extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            return "application/pdf";
        }

        /**
         * Builds the URI from the id, so a test can match the opened file to downloadId.
         */
        @Implementation
        protected Uri getUriForDownloadedFile(long id) {
            return Uri.parse("content://downloads/all_downloads/" + id);
        }
    }

    @Test
    @Config(shadows = FinishedDownloads.class)
    public void downloadAsksForStorageThenQueuesAndOpensTheFile() {
        // With the permission granted, the request can answer at once. The flag is forced to false
        // first, so its becoming true shows that the download path asked for the permission.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity activity = launchAgreed();
        activity.writeStoragePermissionGranted = false;
        // In the destination, "report (1).pdf" becomes "report 1.pdf", with the parentheses
        // dropped.
        android(activity).download("{\"params\":{\"url\":\"https://files.example/r/report.pdf\",\"fileName\":\"report (1).pdf\"}}");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.writeStoragePermissionGranted);
        DownloadManager downloads = (DownloadManager) app.getSystemService(DownloadManager.class);
        DownloadManager.Request request = shadowOf(downloads).getRequest(activity.downloadId);
        assertEquals(Uri.parse("https://files.example/r/report.pdf"), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("report 1.pdf"));

        // The completion broadcast carries the activity's downloadId. The activity must then toast
        // and start ACTION_VIEW with the shadow's MIME type and URI.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, activity.downloadId));
        ShadowLooper.idleMainLooper();
        assertEquals("下载完毕,即将打开下载文件", ShadowToast.getTextOfLatestToast());
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals(Uri.parse("content://downloads/all_downloads/" + activity.downloadId), open.getData());
    }

    @Test
    public void aPageLinkDownloadKeepsTheUrlsFileName() {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity activity = launchAgreed();
        // The URL's last segment becomes the file name, decoded: %25 turns into % while + stays +.
        page(activity).getDownloadListener().onDownloadStart("https://files.example/r/Q1+100%25.pdf", "", "", "application/pdf", 10);
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(DownloadManager.class)).getRequest(activity.downloadId);
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Q1+100%.pdf"));
    }

    @Test
    @Config(shadows = FinishedDownloads.class)
    public void aDownloadNoAppOpensSaysSo() {
        // checkActivities(true) makes starting an intent that no activity handles throw, so the
        // expected toast shows the activity copes with that case.
        shadowOf(app).checkActivities(true);
        MainActivity activity = launchAgreed();
        // downloadId is set by hand to match the broadcast's id 7, because nothing was queued.
        activity.downloadId = 7;
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        ShadowLooper.idleMainLooper();
        assertEquals("没有可打开此文件的应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceInfoGoesToThePage() {
        MainActivity activity = launchAgreed();
        android(activity).getDeviceInfo();
        String js = page(activity).getLastEvaluatedJavascript();
        // The device info JSON is passed as a quoted string argument, so its inner quotes arrive
        // escaped in the evaluated script.
        assertTrue(js, js.startsWith("javascript:update_deviceInfo(\"{\\\"applicationId\\\":"));
        assertTrue(js, js.contains("\\\"devId\\\":\\\"" + util.DeviceUtils.getDeviceId() + "\\\""));
        assertTrue(js, js.contains("\\\"notifyPermission\\\":true,"));
    }

    @Test
    public void shareSendsAnImageOrAWebPageToWeChat() {
        List<BaseReq> sent = new ArrayList<>();
        // A proxy replaces WeChatHelper.api and records each request passed to sendReq.
        WeChatHelper.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add((BaseReq) args[0]));
        MainActivity.AndroidJsBridge android = android(launchAgreed());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A data URL holding a base64 PNG, the form that an image share is given.
        String image = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);

        android.share("{\"callback\":\"\",\"params\":{\"type\":\"image\",\"content\":\"" + image + "\"}}");
        android.share("{\"callback\":\"\",\"params\":{\"type\":\"url\",\"content\":\"https://shop.example/p/1\",\"title\":\"T\",\"description\":\"D\"}}");
        // api is cleared right away, so the proxy cannot leak into other tests.
        WeChatHelper.api = null;

        assertEquals(2, sent.size());
        assertTrue(((SendMessageToWX.Req) sent.get(0)).message.mediaObject instanceof WXImageObject);
        // Besides the image object, the image request carries non-empty thumbnail bytes.
        assertTrue(((SendMessageToWX.Req) sent.get(0)).message.thumbData.length > 0);
        SendMessageToWX.Req page = (SendMessageToWX.Req) sent.get(1);
        assertEquals("https://shop.example/p/1", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        assertEquals("T", page.message.title);
    }

    @Test
    public void printerSettingsOpenAndTheirReturnIsHandled() {
        MainActivity activity = launchAgreed();
        // openBluetoothSettings starts PrinterSettingActivity for result with code 8001, and a
        // RESULT_OK return is expected to kill the app process.
        android(activity).openBluetoothSettings("cb");
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8001, settings.requestCode);
        assertEquals(PrinterSettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // tryJumpNotifyPage opens the notification settings page for this package.
        android(activity).tryJumpNotifyPage();
        Intent notify = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notify.getAction());
        assertEquals(app.getPackageName(), notify.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void settingsReturnWaitsOnlyAWhileForALongPrint() throws Exception {
        MainActivity activity = launchAgreed();
        // The printer manager's executor may not exist right after launch, so it is polled for up
        // to 5 seconds (500 × 10 ms).
        for (int i = 0; i < 500 && AppContext.printerManager.executor == null; i++) {
            Thread.sleep(10);
        }
        // An 8-second task keeps the executor busy, yet the settings return must kill the process
        // within 5 seconds. The wait for pending printing is therefore bounded.
        AppContext.printerManager.executor.execute(() -> { try { Thread.sleep(8000); } catch (InterruptedException e) { } });
        android(activity).openBluetoothSettings("cb");
        long start = System.currentTimeMillis();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void scannerBroadcastShowsTheProduct() {
        MainActivity activity = launchAgreed();
        // A scanner broadcast with data must reach the page as a showBillProductPop call with a
        // JSON object holding the code.
        app.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", "6901234567892"));
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:showBillProductPop({\"code\":\"6901234567892\"})", page(activity).getLastEvaluatedJavascript());
    }

    /**
     * Minimal chooser parameters that accept images; createIntent builds the intent the result is
     * delivered for.
     */
    static final class Chooser extends WebChromeClient.FileChooserParams {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }
}
