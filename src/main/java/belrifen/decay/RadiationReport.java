/*
 * Reads ENSDF text, cuts it into datasets at blank lines and keeps only the decay datasets.
 * start() builds a DecayDataset for each, groups them, and for each group appends to three
 * buffers: the report, the radiation listing and, with continua, the log ft report, with
 * replacement LOGFT lines in logftLinesMap. At the end it writes these buffers to files under
 * Setup.outdir named after the input. load must come first, and the resetQue methods change the
 * ENSDF records, so they act only when called before start. printGroup sets outName and outType
 * before row() writes any listing line, so each listing line carries the parent and decay types of
 * its own group.
 */
package belrifen.decay;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Vector;

import belrifen.data.LogftCategory;
import belrifen.data.LogftSystematics;
import belrifen.main.Setup;
import belrifen.math.Util;
import tordevia.calc.XDX;
import tordevia.ensdf.Alpha;
import tordevia.ensdf.Beta;
import tordevia.ensdf.CE;
import tordevia.ensdf.DParticle;
import tordevia.ensdf.Decay;
import tordevia.ensdf.ECBP;
import tordevia.ensdf.ENSDF;
import tordevia.ensdf.Gamma;
import tordevia.ensdf.Level;
import tordevia.ensdf.Parent;
import tordevia.ensdf.SDS2XDX;
import tordevia.ensdf.XDX2SDS;
import tordevia.nds.util.Str;

/**
 * Reads ENSDF decay datasets, groups them (one group per dataset, or per parent when
 * RADControl.mergeSameParentDecays) and writes the radiation report and the radiation listing;
 * with RADControl.calculateContinua also the continua, the log ft report and the input with the
 * calculated LOGFT.
 */
public class RadiationReport {

	/**
	 * The input lines are kept so that the log ft output can reproduce the input with changed
	 * lines.
	 */
	private Vector<String> linesV = new Vector<String>();
	private Vector<ENSDF> ensV = new Vector<ENSDF>();
	private int nFiles = 1;
	private String inputFilepath = "", message = "";
	private StringBuilder report = new StringBuilder(), output = new StringBuilder(), logftReport = new StringBuilder();
	/**
	 * Lookup is by object identity, not equal text, so two input lines with the same text are told
	 * apart.
	 */
	private IdentityHashMap<String, String> logftLinesMap = new IdentityHashMap<String, String>();
	private String indent = RADControl.indent, outName = "", outType = "";

	public void load(File f) throws IOException {
		// The path is set after loading, so output names follow the file.
		load(Str.readFile(f));
		setInputFilepath(f.getPath());
	}

	public void load(File[] files) throws IOException {
		Vector<String> lines = new Vector<String>();
		for (File f : files) {
			lines.addAll(Str.readFile(f));
			// The blank line closes the last dataset of each file, so it never runs into the next
			// file's first one.
			lines.add("");
		}
		load(lines);
		// At least one file is needed; the first file names the output, and baseName switches to
		// the generic name once nFiles exceeds 1.
		setInputFilepath(files[0].getPath());
		setNFiles(files.length);
	}

	/** the decay datasets of the lines, separated by blank lines */
	public void load(Vector<String> lines) {
		linesV = lines;
		ensV.clear();
		Vector<String> block = new Vector<String>();
		// The loop runs one step past the end so that a dataset with no blank line after it is
		// still closed.
		for (int i = 0; i <= lines.size(); i++) {
			if (i < lines.size() && !lines.get(i).trim().isEmpty()) {
				block.add(lines.get(i));
				continue;
			}
			if (block.isEmpty()) continue;
			ENSDF ens = new ENSDF();
			ens.setValues(block);
			// Datasets whose DSID lacks DECAY are reported in message and left out.
			if (ens.DSID().toUpperCase().contains("DECAY")) ensV.add(ens);
			else message += "Not a decay dataset, skipped: " + ens.DSID() + "\n";
			block = new Vector<String>();
		}
	}

	public void setNFiles(int n) { nFiles = n; }

	public void setInputFilepath(String s) { inputFilepath = s; }

	public String getInputFilepath() { return inputFilepath; }

	/** the input's base name, or "RadiationReport" for lines or several files */
	private String baseName() {
		// "/data/ce137.ens" gives "ce137"; lines loaded with no path, or several files, give
		// "RadiationReport".
		String name = new File(inputFilepath).getName();
		if (name.isEmpty() || nFiles > 1) return "RadiationReport";
		return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
	}

