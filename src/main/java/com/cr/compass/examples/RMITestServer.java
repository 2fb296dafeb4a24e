/*
 * Remote interface whose single call lets a client test RMI reachability.
 */
package com.cr.compass.examples;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMITestServer extends Remote 
{  
    public boolean connectSuccessful() throws RemoteException;
}
