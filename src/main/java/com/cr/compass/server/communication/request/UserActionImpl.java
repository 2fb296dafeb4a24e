/*
 * Holds the answers a user gave on one screen, keyed by question id, together with the screen id
 * and the command that led to the screen. The map is filled in one of three ways: parsed from
 * userAction XML (a string or a node), built from the screen's questions and their widgets, or set
 * directly. toXML writes it back as a userAction element. Single-value lookups take the first
 * value of an answer and list lookups copy all values; both return null when the question has no
 * answer or the answer reports no values.
 */
package com.cr.compass.server.communication.request;

import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.sdf.container.Question;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Value;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.InputWidget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.InputWidgetImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.selection.Selection;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

public class UserActionImpl extends AbstractXmlObjectMapper implements UserAction {
	
	private String screenID;
	private String screenCommand;
	/**
	 * Shared by reference: getAnswers returns this map itself and setAnswers(Map) adopts the
	 * caller's map, so changes on either side are seen by both.
	 */
	private Map<String, Answer> allAnswers;

	/** 
	 *  constructor
	 */
	public UserActionImpl() {
		super();
		createProlog("userAction");
		allAnswers = new HashMap<String, Answer>();
	}

	/** 
	 *  constructor
	 */	
	public UserActionImpl(String xmlString) {
		super();
		createProlog("userAction");
		allAnswers = new HashMap<String, Answer>();
		fromXMLString(xmlString);
	}

	/** 
	 *  constructor
	 */
	public UserActionImpl(Node node) {
		super();
		createProlog("userAction");
		// No map is created here because init(Node) creates a fresh one.
		init(node);
	}

	/** 
	 * @copy com.cr.compass.server.communication.request.UserAction#addAnswer(com.cr.compass.server.communication.request.Answer)
	 */
	public void addAnswer(Answer a) {
		// Keyed by the answer's own question id, so adding an answer for an id already present
		// replaces the old one.
		allAnswers.put(a.getQuestionID(),a);
	}

	/** 
	 * @copy XmlObjectMap#fromXMLString
	 */
	public void fromXMLString(String XMLString){
		// Passes the document's root element, which init(Node) reads as the userAction node,
		// taking its attributes and its answer children.
		init(getDomParser().getDom(XMLString).getDocumentElement());
	}

	/** 
	 * @copy com.cr.compass.server.communication.request.UserAction#getAnswer(java.lang.String)
	 */	
	public Answer getAnswer(String questionID) {
		return allAnswers.get(questionID);
	}

	/** 
	 * @copy com.cr.compass.server.communication.request.UserAction#getAnswers()
	 */	
	public Map<String, Answer> getAnswers() {
		return this.allAnswers;
	}

	/** 
	 * @copy com.cr.compass.server.communication.request.UserAction#getScreenCommand()
	 */
	public String getScreenCommand() {
		return this.screenCommand;
	}
	
	/** 
	 * @copy com.cr.compass.server.communication.request.UserAction#getScreenID()
	 */
	public String getScreenID() {
		return this.screenID;
	}

	/** 
	 * @copy com.cr.compass.server.communication.request.UserAction#getValue(java.lang.String)
	 */	
	public String getValue(String questionID) {
		Answer tmpAnswer = getAnswer(questionID);
		// does this answer have values ?
		if(tmpAnswer != null && tmpAnswer.isHasValues()) {
			// Only the first value counts: for a multi-select answer with values A and B, this
			// returns A's text.
			Value tmpValue =  tmpAnswer.getValues().get(0);
			return tmpValue.getValue();
		}
		else {
			return null;
		}
	}

	/** 
	 * @copy com.cr.compass.server.communication.request.UserAction#getValueID(java.lang.String)
	 */	
	public String getValueID(String questionID) {
		Answer tmpAnswer = getAnswer(questionID);
		// does this answer have values ?
		if(tmpAnswer != null && tmpAnswer.isHasValues()) {
			Value tmpValue =  tmpAnswer.getValues().get(0);
			return tmpValue.getID();
		}
		else {
			return null;
		}
	}
	
	/** 
	 * @copy com.cr.compass.server.communication.request.UserAction#getValues(java.lang.String)
	 */	
	public ArrayList<String> getValues(String questionID) {
		// The list is allocated up front but returned only when the answer has values; otherwise
		// the result is null, not an empty list.
		ArrayList<String> tmpValues = new ArrayList<String>();
		Value tmpValue = null;
		Answer tmpAnswer = getAnswer(questionID);
		// does this answer have values ?
		if(tmpAnswer != null && tmpAnswer.isHasValues()) {
			Iterator<Value> it =  tmpAnswer.getValues().iterator();			
			while(it.hasNext()) {
				tmpValue =  it.next();
				tmpValues.add(tmpValue.getValue());
			}
			return tmpValues;
		}
		else {
			return null;
		}
	}
	
