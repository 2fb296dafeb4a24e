/*
 * Describes a persistent relation from one case object type to another. It holds cardinality
 * limits (genMin/genMax and their reverse), a relation kind and several flags, all loaded by
 * position from micro attributes in initFields. Linked objects are reached through ObjectManager
 * queries keyed by PRC constants: the from and to types, the condition, the relation this one
 * filters, and the rules, UI descriptions and POS nodes that point at it. PartnerFrom.singleton()
 * is passed where this relation is the right-hand partner in the constant's name.
 * createFilterRelation builds a new filter relation and its two links inside a
 * TransactionObjectManager, and the findExisting methods search a partner case object's related
 * objects for a matching id value.
 */
package com.cr.compass.knowledge;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.ContextVariable;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.RelationType;
import com.cr.compass.general.RelationalLink;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.ObjectAbstractionRule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.RelationAbstractionRule;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.SimpleArrayList;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;

public class CaseObjectTypeRelation extends RelationType {

    /**
     * Allowed values of targetObjectChoice, read from micro attribute int slot 5. This class only
     * stores and returns the value.
     */
    public static final int TARGETOBJECTCHOICE_NEWONLY = 0;
    public static final int TARGETOBJECTCHOICE_EXONLY = 1;
    public static final int TARGETOBJECTCHOICE_EXANDNEW = 2;
    /**
     * Allowed values of relType, read from int slot 2. RELTYPE_CANBE makes isMultipleRelation
     * return false whatever genMax or reverseGenMax hold.
     */
    public static final int RELTYPE_NORMAL = 1;
    public static final int RELTYPE_CANBE = 2;
    private CaseObjectType FromType;
    private int relType;
    /**
     * Forward cardinality comes from int slot 0 (genMax) and slot 1 (genMin). The reverse pair
     * below is read in the opposite slot order: slot 3 for reverseGenMax and slot 4 for
     * reverseGenMin.
     */
    private int genMax;
    private int genMin;
    private boolean uniqueTargetID;
    private int reverseGenMin;
    private int reverseGenMax;
    private int targetObjectChoice;
    /**
     * Boolean flags are cached from micro attribute boolean slots 1 to 4 by initFields. Only
     * uniqueTargetID (slot 0) has a setter that writes back into the micro attributes.
     */
    private boolean moveMissingInfosToFrom;
    private boolean forceCreateOnUnfilteredRelation;
    private boolean allowsRelatedQuestionsRelation;
    private boolean uiRelationsOnlyOnce;

    public CaseObjectTypeRelation() {
        super();
    }

    /**
     * Method createdByAbstraction.
     * Checks if an relation has been created by abstraction processes instead of
     * interviews
     *
     * @param objectManager
     * @return Returns true if relation is created by abstractions
     */
    public boolean createdByAbstraction(ObjectManager objectManager) {
        // Any abstraction rule of either kind that references this relation makes the result true.
        // Relation abstraction rules are checked first, so the object abstraction query runs only
        // when there are none.
        IIterableIterator<RelationAbstractionRule> relAbs = objectManager.selectRelatedObjects(CaseObjectTypeRelation.this,
                PRC.RELABSTRACT_HAS_CASEOBJTYREL,
                PartnerFrom.singleton());
        if (relAbs.hasNext()) {
            return true;
        }

        IIterableIterator<ObjectAbstractionRule> objAbs = objectManager.selectRelatedObjects(CaseObjectTypeRelation.this,
                PRC.OBJABSTRACT_HAS_CASEOBJTYREL,
                PartnerFrom.singleton());
        return objAbs.hasNext();
    }

