/*
 * Assigns pooled service portals to socket clients and reports the outcome to them. register takes
 * a free portal from the inherited pool and calls informClient, which initialises that portal from
 * the client's connect request, starts its serving thread and writes back an XML
 * socketsConnectAcknowledge carrying a return code. If initialisation fails, the portal is
 * replaced in the pool, marked "initialisation Error" and the client gets the matching error code;
 * if no portal is free, the client gets ALL_SERVICE_PORTALS_IN_USE_ID. closeAllPortals is used at
 * shutdown to notify connected clients and unexport every portal.
 */
package com.cr.compass.server.sockets;

import com.cr.compass.log.JLog;
import com.cr.compass.server.AbstractPortalBrokerImpl;
import com.cr.compass.server.PortalBroker;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.ServicePortal;
import com.cr.compass.server.exceptions.MissingSystemSpecification;
import com.cr.compass.server.exceptions.UnknownApiException;
import com.cr.compass.sockets.CommandContainer;
import com.cr.compass.sockets.CommandTypes;
import com.cr.compass.sockets.Network;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class SocketsPortalBrokerImpl extends AbstractPortalBrokerImpl implements Remote
{
    protected SocketsPortalBrokerImpl(int numberOfClients, RexServer server) throws RemoteException
    {
        super(numberOfClients, server);
    }

    @Override
    public void closeAllPortals()
    {
        // The double cast relies on the pool holding SocketsServicePortalImpl objects, which
        // createNewServicePortal produces; any other element type fails with ClassCastException
        // inside the loop.
        for(SocketsServicePortalImpl p : (ArrayList<SocketsServicePortalImpl>) (ArrayList) portals)
        {
            // Only portals that are not available get the shutdown message; it also sets their
            // shutdownRequested flag so their serving loop ends.
            if(!p.isAvailable())
            {
                try
                {
                    if(JLog.isTraceInfo())
                    {
                        JLog.info(4096, "Closing portal: " + p.getID());
                    }
                    p.sendServerShutdownMessage();
                    if(JLog.isTraceInfo())
                    {
                        JLog.info(4096, "Portal closed successfully..");
                    }
                }
                catch(Exception e)
                {
                    JLog.exception(e);
                }
            }
            try
            {
                // Every portal is force-unexported (true), even with calls pending, and failures
                // are ignored so one portal cannot stop the loop over the rest.
                UnicastRemoteObject.unexportObject(p, true);
            }
            catch(Exception e)
            {
            }
        }
    }

    @Override
    protected ServicePortal createNewServicePortal(String id, PortalBroker portalBroker) throws RemoteException
    {
        return new SocketsServicePortalImpl(id, this);
    }

    @Override
    protected AbstractTableModel createPortalBrokerModel(List<ServicePortal> portals)
    {
        return new SocketsPortalBrokerModel(portals);
    }

    /**
     * Builds the acknowledge document for a numeric code, for example a returnCode attribute
     * holding CONNECTION_ESTABLISHED_SUCCESSFULLY_ID; the returnMessage attribute is added only
     * when getConnectionErrorMessage returns text for that code.
     */
    private String createSocketsConnectAcknowledge(int returnCode)
    {
        String returnMessage = getConnectionErrorMessage(returnCode);
        RexXMLDocument doc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(), true);
        RexXML elt = new RexXML("socketsConnectAcknowledge");
        elt.addXMLAttribute("returnCode", "" + returnCode);
        if(returnMessage != null)
        {
            elt.addXMLAttribute("returnMessage", returnMessage);
        }
        doc.addElement(elt);
        return doc.toString();
    }

    private String createSocketsConnectAcknowledge(String returnCode, String returnMessage)
    {
        RexXMLDocument doc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(), true);
        RexXML elt = new RexXML("socketsConnectAcknowledge");
        elt.addXMLAttribute("returnCode", returnCode);
        if(returnMessage != null)
        {
            elt.addXMLAttribute("returnMessage", returnMessage);
        }
        doc.addElement(elt);
        return doc.toString();
    }

    private void informClient(Network network, String encoding, SocketsServicePortalImpl portal, String connectRequest)
    {

        if(JLog.isTraceInfo())
        {
            JLog.info(4096, "Informing client...");
        }
        int connectResult;
        // A null portal means getFreePortal found no free one, which is answered in the else
        // branch.
        if(portal != null)
        {
            try
            {
                initSocketsPortal(network, encoding, portal, connectRequest);
                connectResult = CONNECTION_ESTABLISHED_SUCCESSFULLY_ID;
            }
            catch(MissingSystemSpecification mse)
            {
                // Each failure path swaps the failed portal out of the pool, labels the old
                // instance for the table and picks a distinct return code; the catch-all also
                // covers the declared NullPointerException.
                replaceServicePortal(portal);
                portal.setCommand("initialisation Error");
                connectResult = MISSING_SYSTEM_SPECIFICATION_ID;
            }
            catch(UnknownApiException uae)
            {
                replaceServicePortal(portal);
                portal.setCommand("initialisation Error");
                connectResult = UNKNOWN_API_ID;
            }
            catch(Exception e)
            {
                JLog.exception(e);
                replaceServicePortal(portal);
                portal.setCommand("initialisation Error");
                connectResult = API_INITIALIZATION_ERROR_ID;
            }
            // The acknowledge is written whether or not initialisation succeeded, so the client
            // always learns its connect result; a write failure is only logged.
            try
            {
                network.writeCommandContainer(new CommandContainer(CommandTypes.RESPONSE,
                        createSocketsConnectAcknowledge(connectResult)), encoding);
            }
            catch(Exception e)
            {
                JLog.error(4096, "Error in inform client");
                JLog.exception(e);
            }
        }
        else
        {
            try
            {
                connectResult = ALL_SERVICE_PORTALS_IN_USE_ID;
                network.writeCommandContainer(new CommandContainer(CommandTypes.RESPONSE,
                        createSocketsConnectAcknowledge(connectResult)), encoding);

            }
            catch(Exception e)
            {
                JLog.error(4096, "Error in inform client and no portals available");
                JLog.exception(e);
            }
        }
    }

    private void initSockets(String sid, String ip, String hostName, String port, String servicePortal, int rmiClients,
                             int rmiPort)
    {
        if(JLog.isTraceInfo())
        {
            JLog.info(4096, "Initializing Sockets...");
        }
    }

    private void initSocketsPortal(Network network, String encoding, SocketsServicePortalImpl portal, String connectRequest)
            throws NullPointerException, UnknownApiException, MissingSystemSpecification
    {
        // init runs first because the portal's run loop reads the connection and encoding it
        // stores; if init throws, updateGui and the thread start are skipped.
        portal.init(network, encoding, connectRequest);
        updateGui(portal);
        new Thread(portal).start();
    }

    /**
     * Registers a new client ...
     * 
     * @param network
     * @param encoding
     * @param commandContainer
     */
    public void register(Network network, String encoding, CommandContainer commandContainer)
    {
        if(JLog.isTraceInfo())
        {
            JLog.info(4096, "SocketsPortalBroker: register new client");
        }
        // The free portal may be null; informClient handles that by answering that all portals are
        // in use.
        ServicePortal servicePortal = getFreePortal();
        String connectRequest = null;
        commandContainer.getCommandType();
        try
        {
            connectRequest = commandContainer.getCommandValue();
            informClient(network, encoding, (SocketsServicePortalImpl) servicePortal, connectRequest);
        }
        catch(Throwable t)
        {
            JLog.error(4096, "SocketsPortalBroker: register new client error");
            JLog.exception(t);
        }
        if(JLog.isTraceInfo())
        {
            JLog.info(4096, "SocketsPortalBroker: register new client done");
        }
    }

    @Override
    protected void updateGui(ServicePortal portal)
    {
        portal.setCommand("connect");
        portal.setStartTime(determineStartTime());
        // Refreshes every row, since the portal's command and start time just changed.
        tableModel.fireTableDataChanged();
    }
}
