package com.cr.compass.operational.screenbuilder.client;

import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;
import com.ibm.mq.jms.MQQueueConnectionFactory;

import java.rmi.RemoteException;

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
import javax.swing.JFrame;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The JMSRexClient provides access to the Compass server using the JMS protocol.
 */

public abstract class AbstractJMSRexClient extends AbstractRexClient implements JMSRexClientProperties, JMSRexClient
{
    /** XML command to request a connect to the server. */
    protected String jmsConnect;
    /**
     * Built in every constructor and held statically, so the most recently constructed client's
     * document is what every instance's processResponse compares incoming text against.
     */
    protected static String jmsServerShutdown;

    protected String channelName;
    protected String queueManagerName;
    protected String queueName;
    protected String temporaryModelName;
    protected int mqPort;
    protected int transportationType;

    private MQQueueConnectionFactory queueConnectionFactory = new MQQueueConnectionFactory();
    protected QueueConnection queueConnection;
    protected QueueSession queueSession;
    protected Queue senderQueue;
    public TemporaryQueue receiverQueue;

    protected QueueSender sender;
    protected QueueReceiver receiver;
    protected TextMessage requestMessage;
    protected TextMessage replyMessage;

    public AbstractJMSRexClient(String propertyFile)
        throws RemoteException
    {
      this(propertyFile, false);
    }

    public AbstractJMSRexClient(String propertyFile, boolean noPropertyFile)
        throws RemoteException
    {
        super(propertyFile, noPropertyFile);
        // Must run before initJMS, because initJMS copies this text into the connect request
        // message.
        jmsConnect = createJMSConnect();
        jmsServerShutdown = createJMSServerShutdown();
        // Runs after super(), so the property-derived fields that initJMS reads (host, channel,
        // queue manager, port) are already set by initProperties.
        initJMS();
    }

    /**
     * Closes all JMS related resources.
     */
    protected void cleanupJMS()
    {
        try
        {
            // Assumes initJMS and connect both succeeded; a null sender or receiver here throws
            // NullPointerException, which this catch does not handle.
            this.sender.close();
            this.receiver.close();
            this.queueSession.close();
            this.queueConnection.close();
        }
        catch (JMSException exc)
        {
            if (this.getGui() != null)
            {
                this.messageDisplay.showMessages("An error occurred during AbstractJMSRexClient.cleanupJMS().", exc);
            }
            else
            {
                System.out.println(exc.getMessage());
                exc.printStackTrace();
            }
        }
    }

