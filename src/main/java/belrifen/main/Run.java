/*
 * Wraps a RadiationReport for loading ENSDF input and running the report. Each of the three load
 * methods creates a new report and fills it from a file path, an array of files or a list of
 * lines, and any failure is rethrown as an IOException. runBelriFen then clears the report's
 * earlier messages and output and prints the file paths and settings. It starts the report, prints
 * the messages the report gathered, records the output path and prints the elapsed time.
 */
package belrifen.main;

import tordevia.base.BaseRun;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTextArea;

import belrifen.decay.RADControl;
import belrifen.decay.RadiationReport;

/**
 *   Loads ENSDF input and runs the radiation report
 */

public class Run extends BaseRun<JTextArea> {
	
	private String infilePath="";
	private String outfilePath="";
	private String reportFilePath = "";
	private Vector<String> infileNamesV = new Vector<String>();
	
	RadiationReport belriFen;


	public Run() {
		super();
		// Both redirection flags are turned off before init is called.
		redirectToFile = false;
		redirectToMessenger = false;
		infileNamesV = new Vector<String>();
		init();		
	}
	
	
	public Vector<String> infileNamesV() { return infileNamesV; }

	
	public void loadENSDFFile(String ensfilePath) throws IOException {
		try {
			// Each load replaces belriFen with a new instance, so nothing from an earlier input
			// is kept.
			belriFen = new RadiationReport();
			File f = new File(ensfilePath);
			belriFen.load(f);
			// The input path is recorded only after a load that succeeded; on failure, infilePath
			// keeps its earlier value.
			setInfilePath(ensfilePath);
		}
		catch (IOException e) {
			e.printStackTrace();
			// The stack trace of the first error is printed, and callers receive a new IOException
			// that carries the file path.
			throw new IOException("Error: ENSDF file does not exist: " + ensfilePath);
		}
	}

	
	public void loadENSDFFiles(File[] files) throws IOException { 
		try {
			belriFen = new RadiationReport();
			belriFen.load(files);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new IOException("Error when loading ENSDF files");
		}
	}
	
	
	public void loadENSDFLines(Vector<String> lines) throws IOException {
		try {
			belriFen = new RadiationReport();
			belriFen.load(lines);
			// Lines that do not come from a file are given an empty input path.
			belriFen.setInputFilepath("");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new IOException("Error when loading ENSDF lines");
		}
	}
	
	
	@Override
	public void setNFiles(int n) {
		// This must be called after a load or resetBelriFen; until then belriFen is null.
		belriFen.setNFiles(n);
	}
	
	
	
