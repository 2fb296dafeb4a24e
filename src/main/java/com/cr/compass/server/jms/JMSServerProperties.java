/*
 * Holds the property file's name and directory and the keys read from it for the JMS server, and
 * implementing classes use these constants without qualification.
 */
package com.cr.compass.server.jms;

import com.cr.compass.server.RexServer;

public interface JMSServerProperties {
	
	public final static String PROPERTY_FILE_NAME 		= "JMSServer.properties";
	/**
	 * This resolves to WORK_DIR/config/server, joined with RexServer's file separator.
	 */
	public final static String PROPERTY_FILE_DIR		= 
		(RexServer.WORK_DIR 
		+ RexServer.FILE_SEPARATOR 
		+"config"
		+ RexServer.FILE_SEPARATOR
		+"server");	
	
	public final static String NUMBER_OF_CLIENTS 	= "NUMBER_OF_CLIENTS";
	
	public final static String HOST_NAME			= "HOST_NAME";
	public final static String CHANNEL_NAME			= "CHANNEL_NAME";
	public final static String QUEUE_MANAGER_NAME	= "QUEUE_MANAGER_NAME";
	public final static String QUEUE_NAME			= "QUEUE_NAME";
	public final static String TEMPORARY_MODEL_NAME	= "TEMPORARY_MODEL_NAME";
	public final static String MQ_PORT				= "MQ_PORT";
	
	public final static String READ_TIMEOUT 			= "READ_TIMEOUT"; 
	
	/**
	 * The transport type is fixed here and copied into the server by initProperties, not read from
	 * the property file.
	 */
	public final static int TRANSPORTATION_TYPE = 1;

	public final static String VALIDATE_XML_PROPERTY 			= "VALIDATE_XML";
	public final static String IGNORE_LEXICAL_INFO_PROPERTY	= "IGNORE_LEXICAL_INFO_XML";

	public final static String SAX_PARSER_FACTORY				= "SAX_PARSER_FACTORY";
}
