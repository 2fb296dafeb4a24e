/*
 * Persistent configuration record for a result group, loaded from the object pool. initFields
 * reads three display flags from the micro attributes, and the instance methods follow pool
 * relations to the group's result types and risk types, and back to the heading descriptions that
 * list it. Static finders fetch all such records, or one by id, through the object manager.
 */
package com.cr.compass.resultinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

public class ResultGroupDescription extends PersistentObject
{
	private boolean showSuppressed;
	private boolean showReasons;
	private boolean subRisksIncluded;

	public IIterableIterator<ResultType> getResultTypes(ObjectManager om)
	{
		return om.selectRelatedObjects(this,PRC.RESGROUPDESCR_HAS_RESTY);
	}

	public IIterableIterator<RiskType> getRiskTypes(ObjectManager om)
	{
	   return om.selectRelatedObjects(this,PRC.RESGROUPDESCR_HAS_RISKTY);
	}

	@Override
	public void initFields(MicroAttributesContainer mac)
	{
	   // The boolean slots are read by position: slot 0 is the reasons flag, 1 the suppressed flag
	   // and 2 the sub-risks flag, so reordering these lines changes which setting each getter
	   // reports.
	   setMicroAttributes(mac);
	   this.showReasons     = mac.getBoolean(0);
	   this.showSuppressed  = mac.getBoolean(1);
	   this.subRisksIncluded = mac.getBoolean(2);
	}

   public boolean isShowReasons()
   {
      return showReasons;
   }
   public boolean isShowSuppressed()
   {
      return showSuppressed;
   }
   public boolean isSubRisksIncluded()
   {
      return subRisksIncluded;
   }


	public static IIterableIterator<ResultGroupDescription> resultGroupDescriptions(ObjectManager om)
	{
		return om.selectGroup(POC.RESGROUPDESCR);
	}
	public static ResultGroupDescription resultGroupDescription(ObjectManager om,int id)
	{
		return (ResultGroupDescription)om.selectId(POC.RESGROUPDESCR,id);
	}

	/**
	 * Uses the relation that ResultHeadingDescription.getResultGroupDescriptions follows forward,
	 * but with PartnerFrom.singleton(), so it yields the headings that include this group.
	 */
	public IIterableIterator<ResultHeadingDescription> getUsingResultHeadingDescriptions(ObjectManager om)
	{
		return om.selectRelatedObjects(this,PRC.RESHEADDESCR_HAS_RESGROUPDESCR,PartnerFrom.singleton());
	}


}
