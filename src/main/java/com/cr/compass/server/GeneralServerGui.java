/*
 * Swing window for the server: a broker table sits on the left, with read-only request and
 * response panes stacked on the right, a status label on top and a STOP button below. The frame is
 * built with the button disabled. init attaches a GeneralPortalBrokerModel and enables the button,
 * and reset hides the table and disables it again. Stopping through the button or by closing the
 * window calls portalBroker.shutdown and then exits the JVM.
 */
package com.cr.compass.server;

import com.cr.compass.log.JLog;
import com.cr.compass.server.general.GeneralPortalBrokerModel;
import com.cr.compass.server.general.IPortalBroker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GeneralServerGui extends JFrame {

	private static final long serialVersionUID = -3314699071637317258L;

	private static final String ICON_LOCATION = "config" + RexServer.FILE_SEPARATOR + "images" + RexServer.FILE_SEPARATOR + "upperLeftCorner.gif";

	private JButton endButton;

	private JLabel serverStatus;

	private JSplitPane content;
	
	private JScrollPane brokerView;
	
	private JScrollPane requestView;
	
	private JScrollPane responseView;
	 
	private JPanel buttonRow;
	
	private JPanel labelRow;

	private JTable table;

	private JEditorPane request;

	private JEditorPane response;

	private IPortalBroker portalBroker;

	/**
	 * The listener compares the action command, set to "Stop", not the button label "STOP". The
	 * button is disabled first, so a second click cannot start another shutdown. Shutdown runs on
	 * a new thread, leaving the event thread free. If shutdown throws, the exception is logged and
	 * the process does not exit.
	 */
	private class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("Stop")) {
				endButton.setEnabled(false);
				new Thread () {
					public void run()
					{
						try {
							portalBroker.shutdown();
							System.exit(0);
						} catch (Exception ex) {
							JLog.exception(ex);
						}
					}
				}.start();
			}
		}
	}

	/**
	 * Unlike the button, this calls shutdown on the event thread, and an exception from it skips
	 * System.exit.
	 */
	private class ServerWindowListener extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			portalBroker.shutdown();
			System.exit(0);
		}
	}

	private class RowSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
		}
	}

	public GeneralServerGui(String app,IPortalBroker portalBroker) {
		super();
		// The icon path is WORK_DIR, a separator, then config/images/upperLeftCorner.gif built
		// with the same separator.
		setIconImage(new ImageIcon(RexServer.WORK_DIR + RexServer.FILE_SEPARATOR + ICON_LOCATION).getImage());
		this.portalBroker = portalBroker;
		ButtonActionListener actionListener = new ButtonActionListener();
		endButton = new JButton("STOP");
		endButton.setActionCommand("Stop");
		endButton.addActionListener(actionListener);
		endButton.setEnabled(false);
		buttonRow = new JPanel();
		buttonRow.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonRow.add(endButton);
		serverStatus = new JLabel("Server down.");
		labelRow = new JPanel();
		labelRow.add(serverStatus);
		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(
				new RowSelectionListener());
		brokerView = new JScrollPane(table);
		request = new JEditorPane();
		request.setEditable(false);
		request.setFont(new Font("Arial Unicode MS",Font.PLAIN,14));
		requestView = new JScrollPane(request);
		// Disabled buttons serve as bordered column headers labelling the two panes.
		JButton requestLabel = new JButton("REQUEST");
		requestLabel.setBorder(BorderFactory.createLineBorder(Color.black));
		requestLabel.setEnabled(false);
		requestView.setColumnHeaderView(requestLabel);
		response = new JEditorPane();
		response.setEditable(false);
		response.setFont(new Font("Arial Unicode MS",Font.PLAIN,14));
		responseView = new JScrollPane(response);
		JButton responseLabel = new JButton("RESPONSE");
		responseLabel.setBorder(BorderFactory.createLineBorder(Color.black));
		responseLabel.setEnabled(false);
		responseView.setColumnHeaderView(responseLabel);
		JSplitPane wrappedMessages = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				requestView, responseView);
		// The dividers sit 100 pixels from the top of the message split and 200 pixels from the
		// left of the main split.
		wrappedMessages.setDividerLocation(100);
		content = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, brokerView,
				wrappedMessages);
		content.setDividerLocation(200);
		getContentPane().add(labelRow, BorderLayout.NORTH);
		getContentPane().add(buttonRow, BorderLayout.SOUTH);
		getContentPane().add(content, BorderLayout.CENTER);
		setTitle(app);
		addWindowListener(new ServerWindowListener());
	}

	/**
	 * Binds the broker's table model and enables STOP; until this runs, the table has no model set
	 * here and the button stays disabled.
	 */
	public void init(GeneralPortalBrokerModel portalBrokerModel) {
		table.setModel(portalBrokerModel);
		table.setVisible(true);
		serverStatus.setText("Server up and running.");
		endButton.setEnabled(true);
	}

	/**
	 * Only the request pane is cleared; the response pane keeps its last text.
	 */
	public void reset() {
		table.setVisible(false);
		serverStatus.setText("Server shutdown.");
		endButton.setEnabled(false);
		request.setText("");
	}

	/**
	 * Centres the packed frame: on a 1920x1080 screen, an 800x600 frame is placed at (560, 240).
	 */
	public void showGui() {
		super.pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int width = screenSize.width;
		int height = screenSize.height;
		setLocation(width / 2 - getSize().width / 2, height / 2
				- getSize().height / 2);
		setVisible(true);
	}

	public void setRequest(String request) {
		this.request.setText(request);
	}

	public void setResponse(String response) {
		this.response.setText(response);
	}

	public void setServerStatus(String status) {
		serverStatus.setText(status);
	}
}
