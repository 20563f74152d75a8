/*
 * Each task carries the activity, a string and a payload whose type depends on kind, and run()
 * casts the payload to match. Kind 0 requests the write-storage permission and leaves the outcome
 * to DownloadPermissionHandler. Kinds 1 and 2 build an IdCardResponse, serialize it with Gson and
 * evaluate "javascript:<callback>(<json>)" in the activity's WebView, but only once isCallbackName
 * accepts the callback string.
 */
package app.main.callbacks;

import cn.valririo.wholesale.android.ui.MainActivity;
import cn.valririo.wholesale.android.vo.IdCard;
import cn.valririo.wholesale.android.vo.IdCardResponse;

import com.permissionx.guolindev.PermissionMediator;
import app.launch.BaseActivity;
import databinding.ActivityMainBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.util.JsonHelper;

/**
 * Posted work for a JS bridge call. The first constructor makes kind 0, a permission-checked
 * download. The second makes kind 1, which returns ID-card data to a JS callback. The third makes
 * kind 2, which tells the same callback why no card was read.
 */
public final class JsCallbackTask implements Runnable {

    public final int kind;

    public final MainActivity activity;

    public final String callback;

    public final Object data;


    public JsCallbackTask(MainActivity mainActivity, String callback, Ref.ObjectRef fileName) {

        this.kind = 0;

        this.activity = mainActivity;

        this.callback = callback;

        this.data = fileName;
    }

    @Override

    public final void run() {

        switch (kind) {

            case 0: {

                Ref.ObjectRef fileName = (Ref.ObjectRef) data;

                BaseActivity hostActivity = activity.getInstance();

                // The string field is handed to the handler as the download url, together with the
                // shared file-name reference.
                new PermissionMediator(hostActivity).permissions("android.permission.WRITE_EXTERNAL_STORAGE").request(new DownloadPermissionHandler(activity, callback, fileName));

                return;
            }

            case 2: {

                // Only dotted identifier names get into the script built below; any other name
                // drops the response silently.
                if (!isCallbackName(callback)) {

                    return;
                }

                // The message fills the first field with status "fail", and name and id stay null.
                IdCardResponse idCardResponse = new IdCardResponse((String) data, "fail", null, null);

                String script = "javascript:" + callback + "(" + JsonHelper.gson.toJson(idCardResponse) + ")";

                activity.binding.webview.evaluateJavascript(script, new JsResultCallback(3));

                return;
            }

            default: {
                IdCard idCard = (IdCard) data;

                if (!isCallbackName(callback)) {

                    return;
                }

                // A read card reports status "success" with the person's name and id and no
                // message.
                IdCardResponse idCardResponse = new IdCardResponse(null, "success", idCard.getPeopleName(), idCard.getId());

                String json = JsonHelper.gson.toJson(idCardResponse);

                String script = "javascript:" + callback + "(" + json + ")";

                ActivityMainBinding binding = activity.binding;

                if (binding != null) {

                    binding.webview.evaluateJavascript(script, new JsResultCallback(3));


                    return;

                }

                Intrinsics.throwUninitializedPropertyAccessException("binding");

                throw null;
            }

        }
    }

    public JsCallbackTask(IdCard idCard, String callback, MainActivity activity) {

        this.kind = 1;

        this.data = idCard;

        this.callback = callback;

        this.activity = activity;
    }

    public JsCallbackTask(String msg, String callback, MainActivity activity) {

        this.kind = 2;

        this.data = msg;

        this.callback = callback;

        this.activity = activity;
    }

    /**
     * Accepts dotted identifier paths such as "app.onCard". Splitting with limit -1 keeps empty
     * trailing parts, so "a." and "a..b" fail on the empty part. Each part starts with a letter,
     * '_' or '$' and goes on with letters, digits, '_' or '$'; "1a" fails at index 0.
     */
    private static boolean isCallbackName(String name) {

        if (name == null || name.isEmpty()) {
            return false;
        }

        for (String part : name.split("\\.", -1)) {

            if (part.isEmpty()) {
                return false;
            }

            for (int i = 0; i < part.length(); i++) {

                char c = part.charAt(i);

                boolean allowed = c == '_' || c == '$' || (i == 0 ? Character.isLetter(c) : Character.isLetterOrDigit(c));

                if (!allowed) {
                    return false;
                }
            }
        }

        return true;
    }
}
