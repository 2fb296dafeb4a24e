package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;

/** the evidence the expert system needs to decide if a risk is present or absent or unknown */
public class RiskEvidence extends PersistentObject
{

/**
 * Stored in boolean slot 0 by initFields.
 */
private boolean collectUnknown;
/**
 * Stored in boolean slot 1 by initFields.
 */
private boolean explain;
	
public RiskEvidence() 
{}

/**
 * determines if the expert system should collect unknown to the risk evidence included attributes or not
 * @return true if the expert system should collect unknown to the risk evidence included attributes or not
 * (should then explicitly ask for every unknown attribute to the risk evidence that is placed in the hierarchy of the risk evidence condition, but not for all attributes)
 */
public boolean collectsUnknown( )
{
	return collectUnknown;
}

/**
 * indicates if the presence or absence of this evidence should be explained in the result or not. 
 * @return true if the evidence should be shown in the result
 */
public boolean explainInResult( )
{
	return explain;
}

/**
 * retrieve the certainty factor for an evidence from the data pool.
 * @return certainty factor found for the evidence
 */
public ValueDescription getCertaintyFactor( ObjectManager objectManager )
{
	ValueDescription returnValueDescription = (ValueDescription) objectManager.selectRelatedObject( this, PRC.RISKEVIDENCE_HAS_CF );
	// Only the certainty factor is checked here; a missing one goes to the fatal handler with code
	// 214, which gets no log name, unlike the other codes.
	if ( returnValueDescription == null )
	{
		FatalExceptionManager.handle( new CompassOperationException( 214 ) );
	}
	return returnValueDescription;
}

/**
 * retrieves the condition for the risk evidence (the condition under which the certainty factor and the context were determined)
 * must be connected to the evidence and not null
 * @return condition of the evidence (must not be null)
 * @see com.cr.compass.general.ValueDescription
 */
public ValueDescription getCondition( ObjectManager objectManager )
{
	// No null check here, unlike getCertaintyFactor, so a missing condition comes back as null.
	return (ValueDescription) objectManager.selectRelatedObject( this, PRC.RISKEVIDENCE_HAS_COND );
}

/**
 * retrieves the context of the risk evidence (the context under which the certainty factor and the condition were determined)
 * must be connected to the evidence and not null
 * @return context of the evidence (must not be null)
 * @see com.cr.compass.general.ValueDescription
 */
public ValueDescription getContext( ObjectManager objectManager )
{
	// No null check; a missing context comes back as null.
	return (ValueDescription) objectManager.selectRelatedObject( this, PRC.RISKEVIDENCE_HAS_CONTEXT );
}

public Iterator<EventType> getEventType( ObjectManager objectManager ) 
{
	return objectManager.selectRelatedObjects( this, PRC.RISKEVIDENCE_HAS_EVENTTY );
}

@Override
public void initFields( MicroAttributesContainer mas )
{
	setMicroAttributes( mas );
	collectUnknown = mas.getBoolean( 0 );
	explain = mas.getBoolean( 1 );
}

public static IIterableIterator<RiskEvidence> riskEvidences(ObjectManager objectManager){
	return objectManager.selectGroup(POC.RISKEVIDENCE);
}

public static RiskEvidence riskEvidence(ObjectManager objectManager, int id){
	return (RiskEvidence) objectManager.selectId(POC.RISKEVIDENCE, id);
}

public ValueDescription getContextValueDescription(ObjectManager objectManager){
	return (ValueDescription) objectManager.selectRelatedObject( this, PRC.RISKEVIDENCE_HAS_CONTEXT );
}

public ValueDescription getCfValueDescription(ObjectManager objectManager){
	// Same relation as getCertaintyFactor but without the fatal check, so this returns null
	// quietly.
	return (ValueDescription) objectManager.selectRelatedObject( this, PRC.RISKEVIDENCE_HAS_CF );
}

public ValueDescription getConditionValueDescription(ObjectManager objectManager){
	return (ValueDescription) objectManager.selectRelatedObject( this, PRC.RISKEVIDENCE_HAS_COND );
}

public IIterableIterator<DBEntry> getDBEntrys(ObjectManager objectManager){
	// Same relation as getEventType, typed as DBEntry.
	return objectManager.selectRelatedObjects(this, PRC.RISKEVIDENCE_HAS_EVENTTY);
}

public CertaintyFactorAssessment getUsingCertaintyFactorAssessment(ObjectManager objectManager){
	return (CertaintyFactorAssessment) objectManager.selectRelatedObject( this, PRC.CFASSESSMD_HAS_RISKEVIDENCE, PartnerFrom.singleton());
}

}
