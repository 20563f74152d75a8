package app.main.callbacks;

import android.util.Log;
import android.webkit.DownloadListener;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.ui.MainActivity;

import d7.q4;

import app.util.DownloadHelper;

public final class DownloadStartListener implements DownloadListener {
   public final MainActivity activity;

   public DownloadStartListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
      boolean running = MainActivity.isRunning;
      MainActivity activity = this.activity;
      k7.i_2.e(activity, "this$0");
      Log.e("chlllllllll", "setDownloadListener url=" + url);
      if (!activity.hasStoragePermission) {
         new q4(activity).g("android.permission.WRITE_EXTERNAL_STORAGE").e(new StoragePermissionCallback(activity, url, 0));
      } else {
         App instance = App.instance;
         App app = App.AppHolder.getInstance();
         k7.i_2.d(url, "url");
         activity.downloadId = DownloadHelper.enqueueDownload(app, url, null);
      }
   }
}
