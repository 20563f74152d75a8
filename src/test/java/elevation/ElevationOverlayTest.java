/*
 * Builds an ElevationOverlayProvider on the dark Theme.MaterialComponents, where the overlay is
 * on. The test checks that only the surface color gets a white overlay, and that the overlay grows
 * with elevation, given in pixels.
 */
package elevation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ElevationOverlayTest {

    @Test
    public void darkSurfaceLightensWithElevationOtherColorsStay() {
        ElevationOverlayProvider overlay = new ElevationOverlayProvider(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents));
        assertTrue(overlay.elevationOverlayEnabled);

        // At elevation 0 the surface color comes back unchanged.
        assertEquals(overlay.colorSurface, overlay.compositeOverlayIfNeeded(overlay.colorSurface, 0f));
        // Elevation is taken in pixels, so 8dp is 8 times the display density.
        int raised = overlay.compositeOverlayIfNeeded(overlay.colorSurface, 8 * overlay.displayDensity);
        // 8dp gives an overlay alpha of (ln 9 * 4.5 + 2) / 100, about 0.119, of white over #121212
        assertEquals(0x2D, Color.red(raised));
        // The overlay changes red, green and blue, but the surface's alpha is kept.
        assertEquals(Color.alpha(overlay.colorSurface), Color.alpha(raised));
        // A color other than the surface gets no overlay at any elevation.
        assertEquals(Color.RED, overlay.compositeOverlayIfNeeded(Color.RED, 8 * overlay.displayDensity));
    }
}