	/**
	 * For an input ce137.ens the report goes to Setup.outdir/ce137.rpt.
	 */
	private String outPath(String suffix) { return Setup.outdir + File.separator + baseName() + suffix; }

	public String getReportFilepath() { return outPath(".rpt"); }

	public String getOutputFilepath() { return outPath(".out"); }

	public String getLogftReportFilepath() { return outPath("_logft.rpt"); }

	public String getLogftOutputFilepath() { return outPath("_logft.ens"); }

	public void clearMessage() { message = ""; }

	/**
	 * The message is kept; only the output buffers and replacement lines are reset.
	 */
	public void clearReport() {
		report = new StringBuilder();
		output = new StringBuilder();
		logftReport = new StringBuilder();
		logftLinesMap.clear();
	}

	public String getMessage() { return message; }

	public String printDeclaration(String indent) {
		return indent + "** " + RADControl.title + " " + RADControl.version + " **\n"
				+ indent + "Assumed (S) radiations suppressed: " + yesNo(RADControl.suppressAssumedRadiation)
				+ ";  questionable (?) suppressed: " + yesNo(RADControl.suppressQueRadiation) + "\n"
				+ indent + "Datasets of the same parent merged: " + yesNo(RADControl.mergeSameParentDecays)
				+ ";  radiations under " + RADControl.MIN_RI + "% omitted: " + yesNo(RADControl.omitWeakRadiation) + "\n"
				+ indent + "Continua calculated: " + yesNo(RADControl.calculateContinua)
				+ ";  internal bremsstrahlung: " + yesNo(RADControl.calculateBremsstrahlung) + "\n";
	}

	public static String printUncertaintySettingsForRI(String indent) {
		// Type codes: B is BrIcc, H is Hager-Seltzer, and anything else is user.
		String type = RADControl.theoryDCCType.equals("B") ? "BrIcc" : RADControl.theoryDCCType.equals("H") ? "Hager-Seltzer" : "user";
		return indent + "Uncertainties written with at most " + RADControl.errorLimit + " in the last digits\n"
				+ indent + "Conversion coefficients without uncertainty get " + (float) (RADControl.theoryDCC * 100) + "% (" + type + ")\n"
				+ indent + "Questionable intensities get an uncertainty equal to their value: " + yesNo(RADControl.hasResetQueRI || RADControl.resetQueRI) + "\n";
	}

	private static String yesNo(boolean b) { return b ? "yes" : "no"; }

	public void resetQueGammaIntensity() {
		// Must run before start(), which reads the intensities through new DecayDataset objects.
		if (!RADControl.resetQueRI) return;
		for (ENSDF ens : ensV) for (Gamma g : ens.gammasV()) g.resetQueIntensity();
	}

	public void resetQueDecayIntensity() {
		if (!RADControl.resetQueRI) return;
		for (ENSDF ens : ensV) for (Decay d : ens.decaysV()) d.resetQueIntensity();
	}

	public void start() throws IOException {
		Vector<DecayDatasetGroup> groupsV = new Vector<DecayDatasetGroup>();
		for (ENSDF ens : ensV) {
			DecayDataset ds = new DecayDataset(ens);
			// A dataset without a parent is dropped, and only its messages are kept.
			if (ds.parent == null) {
				message += ds.getMessage();
				continue;
			}
			boolean added = false;
			// Tries existing groups in order until one accepts; when merging is off the loop body
			// never runs, so each dataset gets its own group.
			for (int i = 0; RADControl.mergeSameParentDecays && !added && i < groupsV.size(); i++) added = groupsV.get(i).addDataset(ds);
			if (added) continue;
			DecayDatasetGroup group = new DecayDatasetGroup();
			group.setIsMerged(RADControl.mergeSameParentDecays);
			group.addDataset(ds);
			groupsV.add(group);
		}

		report.append(printDeclaration("")).append(printUncertaintySettingsForRI("")).append("\n");
		for (DecayDatasetGroup group : groupsV) {
			// Sorting comes before continua and printing, which read the group lists in order.
			group.sortAll();
			if (RADControl.calculateContinua) group.calculateContinua();
			else group.collectDatasetMessage();
			printGroup(group);
			if (RADControl.calculateContinua) printLogft(group);
			message += group.getMessage();
		}

		// The output folder is created if missing; PrintWriter then replaces existing files.
		new File(Setup.outdir).mkdirs();
		write(getReportFilepath(), report.toString());
		write(getOutputFilepath(), output.toString());
		if (!RADControl.calculateContinua) return;
		write(getLogftReportFilepath(), logftReport.toString());
		StringBuilder sb = new StringBuilder();
		// Each input line is written as it is unless printLogft stored a replacement for that same
		// line object.
		for (String line : linesV) sb.append(logftLinesMap.containsKey(line) ? logftLinesMap.get(line) : line).append("\n");
		write(getLogftOutputFilepath(), sb.toString());
	}

