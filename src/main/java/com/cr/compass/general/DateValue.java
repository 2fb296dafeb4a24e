package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

/**
 * Class of simple data value namely the date.
 */
public class  DateValue extends AtomicValue {
	
    // Properties:
	private int day;
	private int month;
	private int year;
    
	/**
	 * Empty constructor. Should not be used but is needed to create the class as a persistent object.
	 */
	public DateValue() {
		super();
	}
	
	/**
     * Utility "Factory method".
     *
     */
	public static DateValue create(Proposal proposal) {
		DateValue result = new DateValue();
		// initial values for a date are all -1 (unknown)
		result.day = -1;
		result.month = -1;
		result.year = -1;
		return result;
	}
			
	/**
     * Implements the equality on two date literals. Both are equal,
     * iff the properties date, month and year are equal.
     * 
     * @param comparedto The date literal to be compared with this date literal, 
     *             if equal in date, month and year then true of false.
     * @return  true if and only if the d,m,y-values of the given date value
     *         and this date value are equal; 
     *          otherwise <code>false</code>.
     */	
	@Override
	public boolean equalTo(Proposal proposal, Value comparedto) {
		if (comparedto instanceof DateValue) {
			DateValue dateVal = (DateValue) comparedto;
			// The non-short-circuit & still gives the logical AND of the three comparisons.
			return (dateVal.getDay() == this.getDay()&
					dateVal.getMonth() == this.getMonth()&
					dateVal.getYear() == this.getYear());
		} else {
			return false;
		}
	}

	/**
	 * Returns the day of the date.
	 */
	public int getDay() {
		return day;
	}


	/**
	 * Overrides superclass and gives string representation of value.
	 * This is used for logging purposes.
	 */
	@Override
	public String getLogName()
	  {
	    return this.valueToString();
	  }
	
	/**
	 * Returns the month of the date.
	 */
	public int getMonth() {
		return month;
	}

	/**
	 * Returns the year of the date.
	 */
	public int getYear() {
		return year;
	}
	
    /** 
     * Initializes the content fields from the micro attributes. Micro attributes 
     * have to be initialized by invoking this method.
     * 
     */
    @Override
    public void initFields(MicroAttributesContainer microAttrs) {
    	setMicroAttributes(microAttrs);
    	
    	day = microAttrs.getInt(0);
    	month = microAttrs.getInt(1);
    	// The year is read from the first double slot, while day and month use the first two int
    	// slots; setYear writes to the same double slot.
    	year = (int)microAttrs.getDouble(0);
    }
    
	/**
	 * Returns <code>true</code> if and only if day, month, and year are
	 * -1, code>false</code> otherwise.
	 */
	public boolean isEmpty() {
	   return (day == -1) && (month == -1) && (year == -1);
	}
	
	/**
	 * Sets the day of the value to the given value.
	 */
	public void setDay(int day) {
		if (isPersistent()) {
			MicroAttributesContainer microAttrs = getMicroAttributes();
			microAttrs.setInt(0, day);
			this.day = day; // cache new value
		} else 
			this.day = day;
	}

	/**
	 * Sets the date to the attributes of an empty date value.
	 */
	public void setEmpty() {
		// Only the cached fields are reset, so a persistent value's micro attributes keep their
		// old content.
		day = -1;
		month = -1;
		year = -1;
	}
	
