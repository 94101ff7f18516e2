package tordevia.ensdf;

/**
 * A record (alpha): E 10-19 DE 20-21, IA 22-29 DIA 30-31, HF 32-39 DHF 40-41.
 */
public class Alpha extends Decay {

	public Alpha(String line, Level level) {
		// Adds no columns; everything is read by Decay.
		super(line, level);
	}
}
