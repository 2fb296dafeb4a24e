/*
 * Persistent record for an output user type, with integer constants for the known types and a pool
 * relation to its top heading description. Static finders load all user types, or one by id.
 */
package com.cr.compass.resultinterface;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

public class UserType extends PersistentObject
{
	public static final int HTML_NORMAL = 1001;
	public static final int HTML_WEBCLIENT = 1002;
    public static final int HTML_GOTHAER = 1003;
	public static final int XML_TOUCH = 1004;

	/**
	 * Reports a missing top heading to FatalExceptionManager; getResultHeadingDescription queries
	 * the same relation but returns null without reporting.
	 */
	public ResultHeadingDescription getTopResultHeading(ObjectManager om)
	{
		ResultHeadingDescription rhd = (ResultHeadingDescription)om.selectRelatedObject(this,PRC.USERTY_HAS_TOPHEADING);
		if(rhd == null) {
			FatalExceptionManager.handle(new CompassOperationException(276,getLogName()));
		}
		return rhd;
	}


	public static IIterableIterator<UserType> userTypes(ObjectManager om)
	{
		return om.selectGroup(POC.USERTY);
	}

	public static UserType userType(ObjectManager om,int id)
	{
		return (UserType)om.selectId(POC.USERTY,id);
	}
	
	public ResultHeadingDescription getResultHeadingDescription(ObjectManager om){
		 return (ResultHeadingDescription)om.selectRelatedObject(this,PRC.USERTY_HAS_TOPHEADING);
	}

}
