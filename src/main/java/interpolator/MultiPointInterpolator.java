/*
 * Maps animation input to output by straight-line steps between evenly spaced sample values.
 */
package interpolator;

import android.view.animation.Interpolator;

public abstract class MultiPointInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    public MultiPointInterpolator(float[] pointValues) {
        this.values = pointValues;
        // Needs at least two values; step is the input width between neighbouring samples.
        this.step = 1.0f / (pointValues.length - 1);
    }

    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        // Example with values {0, 0.5, 1}: step is 0.5, and input 0.75 gives index 1, fraction 0.5
        // and result 0.75. The min keeps index+1 inside the array.
        int index = Math.min((int) ((this.values.length - 1) * input), this.values.length - 2);
        float s = this.step;
        float fraction = (input - (index * s)) / s;
        float[] points = this.values;
        return points[index] + fraction * (points[index + 1] - points[index]);
    }
}
