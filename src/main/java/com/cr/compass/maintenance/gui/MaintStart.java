/*
 * Starts the maintenance GUI: main turns command-line switches into static flags and log-area
 * numbers, then builds the frame, whose constructor runs the whole startup on the calling thread
 * through run(). run() works in a fixed order: logging, a login loop that repeats until the
 * database role is accepted, Swing defaults taken from properties, then the object manager, text
 * provider and current role. startup() then registers processes, optionally warms relation
 * lookups, builds the main frame and a toolbar of role-gated built-in actions plus plugins read
 * from a properties file, and opens the welcome tab. One progress panel reports each step, and the
 * Session object from Session.instance() carries the system id, credentials and object manager
 * between steps.
 */
package com.cr.compass.maintenance.gui;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.ErrorMessages;
import com.cr.compass.exception.EventDispatchExceptionHandler14;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.MaintCompassExceptionListener;
import com.cr.compass.knowledge.userinterface.UIFontDescription;
import com.cr.compass.log.Environment;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.actions.CSPEditAction;
import com.cr.compass.maintenance.gui.actions.CompassAction;
import com.cr.compass.maintenance.gui.actions.CountryDBAction;
import com.cr.compass.maintenance.gui.actions.DBDescriptionEditAction;
import com.cr.compass.maintenance.gui.actions.DisorderDBAction;
import com.cr.compass.maintenance.gui.actions.DrugDBAction;
import com.cr.compass.maintenance.gui.actions.HelpAction;
import com.cr.compass.maintenance.gui.actions.LanguageSettingsAction;
import com.cr.compass.maintenance.gui.actions.OccupationClassDBAction;
import com.cr.compass.maintenance.gui.actions.OccupationDBAction;
import com.cr.compass.maintenance.gui.actions.POPREditorAction;
import com.cr.compass.maintenance.gui.actions.POSEditorAction;
import com.cr.compass.maintenance.gui.actions.PrintAction;
import com.cr.compass.maintenance.gui.actions.PursuitDBAction;
import com.cr.compass.maintenance.gui.actions.RiskAction;
import com.cr.compass.maintenance.gui.actions.UIEditorAction;
import com.cr.compass.maintenance.gui.process.CSPProc;
import com.cr.compass.maintenance.gui.process.DBDescriptionProc;
import com.cr.compass.maintenance.gui.process.DBEntryProc;
import com.cr.compass.maintenance.gui.process.DBRelationTypeProc;
import com.cr.compass.maintenance.gui.process.RiskProc;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.view.WelcomeView;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.user.UserAction;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.PluginDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.maintenance.util.plugin.UtilCreateMissingText;
import com.cr.compass.maintenance.util.plugin.UtilSetResultTypeOnlySuperUser;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersProgressPanel;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.properties.SavePropertyLoader;
import com.cr.compass.update.Patch;
import com.cr.compass.update.Version;
import com.cr.compass.util.SimpleArrayList;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * Implements Runnable, but run() is called directly from the constructor, so the startup steps
 * never run on a separate thread.
 */
