package e3;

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
        a_2 overlay = new a_2(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents));
        assertTrue(overlay.a);

        assertEquals(overlay.d, overlay.a(overlay.d, 0f));
        int raised = overlay.a(overlay.d, 8 * overlay.e);
        // 8dp gives an overlay alpha of (ln 9 * 4.5 + 2) / 100, about 0.119, of white over #121212
        assertEquals(0x2D, Color.red(raised));
        assertEquals(Color.alpha(overlay.d), Color.alpha(raised));
        assertEquals(Color.RED, overlay.a(Color.RED, 8 * overlay.e));
    }
}
