/*
 * Declares one answer as a question ID with an ordered list of Value objects, which
 * implementations map to and from XML through XmlObjectMap.
 */
package com.cr.compass.server.communication.request;

import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Value;
import com.cr.compass.server.communication.XmlObjectMap;

import java.util.ArrayList;

public interface Answer extends XmlObjectMap {

    public void addValue(Value value);

    public String getQuestionID();

    public ArrayList<Value> getValues();

    public boolean isHasValues();

    public void setQuestionID(String questionID);

    public void setValues(ArrayList<Value> allValues);

}
