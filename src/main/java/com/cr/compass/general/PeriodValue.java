/*
 * A date period made of an optional start date, end date and duration. A persistent period reads
 * its parts through the PERIODVAL_HAS_START, PERIODVAL_HAS_END and PERIODVAL_HAS_DURATION
 * relations and ignores the plain setters. An in-memory period keeps its parts in the lnk fields.
 * valueToString and setValueFromString convert to and from a 'start;end;duration;unit-id' string,
 * while getLogName and prettyPrint render a similar semicolon list. Equality compares all three
 * parts, and a period counts as incomplete when two or more parts are unknown.
 */
package com.cr.compass.general;

import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;

public class PeriodValue extends AtomicValue {

	//attributes
	private SingleValue lnkDuration;
	/**
	 * In-memory parts, used only while the period is not persistent; once it is persistent, the
	 * getters read relations instead.
	 */
	private DateValue lnkDateEnd;
	private DateValue lnkDateStart;

	public static PeriodValue create(Proposal p0) {
		// The proposal is not used; the new period starts with no start, end or duration.
		return new PeriodValue();
	}
	
	public boolean equalTo(Proposal p0, Value p1) {
		ObjectManager om = p0.getObjectManager();
		if (p1 instanceof PeriodValue) {
			PeriodValue other = (PeriodValue)p1;
			DateValue start = getStartDate(om);
			DateValue otherStart = other.getStartDate(om);
			DateValue end = getEndDate(om);
			DateValue otherEnd = other.getEndDate(om);
			NumericValue duration = getDuration(om);
			SingleValue otherDuration = other.getDuration(om);
			
			// For each part, a null here matches only a null there; a non-null part decides
			// through its own equalTo against the other part, which may be null. Example: both
			// starts null, equal ends and durations 3 and 4 give false at the duration check.
			if ((start == null && otherStart != null) || (start != null && !start.equalTo(p0, otherStart)))
										 return false;
			if ((end == null && otherEnd != null) || (end != null && !end.equalTo(p0, otherEnd)))
										 return false;
			if ((duration == null && otherDuration != null) || (duration != null && !duration.equalTo(p0, otherDuration)))
										 return false;
			return true;
		}
		return false;
	}
		
	public SingleValue getDuration(ObjectManager p0) { 
		// Persistent periods read the duration relation, while in-memory ones return the field, so
		// the same call may or may not touch the store.
		if (isPersistent())
			return ((SingleValue)p0.selectRelatedObject(this, PRC.PERIODVAL_HAS_DURATION));
		else
			return lnkDuration;
	}
	public DateValue getEndDate(ObjectManager p0) { 
		if (isPersistent())
			return ((DateValue)p0.selectRelatedObject(this, PRC.PERIODVAL_HAS_END));
		else
			return this.lnkDateEnd;
	}
	
	public int getEndDateDay(ObjectManager p0) {
		int result;
		DateValue dv = getEndDate(p0);
		// The day, month and year getters return -1 when the date is absent, so callers must treat
		// -1 as missing.
		if (dv != null) {
			result = dv.getDay();
		} else {
			result = -1;
		}
		return result;
	}

	public int getEndDateMonth(ObjectManager p0) {
		int result;
		DateValue dv = getEndDate(p0);
		if (dv != null) {
			result = dv.getMonth();
		} else {
			result = -1;
		}
		return result;
	}

	public int getEndDateYear(ObjectManager p0) {
		int result;
		DateValue dv = getEndDate(p0);
		if (dv != null) {
			result = dv.getYear();
		} else {
			result = -1;
		}
		return result;
	}

	public String getLogName() {
		String returnName = null;
		DateValue da = null;
		DateValue de = null;
		NumericValue d = null;
		if (isPersistent()) {
			ObjectManager om = getObjectManager();
			da = getStartDate(om);
			de = getEndDate(om);
			d = getDuration(om);
		} else {
			da = lnkDateStart;
			de = lnkDateEnd;
			d = lnkDuration;
		}
		returnName = "";
		// Each missing or empty date still writes its ';' so field positions stay fixed. Example:
		// with only a start S set, the result is 'S;;' with no duration text.
		if (da == null || da.isEmpty()) returnName += ";";
		else returnName += da.getLogName()+";";
		if (de == null || de.isEmpty()) returnName += ";";
		else returnName += de.getLogName()+";";
		if (d == null) ;
		else returnName += d.getLogName();
		return returnName;
	}
	public DateValue getStartDate(ObjectManager p0) { 
		if (isPersistent())
			return ((DateValue)p0.selectRelatedObject(this, PRC.PERIODVAL_HAS_START)); 
		else
			return this.lnkDateStart;
	}
	
	public int getStartDateDay(ObjectManager p0) {
		int result;
		DateValue dv = getStartDate(p0);
		if (dv != null) {
			result = dv.getDay();
		} else {
			result = -1;
		}
		return result;
	}

