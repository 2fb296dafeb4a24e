package com.cr.compass.server.direct;

import com.cr.compass.server.RexServer;

public class DirectCallServerProperties
{
    /**
     * filename of property file.
     */
    public static final String PROPERTY_FILE_NAME = "DirectServer.properties";
    /**
     * Built from RexServer.WORK_DIR when the class loads, giving WORK_DIR/config/server.
     */
    public static final String PROPERTY_FILE_DIR = RexServer.WORK_DIR
            + RexServer.FILE_SEPARATOR + "config" + RexServer.FILE_SEPARATOR + "server";

// keys in property file
    public static final String NUMBER_OF_CLIENTS = "NUMBER_OF_CLIENTS";

//  property used for controlling validation of XML
    public final static String VALIDATE_XML_PROPERTY = "VALIDATE_XML";
//  property used for controlling ignoring of Lexical Information in XML
    public final static String IGNORE_LEXICAL_INFO_PROPERTY = "IGNORE_LEXICAL_INFO_XML";
//  property used for specifying the class used as SAX parser factory
    public final static String SAX_PARSER_FACTORY = "SAX_PARSER_FACTORY";
}
