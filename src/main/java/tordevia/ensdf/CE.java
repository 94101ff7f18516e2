package tordevia.ensdf;

import tordevia.calc.XDX;

import java.util.Vector;

/**
 * A conversion electron of a gamma from one atomic shell (K, L, M or N).
 */
public class CE extends Record {

	private String shell;

	public CE(Gamma gamma, String shell, float e, XDX ai) {
		this.shell = shell;
		ef = e;
		// Energy uncertainty and flag come from the gamma; only energy and intensity are per
		// shell.
		def = gamma.DEF();
		flag = gamma.flag();
		this.ai = ai;
	}

	public String shell() { return shell; }

	/** a new Vector sorted by energy */
	public static Vector<CE> sort(Vector<CE> cesV) {
		// The argument keeps its order.
		return ENSDF.sortRecords(cesV);
	}
}
