/*
 * Turns ENSDF text codes into plain text in two passes. removeScripts first unwraps each {+...} or
 * {-...} group to its inner text. translate then replaces each two-character code that starts with
 * | and is a key of the static table by its mapped text. init fills the table once from TABLE,
 * lazily on first use. A pair not in the table, and a | at the end of the text, pass through
 * unchanged.
 */
package tordevia.nds.latex;

import java.util.HashMap;

/**
 * Translates ENSDF text codes (|a for alpha, {+60}Co for a superscript, ...) into plain text.
 */
public class Translator {

	/**
	 * Lookup from a two-character code to its replacement text, shared by all callers and filled
	 * only by init.
	 */
	private static final HashMap<String, String> table = new HashMap<String, String>();

	private static final String[][] TABLE = {
		{"|a", "\u03b1"}, {"|b", "\u03b2"}, {"|g", "\u03b3"}, {"|e", "\u03b5"},
		{"|m", "\u03bc"}, {"|n", "\u03bd"}, {"|p", "\u03c0"}, {"|s", "\u03c3"},
		{"|t", "\u03c4"}, {"|l", "\u03bb"}, {"|D", "\u0394"}, {"|G", "\u0393"},
		{"|L", "\u039b"}, {"|S", "\u03a3"}, {"|W", "\u03a9"}, {"|w", "\u03c9"},
		{"|r", "\u03c1"}, {"|h", "\u03b7"}, {"|q", "\u03b8"}, {"|c", "\u03c7"},
		{"|f", "\u03c6"}, {"|x", "\u03be"}, {"|y", "\u03c8"}, {"|k", "\u03ba"},
		{"|i", "\u03b9"}, {"|z", "\u03b6"}, {"|?", "\u2260"}, {"|<", "\u2264"},
		{"|>", "\u2265"}, {"|=", "\u2248"}, {"|+", "\u00b1"}, {"|@", "\u00b0"},
		{"|*", "\u00d7"}, {"|'", "\u221a"}
	};

	/**
	 * Synchronized and guarded by the empty check, so repeated or concurrent calls fill the table
	 * once.
	 */
	public static synchronized void init() {
		if (!table.isEmpty()) return;
		for (String[] pair : TABLE) table.put(pair[0], pair[1]);
	}

	public static String translate(String s) {
		if (s == null || s.isEmpty()) return s;
		if (table.isEmpty()) init();

		String out = removeScripts(s);
		// With no | left after script removal there is nothing to look up.
		if (out.indexOf('|') < 0) return out;
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < out.length()) {
			char c = out.charAt(i);
			// Only a | with a following character forms a key; an unknown pair such as "|Q" falls
			// through, the | is copied alone and the Q is copied on the next step.
			if (c == '|' && i + 1 < out.length()) {
				String text = table.get(out.substring(i, i + 2));
				if (text != null) {
					sb.append(text);
					i += 2;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/** replaces {+...} and {-...} by their inner text; an unclosed brace is kept as it is */
	private static String removeScripts(String s) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			// Only a brace followed by + or - opens a script, so "{+60}Co" becomes "60Co", while
			// "{x}" is copied as is.
			if (c == '{' && i + 1 < s.length() && (s.charAt(i + 1) == '+' || s.charAt(i + 1) == '-')) {
				int end = s.indexOf('}', i + 2);
				if (end > 0) {
					sb.append(s, i + 2, end);
					i = end + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
