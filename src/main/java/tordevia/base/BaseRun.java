/*
 * Routes a program's messages to standard output, or, once setMessenger is called, to a text
 * component. Appends are queued with invokeLater, so workers can call printMessage and the text
 * changes on the event thread in call order.
 */
package tordevia.base;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Base of a program run: messages go to System.out, or to a text component (the messenger)
 * when one is set.
 */
public abstract class BaseRun<T extends JTextComponent> {

	protected boolean redirectToFile = false;
	protected boolean redirectToMessenger = false;
	protected String dirSeparator = File.separator;
	protected T messenger = null;

	public void init() {
		clear();
	}

	public void printMessage(String msg) {
		if (redirectToMessenger && messenger != null) {
			final String s = msg + "\n";
			// Each append rereads the whole text, so a queued message never drops an earlier one.
			SwingUtilities.invokeLater(() -> messenger.setText(messenger.getText() + s));
		} else {
			System.out.println(msg);
		}
	}

	public void clear() {
		if (messenger != null) SwingUtilities.invokeLater(() -> messenger.setText(""));
	}

	public void setMessenger(T messenger) {
		this.messenger = messenger;
		// With a null messenger, printMessage still falls back to System.out because of its null
		// check.
		redirectToMessenger = true;
	}

	public abstract void setNFiles(int n);

	public abstract void load(Vector<String> lines);

	public abstract String name();

	public abstract String title();

	public abstract String version();

	public abstract String printDeclaration(String indent);

	public abstract String outdir();

	public abstract String getLogFilePath();
}
