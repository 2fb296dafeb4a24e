/*
 * Serves one socket client on its own thread. The broker calls init with the connection, encoding
 * and connect-request XML, which stores the connection, parses api name, system specification and
 * login fields, and resolves the API through determineApi; only after that succeeds is run
 * started. run reads command containers, passes each value to processClientRequest and writes the
 * response back until the client sends serverShutdown, the response is disconnectAcknowledge, or
 * sendServerShutdownMessage has set shutdownRequested. disconnect hands the portal's slot back to
 * the broker and unexports this object.
 */
package com.cr.compass.server.sockets;

import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.AbstractServicePortalImpl;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.server.PortalBroker;
import com.cr.compass.server.ServicePortal;
import com.cr.compass.server.exceptions.MissingSystemSpecification;
import com.cr.compass.server.exceptions.UnknownApiException;
import com.cr.compass.sockets.CommandContainer;
import com.cr.compass.sockets.CommandTypes;
import com.cr.compass.sockets.Network;

import java.io.InterruptedIOException;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.w3c.dom.Node;

/**
 * Serves one client. Receives and parses request. Delegates actual work to APIs. Composes return message.
 */
public class SocketsServicePortalImpl extends AbstractServicePortalImpl implements ServicePortal, Runnable
{
    /**
     * Null until init and again after cleanupSockets; run dereferences it, so run must only be
     * started after init.
     */
    private Network netToClient = null;

    private String clientEncoding = null;

    /**
     * Written by the thread calling sendServerShutdownMessage and read by the serving thread in
     * run.
     */
    private boolean shutdownRequested = false;

    public SocketsServicePortalImpl(String id, PortalBroker portalBroker) throws RemoteException
    {

        super(id, portalBroker);
        // The parser's flags come from ParsingInfo: whether to ignore lexical information and
        // whether to validate the XML.
        domParser = new DomParser(ParsingInfo.isIGNORE_LEXICAL_INFO_XML(), ParsingInfo.isVALIDATE_XML());
    }

    public void cleanupSockets()
    {
        if(JLog.isTraceInfo())
        {
            JLog.info(4096, "Cleaning up Sockets...");
        }
        netToClient = null;
        clientEncoding = null;
    }

    /**
     * Removes client, replaces its instance by new ServicePortal instance.
     */

    public void disconnect()
    {
        portalBroker.replaceServicePortal(this);
        // Out of the broker's list now; unexported as the broker unexports its portals on shutdown.
        try
        {
            // Forced unexport; a NoSuchObjectException, for example when the portal is already
            // unexported, is only logged.
            UnicastRemoteObject.unexportObject(this, true);
        }
        catch(NoSuchObjectException e)
        {
            JLog.exception(e);
        }
    }

    public void init(Network netToClient, String encoding, String message) throws NullPointerException, UnknownApiException,
            MissingSystemSpecification
    {
        // The connection is stored before the API is resolved; an exception from initApi
        // propagates to the broker, which then replaces this portal and does not start run.
        initSockets(netToClient, encoding);
        initApi(message);
    }

    private void initApi(String message) throws NullPointerException, UnknownApiException, MissingSystemSpecification
    {
        if(JLog.isTraceInfo())
        {
            JLog.info(4096, "Initializing api...");
        }
        // Parsing comes first so apiName and the system fields are filled when determineApi runs;
        // its UnknownApiException or MissingSystemSpecification reach the broker, which maps them
        // to return codes.
        parseConnectRequest(message);
        determineApi();
    }

    private void initSockets(Network netToClient, String encoding)
    {
        if(JLog.isTraceInfo())
        {
            JLog.info(4096, "Initializing Sockets for current portal...");
        }
        this.netToClient = netToClient;
        this.clientEncoding = encoding;
    }

