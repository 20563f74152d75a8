/*
 * Tints Material surface colors to show elevation. The constructor reads the theme's overlay
 * switch, overlay color, accent color and surface color once, falling back to false and 0 when an
 * attribute is missing, and it caches the display density. compositeOverlayIfNeeded then layers
 * the overlay color, and sometimes a faint accent, over an opaque copy of the surface color, and
 * restores the caller's alpha at the end.
 */
package elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public final class ElevationOverlayProvider {
  /**
   * Alpha applied to the accent color when it is composited over the overlaid surface color.
   */
  public static final int OVERLAY_ACCENT_COLOR_ALPHA = (int) Math.round(0.02 * 255);

  public final boolean elevationOverlayEnabled;
  public final int elevationOverlayColor;
  public final int elevationOverlayAccentColor;
  public final int colorSurface;
  public final float displayDensity;

  public ElevationOverlayProvider(Context context) {
    boolean enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
    int overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
    int accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
    int surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
    // Density is read once here. A value of 0 or less later disables the overlay in compositeOverlayIfNeeded().
    float displayDensity = context.getResources().getDisplayMetrics().density;
    this.elevationOverlayEnabled = enabled;
    this.elevationOverlayColor = overlayColor;
    this.elevationOverlayAccentColor = accentColor;
    this.colorSurface = surfaceColor;
    this.displayDensity = displayDensity;
  }

  /**
   * If color is {@code R.attr.colorSurface} and the elevation overlay is enabled in the theme then
   * this method returns a surface color with an applied elevation overlay at the specified
   * elevation. Otherwise the color passed as a parameter is returned.
   */
  @ColorInt
  public final int compositeOverlayIfNeeded(@ColorInt int backgroundColor, float elevation) {
    // This applies only when overlays are enabled and the color matches the surface color.
    // Otherwise the input is returned unchanged.
    if (elevationOverlayEnabled && ColorUtils.setAlphaComponent(backgroundColor, 0xFF) == colorSurface) {
      // Compute the elevation overlay alpha value based on the elevation
      float elevationOverlayAlphaRatio;
      // A zero or negative elevation, or a density not above 0, gives a ratio of 0. The surface
      // color then comes back with no overlay and no accent.
      if (displayDensity <= 0 || elevation <= 0) {
        elevationOverlayAlphaRatio = 0f;
      } else {
        // Elevation is divided by density. For example, 8 at density 2 gives (ln 5 × 4.5 + 2) /
        // 100 ≈ 0.092. Reaching the cap of 1 needs a log term of about 21.8.
        elevationOverlayAlphaRatio =
            Math.min(((float) Math.log1p(elevation / displayDensity) * 4.5f + 2f) / 100f, 1f);
      }
      // Only the RGB of the surface color is matched above, so a translucent surface also
      // qualifies; its alpha is saved here for the end.
      int backgroundAlpha = Color.alpha(backgroundColor);
      // Layering on the opaque copy makes the mix depend only on elevationOverlayAlphaRatio; a
      // ratio of 0 gives back the opaque surface color.
      int colorWithOverlay =
          MaterialColors.layer(ColorUtils.setAlphaComponent(backgroundColor, 0xFF), elevationOverlayColor, elevationOverlayAlphaRatio);
      // The accent tint is composited only when some overlay applies and the accent is not
      // transparent.
      if (elevationOverlayAlphaRatio > 0 && elevationOverlayAccentColor != Color.TRANSPARENT) {
        colorWithOverlay = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(elevationOverlayAccentColor, OVERLAY_ACCENT_COLOR_ALPHA), colorWithOverlay);
      }
      // Replace the alpha value of the color with the original alpha channel after applying the color.
      backgroundColor = ColorUtils.setAlphaComponent(colorWithOverlay, backgroundAlpha);
    }
    return backgroundColor;
  }
}
