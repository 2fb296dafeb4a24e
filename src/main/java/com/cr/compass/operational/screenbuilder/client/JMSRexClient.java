package com.cr.compass.operational.screenbuilder.client;

import javax.jms.JMSException;

/**
 * Implemented by AbstractJMSRexClient, whose sender only exists after connect.
 */
public interface JMSRexClient
{
	/**
	 * Sends the given XML message to the server via JMS.
	 *
	 * @param xmlMessage the XML message which should be sent to the server.
	 * @throws JMSException if an error occurs during sending of the message.
	 */
	public void issueRequest(String xmlMessage)
	    throws JMSException;

	/**
	 * Blocks until one message arrives and then handles it; call repeatedly to keep receiving.
	 */
	public void processResponse();
}
