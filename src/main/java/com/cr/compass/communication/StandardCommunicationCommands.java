/*
 * Builds the fixed XML control messages once in the constructor and hands them out through
 * getters. It builds per-channel connect requests on demand and recognises disconnect messages by
 * their root element. The parser is made from the ParsingInfo flags at construction, so flags
 * changed later do not affect an existing instance. ServerSideCommunicationAdapter creates one
 * instance per adapter.
 */
package com.cr.compass.communication;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.request.RequestImpl;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StandardCommunicationCommands
{
    /**
     * Used only by the two is checks, to turn a message into a DOM before its root is inspected.
     */
    private DomParser domParser;
    
    private String initialRequest;

    private String lastRequest;
    
    private String disconnect;

    private String disconnectAcknowledge;

    private String shutdown;
    
    /**
     * Notice whose root is serverShutdown, which is distinct from shutdown, whose root is
     * ShutdownServer.
     */
    private String serverShutdown;
    
    

    
    
    /**
     * @return Returns the serverShutdown.
     */
    public String getServerShutdown()
    {
        return serverShutdown;
    }
    
    public StandardCommunicationCommands()
    {
        super();
        // All six strings are built here once, and the getters return these same instances on
        // every call.
        this.initialRequest = createInitialRequest();
        lastRequest = createLastRequest();
        disconnect = createDisconnect();
        disconnectAcknowledge = createDisconnectAcknowledge();
        shutdown = createShutdown();
        serverShutdown = createServerShutdown();
        domParser = new DomParser(ParsingInfo.isIGNORE_LEXICAL_INFO_XML(),ParsingInfo.isVALIDATE_XML());
    }
    
    private String createInitialRequest()
    {
        RequestImpl initialRequest = new RequestImpl();
        // The type is set before serialising, so it is fixed inside the cached string.
        initialRequest.setType(4);
        return initialRequest.toXMLString();
    }
    
    private String createLastRequest()
    {
        RexXMLDocument doc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(),true);
        // The message is a request element with a single empty endSession child.
        RexXML request = new RexXML("request");
        request.addElement(new RexXML("endSession"));
        doc.addElement(request);
        return doc.toString();
    }

    private String createDisconnect() {
        return AbstractXmlObjectMapper.createDocument("disconnect");
    }
    private String createDisconnectAcknowledge() {
        return AbstractXmlObjectMapper.createDocument("disconnectAcknowledge");
    }

    /**
     * True only when the root element is named exactly disconnectAcknowledge. The comparison is
     * case-sensitive, so a root of disconnect gives false here.
     */
    public boolean isDisconnectAcknowledge(String message) {
        boolean result = false;
        Document dom = domParser.getDom(message);
        Element ele = dom.getDocumentElement();
        if( ele != null){
            String name = ele.getNodeName();
            if ("disconnectAcknowledge".equals(name)){
                result = true;    
            }
        }
        return result;
    }
    
    
    /**
     * The same check for a root named disconnect. A disconnectAcknowledge root does not match,
     * since equals compares the whole name.
     */
    public boolean isDisconnect(String message) {
        boolean result = false;
        Document dom = domParser.getDom(message);
        Element ele = dom.getDocumentElement();
        if( ele != null){
            String name = ele.getNodeName();
            if ("disconnect".equals(name)){
                result = true;    
            }
        }
        return result;
    }

    
    
    
    /**
     * @return Returns the initialRequest.
     */
    public String getInitialRequest()
    {
        return initialRequest;
    }
    
    
    public String getLastRequest()
    {
        return lastRequest;
    }

    public String getDisconnect()
    {
        return disconnect;
    }

    public String getDisconnectAcknowledge()
    {
        return disconnectAcknowledge;
    }

    /**
     * JMS, sockets and IPC connects share one body and differ only in the root tag: jmsConnect,
     * socketsConnect or ipcConnect.
     */
    public String createJMSConnect(String api,Properties properties)
    {
    	return createConnect(api,properties,"jmsConnect");
    }

    /**
     * Reads SYSTEM_ID, SUB_SYSTEM_ID and four database login keys from properties, which must not
     * be null. For example, api "x" with only the two system keys set yields rootTag with api="x",
     * a systemSpecification carrying both IDs, and a loginInformation whose four attributes are
     * empty strings.
     */
    private String createConnect(String api,Properties properties, String rootTag)
    {
        String systemID = properties.getProperty("SYSTEM_ID");
        String subSystemID = properties.getProperty("SUB_SYSTEM_ID");
        String dbUserModel = properties.getProperty("DB_USER_MODEL");
        String dbPasswordModel = properties.getProperty("DB_PASSWORD_MODEL");
        String dbUserCases = properties.getProperty("DB_USER_CASES");
        String dbPasswordCases = properties.getProperty("DB_PASSWORD_CASES");

        // Missing login values become empty strings. Missing system IDs get no default and are
        // passed on as null.
        if (dbUserModel == null) dbUserModel = "";
        if (dbPasswordModel == null) dbPasswordModel = "";
        if (dbUserCases == null) dbUserCases = "";
        if (dbPasswordCases == null) dbPasswordCases = "";
        RexXMLDocument doc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(),true);
        RexXML request = new RexXML(rootTag);
        request.addXMLAttribute("api",api);

        RexXML systemSpec = new RexXML("systemSpecification");
        systemSpec.addXMLAttribute("systemID",systemID);
        systemSpec.addXMLAttribute("subSystemID",subSystemID);

        RexXML loginInfo = new RexXML("loginInformation");
        loginInfo.addXMLAttribute("dbUserModel",dbUserModel);
        loginInfo.addXMLAttribute("dbPasswordModel",dbPasswordModel);
        loginInfo.addXMLAttribute("dbUserCases",dbUserCases);
        loginInfo.addXMLAttribute("dbPasswordCases",dbPasswordCases);
        // systemSpecification is added before loginInformation, which fixes their order in the
        // output.
        request.addElement(systemSpec);
        request.addElement(loginInfo);

        doc.addElement(request);
        return doc.toString();
    }

    public String createSocketsConnect(String api,Properties properties)
    {
    	return createConnect(api,properties,"socketsConnect");
    }
    public String createIPCConnect(String api,Properties properties)
    {
    	return createConnect(api,properties,"ipcConnect");
    }
    
    private String createShutdown()
    {
        RexXMLDocument doc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(),true);
        RexXML request = new RexXML("ShutdownServer");
        doc.addElement(request);
        return doc.toString();
    }

    public String getShutdown()
    {
        return shutdown;
    }

    private String createServerShutdown()
    {
        RexXMLDocument doc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(),true);
        RexXML request = new RexXML("serverShutdown");
        doc.addElement(request);
        return doc.toString();
    }
}
