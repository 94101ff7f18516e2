package belrifen.math;

/**
 * Functional interface for math.integration
 *
 */
@FunctionalInterface
public interface Function2D {
    /**
     * Returns the function value at (x, y); used as the 2D integrand.
     */
    public double v(double x, double y);
}