    /**
     * Method createFilterRelation.
     * Creates an relation that is a filter for this
     *
     * @param fromType
     * @param newName
     * @param objectManager
     * @return Returns the new filter relation
     */
    public CaseObjectTypeRelation createFilterRelation(CaseObjectType fromType,
                                                       String newName,
                                                       TransactionObjectManager objectManager) {
        // The new relation starts at the given fromType but ends at this relation's to-type, and
        // it is linked as a filter of this. The filter and the original therefore always share one
        // target type.
        CaseObjectTypeRelation result = (CaseObjectTypeRelation) objectManager.createPersistentObject(POC.CASEOBJTYREL);

        objectManager.createPersistentRelation(fromType, PRC.CASEOBJTY_LINKFROM_CASEOBJTYREL, result);
        // getCaseObjectTypeTo reports fatal code 72 when this relation has no target type, so
        // filtering a relation without a to-type fails here.
        objectManager.createPersistentRelation(result, PRC.CASEOBJTYREL_LINKTO_CASEOBJTY, getCaseObjectTypeTo(objectManager));
        objectManager.createPersistentRelation(result, PRC.CASEOBJTYREL_ISFILTEROF_CASEOBJTYREL, this);

        // Two relational links are created and attached to the new relation, one per direction.
        // The link named with the From suffix gets direction flag false, and the link named with
        // the To suffix gets true.
        RelationalLink relLinkFrom = (RelationalLink) objectManager.createPersistentObject(POC.RELLINK);
        RelationalLink relLinkTo = (RelationalLink) objectManager.createPersistentObject(POC.RELLINK);
        relLinkFrom.setDirectionFrom(false);
        relLinkTo.setDirectionFrom(true);
        objectManager.createPersistentRelation(relLinkFrom, PRC.RELLINK_HAS_RELTY, result);
        objectManager.createPersistentRelation(relLinkTo, PRC.RELLINK_HAS_RELTY, result);

        // The filter starts from a container built from this relation's micro attributes, so it
        // takes the same cardinalities and flags. setUniqueTargetID then forces boolean slot 0 of
        // the filter to true.
        result.initFields(new MicroAttributesContainer(getMicroAttributes()));
        result.setUniqueTargetID(true);

        // A null, empty or whitespace-only name is not applied to the relation. In that case the
        // links are named from the relation's current main-locale name. For example, newName
        // "Owner" names the links "OwnerFrom" and "OwnerTo".
        if (newName != null && (newName.trim()).length() != 0) {
            result.setName(newName, LanguageManager.getMainLocale());
            relLinkFrom.setName(newName + "From", LanguageManager.getMainLocale());
            relLinkTo.setName(newName + "To", LanguageManager.getMainLocale());
        } else {
            relLinkFrom.setName(result.getName(LanguageManager.getMainLocale()) + "From", LanguageManager.getMainLocale());
            relLinkTo.setName(result.getName(LanguageManager.getMainLocale()) + "To", LanguageManager.getMainLocale());
        }

        return result;
    }

    /**
     * Scans aPartner's objects related through this relation and returns the first one whose id
     * value equals aIdValue under aProposal. It returns null when nothing matches or when the
     * partner has no related objects.
     */
    public CaseObject findExistingRelation(Proposal aProposal, CaseObject aPartner, Value aIdValue) {
        boolean wFound = false;
        CaseObject last = null;
        // The loop condition checks wFound, so the scan stops right after the first match and last
        // still holds the matching object.
        for (Iterator<CaseObject> relObjs = aPartner.getRelatedObjects(this); relObjs.hasNext() && !wFound; ) {
            last = relObjs.next();
            if ((last.getIdValue().equalTo(aProposal, aIdValue))) {
                wFound = true;
            }
        }
        // Without this reset, last would hold the final unmatched object visited.
        if (!wFound) {
            last = null;
        }
        return last;
    }

    /**
     * Uses the same scan as findExistingRelation, but a match also needs the object's adding
     * POSRequest to be the same instance as aPOSRequest, compared by reference. A null aPOSRequest
     * therefore matches only objects whose getAddedByPOSRequest returns null.
     */
    public CaseObject findExistingRelationForPosRequest(Proposal aProposal,
                                                        CaseObject aPartner,
                                                        Value aIdValue,
                                                        POSRequest aPOSRequest) {
        boolean wFound = false;
        CaseObject last = null;
        for (Iterator<CaseObject> relObjs = aPartner.getRelatedObjects(this); relObjs.hasNext() && !wFound; ) {
            last = relObjs.next();
            if ((last.getIdValue().equalTo(aProposal, aIdValue)) &&
                    (aPOSRequest == last.getAddedByPOSRequest()))
                wFound = true;
        }
        if (!wFound) last = null;
        return last;
    }

    public CaseObjectType getCaseObjectTypeFrom(ObjectManager objectManager) {
        CaseObjectType result = (CaseObjectType) objectManager.selectRelatedObject(this, PRC.CASEOBJTY_LINKFROM_CASEOBJTYREL, PartnerFrom.singleton());
        // A missing from-type is reported as fatal code 71. If handle returns, null is still
        // passed to the caller.
        if (result == null) {
            FatalExceptionManager.handle(new CompassFatalException(71, getLogName()));
        }
        return result;
    }

