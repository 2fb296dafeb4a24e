/*
 * Swing dialog that exports one system's database content to an XML file, imports an XML file into
 * a chosen system, or deletes a system. Four buttons send their action commands to
 * actionPerformed, which calls the matching private method. Export and import each start a worker
 * thread (DBToXMLThread or Generator) that gets the two progress bars, while the RunningMan
 * animation runs. The win field sets the mode: with the no-argument constructor it is the dialog
 * itself, so the dialog starts logging, shows Quit and exits the JVM on close; with an owner frame
 * it closes itself when the Generator reports termination.
 */
package com.cr.compass.maintenance.gui;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.MaintCompassExceptionListener;
import com.cr.compass.generator.Generator;
import com.cr.compass.generator.TerminationListener;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.browser.BrowserPanelManager;
import com.cr.compass.maintenance.browser.XMLFileFilter;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.maintenance.widgets.RunningMan;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

/**
 * Implements TerminationListener so the Generator it starts can report back through terminated.
 */
public class DBDump extends JDialog implements ActionListener, TerminationListener {

    private static int count = 0;
    /**
     * These options are read only when an export or import starts, so changing them during a run
     * has no effect on that run.
     */
    private JCheckBox flatFileCB, xcludeIconStuff, iconsOnly, fake, numericIDs;

    private JProgressBar progressBarPoc, progressBarPrc;
    /**
     * maxPoc is the number of persistent group names, giving one progress step per group; maxPrc
     * is a fixed range of 10.
     */
    private int maxPoc, maxPrc;
    private boolean threadRunning;
    private ObjectManager om = null;
    private RunningMan runner = null;
    /**
     * Defaults to true; main clears it with -notrace before init, because init reads it to choose
     * the log level.
     */
    private boolean trace = true;
    /**
     * Either the owner passed in or the dialog itself; each "win instanceof JDialog" test is true
     * only in the second case.
     */
    private Window win = null;
    JButton delButton = null;
    JButton writeButton = null;
    JButton exitButton = null;
    JButton loadButton = null;
    /**
     * Holds the running import's Generator; terminated sets it back to null.
     */
    Generator gen = null;


    /**
     * Used by main; it does not call init, so the caller must call init after any setTrace.
     */
    public DBDump() {
        super();
        win = this;
    }

    /**
     * The owner must be a Frame, because it is cast to one; since a Frame is not a JDialog, the
     * dialog runs in embedded mode. The dialog is modal and init shows it, so this constructor
     * returns only after the dialog is hidden.
     */
    public DBDump(Window win) {
        super((Frame) win, true);
        this.win = win;
        init();
    }

    /**
     * Buttons are disabled around each action, but export and import only launch a thread, so the
     * buttons come back while that thread is still running; delete runs fully on the event thread.
     */
    public void actionPerformed(ActionEvent e) {

        if (e.getActionCommand().equals("FROMDB")) {
            buttonEnable(false);
            writeXML();
            buttonEnable(true);
        } else if (e.getActionCommand().equals("TODB")) {
            buttonEnable(false);
            readXML();
            buttonEnable(true);
        } else if (e.getActionCommand().equals("EXIT")) {
            // In standalone mode Quit also ends the JVM with status -1.
            closeAndDispose();
            if (win instanceof JDialog)
                System.exit(-1);
        } else if (e.getActionCommand().equals("DELSYS")) {
            buttonEnable(false);
            deleteSystem();
            buttonEnable(true);
        }
    }

    private void buttonEnable(boolean b) {
        exitButton.setEnabled(b);
        loadButton.setEnabled(b);
        writeButton.setEnabled(b);
        delButton.setEnabled(b);
    }

    private void closeAndDispose() {
        setVisible(false);
        dispose();
    }

    /**
     * Lists the valid system IDs, asks for one and a confirmation, then deletes it through that
     * system's DatabaseAccessManager. A cancelled or empty choice, a refused confirmation, or a
     * null ObjectManager deletes nothing.
     */
    private void deleteSystem() {
        Iterator it = ObjectManager.getValidSystemIDs();
        String answer;
        java.util.List l = new ArrayList();

        while (it.hasNext())
            l.add(it.next());

        answer = (String) POHelper.promptForSelection(this, "Select a SystemID to delete", "Please choose...", l.toArray());

        if (answer != null && answer.length() > 0) {
            if (POHelper.promptForConfirmation(this, "Really delete System " + answer, "Confirm")) {
                // Faking, as readXML creates it: the manager is kept per system, so an import into
                // the deleted system gets this one.
                ObjectManager o = ObjectManager.create(answer, true, false, false);
                if (o != null) {
                    DatabaseAccessManager dam = DatabaseAccessManager.getDatabaseAccessManager(o.getSystemId());
                    progressBarPoc.setString("Deleting System");
                    dam.deleteSystemId();
                    progressBarPoc.setString("Deleting System");
                }
            }
        }
    }


