/*
 * A Value read from the id and value attributes of a node; all its behaviour comes from
 * AbstractValue.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

import org.w3c.dom.Node;

/** A default value, created from applied XML.
 */
public class DefaultValueImpl extends AbstractValue
{

    public DefaultValueImpl()
    {
        super();
    }

    public DefaultValueImpl(Node value)
    {
        super(value);
    }

    public static Value create(Node value)
    {
        // Same result as the Node constructor.
        DefaultValueImpl myVal = new DefaultValueImpl();
        myVal.init(value);
        return (Value) myVal;
    }

}
