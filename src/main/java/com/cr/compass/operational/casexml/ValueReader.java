/*
 * Turns the value elements of a case XML document into value objects bound to the proposal given
 * at construction. readVal picks a reader by element name; the list and set readers call readVal
 * again for each child element with the element base type, and the period reader reuses the date
 * and single readers. Units and DB entries are looked up through the proposal's object manager,
 * and case object ids go through the shared object mapper. Calling setCorrectAttr(true) before
 * reading makes DB references stored by id get checked against their stored name, and
 * correctionNecessary records that such a reference was repaired.
 */
package com.cr.compass.operational.casexml;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.AggregateValue;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.DateValue;
import com.cr.compass.general.DualValue;
import com.cr.compass.general.DualValueUnit;
import com.cr.compass.general.ListType;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.PeriodValue;
import com.cr.compass.general.SetType;
import com.cr.compass.general.SetValue;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.TimeValue;
import com.cr.compass.general.Unit;
import com.cr.compass.general.Value;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads attribute values from the value elements of a case XML document.
 */
public class ValueReader  implements CaseXMLConstants  {
	protected Proposal proposal;
	protected CaseReaderObjectMapper objMapper;
	
	/**
	 * When true, readValDBRefValue compares a DB entry found by stored Id with the stored Name and
	 * tries to repair a mismatch.
	 */
	private boolean correctAttr = false;
	/**
	 * Set to true when a DB reference id or name was replaced during reading; nothing in this
	 * class sets it back to false, so it stays true until a caller resets it.
	 */
	private boolean correctionNecessary = false;
	
	public ValueReader(Proposal proposal, CaseReaderObjectMapper objMapper) {
		this.proposal = proposal;
		this.objMapper = objMapper;
	}
	
	public boolean getCorrectAttr() {
		return correctAttr;
	}
	
	public boolean isCorrectionNecessary() {
		return correctionNecessary;
	}
	
	/**
	 * Empty or null text gives 0.0 without a report; text that does not parse is reported through
	 * FatalExceptionManager, and ret keeps 0.0 on that path.
	 */
	protected static double parseDoubleVal(String s) {
		double ret = 0.0;
		if((s != null) && (s.length() > 0)) {
			try {
			    ret = Double.parseDouble(s);
			}
			catch (NumberFormatException nfe) {
				FatalExceptionManager.handle(new CompassOperationException(248, s));
			}
		}
		return ret;		
	}
	
	/**
	 * Same rules as parseDoubleVal for int: empty gives 0, so date and time readers cannot tell a
	 * missing part from an explicit "0".
	 */
	protected static int parseIntVal(String s) {
		int ret = 0;
		if((s != null) && (s.length() > 0)) {
			try {
			    ret = Integer.parseInt(s);
			}
			catch (NumberFormatException nfe) {
				FatalExceptionManager.handle(new CompassOperationException(248, s));
			}
		}
		return ret;		
	}
	
	/**
	 * Element names are matched ignoring case, e.g. "singlevalue" reaches readValSingleValue;
	 * basetype is needed only by the DB reference, list and set readers.
	 */
	protected Value readVal(Element valEl, DataType basetype) {
		Value val = null;
		try {
			String valname = valEl.getNodeName();
			if(valname.equalsIgnoreCase("StringValue")) {
			    val = readValStringValue(valEl);
			} else if (valname.equalsIgnoreCase("SingleValue")) {
				val = readValSingleValue(valEl);
			} else if (valname.equalsIgnoreCase("BoolValue")) {
				val = readValBoolValue(valEl);				
			} else if (valname.equalsIgnoreCase("DBRefValue")) {
				val = readValDBRefValue(valEl, basetype);
			} else if (valname.equalsIgnoreCase("CORefValue")) {
				val = readValCORefValue(valEl, objMapper);	
			} else if (valname.equalsIgnoreCase("DateValue")) {
				val = readValDateValue(valEl);
			} else if (valname.equalsIgnoreCase("DualValue")) {
				val = readValDualValue(valEl);		
			} else if (valname.equalsIgnoreCase("AggregateValue")) {
				val = readValAggregateValue(valEl);		
			} else if (valname.equalsIgnoreCase("PeriodValue")) {
				val = readValPeriodeValue(valEl);
			} else if (valname.equalsIgnoreCase("ListValue")) {
				val = readValListValue(valEl, basetype);
			} else if (valname.equalsIgnoreCase("SetValue")) {
				val = readValSetValue(valEl, basetype);
			} else if (valname.equalsIgnoreCase("TimeValue")) {
				val = readValTimeValue(valEl);
			}
			else {
				val = readValPeriodeValue(valEl);
			}
		} catch (NumberFormatException nfe) {
			FatalExceptionManager.handle(new CompassWarning(248, "", nfe));
		}
		return val;
	}
	
