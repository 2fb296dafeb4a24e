package com.cr.compass.knowledge.assessment;

import com.cr.compass.pool.ObjectManager;

import java.util.Iterator;

/**
 * Contract for a result with a result type and result attributes, which it gives all at once or
 * looked up by attribute type, through an object manager.
 */
public interface PersistentAtomicResult extends PersistentResult {

    public PersistentResultAttribute getPersistentResultAttribute(ResultAttributeType resultAttributeType,
            ObjectManager om);

    public Iterator<ResultAttribute> getPersistentResultAttributes(ObjectManager om);

    public ResultType getResultType(ObjectManager om);
}
