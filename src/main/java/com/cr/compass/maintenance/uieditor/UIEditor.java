package com.cr.compass.maintenance.uieditor;

import com.cr.compass.log.Environment;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.CantStartEditorException;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.UIEditorController;
import com.cr.compass.maintenance.uieditor.model.UIEditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIRootNode;
import com.cr.compass.maintenance.uieditor.views.UIEditorView;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersProgressPanel;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import javax.swing.JPanel;

/**
 * This class is the main class of the UIEditor. for basic UIEditor functionality a ObjectManager
 * is needed and a TransactionObjectManager will be created. The Editor is using the Swing-Platform
 * and the core component is a JPanel.
 */
public class UIEditor
    {

    //
    // Instance Variablen
    //

    /** File constants */
    private static final String FILE_SEPARATOR = Environment.FILE_SEPARATOR;
    /**
     * Log file path below is built from this directory and the platform file separator, giving
     * WORK_DIR/log/LOG_ID.log.
     */
    private static final String WORK_DIR = Environment.COMPASS_DIR;

    /*
     * application name
     */
    public static final int APP_NAME_ID = 0;
    /**
     * Not final and not assigned here, so LOG_ID below copies whatever value it holds when the
     * class is initialised.
     */
    public static String APP_NAME;

    /** JLog constants */
    private static final String LOG_ID = UIEditor.APP_NAME;
    private static final String LOG_FILE_DIR = "log";
    private static final String LOG_FILE_SUFFIX = ".log";
    /**
     * Example: with separator "/", the path reads WORK_DIR + "/log/" + LOG_ID + ".log".
     */
    private static final String LOG_FILE = WORK_DIR + FILE_SEPARATOR + LOG_FILE_DIR + FILE_SEPARATOR + LOG_ID + LOG_FILE_SUFFIX;

    /** the MainView of the UIEditor */
    private UIEditorView  view;

    /** the MainModel of the UIEditor */
    private UIEditorModel model;

    /** the MainController of the UIEditor */
    private UIEditorController  controller;

    /** only one TransactionObjectManager for the hole program */
    private static TransactionObjectManager transactionObjectManager;

    /** indicates the source dictionary and delivers the correct type */
    public static boolean sourceTypeCorrection = false;

    //
    // Konstruktoren
    //

    /**
    * constructor
    * <br><strong>function</strong>: gets the ObjectManager and calls the other constructor.<br>
    * @param om						the ObjectManager
    */
    public UIEditor(ObjectManager om)
        {
        // Public callers always get an editor without JLog started; only the private constructors
        // can request logging.
        this(om, false);
        }

    /**
    * constructor
    * <br><strong>function</strong>: created a TransactionObjectManager with the ObjectManager, starts Jlogging
    * if necessary and create Model, View and Controller of the UIEditor
    * @param om						the ObjectManager
    * @param jLogging				indicates if JLogging should be started
    */
    private UIEditor(ObjectManager om, boolean jLogging)
        {
        // create an own TransactionObjectManager
        transactionObjectManager = new TransactionObjectManager(om);

        // Logging starts after the TransactionObjectManager exists and before model, view and
        // controller are built.
        if (jLogging)
            initLogging();

        model = new UIEditorModel();
        view = new UIEditorView();
        controller = new UIEditorController();
        }

    /**
     * Used only for building the html structure: creates the model alone, with no view or
     * controller, so getContent, getView and initEditor would fail on this instance.
     */
    private UIEditor(ObjectManager om, boolean jLogging, boolean htmlStructureCreate)
        {
        // create an own TransactionObjectManager
        transactionObjectManager = new TransactionObjectManager(om);

        if (jLogging)
            initLogging();

        model = new UIEditorModel();
        // init(false) loads the UIElements; the html text ends up in the static
        // UIRootNode.htmlScreenStructure rather than in this instance.
        model.init(false);
        }



    /**
    * creates the html-structure from all UIElements in its UIEditorModel
    * @param               om - the ObjectManager
    * @return              the htmlStructure of all screen descriptions
    */
    public static String createHtmlStructure(ObjectManager om)
        {
        // reset the static var
        UIRootNode.htmlScreenStructure = new String();
        // A failure while loading is printed and ignored, so the caller may receive a partial or
        // empty structure.
        try
            {
            // simulate the start of the uieditor (loading all UIElements)
            new UIEditor(om, false, true);
            }
        catch (Exception e)
            {
            // The constructor assigns the static transactionObjectManager before anything that can
            // throw here, so the rollback below has a manager to work on.
            e.printStackTrace();
            }

        // reset the transactioObjectManager
        transactionObjectManager.rollback();
        // Cleared so later callers of getTransactionObjectManager do not reuse a manager that has
        // been rolled back.
        transactionObjectManager = null;
        return UIRootNode.htmlScreenStructure;
        }



    /**
    * returns the main content component of this editor.
    * @return                JPanel - the view component.
    */
    public JPanel getContent()
        {
        // Valid only after the public constructor, which creates the view.
        return view.getContent();
        }

    /**
    * returns the controller.
    * @return									UIEditorController
    */
    public UIEditorController getController()
    {
        return controller;
    }

    /**
    * returns the MainView
    * @return									UIEditorView
    */
    public UIEditorView getMainView()
    {
        return view;
    }

    /**
    * returns the model.
    * @return									UIEditorModel
    */
    public UIEditorModel getModel()
    {
        return model;
    }

    /**
     * Static and shared: each new UIEditor replaces it, so all editors use the one created last.
     */
    public static TransactionObjectManager getTransactionObjectManager()
        {
        return transactionObjectManager;
        }


    //
    // View
    //

    /**
    * getter: returns the current View
     * @return Current View
    */
    public EditorView getView()
        {
        return view;
        }

    /**
    * inits the view and model.
    * @param check          if true, the editor is not started
    * @throws CantStartEditorException if the editor can't be started
    */
    public void initEditor(boolean check) throws CantStartEditorException {

        // Stays null on every path; with check true the method throws before any use.
        InsidersProgressPanel ipp = null;
        if(check)
            throw new CantStartEditorException();
        // The model must be loaded before the lock flag is read, because loading is what can set
        // NODE_LOCKED.
        model.init ();

        if(AbstractUINode.NODE_LOCKED == false)
            {
            // Order matters: the view is initialised with the model before the controller is wired
            // to the view and model.
            view.init (model, check);
            controller.setModel(model);
            controller.init(view, model);
            controller.setView(view);
            view.setController(controller);
            if(check)
                ipp.dispose();
            else
                view.dispose();
            }
        else
            {
            // Locked nodes: the clipboard and pending transaction changes are discarded and the
            // flag is reset so a later start can try again.
            model.deleteClipboard();
            model = null;
            transactionObjectManager.rollback();
            AbstractUINode.NODE_LOCKED = false;
            throw new CantStartEditorException();
            }
        }

    /**
    * initalise the jlogging functionality.
    */
    private void initLogging()
    {
        // The numeric arguments are passed to JLog unchanged; their meaning is defined by JLog.
        JLog.startLog(LOG_ID, LOG_FILE, true, 16384, true);
        JLog.enterArea(16387);
        if (JLog.isTraceInfo())
            {
            JLog.info(16384, UIEditorMessages.INFO_STARTING_UIEDITOR);
            }
    }

    }
