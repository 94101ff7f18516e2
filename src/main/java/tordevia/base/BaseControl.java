package tordevia.base;

/**
 * Settings shared by the programs built on tordevia.
 */
public class BaseControl {

	/** largest two-digit uncertainty kept when a value is written in ENSDF form */
	public static int errorLimit = 25;
}
