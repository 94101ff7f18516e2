package belrifen.math;

/**
 * 1D and 2D integration by numerical techniques.
 * All methods available here are thread-safe and can be
 * used in a parallel fashion.
 *
 */
public class Integration {

/**
 * Midpoint rule with equal intervals
 */
public static double midpoint(Function1D f, double a, double b, int N) {
		if (a == b) return 0.0;
		else if (a > b) throw new RuntimeException("Integral upper limit (" + b + ") " +
		 "must be larger than the lower-limit (" + a + ")");
		else if (N < 1) throw new RuntimeException("At least two integration parts must be used, not " + N);
		double sum = 0.0;
		for (int k=0; k<N; k++) {
			// Interval midpoints; e.g. a=0, b=1, N=4 samples 0.125, 0.375, 0.625, 0.875.
			sum += f.v(a+(k+0.5)*(b-a)/N);
		}
		return (b-a)/N*sum;
	}

/**
 * Trapezoidal algorithm with equal intervals
 */
public static double trapz(Function1D f, double a, double b, int N) {
		if (a == b) return 0.0;
		else if (a > b) throw new RuntimeException("Integral upper limit (" + b + ") " +
		 "must be larger than the lower-limit (" + a + ")");
		else if (N < 1) throw new RuntimeException("At least two integration parts must be used, not " + N);
		double sum = 0.0;
		for (int k=1; k<N; k++) {
			sum += f.v(a+k*(b-a)/N);
		}
		sum += (f.v(a)+f.v(b))/2.0;
		return (b-a)/N*sum;
	}

/**
 * Quick (polynomial order <3) Simpson rule.
 * The chord goes from a to b. <tol> is the
 * precision parameter. Maximum recursion depth is 100.
 */
public static double Simpson(Function1D f, double tol, double a, double b) {
		return Simpson(f,tol,a,b, 100);
	}
/**
 * Exact (polynomial order <3) Simpson rule.
 * The chord goes from a to b. <tol> is the
 * precision parameter.
 *
 * Recursive Adaptive Simpson rule.
 */
public static double Simpson(Function1D f, double tol, double a, double b, int maxDepth) {
		if (a == b) return 0.0;
		else if (a > b) throw new RuntimeException("Integral upper limit (" + b + ") " +
		 "must be larger than the lower-limit (" + a + ")");
		double h = b - a;
		double c = (a + b) / 2.0;
		double f_a = f.v(a);
		double f_b = f.v(b);
		double f_c = f.v(c);
		double one_simpson = h * (f_a + 4.0 * f_c + f_b) / 6.0;
		double d = (a + c) / 2.0; double  e = (c + b) / 2.0;
		double two_simpson = h * (f_a + 4.0 * f.v(d) + 2.0 * f_c + 4.0 * f.v(e) + f_b) / 12.0;
		// Once depth runs out, the finer estimate is returned without extrapolation.
		if (maxDepth <= 0)
		{
			 return two_simpson;
		}
		// The factor 15 comes from Simpson error scaling: halving h cuts the error by 16, so the
		// difference is about 15 times the error of the finer estimate.
		if (Math.abs(one_simpson - two_simpson) < 15.0 * tol)
		{
		     //Richardson extrapolation of the two estimates
			 return two_simpson + (two_simpson - one_simpson)/15.0;
		}
		// Each half gets half the tolerance so the summed error stays within tol.
		double left_simpson = Simpson(f,tol / 2.0, a, c,maxDepth - 1);
		double right_simpson = Simpson(f,tol / 2.0, c, b,maxDepth - 1);
		return left_simpson + right_simpson;
	}

/**
 * Romberg basic function.
 * Need a function to integrate, the limits and the
 * precision required (e.g. 0.001).
 * By default, the maximum number of steps used is 20.
 */
public static double romb(Function1D f, double a, double b, double precision) {
		return romb(f,a,b,precision,20);
	}
/**
 * Romberg complete function.
 * Need a function to integrate, the limits, the
 * precision required (e.g. 0.001) and the maximum number of steps.
 */
public static double romb(Function1D f, double a, double b, double precision, int max) {
		if (a >= b)
			return 0.0;
		// Index 0 of currentRow is never used; rows run from 1 to max.
		max++;
		double[] currentRow=new double[max];
		double cj, var = 0.0, lastVal = Double.NEGATIVE_INFINITY;
		TrapezoidalIntegration trapz=new TrapezoidalIntegration(f,a,b);
		for (int i=1; i < max; i++)
		{
			for (int j=1; j <= i; j++)
			{
				if (j == 1) {
					// var keeps the previous row's value at column j, needed by the extrapolation
					// of column j+1.
					var=currentRow[j];
					currentRow[j]=trapz.next();
				}
				else {
					// Column j removes the h^(2(j-1)) error term; e.g. j=2 gives (4*T_new -
					// T_old)/3.
					cj = Math.pow(4,j-1);
					currentRow[i]= (cj*currentRow[j-1] - var)/(cj - 1);
					var=currentRow[j];
					currentRow[j]=currentRow[i];
				}
			}
			// The relative test needs a positive previous estimate, so integrals that stay zero or
			// negative run all steps.
			if (lastVal > 0 && Math.abs(lastVal - currentRow[i]) < precision*lastVal)
			{//can also be evaluated as above: (currentRow[i]-currentRow[i-1])
				return currentRow[i];
			}
			lastVal = currentRow[i];
		}
		//unusual circumstances
		System.out.println("Too many steps in integration");
		// Returns the last diagonal value after max trapezoid refinements.
		return (currentRow[max-1]);
	}

/**
 * Romberg variant with a convergence test that does not
 * require a positive previous estimate.
 * Need a function to integrate, the limits and the
 * precision required (e.g. 0.001).
 * By default, the maximum number of steps used is 20.
 */
public static double rombOpen(Function1D f, double a, double b, double precision) {
		return rombOpen(f,a,b,precision,20);
	}
/**
 * Romberg variant with a convergence test that does not
 * require a positive previous estimate.
 * Need a function to integrate, the limits, the
 * precision required (e.g. 0.001) and the maximum number of steps.
 */
public static double rombOpen(Function1D f, double a, double b, double precision, int max) {
		if (a >= b)
			return 0.0;
		max++;
		double[] currentRow=new double[max];
		double cj, var = 0.0, lastVal = Double.NEGATIVE_INFINITY;
		// Midpoint refinement never evaluates the end points; each step triples the intervals.
		MidpointIntegration midpoint=new MidpointIntegration(f,a,b);
		for (int i=1; i < max; i++)
		{
			for (int j=1; j <= i; j++)
			{
				if (j == 1) {
					var=currentRow[j];
					currentRow[j]=midpoint.next();
				}
				else {
					// tripled steps remove the h^(2(j-1)) error term with 9^(j-1)
					cj = Math.pow(9,j-1);
					currentRow[i]= (cj*currentRow[j-1] - var)/(cj - 1);
					var=currentRow[j];
					currentRow[j]=currentRow[i];
				}
			}
			// Relative to the size of the previous estimate, so negative integrals converge too; the
			// first pass compares against negative infinity and fails.
			if (Math.abs(lastVal - currentRow[i]) < precision*Math.abs(lastVal))
			{
				return currentRow[i];
			}
			lastVal = currentRow[i];
		}
		System.out.println("Too many steps in integration rombOpen");
		return (currentRow[max-1]);
	}


//2D INTEGRATION

/**
 * Transpose 2D function at given y, returns 1D
 */
public static Function1D fx(final Function2D f, final double yc) {
		return (x) -> f.v(x,yc);
}
/**
 * Transpose 2D function at given x, returns 1D
 */
public static Function1D fy(final Function2D f, final double xc) {
		return (y) -> f.v(xc,y);
}
/**
 * Integration along y for a given x
 */
public static Function1D Fx(final Function2D f, final double ya, final double yb, final int maxSteps) {
		// maxSteps bounds the steps; the precision is relative, 1e-6.
		return (x) -> romb(fy(f,x),ya,yb,1e-6,maxSteps);
}
/**
 * Integration along x for a given y
 */
public static Function1D Fy(final Function2D f, final double xa, final double xb, final int maxSteps) {
		return (y) -> romb(fx(f,y),xa,xb,1e-6,maxSteps);
}
/**
 * Integration along y for a given x (with 20 steps)
 */
public static Function1D Fx(final Function2D f, final double ya, final double yb) {
		return Fx(f,ya,yb,20);
}
/**
 * Integration along x for a given y (with 20 steps)
 */
public static Function1D Fy(final Function2D f, final double xa, final double xb) {
		return Fy(f,xa,xb,20);
}
/**
 * 2D integration
 */
public static double romb2D(final Function2D f, final double xa, final double xb, final double ya, final double yb, final int maxSteps) {
            // maxSteps bounds the steps of both the outer and the inner integrals.
            return romb(Fx(f,ya,yb,maxSteps),xa,xb,1e-6,maxSteps);
}
/**
 * 2D integration (20 steps)
 */
public static double romb2D(final Function2D f, final double xa, final double xb, final double ya, final double yb) {
            return romb2D(f,xa,xb,ya,yb,20);
}

}
