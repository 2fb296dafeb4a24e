package com.cr.compass.operational.assessment;

import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.OrderedSimpleSet;

import java.util.Iterator;

/**
 * For internal use by the CaseAbstraction class.
 * Maintains an index object for all case objects of a particular type
 */ 
public class CaseObjectCollection {
  /**
   * Lifecycle is inconsistent, then under construction while being filled, then OK once complete;
   * only OK content is returned as complete.
   */
  private int state;
  private final static int STATE_OK = 0;
  private final static int STATE_UNDER_CONSTRUCTION = 1;
  private final static int STATE_INCONSISTENT = 2;

  private OrderedSimpleSet<CaseObject> caseObjects;

  /**
   * Add caseObject to the maintained list of case objects
   * @param caseObject the case object to be added to the maintained list of case objects
   */
  public void addCaseObject(CaseObject caseObject) {
    // Backed by a set, so an object reached over several relations is stored once.
    caseObjects.add(caseObject);
  }
  
  /**
   * Deletes all case objects from the maintained list
   */
  public void clearCaseObjects() {
    // Only the contents are removed; the state is left as is and must be set by the caller.
    caseObjects.clear();
  }
  
  /**
   * Creates a case object collection with the indicated proposal
   * @param proposal the proposal associated with the case object collection
   * @return the new instance of this class with the indicated proposal as "context"
   */
  public static CaseObjectCollection create(Proposal proposal) {
    CaseObjectCollection caseObjectCollection = new CaseObjectCollection();
    // A new collection starts under construction; CaseAbstraction marks it inconsistent right
    // after creation so the first lookup fills it.
    caseObjectCollection.state = STATE_UNDER_CONSTRUCTION;
    caseObjectCollection.caseObjects = new LeanSet<CaseObject>(20);
    
    return caseObjectCollection;
  }
  
  /**
   * Returns an iterator over the maintained list of case objects
   * @return an iterator over the maintained list of case objects
   */
  public Iterator<CaseObject> getCaseObjects() {
    return caseObjects.iterator();
  }
  
  /**
   * Set state of this collection to inconsitent.
   */
  public void setStateInconsistent() {
    this.state = STATE_INCONSISTENT;
  }
  
  /**
   * Set state of this collection to ok. Indicates that this collection contains all
   * case objects of the cot.
   */
  public void setStateOK() {
    this.state = STATE_OK;
  }
  
  /**
   * Set state of this collection to underConstrution. Indicates that this collection is
   * currently constructed. -> this collection contains not all
   * case objects of the cot and getCaseObjects/getAllCaseObjects may return an empty iteration
   */
  public void setStateUnderConstruction() {
    this.state = STATE_UNDER_CONSTRUCTION;
  }
  
  /**
   * Returns true if the state is inconsistent. This means that it is currently not possible to
   * return all case objects with the associated cot.
   * @return true if the state is inconsistent
   */
  public boolean stateInconsistent() {
    return state == STATE_INCONSISTENT;
  }
  
  /**
   * Returns true if the state is consistent. This means that the maintained caseobject
   * list contains all case objects with the associated cot
   * @return true if the state is consistent
   */
  public boolean stateOK() {
    return state == STATE_OK;
  }
  
  /**
   * Returns true if the state is under construction. This means that it is currently not possible to
   * return all case objects with the associated cot, but it is possible to add a particular case
   * object
   * @return true if the state is under construction
   */
  public boolean stateUnderConstruction() {
    return state == STATE_UNDER_CONSTRUCTION;
  }
  
  @Override
  public String toString() {
    String hc = super.toString();
    return hc + "(" + caseObjects + ")";
  }
  
}