	/**
	 * Sets the month of the value to the given value.
	 */
	public void setMonth(int month) {
		if (isPersistent()) {
			MicroAttributesContainer microAttrs = getMicroAttributes();
			microAttrs.setInt(1, month);
			this.month = month; // cache new value
		} else
		 this.month = month;
	}

	
    /**
     * Set the values of the date using a date string. The string has to be of
     * the form dd.mm.yyyy, unknown parts may contain '?'. 
     * @param value String representation of the form dd.mm.yyyy
     * @return false if the string does not contain exactly two dots, contains characters other than
     *         digits, '.' and '?', a day, month or year part has the wrong length, or a given day,
     *         month or year is out of range; true otherwise.
     */
	public boolean setValueFromString(String value) {
		
		//copy value
		String dummy = new String(value);

		//find out how often '.' is in the string
		int numDots = dummy.length() - dummy.replace(".","").length();
		
		//find out if the string is simply a valid number, if we dont replace the '?' the number can not be parsed.
		dummy = dummy.replace(".","").replace("?","");
		
		//two '.' in the String OK
		if (numDots == 2){
			
			//ok, we have two dots in the String, now we have to check if all we have 
			//the remaining string is a valid number, since all non '.','?' chars are not allowed
		
			if (dummy.matches("[0-9]*")){

				/*
				 * Lets check if the given date is a valid date. We do it by first checking
				 *  if the date has the correct format dd.mm.yyyy and if so we are
				 *  setting the values to the attributes
				 */
				
				/* 
				 * reset the date and set the datum to an invalid (unkown) date 
				 * format is dd.mm.yyyy
				 */
				setDay(-1);
				// The fields are reset first, so parts given as '?' stay -1.
				setMonth(-1);
				setYear(-1);
		
				//first parse the String of the form dd.mm.yyyy
				int pos1 = value.indexOf(".");
				String day = value.substring(0, pos1);
				String help = value.substring(pos1+1);
			
				int pos2 = help.indexOf(".");
				String month = help.substring(0, pos2);
				String year = help.substring(pos2+1);
			
				boolean result = true;
			
				// now lets check the elements
				if (((day.length() == 1) | (day.length() == 2)) &
					((month.length() == 1) | (month.length() == 2)) &
					((year.length() > 0) & (year.length() < 5))) {
					
					
					//set the day
					if (day.indexOf("?") == -1){
						// A part that mixes digits and '?', such as "1?", is not parsed and stays
						// -1.
						int dayInt = Integer.parseInt(day);
						setDay(dayInt);
						// Out-of-range values are still stored; only the return value reports
						// them. For example, "32.01.2000" stores day 32 and returns false.
						if (dayInt < 1 || dayInt > 31) result = false;
					}
						
					
					//set the month
					if (month.indexOf("?") == -1){
						int monthInt = Integer.parseInt(month);
						setMonth(monthInt);
						if (monthInt < 1 || monthInt > 12) result = false;
					}
					
					//set the year
					if (year.indexOf("?") == -1){
						int yearInt = Integer.parseInt(year);
						setYear(yearInt);
						// Only 1901 to 2100 is accepted here, while typecheck and valueToString
						// also accept 1900.
						if (yearInt < 1901 || yearInt > 2100) result = false;
					}
						
					return result;
				}
			} else return false;
		} else 	return false;
		// This line is reached when the three parts have wrong lengths; the fields then stay -1
		// and false is returned.
		return false;	
	}
	
	/**
	 * Sets the year of the value to the given value.
	 */
	public void setYear(int year) {
		if (isPersistent()) {
			MicroAttributesContainer microAttrs = getMicroAttributes();
			// The year goes to the double slot that initFields reads it back from.
			microAttrs.setDouble(0, year);
			this.year = year; // cache new value
		} else
			this.year = year;	
	}
	
    /**
     * Performs type check on the date value. A date value is correct
     * if the day field, the month field, and the year field are set
     * within valid range or the fields are set to standard value for
     * unknown or empty values (-1).
     */
    @Override
    public TypecheckResult typecheck(EvaluationContext context) {
        if (!((getDay() <= 31) && ((getDay() >= 1) || (getDay() == -1))))
            return TypecheckResult.create(167, this);
        if (!((getMonth() <= 12) && ((getMonth() >= 1) || (getMonth() == -1))))
            return TypecheckResult.create(168, this);
        // Each field may be -1 (unknown) or lie within its range; for example, day -1 with month 5
        // passes.
        if (!((getYear() <= 2100) && ((getYear() >= 1900) || (getYear() == -1))))
            return TypecheckResult.create(169, this);
        return TypecheckResult.create(DateType.getGeneralDateType(context.getObjectManager()));
    }
	
	public String valueToString(){
		String result = "";
		
		//get the day
		if (getDay() != -1 && getDay() >= 1 && getDay() <= 31){
			// Out-of-range parts are shown as '?' rather than as their value; for example, day 5,
			// month -1, year 2000 gives "05.??.2000".
			if (getDay() < 10)
				result += "0" + getDay() + ".";
			else
				result += getDay() + ".";
		} 
	    else 	
	    	result += "??" + ".";
		
		//get the month
		
	    if (getMonth() != -1 && getMonth() >= 1 && getMonth() <= 12){
	   		if (getMonth() < 10)
	   			result += "0" + getMonth() + ".";   
	   		else
	   			result += getMonth() + ".";
	   	} else 	
	   		result += "??"+ ".";
	    
	    //get the year
	    if (getYear() != -1 && getYear() >= 1900 && getYear() <= 2100)
	  		result  += getYear();
		else result += "????";
	    		    
	    return result;
		
	}
	
    public static IIterableIterator<DateValue> dateValues(ObjectManager objectManager) {
        return objectManager.selectGroup(POC.DATEVAL);
    }

    public static DateValue dateValue(ObjectManager objectManager, int psid) {
        return (DateValue) objectManager.selectId(POC.DATEVAL, psid);
    }

    public IIterableIterator<PeriodValue> getUsingEndPeriodValues(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.PERIODVAL_HAS_END, PartnerFrom.singleton());
    }

    public IIterableIterator<PeriodValue> getUsingStartPeriodValues(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.PERIODVAL_HAS_START, PartnerFrom.singleton());
    }

}
