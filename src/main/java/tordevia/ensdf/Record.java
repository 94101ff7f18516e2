package tordevia.ensdf;

import tordevia.base.BaseControl;
import tordevia.calc.XDX;
import tordevia.nds.util.Str;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One ENSDF record (80 fixed columns) with its continuation records, the col-80 flag and the
 * absolute intensity that a report gives it.
 */
public class Record {

	/**
	 * Matches a key in capital letters with an optional trailing "+", then "=", "<" or ">", a
	 * value, and an optional uncertainty token. The line is upper-cased before matching.
	 */
	private static final Pattern FIELD = Pattern.compile("\\s*([A-Z]+\\+?)\\s*(=|<|>)\\s*(\\S+)\\s*(\\S*)\\s*");

	protected String line = "";
	protected String es = "", des = "";
	protected float ef = 0, def = 0;
	protected String flag = "";
	protected HashMap<String, SDS2XDX> contMap = new HashMap<String, SDS2XDX>();
	protected XDX ai = XDX.ZERO();

	public Record() {
	}

	public Record(String line) {
		this.line = line;
		setEnergy(col(line, 10, 19), col(line, 20, 21));
		flag = col(line, 80, 80);
	}

	/** columns from..to (1-based, inclusive) of a line, trimmed */
	public static String col(String line, int from, int to) {
		// A line shorter than "from" gives "". A line shorter than "to" is cut at its end, so
		// short lines never throw.
		if (line.length() < from) return "";
		return line.substring(from - 1, Math.min(to, line.length())).trim();
	}

	/** a value and its ENSDF uncertainty as XDX; a limit word is kept as the uncertainty text */
	public static XDX xdx(String s, String ds) {
		SDS2XDX s2x = new SDS2XDX(s, ds);
		// A limit word such as "LT" has dx 0 and is not an integer, so the value is kept as text
		// with the word. An asymmetric "+12-8" has dx above 0 and falls through with only its
		// upper part.
		if (!s2x.ds().isEmpty() && s2x.dx() == 0 && !Str.isInteger(s2x.ds())) return new XDX(String.valueOf(s2x.x()), s2x.ds());
		return new XDX(s2x.x(), s2x.dx());
	}

	void setEnergy(String s, String ds) {
		es = s;
		des = ds;
		SDS2XDX s2x = new SDS2XDX(s, ds);
		ef = s2x.xf();
		// Only the upper uncertainty is kept for the energy.
		def = s2x.dxf();
	}

	/** reads the "KEY=value unc" fields of a continuation record, separated by $ */
	void addContinuation(String cline) {
		for (String f : col(cline, 10, 80).toUpperCase().split("\\$")) {
			Matcher m = FIELD.matcher(f);
			// Fields that do not match are skipped without notice.
			if (!m.matches()) continue;
			// For "<" and ">" the uncertainty token is dropped and replaced by LT or GT.
			String unc = m.group(2).equals("<") ? "LT" : (m.group(2).equals(">") ? "GT" : m.group(4));
			// A key that appears again replaces the earlier value.
			contMap.put(m.group(1), new SDS2XDX(m.group(3), unc));
		}
	}

	/** a field of the continuation records, or null */
	public SDS2XDX cont(String key) {
		return contMap.get(key);
	}

	public String line() { return line; }

	public float EF() { return ef; }

	public float DEF() { return def; }

	public String ES() { return es; }

	public String DES() { return des; }

	public String flag() { return flag; }

	public boolean isQuestionable() { return flag.equals("?"); }

	public boolean isAssumed() { return flag.equals("S"); }

	public XDX AI() { return ai; }

	public void setAI(XDX ai) { this.ai = ai; }

	public double AID() { return ai.x; }

	/** uncertainty of the absolute intensity, negative when it is a limit word */
	public double DAID() {
		// An XDX built from a limit word has a non-numeric dsl; such a value reports -1.
		return ai.dsl.isEmpty() || Str.isNumeric(ai.dsl) ? ai.dxu : -1;
	}

	public String AIS() {
		// Written with dx 0, so the value text has at most 6 significant digits and no
		// uncertainty.
		return new XDX2SDS(ai.x, 0, BaseControl.errorLimit).s();
	}
}
