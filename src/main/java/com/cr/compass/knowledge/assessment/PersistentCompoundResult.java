package com.cr.compass.knowledge.assessment;

import com.cr.compass.general.BoolBinaryOperator;
import com.cr.compass.pool.ObjectManager;

import java.util.Iterator;

/**
 * Contract for a result that joins nested results with a logical binary operator; both the
 * operator and the child results are read through an object manager.
 */
public interface PersistentCompoundResult extends PersistentResult {

    public BoolBinaryOperator getLogicalOperator(ObjectManager om);

    public Iterator<Result> getPersistentResults(ObjectManager om);
}
