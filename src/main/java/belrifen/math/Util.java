package belrifen.math;

import tordevia.calc.XDX;
import tordevia.ensdf.XDX2SDS;
import tordevia.nds.util.Str;

import org.apache.commons.math3.complex.Complex;

/**
 * this class wraps static mathematical functions.
 **/

public class Util {

  //////////////////////////////////////////////////////
  // gamma function
  ////////////////////////////////////////
  static public double gamma(double x) {
    return gamma(new Complex(x, 0.)).getReal();
  }

  //////////////////////////////////////////////////////
  // complex gamma function
  ////////////////////////////////////////
  static public Complex gamma(double re, double im) {
    return gamma(new Complex(re, im));
  }

  static public Complex gamma(Complex z) {
    Complex out = null;
    Complex tempZ = null;

    double zR = z.getReal();
    double zI = z.getImaginary();

    if (zR < 0.0) {
      // argument reduction for arguments < 0
      int n = (int) (1.0 - zR);
      double fn = n;
      tempZ = z.add(fn);
      // use different system for imaginary positive and negative.
      if (zI >= 0.0) {
        out = GAMZ(tempZ);
      } else {
        out = GAMZ(tempZ.conjugate());
        out = out.conjugate();
      }
      // now cancel the n forward recursions that were made to
      // get the argument positive
      for (int i=1; i<=n; i++) {
        double fi = i-1;
        tempZ = z.add(fi);
        out = out.divide(tempZ);
      }
    } else {
      // positive real parts, the other calculation
      if (zI >= 0.0) {
        out = GAMZ(z);
      } else {
        out = GAMZ(z.conjugate());
        out = out.conjugate();
      }
    }
    return out;
  }

  private static Complex GAMZ(Complex z) {
    Complex out = null;
    Complex tempZ = null;
    Complex z1 = null;
    Complex z2 = null;
    Complex zt = null;
    // argument should be pre-reduced to positive real parts

    // set the coefficients
    double zR = z.getReal();
    double zI = z.getImaginary();
    double c0 = 2.50662827463; // sqrt(2 pi)

    if (zI <= 1.0) {
      // GAM1 should be valid over the range in zR from 1 to 2
      zt = z;
      out = GAM1(zt);
    } else {
      // reduce the imaginary part by dividing the argument by m+1
      int m = (int) (zI);
      double fn = m + 1;
      tempZ = z.divide(fn);
      zt = tempZ;
      z1 = GAM1(zt);
      double fn1 = 1.0/fn;
      for (int i=1; i<=m; i++) {
        // we could accumulate these forward recursions in
        // a real number z2 instead of a complex number.
        tempZ = tempZ.add(fn1);
        zt = tempZ;
        z2 = GAM1(zt);
        z1 = z1.multiply(z2);
      }
      // The next part is complicated because although our
      // argument has been reduced, we still want to calculate
      // the powerlaw for the sum of arguments, before this
      // reduction.
      double s = Math.pow(fn, (zR - 0.5))/Math.pow(c0, m);
      double t = zI*Math.log(fn);
      Complex z3 = new Complex(Math.cos(t), Math.sin(t));
      z3 = z3.multiply(s);
      out = z3.multiply(z1);
    }
    return out;
  }

  private static Complex GAM1(Complex z) {
    Complex out = null;
    double zR = z.getReal();
    // reduce z to the region up to 1 before calling GAM2
    if (zR <= 1.0) {
      out = GAM2(z);
    } else {
      // forward recurse on the real part down to near zero
      int n = (int) (zR);
      double fn = n;
      z = z.subtract(fn);
      if (z.getReal() == 0.0) {
        // cancel the last 1 of the recursions, because
        //GAM2 will fail on zero argument.
        n--;
        z = z.add(1.0);
      }
      out = GAM2(z);
      for (int i=1; i<=n; i++) {
        double fi = i - 1;
        out = (z.add(fi)).multiply(out);
      }
    }
    return out;
  }

