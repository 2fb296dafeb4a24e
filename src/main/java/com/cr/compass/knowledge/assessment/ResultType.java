/*
 * Exposes a result type from the object pool: it loads five flags from its micro attributes and
 * reaches the related level, text elements, attribute types, case attribute types and using
 * objects through ObjectManager relation queries. For the maintenance interface it implements
 * IDBEntry, finding its DBDescription by pool group id and reporting no DB attributes or
 * relations. Every relation lookup needs the same ObjectManager that holds this object, and the
 * flag fields are only set once initFields has run.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.ResultReferenceType;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.resultinterface.ResultGroupDescription;
import com.cr.compass.resultinterface.ResultTextElement;
import com.cr.compass.util.IIterableIterator;

import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

public class  ResultType extends PersistentObject implements IDBEntry {
/** The attribute tyoe of the result type
 */
private ResultAttributeType lnkResultAttributeType;
/** The result type level
 */
private ResultLevel lnkResultLevel;
/**
 * Held in boolean slot 3 of the micro attributes; setNotIfRelevant writes the same slot.
 */
private boolean notIfRelevant;
/**
 * Held in boolean slot 0 and only loaded by initFields, since no setter exists.
 */
private boolean request;
private boolean sourceSpecificRequest;
private boolean collectUnknownFields;
/**
 * determines the arrangement of the result in the exepert system dialog and in the result.
 * if no hideForExpert is set, the result is shown in the dialog and the result
 */
private boolean hideForExpert;

public ResultType() {}

@Override
public int compareTo(Persistent persistent) {
	// Ordering is by locale-aware, case-insensitive comparison of the toString values, so sorting
	// follows display text rather than id.
	if ( persistent != null ) {
		return CP.compareLocaleStringsIgnoreCase ( this.toString ( ), persistent.toString ( ) );
	}
	else {
		// A non-null type counts as greater than null, so null never makes the comparison fail.
		return 1;
	}
}

public ResultTextElement getPrefix( ObjectManager objectManager ) {
	return (ResultTextElement) objectManager.selectRelatedObject( this, PRC.RESTY_HAS_PREFIX );
}

public ResultTextElement getPrefixForHeading( ObjectManager objectManager ) {
	return (ResultTextElement) objectManager.selectRelatedObject( this, PRC.RESTY_HAS_HDGPREFIX );
}

/** get the attribute type of the result type
 * @param objectManager datapool manager to get the connected object from
 * @return attribute type connected to the result type
 */
public Iterator<ResultAttributeType> getResultAttributeTypes( ObjectManager objectManager ) {
	// The attribute types linked by RESTY_HAS_RESATTRTY; sortByResultAttributeTypes uses a
	// separate relation for the sort order.
	return objectManager.selectRelatedObjects( this, PRC.RESTY_HAS_RESATTRTY );
}

public String getResultGroupHeading( ObjectManager objectManager, Locale locale ) {
	// The heading is the log name for every locale; neither parameter is used.
	return this.getLogName( );
}

/**
 * get the result level of the result type
 * @param objectManager datapool manager to get the connected object from
 * @return result level connected to the result type
 */
public ResultLevel getResultLevel( ObjectManager objectManager ) {

	// A type must have a level, so a missing RESTY_HAS_RESLEVEL link is reported as operation
	// error 115; if the handler returns, null is passed on to the caller.
	ResultLevel returnResultLevel = (ResultLevel) objectManager.selectRelatedObject( this, PRC.RESTY_HAS_RESLEVEL );
	if ( returnResultLevel == null ) {
		FatalExceptionManager.handle( new CompassOperationException( 115, this.getLogName() ) );
	}
	
	return returnResultLevel;

}

public ResultTextElement getTextBody( ObjectManager objectManager ) {
	return (ResultTextElement) objectManager.selectRelatedObject( this, PRC.RESTY_HAS_TXTBODY );
}

@Override
public void initFields( MicroAttributesContainer mas ) {
	setMicroAttributes( mas );
	// Boolean slots 0 to 4 map to the fields in this order, and the setters below write the same
	// indices, so the order must stay in step with them.
	request = mas.getBoolean( 0 );
	collectUnknownFields = mas.getBoolean( 1 );
	sourceSpecificRequest = mas.getBoolean( 2 );
	notIfRelevant = mas.getBoolean( 3 );
	hideForExpert = mas.getBoolean( 4 );
}

public boolean isCollectUnknownFields() {
	return collectUnknownFields;
}

public boolean isNotIfRelevant() {
	return notIfRelevant;
}

public boolean isRequest() {
	return request;
}

public boolean isSourceSpecificRequest() {
	return sourceSpecificRequest;
}

public CaseAttributeType setsCaseAttributeType( ObjectManager objectManager ) {
	return (CaseAttributeType) objectManager.selectRelatedObject( this, PRC.RESTY_SETS_CASEATTRTY );
}

/**
 * The micro attribute is updated before the field so that the stored value and the cached flag
 * agree once the method returns.
 */
