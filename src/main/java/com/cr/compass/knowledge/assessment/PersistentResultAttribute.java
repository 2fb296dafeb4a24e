package com.cr.compass.knowledge.assessment;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.pool.ObjectManager;

/**
 * Stored attribute of a result, read through an ObjectManager. Reaction and RequestOfInformation
 * turn each one into a transient attribute by evaluating its ValueDescription against an
 * EvaluationContext.
 */
public interface PersistentResultAttribute
{
    /**
     * Returns the ResultAttributeType of this PersistentResultAttribute.
     *
     * @param objectManager
     *         the ObjectManager to use to retrieve objects 
     *
     * @return the ResultAttributeType of this PersistentResultAttribute
     */
    public abstract ResultAttributeType getResultAttributeType(ObjectManager objectManager);

    /**
     * Returns the ValueDescription of this PersistentResultAttribute.
     *
     * @param objectManager
     *         the ObjectManager to use to retrieve objects 
     *
     * @return the ValueDescription of this PersistentResultAttribute
     */
    public abstract ValueDescription getValueDescription(ObjectManager objectManager);
}
