package tordevia.nds.ensdf;

/**
 * Small helpers for ENSDF text.
 */
public class EnsdfUtil {

	/** true for an NSR key number: a 4-digit year, 2 letters, then 2 letters or digits ("2023TU02") */
	public static boolean isKeynumber(String s) {
		// The text is trimmed before matching; null gives false.
		return s != null && s.trim().matches("\\d{4}[A-Za-z]{2}[A-Za-z0-9]{2}");
	}
}
