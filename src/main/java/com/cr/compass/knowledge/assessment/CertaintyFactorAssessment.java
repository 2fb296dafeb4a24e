package com.cr.compass.knowledge.assessment;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;

/**
 * This class represents the assessment method for the certainty factors.
 */
public class CertaintyFactorAssessment extends StandardAssessmentMethod {

  /**
   * Method to get the certainty factor levels in this assessment method.
   * 
   * @param objectmanager The objectmanager to use.
   * @return An iterator containing the certainty factor levels.
   */
  public Iterator<CertaintyFactorLevel> getCertaintyFactorLevels(ObjectManager objectmanager) {
    // The levels come through the CFASSESSMD_HAS_CFLEVEL relation.
    // CertaintyFactorLevel.getUsingCertaintyFactorAssessment follows the same relation from the
    // other side, so a change here must be matched there.
    return objectmanager.selectRelatedObjects(this, PRC.CFASSESSMD_HAS_CFLEVEL);
  }


  /**
   * Method to get the risk evidences used for this assessment method.
   * 
   * @param objectmanager The objectmanager to use.
   * @return An iterator containing the risk evidences used by this assessment.
   */
  public Iterator<RiskEvidence> getRiskEvidences(ObjectManager objectmanager) {
    return objectmanager.selectRelatedObjects(this, PRC.CFASSESSMD_HAS_RISKEVIDENCE);
  }


  /**
   * @return <code>true</code>, since the assessment method is based on certainty factors.
   */
  public boolean isCertaintyFactorBased() {
    // Fixed for this class. It is always the opposite of isRuleBased, so callers can branch on
    // either one.
    return true;
  }


  /**
   * @return <code>false</code>, since the assessment method is not rule based.
   */
  public boolean isRuleBased() {
    return false;
  }


  /**
   * @return <code>true</code>, since the assessment method supports direct compensation.
   */
  public boolean supportsDirectCompensation() {
    // Fixed to true, so every certainty factor assessment allows direct compensation, with no
    // per-object setting.
    return true;
  }


  /**
   * Method to get all certainty factor assessments in the knowledgebase.
   * 
   * @param objectmanager The objectmanager to use.
   * @return An iterator containing all certainty factor assessments in the knowledgebase.
   */
  public static IIterableIterator<CertaintyFactorAssessment> certaintyFactorAssessments(ObjectManager objectmanager) {
    return objectmanager.selectGroup(POC.CFASSESSMD);
  }


  /**
   * Method to get the certainty factor assessment with a specific id.
   * 
   * @param objectmanager The objectmanager to use.
   * @param id The id of the certainty factor assessment to get.
   * @return The certainty factor assessment with the given id or <code>null</code> if there is no
   *         certainty factor assessment with this id.
   */
  public static CertaintyFactorAssessment certaintyFactorAssessment(ObjectManager objectmanager, int id) {
    // The cast only works if every object stored under the CFASSESSMD group is a
    // CertaintyFactorAssessment.
    return (CertaintyFactorAssessment) objectmanager.selectId(POC.CFASSESSMD, id);
  }


  /**
   * Uses the generic ASSESSMD relation, not a CFASSESSMD one, so event level descriptions are
   * linked through the assessment method as such.
   */
  public IIterableIterator<EventLevelDescription> getEventLevelDescriptions(ObjectManager objectmanager) {
    return objectmanager.selectRelatedObjects(this, PRC.ASSESSMD_HAS_EVENTLEVELDESCR);
  }
}
