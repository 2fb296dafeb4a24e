package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.SingleValue;
import com.cr.compass.general.SingleValueUnit;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** 
 * Node representing a single value unit in the tree.
 */
public class SingleValueUnitNode extends ValueNode {

	private SingleValue		value = null;
	private SingleValueUnit unit  = null; // unit

	/**
	 * Creates a new node with the passed value and unit.
	 */
	public SingleValueUnitNode(SingleValue value, SingleValueUnit unit) {
		this.value = value;
		this.unit  = unit; 
	}

	/**
	 * Menu event.
	 */
	public void actionPerformed(ActionEvent ae) {
		try {
			if (ae.getActionCommand().equalsIgnoreCase("DELETE")) {
				((TreeEditableNode)getParent()).deleteSon(this);
			}
		} catch (Exception ex) {
			RuntimeExceptionHandler.handleException(getTransferObject().getTreePanel(),ex); 
		}
	}



	/**
	 * Only sets the node permissions; a unit has no children.
	 */
	public void createChilds() {
		deleteAllowed = true;
		renameAllowed = false;
	}



	/**
	 * Returns the ID of the label of the node.
	 */
	public int getLabelId() {
    	return 2380;
   }


	
	/**
	 * Only initialises the base node.
	 */
	public void init(TreeEditable treeEditable) {
    	super.init(treeEditable);
    }



	/** 
	 * This method inits the informations that should be shown as tooltiptext of the
	 * given node.
	 */
	public void initToolTipText() {
		ToolTipInfo toolTip = getToolTipContainer();	
		if (toolTip.isEmpty()) {
			toolTip.addLabel("Id");  
			toolTip.addMsg(CP.getName(getLinkedValueDescription()));
			toolTip.addLabel("Unit"); 
			// unit is dereferenced directly, so this node must only be built with a non-null unit,
			// as SingleValueEntryNode.createChilds does.
			toolTip.addMsg(CP.getName(unit) + " (" + unit.getGroup().getGroupName() + ")");
		}
	}

		
 
	/**
	 * Creates the popupmenu for the unit. 
	 */
	protected void setUpPopup() {
		nodePopup = new JPopupMenu();
		// Shows the node title
		nodePopup.add(new JMenuItem(CP.getText(2401)));
 	}	



	/**
	 * This method is called if something has changed in one of his sons. It creates
	 * the rendering components for the node. After this, this node tells his father 
	 * to do the same.
	 */
	public void updateRenderer() {
		String	unitText = null;
		
		getOpenedComponent().clearComponents();
		getClosedComponent().clearComponents();
		// The unit name is shown in the main locale, the same locale used for number formatting.
		unitText = unit.getName(LanguageManager.getMainLocale());
		getOpenedComponent().addText(unitText);
		getClosedComponent().addText(unitText);
	}	



}
