/*
 * Runs Main.runByCommand as from the command line and checks its console output and the files it
 * writes. setUp points user.home at the temporary folder. tearDown restores user.home and calls
 * Defaults.reset, since runs change static settings. run swaps System.out for a byte buffer and
 * restores it in finally, even when the run throws.
 */
package belrifen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belrifen.decay.Defaults;
import tordevia.nds.util.Str;

public class RunTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String home;

	@Before
	public void setUp() {
		home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
	}

	@After
	public void tearDown() {
		System.setProperty("user.home", home);
		Defaults.reset();
	}

	static String run(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			Main.runByCommand(args);
		} finally {
			System.setOut(out);
		}
		// Decoded with the platform default charset, the same one the PrintStream used to encode.
		return bytes.toString();
	}

	@Test
	public void commandLineRunWritesReportAndListing() throws Exception {
		String outdir = tmp.newFolder("out").getPath();
		String console = run("examples/example.ens", outdir);
		assertTrue(console.contains("Conversion coefficients without uncertainty get 1.4%"));
		String report = String.join("\n", Str.readFile(new File(outdir, "example.rpt")));
		// the energy balance of each decay: TOTAL within a few percent of Q + E(parent level)
		Matcher m = Pattern.compile("TOTAL/\\(Q\\+E\\(parent level\\)\\) = (\\S+)").matcher(report);
		int n = 0;
		for (; m.find(); n++) assertEquals(1, Double.parseDouble(m.group(1)), 0.03);
		assertEquals(3, n);
		String listing = String.join("\n", Str.readFile(new File(outdir, "example.out")));
		assertTrue(listing.contains("60CO   B-       G            1173.228 3        99.85 3"));
		assertTrue(listing.contains("241AM  A        A             5485.56 12        84.8 5"));
	}

	@Test
	public void helpMissingFileAndBadOptions() throws Exception {
		assertTrue(run("-help").contains("-NOASSUMED"));
		assertTrue(run("no/such/file.ens").contains("Error: ENSDF file does not exist"));
		String outdir = tmp.newFolder("bad").getPath();
		// One run with many faulty options: -EB_GRID_STEP and -EIB_GRID_MULTIPLIER have no value,
		// and -MAX_NGRID=5 is too small, so each must bring its own warning.
		String console = run("examples/example.ens", outdir, "-MINRI=0.01", "-MINRI=abc", "-ERRORLIMIT=x", "-DCC=Q", "-MAX_NGRID=5",
				"-EB_GRID_STEP", "-EIB_GRID_MULTIPLIER");
		assertTrue(console.contains("Warning: wrong MINRI setting! Default value (0.01) will be used."));
		assertTrue(console.contains("radiations under 0.01% omitted: yes"));
		assertTrue(console.contains("Warning: wrong setting for starting bin size!"));
		assertTrue(console.contains("Warning: wrong setting for bin-size multiplier!"));
		assertTrue(console.contains("Warning: wrong uncertainty limit setting!"));
		assertTrue(console.contains("Warning: wrong theory DCC(%) setting!"));
		assertTrue(console.contains("is too small!"));
		// None of these inputs may let an exception reach the console.
		assertFalse(console.contains("Exception"));
	}
}
