package com.cr.compass.knowledge.assessment;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.pool.ObjectManager;

/**
 * Contract for a result chosen by a condition: it supplies the condition and the results for its
 * true and false branches, each read through an object manager.
 */
public interface PersistentConditionalResult extends PersistentResult {

    public ValueDescription getCondition(ObjectManager om);

    public PersistentResult getFalseBranch(ObjectManager om);

    public PersistentResult getTrueBranch(ObjectManager om);
}
