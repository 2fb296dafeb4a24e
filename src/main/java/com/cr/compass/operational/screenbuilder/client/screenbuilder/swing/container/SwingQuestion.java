/*
 * Contract for a Swing component backed by a Question model, with a getter and a setter for that
 * Question.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.container;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.SwingComponent;
import com.cr.compass.operational.screenbuilder.xml.sdf.container.Question;

public interface SwingQuestion extends SwingComponent{
	
	public Question getQuestion();
	
	public void setQuestion(Question question);

}
