package A;

// Arithmetic shared by the interpolators
public final class f_2 {

    /**
     * (a - b) * c + d: with a and b two table values, c the fraction between them and d = b, the
     * point that far along the line from b to a.
     */
    public static float d(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }
}