public void setHideForExpert( boolean newValue ) {
	getMicroAttributes().setBoolean( 4, newValue );
	hideForExpert = newValue;
}

public void setNotIfRelevant( boolean newValue ) {
	getMicroAttributes().setBoolean( 3, newValue );
	notIfRelevant = newValue;
}

public Iterator<ResultAttributeType> sortByResultAttributeTypes( ObjectManager objectManager ) {
	return objectManager.selectRelatedObjects( this, PRC.RESTY_HASSORT_RESATTRTY );
}

/**
 * get all ResultTypes in the pool
 * @param objectManager manager to select the instances from
 * @return iterator over all instances of this class
 */
public static IIterableIterator<ResultType> resultTypes( ObjectManager objectManager ) {
	return objectManager.selectGroup( POC.RESTY );
}
public static ResultType resultType( ObjectManager objectManager, int id ) {
	return (ResultType) objectManager.selectId(  POC.RESTY, id );
}

public IIterableIterator<CaseAttributeType> getCaseAttributeTypes( ObjectManager objectManager ) {
	return objectManager.selectRelatedObjects( this, PRC.RESTY_SETS_CASEATTRTY );
}

/**
 * This reads the same RESTY_HAS_PREFIX relation as getPrefix, so both return the same element.
 */
public ResultTextElement getResultTextElement( ObjectManager objectManager ) {
	return (ResultTextElement) objectManager.selectRelatedObject( this, PRC.RESTY_HAS_PREFIX );
}

public IIterableIterator<AtomicResult> getUsingAtomicResults( ObjectManager objectManager ) {
	// PartnerFrom.singleton() walks the relation from its far end, returning the atomic results
	// whose ATOMRES_HAS_RESTY link points at this type, as ResultLevel does for its using types.
	return objectManager.selectRelatedObjects( this, PRC.ATOMRES_HAS_RESTY, PartnerFrom.singleton());
}

public ResultReferenceType getUsingResultReferenceType( ObjectManager objectManager ) {
	// Only one referencing ResultReferenceType is returned, even if several point to this type.
	return (ResultReferenceType) objectManager.selectRelatedObject( this, PRC.RESREFTY_POINTSTO_RESTY, PartnerFrom.singleton());
}

public IIterableIterator<ResultGroupDescription> getUsingResultGroupDescriptions( ObjectManager objectManager ) {
	return objectManager.selectRelatedObjects( this, PRC.RESGROUPDESCR_HAS_RESTY, PartnerFrom.singleton());
}

/**
 * indicates if the result type should be hidden in the expert dialog and in the result
 * @return true if hidden
 */
public boolean isHideForExpert() {
	return hideForExpert;
}


@Override
public DBAttribute getDBAttribute( DBAttributeType dbAttributeType, ObjectManager objectManager ) {
	// A result type has no DB attributes, so a lookup by attribute type always yields null.
	return null;
}

@Override
public Iterator<DBAttribute> getDBAttributes( ObjectManager objectManager ) {
	// Callers that loop over DB attributes get an empty iterator rather than null.
	return (Collections.<DBAttribute>emptyList()).iterator();
}

@Override
public DBDescription getDBDescription( ObjectManager objectManager ) {
	  // Scans every DBDescription in the pool and returns the first POC-based one whose POC id
	  // equals this object's group id; with no match, or a null iterator, the result is null.
	  Iterator<DBDescription> descrItr = objectManager.selectGroup( POC.DBDESCR );

	  while( ( descrItr != null ) && ( descrItr.hasNext( ) ) )
	  {
	    DBDescription dBDescription = descrItr.next( );
	    if ( dBDescription.isPocBased( )) {
	    	if ( dBDescription.getPocId( ) == this.getGroupId( ) ) {
	    		return dBDescription;
	    	}
	    }
	  }
	  return null;
}

@Override
public Iterator<DBRelation> getEndingDBRelations( DBRelationType dbRelationType, ObjectManager objectManager ) {
	// A result type takes part in no DB relations, so all relation and entry queries give empty
	// iterators.
	return (Collections.<DBRelation>emptyList()).iterator();
}

@Override
public Iterator<DBRelation> getEndingDBRelations( ObjectManager objectManager ) {
	return (Collections.<DBRelation>emptyList()).iterator();
}

@Override
public Iterator<DBEntry> getStartingDBEntries( DBRelationType dbRelationType, ObjectManager objectManager ) {
	return (Collections.<DBEntry>emptyList()).iterator();
}

@Override
public Iterator<DBRelation> getStartingDBRelations( DBRelationType dbRelationType, ObjectManager objectManager ) {
	return (Collections.<DBRelation>emptyList()).iterator();
}

@Override
public Iterator<DBRelation> getStartingDBRelations( ObjectManager objectManager ) {
	return (Collections.<DBRelation>emptyList()).iterator();
}

@Override
public TariffDBAttribute getTariffDBAttribute( TariffDBAttributeType tariffDBAttributeType, BenefitType benefitType, ObjectManager objectManager ) {
	// Tariff attributes do not apply to result types, so null is returned for any benefit type.
	return null;
}

}
