package tordevia.ensdf;

import tordevia.nds.latex.Translator;

/**
 * A comment record (col 7 C, D or T) with its continuation lines.
 */
public class Comment {

	private String body = "";

	Comment(String line) {
		// Only columns 10-80 are kept.
		body = Record.col(line, 10, 80);
	}

	void append(String line) {
		// Continuation text is joined with one space.
		body += " " + Record.col(line, 10, 80);
	}

	public String body() { return body; }

	public String getTranslated() { return Translator.translate(body); }
}
