/*
 * Gives access to payment descriptions, which are case object types stored in the POC.PAYDESCR
 * pool group, either all at once or by id. Each override resolves one of the type's relations,
 * such as its parent types, possible types, attribute types, type relations or result text, by
 * calling the ObjectManager's related-object selection with a PRC relation constant.
 */
package com.cr.compass.knowledge;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.resultinterface.ResultTextElement;
import com.cr.compass.util.IIterableIterator;

public class PaymentDescription extends CaseObjectType {

	public static IIterableIterator<PaymentDescription> paymentDescriptions(ObjectManager manager) {
		return manager.selectGroup(POC.PAYDESCR);
	}

	public static PaymentDescription paymentDescription(ObjectManager manager, int id) {
		// The cast assumes the object found under this id in POC.PAYDESCR is a PaymentDescription.
		return (PaymentDescription) manager.selectId(POC.PAYDESCR, id);
	}

    @Override
    public IIterableIterator<CaseObjectType> getIsaCaseObjectTypes(ObjectManager manager) {
		return manager.selectRelatedObjects(
		        this,
				PRC.CASEOBJTY_ISA_CASEOBJTY);
	}

	@Override
	public ResultTextElement getResultTextElement(ObjectManager manager) {
		// Takes a single related object, which is cast to a ResultTextElement.
		return (ResultTextElement) manager.selectRelatedObject(
		    this,
            PRC.CASEOBJTY_HAS_RESTXT);
	}

	@Override
	public IIterableIterator<CaseObjectTypeRelation> getCaseObjectTypeRelations(ObjectManager manager) {
		 return manager.selectRelatedObjects(
			    this,
				PRC.CASEOBJTY_LINKFROM_CASEOBJTYREL);
	}

	@Override
	public IIterableIterator<CaseAttributeType> getCaseAttributeTypes(ObjectManager manager) {
		 return manager.selectRelatedObjects(
			    this,
				PRC.CASEOBJTY_CANHAVE_CASEATTRTY);
	}

	@Override
	public IIterableIterator<CaseObjectType> getCanBeCaseObjectTypes(ObjectManager manager) {
		 return manager.selectRelatedObjects(
			    this,
				PRC.CASEOBJTY_CANBE_CASEOBJTY);
	}
}