	private static void write(String path, String text) throws IOException {
		PrintWriter pw = new PrintWriter(path);
		pw.print(text);
		pw.close();
	}

	private static String print(XDX x) {
		// Values take 13 columns, with uncertainties limited to RADControl.errorLimit.
		return Util.printXDX(x, 13, RADControl.errorLimit);
	}

	/** a float energy as the decimal it was read from */
	private static XDX energy(float e, float de) {
		// Float.toString gives the shortest decimal, so 661.657f prints as 661.657 and not
		// 661.6569824.
		return new XDX(Double.parseDouble(Float.toString(e)), Double.parseDouble(Float.toString(de)));
	}

	/** a row of the radiation table and of the listing */
	private void row(String type, XDX e, XDX i) {
		// The last column is E x I / 100, keV per decay.
		StringWriter.write("%s %14s %16s %16s\n", String.format(" %-10s", type), print(e), print(i), print(e.multiply(i).divided(100)));
		XDX2SDS es = new XDX2SDS(e.x, e.dxu, RADControl.errorLimit), is = new XDX2SDS(i.x, i.dxu, RADControl.errorLimit);
		// A numeric or empty dsl takes the formatted uncertainty; other text, such as a limit, is
		// copied.
		String dis = Str.isNumeric(i.dsl) || i.dsl.isEmpty() ? is.ds() : i.dsl;
		output.append(String.format("%-6s %-8s %-10s %10s %-3s %10s %-3s\n", outName, outType, type, es.s(), es.ds(), is.s(), dis));
	}

