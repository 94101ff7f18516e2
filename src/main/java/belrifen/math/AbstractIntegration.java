package belrifen.math;

/**
 * Parent class for romberg integration classes
 */
abstract class AbstractIntegration {

    //the result
    double result = 0.0;
    //number of steps
    int nSteps = 0;
    //number of intervals
    int nIntervals = 1;
    //region limits
    double xa = -1.0, xb = -1.0;
    //the function to be integrated
    Function1D f = null;

    //is the object ready to begin integration?
    boolean isValid = true;

    AbstractIntegration(Function1D func, double a, double b) {
        f = func; xa = a; xb = b;
        nSteps = 0; nIntervals = 1;
        // Equal limits mark the object invalid so next() returns 0 instead of integrating an empty
        // range.
        if (a == b) { isValid=false; return; }
        else if (a > b) {
            isValid=false;
            // Reversed limits are rejected rather than swapped.
            throw new RuntimeException("Integral upper limit (" + b + ") " +
			 "must be larger than the lower-limit (" + a + ")");
		}
    }

    int nSteps() { return nSteps; }

    abstract double next();

}
