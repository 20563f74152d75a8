/*
 * Intercepts link loads and page finishes for MainActivity, and the one piece of state it shares
 * with MainActivity is activity.pushHandled.
 */
package app.main.callbacks;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.permissionx.guolindev.PermissionMediator;

import cn.valririo.wholesale.android.ui.MainActivity;

/**
 * The web app's page: tel: links place the call once CALL_PHONE is granted (PermissionResultHandler
 * kind 1), other links stay in the page. When the page has loaded, a push message MainActivity was
 * started with ("PUSH" extra) is handed to it once (MainActivityTask 6).
 */
public final class PageWebViewClient extends WebViewClient {
   public final MainActivity activity;

   public PageWebViewClient(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      String url = request.getUrl().toString();
      if (url.startsWith("tel:")) {
         // Returning true keeps the WebView from loading the tel: link. The call itself waits for
         // the permission result, which receives the full tel: URL.
         new PermissionMediator(activity).permissions("android.permission.CALL_PHONE").request(new PermissionResultHandler(activity, url, 1));
         return true;
      }
      // Returning false lets the WebView load every other URL itself.
      return false;
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      if (!activity.pushHandled && activity.getIntent().getStringExtra("PUSH") != null) {
         // The flag is set before the task is posted, so a second finish during a reload cannot
         // post the task again.
         activity.pushHandled = true;
         activity.runOnUiThread(new MainActivityTask(activity, 6));
      }
   }
}
