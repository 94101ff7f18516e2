/*
 * Each call to next returns a trapezoid-rule estimate of the integral of f over [xa, xb], doubling
 * the number of intervals per call.
 */
package belrifen.math;

class TrapezoidalIntegration extends AbstractIntegration  {

    TrapezoidalIntegration(Function1D f, double a, double b) {
        super(f,a,b);
    }

    @Override
    double next() {
		if (!isValid) return 0.0;
        nSteps++;
        if (nSteps == 1) {
            result = 0.5*(xb-xa)*(f.v(xa)+f.v(xb));
            nIntervals = 1;
            return result;
        } else {
            double d = (xb-xa)/nIntervals;
            double  sum = 0.0;
            double  x = xa+0.5*d;
            for (int i=0; i<nIntervals; i++) { sum += f.v(x); x += d; }
            // Only the midpoints of the current intervals are new. For example, the second call
            // gives (first result + (xb-xa)*f((xa+xb)/2))/2.
            result += (xb-xa)*sum/nIntervals;
            result /= 2.0;
            nIntervals *= 2;
            return result;
        }
    }

    @Override
    int nSteps() { return nSteps; }
}