  private static Complex GAM2(Complex z) {
    Complex out = null;
    Complex p = null;
    Complex q = null;
    // rational approximation of the gamma function

    final double[] pA = {0.0,
          1.0,
          1.2536302998,
          0.062294126401,
          -0.19367439704,
          0.0095294089001,
          0.010021677762,
          -0.0017669280217,
          0.000079027635693};
    final double[] qA = {1.0,
          0.67641463495,
          0.32773507466,
          0.10279994528,
          0.027018504538,
          0.0051647208257,
          0.00087521995448,
          0.0000951291480830,
          0.000009986289241};
    p = new Complex(pA[8]);
    q = new Complex(qA[8]);

    // Horner evaluation of both polynomials, then q/p. pA[0] is 0 and pA[1] and qA[0] are 1, so
    // near zero the result behaves like 1/z, the pole of gamma. At z = 1 both coefficient sums are
    // about 2.14011, which gives 1.
    for (int i=7; i>=0; i--) {
      p = (p.multiply(z)).add(pA[i]);
      q = (q.multiply(z)).add(qA[i]);
    }
    out = q.divide(p);
    return out;
  }

  //////////////////////////////////////////////////////
  // hyperGeometric function
  ////////////////////////////////////////
  static public Complex hyperG(Complex A, Complex B, Complex z) {
    Complex out = null;
    Complex APN = null;
    Complex BPN = null;
    Complex FN = null;
    Complex t = null;
    Complex test = null;
    final int MAXIT = 30;

    APN = A;
    BPN = B;
    FN = Complex.ZERO;
    t = Complex.ONE;
    out = Complex.ONE;
    double PERC = 1.e-6;
    // Series for 1F1(A; B; z). Each term is the previous one times (A+i-1) z / (i (B+i-1)). The
    // loop stops once a term is below 1e-6 of the sum of the earlier terms. A non-positive integer
    // A makes a term zero and ends the series as a polynomial.
    for (int i=1; i<=MAXIT; i++) {
      FN = FN.add(1.);
      t = t.multiply(APN);
      t = t.multiply(z);
      t = t.divide(FN);
      t = t.divide(BPN);
      APN = APN.add(1.0);
      BPN = BPN.add(1.0);
      test = t.divide(out);
      out = out.add(t);
      if (test.abs() < PERC) {
        return out;
      }
    }
    // series did not converge
    out = Complex.ZERO;
    return out;
  }

  /* The factorial function */
  public static long fact(long n) {
    // Negative n also gives 1. 20! is the largest factorial a long holds; larger n wraps around
    // silently.
    if (n <= 1) {
      return 1;
    } else {
      return n*fact(n-1);
    }
  }

  /* The double factorial function, always reduces by 2 */
  public static long doublefact(long n) {
    // n must be non-negative, because the recursion stops only at 0 or 1.
    if ((n == 0) || (n == 1)) {
      return 1;
    } else {
      return n*doublefact(n-2);
    }
  }

  // interpolation using Neville's algorithm
  public static double[] polynomialInterpolation(double x,
          java.util.Vector<belrifen.decay.DataPoint2D> pointsV) {
    double[] v = new double[2];
    java.util.Arrays.fill(v, -1.0);
    int iBest = -1;
    int i = 0;
    int nc = 0;
    int n = 0;
    int nr = 0;
    double minDiff = 100000.;
    double diff = 0.0;
    double dx1 = 0.0;
    double dx2 = 0.0;
    double slope = 0.0;
    double y = -1.0;
    double dy = 100000.0;
    belrifen.decay.DataPoint2D p = null;
    double[] rowC = null;
    double[] rowD = null;
    double[] xi = null;
    double[] yi = null;

    n = pointsV.size();
    rowC = new double[n+1];
    rowD = new double[n+1];
    xi = new double[n+1];
    yi = new double[n+1];

    xi[0] = 0;
    yi[0] = 0;
    for (i=0; i < n; i++) {
      p = pointsV.get(i);
      xi[i+1] = p.x;
      yi[i+1] = p.y;
    }
    for (i=1; i<=n; i++) {
      diff = Math.abs(xi[i] - x);
      if (diff < minDiff) {
        iBest = i;
        minDiff = diff;
      }
      rowC[i] = yi[i];
      rowD[i] = yi[i];
    }

    y = yi[iBest];
    iBest--;
    // Neville tableau on 1-based arrays, starting from the nearest point. Each column adds the C
    // or D correction that keeps the path centred on that point. The result is {value, last
    // correction}. With one point no column runs, so the second entry stays 100000.
    for (nc=1; nc<n; nc++) {
      for (nr=1; nr<=n-nc; nr++) {
        dx1 = xi[nr]-x;
        dx2 = xi[nr+nc]-x;

        if (dx1 == dx2) {
          // identical x values, return with a large error
          v[0] = y;
          // The error is scaled from y, so it is negative when y is.
          dy = y*1000.0;
          v[1] = dy;
          return v;
        }
        slope = (rowC[nr+1]-rowD[nr]) / (dx1-dx2);
        rowD[nr] = dx2*slope;
        rowC[nr] = dx1*slope;
      }
      if (2*iBest < (n-nc)) {
        dy = rowC[iBest+1];
      } else {
        dy = rowD[iBest];
        iBest--;
      }
      y += dy;
    }
    v[0] = y;
    v[1] = dy;
    return v;
  }

