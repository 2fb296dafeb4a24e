/*
 * Binds a table row to one string slot of a microattribute container, reading and writing at the
 * inherited valuePosition.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.pool.Persistent;

public class StringHelperMicroAttribute extends AbstractHelperMicroAttribute
 
{
    public StringHelperMicroAttribute(AbstractUINode uiNodeParam,
                                      MicroAttributesContainer microAttributeContainerParam)

    {
        super(uiNodeParam, microAttributeContainerParam);
    }
    
    public void setValue(Object aValueParam, Persistent persistentParent)

    {
        //set the value
        microAttributeContainer.setString(valuePosition, (String) aValueParam);
        
        // Called only after the container holds the new string. The String cast above throws for
        // values that are not Strings, though null passes through.
        super.setValue(persistentParent);
    }

    public Object getValue()

    {
        return microAttributeContainer.getString(valuePosition);
    }

}
