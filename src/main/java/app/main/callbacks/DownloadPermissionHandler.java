/*
 * Handles the result of a storage-permission request made for a download. It records the grant on
 * the activity, shows a long toast when denied, and otherwise queues the download and keeps the
 * returned id on the activity.
 */
package app.main.callbacks;

import android.widget.Toast;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.ui.MainActivity;
import app.util.DownloadHelper;
import com.permissionx.guolindev.callback.RequestCallback;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class DownloadPermissionHandler implements RequestCallback {

    public final MainActivity activity;
    public final String url;
    public final Ref.ObjectRef fileName;

    public DownloadPermissionHandler(MainActivity activity, String url, Ref.ObjectRef fileName) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public final void onResult(boolean granted, List<String> grantedList, List<String> deniedList) {

        activity.writeStoragePermissionGranted = granted;

        if (!granted) {

            Toast.makeText(activity.getApplicationContext(), "没有存储权限无法下载", Toast.LENGTH_LONG).show();

        } else {

            // fileName.element is read when the result arrives, not at construction, so a value
            // set into the shared reference in between is the one used.
            activity.downloadId = DownloadHelper.enqueueDownload(App.instance, url, (String) fileName.element);
        }
    }
}
