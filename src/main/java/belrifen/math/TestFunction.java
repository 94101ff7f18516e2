/*
 * Holds a function that subclasses define through valueAt(x, par), together with its parameter
 * array, and integrates it over intervals clipped to [Xmin, Xmax]. Every integration routine
 * samples through v, which turns infinite, NaN, above-1e12 and below-1e-12 values (negatives
 * included) into zero. integrate runs adaptive Simpson with a tolerance scaled by factor, and
 * falls back to the 10001-point composite Simpson when an estimate is small. integrate0 averages a
 * one-panel and a two-panel Simpson estimate once, without recursion.
 */
package belrifen.math;

/**
* Manage 1D functions and integration up to a given precision
*
*/
public abstract class TestFunction {
    private double Xmin=-1e6;
    private double Xmax=1e6;
    private double EPSILON=1.0e-6;
    private double factor=1.0;
    private double[] par;

    public TestFunction(double[] par)
    {
        // The array is cloned, so later changes to the caller's array do not alter the parameters.
        this.par= par.clone();
    }

    public TestFunction() {}

    public  TestFunction(double xmin, double xmax)
    {
        setRange(xmin, xmax);
        // Truncated decimal magnitude of the range width: a range of 0 to 2500 gives log10 of
        // about 3.4, so factor becomes 1000. The other constructors leave factor at 1.
        int n= (int)Math.log10(Xmax-Xmin);
        factor=Math.pow(10, n); //on the magnitude of region
    }

    public void setRange(double xmin, double xmax)
    {
        Xmax=xmax; Xmin=xmin;
    }

    public double valueAt(double x)
    {
        return valueAt(x,par);
    }
    /**
     * Protected value evaluation
     */
    private double v(double x) {
        double y=valueAt(x);
        if (Double.isInfinite(y) || Double.isNaN(y)) return 0;
        else if (y > 1e12) return 0;
        else if (y < 1e-12) return 0;
        return y;
    }
    /**
     * Subclasses evaluate the function at (x,par)
     */
    public abstract double valueAt(double x, double[] par);

    public void setParameters(double[] par)
    {
        this.par = par.clone();
    }

    /**
     * Rough simpson integration
     */
    public double integrate0( double a, double b) {
        double  h = b - a;
        double  c = (a + b) / 2.0;
        double  d = (a + c) / 2.0;
        double  e = (b + c) / 2.0;
        double  Q1 = h/6.0 * (v(a) + 4.0 * v(c) + v(b));
        double  Q2 = h/12.0 * (v(a) + 4.0 * v(d) + 2.0 * v(c) + 4.0 * v(e) + v(b));
        return (Q1 + Q2)/2.0;
    }

    public double Simpson( double a, double b) { //composite Simpson on 10000 intervals

        int  N = 10001;
        // N points make N-1 intervals; N-1 is even, as the odd-even pairing of the weights needs.
        double  h = (b - a) / (N - 1);
        double  sum = 1.0 / 3.0 * (v(a) + v(b));

        for(int i = 1; i < N - 1; i += 2) {
            double  x = a + h * i;
            sum += 4.0 / 3.0 * v(x);
        }

        for(int i = 2; i < N - 1; i += 2) {
            double  x = a + h * i;
            sum += 2.0 / 3.0 * v(x);
        }

        return (sum * h);
    }

    public double integrate(double a, double b ) { //adaptive Simpson
        // An interval wholly outside the range gives zero; one that partly overlaps is clipped to
        // the range.
        if (a >= Xmax || b <= Xmin || a >= b) return 0;
        if (a < Xmin) a=Xmin;
        if (b > Xmax) b=Xmax;
        double  h = b - a;
        double  c = (a + b) / 2.0;
        double  d = (a + c) / 2.0;
        double  e = (b + c) / 2.0;
        double  Q1 = h/6.0 * (v(a) + 4.0 * v(c) + v(b));
        double  Q2 = h/12.0 * (v(a) + 4.0 * v(d) + 2.0 * v(c) + 4.0 * v(e) + v(b));
        // With factor 1000 and EPSILON 1e-6, the one-panel and two-panel estimates must agree
        // within 1e-3.
        if (Math.abs(Q2-Q1)/factor <= EPSILON) {
            if (Q1 <= EPSILON*factor || Q2 <= EPSILON*factor)
                return Simpson(a,b);
            else return (Q2 + (Q2 - Q1)/15.0);
        }
        else return integrate(a, c) + integrate(c, b);
    }

    // precision used by integrate
    public double EPSILON() { return EPSILON; }

}
