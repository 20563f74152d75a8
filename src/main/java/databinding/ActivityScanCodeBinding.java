/*
 * Holds the views of the barcode scan screen, with the relative layout as its root.
 */
package databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.journeyapps.barcodescanner.CompoundBarcodeView;

/** View binding of activity_scan_code: the scanner view and the title bar's torch icon and title. */
public final class ActivityScanCodeBinding implements ViewBinding {
    public final RelativeLayout root;
    public final CompoundBarcodeView barcodeV;
    public final ImageView rightIv;
    public final TextView wholesaleTitleTv;

    /**
     * Takes the views as given, with no null checks. Unlike the main binding, it has no inflate or
     * bind method of its own.
     */
    public ActivityScanCodeBinding(RelativeLayout root, CompoundBarcodeView barcodeV, ImageView rightIv, TextView wholesaleTitleTv) {
        this.root = root;
        this.barcodeV = barcodeV;
        this.rightIv = rightIv;
        this.wholesaleTitleTv = wholesaleTitleTv;
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
