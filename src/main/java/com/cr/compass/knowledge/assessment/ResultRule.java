package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** represents a rule in comp@ss that can be evaluated to create a result for a case. */
public class ResultRule extends PersistentObject implements Comparable<ResultRule> 
	 {
	/** The risk type this rule is for */
	private RiskType lnkRiskType;
	/** The condition for the rule
	 */
	private ValueDescription lnkValueDescription;
	private Result lnkResult;
	private ResultLevel lnkResultLevel;
	private ResultRuleParameter lnkResultRuleParameter;
	/**
	 *  specifies if this rule creates a result or subsumes the supporting results
	 *  true means the rule creates a result, false means the rule subsumes the supporting results
	 */
	private boolean createResult;
	/**
	 * priority of the rule
	 * 0 means default priority the higher the value the higher the priority/
	 *  the higher the weight of the rules outcome compared to other rules
	 */
	private int priority;
	/**
	 * list of the rule parameters sorted by their serial number (for later execution) when evaluating the rule
	 */
	private ArrayList<ResultRuleParameter> sortedResultRuleParameters = null;
	
	 public ResultRule() {
	 
	 }
	 
	/**
	 * compare the priority of the rule with another rule's priority
	 * @return positive int if priority is lower, 0 if equal, negative int if priority is bigger
	 */
	@Override
	public int compareTo(ResultRule resultRule) {
		// Reversed subtraction sorts higher priority first: priorities 5 and 2 give 2 - 5 = -3, so
		// the rule with 5 comes before the one with 2. Subtracting can overflow when the
		// priorities are far apart, for example Integer.MAX_VALUE and a negative value.
		return resultRule.getPriority() - this.getPriority();
	}
	/** get the condition ValueDescription for the rule
	 * @param rfw framework to get the connections from
	 * @return the condition for the rule
	 */
	public ValueDescription getCondition(ObjectManager rfw ) {

		// Reads the same relation as getValueDescription; both return the condition value
		// description.
		return (ValueDescription) rfw.selectRelatedObject( this, PRC.RESRULE_HAS_COND );

	}
	/**
	 * get the priority of the rule
	 * 0 means default priority
	 * return  0 means default priority the higher the value the higher the priority/ the higher the weight of the rules outcome compared to other rules
	 */
	public int getPriority( ) 
	{
		return priority;
	}

	/** get the result created by the rule 
	 * @param rfw framework to get the connection from
	 * @return the result created by the rule
	 */
	public PersistentAtomicResult getResult(ObjectManager rfw) {

		PersistentAtomicResult resultReturn = (PersistentAtomicResult) rfw.selectRelatedObject( this, PRC.RESRULE_HAS_RES );
		// A missing result is passed to the fatal handler with code 110; null is still returned if
		// handle returns.
		if(resultReturn == null) {
			FatalExceptionManager.handle( new CompassOperationException( 110, this.getLogName() ) );
		}
		return resultReturn;
	}

	/** get the input parameter for the result rule a result is needed to apply the rule
	 * @param rfw framework to get the connection from
	 * @return get the result to be checked in the rule
	 */
	public Iterator<ResultRuleParameter> getResultInputParameter(ObjectManager rfw ) {

		return rfw.selectRelatedObjects( this, PRC.RESRULE_HAS_RESRULEPA );

	}
	/** get the result level the rule will create */
	public ResultLevel getResultLevel(ObjectManager rfw ) {
			return (ResultLevel) rfw.selectRelatedObject( this, PRC.RESRULE_HAS_RESLEVEL );

	}
	/** get the risk type the rule can be used on */
	public RiskType getRiskType(ObjectManager rfw ) {

		RiskType riskTypeReturn = (RiskType) rfw.selectRelatedObject( this, PRC.RESRULE_HAS_RISKTY );
		// A missing risk type goes to the fatal handler with code 111; null is returned if handle
		// returns.
		if ( riskTypeReturn == null ) {
			FatalExceptionManager.handle( new CompassOperationException( 111, this.getLogName() ) );
		}
		return riskTypeReturn;
	}
	
	/**
	 	 * get the list of ResultRuleParameters sorted by their serial number
	 * @param rfw the ObjectManager to get the connected objects from
	 * @return the list of ResultRuleParameters sorted by their serial number
	 */
	public List<ResultRuleParameter> getSortedResultParameterList(ObjectManager rfw){
		// The list is built once and cached for the lifetime of the object; later changes to the
		// parameter relation or to serial numbers are not reflected.
		if( this.sortedResultRuleParameters == null){
			Iterator<ResultRuleParameter> resultRuleParameterIt = this.getResultInputParameter(rfw);
			ArrayList<ResultRuleParameter> resultRuleParameters = new ArrayList<ResultRuleParameter>();
			while(resultRuleParameterIt.hasNext()){
				resultRuleParameters.add(resultRuleParameterIt.next());
			}
			// Uses ResultRuleParameter.compareTo, so parameters run in ascending serial number;
			// duplicate numbers keep the order the relation returned, since Collections.sort is
			// stable.
			Collections.sort(resultRuleParameters);
			this.sortedResultRuleParameters = resultRuleParameters;
		}
		// The cached list itself is returned, so a caller that modifies it changes what every
		// later call returns.
		return this.sortedResultRuleParameters;
	}

	@Override
	public void initFields( MicroAttributesContainer mas ) {
		setMicroAttributes( mas );
		// Int slot 0 holds the priority and boolean slot 0 the create-result flag; the setters
		// write back to those same indices.
		priority = mas.getInt( 0 );
		createResult = mas.getBoolean(0);

	}

	/** get the information if the rule creates a result for a combination of other results or subsumes the existing results into one result
	 	 * @return true if the rule creates a result, false if the rule subsumes the supporting results 
	 */
	public boolean isConsolidationRule( ) {
		// Consolidation and create-result are the same flag, so isConsolidationRule and
		// isCreateResult always agree and isSubsumptionRule is their negation.
		return createResult;
	}
	/** get the information if the rule subsumes the existing results or creates a result for a combination of other results
	 	 * @return false if the rule creates a result, true if the rule subsumes the supporting results 
	 */
	public boolean isSubsumptionRule( ) {
		return !createResult;
	}
	 /**
	 	 * set the rule as a rule that combines results into one result
	 */
	public void setConsolidationRule( ) {
		this.createResult = true;
		// Written through to the micro attributes straight away with no persistence check, unlike
		// the setters in ResultRuleParameter.
		getMicroAttributes().setBoolean(0, createResult);
	}
	/**
	 	 * set the priority to a specific value
	 	 * @param pri specifies the priority of the rule (value 0 means default priority, higher values mean a higher priority)
	 */
	public void setPriority( int pri ) 
	{
		priority = pri;
		// Writing int slot 0 keeps the stored value in step with the field used by compareTo.
		getMicroAttributes().setInt( 0, priority);
	}
	/**
	 * set the rule as a rule that subsumes a result into the referred result.
	 * An entry in the concerning ResultRule is mandatory
	 */
	public void setSubsumptionRule( ) {
		this.createResult = false;
		getMicroAttributes().setBoolean(0, createResult);
	}
	
	/**
	 	 * get the information if this rule creates a result for a group or combination of other results or only subsumes supporting results 
	 	 * @return true if results are subsumed into the resulting result
	 	 * if false, then the supporting results are already represented by the given result */
	public boolean isCreateResult( ) {
		return createResult;
	}
	/**
	 * get all result rules in the pool
	 * @param objectManager manager to select the instances from
	 * @return iterator over all result rules
	 */
	public static IIterableIterator<ResultRule> resultRules(ObjectManager objectManager)
	{
		return objectManager.selectGroup(POC.RESRULE);
	}
	
	public static ResultRule resultRule(ObjectManager objectManager, int id)
	{
		return (ResultRule) objectManager.selectId(POC.RESRULE, id);
	}

	public ValueDescription getValueDescription(ObjectManager objectManager) {
		// Same relation as getCondition, so the two methods return the same object.
		return (ValueDescription) objectManager.selectRelatedObject( this, PRC.RESRULE_HAS_COND );
	}
	
	public IIterableIterator<ResultRuleParameter> getResultRuleParameters(ObjectManager objectManager) {
		return objectManager.selectRelatedObjects( this, PRC.RESRULE_HAS_RESRULEPA );
	}

}
