package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.gui.process.RiskProc;
import com.cr.compass.maintenance.gui.session.DefaultController;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.util.DefaultManageablePanel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.multilang.LanguageChangedListener;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Controller for different structures like 'Attack', 'Loss', 'RiskType', etc.
 */
public abstract class AbstractRiskCtrl extends DefaultController implements
        ListSelectionListener,
        ChangeListener,
        LanguageChangedListener,
        Runnable {

    /** Session to use */
    protected Session session = null;

    /* The riskType of the entry to be shown and edited. */
    protected RiskType riskType = null;

    /* The ObjectManager for all read and write operations. */
    private ObjectManager om = null;

    /**
     * The TransactionObjectManager, to be used by the corresponding
     * RiskEditControlers.
     */
    protected TransactionObjectManager controllerTom = null;

    /** View to the controller */
    protected DefaultManageablePanel view = null;

    /** Object for edit the knowledgebase database operations */
    protected RiskProc riskProc = null;

    /** Risk rule object */
    protected PersistentObject rule = null;

    /* Hastable of open subrisktypes (or simply RiskTypes). */
    protected static Hashtable<String, DefaultManageablePanel> openRiskTypes = new Hashtable<>();

    /** Indicates programatical update the view */
    protected boolean programaticUpdate;

    /**
     * Remember the riskEditCtrls, for rollBack, loading and saving different
     * entries to the database.
     */
    protected Hashtable<Object, DefaultController> riskEditCtrls = null;

    /** All changed riskEditCtrl objects */
    protected HashSet<AbstractRiskEditCtrl> changedRiskEditCtrls = null;

    /** The currently selected object. */
    protected Persistent selectedObject = null;

    /**
     * Creates a new instance of the AbstractRiskCtrl
     */
    protected AbstractRiskCtrl(RiskType aRiskType) {
        // Every risk controller gets its own transaction manager over the system's object manager,
        // and the edit controllers under it share that manager.
        riskType = aRiskType;
        session = Session.instance();
        om = session.getObjectManager(session.getSystemID());
        controllerTom = new TransactionObjectManager(om);
        // create the collections:
        riskEditCtrls = new Hashtable<>();
        changedRiskEditCtrls = new HashSet<>();
        // Registers for language changes so that subclasses can update their texts in
        // languageChanged.
        CP.addLanguageChangeListener(this);
    }

    // -----------------------------------------------------------------------
    // Interface ActionListener
    // -----------------------------------------------------------------------
    /**
     * The method for handling the action performed events.
     */
    @Override
    public abstract void actionPerformed(ActionEvent event);

    /**
     * Adds an RiskEditController to the changedRiskEditCtrls cache and indicate
     * a change in this controller.
     * 
     * @param riskEditCtrl
     *            The controller to be stored.
     */
    public void addChangedController(AbstractRiskEditCtrl riskEditCtrl) {
        // Locked because setModified and removeChangedController read and change the same set.
        synchronized (changedRiskEditCtrls) {
            changedRiskEditCtrls.add(riskEditCtrl);
        }
        // Any changed child marks this controller as modified and registers it with the session.
        setModified(true);
    }

    /**
     * Adds the given riskType with the view. The riskType and the class should
     * be added both to the same <code>Hashtable</code>.
     * 
     * @param newRiskType
     *            The riskType to add. It is added with all subrisktypes.
     * @param newClass
     *            The class, that should be remembered.
     * @param newView
     *            The corresponding view.
     */
    public void addRiskType(RiskType newRiskType, Class<?> newClass,
            DefaultManageablePanel newView) {
        // Replaces this controller's current risk type and view with the ones given.
        riskType = newRiskType;
        view = newView;
        // openRiskTypes is static, so the entry can be found by every controller; uncheckRiskType
        // must be called with the same type and class to remove it.
        openRiskTypes
            .put(createHash4RiskType(newRiskType, newClass), view);
    }

    /**
     * Creates the hashkey and checks, if the corresponding view with this
     * riskType is open.
     * 
     * @param newRiskType
     *            The riskType to be asked for. It is searched for all
     *            subrisktypes.
     * @param newClass
     *            The class, that should be checked.
     * 
     * @return The corresponding view to the given riskType or null.
     */
    public static DefaultManageablePanel checkRiskType(RiskType newRiskType,
            Class<?> newClass) {
        // Returns null when no view is open for this type and class.
        String hashKey = createHash4RiskType(newRiskType, newClass);
        return openRiskTypes.get(hashKey);
    }

    /**
     * Builds a String for the hashtable with the riskType and class.
     * 
     * @param newRiskType
     *            The riskType to use.
     * @param newClass
     *            The class to use.
     * 
     * @return The created String.
     */
    protected static String createHash4RiskType(RiskType newRiskType,
            Class<?> newClass) {
        // Key is "%" + group id + "%" + id string + class name, for example "%3%17" followed by
        // the class name. Neither argument may be null.
        return "%" + newRiskType.getGroupId() + "%"
            + newRiskType.getIdString() + newClass.getName();
    }

    /**
     * Perform the controller.
     */
    public void doIt() {
        run();
    }

    /**
     * The method to get the controller instance name.
     * 
     * @return The name of the controller
     */
    @Override
    public abstract String getName();

    /**
     * Getter for the riskType.
     * 
     * @return The riskType.
     */
    public RiskType getRiskType() {
        return riskType;
    }

    /**
     * Initialise an instance by fetching the risk process from the session.
     */
    @Override
    public void init() {
        // Fails with a ClassCastException if the "Risk" process is not a RiskProc; stays null
        // until init runs.
        riskProc = (RiskProc) session.getProcess("Risk");
    }

    /**
     * The interface for LanguageChangedListener, to react according to changes
     * in language.
     * 
     * @param newLanguage
     *            The new language in use.
     */
    @Override
    public abstract void languageChanged(Locale newLanguage);

    // -----------------------------------------------------------------------
    // Interface MouseListener
    // -----------------------------------------------------------------------
    /**
     * Never used, only here because the interface and thus this class has to
     * implement this method.
     */
    @Override
    public void mouseClicked(MouseEvent event) {
    }

    /**
     * Never used, only here because the interface and thus this class has to
     * implement this method.
     */
    @Override
    public void mouseEntered(MouseEvent event) {
    }

    /**
     * Never used, only here because the interface and thus this class has to
     * implement this method.
     */
    @Override
    public void mouseExited(MouseEvent event) {
    }

    /**
     * Never used, only here because the interface and thus this class has to
     * implement this method.
     */
    @Override
    public void mousePressed(MouseEvent event) {
    }

    /**
     * Never used, only here because the interface and thus this class has to
     * implement this method.
     */
    @Override
    public void mouseReleased(MouseEvent event) {
    }

    /**
     * Indicates, that the tab closes. The AbstractRiskCtrl remembers all
     * locked entries. The entries are unlocked here.
     * 
     * @param closeObject
     *            DBEntry to close, if this, all entries are closed.
     */
    protected abstract void onCloseTab(Persistent closeObject);

    /**
     * rollBack the view
     */
    @Override
    public abstract void onRollBack();

    /**
     * save the view
     */
    @Override
    public abstract void onSave();

    /**
     * Removes an RiskEditController to the changedRiskEditCtrls cache and
     * indicates no changes in this controller, if no other RiskEditCtrls are
     * open.
     * 
     * @param removeRiskEditCtrl
     *            The controller to be removed.
     */
    public void removeChangedController(AbstractRiskEditCtrl removeRiskEditCtrl) {
        /*
         * Remove all changed rule EditControlers from list if the controlers
         * commited their changes or rolled them back.
         */
        synchronized (changedRiskEditCtrls) {
            // The session registration is dropped only when the last changed child is removed.
            changedRiskEditCtrls.remove(removeRiskEditCtrl);
            if (changedRiskEditCtrls.isEmpty()) {
                // Unregisters right away instead of relying on setModified, whose check also looks
                // at this.modified.
                session.removeChangedController(AbstractRiskCtrl.this);
                setModified(false);
            } else {
                setModified(true);
            }
        }
    }

    /**
     * Updates rule names in all open riskEditCtrls.
     * 
     * @param ctrl
     *            All EditController expect this one sould be updated.
     * @param oldValue
     *            The old rule.
     * @param newValue
     *            The rule that has to replace the old one.
     */
    public void ruleRenameAction(AbstractRiskEditCtrl ctrl,
            StandardAssessmentRule oldValue, StandardAssessmentRule newValue) {
        // Takes a copy of the values so the loop works on a fixed list.
        final SimpleArrayList l = new SimpleArrayList(riskEditCtrls.values()
            .iterator());
        for (int i = 0; i < l.size(); i++) {
            AbstractRiskEditCtrl rc = (AbstractRiskEditCtrl) l.get(i);
            // The controller that did the rename is skipped, since it already holds the new rule.
            if (rc != ctrl) {
                rc.ruleRenameEvent(oldValue, newValue);
            }
        }
    }

    /**
     * The run method for initialising (create and show view) the controller and
     * for the GUI stuff, when the controller and herewith their view are
     * focused again.
     */
    @Override
    public abstract void run();

    // ---------------------------------------------------------------------------
    // AbstractController Methods
    // ---------------------------------------------------------------------------
    /**
     * Set the modified status to true or false and register/deregister at
     * session.
     * 
     * @param newValue
     *            The new changed indicator
     */
    @Override
    public void setModified(boolean newValue) {
        // The flag is set first because the check below reads it.
        this.modified = newValue;
        synchronized (changedRiskEditCtrls) {
            // Stays registered while any child is still changed, even when newValue is false.
            if (!changedRiskEditCtrls.isEmpty() || this.modified) {
                session.addChangedController(this);
            } else {
                session.removeChangedController(this);
            }
        }
    }

    // ---------------------------------------------------------------------------
    // Interface ChangeListener
    // ---------------------------------------------------------------------------
    @Override
    public abstract void stateChanged(ChangeEvent event);

    /**
     * Removes the given riskType with the view. The riskType and the class
     * should be removed from the same <code>Hashtable</code>.
     * 
     * @param removeRiskType
     *            The riskType to remove.
     * @param newClass
     *            The class, that should be remembered.
     */
    public void uncheckRiskType(RiskType removeRiskType, Class<?> newClass) {
        String hashKey = createHash4RiskType(removeRiskType, newClass);
        // Removes only the entry for this exact type and class; other classes open for the same
        // risk type remain.
        openRiskTypes.remove(hashKey);
    }

    // ---------------------------------------------------------------------------
    // Interface ListSelectionListener
    // ---------------------------------------------------------------------------
    @Override
    public abstract void valueChanged(ListSelectionEvent lsEvent);

    // ---------------------------------------------------------------------------
    // Interface VetoableChangeListener
    // ---------------------------------------------------------------------------
    /**
     * The method for handling the vetoable property changes.
     */
    @Override
    public abstract void vetoableChange(PropertyChangeEvent evt)
            throws PropertyVetoException;
}
