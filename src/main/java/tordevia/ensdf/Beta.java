package tordevia.ensdf;

import tordevia.calc.XDX;

/**
 * B record (beta-): IB 22-29 DIB 30-31, LOGFT 42-49 DFT 50-55, UN 78-79; continuation EAV=.
 */
public class Beta extends Decay {

	private String logfts, dlogfts, un;
	/**
	 * Zero after construction; the constructor reads no EAV, only setEAV changes it.
	 */
	private XDX eav = XDX.ZERO();

	public Beta(String line, Level level) {
		super(line, level);
		// LOGFT and its uncertainty stay raw text; no number is parsed here.
		logfts = col(line, 42, 49);
		dlogfts = col(line, 50, 55);
		un = col(line, 78, 79);
	}

	public String LOGFTS() { return logfts; }

	public String DLOGFTS() { return dlogfts; }

	/** the average energy: EAV of the file, or one that a report computed */
	public XDX EAV() { return eav; }

	public void setEAV(XDX eav) { this.eav = eav; }

	/** forbiddenness: "1U", "2U" for unique transitions, blank when allowed */
	public String UN() { return un; }
}
