/*
 * A trigger tied to one case object that picks which POS module serves a case attribute, then
 * attaches or drops the matching POS request. For database-reference attributes, setPosModule
 * takes the value supplied under the parent's source type. It asks POSHelper.getPOSModule for the
 * module linked to that entry under this assessment method. Otherwise, or when that lookup yields
 * nothing, the method's main module is used, and the situation is recalculated afterwards.
 */
package com.cr.compass.operational.userinterface;

import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.util.Iterator;

public class POSAttributeTrigger extends POSTrigger
{
	
	/**
	 * Key used to find or remove this trigger's POS request in the proposal; it also appears in
	 * the trace log.
	 */
	CaseObject attributeContextObject;
  
	public POSAttributeTrigger(Proposal proposal , POSAssessmentMethod posAssMD , CommandHandler parent, CaseObject attributeContextObject)
	{
		super(proposal,posAssMD, parent);
		this.attributeContextObject = attributeContextObject;
		if(JLog.isTraceInfo())
			JLog.info(LogTextConstantsUI.POSTRIGGER_CREATED, posAssMD, attributeContextObject);
	}
	
	@Override
	public Iterator<POSSource> getPosSources()
	{
		return posSourceList.iterator();
	}
	
	public void setPosModule(CaseAttribute cattr)
	{
		DataType dt = cattr.getCaseAttributeType().getDataType(om);
		POSModule posMod = null;
		if(dt.isInstanceOfGroup(POC.DBREFTY))
		{
			CaseAttributeValue cav = cattr.getCaseAttributeValue(parent.getSource().getSourceType());
			if(cav != null)
			{
				DBReferenceValue dbrv = (DBReferenceValue) cav.getValue();
				if(dbrv != null)
				{
					DBEntry dbeLastUsed = (DBEntry) dbrv.getDBEntry(om);
					posMod = POSHelper.getPOSModule(om,posAssMD, dbeLastUsed);
				}
			}
			// This fallback covers a missing value, a missing reference, and an entry that has no
			// module for this assessment method.
			if (posMod == null)
        posMod = (POSModule) om.selectRelatedObject(posAssMD, PRC.POSASSESSMD_HAS_MAINMODULE);
		}
		else
		{
			posMod = (POSModule) om.selectRelatedObject(posAssMD, PRC.POSASSESSMD_HAS_MAINMODULE);
		}
		
		if(posMod != null)
		{
			if(JLog.isTraceInfo())
				JLog.info(LogTextConstantsUI.POS_SETATTRIBUTE_MODULE, attributeContextObject , cattr.getCaseAttributeType(), posMod);
			setPosRequest(searchProposalForPOSRequest(proposal, posAssMD, posMod, attributeContextObject));
		}
		else
		{
			if(JLog.isTraceInfo())
				JLog.info(LogTextConstantsUI.POS_REMOVEATTRIBUTE_MODULE, attributeContextObject , cattr.getCaseAttributeType());
			// With no module at all, the request for the context object is withdrawn; the
			// situation is recalculated in both branches.
			removePosRequest(attributeContextObject);
		}
		calculateNewSituation(true);

	}
	
	@Override
	public Screen getParentScreen()
	{
		// Climbs the parent chain until a Screen is reached.
		if(getParent() instanceof Screen)
			return (Screen) getParent();
		else
			return  getParent().getParentScreen();
	}
}
