/*
 * Accepts connect requests from an MQ queue over JMS on its own thread. init reads the connection
 * settings and startWorkInternal starts the thread. run opens a log and calls register, which
 * builds the connection, session and receiver and then loops. Each request names a reply queue: a
 * shutdown request shuts down the broker and ends the loop, while a connect request registers a
 * portal backed by a ServerSideJMSAdapter and is answered on that reply queue.
 */
package com.cr.compass.server.jms;

import com.cr.compass.log.JLog;
import com.cr.compass.server.exceptions.ServerStartException;
import com.cr.compass.server.general.GeneralBrokerReceiveProcessSendLoop;
import com.cr.compass.server.general.GeneralServicePortal;
import com.cr.compass.server.general.RegistrationInformation;
import com.ibm.mq.jms.MQQueueConnectionFactory;

import java.util.Properties;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

public class JMSBrokerReceiveProcessSendLoop extends GeneralBrokerReceiveProcessSendLoop {
	private String hostName;
	private String channelName;
	private String queueManagerName;
	private String queueName;
	private String temporaryModelName;
	/**
	 * Stays -1 unless READ_TIMEOUT is set, and is passed unchanged to each ServerSideJMSAdapter.
	 */
	private int readTimeout = -1;
	private int mqPort;
	private int transportationType;

	private MQQueueConnectionFactory queueConnectionFactory;
	private QueueConnection queueConnection;
	private QueueSession queueSession;
	private QueueReceiver queueReceiver;
	private QueueSender queueSender;
	private javax.jms.Queue queue;

	public JMSBrokerReceiveProcessSendLoop() {
		super();
	}
	
	/**
	 * Returns once active is cleared, a closed receiver or session raises IllegalStateException,
	 * or setup fails; the last two set expectedError, so the end is logged as a warning.
	 */
	private void register() {
		boolean expectedError = false;

		if (JLog.isTraceInfo())
			JLog.info(4096, "Starting JMSBrokerRPSLoop ...");
		try {
			initJMS();
			String request = null;			
			while (active) {
				try {
					// receive blocks with no timeout; stopWork closes the connection, which ends it.
					TextMessage message = (TextMessage) queueReceiver.receive(); // blocking
					Queue replyTo = (Queue) message.getJMSReplyTo();
					// A new sender is made for each request because every client names its own
					// reply queue; the previous one is closed first.
					if (queueSender != null)
						queueSender.close();
					queueSender = queueSession.createSender(replyTo);
					// Non-persistent delivery means the queue manager may lose acknowledgements if
					// it fails, in exchange for not storing them.
					queueSender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
					request = message.getText();

					if (JLog.isTraceInfo())
						JLog.info(4096, "Request received: " + request);
					if (isShutdownRequest(request)) {
						portalBroker.shutdown();
						active = false;
						continue;
					} else {
						// new ConnectRequest
						RegistrationInformation registrationInformation = parseConnectRequest(request, "jmsConnect");
						// Each client's adapter shares the one connection but talks to that
						// client's reply queue, with the configured read timeout.
						ServerSideJMSAdapter serverSideAdapter = new ServerSideJMSAdapter(replyTo, queueConnection, readTimeout);
						GeneralServicePortal requestResponseServicePortal = portalBroker.register(serverSideAdapter, registrationInformation);
						TextMessage response = null;
						String connectAcknowledge = createConnectAcknowledge(requestResponseServicePortal.getErrorCode(), requestResponseServicePortal.getErrorMessage(), "jmsConnectAcknowledge");
						try {
							response = queueSession.createTextMessage(connectAcknowledge);
							// Names the portal's own queue as the reply destination, so the
							// client's next messages can address the portal instead of this broker
							// queue.
							response.setJMSReplyTo(serverSideAdapter.getServicePortalQueue());
							queueSender.send(response);
						} catch (JMSException jmse) {
							// A failed acknowledgement is only logged; the portal stays
							// registered.
							JLog.exception(jmse);
						}
					}
				} catch (javax.jms.IllegalStateException ex) {
					// The receiver or session is closed (connection lost): no further request can come.
					JLog.exception(ex);
					expectedError = true;
					break;
				} catch (Exception ex) {
					// A bad request (no text, no connect request, a reply queue that is gone) ends
					// only itself.
					JLog.exception(ex);
				}
			}
		} catch (Exception ex) {
			// Setup failures land here, including the ServerStartException that initJMS throws for
			// a JMSException, so the loop never starts.
			JLog.exception(ex);
			expectedError = true;
		}
		if (expectedError) {
			JLog.warning("JMSBrokerRPSLoop stopped by exception");
		} else {
			if (JLog.isTraceInfo())
				JLog.info(4096, "JMSBrokerRPSLoop stopped by shutdown");
		}
	}

