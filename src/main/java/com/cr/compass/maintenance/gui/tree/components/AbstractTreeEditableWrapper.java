package com.cr.compass.maintenance.gui.tree.components;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.maintenance.gui.tree.util.TreeEditorCommitPossibleListener;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class specifies a base class for different contexts to display a
 * treeeditable object tree.
 */

public abstract class AbstractTreeEditableWrapper {
	/**
	 * Stays null until the first listener is added, so it is passed on as null to the tree panels
	 * when nobody registered.
	 */
	protected Set<TreeEditorCommitPossibleListener> commitPossibleListenerSet = null;
	protected TransactionObjectManager tom = null;

	/**
	 * method : public void addCommitPossibleListener( TreeEditorCommitPossibleListener)
	 * description : method to set the listener
	 */
	public void addCommitPossibleListener(
		TreeEditorCommitPossibleListener listener) 
	{
		// Created lazily; a HashSet ignores adding the same listener twice.
		if (commitPossibleListenerSet == null) {
			commitPossibleListenerSet =
				new HashSet<TreeEditorCommitPossibleListener>();
		}
		
		commitPossibleListenerSet.add(listener);
	}
	
	/**
	 * The method is called if the cancel button is pressed.
	 * Deletes the tree editable objects created since the last check point.
	 */
	public void cancelInput() {
		Persistent persistent = null;
		// Only objects created since the last check point are undone, so every panel getter sets a
		// check point before building its tree.
		Iterator undoSet = tom.getCreatedObjectsOfTransactionUnitLastCheckPoint();
		  
		while (undoSet.hasNext()) {
			persistent = (Persistent)undoSet.next();
			if (persistent instanceof TreeEditable) {
				try {
					// Objects that are not TreeEditable are left alone; locked objects are skipped
					// silently and stay in the pool.
					tom.deletePersistentObjectAndItsRelations(persistent);
				}
				// locked objects are skipped
				catch(PersistentObjectIsLockedException pox) {;}
			}
		}
	}
		

	/**
	 * method : public void removeCommitPossibleListener( TreeEditorCommitPossibleListener)
	 * description : method to remove the listener
	 */
	public void removeCommitPossibleListener(
		TreeEditorCommitPossibleListener listener) {
		// Removing before any add is a no-op rather than a null dereference.
		if (commitPossibleListenerSet != null) {
			commitPossibleListenerSet.remove(listener);
		}
	}
}
