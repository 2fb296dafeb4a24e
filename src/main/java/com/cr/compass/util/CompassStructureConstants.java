/*
 * Tag and attribute names for the XML that CompassStructure writes. Constants without ATTR_ are
 * element tags. ATTR_ constants are XML attributes of the element named by the abbreviation after
 * the prefix, and _VAL constants are fixed attribute values. Several constants share a string such
 * as Name or TypeId because each applies to a different element.
 */
package com.cr.compass.util;

public interface CompassStructureConstants {


	
	/* Constants for the XML output */
	final String COMPASSSTRUCTURE = "CompassStructure";
	/**
	 * Sources and Elements are the two children of the CompassStructure root.
	 */
	final String SOURCES = "Sources";
	final String SOURCE = "Source";
	final String ATTR_SOURCE_TYPEID = "TypeId";
	final String ATTR_SOURCE_NAME = "Name";
	final String TRIGGER = "Trigger";
	final String DATABASE = "Database";
	final String ATTR_DATABASE_ID = "Id";
	final String ATTR_DATABASE_NAME = "Name";
	final String DBENTRY = "DBEntry";
	final String ATTR_DBENTRY_ID = "Id";
	final String ATTR_DBENTRY_KEY = "Key";
	final String ATTR_DBENTRY_NAME = "Name";
	/**
	 * PosModule entries sit in Sources beside Source entries, and DocID is left out when no
	 * document id is found.
	 */
	final String POSMOD = "PosModule";
	final String ATTR_POSMOD_TYPEID = "TypeId";
	final String ATTR_POSMOD_NAME = "Name";
	final String ATTR_POSMOD_DOCUMENT = "DocID";
	final String ELEMENTS = "Elements";
	final String ELEMENT = "Element";
	final String ATTR_EL_TYPEID = "TypeId";
	final String ATTR_EL_NAME = "Name";
	/**
	 * XMLName has one value per kind of case object, chosen in storeElement.
	 */
	final String ATTR_EL_XMLNAME = "XMLName";
	final String ATTR_EL_XMLNAME_VALEV = "EventPayment";
	final String ATTR_EL_XMLNAME_VALPAY = "Payment";
	final String ATTR_EL_XMLNAME_VALBEN = "Benefit";
	final String ATTR_EL_XMLNAME_VALCO = "CaseObject";
	final String USEDSOURCESFORELEMENT = "UsedSourcesForElement";
	final String USEDSOURCES = "UsedSources";
	final String SOURCEREFERENCE = "SourceReference";
	final String ATTR_SR_TYPEID = "TypeId";
	final String ATTR_SR_TYPENAME = "Name";
	final String ATTR_SR_SOURCE = "Source";
	final String ATTRIBUTES = "Attributes";
	final String ATTRIBUTE = "Attribute";
	final String ATTR_AT_TYPEID = "TypeId";
	final String ATTR_AT_NAME = "Name";
	final String ATTR_AT_DATATYPE = "DataType";
	/**
	 * DataType values are picked by data type class in storeAttribute. Whether a DB reference is
	 * DBEnum or DBKey depends on whether its database has a key attribute type.
	 */
	final String ATTR_AT_DATATYPE_VALSTRING = "string";
	final String ATTR_AT_DATATYPE_VALNUM = "numeric";
	final String ATTR_AT_DATATYPE_VALDBENUM = "DBEnum";
	final String ATTR_AT_DATATYPE_VALDBKEY = "DBKey";
	final String ATTR_AT_DATATYPE_VALDATE = "date";
	final String ATTR_AT_DATATYPE_VALPERIOD = "period";
	final String ATTR_AT_DATATYPE_VALLIST = "list";
	final String ATTR_AT_DATATYPE_VALOTHER = "other";
	/**
	 * UnitOrDBName holds a unit name for numeric and date types, and a database name for DB
	 * references and lists.
	 */
	final String ATTR_AT_UNITORDBNAME = "UnitOrDBName";
	final String ATTR_AT_UNITID = "UnitId";
	final String ATTR_AT_LENGTH = "Length";
	final String ATTR_AT_MIN = "Min";
	final String ATTR_AT_MAX = "Max";
	final String ATTR_AT_KEY = "Key";

}
