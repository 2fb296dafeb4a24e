/*
 * Models one node of a tree of persistent nodes. Each node links to its successors through the
 * successor relation, and it finds its predecessor and owning module by following that relation
 * backwards. A node's level comes from which of a condition, event filter or benefit filter it
 * has. checkTree walks the subtree depth-first, validating sibling levels, conditions, filters,
 * result trees and termination-change settings, and stops at the first error. Valid event and
 * benefit types are derived top-down from the module's risk type, narrowed by each filter on the
 * path, and memoized in maps supplied by the caller. deepCopy recursively copies a node and its
 * successors into a destination manager, and the like-other handlers rewrite filters so that one
 * type follows another.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.AttributeProjection;
import com.cr.compass.general.AttributeType;
import com.cr.compass.general.BoolType;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.ContextVariable;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.Operator;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.TreeCheckResultImpl;
import com.cr.compass.general.TreeCheckable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.pos.dialog.model.FilterMap;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.maintenance.util.CopyConfigAction;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.OrderedSimpleSet;
import com.cr.compass.util.SimpleArrayList;
import com.cr.compass.util.SimpleHashSet;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class POSNode extends PersistentObject implements TreeCheckable, IErrorObject {

    /** Indicator: There is a conditional branching from this node. */
    public static final int BRANCH_EXCLUSIVE = 0;

    /** Indicator: There is a parallel branching from this node. */
    public static final int BRANCH_PARALLEL = 1;

    /** Indicator: No termination change. */
    public static final int TERMCHANGE_NO = 0;

    /** Indicator: New termination are added. */
    public static final int TERMCHANGE_ADD = 1;

    /** Indicator: Existing terminations will be replaced by a new one. */
    public static final int TERMCHANGE_REPLACE = 2;

    // ============================================================================
    // CONSTANTS
    // ============================================================================

    /**
     * Level type indicator: node has no condition, event or benefit filter and is therefore an
     * invalid node
     */
    public static final int NO_LEVEL = 0;

    /** Level type indicator: node has a condition */
    public static final int CONDITIONAL_LEVEL = 1;

    /** Level type indicator: node has event filter */
    public static final int EVENT_TYPE_LEVEL = 2;

    /** Level type indicator: node has benefit filter */
    public static final int BENEFIT_TYPE_LEVEL = 3;

    /**
     * Stored in int slot 0 of the micro attributes; meant to hold BRANCH_EXCLUSIVE or
     * BRANCH_PARALLEL, though the setter does not check the value.
     */
    private int branching;

    /**
     * Stored in int slot 1 of the micro attributes; checkTree reads it to decide which
     * termination-change relations must exist on this node.
     */
    private int termChangeType;

    /**
     * Stored in double slot 0 of the micro attributes and kept in step by setScore and initFields.
     */
    private double score;

    /**
     * Stored in boolean slot 0 of the micro attributes and kept in step by setQuestionnaireSupport
     * and initFields.
     */
    private boolean questionnaireSupport;


    /**
     * Only here to check that CompoundResult, ConditionalResult, AtomicResult If there order ... any
     * inconsistent Result ... we get a error..
     */
    private TreeCheckResultImpl checkResult(ObjectManager objManager, EvaluationContext ec,
                                            Result res, int errorNum) {
        // might be possible to make this recursively with a visitor
        if (res instanceof CompoundResult) {
            // For a compound result, each part is checked in turn. The first part that reports an
            // error ends the walk, so later parts are not visited.
            CompoundResult cRes = (CompoundResult) res;
            Iterator it = cRes.getPersistentResults(objManager);
            while (it.hasNext()) {
                TreeCheckResultImpl tRes = checkResult(objManager, ec, (Result) it.next(), errorNum);
                if (tRes.isErrorFound()) {
                    return tRes;
                }
            }
        } else if (res instanceof ConditionalResult) {
            ConditionalResult cRes = (ConditionalResult) res;
            // For a conditional result, the condition is checked first, then the true branch, then
            // the false branch. Any piece that is missing is simply skipped.
            ValueDescription condition = cRes.getCondition(objManager);
            if (condition != null) {
                TreeCheckResultImpl tRes = checkValueDescription(objManager, ec, condition, errorNum);
                if (tRes.isErrorFound()) {
                    return tRes;
                }
            }
            Result trueResult = (Result) objManager.selectRelatedObject(cRes,
                                                                        PRC.CONDRES_HAS_TRUEPART);
            if (trueResult != null) {
                TreeCheckResultImpl tRes = checkResult(objManager, ec, trueResult, errorNum);
                if (tRes.isErrorFound()) {
                    return tRes;
                }
            }

            Result falseResult = (Result) objManager.selectRelatedObject(cRes,
                                                                         PRC.CONDRES_HAS_FALSEPART);
            if (falseResult != null) {
                TreeCheckResultImpl tRes = checkResult(objManager, ec, falseResult, errorNum);
                if (tRes.isErrorFound()) {
                    return tRes;
                }
            }
            // Returns a clean result straight away; the other branches reach the same outcome
            // through the shared return at the end.
            return new TreeCheckResultImpl();
        } else if (res instanceof LoopResult) {
            // For a loop result, the repeated inner result is checked before the loop expression.
            LoopResult lRes = (LoopResult) res;
            Result loopResult = (Result) objManager.selectRelatedObject(lRes,
                                                                        PRC.LOOPRES_HAS_ATOMRES);
            if (loopResult != null) {
                TreeCheckResultImpl tRes = checkResult(objManager, ec, loopResult, errorNum);
                if (tRes.isErrorFound()) {
                    return tRes;
                }
            }
            ValueDescription expr = (ValueDescription) objManager.selectRelatedObject(lRes,
                                                                                      PRC.LOOPRES_HAS_LOOPEXPR);
            if (expr != null) {
                TreeCheckResultImpl tRes = checkValueDescription(objManager, ec, expr, errorNum);
                if (tRes.isErrorFound()) {
                    return tRes;
                }
            }

        } else if (res instanceof AtomicResult) {
            // For an atomic result, each result attribute's value description is checked.
            // Attributes without a value description are skipped.
            AtomicResult aRes = (AtomicResult) res;

            Iterator it = aRes.getPersistentResultAttributes(objManager);
            while (it.hasNext()) {
                ValueDescription exp = (((ResultAttribute) it.next()).getValueDescription(objManager));
                if (exp != null) {
                    TreeCheckResultImpl tRes = checkValueDescription(objManager, ec, exp, errorNum);
                    if (tRes.isErrorFound()) {
                        return tRes;
                    }
                }
            }
        }

        // Reached by any other result type, or by a tree with no offending expression. errorNum is
        // passed unchanged through the recursion, so every failure in one result tree reports the
        // code the caller chose.
        return new TreeCheckResultImpl();

    }

    /**
     * @see com.cr.compass.general.TreeCheckable#checkTree(EvaluationContext, DataType, boolean)
     */
    @Override
    public TreeCheckResult checkTree(EvaluationContext context, DataType defaultType,
                                     boolean checkSuccessors) {
        // TODO is there a big need to have this checkTree anyway (string to boolean conversion!!!) 
        return null;
    }

    /**
     * @see com.cr.compass.general.TreeCheckable#checkTree(EvaluationContext, boolean)
     */
    @Override
    public TreeCheckResult checkTree(EvaluationContext context, boolean checkSuccessors) {
        // Starts with fresh empty caches that are shared across the whole recursion. As a result,
        // the valid event and benefit types of each node are computed at most once during this one
        // check.
        return checkTree(context, new HashMap<POSNode,SimpleArrayList<EventType>>(),
                         new HashMap<POSNode,SimpleArrayList<BenefitType>>(), checkSuccessors);
    }

    /**
     * Successors are validated before this node when checkSuccessors is true. An error deep in the
     * subtree is therefore reported before any error on this node. The two maps are memo caches
     * for getValidEventTypes and getValidBenefitTypes, and all calls of one check pass must share
     * them.
     */
    public TreeCheckResult checkTree(EvaluationContext context,
                                     HashMap<POSNode,SimpleArrayList<EventType>> cachedValidEventTypes,
                                     HashMap<POSNode,SimpleArrayList<BenefitType>> cachedValidBenefitsTypes,
                                     boolean checkSuccessors) {
        ObjectManager objManager = context.getObjectManager();
        Iterator successors = getSuccessors(objManager);
        // Holds the level of the previous sibling so that each successor can be compared with the
        // one before it. It stays NO_LEVEL until the first successor has been seen, so a node
        // without successors skips the sibling checks.
        int lastLevelType = NO_LEVEL;
        while (successors.hasNext()) {
            POSNode successor = (POSNode) successors.next();
            if (checkSuccessors) {
                TreeCheckResult result = successor.checkTree(context, cachedValidEventTypes,
                                                             cachedValidBenefitsTypes,
                                                             checkSuccessors);
                if (result.isErrorFound()) {
                    return result;
                }
            }
            int levelType = successor.getLevelType(objManager);
            // A successor without a condition, event filter or benefit filter fails with code 331,
            // reported against that successor rather than this node.
            if (levelType == NO_LEVEL) {
                // TODO Error handling
                return new TreeCheckResultImpl(331, successor);
            }
            // Siblings with mixed levels fail with code 332, reported at the first mismatch.
            // Because each level must equal the one before it, all siblings end up sharing one
            // level. For example, levels CONDITIONAL, CONDITIONAL, EVENT_TYPE fail on the third
            // successor.
            if (lastLevelType != NO_LEVEL && levelType != lastLevelType) {
                return new TreeCheckResultImpl(332, successor);
            }
            lastLevelType = levelType;
        }

        /* check condition if any */
        switch (getLevelType(objManager)) {
            // This node itself must have a level as well; without one it fails with code 331.
            case POSNode.NO_LEVEL: {
                return new TreeCheckResultImpl(331, this);
            }
            case POSNode.CONDITIONAL_LEVEL: {
                // A conditional node needs a condition that typechecks as boolean, or the check
                // fails with code 341. Its case attribute projections must also be valid on this
                // node's path, or the check fails with code 361 through checkValueDescription.
                ValueDescription condition = getCondition(objManager);
                DataType boolDataType = BoolType.getGeneralBoolType(objManager);
                if (condition.typecheck(context, boolDataType).isErrorFound()) {
                    return new TreeCheckResultImpl(341, this);
                }
                TreeCheckResultImpl tcr = checkValueDescription(objManager, context, condition, 361);
                if (tcr.isErrorFound()) {
                    return tcr;
                }
                break;
            }
            case POSNode.EVENT_TYPE_LEVEL: {
                // An event level needs an event filter that lists at least one type. An empty
                // filter is reported with the same code 331 as a missing level.
                EventFilter ef = getEventFilter(objManager);
                if (ef == null) {
                    return new TreeCheckResultImpl(331, this);
                }
                if (!ef.getEventTypes(objManager).hasNext()) {
                    return new TreeCheckResultImpl(331, this);
                }
                break;
            }
            case POSNode.BENEFIT_TYPE_LEVEL: {
                // Benefit levels follow the same rule as event levels: the filter must list at
                // least one benefit type.
                BenefitFilter bf = getBenefitFilter(objManager);
                if (bf == null) {
                    return new TreeCheckResultImpl(331, this);
                }
                if (!bf.getBenefitTypes(objManager).hasNext()) {
                    return new TreeCheckResultImpl(331, this);
                }
                break;
            }
        }

        /* filter consistent? */
        if (lastLevelType == EVENT_TYPE_LEVEL || lastLevelType == BENEFIT_TYPE_LEVEL) {
            // The filter map is built only when the successors are filter levels. It receives the
            // same caches, so types already computed for successors during the recursion above are
            // reused.
            TreeCheckResult tc = new FilterMap(objManager,
                                               this,
                                               cachedValidEventTypes,
                                               cachedValidBenefitsTypes).getTreeCheckResult(this);
            if (tc.isErrorFound()) {
                return tc;
            }
        }

        /* resulttree consistent? */
        Result result = getResult(objManager);

        if (result != null) {

            // The result tree must first pass its own full check, failing with code 343. It then
            // goes through the attribute-usage walk in checkResult, which reports code 362.
            if (result.checkTree(context, true).isErrorFound()) {
                return new TreeCheckResultImpl(343, this);
            }

            TreeCheckResultImpl tcr = checkResult(objManager, context, result, 362);
            if (tcr.isErrorFound()) {
                return tcr;
            }

        }

        /* check terminationChange */
        if (getTermChangeType() != TERMCHANGE_NO) {
            // Adding a termination requires both an id expression (code 364) and a relation (code
            // 365). Replacing one requires only the id (code 366). TERMCHANGE_NO and any other
            // value are not checked further.
            if (getTermChangeType() == TERMCHANGE_ADD) {
                if (getTermChangeId(objManager) == null) {
                    return new TreeCheckResultImpl(364, this);
                }
                if (getTermChangeRelation(objManager) == null) {
                    return new TreeCheckResultImpl(365, this);
                }
            }
            if (getTermChangeType() == TERMCHANGE_REPLACE) {
                if (getTermChangeId(objManager) == null) {
                    return new TreeCheckResultImpl(366, this);
                }
            }
        }

        return new TreeCheckResultImpl();
    }

    /**
     * Walks an expression tree recursively and reports errorNum against this node when an
     * attribute projection reads a case attribute that is not valid here for a case object type in
     * scope. Expressions that are not composed, such as plain values, always pass.
     */
    private TreeCheckResultImpl checkValueDescription(ObjectManager objManager,
                                                      EvaluationContext ec, ValueDescription expr,
                                                      int errorNum) {

        // a ValueDescription can be an scalar value that it now error than
        // or a path expression or composed expression
        if (!(expr instanceof ComposedExpression)) {
            return new TreeCheckResultImpl();
        }

        ComposedExpression cExp = (ComposedExpression) expr;

        // is it a AttributeProjectio operator??
        // we have to check for wrong case attribute usage
        Operator oper = cExp.getOperator(objManager);
        // Only attribute projection operators get the position check. Other operators go straight
        // to the recursion into their arguments below.
        if (oper.isInstanceOfGroup(POC.ATTRPROJ)) {

            // what is the type of the current case object?
            MaintArrayList usedCaseTypes = new MaintArrayList();

            // create list of context variables that are of type of:
            // CaseObjectReferenceType
            Iterator allVars = ec.getAllVariablesIterator();
            // Collects the case object type of every context variable whose data type belongs to
            // the case object reference group. These are the case types an expression evaluated at
            // this node can reach.
            while (allVars.hasNext()) {
                ContextVariable cv = (ContextVariable) allVars.next();
                if (cv.getDataType().isInstanceOfGroup(POC.CASEOBJREFTY)) {
                    // get real type of variable ...
                    CaseObjectReferenceType caseObjRefTy = (CaseObjectReferenceType) cv.getDataType();
                    usedCaseTypes.add(caseObjRefTy.getCaseObjectType(objManager));
                }
            }

            // now we check if the attribute we want to get ... is also used if we have
            // caseobjectreftypes ...?

            // get attribute type        
            AttributeType wantedAttrType = ((AttributeProjection) oper).getAttributeType(objManager);
            // test if current posnode is checking a expression with on case attribute which is not
            // allowed
            // at the current posnode. But only if it is a CaseAttributeType (else its DerivedAtt.
            // which can be used
            // easier
            if (wantedAttrType instanceof CaseAttributeType) {
                // Derived attributes skip the position check. Only case attributes are restricted
                // by where in the tree they are read.
                CaseAttributeType wantedAttrTy = (CaseAttributeType) wantedAttrType;

                // now we have to check for all usedCaseObjTypes         
                MaintArrayList usedCaseObjectTypes = new MaintArrayList(wantedAttrTy.getUsingCaseObjectTypes(objManager));
                // Each case object type that uses the attribute and is also in scope must list the
                // attribute among its valid types for this node's path. One miss ends the check
                // with errorNum. For example, if attribute A is used by types X and Y but only X
                // is in scope, only X's valid list is consulted.
                for (int kk = 0; kk < usedCaseObjectTypes.size(); kk++) {
                    CaseObjectType cot = (CaseObjectType) usedCaseObjectTypes.get(kk);
                    if (usedCaseTypes.contains(cot)) {

                        // in this case we have to check if the try to access this attribute is
                        // valid.
                        // what we got from db is the correct data as it is on that given node
                        MaintArrayList validAttributes = new MaintArrayList(getValidCaseAttributeTypesForExpressions(objManager,
                                                                                                                     cot));

                        // The valid list is rebuilt through
                        // getValidCaseAttributeTypesForExpressions for each type in scope, which
                        // walks the path, the module changes and every source type each time.
                        if (!validAttributes.contains(wantedAttrTy)) {

                            return new TreeCheckResultImpl(errorNum, this);
                        }

                    }

                }

            }
        }
        // everything else .. check rose recursively
        Iterator it = cExp.getInputArgs(objManager);
        // Input arguments are checked before operator parameters, and the first error in either
        // ends the walk. An attribute projection that passed its own check also has its arguments
        // walked here.
        while (it.hasNext()) {
            ValueDescription valDescr = (ValueDescription) it.next();
            TreeCheckResultImpl tcr = checkValueDescription(objManager, ec, valDescr, errorNum);
            if (tcr.isErrorFound()) {
                return tcr;
            }
        }
        it = cExp.getOperatorParams(objManager);
        while (it.hasNext()) {
            ValueDescription valDescr = (ValueDescription) it.next();
            TreeCheckResultImpl tcr = checkValueDescription(objManager, ec, valDescr, errorNum);
            if (tcr.isErrorFound()) {
                return tcr;
            }
        }

        return new TreeCheckResultImpl();
    }

    /**
     * TODO Maybe I should introduce all kind of copy methods for every possible case ??
     */
    public POSNode deepCopy(CopyConfiguration copyConfig) {
        // Only local copies are accepted here. The module is looked up for this node through the
        // destination manager, and the call then delegates to the two-argument form.
        if (!copyConfig.isLocalCopy()) {
            throw new RuntimeException("call to this Method does not make sense");
        }
        TransactionObjectManager toMgr = copyConfig.getDestObjectManager();
        POSModule posModDest = getPOSModule(toMgr);       
        return deepCopy(copyConfig, posModDest);
    }

    /**
     * Copies this node and its whole successor subtree into the destination manager and returns
     * the new top node. posModDest is handed unchanged to every recursive call and to the screen
     * description copy.
     */
    public POSNode deepCopy(CopyConfiguration copyConfig, POSModule posModDest) {
        TransactionObjectManager toMgr = copyConfig.getDestObjectManager();
        ObjectManager objMgrSrc = copyConfig.getSrcObjectManager();
        POSNode nodeCopy = null;
        // For a local copy, the destination manager copies the object itself. For any other copy,
        // the node is recreated with the same id unless that id already exists in the destination.
        if (copyConfig.isLocalCopy()) {
            nodeCopy = (POSNode) toMgr.copyPersistentObject(this, true);
        } else {
            int id = getIdInt();
            // DB way
            nodeCopy = (POSNode) toMgr.selectId(POC.POSNODE, id);
            // If the id is already taken, a new id is requested from the configured generator.
            // Without a generator the copy stops with a RuntimeException.
            if (nodeCopy != null) {
                if (copyConfig.getIdGenerator() != null) {
                    id = copyConfig.getIdGenerator().getNewIdFor(this);
                    nodeCopy = null;
                } else {
                    throw new RuntimeException("PosNodeId already exists");
                }
            }

            if (nodeCopy == null) {
                // The new object receives the source names and a new micro-attribute container
                // built from the source's container. initFields then reloads branching,
                // termChangeType, score and questionnaireSupport from that container.
                nodeCopy = (POSNode) toMgr.createPersistentObject(POC.POSNODE, id);
                nodeCopy.setNames(getNames());
                if (getMicroAttributes() != null) {
                    nodeCopy.setMicroAttributes(new MicroAttributesContainer(getMicroAttributes()));
                    nodeCopy.initFields(nodeCopy.getMicroAttributes());
                }
            }
        }

        // Listeners are told about each node copy before its successors are copied, so over a tree
        // the events arrive in pre-order.
        copyConfig.fireAction(CopyConfigAction.ACTION_COPY_POSNODE, this, nodeCopy);

        // Recursive call the successor posnodes
        // TODO wtf is here....SimpleList stable for iterating AND adding ... strange...
        // MAGIC --- Does not add additional successfors
        MaintArrayList it = new MaintArrayList(getSuccessors(objMgrSrc));
        for (int idx = 0; idx < it.size(); idx++) {
            POSNode tmpSuccessor = (POSNode) it.get(idx);

            // Each successor is copied recursively and then linked to this copy through the
            // successor relation, which rebuilds the same tree shape in the destination.
            POSNode successor = tmpSuccessor.deepCopy(copyConfig, posModDest);
            // Recursive create the new relation
            toMgr.createPersistentRelation(nodeCopy, PRC.POSNODE_HAS_SUCC, successor);
        }

        // Create non composite relations - one instance of a related object
        // locale copy -> we copy event filter and benefit filter
        {
            // Create relation to ValueDescription        
            toMgr.deepCopyRelationsByTypeLocateOrCopyRemoteDestination(copyConfig, this, nodeCopy, PRC.POSNODE_HAS_TERMCHANGEID);

            // The termination-change relation uses the non-deep copy variant. The termination id
            // above, and the condition and result below, use the deep variant.
            toMgr.copyRelationsByTypeLocateOrCopyRemoteDestination(copyConfig, this, nodeCopy, PRC.POSNODE_HAS_TERMCHANGEREL);

            // The module change link is copied only for local copies. For other copies, the linked
            // node is not copied; it is reported to listeners through a separate action instead.
            if (copyConfig.isLocalCopy()) {
                toMgr.copyRelationsByTypeLocateOrCopyRemoteDestination(copyConfig, this, nodeCopy, PRC.POSNODE_HAS_MODCHANGE);
            } else {
                POSNode modChange = (POSNode) objMgrSrc.selectRelatedObject(this, PRC.POSNODE_HAS_MODCHANGE);
                if (modChange != null) {
                    copyConfig.fireAction(CopyConfigAction.ACTION_POSNODE_HASMODULECHANGE, this, modChange);
                }

            }

            // dependend from data type CaseObjectRef -> we assume for the moment that we only need to copy the reference (no cascaded Copy)
            toMgr.deepCopyRelationsByTypeLocateOrCopyRemoteDestination(copyConfig, this, nodeCopy, PRC.POSNODE_HAS_COND);

            // Create composite Relations - more than one instance of an related Object
            // HasRes -> Result tree; cascade deep copy needed
            toMgr.deepCopyRelationsByTypeLocateOrCopyRemoteDestination(copyConfig, this, nodeCopy, PRC.POSNODE_HAS_RES);

            // handle filter
            // TODO why only FilterMap.getEvents(...);
            // TODO at the moment we do NOT need the destination POSNode for the filtermap
            EventFilter evf = getEventFilter(objMgrSrc);
            // Event filters are rebuilt rather than copied. The new set holds every source type
            // plus each type mapped to it in the event-type-like map, and the set drops
            // duplicates. For example, a filter over {E1} with the mapping E1 -> [E5] becomes a
            // filter over {E1, E5}.
            if (evf != null) {

                HashSet set = new HashSet();
                SimpleArrayList list = new SimpleArrayList(evf.getEventTypes(objMgrSrc));
                for (Iterator iter = list.iterator(); iter.hasNext();) {
                    EventType et = (EventType) iter.next();

                    set.add(et);
                    List changes = (List) copyConfig.getEventTypeLikeMap().get(et);
                    if (changes != null) {

                        set.addAll(changes);
                    }
                }
                // The filter for the collected set is obtained from FilterMap in the destination
                // manager and attached to the copy, replacing whatever event filter relation the
                // copy had.
                evf = FilterMap.getEventFilter(set, toMgr);
                nodeCopy.setEventFilter(evf, toMgr);
            }
            // handle filter
            BenefitFilter bf = getBenefitFilter(objMgrSrc);
            // Benefit filters are rebuilt the same way, using the benefit-type-like map.
            if (bf != null) {

                HashSet set = new HashSet();
                SimpleArrayList list = new SimpleArrayList(bf.getBenefitTypes(objMgrSrc));
                for (Iterator iter = list.iterator(); iter.hasNext();) {
                    BenefitType bt = (BenefitType) iter.next();

                    set.add(bt);

                    List changes = (List) copyConfig.getBenefitTypeLikeMap().get(bt);
                    if (changes != null) {

                        set.addAll(changes);
                    }

                }
                bf = FilterMap.getBenefitFilter(set, toMgr);
                nodeCopy.setBenefitFilter(bf, toMgr);
            }
        }
        // create UIScreenDescriptions
        UIScreenDescription uiDescr = getScreenDescription(objMgrSrc);

        // The screen description is deep-copied into the destination module and linked to the
        // copy. A node without a screen description gets none.
        if (uiDescr != null) {
            uiDescr = uiDescr.deepCopy(copyConfig, posModDest, true);
            toMgr.createPersistentRelation(nodeCopy, PRC.POSNODE_HAS_UISCREENDESCR, uiDescr);
        }

        return nodeCopy;
    }

    /**
     * @return The all nodes of the level.
     */
    public List<POSNode> getAllNodesOfLevel(ObjectManager objManager) {
        // Siblings are taken as the predecessor's successors, so the list includes this node
        // itself. A node without a predecessor gets an empty list, not a list holding itself.
        List<POSNode> allNodes = null;
        POSNode predecessor = getPredecessor(objManager);
        if (predecessor != null) {
            Iterator it = predecessor.getSuccessors(objManager);
            allNodes = new SimpleList<POSNode>(it);
        } else {
            allNodes = new SimpleList<POSNode>();
        }
        return allNodes;
    }

    public BenefitFilter getBenefitFilter(ObjectManager objManager) {
        return (BenefitFilter) objManager.selectRelatedObject(this, PRC.POSNODE_HAS_BENFILTER);
    }

    public CaseObjectTypeRelation getTermChangeFilteredRelation(ObjectManager objManager) {
        // Searches this node first and then its successors depth-first for a termination-change
        // relation whose isFilterOf result is not null. The first hit ends the search, and null
        // means no node in the subtree has such a relation.
        CaseObjectTypeRelation relation = null;
        if (getTermChangeRelation(objManager) != null
            && getTermChangeRelation(objManager).isFilterOf(objManager) != null) {
            relation = getTermChangeRelation(objManager);
        }
        if (relation == null) {
            Iterator it = getPOSNodes(objManager);
            // The loop stops at the first successor subtree that finds a relation, so later
            // siblings are not searched.
            while (it.hasNext() && relation == null) {
                POSNode tmp = (POSNode) it.next();
                relation = tmp.getTermChangeFilteredRelation(objManager);
            }
        }
        return relation;
    }

    public int getBranching() {
        return branching;
    }

    private Iterator<CaseAttributeType> getCaseAttributesOnNode(ObjectManager objManager,
                                                                CaseObjectType caseObjectType) {
        // Collects the case attributes acquired on this node's screen whose source object maps to
        // the given case object type. A node without a screen contributes nothing.
        UIScreenDescription uiScreen = getScreenDescription(objManager);
        if (uiScreen == null) {
            return Collections.<CaseAttributeType>emptyList().iterator();
        }
        SimpleList<CaseAttributeType> allCATs = new SimpleList<CaseAttributeType>();
        for (SourceAttributeDescription sattrd : uiScreen.getAcquiredSourceAttributeDescriptions(objManager)) {
            SourceObjectDescription sobjd = sattrd.getSourceObjectDescription(objManager);
            CaseObjectType possSat = sobjd.getCaseObjectType(objManager);
            if (possSat.equals(caseObjectType)) {
                allCATs.add(sattrd.getCaseAttributeType(objManager));
            }
        }
        return allCATs.iterator();
    }

    /**
     * Return all CAT set on the current path from its argument CAT to the first
     * node of the POSAS.
     * 
     * @param objManager
     * @param caseObjectType
     * @return all CAT set on the current path from its argument CAT to the first
     *         node of the POSAS.
     */
    private Iterator<CaseAttributeType> getCaseAttributeTypesOnPath(ObjectManager objManager,
                                                                    CaseObjectType caseObjectType) {
        // Recurses up to the top of the path first, so the set is built from the topmost node
        // downwards, with each node adding its own screen attributes to its predecessor's set.
        POSNode predecessor = getPredecessor(objManager);
        OrderedSimpleSet<CaseAttributeType> allCATs;
        if (predecessor != null) {
            allCATs = new LeanSet<CaseAttributeType>(predecessor.getCaseAttributeTypesOnPath(objManager,
                                                                                             caseObjectType));
            allCATs.addAll(getCaseAttributesOnNode(objManager, caseObjectType));
        } else {
            // At the top node, the assessment method's UI trigger attribute is also added when the
            // requested case object type equals the method's UI context. This is the only place
            // where that trigger enters the set.
            allCATs = new LeanSet<CaseAttributeType>(getCaseAttributesOnNode(objManager,
                                                                             caseObjectType));
            POSAssessmentMethod posAssessMethod = getPOSModule(objManager).getPOSAssessMethod(objManager);
            if (caseObjectType.equals(posAssessMethod.getUIContext(objManager))) {
                allCATs.add(posAssessMethod.getUITrigger(objManager));
            }
        }
        return allCATs.iterator();
    }

    public ValueDescription getCondition(ObjectManager objManager) {
        return (ValueDescription) objManager.selectRelatedObject(this, PRC.POSNODE_HAS_COND);
    }

    public EventFilter getEventFilter(ObjectManager objManager) {
        return (EventFilter) objManager.selectRelatedObject(this, PRC.POSNODE_HAS_EVENTFILTER);
    }

    // TODO improve getLevelType() ..we can try to reduce object lookups
    public int getLevelType(ObjectManager objManager) {
        // The three relations are tested in a fixed order, so a node with both a condition and a
        // filter counts as conditional. Each call can cost up to three relation lookups.
        int type;
        if (getCondition(objManager) != null) {
            type = CONDITIONAL_LEVEL;
        } else if (getEventFilter(objManager) != null) {
            type = EVENT_TYPE_LEVEL;
        } else if (getBenefitFilter(objManager) != null) {
            type = BENEFIT_TYPE_LEVEL;
        } else {
            type = NO_LEVEL;
        }
        return type;
    }

    public POSNode getModuleChange(ObjectManager objManager) {
        return (POSNode) objManager.selectRelatedObject(this, PRC.POSNODE_HAS_MODCHANGE);
    }


    /**
     * Looks up the start node once and passes it down, so the recursive walk does not fetch it
     * again for every node on the path.
     */
    private List<POSNode> getPathFromStartNode(ObjectManager objManager) {
        POSNode startNode = getPOSModule(objManager).getStartNode(objManager);
        return getPathFromStartNode(objManager, startNode);
    }

    /**
     * @param objManager
     *            ObjectManager
     * @param cacheStartNode
     *            the start node of the POSModule that the current POSNode
     *            belongs to. The start node can be given as argument if already
     *            known. This is done to avoid superfluous db calls. Otherwise
     *            this method should be used as follows
     *            (getPathFromStartNode(objManager, null).
     * @return The previous nodes on the current path
     */
    public List<POSNode> getPathFromStartNode(ObjectManager objManager, POSNode cacheStartNode) {
        // The list is built by recursing to the predecessor first and appending this node on the
        // way back. It therefore runs from the start node to this node, both included; for start S
        // with child A and grandchild B, B's call returns [S, A, B]. If the walk meets a node
        // without a predecessor before the start node, the list begins at that node.
        POSNode startNode = cacheStartNode;
        if (cacheStartNode == null || startNode == null) {
            startNode = getPOSModule(objManager).getStartNode(objManager);
        }
        List<POSNode> path = null;
        if (startNode.equals(this)) {
            path = new SimpleList<POSNode>();
        } else {
            POSNode predecessor = getPredecessor(objManager);
            if (predecessor != null) {
                path = predecessor.getPathFromStartNode(objManager, startNode);
            } else {
                path = new SimpleList<POSNode>();
            }
        }
        path.add(this);
        return path;
    }

    public POSModule getPOSModule(ObjectManager objManager) {
        // The module is found by walking up the predecessors until a node is some module's start
        // node. For a grandchild of the start node this costs three start-node lookups and two
        // predecessor lookups.
        POSModule posModule = (POSModule) objManager.selectRelatedObject(this,
                                                                         PRC.POSMODULE_HAS_STARTNODE,
                                                                         PartnerFrom.singleton());

        if (posModule == null) {
            POSNode predecessor = getPredecessor(objManager);
            if (predecessor == null) {
                // A node that reaches the top without finding a module is passed to the fatal
                // exception handler with code 329.
                FatalExceptionManager.handle(new CompassOperationException(329,
                                                                           getLogName()));
            }
            posModule = predecessor.getPOSModule(objManager);
        }

        return posModule;
    }

    public List<SourceAttributeDescription> getPossibleAttributesForScreen(ObjectManager objectManager) {
        // Offers the source attributes of every object description in the module whose case object
        // type lies outside the POC.BENDESCR and POC.EVENTPAYDESCR groups. The type's reference
        // type must also exist as a risk context variable in this node's evaluation context.
        EvaluationContext context = EvaluationContext.getEvaluationContext(this, objectManager);
        SimpleList list = new SimpleList();
        for (Iterator it = getPOSModule(objectManager).getObjectDescription(objectManager); it.hasNext();) {
            SourceObjectDescription sourceObjectDescription = (SourceObjectDescription) it.next();
            CaseObjectType goType = sourceObjectDescription.getCaseObjectType(objectManager);
            if (!goType.isInstanceOfGroup(POC.BENDESCR) && !goType.isInstanceOfGroup(POC.EVENTPAYDESCR)) {
                CaseObjectReferenceType ref = CaseObjectReferenceType.getReferenceType(goType,
                                                                                       objectManager);
                if (context.variableExists(ref, Variable.VARTYPE_RISK_CONTEXT, 0)) {
                    list.addAll(sourceObjectDescription.getSourceAttributeDescriptions(objectManager));
                }
            }
        }
        return list;
    }

    public POSNode getPredecessor(ObjectManager objManager) {
        // Reads the successor relation from the partner side, so this returns the node that lists
        // this node as a successor, or null when there is none. getUsingPOSNode performs the same
        // lookup.
        return (POSNode) objManager.selectRelatedObject(this,
                                                        PRC.POSNODE_HAS_SUCC,
                                                        PartnerFrom.singleton());
    }

    public Result getResult(ObjectManager objManager) {
        return (Result) objManager.selectRelatedObject(this, PRC.POSNODE_HAS_RES);
    }

    public double getScore() {
        return score;
    }

    public UIScreenDescription getScreenDescription(ObjectManager objManager) {
        return (UIScreenDescription) objManager.selectRelatedObject(this,
                                                                    PRC.POSNODE_HAS_UISCREENDESCR);
    }

    public IIterableIterator<POSNode> getSuccessors(ObjectManager objManager) {
        // Same relation and direction as getPOSNodes; the iterator comes straight from the object
        // manager.
        return objManager.selectRelatedObjects(this, PRC.POSNODE_HAS_SUCC);
    }

    public ValueDescription getTermChangeId(ObjectManager objManager) {
        return (ValueDescription) objManager.selectRelatedObject(this, PRC.POSNODE_HAS_TERMCHANGEID);
    }

    public CaseObjectTypeRelation getTermChangeRelation(ObjectManager objManager) {
        return (CaseObjectTypeRelation) objManager.selectRelatedObject(this,
                                                                       PRC.POSNODE_HAS_TERMCHANGEREL);
    }

    public int getTermChangeType() {
        return termChangeType;
    }

    /**
     * The returned set is never null.
     */

    public Iterator<BenefitType> getValidBenefitTypes(ObjectManager objManager,
                                                      HashMap<POSNode,SimpleArrayList<EventType>> cachedValidEventTypes,
                                                      HashMap<POSNode,SimpleArrayList<BenefitType>> cachedValidBenefitsTypes) {
        // First ask cache for performance
        List<BenefitType> cachedBenefitTypes = cachedValidBenefitsTypes.get(this);
        // A cached list, even an empty one, is returned as it is, so each node is computed at most
        // once per cache map.
        if (cachedBenefitTypes != null) {
            JLog.debug("getValidBenefitTypes cached " + toInternalString(false));
            return (cachedBenefitTypes.iterator());
        }
        // No cache
        JLog.debug("getValidBenefitTypes compute " + toInternalString(false));
        SimpleArrayList<BenefitType> benTs = null;
        POSNode predecessor = getPredecessor(objManager);
        // At the top of the path, the starting set is every benefit type of the assessment
        // method's risk type. Filters on this top node itself are not applied here.
        if (predecessor == null) {
            benTs = new SimpleArrayList<BenefitType>(getPOSModule(objManager).getPOSAssessMethod(objManager).getRiskType(objManager).getBenefitTypesForRisk(objManager));
        } else {
            // get all already filtered BenefitTypes
            EventFilter eventFilter = getEventFilter(objManager);
            BenefitFilter benefitFilter = getBenefitFilter(objManager);

            //@OPT: special case -> risk as root for benefits            
            benTs = new SimpleArrayList<BenefitType>(predecessor.getValidBenefitTypes(objManager,
                                                                                      cachedValidEventTypes,
                                                                                      cachedValidBenefitsTypes));
            // With an event filter on this node, a benefit type is kept only if at least one of
            // its event types is still valid here, using getValidEventTypes with the same event
            // cache. For example, with valid events {E1}, benefit B1 with events {E1, E2} stays
            // and B2 with events {E3} is dropped.
            if (eventFilter != null) {
                OrderedSimpleSet<EventType> validEventTypes = new LeanSet<EventType>(getValidEventTypes(objManager,
                                                                                                        cachedValidEventTypes));
                Iterator iterator = benTs.iterator();
                benTs = new SimpleArrayList<BenefitType>();
                while (iterator.hasNext()) {
                    BenefitType benefitType = (BenefitType) iterator.next();
                    // keep the benefit type if one of its event types is still valid
                    Iterator eventTypes = benefitType.getEventType(objManager);
                    boolean isEventTypeOK = false;
                    while (!isEventTypeOK && eventTypes.hasNext()) {
                        if (validEventTypes.contains((EventType) eventTypes.next())) {
                            isEventTypeOK = true;
                        }
                    }
                    if (isEventTypeOK) {
                        benTs.add(benefitType);
                    }
                }
            }
            // A benefit filter is applied after the event step. An inclusion filter keeps the
            // types it lists, and an exclusion filter keeps the types it does not list, with the
            // predecessor's order preserved.
            if (benefitFilter != null) {
                OrderedSimpleSet<BenefitType> validBenefitTypesOnBenefitNode = new LeanSet<BenefitType>(benefitFilter.getBenefitTypes(objManager));
                Iterator iterator = benTs.iterator();
                benTs = new SimpleArrayList<BenefitType>();
                while (iterator.hasNext()) {
                    BenefitType benefitType = (BenefitType) iterator.next();
                    if ((benefitFilter.isExclusion() && !validBenefitTypesOnBenefitNode.contains(benefitType))
                        || (!benefitFilter.isExclusion() && validBenefitTypesOnBenefitNode.contains(benefitType))) {
                        benTs.add(benefitType);
                    }
                }
            }
        }
        // Write always empty sets!!! because we have to differ between clean and old list
        if (benTs == null) {
            JLog.warning("getValidBenefitTypes " + this.toInternalString(false)
                         + ": no BenefitTypes");
        }

        // write to cache
        cachedValidBenefitsTypes.put(this, benTs);
        // The list is stored in the cache before returning, also when it is empty, so later calls
        // for this node take the cached branch.
        return benTs.iterator();
    }

    /**
     * Return all possible CaseAttributeType that are consistent to the current POSNode and his path. This will be used for the GUI part.
     * 
     * @param objManager
     */

    public Iterator<CaseAttributeType> getValidCaseAttributeTypesForExpressions(ObjectManager objManager,
                                                                                CaseObjectType cot) {
        // Builds the union of several sources: attributes acquired on the path, the type's id
        // attribute, attributes on the paths of nodes whose module change points at a node on this
        // path, attributes of every case-generating source type, and all derived attributes. The
        // ordered set drops duplicates.
        JLog.debug("getValidEventTypes enter" + cot.toInternalString(false));

        // 1. Get all possible Attributes on current path.
        OrderedSimpleSet<CaseAttributeType> allPossibleAttrs = new LeanSet<CaseAttributeType>(getCaseAttributeTypesOnPath(objManager, cot));
        // Expressions can also use the ID attribute type
        allPossibleAttrs.add(cot.getIDAttributeType(objManager));

        // add all from ModChanges
        List<POSNode> path = getPathFromStartNode(objManager);
        Iterator it;
        for (POSNode posNode : path) {
            // Uses the module change relation from the partner side. For each node on the path, it
            // finds the nodes that name that node as their module change and adds the attributes
            // on their paths.
            for (it = objManager.selectRelatedObjects(posNode,
                                                      PRC.POSNODE_HAS_MODCHANGE,
                                                      PartnerFrom.singleton()); it.hasNext();) {
                POSNode posNodeModChange = (POSNode) it.next();
                allPossibleAttrs.addAll(posNodeModChange.getCaseAttributeTypesOnPath(objManager,
                                                                                     cot));
            }
        }

        JLog.debug("getValidEventTypes 1");

        // 3. Make sources ...
        // maybe only for changed modules on current POSAssMethod
        // sustained should not be taken into account?
        for (it = SourceType.sourceTypes(objManager); it.hasNext();) {
            SourceType source = (SourceType) it.next();

            // Only case-generating source types contribute. Their attributes for this case object
            // type count as valid on every node, independent of the path.
            if (source.isCaseGenerating()) {
                allPossibleAttrs.addAll(cot.getCaseAttributeType(objManager, source));
            }
        }

        JLog.debug("getValidEventTypes 2");

        // 2. Make derived possible Attributes ;
        // TODO can be very expensive - perhaps we should cache these possible
        // derived attrs
        // TODO Optimize (import,getder,..) cache list, hashset, ... better memory and
        // speed
        Iterator itDAT = cot.getDerivedAttributeTypes(objManager);
        JLog.debug("getValidEventTypes 3");
        // Derived attributes are added last. checkValueDescription exempts them from the position
        // check anyway, but they still appear in the list offered to the UI.
        allPossibleAttrs.addAll(itDAT);
        JLog.debug("getValidEventTypes exit" + cot.toInternalString(false));

        return allPossibleAttrs.iterator(); 
    }

    /**
     * The returned iterator is never null.
     */
    public Iterator<EventType> getValidEventTypes(ObjectManager objManager,
                                                  HashMap<POSNode,SimpleArrayList<EventType>> cachedValidEventTypes) {
        // A cached list, even an empty one, is returned as it is, so each node's event types are
        // computed at most once per cache map.
        List<EventType> cachedEventTypes = cachedValidEventTypes.get(this);
        if (cachedEventTypes != null) {
            JLog.debug("getValidEventTypes cached " + toInternalString(false));
            return cachedEventTypes.iterator();
        }
        JLog.debug("getValidEventTypes compute " + toInternalString(false));

        SimpleArrayList<EventType> validEventTypes = null;
        // Get all already filtered EventTypes
        POSNode predecessor = getPredecessor(objManager);

        // At the top of the path, the starting set is every event type of the assessment method's
        // risk type. An event filter on this top node is not applied here.
        if (predecessor == null) {
            validEventTypes = new SimpleArrayList<EventType>(getPOSModule(objManager).getPOSAssessMethod(objManager).getRiskType(objManager).getEventTypesForRisk(objManager).iterator());
        } else {
            EventFilter eventFilter = getEventFilter(objManager);
            
            // Without an event filter, this node keeps exactly the types valid at its predecessor.
            if (eventFilter == null) {                
                validEventTypes = new SimpleArrayList<EventType>(predecessor.getValidEventTypes(objManager,
                                                                                                cachedValidEventTypes));                
            } else {
                // there is a eventfilter ...
                // we need to get checked
                OrderedSimpleSet<EventType> validEventTypesOnEventNode = new LeanSet<EventType>(eventFilter.getEventTypes(objManager));
                // first we have to collect all eventtypes of the given posnode ....
                validEventTypes = new SimpleArrayList<EventType>();
                // we get the validEventTypes from the predecessor ... and then take into account what is on the current posnode
                Iterator validEventTypesOnPredecessor = predecessor.getValidEventTypes(objManager,
                                                                                        cachedValidEventTypes);
                // The predecessor's list is filtered in its own order. With predecessor types {E1,
                // E2, E3}, an exclusion filter over {E2} gives {E1, E3}, and an inclusion filter
                // over {E2, E4} gives {E2}, because E4 is no longer valid above.
                while(validEventTypesOnPredecessor.hasNext()) {
                    // if it is a exclusion filter than we take the complement else
                    // we take the list                    
                    EventType nextEventType = (EventType) validEventTypesOnPredecessor.next();
                    if ((eventFilter.isExclusion() && !validEventTypesOnEventNode.contains(nextEventType))
                        || 
                        (!eventFilter.isExclusion() && validEventTypesOnEventNode.contains(nextEventType))) {
                        validEventTypes.add(nextEventType);
                    }
                } 
            }
        }

        // write always empty sets!!! because we have to differ between clean and old list
        cachedValidEventTypes.put(this, validEventTypes);
        // The result is cached before returning, also when it is empty, so sibling and descendant
        // calls that share the map reuse it.
        return validEventTypes.iterator();
    }

    @Override
    public void initFields(MicroAttributesContainer cont) {
        // The slot indices here must match those written by setBranching (int 0),
        // setTermChangeType (int 1), setScore (double 0) and setQuestionnaireSupport (boolean 0),
        // or values would be read back into the wrong fields.
        setMicroAttributes(cont);
        branching = cont.getInt(0);
        termChangeType = cont.getInt(1);
        score = cont.getDouble(0);
        questionnaireSupport = cont.getBoolean(0);
    }

    public boolean isQuestionnaireSupport() {
        return questionnaireSupport;
    }

    /**
     * A POSNode is used if the POSNodes are not eXceptionally part of the copy
     * process. Or to check if a node can be deleted.
     */
    @Override
    public boolean isReferenced(ObjectManager objManager) {
        // A node counts as referenced when it is some module's start node or the module change
        // target of some node. Being another node's successor does not count.
        boolean isRefed = false;
        Persistent res = objManager.selectRelatedObject(this,
                                                        PRC.POSMODULE_HAS_STARTNODE,
                                                        PartnerFrom.singleton());
        isRefed = (res != null);
        if (!isRefed) {
            res = objManager.selectRelatedObject(this,
                                                 PRC.POSNODE_HAS_MODCHANGE,
                                                 PartnerFrom.singleton());
            isRefed = (res != null);
        }
        return isRefed;
    }

    /**
     * @param branching
     *            The branching to set.
     */
    public void setBranching(int branching) {
        // The container is written only once the object is persistent; the field is updated in
        // every case.
        if (isPersistent()) {
            MicroAttributesContainer cont = getMicroAttributes();
            cont.setInt(0, branching);
        }
        this.branching = branching;
    }

    /**
     * @param questionnaireSupport
     *            The questionnaireSupport to set.
     */
    public void setQuestionnaireSupport(boolean questionnaireSupport) {
        this.questionnaireSupport = questionnaireSupport;
        // Writes the container without an isPersistent test, so micro attributes must be present
        // when this is called.
        MicroAttributesContainer cont = getMicroAttributes();
        cont.setBoolean(0, questionnaireSupport);
    }

    /**
     * @param score
     *            The score to set.
     */
    public void setScore(double score) {
        // The container is written only once the object is persistent; the field is updated in
        // every case.
        if (isPersistent()) {
            MicroAttributesContainer cont = getMicroAttributes();
            cont.setDouble(0, score);
        }
        this.score = score;
    }

    /**
     * @param termChangeType
     *            The termChangeType to set.
     */
    public void setTermChangeType(int termChangeType) {
        // The container is written only once the object is persistent; the field is updated in
        // every case.
        if (isPersistent()) {
            MicroAttributesContainer cont = getMicroAttributes();
            cont.setInt(1, termChangeType);
        }
        this.termChangeType = termChangeType;
    }

    private boolean handleEventTypeLikeOther(EventType firstET,
                                             EventType secondET,
                                             TransactionObjectManager om) {
        // Makes firstET follow secondET in this node's event filter. If only firstET is listed, it
        // is removed; if only secondET is listed, firstET is added; if both or neither are listed,
        // the filter stays unchanged. Returns true only when the removal left the filter empty.
        // For example, filter {E1, E3} with firstET E1 and secondET E2 becomes {E3} and returns
        // false, while filter {E1} becomes empty and returns true.
        boolean eventListIsEmpty = false;
        EventFilter evf = getEventFilter(om);
        if (evf != null) {
            Iterator filterObjects = evf.getFilterObjects(om);
            boolean firstETFilterFound = false;
            boolean secondETFilterFound = false;
            while (filterObjects.hasNext()) {

                EventType next = (EventType) filterObjects.next();
                // firstET is compared first, so if both arguments are the same type only the first
                // flag is set.
                if (next.equals(firstET)) {
                    firstETFilterFound = true;
                } else if (next.equals(secondET)) {
                    secondETFilterFound = true;
                }
            }
            if (firstETFilterFound && !secondETFilterFound) {
                SimpleHashSet eventTypes = new SimpleHashSet(evf.getEventTypes(om));
                eventTypes.remove(firstET);
                if (eventTypes.size() == 0) {
                    eventListIsEmpty = true;
                }
                // A filter for the changed set is obtained from FilterMap and replaces this node's
                // event filter relation.
                evf = FilterMap.getEventFilter(eventTypes, om);
                setEventFilter(evf, om);
            }
            if (secondETFilterFound && !firstETFilterFound) {
                SimpleHashSet eventTypes = new SimpleHashSet(evf.getEventTypes(om));
                eventTypes.add(firstET);
                evf = FilterMap.getEventFilter(eventTypes, om);
                setEventFilter(evf, om);
            }
        }
        return eventListIsEmpty;
    }
    
    
    public boolean handleEventTypeLikeOther(Collection<EventType> firstETs, EventType secondET,
                                    TransactionObjectManager om) {
        // Applies the single-type rule to each first type in turn and reports true if any removal
        // emptied the filter. Every type is processed, even after a true result.
        boolean eventListAbove = false;
        for (EventType firstET : firstETs) {
           if (handleEventTypeLikeOther(firstET, secondET, om)) {
               eventListAbove = true;
           }           
        }
        return eventListAbove;
    }
    

    private boolean handleBenefitTypeLikeOther(BenefitType firstBT,
                                               BenefitType secondBT, EventType eventType, Collection<EventType> eventTypes,
                                               TransactionObjectManager om) {
        // TODO this method should be refactored!! should be nicer
        boolean listIsEmpty = false;
        // Same follow rule as for event types, applied to the benefit filter. The search for each
        // type can be gated by the event types given: a type only counts as found when its gate
        // allows the search.
        BenefitFilter bef = getBenefitFilter(om);
        if (bef != null) {
            boolean firstFound = false;
            boolean secondFound = false;
            
            // secondBT is searched for only when no event type is given, or when eventType is
            // listed in the nearest event filter at or above this node.
            if ((eventType == null || isEventTypeAbove(eventType,om))) {
             for (Iterator iterator = bef.getFilterObjects(om); iterator.hasNext();) {
                BenefitType next = (BenefitType) iterator.next();
                if (next.equals(secondBT)) {
                    secondFound = true;
                }
            }
            }
              
            
            // firstBT is searched for when eventType or eventTypes is null, or when any of
            // eventTypes is listed in the nearest event filter at or above this node.
            if ( (eventType == null || eventTypes  == null ||areEventTypeAbove(eventTypes,om))) {
                for (Iterator iterator = bef.getFilterObjects(om); iterator.hasNext();) {
                   BenefitType next = (BenefitType) iterator.next();
                   if (next.equals(firstBT)) {
                       firstFound = true;
                   } 
                }
                   
            }
              

            // The rewrite matches the event version: a lone first type is removed, and true is
            // returned if that empties the filter; a lone second type causes the first type to be
            // added.
            if (firstFound && !secondFound) {
                SimpleHashSet<BenefitType> benefitTypes = new SimpleHashSet<BenefitType>( bef.getBenefitTypes(om));
                benefitTypes.remove(firstBT);
                if (benefitTypes.size() == 0) {
                    listIsEmpty = true;
                }
                bef = FilterMap.getBenefitFilter(benefitTypes, om);
                setBenefitFilter(bef, om);
            }
            if (secondFound && !firstFound) {
                SimpleHashSet<BenefitType> benefitTypes = new SimpleHashSet<BenefitType>(bef.getBenefitTypes(om));
                benefitTypes.add(firstBT);
                bef = FilterMap.getBenefitFilter(benefitTypes, om);
                setBenefitFilter(bef, om);
            }
        }
        return listIsEmpty;
    }

    private boolean areEventTypeAbove(Collection<EventType> eventTypes, ObjectManager om) {
        // True if any of the types passes isEventTypeAbove. Every element is evaluated because the
        // or-assignment does not short-circuit, and an empty collection gives false.
        boolean result = false;
        for (EventType eventType2 : eventTypes) {
            result |= isEventTypeAbove(eventType2,om);             
        }        
        return result;
    }

    public boolean handleBenefitTypeLikeOther(Collection<BenefitType> firstBTs, BenefitType secondBT, EventType eventType,  Collection<EventType> eventTypes, TransactionObjectManager om) {
        // Applies the single-type rule for each first type and reports true if any removal emptied
        // the benefit filter. Every type is processed.
        boolean eventListAbove = false;
        for (BenefitType firstBT : firstBTs) {
            if (handleBenefitTypeLikeOther(firstBT, secondBT,eventType, eventTypes, om)) {
                eventListAbove = true;
            }            
        }
        return eventListAbove;
    }


    public boolean isBenefitFilterAbove(ObjectManager om) {
        // True when this node or any ancestor has a benefit filter; the walk stops at the first
        // node that has one.
        boolean isFilterAbove = false;
        BenefitFilter bef = getBenefitFilter(om);
        if (bef != null) {
            isFilterAbove = true;
        } else {
            POSNode pred = getPredecessor(om);
            if (pred != null) {
                isFilterAbove = pred.isBenefitFilterAbove(om);
            }
        }
        return isFilterAbove;
    }


    public boolean isBenefitFilterBelow(ObjectManager om) {
        // True when this node or any descendant has a benefit filter. The search is depth-first
        // and stops at the first filter found.
        boolean isFilterBelow = false;
        BenefitFilter bef = getBenefitFilter(om);
        if (bef != null) {
            isFilterBelow = true;
        }
        if (!isFilterBelow) {
            Iterator nodes = getSuccessors(om);
            while (nodes.hasNext() && !isFilterBelow) {
                POSNode node = (POSNode) nodes.next();
                isFilterBelow |= node.isBenefitFilterBelow(om);
            }
        }
        return isFilterBelow;
    }


    private boolean isEventTypeAbove(EventType eventType, ObjectManager om) {
        // Only the nearest node at or above this one that has an event filter decides; nodes
        // further up are not consulted. Membership in that filter's types is tested directly,
        // whether or not the filter is an exclusion filter.
        EventFilter ef = getEventFilter(om);
        boolean isEventFilterAbove = ef != null;

        if (!isEventFilterAbove) {
            POSNode pred = getPredecessor(om);
            if (pred != null) {
                isEventFilterAbove = pred.isEventTypeAbove(eventType,om);
            }
        } else {
           isEventFilterAbove = new SimpleArrayList<EventType>(ef.getEventTypes(om)).contains(eventType);
        }
        
        return isEventFilterAbove;
    }



    // TODO is manager here really needed ????
    public void setEventFilter(EventFilter eventFilter, TransactionObjectManager om) {
        // Replaces the to-one relation, so a node holds at most one event filter. The like-other
        // handlers call this with filters obtained from FilterMap.
        om.updatePersistentToOneRelation(this, PRC.POSNODE_HAS_EVENTFILTER, eventFilter);
    }

    public void setBenefitFilter(BenefitFilter benefitFilter,
                                 TransactionObjectManager objManager) {
        // Replaces the to-one relation, so a node holds at most one benefit filter.
        objManager.updatePersistentToOneRelation(this,
                                                 PRC.POSNODE_HAS_BENFILTER,
                                                 benefitFilter);
    }


    public boolean isEntryConditionSelectionEnabled(ObjectManager objMgr) {
        // Selection stays enabled unless a filter on this node leaves no possible element
        // unselected. For example, possible event types {E1, E2} with both selected disable it.
        // The benefit filter is examined only while selection is still enabled. The event filter
        // case passes 2 to FilterMap and the benefit case passes 3, each with fresh caches, so
        // results are recomputed on every call.
        boolean isSelectionsEnabled = true;
        // 1. check event filter
        EventFilter ef = getEventFilter(objMgr);
        if (ef != null) {
            // get all rest EventTypes
            List eventTypes = new ArrayList(FilterMap.getPossibleElementsArray(objMgr,
                                                                               this,
                                                                               2,
                                                                               new HashMap<POSNode,SimpleArrayList<EventType>>(),
                                                                               new HashMap<POSNode,SimpleArrayList<BenefitType>>()));
            eventTypes.removeAll(FilterMap.getSelectedElementsArray(objMgr,
                                                                    this,
                                                                    2));
            if (eventTypes.size() == 0) {
                isSelectionsEnabled = false;
            }
        }
        if (isSelectionsEnabled) {
            // 2. check benefit filter
            BenefitFilter bf = getBenefitFilter(objMgr);
            if (bf != null) {

                // get all free or rest BenefitTypes
                List bentfitTypes = new ArrayList(FilterMap.getPossibleElementsArray(objMgr,
                                                                                     this,
                                                                                     3,
                                                                                     new HashMap<POSNode,SimpleArrayList<EventType>>(),
                                                                                     new HashMap<POSNode,SimpleArrayList<BenefitType>>()));

                bentfitTypes.removeAll(FilterMap.getSelectedElementsArray(objMgr,
                                                                          this,
                                                                          3));

                if (bentfitTypes.size() == 0) {
                    isSelectionsEnabled = false;
                }
            }
        }

        return isSelectionsEnabled;
    }

    // ****************************************************
    // QUERY
    // ****************************************************

    public static IIterableIterator<POSNode> posNodes(ObjectManager om) {
        // Returns every object in the POC.POSNODE group, regardless of module or tree.
        return om.selectGroup(POC.POSNODE);
    }

    public static POSNode posNode(ObjectManager om, int posNodeid) {    	
    	// Selects the object with this id in the POC.POSNODE group.
    	return (POSNode) om.selectId(POC.POSNODE, posNodeid);
    }

    public IIterableIterator<UIScreenDescription> getUIScreenDescriptions(ObjectManager om) {
        // Uses the same relation as getScreenDescription, but returns every related screen
        // description instead of a single one.
        return om.selectRelatedObjects(this, PRC.POSNODE_HAS_UISCREENDESCR);
    }

    public CaseObjectTypeRelation getCaseObjectTypeRelation(ObjectManager om) {
        // Same relation lookup as getTermChangeRelation.
        return (CaseObjectTypeRelation) om.selectRelatedObject(this, PRC.POSNODE_HAS_TERMCHANGEREL);
    }

    public IIterableIterator<POSNode> getPOSNodes(ObjectManager om) {
        // Same relation and direction as getSuccessors.
        return om.selectRelatedObjects(this, PRC.POSNODE_HAS_SUCC);
    }

    public IIterableIterator<POSNode> getUsingPOSNodes(ObjectManager om) {
        // Lists the nodes whose module change points at this node; isReferenced uses the same
        // partner-side lookup.
        return om.selectRelatedObjects(this, PRC.POSNODE_HAS_MODCHANGE, PartnerFrom.singleton());
    }

    public POSNode getUsingPOSNode(ObjectManager om) {
        // Same partner-side lookup as getPredecessor.
        return (POSNode) om.selectRelatedObject(this, PRC.POSNODE_HAS_SUCC, PartnerFrom.singleton());
    }

    public POSModule getUsingPOSModule(ObjectManager om) {
        // Returns the module only when this node is its start node; for any other node it returns
        // null, unlike getPOSModule, which walks up the tree.
        return (POSModule) om.selectRelatedObject(this, PRC.POSMODULE_HAS_STARTNODE, PartnerFrom.singleton());
    }

}
