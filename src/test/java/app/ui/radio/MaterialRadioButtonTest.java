/*
 * Verifies that MaterialRadioButton, built on a Material light theme, installs a state-based
 * button tint when material theme colours are switched on and removes it when they are switched
 * off.
 */
package app.ui.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.ColorStateList;
import android.view.ContextThemeWrapper;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MaterialRadioButtonTest {

    @Test
    public void themeColorsTintTheButtonByState() {
        MaterialRadioButton button = new MaterialRadioButton(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light), null);
        button.setUseMaterialThemeColors(true);

        ColorStateList tint = CompoundButtonCompat.getButtonTintList(button);
        int enabled = android.R.attr.state_enabled;
        int checked = android.R.attr.state_checked;
        // colorControlActivated is the theme's secondary colour; unchecked is 54% black on white
        assertEquals(0xFF03DAC6, tint.getColorForState(new int[]{enabled, checked}, 0));
        // The lookups go from most to least specific. Enabled plus checked gives the activated
        // colour, enabled alone gives the unchecked colour, and a set without state_enabled stands
        // for a disabled button. The default 0 would appear only if no entry matched.
        assertEquals(0xFF757575, tint.getColorForState(new int[]{enabled}, 0));
        assertEquals(0xFF9E9E9E, tint.getColorForState(new int[]{}, 0));

        button.setUseMaterialThemeColors(false);
        // Switching the option off must clear the tint back to null rather than keep the last
        // list.
        assertNull(CompoundButtonCompat.getButtonTintList(button));
    }
}
