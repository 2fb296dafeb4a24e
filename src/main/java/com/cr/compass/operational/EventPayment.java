/*
 * Event payment case object that finds its assured person and its event type through the
 * system-wide relation and attribute types held by the object manager's REX system.
 * getAssuredPerson walks the starting relations, while getEventType reads one attribute value;
 * both report a numbered operation exception and return null when the expected data is absent.
 */
package com.cr.compass.operational;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.pool.ObjectManager;

import java.util.Iterator;

/**
 * Represents a concrete Event or Payment.
 */
public class EventPayment extends Payment
{
  private EventType lnkEventType;

  //////////////////////////////////////////////////////////////
  /**
   * Instantiates an EventPayment.
   */
  public static CaseObject create (Proposal proposalParameter)
  {
    CaseObject co = new EventPayment();

    co.setLanguage( proposalParameter.getLocale() );

    return co;
  }

  public CaseObjectReference getAssuredPerson(Proposal proposalParameter)
  {
    ObjectManager om = proposalParameter.getObjectManager();

    CaseObjectTypeRelation cotrAssPers = om.getREXSystem()
                                  .getCaseObjectTypeRelationEventPaymentAP();

    Iterator startingRelations = getStartingRelations();
    while (startingRelations.hasNext())
    {
      CaseObjectRelation rel = (CaseObjectRelation) startingRelations.next();

      // Identity comparison, so only the exact relation type instance from the REX system matches;
      // the first match with a non-null target wins, and a match with a null target is skipped so
      // the scan continues.
      if (rel.getCaseObjectTypeRelation()==cotrAssPers)
      {
        CaseObject co = rel.getToCaseObject();

        if (co != null)
        {
          CaseObjectReference cor = CaseObjectReference.create(proposalParameter);

          cor.setCaseObject(co);

          return cor;
        }
      }
    }

    // this must not happen

    FatalExceptionManager.handle(new CompassOperationException(121,getLogName()));

    return null;
  }

  public EventType getEventType(ObjectManager om)
  {
    CaseAttribute caEvTy = getCaseAttribute(om.getREXSystem()
                                            .getCaseAttributeTypeEventType());

    if (caEvTy == null)
    {
      // this must not happen

      FatalExceptionManager.handle(new CompassOperationException(122,getLogName()));

      return null;
    }

    // The attribute value is cast to a database reference whose entry is then cast to EventType; a
    // null value is reported as exception 123.
    DBReferenceValue dbRefEvTy = (DBReferenceValue) caEvTy.getValue();

    if (dbRefEvTy == null)
    {
      // this cannot happen

      FatalExceptionManager.handle(new CompassOperationException(123,getLogName()));

      return null;
    }

    return (EventType) dbRefEvTy.getDBEntry(om);

  }

}
