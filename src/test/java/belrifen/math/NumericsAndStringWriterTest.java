/*
 * Checks the integration and interpolation helpers against exact values, and the column squeezing
 * of StringWriter. StringWriter's static state is cleared with reset before each use.
 */
package belrifen.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import belrifen.decay.StringWriter;

public class NumericsAndStringWriterTest {

	@Test
	public void integrationRules() {
		// midpoints 0.25 and 0.75, not the trapezoid sum 0.375
		assertEquals(0.3125, Integration.midpoint(x -> x * x, 0, 1, 2), 1e-12);
		final int[] n = { 0 };
		// The counter bounds the evaluations rombOpen needs to reach 1e-8 on -exp over 0..1, whose
		// exact integral is 1 - e.
		double v = Integration.rombOpen(x -> {
			n[0]++;
			return -Math.exp(x);
		}, 0, 1, 1e-8);
		assertEquals(1 - Math.E, v, 1e-8);
		assertTrue(n[0] < 10000);
		// exp(x+y) factorises, so its integral over the unit square is (e-1) squared.
		assertEquals((Math.E - 1) * (Math.E - 1), Integration.romb2D((x, y) -> Math.exp(x + y), 0, 1, 0, 1), 1e-6);
	}

	@Test
	public void simpsonIsExactForCubics() {
		TestFunction cubic = new TestFunction() {
			@Override
			public double valueAt(double x, double[] par) {
				return x * x * x + 1;
			}
		};
		// Simpson's rule is exact for cubics: x^3+1 over 0..1 integrates to 1/4 + 1 = 1.25.
		assertEquals(1.25, cubic.Simpson(0, 1), 1e-12);
	}

	@Test
	public void polynomialInterpolationWindows() {
		double[] xs = new double[10], ys = new double[10];
		for (int i = 0; i < 10; i++) {
			xs[i] = i;
			ys[i] = i * i * i;
		}
		// With 4-point windows, cubic samples are reproduced exactly: 0.5^3 = 0.125 near the start
		// and 8.5^3 = 614.125 near the end.
		assertEquals(0.125, Util.polynomialInterpolation(0.5, Util.makeDataPoints(xs, ys), 4)[0], 1e-9);
		assertEquals(614.125, Util.polynomialInterpolation(8.5, Util.makeDataPoints(xs, ys), 4)[0], 1e-9);
	}

	@Test
	public void stringWriterResetForgetsWidths() {
		StringWriter.reset();
		StringWriter.write("%12s|\n", "wide column");
		StringWriter.squeeze();
		// After reset, the 12-wide column from the earlier write must not carry over, so "ab" is
		// written without padding.
		StringWriter.reset();
		StringWriter.write("%12s|\n", "ab");
		String s = StringWriter.squeeze();
		assertEquals("ab|\n", s);
		assertFalse(s.contains("/"));
	}

	@Test
	public void stringWriterSqueezesLeftJustifiedColumns() {
		StringWriter.reset();
		StringWriter.write("%-6s|%-s|\n", "ab", "x");
		StringWriter.write("%-6s|%-s|\n", "abcd", "yz");
		// Each left-justified column shrinks to its widest entry: 4 for "ab" and "abcd", 2 for "x"
		// and "yz".
		assertEquals("ab  |x|\nabcd|yz|\n", StringWriter.squeeze());
	}
}
