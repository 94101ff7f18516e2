/*
 * Checks ENSDF parsing of the example dataset file. dataset(n) cuts one blank-line-separated block
 * out of the file, and the tests pass that block to setValues. They then read header, parent,
 * level, gamma, beta and EC/beta+ values back through the accessors. Record rules are checked too:
 * derived energies, unplaced gammas, error text for unknown record types, and sorting by energy.
 */
package tordevia.ensdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import tordevia.nds.util.Str;

public class ENSDFTest {

	/**
	 * Each blank line decrements n, and non-blank lines are kept only while n is 0, so n picks the
	 * block. With n=1 the first block is skipped, the first blank line makes n 0, the second block
	 * is kept, and the next blank line makes n -1, so nothing after it is added.
	 */
	public static Vector<String> dataset(int n) throws Exception {
		Vector<String> lines = Str.readFile(new File("examples/example.ens")), out = new Vector<String>();
		for (String line : lines) {
			if (line.trim().isEmpty()) n--;
			else if (n == 0) out.add(line);
		}
		return out;
	}

	@Test
	public void readsDatasetEndToEnd() throws Exception {
		ENSDF ens = new ENSDF();
		ens.setValues(dataset(0));
		assertEquals("", ens.errorMsg());
		assertEquals("60CO B- DECAY (1925.28 D)", ens.DSID());
		assertEquals("60NI", ens.nucleus().nameENSDF());
		assertEquals(28, ens.nucleus().Z());
		assertEquals(27, ens.parent().nucleus().Z());
		assertEquals(2822.81, ens.parent().Q().x, 1e-9);
		assertEquals("1925.28 D", ens.parent().level().TS());
		assertEquals(3, ens.nLevels());

		Level l = ens.levelAt(1);
		assertEquals(1332.514f, l.EF(), 1e-4);
		Gamma g = l.gammasV().get(0);
		assertEquals(99.9826, g.RI().x, 1e-9);
		assertEquals(1.15e-4, g.cont("KC").x(), 1e-12);
		assertEquals(2e-7, g.cont("LC").dx(), 1e-12);
		Beta b = (Beta) l.decaysV().get(0);
		assertEquals("2U", b.UN());

		Level top = ens.levelAt(2);
		assertEquals(95.77, top.decaysV().get(0).cont("EAV").x(), 1e-9);
		assertEquals("Populated by the main \u03b2- branch.", top.commentV().get(0).getTranslated());
	}

	@Test
	public void recordRules() throws Exception {
		ENSDF ec = new ENSDF();
		ec.setValues(dataset(1));
		ECBP e = (ECBP) ec.levelAt(1).decaysV().get(0);
		assertEquals(0.9089f, e.CKF(), 1e-6);
		assertEquals(0.0070, e.cont("CM+").x(), 1e-9);
		// a blank E gets Q + parent level - level energy, less 1022 keV for beta+
		assertEquals(2842.2 - 1274.537, e.EPEF_EC(), 1e-3);
		assertEquals(2842.2 - 1274.537 - 1022, e.EF(), 1e-3);
		assertEquals(99.94, e.TI().x, 1e-9);

		// The unknown-type record is appended after the dataset's last line, so the records before
		// it parse as they do in the first test.
		ENSDF be = new ENSDF();
		Vector<String> lines = dataset(0);
		lines.add(" 60NI  X unknown record");
		be.setValues(lines);
		// a gamma before the first level is unplaced; col 80 flags
		Gamma unplaced = be.gammasV().get(0);
		assertNull(unplaced.level());
		assertTrue(unplaced.isQuestionable());
		assertTrue(be.errorMsg().isEmpty());
		// With type letter X the extra record leaves errorMsg empty, but with Z the record's text
		// appears in errorMsg.
		lines.set(lines.size() - 1, " 60NI  Z unknown record");
		be = new ENSDF();
		be.setValues(lines);
		assertTrue(be.errorMsg().contains("Z unknown record"));

		// The expected order is ascending gamma energy.
		Vector<Gamma> sorted = ENSDF.sortRecords(be.gammasV());
		assertEquals(Arrays.asList(826.10f, 1173.228f, 1332.492f),
				Arrays.asList(sorted.get(0).EF(), sorted.get(1).EF(), sorted.get(2).EF()));
	}
}