    public CaseObjectType getCaseObjectTypeTo(ObjectManager objectManager) {
        CaseObjectType objTy = (CaseObjectType) objectManager.selectRelatedObject(this, PRC.CASEOBJTYREL_LINKTO_CASEOBJTY);
        // A missing to-type is reported as fatal code 72. createFilterRelation relies on this
        // lookup.
        if (objTy == null) {
            FatalExceptionManager.handle(new CompassFatalException(72, getLogName()));
        }
        return objTy;
    }

    public ValueDescription getCondition(ObjectManager objectManager) {
        return (ValueDescription) objectManager.selectRelatedObject(this, PRC.CASEOBJTYREL_HAS_COND);
    }

    /**
     * Method getFromCandidatesForFilter.
     * Creates a list of case object types
     *
     * @param aContext
     * @param aWithCaseObjectType
     * @return SimpleList
     */
    public static SimpleList<CaseObjectType> getFromCandidatesForFilter(EvaluationContext aContext,
                                                                        boolean aWithCaseObjectType) {
        ObjectManager om = aContext.getObjectManager();

        // Collects the case object types referenced by context variables before they are wrapped
        // in a SimpleList.
        LeanSet<CaseObjectType> ctl = new LeanSet<CaseObjectType>();
        Iterator<ContextVariable> aVar = aContext.getAllVariablesIterator();
        // Alle Kontextvariablen durchsuchen

        while (aVar.hasNext()) {
            DataType dType = (aVar.next()).getDataType();
            // Only variables whose data type is a case object reference type contribute. When
            // aWithCaseObjectType is true, the referenced type must also belong to group
            // CASEOBJTY; when it is false, any referenced type is added.
            if (dType.isInstanceOfGroup(POC.CASEOBJREFTY)) {
                CaseObjectType nCOT = ((CaseObjectReferenceType) dType).getCaseObjectType(om);
                if (aWithCaseObjectType) {
                    if (nCOT.isInstanceOfGroup(POC.CASEOBJTY)) {
                        ctl.add(nCOT);
                    }
                } else ctl.add(nCOT);
            }
        }
        return new SimpleList<CaseObjectType>(ctl.iterator());
    }

    /**
     * Method getGenMax.
     *
     * @return int
     */
    public int getGenMax() {
        return genMax;
    }

    /**
     * Method getGenMin.
     *
     * @return int
     */
    public int getGenMin() {
        return genMin;
    }

    /**
     * Method getRelType.
     *
     * @return int
     */
    public int getRelType() {
        return relType;
    }

    /**
     * Method getReverseGenMax.
     *
     * @return int
     */
    public int getReverseGenMax() {
        return reverseGenMax;
    }

    /**
     * Method getReverseGenMin.
     *
     * @return int
     */
    public int getReverseGenMin() {
        return reverseGenMin;
    }

    /**
     * Method getTargetObjectChoice.
     *
     * @return int
     */
    public int getTargetObjectChoice() {
        return targetObjectChoice;
    }

    /**
     * @return
     * @deprecated
     */
    public boolean getUniqueTargetID() {
        return uniqueTargetID;
    }

    /* (non-Javadoc)
     * @see com.cr.compass.pool.PersistentObject#initFields(MicroAttributesContainer)
     */
    public void initFields(MicroAttributesContainer aMuAt) {
        setMicroAttributes(aMuAt);
        // Slot positions are fixed: ints 0 to 5 and booleans 0 to 4 map to the fields in the order
        // read here. setUniqueTargetID and createFilterRelation depend on boolean slot 0 being
        // uniqueTargetID.
        genMax = aMuAt.getInt(0);
        genMin = aMuAt.getInt(1);
        relType = aMuAt.getInt(2);
        reverseGenMax = aMuAt.getInt(3);
        reverseGenMin = aMuAt.getInt(4);
        targetObjectChoice = aMuAt.getInt(5);
        uniqueTargetID = aMuAt.getBoolean(0);
        moveMissingInfosToFrom = aMuAt.getBoolean(1);
        forceCreateOnUnfilteredRelation = aMuAt.getBoolean(2);
        allowsRelatedQuestionsRelation = aMuAt.getBoolean(3);
        uiRelationsOnlyOnce = aMuAt.getBoolean(4);
    }

    public boolean isAbstracted(ObjectManager objectManager) {
        // Runs the same two queries as createdByAbstraction, in the same order, and gives the same
        // answer.
        IIterableIterator<RelationAbstractionRule> relAbs = objectManager.selectRelatedObjects(CaseObjectTypeRelation.this,
                PRC.RELABSTRACT_HAS_CASEOBJTYREL,
                PartnerFrom.singleton());
        if (relAbs.hasNext()) {
            return true;
        }

        IIterableIterator<ObjectAbstractionRule> objAbs = objectManager.selectRelatedObjects(CaseObjectTypeRelation.this,
                PRC.OBJABSTRACT_HAS_CASEOBJTYREL, PartnerFrom.singleton());
        return objAbs.hasNext();
    }

