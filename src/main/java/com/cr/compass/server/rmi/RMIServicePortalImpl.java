package com.cr.compass.server.rmi;

import com.cr.compass.log.JLog;
import com.cr.compass.server.AbstractServicePortalImpl;
import com.cr.compass.server.PortalBroker;
import com.cr.compass.server.RMIRexClient;
import com.cr.compass.server.RMIRexServer;
import com.cr.compass.server.ServicePortal;
import com.cr.compass.server.exceptions.MissingSystemSpecification;
import com.cr.compass.server.exceptions.UnknownApiException;

import java.rmi.RemoteException;

/**
 * Für jeden Client, der sich erfolgreich mit dem Server verbindet wird dieser
 * implizit durch diese Klasse repräsentiert (wenn im folgenden von einem Server
 * die Rede ist, so ist die Implementierung des ServicePortals gemeint; die
 * Hauptserver Klasse bleibt außen vor).
 * 
 */
public class RMIServicePortalImpl extends AbstractServicePortalImpl implements
        ServicePortal, RMIRexServer {

    private RMIRexClient client;
    private String clientIP;

    /**
     * @param a_id_id
     *            Identifikation des Clients
     * @param a_portalBroker
     *            Implementation des Mediators, der für den Client
     *            zuständig ist
     * @throws RemoteException
     */
    public RMIServicePortalImpl(final String a_id_id,
            final PortalBroker a_portalBroker) throws RemoteException {
        super(a_id_id, a_portalBroker);
    }

    public void disconnect() {
        if (JLog.isTraceInfo()) {
            JLog.info(4096, "Client disconnected.");
        }
        // The portal is handed back to the broker before unreferenced runs on it.
        portalBroker.replaceServicePortal(this);
        unreferenced();
    }

    public RMIRexClient getClient() {
        return client;
    }

    /**
     * @return String
     */
    public String getClientIP() {
        return clientIP;
    }

    /**
     * 
     * This method initializes the ServicePortal with all necessary information<br>
     * for an API instance. <br>
     * The ServicePortal creates all relevant objects and calls the init<br>
     * method of the corresponding API (specified in connectionData)
     * @param theClient is the client who is trying to connect to this portal
     * @param theApiID is the api which should be used
     * @param theSystemID is the system that belong to the api
     * @param theSubSystemID is the subsystem that belong to the system
     * @throws UnknownApiException
     * @throws MissingSystemSpecification
     */
	public void init(final RMIRexClient theClient, final String theApiID,
			final String theSystemID, final String theSubSystemID)
			throws UnknownApiException, MissingSystemSpecification {
		// first save all init infos and then tell api to init

		client = theClient;
		// UnknownApiException and MissingSystemSpecification from determineApi propagate to
		// register, which turns them into error codes on the portal.
		apiName = theApiID;
		systemID = theSystemID;
		subSystemID = theSubSystemID;

		initApi();
	}

    private void initApi() throws UnknownApiException,
    MissingSystemSpecification {

		if (JLog.isTraceInfo()) {
			JLog.info(4096, "Initializing api...");
		}

        determineApi();	
    }

    /*
     * (keine Java-Dokumentation) @see
     * com.cr.compass.server.AbstractServicePortalImpl#reload(java.lang.String)
     */
    public void reload(String pathToReplace) {
    }

    /**
     * 
     * clear all data in the portal, e.g if an api has been initialized
     * wrong
     */
    public void reset() {
        // Client fields are cleared before the inherited reset. clientIP becomes an empty string,
        // not null.
        client = null;
        clientIP = "";
        super.reset();
    }

    /**
     * @param theClient
     */
    public void setClient(final RMIRexClient theClient) {
        client = theClient;
    }

    /**
     * @param theClientIP
     */
    public void setClientIP(final String theClientIP) {
        // Set from the RMI client host while register is still inside the remote call.
        clientIP = theClientIP;
    }

}
