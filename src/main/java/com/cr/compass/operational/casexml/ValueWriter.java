/*
 * Turns case values into XML, appending one child element per value to a parent RexXML supplied by
 * the caller. The public storeValue(RexXML, Value) picks a protected overload through instanceof
 * tests. List and set elements go back through it, so nested values become nested elements, while
 * period parts call the date and single-value overloads directly. The proposal's ObjectManager
 * resolves units, elements and database entries, the locale selects names, and includingNames
 * decides whether unit names are written next to unit IDs. A null value, or one that matches no
 * tested type, adds nothing.
 */
package com.cr.compass.operational.casexml;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.AggregateValue;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DateValue;
import com.cr.compass.general.DualValue;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.PeriodValue;
import com.cr.compass.general.SetValue;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.TimeValue;
import com.cr.compass.general.Unit;
import com.cr.compass.general.Value;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.Iterator;
import java.util.Locale;

public class ValueWriter implements CaseXMLConstants {
  /**
   * Locale passed to getName and getDBEntryName whenever a human-readable name is written.
   */
  private Locale locale;
  private Proposal proposal;
  /**
   * When true, values that carry a unit also get a UnitName attribute in the writer's locale.
   */
  boolean includingNames;
  CaseWriterObjectMapper objMapper;

  /**
   * Constructor for the case inteface
   */
  public ValueWriter(Proposal proposal,Locale locale, 
  boolean includingNames, CaseWriterObjectMapper objMapper){
    // Each argument is stored as given; proposal must be non-null before any overload that calls
    // proposal.getObjectManager() runs, or that call throws NullPointerException.
    this.proposal = proposal;
    this.locale = locale;
    this.includingNames = includingNames;
    this.objMapper = objMapper;
  }
  
  /**
   * Stores an AggregateValue into XML format
   */
  protected void storeValue(RexXML partnerXML, AggregateValue value) {
    RexXML xml;
    
    xml = new QuoteSafeXML("AggregateValue");      
    xml.setPrettyPrint(true);
    
    // Double.toString fixes the text form, e.g. 2 is written as "2.0" and 1e10 as "1.0E10".
    xml.addXMLAttribute("Value1", Double.toString(value.getValue1()));
    xml.addXMLAttribute("Value2", Double.toString(value.getValue2()));
    
    Unit unit = value.getCurrentUnit(proposal.getObjectManager());
    if (unit != null) {
      xml.addXMLAttribute("Unit", unit.getIdString());
      if (includingNames) {
        xml.addXMLAttribute("UnitName", unit.getName(this.locale));
      }
    } else {
      // A missing unit is reported with code 163; if handle returns, the element is still
      // appended, just without Unit or UnitName.
      FatalExceptionManager.handle(new CompassOperationException(163));
    }
    
    partnerXML.addElement(xml);
  }
  
  /**
   * Stores a BoolValue into XML format
   */
  protected void storeValue(RexXML partnerXML, BoolValue value) {
    RexXML xml;
    
    xml = new RexXML("BoolValue");      
    xml.setPrettyPrint(true);
    // Writes the literal text true or false.
    if (value.getValue()) {
      xml.addXMLAttribute("Value", "true");
    } else {
      xml.addXMLAttribute("Value", "false");
    }
    partnerXML.addElement(xml);
}
  
  /**
   * Stores a CaseObjectReference into XML format
   */
  protected void storeValue(final RexXML partnerXML, final CaseObjectReference value) 
  {
    RexXML xml;
    
    xml = new QuoteSafeXML("CORefValue");
    xml.setPrettyPrint(true);
    
    // String concatenation turns whatever getXmlID returns into text; the referenced case object
    // must exist, or the chained call throws NullPointerException.
    xml.addXMLAttribute("Value", "" + value.getCaseObject().getXmlID());
    
    partnerXML.addElement(xml);
  }
  
