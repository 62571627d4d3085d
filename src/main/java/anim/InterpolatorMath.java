/*
 * Provides the linear interpolation step that the interpolators share.
 */
package anim;

// Arithmetic shared by the interpolators
public final class InterpolatorMath {

    /**
     * (end - start) * fraction + base: with end and start two table values, fraction the part of
     * the way between them and base = start, the point that far along the line from start to end.
     */
    public static float lerp(float end, float start, float fraction, float base) {
        // For example, end 10, start 4, fraction 0.5 and base 4 give 6 * 0.5 + 4 = 7.
        return (end - start) * fraction + base;
    }
}
