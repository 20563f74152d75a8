package app.main.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.ui.MainActivity;
import app.util.DownloadHelper;
import com.permissionx.guolindev.callback.RequestCallback;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Handles a permission result. Kind 0 starts a download of data; any other kind places a call to
 * data.
 */
public final class PermissionResultHandler implements RequestCallback {

    public final int kind;

    public final MainActivity activity;

    public final String data;


    public PermissionResultHandler(MainActivity mainActivity, String data, int kind) {

        this.kind = kind;

        this.activity = mainActivity;

        this.data = data;
    }


    @Override

    public final void onResult(boolean granted, List<String> grantedList, List<String> deniedList) {

        int kind = this.kind;

        String data = this.data;

        MainActivity mainActivity = this.activity;


        switch (kind) {


            case 0: {

                boolean appReady = MainActivity.appReady;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");

                // The flag is stored before branching, so a denial also records false.
                mainActivity.writeStoragePermissionGranted = granted;


                if (!granted) {

                    Toast.makeText(mainActivity.getApplicationContext(), "没有存储权限无法下载", Toast.LENGTH_LONG).show();

                } else {

                    Intrinsics.checkNotNullExpressionValue(data, "url");

                    // No file name is passed here, unlike DownloadPermissionHandler.
                    mainActivity.downloadId = DownloadHelper.enqueueDownload(App.instance, data, null);
                }
                return;
            }


            default: {

                boolean appReady = MainActivity.appReady;

                Intrinsics.checkNotNullParameter(mainActivity, "this$0");

                Intrinsics.checkNotNullParameter(data, "$data");

                mainActivity.callPhonePermissionGranted = granted;

                if (!granted) {

                    Toast.makeText(mainActivity.getApplicationContext(), "没有拨号权限无法拨号", Toast.LENGTH_LONG).show();


                } else {


                    Intent intent = new Intent();

                    intent.setAction("android.intent.action.CALL");

                    // data is parsed as given into the call URI; it is not checked here.
                    intent.setData(Uri.parse(data));

                    mainActivity.startActivity(intent);
                }
                return;
            }

        }
    }
}
