/*
 * Client-side RMI stub for RMITestServer. It resolves the connectSuccessful Method once, when the
 * class loads, and forwards each call through its RemoteRef, then unboxes the Boolean result.
 * Runtime and remote exceptions are rethrown unchanged; any other checked exception is wrapped in
 * UnexpectedException.
 */
package com.cr.compass.examples;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RMITestServerImpl_Stub extends RemoteStub implements RMITestServer, Remote {
    private static final long serialVersionUID = 2;
    
    private static java.lang.reflect.Method $method_connectSuccessful_0;

    static {
	try {
	    // If RMITestServer had no parameterless connectSuccessful, class initialization would fail
	    // with NoSuchMethodError.
	    $method_connectSuccessful_0 = RMITestServer.class.getMethod("connectSuccessful", new java.lang.Class[] {});
	} catch (java.lang.NoSuchMethodException e) {
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    // constructors
    public RMITestServerImpl_Stub(RemoteRef ref) {
	super(ref);
    }
    
    // methods from remote interfaces
    
    // implementation of connectSuccessful()
    public boolean connectSuccessful()
	throws RemoteException
    {
	try {
	    // The arguments are null because the method takes none; the long constant identifies the
	    // method to the remote side and must match what that side expects.
	    Object $result = ref.invoke(this, $method_connectSuccessful_0, null, -310484759446127334L);
	    return ((Boolean) $result).booleanValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
