/*
 * Starts the program either as a Swing window or as a one-shot command-line run. main loads Setup
 * and the Translator first, then goes to startUI when there are no arguments and to runByCommand
 * otherwise. runByCommand checks the input file, picks the output folder, and turns "-" options
 * into static RADControl settings. It stores the folders back in Setup, then loads the ENSDF file
 * into a Run and runs the report. Because every option writes a shared static field, the options
 * must all be parsed before loadENSDFFile and runBelriFen are called.
 */
package belrifen.main;

import tordevia.nds.latex.Translator;
import tordevia.nds.util.Str;

import java.io.File;

import javax.swing.UIManager;

import belrifen.decay.RADControl;
import belrifen.ui.MasterFrame;


/** 
 * Main control to start the GUI or run by command. 
 * 
 */

public class Main {
	
	public static void main(String[] args) throws Exception {
		
		// Setup is loaded before either branch so that later code can read Setup.outdir and the
		// other saved settings.
		Setup.load();
		Translator.init();
					
		if (args.length==0) startUI();
		else runByCommand(args);
	}
	
	
	public static void startUI() throws Exception {
		try { 
		   // The Nimbus class is first named directly; if that class cannot be loaded, the
		   // installed look-and-feels are searched by name instead.
		   UIManager.setLookAndFeel( "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
		} catch (Exception e) {
			
		   try{
		     // In this loop, each installed entry met before Nimbus switches to the system
		     // look-and-feel, and finding Nimbus then overrides that and ends the loop; any
		     // failure leaves whatever was last set.
		     for(UIManager.LookAndFeelInfo info: UIManager.getInstalledLookAndFeels()) {
		    	    if("Nimbus".equals(info.getName())) {
		                UIManager.setLookAndFeel(info.getClassName());
		                break;
		            }
		            else
		            	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		    	}
		   } catch(Exception e1) {};
		}
		
		MasterFrame frame = new MasterFrame();
		frame.setTitle("ENSDF Decay Radiation Report");
		frame.setVisible(true);
		frame.setResizable(false);
	}
	
	
	@SuppressWarnings("unused")
	public static void runByCommand(String[] args) throws Exception {
		
		Run run = new Run();
		System.out.println("Start running RadiationReport(args): first argument must be the path to an ENSDF file.");
	
		// main only calls this with at least one argument, but the method is public, so the empty
		// case is checked here too.
		if (args.length==0) {
			System.out.println("Error: no ENSDF file path is given!");
			return;
		}
		else {
			String s = args[0].toUpperCase();
			// The help text is shown only when it is the single argument; "-help" followed by
			// other arguments falls into the leading-dash check below and is treated as a missing
			// file.
			if (args.length==1 && (s.contains("-HELP") || s.contains("-USAGE"))) {
			   System.out.println(run.usage());
			   return;
			}
			else if (args[0].charAt(0) =='-') { //invalid file path 
			   System.out.println("Error: no input ENSDF file!\n");
			   return;
			}
		}
			
		String inputfilePath = "";
		File f = new File(args[0]);
		if (!f.exists()) {
			System.out.println("Error: ENSDF file does not exist or wrong file path:");
			System.out.println(" "+ f.getAbsolutePath());
			return;
		}
		else {
			inputfilePath = args[0];
		}
		
		String outputDir = "";
		String inputDir = "";
		// getAbsoluteFile gives a bare name such as "a.ens" a parent folder (the working folder),
		// so the "." fallback is only reached when there is no parent at all.
		File parentFile = f.getAbsoluteFile().getParentFile();
		if (parentFile == null) {
			inputDir = ".";
		}
		else {
			inputDir = parentFile.getAbsolutePath();
		}
		outputDir = inputDir;
		int count = 1;
		// A second argument that does not start with "-" is the output folder; count then moves
		// option parsing past it, so options start at index 1 or 2.
		if (args.length>1 && args[1].trim().charAt(0)!='-') {
			outputDir = args[1];
			
			File fout = new File(outputDir);
			if (!fout.exists()) { 
				System.out.println("Warning: output path does not exist and will be created.:");
				System.out.println("  " + fout.getAbsolutePath());
				System.out.flush();  //force console to flush right now!
				// Only the last folder level is created; the report is written into this folder
				// afterwards.
				fout.mkdir();
			}			
			
			count += 1;
		}
		
		
		//start checking option control
		String s="";
		for(int i=count; i<args.length; i++) {
			
			s = args[i].trim();
			if (s.charAt(0) != '-') continue;
			while(s.length()>0 && s.charAt(0)=='-') s = s.substring(1);
			s = s.trim();
			if (s.length()==0) continue;
			s = s.toUpperCase();
			
			// Options match by prefix after upper-casing, so the first matching branch wins, for
			// example "NOQUEUE" sets suppressQueRadiation.
			if(s.startsWith("NOASSUMED")) RADControl.suppressAssumedRadiation = true;
			else if (s.startsWith("NOQUE"))    RADControl.suppressQueRadiation  = true;
			else if (s.startsWith("MERGE"))    RADControl.mergeSameParentDecays = true;
			else if (s.startsWith("RESETQUE")) RADControl.resetQueRI            = true;
			else if (s.startsWith("CONTINU") || s.startsWith("SPECTR")) RADControl.calculateContinua = true;
			else if (s.startsWith("IB") || s.startsWith("INTERNAL") || s.startsWith("BREMS")) RADControl.calculateBremsstrahlung = true;
			else if (s.startsWith("MINRI=") || s.startsWith("RIMIN=")) {
				// Both accepted prefixes are six characters long, so substring(6) takes the value;
				// for example "-minri=0.1" becomes "0.1", which sets MIN_RI to 0.1 and turns
				// omitWeakRadiation on, while "0" turns it off.
				String minRIS = s.substring(6).trim();
				if (Str.isNumeric(minRIS)) {
					float d = Float.parseFloat(minRIS);
					RADControl.MIN_RI = d;
					if (d>0) RADControl.omitWeakRadiation = true;
					else RADControl.omitWeakRadiation = false;
				}
				else System.out.println("Warning: wrong MINRI setting! Default value ("+ RADControl.MIN_RI + ") will be used.");
			} 
			else if (s.startsWith("ERRORLIMIT=")) {
				int n =  s.indexOf("=");
				String limitS = s.substring(n+1).trim();
				if (Str.isInteger(limitS)) RADControl.errorLimit = Integer.parseInt(limitS);
				else System.out.println("Warning: wrong uncertainty limit setting! Default value ("+ RADControl.errorLimit + ") will be used.");
			}
			else if (s.startsWith("THEORYDCC=") || s.startsWith("DCC=")) {
				
				int n =  s.indexOf("=");
				String dccS = s.substring(n+1).trim();
				if (Str.isNumeric(dccS))  {
					// The value is given in percent and stored as a fraction, so "DCC=2" stores
					// 0.02; the letters B and H pick the fixed fractions 0.014 and 0.03.
					RADControl.theoryDCC = Float.parseFloat(dccS)/100;
					RADControl.theoryDCCType = "O"; //user-input value		
				}
				else if (dccS.equals("B"))   {
					RADControl.theoryDCC = 0.014;
					RADControl.theoryDCCType = "B";
				}
				else if (dccS.equals("H"))  {
					RADControl.theoryDCC = 0.03;
					RADControl.theoryDCCType = "H";
				}
				else {
					System.out.println("Warning: wrong theory DCC(%) setting! Default value ("+ RADControl.theoryDCC + "%) will be used.");
				}
			}
			else if (s.startsWith("MAX_NGRID") || s.startsWith("MAX_NBINS")) {
				
				// Without an "=", indexOf gives -1 and substring(0) returns the whole option,
				// which fails the integer check and prints the warning.
				int n =  s.indexOf("=");
				String valueS = s.substring(n+1).trim();
				if (Str.isInteger(valueS)) n = Integer.parseInt(valueS);
				else { 
					System.out.println("Warning: wrong setting for max number of bins! Default value ("+ RADControl.MAX_NGRID + ") will be used.");
					continue;
				}
				// Only values of 30 or more are taken; for example "MAX_NGRID=20" prints the
				// too-small warning and keeps the current MAX_NGRID.
				if (n<=0) {
					System.out.println("Warning: wrong max number of nbins ! Default value ("+ RADControl.MAX_NGRID + ") will be used.");
				}
				else if (n<30) {
					System.out.println("Warning: input="+n+" for max number of nbins is too small! Default value ("+ RADControl.MAX_NGRID + ") will be used.");
				}
				else {
					System.out.println(" ** max number of nbins is set to be " + n + " **");
					RADControl.MAX_NGRID = n;
				}

			}
			else if (s.contains("GRID_STEP") || s.contains("BIN_SIZE")) { //starting grid step
				
				// Without an "=", the whole option text is both the name and the value, which then
				// fails the integer check.
				int n =  s.indexOf("=");
				String valueS = s.substring(n+1).trim();
				String name = s.substring(0, n<0 ? s.length() : n).trim().toUpperCase();
				boolean isGoodName = false;
				int defaultNum = -1;
				// The part before "=" selects the continuum: a name starting with "EB_" updates
				// the beta step, and one starting with "EIB" updates the bremsstrahlung step; any
				// other name is rejected.
				if (name.startsWith("EB_") || name.startsWith("EIB")) {
					isGoodName = true;
					if (name.startsWith("EB"))  {
						defaultNum = RADControl.EB_GRID_STEP0;
						name = "EB+/EB-";
					}
					else {
						defaultNum = RADControl.EIB_GRID_STEP0;
						name = "EIB";
					}
				}
				if (Str.isInteger(valueS) && isGoodName) n = Integer.parseInt(valueS);
				else { 
					System.out.println("Warning: wrong setting for starting bin size!");
					if (!isGoodName)
						System.out.println("       option name should be EIB_GRID_STEP for IB and EB_GRID_STEP for B+/B- spectrum");
					continue;
				}
				if (n<=0) {
					System.out.println("Warning: wrong number of starting bin size for "+ name + "! Default value ("+ defaultNum + ") will be used.");
				}
				else {
					System.out.println(" ** starting bin step is set to be " + n +  " for "+ name + " **");
					if (name.startsWith("EB")) RADControl.EB_GRID_STEP0 = n;
					else RADControl.EIB_GRID_STEP0 = n;
				}
				
			}
			else if (s.contains("GRID_MULTIPLIER") || s.contains("MULTIPLIER")) {
				
				int n =  s.indexOf("=");
				String valueS = s.substring(n+1).trim();
				String name = s.substring(0, n<0 ? s.length() : n).trim().toUpperCase();
				boolean isGoodName = false;
				int defaultNum = -1;
				// Uses the same name rules as the grid-step branch, but sets the step multipliers
				// instead of the starting steps.
				if (name.startsWith("EB_") || name.startsWith("EIB")) {
					isGoodName = true;
					if (name.startsWith("EB"))  {
						defaultNum = RADControl.EB_GRID_STEP_MULTIPLIER;
						name = "EB+/EB-";
					}
					else {
						defaultNum = RADControl.EIB_GRID_STEP_MULTIPLIER;
						name = "EIB";
					}
				}
				if (Str.isInteger(valueS) && isGoodName) n = Integer.parseInt(valueS);
				else { 
					System.out.println("Warning: wrong setting for bin-size multiplier!");
					if (!isGoodName)
						System.out.println("       option name should be EIB_GRID_MULTIPLIER for IB and EB_GRID_MULTIPLIER for B+/B- spectrum");
					continue;
				}
				if (n<=0) {
					System.out.println("Warning: wrong number of bin-size multiplier for "+ name + "! Default value ("+ defaultNum + ") will be used.");
				}
				else {
					System.out.println(" ** bin-sze multiplier is set to be " + n +  " for "+ name + " **");
					if (name.startsWith("EB")) RADControl.EB_GRID_STEP_MULTIPLIER = n;
					else RADControl.EIB_GRID_STEP_MULTIPLIER = n;
				}
				
			}
			
		}
		
		// The folders chosen here are written back through Setup, replacing the ones loaded at
		// start-up.
		Setup.filedir = inputDir;
		Setup.outdir = outputDir;
		Setup.save();
		
		
		// The load has to come first because it creates the report that getBelriFen returns;
		// before the load that field is null.
		run.loadENSDFFile(inputfilePath);
		run.getBelriFen().resetQueGammaIntensity();
		run.getBelriFen().resetQueDecayIntensity();
		// hasResetQueRI is set to the value of the RESETQUE option right before the run.
		RADControl.hasResetQueRI = RADControl.resetQueRI;
		run.runBelriFen();
				
	}

}
