/*
 * Computes, when built, the absolute radiations of one ENSDF decay dataset and sorts each of them
 * into one of three places: a suppressed list (assumed or questionable, by RADControl flags), an
 * omitted list with omitted sums (positive but under RADControl.MIN_RI), or a kept list whose
 * energy and intensity go into the totals. The constructor reads the parent, the daughter Z, the
 * parent A, the atomic data and the decay type from the DSID, then calculate() walks the gammas
 * with their conversion electrons and then the decay branches. Both walks add to kVacancy and
 * lVacancy, and these become X-rays and Auger electrons only after both loops. calculateContinua()
 * reads decaysV, so it works only after construction; setGridEnergyForIB must come before it for
 * bremsstrahlung bins.
 */
package belrifen.decay;

import java.util.Vector;

import belrifen.data.AtomicEntry;
import tordevia.calc.XDX;
import tordevia.ensdf.Alpha;
import tordevia.ensdf.Beta;
import tordevia.ensdf.CE;
import tordevia.ensdf.DParticle;
import tordevia.ensdf.Decay;
import tordevia.ensdf.ECBP;
import tordevia.ensdf.ENSDF;
import tordevia.ensdf.Gamma;
import tordevia.ensdf.Parent;
import tordevia.ensdf.Record;
import tordevia.ensdf.SDS2XDX;
import tordevia.nds.util.Str;

/**
 * The radiations of one ENSDF decay dataset, computed when built: absolute intensities (% of
 * parent decays) of gammas (RI x NR x BR), conversion electrons per shell, X-rays and Auger
 * electrons from the vacancies, betas, EC, annihilation radiation, alphas and their recoil,
 * delayed particles and neutrinos.
 */
public class DecayDataset extends AbstractDecayDataset {

	ENSDF ens;
	Parent parent;
	/** Z of the daughter, A of the parent */
	int Z, A;
	/**
	 * Set from decayType: B- gives isBetaM, EC or B+ gives isECBP, and exactly A gives isAlpha.
	 */
	boolean isBetaM, isECBP, isAlpha;
	/**
	 * The type of the last kept delayed particle; it stays empty when there are none.
	 */
	String dpType = "";
	XDX totalAvgBetaE;
	/**
	 * gridEB starts empty and is filled by calculateContinua(); gridEIB stays null until
	 * setGridEnergyForIB.
	 */
	float[] gridEB = new float[0], gridEIB = null;
	private Vector<DecaySpectrum> spectraV = new Vector<DecaySpectrum>();
	private String decayType = "", message = "";
	private AtomicEntry atom;
	/**
	 * Vacancies per 100 parent decays, filled during calculate(): K from K conversion and K
	 * capture, L from L conversion, L capture and K vacancies.
	 */
	private XDX kVacancy, lVacancy;

	public DecayDataset(ENSDF ens) {
		init();
		this.ens = ens;
		parent = ens.parent();
		Z = ens.nucleus() == null ? -1 : ens.nucleus().Z();
		A = parent != null ? parent.nucleus().A() : -1;
		atom = RADConfig.atomicEntry(Z);
		// For a DSID of "137CS B- DECAY" the words are 137CS, B- and DECAY, so decayType becomes
		// "B-"; if DECAY occurs twice, the word before the last one wins.
		String[] w = ens.DSID().toUpperCase().split("\\s+");
		for (int i = 1; i < w.length; i++) if (w[i].equals("DECAY")) decayType = w[i - 1];
		isBetaM = decayType.startsWith("B-");
		isECBP = decayType.startsWith("EC") || decayType.startsWith("B+");
		isAlpha = decayType.equals("A");
		message += ens.errorMsg();
		if (parent == null) message += "Warning: no parent record in " + ens.DSID() + "\n";
		if (atom == null) message += "Warning: no atomic data for Z=" + Z + " in " + ens.DSID() + "\n";
		// Runs last, because it needs atom, Z, A and the decay-type flags set above.
		calculate();
	}