  /**
   * Stores a DateValue into XML format
   */
  protected void storeValue(RexXML partnerXML, DateValue value) {
    // An empty date produces no element at all, so the parent receives nothing for it.
    if (!value.isEmpty()) {
      RexXML xml;
      
      xml = new RexXML("DateValue");      
      xml.setPrettyPrint(true);
      
      // -1 marks an unset component, and its attribute is left out; a date with only the year set
      // yields an element with just a Year attribute.
      if (value.getYear() != -1) {
        xml.addXMLAttribute("Year", Integer.toString(value.getYear()));
      }
      if (value.getMonth() != -1) {
        xml.addXMLAttribute("Month", Integer.toString(value.getMonth()));
      }
      if (value.getDay() != -1) {
        xml.addXMLAttribute("Day", Integer.toString(value.getDay()));
      }
      
      partnerXML.addElement(xml);
    }
  }
  
  /**
   * Stores DBRefValue into XML format
   */
  protected void storeValue(RexXML partnerXML, DBReferenceValue value) {
    ObjectManager om = proposal.getObjectManager();
    RexXML xml;
    
    xml = new QuoteSafeXML("DBRefValue");      
    xml.setPrettyPrint(true);
    
    // A non-null key takes precedence, and Id is written only when there is no key; with neither,
    // the element carries no identifying attribute.
    String key = value.getGCRKey(om);
    if (key != null) {
      xml.addXMLAttribute("Key", key);
    } else {
      String id = value.getDBEntryId(om);
      if (id != null) {
        xml.addXMLAttribute("Id", id);
      }
    }
    // Name and Locale are added independently of which identifier was chosen.
    String name = value.getDBEntryName(om, this.locale);
    if (name != null) {
      xml.addXMLAttribute("Name", name);
    }
    Locale dbLocale = value.getLanguage();
    if (dbLocale != null) {
      xml.addXMLAttribute("Locale", LanguageManager.getTechnicalName(dbLocale));
    }
    partnerXML.addElement(xml);
  }
  
  /**
   * Stores DualValue into XML format
   */
  protected void storeValue(RexXML partnerXML, DualValue value) {
    RexXML xml;
    
    xml = new RexXML("DualValue");      
    xml.setPrettyPrint(true);
    
    xml.addXMLAttribute("Value1", Double.toString(value.getValue1()));
    xml.addXMLAttribute("Value2", Double.toString(value.getValue2()));
    
    Unit unit = value.getCurrentUnit(proposal.getObjectManager());
    if (unit != null) {
      xml.addXMLAttribute("Unit", unit.getIdString());
      if (includingNames) {
        xml.addXMLAttribute("UnitName", unit.getName(this.locale));
      }
    } else {
      // Unlike the aggregate case, the value's log name is passed along with code 163.
      FatalExceptionManager.handle(new CompassOperationException(163, value.getLogName()));
    }
    
    partnerXML.addElement(xml);
  }
  
  /**
   * Stores ListValue into XML format
   */
  protected void storeValue(RexXML partnerXML, ListValue value) {
    RexXML xml;
    
    xml = new RexXML("ListValue");
    xml.setPrettyPrint(true);
    
    // Elements are written in iterator order, each as a child of the ListValue element.
    Iterator it = value.getElements(proposal.getObjectManager());
    while (it.hasNext()) {
      // The cast to Value makes Java bind this call to the public dispatcher, so each element is
      // written according to its own runtime type, including nested lists and sets.
      storeValue(xml, (Value)it.next());
    }
    
    partnerXML.addElement(xml);
  }
  
  /**
   * Stores PeriodValue into XML format
   */
  protected void storeValue(RexXML partnerXML, PeriodValue value) {
    ObjectManager om = proposal.getObjectManager();
    RexXML xml;
    RexXML child;
    
    xml = new RexXML("PeriodValue");      
    xml.setPrettyPrint(true);
    
    DateValue date = value.getStartDate(om);
    // This emptiness check matters: the DateValue overload skips empty dates itself, but the
    // DateFrom wrapper would still be added and left empty.
    if (date != null && !date.isEmpty()) {
      child = new RexXML("DateFrom");
      storeValue(child, date);
      xml.addElement(child);
    }
    
    date = value.getEndDate(om);
    if (date != null && !date.isEmpty()) {
      child = new RexXML("DateTo");
      storeValue(child, date);
      xml.addElement(child);
    }
    
    SingleValue dur = value.getDuration(om);
    // The duration is written only when Value.isUnknown reports it as known; otherwise the
    // Duration wrapper is left out.
    if (!Value.isUnknown(dur)) {
      child = new RexXML("Duration");
      // The static type of dur is SingleValue, so this call goes straight to that overload rather
      // than through the dispatcher.
      storeValue(child, dur);
      xml.addElement(child);
    }
    
    partnerXML.addElement(xml);
  }