	/** 
	 * @copy com.cr.compass.server.communication.request.UserAction#getValuesIDs(java.lang.String)
	 */
	public ArrayList<Comparable> getValuesIDs(String questionID) {
		// Same walk as getValues, but it collects each value's id instead of its text, in the
		// answer's value order.
		ArrayList<Comparable> tmpValues = new ArrayList<Comparable>();		
		Value tmpValue = null;
		Answer tmpAnswer = getAnswer(questionID);
		// does this answer have values ?
		if(tmpAnswer != null && tmpAnswer.isHasValues()) {		
			Iterator<Value> it =  tmpAnswer.getValues().iterator();				
			while(it.hasNext()) {
				tmpValue =  it.next();
				tmpValues.add(tmpValue.getID());				
			}
			return tmpValues;
		}		
		else {
			return null;
		}
	}
	

	/**
	* @copy com.cr.compass.server.communication.request.UserAction#init(String, String, java.util.List)
	*/
	public void init(String screenID, String screenCommand, List<Question> questions) {
		this.screenID = screenID;
		this.screenCommand = screenCommand;
		setAnswers(questions);
		// A new document is made here, so toXML, which appends to xmlDocument, starts from a
		// document created for this screen rather than one left over from earlier use.
		xmlDocument = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(), false);
	}
	
	/**
	 * Reads screen id, command and answers from the given userAction node
	 */
	private void init(Node node) {
		this.screenID = XMLNode.getAttributeValue(node,"screenID");
		this.screenCommand = XMLNode.getAttributeValue(node,"screenCommand");

		// Replaces the map instead of clearing it, so a map handed out earlier by getAnswers is
		// left untouched.
		allAnswers = new HashMap<String, Answer>();
		List<Node> answerNodes = XMLNode.getElements(node,"answer");
		for (Iterator<Node> it = answerNodes.iterator(); it.hasNext(); ) {
			// get answer out of this node
			Answer newAnswer = AnswerImpl.create(it.next());
			// add this answer to the remaining ones
			allAnswers.put(newAnswer.getQuestionID(),newAnswer);
	 	}
	}

	/** 
	 * Builds the answers from the entered or selected values of the given questions
	 */	
	public void setAnswers(List<Question> qList) {
		
		// Clears the current map in place, so a map obtained from getAnswers or passed to
		// setAnswers(Map) is emptied too. Every question then gets an answer, even one with no
		// values, and a repeated question id keeps only the last answer.
		allAnswers.clear();

		Iterator<Question> vIt = qList.iterator();
		Question tmpQuestion = null;
		String questionATagID = null;

		while (vIt.hasNext()) {

			tmpQuestion = vIt.next();
			questionATagID = tmpQuestion.getID();

			Answer tmpAnswer = new AnswerImpl();
			tmpAnswer.setQuestionID(questionATagID);

			Iterator<Widget> it = tmpQuestion.getWidgets().iterator();

			while (it.hasNext()) {		
				Widget tmpIwAttribute = it.next();		

				// Editable input widgets add their current value and non-editable ones add
				// nothing. Any widget that is not an InputWidgetImpl is handled as a Selection,
				// adding each selected value in order, so two checked boxes give an answer with
				// two values.
				if (tmpIwAttribute instanceof InputWidgetImpl)	{ 
					if (((InputWidgetImpl) tmpIwAttribute).isEditable())  {
						tmpAnswer.addValue(((InputWidget) tmpIwAttribute).getValue());
					}
				}

				else { // selection widget
					List<? extends Value> tmpVl = ((Selection) tmpIwAttribute).getSelectedValues();

					for (int i = 0; i < tmpVl.size(); i++) {
						Value tmpValue = (Value) tmpVl.get(i);
						tmpValue.setID(tmpValue.getID());
						tmpValue.setValue(tmpValue.getValue());
						tmpAnswer.addValue(tmpValue);
					}		
		  	}
			}
			allAnswers.put(questionATagID,tmpAnswer);
		}
	}

	/** 
	 * @copy com.cr.compass.server.communication.request.UserAction#setAnswers(java.util.Map)
	 */	
	public void setAnswers(Map<String, Answer> allAnswers) {
		this.allAnswers = allAnswers;
	}
	
	/** 
	 * @copy com.cr.compass.server.communication.request.UserAction#setScreenCommand(java.lang.String)
	 */	
	public void setScreenCommand(String command) {
		this.screenCommand = command;
	}

	/** 
	 * @copy com.cr.compass.server.communication.request.UserAction#setScreenID(java.lang.String)
	 */	
	public void setScreenID(String ID) {
		this.screenID = ID;
	}

	/** 
	 * @copy XmlObjectMap#toXML()
	 */	
	public RexXML toXML() {
		// Answers are written in the HashMap's iteration order, which need not match the order in
		// which they were added.
		RexXML aUserAction = new RexXML("userAction");
		aUserAction.setPrettyPrint(true);
		aUserAction.addXMLAttribute("screenID",this.screenID);
		aUserAction.addXMLAttribute("screenCommand",this.screenCommand);

		Iterator<Answer> it = this.allAnswers.values().iterator();
		while (it.hasNext()) {
			aUserAction.addElement(it.next().toXML());
		}

		// Each call adds the element to xmlDocument again, so repeated calls without init add it
		// more than once.
		xmlDocument.addElement(aUserAction);
		return aUserAction;
	}	
}
