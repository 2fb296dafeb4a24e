/*
 * Shows a help dialog with a fixed HTML text and an OK button. initGUI builds the layout, then
 * postInitGUI loads the text into a read-only pane and registers the dialog as both the button's
 * action listener and the pane's hyperlink listener. Pressing OK hides and disposes the dialog.
 * Activating a link opens one fixed address in the browser through BrowserControl.
 */
package com.cr.compass.examples;

import com.cr.compass.maintenance.help.BrowserControl;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AboutDialog extends JDialog implements HyperlinkListener, ActionListener {

	private JTextPane tpAboutPane;
	private JScrollPane spScrollPane;

	/**
	 * HTML shown in the pane; it only renders as markup because postInitGUI sets the content type
	 * to text/html before calling setText.
	 */
	private static String helpTxt = 
			"<center><b><big><font color=\"#4EC5DA\">COMPASS Environment-Tester</font>" +
			"</big></b></center>" +
			"<p><b><br></br><i>Database-Connection</i><br></br><br></br>" +
			"Enter user-id, password, database-driver and database-url " +
			"and press the \"Connect\"-button. If the database-connection " +
			"is established successfully, you can choose a table on which a " +
			"\"SELECT COUNT(*) FROM TABLE\" is excecuted and the result will " +
			"be displayed.<br></br>You can choose between 4 pre-defined " +
			"database-drivers and 4 url-templates which have to be completed " +
			"by you, or simply enter your own driver / url.</br></br></b></p>" +
			"<p><b><i>RMI-Connection</i><br></br><br></br>" +
			"Enter the host-name, where the RMI-registry is running, " +
			"into the textfield \"RMI-Host\".<br></br>" +
			"Enter the registry-port, on which the RMI-Registry is listening, " +
			"into the textfield \"RMI-Port\".<br></br>" +
			"Enter the broker-name (default: dummy), which is bound to the RMI-Registry, " +
			"into the textfield \"RMI-Broker\".<br></br>" +
			"Press the \"RMI-Test\"-button. A message should appear in the text-area " +
			"stating a successul connection.<br></br>" +
			"If the connection could not be made, a warning will appear.</br><br></br></b></p>" +
			"<p><b>More information on COMPASS can be found at " +
			"<a href=\"http://product-demo.example\">www.product-demo.example</a></b></p>";
	private JButton btnOK;
	
	public AboutDialog() {
		initGUI();
	}
		
	/**
	 * Only events from btnOK are handled; the dialog is hidden and then disposed, so it cannot be
	 * shown again afterwards.
	 */
	public void actionPerformed(ActionEvent event) {
		if(event.getSource().equals(btnOK)) {
			this.setVisible(false);
			this.dispose();
		}
	}
	
	public JTextPane getTpAboutPane() {
		return this.tpAboutPane;
	}

	/**
	 * Only ACTIVATED events (clicks) react, not hover enter or exit; the address opened is fixed
	 * and does not depend on which link fired the event.
	 */
	public void hyperlinkUpdate(HyperlinkEvent event) {	
		if(event.getEventType()==HyperlinkEvent.EventType.ACTIVATED) {			
			BrowserControl.displayURL("http://www.product-demo.example");
		}
	}
	
	/**
	 * Order matters: components are created before postInitGUI wires listeners and text into them.
	 * Any exception is printed and the dialog stays half built rather than failing the
	 * constructor.
	 */
	public void initGUI() {
		try {
			preInitGUI();
			
			btnOK = new JButton();
			spScrollPane = new JScrollPane();
			tpAboutPane = new JTextPane();
			
			GridBagLayout thisLayout = new GridBagLayout();
			this.getContentPane().setLayout(thisLayout);
			// Five equal columns and six equal rows, each with weight 0.1, so extra space is split
			// evenly.
			thisLayout.columnWidths = new int[] {1, 1, 1, 1, 1};
			thisLayout.rowHeights = new int[] {1, 1, 1, 1, 1, 1};
			thisLayout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1, 0.1};
			thisLayout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1, 0.1, 0.1};
			this.setSize(new Dimension(345, 262));

			btnOK.setText("OK");
			// Column 2 is the middle of columns 0 to 4, so the button is centred in row 5. The 10
			// px top and bottom insets and the ipad of -20 shrink its preferred size by 20 px in
			// each direction.
			this.getContentPane().add(btnOK, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 10, 0), -20, -20));
			// The scroll pane covers the 5×5 block of rows 0 to 4, leaving row 5 for the button.
			this.getContentPane().add(spScrollPane, new GridBagConstraints(0, 0, 5, 5, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			spScrollPane.add(tpAboutPane);
			// Setting the pane as the viewport view is what makes it scroll and display.
			spScrollPane.setViewportView(tpAboutPane);
			
			postInitGUI();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		showGUI();
	}
	
	/**
	 * Needs initGUI to have created btnOK and tpAboutPane first. Caret position 0 keeps the view
	 * scrolled to the top of the text.
	 */
	public void postInitGUI() {
		btnOK.addActionListener(this);
		
		tpAboutPane.setContentType("text/html");
		tpAboutPane.setText(helpTxt);
		tpAboutPane.setCaretPosition(0);
		tpAboutPane.setEditable(false);
		tpAboutPane.addHyperlinkListener(this);
	}
	
	public void preInitGUI() {
		
	}
	
	/**
	 * Builds a fresh dialog on each call and shows it; construction errors are only printed.
	 */
	public static void showGUI() {
		try
		{
			new AboutDialog().setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
