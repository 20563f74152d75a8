/*
 * Holds typed references to the views of one inflated layout, so callers reach them as fields
 * instead of looking each one up by id. Every reference is final and set once by the constructor,
 * and getRoot returns the top LinearLayout that holds the others.
 */
package app.databinding;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.view.ValririoDialogTitleBar;

/** View binding of pop_printer_setting_entry: the receipt printer's options. */
public final class PrinterSettingBinding implements ViewBinding {
    /**
     * The outermost view of the layout, which getRoot hands back to callers.
     */
    public final LinearLayout root;
    /**
     * The four CheckBox fields expose their checked state directly, and the binding itself neither
     * reads nor writes any option.
     */
    public final CheckBox forcePrintAsImageCb;
    public final LinearLayout forcePrintAsImageLl;
    public final LinearLayout infoLl;
    public final TextView infoTv;
    public final LinearLayout paperWidthLl;
    public final TextView paperWidthTv;
    public final CheckBox printAsImageCb;
    public final CheckBox printImageUseNewCmdCb;
    public final TextView printerNumEt;
    public final LinearLayout printerNumLl;
    public final LinearLayout printerPageSizeLl;
    public final TextView printerPageSizeTv;
    public final LinearLayout printerSpeedLl;
    public final TextView printerSpeedTv;
    public final ValririoDialogTitleBar titleRl;

    /**
     * Arguments arrive in the same order as the fields, alphabetical after root. Swapping two
     * views of the same type would still compile but would bind the wrong widgets.
     */
    public PrinterSettingBinding(LinearLayout root, CheckBox forcePrintAsImageCb, LinearLayout forcePrintAsImageLl,
                                 LinearLayout infoLl, TextView infoTv, LinearLayout paperWidthLl, TextView paperWidthTv,
                                 CheckBox printAsImageCb, CheckBox printImageUseNewCmdCb, TextView printerNumEt,
                                 LinearLayout printerNumLl, LinearLayout printerPageSizeLl, TextView printerPageSizeTv,
                                 LinearLayout printerSpeedLl, TextView printerSpeedTv, ValririoDialogTitleBar titleRl) {
        this.root = root;
        this.forcePrintAsImageCb = forcePrintAsImageCb;
        this.forcePrintAsImageLl = forcePrintAsImageLl;
        this.infoLl = infoLl;
        this.infoTv = infoTv;
        this.paperWidthLl = paperWidthLl;
        this.paperWidthTv = paperWidthTv;
        this.printAsImageCb = printAsImageCb;
        this.printImageUseNewCmdCb = printImageUseNewCmdCb;
        this.printerNumEt = printerNumEt;
        this.printerNumLl = printerNumLl;
        this.printerPageSizeLl = printerPageSizeLl;
        this.printerPageSizeTv = printerPageSizeTv;
        this.printerSpeedLl = printerSpeedLl;
        this.printerSpeedTv = printerSpeedTv;
        this.titleRl = titleRl;
    }

    /**
     * Satisfies ViewBinding with the narrower LinearLayout type, so callers need no cast.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
