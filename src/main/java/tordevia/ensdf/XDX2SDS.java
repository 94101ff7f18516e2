package tordevia.ensdf;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Writes a value and its uncertainty as ENSDF texts: the uncertainty in units of the last digit
 * of the value, with two digits, or one digit (and the value rounded to the same place) when the
 * two digits exceed the error limit. x=1234.567, dx=0.47 gives "1234.6" "5" under limit 25 and
 * "1234.57" "47" under limit 99.
 */
public class XDX2SDS {

	private String s = "", dsu = "", dsl = "";

	public XDX2SDS(double x, double dx, int errorLimit) {
		this(x, dx, dx, errorLimit);
	}

	public XDX2SDS(double x, double dxu, double dxl, int errorLimit) {
		if (Double.isNaN(x) || Double.isInfinite(x)) {
			// Gives "NaN" or "Infinity" with empty uncertainty texts.
			s = String.valueOf(x);
			return;
		}
		// very small or large values are written as mantissa and exponent
		int ex = 0;
		// x=2.5e-4 gives ex=-4, so the mantissa 2.5 and its uncertainty are written in units of
		// 1e-4.
		if (x != 0 && (Math.abs(x) < 1e-3 || Math.abs(x) >= 1e6)) ex = (int) Math.floor(Math.log10(Math.abs(x)));
		write(x / Math.pow(10, ex), dxu / Math.pow(10, ex), dxl / Math.pow(10, ex), errorLimit);
		// Example: 9.9999996e6 with no uncertainty rounds to "10.0000". It is redone with ex 7,
		// giving "1E7".
		if (ex != 0 && Math.abs(Double.parseDouble(s)) >= 10) {
			ex++; // the mantissa was rounded up to 10
			write(x / Math.pow(10, ex), dxu / Math.pow(10, ex), dxl / Math.pow(10, ex), errorLimit);
		}
		if (ex != 0) s += "E" + ex;
	}

	private void write(double x, double dxu, double dxl, int errorLimit) {
		// Negative or NaN uncertainties count as 0.
		if (!(dxu > 0)) dxu = 0;
		if (!(dxl > 0)) dxl = 0;
		double dx = Math.max(dxu, dxl);
		dsu = ""; dsl = "";
		if (dx == 0) {
			// With no uncertainty: 6 significant digits, trailing zeros stripped.
			s = BigDecimal.valueOf(x).round(new MathContext(6)).stripTrailingZeros().toPlainString();
		} else {
			// place p of the last digit: two significant digits of dx, or one above the limit
			int p = (int) Math.floor(Math.log10(dx)) - 1;
			// dx=0.997: p=-2 would give round(99.7)=100, three digits, so p moves to -1 and gives
			// "10".
			if (Math.round(dx / Math.pow(10, p)) >= 100) p++;
			// dx=0.47 under limit 25: 47 exceeds 25, so p=-1 and the text is "5".
			if (Math.round(dx / Math.pow(10, p)) > errorLimit) p++;
			BigDecimal unit = BigDecimal.ONE.scaleByPowerOfTen(p);
			// HALF_UP at place p. The divisor is a power of ten, so the division is exact.
			BigDecimal v = BigDecimal.valueOf(x).divide(unit).setScale(0, RoundingMode.HALF_UP).multiply(unit);
			// For p >= 0 the scale is 0, giving an integer text. 123456 with dx 470 under limit 25
			// gives p=2, "123500" and "470".
			s = v.setScale(Math.max(0, -p)).toPlainString();
			// above the units digit the uncertainty is written in full, since the last digit is 1
			double u = p < 0 ? Math.pow(10, p) : 1;
			dsu = String.valueOf(Math.round(dxu / u));
			dsl = String.valueOf(Math.round(dxl / u));
		}
		// "-0" or "-0.00" loses the minus sign after rounding.
		if (s.matches("-0\\.?0*")) s = s.substring(1);
	}

	public String s() { return s; }

	/** the symmetric uncertainty text (the upper one when they differ) */
	public String ds() { return dsu; }

	public String dsu() { return dsu; }

	public String dsl() { return dsl; }
}
