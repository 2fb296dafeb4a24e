/*
 * Starts a broker with QueueManagerStandIn.start on a free port and runs JMSPortalBrokerImpl on a
 * daemon thread against COMPASS.REQUEST. It gives the portal broker a RexServer whose methods do
 * nothing or return fixed values. One test stops the broker and expects the thread to end within
 * 10 seconds. The other puts a bytes message ahead of a connect with an unknown api and expects an
 * answer with returnCode='3' on the connect's temporary reply queue.
 */
package com.cr.compass.server.jms;

import static com.cr.compass.server.ShippedSettings.freePort;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cr.compass.server.RexServer;
import com.cr.compass.server.ServerGUI;
import com.ibm.mq.broker.QueueManagerStandIn;
import com.ibm.mq.jms.JMSC;
import com.ibm.mq.jms.MQQueueConnectionFactory;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.broker.BrokerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The registration loop of the older JMS server (JMSRexServerImpl) on the request queue of a
 * queue-manager stand-in on a loopback port.
 */
public class JMSPortalBrokerImplTest
{
	private BrokerService queueManager;
	private int port;
	private Thread registration;

	@Before
	public void startQueueManagerAndRegistration() throws Exception
	{
		port = freePort();
		queueManager = QueueManagerStandIn.start(port);
		// A minimal server: it runs in text mode, has no GUI, and its lifecycle calls do nothing.
		RexServer server = new RexServer() {
			public void darkShutdown() { }
			public ServerGUI getGui() { return null; }
			public int getMinNumberOfFreePortals() { return 0; }
			public int getRunMode() { return TXTMODE; }
			public int getShutdownServerTimeout() { return 0; }
			public int getTestMode() { return 0; }
			public void shutdown() { }
			public void start() { }
		};
		registration = new Thread(new JMSPortalBrokerImpl(1, "localhost", "COMPASS.CHANNEL", "COMPASS.QM",
				"COMPASS.REQUEST", "COMPASS.MODEL", port, JMSC.MQJMS_TP_CLIENT_MQ_TCPIP, server));
		// As a daemon thread it can't keep the JVM alive if it never ends.
		registration.setDaemon(true);
		registration.start();
	}

	@After
	public void stopQueueManager() throws Exception
	{
		queueManager.stop();
		queueManager.waitUntilStopped();
	}

	@Test(timeout = 30000)
	public void theRegistrationEndsWhenTheQueueManagerIsGone() throws Exception
	{
		queueManager.stop();
		queueManager.waitUntilStopped();
		// Waits at most 10 seconds; isAlive then tells whether the thread ended.
		registration.join(10000);
		assertFalse("the registration still runs after the queue manager stopped", registration.isAlive());
	}

	@Test(timeout = 30000)
	public void aMessageThatIsNoTextLeavesTheRegistrationServingTheNextClient() throws Exception
	{
		MQQueueConnectionFactory factory = new MQQueueConnectionFactory();
		factory.setPort(port);
		QueueConnection connection = factory.createQueueConnection();
		try
		{
			// Messages are delivered to a receiver only after the connection is started, which the
			// receive below needs.
			connection.start();
			QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			Queue requests = session.createQueue("COMPASS.REQUEST");
			Queue replyTo = session.createTemporaryQueue();
			// The bytes message has no reply queue and is queued ahead of the connect, so the
			// connect is only read after it.
			session.createSender(requests).send(session.createBytesMessage());
			TextMessage connect = session.createTextMessage("<jmsConnect api='NO_SUCH_API'/>");
			connect.setJMSReplyTo(replyTo);
			session.createSender(requests).send(connect);
			// receive returns null after 10 seconds with no message, which assertNotNull reports;
			// the cast expects a text reply.
			TextMessage acknowledge = (TextMessage) session.createReceiver(replyTo).receive(10000);
			assertNotNull("no answer to the connect request after a message that is no text", acknowledge);
			assertTrue(acknowledge.getText(), acknowledge.getText().contains("returnCode='3'"));
		}
		finally
		{
			connection.close();
		}
	}
}