	private void printGroup(DecayDatasetGroup group) {
		DecayDataset first = group.getDatasetAt(0);
		Parent p = first.parent;
		Level pl = p.level();
		outName = p.nucleus().nameENSDF();
		outType = "";
		// The energy available to the group: BR x (Q + parent level energy), summed over datasets.
		double available = 0;
		report.append("==========================================================================\n");
		report.append("Parent: " + outName + "  E(level)=" + pl.ES() + " " + pl.DES() + "  J=" + pl.JS() + "  T1/2=" + pl.TS() + " " + pl.DTS()
				+ "  Q=" + print(p.Q()).trim() + "\n");
		for (int i = 0; i < group.nDatasets(); i++) {
			DecayDataset ds = group.getDatasetAt(i);
			report.append("Dataset: " + ds.ens.DSID() + "\n");
			// Merged datasets give a joined type such as "B-/EC".
			outType += (i > 0 ? "/" : "") + ds.decayType();
			available += ds.ens.norm().BR().x * (ds.parent.Q().x + ds.parent.EF());
		}

		StringWriter.reset();
		StringWriter.write("%s %14s %16s %16s\n", String.format(" %-10s", "Radiation"), "Energy(keV)", "Intensity(%)", "keV/decay");
		for (Decay d : group.decaysV) {
			// Alphas show their line energy; betas with intensity show EAV, and EC/B+ branches are
			// labelled B+.
			if (d instanceof Alpha) row("A", energy(d.EF(), d.DEF()), d.AI());
			else if (d instanceof Beta && d.AID() > 0) row(d instanceof ECBP ? "B+" : "B-", ((Beta) d).EAV(), d.AI());
		}
		for (Decay d : group.dpsV) row("D" + ((DParticle) d).type(), energy(d.EF(), d.DEF()), d.AI());
		for (Gamma g : group.gammasV) row("G" + g.flag(), energy(g.EF(), g.DEF()), g.AI());
		for (Gamma g : group.unpGammasV) row("G" + g.flag() + " unplaced", energy(g.EF(), g.DEF()), g.AI());
		if (group.annihilationI.x > 0) row("ANNIHIL", new XDX(DecaySpectrum.ME, 0), group.annihilationI);
		for (Radiation r : group.xraysV) row("X " + r.name(), energy(r.EF(), r.DEF()), new XDX(r.AID(), r.DAID()));
		for (CE ce : group.cesV) row("CE " + ce.shell(), energy(ce.EF(), ce.DEF()), ce.AI());
		for (Radiation r : group.AugersV) row("AUGER " + r.name(), energy(r.EF(), r.DEF()), new XDX(r.AID(), r.DAID()));
		report.append("\n").append(StringWriter.squeeze()).append("\n");

		StringWriter.reset();
		StringWriter.write("%s %16s %16s\n", String.format(" %-10s", "Totals"), "Intensity(%)", "keV/decay");
		total("DECAY", group.totalDecayE, group.totalDecayI);
		total(" BETA", group.totalBetaE, group.totalBetaI);
		total("DELAYED", group.totalDelayE, group.totalDelayI);
		total("CE+Auger", group.totalCeE, group.totalCeI);
		total("PHOTON", group.totalPhotonE, group.totalPhotonI);
		total(" UNPL/GAM", group.totalUnpGammaE, group.totalUnpGammaI);
		// A null intensity leaves that column blank, for energy-only totals.
		total("RECOIL", group.totalRecoilE, null);
		total("Neutrino", group.totalNeutrinoE, group.totalNeutrinoI);
		total("Absorbed", group.totalAbsorbedE, null);
		total("TOTAL", group.totalE, null);
		report.append(StringWriter.squeeze());
		// The share of the available energy that the totals account for: 1170 keV/decay over
		// 1175.63 keV gives 0.9952.
		if (available > 0)
			report.append(String.format(" TOTAL/(Q+E(parent level)) = %.4f  (Q+E(parent level) = %.2f keV)\n", group.totalE.x / available, available));
		int nOmitted = group.omittedDecaysV.size() + group.omittedDelaysV.size() + group.omittedGammasV.size() + group.omittedCEsV.size()
				+ group.omittedXraysV.size() + group.omittedAugersV.size();
		int nSuppressed = group.suppressedDecaysV.size() + group.suppressedDelaysV.size() + group.suppressedGammasV.size()
				+ group.suppressedCEsV.size();
		if (nOmitted > 0) report.append(" Omitted (under " + RADControl.MIN_RI + "%): " + nOmitted + " radiations, " + print(group.allOmittedE).trim() + " keV/decay\n");
		if (nSuppressed > 0) report.append(" Suppressed (assumed or questionable): " + nSuppressed + " radiations\n");

		if (RADControl.calculateContinua) {
			continuum("Beta- continuum", group.gridEBM(), group.riBM(), group.eBM(), group.calcTotalBetaMI(), group.calcTotalBetaME());
			continuum("Beta+ continuum", group.gridEBP(), group.riBP(), group.eBP(), group.calcTotalBetaPI(), group.calcTotalBetaPE());
			continuum("Internal bremsstrahlung", group.gridEIB(), group.riIB(), group.eIB(), group.calcTotalRIB(), group.calcTotalEIB());
		}
		if (!group.getMessage().trim().isEmpty()) report.append("\n").append(group.getMessage());
		report.append("\n");
	}

	private void total(String name, XDX e, XDX i) {
		StringWriter.write("%s %16s %16s\n", String.format(" %-10s", name), i == null ? "" : print(i), print(e));
	}

	private void continuum(String title, float[] grid, XDX[] ri, XDX[] e, XDX sumI, XDX sumE) {
		// Skipped when there is no grid or no bins, as for a group without that kind of branch.
		if (grid == null || ri.length == 0) return;
		report.append("\n " + title + " (bins from E to the next E, keV):\n");
		StringWriter.reset();
		StringWriter.write("%10s %16s %16s\n", "E(keV)", "Intensity(%)", "keV/decay");
		// Each row is the bin from this energy up to the next grid energy.
		for (int j = 0; j < grid.length && j < ri.length; j++) StringWriter.write("%10s %16s %16s\n", String.format("%.1f", grid[j]), print(ri[j]), print(e[j]));
		StringWriter.write("%10s %16s %16s\n", "SUM", print(sumI), print(sumE));
		report.append(StringWriter.squeeze());
	}

