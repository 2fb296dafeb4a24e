package com.cr.compass.communication;

/**
 * This interface is to be implemented by client applications that are 
 * able to handle the states of their CompassClients.
 */
public interface IClientOperations{
    
    /**
     * Without arguments; the implementing client supplies its own connection details.
     */
    void connect();
    
    void disconnect();

}