	private void calculate() {
		// NR x BR turns relative gamma intensities into % of parent decays; NB x BR does the same
		// for branches. For example, RI 50, NR 0.8 and BR 1 give AI 40%.
		XDX nrbr = ens.norm().NR().multiply(ens.norm().BR());
		XDX nbbr = ens.norm().NB().multiply(ens.norm().BR());
		kVacancy = ZERO();
		lVacancy = ZERO();

		for (Gamma g : ens.gammasV()) {
			// RI x NR x BR
			g.setAI(g.RI().multiply(nrbr));
			// The conversion electrons are built before the suppression test so that a suppressed
			// gamma takes its electrons to suppressedCEsV as well.
			Vector<CE> gcesV = conversionElectrons(g, g.AI());
			if (isSuppressed(g)) {
				suppressedGammasV.add(g);
				suppressedCEsV.addAll(gcesV);
				continue;
			}
			// ei is keV per decay, E x AI / 100: a 661.657 keV gamma at 85.1% gives about 563
			// keV/decay.
			XDX e = energy(g), ei = e.multiply(g.AI()).divided(100);
			if (isWeak(g.AI())) {
				omittedGammasV.add(g);
				omittedPhotonE = omittedPhotonE.add(ei);
				omittedPhotonI = omittedPhotonI.add(g.AI());
			} else {
				(g.level() == null ? unpGammasV : gammasV).add(g);
				totalGammaE = totalGammaE.add(ei);
				totalGammaI = totalGammaI.add(g.AI());
				if (g.level() == null) {
					totalUnpGammaE = totalUnpGammaE.add(ei);
					totalUnpGammaI = totalUnpGammaI.add(g.AI());
				}
			}
			// Electrons of omitted gammas still count here, and every K or L electron adds a
			// vacancy whether it is weak or not; M and N electrons add none.
			for (CE ce : gcesV) {
				if (ce.shell().equals("K")) kVacancy = kVacancy.add(ce.AI());
				else if (ce.shell().equals("L")) lVacancy = lVacancy.add(ce.AI());
				ei = energy(ce).multiply(ce.AI()).divided(100);
				if (isWeak(ce.AI())) {
					omittedCEsV.add(ce);
					omittedCEAugerE = omittedCEAugerE.add(ei);
					omittedCEAugerI = omittedCEAugerI.add(ce.AI());
				} else {
					cesV.add(ce);
					totalCeE = totalCeE.add(ei);
					totalCeI = totalCeI.add(ce.AI());
				}
			}
		}

		for (Decay d : ens.decaysV()) {
			// Suppressed branches are set aside before setAI, so their AI is never set here.
			if (isSuppressed(d)) {
				(d instanceof DParticle ? suppressedDelaysV : suppressedDecaysV).add(d);
				continue;
			}
			d.setAI(d.I().multiply(nbbr));
			if (d instanceof DParticle) addDelayedParticle((DParticle) d);
			else addDecay(d, nbbr);
		}

		// vacancies: K from EC and K conversion; L from EC, L conversion and K vacancies
		if (atom != null) {
			// Each K vacancy adds prob L vacancies, so this must follow both loops that fill
			// kVacancy.
			lVacancy = lVacancy.add(kVacancy.multiply(atom.prob));
			XDX kx = kVacancy.multiply(atom.wk);
			// K X-rays split into KA and KB by the KB/KA ratio: kx 10 and KB/KA 0.25 give KA 8 and
			// KB 2; with KA2/KA1 0.5, KA1 is 8/1.5 = 5.33 and KA2 is 2.67.
			XDX ka = kx.divided(1 + atom.ratioKBKA.x);
			addAtomicRadiation("KA1", "X", atom.xeKA1, ka.divided(1 + atom.ratioKA2KA1.x));
			addAtomicRadiation("KA2", "X", atom.xeKA2, ka.multiply(atom.ratioKA2KA1).divided(1 + atom.ratioKA2KA1.x));
			addAtomicRadiation("KB", "X", atom.xeKB, kx.multiply(atom.ratioKBKA).divided(1 + atom.ratioKBKA.x));
			addAtomicRadiation("L", "X", atom.xeL, lVacancy.multiply(atom.wl));
			// Auger yield is 1 - fluorescence yield, taken with zero uncertainty.
			addAtomicRadiation("K", "AUGER", atom.aeK, kVacancy.multiply(new XDX(1 - atom.wk.x, 0)));
			addAtomicRadiation("L", "AUGER", atom.aeL, lVacancy.multiply(new XDX(1 - atom.wl.x, 0)));
		}

		// Augers join the conversion-electron totals only here, after addAtomicRadiation has
		// filled totalAugerE and totalAugerI.
		totalCeE = totalCeE.add(totalAugerE);
		totalCeI = totalCeI.add(totalAugerI);
		totalPhotonE = totalGammaE.add(totalXrayE).add(annihilationE);
		totalPhotonI = totalGammaI.add(totalXrayI).add(annihilationI);
		// Neutrino, recoil and absorbed energies add to totalE, but totalI counts only emitted
		// particles and photons.
		totalE = totalDecayE.add(totalDelayE).add(totalCeE).add(totalPhotonE).add(totalNeutrinoE).add(totalRecoilE)
				.add(totalAbsorbedE);
		totalI = totalDecayI.add(totalDelayI).add(totalCeI).add(totalPhotonI);
		allOmittedE = omittedDecayE.add(omittedDelayE).add(omittedCEAugerE).add(omittedPhotonE);
		// The mean beta energy is energy per decay over the fraction of decays: 300 keV/decay at
		// 75% gives 400 keV; it is zero when there is no beta intensity.
		totalAvgBetaE = totalBetaI.x > 0 ? totalBetaE.divided(totalBetaI.x / 100) : ZERO();
	}

