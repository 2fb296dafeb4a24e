package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassFatalRuntimeException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.ffs.rex.RexFfs;
import com.cr.compass.ffs.rex.SearchRequest;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.actions.DBDescriptionEditAction;
import com.cr.compass.maintenance.gui.model.DBRelatedEntriesListModel;
import com.cr.compass.maintenance.gui.model.DBRelationTypeListModel;
import com.cr.compass.maintenance.gui.model.DBRelationTypeWrapper;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.model.IErrorListModel;
import com.cr.compass.maintenance.gui.process.DBDescriptionProc;
import com.cr.compass.maintenance.gui.process.DBEntryProc;
import com.cr.compass.maintenance.gui.process.DBRelationTypeProc;
import com.cr.compass.maintenance.gui.session.DefaultController;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.gui.util.SearchDialog;
import com.cr.compass.maintenance.gui.util.SuperEntryListener;
import com.cr.compass.maintenance.gui.util.TemplateEntryListener;
import com.cr.compass.maintenance.gui.view.AdjustableEntryTabbedPane;
import com.cr.compass.maintenance.gui.view.AssessmentVw;
import com.cr.compass.maintenance.gui.view.DBEntryEditVw;
import com.cr.compass.maintenance.gui.view.DBEntryVw;
import com.cr.compass.maintenance.gui.view.DBHierarchyVw;
import com.cr.compass.maintenance.gui.view.DefaultEditGroup;
import com.cr.compass.maintenance.gui.view.TariffDBAttributeEditGroup;
import com.cr.compass.maintenance.gui.view.renderer.AbstractRenderer;
import com.cr.compass.maintenance.gui.view.renderer.DBAttributeRenderer;
import com.cr.compass.maintenance.gui.view.renderer.IErrorRenderer;
import com.cr.compass.maintenance.gui.view.renderer.POSRiskRenderer;
import com.cr.compass.maintenance.gui.view.renderer.POSSingleRenderer;
import com.cr.compass.maintenance.gui.view.renderer.TariffDBAttributeRenderer;
import com.cr.compass.maintenance.modification.DBCustomerCode;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBKeyAttribute;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.plausi.ErrorLocator;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBKeyAttributeType;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CompassGuiThread;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Controller to edit a database entry. Consists of public controller for the UI
 * and support functions.
 */