	protected AggregateValue readValAggregateValue(Element valEl) {
		AggregateValue aggrVal = null;
		String val1 = valEl.getAttribute("Value1");
		String val2 = valEl.getAttribute("Value2");	
		String unit = valEl.getAttribute("Unit");
		// Both numbers must be present, otherwise null is returned; the unit is optional.
		if ((val1 != null) && (val1.length() > 0) && (val2 != null) && (val2.length() > 0)){
		    aggrVal = AggregateValue.create(this.proposal);
		    double d1 = parseDoubleVal(val1);
		    double d2 = parseDoubleVal(val2);
			aggrVal.setValue1(d1);
		    aggrVal.setValue2(d2);
		    if((unit != null) && (unit.length() >0)) {
		    	int unit_id = Integer.parseInt(unit);
		    	Unit u = (Unit) this.proposal.getObjectManager().selectId(POC.AGGRVALUNIT, unit_id);
		    	if(u != null) {
			        aggrVal.setCurrentUnit(u);
		    	} else {
		    		FatalExceptionManager.handle(new CompassOperationException(223, unit));
		    	}
		    }
		}
	    return aggrVal;
	}
	
	protected BoolValue readValBoolValue(Element valEl) {
		BoolValue boolVal = null;
		String val = valEl.getAttribute("Value");
		if ((val != null) && (val.length() > 0)){
		    boolVal = BoolValue.create(this.proposal);
		    // Only "true" in any letter case gives true; any other non-empty text, e.g. "yes",
		    // gives false.
		    boolVal.setValue(val.equalsIgnoreCase("true"));
		}
	    return boolVal;
	}
	
	protected CaseObjectReference readValCORefValue(Element valEl, CaseReaderObjectMapper objMapper) {
		CaseObjectReference coRef = null;
		String val = valEl.getAttribute("Value");
		// An empty Value attribute gives null rather than a reference to nothing.
		if ((val != null) && (val.length() > 0)){
			int val_id = parseIntVal(val);
		    coRef = CaseObjectReference.create(this.proposal);
		    // The number in the XML is a document-local id; the mapper turns it into the case
		    // object of this proposal.
		    coRef.setCaseObject(objMapper.getCaseObject(this.proposal, val_id));
		}
	    return coRef;
	}
	
	protected DateValue readValDateValue(Element valEl) {
		DateValue dateVal = null;
		String dayStr = valEl.getAttribute("Day");
		String monthStr = valEl.getAttribute("Month");	
		String yearStr = valEl.getAttribute("Year");
		int day = parseIntVal(dayStr);
		int month = parseIntVal(monthStr);
		int year = parseIntVal(yearStr);
		
		// missing date parts are marked as undefined (-1)
		if(day == 0) { day = -1; }
		if(month == 0) { month = -1; }
		if(year == 0) { year = -1; }
		
		dateVal = DateValue.create(this.proposal);
		dateVal.setDay(day);
		dateVal.setMonth(month);
		dateVal.setYear(year);
		return dateVal;
	}
	
