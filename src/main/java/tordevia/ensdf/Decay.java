package tordevia.ensdf;

import tordevia.calc.XDX;

/**
 * A decay branch (B, E, A or D record): E 10-19 DE 20-21 and the intensity in the file at 22-29
 * 30-31 (IB, IA or IP); AID/AIS is its absolute intensity after normalization.
 */
public class Decay extends Record {

	protected XDX id;
	Level level;

	public Decay(String line, Level level) {
		super(line);
		this.level = level;
		// Read at 22-31 for every decay type: IB, IA or IP.
		id = xdx(col(line, 22, 29), col(line, 30, 31));
	}

	/** the intensity in the file */
	public double ID() { return id.x; }

	public XDX I() { return id; }

	/** the level it feeds */
	public Level level() { return level; }

	/** a questionable intensity gets an uncertainty equal to its value */
	public void resetQueIntensity() {
		// Symmetric, so an intensity of 5 becomes 5(5).
		if (isQuestionable()) id = new XDX(id.x, id.x);
	}
}
