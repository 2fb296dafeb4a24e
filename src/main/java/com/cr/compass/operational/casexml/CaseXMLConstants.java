/*
 * Defines String constants for the fixed names and literal values of a case XML layout. The names
 * cover case objects, attributes, typed values, relations, results and risks. The interface has no
 * methods, so a class either reads a name as CaseXMLConstants.XMLCASE or implements the interface
 * to use the bare name. Each field is a compile-time constant, so Java copies its value into every
 * class that reads it. After a value changes, every such class must be recompiled, or it keeps the
 * old string.
 */
package com.cr.compass.operational.casexml;

/**
 * Every field of an interface is implicitly public, static and final, so the explicit modifiers
 * below change nothing. A new field added without them behaves the same way.
 */
public interface CaseXMLConstants {

  /** Die Fallobjekte zusammen */
  public static final String XMLCASE = "Case";

  /** jeweils ein Fallobjekt */
  public static final String XMLCASEOBJECT = "CaseObject";

  /** ein Fallattribut */
  public static final String XMLCASEATTRIBUTE = "CaseAttribute";

  public static final String XMLCASEATTRIBUTEVALUE = "CaseAttributeValue";

  /**
   * Das Attribut wird nur für das Verständnis ausgegeben, wenn es ein Objekt oder Attribut des
   * Schemas angibt.
   */
  public static final String XMLNAME = "Name";

  /** die Systemnummer wird ausgegeben, wenn das Objekt keinen Namen hat */
  public static final String XMLSYSTEMNR = "SystemNr";

  /** Referenz auf die ID des Fallobjekttyps/Fallattributtyps */
  public static final String XMLTYPEID = "TypeId";

  /* ID des Fallobjekts / Fallattributs */
  public static final String XMLID = "Id";

  /** Falls in Werttag mitgegeben */
  public static final String XMLVALUETYPE = "ValueType";

  /* Name in Value Tag */
  public static final String XMLVALUE = "Value";

  /** für numerische Wertelemente */
  public static final String XMLUNIT = "Unit";

  /** dito mit Name */
  public static final String XMLUNITNAME = "UnitName";

  public static final String XMLREFERENCEID = "ReferenceId";

  public static final String XMLTEMPORALDESCRIPTION = "TemporalDescription";

  /** Referenz auf eine Fallobjektbeziehung, die ID ist in Id gespeichert */
  public static final String XMLCASEOBJECTRELATION = "CaseObjectRelation";

  /* TypeIdName(optional) für Namen, siehe oben */
  public static final String XMLTYPEIDNAME = "TypeIdName";
  public static final String XMLSOURCE = "Source";
  public static final String XMLSOURCETYPE = "SourceType";

  public static final String XMLRELATIONID = "RelationId";
  /**
   * "From" and "To" are plain words with no prefix. The date bounds further down use the separate
   * strings "DateFrom" and "DateTo", so the two pairs cannot be swapped for each other.
   */
  public static final String XMLFROM = "From";
  public static final String XMLTO = "To";

  /**
   * Referenz auf ein Fallobjekt vom Typ Schaden bzw. Schadeninzident Oder Leistung bzw.
   * Leistungsverhältnis
   */
  public static final String XMLBENEFIT = "Benefit";

  public static final String XMLBENEFITEVENT = "BenefitEvent";
  public static final String XMLPAYMENT = "Payment";

  /** Dann, wenn die Eventspezifische Leistungsteuerung genutzt wird */
  public static final String XMLEVENTPAYMENT = "EventPayment";

  /**
   * The constant name and its value differ: XMLDEFAULT holds "DefaultSource". When tracing where
   * this name is written or read, search for both the constant and the literal.
   */
  public static final String XMLDEFAULT = "DefaultSource";
  public static final String XMLLOCALE = "Locale";

  public static final String XMLCSP = "CSP";

  public static final String XMLIDENTIFIES = "Identifies";

  /* TypeId Bool */
  public static final String XMLBOOLVALUE = "BoolValue";

  /* TypeId Date */
  public static final String XMLDATEVALUE = "DateValue";

  /* TypeId Dual */
  public static final String XMLDUALVALUE = "DualValue";

  public static final String XMLAGGREGATEVALUE = "AggregateValue";
  public static final String XMLSINGLEVALUE = "SingleValue";

