package belrifen.decay;

import java.util.Comparator;

/**
 * Orders radiations by energy, then by name.
 */
public class RadComparator implements Comparator<Radiation> {

	@Override
	public int compare(Radiation a, Radiation b) {
		// Radiations of equal energy are ordered by name.
		int c = Float.compare(a.EF(), b.EF());
		return c != 0 ? c : a.name().compareTo(b.name());
	}
}