	/** conversion electrons of a gamma per shell, from KC, LC, MC(+), NC(+), or from CC alone */
	private Vector<CE> conversionElectrons(Gamma g, XDX ri) {
		Vector<CE> out = new Vector<CE>();
		// Without atomic data there are no electrons, so conversion adds no vacancies either.
		if (atom == null) return out;
		// Each row is shell, coefficient name and its alternative; M and N accept MC+ and NC+ when
		// MC or NC is absent.
		String[][] shells = { { "K", "KC", "" }, { "L", "LC", "" }, { "M", "MC", "MC+" }, { "N", "NC", "NC+" } };
		XDX[] binding = { atom.bk, atom.bl, atom.bm, atom.bn };
		for (int i = 0; i < shells.length; i++) {
			SDS2XDX c = g.cont(shells[i][1]) != null ? g.cont(shells[i][1]) : g.cont(shells[i][2]);
			if (c != null) addCE(out, g, shells[i][0], binding[i], ri, Record.xdx(c.s(), c.ds()));
		}
		// CC alone: all to the innermost shell bound below the transition energy
		for (int i = 0; out.isEmpty() && g.CC().x > 0 && i < shells.length; i++)
			if (g.EF() > binding[i].x) addCE(out, g, shells[i][0], binding[i], ri, g.CC());
		return out;
	}

	private void addCE(Vector<CE> out, Gamma g, String shell, XDX binding, XDX ri, XDX cc) {
		// a coefficient without uncertainty gets theoryDCC of its value
		if (cc.dxu == 0 && (cc.dsl.isEmpty() || Str.isNumeric(cc.dsl))) cc = new XDX(cc.x, RADControl.theoryDCC * cc.x);
		// The electron energy is the gamma energy less the shell binding, and its intensity is
		// gamma AI x coefficient.
		out.add(new CE(g, shell, (float) (g.EF() - binding.x), ri.multiply(cc)));
	}

