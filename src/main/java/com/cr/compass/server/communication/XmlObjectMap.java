/*
 * Contract for objects that render themselves as an XML element or string.
 */
package com.cr.compass.server.communication;

import com.cr.compass.util.ecs.RexXML;

public interface XmlObjectMap {

public RexXML toXML();
public String toXMLString();
}
