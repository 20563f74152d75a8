/*
 * Opens WebActivity with its url under the extra key "URL", started from the owning dialog's
 * context when the span is tapped.
 */
package dialog;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.valririo.wholesale.android.ui.WebActivity;

public final class WebLinkSpan extends ClickableSpan {

    public final AgreementDialog dialog;

    public final String url;

    public WebLinkSpan(AgreementDialog d, String path) {
        dialog = d;
        url = path;
    }

    @Override
    public final void onClick(View widget) {
        Intent intent = new Intent(dialog.context, WebActivity.class);
        intent.putExtra("URL", url);
        dialog.context.startActivity(intent);
    }
}
