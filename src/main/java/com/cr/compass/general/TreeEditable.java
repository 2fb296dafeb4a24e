package com.cr.compass.general;

import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Set;

/**
 * Tree node that can be copied, matched against another tree and walked for live objects, on top
 * of tree checking.
 */
public interface TreeEditable extends TreeCheckable {

	/** Persistent method: returns a copy of the object.
	 * 
	 * @param conf configures the behaviour of the deep copy
	 * @return deep copy object
	 */
	public TreeEditable deepCopy(CopyConfiguration conf);

	/** Persistent method: returns a copy of the object made in the given TransactionObjectManager. */
	public TreeEditable deepCopy(TransactionObjectManager transactionPom);
	
	/**
	 * Returns true if this object matches the other object in the tree.
	 * Uses isRelationTypeImportantForTreeMatch to decide which relations are compared.
	 */
	public boolean treeMatch(TreeEditable otherObject, ObjectManager pom);
	
	
	/** Match that works depth first and gives the fist result everywhere. */
	public TreeEditable depthFirstMatch(TreeMatch match, int id);
	
	/** Returns the objects that should be in the tree of this object and shall be matched. */
	public Object getObjectForTreeMatch(ObjectManager pom); 
	
	/** Returns true iff this relation should be in the tree.  */
	public boolean isRelationTypeImportantForTreeMatch(PersistentRelationType relationDescription);
	
	/** Returns the depth in the tree that this object has.
	 *  @param pom  ProposalObjectManager  */
	public int getDepth(ObjectManager pom);

	/**
	 * Collects all objects that are alive into the set. 
	 */
	public void collectAlive(Set<TreeEditable> usedObjects, ObjectManager pom);   


}
