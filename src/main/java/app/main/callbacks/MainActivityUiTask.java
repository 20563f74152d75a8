/*
 * A Runnable posted to MainActivity that performs one UI action picked by kind. Kind 0 gathers the
 * device id, notification state and push registration id and passes them to the page by calling
 * update_deviceInfo through the activity's WebView. Kind 1 shows a toast saying the download
 * address is unknown. Any other kind shows a WarningDialogFragment saying the printer is not
 * connected. It holds no state beyond kind and the activity.
 */
package app.main.callbacks;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.R;
import cn.valririo.wholesale.android.ui.MainActivity;

import com.umeng.message.PushAgent;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.printer.usb.DialogToastKt;
import dialog.WarningDialogFragment;
import databinding.ActivityMainBinding;
import util.DeviceUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one of three UI actions on the activity, picked by kind.
 */
public final class MainActivityUiTask implements Runnable {

    /**
     * Fixed at construction, and every value other than 0 and 1 takes the dialog branch.
     */
    public final int kind;

    public final MainActivity activity;


    public MainActivityUiTask(MainActivity mainActivity, int kind) {

        this.kind = kind;

        this.activity = mainActivity;
    }


    @Override

    public final void run() {

        switch (kind) {

            case 0: {

                String deviceId = DeviceUtils.getDeviceId();

                boolean areNotificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();

                PushAgent pushAgent = PushAgent.getInstance(activity);

                // The push registration id, which is sent to the page as token.
                String token = pushAgent.getRegistrationId();

                StringBuilder sb = new StringBuilder();

                // Builds JSON with every quote already backslash-escaped, so it survives inside
                // the double-quoted JS string below. Example:
                // {\"devId\":\"abc\",...,\"isDev\":0,...}. deviceId and token are not escaped, so
                // they must contain no quote or backslash. A null token is written as null.
                sb.append("{\\");
                // Traced with deviceId abc, notifications on and token t1, the builder yields
                // {\"applicationId\":\"…\",\"devId\":\"abc\",\"isDev\":0,\"notifyPermission\":true,\"token\":\"t1\",\"type\":\"android\"},
                // where the applicationId value is the fixed literal on this line.
                sb.append("\"applicationId\\\":\\\"cn.pospal.hair.android\\");
                sb.append("\",\\\"devId\\\":\\\"");
                sb.append(deviceId);
                sb.append("\\");
                sb.append("\",\\\"isDev\\\":0,\\");
                sb.append("\"notifyPermission\\\":");
                // Appended bare, as true or false, not as a quoted string.
                sb.append(areNotificationsEnabled);
                sb.append(",\\");
                sb.append("\"token\\\":\\\"");
                sb.append(token);
                sb.append("\\\",\\\"type\\");
                sb.append("\":\\\"android\\\"}");


                String deviceInfo = sb.toString();

                // binding is MainActivity's late-set view binding. A null here throws
                // UninitializedPropertyAccessException naming it, so the throw null after it is
                // never reached.
                ActivityMainBinding binding = activity.binding;

                if (binding == null) {

                    Intrinsics.throwUninitializedPropertyAccessException("binding");

                    throw null;
                }

                // 获取WebView实例
                WebView webView = binding.webview;


                // Gives javascript:update_deviceInfo("{\"applicationId\":...}").
                String executableJavascript = "javascript:update_deviceInfo(\"" + deviceInfo + "\")";

                // 调用evaluateJavascript方法
                webView.evaluateJavascript(executableJavascript, new ScriptResultCallback(2));

                // evaluateJavascript returns at once, and the page's reply later reaches
                // ScriptResultCallback kind 2, which does nothing with it. This branch therefore
                // ends without waiting.
                return;
            }


            case 1:

                DialogToastKt.showToast(activity, "下载地址未知，无法下载");

                return;


            default: {

                // The title comes from the hint string resource through App.instance, while the
                // message text is fixed here.
                String string = App.instance.getString(R.string.hint);

                WarningDialogFragment warningDialogFragment = new WarningDialogFragment();

                Bundle bundle = new Bundle();

                bundle.putString("title", string);

                bundle.putString("msg", "打印机未连接， 请联系工作人员！");

                warningDialogFragment.setArguments(bundle);


                FragmentManager fragmentManager = activity.getSupportFragmentManager();

                // With no fragment manager, nothing is added and no dialog appears.
                if (fragmentManager != null) {

                    // Added with a null tag and no container, so it is shown as a dialog rather
                    // than placed in a view.
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().add(warningDialogFragment, null);

                    // Allows state loss, so this does not throw after the activity state is saved.
                    fragmentTransaction.commitAllowingStateLoss();

                    // Runs the add now, so getDialog() below is not null.
                    warningDialogFragment.getFragmentManager().executePendingTransactions();


                    Window window = warningDialogFragment.getDialog().getWindow();

                    // The host activity supplies the flags that the dialog window copies.
                    Activity dialogActivity = warningDialogFragment.getActivity();

                    // The dialog copies the activity's system UI flags, so its window keeps the
                    // same bars.
                    window.getDecorView().setSystemUiVisibility(dialogActivity.getWindow().getDecorView().getSystemUiVisibility());

                    // Clearing FLAG_NOT_FOCUSABLE lets the dialog take input.
                    warningDialogFragment.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                return;
            }

        }
    }
}
