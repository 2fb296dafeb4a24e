/*
 * Serves one client over JMS. init opens a non-transacted session with a private temporary queue
 * to receive on and a sender to the client's queue, then parses the connect XML to choose the api.
 * run repeatedly receives a text request, passes it to processClientRequest and sends back the
 * result. The loop ends when a reply equals the disconnect acknowledgement or the server-shutdown
 * text arrives. Each exit from run closes the receiver and session and deletes the temporary
 * queue, and disconnect sends the acknowledgement itself and hands the portal back to the broker.
 */
package com.cr.compass.server.jms;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.AbstractServicePortalImpl;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.server.PortalBroker;
import com.cr.compass.server.ServicePortal;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.exceptions.MissingSystemSpecification;
import com.cr.compass.server.exceptions.UnknownApiException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TextMessage;

import org.w3c.dom.Node;

public class JMSServicePortalImpl extends AbstractServicePortalImpl implements ServicePortal, Runnable {
	
	/**
	 * This is built once for the class, and run ends its loop only when a response's text equals
	 * this string exactly.
	 */
	private final static String disconnectAcknowledge = createDisconnectAcknowledge();
	
	private Queue clientQueue;
	private TemporaryQueue servicePortalQueue;
	private QueueSender queueSender;
	private QueueReceiver queueReceiver;
	private QueueSession queueSession;
	
	/**
	 * The request is held from receive until the reply is sent and is then reset to null.
	 */
	private TextMessage currentRequest 	= null;
	private TextMessage currentResponse = null;
	
	public JMSServicePortalImpl(String id, PortalBroker portalBroker) throws RemoteException {
		
		super(id, portalBroker);
		domParser = 
			new DomParser(
				ParsingInfo.isIGNORE_LEXICAL_INFO_XML(),
				ParsingInfo.isVALIDATE_XML());
	}
	
	public void cleanupJMS() {
	
		if (JLog.isTraceInfo())
			JLog.info(4096, "Cleaning up jms...");
		
		// The receiver is closed before the session, and a failure in either is logged while
		// deletion of the queue is still attempted.
		try { 
			if (queueReceiver != null) this.queueReceiver.close(); 
			if (queueSession != null) this.queueSession.close(); 
		}
		catch (JMSException jmse) { JLog.exception(jmse); }

		// deleting the temporary queue may fail for a while, so it is retried
		for (int i = 0; i < 10; i++){
			
			// Deletion is tried up to ten times, one second apart, so it takes about ten seconds
			// at worst, and only the last failure is logged. If the queue is null, nothing breaks
			// the loop and it runs all ten passes doing nothing.
			try {
				if (servicePortalQueue != null) {
					servicePortalQueue.delete();
					break;
				}
			}
			catch(JMSException jmse) {
				if (i == 9) JLog.exception(jmse);					
				try { Thread.sleep(1000); } 
				catch (InterruptedException ie) { }
			}
		}
	}
	
	private static String createDisconnectAcknowledge() {
		
		return (AbstractXmlObjectMapper.createDocument("disconnectAcknowledge")); 
	}
	
	public void disconnect() {
		
		try {
			// This needs initJMS to have run first; otherwise queueSession is null and the
			// resulting NullPointerException is logged wrapped in CompassFatalException.
			currentResponse = queueSession.createTextMessage();
			currentResponse.setText(disconnectAcknowledge);
			queueSender.send(currentResponse);
			currentRequest = null;
			this.portalBroker.replaceServicePortal(this);
			// Out of the broker's list now; unexported as the broker unexports its portals on shutdown.
			UnicastRemoteObject.unexportObject(this, true);
		}
		catch (Exception jmse) {
			JLog.exception(new CompassFatalException("", jmse));		
		}
	}
	
	public Queue getServicePortalQueue() {
		return this.servicePortalQueue;
	}
	
	public void init(Queue queue, QueueConnection connection, String request) 
		throws JMSException, NullPointerException, UnknownApiException, MissingSystemSpecification{
			
		// JMS is set up before the connect request is parsed, so the temporary queue already
		// exists if parsing or api lookup then throws.
		initJMS(queue, connection);
		initApi(request);
	}
	
	private void initApi(String request) 
		throws NullPointerException, UnknownApiException, MissingSystemSpecification {
			
		if (JLog.isTraceInfo())
			JLog.info(4096, "Initializing api...");
			
		parseConnectRequest(request);
		determineApi();
	}
	
