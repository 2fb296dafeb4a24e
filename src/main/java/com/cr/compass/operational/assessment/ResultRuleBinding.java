/*
 * Binds a persistent atomic result description to rule evaluation. init stores the description,
 * risk type and flags, and works out the data type: the result's reference type, or its list type
 * when selectall is set. addVariableToContext then registers a result variable of that type under
 * paIdNumber, so init must run first. The remaining fields hold match state: a fixed-size array of
 * matching indices, a count, and positions that use NO_MATCH (-1) as "none".
 */
package com.cr.compass.operational.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ResultReferenceType;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.assessment.PersistentAtomicResult;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.pool.ObjectManager;

public class ResultRuleBinding
{
  static final int MAX_RESULT_MATCHES = 1000;    
  public static final int MAX_RESULT_INPUT_PAS = 21;
  static final int NO_MATCH = -1;
  static final int MATCH = 0;
  
  PersistentAtomicResult resultDescription;
  RiskType riskType;

  boolean suppress; // von show
  boolean noMoreIfRelevant;
  
  boolean selectall;

  /**
   * Capacity is MAX_RESULT_MATCHES (1000); numberMatchingResults says how many entries are in use.
   */
  int[] matchingResults = new int[MAX_RESULT_MATCHES];

  int numberMatchingResults;

  int currentMatch = NO_MATCH;

  int currentMatchIndexOpenResults = NO_MATCH;
  
  DataType dataType;
  
  int paIdNumber;

  int minSetSize;

  int lastMatch = NO_MATCH;
  
  public void addVariableToContext(EvaluationContext context){
		// If the context refuses the variable, a CompassOperationException with code 11 and the
		// type's log name goes to FatalExceptionManager.
		if(! context.addVariable(dataType,Variable.VARTYPE_RESULT,paIdNumber)){ 
			FatalExceptionManager.handle(new CompassOperationException(
					 11,
		dataType.getLogName()));
		}
  	
  }
  
  public void init(ObjectManager pool,               
  		PersistentAtomicResult atomicResultDescription,
      RiskType riskType,
      boolean selectall,
      boolean showMessages,
      int paIdNumber,
      int minSetSize,
      boolean noMoreIfRelevant){
    this.riskType = riskType;
    this.resultDescription = atomicResultDescription;
    this.selectall         = selectall;
    // Resets the match count so an earlier init's matches are ignored.
    numberMatchingResults  = 0;
    DataType concreteResultType;
      
    concreteResultType = ResultReferenceType.getReferenceType(atomicResultDescription  
        .getResultType(pool),pool);
    
    // selectall binds the whole set of matching results, so the variable gets the list type that
    // corresponds to the single result type.
    if (selectall){
      dataType = concreteResultType.getCorrespondingListType(pool);
    } else {
      dataType = concreteResultType;
    }
    this.paIdNumber = paIdNumber;
    // Stored inverted: suppress is true when messages are not to be shown.
    this.suppress = !showMessages;
    this.noMoreIfRelevant = noMoreIfRelevant;
    this.minSetSize = minSetSize;
  }
}