	private void addDecay(Decay d, XDX nbbr) {
		XDX ai = d.AI();
		// For EC/B+ branches ai is the total EC+B+ intensity, used for the weak test and the
		// absorbed energy; the energy sums below use d.AI().
		if (d instanceof ECBP) {
			ECBP ec = (ECBP) d;
			ec.setAIT(ec.TI().multiply(nbbr));
			ai = ec.AIT();
		}
		XDX e = energy(d);
		// A beta branch with intensity takes its average energy in place of the end point, so ei
		// below is EAV x AI / 100.
		if (d instanceof Beta && d.AID() > 0) {
			e = averageBetaEnergy((Beta) d);
			((Beta) d).setEAV(e);
		}
		XDX ei = e.multiply(d.AI()).divided(100);
		if (isWeak(ai)) {
			omittedDecaysV.add(d);
			omittedDecayE = omittedDecayE.add(ei);
			omittedDecayI = omittedDecayI.add(d.AI());
			if (d instanceof Beta) {
				omittedBetasV.add(d);
				omittedBetaE = omittedBetaE.add(ei);
				omittedBetaI = omittedBetaI.add(d.AI());
			}
			return;
		}
		decaysV.add(d);
		totalDecayE = totalDecayE.add(ei);
		totalDecayI = totalDecayI.add(d.AI());
		// A fed level with positive energy and no gammas keeps its energy: ai x E(level) / 100
		// goes to totalAbsorbedE.
		if (d.level() != null && d.level().EF() > 0 && d.level().gammasV().isEmpty())
			totalAbsorbedE = totalAbsorbedE.add(ai.multiply(energy(d.level())).divided(100));
		if (d instanceof Alpha) {
			// Recoil takes 4/(A-4) of the alpha energy: a 5486 keV alpha at 100% with A 241 gives
			// 5486 x 4 / 237, about 92.6 keV/decay.
			totalRecoilE = totalRecoilE.add(ei.multiply(new XDX(4. / (A - 4), 0)));
			return;
		}
		if (!(d instanceof Beta)) return;
		totalBetaE = totalBetaE.add(ei);
		totalBetaI = totalBetaI.add(d.AI());
		// the neutrino of a beta takes E0 - EAV
		addNeutrino(energy(d).add(new XDX(-e.x, e.dxu)), d.AI());
		if (!(d instanceof ECBP)) return;

		ECBP ec = (ECBP) d;
		XDX ie = ec.IE().multiply(nbbr);
		// Each positron gives two 511 keV photons, so the intensity doubles and the energy is 2 x
		// 511 x AI / 100.
		annihilationI = annihilationI.add(d.AI().multiply(new XDX(2, 0)));
		annihilationE = annihilationE.add(d.AI().multiply(new XDX(2 * DecaySpectrum.ME, 0)).divided(100));
		totalECI = totalECI.add(ie);
		totalECE = totalECE.add(ie.multiply(new XDX(ec.EPEF_EC(), ec.DEPEF_EC())).divided(100));
		// the EC neutrino takes EPEF_EC less the mean binding energy of the captured electron
		double binding = 0;
		String[] fractions = { "CK", "CL", "CM+" };
		for (int i = 0; i < fractions.length; i++) {
			// CM+ falls back to CM; K and L capture fractions also add vacancies.
			SDS2XDX c = ec.cont(fractions[i]) != null ? ec.cont(fractions[i]) : ec.cont(fractions[i].replace("+", ""));
			if (c == null || atom == null) continue;
			XDX vac = ie.multiply(new XDX(c.x(), c.dx()));
			if (i == 0) kVacancy = kVacancy.add(vac);
			if (i == 1) lVacancy = lVacancy.add(vac);
			// The binding is weighted by the fractions: CK 0.8 and CL 0.15 give 0.8 bK + 0.15 bL.
			binding += c.x() * (i == 0 ? atom.bk : i == 1 ? atom.bl : atom.bm).x;
		}
		addNeutrino(new XDX(ec.EPEF_EC() - binding, ec.DEPEF_EC()), ie);
	}

	/** EAV of the file, else the average of the spectrum */
	private XDX averageBetaEnergy(Beta b) {
		SDS2XDX eav = b.cont("EAV");
		if (eav != null) return new XDX(eav.x(), eav.dx());
		// The spectrum is still built; with no end point its f is zero, so averageE gives zero.
		if (b.EF() <= 0) message += RADControl.indent + "Warning: no EAV and no end-point energy for a branch in " + ens.DSID() + "\n";
		return new XDX(new DecaySpectrum(b, Z, A).averageE(), 0);
	}

	private void addNeutrino(XDX e, XDX ai) {
		totalNeutrinoE = totalNeutrinoE.add(e.multiply(ai).divided(100));
		totalNeutrinoI = totalNeutrinoI.add(ai);
	}

	private void addDelayedParticle(DParticle d) {
		XDX ei = energy(d).multiply(d.AI()).divided(100);
		if (isWeak(d.AI())) {
			omittedDelaysV.add(d);
			omittedDelayE = omittedDelayE.add(ei);
			omittedDelayI = omittedDelayI.add(d.AI());
			return;
		}
		dpsV.add(d);
		dpType = d.type();
		totalDelayE = totalDelayE.add(ei);
		totalDelayI = totalDelayI.add(d.AI());
	}

