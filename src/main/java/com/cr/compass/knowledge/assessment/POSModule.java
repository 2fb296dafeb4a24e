/*
 * A module of an assessment method that is persisted as a source type, with a start node heading a
 * graph of nodes and an optional cancel reaction. checkTree runs an ordered series of checks and
 * returns the first error it finds. deepCopy rebuilds the module, its relations and its whole node
 * graph in a destination transaction manager. isReferenced looks for module changes that point
 * into the node graph. askOnce and scoring are loaded from microattribute slots 0 and 1 by
 * initFields and written back through the setters.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.InternalFunction;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.TreeCheckResultImpl;
import com.cr.compass.general.TreeCheckable;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIFontDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class POSModule extends SourceType implements TreeCheckable, IErrorObject {

    // microattributes //

    private boolean askOnce;

    /**
     * Mirrors microattribute slot 1, as askOnce mirrors slot 0; initFields loads both, and the
     * setters update the field and its slot together.
     */
    private boolean scoring;

    // utility

    @Override
    public TreeCheckResult checkTree(final EvaluationContext aEC, final DataType aInputContext,
            final boolean aDeep) {
        // The overload that takes an input context performs no checks and returns null rather than
        // a result object.
        return null;
    }

    // does NOT check if this POSModule is referenced by others or not
    @Override
    public TreeCheckResult checkTree(final EvaluationContext aEC, final boolean aDeep) {
        // Delegates with aCheckStartNode set to true, so the start node is always checked on this
        // path.
        return this.checkTree(aEC, aDeep, true);
    }

    // the start node is only checked when aCheckStartNode is set //
    public TreeCheckResult checkTree(final EvaluationContext aEC, final boolean aDeep,
            final boolean aCheckStartNode) {
        // Checks run in a fixed order and the first failure is returned: no owning method gives
        // 328, no start node gives 342, then the start node's own errors, then 305 if cancelling
        // is possible but there is no cancel reaction, then 344 if the cancel reaction has errors.
        // If all checks pass, an empty result with no error is returned.
        final ObjectManager aOM = aEC.getObjectManager();
        // no posassessmd -> error
        if (aOM.selectRelatedObject(this, PRC.POSMODULE_BELONGSTO_POSASSESSMD) == null) {
            return new TreeCheckResultImpl(328, this);
        }

        // The POSModule has no start node
        final POSNode startnode = this.getStartNode(aOM);
        if (startnode == null) {
            return new TreeCheckResultImpl(342, this);
        }

        TreeCheckResult result = null;
        if (aCheckStartNode) {
            result = startnode.checkTree(aEC, aDeep);
            // Returns the start node's result unchanged so the caller sees the node's own error
            // rather than a module-level code.
            if (result.isErrorFound()) {
                return result;
            }
        }

        // check for cancel //
        final Result cancelResult = (Result) aOM.selectRelatedObject(this,
                PRC.POSMODULE_HAS_CANCELREACT);
        // The owning method was checked for null above, so getPOSAssessMethod cannot report error
        // 328 here.
        if (this.getPOSAssessMethod(aOM).isCancelPossible() && (cancelResult == null)) {
            return new TreeCheckResultImpl(
                    305, this);
        }

        // A cancel reaction that is present is always checked deeply, whatever aDeep is and even
        // when cancelling is not possible.
        if (cancelResult != null) {
            if (cancelResult.checkTree(aEC, true).isErrorFound()) {
                return new TreeCheckResultImpl(
                        344, this);
            }
        }

        return new TreeCheckResultImpl();

    }

    @Override
    public POSModule deepCopy(final CopyConfiguration aConfig) {
        final ObjectManager og = aConfig.getSrcObjectManager();
        final TransactionObjectManager tom = aConfig.getDestObjectManager();
        POSModule inst;

        POSModule pClone = null;
        if (aConfig.isLocalCopy()) {
            inst = (POSModule) (tom.copyPersistentObject(this, true));
        } else {
            int newId = this.getIdInt();
            if (aConfig.getIdGenerator() != null) {
                newId = aConfig.getIdGenerator().getNewIdFor(this);
            }
            pClone = (POSModule) (tom.selectId(POC.POSMODULE, newId));
            // For example, if id 42 already exists in the destination with a start node, the copy
            // throws. If id 42 exists without a start node, that object is filled in.
            if (pClone != null && pClone.getStartNode(tom) != null) {
                throw new RuntimeException("PosModuleId already exists");
            }
            if (pClone == null) {
                inst = (POSModule) (tom.createPersistentObject(POC.POSMODULE, newId));
            } else {
                inst = pClone;
            }
        }

        try {
            // The object returned by modifyPersistentObject is the one that is edited from here
            // on, so it replaces inst.
            inst = tom.modifyPersistentObject(inst);
            tom.modifyPersistentObjectsAuthorAndDate(inst);
            inst.setNames(this.getNames());

            if (this.getMicroAttributes() != null) {
                // The copy gets a new container built from the source's, and initFields reloads
                // askOnce and scoring from it so the fields match the container.
                inst.setMicroAttributes(new MicroAttributesContainer(this.getMicroAttributes()));
                inst.initFields(inst.getMicroAttributes());
            }
        } catch (final PersistentObjectIsLockedException e) {
            // A locked object is only logged, and copying of relations and nodes continues.
            JLog.exception(e);
        }

        this.deepCopyInternal(aConfig, inst);

        final POSAssessmentMethod assessMethod = (POSAssessmentMethod) og.selectRelatedObject(this,
                PRC.POSMODULE_BELONGSTO_POSASSESSMD);
        // The copy is linked to the method object read from the source manager, which is not
        // copied here.
        tom.updatePersistentToOneRelation(inst, PRC.POSMODULE_BELONGSTO_POSASSESSMD, assessMethod);
        tom.deepCopyRelationsByTypeLocateOrCopyRemoteDestination(aConfig, this, inst,
                PRC.POSMODULE_HAS_CANCELREACT);

        // Assumes the source has a start node: if getStartNode returns null, this call throws. The
        // node graph is copied with the new module passed as owner, then linked as its start node.
        final POSNode mySuccess = this.getStartNode(og).deepCopy(aConfig, inst);
        tom.createPersistentRelation(inst, PRC.POSMODULE_HAS_STARTNODE, mySuccess);

        return inst;
    }

    // compass relations //

    public Result getCancelResult(final ObjectManager aOM) {
        // Applies the same rule as error 305 in checkTree, but through the fatal handler. If the
        // handler returns, null is returned.
        final Result cancelResult = (Result) aOM.selectRelatedObject(this,
                PRC.POSMODULE_HAS_CANCELREACT);
        if (this.getPOSAssessMethod(aOM).isCancelPossible() && (cancelResult == null)) {
            FatalExceptionManager.handle(new CompassOperationException(
                    305, this.getLogName()));
        }
        return cancelResult;
    }

    /**
     * A missing owning method is reported as error 328; checkTree, getCancelResult and
     * isMainModule all depend on this lookup.
     */
    public POSAssessmentMethod getPOSAssessMethod(final ObjectManager aOM) {
        final POSAssessmentMethod ret = (POSAssessmentMethod) aOM.selectRelatedObject(this,
                PRC.POSMODULE_BELONGSTO_POSASSESSMD);
        if (ret == null) {
            FatalExceptionManager.handle(new CompassOperationException(
                    328, this.getLogName()));
        }
        return ret;
    }

    public CaseObjectTypeRelation getTermChangeFilteredRelation(final ObjectManager aOM) {
        // getPOSNode reads the start-node relation, so this delegates to the start node.
        final POSNode node = this.getPOSNode(aOM); // my single POSNode //
        return node.getTermChangeFilteredRelation(aOM);
    }

    public POSNode getStartNode(final ObjectManager aOM) {
        return (POSNode) aOM.selectRelatedObject(this, PRC.POSMODULE_HAS_STARTNODE);
    }

    // microattribute methods //

    @Override
    public void initFields(final MicroAttributesContainer microAttributesContainer) {
        setMicroAttributes(microAttributesContainer);

        this.askOnce = microAttributesContainer.getBoolean(0);
        this.scoring = microAttributesContainer.getBoolean(1);
    }

    public boolean isAskOnce() {
        return this.askOnce;
    }

    public boolean isMainModule(final ObjectManager aOM) {
        // True only if the owning method's main-module relation points to this exact module.
        if (aOM.existsRelation(this.getPOSAssessMethod(aOM), PRC.POSASSESSMD_HAS_MAINMODULE, this)) {
            return true;
        }
        return false;
    }

    /**
     * Only the direct successors of the start node are tested, not the start node itself or deeper
     * nodes. A module without a start node makes this call throw.
     */
    public boolean isQuestionnaireSupport(final ObjectManager aOM) {
        final POSNode node = this.getStartNode(aOM); // my single POSNode //
        final Iterator<POSNode> iter = node.getSuccessors(aOM);
        while (iter.hasNext()) {
            if (iter.next().isQuestionnaireSupport()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Beyond the SourceType references, the module counts as referenced when any node in its graph
     * is the target of a module change, found by reading POSNODE_HAS_MODCHANGE from the partner
     * side.
     */
    @Override
    public boolean isReferenced(final ObjectManager aOM) {
        // From SourceType:
        if (super.isReferenced(aOM)) {
            return true;
        }
        // walk all nodes of this module and look for a module change pointing to one of them
        final List<POSNode> next = new ArrayList<POSNode>();
        final POSNode start = this.getStartNode(aOM);
        if (start != null) {
            next.add(start);
        }
        // Breadth-first walk: the head of the list is tested, removed, and its successors are
        // appended. There is no visited set, so a node reachable on several paths is tested once
        // for each path.
        while (!next.isEmpty()) {
            final POSNode node = next.get(0);
            if (aOM.selectRelatedObject(node, PRC.POSNODE_HAS_MODCHANGE, PartnerFrom.singleton()) != null) {
                return true;
            }
            next.remove(0);
            final Iterator<POSNode> iter = node.getSuccessors(aOM);
            while (iter.hasNext()) {
                final POSNode succ = iter.next();
                next.add(succ);
            }
        }
        return false;
    }

    /**
     * Always false, so no relation type affects tree matching for this class.
     */
    public boolean isRelationTypeImportantForTreeMatch(final PersistentRelationType aPRT) {
        // return false = "aPRT is NOT important for tree match of this class" //
        return false;
    }

    public boolean isScoring() {
        return this.scoring;
    }

    public void setAskOnce(final boolean askOnce) {
        this.askOnce = askOnce;
        // Requires initFields to have run, since the container must already be set; writes the
        // same slot 0 that initFields reads.
        this.getMicroAttributes().setBoolean(0, askOnce);
    }

    public void setScoring(final boolean scoring) {
        this.scoring = scoring;
        this.getMicroAttributes().setBoolean(1, scoring);
    }

    // getter //

    public static Iterator<POSModule> posModules(final ObjectManager aOM) {
        return aOM.selectGroup(POC.POSMODULE);
    }

    public static POSModule posModule(final ObjectManager aOM, final int aId) {
        return (POSModule) (aOM.selectId(POC.POSMODULE, aId));
    }

    @Override
    public SourceObjectDescription getSourceObjectDescription(final ObjectManager aOM) {
        return (SourceObjectDescription) aOM.selectRelatedObject(this,
                PRC.SRCTY_HASTOP_SRCOBJDESCR);
    }

    /**
     * Same lookup as getPOSAssessMethod, but null is returned without reporting error 328.
     */
    public POSAssessmentMethod getPOSAssessmentMethod(final ObjectManager aOM) {
        return (POSAssessmentMethod) aOM.selectRelatedObject(this,
                PRC.POSMODULE_BELONGSTO_POSASSESSMD);
    }

    @Override
    public UIGroupDescription getDefaultRelationUIGroupDescription(final ObjectManager aOM) {
        return (UIGroupDescription) aOM.selectRelatedObject(this,
                PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP);
    }

    @Override
    public UIGroupDescription getDefaultNavigationUIGroupDescription(final ObjectManager aOM) {
        return (UIGroupDescription) aOM.selectRelatedObject(this,
                PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP);
    }

    @Override
    public UIFontDescription getUIFontDescription(final ObjectManager aOM) {
        return (UIFontDescription) aOM.selectRelatedObject(this, PRC.SRCTY_CANHAVE_UIFONTDESCR);
    }

    public POSNode getPOSNode(final ObjectManager aOM) {
        // Same relation as getStartNode.
        return (POSNode) aOM.selectRelatedObject(this, PRC.POSMODULE_HAS_STARTNODE);
    }

    @Override
    public IIterableIterator<SourceObjectDescription> getSourceObjectDescriptions(
            final ObjectManager aOM) {
        return aOM.selectRelatedObjects(this, PRC.SRCTY_HAS_SRCOBJDESCR);
    }

    public IIterableIterator<DBEntry> getUsingDBEntrys(final ObjectManager aOM) {
        return aOM.selectRelatedObjects(this, PRC.DBENTRY_HAS_POSMODULE, PartnerFrom.singleton());
    }

    public POSAssessmentMethod getUsingPOSAssessmentMethod(final ObjectManager aOM) {
        // Partner-side read: the method whose main module is this one, or null for a module that
        // is not a main module.
        return (POSAssessmentMethod) aOM.selectRelatedObject(this, PRC.POSASSESSMD_HAS_MAINMODULE,
                PartnerFrom.singleton());
    }

    public IIterableIterator<InternalFunction> getUsingInternalFunctions(final ObjectManager aOM) {
        return aOM.selectRelatedObjects(this, PRC.INTERNAL_HAS_POSMODULE, PartnerFrom.singleton());
    }

}
