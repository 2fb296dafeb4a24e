/*
 * Builds the Swing control window for a RexServer: a status label on top, a STOP button at the
 * bottom, and a centre split with a table of broker rows on the left and two read-only text panes
 * on the right, titled REQUEST and RESPONSE. The constructor only lays out widgets, and init()
 * later binds the table to the PortalBroker's model and marks the server as running. STOP and
 * closing the window both call server.shutdown(), while reset() clears the panes and disposes the
 * frame. Row selection only records an index in selectedRow. Callers reach the two panes through
 * getAnswer() and getResponse().
 */
package com.cr.compass.server;

import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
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

/**
 * The GUI for every RexServer.
 */
public final class ServerGUIImpl extends JFrame implements ServerGUI {

  //--------------------------- STATIC VARIABLES --------------------------------------
  private static final String ICON_LOCATION =
      "config" + RexServer.FILE_SEPARATOR + "images" + RexServer.FILE_SEPARATOR
      + "upperLeftCorner.gif";
  //-----------------------------------------------------------------------------------

  private JButton startButton;             //Normaler Start-Button
  private JButton endButton;               //Normaler Stop-Button
  private JLabel serverStatus;
  private JScrollPane brokerView;
  private JScrollPane answerView;
  private JScrollPane responseView;
  private JPanel buttonRow;                //Buttonleiste
  private JPanel labelRow;                 //Textleiste
  private JTable table;                    //Aufrufanzeige
  private JSplitPane content;
  private JEditorPane answer;              //XML Output Editorfenster
  private JEditorPane response;              //XML Output Editorfenster
  private RexServer server;
  private PortalBroker portalBroker;
  private ComponentHandler componentHandler = new ComponentHandler();

  // index of the row last selected in the broker table
  int selectedRow;


  /**
   * Handles the START and STOP buttons.
   */
  private class ButtonActionListener implements ActionListener {

    /**
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      // The START button carries the command "Start"; any other command, here the STOP button's
      // "Stop", falls to the shutdown branch.
      if (e.getActionCommand().equals("Start")) {
        server.start();
        startButton.setEnabled(false);
        endButton.setEnabled(true);
        brokerView.setVisible(true);
        // In a horizontal split the top component is the left one, so this restores the broker
        // table's width to the same 200 pixels the constructor sets.
        content.setDividerLocation(200);

      } else {
        server.shutdown();
        startButton.setEnabled(false);
        endButton.setEnabled(false);
        brokerView.setVisible(false);
        // After a stop both buttons stay disabled and the frame is hidden, so this window cannot
        // restart the server.
        setVisible(false);
      }
    }
  }

  private class ServerWindowListener extends WindowAdapter {
    /**
     * @see WindowAdapter#windowClosing(WindowEvent) The Listener.
     */
    public void windowClosing(WindowEvent e) {
      server.shutdown();
    }
  }

  private class RowSelectionListener implements ListSelectionListener {

