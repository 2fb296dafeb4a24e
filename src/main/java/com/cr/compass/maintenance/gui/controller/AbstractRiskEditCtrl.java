package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.gui.process.RiskProc;
import com.cr.compass.maintenance.gui.session.DefaultController;
import com.cr.compass.maintenance.gui.session.DefaultView;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Hashtable;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Abstract class and superclass of all <code>AbstractRiskEditCtrl</code>
 * subclasses.
 */
public abstract class AbstractRiskEditCtrl extends DefaultController implements
        ListSelectionListener,
        ChangeListener {

    /**
     * Hashtable which stores all opened views by their hash keys.
     */
    protected static Hashtable<String, DefaultView> openViews = new Hashtable<>();

    /** Session to use */
    protected Session session = Session.instance();

    /** The TransactionObjectManager */
    protected TransactionObjectManager tom = null;

    /** Object for edit the knowledgebase database operations */
    protected RiskProc riskProc;

    /** DBEntry on which the treelistener is used */
    protected Persistent object;

    /** RiskType object from the given object */
    protected RiskType riskType;

    /** Parent RiskCtrl for this RiskEditCtrl */
    protected AbstractRiskCtrl parentCtrl;

    /**
     * Creates a new <code>AbstractRiskEditCtrl</code> instance.
     * 
     * @param aParentCtrl
     *            The parent controller.
     * @param anObject
     *            The object to edit.
     */
    protected AbstractRiskEditCtrl(AbstractRiskCtrl aParentCtrl, Persistent anObject) {
        // This constructor leaves tom and riskType null; subclasses must set them before they are
        // used.
        parentCtrl = aParentCtrl;
        object = anObject;
    }

    /**
     * Creates a new <code>AbstractRiskEditCtrl</code> instance.
     * 
     * @param aParentCtrl
     *            The parent controller.
     * @param anObject
     *            The object to edit.
     * @param aTom
     *            The TransactionObjectManager to use.
     */
    public AbstractRiskEditCtrl(AbstractRiskCtrl aParentCtrl,
            Persistent anObject, TransactionObjectManager aTom) {
        this.tom = aTom;
        parentCtrl = aParentCtrl;
        object = anObject;
        // Runs in the super constructor, so subclass fields are not yet initialised when
        // determineRiskType runs.
        riskType = determineRiskType();
    }

    // -----------------------------------------------------------------------
    // Interface ActionListener
    // -----------------------------------------------------------------------
    /**
     * The method for handling the action performed events from the view.
     * 
     * @param ae
     *            The ActionEvent
     */
    @Override
    public abstract void actionPerformed(ActionEvent ae);

    /**
     * Adds the given riskType with the view. The riskType and the class should
     * be added both to the same <code>Hashtable</code>.
     * 
     * @param addRiskType
     *            The riskType to add. It is added with all subrisktypes.
     * @param addClass
     *            The class, that should be remembered.
     * @param newView
     *            The corresponding view.
     */
    public void addRiskType(RiskType addRiskType, Persistent addClass,
            DefaultView newView) {
        // An existing view for the same key is replaced.
        String hashKey = createHash4RiskType(addRiskType, addClass);
        openViews.put(hashKey, newView);
    }

    /**
     * Creates the hashkey and checks, if the corresponding view with this
     * riskType is open.
     * 
     * @param newRiskType
     *            The riskType to be asked for. It is searched for all
     *            subrisktypes.
     * @param newObject
     *            The class, that should be checked.
     * 
     * @return The corresponding view to the given riskType or null.
     */
    public DefaultView checkRiskType(RiskType newRiskType,
            Persistent newObject) {
        String hashKey = createHash4RiskType(newRiskType, newObject);
        return openViews.get(hashKey);
    }

    /**
     * Builds a String for the hashtable with the riskType and class.
     * 
     * @param addRiskType
     *            The riskType to use.
     * @param addObject
     *            The class to use.
     * 
     * @return The created String.
     */
    protected static String createHash4RiskType(RiskType addRiskType,
            Persistent addObject) {
        // Key is "%" + group + "%" + id, with "%" + group + "%" + id of the object appended when
        // it is not null, for example "%3%17%5%42". A null object gives the key for the risk type
        // alone.
        String back = "%" + addRiskType.getGroupId() + "%"
            + addRiskType.getIdString();
        if (addObject != null) {
            // MaintDBEntry uses its real group id instead of getGroupId, so the key matches the
            // stored entry.
            if (addObject instanceof MaintDBEntry) {
                back +=
                    "%" + ((MaintDBEntry) addObject).getRealGroupId() + "%"
                        + addObject.getIdString();
            } else {
                back +=
                    "%" + addObject.getGroupId() + "%"
                        + addObject.getIdString();
            }
        }
        return back;
    }

    /**
     * Determines the riskType on which object this EditCtrl works.
     * 
     * @return The corresponding RiskType or <code>UNKNOWN</code>.
     */
    protected abstract RiskType determineRiskType();

    /**
     * Perform the controller.
     */
    public abstract void doIt();

    /**
     * Getter method to get the name of the domain instance.
     * 
     * @return The name of the domain.
     */
    @Override
    public abstract String getName();

    /**
     * Getter method for the DBEntry object
     * 
     * @return DBEntry object
     */
    public Persistent getObject() {
        return object;
    }

    /**
     * Getter method for the parent controller
     * 
     * @return ctrl
     */
    public AbstractRiskCtrl getParentCtrl() {
        return parentCtrl;
    }

    /**
     * Getter method for the TransactionObjectManager.
     * 
     * @return TransactionObjectManager
     */
    public TransactionObjectManager getTom() {
        return tom;
    }

    /**
     * Initialise a domain instance.
     */
    @Override
    public abstract void init();

    /**
     * Inits the popups.
     */
    protected abstract void initPopups();

    // -----------------------------------------------------------------------
    // Interface MouseListener
    // -----------------------------------------------------------------------
    /**
     * Nothing to do here in abstract class, but the implementation may not be
     * waste of time, if used later.
     */
    @Override
    public void mouseClicked(MouseEvent me) {
    }

    /**
     * Nothing to do here in abstract class, but the implementation may not be
     * waste of time, if used later.
     */
    @Override
    public void mouseEntered(MouseEvent me) {
    }

    /**
     * Nothing to do here in abstract class, but the implementation may not be
     * waste of time, if used later.
     */
    @Override
    public void mouseExited(MouseEvent me) {
    }

    /**
     * Nothing to do here in abstract class, but the implementation may not be
     * waste of time, if used later.
     */
    @Override
    public void mousePressed(MouseEvent me) {
    }

    /**
     * Nothing to do here in abstract class, but the implementation may not be
     * waste of time, if used later.
     */
    @Override
    public void mouseReleased(MouseEvent me) {
    }

    /**
     * Rolls back the changes of this controller.
     */
    @Override
    public abstract void onRollBack();

    /**
     * Saves the changes of this controller.
     */
    @Override
    public abstract void onSave();

    /**
     * The method for informing the controller that a rule was renamed.
     * 
     * @param oldValue
     *            The rule that has to be replaced.
     * @param newValue
     *            The rule that has to replace the old one.
     */
    public abstract void ruleRenameEvent(StandardAssessmentRule oldValue,
            StandardAssessmentRule newValue);

    // -----------------------------------------------------------------------
    // AbstractController Methods
    // -----------------------------------------------------------------------
    /**
     * Set the modified status to true or false and register/deregister at
     * parent.
     * 
     * @param newValue
     *            The new changed indicator
     */
    @Override
    public void setModified(boolean newValue) {
        this.modified = newValue;
        if (this.modified) {
            // Reports to the parent, which combines the modified state of all its children for the
            // session.
            parentCtrl.addChangedController(AbstractRiskEditCtrl.this);
        } else {
            parentCtrl.removeChangedController(AbstractRiskEditCtrl.this);
        }
    }

    /**
     * Setter method for the DBEntry object
     * 
     * @param newObject
     *            DBEntry object for which the controller will be invoked
     */
    public void setObject(Persistent newObject) {
        this.object = newObject;
    }

    // ---------------------------------------------------------------------------
    // Interface changeListener
    // ---------------------------------------------------------------------------
    /**
     * Does nothing here; subclasses may react to state changes.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
    }

    /**
     * Removes the given riskType with the view. The riskType and the class
     * should be removed from the same <code>Hashtable</code>.
     * 
     * @param removeRiskType
     *            The riskType to remove.
     * @param removeObject
     *            The class, that should be remembered.
     */
    public void uncheckRiskType(RiskType removeRiskType,
            Persistent removeObject) {
        // A null risk type is skipped here, because createHash4RiskType cannot handle it.
        if (removeRiskType != null) {
            String hashKey =
                createHash4RiskType(removeRiskType, removeObject);
            openViews.remove(hashKey);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent lsEvent) {

    }

    // ---------------------------------------------------------------------------
    // Interface VetoableChangeListener
    // ---------------------------------------------------------------------------
    /**
     * The method for handling the vetoable property changes.
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt)
            throws PropertyVetoException {
        String propertyName = evt.getPropertyName();
        Object newValue = evt.getNewValue();

        // Acts only on a CLOSING event whose new value is Boolean true; any other value or type is
        // ignored.
        if (propertyName.equals("CLOSING")
            && newValue instanceof Boolean && ((Boolean) newValue).booleanValue()) {
            // Uses a null object, so only the key for the risk type alone is removed, not keys
            // that also carry an object.
            uncheckRiskType(riskType, null);
            // Clears the status bar text when the view closes.
            session.getStatusBar().setText("");
        }
    }
}
