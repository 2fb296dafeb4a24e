/*
 * Gives read access to a stored result description: its condition, risk context and risk type as
 * single related objects, and its atomic results as a group. Each getter looks the relation up
 * through the ObjectManager passed on that call, and the class keeps no fields of its own. Several
 * getters are pairs that read the same relation under two names.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;

/** Stores a result description: a condition, a risk context, a risk type
 * and the atomic results to match.
 */
public class ResultDescription extends PersistentObject {

        /**
         * There is no null check, so a description with no condition relation yields whatever the
         * ObjectManager returns, unlike the ResultAttribute getters, which report a fatal
         * exception.
         */
        public ValueDescription getCondition(ObjectManager om) {
            return (ValueDescription) om.selectRelatedObject(this, PRC.RESDESCR_HAS_COND);
        }

  /**
   * Reads the same relation as getAtomicResults but is typed as a plain Iterator.
   */
  public Iterator<AtomicResult> getResultToMatch(ObjectManager om){
    return om.selectRelatedObjects(this, PRC.RESDESCR_HAS_ATOMRES);
  }

  public ValueDescription getRiskContextToMatch(ObjectManager om){
    return (ValueDescription)om.selectRelatedObject(this, PRC.RESDESCR_HAS_RISKCONTEXT);
  }

  public RiskType getRiskTypeToMatch(ObjectManager om){
    return (RiskType)om.selectRelatedObject(this, PRC.RESDESCR_HAS_RISKTY);
  }


    /** The method retrieves all instances from the database.
      */
    public static IIterableIterator<ResultDescription> resultDescriptions(ObjectManager om){
      return om.selectGroup(POC.RESDESCR);
    }

  /** The method retrieves the instance with the identified id.
    */
  public static ResultDescription resultDescription(ObjectManager om,final int id){
    return (ResultDescription)om.selectId(POC.RESDESCR, id);
  }

    /**
     * Reads the same relation as getRiskContextToMatch.
     */
    public ValueDescription	getRiskContextValueDescription(ObjectManager om){
      return (ValueDescription)om.selectRelatedObject(this, PRC.RESDESCR_HAS_RISKCONTEXT);
    }

    /**
     * Reads the same relation as getCondition.
     */
    public ValueDescription	getConditionValueDescription(ObjectManager om){
      return (ValueDescription)om.selectRelatedObject(this, PRC.RESDESCR_HAS_COND);
    }

    public IIterableIterator<AtomicResult>	getAtomicResults(ObjectManager om){
      return om.selectRelatedObjects(this, PRC.RESDESCR_HAS_ATOMRES);
    }

  /**
   * Reads the same relation as getRiskTypeToMatch.
   */
  public RiskType getRiskType(ObjectManager mt) {
    return (RiskType)mt.selectRelatedObject(this, PRC.RESDESCR_HAS_RISKTY);
  }
  /** This method gets all POSAssessmentMethods which suppress this description.
   */

    public IIterableIterator<POSAssessmentMethod> getUsingPOSAssessmentMethods(ObjectManager om){
      // Passing PartnerFrom.singleton(), as the getUsing methods of Result do, finds the methods
      // on the other end that point to this description.
      return om.selectRelatedObjects(this, PRC.POSASSESSMD_SUPPRESS_RESDESCR, PartnerFrom.singleton());
    }
}