	private void initJMS(Queue queue, QueueConnection connection) throws JMSException {
		
		if (JLog.isTraceInfo())
			JLog.info(4096, "Initializing JMS for current portal...");
		
		clientQueue = queue;
		// The session is non-transacted with AUTO_ACKNOWLEDGE, so each message counts as
		// acknowledged once receive returns it.
		queueSession = connection.createQueueSession(
			false,
			Session.AUTO_ACKNOWLEDGE);
		
		servicePortalQueue = queueSession.createTemporaryQueue();
		queueSender = queueSession.createSender(clientQueue);
		queueSender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
		queueReceiver = queueSession.createReceiver(servicePortalQueue);
		// The receiver gets no messages until the connection is started, and under JMS, calling
		// start on a connection that is already started is ignored.
		connection.start();
	}
	
	private void parseConnectRequest(String request) {
				
		Node connectElement 		= null;
		Node systemSpecification 	= null;
		Node loginInformation 		= null;

		// The request must contain a jmsConnect element with an api attribute, while
		// systemSpecification and loginInformation are optional children.
		Node document = domParser.getDom(request);		
		connectElement = XMLNode.getElement(document, "jmsConnect");
		systemSpecification = XMLNode.getElement(connectElement, "systemSpecification");
		loginInformation = XMLNode.getElement(connectElement, "loginInformation");

		apiName = XMLNode.getAttributeValue(connectElement, "api");
		
		// Only the two ids are reset on each parse, so file and the database login fields keep
		// earlier values when their element is absent.
		systemID = null;
		subSystemID = null;
		
		// if the xml containes a systemspecification part
		if (systemSpecification != null) {
			
			systemID = 		    XMLNode.getAttributeValue(systemSpecification, 
				"systemID");
				
			subSystemID = 	    XMLNode.getAttributeValue(systemSpecification, 
				"subSystemID");
				
			file =              XMLNode.getAttributeValue(systemSpecification, 
				"file");
		}
		
		// if the xml contains a logininformation part
		if (loginInformation != null) {
			
			dbUserModel = 	    XMLNode.getAttributeValue(loginInformation, 
				"dbUserModel");
				
			dbPasswordModel =   XMLNode.getAttributeValue(loginInformation, 
				"dbPasswordModel");
			
			dbUserCases		=	XMLNode.getAttributeValue(loginInformation, 
            	"dbUserCases");
            	
			dbPasswordCases =	XMLNode.getAttributeValue(loginInformation, 
            	"dbPasswordCases");
		}
	}
	
	public void reload(String reloadXml) {	}
	
	public void run() {

		try {
			do {
				// receive() waits with no timeout, and a message that is not text fails the cast
				// and ends the loop through the Throwable branch.
				currentRequest=(TextMessage)queueReceiver.receive();
				String currentRequestString = currentRequest.getText();
				
				if (JLog.isTraceInfo())
					JLog.info(4096, "Request received: " + currentRequestString);
					
				// The shutdown text is checked before any processing and gets no reply.
				if (currentRequestString.equals(serverShutdown)) {
					cleanupJMS();
					return;
				}
		
				currentResponse = queueSession.createTextMessage();
				String responseString = processClientRequest(currentRequest.getText());
				currentResponse.setText(responseString);
				queueSender.send(currentResponse);
				currentRequest = null;
			}
			while (!currentResponse.getText().equals(disconnectAcknowledge));
			cleanupJMS();
		}
		catch (JMSException non_fatal) {
			JLog.error(4096, non_fatal.getMessage());
			cleanupJMS();
		}
		catch (Throwable fatal) {
			JLog.exception(fatal);
			cleanupJMS();
		}
	}
	
	public void sendServerShutdownMessage(QueueSession session) {
		
		if (JLog.isTraceInfo())
			JLog.info(4096, "Sending server shutdown message to client...");
		
		TextMessage message = null;
		QueueSender qSend = null;
		Queue replyQueue = null;
		
		try {
			message = session.createTextMessage();
			message.setText(serverShutdown);
			
			// The client queue is looked up again by name in the caller's session, so the message
			// is sent on that session and not on this portal's own. The sender is closed after the
			// single send, but not when the send throws.
			replyQueue = session.createQueue(clientQueue.getQueueName());
			qSend = session.createSender(replyQueue); 
			qSend.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
			qSend.send(message);
			qSend.close();
		}
		catch (JMSException jmse) {
			JLog.error(4096, jmse.getMessage());
		}
	}
}
