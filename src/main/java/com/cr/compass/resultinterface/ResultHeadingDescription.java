/*
 * Persistent configuration record for a result heading. initFields loads a merge flag and a result
 * level threshold, and the instance methods follow pool relations to the heading's context type,
 * risk types, result groups, sub-headings and title text. getContext and getTitle report a missing
 * relation to FatalExceptionManager, while getCaseObjectType and getResultTextElement query the
 * same relations and just return what they find. Reverse lookups find the parent heading or the
 * user types that use this description.
 */
package com.cr.compass.resultinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

public class ResultHeadingDescription extends PersistentObject
{
	private boolean meltToSuperIfOneOnly;
	private int resultLevelThreshold;

	public CaseObjectType getContext(ObjectManager om)
	{
		CaseObjectType cot = (CaseObjectType)om.selectRelatedObject(this,PRC.RESHEADDESCR_HAS_CONTEXT);
		// The error goes to FatalExceptionManager.handle; if that call returns, null is still
		// passed back to the caller.
		if(cot == null) {
			FatalExceptionManager.handle(new CompassOperationException(280,getLogName()));
		}
		return cot;
	}

	public IIterableIterator<RiskType> getRelatedRiskTypes(ObjectManager om)
	{
		return om.selectRelatedObjects(this,PRC.RESHEADDESCR_HAS_RISKTY);
	}

	public IIterableIterator<ResultGroupDescription> getResultGroupDescriptions(ObjectManager om)
	{
		return om.selectRelatedObjects(this,PRC.RESHEADDESCR_HAS_RESGROUPDESCR);
	}

	public int getResultLevelThreshold()
	{
		return resultLevelThreshold;
	}

	public IIterableIterator<ResultHeadingDescription> getSubHeadings(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this,PRC.RESHEADDESCR_HAS_SUBHEAD);
	}

	public ResultTextElement getTitle(ObjectManager om)
	{
		ResultTextElement rte = (ResultTextElement)om.selectRelatedObject(this,PRC.RESHEADDESCR_HAS_TITLE);
		// Same pattern as getContext: the missing title is reported, and then the null result is
		// returned.
		if(rte == null) {
			FatalExceptionManager.handle(new CompassOperationException(281,getLogName()));
		}
		return rte;
	}

   @Override
	public void initFields(MicroAttributesContainer mac)
	{
	   setMicroAttributes(mac);
	   this.meltToSuperIfOneOnly = mac.getBoolean(0);
	   this.resultLevelThreshold = mac.getInt(0);
	}

	public boolean isMeltToSuperIfOneOnly()
	{
		return meltToSuperIfOneOnly;
	}


	public static IIterableIterator<ResultHeadingDescription> resultHeadingDescriptions(ObjectManager om)
	{
		return om.selectGroup(POC.RESHEADDESCR);
	}

	public static ResultHeadingDescription resultHeadingDescription(ObjectManager om,int id)
	{
		return (ResultHeadingDescription)om.selectId(POC.RESHEADDESCR,id);
	}

	
	public ResultTextElement getResultTextElement(ObjectManager om){
		return (ResultTextElement)om.selectRelatedObject(this,PRC.RESHEADDESCR_HAS_TITLE);
	}
	
	public CaseObjectType getCaseObjectType(ObjectManager om){
		return (CaseObjectType)om.selectRelatedObject(this,PRC.RESHEADDESCR_HAS_CONTEXT);
	}
	

	/**
	 * Follows the sub-heading relation from the child side, returning the heading that lists this
	 * one among the headings that getSubHeadings yields.
	 */
	public ResultHeadingDescription getUsingResultHeadingDescription(ObjectManager om){
		return (ResultHeadingDescription)om.selectRelatedObject(this,PRC.RESHEADDESCR_HAS_SUBHEAD,PartnerFrom.singleton());
		
	}
	
	/**
	 * Returns the user types whose top heading is this description, via the relation that
	 * UserType.getTopResultHeading follows forward.
	 */
	public IIterableIterator<UserType> getUsingUserTypes(ObjectManager om){
		return om.selectRelatedObjects(this,PRC.USERTY_HAS_TOPHEADING,PartnerFrom.singleton());
		
	}
	
	
}