    public CaseObjectTypeRelation isFilterOf(ObjectManager objectManager) {
        return (CaseObjectTypeRelation) objectManager.selectRelatedObject(this, PRC.CASEOBJTYREL_ISFILTEROF_CASEOBJTYREL);
    }

    /**
     * Method isForceCreateOnUnfilteredRelation.
     *
     * @return boolean
     */
    public boolean isForceCreateOnUnfilteredRelation() {
        return forceCreateOnUnfilteredRelation;
    }

    /**
     * Method isAllowsRelatedQuestionsRelation.
     *
     * @return boolean
     */
    public boolean isAllowsRelatedQuestionsRelation() {
        return allowsRelatedQuestionsRelation;
    }

    /**
     * Method isUIRelationsOnlyOnce.
     *
     * @return boolean
     */
    public boolean isUIRelationsOnlyOnce() {
        return uiRelationsOnlyOnce;
    }

    /**
     * Method isMoveMissingInfosToFrom.
     *
     * @return boolean
     */
    public boolean isMoveMissingInfosToFrom() {
        return moveMissingInfosToFrom;
    }

    public boolean isMultipleRelation(ObjectManager aObjectManager, boolean aForwRelation) {
        // CANBE relations never count as multiple. Otherwise the forward direction tests genMax
        // and the reverse direction tests reverseGenMax. For example, genMax 1 gives false and
        // genMax 3 gives true.
        if (getRelType() == RELTYPE_CANBE) {
            return false;
        } else if (aForwRelation) {
            if (genMax > 1) {
                return true;
            } else return false;
        } else {
            if (reverseGenMax > 1) {
                return true;
            } else return false;
        }
    }

    public boolean isUniqueTargetID() {
        return uniqueTargetID;
    }

    /**
     * Method isUsed.
     * Determines if the relation is used in any objects
     *
     * @param objectManager
     * @return Returns true if and only if the this relation is used
     */
    public boolean isUsed(TransactionObjectManager objectManager) {
        // The relation counts as used when any of its relational links is an operand of a
        // comparison expression, an attribute-relation dependency references it, a UI relation
        // description references it, or a relation abstraction rule references it. The checks run
        // in that order and return at the first hit.
        IIterableIterator<RelationalLink> relLinks = objectManager.selectRelatedObjects(CaseObjectTypeRelation.this, PRC.RELLINK_HAS_RELTY, PartnerFrom.singleton());
        SimpleArrayList rlList = new SimpleArrayList(relLinks);
        for (int i = 0; i < rlList.size(); i++) {
            // Each link is queried for comparison expressions that hold it as operand. A single
            // non-empty result is enough to return true.
            IIterableIterator<?> compExpr = objectManager.selectRelatedObjects((RelationalLink) rlList.get(i), PRC.COMPEXPR_HAS_OP, PartnerFrom.singleton());
            SimpleArrayList ceList = new SimpleArrayList(compExpr);
            if (ceList.size() > 0) {
                return true;
            }
        }

        IIterableIterator<AttributeRelationDependency> attrRelDepends = objectManager.selectRelatedObjects(CaseObjectTypeRelation.this,
                PRC.ATTRRELDEPEND_HAS_REL,
                PartnerFrom.singleton());
        SimpleArrayList relList = new SimpleArrayList(attrRelDepends);
        if (relList.size() > 0) {
            return true;
        }

        //wizard-relation
        IIterableIterator<UIRelationDescription> relationDescriptions = objectManager.selectRelatedObjects(CaseObjectTypeRelation.this,
                PRC.UIRELATIONDESCR_HAS_CASEOBJTYREL,
                PartnerFrom.singleton());
        if (relationDescriptions.hasNext()) {
            return true;
        }

        return objectManager.selectRelatedObjects(CaseObjectTypeRelation.this,
                PRC.RELABSTRACT_HAS_CASEOBJTYREL,
                PartnerFrom.singleton()).hasNext();
    }

    /**
     * Sets the unique target id flag and stores it in the micro attributes.
     *
     * @param _uniqueTargetID
     */
    public void setUniqueTargetID(boolean _uniqueTargetID) {
        // Updates the field and boolean slot 0 together, so initFields reading the same micro
        // attributes gives back the same value.
        this.uniqueTargetID = _uniqueTargetID;
        getMicroAttributes().setBoolean(0, _uniqueTargetID);
    }

