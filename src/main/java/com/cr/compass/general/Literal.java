/*
 * Forms the leaf base class for literal values such as booleans and numbers. A literal has no
 * children, so tree operations stop at it: its depth is 1, collectAlive adds only itself, a
 * maintenance deepCopy and depthFirstMatch return the same object, and treeMatch always reports no
 * match.
 */
package com.cr.compass.general;

import com.cr.compass.knowledge.assessment.Explanation;
import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.assessment.TransientExplanation;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.OrderedSimpleSet;

import java.util.Set;

/**
 * Superclass for all literals (BoolValue,IntValue,...).
 * 
 * @see BoolValue
 * @see IntValue
 * @see StringValue
 * @see RealValue
 */

public abstract class Literal extends ValueDescription {

	public void collectAlive(Set<TreeEditable> result,ObjectManager unused) {
		result.add(this);
	}

	public TreeEditable deepCopy(CopyConfiguration copyConfig) {
		TreeEditable rval = null;
		// A non-local copy duplicates the literal in the destination, since a literal has no
		// relations to follow.
		if (copyConfig.isLocalCopy()) {
			rval = this;
		} else {
			TransactionObjectManager tom = copyConfig.getDestObjectManager();
			rval = (TreeEditable) tom.copyPersistentObject(this);
		}
		return rval;
	}

	/**
	 * Within one transaction manager a literal is shared instead of duplicated.
	 */
	public TreeEditable deepCopy(TransactionObjectManager matchPerformer) {
		return this;
	}

	public TreeEditable depthFirstMatch(TreeMatch match, int unused) {
		return this;
	}

	/**
	 * Evaluates the literal, and records an explanation only when the result is a BoolValue.
	 */
	public Literal evaluateAndExplain(EvaluationContext inContext, OrderedSimpleSet<Explanation> explanations) {
		Literal rval = evaluate(inContext);
		if (rval instanceof BoolValue) {
			explanations.add(TransientExplanation.create(inContext.getProposal(), this, (BoolValue) rval));
		}
		return rval;
	}

	/**
	 * returns deepness in term tree
	 */
	public int getDepth(ObjectManager unused) {
		return 1;
	}

	public Object getObjectForTreeMatch(ObjectManager oom) {
		return getGroup();
	}

	public boolean isRelationTypeImportantForTreeMatch(PersistentRelationType prt) {
		return true;
	}

	/**
	 * Always false. Literals are matched by their group (getObjectForTreeMatch) and their
	 * relations, not by this check.
	 */
	public boolean treeMatch(TreeEditable correspondingLink,ObjectManager unused) {
		return false;
	}
}
