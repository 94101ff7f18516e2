package tordevia.ensdf;

import tordevia.calc.XDX;

import java.util.Vector;

/**
 * A conversion electron of a gamma from one atomic shell (K, L, M or N).
 */
public class CE extends Record {

	private Gamma gamma;
	private String shell;

	public CE(Gamma gamma, String shell, float e, XDX ai) {
		this.gamma = gamma;
		this.shell = shell;
		ef = e;
		def = gamma.DEF();
		flag = gamma.flag();
		this.ai = ai;
	}

	public Gamma gamma() { return gamma; }

	public String shell() { return shell; }

	/** a new Vector sorted by energy */
	public static Vector<CE> sort(Vector<CE> cesV) {
		return ENSDF.sortRecords(cesV);
	}
}