    /**
     * Method targetObjectDependsOnRelation.
     *
     * @return boolean
     */
    public boolean targetObjectDependsOnRelation() {
        // True only when the reverse cardinality is exactly 1..1. For example, reverseGenMin 0
        // with reverseGenMax 1 gives false.
        return ((reverseGenMax == 1) && (reverseGenMin == 1));
    }

    /**
     * Both of these methods return the whole CASEOBJTYREL group. They differ only in declared
     * return type.
     */
    public static Iterator<CaseObjectTypeRelation> CaseObjectTypeRelations(ObjectManager aObjMgr) {
        return aObjMgr.selectGroup(POC.CASEOBJTYREL);
    }

    public static IIterableIterator<CaseObjectTypeRelation> caseObjectTypeRelations(ObjectManager aObjMgr) {
        return aObjMgr.selectGroup(POC.CASEOBJTYREL);
    }

    public static CaseObjectTypeRelation caseObjectTypeRelation(ObjectManager aObjMgr, int aId) {
        return (CaseObjectTypeRelation) aObjMgr.selectId(POC.CASEOBJTYREL, aId);
    }

    /**
     * Runs the same query as getCaseObjectTypeTo but returns null without reporting a fatal error.
     */
    public CaseObjectType getCaseObjectType(ObjectManager objectManager) {
        return (CaseObjectType) objectManager.selectRelatedObject(this, PRC.CASEOBJTYREL_LINKTO_CASEOBJTY);
    }

    /**
     * Runs the same query as isFilterOf.
     */
    public CaseObjectTypeRelation getCaseObjectTypeRelation(ObjectManager objectManager) {
        return (CaseObjectTypeRelation) objectManager.selectRelatedObject(this, PRC.CASEOBJTYREL_ISFILTEROF_CASEOBJTYREL);
    }

    /**
     * Runs the same query as getCondition.
     */
    public ValueDescription getValueDescription(ObjectManager objectManager) {
        return (ValueDescription) objectManager.selectRelatedObject(this, PRC.CASEOBJTYREL_HAS_COND);
    }
    // trg = RelationAbstractionRule

    public IIterableIterator<RelationAbstractionRule> getUsingRelationAbstractionRules(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.RELABSTRACT_HAS_CASEOBJTYREL, PartnerFrom.singleton());
    }
    // trg = UIRelationDescription

    public IIterableIterator<UIRelationDescription> getUsingUIRelationDescriptions(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.UIRELATIONDESCR_HAS_CASEOBJTYREL, PartnerFrom.singleton());
    }

    public REXSystem getUsingREXSystem(ObjectManager objectManager) {
        // Follows SYSTEM_HAS_CASEOBJTYREL_EVENTPAYAP from the partner side and returns a single
        // REXSystem.
        return (REXSystem) objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_CASEOBJTYREL_EVENTPAYAP, PartnerFrom.singleton());
    }

    public IIterableIterator<POSNode> getUsingPOSNodes(ObjectManager objectManager) {
        // Lists POS nodes that hold this relation as their term change relation.
        return objectManager.selectRelatedObjects(this, PRC.POSNODE_HAS_TERMCHANGEREL, PartnerFrom.singleton());
    }
    // trg = ObjectAbstractionRule

    public IIterableIterator<ObjectAbstractionRule> getUsingObjectAbstractionRules(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.OBJABSTRACT_HAS_CASEOBJTYREL, PartnerFrom.singleton());
    }
    // trg = AttributeRelationDependency

    public IIterableIterator<AttributeRelationDependency> getUsingAttributeRelationDependencys(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.ATTRRELDEPEND_HAS_REL, PartnerFrom.singleton());
    }

    public CaseObjectType getUsingCaseObjectType(ObjectManager objectManager) {
        // Runs the same query as getCaseObjectTypeFrom but without reporting fatal code 71 when
        // nothing is found.
        return (CaseObjectType) objectManager.selectRelatedObject(this, PRC.CASEOBJTY_LINKFROM_CASEOBJTYREL, PartnerFrom.singleton());
    }

    public IIterableIterator<CaseObjectTypeRelation> getUsingCaseObjectTypeRelations(ObjectManager objectManager) {
        // Lists the relations that are filters of this one, the reverse direction of isFilterOf.
        // createFilterRelation adds entries to this list.
        return objectManager.selectRelatedObjects(this, PRC.CASEOBJTYREL_ISFILTEROF_CASEOBJTYREL, PartnerFrom.singleton());
    }
}
