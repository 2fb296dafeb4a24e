package com.cr.compass.communication.direct;

import com.cr.compass.communication.ServerSideCommunicationAdapter;
import com.cr.compass.server.IServicePortalClientView;
import com.cr.compass.server.ServerCommunicationException;
import com.cr.compass.server.direct.DirectCallPortalBroker;
import com.cr.compass.server.general.GeneralServicePortal;
import com.cr.compass.server.general.RegistrationInformation;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Server half of the direct channel; it passes every client-view call straight to the
 * GeneralServicePortal obtained in register.
 */
public class ServerSideDirectCallAdapter extends ServerSideCommunicationAdapter
        implements IServicePortalClientView {

    /**
     * Both fields are null until register has run; the delegating methods below need servicePortal
     * to be set.
     */
    transient GeneralServicePortal servicePortal;
    transient ClientSideDirectCallAdapter clientAdapter;

    public ServerSideDirectCallAdapter() {

    }

    /**
     * Calls the corresponding method on the remote service portal.
     * @see GeneralServicePortal.getErrorCode
     */
    @Override
    public int getErrorCode() {
        return servicePortal.getErrorCode();
    }

    /**
     * Calls the corresponding method on the remote service portal.
     * @see GeneralServicePortal.getErrorMessage
     */
    @Override
    public String getErrorMessage() {
        return servicePortal.getErrorMessage();
    }

    /**
     * Calls the corresponding method on the remote service portal.
     * @see GeneralServicePortal.processClientRequest
     */
    @Override
    public String processClientRequest(String message) throws RemoteException {
        return servicePortal.processClientRequest(message);
    }

    /**
     * Calls the corresponding method on the remote service portal.
     * @see GeneralServicePortal.disconnect
     */
    public void disconnect() {
        servicePortal.disconnect();
    }

    /**
     * We need to register with our remote portal here.
     */
    public IServicePortalClientView register(ClientSideDirectCallAdapter ca, RegistrationInformation regInfo) {
        clientAdapter = ca;
        // The broker must already exist; DirectCallPortalBroker.getInstance() returning null here
        // gives a NullPointerException, which the client adapter wraps as a ConnectionException.
        servicePortal = DirectCallPortalBroker.getInstance().register(this,regInfo);
        // Returns itself, so the client talks to this adapter rather than to the portal directly.
        return this;
    }

    @Override
    public String getClientInfo(){
        // With direct calls the client runs on the calling thread, so that thread's name
        // identifies the client.
        return(Thread.currentThread().getName());
    }

    @Override
    public void sendShutDownToClient(){
        throw new ServerCommunicationException("shutdown is not supported");
    }

	@Override
	protected void initInternal(Properties p) {
		// nothing to do
	}


}