  /**
   * Stores SetValue into XML format
   */
  protected void storeValue(RexXML partnerXML, SetValue value) {
    RexXML xml;
    
    xml = new RexXML("SetValue");
    xml.setPrettyPrint(true);
    
    Iterator it = value.getElements(proposal.getObjectManager());
    while (it.hasNext()) {
      // Same recursive dispatch as for lists; any ordering comes from the iterator that
      // getElements returns.
      storeValue(xml, (Value)it.next());
    }
    
    partnerXML.addElement(xml);
  }
  
  /**
   * Stores SingleValue into XML format
   */
  protected void storeValue(RexXML partnerXML, SingleValue value) {
    RexXML xml;
    
    xml = new QuoteSafeXML("SingleValue");      
    xml.setPrettyPrint(true);
    
    xml.addXMLAttribute("Value", Double.toString(value.getValue()));
    
    Unit unit = value.getCurrentUnit(proposal.getObjectManager());
    // Unlike aggregate and dual values, a missing unit is not reported here; the element simply
    // has no Unit attribute.
    if (unit != null) {
      xml.addXMLAttribute("Unit", unit.getIdString());
      if (includingNames) {
        xml.addXMLAttribute("UnitName", unit.getName(this.locale));
      }
    }
    
    partnerXML.addElement(xml);
  }
  
  /**
   * Stores StringValue into XML format
   */
  protected void storeValue(RexXML partnerXML, StringValue value) {
    RexXML xml;
    
    xml = new QuoteSafeXML("StringValue");      
    xml.setPrettyPrint(true);
    
    xml.addXMLAttribute("Value", value.getValue());
    
    partnerXML.addElement(xml);
  }
  
  /**
   * Stores TimeValue into XML format
   */
  protected void storeValue(RexXML partnerXML, TimeValue value) {
    RexXML xml;
    
    xml = new RexXML("TimeValue");      
    xml.setPrettyPrint(true);
    
    // All three components are always written, with no unset check of the kind DateValue has.
    xml.addXMLAttribute("Hour", Integer.toString(value.getHour()));
    xml.addXMLAttribute("Minute", Integer.toString(value.getMinute()));
    xml.addXMLAttribute("Second", Integer.toString(value.getSecond()));
    
    partnerXML.addElement(xml);
  }
  
  /**
   * The tests run in order and the first match wins, so a value that is an instance of several
   * tested types is written by the earliest branch.
   */
  public void storeValue(RexXML partnerXML, Value value) {
    if (value != null) {
      if (value instanceof StringValue) {
        storeValue(partnerXML, (StringValue)value);
      } else if (value instanceof SingleValue) {
        storeValue(partnerXML, (SingleValue)value);
      } else if (value instanceof DBReferenceValue) {
         storeValue(partnerXML, (DBReferenceValue)value);
      } else if (value instanceof CaseObjectReference) {
        storeValue(partnerXML, (CaseObjectReference)value);
      } else if (value instanceof DateValue) {
        storeValue(partnerXML, (DateValue)value);
      } else if (value instanceof TimeValue) {
        storeValue(partnerXML, (TimeValue)value);
      } else if (value instanceof BoolValue) {
        storeValue(partnerXML, (BoolValue)value);
      } else if (value instanceof ListValue) {
        storeValue(partnerXML, (ListValue)value);
      } else if (value instanceof SetValue) {
        storeValue(partnerXML, (SetValue)value);
      } else if (value instanceof AggregateValue) {
        storeValue(partnerXML, (AggregateValue)value);
      } else if (value instanceof DualValue) {
        storeValue(partnerXML, (DualValue)value);
      } else if (value instanceof PeriodValue) {
        storeValue(partnerXML, (PeriodValue)value);
      }
    }
  }
}
