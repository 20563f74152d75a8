package app.main.callbacks;

import android.widget.Toast;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.ui.MainActivity;
import app.util.DownloadHelper;
import com.permissionx.guolindev.callback.RequestCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.List;

/**
 * Handles the storage permission result for a download with a chosen file name.
 */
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

        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Ref.ObjectRef fileName = this.fileName;
        Intrinsics.checkNotNullParameter(fileName, "$fileName");

        // Stored before branching, so a denial records false.
        mainActivity.writeStoragePermissionGranted = granted;

        if (!granted) {

            Toast.makeText(mainActivity.getApplicationContext(), "没有存储权限无法下载", Toast.LENGTH_LONG).show();

        } else {

            String url = this.url;

            Intrinsics.checkNotNullExpressionValue(url, "url");
            // fileName.element is read now, not when the handler was made. It may be null, which
            // leaves the name to enqueueDownload.
            mainActivity.downloadId = DownloadHelper.enqueueDownload(App.instance, url, (String) fileName.element);
        }
    }
}
