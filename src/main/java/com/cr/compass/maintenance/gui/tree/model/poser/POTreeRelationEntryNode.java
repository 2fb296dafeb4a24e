/*
 * Tree node for one partner object of a relation, holding the partner, the relation type, a
 * display type (plain, operator, operator parameter or input argument) and a recursion flag.
 * Rendering reuses one JLabel, showing a recursion marker, a pretty-printed expression for
 * collapsed typed nodes, or name and group. The optional popup offers delete, edit and add-before
 * actions; each casts the parent to POTreeRelationNode and lets it decide what is allowed. Adding
 * rewrites the relation's ordered partner list in the transaction object manager, then inserts a
 * matching tree node at the same index.
 */
package com.cr.compass.maintenance.gui.tree.model.poser;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.poser.POElementContainer;
import com.cr.compass.maintenance.gui.tree.model.POTreeAbstractNode;
import com.cr.compass.maintenance.gui.tree.transfer.POTreeObject;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.maintenance.widgets.multilang.JMenuItemMultiLang;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class POTreeRelationEntryNode extends POTreeAbstractNode implements Comparable, ActionListener {

	/**
	 * The three menu items exist only when showMenu was true at popup setup.
	 */
	private JMenuItem deleteRelationMenu;

	private JMenuItem editRelationMenu;

	private JMenuItem addRelationMenu;
	
	private PersistentRelationType persistentRelationType;

	// the partner object rendered by this node
	private Persistent toPersistentObject;

	// renderer
	private JLabel label;

	private boolean showMenu;

	
	/**
	 * Display types read by getSpecialIcon, getPrettyPrintName and getRenderer.
	 */
	public static final int NO_SPECIAL_TYPE = 1;
	public static final int OPERATOR_TYPE = 2;
	public static final int OPERATOR_PARAMETER_TYPE = 3;
	public static final int INPUT_ARG_TYPE = 4;
	
	
	/**
	 * Starts as NO_SPECIAL_TYPE; only the constructor taking a type changes it.
	 */
	private int type = 1;
	
	/**
	 * Marks a node standing for a recursive reference; it then always renders as the recursion
	 * marker.
	 */
	private boolean recursionFlag;
	
	/**
	 * Uses the partner's id string as user object while the other constructors use getId. The type
	 * stays NO_SPECIAL_TYPE, so the locale icon is used, and showMenu is set before setUpPopup
	 * because the popup depends on it.
	 */
	public POTreeRelationEntryNode(POTreeObject aTransferObject, Persistent aToPersistentObject, PersistentRelationType aPersistentRelationType, boolean aShowMenu) {
		super(aTransferObject);
		setPersistentRelationType(aPersistentRelationType);
		setToPersistentObject(aToPersistentObject);
		userObject = aToPersistentObject.getIdString();
		label = new JLabel(getName());
		label.setIcon(getSpecialIcon());
		label.setText(aToPersistentObject.getNameOrId());
		setShowMenu(aShowMenu);
		setUpPopup();
	}
	
	public POTreeRelationEntryNode(POTreeObject aTransferObject, Persistent aToPersistentObject, PersistentRelationType aPersistentRelationType, boolean aShowMenu, int aType) {
		super(aTransferObject);
		setPersistentRelationType(aPersistentRelationType);
		setToPersistentObject(aToPersistentObject);
		userObject = aToPersistentObject.getId();
		label = new JLabel(getName());
		// The type is set before the icon is chosen so the icon matches it.
		setType(aType);
		label.setIcon(getSpecialIcon());
		label.setText(aToPersistentObject.getNameOrId());
		setShowMenu(aShowMenu);
		setUpPopup();
	}	
	
	
	
	
	public POTreeRelationEntryNode(POTreeObject aTransferObject, Persistent aToPersistentObject, PersistentRelationType aPersistentRelationType, boolean aShowMenu, boolean recFlag) {
		super(aTransferObject);
		setPersistentRelationType(aPersistentRelationType);
		setToPersistentObject(aToPersistentObject);
		
		recursionFlag = recFlag;		
		
		userObject = aToPersistentObject.getId();
		label = new JLabel(getName());
		label.setIcon(getSpecialIcon());
		label.setText(aToPersistentObject.getNameOrId());
		setShowMenu(aShowMenu);
		setUpPopup();
		
		
	}
	
	// ActionListener interface
	public void actionPerformed(ActionEvent anEvent) {
		try {

			POTreeRelationNode parent = (POTreeRelationNode) this.getParent();

			if (anEvent.getActionCommand().equals("DEL")) {
				// Nothing happens unless the parent permits deletion and the user confirms.
				if (parent.deleteAllowed()) {
					String question = CP.getText(2020) + toPersistentObject.getNameOrId();
					if (POHelper.promptForConfirmation(getPoTreeObject().getPoserPanel().getTabbedPane(), question, 2021)) {
						// UI notification
						parent.setNodeChanged(true);
						parent.deleteNode(this);
					}
				}

			} else if (anEvent.getActionCommand().equals("EDIT")) {

				// Edit asks for a single object; only the first element of the returned set is
				// used.
				Set aSelectedObjects = parent.choosePersistentObject(false);

				if (aSelectedObjects != null && aSelectedObjects.iterator().hasNext()) {
					// UI notification
					this.nodeChanged = true;
					Persistent aSelectedPersistent = (Persistent) aSelectedObjects.iterator().next();
					parent.modifyNode(this, aSelectedPersistent);
					// Kept in step with the parent's change so rendering and tooltips show the new
					// partner.
					toPersistentObject = aSelectedPersistent;
					getPoTreeObject().getTreeModel().nodeStructureChanged( this );
					updatePopup();
				}
			} else if (anEvent.getActionCommand().equals("ADDREL")) {

				Set aSelectedObjects = parent.choosePersistentObject(this.addMultipleAllowed());

				TransactionObjectManager copyTom = getPoTreeObject().getTom();

				if (aSelectedObjects != null) {

					boolean doUpdateChilds = false;
					Iterator selectedObjectIter = aSelectedObjects.iterator();

					while (selectedObjectIter.hasNext()) {

						Persistent aSelectedPersistent = (Persistent) selectedObjectIter.next();
						
						// Partners are re-read on each pass so every pick is inserted just before
						// this node's current position. Example: with [A, B, C] and this node on
						// B, X goes to index 1 giving [A, X, B, C]; the next pick Y finds B at 2,
						// giving [A, X, Y, B, C].
						MaintArrayList modPartners = new MaintArrayList( copyTom.selectRelatedObjects(getPersistentObject(), persistentRelationType) );

						// Add the selected object before the current object
						int index = modPartners.indexOf(getToPersistentObject());

						modPartners.add(index, aSelectedPersistent);

						copyTom.updatePersistentRelation(getPersistentObject(), persistentRelationType, modPartners.iterator());

						POTreeRelationEntryNode newRelEntry = new POTreeRelationEntryNode(getPoTreeObject(), aSelectedPersistent, persistentRelationType, true);

						doUpdateChilds = true;
				
						// Uses the same index as the relation list, which assumes the parent's
						// children follow the relation order.
						parent.insert(newRelEntry, index);

						// Structure may have changed now,
						//therefore create new subtree for parent node
						//both : including this new one node and updateChidls
						parent.createNode(this);

						// (de)activate popup
						this.updatePopup();
					}

					// The structure change is announced once after all picks, and only if at least
					// one was added.
					if (doUpdateChilds) {						
						
						// UI notification						
						nodeChanged = true;
						getPoTreeObject().getTreeModel().nodeStructureChanged( parent );
						expandAll();	
					}
				}

			}
		} catch (Exception e) {
			// Any failure in an action is reported through the handler against the tree panel.
			RuntimeExceptionHandler.handleException(getTransferObject().getTreePanel(), e);
		}
	}

	public boolean addMultipleAllowed() {
		POTreeRelationNode parent = (POTreeRelationNode) getParent();
		return parent.addMultipleAllowed();
	}

	public void commit() {
		// nothing to do
	}

	/**
	 * Sorts by partner name or id, case-insensitive under the locale; the argument must be another
	 * relation entry node.
	 */
	public int compareTo(Object arg) {
		return CP.compareLocaleStringsIgnoreCase(toPersistentObject.getNameOrId(), ((POTreeRelationEntryNode) arg).toPersistentObject.getNameOrId());
	}

	/**
	 * The index refers to the poser panel's object list model, not to the tree; the parent decides
	 * whether that object may be dropped here.
	 */
	public void dropElement(int index) {

		POTreeRelationNode parent = (POTreeRelationNode) this.getParent();

		// get the transferObject 
		Persistent newPersistent = ((POElementContainer) getPoTreeObject().getPoserPanel().getPoList().getModel().getElementAt(index)).getPersistentObject();
		if (parent.isDroppedElementAllowed(newPersistent)) {
			parent.createNew(newPersistent);
		}
	}

	public PersistentRelationType getPersistentRelationType() {
		return persistentRelationType;
	}
	
	/**
	 * Builds an inline expression from the children recursively: operators are prefixed, plain and
	 * input arguments are comma-separated, parameters are bracketed. Example with operator "+" and
	 * arguments a and b: "( " becomes "+( ", then "+( a , ", then "+( a , b", and finally "+( a ,
	 * b )". A leaf returns its partner's name, and every child is assumed to be a relation entry
	 * node.
	 */
	private String getPrettyPrintName(){

		// all direct childs of this node
		String rendererName = "";
		int childCount = this.getChildCount();
		if( childCount > 0 ){

			rendererName = rendererName + "( ";

			for( int i=0; i<childCount; i++ ){

				POTreeRelationEntryNode child = (POTreeRelationEntryNode)this.getChildAt(i);

				switch( child.getType() ){

				case OPERATOR_TYPE:
					rendererName = child.getPrettyPrintName() + rendererName;							
					break;

				case NO_SPECIAL_TYPE:
				case INPUT_ARG_TYPE:
					rendererName = rendererName + child.getPrettyPrintName();							
					if( i+1 < childCount ){
						rendererName = rendererName + " , ";
					}
					break;

				case OPERATOR_PARAMETER_TYPE:								
					rendererName = rendererName + " [" + child.getPrettyPrintName();								
					rendererName = rendererName + "]";
					if( i+1 < childCount ){
						rendererName = rendererName + " , ";
					}
					break;

				}
			}
			rendererName = rendererName + " )";
		}else{
			return this.toPersistentObject.getNameOrId();
		}
		return rendererName;
	}

	/**
	 * Mutates and returns the single shared label, so each call overwrites the previous rendering.
	 */
	public Component getRenderer(boolean aSelected, boolean anExpanded) {		

		if( !recursionFlag ){

			if (userObject != null) {
				// Refreshed from the partner so an edit that replaced the partner is reflected.
				userObject = toPersistentObject.getId();
				// Collapsed nodes with a special type show their whole expression on one line;
				// expanded or plain nodes show name and group.
				if( !anExpanded && type != NO_SPECIAL_TYPE){
					label.setText(getPrettyPrintName());
				}else{
					label.setText(toPersistentObject.getNameOrId() + " (" + toPersistentObject.getGroup().getGroupName() + ")");					 }
				} 
			else {
				label.setText(getName());
			}
			label.setIcon(POHelper.getDefaultIcon(toPersistentObject));

		}else{
			label.setIcon(CP.getIcon(278));
			label.setText( "Recursion" );
			
		}
		// Foreground and background colours swap between selected and unselected.
		if (aSelected) {
			label.setForeground(CP.getColor("blue"));
			label.setBackground(CP.getColor("black"));
		} else {
			label.setForeground(CP.getColor("black"));
			label.setBackground(CP.getColor("blue"));
		}
		return label;
	}

	/**
	 * Unknown type values fall through to a null icon.
	 */
	private Icon getSpecialIcon() {

		switch( type ){

		case NO_SPECIAL_TYPE:
			// wir machen unser spezielles Icon in abhängigkeit von toPersistentObject
			return POHelper.getLocaleIcon(toPersistentObject);

		case OPERATOR_TYPE:
			return CP.getIcon(303);


		case OPERATOR_PARAMETER_TYPE:
			return CP.getIcon(304);

		case INPUT_ARG_TYPE:

			return CP.getIcon(305);

		}
		return null;
	}

	public String getToolTipText() {

		String toolTipText = "";

		try {

			ObjectManager om = this.toPersistentObject.getObjectManager();

			// DB attributes, tariff DB attributes and DB relations get type-and-value summaries;
			// any other partner uses its internal string.
			if (this.toPersistentObject.isInstanceOfGroup(POC.DBATTR) || this.toPersistentObject.isInstanceOfGroup(POC.DBKEYATTR)) {
				DBAttribute dbAttribute = (DBAttribute) this.toPersistentObject;
				toolTipText = dbAttribute.getDBAttributeType(om) + " :->" + dbAttribute.getValueDescription(om);
			} else if (this.toPersistentObject.isInstanceOfGroup(POC.TARDBATTR)) {
				TariffDBAttribute tariffDBAttribute = (TariffDBAttribute) this.toPersistentObject;
				toolTipText = tariffDBAttribute.getDBAttributeType(om) + "(" + tariffDBAttribute.getBenefitType(om) + ") :->" + tariffDBAttribute.getValueDescription(om);
			} else if (this.toPersistentObject.isInstanceOfGroup(POC.DBREL)) {
				DBRelation dbRelation = (DBRelation) this.toPersistentObject;

				// Which end of the DB relation is shown depends on the relation through which this
				// node was reached.
				if (persistentRelationType == PRC.DBREL_LINKTO_DBENTRY) {
					toolTipText = dbRelation.getDBRelationType(om) + " :->" + dbRelation.getStartingDBEntry(om).toString();
				} else {
					toolTipText = dbRelation.getDBRelationType(om) + " :->" + dbRelation.getEndingDBEntry(om).toString();
				}
			} else
				toolTipText = this.toPersistentObject.toInternalString(false);
		} catch (Exception e) {
			// Any failure while building the text yields this fixed tooltip and is logged.
			toolTipText = "toPersistentObject is null";
			JLog.exception(e);
		}
				
		return toolTipText;
	}

	public Persistent getToPersistentObject() {
		return toPersistentObject;
	}

	public int getType() {
		return type;
	}

	public boolean isShowMenu() {
		return showMenu;
	}

	public void setPersistentRelationType(PersistentRelationType aPersistentRelationType) {
		persistentRelationType = aPersistentRelationType;
	}

	public void setShowMenu(boolean aShowMenu) {
		showMenu = aShowMenu;
		// Turning the menu off also drops an existing popup.
		if (!showMenu) {
			this.nodePopup = null;
		}
	}

	public void setToPersistentObject(Persistent aToPersistentObject) {
		toPersistentObject = aToPersistentObject;
	}

	public void setType(int newType) {
		type = newType;
	}

	/**
	 * Action commands here must match the strings compared in actionPerformed.
	 */
	protected void setUpPopup() {

		if (isShowMenu() ) {

			nodePopup = new JPopupMenu();
			deleteRelationMenu = new JMenuItemMultiLang(2043, 519);
			nodePopup.add(deleteRelationMenu);

			editRelationMenu = new JMenuItemMultiLang(2044, 210);
			nodePopup.add(editRelationMenu);

			addRelationMenu = new JMenuItemMultiLang(2045, 209);
			nodePopup.add(addRelationMenu);

			addRelationMenu.setActionCommand("ADDREL");
			addRelationMenu.addActionListener(this);

			deleteRelationMenu.setActionCommand("DEL");
			deleteRelationMenu.addActionListener(this);

			editRelationMenu.setActionCommand("EDIT");
			editRelationMenu.addActionListener(this);

		} else {
			nodePopup = null;
		}
	}

	// enable/disable the menu depending on the property of the parent object and the selected relation
	public void updatePopup() {

		if (isShowMenu()) {
			POTreeRelationNode parent = (POTreeRelationNode) this.getParent();
			deleteRelationMenu.setEnabled(parent.deleteAllowed());
		}

			POTreeRelationNode parent = (POTreeRelationNode) this.getParent();
			
			// enable option only if relation is ordered
			if ( persistentRelationType.isOrdered() && parent.addAllowed() ) {
				addRelationMenu.setEnabled(true);
			} 
			else {
				addRelationMenu.setEnabled(false);
			}
	}
}
