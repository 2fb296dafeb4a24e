package com.cr.compass.operational.screenbuilder.client;

import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.properties.SavePropertyLoader;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;

import java.awt.Color;
import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * The AbstractRexClient implements basic functions of a Compass client.
 * These functions are: methods to access and initialize properties, a connect
 * and disconnect method, methods to parse, transform and display responses
 * from the server.
 */
public abstract class AbstractRexClient extends UnicastRemoteObject implements RexClient
{
    protected DomParser domParser;
    protected SavePropertyLoader properties;
    protected InsidersMessageDisplay messageDisplay;
    protected String hostName;
    protected String api;
    protected String systemID;
    protected String subSystemID;
    /**
     * Overwritten in initProperties with the property value, which may be null; a null value
     * leaves the parser factory unchanged.
     */
    protected String saxParserFactory = "org.apache.crimson.jaxp.DocumentBuilderFactoryImpl";
    protected boolean validateXml = false;
    protected boolean ignoreLexicalInfoXml = false;

    protected String dbUserModel;
    protected String dbPasswordModel;
    protected String dbUserCases;
    protected String dbPasswordCases = "";

    protected String clientType;
    protected String disconnect;
    protected String disconnectAcknowledge;

    /**
     * Starts as true because UnicastRemoteObject exports the object in its constructor.
     */
    protected boolean remoteObjectExported = true;

    /**
     * This is the backgroundColor which is used as the backgroundColor for each
     * UI created by this client. This value is read from the properties file.
     */
    public static String BACKGROUND_COLOR;

    /**
     * This is the backgroundColor which is used as the backgroundColor for each
     * UI created by this client. It is initialized from the BACKGROUND_COLOR Stringvalue.
     */
    public static Color BACKGROUND_COLOR_AS_COLOR;

    /**
     * This is the showNavigation value which indicates if this client should
     * show the Navigator or not.
     */
    public static String SHOW_NAVIGATION = "true";

    /**
     * This is the laf_class which defines the Look And Feel for this client.
     */
    public static String LAF = "";

    /**
     * Constructor for all subclasses. The method init(String, boolean) is only
     * called from here.
     *
     * @param propertyFile The name of the properties file for this client.
     * @param noPropertyFile whether there is a property file for this client or not.
     *          This parameter should be set to false in most cases. This should
     *          only be used for test-purposes which should avoid that a real server
     *          is used.
     */
    public AbstractRexClient(String propertyFile, boolean noPropertyFile)
      throws RemoteException
    {
        // Runs before subclass field initialisers, so subclass fields assigned here through
        // initProperties can be reset afterwards by their initialisers.
        init(propertyFile, noPropertyFile);
    }

    /**
     * This method does nothing, it has to be overwritten by a descendant.
     */
    public void connect()
    {
    }

    /**
     * Creates the XML command which is required to disconnect from the server.
     *
     * @return the XML command to disconnect from the server.
     */
    private String createDisconnect()
    {
      return AbstractXmlObjectMapper.createDocument("disconnect");
    }

   /**
    * Creates the XML message with which the server acknowledges a disconnect.
    *
    * @return the XML disconnect acknowledge message.
    */
    private String createDisconnectAcknowledge()
    {
      return(AbstractXmlObjectMapper.createDocument("disconnectAcknowledge"));
    }

    /**
     * Disconnects from the server; has to be implemented by a descendant.
     */
    public abstract void disconnect();

    /**
     * Gibt das JFrame des Clients zurueck, sobald eins erzeugt wurde.
     * Standardeinstellung ist, null zurueckzugeben.
     *
     * @return null if no instance of JFrame is available yet.
     */
    public JFrame getGui()
    {
        return null;
    }

