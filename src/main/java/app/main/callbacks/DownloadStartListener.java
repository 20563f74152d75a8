/*
 * Starts a WebView download through DownloadHelper once write storage permission is known to be
 * granted, and otherwise asks for that permission first.
 */
package app.main.callbacks;

import android.util.Log;
import android.webkit.DownloadListener;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.ui.MainActivity;

import com.permissionx.guolindev.PermissionMediator;

import app.util.DownloadHelper;

public final class DownloadStartListener implements DownloadListener {
   public final MainActivity activity;

   public DownloadStartListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
      Log.e("chlllllllll", "setDownloadListener url=" + url);
      if (!activity.writeStoragePermissionGranted) {
         // Without the cached grant flag, the URL is handed to PermissionResultHandler with type 0
         // and nothing is enqueued here.
         new PermissionMediator(activity).permissions("android.permission.WRITE_EXTERNAL_STORAGE").request(new PermissionResultHandler(activity, url, 0));
      } else {
         // The application context is passed rather than the activity, and the returned download
         // id is stored on the activity.
         activity.downloadId = DownloadHelper.enqueueDownload(App.instance, url, null);
      }
   }
}
