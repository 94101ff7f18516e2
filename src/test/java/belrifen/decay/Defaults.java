package belrifen.decay;

import java.util.Vector;

import tordevia.ensdf.ENSDF;

/** Test helper: the default settings, and datasets of the example input. */
public class Defaults {

	public static void reset() {
		// Every static option that a test changes must be restored here, or later tests see it.
		RADControl.suppressAssumedRadiation = RADControl.suppressQueRadiation = RADControl.mergeSameParentDecays = false;
		RADControl.resetQueRI = RADControl.hasResetQueRI = RADControl.omitWeakRadiation = false;
		RADControl.calculateContinua = RADControl.calculateBremsstrahlung = false;
		RADControl.MIN_RI = 0.001f;
		RADControl.theoryDCC = 0.014;
		RADControl.theoryDCCType = "B";
		RADControl.errorLimit = 25;
		RADControl.MAX_NGRID = 200;
		RADControl.EB_GRID_STEP0 = RADControl.EIB_GRID_STEP0 = 10;
		RADControl.EB_GRID_STEP_MULTIPLIER = RADControl.EIB_GRID_STEP_MULTIPLIER = 2;
	}

	/** the n-th dataset of examples/example.ens (0: 60Co B-, 1: 22Na EC, 2: 241Am A) */
	static DecayDataset dataset(int n) throws Exception {
		return dataset(tordevia.ensdf.ENSDFTest.dataset(n));
	}

	static DecayDataset dataset(Vector<String> lines) {
		ENSDF ens = new ENSDF();
		// The dataset is built from lines in memory; no file is read.
		ens.setValues(lines);
		return new DecayDataset(ens);
	}
}
