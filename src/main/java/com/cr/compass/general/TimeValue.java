/*
 * Holds a time of day as hour, minute and second, either transient or backed by persistent micro
 * attributes. Setters write to the micro attributes only when the object is persistent, and
 * initFields reloads the fields from the same slots, so the slot layout in the setters and in
 * initFields must stay in step. Strings are parsed and produced with the default locale's time
 * format, and equality compares all three fields.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class TimeValue extends AtomicValue {
    //attributes
    private int hour;
    private int minute;
    private int second;

	/**
	 * Creates a new transient TimeValue. 
	 * @param prop the Proposal
	 * @return TimeValue
	 */
	public static TimeValue create(Proposal prop) {
		return new TimeValue();
	}
    
    /**
     * @see com.cr.compass.general.Value#equalTo(Proposal, Value)
     */
    public boolean equalTo(Proposal prop, Value value) {
        boolean result = false;
        if (value instanceof TimeValue){
            TimeValue val = (TimeValue)value;
            // A non-TimeValue argument, including null, gives false; the three comparisons are
            // joined with non-short-circuit &, which gives the same result here as &&.
            result = (val.getHour() == this.getHour()) & 
	            (val.getMinute() == this.getMinute()) &
	            (val.getSecond() == this.getSecond()) ;
        }        
        return result;
    }

	/** @see Value#getLogName() */          	
	public String getLogName() {
		Calendar cal = Calendar.getInstance();
		// Clearing first drops the current date and milliseconds, so only the three fields reach
		// the formatter; for example hour 14, minute 5, second 9 prints as that time in the
		// default locale's default time style.
		cal.clear();
		cal.set(Calendar.HOUR_OF_DAY,this.getHour());
		cal.set(Calendar.MINUTE,this.getMinute());
		cal.set(Calendar.SECOND,this.getSecond());
		return (DateFormat.getTimeInstance().format(cal.getTime()));
	}
        
    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    /** Persistent method */
    public void initFields(MicroAttributesContainer micro) {
    	setMicroAttributes(micro);
        hour = micro.getInt(0);
        minute = micro.getInt(1);
        // The second is read from double slot 0 because setSecond writes there; the cast truncates
        // any fraction.
        second = (int)micro.getDouble(0); // take micro double 0 and not 2
    }

    public void setHour(int aValue) {
    	// Hour goes to int slot 0 and minute to int slot 1, matching initFields; no range check is
    	// made, so a value outside 0 to 23 is stored as given.
    	if (isPersistent()== true){
			getMicroAttributes().setInt(0, aValue);
			hour = aValue;
        }
        else {
            hour = aValue;
        }
    }

    public void setMinute(int aValue) {
    	if (isPersistent()== true){
			getMicroAttributes().setInt(1, aValue);
			minute = aValue;
        }
        else {
            minute = aValue;
        }
    }

    public void setSecond(int aValue) {
    	if (isPersistent()== true){
			getMicroAttributes().setDouble(0, aValue);
			second = aValue;
        }
        else {
            second = aValue;
        }
    }

    /** @see com.cr.compass.general.Value#setValueFromString(java.lang.String) */
    public boolean setValueFromString(String newValue) {
	    boolean validValue = true;
	    // edit time	    
	    try {
			// The setters run only after a successful parse, so a bad string returns false and
			// leaves the value unchanged.
			Date d = (DateFormat.getTimeInstance()).parse(newValue);
		    //set value	    
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			setHour(cal.get(Calendar.HOUR_OF_DAY));
			setMinute(cal.get(Calendar.MINUTE));
			setSecond(cal.get(Calendar.SECOND));
	    } catch (ParseException e){
	    	// the string is not a parsable time
	    	validValue = false;
	    }
	    return validValue;    
    }

    /** @see com.cr.compass.general.Value#typecheck(com.cr.compass.general.EvaluationContext) */
	public TypecheckResult typecheck(EvaluationContext ec) {
		return TypecheckResult.create(TimeType.getGeneralTimeType(ec.getObjectManager()));
	}

	/** @see Value#valueToString() */          		
    public String valueToString() {
		Calendar cal = Calendar.getInstance();
		// Same formatting as getLogName: clearing the calendar keeps the date out of the formatted
		// time.
		cal.clear();
		cal.set(Calendar.HOUR_OF_DAY,this.getHour());
		cal.set(Calendar.MINUTE,this.getMinute());
		cal.set(Calendar.SECOND,this.getSecond());
		return (DateFormat.getTimeInstance().format(cal.getTime()));
    }
    
    public static IIterableIterator<TimeValue> timeValues(ObjectManager pom){
   		return pom.selectGroup(POC.TIMEVAL);    		
    }

    public static TimeValue timeValue(ObjectManager pom, int timeValueId){
   		// Looks up a stored value by id in the TIMEVAL group.
   		return (TimeValue)pom.selectId(POC.TIMEVAL, timeValueId);    		
    }

}