	public void resetBelriFen() {
		try{
			belriFen = new RadiationReport();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void load(Vector<String> lines) {}  //not used here!					
	
	
	public void runBelriFen() {
		try {
			long startTime = System.currentTimeMillis();
			belriFen.clearMessage();
			belriFen.clearReport();
			clear();
			String msg = "";
			printMessage("      Input file: " + belriFen.getInputFilepath());
			printMessage("Radiation report: " + belriFen.getReportFilepath());
			if (RADControl.calculateContinua) {
				printMessage("    LOGFT report: " + belriFen.getLogftReportFilepath());
				printMessage("    LOGFT output: " + belriFen.getLogftOutputFilepath());
			}
			printMessage("\nRunning RadiationReport...\n");
			// The settings and the declaration are printed with the messages of the run.
			msg = RadiationReport.printUncertaintySettingsForRI("");
			msg += "\n" + belriFen.printDeclaration("");
			belriFen.start();
			msg += belriFen.getMessage();
			if (!msg.trim().isEmpty()) printMessage(msg);
			printMessage("\nDone running RadiationReport\n");	
			// The output path is read after start, once the report has run.
			setOutfilePath(belriFen.getOutputFilepath());
			long endTime = System.currentTimeMillis();
			// The milliseconds are turned into seconds; for example, 1234 ms is printed as "1.234
			// seconds".
			float timeElapsed = (float)(endTime - startTime)/1000;
			printMessage("Time elapsed: " + String.format("%.3f", timeElapsed) + " seconds");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public RadiationReport getBelriFen() { return belriFen; }
	
	
	
	boolean isFileUpdated(String filepath, long oldTime) {
		try {
			File f;
			// A bare file name, with no "/" or "\", is looked up in the Setup.outdir folder; any
			// other path is used as given.
			if (!filepath.contains("/") && !filepath.contains("\\"))
				f = new File(Setup.outdir + dirSeparator + filepath);
			else f = new File(filepath);
			return isFileUpdated(f, oldTime);
		}
		catch (Exception e) { return false; }
	}
	
	
	boolean isFileUpdated(File f, long oldTime) {
		try {
			// The file counts as updated only when it is both newer than oldTime and not empty; a
			// missing file has a lastModified and length of 0, so it gives false.
			if (f.lastModified()>oldTime && f.length() >0) return true;
			else return false;
		}
		catch (Exception e) { return false; }
	}
	
	
	public String getOutfilePath() { return outfilePath; }
	public String getInfilePath()  { return infilePath;  }
	public String getReportFilePath() { return reportFilePath; }
	
	public void setInfilePath(String s)  { infilePath = s;  }
	public void setOutfilePath(String s) { outfilePath = s;  }
	public void setReportFilePath(String s)  { reportFilePath = s; }
	
	
	@Override
	public String name() {
		return "RadiationReport";
	}
	
	
	@Override
	public String title() {
		return RADControl.title;
	}
	
	@Override
	public String version() {
		return RADControl.version;
	}


	@Override
	public String printDeclaration(String indent) {
		return "";
	}
	

	
	/**
	 * Lists the positional arguments and the options that runByCommand reads, including the
	 * current RADControl default values.
	 */
	public String usage() {
		String s = "";
		s += "------------------------------------------------------------------------------------    \n";
		s += "Usage: java -jar belrifen.jar ENSDF_FILE [OUTPUT_DIR] [-OPTIONS]\n";
		s += "       (no arguments: the window)\n";
		s += "  ENSDF_FILE   ENSDF decay datasets, separated by blank lines\n";
		s += "  OUTPUT_DIR   folder of the report files (default: the folder of ENSDF_FILE)\n";
		s += "Options:\n";
		s += "  -NOASSUMED          suppress assumed radiations (col 80 S)\n";
		s += "  -NOQUE              suppress questionable radiations (col 80 ?)\n";
		s += "  -MERGE              merge the datasets of the same parent level\n";
		s += "  -RESETQUE           give questionable intensities an uncertainty equal to their value\n";
		s += "  -CONTINUA, -SPECTRUM   beta continua, log ft report and log ft output\n";
		s += "  -IB, -BREMS         also the internal bremsstrahlung continuum\n";
		s += "  -MINRI=x            omit radiations weaker than x% (default " + RADControl.MIN_RI + ")\n";
		s += "  -ERRORLIMIT=n       largest two-digit uncertainty written (default " + RADControl.errorLimit + ")\n";
		s += "  -DCC=B|H|x          uncertainty of conversion coefficients without one: BrIcc 1.4%,\n";
		s += "                      Hager-Seltzer 3%, or x percent\n";
		s += "  -MAX_NGRID=n        most bins of a continuum (default " + RADControl.MAX_NGRID + ", at least 30)\n";
		s += "  -EB_GRID_STEP=n, -EIB_GRID_STEP=n              first bin size (keV) of beta and IB continua\n";
		s += "  -EB_GRID_MULTIPLIER=n, -EIB_GRID_MULTIPLIER=n  bin-size multiplier while there are too many bins\n";
		s += "  -HELP               this text\n";
		s += "------------------------------------------------------------------------------------    \n";
		
		return s;
	}

	@Override
	public String outdir() {
		return Setup.outdir;
	}
	
	
	@Override
	public String getLogFilePath() {
		return "";
	}

}
