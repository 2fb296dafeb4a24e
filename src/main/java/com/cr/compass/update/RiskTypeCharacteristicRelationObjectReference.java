package com.cr.compass.update;

import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This class does the same as the CharacteristicRelationObjectReference, but it checks for the riskType in an
 * EventAssessment, before it is accpeted in the multiSet.
 */

public class RiskTypeCharacteristicRelationObjectReference extends CharacteristicRelationObjectReference{
	
	/**
	 * holds the reference to the riskType, which is relevant for the multiSet
	 */
	ObjectReferenceDescription riskTypeRef;
	
	/**
	 * riskTypeRef is kept unresolved; it is located only during multiSetCleanup.
	 */
	public RiskTypeCharacteristicRelationObjectReference(Persistent persistent, List<RelationReferenceDescription> relations, boolean resolveObjectReferences,UpdateAnalyser updateAnalyzer,ObjectReferenceDescription riskTypeRef){
		super(persistent,relations, resolveObjectReferences,updateAnalyzer) ;
		this.riskTypeRef = riskTypeRef;
		System.out.println("The riskType is" + riskTypeRef);
	}
	
	/**
	 * this overrides the method in main-class and additionally removes assessments of a different riskType
	 */
	@Override
	public HashSet<Persistent> multiSetCleanup(UpdateApplier applier, TransactionObjectManager manager,HashSet<Persistent> multiSet, boolean transaction){
		
		// the method in main-class
		super.multiSetCleanup(applier,manager,multiSet,transaction);
		// the potentially allowed riskType for this reference
		RiskType riskType = (RiskType)riskTypeRef.locate(applier,manager,false,transaction);
		Persistent riskType2;
		// if a riskType is there
		if (riskType != null){
			// go through all the assessments and remove if wrong type
			for(Iterator it = multiSet.iterator();it.hasNext();){
				// Every entry is cast to EventAssessment; any other object in the set would throw
				// ClassCastException.
				EventAssessment object = (EventAssessment)it.next();
				riskType2 = object.getRiskType(manager);
				// Identity comparison: an assessment is kept only if it holds the very same risk
				// type object located above.
				if (riskType !=	riskType2){
					System.out.println("cleaned multi: " + object.toInternalString(false));
					// Removing through the iterator avoids ConcurrentModificationException while
					// the set is walked.
					it.remove();
				}
			}
		}// end if riskType holds
		// return the object as resulting state
		return multiSet;
	}
}
