package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

/** represents a parameter for a result rule. Parameters are equivalent to atomic results, i.e. 
 * the results in the comp@ss knowledge that arrange the objects used in the comp@ss expert system
 * in a more structured and user readable scheme.
 * result rule parameters are used in combination with result rules,
 * if, for example, a result rule is an 'and' combination of atomic results,
 * the atomic results would be conveyed by result rule parameters */
public class ResultRuleParameter extends PersistentObject implements Comparable<ResultRuleParameter> 
	 {
	
	/**
	 * The sequence position of the parameter for later execution if the rules are used, 
	 * 0 first position
	 * the process must take care that no double serial numbers are allocated
	 */
	private int serialNumber;
	/**
	 * specifies if this parameter refers to a fact on which all children are selected automatically
	 * only take effect if the fact refers to a presence state (FACTTY_PRESENCE)
	 */
	private boolean selectAll;
	/**
	 * if true then facts used for this parameter must not be suppressed.
	 * Child facts will be suppressed if the parent is not present
	 */
	private boolean doNotSuppress;
	/**
	 * specifies if this rule is only important for the 'if' part of the case expression.
	 * If this is set to true the rule won't be evaluated for 'accounted for'. If this is set to tru under no circumstances 
	 * this rule is used for consolidation
	 */
	private boolean noMoreRelevantForIf;
	/**
	 * indicates the minimral number of matching conditions according to this rule for the rule to be recognised as matching. 
	 * If the given value is too big than all matching conditions parameters will be used as minimum.
	 * 
	 * If in a rule a conditionparameter refers to 'all' facts then each of this facts is evaluated as separate condition. I.e. if
	 * 5 of the explicit facts are present it means that 5 conditions matched.
	 */
	private int minMatchesForFiring;
	
	/** The risk type this rule is for */
	private RiskType lnkRiskType;
	private AtomicResult lnkResult;
	
	 public ResultRuleParameter() {
	 
	 }
	 
	@Override
	public int compareTo(ResultRuleParameter resultRuleParameter) {
		// Ascending serial number order, so serial 0 comes first; subtraction can overflow for
		// widely separated values, for example a large positive against a large negative.
		return this.getSerialNumber() - resultRuleParameter.getSerialNumber();
	}
	
	/** If this rule matches how many condition parameter facts must minimum at least be present as they are true
	 * @return the minimal amount of mathing conditions for the rule to be recognised a match
	 */
	public int getMinMatchesForFiring() {
		return minMatchesForFiring;
	}
	/** get the result created by the rule 
	 * @param rfw framework to get the connection from
	 * @return the result created by the rule
	 */
	public PersistentAtomicResult getResult(ObjectManager rfw) {
		
		PersistentAtomicResult result = (PersistentAtomicResult) rfw.selectRelatedObject( this, PRC.RESRULEPA_HAS_RES );
		// A missing result goes to the fatal handler with code 113; null is returned if handle
		// returns.
		if ( result == null ) {
			FatalExceptionManager.handle( new CompassOperationException( 113, this.getLogName() ) );
		}
		
		return result;
	}

	/** get the risk type the rule parameter can be used on */
	public RiskType getRiskType(ObjectManager rfw ) {
		
		RiskType riskTypeReturn = (RiskType) rfw.selectRelatedObject( this, PRC.RESRULEPA_HAS_RISKTY );
		// A missing risk type goes to the fatal handler with code 114; null is returned if handle
		// returns.
		if ( riskTypeReturn == null ) {
			FatalExceptionManager.handle( new CompassOperationException( 114, this.getLogName() ) );
		}
		return riskTypeReturn;
	}
	
	/**
	 * get the serial number of the parameter in the result rule sequence
	 */
	public int getSerialNumber( ) 
	{
		return serialNumber;
	}
	@Override
	public void initFields( MicroAttributesContainer mas ) {
		setMicroAttributes( mas );
		// Int slots 0 and 1 and boolean slots 0 to 2 are fixed positions that the setters below
		// also use; changing one index means changing both places.
		serialNumber = mas.getInt( 0 );
		minMatchesForFiring = mas.getInt( 1 );
		selectAll = mas.getBoolean( 0 );
		doNotSuppress = mas.getBoolean( 1 );
		noMoreRelevantForIf = mas.getBoolean( 2 );
	}

	/**
	 	 * indicates if the facts of the concerning parameter must not be suppressed in the process
	 	 * @return true if the facts have to be stored with all explicit values for each child parent link. False if they have not to be stored
	 */
	public boolean isDoNotSuppress( ) {
		return doNotSuppress;
	}

	/**
	 * get the information if the the result for this parameter is not more relevant for the case once participated
	 	 * in a result rule.
	 	 * @return true if the result is not further needed to be used in 'if' statements, false if it is still relevant
	 */
	public boolean isNoMoreRelevantForIf( ) {
		return noMoreRelevantForIf;
	}
	
	/**
	 	 * get the information if all childs of this parameter must be present for a rule to match
	 	 * @return true if all childs have to be present for the rule to match
	 */
	public boolean isSelectAll( ) {
		return selectAll;
	}
	
	/**
	 	 * indicate if the result for the concerning parameter of the rule must be kept in the system up till the information to the customer.
	 	 * @param pDoNotSuppress true if result is not suppressed, false if possibly suppressed
	 */
	public void setDoNotSuppress( boolean pDoNotSuppress) {
		// Only a persistent object has micro attributes written; the field is updated in every
		// case, so a non-persistent instance keeps the value in memory only.
		if ( isPersistent( ) ) {
			getMicroAttributes( ).setBoolean( 1, pDoNotSuppress );
		}
		doNotSuppress = pDoNotSuppress;
	}

	/**
	 	 * set the minimum amount of matches (i.e. matching condition paramters) for the rule to be recognised a match.
	 	 * If one condition parameter refers to 'all' it is considered to be several conditions (one per child)
	 	 * @param pMinMatchesForFiring the amount of matches
	 */
	public void setMinMatchesForFiring( int pMinMatchesForFiring ) {
		// Same pattern as the other setters: the stored int slot 1 is written only when
		// persistent, the field always.
		if ( isPersistent( ) ) {
			getMicroAttributes( ).setInt( 1, pMinMatchesForFiring );
		}
		minMatchesForFiring = pMinMatchesForFiring;
	}
	
	/**
	 * sets the affected parameter to be important only for the 'if' part of the case
	 	 * @param pNoMoreRelevantForIf flag if the paramater can be included in the 'accounted for' part of the case expression
	 */
	public void setnoMoreRelevantForIf( boolean pNoMoreRelevantForIf ) {
		if ( isPersistent( ) ) {
			getMicroAttributes( ).setBoolean( 2, pNoMoreRelevantForIf );
		}
		noMoreRelevantForIf = pNoMoreRelevantForIf;
	}

	/**
	 	 * indicate if the child facts of the concerning parameter shall automatically be selected (true) or not (default false)
	 	 * @param pSelectAll flag indicating if the child facts shall be selected automatically
	 */
	public void setSelectAll( boolean pSelectAll ) {
		if ( isPersistent( ) ) {
			getMicroAttributes( ).setBoolean( 0, pSelectAll );
		}
		selectAll = pSelectAll;
	}
	
	/**
	 	 * give the new serial number (position in a rule) for a given result rule parameter
	 	 * @param pSerialNumber serial number for the parameter in the result rule
	 */
	public void setSerialNumber(int pSerialNumber) {
		// A ResultRule that has already cached its sorted parameters does not re-sort after this
		// change.
		if ( isPersistent( ) ) {
			getMicroAttributes( ).setInt( 0, pSerialNumber );
		}
		serialNumber = pSerialNumber;
		
	}	
	/**
	 * get all result rule parameters in the pool
	 * @param objectManager manager to select the instances from
	 * @return iterator over all result rule parameters
	 */
	public static IIterableIterator<ResultRuleParameter> resultRuleParameters(ObjectManager objectManager) {
		return objectManager.selectGroup( POC.RESRULEPA );
	}
	public static ResultRuleParameter resultRuleParameter(ObjectManager objectManager, int id) {
		return (ResultRuleParameter) objectManager.selectId( POC.RESRULEPA, id );
	}
	public IIterableIterator<ResultRule> getUsingResultRules(ObjectManager objectManager) {
		// Reverse lookup over the rule-to-parameter relation gives every rule that uses this
		// parameter.
		return objectManager.selectRelatedObjects( this, PRC.RESRULE_HAS_RESRULEPA, PartnerFrom.singleton() );
	}	

}
