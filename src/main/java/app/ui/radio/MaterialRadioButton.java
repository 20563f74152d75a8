/*
 * Radio button that applies the Material Components radio button theme overlay and style, then can
 * tint its button with colors derived from the theme. The constructor reads buttonTint and
 * useMaterialThemeColors from styled attributes; on attach to a window the theme tint is applied
 * only when the flag is set and no explicit tint exists. The theme tint list is built once and
 * cached in themeTintList.
 */
package app.ui.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public final class MaterialRadioButton extends AppCompatRadioButton {
    /**
     * State sets matched in order: enabled and checked, enabled and unchecked, disabled and
     * checked, disabled and unchecked; a negative id means that state must be absent.
     */
    public static final int[][] stateTintStates = new int[][]{new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};

    public static final int defaultStyleRes =R.style.Widget_MaterialComponents_CompoundButton_RadioButton;

    public boolean useMaterialThemeColors;
    public ColorStateList themeTintList;

    public MaterialRadioButton(Context context, AttributeSet attributeSet) {
        // The overlay wraps the context before super runs, so getContext() afterwards returns the
        // themed context used for attribute lookups.
        super(MaterialThemeOverlay.wrap(context, attributeSet, R.attr.radioButtonStyle, defaultStyleRes), attributeSet, R.attr.radioButtonStyle);
        Context themedContext = getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attributeSet, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, defaultStyleRes);
        if (attributes.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, attributes, R.styleable.MaterialRadioButton_buttonTint));
        }
        this.useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
        // The TypedArray must be recycled once its values are read.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on first use and reused afterwards, so later color changes in the theme are not
        // reread.
        if (this.themeTintList == null) {
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            // Each color is blended over colorSurface: the activated color fully opaque when
            // enabled and checked, onSurface at 54% when enabled and unchecked, and onSurface at
            // 38% for both disabled states.
            this.themeTintList = new ColorStateList(stateTintStates, new int[]{MaterialColors.layer(colorSurface, colorControlActivated, 1.0f), MaterialColors.layer(colorSurface, colorOnSurface, 0.54f), MaterialColors.layer(colorSurface, colorOnSurface, 0.38f), MaterialColors.layer(colorSurface, colorOnSurface, 0.38f)});
        }
        return this.themeTintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tint set from buttonTint takes precedence over the theme colors.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Passing false clears any tint, including one set from buttonTint.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