	public int getStartDateMonth(ObjectManager p0) {
		int result;
		DateValue dv = getStartDate(p0);
		if (dv != null) {
			result = dv.getMonth();
		} else {
			result = -1;
		}
		return result;
	}

	public int getStartDateYear(ObjectManager p0) {
		int result;
		DateValue dv = getStartDate(p0);
		if (dv != null) {
			result = dv.getYear();
		} else {
			result = -1;
		}
		return result;
	}

	public boolean isIncomplete(ObjectManager p0) {
		int unknown = 0;
		// Counts the unknown parts, and two or more make the period incomplete. Example: known
		// start with unknown end and duration gives 2, so true; only the end unknown gives 1, so
		// false.
		if (Value.isUnknown(getStartDate(p0))) ++unknown;
		if (Value.isUnknown(getEndDate(p0))) ++unknown;
		if (Value.isUnknown(getDuration(p0))) ++unknown;
		if (unknown >= 2) {
			return true;
		} else {
			return false;
		}
	}
	
	public void prettyPrint(LinkedList<PrettyPrintContainer> p0, ObjectManager p1, Locale p2, int p3) {
		DateValue ds = null;
		DateValue de = null;
		NumericValue d = null;
		if (isPersistent()) {
			ds = getStartDate(p1);
			de = getEndDate(p1);
			d = getDuration(p1);
		} else {
			ds = lnkDateStart;
			de = lnkDateEnd;
			d = lnkDuration;
		}
		String returnName = new String();
		// Same layout as getLogName, except that an empty date is still written with its log name
		// instead of being left blank.
		if (ds == null) returnName += ";";
		else returnName += ds.getLogName()+";";
		if (de == null) returnName += ";";
		else returnName += de.getLogName()+";";
		if (d == null) ;
		else returnName += d.getLogName();
		// A single container built from p3 and the text is appended to the end of the list.
		PrettyPrintContainer pc = new PrettyPrintContainer(p3, returnName);
		p0.addLast(pc);
	}
	
	public void setDuration(SingleValue p0) { 
		// The plain setters change only in-memory periods; on a persistent one they do nothing.
		if (!isPersistent())
			lnkDuration = p0; 
	}

	public void setDuration(Proposal p0, double p1, SingleValueUnit p2) {
		if (!isPersistent()) {
			ObjectManager om = p0.getObjectManager();
			SingleValue sv = getDuration(om);
			// Creates the duration on first use, then updates its value and unit in place.
			if (sv == null) {
				sv = SingleValue.create(p0);
				setDuration(sv);
			}
			sv.setValue(p1);
			sv.setCurrentUnit(p2);
		}
	}

	public void setEndDate(DateValue p0) { 
		if (!isPersistent())
			this.lnkDateEnd = p0;
	}
	
	public void setEndDateDay(Proposal p0, int p1) {
		ObjectManager om = p0.getObjectManager();
		DateValue dv = getEndDate(om);
		// A missing end date is created first, so day, month and year can be set in any order; the
		// new date is kept only through setEndDate, which ignores persistent periods.
		if (dv == null) {
			dv = DateValue.create(p0);
			setEndDate(dv);
		}
		dv.setDay(p1);
	}

	public void setEndDateMonth(Proposal p0, int p1) {
		ObjectManager om = p0.getObjectManager();
		DateValue dv = getEndDate(om);
		if (dv == null) {
			dv = DateValue.create(p0);
			setEndDate(dv);
		}
		dv.setMonth(p1);
	}

	public void setEndDateYear(Proposal p0, int p1) {
		ObjectManager om = p0.getObjectManager();
		DateValue dv = getEndDate(om);
		if (dv == null) {
			dv = DateValue.create(p0);
			setEndDate(dv);
		}
		dv.setYear(p1);
	}

	public void setStartDate(DateValue p0) { 
		if (!isPersistent())
			this.lnkDateStart = p0;
	}
		
	public void setStartDateDay(Proposal p0, int p1) {
		ObjectManager om = p0.getObjectManager();
		DateValue dv = getStartDate(om);
		if (dv == null) {
			dv = DateValue.create(p0);
			setStartDate(dv);
		}
		dv.setDay(p1);
	}

	public void setStartDateMonth(Proposal p0, int p1) {
		ObjectManager om = p0.getObjectManager();
		DateValue dv = getStartDate(om);
		if (dv == null) {
			dv = DateValue.create(p0);
			setStartDate(dv);
		}
		dv.setMonth(p1);
	}

	public void setStartDateYear(Proposal p0, int p1) {
		ObjectManager om = p0.getObjectManager();
		DateValue dv = getStartDate(om);
		if (dv == null) {
			dv = DateValue.create(p0);
			setStartDate(dv);
		}
		dv.setYear(p1);
	}