	public void run() {
		// The loop writes to its own log file, which is closed after register returns.
		JLog.startLog("JMSBrokerRPSLoop", JLog.makeAbsoluteLogFileName("JMSBrokerRPSLoop.log"), true, 135168, false, false);
		JLog.enterArea(4096);

		register();
		
		JLog.stopLog();
	}	

	/**
	 * active is cleared before the connection is closed, so however the blocked receive ends, the
	 * loop finds active false or breaks on IllegalStateException, and exits.
	 */
	public void stopWork() {
		active = false;		
		try {
			if (queueConnection != null)
				queueConnection.close();
		} catch (JMSException jmse) {
			JLog.exception(jmse);
		}
	}

	public void startWorkInternal() {
		new Thread(this, "JMSBrokerRPSLoopServer").start();
	}

	/**
	 * Creates JMS QueueConnectionFactory object from MQQueueConnectionFactory object Creates JMSReceive queue
	 */
	private void initJMS() {
		if (JLog.isTraceInfo())
			JLog.info(4096, "Initializing JMS...");
		// A new factory is built on each call from the values stored by init; init must run first,
		// or these setters get nulls and a zero port.
		queueConnectionFactory = new MQQueueConnectionFactory();
		try {
			queueConnectionFactory.setHostName(hostName);
			queueConnectionFactory.setChannel(channelName);
			queueConnectionFactory.setQueueManager(queueManagerName);
			queueConnectionFactory.setTemporaryModel(temporaryModelName);
			queueConnectionFactory.setPort(mqPort);
			queueConnectionFactory.setTransportType(transportationType);

			// create QueueConnection
			queueConnection = queueConnectionFactory.createQueueConnection();
			// The connection must be started before the receiver can get any messages.
			queueConnection.start();
			// false: client is NOT able to receive transactively
			// *_AUTO_ACKNOWLEDGE: send confirmdation message implicitely to sender 
			queueSession = queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			// receive a message from the following queue:
			queue = queueSession.createQueue(queueName);
			// This single receiver on the configured queue takes every connect request; replies go
			// through per-request senders instead.
			queueReceiver = queueSession.createReceiver(queue);
		} catch (JMSException jmsException) {
			throw new ServerStartException(jmsException);				
		}
	}
	
	public void init(Properties aProperties) {
		hostName = aProperties.getProperty("HOST_NAME");
		channelName = aProperties.getProperty("CHANNEL_NAME");
		queueManagerName = aProperties.getProperty("QUEUE_MANAGER_NAME");
		if (aProperties.getProperty("READ_TIMEOUT") != null) {
			// READ_TIMEOUT is optional, but if present it must be an integer, or parseInt throws
			// NumberFormatException.
			readTimeout = Integer.parseInt(aProperties.getProperty("READ_TIMEOUT"));
		}
		queueName = aProperties.getProperty("QUEUE_NAME");
		temporaryModelName = aProperties.getProperty("TEMPORARY_MODEL_NAME");
		// MQ_PORT is required: a missing or non-numeric value makes parseInt throw
		// NumberFormatException, and init fails.
		mqPort = Integer.parseInt(aProperties.getProperty("MQ_PORT"));
		// The transport is always MQ client mode over TCP/IP, whatever the properties say.
		transportationType = com.ibm.mq.jms.JMSC.MQJMS_TP_CLIENT_MQ_TCPIP;
	}
}
