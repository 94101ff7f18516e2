package ame.base;

import tordevia.ensdf.Nucleus;
import tordevia.nds.util.Str;

import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Nuclides of an atomic-mass table in the AME format: fixed columns (1-based) N in 5-9, Z in
 * 10-14, A in 15-19 and the element symbol in 21-23. Lines whose N, Z and A are not integers
 * (headers, text) are skipped.
 */
public class AMETable {
	/**
	 * Digits then letters with nothing between, so "56 Fe" and "Fe56" do not match and give null.
	 */
	private static final Pattern NAME = Pattern.compile("(\\d+)([A-Za-z]+)");

	private Vector<AMEEntry> entriesV = new Vector<AMEEntry>();

	/** Adds the nuclides of an AME-format file to this table. */
	public void load(File f) throws IOException {
		for (String line : Str.readFile(f)) {
			// substring offsets are 0-based, so file columns 5-9 are field(line, 4, 9).
			String ns = field(line, 4, 9), zs = field(line, 9, 14), as = field(line, 14, 19);
			// This integer test is the only thing that tells a nuclide line from a header or text
			// line.
			if (!Str.isInteger(ns) || !Str.isInteger(zs) || !Str.isInteger(as)) {
				continue;
			}
			AMEEntry ae = new AMEEntry();
			ae.N = Integer.parseInt(ns);
			ae.Z = Integer.parseInt(zs);
			ae.A = Integer.parseInt(as);
			// AS is rebuilt from the parsed A, so blanks or leading zeros of the file are dropped.
			ae.AS = String.valueOf(ae.A);
			ae.element = field(line, 20, 23);
			entriesV.add(ae);
		}
	}

	/** trimmed line.substring(begin, end), cut at the end of the line */
	private static String field(String line, int begin, int end) {
		// A line too short for the field gives "" instead of throwing, and "" then fails the
		// integer test.
		if (line.length() <= begin) {
			return "";
		}
		return line.substring(begin, Math.min(end, line.length())).trim();
	}

	/** Entry named by mass number then symbol, e.g. "56FE" or "56Fe"; null if none. */
	public AMEEntry getEntry(String name) {
		Matcher m = NAME.matcher(name == null ? "" : name.trim());
		if (!m.matches()) {
			return null;
		}
		// Only entries with that A are searched. The symbol is compared ignoring case, and the
		// first match wins if there are duplicates.
		for (AMEEntry ae : getEntriesByA(Integer.parseInt(m.group(1)))) {
			if (ae.element.equalsIgnoreCase(m.group(2))) return ae;
		}
		return null;
	}

	public Vector<AMEEntry> getEntriesByA(int A) {
		return select(A, 0);
	}

	public Vector<AMEEntry> getEntriesByZ(int Z) {
		return select(Z, 1);
	}

	public Vector<AMEEntry> getEntriesByN(int N) {
		return select(N, 2);
	}

	/** entries whose A (which=0), Z (1) or N (2) is v */
	private Vector<AMEEntry> select(int v, int which) {
		Vector<AMEEntry> out = new Vector<AMEEntry>();
		for (AMEEntry ae : entriesV) {
			// Any value of which other than 0 or 1 selects by N.
			if ((which == 0 ? ae.A : which == 1 ? ae.Z : ae.N) == v) out.add(ae);
		}
		return out;
	}

	/** Z of an element symbol ("FE" gives 26), -1 when it is none */
	public static int findZ(String symbol) {
		// Nucleus.findZ is only called with a non-null symbol.
		return symbol == null ? -1 : Nucleus.findZ(symbol);
	}
}
