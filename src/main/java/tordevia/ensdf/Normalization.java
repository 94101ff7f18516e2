package tordevia.ensdf;

import tordevia.calc.XDX;

/**
 * N record: NR 10-19 DNR 20-21, BR 32-39 DBR 40-41, NB 42-49 DNB 50-55; a blank factor counts as 1.
 */
public class Normalization extends Record {

	private XDX nr, br, nb;

	public Normalization(String line) {
		// Calls the no-argument constructor so that columns 10-21, which hold NR here, are never
		// read as an energy; the flag stays blank.
		super();
		this.line = line;
		nr = factor(col(line, 10, 19), col(line, 20, 21));
		br = factor(col(line, 32, 39), col(line, 40, 41));
		nb = factor(col(line, 42, 49), col(line, 50, 55));
	}

	private static XDX factor(String s, String ds) {
		// A blank field gives 1 with no uncertainty, so a missing factor leaves intensities
		// unscaled.
		return s.isEmpty() ? new XDX(1, 0) : xdx(s, ds);
	}

	public XDX NR() { return nr; }

	public XDX BR() { return br; }

	public XDX NB() { return nb; }
}
