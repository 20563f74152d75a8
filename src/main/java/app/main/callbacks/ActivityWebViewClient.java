/*
 * Keeps the WebActivity it was built with but overrides no callback, so every page event gets
 * WebViewClient's default handling.
 */
package app.main.callbacks;

import android.webkit.WebViewClient;

import cn.valririo.wholesale.android.ui.WebActivity;

/** WebActivity's page: links open in the same web view. */
public final class ActivityWebViewClient extends WebViewClient {
   public final WebActivity activity;

   public ActivityWebViewClient(WebActivity activity) {
      this.activity = activity;
   }
}
