/*
 * Assessment method that always reports support for direct compensation, offering static lookups
 * of all instances or one by id in the UWASSESS group, and reaching its event level descriptions
 * over the ASSESSMD_HAS_EVENTLEVELDESCR relation.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

public class UnderwriterAssessment extends AssessmentMethod {

	public boolean supportsDirectCompensation() {
		return true;
	}

	public static IIterableIterator<UnderwriterAssessment> underwriterAssessments(final ObjectManager om) {
		return om.selectGroup(POC.UWASSESS);
	}

	public static UnderwriterAssessment underwriterAssessment(final ObjectManager om, final int id) {
		return (UnderwriterAssessment) om.selectId(POC.UWASSESS, id);
	}

	public IIterableIterator<EventLevelDescription> getEventLevelDescriptions(final ObjectManager om) {
		return om.selectRelatedObjects(this, PRC.ASSESSMD_HAS_EVENTLEVELDESCR);
	}
} // UnderwriterAssessment
