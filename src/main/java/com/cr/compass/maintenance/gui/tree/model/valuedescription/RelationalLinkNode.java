package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.Operator;
import com.cr.compass.general.RelationType;
import com.cr.compass.general.RelationalLink;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.constants.POC;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Tree-Node representing a RelationalLink operator of a filterexpression.
 * It consists of 1 input arguments and a relationtype.
 */
public class RelationalLinkNode extends OperatorNode {

	private RelationType 		        relationType;
	private boolean						directionFrom;
	private boolean						dbRelationType;
	private DBDescription				relatedDBDescription 	= null;
	private CaseObjectType				relatedCOT 				= null;



    public RelationalLinkNode() {
    }

 	/**
 	 * Creates an input node and connects it to this node.
	 */
	public void createChilds() {
		ValueDescription	input 	= getLinkedValueDescription();

		// input node for the linked value description and the first input argument
		add(createInputNode(input, getInputArg(0), 0, false));
	}



	/** 
	 * Clean-up method.
	 */
	public void finalize() {
		// remove JMenuItems from popupMenu
		if (nodePopup != null) nodePopup.removeAll();
		nodePopup = null;
	}	


	/** 
	 * Returns the ID of the icon of the node.
	 */
	public int getIconId(Operator operator) {
		return 389;
	}



	/** 
	 * Returns the ID of the label of the node.
	 */
	public int getLabelId() {
    	return 2222;
   }



	/** 
	 * This method is called by the creator of the node, passing over the value object,
	 * which is represented by this node, after is was created.
	 * The parameter given to this method is the relationlink defined for the node.
	 */
	public void init(TreeEditable treeEditable) {
    	super.init(treeEditable);

    	// The operator field set by super.init is taken to be a RelationalLink; any other operator
    	// fails here with a ClassCastException.
    	relationType = ((RelationalLink)operator).getRelationType(getTreeTransferObject().getTom());
    	// A missing relation type is reported as fatal and init stops, so the direction, related
    	// object and permission flags below stay unset.
    	if (relationType == null) {
    		FatalExceptionManager.handle(new CompassFatalException("relationType is null in init:RelationalLinkNode"));
    		return;
    	}
    	directionFrom = ((RelationalLink)operator).isDirectionFrom();
    	// The relation group decides which related-object field is filled: a DB relation fills
    	// relatedDBDescription, any other group fills relatedCOT and must be a
    	// CaseObjectTypeRelation.
    	if (relationType.getGroup() == POC.DBRELTY) {
    		dbRelationType = true;
    		DBRelationType		dbRelType = (DBRelationType)relationType;
    		// The direction picks the opposite end of the relation: "from" shows the ending
    		// description, otherwise the starting one is shown.
    		if (!directionFrom) {
    			relatedDBDescription = dbRelType.getStartingDBDescription(getTreeTransferObject().getTom());
    		} else {
    			relatedDBDescription = dbRelType.getEndingDBDescription(getTreeTransferObject().getTom());
    		}
			// A missing description is reported, but init carries on, so updateRenderer can later
			// dereference null.
			if (relatedDBDescription == null) FatalExceptionManager.handle(new CompassFatalException("relatedDBDescription is null in init:RelationalLinkNode"));
    	} else {
    		dbRelationType = false;
    		CaseObjectTypeRelation		cotRelType = (CaseObjectTypeRelation)relationType;
    		if (!directionFrom) {
    			relatedCOT = cotRelType.getCaseObjectTypeFrom(getTreeTransferObject().getTom());
    		} else {
    			relatedCOT = cotRelType.getCaseObjectTypeTo(getTreeTransferObject().getTom());
    		}
			if (relatedCOT == null) FatalExceptionManager.handle(new CompassFatalException("relatedCOT is null in init:RelationalLinkNode"));
    	}

    	// is treated like a unaryOperator
    	addAllowed    = getInputArg(0) == null;
   		deleteAllowed = true;
   		renameAllowed = true;
    }
    
    
    
	
	/**
	 * Creates the popupmenu for the operator. 
	 */
	protected void setUpPopup() {
		JMenuItem item = null;
		
		nodePopup = new JPopupMenu();
		// Shows the assigned operator
		nodePopup.add(item = PopupMenuItems.getOperatorMenu(operator));
		
		nodePopup.addSeparator();
		setUpRenaming(); // renaming information
		setUpExplanation(); // explanation information 
			
		// Delete is only offered when init set deleteAllowed, so setUpPopup must run after init.
		if (deleteAllowed) {
			nodePopup.addSeparator();
			nodePopup.add(item = new JMenuItem(CP.getText(4006),CP.getIcon(519)));
        	item.setActionCommand("DELETE");
			item.addActionListener(this);
		}
 	}	



	/**
	 * This method is called if something has changed in one of his sons. It creates
	 * the rendering components for the node. After this, this node tells his father 
	 * to do the same.
	 */
	public void updateRenderer() {
		String	actName = "";
		String	direction = null;

		getOpenedComponent().clearComponents();
		getClosedComponent().clearComponents();
		
		if (directionFrom) {
			direction = CP.getText(2263);
		} else {
			direction = CP.getText(2264);
		}
		if (dbRelationType) {
			// relatedDBDescription or relatedCOT must have been set in init; whichever matches
			// dbRelationType is dereferenced without a null check.
			actName += relatedDBDescription.getNameOrId();
		} else {
			actName += relatedCOT.getNameOrId();
		}
		// The label reads "related name (relation name [direction])".
		actName += " ("+relationType.getNameOrId()+" ["+direction+"])";
		getOpenedComponent().addText(actName);
		getClosedComponent().addText(actName);
		getOpenedComponent().addIcon(389);
		getClosedComponent().addIcon(389);
		
		// Assumes createChilds has already added the single input child; with no child getChildAt
		// throws.
		TreeEditableNode firstNode 			= (TreeEditableNode)getChildAt(0); // first input
		firstNode.updateRenderer();
		getClosedComponent().addComponentsInBrackets(firstNode.getClosedComponent()); // first input
	}


}
