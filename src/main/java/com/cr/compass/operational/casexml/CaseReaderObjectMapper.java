package com.cr.compass.operational.casexml;

import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.operational.Benefit;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.EventPayment;
import com.cr.compass.operational.Payment;
import com.cr.compass.operational.Proposal;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class is the mapper between xmlID and object for the caseXML format.
 */
public class CaseReaderObjectMapper {
    /**
     * Slot i holds the object whose xmlID is i; unused slots are null. Must be set by reset()
     * before any getter, otherwise the getters throw NullPointerException.
     */
    private Vector<CaseObject> caseObjectVector;

    /**
     * Assures that the vector is long enough to hold an element at the given index.
     *
     * @param index index that has to be addressable
     */
    private void assureSize(int index) {
        // Example: size 3, index 7 grows the vector to size 8, padding slots 3..7 with null. A
        // negative index is not caught here and fails in elementAt.
        if (caseObjectVector.size() <= index) {
            caseObjectVector.setSize(index + 1);
        }
    }

    /**
     * Return the benefit with xmlID "index", if it is already existing.
     * If it does not exist it generates a new benefit and inserts it with
     * id "index".
     *
     * @param proposal proposal the benefit belongs to
     * @param index    xmlID of the benefit
     * @return benefit with ID
     */
    public Benefit getBenefit(Proposal proposal, int index) {
        Benefit benefit;
        CaseObject caseObject;

        assureSize(index);

        // A slot may already hold a plain CaseObject when a reference to this xmlID was read
        // before the element that declares its concrete type.
        caseObject = caseObjectVector.elementAt(index);

        if (caseObject == null) {
            benefit = (Benefit) Benefit.create(proposal);
            benefit.setXmlID(proposal, index);
            caseObjectVector.setElementAt(benefit, index);
        } else if (caseObject instanceof Benefit) {
            // An existing Benefit is reused, so repeated lookups of one xmlID return the same
            // instance.
            benefit = (Benefit) caseObject;
        } else { // it was before a caseobject and now we should use a benefit
            // The replacement gets the same xmlID, and every relation and value reference is moved
            // to it, so nothing keeps pointing at the discarded plain object.
            benefit = (Benefit) Benefit.create(proposal);
            benefit.setXmlID(proposal, index);
            moveCaseObjectRelations(caseObject, benefit);
            moveValueReferences(caseObject, benefit);
            // Only the slot is replaced; the old object is dropped from the mapper after its links
            // are moved.
            caseObjectVector.setElementAt(benefit, index);
        }
        return benefit;
    }

    /**
     * Return the caseObject with xmlID "index", if it is already existing.
     * If it does not exist it generates a new case object and inserts it with
     * id "index".
     *
     * @param proposal proposal the case object belongs to
     * @param index    xmlID of the case object
     * @return case object with ID
     */
    public CaseObject getCaseObject(Proposal proposal, int index) {
        CaseObject caseObject;

        assureSize(index);

        caseObject = caseObjectVector.elementAt(index);

        // Unlike the typed getters, this never downgrades a subclass that is already in the slot;
        // any existing object is returned unchanged.
        if (caseObject == null) {
            caseObject = CaseObject.create(proposal);
            caseObject.setXmlID(proposal, index);
            caseObjectVector.setElementAt(caseObject, index);
        }
        return caseObject;
    }

    /**
     * Return the eventPayment with xmlID "index", if it is already existing.
     * If it does not exist it generates a new eventPayment and inserts it with
     * id "index".
     *
     * @param proposal proposal the eventPayment belongs to
     * @param index    xmlID of the eventPayment
     * @return eventPayment with ID
     */
    public EventPayment getEventPayment(Proposal proposal, int index) {
        EventPayment eventPayment;
        CaseObject caseObject;

        assureSize(index);

        caseObject = caseObjectVector.elementAt(index);

        if (caseObject == null) {
            eventPayment = (EventPayment) EventPayment.create(proposal);
            eventPayment.setXmlID(proposal, index);
            caseObjectVector.setElementAt(eventPayment, index);
        } else if (caseObject instanceof EventPayment) {
            eventPayment = (EventPayment) caseObject;
        } else { // it was before a caseobject and now we should use a eventPayment
            eventPayment = (EventPayment) EventPayment.create(proposal);
            eventPayment.setXmlID(proposal, index);
            moveCaseObjectRelations(caseObject, eventPayment);
            moveValueReferences(caseObject, eventPayment);
            caseObjectVector.setElementAt(eventPayment, index);
        }
        return eventPayment;
    }


