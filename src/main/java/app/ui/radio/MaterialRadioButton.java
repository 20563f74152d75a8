package app.ui.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.s_2;
import androidx.core.widget.b_2;

import com.google.android.material.R;
import com.google.android.material.internal.l_2;

import resources.ResourceUtils;

import theme.ThemeOverlay;

import view.ViewUtils;

public final class MaterialRadioButton extends s_2 {
    /**
     * Row order matters because the first row matching the view state wins, and each row pairs
     * with the color at the same index in the tint array.
     */
    public static final int[][] stateTintStates = new int[][]{new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};

    /**
     * Used for attributes only when the theme sets no radioButtonStyle.
     */
    public static final int defaultStyleRes =R.style.Widget_MaterialComponents_CompoundButton_RadioButton;

    public boolean useMaterialThemeColors;
    public ColorStateList themeTintList;

    public MaterialRadioButton(Context context, AttributeSet attributeSet) {
        // Attributes must be read through getContext(), which holds the overlay-wrapped context
        // rather than the one passed in.
        super(ThemeOverlay.wrap(context, attributeSet, R.attr.radioButtonStyle, defaultStyleRes), attributeSet, R.attr.radioButtonStyle);
        Context themedContext = getContext();
        TypedArray obtainStyledAttributes = l_2.d(themedContext, attributeSet, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, defaultStyleRes);
        if (obtainStyledAttributes.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
            b_2.a_2.c(this, ResourceUtils.getColorStateList(themedContext, obtainStyledAttributes, R.styleable.MaterialRadioButton_buttonTint));
        }
        this.useMaterialThemeColors = obtainStyledAttributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
        // The TypedArray must be recycled once all values are read.
        obtainStyledAttributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built on first use and then reused, so theme colors are read once per view.
        if (this.themeTintList == null) {
            int colorControlActivated = ViewUtils.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface = ViewUtils.getColor(this, R.attr.colorOnSurface);
            int colorSurface = ViewUtils.getColor(this, R.attr.colorSurface);
            // The fractions are 1.0 for enabled checked, 0.54 for enabled unchecked, and 0.38 for
            // both disabled states.
            this.themeTintList = new ColorStateList(stateTintStates, new int[]{ViewUtils.layer(colorSurface, colorControlActivated, 1.0f), ViewUtils.layer(colorSurface, colorOnSurface, 0.54f), ViewUtils.layer(colorSurface, colorOnSurface, 0.38f), ViewUtils.layer(colorSurface, colorOnSurface, 0.38f)});
        }
        return this.themeTintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.useMaterialThemeColors && b_2.a_2.a(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        // The flag is stored first so onAttachedToWindow can apply it again later.
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            b_2.a_2.c(this, getMaterialThemeColorsTintList());
        } else {
            b_2.a_2.c(this, null);
        }
    }
}
