/*
 * Defines the general time data type: it builds time values from a Calendar or a locale-formatted
 * string, keeping only hour of day, minute and second. It also answers type questions, such as
 * which stored time values suit an evaluation context and which types it subsumes. Values are
 * created either through a transaction manager, for persistent values, or as transient values for
 * a proposal. Lookups of types, values and the owning REX system all go through an ObjectManager.
 */
package com.cr.compass.general;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TimeType extends DataType {


	/* (non-Javadoc)
	 * @see com.cr.compass.general.DataType#createPersistentValue(com.cr.compass.pool.transaction.TransactionObjectManager, java.util.Calendar)
	 */
	public TimeValue createPersistentValue(TransactionObjectManager to, Calendar cal) {
		// Only hour of day (0 to 23), minute and second are copied from cal; its date and
		// milliseconds are dropped.
		TimeValue result = (TimeValue) to.createPersistentObject(POC.TIMEVAL);
		result.setHour(cal.get(Calendar.HOUR_OF_DAY));
        result.setMinute(cal.get(Calendar.MINUTE));
        result.setSecond(cal.get(Calendar.SECOND));		
		return result;
	}

	public static Value createValueStatic(Proposal prop, String time){
		TimeValue result = null;
		try {
			// Parsing happens before the value is created, so an unparsable string leaves result
			// null; the format is the default locale's time format.
			Date d = (DateFormat.getTimeInstance()).parse(time);
			result = TimeValue.create(prop);
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			result.setHour(cal.get(Calendar.HOUR_OF_DAY));
			result.setMinute(cal.get(Calendar.MINUTE));
			result.setSecond(cal.get(Calendar.SECOND));
			
		} catch (ParseException e) {
			// A parse failure is reported with code 66 and the raw string, and null is returned to
			// the caller.
			FatalExceptionManager.handle(new CompassOperationException(
					66, 
					time, e));
		}
		return result;
	}

	/**
	 * Returns the time type for the REX system
	 * @param pom (Proposal or Database object manager)
	 * @return TimeType - The general time type.
	 */
	public static TimeType getGeneralTimeType(ObjectManager pom) {
		return pom.getREXSystem().getGeneralTimeType(pom);
	}

    /* (non-Javadoc)
     * @see com.cr.compass.general.DataType#getSuitableValues(com.cr.compass.general.EvaluationContext)
     */
    public Iterator<TimeValue> getSuitableValues(EvaluationContext ec) {
		return filterValues(TimeValue.timeValues(ec.getObjectManager()), ec);
    }

    /* (non-Javadoc)
     * @see com.cr.compass.general.DataType#getSuitableValuesType(com.cr.compass.general.EvaluationContext)
     */
    public List<ManagedGroup> getSuitableValuesType(EvaluationContext ec) {
        List<ManagedGroup> result = new ArrayList<ManagedGroup>();
        Iterator<TimeValue> it = getSuitableValues(ec);
        // The TIMEVAL group is added only when at least one suitable value exists, so an empty or
        // null iterator yields an empty list.
        if (it != null && it.hasNext()){
            result.add(POC.TIMEVAL);
        }
        return result;
    }

    /** No inheritance for time types currently */
    public boolean subsumes(DataType moreGeneral, ObjectManager pom){
		// Any TimeType subsumes any other, whatever its identity; every non-time type gives false.
		if (moreGeneral instanceof TimeType){
			return true;
		}
		return false;
    }
    
    public static IIterableIterator<TimeType> timeTypes(ObjectManager pom){
   		return pom.selectGroup(POC.TIMETY);    		
    }

    public static TimeType timeType(ObjectManager pom, int timeTypeId){
   		return (TimeType)pom.selectId(POC.TIMETY, timeTypeId);    		
    }

	/** @see com.cr.compass.general.DataType#getUsingREXSystem(ObjectManager) */
	public REXSystem getUsingREXSystem(ObjectManager pom) {
		// Follows the system-to-general-time-type relation backwards from this type to reach the
		// owning system.
		return (REXSystem)pom.selectRelatedObject(this, PRC.SYSTEM_HAS_TIMETY_GEN, PartnerFrom.singleton());
	}

}
