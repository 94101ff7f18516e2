package belrifen.math;

/**
 * Functional interface for math.integration
 *
 */
@FunctionalInterface
public interface Function1D {
    /**
     * Returns the function value at x; used as the integrand.
     */
    public double v(double x);
}
