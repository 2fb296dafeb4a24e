package com.cr.compass.operational.screenbuilder.client.screenbuilder.general;

import com.cr.compass.communication.CommunicationChannel;
import com.cr.compass.communication.IClientOperations;
import com.cr.compass.communication.StandardCommunicationCommands;
import com.cr.compass.operational.screenbuilder.client.RexClientProperties;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.properties.SavePropertyLoader;
import com.cr.compass.server.ParsingInfo;

import java.io.File;

/**
 * General super class for all Clients.
 *
 */

public abstract class AbstractGeneralRexClient implements IClientOperations {

	/**
	 * The channel for direct communication
	 */
	private CommunicationChannel channel;

	/**
	 * Name of default ParserFactory. JAXP dependent.
	 */
    private String saxParserFactory = "org.apache.crimson.jaxp.DocumentBuilderFactoryImpl";

    /**
     * Flag if parser should operate in validating XML mode.
     */
    private boolean validateXml = false;

    /**
     * Flag value for ignoring LexicalInfo in parsing process.
     */
    private boolean ignoreLexicalInfoXml = false;

	/**
	 * Instance of the client properties.
	 */
	SavePropertyLoader properties = new SavePropertyLoader();

	/**
	 * The name of the local host
	 */
	private String systemID;

	/**
	 * The name of the subSystem the client belongs to
	 */
	private String subSystemID;

	/** DOM-Parser used in the process of converting XML to java objects**/
	protected DomParser domParser;

	/**
	 * The set of communication commands
	 */
	protected StandardCommunicationCommands communicationCommands;

	/**
	 * Returns the current properties
	 * @return local instance of calling client's properties
	 */
	public SavePropertyLoader getProperties(){

	    return properties;

	}

	public CommunicationChannel getChannel(){

	    return channel;

	}

	/**
	 * Returns the SYSTEM_ID
	 */
	public String getSystemID() {

		return systemID;

	}

	/**
	 * Sets the SYSTEM_ID
	 */
	public void setSystemID(String systemID) {

		this.systemID = systemID;

	}

	/**
	 * @return String the sub system identifier
	 */
	public String getSubSystemID() {

		return subSystemID;

	}

	public void setSubSystemID(String subSystemID) {

		this.subSystemID = subSystemID;

	}

	/**
	 * Doesn't do anything visible.
	 */
	protected AbstractGeneralRexClient() {

	}

	/**
	 * Final so every subclass loads properties and builds the parser in this order; initProperties
	 * runs only after the parser exists.
	 */
	public final void init(CommunicationChannel channel) {

		this.channel = channel;

		// The channel's toString is used as a file name prefix, so each channel gets its own
		// property file.
		String propertyFile = channel.toString() + getPropertyFileName();

		File file = new File(propertyFile);

		// Relative names are resolved under the client config directory, e.g. name.properties
		// becomes work dir/config/client/name.properties.
		if (!file.isAbsolute()) {
		    propertyFile = RexClientProperties.PROPERTY_FILE_DIR + RexClientProperties.FILE_SEPARATOR + propertyFile;
		}

		properties = SavePropertyLoader.getInstance(false, propertyFile);

		// Fails fast: every later step reads from properties.
		if (properties == null) {
		    throw new NullPointerException("No Properties for " +  propertyFile);
		}

		String strValidateXml = properties.getOptionalProperty(RexClientProperties.VALIDATE_XML_PROPERTY);

		String strIgnoreLexicalInfo = properties.getOptionalProperty(RexClientProperties.IGNORE_LEXICAL_INFO_PROPERTY);

		// Missing entries keep the field defaults (false), and the parsing settings are left
		// unchanged.
		if (strValidateXml != null) {

			// Only "true" in any letter case gives true; any other text gives false.
			validateXml = (new Boolean(strValidateXml)).booleanValue();

			// Also stored globally, so the setting affects parsing outside this client.
			ParsingInfo.setVALIDATE_XML(validateXml);

		}

		if (strIgnoreLexicalInfo != null){

			ignoreLexicalInfoXml = (new Boolean(strIgnoreLexicalInfo)).booleanValue();

			ParsingInfo.setIGNORE_LEXICAL_INFO_XML(ignoreLexicalInfoXml);

		}

		// Overwrites the default factory name; if the property is absent the field becomes null
		// and the parser's system factory is left as it was.
		saxParserFactory = properties.getProperty(RexClientProperties.SAX_PARSER_FACTORY);

		if(saxParserFactory != null) {

		    DomParser.setSystemParserFactory(saxParserFactory);

		}

		// Built after the flags are read so the parser uses the configured validation and lexical
		// settings.
		domParser =  new DomParser(ignoreLexicalInfoXml,validateXml);

		initProperties();

		communicationCommands = new StandardCommunicationCommands();

	}

	/**
	 * File name, appended to the channel prefix, of the subclass's property file.
	 */
	protected abstract String getPropertyFileName();

	/**
	 * Hook for subclass properties; properties and domParser are already set when it runs.
	 */
	protected abstract void initProperties();

}
