/*
 * Adds a Question model to the container base: init runs the base init first, which replaces the
 * panel, then stores the question, which setQuestion can later replace.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.container;

import com.cr.compass.operational.screenbuilder.xml.sdf.container.Question;

public abstract class DefaultSwingQuestionImpl extends DefaultSwingContainerImpl implements SwingQuestion {

	private Question question;
	
	public Question getQuestion() {
		return question;
	}

	public void init(Question question) {		
		super.init();
		this.question=question;
	}
	
	public void setQuestion(Question question) {
		this.question=question;		
	}

}
