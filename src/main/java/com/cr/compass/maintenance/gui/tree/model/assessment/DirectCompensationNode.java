/*
 * Tree node for a direct compensation, which holds a single result. init loads that result through
 * the DIRECTCOMP_HAS_RES relation, and createChilds wraps it in one result node via the base
 * helper. updateRenderer shows a fixed icon in the opened view and the child's closed view in the
 * closed view.
 */
package com.cr.compass.maintenance.gui.tree.model.assessment;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.knowledge.assessment.DirectCompensation;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuCreator;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DirectCompensationNode extends EventAssessmentNode {
	
	private DirectCompensation directCompensation = null;
	
	/**
	 * May be null; createResultNode then binds the child node to this assessment instead.
	 */
	private Result result = null;
	
	public void createChilds(){
		
		TransactionObjectManager tom = getTransferObject().getTom();
		
		// Exactly one child, built with the relation DIRECTCOMP_HAS_RES recorded in its creation
		// description.
		add(createResultNode(getLinkedAssessment(),result));
	}
	
	public int getLabelId() {
		return 0;
	}

	public void init(TreeEditable treeEditable){
		super.init(treeEditable);
		TransactionObjectManager tom = getTransferObject().getTom();
		directCompensation = (DirectCompensation) getLinkedAssessment();
		result = (Result) tom.selectRelatedObject(directCompensation, PRC.DIRECTCOMP_HAS_RES);
	}

	protected void initToolTipText(){
		ToolTipInfo info = getToolTipContainer();
		if (info.isEmpty()){
			info.addLabel(2368);info.addMsg("");
		}
	}	
	
	
	protected void setUpPopup(){
		
		nodePopup = new JPopupMenu();
		
		addAllowed = false;
		deleteAllowed = true;
		renameAllowed = false;
		
		// The header uses the same text id, 2368, as the tooltip label.
		nodePopup.add(new JMenuItem(CP.getText(2368), CP.getIcon(419)));
		nodePopup.addSeparator();
		
		PopupMenuCreator menuCreator = new PopupMenuCreator(getTreeTransferObject(), getCreateDescription());
		menuCreator.createAssessmentPopup(this, nodePopup, deleteAllowed);
	}
	
	public void typecheck(LinkedList errorList, ObjectManager om, EvaluationContext evalCon, boolean printSchemaErrors) {
	}	
	
	public void updateRenderer(){
		getOpenedComponent().clearComponents();
		getOpenedComponent().clearComponents();
		getClosedComponent().clearComponents();
	
		getOpenedComponent().addIcon(421); // set direct compensation icon
		
		TransactionObjectManager tom = getTransferObject().getTom();
		

		// The closed view has no icon of its own, only the closed views of the children in order,
		// each re-rendered first; with no children it stays empty.
		int numChilds = getChildCount();
		if (numChilds > 0){						
			
			for (int i = 0 ; i < numChilds; i++){
									
				TreeEditableNode child = (TreeEditableNode)getChildAt(i);
				
				child.updateRenderer();
				getClosedComponent().addComponents(child.getClosedComponent());				
			}
		}		
	}	
}
