package tordevia.ensdf;

import tordevia.calc.XDX;

/**
 * P record: E 10-19 DE 20-21, J 22-39, T 40-49 DT 50-55, QP 65-74 DQP 75-76.
 */
public class Parent extends Record {

	private Nucleus nucleus;
	private Level level;
	private XDX q;

	public Parent(String line) {
		super(line);
		// Columns 1-5 hold the NUCID, for example "60CO".
		nucleus = new Nucleus(col(line, 1, 5));
		// The P record shares the L record's E, J and T columns, so the same line is read as the
		// parent level.
		level = new Level(line);
		q = xdx(col(line, 65, 74), col(line, 75, 76));
	}

	public Nucleus nucleus() { return nucleus; }

	public Level level() { return level; }

	/** the ground-state Q value (keV) */
	public XDX Q() { return q; }
}
