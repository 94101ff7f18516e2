/*
 * Each call to next returns a midpoint-rule estimate of the integral of f over [xa, xb], tripling
 * the number of intervals per call.
 */
package belrifen.math;

class MidpointIntegration extends AbstractIntegration {

    MidpointIntegration(Function1D f, double a, double b) {
        super(f,a,b);
    }

    @Override
    double next() {
        if (!isValid) return 0.0;
        nSteps++;
		if (nSteps == 1) {
            result = (xb-xa)*f.v(0.5*(xa+xb));
            nIntervals = 1;
            return result;
        } else {
            double d = (xb-xa)/(3.0*nIntervals);
            double  sum = 0.0;
            double  x = xa+0.5*d;
            for (int i=0; i<nIntervals; i++) {
                // Only the two outer midpoints of each interval's thirds are new; the centre one
                // is the old midpoint already counted in result.
                sum += f.v(x); x += 2.0*d; sum += f.v(x); x += d;
            }
            result += (xb-xa)*sum/nIntervals;
            result /= 3.0;
            nIntervals *= 3;
            return result;
        }
    }
}
