/*
 * Starts a standalone Swing editor. main builds the frame and calls init. init first runs
 * setUpObjectManager, which takes a system ID and preload choice from "-s"/"-p" arguments or from
 * startup dialogs. It then creates the ObjectManager, optionally preloads it behind a progress
 * panel, and initialises CP. After that, init sets the current MaintRole from userType, builds the
 * title, installs exception handlers and lays out a PoserMainPanel with a quit button. The static
 * SYSTEM_ID and the userType field are written during setup and read later in init, so setup must
 * run first. Quitting, by button or by closing the window, asks for confirmation and then ends the
 * process with System.exit(-1).
 */
package com.cr.compass.maintenance.gui;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.EventDispatchExceptionHandler14;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.MaintCompassExceptionListener;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.poser.PoserMainPanel;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.maintenance.widgets.multilang.JButtonMultiLang;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersProgressPanel;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.update.Version;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class PoserMainFrame extends JFrame implements ActionListener {
  private boolean specialEditor = false;
  private PoserMainPanel poserPanel = null;
  /**
   * Overwritten either by the "-s" argument or by the selection dialog before ObjectManager.create
   * reads it; the title also shows it.
   */
  private static String SYSTEM_ID = "MaintDB";
  private ObjectManager objectManager = null;
  private Session session = Session.instance();
  private InsidersProgressPanel progressPanel = null;
  /**
   * Set only by the role dialog; when "-s" is given no dialog runs, so it keeps its default 0 and
   * init looks up the role for 0.
   */
  private int userType;
  /**
   * Invoked when an action occurs.
   */
  public void actionPerformed(ActionEvent e) {
    try {
      // The commands are tested one after another rather than as alternatives; only one can match,
      // because each command string is distinct.
      if(e.getActionCommand().equals("ENG")) {
        session.setWaitCursor4Application();
        CP.changeLanguage(Locale.ENGLISH);
        session.setDefaultCursor4Application();
      }
      if(e.getActionCommand().equals("GER")) {
        session.setWaitCursor4Application();
        CP.changeLanguage(Locale.GERMAN);
        session.setDefaultCursor4Application();
      }
      // Quitting takes two questions: the first confirms the exit, the second decides whether
      // group IDs are written before the process ends.
      if(e.getActionCommand().equals("QUIT")) {
        if(JOptionPane.showConfirmDialog(this, CP.getText(2014), CP.getText(2015),
            JOptionPane.YES_NO_OPTION,JOptionPane.YES_NO_OPTION,
            CP.getIcon(296)) == JOptionPane.YES_OPTION) {
          if(JOptionPane.showConfirmDialog(this, "Should I create the highest group IDs?", "Create highest group IDs",
              JOptionPane.YES_NO_OPTION,JOptionPane.YES_NO_OPTION,
              CP.getIcon(296)) == JOptionPane.YES_OPTION) {
            // If the update or commit throws, the catch below handles it and System.exit is
            // skipped, so the application stays open.
            DatabaseAccessManager databaseAccessManager = DatabaseAccessManager.getDatabaseAccessManager(objectManager.getSystemId());
            databaseAccessManager.updateTableWithHighestGroupIDs();
            databaseAccessManager.commit();
            JOptionPane.showMessageDialog(this,"Done!");
          }
          System.exit(-1);
        }
      }
    }
    catch(Exception ex) {
      // Any failure from these commands is routed here with the poser panel as dialog parent.
      RuntimeExceptionHandler.handleException(poserPanel,ex);
    }
  }

  /**
   * Oeffnet ein Dialogfenster in der Mitte des Bildschirms
   * @param comp
   */
  public static void centerWindow(Window comp) {
    // Each dimension is first clamped to the screen, then the window is centred; for a 1280x1024
    // screen and an 820x730 window the location becomes (230, 147).
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    if(d.width < comp.getSize().width) {
      comp.setSize(d.width, comp.getSize().height);
    }
    if(d.height < comp.getSize().height) {
      comp.setSize(comp.getSize().width, d.height);
    }
    comp.setLocation((d.width -comp.getSize().width) /2,(d.height - comp.getSize().height) / 2);
  }

  /**
   * Displays a window and reads in data from the user.
   *
   * @return - the number of which preload-method shall be used
   */
  private int getSystemAndPreloadType() {

    // A 1x1 frame centred on screen is only the parent of the input dialogs below, so they open
    // mid-screen; it is disposed before returning.
    JFrame f = new JFrame("new frame");
    f.setSize(1, 1);
    f.setTitle("Startup POPR-Editor");
    f.setVisible(true);
    centerWindow(f);


    // The IDs are copied into a list because promptForSelection takes an array.
    Iterator <String> it = ObjectManager.getValidSystemIDs();
    ArrayList <String> aliste = new ArrayList<String>();
    while(it.hasNext()) {
      aliste.add(it.next());
    }


    String sysId = (String) POHelper.promptForSelection(session.getMainFrame(),"Select a SystemID","Please choose...",aliste.toArray());
    // Cancelling or choosing nothing ends the process, so the caller always gets a non-empty
    // SYSTEM_ID.
    if(null != sysId && sysId.length() > 0) {
      SYSTEM_ID = sysId;
    } else {
      System.exit(-1);
    }


    String inputValue = (String) JOptionPane.showInputDialog(f,
        "Select the MaintRole for the Poser",
        "Role Select",
        JOptionPane.QUESTION_MESSAGE,
        null,
        new String[] {"GCRE_USER_STD","GCRE_USER_POS","CLIENT_STD","CLIENT_POS"},
        "No");
    // Cancelling the role dialog gives the same value, 9, as choosing CLIENT_STD; init passes the
    // value to MaintRole.getMaintRole.
    if(inputValue == null) {
      userType = 9;
    } else {
      if(inputValue.equalsIgnoreCase("GCRE_USER_STD"))
        userType = 0;
      if(inputValue.equalsIgnoreCase("GCRE_USER_POS"))
        userType = 6;
      if(inputValue.equalsIgnoreCase("CLIENT_STD"))
        userType = 9;
      if(inputValue.equalsIgnoreCase("CLIENT_POS"))
        userType = 7;
    }



    inputValue = (String) JOptionPane.showInputDialog(f,
        "Preload the database",
        "Preload",
        JOptionPane.QUESTION_MESSAGE,
        null,
        new String[] {"No","Yes - small initial load", "Yes - load all"},
        "No");
    // Cancelling and "No" both leave 0; the values 1 and 2 select the load method in the switch in
    // setUpObjectManager.
    int preloadType = 0;
    if(inputValue == null) {
      preloadType = 0;
    } else {
      if(inputValue.equalsIgnoreCase("Yes - small initial load"))
        preloadType = 1;
      if(inputValue.equalsIgnoreCase("Yes - load all"))
        preloadType = 2;
    }

    f.setVisible(false);
    f.dispose();
    return preloadType;
  }

  /**
   * initialisiert die Main - Application
   */
  private void init(String[] args) {
    JLog.startLog("PoserMainFrame", JLog.makeAbsoluteLogFileName("PoserMainFrame.log"), false, 16384, true);
    JLog.enterArea(16384);
    // This must come before the role lookup and the title, because both objectManager and userType
    // are filled during this call.
    setUpObjectManager(args);

    MaintRole.setCurrentRole(MaintRole.getMaintRole(objectManager, userType));

    setSize(820, 730);
    // In faking mode the title is built without asking the database for author and version.
    if(objectManager.isFaking()) {
      setTitle("COMPASS POSER -- System: " + SYSTEM_ID + " -- (faking!)");
    } else {
      DatabaseAccessManager accMgr = DatabaseAccessManager.getDatabaseAccessManager(objectManager.getSystemId());
      String user = CP.getText(5292) + " " + accMgr.getDBAuthor() + " [" + MaintRole.getCurrentRole().toString() + "]";
      String version = Version.getCurrentVersionString(objectManager);
      setTitle("COMPASS POSER -- System: " + SYSTEM_ID + "(" + version + ") -- " + user);
    }
    JPanel mainGui = (JPanel) getContentPane();
    mainGui.setLayout(new BorderLayout());
    Session.instance().setMainFrame(this);
    ToolTipManager.sharedInstance().setDismissDelay(10000);
    ToolTipManager.sharedInstance().setInitialDelay(500);
    ToolTipManager.sharedInstance().setReshowDelay(500);
    // If the system look and feel cannot be set, the error is ignored and the current look and
    // feel stays.
    try {
      javax.swing.UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) {
    }
    // Uncaught exceptions on any thread, and through the AWT property also those on the
    // event-dispatch thread, go to EventDispatchExceptionHandler14.
    Thread.setDefaultUncaughtExceptionHandler(new EventDispatchExceptionHandler14());
    System.setProperty("sun.awt.exception.handler" , "com.cr.compass.exception.EventDispatchExceptionHandler14");
    //der ExceptionManager holen
    FatalExceptionManager eManager = FatalExceptionManager.getInstance();
    //Listener registrieren
    eManager.addListener(CompassDBConnectionException.class, new MaintCompassExceptionListener(this));
    // Each of the five exception classes gets its own listener instance, all bound to this frame.
    eManager.addListener(CompassDBDataException.class, new MaintCompassExceptionListener(this));
    eManager.addListener(CompassFatalException.class, new MaintCompassExceptionListener(this));
    eManager.addListener(CompassOperationException.class, new MaintCompassExceptionListener(this));
    eManager.addListener(CompassWarning.class, new MaintCompassExceptionListener(this));

    poserPanel = new PoserMainPanel(objectManager);
    JPanel quitPanel = new JPanel();
    JButtonMultiLang quitButton = new JButtonMultiLang(2039, 299, 15008);
    quitButton.addActionListener(this);
    quitButton.setActionCommand("QUIT");
    quitPanel.add(quitButton);

    poserPanel.setPrefetcher(null);

    // From here on, every JOptionPane, including the quit confirmations, shows German button
    // texts.
    UIManager.put("OptionPane.yesButtonText", "Ja");
    UIManager.put("OptionPane.cancelButtonText", "Abbrechen");
    UIManager.put("OptionPane.noButtonText", "Nein");
    UIManager.put("OptionPane.okButtonText", "Okay");

    session = Session.instance();
    session.setMainFrame(this);

    mainGui.add(quitPanel, BorderLayout.SOUTH);
    mainGui.add(poserPanel, BorderLayout.CENTER);
    // The panel is initialised only after it has been added to the content pane.
    poserPanel.init();

    // Centring uses the 820x730 size set above; pack then changes the size to the preferred size
    // and keeps that location.
    centerWindow(this);
    pack();
    setVisible(true);

  }

  public boolean isSpecialEditor() {
    return specialEditor;
  }

  /**
   * main method
   * @param args array of command line arguments
   */
  public static void main(String[] args) {
    PoserMainFrame poserMainFrame = new PoserMainFrame();
    poserMainFrame.init(args);
  }

  /**
   * wird bei WindowEvents aufgerufen
   * erkennt ein Closing des Fensters, um dann zu fragen, ob das Programm geschlossen werden soll.
   * Bei allen anderen Events wird die Methode der Super Klasse aufgerufen
   * @param event
   */
  protected void processWindowEvent(WindowEvent event) {
    // Closing is handled here without calling super, so answering No leaves the frame open. Yes
    // (result 0) exits like Quit, but without the group ID question.
    if (event.getID() == WindowEvent.WINDOW_CLOSING) {
      int dialogResult = JOptionPane.showConfirmDialog(event.getWindow(), CP.getText(2014),
          CP.getText(2015), JOptionPane.YES_NO_OPTION,
          JOptionPane.YES_NO_OPTION, CP.getIcon(296));
          System.out.println("i  " + dialogResult);
      if (dialogResult == 0) {
        System.exit(-1);
      }
    } else {
      super.processWindowEvent(event);
    }
  }

  public void setSpecialEditor(boolean specialEditor) {
    this.specialEditor = specialEditor;
  }


  private void setUpObjectManager(String args[]) {
    boolean noUser = true;
    int preloadType = 0;
    // Arguments are scanned only when at least two are given. For example, {"-s","X","-p"} selects
    // system X with preload 1 and shows no dialogs, while a lone "-p" is ignored.
    if(args.length > 1) {
      for(int i=0;i<args.length;i++) {
        if(args[i].equals("-s") || args[i].equals("-S")) {
          // A trailing "-s" with no value leaves noUser true, so the dialogs still run.
          if(i+1 < args.length) {
            SYSTEM_ID = args[i+1];
            noUser = false;
          }
        }
        if(args[i].equals("-p") || args[i].equals("-P")) {
          preloadType = 1;
        }
      }
    }
    // When the dialogs run, their result replaces any "-p" preload choice.
    if(noUser)
      preloadType = getSystemAndPreloadType();

    objectManager = ObjectManager.create(SYSTEM_ID, false, false, false);
    // One specific OS account gets the progress panel with an intro image; all others get the
    // plain one.
    if(System.getProperty("user.name").equalsIgnoreCase("devuser")) {
      progressPanel = new InsidersProgressPanel("poser_intro.gif");      
    } else {
      progressPanel = new InsidersProgressPanel();
    }
    progressPanel.setVisible(true);
    // The progress panel runs on its own thread while the preload below runs synchronously on this
    // one.
    new Thread(progressPanel).start();

    // The listener is attached only for the duration of the preload and removed right after it.
    OmListener listener = new OmListener(progressPanel);
    objectManager.addObjectManagerActionListener(listener);

    // Preload type 0 matches no case, so nothing is loaded up front.
    switch(preloadType) {
      case 1: //"Yes - small initial load"
        objectManager.initialLoad();
        break;
      case 2://"Yes - load all"
        objectManager.initialLoadAll();
        break;
    }

    objectManager.removeObjectManagerActionListener(listener);
    progressPanel.setVisible(false);
    progressPanel.dispose();
    // CP is initialised only after the ObjectManager exists and any preload is done; init then
    // uses CP for texts.
    CP.init(objectManager,false);

  }

}
