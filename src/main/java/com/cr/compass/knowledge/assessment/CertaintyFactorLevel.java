package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;

/**
 * This class represents the levels of a certainty factor assessment.
 */
public class CertaintyFactorLevel extends PersistentObject {
  /** The minimum certainty factor for this level. */
  private double minCertaintyFactor;


  /**
   * Method to get the event type linked to this certainty factor level.
   * 
   * @param objectmanager The objectmanager to use.
   * @return An iterator containing the eventtype linked to this certainty factor level.
   */
  public Iterator<EventType> getEventType(ObjectManager objectmanager) {
    return objectmanager.selectRelatedObjects(this, PRC.CFLEVEL_HAS_EVENTTY);
  }


  /**
   * Method to get the minimum certainty factor for this level.
   * 
   * @return The minimum certainty factor.
   */
  public double getMinCertaintyFactor() {
    return minCertaintyFactor;
  }


  /**
   * Method to get the result linked to this certainty factor level.
   * 
   * @param objectmanager The objectmanager to use.
   * @return The result linked to this certainty factor level.
   */
  public Result getResult(ObjectManager objectmanager) {
    return (Result) objectmanager.selectRelatedObject(this, PRC.CFLEVEL_HAS_RES);
  }


  /**
   * Method to initialize the fields of this object.
   * 
   * @param micro The micro attributes container to use.
   */
  public void initFields(MicroAttributesContainer micro) {
    // The container must be stored first: setMinCertaintyFactor writes back through
    // getMicroAttributes once the object is persistent.
    setMicroAttributes(micro);

    // Slot 0 holds the minimum certainty factor. setMinCertaintyFactor writes to the same slot, so
    // both indexes must stay in step.
    minCertaintyFactor = micro.getDouble(0);
  }


  /**
   * Method to set the minimum certainty factor for this certainty factor level.
   * 
   * @param d The minimum certainty factor to set.
   */
  public void setMinCertaintyFactor(double d) {
    // The field is always updated. The stored slot is updated only when the object is persistent,
    // so a value set before that lives only in memory.
    minCertaintyFactor = d;

    if(isPersistent()) {
      getMicroAttributes().setDouble(0, minCertaintyFactor);
    }
  }


  /**
   * Get all certainty factor levels known to the application.
   * 
   * @param objectmanager The objectmanager to use.
   * @return An iterator containing all certainty factor levels known to the application.
   */
  public static IIterableIterator<CertaintyFactorLevel> certaintyFactorLevels(ObjectManager objectmanager) {
    return objectmanager.selectGroup(POC.CFLEVEL);
  }


  /**
   * Get the certainty factor level with a specific Id.
   * 
   * @param objectmanager The objectmanager to use.
   * @param id The Id of the certainty factor level to get.
   * @return The certainty factor level or <code>null</code>.
   */
  public static CertaintyFactorLevel certaintyFactorLevel(ObjectManager objectmanager, int id) {
    return (CertaintyFactorLevel) objectmanager.selectId(POC.CFLEVEL, id);
  }


  /**
   * Get all database entries using this level.
   * 
   * @param objectmanager the objectmanager to use.
   * @return An iterator containing all database entries using this level.
   */
  public IIterableIterator<DBEntry> getDBEntrys(ObjectManager objectmanager) {
    return objectmanager.selectRelatedObjects(this, PRC.CFLEVEL_HAS_EVENTTY);
  }


  /**
   * Method to get the certainty factor assessment using this Level.
   * 
   * @param objectmanager The ObjectManager to use.
   * @return The certainty factor assessment using this Level or <code>null</code>.
   */
  public CertaintyFactorAssessment getUsingCertaintyFactorAssessment(ObjectManager objectmanager) {
    // PartnerFrom.singleton() reverses the direction of the relation, going from the level back to
    // its owning assessment. The result is null when no assessment holds this level.
    return (CertaintyFactorAssessment) objectmanager.selectRelatedObject(this,
        PRC.CFASSESSMD_HAS_CFLEVEL, PartnerFrom.singleton());
  }
}
