package belrifen.decay;

import tordevia.base.BaseControl;

/**
 * Settings of the radiation report, set by the command-line options of belrifen.main.Main.
 */
public class RADControl extends BaseControl {

	public static final String title = "ENSDF Decay Radiation Report";
	public static final String version = "1.0";
	public static String indent = "  ";

	/**
	 * Suppression removes a radiation from every total, unlike omission, which keeps it in the
	 * omitted sums.
	 */
	public static boolean suppressAssumedRadiation = false;
	public static boolean suppressQueRadiation = false;
	public static boolean mergeSameParentDecays = false;
	public static boolean resetQueRI = false;
	public static boolean hasResetQueRI = false;
	public static boolean calculateContinua = false;
	public static boolean calculateBremsstrahlung = false;
	public static boolean omitWeakRadiation = false;

	/** radiations weaker than this (%) are omitted when omitWeakRadiation */
	public static float MIN_RI = 0.001f;

	/** relative uncertainty given to a conversion coefficient without one; B (BrIcc), H or O (user) */
	public static double theoryDCC = 0.014;
	public static String theoryDCCType = "B";

	/** continua grids: most bins, starting step (keV) and step multiplier */
	public static int MAX_NGRID = 200;
	/**
	 * Steps are in keV. A step is multiplied until no more than MAX_NGRID bins are needed.
	 */
	public static int EB_GRID_STEP0 = 10;
	public static int EIB_GRID_STEP0 = 10;
	public static int EB_GRID_STEP_MULTIPLIER = 2;
	public static int EIB_GRID_STEP_MULTIPLIER = 2;
}
