package tordevia.calc;

import tordevia.nds.util.Str;

/**
 * A value with upper and lower uncertainty. dsl is the text of the lower uncertainty: a number,
 * or a limit word (LT, GT, LE, GE, AP, CA, SY, ?) when the value is not a measured one.
 */
public class XDX {

	public double x, dxu, dxl;
	public String dsl = "0";

	public XDX(double x, double dx) {
		// Symmetric: the uncertainty text becomes "0" for dx 0, else the number as text.
		this(x, dx, dx, null);
	}

	/** from plain number texts; a dx that is not a number is kept as the uncertainty text, with dx 0 */
	public XDX(String x, String dx) {
		// A non-numeric x becomes 0.
		this(Str.isNumeric(x) ? Double.parseDouble(x.trim()) : 0, Str.isNumeric(dx) ? Double.parseDouble(dx.trim()) : 0);
		if (!Str.isNumeric(dx)) dsl = dx == null ? "" : dx.trim();
	}

	private XDX(double x, double dxu, double dxl, String word) {
		this.x = x;
		this.dxu = dxu;
		this.dxl = dxl;
		// A limit word always replaces the numeric uncertainty text.
		dsl = word != null ? word : (dxl == 0 ? "0" : String.valueOf(dxl));
	}

	public static XDX ZERO() {
		return new XDX(0, 0);
	}

	/** the limit word of this value or of o, or null when both are numbers */
	private String word(XDX o) {
		// This value's word wins over o's.
		if (isWord(dsl)) return dsl;
		if (isWord(o.dsl)) return o.dsl;
		return null;
	}

	private static boolean isWord(String s) {
		// Blank text counts as no word.
		return s != null && !s.isEmpty() && !Str.isNumeric(s);
	}

	/** sum; uncertainties in quadrature */
	public XDX add(XDX o) {
		// 3 and 4 combine to hypot(3,4) = 5.
		return new XDX(x + o.x, Math.hypot(dxu, o.dxu), Math.hypot(dxl, o.dxl), word(o));
	}

	/** product; relative uncertainties in quadrature */
	public XDX multiply(XDX o) {
		// 2(0.2) times 3(0.3) gives 6 with hypot(0.6, 0.6) = 0.85.
		return new XDX(x * o.x, Math.hypot(dxu * o.x, x * o.dxu), Math.hypot(dxl * o.x, x * o.dxl), word(o));
	}

	public XDX divided(double d) {
		// The absolute divisor keeps uncertainties positive when d is negative.
		double a = Math.abs(d);
		return new XDX(x / d, dxu / a, dxl / a, isWord(dsl) ? dsl : null);
	}
}
