package com.ibm.mq.jms;

import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Stand-in for the IBM MQ queue connection factory com.ibm.mq.jms.MQQueueConnectionFactory: hands
 * on to an ActiveMQ broker at tcp://host:port (see com.ibm.mq.broker.QueueManagerStandIn). Channel,
 * queue manager, temporary model and transport type are kept but have no meaning for ActiveMQ.
 */
public class MQQueueConnectionFactory extends ActiveMQConnectionFactory {
	private String hostName = "localhost";
	private int port = 1414;
	private String channel;
	private String queueManager;
	private String temporaryModel;
	private int transportType = JMSC.MQJMS_TP_CLIENT_MQ_TCPIP;

	public MQQueueConnectionFactory() {
		super();
		updateBrokerURL();
	}

	public void setHostName(String hostName) throws JMSException {
		this.hostName = hostName;
		updateBrokerURL();
	}

	public void setPort(int port) throws JMSException {
		this.port = port;
		updateBrokerURL();
	}

	/**
	 * Stored only; the IBM MQ factory connects over this channel, ActiveMQ ignores it.
	 */
	public void setChannel(String channel) throws JMSException {
		this.channel = channel;
	}

	public void setQueueManager(String queueManager) throws JMSException {
		this.queueManager = queueManager;
	}

	public void setTemporaryModel(String temporaryModel) throws JMSException {
		this.temporaryModel = temporaryModel;
	}

	public void setTransportType(int transportType) throws JMSException {
		this.transportType = transportType;
	}

	private void updateBrokerURL() {
		setBrokerURL("tcp://" + hostName + ":" + port);
	}
}
