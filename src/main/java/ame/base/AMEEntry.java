package ame.base;

/**
 * One nuclide (one line) of an AME atomic-mass table.
 */
public class AMEEntry {
	/**
	 * -1 means not set. AMETable.load fills A, Z and N together for every entry it keeps.
	 */
	public int A = -1;
	public int Z = -1;
	public int N = -1;
	/** mass number as text, e.g. "56" */
	public String AS = "";
	/** element symbol as in the table file, e.g. "Fe" */
	public String element = "";
}
