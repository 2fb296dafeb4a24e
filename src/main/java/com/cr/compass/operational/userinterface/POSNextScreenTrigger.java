/*
 * A next-screen trigger that binds the POS request for a host case object to the main module of
 * the assessment method. The constructor resolves the main module and passes a missing one to
 * FatalExceptionManager. It then stores the request found in the proposal. getParentScreen climbs
 * the parent chain to the nearest Screen.
 */
package com.cr.compass.operational.userinterface;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.constants.PRC;

public class POSNextScreenTrigger extends POSTrigger
{
	public POSNextScreenTrigger(Proposal proposal , POSAssessmentMethod posAssMD , CommandHandler parent, CaseObject hostObject)
	{
		super(proposal,posAssMD, parent);
		POSModule posMod = (POSModule) om.selectRelatedObject(posAssMD, PRC.POSASSESSMD_HAS_MAINMODULE);
		if (posMod == null)
			FatalExceptionManager.handle(new CompassOperationException(399, posAssMD.getLogName()));
		setPosRequest(searchProposalForPOSRequest(proposal,posAssMD, posMod, hostObject));
		if(JLog.isTraceInfo())
			JLog.info(LogTextConstantsUI.POSTRIGGER_CREATED, posAssMD, hostObject);
	}
	
	@Override
	public Screen getParentScreen()
	{
		if(getParent() instanceof Screen)
			return (Screen) getParent();
		else
			return getParent().getParentScreen();
	}
}
