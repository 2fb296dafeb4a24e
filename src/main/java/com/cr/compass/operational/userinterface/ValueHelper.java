/*
 * Static helpers for screen values: normalising numeric text, copying attribute values and values
 * into a given proposal, and turning two-digit years into four-digit ones. copyValue checks the
 * runtime type of the value and builds a new object of the same kind through that type's create(p)
 * factory, calling itself for the parts of a period value. copyCaseAttributeValue uses copyValue
 * for the value it holds.
 */
package com.cr.compass.operational.userinterface;

import com.cr.compass.general.AggregateValue;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DateValue;
import com.cr.compass.general.DualValue;
import com.cr.compass.general.PeriodValue;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.TimeValue;
import com.cr.compass.general.Unit;
import com.cr.compass.general.Value;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Container class for static helper methods related to values. 
 * For example: copyCaseAttributeValue
 *
 */
public class ValueHelper {
	/**
	 * method checkAndNormNumberInput
	 * normalizes decimal separators to '.' and drops blanks;
	 * input with more than one separator is returned unchanged,
	 * other invalid characters are kept and logged
	 */
	public static String checkAndNormNumberInput(String aString) {
		// Blanks are dropped and both separators become '.', so " 1,5 " yields "1.5"; an empty
		// string yields "".
		StringBuilder result = new StringBuilder();
		boolean between = false;
		boolean invalid = false;
		int length = aString.length();

		for (int i = 0; i < length; i++) {
			char ch = aString.charAt(i);
			switch(ch) {
				case '.':
				case ',':
				 	// A second separator of either kind returns the original text, so "1.000,5"
				 	// comes back as "1.000,5".
				 	if (between)	{
						// too many separators => invalid
						return aString;
					}
					between = true;
					result.append('.');
					break;
				case ' ':
					break;
				case '-':
					// A minus is kept silently only as the first kept character; since blanks are
					// skipped, " -5" becomes "-5", while "5-" stays "5-" and is flagged.
					if (result.length() == 0) result.append(ch);
					else {
						invalid = true;
						result.append(ch);
					}
					break;
				default:
					if ((ch >= '0') && (ch <= '9')) {
						result.append(ch);
					}
					else {
						invalid = true;
						result.append(ch);
					}
			}
		}
		// Invalid characters remain in the result; they are only logged, and only when trace info
		// is enabled.
		if ((invalid) && JLog.isTraceInfo())
			JLog.info(LogTextConstantsAssess.INVALID_VALUE, new LogText(aString));
		return result.toString();
	}
	
