/*
 * Starts a broker with QueueManagerStandIn.start on a free port, and a JMSPortalBroker activated
 * with a JMSBrokerReceiveProcessSendLoop that reads the same properties the clients later use.
 * Each test reaches the loop through the request queue COMPASS.REQUEST, either through a
 * ClientSideJMSAdapter or with raw JMS messages. The tests check four things: an unknown api is
 * answered with error 3, bad or stale messages don't stop the loop, the loop's session keeps one
 * producer across connects, and a shutdown request makes the broker inactive. The broker is
 * stopped after each test.
 */
package com.cr.compass.server.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static com.cr.compass.server.ShippedSettings.freePort;

import com.cr.compass.communication.PortalException;
import com.cr.compass.communication.jms.ClientSideJMSAdapter;
import com.cr.compass.server.general.StateLogger;
import com.ibm.mq.broker.QueueManagerStandIn;
import com.ibm.mq.jms.MQQueueConnectionFactory;

import java.util.Properties;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.region.RegionBroker;
import org.apache.activemq.state.ConnectionState;
import org.apache.activemq.state.ConsumerState;
import org.apache.activemq.state.SessionState;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A client adapter talks through the MQ stand-in to the server's broker loop, which reads the
 * request queue of a queue-manager stand-in on a loopback port.
 */
public class JMSBrokerReceiveProcessSendLoopTest
{
	private BrokerService queueManager;
	private JMSPortalBroker portalBroker;
	private Properties properties;

	@Before
	public void startQueueManagerAndServer() throws Exception
	{
		int port = freePort();
		queueManager = QueueManagerStandIn.start(port);

		properties = new Properties();
		properties.setProperty("HOST_NAME", "localhost");
		properties.setProperty("CHANNEL_NAME", "COMPASS.CHANNEL");
		properties.setProperty("QUEUE_MANAGER_NAME", "COMPASS.QM");
		properties.setProperty("QUEUE_NAME", "COMPASS.REQUEST");
		properties.setProperty("TEMPORARY_MODEL_NAME", "COMPASS.MODEL");
		// The same port reaches the loop, the clients and the raw connection factory of the
		// bad-request test, which reads it back from here.
		properties.setProperty("MQ_PORT", String.valueOf(port));
		properties.setProperty("SYSTEM_ID", "DEMO");
		properties.setProperty("SUB_SYSTEM_ID", "MAIN");

		// init reads the properties before activate hands the loop to the portal broker.
		JMSBrokerReceiveProcessSendLoop loop = new JMSBrokerReceiveProcessSendLoop();
		loop.init(properties);
		portalBroker = new JMSPortalBroker(1, 0, 0, 0, null);
		portalBroker.initPortalBroker(new StateLogger());
		portalBroker.activate(loop);
	}

	@After
	public void stopQueueManager() throws Exception
	{
		queueManager.stop();
		queueManager.waitUntilStopped();
	}

	private ClientSideJMSAdapter newClient()
	{
		// The client gets a callback that does nothing.
		ClientSideJMSAdapter client = new ClientSideJMSAdapter(() -> { });
		client.initialise(properties);
		return client;
	}

	@Test(timeout = 30000)
	public void connectRequestReachesServerAndItsAnswerComesBack()
	{
		try
		{
			// An unknown api must be refused; the expected message puts the return code 3 before
			// the text, separated by a colon.
			newClient().connect("NO_SUCH_API", "DEMO", "");
			fail("the server accepted an unknown api");
		}
		catch (PortalException e)
		{
			assertEquals("3:Unknown api. Please check your connect request.", e.getMessage());
		}
	}

	/**
	 * Same round trip as the first test, used by the tests that need proof that the loop still
	 * answers after other traffic.
	 */
	private void connectWithUnknownApi()
	{
		try
		{
			newClient().connect("NO_SUCH_API", "DEMO", "");
			fail("the server accepted an unknown api");
		}
		catch (PortalException e)
		{
			assertEquals("3:Unknown api. Please check your connect request.", e.getMessage());
		}
	}

	@Test(timeout = 30000)
	public void aBadRequestLeavesTheLoopServingTheNextClient() throws Exception
	{
		// A raw connection, not the client adapter, so messages that no adapter would send can be
		// put on the request queue.
		MQQueueConnectionFactory factory = new MQQueueConnectionFactory();
		factory.setPort(Integer.parseInt(properties.getProperty("MQ_PORT")));
		QueueConnection connection = factory.createQueueConnection();
		try
		{
			QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			QueueSender sender = session.createSender(session.createQueue("COMPASS.REQUEST"));
			// An unclosed element, so not well-formed XML, but it has a reply queue to answer to.
			TextMessage malformed = session.createTextMessage("<jmsConnect api='SEARCH_API'>");
			malformed.setJMSReplyTo(session.createTemporaryQueue());
			sender.send(malformed);
			// A bytes message with no reply queue, so the loop gets a message with no text.
			sender.send(session.createBytesMessage());
			// the connect request of a client that has gone: its reply queue is deleted
			QueueConnection gone = factory.createQueueConnection();
			// A temporary queue lives only as long as its connection, so closing gone leaves this
			// reply address pointing at a deleted queue.
			Queue goneReplyTo = gone.createQueueSession(false, Session.AUTO_ACKNOWLEDGE).createTemporaryQueue();
			gone.close();
			TextMessage stale = session.createTextMessage("<jmsConnect api='NO_SUCH_API'/>");
			stale.setJMSReplyTo(goneReplyTo);
			sender.send(stale);
		}
		finally
		{
			connection.close();
		}
		// A real connect after the three bad messages must still be answered within the 30 second
		// timeout.
		connectWithUnknownApi();
	}

	@Test(timeout = 30000)
	public void theLoopKeepsOneSenderNotOnePerConnect()
	{
		for (int i = 0; i < 3; i++)
		{
			connectWithUnknownApi();
		}
		// If no session consuming the request queue is found, -1 remains and the assertion fails.
		int loopSenders = -1;
		// The session that consumes COMPASS.REQUEST is taken as the loop's, and its producer count
		// is the number of senders the loop holds.
		for (ConnectionState connection : ((RegionBroker) queueManager.getRegionBroker()).getConnectionStates().values())
		{
			for (SessionState session : connection.getSessionStates())
			{
				for (ConsumerState consumer : session.getConsumerStates())
				{
					if ("COMPASS.REQUEST".equals(consumer.getInfo().getDestination().getPhysicalName()))
					{
						loopSenders = session.getProducerIds().size();
					}
				}
			}
		}
		assertEquals("senders of the accept loop's session after 3 connects", 1, loopSenders);
	}

	@Test
	public void shutdownRequestStopsTheServer() throws Exception
	{
		newClient().shutdown();
		// Polls every 50 ms for up to 10 seconds, since the shutdown takes effect asynchronously.
		long end = System.currentTimeMillis() + 10000;
		while (portalBroker.isActive() && System.currentTimeMillis() < end)
		{
			Thread.sleep(50);
		}
		assertFalse("server still active after the shutdown request", portalBroker.isActive());
	}
}
