/*
 * Base for assessment methods that report through two abstract flags whether they are rule based
 * or certainty factor based, and that find their event level descriptions and the risk type
 * holding them as related objects in an ObjectManager.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

public abstract class StandardAssessmentMethod extends AssessmentMethod {

	public abstract boolean isCertaintyFactorBased();

	public abstract boolean isRuleBased();

	public IIterableIterator<EventLevelDescription> getEventLevelDescriptions(final ObjectManager om) {
		return om.selectRelatedObjects(this, PRC.ASSESSMD_HAS_EVENTLEVELDESCR);
	}

	/**
	 * Gets the RiskType using this assessment method.
	 */
	public RiskType getUsingRiskType(final ObjectManager om) {
		return (RiskType) om.selectRelatedObject(this, PRC.RISKTY_HAS_STDASSESSMD, PartnerFrom.singleton());
	}

} // StandardAssessmentMethod
