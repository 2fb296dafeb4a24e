/*
 * Constants for the IPC server. They give the properties file name and the directory it lives in,
 * built from RexServer's work directory and file separator, plus the keys looked up in that file.
 */
package com.cr.compass.server.ipc;

import com.cr.compass.server.RexServer;

public class IPCServerProperties {
	
	public final static String PROPERTY_FILE_NAME = "IPCServer.properties";
	public final static String PROPERTY_FILE_DIR = RexServer.WORK_DIR + RexServer.FILE_SEPARATOR + "config" + RexServer.FILE_SEPARATOR + "server";
	public final static String NUMBER_OF_CLIENTS = "NUMBER_OF_CLIENTS";
	
	public final static String VALIDATE_XML_PROPERTY =
		"VALIDATE_XML";

	public final static String IGNORE_LEXICAL_INFO_PROPERTY =
		"IGNORE_LEXICAL_INFO_XML";
	
	public final static String SAX_PARSER_FACTORY = 
		"SAX_PARSER_FACTORY";
		
	public final static String SCAN_INTERVAL = "SCAN_INTERVAL";
	
	/**
	 * CompassIPCServer reads this key to find where its lock and IPC files go, and uses "log" when
	 * the key is absent.
	 */
	public final static String IPC_DIRECTORY = "IPC_DIRECTORY";
	
	public final static String FILESIZE = "FILESIZE";
}
