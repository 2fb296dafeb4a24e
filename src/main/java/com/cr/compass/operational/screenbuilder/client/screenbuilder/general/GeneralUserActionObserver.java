/*
 * Singleton that records the current screen's ID and questions and turns user actions into
 * requests for the GeneralScreenBuilder it points to. With an action ID, it fills the shared
 * UserAction and Request, makes the builder unresponsive and starts a
 * GeneralRequestResponseAction. Without one, it ends the session, either releasing doCapture with
 * a disconnectAcknowledge document or disconnecting and exiting. setScreenBuilder must be called
 * before actions arrive.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.general;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.UserActionObserver;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.UserActionObserverMessages;
import com.cr.compass.operational.screenbuilder.xml.sdf.container.Question;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.request.Request;
import com.cr.compass.server.communication.request.RequestImpl;
import com.cr.compass.server.communication.request.UserAction;
import com.cr.compass.server.communication.request.UserActionImpl;

import java.util.ArrayList;

import javax.swing.JFrame;

public class GeneralUserActionObserver
	implements UserActionObserver, UserActionObserverMessages {
	/**
	 * Created eagerly and reached only through getReference, since the constructor is private.
	 */
	private static final GeneralUserActionObserver userActionObserver =
		new GeneralUserActionObserver();
	private String screenID;
	private ArrayList<Question> allQuestions = new ArrayList<Question>();
	private GeneralScreenBuilder screenBuilder;
	/**
	 * One UserAction and one Request are reused for every action and re-initialised each time.
	 */
	private UserAction userAction = new UserActionImpl();
	private Request request = new RequestImpl();

	private GeneralUserActionObserver() {
	}
	
	public void clearAllQuestions(){
		allQuestions.clear();
	}

	/**
	 * Returns the reference.
	 * @return GeneralUserActionObserver
	 */
	public static GeneralUserActionObserver getReference() {
		return userActionObserver;
	}

	public Request getRequest() {
		return request;
	}

	public JFrame getScreen() {
		return screenBuilder.getScreenRenderer().getFrame();
	}

	public GeneralScreenBuilder getScreenBuilder() {
		return screenBuilder;
	}

	public void registerQuestion(Question question) {
		allQuestions.add(question);
	}

	public void registerScreen(String srcrnID) {
		this.screenID = srcrnID;
		userAction.setScreenID(srcrnID);
	}

	/**
	 * Sets the screenBuilder.
	 * @param screenBuilder The screenBuilder to set
	 */
	public void setScreenBuilder(GeneralScreenBuilder screenBuilder) {
		this.screenBuilder = screenBuilder;
	}

	public void userActionPerformed() {
		// In-VM sessions are released with a disconnect acknowledgement; standalone sessions
		// disconnect and end the process.
		if (screenBuilder != null) {
			if (screenBuilder.isCalledFromCustomer()) {
				screenBuilder.setDirectCallReturn(AbstractXmlObjectMapper.createDocument("disconnectAcknowledge"));
				screenBuilder.stopDoCapture();
			} else {
				screenBuilder.disconnect();
				System.exit(0);
			}
		}
	}

	public void userActionPerformed(String actionID) {
		// Nothing is sent when there is no adapter or warnings are shown, and the screen then
		// stays responsive.
		if (
			!(screenBuilder.getClientSideAdapter() == null)
				&& !screenBuilder.isShowWarnings()) {
			userAction.init(screenID, actionID, allQuestions);
			request.setUserAction(userAction);
			GeneralRequestResponseAction action = new GeneralRequestResponseAction(this);
			screenBuilder.setResponsive(false);
			action.start();
		}
	}

}
