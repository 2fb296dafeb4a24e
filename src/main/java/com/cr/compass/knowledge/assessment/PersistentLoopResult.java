package com.cr.compass.knowledge.assessment;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.pool.ObjectManager;

/**
 * Contract for a result that repeats an atomic result, with a loop expression; both are read
 * through an object manager.
 */
public interface PersistentLoopResult extends PersistentResult {

    public PersistentAtomicResult getAtomicResult(ObjectManager om);

    public ValueDescription getLoopExpression(ObjectManager om);
}
