package belrifen.decay;

import tordevia.calc.XDX;
import tordevia.ensdf.CE;
import tordevia.ensdf.Decay;
import tordevia.ensdf.Gamma;

import java.util.Vector;

/**
 * The radiations of a decay and their totals: intensities in % of parent decays, energies in keV
 * per decay (E x I / 100).
 */
public abstract class AbstractDecayDataset {

	/* all radiations; decay particles (alpha, beta); delayed particles */
	XDX totalE, totalI, totalDecayE, totalDecayI, totalDelayE, totalDelayI,
		/* beta- or beta+ (EAV), electron capture */
		totalBetaE, totalBetaI, totalECE, totalECI,
		/* conversion electrons and Auger electrons (totalCeE holds both), Auger electrons alone */
		totalCeE, totalCeI, totalAugerE, totalAugerI,
		/* gammas, X-rays, annihilation (and bremsstrahlung) in totalPhotonE */
		totalPhotonE, totalPhotonI, totalGammaE, totalGammaI, totalXrayE, totalXrayI,
		/* unplaced gammas, part of the gammas */
		totalUnpGammaE, totalUnpGammaI,
		totalNeutrinoE, totalNeutrinoI, annihilationE, annihilationI, totalRecoilE,
		/* energy of levels fed that no gamma leaves */
		totalAbsorbedE,
		/* radiations weaker than RADControl.MIN_RI, left out of the totals above */
		omittedDecayE, omittedDecayI, omittedDelayE, omittedDelayI, omittedBetaE, omittedBetaI,
		omittedCEAugerE, omittedCEAugerI, omittedPhotonE, omittedPhotonI, allOmittedE;

	/**
	 * Suppressed lists hold assumed or questionable radiations that no total counts. Omitted lists
	 * hold weak ones, which are counted only in the omitted totals.
	 */
	Vector<Decay> decaysV, dpsV, omittedDecaysV, suppressedDecaysV, omittedDelaysV, suppressedDelaysV, omittedBetasV;
	Vector<Gamma> gammasV, unpGammasV, omittedGammasV, suppressedGammasV;
	Vector<CE> cesV, omittedCEsV, suppressedCEsV;
	Vector<Radiation> xraysV, AugersV, omittedXraysV, omittedAugersV;

	/** zeroes the totals and empties the lists */
	public void init() {
		// Must run before any calculation, since every total is reassigned from its old value by
		// add. Calling it again drops all results.
		totalE = ZERO(); totalI = ZERO(); totalDecayE = ZERO(); totalDecayI = ZERO();
		totalDelayE = ZERO(); totalDelayI = ZERO(); totalBetaE = ZERO(); totalBetaI = ZERO();
		totalECE = ZERO(); totalECI = ZERO(); totalCeE = ZERO(); totalCeI = ZERO();
		totalAugerE = ZERO(); totalAugerI = ZERO(); totalPhotonE = ZERO(); totalPhotonI = ZERO();
		totalGammaE = ZERO(); totalGammaI = ZERO(); totalXrayE = ZERO(); totalXrayI = ZERO();
		totalUnpGammaE = ZERO(); totalUnpGammaI = ZERO(); totalNeutrinoE = ZERO(); totalNeutrinoI = ZERO();
		annihilationE = ZERO(); annihilationI = ZERO(); totalRecoilE = ZERO(); totalAbsorbedE = ZERO();
		omittedDecayE = ZERO(); omittedDecayI = ZERO(); omittedDelayE = ZERO(); omittedDelayI = ZERO();
		omittedBetaE = ZERO(); omittedBetaI = ZERO(); omittedCEAugerE = ZERO(); omittedCEAugerI = ZERO();
		omittedPhotonE = ZERO(); omittedPhotonI = ZERO(); allOmittedE = ZERO();

		decaysV = new Vector<Decay>(); dpsV = new Vector<Decay>(); omittedDecaysV = new Vector<Decay>();
		suppressedDecaysV = new Vector<Decay>(); omittedDelaysV = new Vector<Decay>();
		suppressedDelaysV = new Vector<Decay>(); omittedBetasV = new Vector<Decay>();
		gammasV = new Vector<Gamma>(); unpGammasV = new Vector<Gamma>();
		omittedGammasV = new Vector<Gamma>(); suppressedGammasV = new Vector<Gamma>();
		cesV = new Vector<CE>(); omittedCEsV = new Vector<CE>(); suppressedCEsV = new Vector<CE>();
		xraysV = new Vector<Radiation>(); AugersV = new Vector<Radiation>();
		omittedXraysV = new Vector<Radiation>(); omittedAugersV = new Vector<Radiation>();
	}

	/**
	 * The starting value of every total and vacancy sum.
	 */
	public XDX ZERO() {
		return XDX.ZERO();
	}
}
