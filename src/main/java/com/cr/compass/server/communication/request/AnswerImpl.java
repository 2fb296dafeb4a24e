/*
 * Holds one answer as a question ID and a list of Value objects, and converts it between XML and
 * objects. Every constructor calls createProlog("answer") first. The XML string, Node and create
 * paths all pass through init, which rebuilds both fields from a DOM node. toXML writes the fields
 * back as an answer element with a question attribute and one child per non-null value.
 */
package com.cr.compass.server.communication.request;

import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.DefaultValueImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Value;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;

public class AnswerImpl extends AbstractXmlObjectMapper implements Answer {

    private String questionID;
    private ArrayList<Value> allValues = new ArrayList<>();


    public AnswerImpl() {

        createProlog("answer");
    }


    public AnswerImpl(String xmlString) {

        createProlog("answer");

        fromXMLString(xmlString);
    }


    /**
     * Stores the given list itself rather than a copy, so later addValue calls also change the
     * caller's list until init or setValues replaces it.
     */
    public AnswerImpl(String questionID, ArrayList<Value> allValues) {

        createProlog("answer");

        this.questionID = questionID;
        this.allValues = allValues;
    }


    /**
     * Builds the answer from an already parsed node.
     */
    public AnswerImpl(Node XMLThing) {

        createProlog("answer");

        init(XMLThing);
    }


    public void addValue(Value value) {

        allValues.add(value);
    }


    /**
     * The argument must be a DOM Node because init casts it; null yields an answer with no
     * question ID and an empty value list.
     */
    public static Answer create(Object o) {

        AnswerImpl answer = new AnswerImpl();

        answer.init(o);

        return answer;
    }


    /**
     * Parses the string into a DOM, takes its "answer" element and hands it to init, so any values
     * held before are discarded.
     */
    public void fromXMLString(String xmlString) {

        init(XMLNode.getElement(getDomParser().getDom(xmlString), "answer"));
    }


    public String getQuestionID() {
        return questionID;
    }


    public ArrayList<Value> getValues() {
        return allValues;
    }


    public void init(Object o) {

        Node tempNode = (Node) o;

        if (tempNode != null) {

            questionID = XMLNode.getAttributeValue(tempNode, "question");

            // A fresh list is built instead of clearing the old one, so a list passed in through
            // the constructor or setValues is left untouched.
            allValues = new ArrayList<>();

            // Each "value" child element becomes a Value through DefaultValueImpl.create, kept in
            // document order.
            ArrayList listOfValues = XMLNode.getElements(tempNode, "value");

            if (listOfValues != null) {

                Iterator iter = listOfValues.iterator();

                while (iter.hasNext()) {

                    Node value = (Node) iter.next();

                    allValues.add(DefaultValueImpl.create(value));
                }
            }
        }
        else {

            questionID = null;

            allValues = new ArrayList<>();
        }
    }


    /**
     * Tests only the list size, so a list holding only null entries still reports true even though
     * toString and toXML skip those entries.
     */
    public boolean isHasValues() {

        if (allValues.size() > 0) {

            return true;
        }
        else {

            return false;
        }
    }


    public void setQuestionID(String s) {
        questionID = s;
    }


    public void setValues(ArrayList<Value> allValues) {
        this.allValues = allValues;
    }


    /**
     * Writes one line per part: for question "Q1" with two values the result is "Q1\n" followed by
     * each value's text and "\n". A null question ID prints as "null".
     */
    public String toString() {

        String tempString = questionID + "\n";

        Iterator iter = allValues.iterator();

        while (iter.hasNext()) {

            Value tempValue = (Value) iter.next();

            if (tempValue != null) {

                tempString += tempValue.toString() + "\n";
            }
        }

        return tempString;
    }


    public RexXML toXML() {

        RexXML answerElement = new RexXML("answer");

        answerElement.setPrettyPrint(true);

        answerElement.addXMLAttribute("question", questionID);

        Iterator iter = allValues.iterator();

        while (iter.hasNext()) {

            Value tempValue = (Value) iter.next();

            if (tempValue != null) {

                // Each value must also implement XmlObjectMap, or this cast throws
                // ClassCastException.
                answerElement.addElement(((XmlObjectMap) tempValue).toXML());
            }
        }

        // The element is added to the inherited xmlDocument as well as being returned.
        xmlDocument.addElement(answerElement);

        return answerElement;
    }
}
