/*
 * Checks an anonymous MultiPointInterpolator over five points spaced evenly on the input: linear
 * interpolation between neighbours, and clamping outside 0 to 1.
 */
package interpolator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MultiPointInterpolatorTest {

    @Test
    public void interpolatesBetweenEvenlySpacedPointsAndClamps() {
        // Five points put the inputs 0, 0.25, 0.5, 0.75 and 1 on the given outputs.
        MultiPointInterpolator interpolator = new MultiPointInterpolator(new float[]{0f, 0.1f, 0.5f, 0.9f, 1f}) {};
        // 0.6 lies 0.4 of the way from point 2 (0.5) to point 3 (0.9)
        assertEquals(0.66f, interpolator.getInterpolation(0.6f), 1e-5f);
        // 0.25 falls exactly on point 1, so the result is its value, 0.1.
        assertEquals(0.1f, interpolator.getInterpolation(0.25f), 1e-5f);
        // Inputs above 1 give the last point, and inputs below 0 give the first.
        assertEquals(1f, interpolator.getInterpolation(1.5f), 0f);
        assertEquals(0f, interpolator.getInterpolation(-0.5f), 0f);
    }
}
