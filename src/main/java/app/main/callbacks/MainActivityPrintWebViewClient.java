/*
 * Reacts only to the end of page loads and hands the print step to MainActivity on the UI thread.
 */
package app.main.callbacks;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.valririo.wholesale.android.ui.MainActivity;

/**
 * The hidden print web view: once the content bluetoothPrinting put in it has loaded, it is drawn
 * and printed as a picture (MainActivityTask 1).
 */
public final class MainActivityPrintWebViewClient extends WebViewClient {
   public final MainActivity activity;

   public MainActivityPrintWebViewClient(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Every finished load posts its own task, and nothing here checks what was loaded.
      activity.runOnUiThread(new MainActivityTask(activity, 1));
   }
}
