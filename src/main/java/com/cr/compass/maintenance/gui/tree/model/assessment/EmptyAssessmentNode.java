/*
 * Placeholder node for an assessment slot that has no content yet. It is a leaf with a fixed icon,
 * reports itself as empty, and its popup allows adding but not deleting. An ADD that the creator
 * reports as successful rebuilds the node through recreateNode.
 */
package com.cr.compass.maintenance.gui.tree.model.assessment;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuCreator;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ObjectManager;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class EmptyAssessmentNode extends EventAssessmentNode {
	
	public void actionPerformed(ActionEvent e) {
		
		try {
			if (e.getActionCommand().equalsIgnoreCase("DELETE")){
				deleteNode();
			}			
	
			// The menu item that fired is handed to the creator; recreateNode runs only when
			// create returns true, so on false the node is left as it is.
			if (e.getActionCommand().equalsIgnoreCase("ADD")){
				PopupMenuItems menuItem = (PopupMenuItems)e.getSource();
				if (getTreeTransferObject().getTreeEditablesCreator().create(this, menuItem)){
					recreateNode();
				}							
			}
					
		} catch (Exception ex){
			RuntimeExceptionHandler.handleException(getTransferObject().getTreePanel(), ex);			
		}
	}
	
	public void createChilds(){}
	
	/**
	 * Always true for this placeholder node.
	 */
	public boolean isEmptyNode(){
		return true;
	}
	
	public int getLabelId() {
		return 0;
	}

	protected void initToolTipText(){
		ToolTipInfo info = getToolTipContainer();
		if (info.isEmpty()){
			info.addLabel(2363);info.addMsg("");
		}
	}	
	
	
	protected void setUpPopup(){
		
		nodePopup = new JPopupMenu();
		
		// Opposite of the filled nodes in this package: adding is allowed, deleting is not.
		addAllowed = true;
		deleteAllowed = false;
		renameAllowed = false;

		nodePopup.add(new JMenuItem(CP.getText(2363), CP.getIcon(419)));
		nodePopup.addSeparator();	
		
		PopupMenuCreator menuCreator = new PopupMenuCreator(getTreeTransferObject(), getCreateDescription());
		menuCreator.createAssessmentPopup(this, nodePopup, deleteAllowed);
	}
	
	public void typecheck(LinkedList errorList, ObjectManager om, EvaluationContext evalCon, boolean printSchemaErrors) {
	}	
	
	public void updateRenderer(){
		getOpenedComponent().clearComponents();
		getClosedComponent().clearComponents();
		int emptyIcon = 384;
		getOpenedComponent().addIcon(emptyIcon);
		getClosedComponent().addIcon(emptyIcon);
	}
}
