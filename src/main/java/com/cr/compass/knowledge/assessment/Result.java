package com.cr.compass.knowledge.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.gui.tree.match.TreeMatchTest;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.assessment.MissingInfoCollection;
import com.cr.compass.operational.assessment.Risk;
import com.cr.compass.operational.assessment.RiskAssessment;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.resultinterface.CaseRisk;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.OrderedSimpleSet;
import com.cr.compass.util.SimpleList;

/** Instances are used in the knowledge database.
 */
public abstract class Result extends PersistentObject 
    implements PersistentResult, TransientResult, TreeEditable {

    /**
     * Set through setRisk, which subclasses implement; getRisk and getCaseRisk report an error
     * code 103 while it is still null.
     */
    protected Risk risk; // the risk connected with this result
    
    
    /** This ordered set contains explanations which
    * explain why the Result has been found.<p>
    * Until the first explanation is added, explanations is null.
    */
    protected OrderedSimpleSet<Explanation> explanations=null;
    
	private   RiskAssessment compensates;
	
  private CompensationRule createdByCompensationRule;
  
  private StandardAssessmentRule createdByDirectCompensation;
  
  private CertaintyFactorLevel createdByCertaintyFactor;

  
  /** Adds an explanation why this result has been found.
   * The explanation set is created on first use.
   */
  @Override
  public void addExplanation(Explanation e) {
    if(explanations == null) {
        // Created lazily so results without explanations carry no set; getExplanations hides the
        // null from callers.
        explanations=new LeanSet<Explanation>(10);
    }
    explanations.add(e);
  }

  
  /** Adds the given explanations to the explanations of this result.
   * If there are none yet, the given set itself is taken over.
   */
  @Override
  public void addExplanations(OrderedSimpleSet<Explanation> explanations) {
    // if no explanation previously provided explicitely set the argument
    if(this.explanations==null) {
        // The caller's set is adopted, not copied, so later additions here also change the set the
        // caller holds.
        this.explanations=explanations;
    }else{
        // Entries go into the existing set; nothing is added when the argument is empty.
        this.explanations.addAll(explanations);
    }
  }

  @Override
  public TreeCheckResult checkTree(EvaluationContext ec, DataType dt, final boolean explainMissing ){
        // The data type is not used; the check delegates to the two-argument checkTree.
        return checkTree(ec,explainMissing);
  }

  /** Returns a copy of the current TransientResult.
   */
  @Override
  public abstract TransientResult copy(Proposal proposal);

  /** Evaluates this result for the CaseRisk under construction.
   *
   * @param ec the EvaluationContext for the CaseRisk under constrution
   * @param mic collects the missing information found during evaluation
   * @param referencedValues explanations collected during evaluation
   * @param ignorePivots true if pivots are ignored for matching
   * @returns TransientResult null if not matching, else a full matching
   * TransientResult Object.
   */
  @Override
  public abstract TransientResult evaluate(
    final EvaluationContext ec,
    final MissingInfoCollection mic,
    final OrderedSimpleSet<Explanation> referencedValues,
    final boolean ignorePivots
  );

  /** @param ec the EvaluationContext for the CaseRisk under constrution
   */
  @Override
  public abstract void evaluateAttributeSettings(final EvaluationContext ec);

  
  /** This method creates a TransientResult that match the TransientResult
   * description supplied. The TransientResult description is used
   * as a template to evaluate a result to.
   *
   * @param ec the EvaluationContext for the CaseRisk under constrution
   * @param mic collects the missing information found during evaluation
   * @param referencedTrees explanations collected during evaluation
   *
   * @returns TransientResult null if not matching, else a full matching
   * TransientResult Object.
   */
  @Override
  abstract public TransientResult evaluateToMatchDescription(
    EvaluationContext ec,
    MissingInfoCollection mic,
    OrderedSimpleSet<Explanation> referencedTrees
  );

  /** Returns the atomic results this result consists of.
   */
  @Override
  public abstract SimpleList<TransientAtomicResult> getAtomicResults();

  /** This method is used to obtain the CaseRisk connected with this result.
  @return CaseRisk if available.
  @exception FatalException, if no RISK connected.
  */
  public CaseRisk getCaseRisk(){
    // A missing risk is passed to the fatal exception handler as operation error 103; if the
    // handler returns, null is still returned.
    if(risk==null) {
        FatalExceptionManager.handle(
                new CompassOperationException(
                        103,
                        this.getLogName()
                ));
    }
    return risk;
  }
  
  @Override
  public RiskAssessment getCompensates(){
	  return compensates;
  }
  
  public CertaintyFactorLevel getCreatedByCertaintyFactor(){
	  return createdByCertaintyFactor;
  }

  @Override
  public CompensationRule getCreatedByCompensationRule(){
	  return createdByCompensationRule;
  }
  
  @Override
  public StandardAssessmentRule getCreatedByDirectCompensation(){
	  return createdByDirectCompensation;
  }
  
  /** @returns empty iterator or an iterator over explanations of this result.
   */
  @Override
  public java.util.Iterator<Explanation> getExplanations(){
      // An empty iterator stands in for the null field, so callers never see null here.
      if(explanations==null) return java.util.Collections.<Explanation>emptyList().iterator();
      return explanations.iterator();
  }

  /** Searches bottom-up for a result in the given TransactionObjectManager
   * that matches the subtree of this result.
   * @param tom the TransactionObjectManager to search in
   */
  public Result getMatched(TransactionObjectManager tom) {
    java.util.HashSet referencedFromTheOutside = TreeMatchTest.getReferencedFromTheOutside(tom);
    // The numbers 2 and 3 are passed through to TreeMatch as they stand.
    TreeMatch tm = new TreeMatch( tom,2,referencedFromTheOutside,3);
    // The cast assumes a bottom-up match of a Result subtree yields a Result or null.
    return (Result)tm.findMatchButtomUp(this);
  }

  /** Calculates the level of all atomic results this a compound result 
   * consists of, and of all conditional results contained by, and of all
   * conditional results contained by nested compound results.
   * If the result is an atomic result, the level of this result is returned.
   */
  @Override
  public abstract ResultLevel getResultLevel(ObjectManager om);

  /** This method is used to obtain the RISK connected with this result.<br>
  @return Risk if available.
  @exception CompassWarning, if no RISK connected.
  */

  @Override
  public Risk getRisk(){
    // Same code 103 as getCaseRisk, but reported as a warning instead of an operation exception.
    if(risk==null){
      FatalExceptionManager.handle(
                                   new CompassWarning( 103, getLogName())
                                  );
    }
    return risk;
  }

  /** Checks whether this result matches the given result for updating.
   * @param om the ObjectManager of this result
   * @param aa the result to compare with
   * @param fromTom the ObjectManager of the result to compare with
   * @returns true if this match.
   */
  public abstract boolean matchForUpdate(ObjectManager om, Result aa, ObjectManager fromTom);

  /** @param compensates the RiskAssessment compensated by this result.
   */
  @Override
  public void setCompensates(RiskAssessment compensates){
      this.compensates=compensates;
  }

  @Override
  public  void setCreatedByCertaintyFactor(CertaintyFactorLevel creator) {
	  this.createdByCertaintyFactor = creator;
  }
  
  @Override
  public  void setCreatedByCompensationRule(CompensationRule creator) {
	  this.createdByCompensationRule = creator;
  }

  @Override
  public  void setCreatedByDirectCompensation(StandardAssessmentRule creator) {
	  this.createdByDirectCompensation = creator;
  }
  
    /** Replaces the explanation field of the receiver. Previous explanations are
     * lost.
     */
  @Override
  public void setExplanations( OrderedSimpleSet<Explanation> explanations){
    // Unlike addExplanations, this replaces the set, and passing null returns the result to the
    // no-explanations state.
    this.explanations=explanations;
  }

    /** Sets the Risk connected with this result.
     */
  @Override
  public abstract void setRisk(Risk r);

  @Override
  public String toString() {
    // The log name doubles as the string form, so it must not depend on toString.
    return getLogName();
    }

  public IIterableIterator<ConditionalResult> getUsingTrueConditionalResults(ObjectManager mt) {
    // Each getUsing method follows one relation from the partner side to find the objects that
    // refer to this result.
    return mt.selectRelatedObjects(this, PRC.CONDRES_HAS_TRUEPART, PartnerFrom.singleton());
  }

  public IIterableIterator<ResultRule> getUsingResultRules(ObjectManager mt) {
    return mt.selectRelatedObjects(this, PRC.RESRULE_HAS_RES, PartnerFrom.singleton());
  }

  public IIterableIterator<ResultRuleParameter> getUsingResultRuleParameters(ObjectManager mt) {
    return mt.selectRelatedObjects(this, PRC.RESRULEPA_HAS_RES, PartnerFrom.singleton());
  }

  public IIterableIterator<DirectCompensation> getUsingDirectCompensations(ObjectManager mt) {
    return mt.selectRelatedObjects(this, PRC.DIRECTCOMP_HAS_RES, PartnerFrom.singleton());
  }

  public IIterableIterator<ConditionalResult> getUsingFalseConditionalResults(ObjectManager mt) {
    return mt.selectRelatedObjects(this, PRC.CONDRES_HAS_FALSEPART, PartnerFrom.singleton());
  }

  public IIterableIterator<CompoundResult> getUsingCompoundResults(ObjectManager mt) {
    return mt.selectRelatedObjects(this, PRC.COMPDRES_CONSISTSOF_RES, PartnerFrom.singleton());
  }

  public IIterableIterator<POSNode> getUsingPOSNodes(ObjectManager mt) {
    return mt.selectRelatedObjects(this, PRC.POSNODE_HAS_RES, PartnerFrom.singleton());
  }

  public IIterableIterator<POSModule> getUsingPOSModules(ObjectManager mt) {
    // This relation is the module's cancel reaction, not a plain "has result" link.
    return mt.selectRelatedObjects(this, PRC.POSMODULE_HAS_CANCELREACT, PartnerFrom.singleton());
  }

  public IIterableIterator<BenefitCompensation> getUsingBenefitCompensations(ObjectManager mt) {
    return mt.selectRelatedObjects(this, PRC.BENCOMP_HAS_RES, PartnerFrom.singleton());
  }

  public IIterableIterator<CertaintyFactorLevel> getUsingCertaintyFactorLevels(ObjectManager mt) {
    return mt.selectRelatedObjects(this, PRC.CFLEVEL_HAS_RES, PartnerFrom.singleton());
  }
}