	public boolean setValueFromString(Proposal p0, String p1, SingleValueUnit p2) {
		boolean returnValue = true;
		// StringTokenizer drops empty fields, so exactly four non-empty ';'-separated fields are
		// required; 'a;;b;c' yields three and fails.
		StringTokenizer t = new StringTokenizer(p1, ";");
		if (t.countTokens() != 4) {
			return false;
		}
		DateValue ds = DateValue.create(p0);
		String s = t.nextToken();
		// A start that fails to parse clears the start and stops. Dates that were set before a
		// later failure stay set.
		if (!ds.setValueFromString(s)) {
			setStartDate(null);
			return false;
		} else {
			setStartDate(ds);
		}
		DateValue de = DateValue.create(p0);
		s = t.nextToken();
		if (!de.setValueFromString(s)) {
			setEndDate(null);
			return false;
		} else {
			setEndDate(de);
		}
		String sd = t.nextToken();
		String su = t.nextToken();
		// Both duration fields must contain only digits or '?'; a sign, as in '-3', fails the
		// match and the method returns false.
		if (sd.matches("[0-9?]+") && su.matches("[0-9?]+")) {
			// Any '?' clears the duration, which matches how valueToString writes a missing
			// duration or unit.
			if (sd.indexOf("?") > -1 || su.indexOf("?") > -1) {
				setDuration(null);
			} else {
				try {
					int d = Integer.parseInt(sd);
					int u = Integer.parseInt(su);
					ObjectManager om = p0.getObjectManager();
					SingleValueUnit x = (SingleValueUnit) om.selectId(POC.SGVALUNIT, u);
					// An unknown unit id falls back to the caller's unit; with neither, the
					// duration is cleared.
					if (x == null) x = p2;
					if (x != null) {
						setDuration(p0, d, x);
					} else {
						setDuration(null);
					}
				} catch (NumberFormatException e) {
					returnValue = false;
				}
			}
		} else {
			returnValue = false;
		}
		return returnValue;
	}
	
	public TypecheckResult typecheck(EvaluationContext p0) {
		ObjectManager om = p0.getObjectManager();
		TypecheckResult start = null;
		TypecheckResult end = null;
		TypecheckResult duration = null;
		DateValue ds = getStartDate(om);
		// Empty dates are skipped; each present part is checked against its general type, and the
		// first error is returned as is.
		if (ds != null && !ds.isEmpty()) {
			start = ds.typecheck(p0, DateType.getGeneralDateType(om));
			if (start.isErrorFound()) return start;
		}
		DateValue de = getEndDate(om);
		if (de != null && !de.isEmpty()) {
			end = de.typecheck(p0, DateType.getGeneralDateType(om));
			if (end.isErrorFound()) return end;
		}
		SingleValue d = getDuration(om);
		if (d != null) {
			duration = d.typecheck(p0, NumericType.getDurationType(om));
			if (duration.isErrorFound()) return duration;
		}
		// With no error, the result is the general period type.
		return TypecheckResult.create(PeriodType.getGeneralPeriodType(om));
	}
	
	public String valueToString() {
		String returnValue = null;
		ObjectManager om = getObjectManager();
		String suSuitable = null;
		// Reads the lnk fields directly, so it reflects the in-memory parts; the unit's numeric id
		// is written so that setValueFromString can look the unit up again.
		if (lnkDuration == null || lnkDuration.getCurrentUnit(om) == null) {
			suSuitable = "?";
		} else {
			suSuitable = ""+lnkDuration.getCurrentUnit(om).getIdInt();
		}
		
		String sd = null;
		if (lnkDuration != null) {
			// The duration is cast to int, so 2.7 is written as 2.
			sd = ""+((int)lnkDuration.getValue());
		} else {
			sd = "?";
		}
		
		String sds = null;
		if (lnkDateStart != null) {
			sds = ""+lnkDateStart.valueToString();
		} else {
			sds = "??.??.????";
		}
		
		String sde = null;
		if (lnkDateEnd != null) {
			sde = ""+lnkDateEnd.valueToString();
		} else {
			sde = "??.??.????";
		}
		
		// Example: start S, end E and duration 5 in unit id 12 give 'S;E;5;12'.
		returnValue = sds+";"+sde+";"+sd+";"+suSuitable;

		return returnValue;
	}

	public static IIterableIterator<PeriodValue> periodValues(ObjectManager p0) {
		return p0.selectGroup(POC.PERIODVAL);
	}
	
	public static PeriodValue periodValue(ObjectManager p0, int p1) {
		return (PeriodValue) p0.selectId(POC.PERIODVAL, p1);
	}

	public NumericValue getNumericValue(ObjectManager p0) {
		// Unlike getDuration and the date getters, these three always read the relations, whatever
		// the persistence state.
		return (NumericValue) p0.selectRelatedObject(this, PRC.PERIODVAL_HAS_DURATION);
	}

	public DateValue getEndDateValue(ObjectManager p0) {
		return (DateValue) p0.selectRelatedObject(this, PRC.PERIODVAL_HAS_END);
	}

	public DateValue getStartDateValue(ObjectManager p0) {
		return (DateValue) p0.selectRelatedObject(this, PRC.PERIODVAL_HAS_START);
	}
}
