/*
 * Inflates or binds activity_main and checks that both web views exist. It keeps the root and the
 * two views as fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.wholesale.android.R;

/** View binding of activity_main: the page's web view and the hidden one that renders prints. */
public final class ActivityMainBinding implements ViewBinding {
    public final FrameLayout root;
    public final WebView webview;
    public final WebView printWebview;

    private ActivityMainBinding(FrameLayout root, WebView webview, WebView printWebview) {
        this.root = root;
        this.webview = webview;
        this.printWebview = printWebview;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout parameters are not resolved against one.
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    public static ActivityMainBinding bind(View rootView) {
        int id = R.id.webview;
        WebView webview = ViewBindings.findChildViewById(rootView, id);
        if (webview != null) {
            // id is reassigned before each lookup so the exception names the first missing view.
            id = R.id.printWebview;
            WebView printWebview = ViewBindings.findChildViewById(rootView, id);
            if (printWebview != null) {
                // The root must be a FrameLayout, or the cast throws.
                return new ActivityMainBinding((FrameLayout) rootView, webview, printWebview);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
