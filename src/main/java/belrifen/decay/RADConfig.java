package belrifen.decay;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import belrifen.data.AtomicEntry;
import tordevia.calc.XDX;

/**
 * Atomic data by Z (index Z-1) from the resource atomic_data.txt: binding energies (keV),
 * fluorescence yields, X-ray and Auger energies, X-ray ratios and L vacancies per K vacancy.
 */
public class RADConfig {

	/**
	 * These stay empty if reading fails before the arrays are made, and then atomicEntry gives
	 * null for every Z.
	 */
	public static double[] BK = new double[0], BL3 = new double[0];
	public static AtomicEntry[] atomicEntries = new AtomicEntry[0];

	static {
		load();
	}

	private static void load() {
		try {
			// A missing resource ends in the catch below with only a printed message.
			InputStream is = RADConfig.class.getClassLoader().getResourceAsStream("atomic_data.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			java.util.Vector<String[]> rowsV = new java.util.Vector<String[]>();
			String line;
			while ((line = br.readLine()) != null) {
				// "#" marks a comment only in the first column.
				if (line.trim().isEmpty() || line.startsWith("#")) continue;
				rowsV.add(line.trim().split("\\s+"));
			}
			br.close();

			BK = new double[rowsV.size()];
			BL3 = new double[rowsV.size()];
			atomicEntries = new AtomicEntry[rowsV.size()];
			for (String[] r : rowsV) {
				// Z EL BK BL1 BL2 BL3 BM1 BN1 WK WL3 KA1 KA2 KB LA1 KB/KA KA2/KA1 EAUGK EAUGL NKL
				int i = Integer.parseInt(r[0]) - 1;
				double[] v = new double[r.length];
				// Column 1, the element symbol, is not parsed as a number.
				for (int k = 2; k < r.length; k++) v[k] = Double.parseDouble(r[k]);
				BK[i] = v[2];
				BL3[i] = v[5];
				AtomicEntry a = new AtomicEntry();
				a.Z = i + 1;
				a.element = r[1];
				a.bk = x(v[2]);
				// bl is the mean of the L1, L2 and L3 binding energies. wl and the L X-ray energy
				// come from the WL3 and LA1 columns.
				a.bl = x((v[3] + v[4] + v[5]) / 3);
				a.bm = x(v[6]);
				a.bn = x(v[7]);
				a.wk = x(v[8]);
				a.wl = x(v[9]);
				a.xeKA1 = x(v[10]);
				a.xeKA2 = x(v[11]);
				a.xeKB = x(v[12]);
				a.xeL = x(v[13]);
				a.ratioKBKA = x(v[14]);
				a.ratioKA2KA1 = x(v[15]);
				a.aeK = x(v[16]);
				a.aeL = x(v[17]);
				a.prob = x(v[18]);
				atomicEntries[i] = a;
			}
		} catch (Exception e) {
			System.out.println("Error: atomic data file atomic_data.txt cannot be read.");
		}
	}

	private static XDX x(double v) {
		return new XDX(v, 0);
	}

	/** the atomic data of Z, or null */
	public static AtomicEntry atomicEntry(int Z) {
		return Z >= 1 && Z <= atomicEntries.length ? atomicEntries[Z - 1] : null;
	}
}