public class MaintStart
        extends JFrame
        implements Runnable {
    /**
     * Same object that Session.instance() returns elsewhere in this class, so values set through
     * either reference are seen by both.
     */
    private Session session = Session.instance();

    /**
     * The static flags are filled by initCommandLineArguments in main before any instance exists;
     * run() and its helpers only read them. fake makes initObjectManager build the object manager
     * from a DBDump instead of the live database.
     */
    private static boolean fake = false;
    private static boolean debug = false;
    private static boolean preload = false;
    private static boolean norelationinit = false;
    private static boolean notreematch = false;
    /**
     * Log-area values from -areas; initLogging adds them into one area mask.
     */
    private int[] someLogAreas;
    /**
     * First set to a login object manager in initSystemID, then replaced in initObjectManager by
     * the one used for the rest of the session.
     */
    private ObjectManager om;
    private InsidersProgressPanel progressPanel = new InsidersProgressPanel();
    /**
     * Step counter for the progress bar; each step shows 100 / factor * ++count with integer
     * division, so 100 / 14 = 7 and step n shows 7 * n percent, at most 84 at step 12, before
     * startup() jumps straight to 100.
     */
    private int count = 0;
    private int factor = 14;
    /**
     * Cached suffix for getStringFromProperty, built from the main-locale properties on first use
     * and kept for the frame's lifetime.
     */
    private String localeString = null;

    private static boolean underwriter = false;

    private static boolean fakechinese = false;

    private static boolean chineseTest = false;

    /**
     * Both are handed to StartupDialog.showDialog on every login pass; godSystem stays null unless
     * the switch was given as -god:<system>.
     */
    private static boolean godMode = false;
    private static String godSystem = null;

    /**
     * The frame stays hidden while run() performs login and all setup; centering, packing and
     * showing happen only after run() has returned, including session.run() and the welcome tab.
     */
    public MaintStart(boolean debug, int[] someLogAreas) {

        this.someLogAreas = someLogAreas;
        setVisible(false);

        // initialization and execution run in one
        run();

        Session.centerWindow(this);

        pack();
        setVisible(true);

    }

    /**
     * Button texts come from keys suffixed with Locale.toString() of the main locale, such as
     * "maint.optionpane.okbuttontext.de_DE"; this differs from getStringFromProperty, which joins
     * language and country with a dot.
     */
    private void customizeOptionPane() {
        String localeName = com.cr.compass.maintenance.util.LanguageManager.getMainLocale().toString();

        String cbt = PropertyLoader.getInstance().getProperty(
            "maint.optionpane.cancelbuttontext." + localeName);
        String nbt = PropertyLoader.getInstance().getProperty(
            "maint.optionpane.nobuttontext." + localeName);
        String obt = PropertyLoader.getInstance().getProperty(
            "maint.optionpane.okbuttontext." + localeName);
        String ybt = PropertyLoader.getInstance().getProperty(
            "maint.optionpane.yesbuttontext." + localeName);

        try {
            // A missing property yields null, and putting a null value into the UIManager defaults
            // removes the key, so that button falls back to the look-and-feel text.
            UIManager.put("OptionPane.cancelButtonText", cbt);
            UIManager.put("OptionPane.noButtonText", nbt);
            UIManager.put("OptionPane.okButtonText", obt);
            UIManager.put("OptionPane.yesButtonText", ybt);

            PropertyLoader.getInstance().getProperty("maint.ComboBox.disabledBackground");
            Color defaultColor = Color.GRAY;

            // customizeDefaultColors runs right after this in run() and overwrites these three
            // keys with the configured color when it can read one.
            UIManager.put("ComboBox.disabledForeground", defaultColor);
            UIManager.put("TextField.inactiveForeground", defaultColor);
            UIManager.put("TextArea.inactiveForeground", defaultColor);
        } catch (Exception e) {
            if (JLog.isTraceInfo()) {
                JLog.info(16384,
                          "Couldn't customize JOptionPane");
            }
        }
    }

    /**
     * Reads plugin descriptions from config/server/plugin/plugin.properties under the Compass
     * directory. Opening the stream first means a missing file throws before the loader is used,
     * and the method then returns an empty list. Any exception, such as a non-numeric plugincount,
     * ends reading and returns the plugins collected up to that point.
     */
    public List<PluginDescription> getPluginInstances() {

        String propertyFileName = Environment.COMPASS_DIR
            + Environment.FILE_SEPARATOR + "config" + Environment.FILE_SEPARATOR
            + "server" + Environment.FILE_SEPARATOR + "plugin" + Environment.FILE_SEPARATOR
            + "plugin.properties";

        SimpleArrayList plugins = new SimpleArrayList();
        PluginDescription plugin;

        FileInputStream propertyFile = null;

        try {

            propertyFile = new FileInputStream(propertyFileName);
            SavePropertyLoader pluginProperties = SavePropertyLoader.getInstance(false, propertyFileName);

            String countPluginString = pluginProperties.getProperty("plugincount");

            if (countPluginString != null && countPluginString.length() > 0) {

                // For plugincount=2 the loop reads plugin.name.0 through plugin.visible.0, then
                // the same five keys with suffix 1.
                int countPlugins = Integer.parseInt(countPluginString);

                String pluginName;
                String pluginNameId;
                String pluginClassName;
                String pluginHelpId;
                String isVisible;

                for (int k = 0; k < countPlugins; k++) {

                    pluginName = pluginProperties.getProperty("plugin.name." + k);
                    pluginNameId = pluginProperties.getProperty("plugin.nameId." + k);
                    pluginClassName = pluginProperties.getProperty("plugin.class." + k);
                    pluginHelpId = pluginProperties.getProperty("plugin.helpId." + k);
                    isVisible = pluginProperties.getProperty("plugin.visible." + k);

                    // An index is skipped unless all five keys are present and non-empty; later
                    // indexes are still read, so gaps in numbering are tolerated.
                    if (pluginName != null && pluginClassName != null && pluginHelpId != null
                        && pluginNameId != null && isVisible != null && pluginName.length() > 0
                        && pluginNameId.length() > 0 && pluginClassName.length() > 0
                        && pluginHelpId.length() > 0 && isVisible.length() > 0) {

                        plugin = new PluginDescription(pluginName, pluginNameId, pluginClassName, pluginHelpId, isVisible);
                        plugins.add(plugin);
                    }
                }
            }

        } catch (Exception caughtEx) {
            // return the plugins read so far
        } finally {
            // The stream is only used as an existence check, but it is closed here on every path,
            // and close failures are swallowed.
            try {
                if (propertyFile != null) {
                    propertyFile.close();
                }
            } catch (Exception ex) {
                // ignore
            }
        }

        return plugins;
    }

    /**
     * Looks up key plus a locale suffix built once from mainlocale.language and
     * mainlocale.country. With language "de" and country "CH", "maint.login.font" becomes
     * "maint.login.font.de.CH"; with an empty or missing country it becomes "maint.login.font.de".
     */
    private String getStringFromProperty(String key) {
        PropertyLoader prop = PropertyLoader.getInstance();
        if (localeString == null) {
            localeString = null;
            String language = prop.getProperty("mainlocale.language");
            String country = prop.getProperty("mainlocale.country");
            if (country != null && !country.equals("")) {
                localeString = language + "." + country;
            } else {
                localeString = language;
            }
        }
        return prop.getProperty(key + "." + localeString);
    }

    /**
     * Sets the static flags from recognised switches and echoes each one to stdout; unrecognised
     * arguments are ignored. Area numbers are returned as strings, and main parses them.
     */
    private static ArrayList<String> initCommandLineArguments(String[] args) {
        ArrayList<String> areas = new ArrayList<String>();
        for (String arg : args) {
            if (arg.equals("-debug")) {
                debug = true;
                System.out.print(" -debug:true");
            } else if (arg.equals("-fake")) {
                fake = true;
                System.out.print(" -fake:true");
            } else if (arg.startsWith("-god")) {
                // Any argument starting with -god enables the mode; only the form -god:<system>
                // also sets godSystem, to the text after the colon.
                godMode = true;
                if (arg.startsWith("-god:")) {
                    godSystem = arg.substring(5);
                }
                System.out.print(" YOU ARE GOD ");
            } else if (arg.equals("-preload")) {
                System.out.print(" -preload:true");
                preload = true;
            } else if (arg.equals("-norelationinit")) {
                System.out.print(" -norelationinit:true");
                norelationinit = true;
            } else if (arg.equals("-notreematch")) {
                System.out.print(" -notreematch:true");
                notreematch = true;
            }
            else if (arg.equals("-underwriter")){
                System.out.print(" -underwriter:true");
                underwriter = true;
            }
            else if (arg.equals("-chinesetest")){
                System.out.print(" -chineseTest:true");
                chineseTest = true;
            }
            else if (arg.equals("-fakechinese")) {
              System.out.print(" -fakechinese:true");
              fakechinese = true;
            } else if (arg.startsWith("-areas:")) {
                int start = "-areas:".length();
                // Splits the list at commas. For "-areas:1,2,4" start is 7; the pieces "1" and "2"
                // are cut at the commas, and the search from start + 1 then finds no comma, so the
                // rest "4" is added and the loop ends. "-areas:" with nothing after it adds no
                // areas.
                while (start < arg.length() && start >= 0) {
                    String arTemp = "";
                    int end = arg.indexOf(',', start + 1);
                    if (end < 0) {
                        areas.add(arg.substring(start));
                        break;
                    }
                    arTemp = arg.substring(start, end);
                    System.out.print(arTemp);
                    areas.add(arTemp);
                    start = end + 1;
                }
            }
        }
        return (areas);
    }

    /**
     * creates an ExceptionHandler that logs all exceptions,
     * best used AFTER the JLog is instantiated
     */
    private void initExceptionHandling() {
        // set Default Exception Handler
        Thread.setDefaultUncaughtExceptionHandler(new EventDispatchExceptionHandler14());
        // The system property names the same handler class for exceptions thrown on the AWT
        // event-dispatch thread, for JREs that read it.
        System.setProperty("sun.awt.exception.handler",
                           "com.cr.compass.exception.EventDispatchExceptionHandler14");

        // init ExceptionManager
        FatalExceptionManager fem = FatalExceptionManager.getInstance();
        // A separate listener instance bound to this frame is registered for each Compass
        // exception class; this runs after initSystemID, so errors during login do not reach these
        // listeners.
        fem.addListener(CompassDBConnectionException.class,
                        new MaintCompassExceptionListener(this));
        fem.addListener(CompassDBDataException.class,
                        new MaintCompassExceptionListener(this));
        fem.addListener(CompassFatalException.class,
                        new MaintCompassExceptionListener(this));
        fem.addListener(CompassOperationException.class,
                        new MaintCompassExceptionListener(this));
        fem.addListener(CompassWarning.class,
                        new MaintCompassExceptionListener(this));
    }

    /**
     * Starts and initializes logging
     */
    private void initLogging() {
        // Entries are added, not OR-ed: -areas:1,2,4,32 gives mask 39, while duplicates such as
        // 4,4 add up to 8. main passes null only when the area list failed to parse, and an empty
        // array still takes this branch with mask 0.
        if (someLogAreas != null) {
            int area = 0;
            for (int areaEntry : someLogAreas) {
                area += areaEntry;
            }
            JLog.startLog("MaintThread",
                          JLog.makeAbsoluteLogFileName("MaintStart.log"), true, area, true);
            JLog.enterArea(16384);
        } else {
            JLog.startLog("MaintThread",
                          JLog.makeAbsoluteLogFileName("MaintStart.log"), true, 0, true);
        }
    }

    /**
     * Uses the role stored in the database for the logged-in author; if no MaintRole exists for
     * it, falls back to role id 9 with -underwriter and role id 0 otherwise.
     */
    private void initMaintRole() {
        DatabaseAccessManager dbAM = DatabaseAccessManager
                .getDatabaseAccessManager(om.getSystemId());

        int roleId = dbAM.getRoleForAuthor();
        MaintRole role = MaintRole.getMaintRole(om, roleId);

        if (role == null) {
            System.out.println("no maint role in DB defined, user SU");
            if (underwriter) {
                role = MaintRole.getMaintRole(om, 9);
            } else {
                role = MaintRole.getMaintRole(om, 0);
            }
        }

        MaintRole.setCurrentRole(role);
    }

    private void initObjectManager() {
        JLog.enterArea(16384);
        if (Session.isDEBUG()) {
            System.out.println("Setting up ObjectManager started:" + System.currentTimeMillis());
            System.out.println("fake:" + fake);
        }

        // In fake mode the dump's object manager is registered with the session under its own
        // system id, and the session's system id is replaced by it, overriding the one chosen at
        // login.
        if (fake) {
            DBDump dbDump = new DBDump(this);
            om = dbDump.getOm();
            session.getObjectManager(om.getSystemId(), true, true);
            session.setSystemID(om.getSystemId());
            dbDump = null;
        } else {
            if (JLog.isTraceInfo()) {
                JLog.info(16384, "Creation of OM starten at " + System.currentTimeMillis());
            }
            // Uses the system id stored by initSystemID; -preload is passed as the last argument.
            om = session.getObjectManager(session.getSystemID(), false, preload);

            if (JLog.isTraceInfo()) {
                JLog.info(16384, "Creation of OM finished at " + System.currentTimeMillis());
            }
        }

        // log current database and client versions
        Version.logCurrentVersion(om);
        // Version information for the database and the client is only written to the log.
        Patch.logCurrentClientVersion(om);

        /************************************ CALL CP-INITIALIZATION **********************************************/
        CP.init(om, false);
        // The current role is set here, before startup() runs setUpToolBar, whose action checks
        // are made against the current role.
        initMaintRole();

        setTitle(CP.getText(15040) + ", "
                 + CP.getText(5341) + " : "
                 + session.getSystemID());

        setIconImage(CP.getIcon(466).getImage());

        if (Session.isDEBUG()) {
            System.out.println("Setting up ObjectManager finished:" + System.currentTimeMillis());
        }

        Locale language = LanguageManager.getMainLocale();
        UIFontDescription fontDesc = LanguageManager.getFontDescription(om, language);
        String uselanguagefont = PropertyLoader.getInstance().getProperty(
            "maint.uselanguagefont");
        // The language font is applied only when maint.uselanguagefont equals "true" ignoring case
        // and the object manager has a font description for the main locale; it is set before the
        // main frame is built in startup().
        if (uselanguagefont != null && uselanguagefont.equalsIgnoreCase("true") && fontDesc != null) {
            Font font = fontDesc.getAWTFont();
            setFontForComponents(font);
        }

        UIManager.put("ProgressMonitor.progressText",
              CP.getText(5362));

        //Falls fehlende Uebersetzungen vorliegen, koennen diese hiermit erzeugt werden
        (new UtilCreateMissingText()).doAction(om);

        (new UtilSetResultTypeOnlySuperUser()).doAction(om);

    }

    /**
     * The panel is started on its own thread after login, so it is not shown alongside the login
     * dialog; the first progress text was already set before the thread starts.
     */
    private void initProgressPanel() {
        progressPanel.setVisible(false);
        Thread progressThread = new Thread(progressPanel);
        progressThread.start();
    }

    /**
     * Repeats the login dialog until the database role of the entered user is accepted. Each pass
     * stores system id, user and password in the session, opens a database access manager and a
     * temporary object manager, and initialises CP so error texts are available. Wrong or missing
     * passwords end the program through System.exit, while a rejected role shows a message and
     * loops with first set to false.
     */
    private void initSystemID() {
        boolean ok = false;
        StartupDialog startDialog = new StartupDialog(this,
                getStringFromProperty("maint.login.dialogtitle"), true);
        boolean first = true;

        while (ok == false) {
            startDialog.showDialog(godMode, first, godSystem);
            Session.instance().setSystemID(startDialog.getSystemId());
            Session.instance().setDbUser(startDialog.getUser());
            Session.instance().setDbPassword(startDialog.getPwd());
            DatabaseAccessManager dbAM =
                    DatabaseAccessManager.getDatabaseAccessManager(startDialog.getSystemId(),
                    startDialog.getUser(), startDialog.getPwd(), false);
            dbAM.setDBAuthor(startDialog.getUser());
            om = ObjectManager.create(startDialog.getSystemId(), false, false, false, null, null, true);
            CP.init(om, false);
            // Result 0 means the password is checked, and a failed check exits; result 1 exits
            // with texts from the static ErrorMessages table instead of CP; any other result goes
            // on without a check.
            if (dbAM.passwordRequired(om) == 0) {
                if (!dbAM.checkPassword(om)) {
                    JOptionPane.showMessageDialog(null, CP.getErrorCodeText(405),
                                                  CP.getErrorCodeText(407),
                                                  JOptionPane.ERROR_MESSAGE);
                    System.exit(0);
                }
            } else if (dbAM.passwordRequired(om) == 1) {
                JOptionPane.showMessageDialog(null, ErrorMessages.errorTexts[406],
                                              ErrorMessages.errorTexts[407],
                                              JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
            // The initial load and role update happen before the role id is read, so roleId
            // reflects the loaded data.
            om.initialLoad();
            MaintRole.updateIfNecessary(om);

            int roleId =dbAM.getRoleForAuthor();
            // Only these five role ids end the loop; any other id logs an error and shows a
            // message in the locale-specific login font, then the dialog reappears.
            if (roleId == 0 ||
                roleId == 7 ||
                roleId == 9 ||
                roleId == 8 ||
                roleId == 6) {
              ok=true;
            }
            else {
                JLog.error(16384, "User "+startDialog.getUser()+" is known to database but has no rights for Compass "  );
                JLabel uwrongLabel = new JLabel();
                uwrongLabel.setFont(Font.decode(getStringFromProperty("maint.login.font")));
                uwrongLabel.setText(getStringFromProperty(
                "maint.login.userwrong"));
                JOptionPane.showMessageDialog(null, uwrongLabel, getStringFromProperty(
                    "maint.login.userwrongtitle"),
                                              javax.swing.JOptionPane.ERROR_MESSAGE);

            }
            first = false;
        }
    }

    /**
     * Each delay is a millisecond value parsed from its property; a missing or non-numeric value
     * throws, and delays set before the failure stay, so if only initialDelay is missing the
     * dismiss delay is applied and the other two keep the Swing defaults.
     */
    private void initToolTipManager(PropertyLoader prop) {
        try {
            ToolTipManager.sharedInstance().setDismissDelay(Integer.parseInt(prop.getProperty(
                    "maint.tooltip.dismissDelay")));
            ToolTipManager.sharedInstance().setInitialDelay(Integer.parseInt(prop.getProperty(
                    "maint.tooltip.initialDelay")));
            ToolTipManager.sharedInstance().setReshowDelay(Integer.parseInt(prop.getProperty(
                    "maint.tooltip.reshowDelay")));
        } catch (Exception ex) {
            JLog.enterArea(16384);
            JLog.warning(16384, "Couldn't set ToolTipManager");
        }
    }

    /**
     * Parses the area strings into ints; when one is not a number, the error and an example are
     * printed and the frame is started with null areas, so logging starts with mask 0.
     */
    public static void main(String[] args) {
        ArrayList areas = initCommandLineArguments(args);
        System.out.println();
        System.out.flush();
        try {
            int[] argAreas = new int[areas.size()];

            int i = 0;
            for (Iterator it = areas.iterator(); it.hasNext(); ) {
                argAreas[i++] = Integer.parseInt( (String) it.next());
            }
            new MaintStart(debug, argAreas);
        } catch (java.lang.NumberFormatException ex) {
            System.out.println("Logging-Areas in wrong format!\n" +
                               "Ex.: -areas:1,2,4,32\n" + "Exeption caught:");
            ex.printStackTrace();
            new MaintStart(debug, null);
        }
    }

    protected void processWindowEvent(WindowEvent windowEvent) {
        // WINDOW_CLOSING goes only to session.doShutDown and is not passed to JFrame, so the
        // frame's default close operation is not applied; every other window event takes the
        // normal path.
        if (windowEvent.getID() == windowEvent.WINDOW_CLOSING) {
            session.doShutDown();
        } else {
            super.processWindowEvent(windowEvent);
        }
    }

    /**
     * The order matters: logging first, then login, which also sets the system id and the
     * temporary object manager, then property-driven Swing settings, exception listeners and the
     * final object manager. Session debug and tree flags are applied only after initObjectManager,
     * just before startup().
     */
    public void run() {
        progressPanel.setString("Setting up Logging");
        progressPanel.setValue(100 / factor * ++count);
        initLogging();
        initSystemID();
        initProgressPanel();

        progressPanel.setString("Setting up PropertyLoader");
        progressPanel.setValue(100 / factor * ++count);
        PropertyLoader prop = PropertyLoader.getInstance();
        sleep();

        progressPanel.setString("Setting up ToolTipManager");
        progressPanel.setValue(100 / factor * ++count);
        initToolTipManager(prop);
        sleep();

        progressPanel.setString("Setting up ExceptionHandling");
        progressPanel.setValue(100 / factor * ++count);
        initExceptionHandling();
        sleep();

        progressPanel.setString("Initializing Language Support for " +
                                Locale.getDefault());
        progressPanel.setValue(100 / factor * ++count);
        sleep();

        progressPanel.setString("Customizing JOptionPane");
        progressPanel.setValue(100 / factor * ++count);
        customizeOptionPane();
        // Runs after customizeOptionPane, so the configured disabled colour replaces the grey set
        // there.
        customizeDefaultColors();
        sleep();

        if (preload) {
            progressPanel.setString("Preloading Database");
        } else {
            progressPanel.setString("Setting up ObjectManager");
        }
        progressPanel.setValue(100 / factor * ++count);
        initObjectManager();
        sleep();

        Session.setDEBUG(debug);
        Session.setNO_TREE_MATCH(notreematch);
        session.setFakeChinese(fakechinese);
        session.setChineseTest(chineseTest);

        startup();
    }

    private void customizeDefaultColors() {
        try {

            // Grey stays in effect when the property cannot be read as a colour, because the inner
            // catch keeps the default.
            Color defaultColor = Color.GRAY;
            try {
                PropertyLoader.getInstance();
                defaultColor = PropertyLoader.getColor("maint.disabledComponentForegroundColor");
            } catch (Exception caughtEx) {
                // ok, bis jetzt verwende ich also die DefaultWerte
            }
            UIManager.put("ComboBox.disabledForeground", defaultColor);
            UIManager.put("TextField.inactiveForeground", defaultColor);
            UIManager.put("TextArea.inactiveForeground", defaultColor);
        } catch (Exception e) {
            if (JLog.isTraceInfo()) {
                JLog.info(16384,
                          "Couldn't customize default colors");
            }
        }
    }

    /**
     * Puts the same font under every listed look-and-feel key, so only components created after
     * this call use it; initObjectManager calls it before the main frame is built.
     */
    public static void setFontForComponents(Font newFont) {

        String[] lookAndFeelDefaultFontIds = {"Button.font", "ToggleButton.font",
                                             "RadioButton.font", "CheckBox.font", "ColorChooser.font",
                                             "ComboBox.font", "InternalFrame.titleFont", "Label.font",
                                             "List.font", "MenuBar.font", "MenuItem.font",
                                             "MenuItem.acceleratorFont", "RadioButtonMenuItem.font",
                                             "RadioButtonMenuItem.acceleratorFont", "CheckBoxMenuItem.font",
                                             "CheckBoxMenuItem.acceleratorFont", "Menu.font",
                                             "Menu.acceleratorFont", "PopupMenu.font", "OptionPane.font",
                                             "Panel.font", "ProgressBar.font", "ScrollPane.font",
                                             "Viewport.font", "TabbedPane.font", "Table.font",
                                             "TableHeader.font", "TextField.font", "PasswordField.font",
                                             "TextArea.font", "TextPane.font", "EditorPane.font",
                                             "TitledBorder.font", "ToolBar.font", "ToolTip.font",
                                             "Tree.font"};

        for (String ids : lookAndFeelDefaultFontIds) {
            UIManager.put(ids, newFont);
        }
    }

    private void setUpProcesses() {
        session.addProcess(new DBDescriptionProc());
        session.addProcess(new DBEntryProc());
        session.addProcess(new DBRelationTypeProc());
        session.addProcess(new CSPProc());
        session.addProcess(new RiskProc());
    }

    /**
     * Each built-in tool is added only when the current role has the given action id; the third
     * addTool argument takes the same place as a plugin's help id. Help is always added, followed
     * by a space and separator, then the database tools, of which two depend on action 4.
     */
    private void setUpToolBar() {
        if (UserAction.hasCurrentRoleAction(om, 0)) {
            session.addTool(new RiskAction(), CP.getText(2423), 1);
        }
        if (UserAction.hasCurrentRoleAction(om, 2)) {
            session.addTool(new DBDescriptionEditAction(), CP.getText(2424), 2);
        }
        if (UserAction.hasCurrentRoleAction(om, 3)) {
            session.addTool(new CSPEditAction(), CP.getText(2425), 3);
        }
        if (UserAction.hasCurrentRoleAction(om, 1)) {
            session.addTool(new UIEditorAction(), CP.getText(2426), 4);
        }
        if (UserAction.hasCurrentRoleAction(om, 6)) {
            session.addTool(new POSEditorAction(), CP.getText(5303), 14);
        }        
        if (UserAction.hasCurrentRoleAction(om, 5)) {
            session.addTool(new PrintAction(), CP.getText(2471), 9);
        }
        if (UserAction.hasCurrentRoleAction(om, 7)) {
            session.addTool(new LanguageSettingsAction(), CP.getText(5359), 15);
        }

        // get Plugin Actions
        List<PluginDescription> pluginDescriptions = this.getPluginInstances();
        CompassAction compa = null;

        for (PluginDescription plugin : pluginDescriptions) {

            try {
                // Each plugin class is loaded by name, created with its no-argument constructor
                // and cast to CompassAction; invisible plugins are created but not added.
                compa = (CompassAction) Class.forName(plugin.getPluginClassName()).newInstance();
                if (plugin.isVisible()) {
                    session.addTool(compa, CP.getText(plugin.getPluginNameId()), plugin.getPluginHelpId());
                }                
            }
            catch (Exception caughtEx) {
                // A missing class, a failed constructor or a class that is not a CompassAction is
                // reported through FatalExceptionManager, and the loop continues with the next
                // plugin.
                FatalExceptionManager.handle(new CompassFatalException("cannot create plugin class "+plugin.getPluginClassName()));
                // weitermachen
            }
        }

        session.addTool(new HelpAction(), CP.getText(2469), 8);
        session.addSpace();
        session.addProperSeparator();

        if (UserAction.hasCurrentRoleAction(om, 4)) {
            session.addTool(new POPREditorAction(), CP.getText(2428), 5);
        }
        session.addTool(new DisorderDBAction(), CP.getText(2516), 17);
        session.addTool(new DrugDBAction(), CP.getText(2515), 17);
        session.addTool(new OccupationDBAction(), CP.getText(2511), 17);
        session.addTool(new PursuitDBAction(), CP.getText(2513), 17);
        session.addTool(new CountryDBAction(), CP.getText(2514), 17);
        if (UserAction.hasCurrentRoleAction(om, 4)) {
            session.addTool(new OccupationClassDBAction(), CP.getText(2512), 17);
        }
    }

    private void sleep() {
        // no delay between startup steps
    }

    /**
     * Finishes startup after run(): processes, optional relation lookups, the main frame, the
     * toolbar and the welcome tab. With -norelationinit the relation step and its counter
     * increment are skipped, so the last counted step shows 77 instead of 84.
     */
    private void startup() {
        progressPanel.setString("Setting Up Processes...");
        progressPanel.setValue(100 / factor * ++count);
        setUpProcesses();
        sleep();

        if (!norelationinit) {

            progressPanel.setString("Setting Up RelationHelper...");
            progressPanel.setValue(100 / factor * ++count);
            sleep();
            if (JLog.isTraceInfo()) {
                JLog.info(16384,
                        "RelationHelper.getMicros()  started at :" + System.currentTimeMillis());
            }
            // Return values are not used here; both relation lookups are only timed in the trace
            // log.
            RelationHelper.getMicros4POC(POC.DATEVAL);
            if (JLog.isTraceInfo()) {
                JLog.info(16384,
                        "RelationHelper.getMicros()  ended at   :" + System.currentTimeMillis() + "\n\n");
            }
            if (JLog.isTraceInfo()) {
                JLog.info(16384,
                        "RelationHelper.getPRC4POC() started at :" + System.currentTimeMillis());
            }
            RelationHelper.getPRCs4POC(POC.DATEVAL);
            if (JLog.isTraceInfo()) {
                JLog.info(16384,
                        "RelationHelper.getPRC4POC() ended at   :" + System.currentTimeMillis());
            }
        }
        progressPanel.setString("Setting Up MainFrame...");
        progressPanel.setValue(100 / factor * ++count);
        // The main frame is set up before the toolbar, and the toolbar's tools are registered with
        // the session afterwards.
        session.setUpMainFrame(this);
        sleep();

        progressPanel.setString("Setting Up ToolBar...");
        progressPanel.setValue(100 / factor * ++count);
        setUpToolBar();
        sleep();

        progressPanel.setString("Setting Up Locales...");
        progressPanel.setValue(100 / factor * ++count);
        sleep();

        progressPanel.setString("About to run...");
        progressPanel.setValue(100);
        sleep();
        // The panel is hidden before session.run(), and the welcome tab is added only after that
        // call returns.
        progressPanel.setVisible(false);
        session.run();

        session.addTab(new WelcomeView(om,
                                       CP.getText(5028)));
    }

}