	/**
	 * Create a deep copy of an existing CaseAttributeValue
	 */
	public static CaseAttributeValue copyCaseAttributeValue(Proposal p, CaseAttributeValue oldCAV) {
		CaseAttributeValue cav = CaseAttributeValue.create(p);
		// The new attribute value is created in proposal p, and its value is rebuilt by copyValue,
		// while source and date value are passed to the setters as read.
		cav.setValue(copyValue(p, oldCAV.getValue()));
		cav.setSource(oldCAV.getSource());
		cav.setDateValue(oldCAV.getDateValue());
		return cav;
	} 
	
	
	/**
	 * Create a deep copy of an existing Value
	 */
	public static Value copyValue(Proposal p, Value oldValue) {
		Value newValue;
		ObjectManager objMgr = p.getObjectManager();

		// Each known type gets a new instance from its create(p) factory with its fields set from
		// the old value; null and unknown types reach the last branch.
		if (oldValue instanceof StringValue) {
			StringValue toss = StringValue.create(p);
			StringValue f = (StringValue) oldValue;
			String value = f.getValue();
			toss.setValue(value);
			newValue = toss;
		} 
		else if (oldValue instanceof SingleValue) {
			SingleValue toss = SingleValue.create(p);
			SingleValue f = (SingleValue) oldValue;
			toss.setValue(f.getValue());
			Unit unit = f.getCurrentUnit(objMgr);
			toss.setCurrentUnit(unit);
			newValue = toss;
		} 
		else if (oldValue instanceof DBReferenceValue) {
			DBReferenceValue toss = DBReferenceValue.create(p);
			DBReferenceValue f = (DBReferenceValue) oldValue;
			String dbEntryId = f.getDBEntryId(objMgr);
			DBReferenceType dbref = f.getDBReferenceType(objMgr);
			toss.setDBEntryId(dbEntryId);
			toss.setDBReferenceType(dbref);
			// Name and language are carried over only when the entry id is null and a language is
			// set; the name is looked up in that language and set only if one is found.
			if (f.getDBEntryId(objMgr) == null && f.getLanguage() != null) {
				Locale language = f.getLanguage();
				String dbEntryName = f.getDBEntryName(objMgr, language);
				toss.setLanguage(language);
				if (dbEntryName != null)
					toss.setDBEntryName(dbEntryName);
			}
			newValue = toss;
		} 
		else if (oldValue instanceof CaseObjectReference) {
			CaseObjectReference toss = CaseObjectReference.create(p);
			CaseObjectReference f = (CaseObjectReference) oldValue;
			CaseObject caseObject = f.getCaseObject();
			// The new reference is given the same CaseObject the old one points to.
			toss.setCaseObject(caseObject);
			newValue = toss;
		} 
		else if (oldValue instanceof PeriodValue) {
			PeriodValue toss = PeriodValue.create(p);
			PeriodValue f = (PeriodValue) oldValue;
			// Start, end and duration go through copyValue again; for DateValue and SingleValue
			// inputs it returns the same kind, and null stays null, so the casts hold.
			DateValue start = (DateValue) copyValue(p,f.getStartDate(objMgr));
			DateValue end = (DateValue) copyValue(p,f.getEndDate(objMgr));
			SingleValue dur = (SingleValue) copyValue(p,f.getDuration(objMgr));
			toss.setStartDate(start);
			toss.setEndDate(end);
			toss.setDuration(dur);
			newValue = toss;
		} 
		else if (oldValue instanceof DateValue) {
			DateValue f = (DateValue) oldValue;
			DateValue toss = DateValue.create(p);
			int day = f.getDay();
			int month = f.getMonth();
			int year = f.getYear();
			toss.setDay(day);
			toss.setMonth(month);
			toss.setYear(year);
			newValue = toss;
		} 
		else if (oldValue instanceof TimeValue) {
			TimeValue f = (TimeValue) oldValue;
			TimeValue toss = TimeValue.create(p);
			int second = f.getSecond();
			int minute = f.getMinute();
			int hour = f.getHour();
			toss.setSecond(second);
			toss.setMinute(minute);
			toss.setHour(hour);
			newValue = toss;
		} 
		else if (oldValue instanceof AggregateValue) {
			AggregateValue f = (AggregateValue) oldValue;
			AggregateValue toss = AggregateValue.create(p);
			// The unit is read through the object manager and passed to the new value together
			// with both components.
			Unit unit = f.getCurrentUnit(objMgr);
			toss.setValue1(f.getValue1());
			toss.setValue2(f.getValue2());
			toss.setCurrentUnit(unit);
			newValue = toss;
		} 
		else if (oldValue instanceof BoolValue) {
			BoolValue f = (BoolValue) oldValue;
			BoolValue toss = BoolValue.create(p);
			boolean value = f.getValue();
			toss.setValue(value);
			newValue = toss;
		} 
		else if (oldValue instanceof DualValue) {
			DualValue f = (DualValue) oldValue;
			DualValue toss = DualValue.create(p);
			toss.setValue1(f.getValue1());
			toss.setValue2(f.getValue2());
			newValue = toss;
		} 
		else {
			// Null and unrecognised value types return the given object itself.
			newValue = oldValue;
		}
		return newValue;
	}

	public static int makeAMagicYear(int year) {
		// Values of 100 or more are returned unchanged; the century comes from the default
		// calendar at each call.
		int result = year;

		// Calculates a 4 digit year from a 2 digit year by guessing a century:
		// years up to the current 2 digit year + 1 get the current century,
		// larger ones the previous century

		if (result < 100) {
			GregorianCalendar gcal = new GregorianCalendar();
			int currentYear = gcal.get(Calendar.YEAR);
			int currentCentury = currentYear / 100;
			// Worked example for a current year of 2030: the limit is 31, so 31 becomes 2031, 32
			// becomes 1932 and 5 becomes 2005.
			if (result > currentYear % 100 + 1) {
				// previous century
				result += ((currentCentury - 1) * 100);
			}
			else {
				result += (currentCentury * 100);
			}
		}
		return result;
	}

}