public class DBEntryEditCtrl extends DefaultController 
implements ListSelectionListener, ChangeListener,SuperEntryListener, TemplateEntryListener 
{	
	/**
	 * The identity hash makes the name distinct for each controller instance; it is not guaranteed
	 * unique.
	 */
	public final String ID = "DBEntryEditCtrl"+(new Integer(hashCode()));
	
	/**
	 * A static table shared by all controllers maps the createHash4Entry key of an entry to its
	 * open edit view, so that an entry already open in a view can be found again.
	 */
	private static Hashtable <String, DBEntryEditVw> openEntryViews = new Hashtable<String, DBEntryEditVw>();
	
	//session information
	private Session	session = Session.instance();
	private TransactionObjectManager tom = null;
	
	//Views and Controller and necessary Models
	private DBEntryEditVw view;
	private DBEntryProc entryProc;
	private DBDescriptionProc descrProc;
	private DBRelationTypeProc dbRelTypeProc;
	

	
	private DBRelationTypeListModel relationTypeListModel;
	private DBRelatedEntriesListModel relatedEntriesListModel;
	
	//persistent information
	private DBEntry entry; //current entry
	private DBDescription dbDesc; //description of entry
	private AbstractDBEntryCtrl parentCtrl; //parent controller (to notify about changes)
	
	//groups of renderer where current database entry is localised
	private Vector<DefaultEditGroup> editGroups = new Vector<DefaultEditGroup>();
	
	private AssessmentVw assessmentVw;
	private HashSet<AbstractRiskCtrl> changedAssessmentCtrls = new HashSet<AbstractRiskCtrl>();
	private HashSet<AssessmentCtrl> assessmentCtrls = new HashSet<AssessmentCtrl>(); 
	private HashSet<AbstractRenderer> attributeRenderer = new HashSet<AbstractRenderer>();
	private DBHierarchyVw hierarchyVw;
	private DBHierarchyCtrl hierarchyCtrl;
	private AssessmentCtrl assessmentCtrl;
	
    private Hashtable<ErrorLocator, DBAttributeRenderer> renderersPerObject = new Hashtable<ErrorLocator, DBAttributeRenderer>();
    private boolean automaticUpdate = false;
    //flags for committing data
    private boolean newEntry = false;
    private boolean renamed = false;
	//key created for this entry, removed from the parent's new keys after save or rollback
	private String newKey = null;
    
    
    //if true statement already asked
    private boolean keepAttributesAlreadyAsked;
    private boolean keepRulesAlreadyAsked;
    //if true keep values else delete answer
    private boolean keepAttributesAnswer;
    private boolean keepRulesAnswer;

	
	/**
	 * Default Constructor, instantiate database entry information
	 * @param parentCtrl parent of this controller
	 * @param entry current database entry editing
	 * @param tom transaction object manager
	 * @param newEntry newly created entry
	 */
	public DBEntryEditCtrl(AbstractDBEntryCtrl parentCtrl, DBEntry entry, 
			TransactionObjectManager tom, boolean newEntry)
	{
		super();
		this.tom = tom;		
		this.parentCtrl = parentCtrl;
		this.entry = entry;
		dbDesc = (DBDescription)this.entry.getGroup();
		this.newEntry = newEntry;
	}
	/**
	 * Perform actions in the UI.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		if(e.getSource().equals(view.getAddRelationItem()))	{
			onAddRelation2DBEntry();
		} else if(e.getSource().equals(view.getAddRelationByTypeItem())) {	
			onAddRelation2DBEntry();
		} else if(e.getSource().equals(view.getRemoveRelationItem())) {
			onDeleteRelation2DBEntry();
		} else if(e.getSource().equals(view.getGotoRelationItem())) {
			onGotoRelatedEntry();
		} else if (e.getSource().equals(view.getChangeRelationItem())) {	
			onChangeRelation2DBEntry();
		}
	}	
	/**
	 * Registers a changed assessment controller
	 * @param ctrl changed controller
	 */
	public void addChangedController(AbstractRiskCtrl ctrl)
	{
		changedAssessmentCtrls.add(ctrl);
		//The current view has been changed
		setModified(true);
	}
	/**Associates client with a view
	 * @param entry DBEntry association 
	 * @param vw associated Database View
	 */
	public void addDBEntry(DBEntry entry, DBEntryEditVw vw)
	{
		openEntryViews.put(createHash4Entry(entry), vw);
	}
	/** Check whether it is allowed to add relation to the client
	 * @return true if relation can be added otherwise false. */
	private boolean addRelationPossible()
	{
		boolean result;
		//Put restrictions on adding relations here
		DBRelationTypeWrapper wrap = (DBRelationTypeWrapper) view.getRelationTypeList().getSelectedValue();
		DBRelationType dbRelTy = (DBRelationType)wrap.getWrappedObject();
		int max = dbRelTy.getMaxToCardinality();
		int i = 0;
		Iterator relations = tom.selectRelatedObjects(entry, PRC.DBENTRY_LINKFROM_DBREL);
		DBRelation rel;
		DBRelationType ty;
		// Counts existing relations of the selected type and stops once the maximum cardinality is
		// reached. Example: with max 2 and three matching relations, i stops at 2 and adding is
		// refused. With max 0 the result is always false.
		while(relations.hasNext()) {
			rel = (DBRelation)relations.next();
			ty = (DBRelationType)tom.selectRelatedObject(rel, PRC.DBREL_HAS_DBRELTY);
			// Relation types are compared by identity, which relies on the transaction returning
			// one instance per persistent object.
			if(ty == dbRelTy){
				i++;
				if(i>=max)
					break;
			}
		}
		result = i < max;
		return result;
	}
	/** Checks whether a relation can be added to a relation list 
	 * @param destinationList list, to that a new relation wants to be added
	 * @param destinationEntry DBEntry of the relation that wants to be added
	 * @return true if the relation can be added false otherwise. 
	 */
	private boolean addRelationPossible(DBRelatedEntriesListModel destinationList, DBEntry destinationEntry)
	{
		boolean result = false;
		//Put restrictions on adding new Database entry
		result = !destinationList.contains(destinationEntry);
		return result;
	}
	/** Checks if it is allowed to change the relation.
	 * @param destinationList List, which contains the relation
	 * @param destinationEntry new destination database entry
	 * @return true if change relation is possible, false otherwise
	 */
	private boolean changeRelationPossible(DBRelatedEntriesListModel destinationList, DBEntry destinationEntry)
	{
		boolean result = false;
		//Put restrictions on adding relations here
		result = !destinationList.contains(destinationEntry);
		return result;
	}
	/**
	 * Retrieves the open view that contains the entry
	 * @param entry
	 * @return the open view or null
	 */
	public static DBEntryEditVw checkDBEntry(DBEntry entry)
	{
		String hash = createHash4Entry(entry);
		return openEntryViews.get(hash);
	}
	/** Clears entries from views
	 *@param entry whose entries are to be cleared
	 */
	public void clearViews(DBEntry entry)
	{
		String hash = createHash4Entry(entry);
		openEntryViews.remove(hash);
	}
	/**Commit all assessments*/
	private void commitAssessments()
	{
		Iterator iter;
		// Each onSave(true) may remove the controller from changedAssessmentCtrls, through
		// removeChangedController, while iterating. A fresh iterator is taken after every save to
		// avoid a ConcurrentModificationException. The loop ends only when the set is empty, so a
		// controller whose save does not unregister it would be saved again indefinitely.
		for(iter = changedAssessmentCtrls.iterator();iter.hasNext();) {
			AssessmentCtrl ctrl = (AssessmentCtrl)iter.next();
			ctrl.onSave(true);
			iter = changedAssessmentCtrls.iterator();
		}
	}
	/**Commits all renderer*/
	private void commitRenderer() throws Exception
	{
		JComponent[] renderers;
		Iterator iterEditGroups = editGroups.iterator();
		while(iterEditGroups.hasNext()) {
			DefaultEditGroup group = (DefaultEditGroup)iterEditGroups.next();
			renderers = group.getRenderers().toArray(new JComponent[0]);
			for(int i = 0; i<renderers.length; i++) {
				//renderers[i] is an abstract renderer
				( (AbstractRenderer) renderers[i]).commitChanges();
			}
		}
	}
	/** create a hash for a Database entry
	 * @param entry whose Hash is to be created
	 * @return String 
	 **/
	protected static String createHash4Entry(DBEntry entry)
	{
		// The key combines the description id and the entry id between % markers, for example
		// "%12%345". This keeps entries with equal ids from different descriptions apart in the
		// static view table.
		return "%"+((DBDescription)entry.getGroup()).getIdString()+"%"+entry.getIdString();
	}
	/** Checks whether it is allowed to delete relation to the client.
	 * @return true if deletion is possible, otherwise false
	 */
	private boolean deleteRelationPossible()
	{
		boolean result = false;
		DBRelationTypeWrapper wrap = (DBRelationTypeWrapper) view.getRelationTypeList().getSelectedValue();
		DBRelationType dbRelTy = (DBRelationType)wrap.getWrappedObject();
		int min = dbRelTy.getMinToCardinality();
		int i = 0;
		Iterator relations = tom.selectRelatedObjects(entry, PRC.DBENTRY_LINKFROM_DBREL);
		DBRelation rel;
		DBRelationType ty;
		// Deletion is allowed only while the count exceeds the minimum cardinality. Example: with
		// min 1 and one matching relation, i is 1 and the result is false; with two it is true.
		// The loop stops at min+1 since that already decides the result.
		while(relations.hasNext()) {
			rel = (DBRelation)relations.next();
			ty = (DBRelationType)tom.selectRelatedObject(rel, PRC.DBREL_HAS_DBRELTY);
			if(ty == dbRelTy) {
				i++;
				if(i>min)
					break;
			}
		}
		result = i > min;
		return result;
	}
	/**
	 * Do your work (performed internally)
	 */
	public void doIt()
	{
		session.setWaitCursor4Application();
		//Set up view
		setupView();
		DBKeyAttributeType keyAttrTy;
		/***************** Assessment ******************/
		Iterator assessments = parentCtrl.getDBDescription().getRiskTypes(tom);
		RiskType riskTy;
		while(assessments.hasNext()) {
			riskTy = (RiskType)assessments.next();
			//if we already have this assessment we take the one we have
			assessmentVw = (AssessmentVw)AssessmentCtrl.checkRiskType(riskTy,entry,AssessmentCtrl.class);
			//if nothing was there we do it all ourselves
			if(assessmentVw == null) {
				assessmentCtrl = new AssessmentCtrl(this,riskTy,entry);
				assessmentVw = new AssessmentVw(false);
				//assessment tab name assigned by the description
				assessmentVw.setTabName(dbDesc.getTabName4RiskType(tom,riskTy));
				assessmentCtrl.attach(assessmentVw);
				assessmentCtrl.addRiskType(riskTy,AssessmentCtrl.class,entry,assessmentVw);
				assessmentCtrl.doIt();
				assessmentCtrls.add(assessmentCtrl);
				view.getGroupPanel().addGroup(assessmentVw.getTabName(),assessmentVw);
				assessmentVw.setParentPane(view.getGroupPanel().getTabbedPane());
			} 			
		}		
		DefaultEditGroup keyAttrGroup = null;
		/***************** KEY ATTRIBUTES **********************/
		Iterator keyAttrTypes = descrProc.getDBAttributeTypes4DBDescription(
				tom, dbDesc, 2);
		if(keyAttrTypes.hasNext()) {
			//Create a new editgroup
			keyAttrGroup = new DefaultEditGroup(view.getGroupPanel());			
			while(keyAttrTypes.hasNext()) {
				keyAttrTy = (DBKeyAttributeType)keyAttrTypes.next();
				// Key attribute renderers are not added to attributeRenderer, so they take no part
				// in template or super entry notifications and are not error-reset on save.
				DBAttributeRenderer renderer = 
					new DBAttributeRenderer(this, keyAttrTy, true);
				renderer.addMouseListener(this);
				keyAttrGroup.addGroupEntry(renderer);
				renderer.setEnclosingErrorComponent(keyAttrGroup);
				ErrorLocator locator = new ErrorLocator(keyAttrTy,0);
				renderersPerObject.put(locator, renderer);
			}
		}
		/**Add a Pos Renderer*/
		if(dbDesc.canHavePOSModule(tom)) {
			// Key attributes, the POS renderer and plain attributes all share one edit group,
			// created lazily by whichever section first has content.
			if(keyAttrGroup == null){
				keyAttrGroup = new DefaultEditGroup(view.getGroupPanel());
			}
			POSSingleRenderer posRend;
			if(dbDesc.getNumberOfPOSRiskTypes(tom) > 1) {
				posRend = new POSRiskRenderer(this, true);
			} else {
				posRend = new POSSingleRenderer(this, true);
			}
			attributeRenderer.add(posRend);
			keyAttrGroup.addGroupEntry(posRend);
		}
		/***************** Attributes *********************/
		Iterator attrTypes = descrProc.getDBAttributeTypes4DBDescription(
				tom, dbDesc, 1); 
		//if we have Attributes we do as good
		if(attrTypes.hasNext()) {
			//first we had the keyAttributes
			if(keyAttrGroup == null)
				keyAttrGroup = new DefaultEditGroup(view.getGroupPanel());
			while(attrTypes.hasNext()) {
				DBAttributeType attrTy = (DBAttributeType)attrTypes.next();
				DBAttributeRenderer renderer = 
					new DBAttributeRenderer(this, attrTy, true);
				attributeRenderer.add(renderer);
				renderer.addMouseListener(this);
				keyAttrGroup.addGroupEntry(renderer);
				renderer.setEnclosingErrorComponent(keyAttrGroup);
				ErrorLocator locator = new ErrorLocator(attrTy,0);
				renderersPerObject.put(locator, renderer);
			}
		}
		//this is done only if we have key attributes, pos stuff or attributes
		if(keyAttrGroup != null){ 
			keyAttrGroup.setTitleID(2069);
			editGroups.add(keyAttrGroup);			
		}
		/***************** TARIFF ATTRIBUTES *********************/
		Iterator tarAttrTypes = descrProc.getDBAttributeTypes4DBDescription(
				tom, dbDesc, 4);
		/**Add a Tariff Renderer*/
		if(tarAttrTypes.hasNext()) {
			TariffDBAttributeEditGroup tarAttrGroup = 
				new TariffDBAttributeEditGroup(view.getGroupPanel());
			TariffDBAttributeType tarATy; 
			TariffDBAttributeRenderer tarAttrRenderer;

			while(tarAttrTypes.hasNext()) {
				tarATy = (TariffDBAttributeType)tarAttrTypes.next();
				Iterator iter = tom.selectRelatedObjects(tarATy, PRC.TARDBATTRTY_HAS_BENTY);
				ArrayList<BenefitType> types = new ArrayList<BenefitType>();
				while(iter.hasNext()){
					types.add((BenefitType)iter.next());
				}
				// Benefit types are sorted so tariff renderers appear in a stable order;
				// BenefitType must therefore be Comparable.
				Collections.sort(types);
				for(BenefitType type:types){
					tarAttrRenderer = new TariffDBAttributeRenderer(this,tarATy, type, true);
					tarAttrRenderer.addMouseListener(this);
					attributeRenderer.add(tarAttrRenderer);
					tarAttrGroup.addGroupEntry(tarAttrRenderer,tarATy,type);
					tarAttrRenderer.setEnclosingErrorComponent(tarAttrGroup);
					// Each tariff renderer is registered under its attribute type plus benefit
					// type, matching how handleErrors looks up the renderer for an error.
					ErrorLocator locator = new ErrorLocator(tarATy,type,0);
					renderersPerObject.put(locator, tarAttrRenderer);
				}
			}		
			editGroups.add(tarAttrGroup);
		}
		/***************** Editgroups **************************/
		Iterator editGroupIter = editGroups.iterator();
		while(editGroupIter.hasNext()) {
			DefaultEditGroup entry = (DefaultEditGroup)editGroupIter.next();
			view.getGroupPanel().addGroup(this, entry);
		}
		/***************** Relation List**************************/
		if(relationTypeListModel.getSize() > 0) {
			view.getGroupPanel().addGroup(this, view.getRelationEditGroup());
			relationTypeListModel.setEnclosingErrorComponent(view.getRelationEditGroup());
			view.getRelationTypeList().setSelectedIndex(0);
		}
		/***************** Hierarchy if Necessary *************************/
		if(dbDesc.isSuperEntryPossible()) {
			hierarchyVw = new DBHierarchyVw();
			hierarchyCtrl = new DBHierarchyCtrl(this, entry);
			hierarchyCtrl.attach(hierarchyVw);
			view.getGroupPanel().addGroup(hierarchyVw.getTabName(), hierarchyVw);
		}
		/******** Add Super Entry listener if necessary */ 
		if(entry.hasSuperEntry(tom)) {
			entry.getTopSuperEntry(tom).addSuperEntryListener(this);			
		}
		/******** Add Template Entry listener if necessary */ 
		if(entry.hasTemplateEntry(tom)) {
			entry.getTemplateEntry(tom).addTemplateEntryListener(this);
		}
		session.setDefaultCursor4Application();
	}
	/**
	 * Assessment controllers of this entry.
	 * @return an hashset of assessmentCtrl.
	 */
	public HashSet<AssessmentCtrl> getAssessmentCtrls()
	{
		return assessmentCtrls;
	}
	/**
	 * Get groups to render
	 * @return an collection for edit groups.
	 */
	public Vector<DefaultEditGroup> getEditGroups() {
		return editGroups;
	}
	/**
	 * Gets current database entry.
	 * @return current database entry
	 */
	public DBEntry getEntry() {
		return entry;
	}
	/**
	 * @return name of entry.edit control
	 */
	public String getName() {
		return ID;
	}
	/**
	 * Get new a new key.
	 * @return a newKey String
	 */
	public String getNewKey() {
		return newKey;
	}

	public ObjectManager getObjectManager() {
		return getTom();
	}

	
	/**
	 * Get parent of entry edit control
	 * @return parent controller
	 */
	public AbstractDBEntryCtrl getParentCtrl() {
		return parentCtrl;
	}	
	/**
	 * @return Returns the relatedEntriesListModel.
	 */
	public DBRelatedEntriesListModel getRelatedEntriesListModel() {
		return relatedEntriesListModel;
	}	
	/**
	 * @return Returns the relationTypeListModel.
	 */
	public DBRelationTypeListModel getRelationTypeListModel() {
		return relationTypeListModel;
	}
	/**
	 * @return Returns the super entry of the current entry.
	 */
	public DBEntry getSuperEntry() {
		return entry.getSuperEntry(tom);
	}
	/**Get transaction object manager
	 * @return transaction object manager
	 */
	public TransactionObjectManager getTom() {
		return tom;
	}
	/**Handle errors	 
	 */
    protected void handleErrors(List<ErrorLocator> result) 
    {
        JOptionPane.showMessageDialog(
                Session.instance().getMainFrame(), CP.getText( 15083)+"\n"
                +"\n" + CP.getText( 15081),
                CP.getText( 15028), JOptionPane.WARNING_MESSAGE);
        parentCtrl.addErrorCtrl(this);
        Iterator iter = result.iterator();
        if (assessmentCtrl != null) {
            assessmentCtrl.resetErrors();
        }
        while(iter.hasNext()) {
            ErrorLocator locator = (ErrorLocator)iter.next();
            IErrorObject errorObject = locator.getErrorObject();
            // Errors are routed by the group of the failing object: relation types mark the type
            // list, risk types mark the assessment, and anything else must have a renderer
            // registered in renderersPerObject or the lookup yields null.
            if(((PersistentObject)errorObject).getGroup() == POC.DBRELTY) {
                relationTypeListModel.setErrorMessage(errorObject,locator.getErrorMessage());
                relationTypeListModel.setError(errorObject,true);
            } else if(((PersistentObject)errorObject).getGroup() == POC.RISKTY) {
                // The assessment is marked as changed so that the next save commits it as well.
                if (assessmentCtrl != null) {
                    changedAssessmentCtrls.add(assessmentCtrl);
                    assessmentCtrl.setError(locator.getEventType(), true, locator.getErrorMessage());
                }
            } else {
                IErrorRenderer iErrorRenderer = (IErrorRenderer) renderersPerObject
                        .get(locator);
                iErrorRenderer.setErrorMessage(locator.getErrorMessage());
                iErrorRenderer.setError(true);
            }
        }
    }

	public boolean hasSyntacticalError()
	{
		return parentCtrl.hasSyntacticalError();
	}		
	/** 
	 * Initialise the controller
	 */
	public void init()
	{
		view = (DBEntryEditVw)sourceView;
		entryProc = (DBEntryProc) session.getProcess("DBEntryProc");	
		descrProc = (DBDescriptionProc) session.getProcess("DBDescriptionProc");
		dbRelTypeProc = (DBRelationTypeProc) session.getProcess("DBRelationTypeProc");		
	}
	/** 
	 * Initialise list controller
	 */
	private void initRelationListPopup() 
	{
		view.getAddRelationItem().addActionListener(this);
		view.getRemoveRelationItem().addActionListener(this);
		view.getGotoRelationItem().addActionListener(this);
		view.getChangeRelationItem().addActionListener(this);
	}
	/** 
	 * Initialise list controller
	 */
	private void initRelationTypeListPopup() 
	{
		view.getAddRelationByTypeItem().addActionListener(this);
	}
	/** 
	 * Loads relationship model
	 */
	private void loadRelatedEntriesList() 
	{
		DBEntry superEntry;
		DBRelationType dbRelTy; 
		JList list = view.getRelationTypeList();
		relationTypeListModel =(DBRelationTypeListModel)list.getModel();	
		int i = list.getSelectedIndex();
		if(i >=0 ) {
			dbRelTy = relationTypeListModel.getDBRelationTypeAt(i);
			JList entryList = view.getRelatedEntriesList();
			relatedEntriesListModel = (DBRelatedEntriesListModel)entryList.getModel();
			//get superentry or this entry
			if(entry.getSuperEntry(tom) == null) {
				superEntry = entry;
			} else {
				superEntry = entry.getSuperEntry(tom);
			}
			relatedEntriesListModel.load(tom, superEntry, dbRelTy);
			if(relatedEntriesListModel.size() > 0) {
				view.getRelatedEntriesList().setSelectedIndex(0);
				entryList.repaint();
			}
		}
	}		
	/**
	 * Shows the popup menu of the list the user clicked on.
	 */
	public void mouseClicked(MouseEvent e)
	{
		if(testPopup(e)) {
			if(e.getSource().equals(view.getRelationTypeList())) {
				onRelationTypeListPopup(e);
			} else if(e.getSource().equals(view.getRelatedEntriesList())) {
				onRelatedEntriesListPopup(e);
			}
		}
	}

	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {	}	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {	}	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e)	{	}	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e)	{	}
	/**
	 * This method does all the gui stuff needed if a relation
	 * is added to an database entry
	 * A new thread is started that's why we insert it before the
	 * main loop
	 */
	private void onAddRelation2DBEntry() 
	{	
		Thread thread = new CompassGuiThread() {
			public void run()
			{
				int i;
				session.setWaitCursor4Application();
				int si = view.getRelationTypeList().getSelectedIndex();
				DBRelationType destRelType = relationTypeListModel.getDBRelationTypeAt(si);
				if(destRelType.isLinkToTemplate()) {
					session.setDefaultCursor4Application();
					relationTypeListModel.resetErrors();
					i =JOptionPane.showConfirmDialog(session.getMainFrame(),
						CP.getText( 15067) +
                            "\n" + CP.getText( 15068) + "\n" +CP.getText( 15069) + "\n" +
                            "\n" + CP.getText( 15064),
	                    CP.getText( 15045), JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
					if(i == JOptionPane.YES_OPTION) {
						try{
							session.setWaitCursor4Application();
							DBEntry destEntry = selectEntry4Relation(destRelType);
							session.setWaitCursor4Application();
							if(destEntry != null)
							{
								if(addRelationPossible(relatedEntriesListModel,destEntry))
								{	
									// A failed add of the template relation rolls back the whole
									// transaction instead of leaving a half-applied template link.
									if(relatedEntriesListModel.addNonCommittedElement(tom,entry,destRelType,destEntry)){
										boolean deleteRules = entry.isRedundantRulesOnAddToTemplate(destEntry,tom);
										boolean keepVal = entry.isAttributeFreedomOnAddToTemplate(destEntry, tom);
										/** Question whether properties of this entry shall be the old/keep 
										 * 	or the properties of the new template entry/delete
										 */
										boolean keepValues = true;
										if(keepVal) {
											keepValues = getAnswerForKeepAttributeValues();
										}
										/**there are rules that possibly would stand against new restrictions*/
										boolean keepRules = true;
										if(deleteRules) {
											keepRules = getAnswerForKeepRules();
										}
										entry.addToTemplateEntry(destEntry,keepValues,tom);
										if(!keepRules) {
											entry.deleteIndividualRulesOfSubsOfTemplate(tom);
										}
										// The save runs synchronously so the template link is
										// committed before the listeners are notified and before
										// this controller registers on the new template.
										onSave(true);
										//Entry listeners are notified for the change
										templateEntryChangedInternal(destEntry);
										destEntry.addTemplateEntryListener(DBEntryEditCtrl.this);
									} else {
										onRollBack(true);
									}
								} else {
									JOptionPane.showMessageDialog(
											session.getMainFrame(),CP.getText( 15085),
											CP.getText( 15028), JOptionPane.WARNING_MESSAGE);
								}
							}
						}
						catch(PersistentObjectIsLockedException ex) {
							session.setDefaultCursor4Application();
							JOptionPane.showMessageDialog(
									session.getMainFrame(),
									CP.getText( 15049),
									CP.getText( 15028), JOptionPane.WARNING_MESSAGE);
						}
						finally {
							session.setDefaultCursor4Application();
						}
					}
				} else {
					DBEntry destEntry = selectEntry4Relation(destRelType);
					if(destEntry != null) {
						if(addRelationPossible(relatedEntriesListModel,destEntry))
						{	
							session.setWaitCursor4Application();
							relationTypeListModel.resetErrors();
							if(relatedEntriesListModel.addNonCommittedElement(tom,entry,destRelType,destEntry)) {
								setModified(true);
								
							}
						} else {
							JOptionPane.showMessageDialog(
									session.getMainFrame(),
									CP.getText( 15085),
	                                CP.getText( 15028), JOptionPane.WARNING_MESSAGE);
							
						}
					}
					session.setDefaultCursor4Application();
				}
			}
		};
		thread.start();
	}
	/**
	 * This method does all the gui stuff needed if a relation
	 * of a database entry is changed to another entry.
	 * Runs in the calling thread.
	 */
	private void onChangeRelation2DBEntry()
	{
		Thread thread = new CompassGuiThread() {
			public void run()
			{
				int i, destEntryNr,destRelType;
				destEntryNr =  view.getRelatedEntriesList().getSelectedIndex();
				destRelType = view.getRelationTypeList().getSelectedIndex();
				DBRelationType destRelTy = 
				relationTypeListModel.getDBRelationTypeAt(destRelType);
				DBEntry oldDest = relatedEntriesListModel.getRelatedEntryAt(destEntryNr);
				DBRelation oldRel = entry.getDBRelationtoEntry(tom, oldDest, destRelTy);
				if(oldDest.isTemplateEntry(tom)) {
					i =JOptionPane.showConfirmDialog(session.getMainFrame(),
							CP.getText( 15067) +
                            "\n" + CP.getText( 15068) + "\n" +CP.getText( 15069) + "\n" +
                            "\n" + CP.getText( 15064),
		                    CP.getText( 15045), JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
					if(i == JOptionPane.YES_OPTION) {
						session.setWaitCursor4Application();
						relationTypeListModel.resetErrors();
						try { 
							DBEntry newDest = selectEntry4Relation(destRelTy);
							if(newDest != null)
							{
								if(changeRelationPossible(relatedEntriesListModel,newDest))
								{
									session.setWaitCursor4Application();
									// The order matters: the entry leaves its old template before
									// the old relation is removed and the new one added, and the
									// changes are saved synchronously before the listener is moved
									// to the new template.
									entry.removeFromTemplateEntry(tom);
									relatedEntriesListModel.
										removeNonCommittedElement(tom,entry,oldRel,oldDest,true);
									if(relatedEntriesListModel.
											addNonCommittedElement(tom,entry,destRelTy,newDest)){
										boolean fr = entry.isAttributeFreedomOnAddToTemplate(newDest,tom);
										boolean keepVal = true;
										if(fr) {
											keepVal = getAnswerForKeepAttributeValues();
										}
										boolean deleteRules = entry.isRedundantRulesOnAddToTemplate(newDest,tom);
										//there are rules that possibly would stand against new restrictions
										boolean keepRules = true;
										if(deleteRules) {
											keepRules = getAnswerForKeepRules();
										}
										entry.addToTemplateEntry(newDest,keepVal,tom);
										if(!keepRules) {
											entry.deleteIndividualRulesOfSubsOfTemplate(tom);
										}
										oldDest.removeTemplateEntryListener(DBEntryEditCtrl.this);
										Iterator iter = assessmentCtrls.iterator();
										while(iter.hasNext()) {
											AssessmentCtrl aCtrl =
												(AssessmentCtrl)iter.next();
											aCtrl.templateEntryChanged(newDest);
										}
										iter = attributeRenderer.iterator();
										while(iter.hasNext()) {
											TemplateEntryListener tmplt =
												(TemplateEntryListener)iter.next();
											tmplt.templateEntryChanged(newDest);
										}
										loadRelatedEntriesList();
										onSave(true);
										newDest.addTemplateEntryListener(DBEntryEditCtrl.this);
									}else {
										onRollBack(true);
									}
								} else {
									JOptionPane.showMessageDialog(session.getMainFrame(),
											CP.getText( 15085),
		                                    CP.getText( 15028), JOptionPane.WARNING_MESSAGE);
								}
							}
						}
						catch(PersistentObjectIsLockedException ex)
						{
							session.setDefaultCursor4Application();
							JOptionPane.showMessageDialog(
									session.getMainFrame(),
								CP.getText( 15049),
					            CP.getText( 15028), JOptionPane.WARNING_MESSAGE);	
						}
						finally
						{
							session.setDefaultCursor4Application();
						}
					}
				} else {
					relationTypeListModel.resetErrors();					
					DBEntry newDest = selectEntry4Relation(destRelTy);
					if(newDest != null) {
						if(changeRelationPossible(relatedEntriesListModel,newDest)) {
							session.setWaitCursor4Application();
							relatedEntriesListModel.
							removeNonCommittedElement(tom,entry,oldRel,oldDest,false);
							if(relatedEntriesListModel.
									addNonCommittedElement(tom,entry,destRelTy,newDest)) {
								
								setModified(true);
							}
							session.setDefaultCursor4Application();
						} else {
							JOptionPane.showMessageDialog(session.getMainFrame(),
									CP.getText( 15085),
		                            CP.getText( 15028), JOptionPane.WARNING_MESSAGE);
						}
					}
				}
			} 
		};
		// run() is called instead of start(), so this body executes in the calling thread.
		thread.run();
	}
	/**
	 * Delete entry 
	 */
	public void onDeleteEntry() throws Exception
	{
		entryProc.deleteDBEntry(tom,entry);
		/**Remove it from search structure if exists*/
		if(dbDesc.isSearchable()) {
			Iterator iter = LanguageManager.getAllLocales();
			while(iter.hasNext()) {
				Locale loc = (Locale)iter.next();
				// Deletion passes an empty new name for every locale so the search index drops the
				// entry.
				updateSearchForLocale(entry.getName(loc),"",entry.getIdInt(),loc);
			}
		}
		tom.commit();
	}
	/**
	 * This method does all the gui stuff needed if a relation
	 * in a database entry is deleted
	 * A new thread is started that's why we insert it before the
	 * main loop
	 */
	private void onDeleteRelation2DBEntry(){	
		Thread thread = new CompassGuiThread() {
			public void run() {
				int i;
				JList rels = view.getRelatedEntriesList();
				i = rels.getSelectedIndex();
				relationTypeListModel.resetErrors();
				DBEntry dbEntry = relatedEntriesListModel.getRelatedEntryAt(i);
				int j = view.getRelationTypeList().getSelectedIndex();
				DBRelationType destRelType = relationTypeListModel.getDBRelationTypeAt(j);				
				DBRelation relToDestructor = entry.getDBRelationtoEntry(tom,dbEntry,destRelType);
				if(relToDestructor!= null) {
					DBRelationType  dbRelTy = relToDestructor.getDBRelationType(tom);
					if(dbRelTy.isLinkToTemplate()) {
						i =JOptionPane.showConfirmDialog(session.getMainFrame(),
								 CP.getText( 15067) +
                                "\n" + CP.getText( 15068) + "\n" +CP.getText( 15069) + "\n" +
                                "\n" + CP.getText( 15064),
			                    CP.getText( 15045), JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
						if(i == JOptionPane.YES_OPTION) {
							try{
								session.setWaitCursor4Application();
								// Removing a template link is saved at once rather than left
								// pending, unlike ordinary relation removal, which only marks the
								// entry modified.
								entry.removeFromTemplateEntry(tom);
								relatedEntriesListModel.
									removeNonCommittedElement(tom,entry,relToDestructor,dbEntry,true);
								dbEntry.removeTemplateEntryListener(DBEntryEditCtrl.this);
								/**Save only the templateentry information*/
								onSave(true);	
							}catch(PersistentObjectIsLockedException ex)
							{
								session.setDefaultCursor4Application();
								JOptionPane.showMessageDialog(
										session.getMainFrame(),
										CP.getText( 15049),
										CP.getText( 15028), JOptionPane.WARNING_MESSAGE);
							}
							session.setDefaultCursor4Application();
						}
					} else {
						session.setWaitCursor4Application();
						relatedEntriesListModel.
							removeNonCommittedElement(tom,entry,relToDestructor,dbEntry,false);
						setModified(true);
						session.setDefaultCursor4Application();
					}
					session.setDefaultCursor4Application();
				}
			}
		};
		thread.start();
	}
	/**
	 * Open view for related entry
	 */
	private void onGotoRelatedEntry()
	{			
		Thread thread = new CompassGuiThread() {
			public void run() {
				int i;
				JList relatedEntries = view.getRelatedEntriesList();
				i = relatedEntries.getSelectedIndex();
				DBEntry targetEntry = relatedEntriesListModel.getRelatedEntryAt(i);
				DBDescription targetDescr = (DBDescription)targetEntry.getGroup();
				DBDescriptionEditAction.createTab(targetDescr,targetDescr.getFirstRiskType(tom),targetEntry);
			}
		};
		thread.start();
	}
	/*Collect data and show Popup menu in relation list*/
	private void onRelatedEntriesListPopup(MouseEvent e)
	{
		//relation stuff maybe for sufficient later 
		//maybe this is a good place for a method in the model
		//which returns all relations between two entries (with  different types)
		boolean addEnable;
		boolean deleteEnable;
		boolean relationTypeGiven;
		boolean dbEntryGiven;
		DBRelationTypeWrapper wrap = (DBRelationTypeWrapper) view.getRelationTypeList().getSelectedValue();
		DBRelationType dbRelTy = (DBRelationType)wrap.getWrappedObject();
		int i = view.getRelatedEntriesList().getSelectedIndex();
		DBEntry destination = relatedEntriesListModel.getRelatedEntryAt(i);
		relationTypeGiven = !dbRelTy.isLocked(tom,entry);
		String s = dbRelTy.getName();
		String t = (destination != null ? ""+destination : "");
		
		//Dynamic menuentries acordingly to the selected controller
		view.getAddRelationItem().setText(CP.getText( 15037)+": "+s);
		addEnable = relationTypeGiven && addRelationPossible();
		view.getAddRelationItem().setEnabled(addEnable);
		dbEntryGiven = destination != null ? true : false;
		deleteEnable = relationTypeGiven && deleteRelationPossible();
		view.getRemoveRelationItem().setEnabled(deleteEnable&&dbEntryGiven);
		view.getRemoveRelationItem().setText(CP.getText( 15038)+": "+t);
		view.getChangeRelationItem().setEnabled(relationTypeGiven&&dbEntryGiven);
		view.getChangeRelationItem().setText(CP.getText( 15056)+": "+s);
		view.getGotoRelationItem().setEnabled(dbEntryGiven);
		view.getRelatedEntriesListPopup().show(
				view.getRelatedEntriesList(), e.getX(), e.getY());		
	}	
	/**Collect data and show Popup menu in relation type list
	 */
	private void onRelationTypeListPopup(MouseEvent e)
	{
		boolean addEnable;
		DBRelationTypeWrapper wrap = (DBRelationTypeWrapper) view.getRelationTypeList().getSelectedValue();
		DBRelationType dbRelTy = (DBRelationType)wrap.getWrappedObject();
		addEnable = !dbRelTy.isLocked(tom,entry) && addRelationPossible();
		view.getAddRelationByTypeItem().setText(CP.getText( 15037)+":"+dbRelTy.getName());
		view.getAddRelationByTypeItem().setEnabled(addEnable);
		view.getRelationTypeListPopup().show(
				view.getRelationTypeList(), e.getX(), e.getY());
	}	
	/**
	 * Rename entry
	 * newEntry must be taken account of, because
	 * in that case a new search entry has to be added
	 * for the locale of the current locale
	 * elsewhere an update with a new name has to be updated
	 */
	public void onRenameEntry() 
	{
		renamed = true;
	}



	/**A renderer is updated (notify parent about change)
	 * @param renderer Renderer corresponding to attribute associated with query chosen
	 */
	public void onRendererUpdated(AbstractRenderer renderer)
	{
		// Changes pushed by super or template notifications set automaticUpdate, so they do not
		// mark the entry as modified by the user.
		if(!automaticUpdate)
			setModified(true);
	}
	/**
	 * Unlock pool objects rollback changes
	 */
	public void onRollBack() {
		onRollBack(false);
	}
	/**
	 * Unlock pool objects rollback changes
	 * @param threaded if true runs in the calling thread, otherwise in a new thread
	 */
	public void onRollBack(boolean threaded) {
		// Same threading convention as onSave: true runs in the caller, false starts a new thread.
		// The default cursor is only restored here for the asynchronous case.
		Thread thread = new CompassGuiThread() {
			public void run() {
				session.setWaitCursor4Application();
				IErrorListModel model = ((IErrorListModel)view.getRelationTypeList().getModel());
				model.resetErrors();
				//roll back all individual changes
				tom.rollback();
				AdjustableEntryTabbedPane pane = (AdjustableEntryTabbedPane)
					((DBEntryVw)parentCtrl.getView()).getTabbedPanel().getTabbedPane();
				// A null result means the entry does not exist persistently, which is the case for
				// a never-saved new entry; then the view refresh steps are skipped and only the
				// parent bookkeeping below runs.
				DBEntry dbEntry = (DBEntry)tom.selectId(dbDesc,entry.getId());			
				// The wrapper is built from the old entry object before entry is replaced, because
				// the tab pane is searched by this wrapper to find the tab to reselect and
				// retitle.
				GenericObjectWrapper entryWrap = new GenericObjectWrapper(tom,entry);
				if(dbEntry != null) {
					// Assessments are rolled back while entry still refers to the pre-rollback
					// object; renderers are rolled back after entry is switched to the reloaded
					// one.
					rollbackAssessments();
					entry = dbEntry;
					rollbackRenderer();
					//reset Tab-Pane
					if(pane.getSelectedIndex()>= 0) {
						int n = pane.getIndex4Entry(entryWrap);
						pane.setSelectedIndex(n);
						pane.setTitleAt(n,""+entryWrap);
						//reset relation list, so that everything is o.k.
						loadRelatedEntriesList();
					}					
					if(hierarchyCtrl != null) {
						hierarchyCtrl.onRollBack();
					}
					rollbackTypeList();
				}				
				parentCtrl.rollBackEntry(entry);
				parentCtrl.removeErrorCtrl(DBEntryEditCtrl.this);
				//if a newKey was created we have to undo the list
				parentCtrl.getNewKeys().remove(newKey);
				setModified(false);
				if(!threaded) {
					session.setDefaultCursor4Application();
				}
				keepAttributesAlreadyAsked = false;
				keepRulesAlreadyAsked = false;
				entryProc.resetAnswers();
			}
		};		
		if(threaded)
			thread.run();
		else
			thread.start();
	}
	/**
	 * Save changes
	 */
	public void onSave() {
		onSave(false);
	}
	/**
	 * Save changes
	 * @param threaded if true runs in the calling thread, otherwise in a new thread
	 */
	public void onSave(boolean threaded) {
		// The body decides the thread by the flag: with threaded true it runs synchronously in the
		// caller via run(), otherwise start() spawns a new thread. Callers that must see the
		// commit finish before continuing, such as the template relation handlers, pass true. The
		// wait cursor is only set here for the asynchronous case; the synchronous caller is
		// expected to have set it already.
		Thread thread = new CompassGuiThread() {
			public void run() {
				if(!threaded) {
					session.setWaitCursor4Application();						
				}
				try {
					//commit Renderers changes to object-context
					//this is necessary for checking 
					commitRenderer();
					//Notify typelist
					saveTypeList();	
					//Plausibility check of the DBEntry
					List result = entry.check(tom);
					// Only an empty error list leads to commit. Any error leaves the transaction
					// open so the user can correct the fields that handleErrors marks, and the
					// modified flag stays set.
					if(result.isEmpty()) {
						commitAssessments();
						updateKeys();
						//reset Triangle
						((IErrorListModel)view.getRelationTypeList().getModel()).resetErrors();
						for(Iterator iter = attributeRenderer.iterator();iter.hasNext();) {
							AbstractRenderer renderer = (AbstractRenderer)iter.next();
							if(renderer instanceof IErrorRenderer)
								((IErrorRenderer)renderer).setError(false);
						}
						//Update of search index for renamed entries (from modify method) 
						updateSearchData();
						//Commit all changes to data base
						if(tom.commit().getReturnCode() != 0) {
							throw new CompassFatalRuntimeException(new CompassDBDataException("Error in commit"));
						}
						//if a newKey was created we have to undo the list
						parentCtrl.getNewKeys().remove(newKey);
						//reset flags and firing event			
						renamed = false;
						newEntry = false;
						// Super entry and template entry change events are exclusive here: an
						// entry that is both only notifies super entry listeners.
						if(entry.isSuperEntry(tom)) {
							entry.fireSuperEntryChanged();
						}
						else if(entry.isTemplateEntry(tom)) {
							entry.fireTemplateEntryChanged();
						}
						parentCtrl.removeErrorCtrl(DBEntryEditCtrl.this);
						setModified(false);					
					} else {
						handleErrors(result);
					}
					session.setDefaultCursor4Application();
				} catch(Exception ex) {
					FatalExceptionManager.handle(new CompassFatalException("Error in DBEntryEditCtrl:onSave(boolean)",ex));
				} finally {
					session.setDefaultCursor4Application();
				}
				// The remembered keep-attributes and keep-rules answers last for one save or
				// rollback cycle, so the next template change asks the user again. This runs even
				// after an error in the try block.
				keepAttributesAlreadyAsked = false;
				keepRulesAlreadyAsked = false;
				entryProc.resetAnswers();
			}
		};
		
		if(threaded) {
			thread.run();
		} else {
			thread.start();
		}
	}
	/**
	 * Unregisters a changed assessment controller
	 * @param ctrl controller to remove
	 */
	public void removeChangedController(AbstractRiskCtrl ctrl)
	{
		changedAssessmentCtrls.remove(ctrl);
		// Clearing the last changed assessment also clears the modified state, even if attribute
		// or relation edits are pending.
		if(changedAssessmentCtrls.isEmpty())
			setModified(false);
	}
	/**Roll back assessments*/
	private void rollbackAssessments()
	{
		Iterator iter = changedAssessmentCtrls.iterator();
		while(iter.hasNext()) {
			AssessmentCtrl ctrl = (AssessmentCtrl)iter.next();
			ctrl.onRollBack(true);
		}
	}
	/**Rollback renderer*/
	private void rollbackRenderer() 
	{
		JComponent[] renderers;
		Iterator iterEditGroups = editGroups.iterator();
		while(iterEditGroups.hasNext()) {
			DefaultEditGroup group = (DefaultEditGroup)iterEditGroups.next();
			renderers = group.getRenderers().toArray(new JComponent[0]);
			for(int i = 0; i<renderers.length; i++) {
				( (AbstractRenderer) renderers[i]).rollback();
			}
		}
	}
	/**Rollback SuperEntry information*/
	private void rollbackSuperEntry()
	{
	}
	/**Rollback TemplateEntry information*/
	private void rollbackTemplateEntry()
	{
	}
	/**Rollback type list*/
	private void rollbackTypeList()
	{
		JList list = view.getRelationTypeList();
		rollbackTemplateEntry();
		rollbackSuperEntry();
		//reset relation list if not empty
		if(((DefaultListModel)list.getModel()).getSize() > 0) {
			//mark the first entry
			list.setSelectedIndex(0);
		}
	}
	/**Save type list (update related entry list)*/
	private void saveTypeList()
	{
		JList list = view.getRelationTypeList();
		//reset relation list if not empty
		if(((DefaultListModel)list.getModel()).getSize() > 0) {
			loadRelatedEntriesList();
			//mark the first entry
			list.setSelectedIndex(0);
		}
	}
	/**
	 * Works in conjunction with onAddRelation..
	 * shows a dialog and asks the user for selecting
	 * an Entry.
	 * @param relTy (default dbdescription to view)
	 * @return selected db entry
	 */
	private DBEntry selectEntry4Relation(DBRelationType relTy) 
	{
		//call the dialog and select the entry
		DBEntry destEntry = null;
		session.setWaitCursor4Application();
		DBDescription sourcedbDesc = dbRelTypeProc.getDBDescription4DBRelationType(tom, relTy);
		DBDescription descForParam = relTy.getEndingDBDescription(tom);
		session.setDefaultCursor4Application();	
		
		// Searchable target descriptions use the search dialog; others list all entries of the
		// source description of the relation type.
		if(descForParam.isSearchable()) {
			//fill the model
			SearchDialog searchDialog = new SearchDialog(
					Session.instance().getMainFrame(),CP.getText( 2432)+" "+descForParam);
			//let the dialog offer the selected references
			int selId = searchDialog.doSearchForId(descForParam,tom);
			// -1 from the search dialog means nothing was selected.
			if(selId != -1) {
				destEntry = (DBEntry)tom.selectId(descForParam,selId);
			}
		} else {
			Vector entries = descrProc.getDBEntries4DBDescription(tom, sourcedbDesc);
			if(entries.size() > 0) {
				// Select a Parameter
				ObjectSelectionDialog sod= ObjectSelectionDialog.getInstance();
				int res = sod.showDialogWithPersistentObjects(
						CP.getText( 15042), tom, entries,
						ObjectSelectionDialog.OK_CANCEL_MODE, 
						ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION,sourcedbDesc.isTemplateDB(tom));
				// OK_PRESSED means the user confirmed the selection. Only the first result is used,
				// and it may come back either as a raw entry or wrapped.
				if(res == ObjectSelectionDialog.OK_PRESSED) {
					Iterator iter = sod.getResultSet().iterator();
					Object obj = iter.next();	
					if(obj instanceof DBEntry) {
						destEntry = (DBEntry)obj;
					}
					else{
						//cast is save
						destEntry = (DBEntry)((GenericObjectWrapper)obj).getWrappedObject();
					}
				}
			}
			else {
				JOptionPane.showMessageDialog(session.getMainFrame(), 
						sourcedbDesc + ":" + CP.getText( 15044),
                        CP.getText( 15045), JOptionPane.WARNING_MESSAGE);
			}
		}
		return destEntry;
	}
	/**
	 * Sets current database entry
	 * @param item to be associated  with
	 */
	public void setEntry(DBEntry item) {
		entry = item;
	}
	/**Sets modified state
	 * @param mod 
	 */
	public void setModified(boolean mod)
	{
		// Marking an entry modified also registers this controller with the parent and stamps
		// author and date on the entry. A lock on the entry is reported to the user, but the
		// modified flag still stays set.
		modified = mod;
		if(modified) {
			parentCtrl.addChangedController(this);
			try	{
				tom.modifyPersistentObjectsAuthorAndDate(entry);
			}
			catch(PersistentObjectIsLockedException e) {				
				JOptionPane.showMessageDialog(
						session.getMainFrame(), 
						CP.getText( 2029),
                        CP.getText( 15028), JOptionPane.WARNING_MESSAGE);				
			}						
		} else {
			parentCtrl.removeChangedController(this);
		}
	}
	/** 
	 * Sets new key
	 * @param key 
	 */
	public void setNewKey(String key)
	{
		newKey = key;
	}
	/**
	 * Sets syntactical error
	 * @param b 
	 */
	public void setSyntacticalError(boolean b)
	{
		parentCtrl.setSyntacticalError(b);
	}
	/**
	 * Initiate related entries list.
	 */
	private void setupView() {
		DBRelationType dbRelTy;
		int i;
		//Models
		DBDescription dbDescription = entry.getDBDescription();
		relationTypeListModel = new DBRelationTypeListModel(entry);
		relationTypeListModel.load(tom, dbDescription);
		JList list = view.getRelationTypeList();
		list.setModel(relationTypeListModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setSelectionModel(new DefaultListSelectionModel());
		list.addMouseListener(this);
		list.addListSelectionListener(this);
		initRelationTypeListPopup();
		JList entryList = view.getRelatedEntriesList();
		relatedEntriesListModel = new DBRelatedEntriesListModel(tom);
		if(relationTypeListModel.getSize() > 0) {
			i = 0;
			dbRelTy = (DBRelationType)
			((DBRelationTypeWrapper)
					relationTypeListModel.getElementAt(i)).getWrappedObject();
			DBEntry superEntry;
			if(entry.getSuperEntry(tom) == null) {
				superEntry = entry;
			} else {
				superEntry = entry.getSuperEntry(tom);
			}
			relatedEntriesListModel.load(tom, superEntry, dbRelTy);
		}
		entryList.setModel(relatedEntriesListModel);
		entryList.setSelectionModel(new DefaultListSelectionModel());
		entryList.addMouseListener(this);
		entryList.addListSelectionListener(this);
		initRelationListPopup();
		if(relationTypeListModel.getSize() > 0) {
			list.setSelectedIndex(0);
		}
		view.getGroupPanel().getTabbedPane().addChangeListener(this);
	}
	/**
	 * Update information 
	 */
	public void stateChanged(ChangeEvent e)
	{
		AdjustableTabbedPane pane = view.getGroupPanel().getTabbedPane();
		if(!pane.hasError(pane.getSelectedIndex())) {
			session.getStatusBar().setText("");
		}
	}
	/**
	 * Notification of a super entry change.
	 * @param newSuperEntry
	 */
	public void superEntryChanged(DBEntry newSuperEntry)
	{
		automaticUpdate = true;
		// Pending edits are discarded before reacting, because the change in the super entry may
		// invalidate them; the user is told so when a new super entry is given.
		tom.rollback();
		((DBEntryCtrl)parentCtrl).selectEntry(entry);
		if(newSuperEntry != null) {
			JOptionPane.showMessageDialog(session.getMainFrame(),
					CP.getText( 15070) +
                    "\n" + CP.getText( 15071)+
                    "\n" + entry.getName()+ " "+
                    CP.getText( 15072),
                    CP.getText( 15045), JOptionPane.WARNING_MESSAGE);
		} 
		Iterator iter = assessmentCtrls.iterator();
		while(iter.hasNext()) {
			AssessmentCtrl ctrl = (AssessmentCtrl)iter.next();
			ctrl.superEntryChanged(newSuperEntry);
		}			
		iter = attributeRenderer.iterator();
		while(iter.hasNext()) {
			SuperEntryListener sEntry = (SuperEntryListener)iter.next();
			sEntry.superEntryChanged(newSuperEntry);
		}	
		loadRelatedEntriesList();
		automaticUpdate = false;
	}
	/**
	 * Internal Notification of a super entry change.
	 * @param newSuperEntry
	 */
	public void superEntryChangedInternal(DBEntry newSuperEntry)
	{
		automaticUpdate = true;
		((DBEntryCtrl)parentCtrl).selectEntry(entry);
		Iterator iter = assessmentCtrls.iterator();
		while(iter.hasNext()) {
			AssessmentCtrl ctrl = (AssessmentCtrl)iter.next();
			ctrl.superEntryChanged(newSuperEntry);
		}			
		iter = attributeRenderer.iterator();
		while(iter.hasNext()) {
			SuperEntryListener sEntry = (SuperEntryListener)iter.next();
			sEntry.superEntryChanged(newSuperEntry);
		}
		loadRelatedEntriesList();
		automaticUpdate = false;
	}
	/**
	 * Notification of a template entry change.
	 * @param newTemplateEntry
	 */
	public void templateEntryChanged(DBEntry newTemplateEntry)
	{
		JOptionPane.showMessageDialog(session.getMainFrame(),
				CP.getText( 15073) +
                "\n" + CP.getText( 15074)+
                "\n" + entry.getName()+ " "+
                CP.getText( 15075),
                CP.getText( 15045), JOptionPane.WARNING_MESSAGE);
		automaticUpdate = true;
		tom.rollback();
		((DBEntryCtrl)parentCtrl).selectEntry(entry);
		Iterator iter = assessmentCtrls.iterator();
		while(iter.hasNext()) {
			AssessmentCtrl ctrl = (AssessmentCtrl)iter.next();
			ctrl.templateEntryChanged(newTemplateEntry);
		}			
		iter = attributeRenderer.iterator();
		while(iter.hasNext()) {
			Object obj = iter.next();
			// The empty branch has no effect; every attribute renderer is cast to
			// TemplateEntryListener.
			if(obj instanceof TariffDBAttributeRenderer) {
			}
			TemplateEntryListener tEntry = (TemplateEntryListener)obj;
			tEntry.templateEntryChanged(newTemplateEntry);
		}
		loadRelatedEntriesList();
		//we have to store the changes in DB
		onSave();
		automaticUpdate = false;
	}
	/**
	 * Internal Notification of a template entry change.
	 * @param newTemplateEntry
	 */
	public void templateEntryChangedInternal(DBEntry newTemplateEntry)
	{
		automaticUpdate = true;
		((DBEntryCtrl)parentCtrl).selectEntry(entry);
		Iterator iter = assessmentCtrls.iterator();
		while(iter.hasNext()) {
			AssessmentCtrl ctrl = (AssessmentCtrl)iter.next();
			ctrl.templateEntryChanged(newTemplateEntry);
		}			
		iter = attributeRenderer.iterator();
		while(iter.hasNext()) {
			Object obj = iter.next();
			if(obj instanceof TariffDBAttributeRenderer) {
			}
			TemplateEntryListener tEntry = (TemplateEntryListener)obj;
			tEntry.templateEntryChanged(newTemplateEntry);
		}
		loadRelatedEntriesList();
		//we have to store the changes in DB
		onSave();
		automaticUpdate = false;
	}
	/**
	 * Asks the assessment controllers whether they can be closed and
	 * removes the entry from the open views.
	 * @param entry entry to uncheck
	 * @return false if an assessment controller vetoed
	 */
	public boolean uncheckDBEntry(DBEntry entry)	
	{
		try {
			Iterator iter = assessmentCtrls.iterator();
			while(iter.hasNext()) {
				AssessmentCtrl ctrl = (AssessmentCtrl)iter.next();
				// Every assessment controller is asked to close; the first veto aborts, and the
				// entry then stays registered among the open views.
				ctrl.vetoableChange(new PropertyChangeEvent(this,"CLOSING", new Boolean(false), new Boolean(true)));
			}
			clearViews(entry);			
			return true;
		}
		catch(PropertyVetoException ex) {
			return false;
		}
	}
	/**If the attributes were changed update the already available keys
	 */
	private void updateKeys() {
		DBKeyAttribute keyAttr = entry.getDBKeyAttribute(tom);
		DBCustomerCode sacAttr = entry.getCustomerCodeAttribute(tom);
		if(keyAttr != null || sacAttr != null) {
			tom.updateKeysOfDBEntry(entry,sacAttr,keyAttr);
		}
	}
	/**Update search data if the entry was renamed or is new*/
	private void updateSearchData()
	{
		if (renamed && dbDesc.isSearchable()) {
			//Get the name of the entry before committing its new name
			DBEntry oldOne = (DBEntry) entry.getSourcePersistent();
			Iterator iter = LanguageManager.getAllLocales();
			while(iter.hasNext()) {
				Locale loc = (Locale)iter.next();
				updateSearchForLocale(oldOne.getName(loc), entry.getName(loc),entry.getIdInt(),loc);
			}
		}
		else if(newEntry && dbDesc.isSearchable()) {
			// A new entry is indexed under its main-locale name only, with an empty old name.
			updateSearchForLocale("",entry.getName(),entry.getIdInt(),LanguageManager.getMainLocale());
		}
	}
	/**Update the reference search data in case of a new entry or 
	 * another entry 
	 * @param oldOne old name of the entry
	 * @param newOne new name of the entry
	 * @param id id of the entry
	 * @param loc locale
	 */
	private void updateSearchForLocale(String oldOne, String newOne,int id, Locale loc) {
		// When the old and new names are equal ignoring case, nothing is sent to the search index.
		// With a null name the check is skipped and the update always runs.
		if(oldOne != null && newOne != null) {
			if(oldOne.equalsIgnoreCase(newOne)) 
			return;
		}
		SearchRequest request = new SearchRequest(newOne,
				tom.getSystemId(), dbDesc, loc, 0, 0, false);
		RexFfs rexffs = new RexFfs();
		rexffs.update(request, id, oldOne, tom.getObjectManager());
	}
	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		JList list = view.getRelationTypeList();
		if(e.getSource().equals(list)) {
			if (e.getValueIsAdjusting()== false) {
					DBRelationTypeWrapper wrap = (DBRelationTypeWrapper)list.getSelectedValue();
					// Both branches show the wrapper's message, so the status bar always reflects
					// the selected type, even when there is no error.
					if(wrap.hasError()) {
						session.getStatusBar().setText(wrap.getErrorMessage());
					} else {
						session.getStatusBar().setText(wrap.getErrorMessage());
					}
					loadRelatedEntriesList();
			}
		}
	}
	/* (non-Javadoc)
	 * @see java.beans.VetoableChangeListener#vetoableChange(java.beans.PropertyChangeEvent)
	 */
	public void vetoableChange(java.beans.PropertyChangeEvent evt)
		throws java.beans.PropertyVetoException
	{
		String	name = evt.getPropertyName();
		Object	newV = evt.getNewValue();
		if( name.equals("CLOSING") && newV instanceof Boolean)
		{
			// A forced close is refused while unsaved data exists. A trial close, the false case,
			// never vetoes but still releases listeners and rolls back when the assessments agree.
			if((Boolean)newV) {
				//must_close
				if(isModified())
				{
					throw new PropertyVetoException("Data unsaved:" + entry, evt);
				}
				else {
					//test if there is some caching in the Database View
					//if something there delete it
					if(!uncheckDBEntry(entry)) {
						throw new PropertyVetoException("Data unsaved:" + entry, evt);
					} else {
						DBEntry superEntry = entry.getSuperEntry(tom);
						if(superEntry != null) 
							superEntry.removeSuperEntryListener(this);
						DBEntry templateEntry = entry.getTemplateEntry(tom);
						if(templateEntry != null)
							templateEntry.removeTemplateEntryListener(this);
						parentCtrl.removeErrorCtrl(this);
						/*Rollback autoassigned and autodeleted isAutoDeleted from Tariffattributes*/
						tom.rollback();
						session.getStatusBar().setText("");
					}
				}
			} else {
				//tryout to close
				if(!uncheckDBEntry(entry)) { 
					;
				} else {
					DBEntry superEntry = entry.getSuperEntry(tom);
					if(superEntry != null) 
					superEntry.removeSuperEntryListener(this);
					DBEntry templateEntry = entry.getTemplateEntry(tom);
					if(templateEntry != null)
						templateEntry.removeTemplateEntryListener(this);
					parentCtrl.removeErrorCtrl(this);
					tom.rollback();
					session.getStatusBar().setText("");
				}
			}
		}
	}

	/**
	 * Asks the user once whether the attribute values shall be kept,
	 * afterwards returns the answer already given
	 * @return true if the attribute values shall be kept
	 */
	private boolean getAnswerForKeepAttributeValues()
	{
		if (!keepAttributesAlreadyAsked) {
			keepAttributesAnswer = DBEntryProc.askKeepAttributeValues();
			keepAttributesAlreadyAsked = true;
		}
		return keepAttributesAnswer;
	}
	
	/**
	 * Asks the user once whether the rules shall be kept,
	 * afterwards returns the answer already given
	 * @return true if the rules shall be kept
	 */
	private boolean getAnswerForKeepRules()
	{
		if (!keepRulesAlreadyAsked) {
			keepRulesAnswer = DBEntryProc.askKeepRules();
			keepRulesAlreadyAsked = true;
		}
		return keepRulesAnswer;
	}

}
