/*
 * Static string helpers: regex tests for signed decimal and integer text, leading-whitespace
 * removal, and reading a text file into a Vector of lines. Both tests trim first and return false
 * on null.
 */
package tordevia.nds.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * String helpers.
 */
public class Str {

	public static boolean isNumeric(String s) {
		// Accepts forms such as "12", "1.", ".5" and "-2.5E-3", but not a lone ".".
		return s != null && s.trim().matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
	}

	public static boolean isInteger(String s) {
		return s != null && s.trim().matches("[+-]?\\d+");
	}

	public static String ltrim(String s) {
		if (s == null) return null;
		return s.replaceAll("^\\s+", "");
	}

	/** lines of a text file */
	public static Vector<String> readFile(File f) throws IOException {
		Vector<String> linesV = new Vector<String>();
		BufferedReader br = new BufferedReader(new FileReader(f));
		try {
			String line;
			while ((line = br.readLine()) != null) linesV.add(line);
		} finally {
			// Closing in finally releases the reader even when readLine throws.
			br.close();
		}
		return linesV;
	}
}
