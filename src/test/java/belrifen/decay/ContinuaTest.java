/*
 * Tests the beta and bremsstrahlung continua in three ways. An end-to-end command run with
 * -CONTINUA and -IB processes the example file. The grid rules of DecayDataset.findGridEnergy are
 * checked directly. DecaySpectrum's normalisation, mean energy and internal-bremsstrahlung areas
 * are compared with closed-form values. Tests change static settings such as
 * RADControl.calculateBremsstrahlung, so tearDown calls Defaults.reset after each one.
 */
package belrifen.decay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belrifen.main.Main;
import tordevia.ensdf.Decay;
import tordevia.ensdf.ECBP;
import tordevia.nds.util.Str;

public class ContinuaTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		Defaults.reset();
	}

	@Test
	public void continuaAndLogftEndToEnd() throws Exception {
		String home = System.getProperty("user.home"), out = tmp.newFolder("out").getPath();
		// user.home points into the temporary folder during the run and is restored in finally, so
		// whatever the run keeps under the home directory stays there.
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			Main.runByCommand(new String[] { "examples/example.ens", out, "-CONTINUA", "-IB" });
		} finally {
			System.setProperty("user.home", home);
		}
		String report = String.join("\n", Str.readFile(new File(out, "example.rpt")));
		assertTrue(report.contains("Beta- continuum"));
		assertTrue(report.contains("Beta+ continuum"));
		assertTrue(report.contains("Internal bremsstrahlung"));
		// the continua sum to the beta intensities of the file
		assertFalse(report.contains("disagrees"));
		assertTrue(report.contains("SUM   100.001 7"));
		String logft = String.join("\n", Str.readFile(new File(out, "example_logft.rpt")));
		assertTrue(logft.contains("ALLOWED"));
		// the log ft of the main 60Co branch, 7.5 in the file
		assertTrue(String.join("\n", Str.readFile(new File(out, "example_logft.ens")))
				.contains(" 60NI  B 317.9     3 99.88   3           7.5234  14"));
	}

	@Test
	public void gridRules() {
		assertEquals(32, DecayDataset.findGridEnergy(0, 305, 10, 200, 2).length);
		float[] grid = DecayDataset.findGridEnergy(0, 5000, 10, 200, 2);
		assertEquals(126, grid.length);
		// The grid includes both end points: the last of the 126 values is exactly 5000.
		assertEquals(40, grid[1], 0);
		assertEquals(5000, grid[125], 0);
		// From 100 to 170 with step 50 the last step is cut short at 170; a zero-width range such
		// as 10..10 yields an empty array.
		assertArrayEquals(new float[] { 100, 150, 170 }, DecayDataset.findGridEnergy(100, 170, 50, 200, 2), 0);
		assertEquals(0, DecayDataset.findGridEnergy(10, 10, 5, 200, 2).length);
	}

	@Test
	public void spectrumNormalisationAndBremsstrahlung() throws Exception {
		Decay main = Defaults.dataset(0).decaysV.get(1);
		DecaySpectrum s = new DecaySpectrum(main, 28, 60);
		// Because the total area is 1, summing Earea over the bins gives the mean beta energy,
		// which must equal averageE.
		s.setGrids(DecayDataset.findGridEnergy(0, main.EF(), 10, 200, 2), null);
		assertEquals(1, s.totalArea().x, 1e-5);
		double e = 0;
		for (int j = 0; j < s.area().length; j++) e += s.Earea(j).x;
		// the average energy of an allowed branch is close to EAV=95.77 of the file
		assertEquals(95.77, e, 0.5);
		assertEquals(e, s.averageE(), 1e-3);

		// IB per K capture: (a/pi) k (1-k/k0)^2 dk, integrated: (a/pi) k0^2/12, times CK IE/TI
		ECBP ec = (ECBP) Defaults.dataset(1).decaysV.get(1);
		DecaySpectrum sp = new DecaySpectrum(ec, 10, 22);
		sp.setGrids(new float[] { 0, 2000 }, DecayDataset.findGridEnergy(1, 2000, 10, 200, 2));
		// k0 is the endpoint of the K-capture photon spectrum in units of ME: the EC end-point
		// energy less RADConfig.BK[9], divided by ME.
		double ib = 0, k0 = (ec.EPEF_EC() - RADConfig.BK[9]) / DecaySpectrum.ME;
		for (int j = 0; j < sp.areaIBec().length; j++) ib += sp.areaIBec(j).x;
		// The closed form above, scaled by CK 0.9089 and IE 9.64 over TI 99.94; the sum over
		// areaIBec must match it within 0.1%.
		double expected = DecaySpectrum.ALPHA / Math.PI * k0 * k0 / 12 * 0.9089 * 9.64 / 99.94;
		assertEquals(expected, ib, expected * 1e-3);

		// a pure EC branch, without beta+, gives its K-capture IB to the group (55Fe, grid from BK)
		RADControl.calculateBremsstrahlung = true;
		DecayDatasetGroup group = new DecayDatasetGroup();
		group.addDataset(Defaults.dataset(new Vector<String>(Arrays.asList(" 55MN    55FE EC DECAY (2.744 Y)",
				" 55FE  P 0.0         3/2-              2.744 Y   9              231.12    18",
				" 55MN  N 1.0         1.0       1.0       1.0", " 55MN  L 0.0         5/2-",
				" 55MN  E                       100       6.1                    100", " 55MNS E CK=0.8853$CL=0.0983"))));
		group.calculateContinua();
		k0 = (231.12 - RADConfig.BK[24]) / DecaySpectrum.ME;
		// The E record gives IE 100 and the continuation CK 0.8853, so the total is 100 times the
		// per-capture integral times CK, checked within 1%.
		expected = 100 * DecaySpectrum.ALPHA / Math.PI * k0 * k0 / 12 * 0.8853;
		assertEquals(expected, group.calcTotalRIB().x, expected * 0.01);
	}
}
