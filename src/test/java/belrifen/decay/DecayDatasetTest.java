/*
 * Tests how DecayDataset turns ENSDF records into radiations. Gamma intensities are scaled by the
 * normalisation factors, and conversion electrons are put in K, L or M by binding energy. Atomic
 * vacancies give X-rays and Auger electrons, and alpha decays give a recoil energy. Report options
 * suppress, omit, reset or merge radiations. tearDown calls Defaults.reset to undo any RADControl
 * settings a test changes.
 */
package belrifen.decay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belrifen.data.AtomicEntry;
import belrifen.main.Setup;
import tordevia.ensdf.CE;
import tordevia.ensdf.ENSDFTest;
import tordevia.ensdf.Gamma;
import tordevia.nds.util.Str;

public class DecayDatasetTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		Defaults.reset();
	}

	private static double sum(Vector<Radiation> v) {
		double s = 0;
		// Totals the absolute intensities, so whole radiation lists can be compared.
		for (Radiation r : v) s += r.AID();
		return s;
	}

	@Test
	public void gammasAndConversionElectrons() throws Exception {
		Vector<String> lines = ENSDFTest.dataset(0);
		// Columns 10-12 now hold NR 0.5 and columns 32-34 BR 0.8, so each gamma intensity is
		// scaled by 0.4.
		lines.set(3, " 60NI  N 0.5                   0.8       1.0");
		DecayDataset ds = Defaults.dataset(lines);
		AtomicEntry ni = RADConfig.atomicEntry(28);
		// RI x NR x BR
		Gamma g1173 = ds.gammasV.get(1);
		assertEquals(99.85 * 0.4, g1173.AID(), 1e-9);
		// The unplaced gamma keeps its own total, scaled by the same 0.4.
		assertEquals(0.0076 * 0.4, ds.totalUnpGammaI.x, 1e-12);
		assertEquals(1, ds.unpGammasV.size());
		// KC and LC of 1332 keV: at E - BK and E - BL; 1173 keV has CC only, all to K with theoryDCC
		CE k = ds.cesV.get(0), l = ds.cesV.get(1), cc = ds.cesV.get(2);
		// A K electron has the gamma energy less the K binding energy of nickel, element 28.
		assertEquals(1332.492 - ni.bk.x, k.EF(), 1e-3);
		// Its intensity is RI 99.9826, times 0.4, times the K coefficient 1.15e-4.
		assertEquals(99.9826 * 0.4 * 1.15e-4, k.AID(), 1e-12);
		assertEquals("L", l.shell());
		assertEquals(1332.492 - ni.bl.x, l.EF(), 1e-3);
		assertEquals("K", cc.shell());
		// The relative uncertainty of the CC electron is 1.4%, the theoryDCC of 0.014 set by
		// Defaults.reset.
		assertEquals(0.014, cc.AI().dxu / cc.AID(), 1e-3);

		RADControl.theoryDCC = 0.03;
		DecayDataset am = Defaults.dataset(2);
		CE l59 = am.cesV.get(0);
		// below the K binding energy of Np the conversion goes to L
		assertEquals("L", l59.shell());
		assertEquals(35.9 * 1.08, l59.AID(), 1e-9);
		// With theoryDCC at 3%, the relative uncertainty adds it in quadrature to the gamma's
		// 0.4/35.9.
		assertEquals(Math.hypot(0.03, 0.4 / 35.9), l59.AI().dxu / l59.AID(), 1e-6);
		// alpha recoil E x 4/(A-4)
		assertEquals((5485.56 * 84.8 + 5442.80 * 13.1) / 100 * 4 / 237, am.totalRecoilE.x, 1e-6);

		// CC alone below the L binding energy: to M, and no L vacancies
		lines = ENSDFTest.dataset(2);
		lines.add("237NP  G 10.0        1.0         E1                    100");
		DecayDataset low = Defaults.dataset(lines);
		CE m = low.cesV.lastElement();
		assertEquals("M", m.shell());
		assertEquals(10 - RADConfig.atomicEntry(93).bm.x, m.EF(), 1e-3);
		// The 10 keV transition converts in M, so the X-ray total must not change.
		assertEquals(sum(am.xraysV), sum(low.xraysV), 1e-9);
	}

	@Test
	public void vacanciesGiveXraysAndAugerElectrons() throws Exception {
		DecayDataset ds = Defaults.dataset(1);
		AtomicEntry ne = RADConfig.atomicEntry(10);
		double ie = 9.64, ceK = 99.94 * 6.8e-6;
		// k counts K vacancies from K capture (IE times CK) plus K conversion; l adds L capture
		// and k times ne.prob.
		double k = ie * 0.9089 + ceK, l = ie * 0.0841 + k * ne.prob.x;
		assertEquals(k * ne.wk.x, sum(ds.xraysV), 1e-9);
		assertEquals(ne.xeKA1.x, ds.xraysV.get(0).EF(), 1e-4);
		assertEquals(k * (1 - ne.wk.x), ds.AugersV.get(0).AID(), 1e-9);
		assertEquals(l * (1 - ne.wl.x), ds.AugersV.get(1).AID(), 1e-9);
		// Each positron gives two annihilation photons, so this is twice the summed beta+
		// intensity 90.30 + 0.056.
		assertEquals(2 * (90.30 + 0.056), ds.annihilationI.x, 1e-9);
		assertEquals(ie + 0.0004, ds.totalECI.x, 1e-9);
		assertEquals(90.356, ds.totalBetaI.x, 1e-9);
	}

	private String report(Vector<String> lines, String file) throws Exception {
		// Writes into the temporary folder, runs a RadiationReport on the lines and reads back
		// RadiationReport plus the given extension.
		Setup.outdir = tmp.getRoot().getPath();
		RadiationReport r = new RadiationReport();
		r.load(lines);
		r.resetQueGammaIntensity();
		r.start();
		return String.join("\n", Str.readFile(new File(Setup.outdir, "RadiationReport" + file)));
	}

	@Test
	public void optionsSuppressOmitAndReset() throws Exception {
		Vector<String> lines = ENSDFTest.dataset(0);
		lines.add("");
		lines.addAll(ENSDFTest.dataset(2));
		String all = report(lines, ".out");
		assertTrue(all.contains("G? unplaced     826.10 3       0.0076 8"));
		assertTrue(all.contains("GS            102.980 20      0.0195 8"));

		RADControl.resetQueRI = true;
		// With resetQueRI the questionable intensity is rewritten, so 0.0076 8 becomes 0.008 8.
		assertTrue(report(lines, ".out").contains("G? unplaced     826.10 3        0.008 8"));

		RADControl.suppressQueRadiation = RADControl.suppressAssumedRadiation = true;
		String suppressed = report(lines, ".out");
		assertFalse(suppressed.contains("826.10"));
		assertFalse(suppressed.contains("102.980"));
		assertTrue(report(lines, ".rpt").contains("Suppressed (assumed or questionable): 1 radiations"));

		Defaults.reset();
		RADControl.omitWeakRadiation = true;
		RADControl.MIN_RI = 0.01f;
		DecayDataset ds = Defaults.dataset(0);
		assertEquals(0, ds.unpGammasV.size());
		assertEquals(826.10f, ds.omittedGammasV.get(0).EF(), 1e-3);
		// With the 826.10 keV gamma omitted under MIN_RI 0.01, the gamma total is the sum of the
		// two placed gammas only.
		assertEquals(99.85 + 99.9826, ds.totalGammaI.x, 1e-9);
		assertTrue(report(lines, ".rpt").contains("Omitted (under 0.01%)"));
	}

	@Test
	public void mergeGroupsDatasetsOfOneParent() throws Exception {
		Vector<String> lines = ENSDFTest.dataset(0);
		lines.add("");
		lines.addAll(ENSDFTest.dataset(0));
		// split(...).length - 1 counts the header's occurrences: two copies of the 60Co dataset
		// give two parents until mergeSameParentDecays puts both under one.
		assertEquals(2, report(lines, ".rpt").split("Parent: 60CO").length - 1);
		RADControl.mergeSameParentDecays = true;
		String merged = report(lines, ".rpt");
		assertEquals(1, merged.split("Parent: 60CO").length - 1);
		assertEquals(2, merged.split("Dataset: 60CO").length - 1);
	}
}