    /**
     * Same rules as getBenefit: reuse a Payment, create one for an empty slot, or replace a plain
     * case object while moving its relations and value references.
     */
    public Payment getPayment(Proposal proposal, int index) {
        Payment payment;
        CaseObject caseObject;

        assureSize(index);

        caseObject = caseObjectVector.elementAt(index);

        if (caseObject == null) {
            payment = (Payment) Payment.create(proposal);
            payment.setXmlID(proposal, index);
            caseObjectVector.setElementAt(payment, index);
        } else if (caseObject instanceof Payment) {
            payment = (Payment) caseObject;
        } else { // it was before a caseobject and now we should use a payment
            payment = (Payment) Payment.create(proposal);
            payment.setXmlID(proposal, index);
            moveCaseObjectRelations(caseObject, payment);
            moveValueReferences(caseObject, payment);
            caseObjectVector.setElementAt(payment, index);
        }
        return payment;
    }

    /**
     * This method move all case object relations if the case object was already recognized as a caseObject before
     * and can now be recognized as an object of type subclass.
     *
     * @param fromCO case object the relations are taken from
     * @param toCO   case object the relations are moved to
     */
    private void moveCaseObjectRelations(CaseObject fromCO, CaseObject toCO) {
        CaseObjectRelation relation;
        Iterator startingRelations;
        Iterator endingRelations;

        startingRelations = fromCO.getStartingRelations();
        while (startingRelations.hasNext()) {
            relation = (CaseObjectRelation) startingRelations.next();
            // The from side is rewritten before the relation is attached, so toCO never holds a
            // relation that still starts at fromCO.
            relation.setFromCaseObject(toCO);
            toCO.addStartingRelation(relation);
        }

        // Identified relations are left out and stay on fromCO; only the remaining ending
        // relations are repointed.
        endingRelations = fromCO.getEndingRelationsWithoutIdentifiedRelations();
        while (endingRelations.hasNext()) {
            relation = (CaseObjectRelation) endingRelations.next();
            relation.setToCaseObject(toCO);
            toCO.addEndingRelation(relation);
        }
    }

    /**
     * Moves the value references from <code>oldCaseObject</code> to
     * <code>newCaseObject</code>.
     *
     * @param oldCaseObject case object the references point to now
     * @param newCaseObject case object the references will point to
     */
    private void moveValueReferences(CaseObject oldCaseObject, CaseObject newCaseObject) {
        Iterator valueReferences;
        CaseObjectReference currentObjRef;

        valueReferences = oldCaseObject.getValueReferences();
        while (valueReferences.hasNext()) {
            currentObjRef = (CaseObjectReference) valueReferences.next();
            // The references are changed in place; nothing is added to newCaseObject, whose
            // setCaseObject is assumed to record the link.
            currentObjRef.setCaseObject(newCaseObject);
        }
    }

    /**
     * Reset the mapper to the start values.
     *
     * @param startNumberOfCases initial number of slots
     */
    public void reset(int startNumberOfCases) {
        // setSize fills all startNumberOfCases slots with null, so the first getter call does not
        // need to grow the vector for an index below that count.
        caseObjectVector = new Vector<>(startNumberOfCases);
        caseObjectVector.setSize(startNumberOfCases);
    }

    /**
     * Test if all records in the mapper are either NULL or filled with
     * caseobjects which have a case object type
     *
     * @return true if all records are consistent
     */
    public boolean testConsistency() {
        int i;
        boolean consistent;
        Iterator elementIter;
        CaseObject currentObj;

        i = 0;
        consistent = true;
        JLog.increaseIndentSpace();
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsAssess.START_READ_CASE_XML_CONSISTENCY);
        }
        elementIter = caseObjectVector.iterator();
        while (elementIter.hasNext()) {
            currentObj = (CaseObject) elementIter.next();
            // Null slots are IDs that never occurred and count as consistent; only objects without
            // a case object type fail.
            if (currentObj != null && currentObj.getCaseObjectType() == null) {
                if (JLog.isTraceInfo()) {
                    JLog.info(LogTextConstantsAssess.ERROR_READ_CASE_XML_MISSINGCOT, new LogText(currentObj.getXmlID()), new LogText(i));
                }
                consistent = false;
            }
            // i is the slot index, which is logged next to the object's own xmlID so that any
            // mismatch between the two can be seen.
            i++;
        }
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsAssess.END_READ_CASE_XML_CONSISTENCY);
        }
        JLog.decreaseIndentSpace();
        return consistent;
    }
}
