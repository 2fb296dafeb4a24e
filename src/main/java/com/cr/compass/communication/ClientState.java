package com.cr.compass.communication;

/**
 * Internal client state.
 */
public enum ClientState
{

    /**
     * Allowed moves between these states are defined in ClientStateTransition; SHUTDOWN has none.
     */
    CREATED, INITIALIZED, CONNECTED, DISCONNECTED, SHUTDOWN;

}