    /**
     * @see ListSelectionListener#valueChanged(ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent e) {
      // The cast holds because this listener is only registered on the table's selection model in
      // the constructor.
      ListSelectionModel lsm = (ListSelectionModel) e.getSource();
      // Events that clear the selection are ignored, so selectedRow keeps the last selected index.
      if (!lsm.isSelectionEmpty()) {
        // With SINGLE_SELECTION set on the table, the minimum selection index is the one selected
        // row.
        setSelectedTableRow(lsm.getMinSelectionIndex());
      }
    }
  }

  /**
   * Creates the ServerGUI with the given Server frame.
   *
   * @param server the associated server
   * @param portalBroker the associated portalBroker
   */
  public ServerGUIImpl(RexServer server, PortalBroker portalBroker) {
    super();
    // The icon path is WORK_DIR, a separator, then config/images/upperLeftCorner.gif.
    setIconImage(new ImageIcon(
          RexServer.WORK_DIR + RexServer.FILE_SEPARATOR + ICON_LOCATION).getImage());
    this.server = server;
    this.portalBroker = portalBroker;
    JButton requestButton;
    // Actionlistener for Startbutton and Stopbutton
    ButtonActionListener buttonActionListener = new ButtonActionListener();
    startButton = new JButton("START");
    startButton.setActionCommand("Start");
    startButton.addActionListener(buttonActionListener);
    endButton = new JButton("STOP");
    endButton.setActionCommand("Stop");
    endButton.addActionListener(buttonActionListener);
    endButton.setEnabled(false);

    buttonRow = new JPanel();
    buttonRow.setLayout(new FlowLayout(FlowLayout.RIGHT));
    buttonRow.add(endButton);

    serverStatus = new JLabel("Server down.");
    labelRow = new JPanel();
    labelRow.add(serverStatus);

    table = new JTable();
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    RowSelectionListener rowSelectionListener = new RowSelectionListener();
    table.getSelectionModel().addListSelectionListener(rowSelectionListener);

    brokerView = new JScrollPane(table);
    answer = new JEditorPane();
    answer.setEditable(false);
    answer.setFont(new Font("Arial Unicode MS", Font.PLAIN, 14));
    answerView = new JScrollPane(answer);
    // The same local variable is reused for the RESPONSE header below. Both header buttons are
    // disabled, so they act only as captions above the panes.
    requestButton = new JButton("REQUEST");
    requestButton.setBorder(BorderFactory.createLineBorder(Color.black));
    requestButton.setEnabled(false);
    answerView.setColumnHeaderView(requestButton);
    response = new JEditorPane();
    response.setEditable(false);
    response.setFont(new Font("Arial Unicode MS", Font.PLAIN, 14));
    responseView = new JScrollPane(response);

    requestButton = new JButton("RESPONSE");
    requestButton.setBorder(BorderFactory.createLineBorder(Color.black));
    requestButton.setEnabled(false);
    responseView.setColumnHeaderView(requestButton);

    JSplitPane requestSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    requestSplitPane.setTopComponent(answerView);
    requestSplitPane.setBottomComponent(responseView);
    requestSplitPane.setDividerLocation(100);

    content = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    content.setDividerLocation(200);
    content.setTopComponent(brokerView);
    content.setBottomComponent(requestSplitPane);
    getContentPane().add(labelRow, BorderLayout.NORTH);
    getContentPane().add(buttonRow, BorderLayout.SOUTH);
    getContentPane().add(content, BorderLayout.CENTER);
    String className = server.getClass().getName();
    // Uses the simple class name of the server as the title, e.g. "a.b.MyServer" gives lastIndexOf
    // 3 and the title "MyServer". A name without a dot gives index -1, so the whole name is kept.
    setTitle(className.substring(className.lastIndexOf(".") + 1, className.length()));

    addWindowListener(new ServerWindowListener());
  }

  public JEditorPane getAnswer() {
    return answer;
  }
  public JEditorPane getResponse() {
    return response;
  }

  /**
   * @see com.cr.compass.server.ServerGUI#init()
   */
  public void init() {
    // The table shows no broker rows until init() gives it the broker's model.
    table.setModel(portalBroker.getBrokerModel());

    table.setVisible(true);
    serverStatus.setText("Server up and running.");
    startButton.setEnabled(false);
    endButton.setEnabled(true);
  }

  /**
   * @see com.cr.compass.server.ServerGUI#reset()
   */
  public void reset() {
    table.setVisible(false);
    serverStatus.setText("Server shutdown.");
    endButton.setEnabled(false);
    startButton.setEnabled(true);
    answer.setText("");
    // dispose() releases the frame's native resources after the widgets have been reset to their
    // shut-down state.
    dispose();
  }

  private void setSelectedTableRow(int i) {
    selectedRow = i;
  }

  /** @see com.cr.compass.server.ServerGUI#showGui() */
  public void showGui() {
    // pack() must come before centering so the window is centred using its final packed size.
    super.pack();
    componentHandler.center(this);
    setVisible(true);
  }
}
