/*
 * Connects a client to a service portal running in the same JVM, with no transport in between.
 * connectInternal makes sure a portal broker exists, starting the server when the AUTOSTART_SERVER
 * property is true. It then registers through a new ServerSideDirectCallAdapter and keeps the
 * portal view that comes back. processClientRequestInternal and disconnectInternal both use that
 * portal, so a successful connect must come first, and disconnect clears it again.
 */
package com.cr.compass.communication.direct;

import com.cr.compass.communication.ClientSideCommunicationAdapter;
import com.cr.compass.communication.CompassRemoteException;
import com.cr.compass.communication.ConnectionException;
import com.cr.compass.communication.IClientApplication;
import com.cr.compass.communication.PortalException;
import com.cr.compass.server.IServicePortalClientView;
import com.cr.compass.server.direct.CompassDirectCallServer;
import com.cr.compass.server.direct.DirectCallPortalBroker;
import com.cr.compass.server.general.RegistrationInformation;

public class ClientSideDirectCallAdapter extends ClientSideCommunicationAdapter {

    /**
     * Portal view returned by registration; null before connect and after disconnect.
     */
    private IServicePortalClientView portal = null;
    /**
     * Property key that initialiseProperties reads to set autostartServer.
     */
    public final static String AUTOSTART_SERVER = "AUTOSTART_SERVER";
    /**
     * Consulted only when no broker instance exists yet at connect time.
     */
    private boolean autostartServer;

    /**
     * Constructor.
     * @param client
     *            an object implementing the IClientApplication interface to be
     *            used as a callback.
     */
    public ClientSideDirectCallAdapter(IClientApplication client) {
        super(client);
    }

    /**
     * Connect to our portal and register our client as a listener.
     */
    @Override
    protected void connectInternal(String userName, String length,
                                   String requestedLevel) {
        // Without a broker there is nothing to register with. With autostart, the server and then
        // the broker are obtained through their getInstance calls; otherwise the connect fails at
        // once.
        if (DirectCallPortalBroker.getInstance() == null) {
            if (autostartServer) {
                CompassDirectCallServer.getInstance();
                DirectCallPortalBroker.getInstance();
            }
            else {
                throw new com.cr.compass.communication.ConnectionException("PortalBroker is null");
            }
        }
        try {
            // Database credentials for the model and the cases come from the adapter properties
            // and travel with the user name in the registration; a missing key gives null.
            String dnUserName = properties.getProperty("DB_USER_MODEL");
            String dnPassword = properties.getProperty("DB_PASSWORD_MODEL");
            String dcUserName = properties.getProperty("DB_USER_CASES");
            String dcPassword = properties.getProperty("DB_PASSWORD_CASES");
            RegistrationInformation regInfo = new RegistrationInformation(userName,length, requestedLevel,dnUserName,dnPassword,dcUserName,dcPassword);
            // Any failure while building the registration or registering is rethrown as
            // ConnectionException.
            portal = new ServerSideDirectCallAdapter().register(this, regInfo);
        }
        catch (Exception ex) {
            throw new ConnectionException(ex);
        }
        if (portal != null) {
        	String errorMessage;
			try {
				// A non-null error message means the portal refused the registration; it is
				// reported as code and message joined by a colon, e.g. code 3 with "denied" gives
				// "3:denied".
				errorMessage = portal.getErrorMessage();
	            if (errorMessage != null){
	            	int errorCode = portal.getErrorCode();
	            	throw new PortalException(errorCode + ":" + errorMessage);
	            }
			} catch (Exception e) {
				throw new PortalException(e);
			}
        }
        else {
            throw new PortalException("Portal is null");
        }
    }

    /**
     * Process a single client request.
     */
    @Override
    protected String processClientRequestInternal(String message) {
        String response = null;
        try {
            // The portal must have been set by a connect; any failure of the call is wrapped in
            // CompassRemoteException.
            response = portal.processClientRequest(message);
        }
        catch (Exception e) {
            throw new CompassRemoteException(e);
        }
        return response;
    }

    /**
     * Disconnect from the portal.
     */
    @Override
    protected void disconnectInternal() {
        portal.disconnect();
        // Dropping both references leaves the adapter unusable until it connects again.
        portal = null;
        client = null;
    }

    /**
     * Sets up any properties we need to set up in child classes.
     */
    @Override
    protected void initialiseProperties() {
        boolean autoStart = false;
        String temp = properties.getProperty(AUTOSTART_SERVER);
        try {
            // parseBoolean gives true only for "true" in any letter case; a missing property or
            // any other text gives false.
            autoStart = Boolean.parseBoolean(temp);
            this.autostartServer = autoStart;
        }
        catch(Exception e) {
            throw new IllegalArgumentException("AUTOSTART_SERVER must be a boolean value");
        }
    }

	@Override
	protected void shutdownInternal() {
		// Shutdown is never supported on this channel.
		throw new CompassRemoteException("shutdown is not supported");
	}


}
