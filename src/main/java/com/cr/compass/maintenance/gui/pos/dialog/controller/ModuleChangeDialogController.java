/*
 * Backs a modal dialog that edits the "change" stored on one POS node. The change is one of three
 * kinds: a jump to a node in another module of the same assessment method, a term addition given
 * by a case object type relation plus an ID value, or a term replacement given by an ID value.
 * showDialog loads the node into the transaction, reads its stored change into fields, and fills
 * the module list and relation list once. Swing list, button and mouse events then update those
 * fields. okayAction validates them, writes them back as one term change type and three to-one
 * relations, and clears the controller for reuse.
 */
package com.cr.compass.maintenance.gui.pos.dialog.controller;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.pos.dialog.view.ModuleChangeDialog;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.gui.tree.menu.ValueContainer;
import com.cr.compass.maintenance.gui.util.SearchDialog;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.maintenance.util.WrapperArrayList;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ModuleChangeDialogController extends POSDialogController 
		implements ListSelectionListener, MouseListener {
	
	/**
	 * Typed view of the inherited view, reassigned on every setValues call; prepareForReuse sets
	 * it back to null.
	 */
	private ModuleChangeDialog dialogView = null;
	
	/**
	 * Transaction in which the node is modified and through which every lookup and write of this
	 * controller goes; set only by showDialog(tom, node).
	 */
	private TransactionObjectManager tom = null;
	
	/**
	 * Node being edited, the copy returned by modifyPersistentObject; prepareForReuse keeps it, so
	 * getChangedNode still answers after the dialog closes.
	 */
	private POSNode node = null;
	private POSModule changeModule = null;
	private POSNode changeNode = null;
	private CaseObjectTypeRelation cotr = null;
	private ValueDescription idReplace = null;
	private ValueDescription idAdd = null;
	
	/**
	 * Local state codes for the radio choice; they are not the stored term change type, for
	 * example TERM_ADD is 2 here but saveValues stores 1.
	 */
	private static final int NO_CHANGE = 0;
	private static final int MOD_CHANGE = 1;
	private static final int TERM_ADD = 2;
	private static final int TERM_REPLACE = 3;
	
	/**
	 * Current choice among the four codes above; starts at NO_CHANGE and is switched by the radio
	 * actions and by initLocalState.
	 */
	private int localState;
	
	/**
	 * Guards the one-time loading of stored values and list contents, since setValues is called
	 * again after every edit to refresh the text areas.
	 */
	private boolean init = false;
	
	/**
	 * Event and benefit types valid for the edited node; a candidate target node must support all
	 * of them (see checkMatchingFilter).
	 */
	private ArrayList<BenefitType> selectedBenefits = null;
	private ArrayList<EventType> selectedEventTypes = null;
	

	/**
	 * Dispatches the button and menu commands; each command string triggers at most one action,
	 * then the view is repainted. Any exception is handed to the handler with the view as parent
	 * instead of escaping the event thread.
	 */
	public void actionPerformed(ActionEvent e) {
	    
	    try {
	        
			if (e.getActionCommand().equals("OKAY")) {
				this.okayAction();
			}
			if (e.getActionCommand().equals("CANCEL")) {
				this.cancelAction();
			}
			if (e.getActionCommand().equals("MODULE")) {
				this.moduleChangeAction();
			}
			if (e.getActionCommand().equals("TERMADD")) {
				this.termAddAction();
			}
			if (e.getActionCommand().equals("TERMREPLACE")) {
				this.termReplaceAction();
			}
			if (e.getActionCommand().equals("MODIFY_TERM_ADD_FORMULA")) {
				this.modifyTermAddWithFormula();
			}
			if (e.getActionCommand().equals("MODIFY_TERM_ADD_SEARCH")) {
				this.modifyTermAddWithSearch();
			}		
			if (e.getActionCommand().equals("MODIFY_TERM_REPLACE_FORMULA")) {
				this.modifyTermReplaceWithFormula();
			}
			if (e.getActionCommand().equals("MODIFY_TERM_REPLACE_SEARCH")) {
				this.modifyTermReplaceWithSearch();
			}
			view.repaint();
	    } catch (Exception exc) {
	        RuntimeExceptionHandler.handleException(view, exc);
	    }
	}
	
	/**
	 * The search menu entry only makes sense when the target type's ID attribute holds database
	 * references, because getReferenceValue casts the data type to DBReferenceType.
	 */
	private boolean addWithSearchAllowed(
			GenericObjectWrapper<CaseObjectTypeRelation> o) {
		
		CaseObjectType v = (o.getObject())
								.getCaseObjectTypeTo(this.tom);
		CaseAttributeType idAT = v.getIDAttributeType(this.tom);
		return idAT.getDataType(this.tom).isInstanceOfGroup(POC.DBREFTY);
	}
	
	/**
	 * Returns true only if n's valid event types include every selected event type and n's valid
	 * benefit types include every selected benefit. With empty selections it returns true, and
	 * extra types on n never reject it.
	 */
	private boolean checkMatchingFilter(POSNode n) {
		Iterator<EventType> i = n.getValidEventTypes(this.tom, 
				new HashMap<>());
		ArrayList<EventType> eventys = new ArrayList<EventType>();
		while (i.hasNext())
			eventys.add(i.next());
		for (int run = 0; run < this.selectedEventTypes.size(); run ++) {
			if (!eventys.contains(
					(EventType)this.selectedEventTypes.get(run)))
				return false;
		}
		
		Iterator<BenefitType> j = n.getValidBenefitTypes(this.tom,
			new HashMap<>(),
			new HashMap<>());
		ArrayList<BenefitType> benies = new ArrayList<BenefitType>();
		while (j.hasNext())
			benies.add(j.next());
		for (int run = 0; run < this.selectedBenefits.size(); run ++) {
			if (!benies.contains(
					(BenefitType)this.selectedBenefits.get(run)))
				return false;
		}
		return true;
	}
	
	/**
	 * Validates the fields for the current state and shows an error message for the first missing
	 * piece. NO_CHANGE is always rejected, so saveValues never runs without a chosen kind.
	 */
	protected boolean checkValues() {
		
		this.fileValues();

		switch (this.localState) {
			case NO_CHANGE:		{
				MessageDialogController ctrl = new MessageDialogController();
				ctrl.showDialog(5257, 5259);
				return false;
			}
			case MOD_CHANGE:	{
				if (this.changeModule == null) {
					MessageDialogController ctrl = new MessageDialogController();
					ctrl.showDialog(5257, 5260);
					return false;
				}
				if (this.changeNode == null) {
					MessageDialogController ctrl = new MessageDialogController();
					ctrl.showDialog(5257, 5261);
					return false;			
				}			
				break;
			}
			case TERM_ADD: {
				// A term addition needs both the relation and the ID value; a replacement needs
				// only the value.
				if (this.cotr == null) { 
					MessageDialogController ctrl = new MessageDialogController();
					ctrl.showDialog(5257, 5262);
					return false;
				}
				if (this.idAdd == null) {
					MessageDialogController ctrl = new MessageDialogController();
					ctrl.showDialog(5257, 5263);
					return false;					
				}
				break;
			}
			case TERM_REPLACE: {
				if (this.idReplace == null) {
					MessageDialogController ctrl = new MessageDialogController();
					ctrl.showDialog(5257, 5264);
					return false;						
				}
				break;
			}
		}
		return true;
	}
	
	/**
	 * Adds n and then, depth first, every node reachable through getSuccessors, in pre-order; a
	 * null iterator is treated as having no successors.
	 */
	private void collectNodes(POSNode n, MaintArrayList<POSNode> nodes) {
		
		nodes.add(n);
		
		Iterator<POSNode> i = n.getSuccessors(this.tom);
		while (i != null && i.hasNext())
			this.collectNodes(i.next(), nodes);
	}
	
	/**
	 * Reacts to a new selection in the relation list; nothing changes when the same relation
	 * object is selected again.
	 */
	private void cotrChanged() {
		
		GenericObjectWrapper<CaseObjectTypeRelation> cotrWrap = this.getSelectedCotrWrapper();
		
		if (cotrWrap != null) {
			CaseObjectTypeRelation tmp = (cotrWrap.getObject());
		
			if (tmp != this.cotr) {
				// The previous ID value was built for the old relation's target type, so it is
				// dropped before the view is refreshed.
				this.idAdd = null;
				this.cotr = tmp;
				this.setValues();	
			}
		}
	}
	
	public POSNode getChangedNode() {
		return this.node;
	}
	
	
	/**
	 * Wraps each relation for display and sorts the result by the wrappers' natural order; the
	 * display mode chosen depends on whether its target type is unique in the list.
	 */
	public static GenericObjectWrapper<CaseObjectTypeRelation>[] getListElementsByCotrList(
	        TransactionObjectManager tom, ArrayList<CaseObjectTypeRelation> cotrs) {
		
		WrapperArrayList<GenericObjectWrapper<CaseObjectTypeRelation>> tmpList = 
			new WrapperArrayList<GenericObjectWrapper<CaseObjectTypeRelation>>();
		
		// relations sharing their target type with another relation get a different display mode
		ArrayList<CaseObjectType> ambigous = new ArrayList<CaseObjectType>();
		ArrayList<CaseObjectType> allTypes = new ArrayList<CaseObjectType>();
		// Example: relations A->X, B->Y, C->X. A puts X in allTypes, B puts Y, C finds X there and
		// moves it to ambigous; a fourth D->X is skipped because X is already ambigous. A and C
		// get mode 6, B gets mode 5.
		for (int run = 0; run < cotrs.size(); run ++) {
			CaseObjectType tmpCtype = cotrs.get(run).getCaseObjectTypeTo(tom);
			if (!ambigous.contains(tmpCtype)) {
				if (allTypes.contains(tmpCtype)) {
					allTypes.remove(tmpCtype);
					ambigous.add(tmpCtype);
				} else {
					allTypes.add(tmpCtype);
				}
			}
		}			
		
		for (int run = 0; run < cotrs.size(); run ++) {
			CaseObjectTypeRelation tmpCotr = cotrs.get(run);			
			if (ambigous.contains(tmpCotr.getCaseObjectTypeTo(tom)))			
		        	tmpList.add(new GenericObjectWrapper<CaseObjectTypeRelation>(
		        	        tom, tmpCotr, 6));
			else
			    tmpList.add(new GenericObjectWrapper<CaseObjectTypeRelation>(
			            tom, tmpCotr, 5));
				
		}
		
 		GenericObjectWrapper<CaseObjectTypeRelation>[] tmp = null;
 		tmp = (GenericObjectWrapper<CaseObjectTypeRelation>[])tmpList.toArray(
 				new GenericObjectWrapper[0]);
		Arrays.sort(tmp);
		return tmp;
	}

	/**
	 * Lists the relations that the given assessment method allows for term changes, prepared as by
	 * getListElementsByCotrList.
	 */
	public static GenericObjectWrapper<CaseObjectTypeRelation>[] getListElementsByMethod(
	        TransactionObjectManager tom, POSAssessmentMethod method) {
		
		MaintArrayList<CaseObjectTypeRelation> relations = new MaintArrayList<CaseObjectTypeRelation>(
				method.getPossibleTermChangeRelations(tom));
		return getListElementsByCotrList(tom, relations);
	}
	
	/**
	 * Lets the user pick a database entry for an ID attribute and returns a reference value to it,
	 * or null if the user cancels or no entry is found. The attribute's data type must be a
	 * DBReferenceType.
	 */
	private DBReferenceValue getReferenceValue(CaseAttributeType cat) {
		
		DBReferenceType crt = (DBReferenceType)cat.getDataType(this.tom);
	
		DBDescription db = crt.getDBDescription(this.tom);
		DBEntry entry = null;

		// Databases that are not searchable are offered as a full sorted list to choose from;
		// searchable ones go through the id search dialog, where -1 means nothing was chosen.
		if (!db.isSearchable()) {
			ArrayList<ValueContainer> dbList = 
				new ArrayList<ValueContainer>();
			Iterator<DBEntry> i = this.tom.selectGroup(db);
			while (i != null && i.hasNext()) {
				DBEntry tmp = i.next();
				dbList.add(new ValueContainer(tmp, this.tom));
			}
		  	ObjectSelectionDialog dlg = ObjectSelectionDialog.getInstance();
			int rc = dlg.showDialogWithWrappedObjects(CP.getText(2256), 
					this.tom, dbList, ObjectSelectionDialog.OK_CANCEL_MODE, ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);
			// A return code of OK_PRESSED means the selection was confirmed; the first element of the
			// result set is taken.
			if (rc == ObjectSelectionDialog.OK_PRESSED) {
				entry = (DBEntry)dlg.getResultSet().iterator().next();
			}						
		} else {
			SearchDialog searchDlg = new SearchDialog(Session.instance().getMainFrame(),
					CP.getText(2432) + " " + db.toString());
			int id = searchDlg.doSearchForId(db, this.tom);
			if (id != -1) { 
				entry = (DBEntry)this.tom.selectId(db, id);
			}
		}
		
 		if (entry != null) {
			// An existing reference value that points to the entry is reused; only if none exists
			// is a new one created in the transaction and given the entry and its names.
			DBReferenceValue dbRef = (DBReferenceValue)this.tom.selectRelatedObject(entry, 
					PRC.DBREFVAL_POINTSTO_DBENTRY, PartnerFrom.singleton());
			if (dbRef == null) {
				dbRef = (DBReferenceValue)this.tom.createPersistentObject(POC.DBREFVAL);
				dbRef.setDBEntry(this.tom, entry);
				dbRef.setNames(entry.getNames());
				return dbRef;
			}
			return dbRef;
		}
		return null;
	}
	
	/**
	 * A node counts as having a module change whenever its module change target is set, whatever
	 * its term change type says.
	 */
	private boolean hasModuleChange() {
		return this.node.getModuleChange(this.tom) != null;
	}
	
	/**
	 * Fills the relation list with the relations allowed by the assessment method of the node's
	 * own module.
	 */
	private void initCotList() {
				
		POSModule refMod = this.node.getPOSModule(this.tom);
		POSAssessmentMethod refMethod = refMod.getPOSAssessMethod(this.tom);
		
		GenericObjectWrapper<CaseObjectTypeRelation>[] cotrs = 
			getListElementsByMethod(this.tom, refMethod);
		
		DefaultListModel model = new DefaultListModel();
		for (GenericObjectWrapper<CaseObjectTypeRelation> o : cotrs) {
			model.addElement(o);
		}
		this.dialogView.getCotList().setModel(model);
	}
	
	/**
	 * Derives the starting state from the stored node: a module change sets MOD_CHANGE, but a term
	 * change type of 1 or 2 overrides it with TERM_ADD or TERM_REPLACE. Any other type leaves the
	 * current state untouched.
	 */
	private void initLocalState() {
		if (this.hasModuleChange())
			this.localState = MOD_CHANGE;
		switch (this.node.getTermChangeType()) {
			case 1: {
				this.localState = TERM_ADD;
				break;
			}
			case 2: {
				this.localState = TERM_REPLACE;
				break;
			}
		}		
	}
	
	/**
	 * Offers every module that belongs to the same assessment method as the node's module, except
	 * that module itself, sorted by wrapper order.
	 */
	private void initModuleList() {
		
		POSModule refMod = this.node.getPOSModule(this.tom);
		POSAssessmentMethod refMethod = refMod.getPOSAssessMethod(this.tom);
		
		Iterator<POSModule> i = POSModule.posModules(this.tom);
		ArrayList<GenericObjectWrapper<POSModule>> modWrap = 
			new ArrayList<GenericObjectWrapper<POSModule>>();
		while (i.hasNext()) {
			POSModule current = i.next();
			if (current.getPOSAssessMethod(this.tom) == refMethod &&
				current != refMod)
				modWrap.add(new GenericObjectWrapper<POSModule>(this.tom, current));
		}
		Object[] wrappers = modWrap.toArray();
		Arrays.sort(wrappers);
		
		DefaultListModel model = new DefaultListModel();
		for (Object o : wrappers) {
			model.addElement(o);
		}
		this.dialogView.getModulList().setModel(model);	
	}
	
	/**
	 * Copies the stored change of the node into the fields that match the state chosen by
	 * initLocalState; the other fields stay null.
	 */
	private void initValues() {
		
		switch (this.localState) {
			case NO_CHANGE : break;
			case MOD_CHANGE : {
				this.changeNode = this.node.getModuleChange(this.tom);
				this.changeModule = this.changeNode.getPOSModule(this.tom);
				break;
			}
			case TERM_ADD : {
				this.cotr = this.node.getTermChangeRelation(this.tom);
				this.idAdd = this.node.getTermChangeId(this.tom);
				break;
			}
			case TERM_REPLACE : {
				this.idReplace = this.node.getTermChangeId(this.tom);
				break;
			}
		}			
	}
	
	/**
	 * Opens the formula editor for the ID value of a term addition. The value type is the data
	 * type of the ID attribute of the selected relation's target type, and the formula is
	 * evaluated in the context of the edited node.
	 */
	private void modifyTermAddWithFormula() {
		
		GenericObjectWrapper<CaseObjectTypeRelation> cotrWrap = this.getSelectedCotrWrapper();
		
		if (cotrWrap != null) {		
			CaseObjectTypeRelation cotr2Use = (cotrWrap.getObject());
		
			CaseObjectType dest = cotr2Use.getCaseObjectTypeTo(this.tom);
			CaseAttributeType caa = dest.getIDAttributeType(this.tom);
			if (caa == null) {
				MessageDialogController ctrl = new MessageDialogController();
				ctrl.showDialog(5257, "COTR " + cotr2Use.getName() + " has no ID Attribute");
				return;						
			}
			DataType valueType = caa.getDataType(this.tom);
	
			EntryConditionDialogController formulaClient = new EntryConditionDialogController();
			if (formulaClient.showDialog(5258, this.tom, this.idAdd, 
					EvaluationContext.getEvaluationContext(this.node, this.tom), valueType)) {
				// Relation and value are taken together only when the editor is confirmed, so a
				// cancelled edit leaves both unchanged.
				this.cotr = cotr2Use;
				this.idAdd = formulaClient.getNewValueDesc();
				this.setValues();
			}
		}
	}
	
	private GenericObjectWrapper<CaseObjectTypeRelation> getSelectedCotrWrapper() {
		return (GenericObjectWrapper<CaseObjectTypeRelation>)this.dialogView.
			getCotList().getSelectedValue();
	}
	
	/**
	 * Sets the ID of a term addition from a database entry; the relation itself is not set here
	 * but comes from the list selection handled in cotrChanged.
	 */
	private void modifyTermAddWithSearch() {
		
		GenericObjectWrapper<CaseObjectTypeRelation> cotrWrap = this.getSelectedCotrWrapper();
		
		if (cotrWrap != null) {		
			CaseObjectTypeRelation cotr2Use = (cotrWrap.getObject());
		
			CaseObjectType dest = cotr2Use.getCaseObjectTypeTo(this.tom);
			CaseAttributeType caa = dest.getIDAttributeType(this.tom);
	
			DBReferenceValue dbRef = getReferenceValue(caa);		
			if (dbRef != null) {
				this.idAdd = dbRef;
				this.setValues();
			}		
		}
	}
	
	/**
	 * For a replacement, the ID attribute comes from the UI context type of the node's assessment
	 * method rather than from a relation.
	 */
	private void modifyTermReplaceWithFormula() {
		
		CaseAttributeType caa = this.node.getPOSModule(this.tom).getPOSAssessMethod(this.tom)
			.getUIContext(this.tom).getIDAttributeType(this.tom);
		if (caa == null) {
			MessageDialogController ctrl = new MessageDialogController();
			ctrl.showDialog(5257, "COTR " + this.cotr.getName() + " has no ID Attribute");
			return;						
		}
		DataType valueType = caa.getDataType(this.tom);
		EntryConditionDialogController formulaClient = new EntryConditionDialogController();
		if (formulaClient.showDialog(5258, this.tom, this.idReplace, 
				EvaluationContext.getEvaluationContext(this.node, this.tom), valueType)) {
			this.idReplace = formulaClient.getNewValueDesc();
			this.setValues();
		}
	}
	
	/**
	 * Picks the replacement ID from a database entry, for the same ID attribute as
	 * modifyTermReplaceWithFormula; a cancelled search keeps the old value.
	 */
	private void modifyTermReplaceWithSearch() {
		
		CaseAttributeType caa = this.node.getPOSModule(this.tom).getPOSAssessMethod(this.tom)
			.getUIContext(this.tom).getIDAttributeType(this.tom);

		DBReferenceValue dbRef = getReferenceValue(caa);		
		if (dbRef != null) {
			this.idReplace = dbRef;
			this.setValues();
		}		
	}
	
	/**
	 * Switches to module change mode. The radio button is clicked only when it is not already
	 * selected, so calling this again from setValues or from the button's own event does not click
	 * it twice.
	 */
	private void moduleChangeAction() {
		
		if (!this.dialogView.getModuleRadioButton().isSelected())
			this.dialogView.getModuleRadioButton().doClick();
		this.localState = MOD_CHANGE;

		// Neither ID text area can be edited while a module change is chosen.
		this.dialogView.getTermAddIdTextArea().setEditable(false);
		this.dialogView.getTermReplaceTextArea().setEditable(false);

	}
	
	/**
	 * On a new module selection, lists as candidate targets every node reachable from that
	 * module's start node. A node is listed only if it passes checkMatchingFilter and is not the
	 * edited node. A module without a start node leaves the node list and changeModule as they
	 * were.
	 */
	private void moduleChanged() {
		GenericObjectWrapper<POSModule> modWrap = this.getSelectedPosModuleWrapper();
		if (modWrap != null) {
    		Session.instance().setWaitCursor4Application();
    		POSModule current = modWrap.getObject();
    		POSNode startNode = current.getStartNode(this.tom);
    		if (startNode != null) {
    			
    			MaintArrayList<POSNode> nodes = new MaintArrayList<POSNode>();
    			this.collectNodes(startNode, nodes);
    			
    			WrapperArrayList<GenericObjectWrapper<POSNode>> nodeWrap =
    				new WrapperArrayList<GenericObjectWrapper<POSNode>>();
    			for (int run = 0; run < nodes.size(); run ++) {
    				POSNode n = nodes.get(run);
    				if (this.checkMatchingFilter(n) && n != this.node)
    					nodeWrap.add(new GenericObjectWrapper<POSNode>(this.tom, n, 4));
    			}
    			
    			Object[] wrappers = nodeWrap.toArray();
    			Arrays.sort(wrappers);
    			
    			DefaultListModel model = new DefaultListModel();
    			for (Object o : wrappers) {
    				model.addElement(o);
    			}
    			
    			this.dialogView.getNodeList().setModel(model);			
    			this.changeModule = current;
    		}
    		Session.instance().setDefaultCursor4Application();
		}
		
		
	}
	
	private GenericObjectWrapper<POSModule> getSelectedPosModuleWrapper() {
		return (GenericObjectWrapper<POSModule>)
			this.dialogView.getModulList().getSelectedValue();
	}


	/**
	 * A right click on either ID text area opens its popup menu only when the matching mode is
	 * active; otherwise a message explains what is missing. For a term addition a relation must
	 * also be selected, and the search entry is enabled only for reference-typed IDs.
	 */
	public void mouseClicked(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			Component source = e.getComponent();

			if (source == this.dialogView.getTermAddIdTextArea()) {
				if (this.localState == TERM_ADD) {
					GenericObjectWrapper<CaseObjectTypeRelation> cotrWrap = 
						this.getSelectedCotrWrapper();
					if (cotrWrap != null) {
						this.dialogView.getTermAddModifySearchItem().setEnabled(
							this.addWithSearchAllowed(cotrWrap));
						this.dialogView.showTermAddPopup(e.getX(), e.getY());
					} else {
						MessageDialogController ctrl = new MessageDialogController();
						ctrl.showDialog(5257, 5309);
					}
				} else {
					MessageDialogController ctrl = new MessageDialogController();
					ctrl.showDialog(5257, 5308);
				}
			}
			if (source == this.dialogView.getTermReplaceTextArea()) {
				if (this.localState == TERM_REPLACE) 
					this.dialogView.showTermReplacePopup(e.getX(), e.getY());	
				else {
					MessageDialogController ctrl = new MessageDialogController();
					ctrl.showDialog(5257, 5310);
				}
			}
		}
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {

	}

	public void mouseReleased(MouseEvent e) {

	}
	
	/**
	 * Takes the selected node as the module change target; a cleared selection keeps the previous
	 * target.
	 */
	private void nodeChanged() {
		GenericObjectWrapper<POSNode> nodeWrap = this.getSelectedPosNodeWrapper();
		if (nodeWrap != null)
			this.changeNode = nodeWrap.getObject();
	}
	private GenericObjectWrapper<POSNode> getSelectedPosNodeWrapper() {
		return (GenericObjectWrapper<POSNode>)
			this.dialogView.getNodeList().getSelectedValue();
	}	
	
	/**
	 * On success the values are written into the transaction, the dialog is hidden, its
	 * controllers are detached and this controller is reset. checkValues files the view values
	 * again itself.
	 */
	protected void okayAction() {
		
		this.fileValues();
		
		if (this.checkValues()) {
			this.saveValues();
			this.view.setVisible(false);
			this.view.removeControllers();
			this.prepareForReuse();
		}
		this.valuesChanged = true;
	}
	
	/**
	 * Clears the shared dialog's radio buttons and text areas and every working field except node,
	 * so the next showDialog starts from NO_CHANGE and reloads the lists.
	 */
	protected void prepareForReuse() {
				
		this.dialogView.getModuleRadioButton().setSelected(false);
		this.dialogView.getTermAddRadioButton().setSelected(false);
		this.dialogView.getTermReplaceRadioButton().setSelected(false);
		this.dialogView.getTermReplaceTextArea().setText("");
		this.dialogView.getTermAddIdTextArea().setText("");
		
		this.dialogView = null;
		this.tom = null;
		this.changeModule = null;
		this.changeNode = null;
		this.cotr = null;
		this.idReplace = null;
		this.idAdd = null;
		this.localState = 0;
		this.init = false;
		this.selectedBenefits = null;
		this.selectedEventTypes = null;
	}
	
	/**
	 * Writes the chosen change so that only the relations belonging to that kind stay set and the
	 * others are cleared. A module change stores term change type 0 with its target node, a term
	 * addition stores 1 with ID and relation, and a replacement stores 2 with only the ID.
	 */
	private void saveValues() {
		
		switch (this.localState) {
			case MOD_CHANGE : {
				this.node.setTermChangeType(0);
				this.tom.updatePersistentToOneRelation(this.node, 
					PRC.POSNODE_HAS_MODCHANGE, this.changeNode);
				this.tom.updatePersistentToOneRelation(this.node, 
						PRC.POSNODE_HAS_TERMCHANGEID, null);
				this.tom.updatePersistentToOneRelation(this.node,
						PRC.POSNODE_HAS_TERMCHANGEREL, null);				
				break;
			}
			case TERM_ADD : {
				this.node.setTermChangeType(1);
				this.tom.updatePersistentToOneRelation(this.node, 
					PRC.POSNODE_HAS_MODCHANGE, null);	
				this.tom.updatePersistentToOneRelation(this.node, 
						PRC.POSNODE_HAS_TERMCHANGEID, this.idAdd);
				this.tom.updatePersistentToOneRelation(this.node,
						PRC.POSNODE_HAS_TERMCHANGEREL, this.cotr);			
				break;
			}
			case TERM_REPLACE : {
				this.node.setTermChangeType(2);
				this.tom.updatePersistentToOneRelation(this.node, 
					PRC.POSNODE_HAS_MODCHANGE, null);		
				this.tom.updatePersistentToOneRelation(this.node, 
						PRC.POSNODE_HAS_TERMCHANGEID, this.idReplace);
				this.tom.updatePersistentToOneRelation(this.node,
						PRC.POSNODE_HAS_TERMCHANGEREL, null);				
				break;
			}			
		}
	}
	
	/**
	 * Brings the view in line with the fields. On the first call after showDialog it also loads
	 * the stored values and fills the module and relation lists.
	 */
	protected void setValues() {
		super.setValues();
		this.dialogView = (ModuleChangeDialog)this.view;

		if (!init) {
			this.initValues();
			this.initModuleList();
			this.initCotList();
			init = true;
		}
		String text = null;
		
		switch (this.localState) {
			case NO_CHANGE : {
				break;
			}
			// The module and node lists are selected through fresh wrappers around the stored
			// objects, and each selection is scrolled into view.
			case MOD_CHANGE : {
				this.moduleChangeAction();
				this.dialogView.getModulList().setSelectedValue(
					new GenericObjectWrapper<POSModule>(this.tom, this.changeModule),
						true);
				this.dialogView.getNodeList().setSelectedValue(
					new GenericObjectWrapper<POSNode>(this.tom, this.changeNode), 
						true);
				break;
			}
			case TERM_ADD : {
				this.termAddAction();
				if (this.cotr != null)
					this.dialogView.getCotList().setSelectedValue(
						new GenericObjectWrapper<CaseObjectTypeRelation>(this.tom, this.cotr),
							true);
				// The ID value is shown as multi-line pretty-printed text in the main locale; an
				// empty text area means no value has been chosen yet.
				if (this.idAdd != null) {	
					text = PrettyPrintHelper.prettyPrintMultiLine(this.idAdd, this.tom,
						LanguageManager.getMainLocale());			
				} else {
					text = "";
				}
				this.dialogView.getTermAddIdTextArea().setText(text);
				break;
			}
			case TERM_REPLACE : {
				this.termReplaceAction();
				if (this.idReplace != null) {
					text = PrettyPrintHelper.prettyPrintMultiLine(this.idReplace, this.tom,
						LanguageManager.getMainLocale());					
				} else {
					text = "";
				}
				this.dialogView.getTermReplaceTextArea().setText(text);
				break;
			}
		}		
	}
	
	/**
	 * Shows the shared dialog with the given title without loading any node; valuesChanged is
	 * reset first, so the result reflects only this showing.
	 */
	public boolean showDialog(int titleId) {
		this.titleId = titleId;
    	this.view = ModuleChangeDialog.getInstance(this.mainFrame, true);
    	this.view.addControllers(this);
    	this.valuesChanged = false;
    	this.setValues();
    	packAndShowDialog();
    	return this.valuesChanged;
	}
	
	/**
	 * Edits the change of one node inside tom and returns valuesChanged after the modal dialog
	 * closes.
	 */
	public boolean showDialog(TransactionObjectManager tom, POSNode node) {
		this.tom = tom;
		this.valuesChanged = false;
		try {
    		// The node is taken into the transaction for modification; if it is locked a
    		// message is printed and the dialog is not shown.
    		this.node = this.tom.modifyPersistentObject(node);
		} catch (PersistentObjectIsLockedException e) {
			System.out.println("node " + node + " is locked");
			return false;
		}
		
		// The node's own valid event and benefit types become the filter that candidate target
		// nodes must satisfy.
		Iterator<EventType> i = this.node.getValidEventTypes(this.tom, 
			new HashMap<>());
		this.selectedEventTypes = new ArrayList<EventType>();
		while (i.hasNext()) 
			this.selectedEventTypes.add(i.next());
		
		Iterator<BenefitType> j = this.node.getValidBenefitTypes(this.tom,
				new HashMap<>(),
				new HashMap<>());
		this.selectedBenefits = new ArrayList<BenefitType>();
		while (j.hasNext())
			this.selectedBenefits.add(j.next());
		
		// The state must be known before setValues, because setValues loads values and selects the
		// radio button according to it.
		this.initLocalState();
		this.titleId = 5246;
    	this.view = ModuleChangeDialog.getInstance(this.mainFrame, true);
    	this.view.addControllers(this);
     	this.setValues();
       	packAndShowDialog();
       	return this.valuesChanged;
	}
	
	/**
	 * Switches to term addition mode; only the addition text area becomes editable, and the radio
	 * button is clicked only when not yet selected.
	 */
	private void termAddAction() {
		
		if (!this.dialogView.getTermAddRadioButton().isSelected())
			this.dialogView.getTermAddRadioButton().doClick();
		this.localState = TERM_ADD;

		this.dialogView.getTermAddIdTextArea().setEditable(true);
		this.dialogView.getTermReplaceTextArea().setEditable(false);		
	}
	
	/**
	 * Switches to term replacement mode; only the replacement text area becomes editable.
	 */
	private void termReplaceAction() {
		
		if (!this.dialogView.getTermReplaceRadioButton().isSelected())
			this.dialogView.getTermReplaceRadioButton().doClick();
		this.localState = TERM_REPLACE;

		this.dialogView.getTermAddIdTextArea().setEditable(false);
		this.dialogView.getTermReplaceTextArea().setEditable(true);		 	
	}


	/**
	 * Routes selection events to the handler for the list that fired them.
	 */
	public void valueChanged(ListSelectionEvent e) {
		
		if (e.getSource() == this.dialogView.getModulList()) {
			this.moduleChanged();
		}
		if (e.getSource() == this.dialogView.getCotList()) {
			this.cotrChanged();
		}
		if (e.getSource() == this.dialogView.getNodeList()) {
			this.nodeChanged();
		}		
	}		
}
