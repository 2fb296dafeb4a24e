/*
 * A screen that displays one fixed result string and takes no input. Text input elements show that
 * string, only the RESULTOK command is marked handled, and most other Screen callbacks return
 * constants or do nothing. Its XML comes from the screen description and is regenerated on each
 * getXML call. Questions are looked up in the inherited questionTable.
 */
package com.cr.compass.operational.userinterface;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIDescriptionConstants;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.knowledge.userinterface.UITextInputDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.util.ecs.RexXML;

import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Element;

public class ResultScreen extends Screen implements UIDescriptionConstants {

	private String resultString;

	/**
	 * Passes null for the superclass's first and last arguments; the result string is kept for
	 * every text input on the screen.
	 */
	public ResultScreen(UIScreenDescription screenDescription,
			Proposal proposal, String resultString) {
		super(null, screenDescription, proposal, null);
		this.resultString = resultString;
	}

	/**
	 * Accepts and ignores every command, always answering 1.
	 */
	@Override
	public Integer addCommand(int parentUIID, String contextID, String value) {
		return new Integer(1);
	}

	@Override
	public boolean belowCancelledNode() {
		return false;
	}

	@Override
	protected RexXML generateXMLScreenDescription() {
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsUI.RESULTSCREEN_GENERATEXML);
		}

		if (this.getTopScreen() != null) {
			this.getTopScreen().resetActionCount();
		}

		return screenDescription.createScreenDescription(this, null, false);

	}

	@Override
	public String getCurrentID(UIElementDescription uiElementDescr) {
		// Unknown elements get an empty id instead of an error.
		Question q = questionTable.get(uiElementDescr);
		if (q != null) {
			return q.getID();
		} else {
			return "";
		}
	}

	@Override
	public Locale getCurrentLocale() {
		return proposal.getLocale();
	}

	@Override
	public Question getCurrentQuestion(UIElementDescription uiElementDescr) {
		// A missing question is reported as fatal error 352, and null is still returned if the
		// handler comes back.
		Question q = questionTable.get(uiElementDescr);
		if (q != null) {
			return q;
		} else {
			FatalExceptionManager.handle(new CompassFatalException(352));
			return q;
		}
	}

	@Override
	public Question getCurrentQuestion(String idString) {
		// Linear search over all questions by id; no match reports fatal error 352 and returns
		// null.
		Iterator iter = questionTable.values().iterator();
		while (iter.hasNext()) {
			Question q = (Question) iter.next();
			if (q.getID().equals(idString)) {
				return q;
			}
		}
		FatalExceptionManager.handle(new CompassFatalException(352));
		return null;
	}

	@Override
	public ScreenValue getCurrentScreenValueAndMarkQuestion(
			UIElementDescription uiElementDescr) {
		ScreenValue sv = null;
		// Every text input shows the result string and nothing is marked; other element kinds get
		// null.
		if(uiElementDescr instanceof UITextInputDescription) {
			sv = new ScreenValue(resultString);
		}
		return sv;
	}

	/**
	 * Source type of the proposal's first source, or null when it has none.
	 */
	public SourceType getMainSourceType() {
		Iterator iter = this.getProposal().getSources();
		if (iter.hasNext()) {
			Source s = (Source) iter.next();
			return s.getSourceType();
		}
		return null;
	}

	@Override
	public AllScreens getTopScreen() {
		return null;
	}


	@Override
	public Command handleCommand(Command c) {
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsUI.RESULTSCREEN_HANDLE_COMMAND);
		}

		// Only RESULTOK is marked handled; other commands come back unchanged for the caller to
		// process.
		switch (c.getCommand()) {
		case ScreenCommandConstants.RESULTOK:
			c.setCommandHandled();
			break;
		}

		return c;
	}

	@Override
	public boolean isCurrentQuestionConsistent(
			UIElementDescription uiElementDescr) {
		return true;
	}

	@Override
	public boolean isQuestionnaireMode() {
		return false;
	}

	@Override
	public boolean isThisTheFirstVisibleScreenInThisSequence() {
		return true;
	}

	@Override
	public void notifyAddNewRelation(CaseObjectRelation newRelation) {
		// ignore

	}

	@Override
	public void notifyDeleteRelation(CaseObjectRelation deletedRelation) {
		// ignore

	}

	@Override
	protected void parseUserInputNode(Element userInputNode, Command mainCommand) {
		// ignore

	}

	@Override
	public RexXML getXML(){
		return generateXMLScreenDescription();
	}


}
