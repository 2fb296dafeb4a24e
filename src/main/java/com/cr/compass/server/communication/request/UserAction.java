package com.cr.compass.server.communication.request;

import com.cr.compass.operational.screenbuilder.xml.sdf.container.Question;
import com.cr.compass.server.communication.XmlObjectMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answers given on one screen, keyed by question id, together with the screen id and the command
 * that led to the screen.
 */
public interface UserAction extends XmlObjectMap{

	/** Adds an answer to a question on the screen
	 *  The question is given by the answer already
	 *  <pre>
	 *  @param answer the answer for a questionID and associated value(s) */
	public void addAnswer(Answer answer);

	/** Returns the answer for a questionID 
	 *
	 *  <pre>
	 *  @param questionID the id of the question for this answer
	 *  @return The answer or null if the question was not answered */
	public Answer getAnswer(String questionID);

	/** Returns all answers given on the screen
	 *
	 *  @return map containing all given answers by question id */
	public Map<String, Answer> getAnswers();

	/** Returns the command which had to be performed
	 *  to get to this screen
	 *
	 *  @return The command */
	public String getScreenCommand();
	
	/** Returns the ID of the user's screen
	 *
	 *  @return The ID */
	public String getScreenID();

	/** Returns the value of an entered answer 
	 *  NOTE: use this only for screen input which may only have one value !!!!
	 *        use the method getValues(String) in all the other cases 
	 *
	 *  @param questionID the id of the question for this answer
	 *  @return The first value or null if the question has no answer or the answer has no values */
	public String getValue(String questionID);

	
	/** Returns the value id of an entered answer 
	 *  NOTE: use this only for screen input which may only have one value !!!!
	 *        use the method getValuesIDs(String) in all the other cases 
	 *
	 *  @param questionID the id of the question for this answer
	 *  @return The first value id or null if the question has no answer or the answer has no values */	
	public String getValueID(String questionID);
		
	/** Returns the values for an entered answer 
	 *
	 *  <pre>
	 *  @param questionID the id of the question for this answer
	 *  @return The values or null if the question has no answer 
	 */
	public ArrayList<String> getValues(String questionID);
	
	/** Returns the value ids for an given answer 
	 * 
	 *  <pre>
	 *  @param questionID the id of the question for this answer
	 *  @return The value ids or null if the question has no answer 
	 */
	public ArrayList<Comparable> getValuesIDs(String questionID);
	
	/** Initializes this user action with user input from a display screen 
	 *
	 *  <pre>
	 *  @param qList list of questions holding the entered values*/
	public void init(String screenID, String screenCommand,List<Question> qList);	
	
	/** Sets the answers to be given from GUI user input
	 *
	 *  <pre>
	 *  @param answers Map containing the list of answers.*/
	public void setAnswers(Map<String, Answer> answers);
	
	/** Sets the command of this user
	 *
	 *  <pre>
	 *  @param command the command*/
	public void setScreenCommand(String command);
	
	/** Sets the ID of this screen 
	 *
	 *  <pre>
	 *  @param screenID ID of this screen*/
	public void setScreenID(String screenID);
}
