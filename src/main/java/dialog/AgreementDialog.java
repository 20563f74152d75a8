/*
 * Shows a non-cancelable agreement notice whose two bracketed titles become tappable, coloured
 * links. The constructor inflates the layout, builds the styled text through appendLink, and wires
 * the ok and cancel views to small listener objects. Those listeners read okClickListener and
 * cancelClickListener only when tapped, so callers may assign them after construction. onCreate
 * then stretches the window over the whole screen.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.R;

public final class AgreementDialog extends Dialog {

    /**
     * Kept so that WebLinkSpan can start an activity from it and appendLink can resolve the link
     * colour.
     */
    public final Context context;

    public TextView agreementView;

    public TextView cancelView;

    /**
     * May stay null, in which case a cancel tap does nothing, because the cancel path never
     * dismisses.
     */
    public View.OnClickListener cancelClickListener;

    public TextView okView;

    public View.OnClickListener okClickListener;

    /**
     * Finds key inside the fixed notice text and gives that range a WebLinkSpan and the link
     * colour. The offsets are valid only because the builder holds exactly the same literal. A key
     * not found there gives a start of -1.
     */
    public final void appendLink(SpannableStringBuilder ssb, String key, String url) {
        int pos = "为了更好地保障您的权益，请您阅读并同意以下协议《示例平台隐私政策》、《示例平台用户服务协议》。".indexOf(key);
        int end = key.length() + pos;
        // SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is not linked.
        ssb.setSpan(new WebLinkSpan(this, url), pos, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_2878ff)), pos, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public AgreementDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_agreement);
        // With both set to false, neither an outside tap nor the back key closes the dialog. Only
        // the ok view's listener dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        agreementView = (TextView) findViewById(R.id.tvAgreement);
        cancelView = (TextView) findViewById(R.id.tvCancel);
        okView = (TextView) findViewById(R.id.tvOk);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        App.instance.getString(R.string.one_zh);
        sb.append("为了更好地保障您的权益，请您阅读并同意以下协议《示例平台隐私政策》、《示例平台用户服务协议》。");
        String p = "https://agreements.example/terms/user-service.html";
        appendLink(sb, "《示例平台用户服务协议》", p);
        p = "https://agreements.example/terms/privacy.html";
        appendLink(sb, "《示例平台隐私政策》", p);
        // colours the separator between the two agreement titles
        sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_2878ff)), 33, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps would not reach the WebLinkSpan click handlers in the
        // text.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setText(sb);
        okView.setOnClickListener(new DialogOkClickListener(this));
        cancelView.setOnClickListener(new DialogCancelClickListener(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT for both sides, so the gray05 background covers the whole screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(R.color.gray05);
    }
}
