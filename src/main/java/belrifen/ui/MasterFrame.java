/*
 * A Swing window that drives one report run: the user picks ENSDF input files and an output
 * folder, then starts the report, and progress text lands in a read-only text area handed to the
 * run as its messenger. The chosen folders live in the static Setup fields. The loaded flag gates
 * Run until a load succeeds. The report runs off the event dispatch thread while the Run button
 * stays disabled.
 */
package belrifen.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import belrifen.main.Run;
import belrifen.main.Setup;

/**
 * Main window: buttons to choose the ENSDF input file(s) and the output folder, to run the
 * radiation report and to show the log ft categories, above a message area fed by the Run.
 */
public class MasterFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * One run object serves the whole window, so each load replaces what the next report works on.
	 */
	private final Run run = new Run();
	private final JTextArea textArea = new JTextArea();
	private final JButton runButton = new JButton("Run");
	/**
	 * True only after the latest load succeeded; a failed reload clears it even if an earlier
	 * selection had loaded.
	 */
	private boolean loaded = false;

	public MasterFrame() {
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		textArea.setEditable(false);
		textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		// Messages written before this point would not reach the text area.
		run.setMessenger(textArea);
		
		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setPreferredSize(new Dimension(760, 480));
		
		JButton filesButton = new JButton("ENSDF file(s)...");
		filesButton.addActionListener(e -> chooseFiles());
		
		JButton outButton = new JButton("Output folder...");
		outButton.addActionListener(e -> chooseOutdir());
		
		runButton.addActionListener(e -> runReport());
		
		JButton logftButton = new JButton("Log ft categories");
		// Each click opens another reference window; none is reused.
		logftButton.addActionListener(e -> new LogftReferenceFrame().setVisible(true));
		
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(filesButton);
		panel.add(outButton);
		panel.add(runButton);
		panel.add(logftButton);
		
		contentPane.add(panel, BorderLayout.NORTH);
		contentPane.add(scrollPane, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(null);
	}
	
	private void chooseFiles() {
		JFileChooser fc = new JFileChooser(Setup.filedir);
		fc.setMultiSelectionEnabled(true);
		// A cancelled dialog leaves the loaded files and flag unchanged.
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
		
		File[] files = fc.getSelectedFiles();
		if (files.length == 0) return;
		// The folder is remembered before loading, so it is kept even when the load then fails.
		Setup.filedir = fc.getCurrentDirectory().getAbsolutePath();
		try {
			run.loadENSDFFiles(files);
			run.setNFiles(files.length);
			loaded = true;
			run.printMessage("ENSDF file(s) loaded:");
			for (File f : files) run.printMessage("  " + f.getName());
		} catch (IOException ex) {
			loaded = false;
			run.printMessage(ex.getMessage());
		}
	}
	
	private void chooseOutdir() {
		JFileChooser fc = new JFileChooser(Setup.outdir);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
		
		Setup.outdir = fc.getSelectedFile().getAbsolutePath();
		run.printMessage("Output folder: " + Setup.outdir);
	}
	
	private void runReport() {
		if (!loaded) {
			run.printMessage("Choose ENSDF file(s) first.");
			return;
		}
		Setup.save();
		// Disabling the button keeps a second run from starting while one is in progress.
		runButton.setEnabled(false);
		new Thread(() -> {
			try {
				run.runBelriFen();
			} finally {
				// The finally block re-enables the button even if the run throws, and invokeLater
				// returns that Swing change to the event thread.
				SwingUtilities.invokeLater(() -> runButton.setEnabled(true));
			}
		}).start();
	}
	
}
