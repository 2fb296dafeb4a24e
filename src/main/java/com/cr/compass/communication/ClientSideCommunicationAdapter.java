/*
 * Template base for client adapters: the final public methods enforce the lifecycle through
 * ClientStateTransition and pass the real work to the abstract Internal hooks. initialise must
 * come first. It stores the properties, copies optional XML parsing switches into the static
 * ParsingInfo settings and builds the parser that parseConnectResponse needs. After that, connect
 * and disconnect may alternate, requests are accepted only while CONNECTED, and shutdown or a
 * server shutdown end in SHUTDOWN.
 */
package com.cr.compass.communication;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.ParsingInfo;

import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class ClientSideCommunicationAdapter implements IClientApplication,IClientSideCommunicationAdapter
{
	/**
	 * Application that is told when the server requests a shutdown.
	 */
	protected IClientApplication client;
	/** The properties. */
	protected Properties properties;
	/** The internal state. */
	protected ClientState clientState;
    
	/**
	 * Built in initialise and still null before it, so parseConnectResponse must not run earlier.
	 */
	private DomParser domParser;
	public ClientSideCommunicationAdapter(IClientApplication client) 
	{
		super();
		this.client = client;
		clientState = ClientState.CREATED;		
	}
	
	
	protected abstract void connectInternal(java.lang.String sysId, java.lang.String subsysId, java.lang.String api); 
    public final void connect(java.lang.String sysId, java.lang.String subsysId, java.lang.String api)
    {
    	ClientStateTransition.checkTransition(clientState,ClientState.CONNECTED);
    	// The state changes only after connectInternal returns, so a failed connect leaves the
    	// previous state in place.
    	connectInternal(sysId, subsysId, api);
    	clientState = ClientState.CONNECTED;
    }
    
    
	protected abstract void shutdownInternal();
	/**
	 * No transition check is made, so shutdown is accepted in any state, including SHUTDOWN.
	 */
	public final void shutdown()
    {

    	shutdownInternal();
    	clientState = ClientState.SHUTDOWN;
    	
    }
    
    
	protected abstract String processClientRequestInternal(java.lang.String sysId);
    
    public final String processClientRequest(java.lang.String sysId)
    {
    	if (clientState != ClientState.CONNECTED)
        {
    		throw new IllegalStateException("processClientRequest not allowed in state "+clientState);
        }
    	return processClientRequestInternal(sysId);
    }
    

	protected abstract void disconnectInternal();
	public final void disconnect()
    {
		ClientStateTransition.checkTransition(clientState,ClientState.DISCONNECTED);
    	
		// The state is set before disconnectInternal runs, so it reads DISCONNECTED even if that
		// hook throws.
		clientState = ClientState.DISCONNECTED;
		
		disconnectInternal();
    }
    
    
	
	/**
     * @return state, never null
     */
    public ClientState getState()
    {
        return clientState;
    }

	
    public final void initialise(Properties properties)
    {
    	ClientStateTransition.checkTransition(clientState,ClientState.INITIALIZED);
    	
    	// This runs after the state check, so a null argument in a wrong state reports the state
    	// error first.
    	if (properties==null ){
    		throw new NullPointerException("Properties are null"); 
    	}
    	
        this.properties = properties;
        String value = this.properties.getProperty("VALIDATE_XML");
        if (value != null)
        {
            // Boolean(String) is true only for "true" in any letter case; any other text gives
            // false.
            ParsingInfo.setVALIDATE_XML(new Boolean(value));
        }
        value = this.properties.getProperty("IGNORE_LEXICAL_INFO_XML");
        if (value != null)
        {
            ParsingInfo.setIGNORE_LEXICAL_INFO_XML(new Boolean(value));
        }
        value = this.properties.getProperty("SAX_PARSER_FACTORY");
        if (value != null)
        {
        	DomParser.setSystemParserFactory(value);
        }
        // The subclass hook runs with this.properties set and ParsingInfo updated, but before the
        // parser exists.
        initialiseProperties();
        // The parser takes the ParsingInfo flags as they stand now, including any just read from
        // the properties.
        domParser = new DomParser(ParsingInfo.isIGNORE_LEXICAL_INFO_XML(), ParsingInfo.isVALIDATE_XML());
        clientState = ClientState.INITIALIZED;
    }
    
    protected abstract void initialiseProperties(); 
    
    
    
    
    public final void shutdownFromServer()
    {
    	// The delegate logs and swallows any failure of the client, so the state still becomes
    	// SHUTDOWN.
    	ShutDownFromServerDelegate.shutdownFromServer(client);
    	clientState = ClientState.SHUTDOWN;
    }

    
    //TODO wie soll das genutzt werden, was ist xpath?
    protected void parseConnectResponse(String response, String xpath)
    {

        String msg = null;
        Document root = domParser.getDom(response);
        Element requestElem = (Element) XMLNode.getElement(root, xpath);
        String code = XMLNode.getAttributeValue(requestElem, "returnCode");
        // A non-numeric returnCode makes parseInt throw NumberFormatException.
        int returnCode = Integer.parseInt(code);

        switch (returnCode)
        {
            case 0:
                msg = "Connect successfull";
                break;
            case 1:
                msg = "Missing System Specification.";
                break;
            case 2:
                msg = "All ServicePortals are in use. Please try to connect later.";
                break;
            case 3:
                msg = "Unknown api. Please check your connect request.";
                break;
            case 4:
                msg = "Problems during api initialization. Please check your connect request.";
                break;
            default:
                // unknown codes are reported with the raw code as message
                msg = code;
                break;
        }
        if (returnCode != 0)
        {
            // Any non-zero code throws. For example, code 2 gives the message "2:All
            // ServicePortals are in use...", and an unknown code 9 gives "9:9".
            throw new PortalException(returnCode, msg);
        }
    }

    
}
