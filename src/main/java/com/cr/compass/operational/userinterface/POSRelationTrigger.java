/*
 * Resolves the POS module that a relation-typed case attribute points to and turns it into a POS
 * request on the proposal, either appending it to this trigger's sources or replacing the current
 * one. The module comes from the database entry referenced by the attribute's value for the
 * parent's source type, looked up through POSHelper.getPOSModule. When that yields nothing, the
 * assessment method's main module is used instead, under rules that differ between the add and set
 * paths. Adding recalculates the situation and can make the new source the active one.
 */
package com.cr.compass.operational.userinterface;

import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

public class POSRelationTrigger extends POSTrigger {

    public POSRelationTrigger(Proposal proposal, POSAssessmentMethod posAssMD, CommandHandler parent) {
        super(proposal, posAssMD, parent);
	if( JLog.isTraceInfo() ) {
	    JLog.info(LogTextConstantsUI.POSTRIGGER_CREATED, posAssMD);
	}
    }

    /**
     * Returns null and leaves the trigger unchanged when no module is found. It does the same when
     * onlyPosModulesWithQuestionnaire is set and the module lacks questionnaire support. Otherwise
     * it returns the request given by searchProposalForPOSRequest.
     */
    public POSRequest addPosModule(CaseAttribute caseAttribute, CaseObject contextCaseObject, boolean active, boolean onlyPosModulesWithQuestionnaire) {
	DataType dt = caseAttribute.getCaseAttributeType().getDataType(om);
	POSModule posModule = null;
	if( dt.isInstanceOfGroup(POC.DBREFTY) ) {
	    CaseAttributeValue cav = caseAttribute.getCaseAttributeValue(parent.getSource().getSourceType());
	    if( cav != null ) {
		DBReferenceValue dbRefValue = (DBReferenceValue) cav.getValue();
		if( ! Value.isUnknown(dbRefValue) ) {
		    DBEntry dbe = (DBEntry) dbRefValue.getDBEntry(om);
		    posModule = POSHelper.getPOSModule(om, this.posAssMD, dbe);
		}
	    }
	}
	// Also reached when the attribute is not a DB reference, when its value is missing or unknown,
	// or when the entry maps to no module; the assessment method's main module then serves as the
	// fallback.
	if( posModule == null ) {
	    posModule = (POSModule) om.selectRelatedObject(this.posAssMD, PRC.POSASSESSMD_HAS_MAINMODULE);
	}
	POSRequest posRequest = null;
	if( posModule != null && ( ! onlyPosModulesWithQuestionnaire || posModule.isQuestionnaireSupport(om) ) ) {
	    if( JLog.isTraceInfo() ) {
		JLog.info(LogTextConstantsUI.POS_ADDRELATION_MODULE,
		    contextCaseObject, caseAttribute.getCaseAttributeType(), posModule);
	    }
	    posRequest = searchProposalForPOSRequest(proposal, this.posAssMD, posModule, contextCaseObject);
	    // The request is appended only if no source holds it yet, so repeated calls for the same
	    // module and context do not add duplicate sources.
	    if( ! containsSourceWithPOSRequest(posRequest) ) {
		addPosRequest(posRequest);
	    }
	    if( active ) {
		// The last entry of the source list becomes the active one; with three sources the index
		// is 2.
		this.activePOSSourceIndex = posSourceList.size() -1;
		POSSource posSource = posSourceList.get(this.activePOSSourceIndex);
		calculateNewSituation(true);
		// When the active source offers no first POS screen, the parent screen is made the active
		// screen instead.
		if( posSource.onFirstPOSScreen() == null ) {
		    topScreen.setNewActiveScreen((Screen) parent);
		}
	    } else {
		calculateNewSituation(true);
	    }
	}
	return posRequest;
    }

    /**
     * Differs from addPosModule in two ways. A non-reference attribute goes straight to the main
     * module. A reference attribute with a missing or unknown value gives no module, so the
     * request for the context object is removed and null is returned.
     */
    public POSRequest setPosModule(CaseAttribute caseAttribute, CaseObject contextCaseObject) {
	DataType dt = caseAttribute.getCaseAttributeType().getDataType(om);
	POSModule posModule = null;
	if( dt.isInstanceOfGroup(POC.DBREFTY) ) {
	    CaseAttributeValue cav = caseAttribute.getCaseAttributeValue(parent.getSource().getSourceType());
	    if( cav != null ) {
		DBReferenceValue dbRefValue = (DBReferenceValue) cav.getValue();
		if( ! Value.isUnknown(dbRefValue) ) {
		    DBEntry dbe = (DBEntry) dbRefValue.getDBEntry(om);
		    posModule = POSHelper.getPOSModule(om, this.posAssMD, dbe);
		}
	    }
	} else {
	    posModule = (POSModule) om.selectRelatedObject(this.posAssMD, PRC.POSASSESSMD_HAS_MAINMODULE);
	}
	POSRequest posRequest = null;
	if( posModule != null ) {
	    if( JLog.isTraceInfo() ) {
		JLog.info(LogTextConstantsUI.POS_SETRELATION_MODULE,
		    contextCaseObject, caseAttribute.getCaseAttributeType(), posModule);
	    }
	    posRequest = searchProposalForPOSRequest(proposal, this.posAssMD, posModule, contextCaseObject);
	    setPosRequest(posRequest);
	} else {
	    if( JLog.isTraceInfo() ) {
		JLog.info(LogTextConstantsUI.POS_REMOVERELATION_MODULE, contextCaseObject, caseAttribute.getCaseAttributeType());
	    }
	    removePosRequest(contextCaseObject);
	}
	return posRequest;
    }

    /**
     * Walks up the handler chain until a Screen is reached.
     */
    public Screen getParentScreen() {
	if (getParent() instanceof Screen) {
	    return (Screen) getParent();
	}

	return getParent().getParentScreen();
    }

}
