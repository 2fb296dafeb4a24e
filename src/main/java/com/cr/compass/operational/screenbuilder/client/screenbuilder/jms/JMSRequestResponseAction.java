package com.cr.compass.operational.screenbuilder.client.screenbuilder.jms;

import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;

import javax.jms.TextMessage;

/**
* <i>Starting a request/response action in a separate thread</i><br>
*/
class JMSRequestResponseAction extends Thread {

  /* local references */
  private JMSScreenBuilderImpl screenBuilder;
  private JMSUserActionObserver observer;

  /**
    * Constructs a new screenbuilder action.
    *
    * @param observer as the user action observer
    */
  public JMSRequestResponseAction(JMSUserActionObserver observer) {
    this.observer = observer;
    // Taken at construction, so the observer must already have its screenbuilder injected.
    this.screenBuilder = observer.getScreenBuilder();
  }

  /**
    * Startpoint for the thread.
    */
  public void run() {

    TextMessage message;
    // Block the frame before building the request so a second click can't start a parallel send.
    screenBuilder.setResponsive(false);

    try {
      if (JLog.isTraceInfo()) {
        JLog.info(1024,"Constructing new request...");
      }

    String requestString = observer.getRequest().toXMLString();

    if (JLog.isTraceInfo()) {
      JLog.info(1024,"Sending new request. Waiting for response...");
    }

      message = observer.getSession().createTextMessage(requestString);

      // now send the request to the server
      observer.getSender().send(message);


    } catch (Exception e) {
        JLog.exception(e);
        // On failure no reply will come to unblock the frame, so it is unblocked here.
        screenBuilder.setResponsive(true);
        new InsidersMessageDisplay(screenBuilder.getScreenRenderer().getFrame(), true).showMessages("Fatal ScreenBuilder Error!", e);
    }
  }
}
