/*
 * Runs a connection broker over an IBM MQ queue. Clients put text requests on the broker's queue.
 * A thread running run() receives each request, takes a free service portal from the base class
 * and initialises it with the client's reply queue. It then replies with an XML acknowledgement
 * whose JMSReplyTo points at the portal's own queue. The constructor must set up the shared
 * connection, session and receiver before run() is started. Shutdown works by putting the
 * serverShutdown text on the broker's own queue, which ends the receive loop and closes the JMS
 * objects.
 */
package com.cr.compass.server.jms;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.log.JLog;
import com.cr.compass.server.AbstractPortalBrokerImpl;
import com.cr.compass.server.AbstractServicePortalImpl;
import com.cr.compass.server.PortalBroker;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.ServicePortal;
import com.cr.compass.server.exceptions.MissingSystemSpecification;
import com.cr.compass.server.exceptions.UnknownApiException;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;
import com.ibm.mq.jms.MQQueueConnectionFactory;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Iterator;
import java.util.List;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.swing.table.AbstractTableModel;

class JMSPortalBrokerImpl extends AbstractPortalBrokerImpl implements Runnable, Remote {
    
    /**
     * The factory, connection, session and receiver are created once by initJMS. The connection is
     * shared with every portal, which builds its own sessions on it.
     */
    private MQQueueConnectionFactory queueConnectionFactory;
    private QueueConnection queueConnection;
    private QueueSession queueSession;
    private QueueReceiver queueReceiver;
    /**
     * There is no sender until the first request arrives. register closes it and creates it again
     * for each request, aimed at that client's reply queue, and informClient sends through it.
     */
    private QueueSender queueSender;
    /**
     * This is the broker's request queue. sendServerShutdownToBroker reads its name to post the
     * shutdown message back onto it.
     */
    private Queue queue;
    
    protected JMSPortalBrokerImpl(int numberOfClients, RexServer server) throws RemoteException {
        
        super(numberOfClients, server);
    }
    
    protected JMSPortalBrokerImpl(
    int numberOfClients,
    String hostName,
    String channelName,
    String queueManagerName,
    String queueName,
    String temporaryModelName,
    int mqPort,
    int transportationType,
    RexServer server
    ) throws RemoteException {
        
        // initJMS logs JMS errors and does not throw them. The receiver is the last object it
        // creates, so a null receiver means some earlier step failed. Whatever was opened is then
        // closed before the RemoteException.
        this(numberOfClients, server);
        initJMS(hostName, channelName, queueManagerName, queueName,
        temporaryModelName, mqPort, transportationType);
        
        if (queueReceiver == null) {
            cleanupJMS();
            throw new RemoteException("JMS initialization failed.");
        }
        
        if (JLog.isTraceInfo())
            JLog.info(4096, "JMS initialized successfully.");
    }
    
    private void cleanupJMS() {
        
        try {
            
            if (queueSender != null)
                queueSender.close();
            
            if (queueReceiver != null)
                queueReceiver.close();
            
            if (queueSession != null)
                queueSession.close();
            
            if (queueConnection != null)
                queueConnection.close();
            
            if (JLog.isTraceInfo())
                JLog.info(4096, "JMS cleaned up successfully.");
            
        }
        catch (JMSException e) {
            JLog.exception(new CompassFatalException("", e));
        }
    }
    
    /**
     * Only portals that are not available get a shutdown notice, on a session made just for that
     * portal. Every portal is unexported, and errors from unexporting are ignored.
     */
    public void closeAllPortals() {
        Iterator i = portals.iterator();
        JMSServicePortalImpl jMSServicePortalImpl = null;
        
        while (i.hasNext()) {
            
            jMSServicePortalImpl = (JMSServicePortalImpl)i.next();
            
            if (!jMSServicePortalImpl.isAvailable()) {
                
                try {
                    
                    if (JLog.isTraceInfo())
                        JLog.info(4096, "Closing portal: " +
                        jMSServicePortalImpl.getID());
                    
                    // A new session is needed for each portal because sendServerShutdownToPortal
                    // closes the session it is given.
                    QueueSession portalQueueSession = queueConnection
                    .createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
                    
                    jMSServicePortalImpl.sendServerShutdownMessage(portalQueueSession);
                    sendServerShutdownToPortal(portalQueueSession, jMSServicePortalImpl);
                    
                    if (JLog.isTraceInfo())
                        JLog.info(4096, "Portal closed successfully..");
                }
                catch (JMSException jmse) {
                    JLog.exception(new CompassFatalException("", jmse));
                }
            }
            
            try {
                UnicastRemoteObject.unexportObject(jMSServicePortalImpl, true);
            }
            catch (Exception e) {}
        }
    }
    
