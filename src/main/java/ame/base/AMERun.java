package ame.base;

/**
 * Reports on standard output for HeaderParser.
 */
public class AMERun {

	/** Prints whether term names a nuclide of table, e.g. " 56FE exists in the table". */
	public void checkIfNuclideExists(String term, AMETable table) {
		// A null table reports "not found" and is never dereferenced.
		if (table != null && table.getEntry(term) != null) {
			System.out.println(" " + term + " exists in the table");
		} else {
			System.out.println(" Nuclide or selection not found: " + term);
		}
	}
}
