/*
 * An assessment method object whose settings are all stored as relations, which it reads through
 * the ObjectManager passed to each call: UI context and trigger, main and member modules,
 * suppressed result descriptions, risk type and the objects that use it. Its single
 * microattribute, cancelPossible, is loaded in initFields. getPossibleTermChangeRelations merges
 * outgoing relations from up to three case object types and keeps only the repeatable,
 * non-abstracted ones. getAllNodes walks the successor graph from the start node of every module
 * belonging to this method.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.InternalFunction;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleHashSet;
import com.cr.compass.util.SimpleList;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class POSAssessmentMethod extends AssessmentMethod {

    // microattributes //

    private boolean cancelPossible;

    // compass relations //

    public POSModule getMainModule(final ObjectManager aOM) {
        return (POSModule) aOM.selectRelatedObject(this, PRC.POSASSESSMD_HAS_MAINMODULE);
    }

    /**
     * Collects relations going out from the UI context, then from the trigger context, then from
     * the top case object type of the system, and keeps those that pass the filter below.
     */
    public Iterator<CaseObjectTypeRelation> getPossibleTermChangeRelations(final ObjectManager aOM) {

        final CaseObjectType cot = getUIContext(aOM);

        final CaseObjectType uiContextTO = getUITriggerContext(aOM);

        final SimpleList<CaseObjectTypeRelation> list = new SimpleList<CaseObjectTypeRelation>(cot
                .getCaseObjectTypeRelationFrom(aOM));
        // The trigger context's relations are added only when it is a different type from the UI
        // context, so the same type's relations are not listed twice.
        if (!cot.equals(uiContextTO)) {
            list.addAll(uiContextTO.getCaseObjectTypeRelationFrom(aOM));
        }

        final CaseObjectType caseTop = aOM.getREXSystem().getCaseObjectTypeTop();
        // The top type's relations are added unless the trigger context is the top type itself.
        if (!uiContextTO.equals(caseTop)) {
            list.addAll(caseTop.getCaseObjectTypeRelationFrom(aOM));
        }

        final Iterator<CaseObjectTypeRelation> iter = list.iterator();
        final List<CaseObjectTypeRelation> alist = new SimpleList<CaseObjectTypeRelation>();
        while (iter.hasNext()) {
            final CaseObjectTypeRelation relation = iter.next();
            // Keeps a relation only if genMax is above 1 and it is not abstracted: a relation with
            // genMax 1 is dropped, and so is one with genMax 3 that isAbstracted reports as
            // abstracted.
            if ((relation.getGenMax() > 1) && (relation.isAbstracted(aOM) == false)) {
                alist.add(relation);
            }
        }

        return alist.iterator();
    }

    /**
     * Reads the relation from the partner side, giving the risk type that holds this method. A
     * missing risk type is reported as error 327; if the handler returns, null is returned.
     */
    public RiskType getRiskType(final ObjectManager aOM) {
        final RiskType riskType = (RiskType) (aOM.selectRelatedObject(this,
                PRC.RISKTY_HAS_POSASSESSMD, PartnerFrom.singleton()));
        if (riskType == null) {
            FatalExceptionManager.handle(new CompassOperationException(
                    327, this.getLogName()));
        }

        return riskType;
    }

    public IIterableIterator<ResultDescription> getSuppressRequestResult(final ObjectManager aOM) {
        return aOM.selectRelatedObjects(this, PRC.POSASSESSMD_SUPPRESS_RESDESCR);
    }

    public CaseObjectType getUIContext(final ObjectManager aOM) {
        return (CaseObjectType) aOM.selectRelatedObject(this, PRC.POSASSESSMD_HAS_UICONTEXT);
    }

    public ValueDescription getUIContextBinding(final ObjectManager aOM) {
        return (ValueDescription) aOM
                .selectRelatedObject(this, PRC.POSASSESSMD_HAS_UICONTEXTBINDING);
    }

    public CaseAttributeType getUITrigger(final ObjectManager aOM) {
        return (CaseAttributeType) aOM.selectRelatedObject(this, PRC.POSASSESSMD_HAS_UITRIGGER);
    }

    public CaseObjectType getUITriggerContext(final ObjectManager aOM) {
        return (CaseObjectType) aOM.selectRelatedObject(this, PRC.POSASSESSMD_HAS_UITRIGGERCONTEXT);
    }

    // microattribute methods //

    @Override
    public void initFields(final MicroAttributesContainer microAttributesContainer) {
        setMicroAttributes(microAttributesContainer);
        // setMicroAttributes runs first so the container stays attached to this object; slot 0
        // holds cancelPossible, which POSModule uses to decide whether a cancel reaction is
        // required.
        this.cancelPossible = microAttributesContainer.getBoolean(0);
    }

    public boolean isCancelPossible() {
        return this.cancelPossible;
    }

    @Override
    public boolean supportsDirectCompensation() {
        return true;
    }

    // utility

    public Set<POSNode> getAllNodes(final ObjectManager aOM) {
        // Gathers into one set the nodes of every module that belongs to this method, so a node
        // reachable from two modules appears once.
        final Set<POSNode> result = new SimpleHashSet<POSNode>();
        final Iterator<POSModule> iter = getUsingPOSModules(aOM);
        while (iter.hasNext()) {
            final POSModule posModule = iter.next();
            POSAssessmentMethod.collectNodes(posModule.getStartNode(aOM), result, aOM);
        }
        return result;
    }

    /**
     * Depth-first walk that adds the node and then recurses into each successor, with no check for
     * nodes already seen. Recursion ends only at nodes without successors, so the successor graph
     * must be acyclic.
     */
    private static void collectNodes(final POSNode parent, final Set<POSNode> nodes,
            final ObjectManager aOM) {
        nodes.add(parent);
        final Iterator<POSNode> iter = parent.getSuccessors(aOM);
        while (iter.hasNext()) {
            final POSNode node = iter.next();
            POSAssessmentMethod.collectNodes(node, nodes, aOM);
        }

    }

    // getter //

    public static IIterableIterator<POSAssessmentMethod> posAssessmentMethods(
            final ObjectManager aOM) {
        return aOM.selectGroup(POC.POSASSESSMD);
    }

    public static POSAssessmentMethod posAssessmentMethod(final ObjectManager aOM, final int aId) {
        return (POSAssessmentMethod) (aOM.selectId(POC.POSASSESSMD, aId));
    }

    /**
     * Reads the same relation as getSuppressRequestResult, so both return the same objects.
     */
    public IIterableIterator<ResultDescription> getResultDescriptions(final ObjectManager aOM) {
        return aOM.selectRelatedObjects(this, PRC.POSASSESSMD_SUPPRESS_RESDESCR);
    }

    /**
     * Reads the same relation as getUITrigger.
     */
    public CaseAttributeType getCaseAttributeType(final ObjectManager aOM) {
        return (CaseAttributeType) aOM.selectRelatedObject(this, PRC.POSASSESSMD_HAS_UITRIGGER);
    }

    /**
     * Reads the same relation as getUIContext.
     */
    public CaseObjectType getCaseObjectType(final ObjectManager aOM) {
        return (CaseObjectType) aOM.selectRelatedObject(this, PRC.POSASSESSMD_HAS_UICONTEXT);
    }

    /**
     * Reads the same relation as getMainModule.
     */
    public POSModule getPOSModule(final ObjectManager aOM) {
        return (POSModule) aOM.selectRelatedObject(this, PRC.POSASSESSMD_HAS_MAINMODULE);
    }

    @Override
    public IIterableIterator<EventLevelDescription> getEventLevelDescriptions(
            final ObjectManager aOM) {
        return aOM.selectRelatedObjects(this, PRC.ASSESSMD_HAS_EVENTLEVELDESCR);
    }

    public IIterableIterator<UIScreenDescription> getUsingUIScreenDescriptions(
            final ObjectManager aOM) {
        // Partner-side read: the screen descriptions that point to this method.
        return aOM.selectRelatedObjects(this, PRC.UISCREENDESCR_HAS_POSASSESSMD,
                PartnerFrom.singleton());
    }

    public IIterableIterator<POSModule> getUsingPOSModules(final ObjectManager aOM) {
        return aOM.selectRelatedObjects(this, PRC.POSMODULE_BELONGSTO_POSASSESSMD,
                PartnerFrom.singleton());
    }

    /**
     * Same partner-side read as getRiskType, but a missing risk type is returned as null without
     * reporting an error.
     */
    public RiskType getUsingRiskType(final ObjectManager aOM) {
        return ((RiskType) aOM.selectRelatedObject(this, PRC.RISKTY_HAS_POSASSESSMD,
                PartnerFrom.singleton()));
    }

    public IIterableIterator<InternalFunction> getUsingInternalFunctions(final ObjectManager aOM) {
        return aOM.selectRelatedObjects(this, PRC.INTERNAL_HAS_POSASSESSMD, PartnerFrom.singleton());
    }

    public IIterableIterator<AttributeAbstractionRule> getUsingAttributeAbstractionRules(
            final ObjectManager aOM) {
        return aOM.selectRelatedObjects(this, PRC.ATTRABSTRACT_HAS_POSASSESSMD,
                PartnerFrom.singleton());
    }

}
