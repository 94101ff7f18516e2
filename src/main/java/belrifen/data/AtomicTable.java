package belrifen.data;

public class AtomicTable {

	/**
	 * This nested class is separate from belrifen.data.AtomicEntry and holds only Z.
	 */
	class AtomicEntry{
		int Z=-1;
	}
}
