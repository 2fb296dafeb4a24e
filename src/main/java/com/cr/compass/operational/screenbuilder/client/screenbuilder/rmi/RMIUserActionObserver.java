package com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.UserActionObserver;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.UserActionObserverMessages;
import com.cr.compass.operational.screenbuilder.xml.sdf.container.Question;
import com.cr.compass.server.RMIRexServer;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.request.Request;
import com.cr.compass.server.communication.request.RequestImpl;
import com.cr.compass.server.communication.request.UserAction;
import com.cr.compass.server.communication.request.UserActionImpl;

import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Observes the user actions dispatched to RMI technology
 * and the resulting data collection.
 */
public final class RMIUserActionObserver
	implements UserActionObserver,
	UserActionObserverMessages {
	/**
	 * The reference to user action observer.
	 * 
	 */
	private static final UserActionObserver userActionObserver = new RMIUserActionObserver();

	/**
	 * The swing JFrame screen identification
	 * 
	 */
	private String screenID;

	/**
	 * The question watch list that is currently being
	 * monitored by the observer.
	 * 
	 */
	private ArrayList<Question> allQuestions = new ArrayList<>();

	/**
	 * The service portal server.
	 * 
	 */
	private RMIRexServer servicePortal;

	/**
	 * The screen builder.
	 * 
	 */
	private RMIScreenBuilderImpl screenBuilder;

	/**
	 * The user's action being observed at the time
	 * user clicks.
	 * 
	 */
	private UserAction userAction = new UserActionImpl();

	/**
	 * The service request object.
	 * 
	 */
	private Request request = new RequestImpl();

	/**
	 * Prevents instantiation.
	 * 
	 */
	private RMIUserActionObserver() {
	}

	/**
	 * Clear any cached question from the action observer.
	 * 
	 */
	@Override
	public void clearAllQuestions() {
		// Questions registered for one screen would otherwise be sent with the next screen's
		// action, since userActionPerformed passes this whole list to the user action.
		allQuestions.clear();
	}

	/**
	 * The call back to return the reference to this singelton.
	 * @return User Action Observer
	 * 
	 */
	public static UserActionObserver getReference() {
		// One observer instance is shared by the whole client, so screen id, questions, request
		// and user action are shared state too.
		return userActionObserver;
	}

	/**
	 * gets the request object
	 * @return the request
	 * 
	 */
	public Request getRequest() {
		// The same request object is reused for every action; its user action is replaced on each
		// dispatch rather than a new request being built.
		return request;
	}

	/**
	 * gets the screen
	 * 
	 */
	@Override
	public JFrame getScreen() {
		// Throws a NullPointerException if called before setScreenBuilder has been given a
		// builder.
		return screenBuilder.getScreenRenderer().getFrame();
	}

	/**
	 * gets the screen builder
	 * 
	 */
	public RMIScreenBuilderImpl getScreenBuilder() {
		return this.screenBuilder;
	}

	/**
	 * gets the portal server.
	 * 
	 */
	public RMIRexServer getServicePortal() {
		return this.servicePortal;
	}

	/**
	 * Registers the question.
	 * @param question 
	 */
	@Override
	public void registerQuestion(Question question) {
		// Duplicates are not checked; registering the same question twice adds it twice to the
		// list passed to the next action.
		allQuestions.add(question);
	}

	/**
	 * Registers the screen id.
	 * @param screenID 
	 */
	@Override
	public void registerScreen(String screenID) {

		//registers the screen id.
		this.screenID = screenID;

		//registers the screen id with user action.
		userAction.setScreenID(screenID);

	}

	/**
	 * sets the screen builder
	 * 
	 */
	public void setScreenBuilder(RMIScreenBuilderImpl screenBuilder) {

		this.screenBuilder = screenBuilder;

	}

	/**
	 * sets the portal
	 * 
	 */
	public void setServicePortal(RMIRexServer servicePortal) {

		this.servicePortal = servicePortal;
	}

	/**
	 * Fired when customer ends session.
	 * 
	 */
	@Override
	public void userActionPerformed() {

		// With no screen builder set, a disconnect is ignored entirely: no acknowledgement is sent
		// and the process keeps running.
		if (screenBuilder != null) {

			//consume the message here and signal the blocker.
			if (screenBuilder.isCalledFromCustomer()) {

				//acknowledge the disconnect message from customer.
				screenBuilder.setRC(
					AbstractXmlObjectMapper.createDocument(
						"disconnectAcknowledge"));

				//then let the dispatch request terminate and signal the blocked screenBuilder.
				screenBuilder.stopDoCapture();

			} else {

				//called from elsewhere: disconnect and exit.
				screenBuilder.disconnect();
				// Reached only when the disconnect did not come from the customer; the whole
				// virtual machine ends here, so nothing after disconnect runs.
				System.exit(0);
			}
		}

	}

	/**
	 * Fired when user chooses an action.
	 * 
	 * @param actionName String    
	 * Each action is named.  The names of the action are matched
	 * from the schema of the SDF service definition language.
	 *
	 */
	@Override
	public void userActionPerformed(String actionName) {

		//start actionPerformed if servicePortal has been established
		//and no other warning dialogs are on the screen.
		if (servicePortal != null && !screenBuilder.isShowWarnings()) {

			//initialise the user action with the event.
			userAction.init(screenID, actionName, allQuestions);

			//prepare the request for the servicePortal.
			request.setUserAction(userAction);

			//clean up all the resources that are not in circulation at the time.
			System.gc();

			//spawn 'move' the event to the service portal for processing.
			RMIRequestResponseAction action =
				new RMIRequestResponseAction(this);

			//set the screen builder responsiveness.
			screenBuilder.setResponsive(false);

			//start the action thread.
			action.start();

		}
	}
}
