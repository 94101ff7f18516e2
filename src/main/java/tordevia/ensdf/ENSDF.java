/*
 * Parses one ENSDF dataset from 80-column lines, reading the continuation mark, comment mark and
 * record type from columns 6, 7 and 8. Gammas, decays and comments attach to the most recent level
 * record. After all lines are read, beta and EC branch energies are derived from the parent Q
 * value and level energies.
 */
package tordevia.ensdf;

import tordevia.calc.XDX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * One ENSDF dataset: the ID record, parent, normalization, levels with their gammas, the decays
 * that feed them and their comments. Records before the first level belong to no level.
 */
public class ENSDF {

	private String DSID = "", errorMsg = "";
	private Nucleus nucleus = null;
	private Parent parent = null;
	private Normalization norm = new Normalization("");
	private Vector<Level> levelsV = new Vector<Level>();
	private Vector<Gamma> gammasV = new Vector<Gamma>();
	private Vector<Decay> decaysV = new Vector<Decay>();

	public void setValues(Vector<String> lines) {
		Level level = null;
		Record last = null;
		Comment comment = null;
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			if (line.trim().isEmpty()) continue;
			// Padding keeps charAt(5..7) in range on short lines, such as one of six characters.
			String padded = String.format("%-80s", line);
			char cont = padded.charAt(5), com = Character.toUpperCase(padded.charAt(6)), type = padded.charAt(7);

			if (com == 'C' || com == 'D' || com == 'T') {
				// An orphan continuation, with no comment before it, starts a new comment.
				// Comments before the first level are built but stored nowhere.
				if (cont != ' ' && comment != null) comment.append(line);
				else {
					comment = new Comment(line);
					if (level != null) level.commentV.add(comment);
				}
				continue;
			}
			// Only levels, gammas and decays set last, so continuations of ID, parent or
			// normalization records are dropped.
			if (cont != ' ') {
				if (last != null) last.addContinuation(line);
				continue;
			}
			last = null;
			if (com == 'P') continue; // production normalization
			// Only the first blank-type record is the ID record; a later one falls to the default
			// branch and is reported as unreadable.
			if (nucleus == null && type == ' ') {
				DSID = Record.col(line, 10, 39);
				nucleus = new Nucleus(Record.col(line, 1, 5));
				continue;
			}
			switch (type) {
			case 'P':
				// A second parent record is ignored, while a later N record replaces an earlier
				// one.
				if (parent == null) parent = new Parent(line);
				break;
			case 'N':
				norm = new Normalization(line);
				break;
			case 'L':
				level = new Level(line);
				levelsV.add(level);
				last = level;
				break;
			case 'G':
				Gamma g = new Gamma(line, level);
				gammasV.add(g);
				if (level != null) level.gammasV.add(g);
				last = g;
				break;
			case 'B':
			case 'E':
			case 'A':
			case 'D':
				Decay d = type == 'B' ? new Beta(line, level) : type == 'E' ? new ECBP(line, level)
						: type == 'A' ? new Alpha(line, level) : new DParticle(line, level);
				decaysV.add(d);
				if (level != null) level.decaysV.add(d);
				last = d;
				break;
			case 'H':
			case 'Q':
			case 'X':
			case 'R':
				break;
			default:
				// The line number counts from 1 and includes skipped blank lines.
				errorMsg += "Unreadable record at line " + (i + 1) + ": " + line + "\n";
			}
		}
		// This runs after the loop because it needs the parent and every level.
		setDecayEnergies();
	}

	/** Q + parent level - level energy for each beta and EC branch; a blank E gets the end point from it */
	private void setDecayEnergies() {
		if (parent == null) return;
		XDX q = parent.Q();
		for (Decay d : decaysV) {
			if (!(d instanceof Beta) || d.level == null || q.x <= 0) continue;
			// With Q=2000, parent level 0 and level 500, e is 1500 and de is the three
			// uncertainties in quadrature.
			float e = (float) (q.x + parent.EF() - d.level.EF());
			float de = (float) Math.sqrt(q.dxu * q.dxu + parent.DEF() * parent.DEF() + d.level.DEF() * d.level.DEF());
			if (d instanceof ECBP) {
				((ECBP) d).epe = e;
				((ECBP) d).depe = de;
				// With e=1500 as above, the EC energy stays 1500, and 478 remains as the candidate
				// E.
				e -= 1022f;
			}
			// Only a blank E is filled, and only when positive, so an EC branch with Q and level
			// difference at or below 1022 keeps a blank E.
			if (d.ES().isEmpty() && e > 0) {
				d.ef = e;
				d.def = de;
			}
		}
	}

	/** a new Vector sorted by energy */
	public static <T extends Record> Vector<T> sortRecords(Vector<T> recordsV) {
		// Sorting a copy leaves the caller's Vector untouched. Collections.sort is stable, so
		// equal energies keep their input order.
		ArrayList<T> list = new ArrayList<T>(recordsV);
		Collections.sort(list, new Comparator<T>() {
			public int compare(T a, T b) { return Float.compare(a.EF(), b.EF()); }
		});
		return new Vector<T>(list);
	}

	public String errorMsg() { return errorMsg; }

	public String DSID() { return DSID; }

	/** the daughter nucleus, from the ID record */
	public Nucleus nucleus() { return nucleus; }

	public Parent parent() { return parent; }

	public Normalization norm() { return norm; }

	public int nLevels() { return levelsV.size(); }

	public Level levelAt(int i) { return levelsV.get(i); }

	/** all gammas, placed or not */
	public Vector<Gamma> gammasV() { return gammasV; }

	public Vector<Decay> decaysV() { return decaysV; }
}
