package com.cr.compass.operational.screenbuilder.client;

/**
 * This interface defines all attributes of a properties file which contain
 * information required for a client to connect to a server using the JMS protocol.
 */

public interface JMSRexClientProperties extends RexClientProperties
{
    /**
     * Property keys read in AbstractJMSRexClient.initProperties.
     */
    public static final String CHANNEL_NAME = "CHANNEL_NAME";
    public static final String QUEUE_MANAGER_NAME = "QUEUE_MANAGER_NAME";
    public static final String QUEUE_NAME = "QUEUE_NAME";
    public static final String TEMPORARY_MODEL_NAME = "TEMPORARY_MODEL_NAME";
    public static final String MQ_PORT = "MQ_PORT";
    /**
     * Used directly in initJMS as the MQ transport type.
     */
    public static final int TRANSPORTATION_TYPE = 1;
}
