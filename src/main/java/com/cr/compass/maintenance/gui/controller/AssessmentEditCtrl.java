/*
 * Controls the editing pane for the standard assessment rules of one event type within a risk
 * type, optionally tied to a database entry. init wires the view's rule list, assessment text area
 * and popup items to this controller, and doIt then builds the assessment tree and the rule list
 * model. Selecting a rule (valueChanged, then onSelectRule) refreshes the pretty-printed
 * assessment and, when no entry is set, the event-type checkboxes. Popup actions add, rename,
 * delete and edit rules through dialogs and wizards started in their own threads, and they change
 * objects through the transaction object manager tom. setModified registers this controller with
 * its parent, and onSave or onRollBack later push or discard the pending changes.
 */
package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.model.AssessmentModel;
import com.cr.compass.maintenance.gui.model.AssessmentRuleListModel;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.pos.dialog.controller.LanguageDialogController;
import com.cr.compass.maintenance.gui.pos.dialog.controller.OrganCategoryWizardController;
import com.cr.compass.maintenance.gui.pos.dialog.process.OrganCategoryDTO;
import com.cr.compass.maintenance.gui.pos.dialog.process.OrganCategoryWizardProcess;
import com.cr.compass.maintenance.gui.process.DBEntryProc;
import com.cr.compass.maintenance.gui.process.RiskProc;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.components.AssessmentTree;
import com.cr.compass.maintenance.gui.util.AssessmentEditorDialog;
import com.cr.compass.maintenance.gui.util.IDDialog;
import com.cr.compass.maintenance.gui.util.SuperEntryListener;
import com.cr.compass.maintenance.gui.util.TemplateEntryListener;
import com.cr.compass.maintenance.gui.view.AssessmentEditVw;
import com.cr.compass.maintenance.gui.view.AssessmentVw;
import com.cr.compass.maintenance.gui.view.EventTypeCheckBox;
import com.cr.compass.maintenance.gui.view.EventTypeTabbedPane;
import com.cr.compass.maintenance.gui.view.renderer.DBAssRuleCellRenderer;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DependantRuleUse;
import com.cr.compass.maintenance.user.UserAction;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CompassGuiThread;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintHelper;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * This is the controller for the AssessmentEditView.
 *
 */

