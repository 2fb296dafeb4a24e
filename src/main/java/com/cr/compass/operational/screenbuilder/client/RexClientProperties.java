package com.cr.compass.operational.screenbuilder.client;

import com.cr.compass.log.Environment;

/**
 * Constants here are property keys looked up in the client property file, plus directory names
 * built from the work directory; keys and paths are shared by every client and screen builder.
 */
public interface RexClientProperties {

    /** name of the IP host **/
    public static final String HOST_NAME = "HOST_NAME";

    /** IP port number **/
    public static final String API = "API";

    /** name of the local host **/
    public static final String SYSTEM_ID = "SYSTEM_ID";

    /** name of the (sub) system the client belongs to **/
    public static final String SUB_SYSTEM_ID = "SUB_SYSTEM_ID";

    /** defines the SAX ParserFactory with which the DOM parser shall be instantiated **/
    public static final String SAX_PARSER_FACTORY = "SAX_PARSER_FACTORY";

    /** defines if the parsed xml surfaces should be validated to be conform to the xml schema **/
    public static final String VALIDATE_XML_PROPERTY = "VALIDATE_XML";

    /** defines if the xml documents, the parser produces,
     * should contain information about whitespaces, comments or entityreferences **/
    public static final String IGNORE_LEXICAL_INFO_PROPERTY = "IGNORE_LEXICAL_INFO_XML";

    /** name of the database user of the model database **/
    public static final String DB_USER_MODEL = "DB_USER_MODEL";

    /** password of the database user of the model database **/
    public static final String DB_PASSWORD_MODEL = "DB_PASSWORD_MODEL";
    
    /** name of the database user for the case database **/
    public static final String DB_USER_CASES = "DB_USER_CASES";

    /** password of the database user for the case database **/
    public static final String DB_PASSWORD_CASES = "DB_PASSWORD_CASES";

    /** String representation of the file separator of the OS **/
    public static final String FILE_SEPARATOR = Environment.FILE_SEPARATOR;

    /** Name of the work directory **/
    public static final String WORK_DIR = Environment.COMPASS_DIR;

    /** Name of the configuration directory **/
    public static final String CONFIG_DIR = "config";

    /** Name of the property files directory **/
    public static final String PROPERTY_FILE_DIR = WORK_DIR + FILE_SEPARATOR + CONFIG_DIR + FILE_SEPARATOR + "client";

    /** Name of the property shutdown files directory **/
    public static final String SHUTDOWN_PROPERTY_FILE_DIR = WORK_DIR + FILE_SEPARATOR + CONFIG_DIR + FILE_SEPARATOR + "server";

    /** Name of the log files directory **/
    public static final String LOG_FILE_DIR = "log";

    /** Suffix of the log file **/
    public static final String LOG_FILE_SUFFIX = ".log";

    /**
     * Fixed line break used in messages, independent of the platform line separator.
     */
    public static final String NEW_LINE = "\n";

    /**
     * Key of the property naming the look and feel.
     */
    public static final String LAF_PROPERTY="LAF";

    /**
     * Key of the property that switches the navigation display.
     */
    public static final String SHOW_NAVIGATION_PROPERTY = "SHOW_NAVIGATION";

    /**
     * Name of the property denoting the background color.
     **/
    public static final String BACKGROUND_COLOR_PROPERTY = "BACKGROUND_COLOR";   
    
}