  /* TypeId Periode */
  public static final String XMLPERIODVALUE = "PeriodValue";

  /* TypeId String */
  public static final String XMLSTRINGVALUE = "StringValue";

  /* TypeId Time */
  public static final String XMLTIMEVALUE = "TimeValue";

  /* TypeId Objektreferenz */
  public static final String XMLDBREFVALUE = "DBRefValue";

  /**
   * TypeId Fallobjektreferenz (OK innerhalb eines Fallobjektes, Ausgabe immer Id der FOs daher
   * nicht eindeutig. Kann das nicht reimportiert werden?)
   */
  public static final String XMLCOREFVALUE = "CORefValue";

  /* TypeId Liste */
  public static final String XMLLISTVALUE = "ListValue";

  /* TypeId Menge */
  public static final String XMLSETVALUE = "SetValue";

  /**
   * "Value1" and "Value2" differ from XMLVALUE ("Value") only by the trailing digit. The three are
   * independent strings, and none is built from another.
   */
  public static final String XMLVALUE1 = "Value1";
  public static final String XMLVALUE2 = "Value2";

  /** Periode in PeriodValue (optional) */
  public static final String XMLYEAR = "Year";

  public static final String XMLMONTH = "Month";

  public static final String XMLDAY = "Day";

  public static final String XMLHOUR = "Hour";

  public static final String XMLMINUTE = "Minute";
  public static final String XMLSECOND = "Second";

  public static final String XMLDATEFROM = "DateFrom";
  public static final String XMLDATETO = "DateTo";
  public static final String XMLDURATION = "Duration";
  /**
   * These are the lower-case literals "true" and "false", the spellings Boolean.toString produces.
   * XMLYES and XMLNO further down are a second, capitalised pair. The pairs are not
   * interchangeable: Boolean.parseBoolean("Yes") returns false, while parseBoolean("true") returns
   * true.
   */
  public static final String XMLTRUE = "true";

  public static final String XMLFALSE = "false";

  public static final String XMLKEY = "Key";

  public static final String XMLCASEMODE = "CaseMode";

  /**
   * "POS" and "FORM" are all upper case, unlike most values here, and String.equals is
   * case-sensitive, so "Pos" would not match XMLPOS. The same letters appear in two casings:
   * XMLPOSREQUEST is "PosRequest", while XMLADDEDBYPOSREQUEST is "AddedByPOSRequest".
   */
  public static final String XMLPOS = "POS";

  public static final String XMLFORM = "FORM";

  public static final String XMLHEADOFFICE = "HeadOffice";

  public static final String XMLRELATEDCASEOBJECT = "RelatedCaseObject";

  public static final String XMLPOSREQUEST = "PosRequest";
  public static final String XMLMODULEID = "ModuleId";

  public static final String XMLMODULENAME = "ModuleName";

  public static final String XMLCANCELLEDATNODE = "CancelledAtNode";

  /**
   * The constant names in this block do not match their values. XMLSUPPRESSEDASKONCE holds
   * "SuppressedByAskedOnce", XMLGENBYMODCHANGE holds "GeneratedByModuleChange", and XMLORIGINALID
   * holds "IdBeforeTermChange".
   */
  public static final String XMLSUPPRESSEDASKONCE = "SuppressedByAskedOnce";

  public static final String XMLSUPPRESSEDRESULT = "SuppressedByResult";
  public static final String XMLGENBYMODCHANGE = "GeneratedByModuleChange";

  public static final String XMLGENINSOURCE = "GeneratedInSource";
  public static final String XMLORIGINALID = "IdBeforeTermChange";

  public static final String XMLADDEDBYPOSREQUEST = "AddedByPOSRequest";
  public static final String XMLCOMPLETE = "Complete";

  public static final String XMLYES = "Yes";

  public static final String XMLNO = "No";

  public static final String XMLRESULT = "Result";

  public static final String XMLTOTALRESULT = "TotalResult";

  public static final String XMLCASERISK = "CaseRisk";

  public static final String XMLCASERESULT = "CaseResult";

  public static final String XMLCASERESULTATTRIBUTE = "CaseResultAttribute";
  public static final String XMLMISSINGINFO = "MissingInfo";
  public static final String XMLEXPLANATION = "Explanation";

