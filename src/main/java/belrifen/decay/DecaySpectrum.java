package belrifen.decay;

import org.apache.commons.math3.complex.Complex;

import belrifen.math.Function1D;
import belrifen.math.Integration;
import belrifen.math.Util;
import tordevia.calc.XDX;
import tordevia.ensdf.Beta;
import tordevia.ensdf.Decay;
import tordevia.ensdf.ECBP;

/**
 * The spectrum of one beta- or beta+ branch, in W = 1 + E/511:
 * N(W) = F0(Z,W) p W (W0-W)^2 C(W), with the Fermi function
 * F0 = 4 (2pR)^(2g-2) exp(pi y) |Gamma(g+iy)|^2 / Gamma(2g+1)^2, g = sqrt(1-(aZ)^2), y = aZW/p
 * (Z negative for beta+), and C = 1, or the shape of an n-th unique transition. f is the integral
 * of N; the bin arrays hold the fraction of the branch (area) and its energy in keV (Earea) on a
 * grid of energies, and the internal bremsstrahlung per decay of the branch on the IB grid.
 */
public class DecaySpectrum {

	/**
	 * ME is the electron rest energy in keV and ALPHA the fine-structure constant.
	 */
	static final double ME = 510.999, ALPHA = 1 / 137.036;
	private static final double PRECISION = 1e-5;

	private Decay decay;
	private int Z, nUnique = 0;
	private double W0, R, g, gamma2g1, f;
	private XDX[] area = new XDX[0], Earea = new XDX[0], areaIBbeta = new XDX[0], EareaIBbeta = new XDX[0],
			areaIBec = new XDX[0], EareaIBec = new XDX[0];

	/** Z of the daughter, A */
	public DecaySpectrum(Decay decay, int Z, int A) {
		this(decay, Z, A, decay.EF());
	}

	/** with the end-point energy E0 (keV) in place of the branch's */
	public DecaySpectrum(Decay decay, int Z, int A, double E0) {
		this.decay = decay;
		// Z is negated for EC/beta+, which makes y negative. g depends only on Z squared.
		this.Z = decay instanceof ECBP ? -Z : Z;
		// Total energy in electron masses. For example, E0 = 1022 keV gives W0 = 3.
		W0 = 1 + E0 / ME;
		R = Util.radius(A);
		g = Math.sqrt(1 - Math.pow(ALPHA * Z, 2));
		gamma2g1 = Util.gamma(2 * g + 1);
		String un = decay instanceof Beta ? ((Beta) decay).UN() : "";
		// Only "nU" forms such as "1U" set a unique order. Otherwise nUnique stays 0, which makes
		// C = 1.
		if (un.matches("\\dU")) nUnique = un.charAt(0) - '0';
		// f is 0 when E0 <= 0, and then the average energy and every bin are 0.
		f = W0 > 1 ? Integration.romb(this::N, 1, W0, PRECISION) : 0;
	}

	/** the spectrum shape N(W) */
	double N(double W) {
		if (W <= 1 || W >= W0) return 0;
		double p = Math.sqrt(W * W - 1), q = W0 - W;
		// below p = a|Z|W/100 (under 1 eV) the Fermi function is taken at that p, to stay in range
		double pf = Math.max(p, ALPHA * Math.abs(Z) * W / 100);
		double y = ALPHA * Z * W / pf;
		Complex gam = Util.gamma(g, y);
		double F0 = 4 * Math.pow(2 * pf * R, 2 * g - 2) * Math.exp(Math.PI * y) * gam.abs() * gam.abs() / (gamma2g1 * gamma2g1);
		double C = 0;
		// The unique shape is the sum of p^2k q^2(n-k) / ((2k+1)! (2(n-k)+1)!). For n = 1 it is
		// (q^2 + p^2) / 6.
		for (int k = 0; k <= nUnique; k++)
			C += Math.pow(p, 2 * k) * Math.pow(q, 2 * (nUnique - k)) / (Util.fact(2 * k + 1) * Util.fact(2 * (nUnique - k) + 1));
		return F0 * p * W * q * q * C;
	}

	/** the mean energy (keV) of the branch */
	public double averageE() {
		// The mean of the kinetic energy (W - 1) x ME weighted by N.
		return f > 0 ? Integration.romb(W -> (W - 1) * ME * N(W), 1, W0, PRECISION) / f : 0;
	}

	/** the rate f of the branch, for log ft */
	public double f() {
		return f;
	}

