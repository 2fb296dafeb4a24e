/*
 * Name of the sockets server's property file, its config directory under RexServer.WORK_DIR and
 * the keys read from it; implementing classes such as SocketsRexServerImpl use these unqualified.
 */
package com.cr.compass.server.sockets;

import com.cr.compass.server.RexServer;

public interface SocketsServerProperties
{
    String PROPERTY_FILE_NAME = "SocketsServer.properties";
    String PROPERTY_FILE_DIR = RexServer.WORK_DIR + RexServer.FILE_SEPARATOR + "config" + RexServer.FILE_SEPARATOR + "server";
    String NUMBER_OF_CLIENTS = "NUMBER_OF_CLIENTS";
    String PORT = "PORT";
    String READ_TIMEOUT = "READ_TIMEOUT";
    String LOG_NET_TRAFFIC = "LOG_NET_TRAFFIC";
    String VALIDATE_XML_PROPERTY = "VALIDATE_XML";
    String IGNORE_LEXICAL_INFO_PROPERTY = "IGNORE_LEXICAL_INFO_XML";
    String SAX_PARSER_FACTORY = "SAX_PARSER_FACTORY";

}