  // calling this function will find the index of the nearest x and
  // then use up to nStepMax points around the
  // point to do a polynomial interpolation (if possible).
  public static double[] polynomialInterpolation(double x,
        java.util.Vector<belrifen.decay.DataPoint2D> dataPointsV,
        int nStepMax) {
    double[] out = new double[2];
    out[0] = -1.0;
    out[1] = -1.0;
    int index = 0;
    int nStep = 0;
    int nPoints = 0;
    java.util.Vector<belrifen.decay.DataPoint2D> tempV = null;
    try {
      nPoints = dataPointsV.size();
      index = Util.findIndexToInsert(x, dataPointsV);
      // Points must be sorted by ascending x. An x within 1e-6 of a point returns that y with -1
      // as the second entry. An x before the first point or past the last gives {-1, -1}.
      if (index > 0) {
        if (Math.abs(x - dataPointsV.get(index-1).x) < 1e-6) {
          out[0] = dataPointsV.get(index-1).y;
          return out;
        }
      }
      if (index < nPoints) {
        if (Math.abs(x - dataPointsV.get(index).x) < 1e-6) {
          out[0] = dataPointsV.get(index).y;
          return out;
        }
        if (index > 0) {
          // Example: with 10 points, nStepMax = 4 and x between points 4 and 5, index 5 becomes 3
          // and points 3 to 6 are used.
          nStep = Math.min(nPoints, nStepMax);
          //we're close to the end
          if (index > nPoints-nStep) {
            index = nPoints - nStep;
          } else {
            index = index - nStep/2;
          }
          // A window that would start before element 0 starts at it.
          if (index < 0) {
            index = 0;
          }
          // due to the previous condition for close to end,
          // we will end up with just nSteps by this.
          nStep = Math.min(nPoints-index, nStepMax);

          tempV = new java.util.Vector<belrifen.decay.DataPoint2D>();
          for (int i=index; i<index+nStep; i++) {
            tempV.add(dataPointsV.get(i));
          }
          return polynomialInterpolation(x, tempV);
        } else {
          return out;
        }
      } else {
        return out;
      }
    } catch (Exception e) {
      return out;
    }
  }

  // binary search of vector
  public static int findIndexToInsert(double e,
          java.util.Vector<belrifen.decay.DataPoint2D> pointsV) {
    int index = pointsV.size();
    if (index == 0) {
      return 0;
    }
    try {
      double em = 0.0;
      double ei = 0.0;
      double ef = 0.0;
      int start = 0;
      int end = pointsV.size()-1;
      int middle = 0;
      boolean to_break = false;
      // Binary search on points sorted by ascending x; an equal x is placed after the point it
      // hits. For xs {1, 2, 3}: e = 2 gives 2, e = 2.5 gives 2, e = 0 gives 0 and e = 5 gives 3.
      do {
        to_break = false;
        middle = (start+end)/2;
        em = pointsV.get(middle).x;
        ei = pointsV.get(start).x;
        ef = pointsV.get(end).x;
        if (middle == start) {
          to_break = true;
        }
        if (e >= ef) {
          start = end+1;
          to_break = true;
        } else if (e < ei) {
          end = start;
          to_break = true;
        } else if (e > em) {
          start = middle+1;
        } else if (e < em) {
          end = middle;
        } else {
          start = middle+1;
          to_break = true;
        }
      } while (!to_break);
      index = start;
    } catch (Exception ee) {
    }
    return index;
  }

  // frequently, we have arrays which are xs and ys. We want to
  // preserve the vector structure, but this is a little funky trying
  // to pack all that into an array. So instead, we get two arrays,
  // one being the xs and one the ys. We go through the xs, and we
  // try to take the value in ys. However, if we run out, then we
  // will just use a zero.
  public static java.util.Vector<belrifen.decay.DataPoint2D>
          makeDataPoints(double[] xs, double[] ys) {
    java.util.Vector<belrifen.decay.DataPoint2D> pointsV =
                new java.util.Vector<belrifen.decay.DataPoint2D>();
    // Extra values in ys beyond xs.length are dropped.
    for (int i=0; i<xs.length; i++) {
      double x = xs[i];
      double y = 0.0;
      if (i < ys.length) {
        y = ys[i];
      }
      pointsV.add(new belrifen.decay.DataPoint2D(x, y));
    }
    return pointsV;
  }