  public static final String XMLATTRIBUTEVALUE = "AttributeValue";
  public static final String XMLNROFASSESSMENTS = "NrOfAssessments";

  /**
   * Many names come in pairs of an "...Id" string and the same string plus "Name", from
   * ResultLevelId and ResultLevelIdName down to CaseObjectId and CaseObjectIdName. Each pair is
   * two separate constants, so changing one string leaves its partner unchanged.
   */
  public static final String XMLRESULTLEVELID = "ResultLevelId";
  public static final String XMLRESULTLEVELIDNAME = "ResultLevelIdName";

  public static final String XMLRISKTYPEID = "RiskTypeId";

  public static final String XMLRISKTYPEIDNAME = "RiskTypeIdName";
  public static final String XMLRISKTXT = "RiskText";
  public static final String XMLRISKOBJECTRELATION = "RiskCaseObjectRelation";
  public static final String XMLEVENTTYPEID = "EventTypeId";
  public static final String XMLEVENTTYPEIDNAME = "EventTypeIdName";
  public static final String XMLBENEFITTYPEID = "BenefitTypeId";

  public static final String XMLBENEFITTYPEIDNAME = "BenefitTypeIdName";

  public static final String XMLRESULTTYPEID = "ResultTypeId";

  public static final String XMLRESULTTYPEIDNAME = "ResultTypeIdName";

  public static final String XMLRESULTATTRIBUTETYPEID = "ResultAttributeTypeId";

  public static final String XMLRESULTATTRIBUTETYPEIDNAME = "ResultAttributeTypeIdName";
  public static final String XMLSOURCETYPEID = "SourceTypeId";

  public static final String XMLSOURCETYPEIDNAME = "SourceTypeIdName";

  public static final String XMLCASEATTRIBUTETYPEID = "CaseAttributeTypeId";

  public static final String XMLCASEATTRIBUTETYPEIDNAME = "CaseAttributeTypeIdName";
  public static final String XMLCASEOBJECTID = "CaseObjectId";

  public static final String XMLCASEOBJECTIDNAME = "CaseObjectIdName";
  public static final String XMLTEXT = "Text";

  public static final String XMLADDITION = "Addition";
  public static final String XMLNONE = "None";

  public static final String XMLNEGATIVE = "Negative";
  public static final String XMLUNKNOWN = "Unknown";

  public static final String XMLPERSISTENTEXPLANATIONID = "PersistentExplanationId";

  public static final String XMLSUPPRESSEDBYID = "SuppressedById";

  public static final String XMLASSESSMENTDATE = "AssessmentDate";

  /** Advisor Persistent Id of the expression. */
  public static final String XMLVALDESCRID = "ExpressionId";

  /** Advisor Class of the expression. */
  public static final String XMLVALDESCRCLASS = "ExpressionClass";

  /**
   * These values are spelled out in full and do not follow their constant names. XMLPOLICABLE is
   * "PolicyCanBeIssued", XMLCHANGENO is "NumberOfSourceChanges" and XMLASSESSNO is
   * "NumberOfChangeAssessCycles".
   */
  public static final String XMLPOLICABLE = "PolicyCanBeIssued";

  public static final String XMLCHANGENO = "NumberOfSourceChanges";
  /**
   * "PatchID" and "VersionID" end in an upper-case "ID", while most other identifiers here end in
   * "Id", such as "TypeId" or "ReferenceId". An exact comparison treats the two endings as
   * different strings.
   */
  public static final String XMLPATCHID = "PatchID";

  public static final String XMLPATCHNAME = "PatchName";
  public static final String XMLVERSIONID = "VersionID";
  public static final String XMLVERSIONNAME = "VersionName";
  public static final String XMLASSESSNO = "NumberOfChangeAssessCycles";

  /**
   * Only two constants carry the XMLSUPPRESSEDBYTYPE_ prefix: "Consolidated" and "Subsumed". Their
   * values do not repeat the "SuppressedByType" text; they are just the bare words.
   */
  public static final String XMLSUPPRESSEDBYTYPE = "SuppressedByType";
  public static final String XMLSUPPRESSEDBYTYPE_CONSOLIDATED = "Consolidated";
  public static final String XMLSUPPRESSEDBYTYPE_SUBSUMED = "Subsumed";
}
