/*
 * A check box row that inflates a box and its label into itself, reads its starting text, colour,
 * checked flag and enabled flag from XML attributes, and then wires the views. A tap anywhere on
 * the row is passed to the box, and the box's change listener copies the new state into isChecked,
 * bolds the label, sets the row's activated state and then calls any listener set from outside.
 * The label text and checked flag survive recreation through SavedState. Each setter writes both
 * the field and the view, so initView must have run first.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import cn.valririo.www.android_printer_setting.R;

public class ValririoCircleCheckBox extends RelativeLayout {

    public CheckBox checkBox;
    public TextView checkBoxText;
    public String checkString;
    public int textColor;
    public boolean enable;

    public boolean isChecked;

    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public LinearLayout checkboxLayout;

    public ValririoCircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read before initView because it uses every field set here; a missing
        // checked flag defaults to true and a missing colour to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ValririoCheckBox);
        checkString = typedArray.getString(R.styleable.ValririoCheckBox_checkbox_string);
        textColor = typedArray.getColor(R.styleable.ValririoCheckBox_checkbox_textColor, 0);
        isChecked = typedArray.getBoolean(R.styleable.ValririoCheckBox_checkbox_isChecked, true);
        enable = typedArray.getBoolean(R.styleable.ValririoCheckBox_enable, true);

        typedArray.recycle();
        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.valririo_circle_checkbox, this);
        checkboxLayout = view.findViewById(R.id.checkbox_ll);
        checkBox = view.findViewById(R.id.checkbox);
        checkBoxText = view.findViewById(R.id.checkbox_tv);
        checkBoxText.setText(checkString);
        // 0 is getColor's fallback, so it stands for no colour attribute and the label keeps the
        // layout's colour; a colour given as 0 is ignored the same way.
        if (textColor != 0) {
            checkBoxText.setTextColor(textColor);
        }

        // The listener is attached before the box's initial setChecked so that the starting state
        // passes through it. The outside listener is still null during construction, so it never
        // hears of the starting state.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ValririoCircleCheckBox.this.isChecked = isChecked;
                if (isChecked) {
                    checkBoxText.setTypeface(Typeface.DEFAULT_BOLD);
                    checkboxLayout.setActivated(true);
                } else {
                    checkBoxText.setTypeface(Typeface.DEFAULT);
                    checkboxLayout.setActivated(false);
                }

                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
        // CompoundButton only calls its listener when the state actually changes, so a starting
        // value of false leaves the label and row styled as the layout defines them.
        checkBox.setChecked(isChecked);
        // The row's own saved state keeps the flag; the box's id is the same in every row, so
        // the box keeps none of its own, or a second row's would overwrite it.
        checkBox.setSaveEnabled(false);

        checkboxLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the box and runs its listeners, so a tap on the row and a
                // tap on the box take the same path.
                checkBox.performClick();
            }
        });
        setEnable(enable);
    }

    public boolean getEnable() {
        return enable;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // Only the label text and checked flag go into the saved state; the enabled flag and the
        // listener stay as the view has them.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.checkString = checkString;
        ss.checked = isChecked;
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
        setString(ss.checkString);
        // setIsChecked goes through the box, so if the restored value differs from the current
        // one, the row is restyled and an outside listener already set is notified.
        setIsChecked(ss.checked);
    }

    public static class SavedState extends BaseSavedState {
        public String checkString;
        public boolean checked;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public final String toString() {
            return "ValririoCircleCheckBox.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " checkbox_string = " + checkString
                    + ", isChecked = " + checked + "}";
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The Parcel constructor reads these values back in this same order, string first and
            // then the flag as 1 or 0, so the two must change together.
            out.writeString(checkString);
            out.writeInt(checked ? 1 : 0);
        }

        @SuppressWarnings("hiding")
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            // Android rebuilds SavedState through this CREATOR field by reading the Parcel.
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcel in) {
            super(in);
            checkString = in.readString();
            // Any stored value other than 1 reads as false.
            checked = (in.readInt() == 1);
        }
    }

    public void setIsChecked(boolean isChecked) {
        // The field is set directly as well, because the box's listener does not run when the
        // value is unchanged.
        this.isChecked = isChecked;
        this.checkBox.setChecked(isChecked);
    }

    public void setString(String string) {
        this.checkString = string;
        this.checkBoxText.setText(string);
    }

    public void setString(int res) {
        // The resource is resolved now, and the resolved text is what gets saved and restored.
        this.checkString = getContext().getString(res);
        this.checkBoxText.setText(checkString);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        // A disabled view receives no clicks, so disabling the row stops taps on the row being
        // passed to the box.
        checkboxLayout.setEnabled(enable);
        checkBox.setEnabled(this.enable);
        checkBoxText.setEnabled(this.enable);
    }
}
