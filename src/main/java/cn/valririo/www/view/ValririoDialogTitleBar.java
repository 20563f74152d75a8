/*
 * A dialog header that reads title, subtitle, back-arrow, close-button and action-icon settings
 * from XML attributes, logs the first three, and then inflates a layout into itself and applies
 * the settings to its views. applyBackArrow is shared by construction and setShowBackArrow, so the
 * arrow drawable and the title's focusability and clickability change together. Restoring state
 * reapplies the title, subtitle and back-arrow flag through the public setters. Those setters
 * write both the field and the view, so initView must have run before they are called.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;


import cn.valririo.www.android_printer_setting.R;

import app.printer.task.PrintManager;

public class ValririoDialogTitleBar extends RelativeLayout {
    public String titleName;
    public String subName;
    public boolean showBackArrow;
    public boolean showClose;
    public int action1IconRes;

    public TextView titleTv;
    public TextView subNameTv;
    public ImageView closeButton;
    public ImageView actionIcon;

    public ValririoDialogTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // When an attribute is missing, the back arrow is hidden, the close button is shown and
        // the icon is 0, which means no icon.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ValririoTitleBar);
        titleName = typedArray.getString(R.styleable.ValririoTitleBar_title_name);
        subName = typedArray.getString(R.styleable.ValririoTitleBar_sub_name);
        showBackArrow = typedArray.getBoolean(R.styleable.ValririoTitleBar_show_back_arrow, false);
        showClose = typedArray.getBoolean(R.styleable.ValririoTitleBar_show_close, true);
        action1IconRes = typedArray.getResourceId(R.styleable.ValririoTitleBar_action_1_icon, 0);

        PrintManager.logger.verbose("title_name = ", titleName, ", sub_name = ", subName, ", show_back_arrow = ", showBackArrow);
        typedArray.recycle();
        initView();
    }

    private void applyBackArrow(Context context) {
        if (showBackArrow) {
            // setCompoundDrawables draws a drawable within its own bounds, so the bounds are set
            // to the drawable's intrinsic size first; with empty bounds the arrow would not
            // appear.
            Drawable backArrow = AppCompatResources.getDrawable(context, R.drawable.ic_page_back_f24);
            backArrow.setBounds(0, 0, backArrow.getIntrinsicWidth(), backArrow.getIntrinsicHeight());
            titleTv.setCompoundDrawables(backArrow, null, null, null);
        } else {
            titleTv.setCompoundDrawables(null, null, null, null);
        }

        // The title can take focus and clicks only while the arrow is shown.
        titleTv.setFocusable(showBackArrow);
        titleTv.setClickable(showBackArrow);
    }

    public final void initView() {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.valririo_dialog_title_bar, this);
        titleTv = view.findViewById(R.id.title_tv);
        subNameTv = view.findViewById(R.id.sub_name_tv);
        closeButton = view.findViewById(R.id.close_ib);
        actionIcon = view.findViewById(R.id.action_1_iv);
        // TextUtils.isEmpty is true for both null and an empty string, so a missing attribute
        // leaves the layout's own text in place.
        if (!TextUtils.isEmpty(titleName)) {
            titleTv.setText(titleName);
        }
        if (!TextUtils.isEmpty(subName)) {
            subNameTv.setText(subName);
        }

        applyBackArrow(context);
        // INVISIBLE, unlike GONE, keeps the button's space in the layout.
        if (!showClose) {
            closeButton.setVisibility(INVISIBLE);
        }

        // 0 is getResourceId's fallback, so the icon is set and shown only when the attribute
        // names a resource; otherwise the layout decides its visibility.
        if (action1IconRes != 0) {
            actionIcon.setImageResource(action1IconRes);
            actionIcon.setVisibility(VISIBLE);
        }
    }

    public boolean getShowBackArrow() {
        return showBackArrow;
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.titleName = titleName;
        ss.subName = subName;
        ss.showBackArrow = showBackArrow;
        ss.action1IconRes = action1IconRes;
        return ss;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // State from any other class goes to the parent unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setTitleName(ss.titleName);
        setSubName(ss.subName);
        // This reruns applyBackArrow, so the drawable and the clickability match the restored
        // flag.
        setShowBackArrow(ss.showBackArrow);
    }

    public static class SavedState extends BaseSavedState {
        public String titleName;
        public String subName;
        public boolean showClose;
        public boolean showBackArrow;
        public int action1IconRes;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public final String toString() {
            // The hex identity hash tells apart separate instances in log output.
            return "ValririoTitleBar.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " title_name=" + titleName
                    + " sub_name=" + subName + "}";
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The Parcel constructor reads these back in this exact order: title, subtitle,
            // back-arrow flag, close flag, icon id. The two must change together.
            out.writeString(titleName);
            out.writeString(subName);
            out.writeInt(showBackArrow ? 1 : 0);
            out.writeInt(showClose ? 1 : 0);
            out.writeInt(action1IconRes);
        }

        @SuppressWarnings("hiding")
        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcel in) {
            super(in);
            titleName = in.readString();
            subName = in.readString();
            // Flags are stored as 1 or 0, and any value other than 1 reads as false.
            showBackArrow = (in.readInt() == 1);
            showClose = (in.readInt() == 1);
            action1IconRes = in.readInt();
        }
    }

    public void setTitleName(int res) {
        // The resource is resolved now, and the resolved text is what gets saved.
        titleName = getContext().getString(res);
        titleTv.setText(titleName);
    }

    public void setTitleName(String string) {
        titleName = string;
        titleTv.setText(string);
    }

    public void setSubName(int res) {
        subName = getContext().getString(res);
        subNameTv.setText(subName);
    }

    public void setSubName(String string) {
        subName = string;
        subNameTv.setText(string);
    }

    /**
     * Stores the flag, then reapplies the arrow drawable and the title's
     * clickability.
     */
    public void setShowBackArrow(boolean showBackArrow) {
        this.showBackArrow = showBackArrow;
        applyBackArrow(getContext());
    }
}