public class AssessmentEditCtrl
extends AbstractRiskEditCtrl
implements HasIDDialog, SuperEntryListener, TemplateEntryListener
{
    /**
     * Name returned by getName, built from this instance's hashCode, so controllers with distinct
     * hash codes get distinct names.
     */
    public final String ID = "AssessmentEditCtrl" + Integer.valueOf(hashCode());

    /**
     * The source view.
     */
    protected AssessmentEditVw view;

    /**
     * Built in doIt from the parent's risk type, this event type and dbEntry; its risk type drives
     * the role checks, and its risk and event types are what the wizard is opened for.
     */
    private AssessmentTree assessmentTree;
    /**
     * Null when the rules are edited without a database entry; many methods pick a different
     * relation type, cursor handling, edit mode or popup rule depending on whether it is set.
     */
    private DBEntry dbEntry = null;

    /**
     * Taken from the parent AssessmentCtrl in the constructor; it answers whether a rule's
     * assessment matches another event type and is reloaded after each assessment change.
     */
    private AssessmentModel assessmentModel;
    /**
     * Reassigned from the list's current model by onSelectRule, onRenameStdAssRule and
     * ruleRenameEvent; onSave reads its pending super-entry lists and updateRuleList falls back to
     * setupRuleList while it is still null.
     */
    private AssessmentRuleListModel assessmentRuleListModel;

    /**
     * Set by onSelectRule from the list selection; setModified touches its author and date, and
     * determineRiskType walks from it to the risk type.
     */
    private StandardAssessmentRule selectedRule = null;
    
    /**
     * true, if user has already seen and answered banner about template and dependant rules in subs
     * of the template
     */
    private boolean keepRulesAlreadyAsked;

    /**
     * true, if user has selected to keep rules
     */
    private boolean keepRulesAnswer;
    
    /**
     * Creates a new <code>AssessmentEditCtrl</code>.
     * 
     * @param _abstrCtrl The parent controller.
     * @param _dbEntity The entity.
     * @param _tom The transaction object manager.
     */
    public AssessmentEditCtrl(AbstractRiskCtrl _abstrCtrl,
                              Persistent _dbEntity,
                              TransactionObjectManager _tom)
    {
        // Delegates with no database entry, so every dbEntry check in this class takes its null
        // branch.
        this(_abstrCtrl, _dbEntity, _tom, null);
    }
    
    /**
     * Creates a new <code>AssessmentEditCtrl</code>.
     * 
     * @param _abstrCtrl The parent controller.
     * @param _persistent The entity.
     * @param _tom The transaction object manager.
     * @param _dbEntry The db entry.
     */
    public AssessmentEditCtrl(AbstractRiskCtrl _abstrCtrl,
                              Persistent _persistent,
                              TransactionObjectManager _tom,
                              DBEntry _dbEntry)
    {
        super(_abstrCtrl, _persistent, _tom);

        dbEntry = _dbEntry;
        // The parent must be an AssessmentCtrl; the cast fails with a ClassCastException for any
        // other parent controller.
        assessmentModel = ((AssessmentCtrl)parentCtrl).getModel();
    }
    
    /**
     * Invoked when an action occurs.
     * 
     * @param _evt The event.
     */
    public void actionPerformed(ActionEvent _evt)
    {
        // Both the edit-rule item and the edit-assessment item lead to onEditAssessment, which
        // picks the wizard or the formula editor by the selected rule.
        if (_evt.getSource().equals(view.getAddStdAssRuleItem()))
        {
            onAddStdAssRule();
        }
        else if (_evt.getSource().equals(view.getEditStdAssRuleItem()))
        {
            onEditAssessment();
        }
        else if (_evt.getSource().equals(view.getRenameStdAssRuleItem()))
        {
            onRenameStdAssRule();
        }
        else if (_evt.getSource().equals(view.getRemoveStdAssRuleItem()))
        {
            onDeleteStdAssRule();
        }
        else if (_evt.getSource().equals(view.getEditAssessmentItem()))
        {
            onEditAssessment();
        }
        else if (_evt.getSource() instanceof EventTypeCheckBox)
        {
            onEventTypeChecked((EventTypeCheckBox)_evt.getSource());
        }
    }
    
    /**
     * Adds a RiskType.
     */
    public void addRiskType(RiskType rt, DBEntry de, Persistent ev, AssessmentEditVw aev)
    {
        // Shares openViews with checkRiskType and uncheckRiskType, which rebuild the same key from
        // the same three objects, so a view registered here is found and removed again under that
        // key.
        String hash = createHash4RiskType(de, rt, ev);

        openViews.put(hash, aev);
    }
    
    /**
     * Checks, if the RiskType rt is at the moment displayed.
     */
    public AssessmentEditVw checkRiskType(RiskType rt, DBEntry de, Persistent ev)
    {
        // Returns null when no view is registered for this combination of entry, risk type and
        // event.
        String hash = createHash4RiskType(de, rt, ev);

        return (AssessmentEditVw)openViews.get(hash);
    }

    
    /**
     * Creates a plain rule for the parent's risk type and adds it to the list; fails with a fatal
     * exception when the risk type has no related rule-based assessment method.
     */
    private void createBaseRule(String name) throws Exception
    {
        RiskType rt = determineRiskTypeForAddRule();
        RuleBasedAssessment ruleBasedAssessment = (RuleBasedAssessment)tom.selectRelatedObject(rt, PRC.RISKTY_HAS_STDASSESSMD);

        if (ruleBasedAssessment != null)
        {
            EventType eventType = (EventType)getObject();
            // The new rule is linked to the rule-based assessment, this event type and dbEntry,
            // and named in the main locale.
            StandardAssessmentRule standardAssessmentRule =
                RiskProc.createStandardAssessmentRule(tom, ruleBasedAssessment, null, eventType, dbEntry, name, LanguageManager.getMainLocale()); 
            GenericObjectWrapper genRule = new GenericObjectWrapper<>(tom, standardAssessmentRule);
            // The wrapper goes both into the list elements and into the model's rule bookkeeping;
            // leaving out either one lets the list display and the model's rule set drift apart.
            AssessmentRuleListModel oldModel = (AssessmentRuleListModel)view.getLstStdAssRules().getModel();
            oldModel.addElement(genRule);
            oldModel.addRule(genRule);
            
            // Selecting it in the list and in the model makes updateAssessment below print the new
            // rule's assessment.
            view.getLstStdAssRules().setSelectedValue(genRule, true);
            oldModel.setSelectedRule(genRule);
            updateAssessment();
            setModified(true);
        }
        else
        {
            throw new CompassFatalException(117);
        }
    }
    
    /**
     * Creates a String which can be used as hash code for the RiskType.
     */
    protected static String createHash4RiskType(DBEntry de, RiskType rt, Persistent ev)
    {
        // Joins the group and id parts of each object with percent signs; for example an entry
        // with group G1 and id 5, a risk type with group G2 and id 7 and no event give
        // "G1%5%G2%7", while without an entry the key starts with "%G2%7".
        String ret = "";

        if (de != null)
        {
            ret += de.getRealGroupId() + "%" + de.getIdString();
        }

        ret += ("%" + rt.getRealGroupId() + "%" + rt.getIdString());

        if (ev != null)
        {
            // Persistent objects contribute their real group id, other Persistent values their
            // plain group id.
            if (ev instanceof PersistentObject)
            {
                ret += ("%" + ((PersistentObject)ev).getRealGroupId() + "%" + ev.getIdString());
            }
            else
            {
                ret += ("%" + ev.getGroupId() + "%" + ev.getIdString());
            }
        }

        return ret;
    }

    /**
     * Same steps as createBaseRule, but the organ category wizard is opened for the new rule after
     * it is selected, and the modified flag is set only after the wizard returns.
     */
    public void createWizardBaseRule(String name) throws Exception
    {
        RiskType rt = determineRiskTypeForAddRule();
        RuleBasedAssessment ruleBasedAssessment = (RuleBasedAssessment)tom.selectRelatedObject(rt, PRC.RISKTY_HAS_STDASSESSMD);

        if (ruleBasedAssessment != null)
        {
            EventType eventType = (EventType)getObject();
            StandardAssessmentRule standardAssessmentRule =
                RiskProc.createStandardAssessmentRule(tom, ruleBasedAssessment, null, eventType, dbEntry, name, LanguageManager.getMainLocale()); 
            GenericObjectWrapper genRule = new GenericObjectWrapper<>(tom, standardAssessmentRule);
            ((AssessmentRuleListModel)view.getLstStdAssRules().getModel()).addElement(genRule);
            ((AssessmentRuleListModel)view.getLstStdAssRules().getModel()).addRule(genRule);
            view.getLstStdAssRules().setSelectedValue(genRule, true);
            ((AssessmentRuleListModel)view.getLstStdAssRules().getModel()).setSelectedRule(genRule);
            updateAssessment();

            /* Open the wizard for the new rule */
            onEditAssessmentOrganCatWizard();
            
            setModified(true);
        }
        else
        {
            throw new CompassFatalException(117);
        }
    }
    
    /**
     * Returns the context db entry.
     * 
     * @return the context db entry.
     */
    private DBEntry determineContextEntry()
    {
        // Yields the entry given at construction; when no entry is set the result stays null.
        DBEntry ret = null;

        RuleBasedAssessment rba = null;

        if (dbEntry == null)
        {
            if (selectedRule != null)
            {
                if (dbEntry != null)
                {
                    rba = (RuleBasedAssessment)tom.selectRelatedObject(selectedRule,
                                                                       PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE,
                                                                       PartnerFrom.singleton());
                    ret = (DBEntry)tom.selectRelatedObject(rba, PRC.DBENTRY_HAS_STDASSESSRULE, PartnerFrom.singleton());
                }
                else
                {
                    rba = (RuleBasedAssessment)tom.selectRelatedObject(selectedRule,
                                                                       PRC.RULEBASEDMD_HAS_STDASSESSRULE,
                                                                       PartnerFrom.singleton());
                }
            }
        }
        else
        {
            ret = dbEntry;
        }
        
        return ret;
    }
    
    /**
     * Determines, if there is a selected StdAssRul.
     * If there is a selected StdAssRul, the RiskType is determined.
     * If there is no selected StdAssRul, the riskType of the parent
     * controller is returned.
     * 
     * @return the RiskType
     */
    protected RiskType determineRiskType()
    {
        // A risk type already held by this controller wins; otherwise the selected rule is
        // followed to its rule-based assessment and from there to the risk type, and with no
        // selected rule the parent's risk type is used.
        RiskType rt = null;
        RuleBasedAssessment rba = null;

        if (riskType == null)
        {
            if (selectedRule != null)
            {
                // Rules of a database entry hang on their assessment method through a different
                // relation type than rules without an entry, so the lookup relation follows
                // dbEntry.
                if (dbEntry != null)
                {
                    rba = (RuleBasedAssessment)tom.selectRelatedObject(selectedRule,
                                                                       PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE,
                                                                       PartnerFrom.singleton());
                }
                else
                {
                    rba = (RuleBasedAssessment)tom.selectRelatedObject(selectedRule,
                                                                       PRC.RULEBASEDMD_HAS_STDASSESSRULE,
                                                                       PartnerFrom.singleton());
                }

                // The risk type is found from the assessment method side of the
                // method-to-risk-type relation, read in the partner-from direction.
                rt = (RiskType)tom.selectRelatedObject(rba, PRC.RISKTY_HAS_STDASSESSMD, PartnerFrom.singleton());
            }
            else
            {
                rt = parentCtrl.getRiskType();
            }
        }
        else
        {
            rt = riskType;
        }
        
        return rt;
    }
    
    /**
     * Same walk as determineRiskType but for a given rule and without looking at the held riskType
     * field; updateAssessment uses it so the printed assessment is configured with the risk type
     * of the rule actually shown.
     */
    protected RiskType determineRiskType(StandardAssessmentRule _rule)
    {
        RiskType rt = null;
        RuleBasedAssessment rba = null;
        
        if (dbEntry != null)
        {
            rba = (RuleBasedAssessment)tom.selectRelatedObject(_rule,
                                                               PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE,
                                                               PartnerFrom.singleton());
        }
        else
        {
            rba = (RuleBasedAssessment)tom.selectRelatedObject(_rule,
                                                               PRC.RULEBASEDMD_HAS_STDASSESSRULE,
                                                               PartnerFrom.singleton());
        }

        rt = (RiskType)tom.selectRelatedObject(rba, PRC.RISKTY_HAS_STDASSESSMD, PartnerFrom.singleton());
        
        return rt;
    }

    /**
     * Determines the RiskType for the user is adding a new rule.
     */
    protected RiskType determineRiskTypeForAddRule()
    {
        RiskType ret = null;

        // New rules always belong to the parent controller's risk type, whatever rule is selected.
        ret = parentCtrl.getRiskType();

        return ret;
    }
    
    /**
     * Do some real work here.
     */
    public void doIt()
    {
        // setupRuleList uses view, which init assigns, so init must have run before this.
        assessmentTree = new AssessmentTree(tom, parentCtrl.getRiskType(), getEventType(), dbEntry);

        setupRuleList();
    }
    
    /**
     * Returns the name of the controller.
     * 
     * @return The name of the controller.
     */
    public String getName()
    {
        return ID;
    }
    
    /**
     * Returns the object manager.
     * 
     * @return The object manager.
     */
    public ObjectManager getObjectManager()
    {
        return tom;
    }
    
    /**
     * Returns null when nothing is selected in the rule list.
     */
    protected StandardAssessmentRule getSelectedAssessmentRule()
    {
        StandardAssessmentRule ret = null;
        
        GenericObjectWrapper genWrapRule = getSelectedStandardAssessmentRuleWrapper();

        if (genWrapRule != null)
        {
            ret = (StandardAssessmentRule)genWrapRule.getWrappedObject();
        }

        return ret;
    }
    
    /**
     * Returns the wrapper's display text for the selected rule, used in the confirmation message
     * when an event type is checked; null without a selection.
     */
    protected String getSelectedAssessmentRulePretty()
    {
        String ret = null;
        
        GenericObjectWrapper genWrapRule = getSelectedStandardAssessmentRuleWrapper();

        if (genWrapRule != null)
        {
            ret = genWrapRule.toString();
        }

        return ret;
    }
    
    /**
     * The assessment is the selected rule's one for this controller's event type; null without a
     * selected rule.
     */
    protected EventAssessment getSelectedEventAssessment()
    {
        EventAssessment ret = null;
        
        StandardAssessmentRule stdAssRule = getSelectedAssessmentRule();

        if (stdAssRule != null)
        {
            ret = stdAssRule.getEventAssessment(tom, getEventType());
        }

        return ret;
    }
    
    /**
     * The looked-up assessment may be null and is still wrapped, with argument 2, so the wrapper's
     * text is returned in every case.
     */
    protected String getSelectedEventAssessmentPretty()
    {
        EventAssessment ret = null;
        
        StandardAssessmentRule stdAssRule = getSelectedAssessmentRule();

        if (stdAssRule != null)
        {
            ret = stdAssRule.getEventAssessment(tom, getEventType());
        }

        return (new GenericObjectWrapper<>(tom, ret, 2)).toString();
    }
    
    protected EventType getSelectedEventType()
    {
        return getEventType();
    }
    
    /**
     * Collects the event types of the checked boxes into a set, so duplicates collapse and the
     * iteration order is not that of the boxes; an empty iterator results when the view has no
     * checkboxes.
     */
    private Iterator<EventType> getSelectedEventTypes()
    {
        EventTypeCheckBox[] etcbs = view.getEventTypeChecks();
        HashSet<EventType> eventTypes = new HashSet<>();

        if (etcbs != null)
        {
            for (EventTypeCheckBox cb :  etcbs)
            {
                if (cb.isSelected())
                {
                    eventTypes.add(cb.getEventType());
                }
            }
        }
        
        return eventTypes.iterator();
    }
    
    /**
     * Initializes the view.
     */
    public void init()
    {
        // The view must be cast from sourceView first, since every later step and every handler
        // reads it through this field.
        view = (AssessmentEditVw)sourceView;

        // riskProc is fetched from the session by the process name "Risk" and is used when rules
        // are unlinked.
        riskProc =  (RiskProc)session.getProcess("Risk");
        
        view.getLstStdAssRules().setSelectionModel(new DefaultListSelectionModel());
        // Single selection keeps getSelectedValue, and with it every selected-rule lookup, tied to
        // exactly one rule.
        view.getLstStdAssRules().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
        // The renderer gets the entry, so rules are drawn in the context of dbEntry, or without
        // one when it is null.
        DBAssRuleCellRenderer renderer = new DBAssRuleCellRenderer(tom, dbEntry);
        view.getLstStdAssRules().setCellRenderer(renderer);

        // This controller listens for clicks on the list and text area to show popups, and for
        // list selection changes to reload the chosen rule.
        view.getLstStdAssRules().addMouseListener(this);
        view.getLstStdAssRules().addListSelectionListener(this);
        view.getTaAssessment().addMouseListener(this);

        initPopups();
    }

    /**
     * Initializes the popup menus.
     */
    protected void initPopups()
    {
        // Every rule-list and assessment popup item reports to actionPerformed on this controller.
        view.getAddStdAssRuleItem().addActionListener(this);
        view.getEditStdAssRuleItem().addActionListener(this);
        view.getRenameStdAssRuleItem().addActionListener(this);
        view.getRemoveStdAssRuleItem().addActionListener(this);
        view.getEditAssessmentItem().addActionListener(this);
    }

    /**
     * Returns true as soon as any object related to oldPo through one of its partner-from relation
     * descriptions differs from po; a null oldPo gives false.
     */
    private boolean isReferencedByOther(TransactionObjectManager tom, Persistent oldPo, Persistent po)
    {
        boolean ret = false;
        Iterator reldesc;
        Iterator related;
        RelationDescription rd;
        Persistent rel;
        
        if (oldPo != null)
        {
            // Each relation description of oldPo's class is checked in turn, and its related
            // objects are read in the partner-from direction.
            reldesc = RelationHelper.getPRCs4POC(oldPo).getRelationFromDescriptions();

            while (reldesc.hasNext())
            {
                rd = (RelationDescription)reldesc.next();
                related = tom.selectRelatedObjects(oldPo, rd.getPersistentRelationType(), PartnerFrom.singleton());

                while (related.hasNext())
                {
                    rel = (Persistent)related.next();
                    
                    if (!rel.equals(po))
                    {
                        ret = true;
                        // The break leaves only the inner loop; the outer loop keeps scanning the
                        // remaining descriptions, which cannot change the already true result.
                        break;
                    }
                }
            }
        }
        else
        {
            ret = false;
        }
        
        return ret;
    }
    
    /**
     * Handles mouse clicks on the assessment text area and the rule list and shows their popups.
     * 
     * @param _evt The event.
     */
    public void mouseClicked(MouseEvent _evt)
    {
        // Clicks that testPopup accepts on the assessment text area refresh the edit-item state
        // before the popup is shown at the click point.
        if (_evt.getSource().equals(view.getTaAssessment()))
        {
            if (testPopup(_evt))
            {
                updateAssessmentPopup();
                view.getTaAssessmentPopup().show(view.getTaAssessment(), _evt.getX(), _evt.getY());
            }
        }
        else if (_evt.getSource().equals(view.getLstStdAssRules()))
        {
            // For the rule list, the popup items are enabled or disabled from the current
            // selection before showing.
            if (testPopup(_evt))
            {
                updateListPopup();
                view.getLstStdAssRulesPopup().show(view.getLstStdAssRules(), _evt.getX(), _evt.getY());
            }
        }
    }

    /**
     * Opens the name dialog for a new rule; its OK and Cancel buttons call back onIDDOK and
     * onIDDCancel on this controller.
     */
    private void onAddStdAssRule()
    {
        Thread t = new CompassGuiThread()
        {
            public void run()
            {
                try
                {
                    // This controller is passed as the dialog's callback target, so the rule is
                    // created later in onIDDOK.
                    IDDialog idd = new IDDialog(session.getMainFrame(), CP.getText(15041), true, AssessmentEditCtrl.this);
                    idd.getNameEd().requestFocus();
                    idd.setVisible(true);
                }
                catch (Exception _exc)
                {
                    // Any failure while building or showing the dialog is reported in a confirm
                    // dialog and the thread ends.
                    JOptionPane.showConfirmDialog(session.getMainFrame(),
                                                  _exc.getLocalizedMessage(),
                                                  CP.getText(15028),
                                                  JOptionPane.OK_CANCEL_OPTION);
                    return;
                }
            }
        };
        
        // Adding is refused while the UI editor window is visible and the current role has action
        // 200 for the tree's risk type; otherwise the dialog thread starts.
        if (   uiEditorOpen()
            && UserAction.hasCurrentRoleAction(tom, 200, assessmentTree.getRiskType()))
        {
            JOptionPane.showMessageDialog(session.getMainFrame(),
                                          CP.getText(5424),
                                          CP.getText(15028),
                                          JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            t.start(); 
        }
    }
    
    /**
     * Removes the selected rule from the transaction and the list in a separate thread, showing
     * the wait cursor until done.
     */
    private void onDeleteStdAssRule()
    {
        Thread t = new CompassGuiThread()
        {
            public void run()
            {
                session.setWaitCursor4Application();
                GenericObjectWrapper genWrapRule = getSelectedStandardAssessmentRuleWrapper();
                // The wrapper is read from the current list selection when the thread runs, not
                // when the menu item was chosen.
                StandardAssessmentRule rule = (StandardAssessmentRule)genWrapRule.getWrappedObject();

                try
                {
                    /* If rule is extended by wizard, we have to delete user interface thingies */
                    if (rule.isWizard())
                    {
                        // For a wizard rule the wizard data are rebuilt from the rule, and when a
                        // question category results its UI plausibility objects are deleted before
                        // the rule itself is unlinked.
                        OrganCategoryWizardProcess wizardProc = OrganCategoryWizardProcess.singleton();
                        OrganCategoryDTO oCatWiz = wizardProc.reverseEngineerDisorderQuestionRuleIntern(rule, tom);
                        
                        if (oCatWiz != null && oCatWiz.getQuestionCat() != null)
                        {
                            wizardProc.deleteUIPlausis(oCatWiz.getQuestionCat(), tom);
                        }
                    }

                    EventType eventType = (EventType)getObject();
                    // The rule is unlinked from the held risk type's standard assessment method
                    // for this event type and entry.
                    StandardAssessmentMethod stdAssMet = riskType.getStdAssessMethod(tom);
                    
                    riskProc.unlinkStandardAssessmentRule(tom, rule, stdAssMet, eventType, dbEntry);
                    ((AssessmentRuleListModel)view.getLstStdAssRules().getModel()).removeElement(genWrapRule);
                    ((AssessmentRuleListModel)view.getLstStdAssRules().getModel()).deleteRule(genWrapRule);
                    
                    /* Wizard or simple editor may be active for this rule, so clear them */
                    ((AssessmentCtrl)parentCtrl).updateEditCtrls();
                    // The parent first refreshes its edit controllers, then this pane clears or
                    // reprints the assessment for whatever is now selected.
                    updateAssessment();
                    setModified(true);
                }
                catch (Exception ex)
                {
                    // Any failure while deleting shows a warning and stops; the finally block
                    // still restores the default cursor.
                    JOptionPane.showMessageDialog(
                        session.getMainFrame(),
                        CP.getText(2032) + "\n" + CP.getText(4025),
                        CP.getText(15049),
                        JOptionPane.WARNING_MESSAGE);
                    return;
                }
                finally
                {
                    session.setDefaultCursor4Application();
                }
            }
        };
        
        /* A wizard rule can't be deleted while the UI editor is open */
        if (   uiEditorOpen()
            && UserAction.hasCurrentRoleAction(tom, 200, assessmentTree.getRiskType())
            && selectedRule.isWizard())
        {
            // A wizard rule is not deleted while the UI editor is visible and the role has action
            // 200; plain rules are deleted in any case.
            JOptionPane.showMessageDialog(session.getMainFrame(),
                                          CP.getText(5424),
                                          CP.getText(15028),
                                          JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            t.start();
        }
    }
    
    /**
     * Needs a selected rule; wizard rules open the organ category wizard and all other rules the
     * formula editor.
     */
    private void onEditAssessment()
    {
        if (getSelectedAssessmentRule().isWizard())
        { 
            onEditAssessmentOrganCatWizard();
        }
        else
        {
            onEditAssessmentFormulaEditor();
        }
    }
    
    /**
     * The editor dialog is shown in its own thread and gets this controller, the selected rule's
     * assessment for this event type and the assessment tree.
     */
    private void onEditAssessmentFormulaEditor()
    {
        Thread t = new CompassGuiThread()
        {
            public void run()
            {
                (new AssessmentEditorDialog(
                    session.getMainFrame(),
                    CP.getText(5024),
                    true,
                    tom,
                    AssessmentEditCtrl.this,
                    getSelectedEventAssessment(),
                    assessmentTree)).setVisible(true);
            }
        };
        
        t.start();
    }
    
    /**
     * Runs on the calling thread; when the wizard reports success, the assessment text and event
     * type checkboxes are refreshed and the controller is marked modified.
     */
    private void onEditAssessmentOrganCatWizard()
    {
        /* The wizard can't be used while the UI editor is open */
        if (uiEditorOpen())
        {
            JOptionPane.showMessageDialog(session.getMainFrame(),
                                          CP.getText(5424),
                                          CP.getText(15028),
                                          JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            OrganCategoryWizardController wizard = new OrganCategoryWizardController();
            // The wizard is opened for the tree's risk and event type, which doIt took from the
            // parent and this controller's object.
            RiskType riskType = assessmentTree.getRiskType();
            EventType eventType = assessmentTree.getEventType();
    
            if (wizard.showDialog(getTom(), riskType, eventType, getSelectedAssessmentRule()))
            {
                updateAssessment();
                updateEventTypePanel();
                setModified(true);
            }
        }
    }
    
    /**
     * Reacts to a checkbox for another event type; the work runs in its own thread and reads the
     * checkbox state at that time.
     */
    private void onEventTypeChecked(EventTypeCheckBox _fetc)
    {
        Thread t = new CompassGuiThread()
        {
            public void run()
            {
                EventType src = getEventType();
                EventType trg = _fetc.getEventType();
                
                // When the box is now selected and the selected rule does not already match the
                // target type, the user is asked; Yes shares the current assessment with that
                // type, No clears the box again.
                if (_fetc.isSelected())
                {
                    if (assessmentModel.isRuleMatching(src,
                                                       trg, 
                                                       getSelectedAssessmentRule(), 
                                                       getSelectedEventAssessment()))
                    {
                    }
                    else
                    {
                        if (JOptionPane.showConfirmDialog(
                                session.getMainFrame(),
                                CP.getText(15062) + getSelectedAssessmentRulePretty() + "\n"
                                    + CP.getText(15063)
                                    + trg.getName() + "\n\n"
                                    + CP.getText(15064),
                                CP.getText(15028),
                                 JOptionPane.YES_NO_OPTION,
                                 JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
                        {
                            // The assessment for this controller's event type becomes the one used
                            // for the checked target type.
                            useAssessment4EventType(getSelectedEventAssessment(), trg);
                            setModified(true);
                        }
                        else
                        {
                            _fetc.setSelected(false);
                        }
                    }
                }
                else
                {
                    if (assessmentModel.isRuleMatching(src,
                                                       trg, 
                                                       getSelectedAssessmentRule(), 
                                                       getSelectedEventAssessment()))
                    {
                    }
                    else
                    {
                    }
                }
            }
        };
        t.start();
    }
    
    /**
     * Hides and disposes the name dialog without creating a rule.
     */
    public void onIDDCancel(IDDialog _idd)
    {
        _idd.setVisible(false);
        _idd.dispose();
    }
    
    public void onIDDOK(IDDialog _idd)
    {
        // Copied to a final local so the anonymous thread below can use it.
        final IDDialog idd = _idd;
        
        Thread t = new CompassGuiThread()
        {
            public void run()
            {
                // The dialog is hidden first and disposed only in the finally block, so its name
                // field can still be read below.
                idd.setVisible(false);
                session.setWaitCursor4Application();
                
                try
                {
                    String name = idd.getNameEd().getText();
                            
                    // A null or empty name creates nothing and shows a warning instead.
                    if ((name != null) && (!name.equals("")))
                    {
                        /* Ask whether the rule shall be created with the wizard */
                        if (UserAction.hasCurrentRoleAction(tom, 200, assessmentTree.getRiskType()))
                        {
                            // OK_OPTION and YES_OPTION share the same value, so answering Yes
                            // creates the rule through the wizard and any other answer creates a
                            // plain rule; users without role action 200 are not asked.
                            if (JOptionPane.showConfirmDialog(session.getMainFrame(),
                                                              CP.getText(5422),
                                                              CP.getText(5423),
                                                              JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION)
                            {
                                createWizardBaseRule(name);
                            }
                            else
                            {
                                createBaseRule(name);
                            }
                        }
                        else
                        {
                            createBaseRule(name);
                        }

                        /* test, if the first rule has been created and we are on a template entry */
                        if (   dbEntry != null
                            && dbEntry.isTemplateEntry(tom)
                            && ((AssessmentRuleListModel)view.getLstStdAssRules().getModel()).getSize() == 1)
                        {
                            // Reached only for a template entry just after its first rule was
                            // added, that is when the list holds exactly one element.
                            EventType evt = getEventType();
                            DependantRuleUse dru = dbEntry.getDependantRuleStatus(evt, tom);

                            /* if we have dependant rules in the sub, ask user for "keep rules" */
                            if (dru == DependantRuleUse.SOME || dru == DependantRuleUse.ALL)
                            {
                                // The keep-rules question is asked at most once until onSave or
                                // onRollBack reset the flag; when the answer is not to keep, the
                                // individual rules of the template's subs for this event type are
                                // deleted.
                                boolean keepRules = getAnswerForKeepRules();

                                if (!keepRules)
                                {
                                    dbEntry.deleteIndividualRulesOfSubsOfTemplate(evt, tom);
                                }
                            }
                        }           
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(session.getMainFrame(),
                                                      CP.getText(15023),
                                                      CP.getText(15028),
                                                      JOptionPane.WARNING_MESSAGE);
                    }
                }
                catch (Exception _exc)
                {
                    // Any failure goes to the fatal exception handler and the log; the finally
                    // block still disposes the dialog and restores the cursor.
                    FatalExceptionManager.handle(new CompassFatalException("", _exc));
                    JLog.exception(_exc);
                    return;
                }
                finally
                {
                    idd.dispose();
                    session.setDefaultCursor4Application();
                }
            }
        };
        t.start();
    }

    /**
     * Needs a selected rule; renaming works on a modifiable copy of the rule from the transaction
     * and swaps the list wrapper for one around that copy.
     */
    private void onRenameStdAssRule()
    {
        assessmentRuleListModel = (AssessmentRuleListModel)view.getLstStdAssRules().getModel();
        GenericObjectWrapper genWrapRule = getSelectedStandardAssessmentRuleWrapper();
        StandardAssessmentRule rule = (StandardAssessmentRule)genWrapRule.getWrappedObject();
        LanguageDialogController ldc = new LanguageDialogController();
        StandardAssessmentRule newAsmtRule;
        GenericObjectWrapper wrap;

        // Nothing changes when the language dialog is not confirmed.
        if (ldc.showDialog(tom, rule))
        {
            newAsmtRule = null;
            
            try
            {
                // If the rule is locked, the fatal handler runs and the rename stops without
                // touching the list.
                newAsmtRule = tom.modifyPersistentObject(rule);
            }
            catch (PersistentObjectIsLockedException _ex)
            {
                FatalExceptionManager.handle(new CompassFatalException("Exception in onRenameStdAssRule", _ex));
                return;
            }
            
            // The old wrapper is removed and a new one holding the modified rule is appended, so
            // the renamed rule moves to the end of the list.
            assessmentRuleListModel.removeElement(genWrapRule);

            // The names come from the language dialog after modifyPersistentObject, so they are
            // set on the object the transaction holds.
            newAsmtRule.setNames(ldc.getNewNamesIterator());
            wrap = new GenericObjectWrapper<>(tom, newAsmtRule, 1);
            assessmentRuleListModel.addElement(wrap);
            setModified(true);
            
            // Selecting the new wrapper and calling onSelectRule makes the renamed rule the
            // selected rule, before the parent is told about the rename.
            view.getLstStdAssRules().setSelectedValue(wrap, false);
            onSelectRule();
            parentCtrl.ruleRenameAction(this, rule, newAsmtRule);
        }
    }

    /**
     * Discards pending super-entry changes and reloads the rule list from dbEntry, keeping the old
     * selection when its wrapper is still in the list and otherwise selecting the first rule.
     */
    public void onRollBack()
    {
        keepRulesAlreadyAsked = false;
        
        AssessmentRuleListModel elm = (AssessmentRuleListModel)view.getLstStdAssRules().getModel();
        elm.setDeletedRulesFromSuper(new ArrayList<GenericObjectWrapper<StandardAssessmentRule>>());
        elm.setAddedRulesFromSuper(new ArrayList<GenericObjectWrapper<StandardAssessmentRule>>());
        elm.reloadList(dbEntry);
        
        GenericObjectWrapper genSelWrap = getSelectedStandardAssessmentRuleWrapper();

        // indexOf gives -1 when the previously selected wrapper is no longer in the reloaded list
        // or nothing was selected.
        int alc = elm.indexOf(genSelWrap);
        
        if (alc >= 0)
        {
            view.getLstStdAssRules().setSelectedIndex(alc);
            elm.setSelectedRule(genSelWrap);
        }
        else if (elm.getSize() > 0)
        {
            view.getLstStdAssRules().setSelectedIndex(0);
            elm.setSelectedRule(getSelectedStandardAssessmentRuleWrapper());
        }
        
        updateAssessment();
        updateEventTypePanel();
        // Passing true as the rollback flag clears the modified flag without removing this
        // controller from the parent's changed list.
        setModified(false, true);
        
        if (dbEntry != null)
        {
            // The assessment text stays editable only when the entry has no top super entry.
            boolean isTop = (dbEntry.getTopSuperEntry(tom)) == null;

            setEditMode(isTop);
        }
    }
    
    /**
     * Pushes the rule removals and additions collected for subs of the super entry to dbEntry,
     * removals first, and then empties both lists.
     */
    public void onSave()
    {
        keepRulesAlreadyAsked = false;

        try
        {
            if (dbEntry != null)
            {
                // Reads the field assessmentRuleListModel, which onSelectRule, onRenameStdAssRule
                // and ruleRenameEvent fill in from the list.
                ArrayList<GenericObjectWrapper<StandardAssessmentRule>> dEFS = assessmentRuleListModel.getDeletedRulesFromSuper();
    
                for (int i = 0; i < dEFS.size(); i++)
                {
                    dbEntry.removeStdAssRuleFromSubsOfSuper(tom, dEFS.get(i).getWrappedObject());
                }
                
                assessmentRuleListModel.setDeletedRulesFromSuper(new ArrayList<GenericObjectWrapper<StandardAssessmentRule>>());
    
                ArrayList<GenericObjectWrapper<StandardAssessmentRule>> aEFS = assessmentRuleListModel.getAddedRulesFromSuper();
                
                for (int i = 0; i < aEFS.size(); i++)
                {
                    dbEntry.addStdAssRuleToSubsOfSuper(tom, aEFS.get(i).getWrappedObject());
                }
                
                assessmentRuleListModel.setAddedRulesFromSuper(new ArrayList<GenericObjectWrapper<StandardAssessmentRule>>());
            }
            
            // Same flag call as in onRollBack: the modified flag is cleared and the parent's
            // changed list is left as is.
            setModified(false, true);
        }
        catch(Exception _exc)
        {
            // On failure the cursor is reset and the error goes to the fatal exception handler;
            // the pending lists are left as they were at the failing step.
            session.setDefaultCursor4Application();
            FatalExceptionManager.handle(new CompassFatalException("Error in AssessmentEditCtrl:onSave()" + _exc));
            return;
        }
    }

    /**
     * Loads the rule selected in the list in its own thread; the wait cursor is shown only when no
     * entry is set.
     */
    protected void onSelectRule()
    {    
        Thread t = new CompassGuiThread()
        {
            public void run()
            {
                if (dbEntry == null)
                {
                    session.setWaitCursor4Application();
                }

                assessmentRuleListModel = (AssessmentRuleListModel)view.getLstStdAssRules().getModel();
                GenericObjectWrapper selStdAssRule = getSelectedStandardAssessmentRuleWrapper();
                                
                if (selStdAssRule != null)
                {
                    assessmentRuleListModel.setSelectedRule(selStdAssRule);
                    // selectedRule is updated here, and the event type panel, assessment text and
                    // edit mode then follow it.
                    selectedRule = (StandardAssessmentRule)selStdAssRule.getWrappedObject();
                            
                    if (selectedRule != null)
                    {
                        view.getLstStdAssRules().revalidate();
    
                        /* Create new panel for the event types fetc */
                        setupEventTypePanel();
        
                        updateAssessment();
                        updateEventTypePanel();
                        
                        if (dbEntry != null)
                        {
                            StandardAssessmentRule sar = (StandardAssessmentRule)selStdAssRule.getWrappedObject();
                            // With an entry, the assessment text is editable only when the rule is
                            // not locked for that entry.
                            setEditMode(!sar.isLocked(tom, dbEntry));
                        }
                    }
                }
                
                if (dbEntry == null)
                {
                    session.setDefaultCursor4Application();
                }
            }
        };

        t.start();  
    }

    /**
     * Unchecked cast of the list's selected value; null when nothing is selected.
     */
    private GenericObjectWrapper<StandardAssessmentRule> getSelectedStandardAssessmentRuleWrapper()
    {
        return (GenericObjectWrapper<StandardAssessmentRule>)view.getLstStdAssRules().getSelectedValue();
    }

    /**
     * Called when another controller renamed a rule; if this list shows the old rule, its wrapper
     * is replaced by one around the new rule and that one is selected, otherwise nothing happens.
     */
    public void ruleRenameEvent(StandardAssessmentRule _oldAsmtRule, StandardAssessmentRule _newAsmtRule)
    {
        assessmentRuleListModel = (AssessmentRuleListModel)view.getLstStdAssRules().getModel();
        GenericObjectWrapper oldWrap = assessmentRuleListModel.getWrapperForRule(_oldAsmtRule);

        if (oldWrap != null)
        {
            assessmentRuleListModel.removeElement(oldWrap);

            GenericObjectWrapper wrap = new GenericObjectWrapper<>(tom, _newAsmtRule, 1);
            assessmentRuleListModel.addElement(wrap);
            setModified(true);
            
            view.getLstStdAssRules().setSelectedValue(wrap, false);
            onSelectRule();
        }
    }

    /**
     * Sets the edit mode.
     * 
     * @param _enable Shall it be enabled?
     */
    private void setEditMode(boolean _enable)
    {
        // Only the assessment text area is switched; updateAssessmentPopup reads its enabled state
        // to decide on the edit item.
        view.getTaAssessment().setEnabled(_enable);
    }
    
    /**
     * Sets the modified flag.
     * 
     * @param _modified true, if modified.
     */
    public void setModified(boolean _modified)
    {
        // A normal change, so clearing the flag also removes this controller from the parent's
        // changed list.
        setModified(_modified, false);
    }
    
    /**
     * Sets the modified flag.
     * 
     * @param _modified true, if modified.
     */
    public void setModified(boolean _modified, boolean _rollback)
    {
        modified = _modified;
        
        if (modified)
        {
            // Registering with the parent puts this controller among those to save or roll back.
            parentCtrl.addChangedController(this);
            
            try
            {
                // Only a selected rule that is not deleted in this transaction gets its author and
                // date updated; a locked rule shows a warning and the flag stays set.
                if ((selectedRule != null) && (!tom.isDeletedInTransaction(selectedRule)))
                {
                    tom.modifyPersistentObjectsAuthorAndDate(selectedRule);
                }
            }
            catch (PersistentObjectIsLockedException _polie)
            {
                JOptionPane.showMessageDialog(session.getMainFrame(),
                                              CP.getText(2029),
                                              CP.getText(15028),
                                              JOptionPane.WARNING_MESSAGE);
            }
        }
        else
        {
            // On a rollback the controller stays in the parent's changed list; otherwise it is
            // removed.
            if (!_rollback)
            {
                parentCtrl.removeChangedController(this);
            }
        }
    }

    /**
     * Sets up the event type panel.
     */
    private synchronized void setupEventTypePanel()
    {
        // Runs only without an entry and only while the view has no checkboxes yet; it is
        // synchronized on this controller so concurrent callers run it one at a time.
        if (dbEntry == null && view.getEventTypeChecks() == null)
        {
            RiskType rt = determineRiskType();
            List detyps = rt.getEventTypesForRisk(tom);
            int i = 0;
            
            // One slot fewer than the risk type's event types, since the loop skips this
            // controller's own event type; for four event types three boxes are made.
            EventTypeCheckBox[] fetcs = new EventTypeCheckBox[detyps.size()-1];
            // Boxes are created in the order given by EventType.sortIterator, and i advances only
            // for types other than this one.
            Iterator iter = EventType.sortIterator(detyps.iterator());

            while (iter.hasNext())
            {
                EventType et = (EventType)iter.next();

                if (!et.equals(object))
                {
                    GenericObjectWrapper genWrap = new GenericObjectWrapper<>(tom, et, 1);
                    fetcs[i] = new EventTypeCheckBox(genWrap.toString(), et);
                    fetcs[i++].addActionListener(this);
                }
            }

            view.setupEventTypePanel(fetcs);
        }
    }
    
    /**
     * Sets up the rule list panel.
     */
    protected void setupRuleList()
    {
        // A new model is built from the held risk type, this event type and dbEntry, replacing
        // whatever the list showed.
        AssessmentRuleListModel elm = new AssessmentRuleListModel(tom, riskType, getEventType(), dbEntry);
        view.getLstStdAssRules().setModel(elm);

        if (elm.getSize() > 0)
        {
            // With rules present the first one is selected and loaded through onSelectRule; an
            // empty list leaves the previous assessment text as it was.
            view.getLstStdAssRules().setSelectedValue(elm.firstElement(), false);
            onSelectRule();
        }
    }
    
    /**
     * Sets up the popup menus.
     */
    private void setupRuleListPopup()
    {
        // Enables the rule-list popup items from the selection, lock state and entry before the
        // popup is shown.
        int size;
        GenericObjectWrapper owrap;
        StandardAssessmentRule rule;
        AssessmentRuleListModel elm;
        boolean enable = false;

        int alc = 0;
        elm = (AssessmentRuleListModel)view.getLstStdAssRules().getModel();
        size = elm.getSize();
        rule = null;
        
        if (size > 0)
        {
            owrap = getSelectedStandardAssessmentRuleWrapper();
            
            if (owrap != null)
            {
                rule = (StandardAssessmentRule)owrap.getWrappedObject();

                if (rule != null)
                {
                    // Edit and rename are enabled only when a rule is selected and not locked for
                    // dbEntry.
                    enable = !rule.isLocked(tom, dbEntry);
                }
            }
        }
        
        if (dbEntry != null)
        {
            // Adding is allowed without an entry or when the entry has no super entry.
            view.getAddStdAssRuleItem().setEnabled(!dbEntry.hasSuperEntry(tom));
        }
        else
        {
            view.getAddStdAssRuleItem().setEnabled(true);
        }

        view.getEditStdAssRuleItem().setEnabled(enable);
        view.getRenameStdAssRuleItem().setEnabled(enable);
        view.getRenameStdAssRuleItem().setEnabled(enable);
            
        JMenuItem delStdAssRuleItem = view.getRemoveStdAssRuleItem();
        // Removal also needs more than one rule when an entry is set; for example one unlocked
        // rule of a non-template entry leaves removal disabled.
        enable = enable && (size > 1 || dbEntry == null);

        /* in a template the dependant rule status decides, if removing is allowed */
        if (dbEntry != null && dbEntry.isTemplateEntry(tom) && rule != null)
        {
            // For a template entry with a selected rule the dependant rule status alone decides:
            // ALL or NOT_RELEVANT enable removal and any other status disables it, whatever was
            // computed before.
            EventType evt = getEventType();            
            boolean hasThisEvtType = !enable && dbEntry.isTemplateEntry(tom);
            DependantRuleUse dru = dbEntry.getDependantRuleStatus(evt, tom);

            if (dru == DependantRuleUse.ALL || dru == DependantRuleUse.NOT_RELEVANT)
            {
                enable = true;
            }
            else
            {
                enable = false;
            }
        }
        
        delStdAssRuleItem.setEnabled(enable);
    }
    
    /**
     * Tells the controller, that the module entry has changed as super.
     * 
     * @param _mainDBEntry The new module entry as super.
     */
    public void superEntryChanged(DBEntry _mainDBEntry)
    {
        // The list is rebuilt for the new super entry; the assessment text stays editable only
        // when no super entry is set.
        setupRuleList();

        if (_mainDBEntry == null)
        {
            setEditMode(true);
        }
        else
        {
            setEditMode(false);
        }
    }

    /**
     * Tells the controller, that the module entry has changed as template.
     * 
     * @param _mainDBEntry The new module entry as template.
     */
    public void templateEntryChanged(DBEntry _mainDBEntry)
    {
        // The text is cleared first, since setupRuleList prints nothing when the rebuilt list is
        // empty.
        view.getTaAssessment().setText("");

        setupRuleList();
    }

    /**
     * True when the session holds a controller named "UIEditor" whose window is visible; false
     * when none is registered.
     */
    private boolean uiEditorOpen()
    {
        boolean ret = false;
        
        UIEditorCtrl uiEditorCtrl = (UIEditorCtrl)Session.instance().getController("UIEditor");
        
        if (uiEditorCtrl != null)
        {
            ret = uiEditorCtrl.isVisible();
        }
        
        return ret;
    }
    
    /**
     * Unchecks the RiskType.
     */
    public void uncheckRiskType(RiskType _type, DBEntry _dbe, Persistent _ev)
    {
        // Removes the key built by createHash4RiskType, so checkRiskType no longer finds that
        // view.
        String hash = createHash4RiskType(_dbe, _type, _ev);

        openViews.remove(hash);
    }
    
    /**
     * Updates the assessment.
     */
    public void updateAssessment()
    {
        // Prints the selected rule's assessment for this event type; when the list is empty,
        // nothing is selected or the rule has no assessment, the text is cleared and the edit item
        // disabled.
        if (((AssessmentRuleListModel)view.getLstStdAssRules().getModel()).getSize() > 0)
        {
            GenericObjectWrapper selRule = getSelectedStandardAssessmentRuleWrapper();
            
            if (selRule != null)
            {
                StandardAssessmentRule sar = (StandardAssessmentRule)selRule.getWrappedObject();
                
                if (sar != null)
                {
                    EventAssessment ea = sar.getEventAssessment(tom, getEventType());

                    if (ea != null)
                    {
                        // The print settings are held by PrettyPrintConfiguration itself, so
                        // setting them and printing stay together inside its mutex to keep other
                        // printers from changing them in between.
                        synchronized(PrettyPrintConfiguration.getMutal())
                        {
                            PrettyPrintConfiguration.setRiskTypeForAtomicEventAssessment(determineRiskType(sar));
                            PrettyPrintConfiguration.setEventTypeForAtomicEventAssessment(getSelectedEventType());
                            PrettyPrintConfiguration.setEntryForAtomicEventAssessment(determineContextEntry());
                            view.getTaAssessment().setText(PrettyPrintHelper.prettyPrintMultiLine(ea, tom, LanguageManager.getMainLocale()));
                            // The parent's tab pane is given its own currently selected index
                            // again; -1, meaning no tab is selected, is skipped.
                            EventTypeTabbedPane tabPane = ((AssessmentVw)parentCtrl.getView()).getTabbedPane();
                            int idx = tabPane.getSelectedIndex();
                            
                            if (idx != -1)
                            {
                                tabPane.setSelectedIndex(idx);
                            }
                            
                            view.getEditAssessmentItem().setEnabled(true);
                        }
                    }
                    else
                    {
                        view.getTaAssessment().setText("");
                        view.getEditAssessmentItem().setEnabled(false);
                    }
                }
                else
                {
                    view.getTaAssessment().setText("");
                    view.getEditAssessmentItem().setEnabled(false);
                }
            }
            else
            {
                view.getTaAssessment().setText("");
                view.getEditAssessmentItem().setEnabled(false);
            }
        }
        else
        {
            view.getTaAssessment().setText("");
            view.getEditAssessmentItem().setEnabled(false);
        }

        // The matching model is reloaded and the checkboxes redrawn in every case, including the
        // cleared ones.
        assessmentModel.reload();
        updateEventTypePanel();
    }
    
    /**
     * Replaces the event assessment of the selected rule by the given one and shows it.
     * 
     * @param _newEA The new event assessment.
     */
    public void updateAssessment(EventAssessment _newEA)
    {
        // Swaps the selected rule's assessment for this event type for _newEA and prints it; when
        // the rule has no such assessment, nothing is linked and the text is cleared.
        EventTypeCheckBox[] etcbs = view.getEventTypeChecks();
        HashSet<EventType> selETs = new HashSet<>();

        for (EventTypeCheckBox tmpCheckBox : etcbs)
        {
            if (tmpCheckBox.isSelected())
            {
                selETs.add(tmpCheckBox.getEventType());
            }
        }

        EventAssessment oldEA;

        oldEA = getSelectedEventAssessment();

        if (oldEA != null)
        {
            StandardAssessmentRule sar = getSelectedAssessmentRule();
            tom.deletePersistentRelation(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS, oldEA);
            tom.createPersistentRelation(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS, _newEA);

            synchronized(PrettyPrintConfiguration.getMutal())
            {
                // Unlike updateAssessment, the print settings use the held riskType and dbEntry
                // directly.
                PrettyPrintConfiguration.setRiskTypeForAtomicEventAssessment(riskType);
                PrettyPrintConfiguration.setEventTypeForAtomicEventAssessment(getSelectedEventType());
                PrettyPrintConfiguration.setEntryForAtomicEventAssessment(dbEntry);
                view.getTaAssessment().setText(PrettyPrintHelper.prettyPrintMultiLine(_newEA, tom, LanguageManager.getMainLocale()));
                view.getEditAssessmentItem().setEnabled(true);
            }
        }
        else
        {
            view.getTaAssessment().setText("");
            view.getEditAssessmentItem().setEnabled(false);
        }


        /* Modell neu laden */
        assessmentModel.reload();

        updateEventTypePanel();
    }
    
    /**
     * Updates the popup.
     */
    private void updateAssessmentPopup()
    {
        // The edit item is enabled only when the text area is editable and the list holds at least
        // one rule.
        if (   view.getTaAssessment().isEnabled()
            && view.getLstStdAssRules().getModel().getSize() > 0)
        {
            view.getEditAssessmentItem().setEnabled(true);
        }
        else
        {
            view.getEditAssessmentItem().setEnabled(false);
        }
    }
    
    /**
     * Updates the event type panel.
     */
    private void updateEventTypePanel()
    {
        // Runs only without an entry; the checkbox panel is built on first use.
        if (dbEntry == null)
        {
            EventTypeCheckBox[] etcbs = view.getEventTypeChecks();
            
            if (etcbs == null)
            {
                setupEventTypePanel();
                etcbs = view.getEventTypeChecks();
            }
            
            for (EventTypeCheckBox tmpCheckBox : etcbs)
            {
                EventType trg = tmpCheckBox.getEventType();
                EventType src = getEventType();

                // Each box other than this event type is set to whether the selected rule's
                // assessment for this type also matches the box's type; with no selected rule the
                // boxes keep their state.
                if (!trg.equals(src))
                {
                    GenericObjectWrapper selRul = getSelectedStandardAssessmentRuleWrapper();
                    
                    if (selRul != null)
                    {
                        StandardAssessmentRule rule = (StandardAssessmentRule)selRul.getWrappedObject();
                        
                        if (rule != null)
                        {
                            EventAssessment evAss = rule.getEventAssessment(tom, getEventType());
                            tmpCheckBox.setSelected(assessmentModel.isRuleMatching(src, trg, rule, evAss));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Updates the popup.
     */
    private void updateListPopup()
    {
        setupRuleListPopup();
    }
    
    /**
     * Updates the rule list.
     */
    public void updateRuleList()
    {
        // Reloads the existing model and selects its first rule, or builds a fresh model through
        // setupRuleList when no model was stored yet.
        if (assessmentRuleListModel != null)
        {
            assessmentRuleListModel.reloadList();
        
            if (assessmentRuleListModel.getSize() > 0)
            {
                view.getLstStdAssRules().setSelectedIndex(0);
            }
        }
        else
        {
            setupRuleList();
        }
    }

    /**
     * Updates the assessment compensation.
     * 
     * @param _newEA The new event assessment.
     */
    public void updateStdAssRule(EventAssessment _newEA)
    {
        /* Für Standard Matcherei */
        if (riskType.getStdAssessMethod(tom).supportsDirectCompensation())
        {
            updateStdAssRuleDirektCompensation(_newEA);
        }
        else
        {
            updateStdAssRuleRiskLevelCompensation(_newEA);
        }
    }

    /**
     * Updates the assessment direct compensation.
     * 
     * @param _newEA The new event assessment.
     */
    public void updateStdAssRuleDirektCompensation(EventAssessment _newEA)
    {
        // Replaces the selected rule's assessment with _newEA for the checked event types plus
        // this one, and hands the event types of the old assessment that fall outside that set to
        // a copy of it.
        StandardAssessmentRule sar = getSelectedAssessmentRule();
        EventAssessment oldEA = getSelectedEventAssessment();
        Iterator evtTyps = getSelectedEventTypes();
        HashSet<EventType> evtTypSet = new HashSet<>();

        while (evtTyps.hasNext())
        {
            evtTypSet.add((EventType)evtTyps.next());
        }

        /* Dann immer mit AV */
        evtTypSet.add((EventType)object);
        
        tom.deletePersistentRelation(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS, oldEA);
        tom.createPersistentRelation(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS, _newEA);

        HashSet<EventType> evtTypSet2 = new HashSet<>();
        // Event types of the old assessment outside the set are kept on a shallow copy; for
        // example an old assessment for A, B and C with A as this type and B checked leaves C on
        // the copy.
        Iterator eventTypes = tom.selectRelatedObjects(oldEA, PRC.EVENTASSESS_HAS_EVENTTY);
        
        while(eventTypes.hasNext())
        {
            EventType et = (EventType)eventTypes.next();
            
            if (!evtTypSet.contains(et))
            {
                evtTypSet2.add(et);
            }
        }
        
        if (!evtTypSet2.isEmpty())
        {
           // A checkpoint is set before the copy is made, matched and linked to the rule.
           tom.setCheckPoint();
           EventAssessment newEA = oldEA.shallowCopy(tom);
           tom.updatePersistentRelation(newEA, PRC.EVENTASSESS_HAS_EVENTTY, evtTypSet2.iterator());
           newEA = newEA.getMatched(tom);
           tom.createPersistentRelation(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS, newEA);
        }
        
        // _newEA gets exactly the collected set of event types, and the rule then matches its
        // assessments again before the pane is refreshed.
        tom.updatePersistentRelation(_newEA, PRC.EVENTASSESS_HAS_EVENTTY, evtTypSet.iterator());
        selectedRule.matchAssessments(tom);
        updateAssessment();
        updateEventTypePanel();
    }

    /**
     * Updates the assessment risk level compensation.
     * 
     * @param _newEA The new event assessment.
     */
    public void updateStdAssRuleRiskLevelCompensation(EventAssessment _newEA)
    {
        // Only swaps the rule's assessment for _newEA; event type relations are left as they are,
        // unlike the direct compensation path.
        StandardAssessmentRule sar = getSelectedAssessmentRule();
        EventAssessment oldEA = getSelectedEventAssessment();
        
        tom.deletePersistentRelation(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS, oldEA);
        tom.createPersistentRelation(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS, _newEA);
        
        updateAssessment();
        updateEventTypePanel();
    }

    /**
     * Uses an existing assessment as assessment for an event type.
     * Assessments that are referenced by other objects are copied first.
     * 
     * @param _ea Der bestehende Bezugspunkt.
     * @param _et Der Ereignistyp, fuer den ein Matching durchzufuehren ist.
     */
    private void useAssessment4EventType(EventAssessment _ea, EventType _et)
    {
        // A checkpoint is set before any relation changes.
        tom.setCheckPoint();
        EventAssessment usedEA = _ea;
        EventAssessment upperUnlinkedEA = null;
        EventType et = _et;
        session.setWaitCursor4Application();

        /* Der bestehende, der sein Dasein als Local verliert und SB wird, wenn zutreffend */
        EventAssessment mEA = assessmentModel.getMatchingEventAssessment(getSelectedAssessmentRule(), et);

        /* Die StA-Rule, an deren Rattenschwanz gedreht wird. */
        StandardAssessmentRule sar = getSelectedAssessmentRule();

        EventAssessment setAn1 = null;
        EventAssessment setAn2 = null;

        /* If an event assessment is referenced by other objects, we clone it.*/
        if (isReferencedByOther(tom, usedEA, sar))
        {
            setAn1 = usedEA.shallowCopy(tom);
        }
        else
        {
            setAn1 = usedEA;
        }

        if (isReferencedByOther(tom, mEA, sar))
        {
            setAn2 = mEA.shallowCopy(tom);
        }
        else
        {
            setAn2 = mEA;
        }

        // The target event type is passed as the old value and null as the new one for setAn2's
        // event type relation.
        if (setAn2 != null && et != null)
        {
            updateRelations(tom,
                                      setAn2,
                                      PRC.EVENTASSESS_HAS_EVENTTY,
                                      tom.selectRelatedObjects(setAn2, PRC.EVENTASSESS_HAS_EVENTTY),
                                      et,
                                      null);

        }

        // For setAn1 the order is reversed: null as the old value and the target event type as the
        // new one.
        if (setAn1 != null && et != null)
        {
            updateRelations(tom,
                            setAn1,
                            PRC.EVENTASSESS_HAS_EVENTTY,
                            tom.selectRelatedObjects(setAn1, PRC.EVENTASSESS_HAS_EVENTTY),
                            null,
                            et);

        }

        // The matched form of setAn1 takes the place of usedEA among the rule's assessments.
        EventAssessment complX = setAn1.getMatched(tom);

        if (usedEA != null && complX != null)
        {
            updateRelations(tom,
                            sar,
                            PRC.STDASSESSRULE_HAS_EVENTASSESS,
                            tom.selectRelatedObjects(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS),
                            usedEA,
                            complX);
        }

        // A second checkpoint separates the handling of the target's previous assessment from the
        // steps above.
        tom.setCheckPoint();

        // Without a matching assessment for the target event type, setAn2 is null and there is
        // nothing to rematch.
        EventAssessment complM = (setAn2 != null) ? setAn2.getMatched(tom) : null;

        if (mEA != null && complM != null)
        {
            // When the matched assessment has no event type left, mEA is unlinked from the rule
            // and the matched object deleted; otherwise the matched object replaces mEA on the
            // rule.
            EventType eT = (EventType)tom.selectRelatedObject(complM, PRC.EVENTASSESS_HAS_EVENTTY);
            
            if (eT == null)
            {
                updateRelations(tom,
                                sar,
                                PRC.STDASSESSRULE_HAS_EVENTASSESS,
                                 tom.selectRelatedObjects(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS),
                                  mEA,
                                  null);
                try
                {
                    tom.deletePersistentObjectAndItsRelations(complM);
                }
                catch(PersistentObjectIsLockedException polie)
                {
                    FatalExceptionManager.handle(new CompassFatalException("AssessmentEditCtrl:useAssessment4EventType()", polie)); 
                }

                // mEA itself is deleted too when it was not copied and differs from its matched
                // form.
                if ((mEA.equals(setAn2)) && (!setAn2.equals(complM)))
                {
                    try
                    {
                        tom.deletePersistentObjectAndItsRelations(mEA);
                    }
                    catch(PersistentObjectIsLockedException polie)
                    {
                        FatalExceptionManager.handle(new CompassFatalException("AssessmentEditCtrl:useAssessment4EventType()", polie)); 
                        upperUnlinkedEA = setAn1;
                    }
                }
            }
            else
            {
                updateRelations(tom,
                                  sar,
                                  PRC.STDASSESSRULE_HAS_EVENTASSESS,
                                  tom.selectRelatedObjects(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS),
                                  mEA,
                                  complM);
            }
        }

        // The rule matches its assessments again and the default cursor returns, whichever branch
        // ran above.
        getSelectedAssessmentRule().matchAssessments(tom);
        session.setDefaultCursor4Application();
    }
    
    /**
     * Tells the controller, that the value of the list changed.
     */
    public void valueChanged(ListSelectionEvent _lse)
    {
        // Every selection change, including ones made by code through setSelectedValue or
        // setSelectedIndex, reloads the rule via onSelectRule.
        onSelectRule();
    }

    /**
     * Shoots at vetoable changes flying by.
     * 
     * @param _evt The event telling what kind of a change
     *        may soon occur.
     * @throws PropertyVetoException if someone wants to disallow that change to occur.
     */
    public void vetoableChange(PropertyChangeEvent _evt) throws PropertyVetoException
    {
        // Only a CLOSING change with the value true is acted on: the view is removed from
        // openViews and the status bar cleared; nothing here throws, so the change is never
        // vetoed.
        String prop = _evt.getPropertyName();
        Object newVal = _evt.getNewValue();
        
        if (prop.equals("CLOSING") && newVal instanceof Boolean && (Boolean)newVal)
        {
            uncheckRiskType(riskType, dbEntry, getSelectedEventType());
            session.getStatusBar().setText("");
        }
    }
    
    private EventType getEventType()
    {
        // The edited object is always treated as an EventType.
        return (EventType)object;
    }
    
    /**
     * If template: asks user, if rules shall be deleted or not
     * @return true, if dependant rules shall be kept
     */
    private boolean getAnswerForKeepRules()
    {
        // The first call asks the user and stores the answer; later calls return the stored answer
        // until onSave or onRollBack clear keepRulesAlreadyAsked.
        if (!keepRulesAlreadyAsked)
        {
            keepRulesAnswer = DBEntryProc.askKeepRules();
            keepRulesAlreadyAsked = true;
        }
        
        return keepRulesAnswer;
    }
}
