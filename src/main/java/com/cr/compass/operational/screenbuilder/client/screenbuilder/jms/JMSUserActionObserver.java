package com.cr.compass.operational.screenbuilder.client.screenbuilder.jms;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.UserActionObserver;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.UserActionObserverMessages;
import com.cr.compass.operational.screenbuilder.xml.sdf.container.Question;
import com.cr.compass.server.communication.request.Request;
import com.cr.compass.server.communication.request.RequestImpl;
import com.cr.compass.server.communication.request.UserAction;
import com.cr.compass.server.communication.request.UserActionImpl;

import java.util.ArrayList;

import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.swing.JFrame;

/**
* <i>Listener to actual user actions (only used for a screenbuilder with non direct calls to the
* server objects).</i><br>
* <i>The JMS specific implementation version of the local userActionObserver</i><br>
*/
public final class JMSUserActionObserver implements UserActionObserver, UserActionObserverMessages {

  /**
   * A single shared instance; the screenbuilder injects session, sender and itself before use.
   */
  private final static JMSUserActionObserver userActionObserver = new JMSUserActionObserver();

  /* the screenID as it was passed from the SDF */
  private String screenID;

  /* holds the questions registered for the current screen */
  private ArrayList<Question> allQuestions = new ArrayList<Question>();

  /* reference to the local session */
  private QueueSession session;

  /* reference to the local sender */
  private QueueSender  sender;

  /* reference to the local screenbuilder */
  private JMSScreenBuilderImpl screenBuilder;

  /* local user action */
  private UserAction userAction = new UserActionImpl();

  /* local request */
  private Request request = new RequestImpl();

  /* the thread sending the latest request */
  private JMSRequestResponseAction newRequest;

  /**
  * Constructor creates a new singleton user action observer.
  */
  private JMSUserActionObserver() {
    super();
  }

  /**
   * Clears all collected questions, which were answered on a screen.
   */
  public void clearAllQuestions() {
    allQuestions.clear();
  }

  /**
  * Factory method returns the singleton userActionObserver.
  *
  * @return UserActionObserver the instance to register new listeners with
  *         and send (simulate) user actions to.
  */
  public static UserActionObserver getReference() {
    return userActionObserver;
  }

  /**
  * Returns the current request to automate it.
  *
  * @return newRequest the user has constructed.
  */
  public Request getRequest() {
    return request;
  }

  /**
  * Returns the main screen this screenbuilder is working.
  *
  * @return Frame of the main screen for this screenbuilder.
  */
  public JFrame getScreen() {
    return screenBuilder.getScreenRenderer().getFrame();
  }

  /**
  * The screenbuilder reference.
  *
  * @return JMSScreenBuilderImpl the actual screenbuilder reference.
  */
  public JMSScreenBuilderImpl getScreenBuilder() {
    return screenBuilder;
  }

  /**
  * Returns the sender created from the session.
  *
  * @return QueueSender the actual sender for this session.
  */
  public QueueSender getSender() {
    return sender;
  }

  /**
  * Returns the session automatically created for the screenbuilder.
  *
  * @return QueueSession as the JMS session.
  */
  public QueueSession getSession() {
    return session;
  }

  /**
   * Registers a question for further reference during the generation of a user action.
   *
   * @param question Question object containing all required information.
   */
  public void registerQuestion(Question question) {
    allQuestions.add(question);
  }

  /**
   * Registers the ID of the currently displayed screen.
   */
  public void registerScreen(String screenID) {
    // inject the required properties
    this.screenID = screenID;
    // The screen ID is also kept for each later userAction.init call.
    this.userAction.setScreenID(screenID);
  }

  /**
  * For the JMS version we need to inject the screenbuilder object.
  *
  * @param screenBuilder as the screenbuilder for the actual communication.
  */
  public void setScreenBuilder(JMSScreenBuilderImpl screenBuilder) {
    this.screenBuilder = screenBuilder;
  }

  /**
  * Injects the QueueSender.
  *
  * @param sender as the new sender for the actual receiver session.
  */
  public void setSender(QueueSender sender) {
    this.sender = sender;
  }

  /**
  * Injects the JMS session.
  *
  * @param session as the new JMS session.
  */
  public void setSession(QueueSession session) {
    this.session = session;
  }

  /**
  * Disconnects the screenbuilder, the user has selected the disconnection.
  */
  public void userActionPerformed() {
    screenBuilder.disconnect();
  }

  /**
   * A user may trigger this method by clicking an action button or the title bar close button or
   * even by selecting a menu item.
   * The string operationName indicates the actual operation triggered.
   *
   * @param operationName the name of the triggered operation.
   */
  public void userActionPerformed(String operationName) {

    // inject the screenID
    userAction.init(screenID, operationName, allQuestions);

    // inject the actual user action
    request.setUserAction(userAction);

    System.gc();

    // send the request in a separate thread
    newRequest = new JMSRequestResponseAction(this);
    // The send runs off the event thread so the GUI stays painted while blocked.
    newRequest.start();
  }
}