	/** an X-ray ("X") or Auger electron ("AUGER") of the vacancies */
	private void addAtomicRadiation(String name, String type, XDX e, XDX ai) {
		// The X-ray or Auger energy is taken with zero uncertainty.
		Radiation r = new Radiation(name, type, e.x, 0, ai.x, ai.dxu);
		XDX ei = e.multiply(ai).divided(100);
		boolean isXray = type.equals("X");
		if (isWeak(ai)) {
			(isXray ? omittedXraysV : omittedAugersV).add(r);
			if (isXray) {
				omittedPhotonE = omittedPhotonE.add(ei);
				omittedPhotonI = omittedPhotonI.add(ai);
			} else {
				omittedCEAugerE = omittedCEAugerE.add(ei);
				omittedCEAugerI = omittedCEAugerI.add(ai);
			}
		} else if (ai.x > 0) {
			(isXray ? xraysV : AugersV).add(r);
			if (isXray) {
				totalXrayE = totalXrayE.add(ei);
				totalXrayI = totalXrayI.add(ai);
			} else {
				totalAugerE = totalAugerE.add(ei);
				totalAugerI = totalAugerI.add(ai);
			}
		}
	}

	private static XDX energy(Record r) {
		return new XDX(r.EF(), r.DEF());
	}

	private static boolean isWeak(XDX ai) {
		// Zero or negative intensities are never weak; with MIN_RI 0.001, a 0.0005% line is
		// omitted.
		return RADControl.omitWeakRadiation && ai.x > 0 && ai.x < RADControl.MIN_RI;
	}

	private static boolean isSuppressed(Record r) {
		return (RADControl.suppressAssumedRadiation && r.isAssumed()) || (RADControl.suppressQueRadiation && r.isQuestionable());
	}

	/** a branch with no intensity in the file */
	public boolean isFakeDecay(Decay d) {
		// An EC/B+ branch with only an EC intensity (IED > 0) still counts as real.
		return d.ID() <= 0 && !(d instanceof ECBP && ((ECBP) d).IED() > 0);
	}

	public String decayType() { return decayType; }

	public String getMessage() { return message; }

	/////// continua ///////////////////////////////////////////////////////////////////

	public void setGridEnergyForIB(float[] grid) {
		gridEIB = grid;
	}

	/** the spectra of the beta branches on the grid gridEB, and with the IB grid set also of the K-capture branches */
	public void calculateContinua() {
		spectraV.clear();
		float maxE = 0;
		// The grid reaches the highest end point of kept beta branches with intensity.
		for (Decay d : decaysV) if (d instanceof Beta && d.ID() > 0 && d.EF() > maxE) maxE = d.EF();
		gridEB = findGridEnergy(0, maxE, RADControl.EB_GRID_STEP0, RADControl.MAX_NGRID, RADControl.EB_GRID_STEP_MULTIPLIER);
		for (Decay d : decaysV) {
			// A capture branch gets a spectrum only for IB, and only when the IB grid is set and
			// CKF is positive.
			boolean ibEC = gridEIB != null && d instanceof ECBP && ((ECBP) d).CKF() > 0;
			if (!ibEC && (!(d instanceof Beta) || d.ID() <= 0 || d.EF() <= 0)) continue;
			DecaySpectrum s = new DecaySpectrum(d, Z, A);
			s.setGrids(gridEB, gridEIB);
			spectraV.add(s);
		}
	}

	public int nSpectra() { return spectraV.size(); }

	public DecaySpectrum spectrumAt(int i) { return spectraV.get(i); }

	/**
	 * Grid energies from min to max, the last point max; the step is multiplied by multiplier
	 * while more than maxN bins would be needed.
	 */
	public static float[] findGridEnergy(float min, float max, float step, int maxN, int multiplier) {
		// An empty grid comes back when max is not above min, which also covers NaN, or when step
		// is not positive.
		if (!(max > min) || step <= 0) return new float[0];
		while ((max - min) / step > maxN && multiplier > 1) step *= multiplier;
		// The 1e-4 keeps float noise such as 100.00001 from adding a bin. For 0 to 1005 with step
		// 10, n is 101: points 0 to 1000, then 1005.
		int n = (int) Math.ceil((max - min) / step - 1e-4);
		float[] out = new float[n + 1];
		for (int i = 0; i < n; i++) out[i] = min + i * step;
		out[n] = max;
		return out;
	}
}
