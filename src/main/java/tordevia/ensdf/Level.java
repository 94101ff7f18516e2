package tordevia.ensdf;

import java.util.Vector;

/**
 * L record: E 10-19 DE 20-21, J 22-39, T 40-49 DT 50-55; the gammas that leave it, the decays that
 * feed it and the comments after it.
 */
public class Level extends Record {

	private String js, ts, dts;
	Vector<Gamma> gammasV = new Vector<Gamma>();
	Vector<Decay> decaysV = new Vector<Decay>();
	Vector<Comment> commentV = new Vector<Comment>();

	public Level(String line) {
		// super(line) reads the energy from columns 10-21 and the flag from column 80.
		super(line);
		js = col(line, 22, 39);
		ts = col(line, 40, 49);
		dts = col(line, 50, 55);
	}

	public String JS() { return js; }

	public String TS() { return ts; }

	public String DTS() { return dts; }

	/**
	 * Returns the level's own list, not a copy, so changes by callers change the level.
	 */
	public Vector<Gamma> gammasV() { return gammasV; }

	public Vector<Decay> decaysV() { return decaysV; }

	public Vector<Comment> commentV() { return commentV; }
}
