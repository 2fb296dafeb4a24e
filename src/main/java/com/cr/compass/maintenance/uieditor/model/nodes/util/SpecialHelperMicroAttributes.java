/*
 * Base for helper attributes whose value is stored outside a microattribute container. Subclasses
 * read their value in getValue, while setValue here stores nothing and only logs.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.pool.Persistent;

/**
 * superclass for all special helperAttributes which get and set the actual value somewhere else than the microAttributeContainer
 */
public abstract class SpecialHelperMicroAttributes extends AbstractHelperMicroAttribute
{

    protected SpecialHelperMicroAttributes(AbstractUINode uiNodeParam,
                                           MicroAttributesContainer microAttributeContainerParam)

    {
        super(uiNodeParam, microAttributeContainerParam);
    }
    
    /**
     * Logs the class name, the value and the parent instead of storing anything. Because
     * toInternalString is called on persistentParent, a null parent throws before the log line is
     * built.
     */
    public void setValue(Object aValueParam, Persistent persistentParent)

    {
        JLog.debug(this.getClass().getName() + ": setValue " + aValueParam
            + " - " + persistentParent.toInternalString(false));
    }
}