	/**
	 * Picks the reference source in this order: Key, then Id, then Name alone; Locale is handled
	 * afterwards in every case.
	 */
	protected DBReferenceValue readValDBRefValue(Element valEl, DataType basetype) {
		String val = valEl.getAttribute("Key");
		String locale_val = valEl.getAttribute("Locale");		
		DBReferenceValue dbrfv = DBReferenceValue.create(this.proposal);
		ObjectManager om = this.proposal.getObjectManager();

        // The type is set before any lookup because the repair branch below reads the DB
        // description through getDBReferenceType.
        dbrfv.setDBReferenceType((DBReferenceType) basetype);
		if((val != null) && (val.length() > 0)) {
			dbrfv.setGCRKey(val);
			String name = valEl.getAttribute("Name");
			if((name != null) && (name.length() > 0)) {
				dbrfv.setDBEntryName(name);
			}
		} else {
			// compass internal Id is stored
			val = valEl.getAttribute("Id");
			if((val != null) && (val.length() > 0)) {
				
				// Without correctAttr, or with correctAttr but no stored Name, the stored Id is
				// taken as is.
				if (getCorrectAttr() == true){
					String name = valEl.getAttribute("Name");
					if((name != null) && (name.length() > 0)) {	
						DBDescription dat = dbrfv.getDBReferenceType(om).getDBDescription(om);
						IDBEntry curEntry = dat.getDBEntry(om, val);
						// valid stored id reference name - stored name
						if ((curEntry != null ) && (curEntry.getName().equalsIgnoreCase(name))){
							dbrfv.setDBEntryId(val);
						}
						
						// invalid stored id reference name - stored name
						else {
							JLog.warning("DBEntry Id does not fit to name: " + val + ": " +
									name + " <-> " + 
									( curEntry == null ? null : curEntry.getName()) );
							
							// Scans all entries for the first one whose name equals the stored
							// name; the loop stops as soon as one is found.
							int correctId = -1;   boolean correctIdFound = false;
							Iterator iterator = dat.getIDBEntries(om);
							while (iterator.hasNext() && correctIdFound == false){
								IDBEntry ide = (IDBEntry) iterator.next();
								if (name != null && name.equalsIgnoreCase(ide.getName())){
									correctIdFound = true;correctId = ide.getIdInt();
								}
							}
							
							// there is an id corresponding to the name
							if (correctIdFound){
								JLog.warning("Found fitting id: " + correctId);
								dbrfv.setDBEntryId("" + correctId);
								setCorrectionNecessary(true);
							}
							
							// there is no id corresponding to the name --> try stored Id
							else {
							    IDBEntry idbe = (IDBEntry) om.selectId(dat, Integer.parseInt(val));
							    if (idbe != null){
							    	dbrfv.setDBEntryId(val);
							    	String currentName = idbe.getName();
							    	dbrfv.setDBEntryName(currentName);
							    	JLog.warning("DBrefval keeps Id: " + val + " old name: " + 
							    			name + " new Name: " +
							    			currentName);
							    	setCorrectionNecessary(true);
							    }
							    else {
							    	// Nothing could be matched, so the stored Id and Name are kept
							    	// unchanged and correctionNecessary is not set.
							    	JLog.warning("DBrefval could not be repaired: Found no fitting id for : " + name + " !!!");
							    	dbrfv.setDBEntryId(val);
							    	dbrfv.setDBEntryName(name);
							    }
							}
						}
					}
					else{
						dbrfv.setDBEntryId(val);
					}
				}
				
				else{
                    dbrfv.setDBEntryId(val);
				}
			} else {
				// Without Key and Id the reference is identified by name only; with none of the
				// three an error is reported and the value stays without entry.
				String name = valEl.getAttribute("Name");
				if((name != null) && (name.length() > 0)) {
					dbrfv.setDBEntryName(name);
				} else {
				    FatalExceptionManager.handle(new CompassOperationException(33, dbrfv.getLogName()));
				}
			}
		}
		// i18N
		if((locale_val != null) && (locale_val.length() > 0)) {
			// A locale name that LanguageManager does not know is reported and the language is
			// left unset.
			Locale locale = LanguageManager.getLocaleFromTechnicalName(locale_val);
			if(locale == null) {
				FatalExceptionManager.handle(new CompassOperationException(392, locale_val));
			} else {
			   dbrfv.setLanguage(locale);
			}
		}
		return dbrfv;
	}

	protected DualValue readValDualValue(Element valEl) {
		DualValue dualVal = null;
		String val = valEl.getAttribute("Value1");
		String val2 = valEl.getAttribute("Value2");		
		String unit = valEl.getAttribute("Unit");
		// Like the aggregate reader, both numbers are required, but here a missing unit is
		// reported as an error instead of being skipped.
		if ((val != null) && (val.length() > 0) && (val2 != null) && (val2.length() > 0)){
		    dualVal = DualValue.create(this.proposal);
		    double d1 = parseDoubleVal(val);
		    double d2 = parseDoubleVal(val2);
		    dualVal.setValue1(d1);
		    dualVal.setValue2(d2);
		    if((unit != null) && (unit.length() >0)) {
		    	int unit_id = Integer.parseInt(unit);
		    	DualValueUnit u = (DualValueUnit) this.proposal.getObjectManager().selectId(POC.DUALVALUNIT, unit_id);
		    	if(u != null) {
		           dualVal.setCurrentUnit(u);
		    	} else {
		    		FatalExceptionManager.handle(new CompassOperationException(223, unit));
		    	}
		    }
		    else {
		        FatalExceptionManager.handle(new CompassOperationException(163));
		    }
		}
	    return dualVal;
	}

	protected ListValue readValListValue(Element valEl, DataType basetype) {
		ListValue listVal = ListValue.create(this.proposal);
		// basetype must be a ListType; its element type is passed down so nested DB reference,
		// list or set elements are read with the right type.
		DataType dt = ((ListType) basetype).getBaseType(this.proposal.getObjectManager());
		listVal.setBasetype(dt);
        for(Node elNode = valEl.getFirstChild(); elNode != null; elNode = elNode.getNextSibling()) {
			// Node type 1 is the DOM element node, so text and whitespace between child elements
			// are skipped.
			if(elNode.getNodeType() == 1) {
				Value e = readVal((Element)elNode, dt);
				listVal.addElement(this.proposal, e);
			}			
		}
		return listVal;
	}	

