package com.ibm.mq.jms;

/**
 * Stand-in for the IBM MQ JMS constants class com.ibm.mq.jms.JMSC: only the transport type the
 * code names.
 */
public interface JMSC {
	/** MQ client connection over TCP/IP. */
	int MQJMS_TP_CLIENT_MQ_TCPIP = 1;
}