    /**
     * Initializes the PropertyLoader and the properties to calculate
     * class variables.
     *
     * @param propertyFile The name of the properties file for this client.
     * @param noPropertyFile whether there is a property file for this client or not.
     *          This parameter should be set to false in most cases. This should
     *          only be used for test-purposes which should avoid that a real server
     *          is used.
     */
    private void init(String propertyFile,
                      boolean noPropertyFile)
    {
        clientType = this.getClass().getName();

        if (noPropertyFile)
        {    // For Debug- and testing purposes only
            this.properties = new SavePropertyLoader();
        }
        else
        {
            // Load file property.
            // This can be an absolute or a relative filename
            String filePath = propertyFile;

            boolean isAbsolute = new File(filePath).isAbsolute();
            if (!isAbsolute)
            {
                // Relative names are resolved against PROPERTY_FILE_DIR; absolute paths are used
                // as given.
                filePath = PROPERTY_FILE_DIR + FILE_SEPARATOR + propertyFile;
            }

            this.properties = SavePropertyLoader.getInstance(false, filePath);

            if (properties == null)
            {
                // messageDisplay is never set by this point in construction, so this path always
                // prints to stdout.
                if (this.messageDisplay != null)
                {
                    this.messageDisplay.showShortMessage(RexClient.UNABLE_TO_GET_PROPERTIES);
                }
                else
                {
                    System.out.println(RexClient.UNABLE_TO_GET_PROPERTIES);
                }
                System.exit(1);
            }
        }

        // Subclass overrides run from here, before the subclass constructor bodies, so overrides
        // must only use the properties object.
        this.initProperties(noPropertyFile);
        this.initLAF();
        this.disconnect = this.createDisconnect();
        this.disconnectAcknowledge = this.createDisconnectAcknowledge();
    }

    /**
     * sets the LAF (Look and feel) to be used for this Client
     */
    private void initLAF()
    {
        try
        {
            // An empty or unknown class name is silently ignored and the current look and feel
            // stays.
            UIManager.setLookAndFeel(LAF);
        }
        catch (Exception exc)
        {
        }
    }

    /**
     * Reads all required properties and initializes important variables which
     * are based on the property values.
     */
    protected void initProperties(boolean noPropertyFile)
    {
        String validateXmlString;
        String ignoreLexicalInfoXmlString;

        if (!noPropertyFile)
        {
            hostName = this.properties.getRequiredProperty("HOST_NAME");
            api = this.properties.getRequiredProperty("API");
        }

        validateXmlString = this.properties.getOptionalProperty("VALIDATE_XML");
        ignoreLexicalInfoXmlString = this.properties.getOptionalProperty("IGNORE_LEXICAL_INFO_XML");

        // Check for Property Error.
        if (this.properties.checkForErrorAndReport(null))
        {
          System.exit(1);
        }

        // set validateXmlString and ignoreLexicalInfoXmlString from property file
        if (validateXmlString != null)
        {
          // Any value other than "true" (case-insensitive) yields false.
          this.validateXml = (new Boolean(validateXmlString)).booleanValue();
          ParsingInfo.setVALIDATE_XML(validateXml);
        }
        if (ignoreLexicalInfoXmlString != null)
        {
          this.ignoreLexicalInfoXml =
            (new Boolean(ignoreLexicalInfoXmlString)).booleanValue();
          ParsingInfo.setIGNORE_LEXICAL_INFO_XML(this.ignoreLexicalInfoXml);
        }

        dbUserModel = this.properties.getProperty("DB_USER_MODEL");
        dbPasswordModel = this.properties.getProperty("DB_PASSWORD_MODEL");
        dbUserCases = this.properties.getProperty("DB_USER_CASES");
        dbPasswordCases = this.properties.getProperty("DB_PASSWORD_CASES");

        saxParserFactory = this.properties.getProperty("SAX_PARSER_FACTORY");
        if (saxParserFactory != null)
        { // use the configured parser factory
            DomParser.setSystemParserFactory(saxParserFactory);
        }
        domParser = new DomParser(this.ignoreLexicalInfoXml, this.validateXml);

        if (properties.getProperty("SHOW_NAVIGATION") != null)
        {
            SHOW_NAVIGATION = properties.getProperty("SHOW_NAVIGATION");
        }

        // check backgroundColor
        if (properties.getProperty("BACKGROUND_COLOR") != null)
        {
            BACKGROUND_COLOR = properties.getProperty("BACKGROUND_COLOR");
            try
            {
                String hexString = BACKGROUND_COLOR;
                // Expects nine decimal digits, three for each channel; for example "255128000"
                // gives RGB (255,128,0). Shorter input or values over 255 leave the colour unset.
                int red = Integer.parseInt(hexString.substring(0,3));
                int green = Integer.parseInt(hexString.substring(3,6));
                int blue = Integer.parseInt(hexString.substring(6,9));
                BACKGROUND_COLOR_AS_COLOR = new Color(red,green,blue);
            }
            catch (Exception exc)
            {
            }
        }

        // check LAF
        if (properties.getProperty("LAF") != null)
        {
            LAF = properties.getProperty("LAF");
        }
    }
}
// END: com.cr.compass.operational.screenbuilder.client.AbstractRexClient
