package com.cr.compass.communication.jms;

import com.cr.compass.communication.ClientSideCommunicationAdapter;
import com.cr.compass.communication.CompassRemoteException;
import com.cr.compass.communication.ConnectionException;
import com.cr.compass.communication.IClientApplication;
import com.cr.compass.communication.IClientSideAdapterShutdownMonitor;
import com.cr.compass.communication.PortalException;
import com.cr.compass.communication.StandardCommunicationCommands;
import com.cr.compass.communication.ipc.ShutdownChecker;
import com.cr.compass.log.JLog;
import com.ibm.mq.jms.MQQueueConnectionFactory;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TemporaryQueue;
import javax.jms.TextMessage;

/**
 * Client adapter that talks to the server over IBM MQ through JMS: it connects by sending a
 * connect message with a temporary reply queue, then uses the reply queue the server names for all
 * later requests.
 */
public class ClientSideJMSAdapter 
	extends ClientSideCommunicationAdapter
	implements IClientSideAdapterShutdownMonitor {

	private final static String PROPERTY_NOT_SET = " property not set";
	
	/**
	 *  The checker for the QueueReceiver shutdown
	 * */
	private ShutdownChecker checker;
	
	/** IBM MQ QueueConnectionFactory */
	private MQQueueConnectionFactory queueConnectionFactory = new MQQueueConnectionFactory();

	/** JMS queue connection */
	protected QueueConnection queueConnection;
	/** the JMS QueueSession */
	protected QueueSession queueSession;
	/** the JMS QueueSender */	
	protected QueueSender sender;	
	/** the JMS QueueReceiver */
	protected QueueReceiver receiver;
	/** standard Compass communication commands */
	private StandardCommunicationCommands communicationCommands = new StandardCommunicationCommands();
	/** the channel name */
	protected String channelName;
	/** the queue manager name */
	protected String queueManagerName;	
	/** the queue name */
	protected String queueName;
	/** name of the temporary model queue */
	protected String temporaryModelName;
	/** port used by MQ */
	protected int mqPort;
	/** transportation type */
	protected int transportationType;

	private String hostName;

	/**
	 * Set while a request waits for its reply; while true isShutdown skips polling so a reply is
	 * not taken as a shutdown signal.
	 */
	private boolean inWaitForResponse;
	
	/**
	 * Creates a ClientSideJMSAdapter
	 */
	public ClientSideJMSAdapter(IClientApplication clientApplication) {
		super(clientApplication);
	}

	/**
	 * @see com.cr.compass.communication.ClientSideCommunicationAdapter#connectInternal(java.lang.String,java.lang.String,java.lang.String)
	 */
	protected void connectInternal(String clientInfo, String username, String password) {

    	// The connect message has to be built before any JMS object exists, because the factory
    	// settings come from fields filled in by initialiseProperties.
    	String jmsMessage = null;
		QueueSender JMSSender = null;
		TextMessage textMessage = null;

    	//create connect command for JMS protocol
    	jmsMessage = communicationCommands.createJMSConnect(clientInfo, properties);
    	
    	// construct a factory using the MQ client parameters
		TemporaryQueue jmsListenerQueue;
		
	    try {
	        queueConnectionFactory.setHostName(this.hostName);
	        queueConnectionFactory.setChannel(this.channelName);
	        queueConnectionFactory.setQueueManager(this.queueManagerName);
	        queueConnectionFactory.setTemporaryModel(this.temporaryModelName);
			queueConnectionFactory.setPort(this.mqPort);

			// Transport type 1 is passed directly here; the transportationType field set in
			// initialiseProperties is not used.
			queueConnectionFactory.setTransportType(1);			
						    	            
	        // Now use the factory to create the queueConnection
	        queueConnection = queueConnectionFactory.createQueueConnection();
			// The connection must be started before receive() on the temporary queue can deliver
			// anything.
			queueConnection.start();

		    // start a session
		    queueSession = queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
		    //create a temporary response queue
 			jmsListenerQueue = queueSession.createTemporaryQueue();
 			//create a queue receiver
 			receiver = queueSession.createReceiver(jmsListenerQueue);
 			textMessage = queueSession.createTextMessage(jmsMessage);
        	//define text message and response queue
        	textMessage = queueSession.createTextMessage();
        	// The server replies to this temporary queue, and the receiver created above listens
        	// on it.
        	textMessage.setJMSReplyTo(jmsListenerQueue);
        	textMessage.setText(jmsMessage);

        	// send just one message
	        JMSSender = queueSession.createSender(queueSession.createQueue(this.queueName));
	        // A non-persistent connect request is lost if the queue manager restarts; the client
	        // then blocks on receive() below.
	        JMSSender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
	        JMSSender.send(textMessage);

	      } catch (JMSException jmsex) {
	    	  
	    	  //clean up
	    	  cleanupJMS();
	    	  
	          // Any JMS failure while building or sending the connect request surfaces as a
	          // ConnectionException after every JMS resource has been closed.
	          throw new ConnectionException(jmsex);
	    	  
	      } finally {
	    	  
	    	  //close up stuff
			 if (JMSSender != null) {
				try {
					JMSSender.close();
				} catch (JMSException ignored) {
		           JLog.exception(ignored);
				}
			 }
	    	  
	      }
	      
	      try {
	    	  textMessage = null;
	    	  // Blocks with no timeout until the server answers on the temporary queue.
	    	  textMessage = (TextMessage) receiver.receive();
	    	  String response = textMessage.getText();
	    	  //parse response
	    	  this.parseConnectResponse(response, "jmsConnectAcknowledge");
	      } catch (JMSException jmsex1) {
	    	  //clean up
	    	  this.cleanupJMS();
	          throw new PortalException(jmsex1);
	        }
	    	  
	      //define sender
	      try {
		    // The reply-to of the connect acknowledgement names the queue that receives every
		    // later request, so the session is tied to that server-side queue from here on.
		    sender = queueSession.createSender((Queue)textMessage.getJMSReplyTo());
	        sender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
	      } catch (JMSException jmsex1) {
	    	  //clean up
	    	  this.cleanupJMS();
	          throw new CompassRemoteException(jmsex1);
	      }
	      	    	
	      // Polls isShutdown every 200 on its own thread; it starts only after the connection is
	      // fully set up, so it never reads the connect reply.
	      checker = new ShutdownChecker((IClientSideAdapterShutdownMonitor)this,200);
          new Thread(checker,checker.getName()).start();	
	}

	/**
	 * @see com.cr.compass.communication.ClientSideCommunicationAdapter#disconnectInternal()
	 */
	protected void disconnectInternal() {

		// Disconnect uses the sender and receiver set up by connectInternal, so connectInternal
		// must have run first.
		TextMessage textMessage = null;		
		String response = null;
		
		try {
	        //create disconnect message
	    	String jmsMessage = communicationCommands.getDisconnect();
	    	textMessage = queueSession.createTextMessage(jmsMessage);
	    	synchronized (this) {
	    		inWaitForResponse = true;
	    	}
	    	//send disconnect command to QueueManager
	    	sender.send(textMessage);
           
		    //wait for the result
		    textMessage = (TextMessage) receiver.receive();
		    response = textMessage.getText();
	      } catch (JMSException jmsex) {
	    	  throw new CompassRemoteException(jmsex);
	      } finally {
	    	  //stop shutdown checker and clean up
	    	  checker.setStopped(true);
	    	  cleanupJMS();
	    	  synchronized (this) {
	    		  inWaitForResponse = false;
	    	  }
	      }

	      //parse response
	      if (!communicationCommands.isDisconnectAcknowledge(response)) {
	    		throw new CompassRemoteException("DisconnectAcknowledge failed");	    	  
	      }
	      
	}

	/**
	 * Initialise any properties required by this implementation of 
	 * CommunicationAdapter from the properties held within the base class.
	 */
	protected void initialiseProperties() {
		
		// Every MQ setting is required; a missing one fails here with NullPointerException naming
		// the property, before any connection attempt.
		this.hostName  = properties.getProperty("HOST_NAME");
		if (this.hostName == null){
	    	throw new NullPointerException("HOST_NAME" + PROPERTY_NOT_SET);			
		}
		
		this.channelName = properties.getProperty("CHANNEL_NAME");
		if (this.channelName == null) {
	    	throw new NullPointerException("CHANNEL_NAME" + PROPERTY_NOT_SET);
		}
		
		this.queueManagerName  = properties.getProperty("QUEUE_MANAGER_NAME");
		if (this.queueManagerName == null){
	    	throw new NullPointerException("QUEUE_MANAGER_NAME" + PROPERTY_NOT_SET);			
		}

		this.queueName = properties.getProperty("QUEUE_NAME");
		if (this.queueName == null) {
	    	throw new NullPointerException("QUEUE_NAME" + PROPERTY_NOT_SET);
		}
		
		this.temporaryModelName = this.properties.getProperty("TEMPORARY_MODEL_NAME");
		if (this.temporaryModelName == null) {
	    	throw new NullPointerException("TEMPORARY_MODEL_NAME" + PROPERTY_NOT_SET);
		}	
		
		String portString = properties.getProperty("MQ_PORT");
		if (portString == null) {
	    	throw new NullPointerException("MQ_PORT" + PROPERTY_NOT_SET);
		}
		try {
			// For example, "1414" gives 1414; "abc" or an empty value becomes
			// IllegalArgumentException.
			mqPort = Integer.parseInt(portString);
		}
		catch (Exception exc){
			throw new IllegalArgumentException("MQ_PORT" + " must be a number");
		}	
		
		//transport type is always 1
		this.transportationType = 1;
		
	}

	/**
	 * @see com.cr.compass.communication.ClientSideCommunicationAdapter#processClientRequestInternal(java.lang.String)
	 */
	protected String processClientRequestInternal(String message) {

		TextMessage textMessage = null;		
		String response = null;
		
		try {
	        //create text message
	    	textMessage = queueSession.createTextMessage(message);
	    	synchronized (this) {
	    		inWaitForResponse = true;
	    	}
	    	try {
	    	//send message command to QueueManager
	    	sender.send(textMessage);
	    	
		    //wait for the result and send back string
		    textMessage = (TextMessage)receiver.receive();
		    response = textMessage.getText();
	    	} finally {
	    		synchronized (this) {
	    			inWaitForResponse = false;
	    		}
	    	}
		    
	      } catch (JMSException jmsex) {
	    	  throw new CompassRemoteException(jmsex);
	      } 
	
		return response;
	}

	/**
	 * Closes in the order receiver, sender, session, connection. Each close is tried separately,
	 * so one failure does not stop the rest. The fields are not cleared.
	 */
	private void cleanupJMS(){

	    try {
          if (receiver != null) {
        	  receiver.close();
          }
        } catch (JMSException ignored) {
           JLog.exception(ignored);
        }

	    try {
	          if (sender != null) {
	            sender.close();
	          }
	    } catch (JMSException ignored) {
           JLog.exception(ignored);
	    }
	    
	    try {
	        if (queueSession!= null) {
	        	queueSession.close();
	        }
	    } catch (JMSException ignored) {
           JLog.exception(ignored);
	    }
	    
	    try {
	          if (queueConnection != null) {
	        	  queueConnection.close();
	          }
	    } catch (JMSException ignored) {
	           JLog.exception(ignored);
	    }

	}
	
	/**
	 * @see com.cr.compass.communication.ClientSideCommunicationAdapter#shutdownInternal()
	 */
	protected void shutdownInternal() {
		QueueSender JMSSender = null;
		TextMessage textMessage = null;
		
		String shutdownMessage = communicationCommands.getShutdown();
		
    	// construct a factory using the MQ client parameters
		TemporaryQueue jmsListenerQueue;
		
	    try {
	        queueConnectionFactory.setHostName(this.hostName);
	        queueConnectionFactory.setChannel(this.channelName);
	        queueConnectionFactory.setQueueManager(this.queueManagerName);
	        queueConnectionFactory.setTemporaryModel(this.temporaryModelName);
			queueConnectionFactory.setPort(this.mqPort);
	        queueConnectionFactory.setTransportType(1);			
	        
	        // Now use the factory to create the queueConnection
	        queueConnection = queueConnectionFactory.createQueueConnection();
			queueConnection.start();

		    // start a session
		    queueSession = queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
		    //create a temporary response queue
 			jmsListenerQueue = queueSession.createTemporaryQueue();
 			//create a queue receiver
 			receiver = queueSession.createReceiver(jmsListenerQueue);
 			textMessage = queueSession.createTextMessage(shutdownMessage);
        	//define text message and response queue
        	textMessage = queueSession.createTextMessage();
        	textMessage.setJMSReplyTo(jmsListenerQueue);
        	textMessage.setText(shutdownMessage);

        	// send just one (shutdown) message
	        JMSSender = queueSession.createSender(queueSession.createQueue(this.queueName));
	        JMSSender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
	        JMSSender.send(textMessage);

	      } catch (JMSException jmsex) {
	    	  
	    	  //clean up
	    	  cleanupJMS();
	    	  
	          throw new ConnectionException(jmsex);
	    	  
	      } finally {
	    	  
	    	  //close up stuff
			 if (JMSSender != null) {
				try {
					JMSSender.close();
				} catch (JMSException ignored) {
		           JLog.exception(ignored);
				}
			 }
	    	 
			 //stop shutdown checker
			 if (checker != null) {
				// Stops the polling thread even when sending fails, so it stops calling
				// receiveNoWait on a receiver that is being closed.
				checker.setStopped(true);
			 }
	      }

	}

	/**
	 * @see com.cr.compass.communication.IClientSideAdapterShutdownMonitor#isShutdown()
	 */
	public synchronized boolean isShutdown() {

		boolean result = false;
		
		if (!inWaitForResponse) {
			try {
				// Never blocks, so each checker tick returns at once.
				Message message = receiver.receiveNoWait();
				if (message != null) {
					//any message from the server means shutdown
					result = true;
				}
			} catch (Exception ex) {
		           JLog.exception(ex);				
			}
		}		
		
		return result;
	}
	
}
