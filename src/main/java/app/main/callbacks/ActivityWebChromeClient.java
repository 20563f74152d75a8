package app.main.callbacks;

import android.webkit.WebChromeClient;

/** WebActivity's chrome: the web view's default dialogs and progress. */
public final class ActivityWebChromeClient extends WebChromeClient {
}