	protected PeriodValue readValPeriodeValue(Element valEl) {
		PeriodValue perVal = null;
		DateValue dateFrom = null;
		DateValue dateTo = null;
		SingleValue duration = null;
        // Each element child is a wrapper (DateFrom, DateTo or Duration) whose first element child
        // holds the actual value; wrappers with other names are ignored.
        for(Node elNode = valEl.getFirstChild(); elNode != null; elNode = elNode.getNextSibling()) {
			if(elNode.getNodeType() == 1) {
				String elName = elNode.getNodeName();
				Node firstNode = elNode.getFirstChild();
				while(!(firstNode.getNodeType() == 1)) { firstNode = firstNode.getNextSibling(); }
				Element valElement = (Element) firstNode;
				if(elName.equalsIgnoreCase("DateFrom")) {
					dateFrom = readValDateValue(valElement);					
				} else if (elName.equalsIgnoreCase("DateTo")) {
					dateTo = readValDateValue(valElement);
				} else if (elName.equalsIgnoreCase("Duration")) {
					duration = readValSingleValue(valElement);
				} 				
			}			
		}
        // Returns null when none of the three parts was found, so an empty period element gives no
        // value.
        if ((dateFrom != null) || (dateTo != null) || (duration != null)) {
	        perVal = PeriodValue.create(this.proposal);
		    if(dateFrom != null) { perVal.setStartDate(dateFrom); }
		    if(dateTo != null) { perVal.setEndDate(dateTo); }
		    if (duration != null) { perVal.setDuration(duration); }
        }
        return perVal;
	}	
		
	protected SetValue readValSetValue(Element valEl, DataType basetype) {
		SetValue setVal = SetValue.create(this.proposal);
		// basetype must be a SetType; children are read exactly as in readValListValue and added
		// one by one.
		DataType dt = ((SetType) basetype).getBaseType(this.proposal.getObjectManager());
		setVal.setBasetype(dt);
        for(Node elNode = valEl.getFirstChild(); elNode != null; elNode = elNode.getNextSibling()) {
			if(elNode.getNodeType() == 1) {
				Value e = readVal((Element)elNode, dt);
				setVal.addElement(this.proposal, e);
			}			
		}
		return setVal;
	}

	protected SingleValue readValSingleValue(Element valEl) {
		String val = valEl.getAttribute("Value");
		String unit = valEl.getAttribute("Unit");
		SingleValue singleVal = null;
		// An empty Value gives null; an unknown unit id is reported, and the value is still
		// returned without a unit.
		if ((val != null) && (val.length() > 0)){
		    singleVal = SingleValue.create(this.proposal);
		    double d = parseDoubleVal(val);
		    singleVal.setValue(d);
		    if((unit != null) && (unit.length() >0)) {
		    	int unit_id = Integer.parseInt(unit);
		    	Unit u = (Unit) this.proposal.getObjectManager().selectId(POC.SGVALUNIT, unit_id);
		    	if(u != null) {
		           singleVal.setCurrentUnit(u);
		    	} else {
		    		FatalExceptionManager.handle(new CompassOperationException(223, unit));
		    	}
		    }
		}
	    return singleVal;
	}

	protected StringValue readValStringValue(Element valEl) {
		StringValue stringVal = null;
		String val = valEl.getAttribute("Value");
		// DOM getAttribute returns an empty string for a missing attribute, so a StringValue is
		// created even when Value is absent.
		if (val != null) {
		    stringVal = StringValue.create(this.proposal);
		    stringVal.setValue(val);
		}
	    return stringVal;
	}

	protected TimeValue readValTimeValue(Element valEl) {
		TimeValue timeVal = null;
		String hourStr = valEl.getAttribute("Hour");
		String minuteStr = valEl.getAttribute("Minute");	
		String secondStr = valEl.getAttribute("Second");
		int hour = parseIntVal(hourStr);
		int minute = parseIntVal(minuteStr);
		int second = parseIntVal(secondStr);
		
		// Only the hour is required; missing minute or second parse to 0, e.g. Hour="14" alone
		// gives 14:00:00.
		if((hourStr != null) &&  (hourStr.length() > 0)) {
			timeVal = TimeValue.create(this.proposal);
			timeVal.setHour(hour);
		    timeVal.setMinute(minute);
		    timeVal.setSecond(second);
		}
		return timeVal;
	}
	
	/**
	 * Call before reading so readValDBRefValue applies the name check.
	 */
	public void setCorrectAttr(boolean ca) {
		this.correctAttr = ca;
	}
	
	public void setCorrectionNecessary(boolean correctionNecessary) {
		this.correctionNecessary = correctionNecessary;
	}	
}
