/*
 * RMI stub that forwards the single remote method, shutdownFromServer, of an ExampleRMIClient
 * through a RemoteRef. The method object is resolved once when the class loads and is reused for
 * each call.
 */
package com.cr.compass.examples;

import com.cr.compass.server.RMIRexClient;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class ExampleRMIClient_Stub extends RemoteStub implements RMIRexClient, Remote {
	private static final long serialVersionUID = 2;
	
	/**
	 * Resolved in the static block; if it is missing, class loading fails with NoSuchMethodError.
	 */
	private static Method $method_shutdownFromServer_0;
	
	static {
		try {
			$method_shutdownFromServer_0 = RMIRexClient.class.getMethod("shutdownFromServer", new Class[] {});
		} catch (NoSuchMethodException e) {
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}
	
	public ExampleRMIClient_Stub(RemoteRef ref) {
		super(ref);
	}

	public void shutdownFromServer() throws RemoteException {
		try {
			// The call has no arguments; the long identifies the method to the remote side.
			ref.invoke(this, $method_shutdownFromServer_0, null, -9199166662633993474L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
}
