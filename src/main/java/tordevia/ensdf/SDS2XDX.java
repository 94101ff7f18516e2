package tordevia.ensdf;

import tordevia.base.BaseControl;
import tordevia.nds.util.Str;

/**
 * An ENSDF value text and uncertainty text read as numbers. The uncertainty is in units of the
 * last digit of the value ("1173.228" "3" is 0.003, "2.5E-3" "4" is 0.0004, "12" "15" is 15);
 * "+12-8" is asymmetric; a limit word (LT GT LE GE AP CA SY ?) or a blank gives dx 0 and ds keeps
 * the text.
 */
public class SDS2XDX {

	private String s = "", ds = "";
	private double x = 0, dxu = 0, dxl = 0;

	public SDS2XDX(String s, String ds) {
		this.s = s == null ? "" : s.trim();
		this.ds = ds == null ? "" : ds.trim().toUpperCase();
		// A non-numeric value leaves x, dxu and dxl at 0. The texts are still kept.
		if (Str.isNumeric(this.s)) x = Double.parseDouble(this.s);
		else return;

		// the unit of the last digit of the value
		String m = this.s.toUpperCase();
		int e = m.indexOf('E');
		// "2.5E-3": the exponent gives a unit of 1e-3, and the one decimal after the dot then
		// makes it 1e-4.
		double unit = e < 0 ? 1 : Math.pow(10, Integer.parseInt(m.substring(e + 1).replace("+", "")));
		if (e >= 0) m = m.substring(0, e);
		int dot = m.indexOf('.');
		// "1173.228" has 3 decimals, so the unit is 0.001. With no dot and no exponent the unit
		// stays 1.
		if (dot >= 0) unit *= Math.pow(10, -(m.length() - dot - 1));

		// Spaces are removed, so "+12 -8" is read as asymmetric.
		String d = this.ds.replace(" ", "");
		if (Str.isInteger(d)) {
			// The sign is ignored: "-3" is the same as "3".
			dxu = dxl = Math.abs(Integer.parseInt(d)) * unit;
		} else if (d.matches("\\+\\d+-\\d+")) {
			int i = d.indexOf('-');
			dxu = Integer.parseInt(d.substring(1, i)) * unit;
			dxl = Integer.parseInt(d.substring(i + 1)) * unit;
		}
	}

	/** the same value re-rounded through XDX2SDS */
	public static SDS2XDX checkUncertainty(String s, String ds, int maxDigits, int errorLimit) {
		SDS2XDX s2x = new SDS2XDX(s, ds);
		// A value without an uncertainty, including a limit word, is returned unchanged.
		if (s2x.dx() <= 0) return s2x;
		// maxDigits below 2 forces limit 9, so the uncertainty gets one digit.
		XDX2SDS x2s = new XDX2SDS(s2x.x, s2x.dxu, s2x.dxl, maxDigits < 2 ? 9 : errorLimit);
		return of(x2s);
	}

	private static SDS2XDX of(XDX2SDS x2s) {
		// Equal upper and lower texts become one symmetric uncertainty. Otherwise the "+u-l" form
		// is built.
		return new SDS2XDX(x2s.s(), x2s.dsu().equals(x2s.dsl()) ? x2s.ds() : "+" + x2s.dsu() + "-" + x2s.dsl());
	}

	/** sum of values, uncertainties in quadrature; a limit word of either is kept */
	public SDS2XDX add(SDS2XDX o) {
		double sum = x + o.x;
		// If both values carry a limit word, this value's word wins.
		String word = isLimit() ? ds : (o.isLimit() ? o.ds : null);
		// The sum is written with no uncertainty, under the limit word.
		if (word != null) return new SDS2XDX(new XDX2SDS(sum, 0, BaseControl.errorLimit).s(), word);
		// Upper and lower parts are added in quadrature separately: 3 and 4 give 5.
		return of(new XDX2SDS(sum, Math.hypot(dxu, o.dxu), Math.hypot(dxl, o.dxl), BaseControl.errorLimit));
	}

	private boolean isLimit() {
		// ds is already upper-cased and trimmed. "?" and "AP" count as limits; "", "3" and "+2-1"
		// do not.
		return !ds.isEmpty() && !Str.isInteger(ds) && !ds.replace(" ", "").matches("\\+\\d+-\\d+");
	}

	public double x() { return x; }

	/** the uncertainty (the upper one when they differ) */
	public double dx() { return dxu; }

	public float xf() { return (float) x; }

	public float dxf() { return (float) dxu; }

	public String s() { return s; }

	public String ds() { return ds; }
}
