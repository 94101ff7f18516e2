package tordevia.calc;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

/**
 * Monte Carlo error propagation. Each non-fixed parameter is drawn from a split normal
 * distribution limited to [min,max]; the result is the median of the function values with the
 * 15.87th and 84.13th percentiles as the lower and upper uncertainties.
 */
public class MCErrorPropagation {

	public interface FunctionMD {
		double value(double[] pars);
	}

	public static class Result {
		public double v, dvu, dvl;
	}

	private static class Param {
		String name;
		double v, dvu, dvl, min, max;
		boolean isFixed;
	}

	/** draws outside [min,max] allowed per sample before the value is clamped into the range */
	private static final int MAX_TRIES = 10000;

	private final int nSamples;
	private final Vector<Param> paramsV = new Vector<Param>();
	/**
	 * Fixed seed: a fresh object gives the same draws for the same inputs; a second doWork on one
	 * object continues the sequence.
	 */
	private final Random random = new Random(12345L);
	private FunctionMD function;
	private Result result = new Result();

	public MCErrorPropagation(int nSamples) {
		this.nSamples = nSamples;
	}

	public void addParam(String name, double v, double dvu, double dvl, double min, double max, boolean isFixed) {
		Param p = new Param();
		p.name = name;
		p.v = v;
		p.dvu = dvu;
		p.dvl = dvl;
		p.min = min;
		p.max = max;
		p.isFixed = isFixed;
		paramsV.add(p);
	}

	public void setFunction(FunctionMD f) {
		function = f;
	}

	public Result getResult() {
		return result;
	}

	public void doWork() {
		result = new Result();
		// Stays NaN when no function is set or no sample gives a finite value.
		result.v = result.dvu = result.dvl = Double.NaN;
		if (function == null) return;

		int n = paramsV.size();
		double[] pars = new double[n];
		// Math.max keeps a negative nSamples from failing the allocation; the loop then runs zero
		// times.
		double[] values = new double[Math.max(nSamples, 0)];
		int count = 0;
		for (int k = 0; k < nSamples; k++) {
			for (int i = 0; i < n; i++) pars[i] = sample(paramsV.get(i));
			// The function gets its own copy of the drawn parameters.
			double y = function.value(pars.clone());
			// NaN and infinite values are dropped; percentiles use only the count kept.
			if (Double.isNaN(y) || Double.isInfinite(y)) continue;
			values[count++] = y;
		}
		if (count == 0) return;

		double[] sorted = Arrays.copyOf(values, count);
		Arrays.sort(sorted);
		double median = percentile(sorted, 50.0);
		result.v = median;
		// 15.87 and 84.13 are the one-sigma points of a normal distribution. With 101 values,
		// 84.13 lands at position 84.13.
		result.dvu = percentile(sorted, 84.13) - median;
		result.dvl = median - percentile(sorted, 15.87);
	}

	private double sample(Param p) {
		if (p.isFixed) return p.v;
		double sum = p.dvl + p.dvu;
		// Zero, negative or NaN total uncertainty makes the parameter fixed at v, with no range
		// check.
		if (!(sum > 0)) return p.v;
		// A side is chosen in proportion to its width: dvl 1, dvu 3 draws below v 25% of the time.
		double pLow = p.dvl / sum;
		for (int t = 0; t < MAX_TRIES; t++) {
			double g = Math.abs(random.nextGaussian());
			double x = random.nextDouble() < pLow ? p.v - g * p.dvl : p.v + g * p.dvu;
			if (x >= p.min && x <= p.max) return x;
		}
		// After MAX_TRIES misses, v itself is clamped into [min,max].
		return Math.min(Math.max(p.v, p.min), p.max);
	}

	/** percentile (0-100) of a sorted array, interpolated linearly between neighbours */
	private static double percentile(double[] sorted, double pct) {
		int n = sorted.length;
		if (n == 1) return sorted[0];
		double pos = pct / 100.0 * (n - 1);
		int lo = (int) Math.floor(pos);
		// Only pct 100 reaches the last element.
		if (lo >= n - 1) return sorted[n - 1];
		double frac = pos - lo;
		return sorted[lo] + frac * (sorted[lo + 1] - sorted[lo]);
	}
}
