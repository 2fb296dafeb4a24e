/*
 * Data type for period values: it creates persistent periods linked to start and end dates, lists
 * the stored periods that suit an evaluation context, and subsumes any PeriodType. Static helpers
 * reach the general period type through the REX system and the duration type through NumericType.
 * They also look up stored period types by group or by id.
 */
package com.cr.compass.general;

import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PeriodType extends DataType {

	public PeriodValue createPersistentValue(TransactionObjectManager p0, int p1, int p2, int p3, int p4, int p5, int p6) {
		PeriodValue returnValue = (PeriodValue) p0.createPersistentObject(POC.PERIODVAL);
		DateType datTyp = DateType.getGeneralDateType(p0);
		// The first three ints build the end date and the last three build the start date, each
		// passed in order to the general date type; no duration relation is created.
		DateValue endValue = datTyp.createPersistentValue(p0, p1, p2, p3);
		DateValue startValue = datTyp.createPersistentValue(p0, p4, p5, p6);
		p0.createPersistentRelation(returnValue, PRC.PERIODVAL_HAS_END, endValue);
		p0.createPersistentRelation(returnValue, PRC.PERIODVAL_HAS_START, startValue);
		return returnValue;
	}
	
	public static NumericType getDurationType(ObjectManager p0) {
		return NumericType.getDurationType(p0);
	}
	
	public static PeriodType getGeneralPeriodType(ObjectManager p0) { return p0.getREXSystem().getGeneralPeriodType(p0); }
	
	public Iterator<PeriodValue> getSuitableValues(EvaluationContext p0) {
		ObjectManager om = p0.getObjectManager();
		// Starts from every stored period value and keeps those that filterValues accepts for the
		// context.
		return filterValues(PeriodValue.periodValues(om), p0);
	}
	public List<ManagedGroup> getSuitableValuesType(EvaluationContext p0) {
		ArrayList<ManagedGroup> returnList = new ArrayList<ManagedGroup>();
		Iterator<PeriodValue> it = getSuitableValues(p0);
		// The list holds at most the PERIODVAL group, and only when at least one suitable value
		// exists; otherwise it is empty.
		if (it != null && it.hasNext()) {
			returnList.add(POC.PERIODVAL);
		}
		return returnList;
	}
	public boolean subsumes(DataType p0, ObjectManager p1) {
		// Any PeriodType, including this type and its subclasses, is subsumed; every other type,
		// and null, is not.
		if (p0 instanceof PeriodType) {
			return true;
		} else {
			return false;
		}
	}
	
	public static IIterableIterator<PeriodType> periodTypes(ObjectManager p0) {
		return p0.selectGroup(POC.PERIODTY);
	}
	
	public static PeriodType periodType(ObjectManager p0, int p1) {
		return (PeriodType) p0.selectId(POC.PERIODTY, p1);
	}

	public REXSystem getUsingREXSystem(ObjectManager p0) {
		// Finds the REX system linked to this type through SYSTEM_HAS_PERIODTY_GEN.
		return (REXSystem) p0.selectRelatedObject(this, PRC.SYSTEM_HAS_PERIODTY_GEN, PartnerFrom.singleton());
	}

}
