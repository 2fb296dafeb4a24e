package com.cr.compass.operational.screenbuilder.client;

/**
 * This interface defines all attributes of a properties file which contain
 * information required for establishing an RMI connection.
 */

public interface RMIRexClientProperties extends RexClientProperties
{
    /** The name of the Property which indicates the name of the RMI broker. */
    public static final String BROKER_NAME = "BROKER_NAME";
    /** The name of the Property which indicates the port of the RMI registry. */
    public static final String REGISTRY_PORT = "REGISTRY_PORT";
}
// END: com.cr.compass.operational.screenbuilder.client.RMIRexClientProperties
