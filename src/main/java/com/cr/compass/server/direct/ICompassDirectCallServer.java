package com.cr.compass.server.direct;

/**
 * This is the interface for a Server which is NOT a RMI-Server, i.e.
 * an ordinary Java class which is instantiated directly.
 */
public interface ICompassDirectCallServer
{
    /**
     * Stops the server and frees all resources
     */
    void stopAndFreeResources();
}
