/*
 * Bridges the web page's file input to an activity result by storing the page's callback on
 * MainActivity before the chooser starts.
 */
package app.main.callbacks;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.valririo.wholesale.android.ui.MainActivity;

/**
 * The page's file inputs: the chooser opens for result 123 and MainActivity.onActivityResult
 * answers filePathCallback with the picked files.
 */
public final class MainActivityChromeClient extends WebChromeClient {
   public final MainActivity activity;

   public MainActivityChromeClient(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
      // Stored first, so the callback is already in place whenever the result arrives.
      activity.filePathCallback = filePathCallback;
      activity.startActivityForResult(fileChooserParams.createIntent(), activity.getFileChooserRequestCode());
      // Returning true tells WebView that the app will answer filePathCallback itself.
      return true;
   }
}
