/*
 * Picks the user action observer implementation: a static type, set through setType, makes
 * getReference return the RMI, JMS or general observer.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.general.GeneralUserActionObserver;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.jms.JMSUserActionObserver;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi.RMIUserActionObserver;

public abstract class AbstractUserActionObserver  implements UserActionObserver {

	public static final int RMI = 0;

	public static final int JMS = 1;
	
	public static final int GENERAL = 2;

	/**
	 * Static and defaulting to RMI, so one choice holds for the whole process until setType
	 * changes it.
	 */
	private static int type = RMI;
	
    public static UserActionObserver getReference() {
    	
    	UserActionObserver result = null;
    	switch (type){
    		case RMI : result = RMIUserActionObserver.getReference(); break;
    		case JMS : result = JMSUserActionObserver.getReference(); break;
    		case GENERAL : result = GeneralUserActionObserver.getReference(); break;
    		// Any type other than the three constants leaves result null, which getReference
    		// returns.
    		default : break;
    	}

    	return result;
    	
    }
    
    public static void setType(int type) {
		AbstractUserActionObserver.type = type;
	}
    
}
