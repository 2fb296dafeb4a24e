package com.cr.compass.operational;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;

/**
 * A Benefit is an abstraction of a paid Invoice or a check.
 * 
 * Benefit is connected to EventPayments by starting Relations, and its type is held in a
 * benefit type CaseAttribute.
 */
public class Benefit extends CaseObject {
	
	private BenefitType lnkBenefitType;
	
	/**
	 * Create a Benefit metadata structure.
	 */
	public static CaseObject create(Proposal proposal) {
		Benefit benefit = new Benefit();
		benefit.setLanguage(proposal.getLocale());
		return benefit;
	}

	/**
	 * Get the BenefitType referenced by the benefit type CaseAttribute.
	 */
	public BenefitType getBenefitType(ObjectManager objectManager) {
		CaseAttribute benefitTypeAttr = getCaseAttribute(objectManager.getREXSystem().getCaseAttributeTypeBenefitType());
		if (benefitTypeAttr == null) {
			// Whether handle returns is not shown here; if it does, the next line dereferences a
			// null attribute.
			FatalExceptionManager.handle(new CompassOperationException(118,this.getLogName()));
		} 
		// The attribute value is taken to be a DBReferenceValue; any other Value type fails this
		// cast.
		DBReferenceValue benefitType = (DBReferenceValue)benefitTypeAttr.getValue();
		if (benefitType != null) {
			return (BenefitType)benefitType.getDBEntry(objectManager);
		} else {
			FatalExceptionManager.handle(new CompassOperationException(118,this.getLogName()));
		}
		return null;
	}
	
	/**
	 * Get the EventPayments related to a Benefit by starting relations.
	 * A Benefit can be related to several EventPayments.
	 */
	public Iterator<EventPayment> getEventPayments(ObjectManager objectManager) {
		SimpleList resultList = new SimpleList();
		Iterator startingRelationsIterator = startingRelations.iterator();
		CaseObjectRelation relation;
		while (startingRelationsIterator.hasNext()) {
			relation = (CaseObjectRelation)startingRelationsIterator.next();
			// Only relations whose target is an EventPayment are collected; other targets are
			// skipped, so an empty iterator is a valid result.
			if (relation.getToCaseObject() instanceof EventPayment) {
				resultList.add((EventPayment)relation.getToCaseObject());
			}
		}
		return resultList.iterator();
	}
	
	public void giveStatus() {
	}

}
