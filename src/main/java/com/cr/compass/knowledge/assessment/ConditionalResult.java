/*
 * Holds a persistent if-then-else node of a result tree: a boolean condition (a ValueDescription)
 * and a true and a false Result. All three are stored as persistent relations and fetched through
 * an ObjectManager on every access. Evaluation methods evaluate the condition first and then
 * delegate to exactly one branch. Structural methods (depth, copying, checking, printing,
 * matching, liveness) walk all three children recursively. The only state kept on the object
 * itself is the explain flag, which is mirrored in micro attribute slot 0; operations that need a
 * flat result report a CompassOperationException instead.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.BoolType;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.TreeCheckResultImpl;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.assessment.MissingInfoCollection;
import com.cr.compass.operational.assessment.Risk;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.OrderedSimpleSet;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ConditionalResult extends Result implements PersistentConditionalResult {

    private ValueDescription condition;
    private Result trueBranch;
    private Result falseBranch;
    /**
     * Whether condition evaluation also gathers explanations into the caller's set; loaded by
     * initFields and written back by setExplainInResult, both using boolean micro attribute 0.
     */
    private boolean explain;
    
    public ConditionalResult() { }
    
    /**
     * Appends every leaf result reachable from this node to result, visiting the false branch
     * before the true one and descending into nested ConditionalResult and CompoundResult nodes.
     * Example: for C1 ? A : (C2 ? B : D) the list grows D, B, A. Nothing is deduplicated.
     */
    public void getPersistentAtomicResults(SimpleList<Result> result, ObjectManager om) {
        Result falseP = this.getFalseBranch(om);
        Result trueP = this.getTrueBranch(om);

        if (falseP instanceof ConditionalResult) {
            ((ConditionalResult)falseP).getPersistentAtomicResults(result,om);
        } else if (falseP instanceof CompoundResult){
            ((CompoundResult)falseP).getPersistentAtomicResults(result,om);
        } else {
            result.add(falseP);
        }
        
        if (trueP instanceof ConditionalResult){
            ((ConditionalResult)trueP).getPersistentAtomicResults(result,om);
        } else if (trueP instanceof CompoundResult){
            ((CompoundResult)trueP).getPersistentAtomicResults(result,om);
        } else {
            result.add(trueP);
        }
    }

    public TransientResult evaluate(EvaluationContext ec, MissingInfoCollection mis, OrderedSimpleSet<Explanation> explanation, boolean unknownOk) {
        ObjectManager om = ec.getObjectManager();
        BoolValue condResult; 
        // When explaining, the condition writes into a fresh LeanSet (initial size 10), whose
        // contents are then added to the caller's explanation set.
        if (isExplainInResult()){
            LeanSet<Explanation> lexpl = new LeanSet<Explanation>(10);
            condResult = (BoolValue)getCondition(om).evaluateAndExplain(ec,lexpl);
            explanation.addAll((OrderedSimpleSet<Explanation>)lexpl);
        } else {
            condResult = (BoolValue)getCondition(om).evaluate(ec);
        }
        // An unknown condition normally falls through to the false branch. The exception is a
        // proposal whose current operation equals 2: with unknownOk, the REX system's
        // unknown-condition result is evaluated if one is configured, using a throwaway
        // explanation set and unknownOk false. Otherwise code 93 is reported, and the false branch
        // is used if handling returns.
        if (Value.isUnknown(condResult)) {
            if (ec != null && ec.getProposal() != null && ec.getProposal().getCurrentOperation() == 2){
                if (unknownOk){
                    PersistentResult posCondition = om.getREXSystem().getPOSConditionUnknownResult(om);
                    if (posCondition!=null) {
                        return posCondition.evaluate(ec,mis,new LeanSet<Explanation>(10),false);
                    }
                }
                FatalExceptionManager.handle(new CompassOperationException(93,getLogName()));
            }
            return getFalseBranch(om).evaluate(ec, mis, explanation, unknownOk);
        }
        if (condResult.getValue()){
            return getTrueBranch(om).evaluate(ec,mis,explanation,unknownOk);
        } else {
            return getFalseBranch(om).evaluate(ec,mis,explanation,unknownOk);
        }
    }

    /**
     * Chooses a branch like evaluate, but it has no fallback result: an unknown condition always
     * reports code 93 and then follows the false branch.
     */
    public TransientResult evaluateToMatchDescription(EvaluationContext ec, MissingInfoCollection mic,
                                                      OrderedSimpleSet<Explanation> explanation) {
        ObjectManager om = ec.getObjectManager();
        BoolValue condResult;
        if (isExplainInResult()){
            LeanSet<Explanation> lexpl = new LeanSet<Explanation>(10);
            condResult = (BoolValue)getCondition(om).evaluateAndExplain(ec,lexpl);
            explanation.addAll((OrderedSimpleSet<Explanation>)lexpl);
        } else {
            condResult = (BoolValue)getCondition(om).evaluate(ec);
        }
        if (Value.isUnknown(condResult)){
            FatalExceptionManager.handle(new CompassOperationException(93,getLogName()));
            return getFalseBranch(om).evaluateToMatchDescription(ec,mic,explanation);
        }
        if (condResult.getValue()){
            return getTrueBranch(om).evaluateToMatchDescription(ec,mic,explanation);
        } else {
            return getFalseBranch(om).evaluateToMatchDescription(ec,mic,explanation);
        }
    }

    /**
     * Tree matching keys this node by its group, not by its own identity.
     */
    public Object getObjectForTreeMatch(ObjectManager om) {
        return getGroup();
    }

    /**
     * Looks up the false branch relation; a missing relation reports code 97 and returns null.
     * Callers below dereference the result directly.
     */
    public Result getFalseBranch(ObjectManager om) {
        Result result = (Result) om.selectRelatedObject(this,PRC.CONDRES_HAS_FALSEPART);
        if (result==null) {
            FatalExceptionManager.handle(new CompassOperationException(97,getLogName()));
        }
        return result;
    }

    /**
     * Same as getFalseBranch, for the true relation, reporting code 96 when it is absent.
     */
    public Result getTrueBranch(ObjectManager om) {
        Result result = (Result) om.selectRelatedObject(this,PRC.CONDRES_HAS_TRUEPART);
        if (result==null) {
            FatalExceptionManager.handle(new CompassOperationException(96,getLogName()));
        }
        return result;
    }



    /**
     * Depth is one more than the deepest child, floored at zero before the increment. Example:
     * condition 2, true branch 0, false branch 3 gives max 3, then 4.
     */
    public int getDepth( ObjectManager om ) {
        int depth = 0;
        depth=Math.max(depth,getCondition(om).getDepth(om));
        depth=Math.max(depth,getTrueBranch(om).getDepth(om));
        depth=Math.max(depth,getFalseBranch(om).getDepth(om));
        depth++;
        return depth;
    } 

    /**
     * A conditional node has no result level of its own: code 98 is reported and null returned.
     */
    public ResultLevel getResultLevel(ObjectManager om) {
        FatalExceptionManager.handle(new CompassOperationException(98,getLogName()));
        return null;
    }


    /**
     * The condition is evaluated without explanations. Unlike evaluate, an unknown outcome returns
     * null silently rather than falling back to the false branch.
     */
    public ValueDescription getAttributeFormula(EvaluationContext ec, CaseAttributeType cat) {
        ObjectManager om = ec.getObjectManager();
        BoolValue condResult = (BoolValue)getCondition(om).evaluate(ec);
        if (Value.isUnknown(condResult)){
            return null;
        }
        if (condResult.getValue()){
            return getTrueBranch(om).getAttributeFormula(ec,cat);
        } else {
            return getFalseBranch(om).getAttributeFormula(ec,cat);
        }
    }

    public void evaluateAttributeSettings(EvaluationContext ec) {
        ObjectManager om = ec.getObjectManager();
        BoolValue condResult = (BoolValue)getCondition(om).evaluate(ec);
        // With an unknown condition, neither branch's attribute settings are applied.
        if (Value.isUnknown(condResult)) return;
        if (condResult.getValue()){
            getTrueBranch(om).evaluateAttributeSettings(ec);
        } else {
            getFalseBranch(om).evaluateAttributeSettings(ec);
        }
    }

    /**
     * Atomic results are not available from an unevaluated conditional node: code 94 is reported
     * and null returned.
     */
    public SimpleList<TransientAtomicResult> getAtomicResults() {
        FatalExceptionManager.handle(new CompassOperationException(94,getLogName()));
        return null;
    }

    /**
     * Reports code 94 and leaves result unchanged.
     */
    public void addAllAtomicResults(List<TransientAtomicResult> result, boolean distinct) {
        FatalExceptionManager.handle(new CompassOperationException(94,getLogName()));
    }
    

    /**
     * A conditional node is never turned into a transient copy: code 92 is reported and null
     * returned.
     */
    public TransientResult copy(Proposal proposal) {
        FatalExceptionManager.handle(new CompassOperationException(92,getLogName()));
        return null;
    }
    

    /**
     * Copies this object without its relations into the destination manager. It then reads each
     * child from the source manager, deep-copies it with the same configuration, and links the
     * copy under the same relation type. Missing children are skipped without a report, unlike the
     * getters.
     */
    public TreeEditable deepCopy(CopyConfiguration config) {
        TransactionObjectManager newTom = config.getDestObjectManager();
        ObjectManager oldTom = config.getSrcObjectManager();

        ConditionalResult newcr = (ConditionalResult)newTom.copyPersistentObject(this,false);

        ValueDescription cond = (ValueDescription)oldTom.selectRelatedObject(this,PRC.CONDRES_HAS_COND);
        if (cond != null){
            cond = (ValueDescription)cond.deepCopy(config);
            newTom.createPersistentRelation(newcr,PRC.CONDRES_HAS_COND,cond);
        }

        Result trueB = (Result)oldTom.selectRelatedObject(this,PRC.CONDRES_HAS_TRUEPART);
        if (trueB != null){
            trueB = (Result)trueB.deepCopy(config);
            newTom.createPersistentRelation(newcr,PRC.CONDRES_HAS_TRUEPART,trueB);
        }

        Result falseB = (Result)oldTom.selectRelatedObject(this,PRC.CONDRES_HAS_FALSEPART);
        if (falseB != null){
            falseB = (Result)falseB.deepCopy(config);
            newTom.createPersistentRelation(newcr,PRC.CONDRES_HAS_FALSEPART,falseB);
        }

        return newcr;
    }    

    /**
     * Marks this node and, recursively, every node reachable through the three relations. The
     * getters are used, so a missing child is reported.
     */
    public void collectAlive(Set<TreeEditable> container, ObjectManager om) {
        container.add(this);
        getTrueBranch(om).collectAlive(container,om);
        getFalseBranch(om).collectAlive(container,om);
        getCondition(om).collectAlive(container,om);
    }    

    /**
     * Variant of deepCopy for a single manager: the children of the original are read from newTom
     * itself, then copied and linked to newcr in the order condition, true, false.
     */
    public TreeEditable deepCopy(TransactionObjectManager newTom) {
        ConditionalResult newcr = (ConditionalResult)newTom.copyPersistentObject(this,false);

        ValueDescription cond = (ValueDescription)newTom.selectRelatedObject(this,PRC.CONDRES_HAS_COND);
        if (cond != null){
            cond = (ValueDescription)cond.deepCopy(newTom);
            newTom.createPersistentRelation(newcr,PRC.CONDRES_HAS_COND,cond);
        }

        Result trueB = (Result)newTom.selectRelatedObject(this,PRC.CONDRES_HAS_TRUEPART);
        if (trueB != null){
            trueB = (Result)trueB.deepCopy(newTom);
            newTom.createPersistentRelation(newcr,PRC.CONDRES_HAS_TRUEPART,trueB);
        }

        Result falseB = (Result)newTom.selectRelatedObject(this,PRC.CONDRES_HAS_FALSEPART);
        if (falseB != null){
            falseB = (Result)falseB.deepCopy(newTom);
            newTom.createPersistentRelation(newcr,PRC.CONDRES_HAS_FALSEPART,falseB);
        }

        return newcr;
    }    

    /**
     * Emits a header line, then the condition, a then-label, the true branch, an else-label and
     * the false branch. Each child is wrapped in markers 1 and 2 and printed one indent level
     * deeper.
     */
    public void prettyPrint( LinkedList<PrettyPrintContainer> result, ObjectManager om, Locale loc, int currentIndent) {
        ValueDescription cond = null;
        Result trueBr  = null;
        Result falseBr = null;
        String s = CP.getText(2307,loc);
        // The node id is appended only when the global print configuration asks for result ids.
        if (PrettyPrintConfiguration.isResultWithId()) {
            s = s + " (CondResultId:" + getIdString() + ")";
        }
        result.addLast(new PrettyPrintContainer(currentIndent,s));
        cond = getCondition(om);
        // 1 opens an indented block, 2 closes it
        result.addLast(new PrettyPrintContainer(currentIndent, 1 ));
        cond.prettyPrint( result, om, loc, currentIndent+1 );
        result.addLast(new PrettyPrintContainer(currentIndent, 2 ));
        result.addLast(new PrettyPrintContainer(currentIndent, CP.getText(2308,loc)));
        trueBr = getTrueBranch(om);
        result.addLast(new PrettyPrintContainer(currentIndent, 1 ));
        trueBr.prettyPrint( result, om, loc, currentIndent+1 );
        result.addLast(new PrettyPrintContainer(currentIndent, 2 ));
        result.addLast(new PrettyPrintContainer(currentIndent, CP.getText(2309,loc)));
        falseBr = getFalseBranch(om);
        result.addLast(new PrettyPrintContainer(currentIndent, 1 ));
        falseBr.prettyPrint( result, om, loc, currentIndent+1 );
        result.addLast(new PrettyPrintContainer(currentIndent, 2 ));
    }


    /**
     * Checks the condition against the general boolean type, then the true branch, then the false
     * branch, returning the first error found. Raw relation lookups are used instead of the
     * getters, so a missing child becomes a check result (284, 285 or 286) rather than a reported
     * exception.
     */
    public TreeCheckResult checkTree(EvaluationContext ec, boolean dummyCall ) {
        ObjectManager om = ec.getObjectManager();
        TreeCheckResult tpr;

        ValueDescription vd = (ValueDescription) om.selectRelatedObject(this,PRC.CONDRES_HAS_COND);
        if (vd==null){
            return new TreeCheckResultImpl(284,this);
        } else {
            tpr = vd.checkTree(ec,BoolType.getGeneralBoolType(om),dummyCall);
            if (tpr.isErrorFound()) return tpr;
        }

        TreeEditable tp = (TreeEditable) om.selectRelatedObject(this,PRC.CONDRES_HAS_TRUEPART);
        if (tp==null){
            return new TreeCheckResultImpl(285,this);
        } else {
            tpr = tp.checkTree(ec,dummyCall);
            if (tpr.isErrorFound()) return tpr;
        }

        tp = (TreeEditable) om.selectRelatedObject(this,PRC.CONDRES_HAS_FALSEPART);
        if (tp==null){
            return new TreeCheckResultImpl(286,this);
        } else {
            tpr = tp.checkTree(ec,dummyCall);
            if (tpr.isErrorFound()) return tpr;
        }

        return TypecheckResult.create();
    }

    /**
     * Stops and returns this when the subtree is deeper than relDepth. Otherwise each child is
     * matched one level deeper; when a child comes back as a different object, that relation is
     * replaced by a single-element iterator holding the replacement. Finally treeMatch supplies
     * the node that stands for this one.
     */
    public TreeEditable depthFirstMatch( TreeMatch treeMatch, int relDepth ) {

        ValueDescription vd = null;
        Result r = null; 
        TreeEditable ve = null;
        TransactionObjectManager tom = treeMatch.getTom();

        if (getDepth(tom)>relDepth) return this;

        vd = getCondition(tom);
        List list = new ArrayList();
        ve=vd.depthFirstMatch(treeMatch,relDepth+1);
        if (ve!=vd) {
            list.add(ve);
            tom.updatePersistentRelation(this,PRC.CONDRES_HAS_COND,list.iterator());
        }

        r = getTrueBranch(tom);
        list = new ArrayList();
        ve=r.depthFirstMatch(treeMatch,relDepth+1);
        if (ve!=r) {
            list.add(ve);
            tom.updatePersistentRelation(this,PRC.CONDRES_HAS_TRUEPART,list.iterator());
        }

        r = getFalseBranch(tom);
        list = new ArrayList();
        ve=r.depthFirstMatch(treeMatch,relDepth+1);
        if (ve!=r) {
            list.add(ve);
            tom.updatePersistentRelation(this,PRC.CONDRES_HAS_FALSEPART,list.iterator());
        }

        return treeMatch.getTreeMatch(this);
    }

    /**
     * Looks up the condition relation; a missing relation reports code 95 and returns null.
     */
    public ValueDescription getCondition(ObjectManager om) {
        ValueDescription vd = (ValueDescription) om.selectRelatedObject(this,PRC.CONDRES_HAS_COND);
        if (vd==null) {
            FatalExceptionManager.handle(new CompassOperationException(95,getLogName()));
        }
        return vd;
    }

    /**
     * Compares children by identity, not equals. Two nodes match only when they point at the very
     * same condition and branch objects, which depthFirstMatch brings about by replacing children
     * with their matched nodes. set must be a ConditionalResult, or the cast fails.
     */
    public boolean treeMatch(TreeEditable set, ObjectManager om) {
        ConditionalResult cr = (ConditionalResult) set;

        if (getCondition(om)!=cr.getCondition(om)) return false;
        if (getTrueBranch(om) !=cr.getTrueBranch(om) ) return false;
        if ( getFalseBranch(om)!=cr.getFalseBranch(om)) return false;

        return true;
    }


    public boolean matchForUpdate(ObjectManager om, Result obj2, ObjectManager om2){
        // The group check comes before the cast, so a result of another kind yields false instead
        // of a ClassCastException.
        if (!obj2.isInstanceOfGroup(POC.CONDRES)) return false;
        ConditionalResult confRes2=null; 

        confRes2 = (ConditionalResult)obj2;

        // Each side's children are fetched from that side's own manager (om for this node, om2 for
        // obj2) and compared pairwise and recursively.
        if (!getCondition(om).matchForUpdate(om,confRes2.getCondition(om2),om2)){
            return false;
        }
        if (!getTrueBranch(om).matchForUpdate(om,confRes2.getTrueBranch(om2),om2)){
            return false;
        }
        if (!getFalseBranch(om).matchForUpdate(om,confRes2.getFalseBranch(om2),om2)){
            return false;
        }
        return true;
    }


    public void initFields(MicroAttributesContainer container) {
        setMicroAttributes(container);
        // Micro attribute boolean 0 holds the explain flag.
        explain = container.getBoolean(0);
    }


    public boolean isExplainInResult() {
        return explain;
    }

    /**
     * The three child relations are excluded here because treeMatch already compares those
     * children directly by identity.
     */
    public boolean isRelationTypeImportantForTreeMatch(PersistentRelationType prt) {
        return ! (prt==PRC.CONDRES_HAS_COND ||
                  prt==PRC.CONDRES_HAS_TRUEPART || 
                  prt==PRC.CONDRES_HAS_FALSEPART);
    }

    /**
     * Updates both the field and the persistent micro attribute, so a later initFields reload sees
     * the same value.
     */
    public void setExplainInResult(boolean r) {
        this.explain = r;
        getMicroAttributes().setBoolean(0,explain);
    }

    /**
     * Risk does not apply to a conditional node: code 99 is reported, and the risk field is still
     * assigned if handling returns.
     */
    public void setRisk(Risk r) {
        FatalExceptionManager.handle(new CompassOperationException(99,getLogName()));
        risk = r;
    }

    /**
     * Returns every object of group CONDRES known to om.
     */
    public static IIterableIterator<ConditionalResult> conditionalResults(ObjectManager om){
        return om.selectGroup(POC.CONDRES);
    }

    public static ConditionalResult conditionalResult(ObjectManager om, int id) {
        // Looks up the CONDRES object with this id and casts it to ConditionalResult.
        return (ConditionalResult)om.selectId(POC.CONDRES,id);
    }
    

}
