package com.cr.compass.maintenance.gui.tree.components;

import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.tree.TreeForTreeEditables;
import com.cr.compass.maintenance.gui.tree.model.TreeRootNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreePanel;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * This class specifies an interface only for displaying and editing of
 * a ValueDescription object as a tree.
 */

public class UIValueDescTree extends AbstractTreeEditableWrapper {

	private ValueDescription valDesc = null;
	private EvaluationContext evalContext = null;
	private DataType expDataType = null;
	private MaintTreePanel editPanel = null; 
	/**
	 * Only settable after construction; set it before getTreePanel, as the panel reads it only
	 * when built.
	 */
	private boolean createdInPOS = false;
	 
	
	/**
	 * method : public UIValueDescTree(TransactionObjectManager tom, ValueDescription
	 * vd, EvaluationContext context, DataType dt)
	 * description : method to get an instance of the value description tree
	 */
	public UIValueDescTree(TransactionObjectManager tom, ValueDescription vd, 
						EvaluationContext context, DataType dt) 
	{
		this.tom = tom;
		valDesc = vd;
		evalContext = context;
		expDataType = dt;
	}
	
	/**
	 * method : public MaintTreePanel getTreePanel()
	 */
	public MaintTreePanel getTreePanel() {
		tom.setCheckPoint();
		
		if (valDesc == null) {
			// The unknown variable placeholder gives an empty tree a root; it is created after the
			// check point so cancelInput can undo it.
			valDesc = TreeTransferObject.getUnknownVariable(tom);
		}
		// The expected data type constrains what the root may become; a null type leaves it
		// unconstrained.
		editPanel = TreeForTreeEditables.getTreePanel(
							tom, valDesc, expDataType, evalContext, true, createdInPOS, 0, 
							commitPossibleListenerSet, null, null, null);
				
		return editPanel;
	}
	
	/**
	 * method : public TreeEditable getValueDescription	()
	 */
	public TreeEditable getValueDescription() {
		// Returns the cleaned tree, possibly still the placeholder, or null if the commit check
		// fails.
		TreeRootNode root = (TreeRootNode)editPanel.getTransferObject().getRootNode();
		if (root.commitPossibleWithNotification()) {
			return root.getCleanedTree();
		}
		return null;
	}
	
	public boolean isCreatedInPOS() {
		return createdInPOS;
	}
	
	public void setCreatedInPOS(boolean b) {
		createdInPOS = b;
	}
}
