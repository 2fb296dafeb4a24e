/*
 * Holds the fixed table of legal client state changes and rejects any other change with an
 * IllegalStateException. ClientSideCommunicationAdapter checks it before initialise, connect and
 * disconnect.
 */
package com.cr.compass.communication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ClientStateTransition
{
    /**
     * Filled once in the static block with CREATED to INITIALIZED, INITIALIZED to CONNECTED,
     * CONNECTED to DISCONNECTED and DISCONNECTED back to CONNECTED.
     */
    static private HashMap<ClientState,Set<ClientState>> allowedTransitions = new HashMap<ClientState,Set<ClientState>>();
    static 
    {
    	HashSet<ClientState> set = new HashSet<ClientState>();
        set.add(ClientState.INITIALIZED);
        allowedTransitions.put(ClientState.CREATED,set);
        
    	set = new HashSet<ClientState>();
        set.add(ClientState.CONNECTED);
        allowedTransitions.put(ClientState.INITIALIZED, set);
        
    	set = new HashSet<ClientState>();
        set.add(ClientState.DISCONNECTED);
        allowedTransitions.put(ClientState.CONNECTED, set);
        
    	set = new HashSet<ClientState>();
        set.add(ClientState.CONNECTED);
        allowedTransitions.put(ClientState.DISCONNECTED, set);

    	
    }
    
    /**
     * For example, a second initialise finds INITIALIZED, whose set holds only CONNECTED, so it
     * throws.
     */
    static public void checkTransition(ClientState oldState,ClientState requestedState) {
    	Set<ClientState> set = allowedTransitions.get(oldState);
    	// states without outgoing transitions (e.g. SHUTDOWN) have no entry
    	if (set == null || !set.contains(requestedState)){ 
    		throw new IllegalStateException("Transition from "+oldState+" to "+requestedState+" is not allowed" ); 
    	}
    }
    
    
    private ClientStateTransition() {
    	
    }

}
