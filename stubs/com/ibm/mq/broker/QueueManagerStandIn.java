package com.ibm.mq.broker;

import org.apache.activemq.broker.BrokerService;

/**
 * Stand-in for an IBM MQ queue manager: starts a non-persistent ActiveMQ broker on a loopback
 * port, which the com.ibm.mq.jms stand-ins reach at tcp://localhost:port.
 * Usage: QueueManagerStandIn [port] (default 1414); runs until stopped.
 */
public class QueueManagerStandIn {
	public static final int DEFAULT_PORT = 1414;

	public static BrokerService start(int port) throws Exception {
		BrokerService broker = new BrokerService();
		broker.setBrokerName("QueueManagerStandIn" + port);
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://127.0.0.1:" + port);
		broker.start();
		broker.waitUntilStarted();
		return broker;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		BrokerService broker = start(port);
		System.out.println("Queue manager stand-in listening on tcp://127.0.0.1:" + port);
		broker.waitUntilStopped();
	}
}