	/** the log ft of each beta branch of the group, and the input lines with the calculated LOGFT */
	private void printLogft(DecayDatasetGroup group) {
		for (int i = 0; i < group.nDatasets(); i++) {
			DecayDataset ds = group.getDatasetAt(i);
			Level pl = ds.parent.level();
			// Null when the half-life has no unit convertible to seconds; such datasets get a note
			// and no log ft.
			XDX t = halfLife(pl.TS(), pl.DTS());
			logftReport.append("Dataset: " + ds.ens.DSID() + "   T1/2=" + pl.TS() + " " + pl.DTS() + "\n");
			if (t == null) {
				logftReport.append(indent + "No parent half-life in seconds: log ft not calculated\n\n");
				continue;
			}
			logftReport.append(String.format("%10s %10s %14s %8s %12s %12s %8s  %s\n", "E(level)", "E0(keV)", "I(%)", "log f",
					"t1/2(s)", "log ft", "LOGFT", "categories"));
			for (int k = 0; k < ds.nSpectra(); k++) {
				DecaySpectrum s = ds.spectrumAt(k);
				Decay d = s.getDecay();
				// Branches without intensity or with no phase space cannot give a log ft.
				if (d.AID() <= 0 || s.f() <= 0) continue;
				// The partial half-life: T1/2 100 s with a 20% branch gives 500 s, and log ft is
				// log10(f x 500).
				double tp = t.x / (d.AID() / 100);
				double logft = Math.log10(s.f() * tp);
				// relative uncertainties of I, T1/2 and of f through E0
				double df = d.DEF() > 0 ? new DecaySpectrum(d, ds.Z, ds.A, d.EF() + d.DEF()).f() / s.f() - 1 : 0;
				double di = d.DAID() > 0 ? d.DAID() / d.AID() : 0;
				// Relative uncertainties add in quadrature, and dividing by ln 10 gives log10
				// units: 0.01 and 0.05 give 0.051 / 2.3026, about 0.022.
				double dlogft = Math.sqrt(df * df + di * di + Math.pow(t.dxu / t.x, 2)) / Math.log(10);
				XDX2SDS x2s = new XDX2SDS(logft, dlogft, RADControl.errorLimit);
				// A limit intensity turns into the opposite log ft limit instead of a number.
				String ds2 = d.DAID() < 0 ? limitOf(d.AI().dsl) : x2s.ds();
				LinkedHashSet<String> names = new LinkedHashSet<String>();
				// The LinkedHashSet drops repeated category names and keeps the order found.
				for (LogftCategory c : LogftSystematics.findPossibleCategories(logft, dlogft)) names.add(c.name());
				Beta b = (Beta) d;
				logftReport.append(String.format("%10s %10.1f %14s %8.3f %12.4g %12s %8s  %s\n", d.level() == null ? "" : d.level().ES(), d.EF(),
						print(d.AI()).trim(), Math.log10(s.f()), tp, x2s.s() + " " + ds2, b.LOGFTS() + " " + b.DLOGFTS(), String.join(", ", names)));
				String line = String.format("%-80s", d.line());
				// Padding to 80 columns, then columns 42-49 take the new LOGFT and 50-55 its
				// uncertainty, and trailing blanks are cut.
				logftLinesMap.put(d.line(), (line.substring(0, 41) + String.format("%-8s%-6s", x2s.s(), ds2) + line.substring(55)).replaceAll("\\s+$", ""));
			}
			logftReport.append("\n");
		}
	}

	/** the log ft limit of an intensity limit: a lower intensity limit gives an upper log ft limit */
	private static String limitOf(String word) {
		// The swap goes through g: "LT" becomes "GT" and "GE" becomes "LE".
		return word.replace("L", "g").replace("G", "L").replace("g", "G");
	}

	/** a half-life text such as "5.2714 Y" in seconds, or null */
	static XDX halfLife(String ts, String dts) {
		String[] w = ts.trim().toUpperCase().split("\\s+");
		String[] units = { "Y", "D", "H", "M", "S", "MS", "US", "NS", "PS", "FS", "AS" };
		double[] seconds = { 3.15569e7, 86400, 3600, 60, 1, 1e-3, 1e-6, 1e-9, 1e-12, 1e-15, 1e-18 };
		// Exactly a number and a unit are needed, so "STABLE" or a text with a limit sign gives
		// null; M means minutes, so "10 M" is 600 s.
		if (w.length != 2 || !Str.isNumeric(w[0])) return null;
		for (int i = 0; i < units.length; i++) {
			if (!w[1].equals(units[i])) continue;
			SDS2XDX t = new SDS2XDX(w[0], dts);
			return new XDX(t.x() * seconds[i], t.dx() * seconds[i]);
		}
		return null;
	}
}
