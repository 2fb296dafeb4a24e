package com.cr.compass.maintenance.gui.tree.components;

import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.maintenance.gui.tree.TreeForTreeEditables;
import com.cr.compass.maintenance.gui.tree.model.TreeRootNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreePanel;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * This class specifies an interface only for displaying and editing of
 * a ValueDescription object as a tree belonging to a POS node.
 */

public class ValueDescTreeComponent extends AbstractTreeEditableWrapper {

	private ValueDescription valDesc = null;
	private EvaluationContext evalContext = null;
	private DataType expDataType = null;
	private MaintTreePanel editPanel = null; 
	private POSNode node = null;
	 
	
	/**
	 * method : public ValueDescTreeComponent(TransactionObjectManager tom, ValueDescription
	 * vd, EvaluationContext context, DataType dt, POSNode node)
	 * description : method to get an instance of the value description tree
	 */
	public ValueDescTreeComponent(TransactionObjectManager tom, ValueDescription vd, 
							EvaluationContext context, DataType dt, POSNode node) 
	{
		this.tom = tom;
		valDesc = vd;
		evalContext = context;
		expDataType = dt;
		this.node = node;
	}
	
	/**
	 * method : public MaintTreePanel getTreePanel()
	 */
	public MaintTreePanel getTreePanel() {
		tom.setCheckPoint();
		
		if (valDesc == null) {
			valDesc = TreeTransferObject.getUnknownVariable(tom);
		}
		// Always built as a POS tree and the node is handed on as an extra argument, unlike
		// UIValueDescTree.
		editPanel = TreeForTreeEditables.getTreePanel(
							tom, valDesc, expDataType, evalContext,
							true, true, 0, commitPossibleListenerSet, 
							null, null, null, node);
				
		return editPanel;
	}
	
	/**
	 * method : public TreeEditable getValueDescription	()
	 */
	public TreeEditable getValueDescription() {
		// Requires getTreePanel first; the placeholder is returned as is and not mapped to null.
		TreeRootNode root = (TreeRootNode)editPanel.getTransferObject().getRootNode();
		if (root.commitPossibleWithNotification()) {
			return root.getCleanedTree();
		}
		return null;
	}
	
}
