/*
 * Handles a permission-request result for one of two actions picked by kind: 0 for a download
 * needing storage permission, any other value for a phone call. Either way the grant is stored on
 * the matching activity flag and a denial shows a long toast. A grant queues a download of data as
 * the url with a null file name, keeping the id, or starts an ACTION_CALL intent with data parsed
 * as a Uri.
 */
package app.main.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.ui.MainActivity;
import app.util.DownloadHelper;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

public final class PermissionResultHandler implements RequestCallback {

    public final int kind;

    public final MainActivity activity;

    /**
     * Holds the download url for kind 0 and the Uri string of the call otherwise.
     */
    public final String data;


    public PermissionResultHandler(MainActivity mainActivity, String data, int kind) {

        this.kind = kind;

        this.activity = mainActivity;

        this.data = data;
    }


    @Override

    public final void onResult(boolean granted, List<String> grantedList, List<String> deniedList) {


        switch (kind) {


            case 0: {

                activity.writeStoragePermissionGranted = granted;


                if (!granted) {

                    Toast.makeText(activity.getApplicationContext(), "没有存储权限无法下载", Toast.LENGTH_LONG).show();

                } else {

                    activity.downloadId = DownloadHelper.enqueueDownload(App.instance, data, null);
                }
                return;
            }


            default: {

                activity.callPhonePermissionGranted = granted;

                if (!granted) {

                    Toast.makeText(activity.getApplicationContext(), "没有拨号权限无法拨号", Toast.LENGTH_LONG).show();


                } else {


                    Intent intent = new Intent();

                    intent.setAction("android.intent.action.CALL");

                    intent.setData(Uri.parse(data));

                    activity.startActivity(intent);
                }
                return;
            }

        }
    }
}