    private void parseConnectRequest(String xml)
    {
        // Expects a socketsConnect root with an api attribute and optional systemSpecification
        // (systemID, subSystemID, file) and loginInformation (dbUserModel, dbPasswordModel,
        // dbUserCases, dbPasswordCases) children.
        Node requestElement = XMLNode.getElement((domParser.getDom(xml)), "socketsConnect");
        Node systemSpecificationElement = XMLNode.getElement(requestElement, "systemSpecification");
        Node loginInformationElement = XMLNode.getElement(requestElement, "loginInformation");
        apiName = XMLNode.getAttributeValue(requestElement, "api");
        // reset system specification
        systemID = null;
        // Only systemID and subSystemID are cleared; file and the login fields keep their earlier
        // values when their element is absent.
        subSystemID = null;
        if(systemSpecificationElement != null)
        {
            systemID = XMLNode.getAttributeValue(systemSpecificationElement, "systemID");
            subSystemID = XMLNode.getAttributeValue(systemSpecificationElement, "subSystemID");
            file = XMLNode.getAttributeValue(systemSpecificationElement, "file");
        }
        if(loginInformationElement != null)
        {
            dbUserModel = XMLNode.getAttributeValue(loginInformationElement, "dbUserModel");
            dbPasswordModel = XMLNode.getAttributeValue(loginInformationElement, "dbPasswordModel");
            dbUserCases = XMLNode.getAttributeValue(loginInformationElement, "dbUserCases");
            dbPasswordCases = XMLNode.getAttributeValue(loginInformationElement, "dbPasswordCases");
        }

    }

    public void run()
    {
        CommandContainer cc = null;
        String value = null, response = null;
        CommandContainer cResponse = null;
        try
        {
            if(JLog.isTraceInfo())
            {
                JLog.info(4096, "ServicePortal started serving");
            }
            while(true)
            {
                //
                //	grab command + args from net
                //
                try
                {
                    // With a read timeout set on the connection, a timeout arrives as
                    // InterruptedIOException; it leads back to reading unless a shutdown is
                    // pending.
                    cc = netToClient.readCommandContainer(clientEncoding);
                }
                catch(InterruptedIOException iioe)
                {
                    // read timed out: keep waiting unless a shutdown was requested
                    if(!shutdownRequested)
                    {
                        continue;
                    }
                }
                // Checked after every read, so a command that arrives after the flag is set is
                // dropped without a reply.
                if(shutdownRequested)
                {
                    if(JLog.isTraceInfo())
                    {
                        JLog.info(4096, "ServicePortal shutdown requested");
                    }
                    break;
                }
                value = cc.getCommandValue();
                // A client-sent serverShutdown value ends the loop without any response.
                if(value.equals(serverShutdown))
                {
                    break;
                }
                //
                //	process command + args
                //
                response = processClientRequest(value);
                //
                //	write them back to net
                //
                cResponse = new CommandContainer(CommandTypes.RESPONSE, response);
                // The response is written before the disconnect check, so the client receives
                // disconnectAcknowledge before the connection closes.
                netToClient.writeCommandContainer(cResponse, clientEncoding);
                if(response.equals(disconnectAcknowledge))
                {
                    break;
                }
            }
            try
            {
                // Reached on every normal loop exit; a close failure is only logged.
                netToClient.closeConnection();
            }
            catch(Exception e3)
            {
                JLog.error(4096, "ServicePortal error during closeConnections");
                JLog.exception(e3);
            }
            if(JLog.isTraceInfo())
            {
                JLog.info(4096, "ServicePortal stopped serving");
            }
        }
        catch(Exception e)
        {
            // Any other failure, such as a read or write error, ends serving; the connection is
            // still closed.
            JLog.error(4096, "ServicePortal stopped serving");
            JLog.exception(e);
            try
            {
                netToClient.closeConnection();
            }
            catch(Exception e3)
            {
                JLog.error(4096, "ServicePortal error during closeConnections");
                JLog.exception(e3);
            }
        }
    }

    public void sendServerShutdownMessage()
    {
        if(JLog.isTraceInfo())
        {
            JLog.info(4096, "Sending server shutdown message to client...");
        }
        // Set before writing, so the serving thread exits at its next read timeout or read failure
        // instead of reading again.
        shutdownRequested = true;
        try
        {
            String response = null;
            CommandContainer cResponse = null;
            response = serverShutdown;
            // The container is typed SERVER_SHUTDOWN and carries serverShutdown as its value; the
            // connection is closed right after, and any failure in writing or closing is only
            // logged.
            cResponse = new CommandContainer(CommandTypes.SERVER_SHUTDOWN, response);
            netToClient.writeCommandContainer(cResponse, clientEncoding);
            netToClient.closeConnection();
        }
        catch(Exception e)
        {
            JLog.exception(e);
        }
    }

    public void reload(String optionsElement)
    {

    }

}
