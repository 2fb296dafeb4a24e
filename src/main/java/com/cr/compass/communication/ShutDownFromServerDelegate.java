/*
 * Static helper that passes a server shutdown on to the client application between two log
 * entries.
 */
package com.cr.compass.communication;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;

public class ShutDownFromServerDelegate {

	private ShutDownFromServerDelegate(){
		// this class is only for static usage
	}
	
	/**
	 * Any Throwable from the application is logged and swallowed, so the caller continues and the
	 * closing line is still logged.
	 */
	public static void shutdownFromServer(IClientApplication application){
		JLog.info(new LogText( "Shutdown from Server received" ));
	    
        try 
        {
        	application.shutdownFromServer();	           
        }
        catch ( Throwable e)
        {
            JLog.exception( e);
        }
        
        JLog.info(new LogText( "Shutdown from Server finished" ));
					
	}
	
}
