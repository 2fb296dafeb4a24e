package com.cr.compass.maintenance.gui.tree.model;

import com.cr.compass.maintenance.gui.tree.transfer.TransferObject;
import com.cr.compass.pool.transaction.TransactionDeleteListener;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base tree node that tracks its own change flag and drops its transfer object once that object's
 * transaction manager is deleted.
 */
public abstract class AbstractTreeNode extends DefaultMutableTreeNode implements TransactionDeleteListener {
	
	private TransferObject transferObject;	
	protected boolean nodeChanged = false;

	public TransferObject getTransferObject() {
		return transferObject;
	}
	/**
	 * If the transaction object manager of the TransferObject is deleted,
	 * the TransferObject is invalid and must be removed.
	 * 
	 * @param transactionObjectManager
	 */
	public void handleTransactionDelete(TransactionObjectManager transactionObjectManager) {
		TransferObject tO = getTransferObject();
		// does the deleted manager belong to our transferobject?
		if (tO != null && tO.getTom() == transactionObjectManager) {
			// drop object
			transferObject = null;
		}
	}
	
	public boolean isNodeChanged() {
		return nodeChanged;
	}

    /**
     * Walks the whole subtree breadth-first, including this node, and stops at the first changed
     * node; every descendant must be an AbstractTreeNode or the cast fails.
     */
    public boolean isTreeChanged(){
        Enumeration nodes = breadthFirstEnumeration();
        boolean pc = false;
        while(nodes.hasMoreElements() && pc == false){
            AbstractTreeNode node = (AbstractTreeNode)nodes.nextElement();
            pc = pc || node.isNodeChanged();
        }
        return pc;
    }

	public void setNodeChanged(boolean nodeChanged) {
		this.nodeChanged = nodeChanged;
	}

	public void setTransferObject(TransferObject object) {
		transferObject = object;
		// register us as TransactionDeleteListener
		// if the transaction object manager of the TransferObject is deleted
		// we will have to remove it
		if (transferObject != null && transferObject.getTom() != null)
			transferObject.getTom().addDeleteListener(this);
	}
	
	/**
	 * Clears the flag on this node and every descendant, not on ancestors.
	 */
	public void setTreeNotChanged(){
		Enumeration nodes = breadthFirstEnumeration();
		while(nodes.hasMoreElements()){
			AbstractTreeNode node = (AbstractTreeNode)nodes.nextElement();
			node.setNodeChanged(false);
		}
	}

}