	/** fills the bin arrays on the grid energies (keV) of the spectrum and of the IB, which may be null */
	public void setGrids(float[] gridEB, float[] gridEIB) {
		area = new XDX[gridEB.length];
		Earea = new XDX[gridEB.length];
		for (int j = 0; j < gridEB.length; j++) {
			// Bin j runs from grid point j to the next one, capped at W0. The last point and
			// points above W0 give empty bins of zero. The areas sum to 1 when the grid spans 0 to
			// E0.
			double a = 1 + gridEB[j] / ME, b = j + 1 < gridEB.length ? Math.min(1 + gridEB[j + 1] / ME, W0) : a;
			area[j] = f > 0 ? bin(this::N, a, b, PRECISION).divided(f) : XDX.ZERO();
			Earea[j] = f > 0 ? bin(W -> (W - 1) * ME * N(W), a, b, PRECISION).divided(f) : XDX.ZERO();
		}
		if (gridEIB == null) return;

		int n = gridEIB.length;
		areaIBbeta = new XDX[n];
		EareaIBbeta = new XDX[n];
		for (int j = 0; j < n; j++) {
			// the number of photons grows as 1/k at low energy: photons under 1 keV are not counted
			double a = Math.max(gridEIB[j], 1) / ME, b = j + 1 < n ? Math.min(gridEIB[j + 1] / ME, W0 - 1) : a;
			// The IB integrals use a precision 100 times looser.
			areaIBbeta[j] = bin(this::ibBeta, a, b, PRECISION * 100);
			EareaIBbeta[j] = bin(k -> k * ME * ibBeta(k), a, b, PRECISION * 100);
		}
		if (!(decay instanceof ECBP)) return;

		// IB of K capture per decay of the branch: (a/pi) k (1 - k/k0)^2 dk per capture, times CK and IE/TI
		ECBP ec = (ECBP) decay;
		int ZD = Math.abs(Z);
		// The K-capture share of this branch's decays is CK x IE / TI, and 0 when TI is not
		// positive.
		double frac = ec.TI().x > 0 ? ec.CKF() * ec.IED() / ec.TI().x : 0;
		// k0 is the K-capture end point (EPEF_EC - BK) / ME. It is 0, with no IB, when the
		// fraction is 0 or Z has no K binding.
		double k0 = frac > 0 && ZD >= 1 && ZD <= RADConfig.BK.length ? (ec.EPEF_EC() - RADConfig.BK[ZD - 1]) / ME : 0;
		Function1D ib = k -> k < k0 ? frac * ALPHA / Math.PI * k * Math.pow(1 - k / k0, 2) : 0;
		areaIBec = new XDX[n];
		EareaIBec = new XDX[n];
		for (int j = 0; j < n; j++) {
			double a = gridEIB[j] / ME, b = j + 1 < n ? Math.min(gridEIB[j + 1] / ME, k0) : a;
			areaIBec[j] = bin(ib, a, b, PRECISION);
			EareaIBec[j] = bin(k -> k * ME * ib.v(k), a, b, PRECISION);
		}
	}

	/** the integral of fn over [a,b], zero for an empty bin */
	private static XDX bin(Function1D fn, double a, double b, double precision) {
		return new XDX(a < b ? Integration.romb(fn, a, b, precision) : 0, 0);
	}

	/** IB photons per beta decay and unit k (k = photon energy / 511 keV) */
	private double ibBeta(double k) {
		// A photon of energy k needs an electron with W above 1 + k.
		if (k <= 0 || 1 + k >= W0) return 0;
		return Integration.romb(We -> {
			double W = We - k, p = Math.sqrt(W * W - 1), pe = Math.sqrt(We * We - 1);
			// At the lower limit p may be 0 or NaN, and the integrand is then 0.
			if (!(p > 0)) return 0;
			return N(We) * ALPHA / Math.PI * p / (pe * k) * ((We * We + W * W) / (We * p) * Math.log(W + p) - 2);
		}, 1 + k, W0, PRECISION * 100) / f;
	}

	public Decay getDecay() { return decay; }

	public XDX totalArea() {
		XDX sum = XDX.ZERO();
		for (XDX a : area) sum = sum.add(a);
		return sum;
	}

	public XDX[] area() { return area; }

	public XDX area(int j) { return area[j]; }

	public XDX Earea(int j) { return Earea[j]; }

	public XDX[] areaIBbeta() { return areaIBbeta; }

	public XDX areaIBbeta(int j) { return areaIBbeta[j]; }

	public XDX EareaIBbeta(int j) { return EareaIBbeta[j]; }

	public XDX[] areaIBec() { return areaIBec; }

	public XDX areaIBec(int j) { return areaIBec[j]; }

	public XDX EareaIBec(int j) { return EareaIBec[j]; }
}
