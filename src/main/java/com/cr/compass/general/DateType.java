package com.cr.compass.general;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Class for date data type.
 */
public class DateType extends DataType {

    /**
	 * Empty constructor. Should not be used but is needed to create the class as a persistent object.
	 */
	public DateType() {
		super();
	}


	/**
     * Checks if the given string represents a date
     */
    public static boolean checkValueConsistencyStatic(String theString) {
        boolean result = true;

        try {
            // Parsing uses the default locale's date format, so whether a string is accepted
            // depends on the locale of the JVM.
            DateFormat.getDateInstance().parse(theString);
        } catch (ParseException e) {
            result = false;
        }

        return result;
    }

       
    /**
     * Creates a persistent value with the given attributes. If no literal
     * with the specified attributes exists, a new literal is generated.
     */
    public DateValue createPersistentValue(TransactionObjectManager objectManager, int day, int month, int year) {
        DateValue theLiteral = null;
        // The search runs linearly over all stored date values, so that equal dates share one
        // persistent literal.
        for (Iterator<DateValue> litIter = DateValue.dateValues(objectManager); litIter.hasNext();) {
            theLiteral = litIter.next();
            if ((day == theLiteral.getDay()) && (month == theLiteral.getMonth()) && (year == theLiteral.getYear())) break;
            theLiteral = null;
        }
        if (theLiteral == null) {
            theLiteral = (DateValue) objectManager.createPersistentObject(POC.DATEVAL);
            theLiteral.setDay(day);
            theLiteral.setMonth(month);
            theLiteral.setYear(year);
        }
        return theLiteral;
    }

    /**
     * Creates a DateValue from a String.
     *
     * @param theString The string to parse with the default date format;
     *                  for an empty string <code>null</code> is returned.
     */
    public static Value createValueStatic(Proposal proposal, String theString) {
        DateValue result = null;
        try {
            // An empty string returns null without parsing, and a string that fails to parse is
            // reported and then also returns null.
            if (theString.length() > 0) {
                Date aDate = DateFormat.getDateInstance().parse(theString);
                result = DateValue.create(proposal);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(aDate);
                result.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                // Calendar months count from 0, so 1 is added; for example, January gives 0 + 1 =
                // 1.
                result.setMonth(calendar.get(Calendar.MONTH) + 1);
                result.setYear(calendar.get(Calendar.YEAR));
            }
        } catch (ParseException e) {
        	FatalExceptionManager.handle(new CompassOperationException(31, theString, e));
        }
        return result;
    }

    /**
     * Returns the general date data type.
     */
    public static DateType getGeneralDateType(ObjectManager objectManager) {
        REXSystem rexSystem = objectManager.getREXSystem();
        return rexSystem.getGeneralDateType(objectManager);
    }

    /**
     * Returns the suitable values, which includes all date values which can
     * be combined to propositions in the given context.
     */
    @Override
    public Iterator<DateValue> getSuitableValues(EvaluationContext context) {
        return filterValues(DateValue.dateValues(context.getObjectManager()), context);
    }

    /**
     * Returns the ManagedGroups containing all date values which can
     * be contained in this DataType.
     */
	@Override
	public List<ManagedGroup> getSuitableValuesType(EvaluationContext context) {
		List<ManagedGroup> manGroupList = new ArrayList<ManagedGroup>();
		
		Iterator<?> suit = this.getSuitableValues(context);
		if (suit !=null) {
	        if (suit.hasNext())
	        	manGroupList.add(POC.DATEVAL);
		}
        return manGroupList;
	}

    
    /**
     * Overrides the superclass in order to implement the subsumption for date types.
     */
    @Override
    public boolean subsumes(DataType datatype, ObjectManager objectManager) {
        // Every date type subsumes every other date type, whatever its content.
        if (datatype instanceof DateType) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a String of a Value that represents its value in a user-readable way.
     */
    public static String valueToStringStatic(Value value) {
        DateValue dateValue = (DateValue) value;
        // An unknown part (-1) would be rolled by the lenient calendar into another date, so such a
        // value is shown with '?' for its unknown parts, e.g. "??.03.2020".
        if (dateValue.getDay() == -1 || dateValue.getMonth() == -1 || dateValue.getYear() == -1)
            return dateValue.valueToString();
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(Calendar.DAY_OF_MONTH, dateValue.getDay());
        // The stored month counts from 1, while Calendar's counts from 0; for example, stored
        // month 3 is set as 2.
        date.set(Calendar.MONTH, dateValue.getMonth() - 1);
        date.set(Calendar.YEAR, dateValue.getYear());
        return DateFormat.getDateInstance().format(date.getTime());
    }
}
