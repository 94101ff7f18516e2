/*
 * Builds a non-resizable window with a read-only HTML text pane. The pane shows a reference list
 * with clickable links, then the log ft systematics text returned by LogftSystematics. The
 * constructor runs showInstruction once. That method builds the panel, scroll pane and text pane,
 * fills the pane's document in a fixed order and finally packs the frame. Clicking a link opens it
 * in the system browser when the platform supports Desktop.
 */
package belrifen.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import belrifen.data.LogftSystematics;

public class LogftReferenceFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel panel;
	private JScrollPane scrollPane;
	private JTextPane textPane;

	public LogftReferenceFrame() {
		
		// The same width and height (620 by 750) become the preferred size of the frame, the panel
		// and the scroll pane.
		showInstruction(620, 750);	
		
	}
	
	protected void showInstruction(int width, int height)
	{
		Container contentPane = getContentPane();
		
		contentPane.setLayout( new BorderLayout() );
		setPreferredSize( new Dimension( width, height ) );
		
		panel = new JPanel();
		panel.setPreferredSize( new Dimension( width, height ) );
		panel.setBorder(BorderFactory.createEmptyBorder());
		panel.setLayout(new BorderLayout(0, 0));
	
		textPane = new JTextPane();
		textPane.addHyperlinkListener( new HyperlinkListener() {

			@Override
			public void hyperlinkUpdate( HyperlinkEvent e )
			{
				// Hover events also reach this listener; only a click (ACTIVATED) goes on to open
				// the link.
				if( !e.getEventType().equals( HyperlinkEvent.EventType.ACTIVATED ) )
					return;
				
				// Without Desktop support a click does nothing.
				if( Desktop.isDesktopSupported() )
				{
					try {
						Desktop.getDesktop().browse( e.getURL().toURI() );
					} catch( IOException | URISyntaxException e1 )
					{
						// If the URL cannot be converted or the browser cannot be launched, the
						// trace is printed and the window stays open.
						e1.printStackTrace();
					}
				}
			}
			
		});

		textPane.setEditable(false);
		// The HTML editor kit must be set here because the casts to HTMLEditorKit and HTMLDocument
		// further down depend on it.
		textPane.setEditorKit( JTextPane.createEditorKitForContentType("text/html" ) );
		textPane.setMargin( new Insets( 1, 1, 1, 1 ) );
		
		scrollPane = new JScrollPane();
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
		scrollPane.setPreferredSize( new Dimension( width, height ) );
		scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );

		scrollPane.add( textPane );
		 
		scrollPane.setViewportView( textPane );
		scrollPane.setVisible(true);

		String text = "";
		String refText = text;

		
		// This text is later added with insertString, so any tags in it are shown as literal
		// characters, not rendered.
		text = LogftSystematics.printLogftSystematics(" ");
		
		
		refText = "---------------------------------------------------------------------------------------------------------------------------<br>\n"		
				+ "<b>References:</b><br>---------------------------------------------------------------------------------------------------------------------------<br>\n"
				+ " <b>2023TU03:</b>&nbsp;Systematics of log ft values for &beta\u2212, and EC/&beta+ transitions<br>&nbsp;&nbsp;&nbsp;Steffen Turkat, Xavier Mougeot, Balraj SIngh, Kai Zuber, "
				+ "<a href=\"https://doi.org/10.1016/j.adt.2023.101584\">Atomic Data Nucl Data Tables 152, 101584 (2023)</a><br>\n"			
				+ " <b>1988Burrows:</b>&nbsp;The program RADLST (Radiation Listing)<br>&nbsp;&nbsp;&nbsp;T.W. Burrows, <a href=\"https://doi.org/10.2172/6838683\">BNL-NCS-52142 (1988)</a><br>\n"	
				+ " <b>1980Dillman:</b>&nbsp;EDISTR - A Computer Program to Obtain a Nuclear Decay Data Base for Radiation Dosimetry<br>"
				+ "&nbsp;&nbsp;&nbsp;L.T. Dillman, <a href=\"https://doi.org/10.2172/5726596\">ORNL/TM-6689 (1980)</a><br>\n"	
				+ " <b>1977BA48:</b>&nbsp;Orbital Electron Capture by the Nucleus<br>&nbsp;&nbsp;&nbsp;W. Bambynek, H. Behrens, M.H. Chen, B. Crasemann, "
				+ "M.L. Fitzpatrick, K.W.D. Ledingham, H. Genz, M. Mutterer, and R.L. Intemann, <a href=\"https://doi.org/10.1103/RevModPhys.49.77\">Rev Mod Phys 49, 77 (1977)</a><br>\n"	
				+ " <b>1971GO40:</b>&nbsp;Log-f tables for beta decay<br>&nbsp;&nbsp;&nbsp;N.B. Gove and M.J. Martin, <a href=\"https://doi.org/10.1016/S0092-640X(71)80026-8\">Atomic Data Nucl Data Tables A10, 205-219 (1971)</a><br>\n"	
				+ " <b>1970MA01:</b>&nbsp;Radioactive Atoms: Auger-Electrons,&alpha,&beta,&gamma,and X-Ray Data<br>&nbsp;&nbsp;&nbsp;M.J. Martin, P.H. Blichert-toft, <a href=\"https://doi.org/10.1016/S0092-640X(70)80033-X\">Atomic Data Nucl Data Tables A8, 1-198 (1970)</a><br>\n";	
				
		
		StyledDocument doc = textPane.getStyledDocument();
		
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setFontFamily( style, "Monospaced");
		StyleConstants.setFontSize( style, 13 );

		
		SimpleAttributeSet refStyle = new SimpleAttributeSet();
		StyleConstants.setFontFamily( refStyle, "Monospaced");
		StyleConstants.setFontSize( refStyle, 12 );
		
		try {
			
			doc.insertString(doc.getLength(), "", style);
				
			final HTMLEditorKit editorKit = ( HTMLEditorKit )textPane.getEditorKit();

			final HTMLDocument htmldoc = ( HTMLDocument )textPane.getDocument();
			
			// The span sets the references to 11 pt; refStyle's 12 pt applies only to the blank
			// lines inserted after them.
			refText = "<span style=\"font-size:11pt\">" + refText + "</span>\n\n\n";
        
			// The HTML is appended at the current end of the document; the zero pop and push
			// depths leave the existing element structure as it is.
			editorKit.insertHTML(htmldoc, htmldoc.getLength(), refText, 0, 0, null );
			
			doc.insertString(doc.getLength(), "\n\n\n", refStyle);
			
			// The systematics text goes last, in 13-point Monospaced, below three blank lines that
			// separate it from the references.
			doc.insertString(doc.getLength(), text, style);		
			
			} catch (final BadLocationException ex) {
				ex.printStackTrace();
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
		
		
		
		// After the inserts the caret is at the end; moving it to 0 makes the pane open at the
		// top.
		textPane.setCaretPosition( 0 );
		
		panel.add( scrollPane );
		
		// NORTH gives the panel its preferred height, so pack sizes the frame around the fixed 620
		// by 750 panel.
		contentPane.add( panel, BorderLayout.NORTH );

		pack();
		
		// Resizing is switched off after pack, so the window stays at the packed size.
		setResizable( false );
		
	}
	
}
