package tordevia.ensdf;

import tordevia.calc.XDX;

/**
 * G record: E 10-19 DE 20-21, RI 22-29 DRI 30-31, CC 56-62 DCC 63-64;
 * continuation KC=, LC=, MC=, NC= (MC+=, NC+=).
 */
public class Gamma extends Record {

	private XDX ri, cc;
	/**
	 * Null for gammas placed before the first level.
	 */
	Level level;

	public Gamma(String line, Level level) {
		super(line);
		this.level = level;
		ri = xdx(col(line, 22, 29), col(line, 30, 31));
		// Read from columns 56-64.
		cc = xdx(col(line, 56, 62), col(line, 63, 64));
	}

	public XDX RI() { return ri; }

	/** the total conversion coefficient; its uncertainty text is "" when DCC is blank */
	public XDX CC() { return cc; }

	/** the level it leaves, null when unplaced */
	public Level level() { return level; }

	/** a questionable intensity gets an uncertainty equal to its value */
	public void resetQueIntensity() {
		// Only RI is reset; CC keeps its uncertainty.
		if (isQuestionable()) ri = new XDX(ri.x, ri.x);
	}
}