    public ObjectManager getOm() {
        return om;
    }

    /**
     * pack() in init sizes the window to this 350 by 200, replacing the earlier setSize(180, 100).
     */
    public Dimension getPreferredSize() {
        return new Dimension(350, 200);
    }

    private void init() {
        // Logging starts only in standalone mode; the trace flag picks which of the two level
        // values is passed.
        if (win instanceof JDialog) {
            if (trace)
                JLog.startLog("DBDump", JLog.makeAbsoluteLogFileName("DBDump.log"), false, 8194, true);
            else
                JLog.startLog("DBDump", JLog.makeAbsoluteLogFileName("DBDump.log"), false, 8192, true);

            JLog.enterArea(8192);
        }
        JPanel jp = new JPanel();

        getContentPane().add(jp);
        setSize(180, 100);
        setTitle("DBDump Export/Import-DB");

        jp.setBackground(Color.lightGray);
        jp.setForeground(Color.lightGray);


        // If the system look and feel cannot be set, the default one stays.
        try {
            // use the system look and feel for the application
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception ignore) {
        }


        // A listener built with this dialog is registered for each of the five Compass exception
        // classes.
        FatalExceptionManager fem = FatalExceptionManager.getInstance();
        fem.addListener(CompassDBConnectionException.class, new MaintCompassExceptionListener(this));
        fem.addListener(CompassDBDataException.class, new MaintCompassExceptionListener(this));
        fem.addListener(CompassFatalException.class, new MaintCompassExceptionListener(this));
        fem.addListener(CompassOperationException.class, new MaintCompassExceptionListener(this));
        fem.addListener(CompassWarning.class, new MaintCompassExceptionListener(this));


        delButton = new JButton("Delete System");
        delButton.addActionListener(this);
        delButton.setActionCommand("DELSYS");
        writeButton = new JButton("Export System");
        writeButton.addActionListener(this);
        writeButton.setActionCommand("FROMDB");
        loadButton = new JButton("Import System");
        loadButton.addActionListener(this);
        loadButton.setActionCommand("TODB");
        exitButton = new JButton("Quit");
        exitButton.addActionListener(this);
        exitButton.setActionCommand("EXIT");
        // In embedded mode Quit is disabled and hidden; buttonEnable can enable it again, but it
        // stays invisible.
        if (!(win instanceof JDialog)) {
            exitButton.setEnabled(false);
            exitButton.setVisible(false);
        }

        flatFileCB = new JCheckBox("DB flat file write", false);
        xcludeIconStuff = new JCheckBox("Export without Icons", false);
        iconsOnly = new JCheckBox("Export Icons only", false);
        fake = new JCheckBox("Fake - No DB Import", false);
        numericIDs = new JCheckBox("ID's are numeric", true);
        PersistentGroup b = POC.BOOLOP;
        PersistentRelationType z = PRC.AGGRVAL_HAS_AGGRVALUNIT;


        // The import and export threads receive these bars, so their ranges must be set before any
        // run.
        maxPoc = PersistentGroup.getNames().size();
        maxPrc = 10;
        progressBarPoc = new JProgressBar(0, maxPoc);
        progressBarPrc = new JProgressBar(0, maxPrc);
        runner = new RunningMan();


        runner.setBorder(BorderFactory.createLineBorder(Color.lightGray, 10));

        BrowserPanelManager bpm;
        jp.setLayout(new GridBagLayout());
        bpm = new BrowserPanelManager(10, 12);
        bpm.addPanelXY(numericIDs, 0, 0, 5, 2);
        bpm.addPanelXY(flatFileCB, 0, 2, 5, 4);
        bpm.addPanelXY(iconsOnly, 0, 4, 5, 6);
        bpm.addPanelXY(progressBarPoc, 0, 6, 5, 8);
        bpm.addPanelXY(progressBarPrc, 0, 8, 5, 10);
        bpm.addPanelXY(writeButton, 0, 10, 5, 11);
        bpm.addPanelXY(loadButton, 0, 11, 5, 12);
        bpm.addPanelXY(delButton, 6, 10, 10, 11);

        bpm.addPanelXY(fake, 5, 0, 10, 2);
        bpm.addPanelXY(xcludeIconStuff, 5, 2, 10, 4);
        bpm.addPanelXY(runner, 5, 3, 10, 10);
        bpm.addPanelXY(exitButton, 6, 11, 10, 12);
        bpm.manageComponent(jp);


        // The window is centered before pack(), so the later resize to 350 by 200 happens after
        // centering.
        PoserMainFrame.centerWindow(this);
        progressBarPoc.setStringPainted(true);
        progressBarPrc.setStringPainted(true);
        // Closing the window acts like Quit: the dialog is disposed, and in standalone mode the
        // JVM exits with -1.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
                dispose();
                if (win instanceof JDialog)
                    System.exit(-1);
            }
        });
        // For a modal dialog, setVisible(true) blocks until the dialog is hidden.
        pack();
        setVisible(true);
    }

    public boolean isTrace() {
        return trace;
    }


    /**
     * Only a first argument of exactly "-notrace" turns tracing off; any other arguments are
     * ignored.
     */
    public static void main(String[] args) {
        DBDump db = new DBDump();

        if (args.length > 0 && args[0].equals("-notrace")) {
            db.setTrace(false);
        }
        db.init();
    }

    /**
     * The file is chosen first and the system ID second; cancelling either step starts nothing.
     */
    private void readXML() {
        JFileChooser chooser = new JFileChooser("c:\\");
        String s;

        chooser.setSelectedFile(new File("c:\\"));
        chooser.setFileFilter(new XMLFileFilter());
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            s = selectSystemID();

            if (s != null && s.length() > 0) {
                // A new ObjectManager is created for every import and stored in om, so a later
                // export of the same ID reuses it.
                om = ObjectManager.create(s, true, false, false);

                // The numericIDs box is passed negated, so the default checked state gives false
                // here.
                gen = new Generator(this, om, chooser.getSelectedFile().getAbsolutePath(), s, progressBarPoc, progressBarPrc, fake.isSelected(), !numericIDs.isSelected());
                if (flatFileCB.isSelected())
                    gen.setFlatFileWrite(true);
                runner.start();
                // The import runs on its own thread; when it ends, the Generator calls terminated.
                new Thread(gen).start();
            }
        }
    }

    /**
     * Copies the valid IDs into a sorted array and offers them with the first one preselected. It
     * returns null on cancel, and with no IDs there is no preselection.
     */
    private String selectSystemID() {
        String[] sysIds;
        String s;
        Iterator it = ObjectManager.getValidSystemIDs();
        int c = 0;
        Vector a = new Vector();
        while (it.hasNext())
            a.addElement(it.next());

        sysIds = new String[a.size()];
        for (Iterator i = a.iterator(); i.hasNext();)
            sysIds[c++] = (String) i.next();

        Arrays.sort(sysIds);
        s = (String) JOptionPane.showInputDialog(this, "SystemID:", "Auswahl...", JOptionPane.INFORMATION_MESSAGE, null, sysIds, sysIds.length > 0 ? sysIds[0] : null);
        return s;
    }


    public void setOm(ObjectManager om) {
        this.om = om;
    }

    public void setTrace(boolean trace) {
        this.trace = trace;
    }

    /**
     * Both overloads behave the same: they clear gen and, in embedded mode only, close the dialog
     * when the import finishes.
     */
    public void terminated(Runnable who) {
        gen = null;
        if (!(win instanceof JDialog))
            closeAndDispose();
    }

    public void terminated(Thread who) {
        gen = null;
        if (!(win instanceof JDialog))
            closeAndDispose();
    }

    /**
     * The system ID is chosen first and the target file second. The global date-and-author flag is
     * set to true before the file prompt, so it stays set even if the prompt is cancelled.
     */
    private void writeXML() {
        String s;
        JFileChooser chooser;


        s = selectSystemID();
        if (s != null && s.length() > 0) {
            // An existing om is reused only if it was created for the same system ID.
            if (om == null || !s.equals(om.getSystemId()))
                om = ObjectManager.create(s, false, false, false);

            PersistentGroup.setGLOBAL_DATE_AND_AUTHOR_RELEVANT(true);
            chooser = new JFileChooser("c:\\Sample\\");
            chooser.setFileFilter(new XMLFileFilter());
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                String selectedFile = chooser.getSelectedFile().getAbsolutePath();

                om.selectGroup(POC.BOOLOP);

                // Choosing both icon options only shows an error and starts no export; each option
                // alone, or neither, starts the export thread.
                if (xcludeIconStuff.isSelected() && iconsOnly.isSelected()) {
                    JOptionPane.showConfirmDialog(this, "IconsOnly and XcludeIcons together not possible...", "Error", JOptionPane.OK_CANCEL_OPTION);
                } else {
                    runner.start();
                    new DBToXMLThread(progressBarPoc, progressBarPrc, selectedFile, om, xcludeIconStuff.isSelected(), iconsOnly.isSelected()).start();
                }
            }
        }
    }
}
