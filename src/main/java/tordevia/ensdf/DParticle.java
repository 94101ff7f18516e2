package tordevia.ensdf;

/**
 * D record (delayed particle, col 9 P, N or A): E 10-19 DE 20-21, IP 22-29 DIP 30-31.
 */
public class DParticle extends Decay {

	private String type;

	public DParticle(String line, Level level) {
		super(line, level);
		// Column 9 holds the particle letter.
		type = col(line, 9, 9);
	}

	/** P, N or A */
	public String type() { return type; }
}
