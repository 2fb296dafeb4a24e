/*
 * Exposes lookups for a payment description tied to event types, all done through ObjectManager
 * relation queries. Several methods query CASEOBJTY_* relations with this object on the case
 * object type side. Each method is a single query with no state of its own.
 */
package com.cr.compass.knowledge;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.resultinterface.ResultTextElement;
import com.cr.compass.util.IIterableIterator;

public class EventPaymentDescription extends PaymentDescription {

    public EventPaymentDescription() {
        super();
    }

    public IIterableIterator<EventType> getEventType(ObjectManager aObjMgr) {
        // Lists the event types that hold this description, following EVENTTY_HAS_EVENTPAYDESCR
        // from the partner side. More than one event type can be returned.
        return aObjMgr.selectRelatedObjects(this, PRC.EVENTTY_HAS_EVENTPAYDESCR, PartnerFrom.singleton());
    }

    public static IIterableIterator<EventPaymentDescription> eventPaymentDescriptions(ObjectManager aObjectManager) {
        return aObjectManager.selectGroup(POC.EVENTPAYDESCR);
    }

    public static EventPaymentDescription eventPaymentDescription(ObjectManager aObjectManager, int aId) {
        return (EventPaymentDescription) aObjectManager.selectId(POC.EVENTPAYDESCR, aId);
    }

    public ResultTextElement getResultTextElement(ObjectManager aObjectManager) {
        // Follows CASEOBJTY_HAS_RESTXT with this object as the owning side.
        return (ResultTextElement) aObjectManager.selectRelatedObject(this, PRC.CASEOBJTY_HAS_RESTXT);
    }

    public IIterableIterator<CaseObjectType> getIsaCaseObjectTypes(ObjectManager aObjectManager) {
        return aObjectManager.selectRelatedObjects(this, PRC.CASEOBJTY_ISA_CASEOBJTY);
    }

    public IIterableIterator<CaseAttributeType> getCaseAttributeTypes(ObjectManager aObjectManager) {
        return aObjectManager.selectRelatedObjects(this, PRC.CASEOBJTY_CANHAVE_CASEATTRTY);
    }

    public IIterableIterator<CaseObjectTypeRelation> getCaseObjectTypeRelations(ObjectManager aObjectManager) {
        // Lists the relations that start at this object, the same link createFilterRelation sets
        // from its fromType.
        return aObjectManager.selectRelatedObjects(this, PRC.CASEOBJTY_LINKFROM_CASEOBJTYREL);
    }

    public IIterableIterator<CaseObjectType> getCanBeCaseObjectTypes(ObjectManager aObjectManager) {
        return aObjectManager.selectRelatedObjects(this, PRC.CASEOBJTY_CANBE_CASEOBJTY);
    }

    public IIterableIterator<DBEntry> getUsingDBEntrys(ObjectManager aObjectManager) {
        // Uses the same relation constant and direction as getEventType. Only the declared element
        // type differs.
        return aObjectManager.selectRelatedObjects(this, PRC.EVENTTY_HAS_EVENTPAYDESCR, PartnerFrom.singleton());
    }
}
