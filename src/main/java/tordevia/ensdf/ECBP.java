package tordevia.ensdf;

import tordevia.base.BaseControl;
import tordevia.calc.XDX;

/**
 * E record (EC and beta+): IB 22-29 DIB 30-31, IE 32-39 DIE 40-41, LOGFT 42-49 DFT 50-55, TI 65-74
 * DTI 75-76, UN 78-79; continuation CK=, CL=, CM+=, EAV=. ID() is the beta+ intensity.
 */
public class ECBP extends Beta {

	/**
	 * ait stays zero until setAIT.
	 */
	private XDX ie, ti, ait = XDX.ZERO();
	/**
	 * Filled by ENSDF.setDecayEnergies; stay 0 without a parent, a level or a positive Q.
	 */
	float epe = 0, depe = 0;

	public ECBP(String line, Level level) {
		super(line, level);
		ie = xdx(col(line, 32, 39), col(line, 40, 41));
		ti = xdx(col(line, 65, 74), col(line, 75, 76));
	}

	public double IBD() { return id.x; }

	public double IED() { return ie.x; }

	public XDX IE() { return ie; }

	/** the total intensity TI, or IB + IE when TI is blank */
	public XDX TI() { return ti.x > 0 ? ti : id.add(ie); }

	/** the K-capture fraction, 0 when not given */
	public float CKF() { return cont("CK") == null ? 0 : cont("CK").xf(); }

	/** the energy of the decay: Q + parent level - level energy */
	public float EPEF_EC() { return epe; }

	public float DEPEF_EC() { return depe; }

	public XDX AIT() { return ait; }

	public void setAIT(XDX ait) { this.ait = ait; }

	public double AITD() { return ait.x; }

	public double DAITD() { return ait.dxu; }

	public String AITS() { return new XDX2SDS(ait.x, 0, BaseControl.errorLimit).s(); }

	@Override
	public void resetQueIntensity() {
		super.resetQueIntensity();
		// IB was reset by super; IE gets the same rule.
		if (isQuestionable()) ie = new XDX(ie.x, ie.x);
	}
}
