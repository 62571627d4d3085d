/*
 * Maps an animation fraction to an output by linear interpolation between evenly spaced samples in
 * a table that subclasses pass to the constructor.
 */
package anim;

import android.view.animation.Interpolator;

// Piecewise-linear interpolator backed by a lookup table
public abstract class LookupInterpolator implements Interpolator {

    public final float[] values;
    public final float step;

    public LookupInterpolator(float[] table) {
        this.values = table;
        // Spacing of the samples on the 0..1 input axis; an 11-entry table gives 0.1. The table
        // needs at least two entries for a finite step.
        this.step = 1.0F / (table.length - 1);
    }

    @Override
    public final float getInterpolation(float progress) {
        if (progress >= 1.0F) {
            return 1.0F;
        }
        if (progress <= 0.0F) {
            return 0.0F;
        }
        // Clamping keeps idx+1 in range. For example, 11 entries and progress 0.35 give idx 3 and
        // frac (0.35-0.3)/0.1 = 0.5.
        int idx = (int) ((values.length - 1) * progress);
        idx = Math.min(idx, values.length - 2);
        float frac = (progress - idx * step) / step;
        return InterpolatorMath.lerp(values[idx + 1], values[idx], frac, values[idx]);
    }
}
