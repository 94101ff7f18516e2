package tordevia.ensdf;

/**
 * A nuclide named as in the NUCID field ("60NI"): mass number A and Z from the element symbol.
 */
public class Nucleus {

	/**
	 * The array index is Z. Entry 0 is never matched, because findZ starts at 1, so "N" only ever
	 * resolves to nitrogen at index 7.
	 */
	private static final String[] SYMBOLS = ("N H HE LI BE B C N O F NE NA MG AL SI P S CL AR K CA SC TI V CR MN FE CO NI CU ZN GA GE AS SE BR KR "
			+ "RB SR Y ZR NB MO TC RU RH PD AG CD IN SN SB TE I XE CS BA LA CE PR ND PM SM EU GD TB DY HO ER TM YB LU HF TA W RE OS IR PT AU HG "
			+ "TL PB BI PO AT RN FR RA AC TH PA U NP PU AM CM BK CF ES FM MD NO LR RF DB SG BH HS MT DS RG CN NH FL MC LV TS OG").split(" ");

	/**
	 * -1 marks a part that was not found: no leading digits, or no known symbol.
	 */
	private int A = -1, Z = -1;
	private String symbol = "";

	public Nucleus(String nucid) {
		String s = nucid.trim().toUpperCase();
		int i = 0;
		while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
		// With no leading digits A stays -1, and nameENSDF then starts with "-1".
		if (i > 0) A = Integer.parseInt(s.substring(0, i));
		symbol = s.substring(i).trim();
		Z = findZ(symbol);
		// a neutron is named "1NN" or "1N"
		if (A == 1 && (symbol.equals("NN") || symbol.equals("N"))) Z = 0;
	}

	/** Z of an element symbol (any case), -1 when it is none; "N" is nitrogen */
	public static int findZ(String symbol) {
		String s = symbol.trim().toUpperCase();
		for (int z = 1; z < SYMBOLS.length; z++) if (SYMBOLS[z].equals(s)) return z;
		// "NN" is the only name that gives Z 0 here; the single "N" case is handled in the
		// constructor.
		return s.equals("NN") ? 0 : -1;
	}

	public int A() { return A; }

	public int Z() { return Z; }

	public String nameENSDF() { return A + symbol; }
}