    /**
     * For example, returnCode UNKNOWN_API_ID gives one jmsConnectAcknowledge element with
     * returnCode set to that number. A returnMessage attribute is added only when
     * getConnectionErrorMessage returns non-null text for the code.
     */
    private String createJMSConnectAcknowledge(int returnCode) {
        
        String returnMessage = getConnectionErrorMessage(returnCode);
        
        RexXMLDocument xmlDocument = new RexXMLDocument(
        1.0,
        RexXMLDocument.getEncoding(),
        true);
        
        RexXML rexXMLConnectAcknowledge = new RexXML(
        "jmsConnectAcknowledge");
        
        rexXMLConnectAcknowledge.addXMLAttribute(
        "returnCode",
        "" + returnCode);
        
        if (returnMessage != null)
            rexXMLConnectAcknowledge.addXMLAttribute(
            "returnMessage",
            returnMessage);
        
        xmlDocument.addElement(rexXMLConnectAcknowledge);
        return xmlDocument.toString();
    }
    
    protected ServicePortal createNewServicePortal(String id, PortalBroker portalBroker)
    throws RemoteException {
        
        // The portalBroker argument is not used; each new portal is bound to this broker.
        return new JMSServicePortalImpl(id, this);
    }
    
    protected AbstractTableModel createPortalBrokerModel(List<ServicePortal> portals) {
        
        return new JMSPortalBrokerModel(portals);
    }
    
    /**
     * A null portal means getFreePortal found none. Any other portal gets a return code based on
     * how its initialisation ended. The reply goes through queueSender, which register has already
     * aimed at the requesting client's reply queue.
     */
    private void informClient(JMSServicePortalImpl jMSServicePortalImpl, TextMessage requestMessage) {
        TextMessage responseMessage = null;
        int returnCode = 0;
        String connectAcknowledge = null;
        
        if (JLog.isTraceInfo())
            JLog.info(4096, "Informing client...");
        
        if (jMSServicePortalImpl != null) {
            
            try {
                
                initJMSPortal(jMSServicePortalImpl, requestMessage);
                returnCode = CONNECTION_ESTABLISHED_SUCCESSFULLY_ID;
            }
            catch (MissingSystemSpecification e) {
                // A missing system specification resets the portal, so it can go back into use.
                // Other failures hand the portal to replaceServicePortal and mark it with an error
                // command instead.
                jMSServicePortalImpl.reset();
                returnCode = MISSING_SYSTEM_SPECIFICATION_ID;
            }
            catch (UnknownApiException e) {
                replaceServicePortal(jMSServicePortalImpl);
                jMSServicePortalImpl.setCommand("initialisation Error");
                returnCode = UNKNOWN_API_ID;
            }
            catch (Exception e) {
                replaceServicePortal(jMSServicePortalImpl);
                jMSServicePortalImpl.setCommand("initialisation Error");
                returnCode = API_INITIALIZATION_ERROR_ID;
            }
            
            try {
                
                connectAcknowledge = createJMSConnectAcknowledge(returnCode);
                responseMessage = queueSession.createTextMessage(connectAcknowledge);
                // The reply-to header names the portal's queue, even when initialisation failed,
                // so the client learns where to send its later requests.
                responseMessage.setJMSReplyTo(jMSServicePortalImpl.getServicePortalQueue());
                queueSender.send(responseMessage);
                
            }
            catch (JMSException jmse) {
                JLog.exception(new CompassFatalException("", jmse));
            }
        }
        else {
            
            // This reply has no reply-to queue because no portal was assigned.
            returnCode = ALL_SERVICE_PORTALS_IN_USE_ID;
            
            try {
                
                connectAcknowledge = createJMSConnectAcknowledge(returnCode);
                responseMessage = queueSession.createTextMessage(connectAcknowledge);
                queueSender.send(responseMessage);
                
            }
            catch (JMSException jmse) {
                
                JLog
                .error(
                4096,
                jmse.getMessage());
            }
        }
    }
    
    private void initJMS(
    String hostName,
    String channelName,
    String queueManagerName,
    String queueName,
    String temporaryModelName,
    int mqPort,
    int transportationType) {
        
        if (JLog.isTraceInfo())
            JLog.info(4096, "Initializing JMS...");
        
        // All transport settings are applied before the connection is created. The connection is
        // started before the receiver exists so that receive() can deliver messages.
        queueConnectionFactory = new MQQueueConnectionFactory();
        
        try {
            
            queueConnectionFactory.setHostName(hostName);
            queueConnectionFactory.setChannel(channelName);
            queueConnectionFactory.setQueueManager(queueManagerName);
            queueConnectionFactory.setTemporaryModel(temporaryModelName);
            queueConnectionFactory.setPort(mqPort);
            queueConnectionFactory.setTransportType(transportationType);
            
            queueConnection = queueConnectionFactory.createQueueConnection();
            queueConnection.start();
            
            queueSession = queueConnection
            .createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
            
            queue = queueSession.createQueue(queueName);
            queueReceiver = queueSession.createReceiver(queue);
        }
        catch (JMSException e) {
            JLog.exception(new CompassFatalException("", e));
        }
    }
    