  // radius for nucleus with given mass number
  public static double radius(int A) {
    // A = 8 gives 0.002908*2 - 0.002437/2 = 0.0045975. A = 0 gives -Infinity and a negative A
    // gives NaN.
    double v = Math.pow(A, 1./3.);
    return 0.002908*v - 0.002437 / v;
  }

  // returns vals[i], or -1 if the index is out of range
  public static float getValue(float[] vals, int i) {
    // A null array also gives -1, the same as a stored -1.
    try {
      return vals[i];
    } catch (Exception e) {
      return -1.f;
    }
  }

  // returns vals[i], or -1 if the index is out of range
  public static double getValue(double[] vals, int i) {
    try {
      return vals[i];
    } catch (Exception e) {
      return -1.;
    }
  }

  // returns vals[i], or null if the index is out of range
  public static XDX getXDX(XDX[] vals, int i) {
    try {
      return vals[i];
    } catch (Exception e) {
      return null;
    }
  }

  public static String printXDX(XDX xdx) {
    return printXDX(xdx, 13);
  }

  public static String printXDX(XDX xdx, int len) {
    return printXDX(xdx, len, 99);
  }

  public static String printXDX(XDX xdx, int len, int errorLimit) {
    // A non-numeric dsl is printed as given, after the value formatted with zero uncertainty.
    if (!Str.isNumeric(xdx.dsl)) {
      XDX2SDS x2s = new XDX2SDS(xdx.x, 0., errorLimit);
      return printSDS(x2s.s(), xdx.dsl);
    }
    return printXDX(xdx.x, xdx.dxu, xdx.dxl, len, errorLimit);
  }

  public static String printXDX(double x, double dx) {
    return printXDX(x, dx, 13);
  }

  public static String printXDX(double x, double dx, int len) {
    return printXDX(x, dx, len, 99);
  }

  public static String printXDX(double x, double dx, int len,
          int errorLimit) {
    return printXDX(x, dx, dx, len, errorLimit);
  }

  public static String printXDX(double x, double dxu, double dxl,
          int len, int errorLimit) {
    String out = "";
    String temp = "";
    String ds = "";
    XDX2SDS x2s = new XDX2SDS(x, dxu, dxl, errorLimit);
    ds = x2s.ds();
    // Differing upper and lower uncertainty texts are shown as "+upper-lower".
    if (!(x2s.dsl()).equals(x2s.dsu())) {
      ds = "+"+x2s.dsu()+"-"+x2s.dsl();
    }
    // Value right-aligned in 10 characters, uncertainty left-aligned in 2. If the trimmed text is
    // longer than len, this form is returned and never cut.
    out = String.format("%10s %-2s", x2s.s(), ds);
    temp = Str.ltrim(out);
    if (temp.length() <= len) {
      out = String.format("%" + len + "s", temp);
    }
    return out;
  }

  public static String printXMaxDX(XDX xdx) {
    // The larger positive of dxu and dxl is printed as a symmetric uncertainty; if neither is
    // positive, the XDX is printed as it is.
    if (xdx.dxu > xdx.dxl && xdx.dxu > 0.) {
      return printXDX(xdx.x, xdx.dxu);
    } else if (xdx.dxl > 0.) {
      return printXDX(xdx.x, xdx.dxl);
    }
    return printXDX(xdx);
  }

  public static String printXMinDX(XDX xdx) {
    // Uses the smaller of dxu and dxl when both are positive, dxl when only it is positive, and
    // otherwise the XDX as it is.
    if (xdx.dxu > 0. && xdx.dxu < xdx.dxl) {
      return printXDX(xdx.x, xdx.dxu);
    } else if (xdx.dxl > 0.) {
      return printXDX(xdx.x, xdx.dxl);
    }
    return printXDX(xdx);
  }

  public static String printSDS(String s, String ds) {
    return printSDS(s, ds, 13);
  }

  public static String printSDS(String s, String ds, int len) {
    String out = "";
    String temp = "";
    out = String.format("%10s %-2s", s, ds);
    temp = Str.ltrim(out);
    if (temp.length() <= len) {
      out = String.format("%" + len + "s", temp);
    }
    return out;
  }
}
