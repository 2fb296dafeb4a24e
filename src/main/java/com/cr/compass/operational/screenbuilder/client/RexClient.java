package com.cr.compass.operational.screenbuilder.client;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface contains all methods which are required to establish a connection
 * to the Compass server and access it.
 */

public interface RexClient extends Remote, Serializable,
    RexClientMessages, RexClientProperties
{
  /**
   * Extends Remote, so every method must declare RemoteException.
   */
  public void connect()
      throws RemoteException;

    public void disconnect()
      throws RemoteException;
}
// END: com.cr.compass.operational.screenbuilder.client.RexClient