    /**
     * Connects to the server.
     */
    public void connect()
    {
        // Sender used only for the connect request; it is closed afterwards.
        QueueSender sender = null;
        try
        {
            // Send connect request
            Queue q = this.queueSession.createQueue(this.queueName);
            // This sender targets the shared request queue named by the properties; the per-client
            // sender is only known after the reply arrives.
            sender = this.queueSession.createSender(q);
            sender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
            sender.send(this.requestMessage);

            // Receive connect response
            replyMessage = (TextMessage)receiver.receive();
            String responseMessage = parseConnectResponse(replyMessage.getText());
            // Evaluate the result of the connect request at the server side.
            if (!responseMessage.equals(CONNECT_SUCCESSFUL))
            {
                // Problems occurred at the server. Display appropriate message.
                if (this.messageDisplay != null)
                {
                    messageDisplay.setShortMessage(responseMessage);
                    messageDisplay.showShortMessage();
                }
                else
                {    // use stdout.
                    System.out.println(responseMessage);
                }
                // Any return code other than 0 ends the process, so callers never see a failed
                // connect return normally.
                System.exit(1);
            }
            else
            {
                // The server names the queue for all later requests in the reply-to of its
                // acknowledgement, and issueRequest sends through this sender.
                senderQueue = (Queue)replyMessage.getJMSReplyTo();
                this.sender = this.queueSession.createSender(senderQueue);
                this.sender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
            }
        }
        catch (JMSException exc)
        {
            if (this.getGui() != null)
            {
                this.messageDisplay.showMessages("Problems during AbstractJMSRexClient.connect().", exc);
            }
            else
            {
                System.out.println(exc.getMessage());
                exc.printStackTrace();
            }
            System.exit(1);
        }
        finally
        {
            try
            {
                if (sender != null)
                {
                    // Closes only the local connect sender; the field sender created above stays
                    // open for later requests.
                    sender.close();
                }
            }
            catch (JMSException exc)
            {
                if (this.getGui() != null)
                {
                    this.messageDisplay.showMessages("An error occurred trying to close the sender in AbstractJMSRexClient.connect().", exc);
                }
                else
                {
                    System.out.println(exc.getMessage());
                    exc.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the XML command which is required to connect to the server.
     *
     * @return the XML command to connect to the server.
     */
    protected String createJMSConnect()
    {
        // The connect command carries the api and the four database credentials taken from the
        // properties, so initProperties must have run first.
        RexXMLDocument doc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(), true);
        // create document content.

        RexXML root = new RexXML("jmsConnect");
        root.addXMLAttribute("api", api);

        RexXML systemSpecification = new RexXML("systemSpecification");

        RexXML loginInformation = new RexXML("loginInformation");
        loginInformation.addXMLAttribute("dbUserModel", this.dbUserModel);
        loginInformation.addXMLAttribute("dbPasswordModel", this.dbPasswordModel);
        loginInformation.addXMLAttribute("dbUserCases", this.dbUserCases);
        loginInformation.addXMLAttribute("dbPasswordCases", this.dbPasswordCases);

        // add to document.
        root.addElement(systemSpecification);
        root.addElement(loginInformation);

        doc.addElement(root);
        return doc.toString();
    }

    /**
     * Creates the XML message with which the server announces its shutdown.
     *
     * @return the XML server shutdown message.
     */
    private String createJMSServerShutdown()
    {
        RexXMLDocument doc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(), true);
        doc.addElement(new RexXML("serverShutdown"));
        return doc.toString();
    }

    /**
     * Disconnects from the server.
     */
    public void disconnect()
    {
        QueueSession shutdownSession = null;
        QueueSender shutdownSender = null;
        try
        {
            // Establish new JMS session for shutdown
            shutdownSession = this.queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            // Requires a prior successful connect; senderQueue stays null until the connect
            // acknowledgement has been received.
            Queue q = shutdownSession.createQueue(senderQueue.getQueueName());

            shutdownSender = shutdownSession.createSender(q);
            shutdownSender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
            shutdownSender.send(shutdownSession.createTextMessage(disconnect));

            shutdownSender.close();
            // As the RMI clients do, the client stops being a remote object when it disconnects.
            if (this.remoteObjectExported)
            {
                unexportObject(this, true);
                this.remoteObjectExported = false;
            }
        }
        catch (Exception exc)
        {
            if (this.getGui() != null)
            {
                this.messageDisplay.showMessages(
                    "The client couldn't disconnect from server.", exc);
            }
            else
            {
                System.out.println(exc.getMessage());
                exc.printStackTrace();
            }
        }
    }

    /**
     * The same default as in the base class; while it returns null, errors go to stdout instead of
     * messageDisplay.
     */
    public JFrame getGui()
    {
        // this method is overwritten by descendant JMSClients if applicable.
        return null;
    }

    /**
     * Initializes all JMS related resources.
     */
    private void initJMS()
    {
        try
        {
            this.queueConnectionFactory.setHostName(this.hostName);
            this.queueConnectionFactory.setChannel(this.channelName);
            this.queueConnectionFactory.setQueueManager(this.queueManagerName);
            this.queueConnectionFactory.setTemporaryModel(this.temporaryModelName);
            this.queueConnectionFactory.setPort(this.mqPort);
            // Uses the constant from JMSRexClientProperties rather than the transportationType
            // field, so any later change to that field has no effect here.
            this.queueConnectionFactory.setTransportType(TRANSPORTATION_TYPE);

            this.queueConnection = this.queueConnectionFactory.createQueueConnection();
            // The connection is started before the receiver is created, so replies can be
            // delivered as soon as receive() is called.
            this.queueConnection.start();
            this.queueSession = this.queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

            // The temporary queue exists only while this connection is open; the server addresses
            // every reply to it.
            receiverQueue = this.queueSession.createTemporaryQueue();
            receiver = this.queueSession.createReceiver(receiverQueue);

            requestMessage = this.queueSession.createTextMessage();
            requestMessage.setJMSReplyTo(receiverQueue);
            requestMessage.setText(this.jmsConnect);
        }
        catch (Exception exc)
        {
            if (this.getGui() != null)
            {
                this.messageDisplay.showMessages("Problems during AbstractJMSRexClient.initJMS().", exc);
            }
            else
            {
                System.out.println(exc.getMessage());
                exc.printStackTrace();
            }

            if (this.queueConnection != null)
            {
                try
                {
                    this.queueConnection.close();
                }
                catch (JMSException exc2)
                {
                    if (this.getGui() != null)
                    {
                        this.messageDisplay.showMessages("Problems closing the queueConnection in AbstractJMSRexClient.initJMS().", exc);
                    }
                    else
                    {
                        System.out.println(exc.getMessage());
                        exc.printStackTrace();
                    }
                }
            }
            // Any initialisation failure ends the process, so a constructed instance always has a
            // live session and receiver.
            System.exit(1);
        }
    }

    /**
     * Reads all required properties and initializes important variables which
     * are based on the property values.
     */
    protected void initProperties(boolean noPropertyFile)
    {
        super.initProperties(noPropertyFile);

        this.channelName = this.properties.getProperty(CHANNEL_NAME);
        this.queueManagerName = this.properties.getProperty(QUEUE_MANAGER_NAME);
        this.queueName = this.properties.getProperty(QUEUE_NAME);
        this.temporaryModelName = this.properties.getProperty(TEMPORARY_MODEL_NAME);

        if (!noPropertyFile)
        {
            // MQ_PORT is only read when a property file is present, and a missing or non-numeric
            // value throws NumberFormatException here; without a file the port stays 0.
            this.mqPort = Integer.parseInt(this.properties.getProperty(MQ_PORT));
        }
        this.transportationType = TRANSPORTATION_TYPE;
    }

  /**
   * Sends the given XML message to the server via JMS.
   *
   * @param xmlMessage the XML message which should be sent to the server.
   * @throws JMSException if an error occurs during sending of the message.
   */
  public void issueRequest(String xmlMessage)
      throws JMSException
  {
        // Valid only after connect has replaced sender with the server-named queue; before that,
        // the sender is null.
        sender.send(queueSession.createTextMessage(xmlMessage));
  }

  /**
   * Parses the XML response which is send by the server in response to a connect
   * request and returns appropriate message.
   *
   * @param xmlMessage the XML response to be parsed.
   * @return a message which indicates the connection status of this client,
   *    or the return code itself if it is unknown.
   */
  private String parseConnectResponse(String xmlMessage)
  {
        Node connectAcknowledge = null;
        String responseCode = null;
        String responseMessage = null;

        // Parse incoming response message
        Document response = domParser.getDom(xmlMessage);

        connectAcknowledge =
            XMLNode.getElement(response, "jmsConnectAcknowledge");
        // Expects a jmsConnectAcknowledge element with a returnCode attribute; a non-numeric code
        // makes the parseInt below throw NumberFormatException.
        responseCode = XMLNode.getAttributeValue(connectAcknowledge, "returnCode");

        // Evaluate result of the parse phase and create responseMessage.
        switch (Integer.parseInt(responseCode))
        {
            case 0:
                responseMessage = CONNECT_SUCCESSFUL;
                break;
            case 1:
                responseMessage = MISSING_SYSTEM_SPECIFICATION;
                break;
            case 2:
                responseMessage = ALL_SERVICE_PORTALS_IN_USE;
              break;
            case 3:
                responseMessage = UNKNOWN_API;
                break;
            case 4:
                responseMessage = PROBLEMS_DURING_API_INITIALIZATION;
                break;
            default:
                // Unknown codes are passed through as text; for example, "7" is returned
                // unchanged, so the caller treats it as a failure and exits.
                responseMessage = responseCode;
                break;
        }
        return responseMessage;
    }

    /**
     * This method handles all incoming messages from the server.
     *
     */
    public void processResponse()
    {
        String xmlMessage = null;
        try
        {
            // Blocks until any message arrives; on a JMSException xmlMessage stays null and
            // neither comparison below matches.
            replyMessage = (TextMessage) receiver.receive();
            xmlMessage = replyMessage.getText();
        }
        catch (JMSException exc)
        {
            if (this.getGui() != null)
            {
                this.messageDisplay.showMessages("Problems during AbstractJMSRexClient.processResponse().", exc);
            }
            else
            {
                System.out.println(exc.getMessage());
                exc.printStackTrace();
            }
        }

        // Matches by exact string equality with the locally generated documents, so whitespace or
        // encoding differences from the server will not match.
        if (disconnectAcknowledge.equals(xmlMessage))
        {
            cleanupJMS();
        }
        if (jmsServerShutdown.equals(xmlMessage))
        {
            if (this.messageDisplay != null)
            {
                messageDisplay.setShortMessage(RexClientMessages.SERVER_SHUTDOWN);
                messageDisplay.setDetailMessage(RexClientMessages.AUTO_CLOSE_CLIENT);
                messageDisplay.showShortMessage();
            }
            else
            {    // use stdout.
                System.out.println(RexClientMessages.SERVER_SHUTDOWN);
                System.out.println(RexClientMessages.AUTO_CLOSE_CLIENT);
            }
            cleanupJMS();
            // A server shutdown ends the whole process with status 0 after resources are released.
            System.exit(0);
        }
    }
}
// END: com.cr.compass.operational.screenbuilder.client.AbstractJMSRexClient
