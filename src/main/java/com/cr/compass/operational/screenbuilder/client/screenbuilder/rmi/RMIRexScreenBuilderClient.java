package com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi;

import com.cr.compass.server.RMIRexClient;

import java.rmi.RemoteException;

/**
 * This interface is used by REX Servers to deliver their responses to the
 * attached clients.
 */
public interface RMIRexScreenBuilderClient extends RMIRexClient
{
    /**
     * Tell the client to start the session.
     * 
     * @throws RemoteException
     */
    public void startSession() throws RemoteException;

    /**
     * Process Server Response
     * 
     * @param compassResponse
     * @throws RemoteException
     */
    public void processServerResponse(String compassResponse) throws RemoteException;
}
