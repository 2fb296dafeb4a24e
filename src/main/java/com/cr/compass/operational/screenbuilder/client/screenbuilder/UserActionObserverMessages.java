/*
 * Message strings for the user action observer, adding title texts, a disconnect notice and a
 * client-unreachable code to the inherited client messages.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder;

import com.cr.compass.operational.screenbuilder.client.RexClientMessages;

public interface UserActionObserverMessages extends RexClientMessages {

	public static final String 
	
		USER_ACTION_OBSERVER_ERROR	= "RMIUserActionObserver Error!!!", 
		USER_ACTION_OBSERVER_MESSAGE= "RMIUserActionObserver Message:",
		
		UNABLE_TO_DISCONNECT = "Unable to disconnect from Server.\nThis client is closed anyway.",

		CLIENT_UNREACHABLE = "UNABLE_TO_CONNECT_TO_CLIENT";

}
