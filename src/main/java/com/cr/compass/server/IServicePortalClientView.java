/*
 * Client-side view of a service portal: send an XML request, read errors, disconnect.
 */
package com.cr.compass.server;

import java.rmi.RemoteException;

public interface IServicePortalClientView {

	public int getErrorCode();

	public String getErrorMessage();

	public void disconnect();

	String processClientRequest(String xmlRequest) throws RemoteException;

}