    private void initJMSPortal(JMSServicePortalImpl portal, TextMessage requestMessage)
    throws JMSException, NullPointerException, UnknownApiException, MissingSystemSpecification {
        
        // The portal gets the client's reply queue, the shared connection and the request text. If
        // init throws, the GUI update and the thread start below are skipped, and informClient
        // decides the return code.
        portal.init((Queue)requestMessage.getJMSReplyTo(), queueConnection, requestMessage
        .getText());
        
        updateGui(portal);
        
        // starting service
        new Thread(portal).start();
    }
    
    /**
     * The inner loop handles one request per pass. The outer loop restarts it after a
     * ClassCastException from a non-text message or any other exception, which is only logged.
     */
    private void register() {
        
        if (JLog.isTraceInfo())
            JLog.info(4096, "Starting registration service...");
        
        Queue replyQueue = null;
        JMSServicePortalImpl servicePortal = null;
        TextMessage requestMessage = null;
        
        // keeps listening after JMS errors and bad messages until a server shutdown arrives or
        // the receiver is closed for good
        while (true) {
            
            try {
                
                while (true) {
                    
                    // The call blocks until a message arrives, so this method must run on its own
                    // thread (see run).
                    requestMessage = (TextMessage)queueReceiver.receive();
                    
                    // check for server shutdown
                    if ((requestMessage.getText()).equals(AbstractServicePortalImpl.serverShutdown))
                        break;
                    
                    // if client asks for connection
                    
                    replyQueue = (Queue)requestMessage.getJMSReplyTo();
                    if (queueSender != null)
                        queueSender.close();
                    queueSender = queueSession.createSender(replyQueue);
                    // Replies are sent non-persistent, so the queue manager does not keep them on
                    // disk.
                    queueSender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
                    
                    // The cast assumes the base class holds only portals made by
                    // createNewServicePortal.
                    servicePortal = (JMSServicePortalImpl)getFreePortal();
                    informClient(servicePortal, requestMessage);
                    requestMessage = null;
                }
                
                // if server shutdown was initiated
                cleanupJMS();
                return;
                
            }
            catch (javax.jms.IllegalStateException ise) {
                // the receiver is closed (connection to the queue manager lost): no retry can succeed
                JLog.exception(new CompassFatalException("", ise));
                // An IllegalStateException ends the thread just like a shutdown message, instead
                // of looping again.
                cleanupJMS();
                return;
            }
            catch (Exception jmse) {
                JLog.exception(new CompassFatalException("", jmse));
            }
        }
    }
    
    public void run() {
        register();
    }
    
    /**
     * The message is sent on its own short-lived session because queueSession belongs to the
     * thread blocked in register, and a JMS session is meant for one thread. Both the sender and
     * the session are closed after the send.
     */
    public void sendServerShutdownToBroker() {
        
        if (JLog.isTraceInfo())
            JLog.info(4096, "Sending server shutdown to portalBroker...");
        
        QueueSession qSesh = null;
        TextMessage message = null;
        QueueSender qSend = null;
        
        try {
            
            qSesh = queueConnection.createQueueSession(
            false,
            Session.AUTO_ACKNOWLEDGE);
            
            message = qSesh.createTextMessage();
            message.setText(AbstractServicePortalImpl.serverShutdown);
            
            // The queue is rebuilt from its name because a destination object is tied to a
            // session.
            Queue queue1 = qSesh.createQueue(queue.getQueueName());
            qSend = qSesh.createSender(queue1);
            qSend.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
            qSend.send(message);
            qSend.close();
            qSesh.close();
            
        }
        catch (JMSException jmse) {
            
            JLog
            .error(
            4096,
            jmse.getMessage());
        }
    }
    
    /**
     * This method closes qSesh after sending, so the caller must not use that session again.
     */
    private void sendServerShutdownToPortal(
    QueueSession qSesh,
    JMSServicePortalImpl servicePortal) throws JMSException {
        
        if (JLog.isTraceInfo())
            JLog.info(4096, "Sending server shutdown to portal...");
        
        TextMessage message = null;
        QueueSender qSend = null;
        message = qSesh.createTextMessage();
        message.setText(AbstractServicePortalImpl.serverShutdown);
        
        // The destination is the portal's queue looked up by name in qSesh, the same queue the
        // connect reply named as reply-to.
        Queue replyQueue = qSesh.createQueue(servicePortal
        .getServicePortalQueue()
        .getQueueName());
        
        qSend = qSesh.createSender(replyQueue);
        qSend.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
        qSend.send(message);
        qSend.close();
        qSesh.close();
    }
    
    /**
     * Marks the portal as connected with a start time, then tells the table model to redraw every
     * row.
     */
    protected void updateGui(ServicePortal servicePortal) {
        
        servicePortal.setCommand("connect");
        servicePortal.setStartTime(determineStartTime());
        tableModel.fireTableDataChanged();
    }
}
