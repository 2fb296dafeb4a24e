/*
 * Persistent risk type that sits in a tree of risk types and decides which event types, benefit
 * types and assessment rules a risk covers. Scalar settings come from the micro-attribute
 * container in initFields. Everything else is fetched on demand through named relations in the
 * object manager, which is why most methods take the manager as an argument. getEventTypesForRisk
 * resolves candidate event types according to eventSpecification and filters them with the
 * exclusion and only lists in relevantFor. getBenefitTypesForRisk builds on that result, and the
 * sorted result rules are computed once and cached per instance.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListType;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.user.UserAction;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.resultinterface.ResultGroupDescription;
import com.cr.compass.resultinterface.ResultHeadingDescription;
import com.cr.compass.resultinterface.ResultTextElement;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RiskType extends PersistentObject implements
        IErrorObject {
    private RiskType lnkRiskType;
    private ValueDescription lnkValueDescription;
    private ValueDescription lnkValueDescription1;
    private StandardAssessmentMethod lnkStandardAssessmentMethod;
    private EventType lnkEventType;
    private EventType lnkEventType1;
    private BenefitType lnkBenefitType;
    private BenefitType lnkBenefitType1;
    private EventType lnkEventType2;
    /*
     * Values of eventSpecification: determine how the eventTypes of this
     * RiskType are found
     */
    public static final int EVENTSPECDIRECT = 2;
    public static final int EVENTSPECPRODUCT = 1;
    public static final int EVENTSPECSUPER = 3;
    public static final int EVENTSPECNONE = 0;

    /**
     * Read from int slot 0 in initFields and expected to be one of the four EVENTSPEC constants.
     * getEventTypesForRisk and isBenefitBased branch on it.
     */
    private int eventSpecification;
    //relevance for Input masks
    private boolean interfaceRelevant;
    //relevance for output result display
    private boolean resultDisplayRelevant;

    /**
     * Boolean slot 2. It is the only flag here with a setter, and that setter writes the slot back
     * only when the object is persistent.
     */
    private boolean openedInRiskHierarchy= false;

    /**
     * Boolean slot 3. It is only read, never changed, in this class.
     */
    private boolean withAssessmentSubsumption = false;

    // help attribute for evaluation
    private EvaluationContext evalContext = null;

    /**
     * Walks up the parent chain comparing by identity: it returns true if r is a proper ancestor
     * and false once the root is passed. Example: with C under B under A, C.below(A) first
     * compares B with A, then B.below(A) finds A and returns true. C.below(C) is false, because
     * only ancestors are ever compared.
     */
    public boolean below(RiskType r, ObjectManager objectManager) {
        RiskType superRiskType = getSuperRiskType(objectManager);
        if (superRiskType == null){
            return false;
        }
        if (superRiskType  == r){
            return true;
        }
        return (superRiskType).below(r,objectManager);
    }
    /**
     * Only benefit-based risk types have benefit types, and all others get an immutable empty
     * list. A benefit type is kept when it passes relevantFor and at least one of its event types
     * is among this risk's filtered event types.
     */
    public List<BenefitType> getBenefitTypesForRisk(ObjectManager objectManager) {
    	List<BenefitType> benTys;
    	if(this.isBenefitBased(objectManager)){
    		// Putting this risk's event types into a hash set gives cheap membership tests inside
    		// the loop over every benefit type. Matching uses EventType's equals and hashCode.
    		Set<EventType> eventTypesForRiskSet = new HashSet<EventType>(new SimpleList<EventType>(this.getEventTypesForRisk(objectManager)));
    		benTys = new SimpleList<BenefitType>();
    		Iterator<BenefitType> iter = BenefitType.benefitTypes(objectManager);
    		while(iter.hasNext()){
    			BenefitType bt = iter.next();
    			if(this.relevantFor(objectManager, bt)){
    				boolean isBenTypeBasedOnThisRisk = false;
    				Iterator<EventType> eventTypeIter = bt.getEventType(objectManager);
    				// Stops at the first shared event type, so each benefit type is added at most
    				// once.
    				while(eventTypeIter.hasNext() && !isBenTypeBasedOnThisRisk){
    					EventType et = eventTypeIter.next();
    					if(eventTypesForRiskSet.contains(et))
    						isBenTypeBasedOnThisRisk = true;
    				}
    				if(isBenTypeBasedOnThisRisk)
    					benTys.add(bt);
    			}
    		}
    	} else {
    		// Collections.emptyList is immutable, so callers must not add to the list returned for
    		// non-benefit-based types.
    		benTys = Collections.emptyList();
    	}
		return benTys;
	}

	/**
	 * Derives the database description from the generator's static type. A list is unwrapped to
	 * its base type, a case-object reference is replaced by the data type of its ID attribute, and
	 * only a DB reference type yields a description. With no generator the result is null, and a
	 * type error is reported before the derived type is used.
	 */
	public DBDescription getDBDescription(ObjectManager objectManager) {
        ValueDescription valueDescription = getGenerator(objectManager);

        if (valueDescription == null) {
            return null;
        } else {
            // The generator is type-checked in the evaluation context of the parent risk type, so
            // its expression is resolved against the super type rather than against this one.
            TypecheckResult typecheckResult = valueDescription.typecheck(EvaluationContext.getEvaluationContext(this.getSuperRiskType(objectManager),objectManager));
            if (typecheckResult.isErrorFound()) {
                // Error code 40 carries this type's log name followed by the checker's message.
                FatalExceptionManager.handle(new CompassOperationException(40,this.getLogName()+typecheckResult.getErrorMessage()));
            }
            DataType dataType = typecheckResult.getDerivedType();
            if (dataType instanceof com.cr.compass.general.ListType) {
                // The list's base type is cast straight to a case-object reference, so list-valued
                // generators are expected to produce lists of case objects.
                dataType =  ((ListType)dataType).getBaseType(objectManager);
                dataType = ((CaseObjectReferenceType)dataType).getCaseObjectType(objectManager).getIDAttributeType(objectManager).getDataType(objectManager);
                if (dataType instanceof DBReferenceType) {
                    return ((DBReferenceType)dataType).getDBDescription(objectManager);
                } else {
                    return null;
                }
        } else if (dataType instanceof com.cr.compass.general.CaseObjectReferenceType) {
                // The same ID-attribute step as for lists, applied directly to a single
                // case-object reference.
                dataType = ((CaseObjectReferenceType)dataType).getCaseObjectType(objectManager).getIDAttributeType(objectManager).getDataType(objectManager);
                if (dataType instanceof DBReferenceType) {
                    return ((DBReferenceType)dataType).getDBDescription(objectManager);
                } else {
                    return null;
                }
            } else if (dataType instanceof com.cr.compass.general.DBReferenceType) {
                return ((DBReferenceType)dataType).getDBDescription(objectManager);
            } else {
                // Any other derived type is reported as warning 40 with the generator's log name
                // and gives null.
                FatalExceptionManager.handle(new CompassWarning(40,valueDescription.getLogName()));
                return null;
            }
        }

    }

    /**
     * This method finds the direct relevant eventType. If it cannot find it, it reports an error.
     * @param objectManager
     * @return the direct eventType, or null if none is related
     */
    public EventType getDirectEventType(ObjectManager objectManager) {
        EventType relEventTy = (EventType)(objectManager.selectRelatedObject(this,PRC.RISKTY_DIRECT_EVENTTY));
        if(relEventTy == null)
            FatalExceptionManager.handle(new CompassOperationException(116,this.getLogName()));
        return relEventTy;
    }

    /**
     * @return the evalContext
     */
    public EvaluationContext getEvalContext() {
        // Transient helper state: initFields never sets it, so it holds whatever setEvalContext
        // last stored, and it starts as null.
        return evalContext;
    }

    public int getEventSpecification() {
        return eventSpecification;
    }

    /**
     * This method calculates all relevant eventTypes for this RiskType.
     * @param objectManager
     * @return List<EventType>
     */
    public List<EventType> getEventTypesForRisk(ObjectManager objectManager) {
        // Chooses candidates by eventSpecification, then keeps only those that pass
        // relevantFor(EventType). NONE and DIRECT return early, so their results skip that filter.
        // Example: if a SUPER type's parent yields {E1, E2, E3} and this type excludes E2, the
        // result is {E1, E3}.
        Iterator<EventType> result  = null;

        switch(this.getEventSpecification()){

            case RiskType.EVENTSPECNONE:{
                return Collections.emptyList();
            }
            case RiskType.EVENTSPECPRODUCT:{
                result = EventType.getBenefitRelatedEventTypes(objectManager);
                break;
            }
            case RiskType.EVENTSPECDIRECT:{
                List<EventType> singletonList = new SimpleList<EventType>();
                // The direct event type is returned as is. The exclusion and only lists are not
                // applied to it.
                singletonList.add(this.getDirectEventType(objectManager));
                return singletonList;
            }
            case RiskType.EVENTSPECSUPER:{
                RiskType superRT = this.getSuperRiskType(objectManager);
                if(superRT != null)
                    result = (superRT.getEventTypesForRisk(objectManager)).iterator();

                else {
                    // Without a parent, warning 258 is logged and an empty iterator is used, so
                    // the method returns an empty list.
                    FatalExceptionManager.handle(new CompassWarning(258,getLogName()));
                    List<EventType> emptyList = Collections.emptyList();
                    result = emptyList.iterator();
                }
            }
            // SUPER has no break and falls into this empty default. Control then reaches the
            // filter loop with result already set.
            default:
            {
                // do nothing;
            }
        }

        List<EventType> eventTypes = new SimpleList<EventType>();
        while(result.hasNext()){
            EventType relEvenType =result.next();
            if(this.relevantFor(objectManager,relEvenType))
                eventTypes.add(relEvenType);
        }
        return eventTypes;
    }

    /**
     * Benefit types in this relation are rejected by relevantFor(BenefitType), even if they also
     * appear in the only list.
     */
    public IIterableIterator<BenefitType> getExcludedBenefitTypes(
            ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this,
                PRC.RISKTY_EXCLUDED_BENTY);
    }

    public IIterableIterator<EventType> getExcludedEventTypes(
            ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this,
                PRC.RISKTY_EXCLUDED_EVENTTY);
    }

    /**
     * Source expression for getDBDescription. When it is absent, that method returns null.
     */
    public ValueDescription getGenerator(ObjectManager objectManager) {
        return (ValueDescription)(objectManager.selectRelatedObject(this,
                PRC.RISKTY_HAS_GENERATOR));
    }

    /**
     * When non-empty, relevantFor(BenefitType) admits only the members of this relation. When
     * empty, it places no restriction.
     */
    public IIterableIterator<BenefitType> getOnlyBenefitTypes(
            ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this,
                PRC.RISKTY_ONLY_BENTY);
    }

    public IIterableIterator<EventType> getOnlyEventTypes(
            ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this,
                PRC.RISKTY_ONLY_EVENTTY);
    }
    public POSAssessmentMethod getPOSAssessMethod(ObjectManager objectManager){
        POSAssessmentMethod result = (POSAssessmentMethod)(objectManager.selectRelatedObject(this,
                PRC.RISKTY_HAS_POSASSESSMD));
        return result;
    }
    /**
     * Returns all RiskTypes whose DBDescription is the given one.
     *
     * @param dBDescription
     * @param objectManager
     */
    @Deprecated
    public static Iterator<RiskType> getRelatedRiskTypes(DBDescription dBDescription,
                ObjectManager objectManager) {
        // Linear scan that computes getDBDescription, including its type check, for every risk
        // type and matches by identity. The cost grows with the number of risk types.
        List<RiskType> relRiskTypes = new SimpleList<RiskType>();
        Iterator<RiskType> allRiskTypes = riskTypes(objectManager);
        while(allRiskTypes.hasNext()){
            RiskType probeRT = allRiskTypes.next();
            if (probeRT.getDBDescription(objectManager)==dBDescription)
                relRiskTypes.add(probeRT);
        }
        return relRiskTypes.iterator();
     }
    public ValueDescription getRelevanceCondition(ObjectManager objectManager){
        return (ValueDescription)(objectManager.selectRelatedObject(this,
                PRC.RISKTY_HAS_COND));
    }
    /**
     * Reverse reading of the result-rule relation: it returns the result rules that point at this
     * risk type.
     */
    public IIterableIterator<ResultRule> getResultRules(
            ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this,
                PRC.RESRULE_HAS_RISKTY, PartnerFrom.singleton());

    }

    /**
     * Filled on the first call to getSortedResultRuleList and never reset by this class. Relation
     * changes made after that call are therefore not reflected here.
     */
    private ArrayList<ResultRule> sortedResultRules = null;

    // Auf berechnete Liste wird cache-weise zurückgegriffen
    public Iterator<ResultRule> getSortedResultRuleList(ObjectManager objectManager){
        // On the first call the rules are sorted by ResultRule's natural ordering, which
        // Collections.sort requires. Later calls ignore the object manager.
        if (sortedResultRules == null){
            Iterator<ResultRule> rrs = getResultRules(objectManager);
            ArrayList<ResultRule> srr = new ArrayList<ResultRule>();
            while (rrs.hasNext()){
                srr.add(rrs.next());
            }
            Collections.sort(srr);
            sortedResultRules = srr;
        }
        // Each call hands out a fresh iterator over the same cached list.
        return sortedResultRules.iterator();
    }

    public Iterator<StandardAssessmentRule> getStdAssessmentRules(
            ObjectManager objectManager, EventType eventType) {
        // Only rule-based assessment methods contribute rules, and for any other method the
        // iterator is empty. A rule is kept when any of its event assessments is related to
        // eventType, and the break adds it at most once.
        List<StandardAssessmentRule> rules = new ArrayList<StandardAssessmentRule>();
        StandardAssessmentMethod stdAssessMethod = getStdAssessMethod(objectManager);
        if (stdAssessMethod.getGroup() == POC.RULEBASEDMD) {
            Iterator<StandardAssessmentRule> rulesLoc = ((RuleBasedAssessment)stdAssessMethod).getStdAssessmentRules(
                        objectManager);
            while(rulesLoc.hasNext()){
                StandardAssessmentRule stdass = rulesLoc.next();
                Iterator<EventAssessment> iter = stdass.getEventAssessments(objectManager);
                while(iter.hasNext()){
                    EventAssessment eventAssessment = iter.next();
                    if(objectManager.existsRelation(eventAssessment,
                            PRC.EVENTASSESS_HAS_EVENTTY, eventType)){
                        rules.add(stdass);
                        break;
                    }
                }
            }
        }
        return rules.iterator();
    }
    public Iterator<StandardAssessmentRule> getStdAssessmentRules(
            ObjectManager objectManager, EventType eventType, DBEntry dBEntry) {
        // Same event-type filter as the two-argument overload, but it starts from the rules that
        // the rule-based method matches for dBEntry.
        List<StandardAssessmentRule> rules = new ArrayList<StandardAssessmentRule>();
        StandardAssessmentMethod stdAssessMethod = getStdAssessMethod(objectManager);
        if (stdAssessMethod.getGroup() == POC.RULEBASEDMD) {


            RuleBasedAssessment ruleBasedAssessment = (RuleBasedAssessment)(stdAssessMethod);


            // get all rules matching the surrogate
            Iterator<StandardAssessmentRule> rulesLoc = ruleBasedAssessment.getStdAssessmentRules(dBEntry, objectManager);
            Iterator<StandardAssessmentRule> allRule = ruleBasedAssessment.getStdAssessmentRules(objectManager);


            while(rulesLoc.hasNext()){
                StandardAssessmentRule stdass = rulesLoc.next();
                Iterator<EventAssessment> iter = stdass.getEventAssessments(objectManager);
                while(iter.hasNext()){
                    EventAssessment eventAssessment = iter.next();
                    if(objectManager.existsRelation(eventAssessment,
                            PRC.EVENTASSESS_HAS_EVENTTY, eventType)){
                        rules.add(stdass);
                        break;
                    }
                }
            }
        }
        return rules.iterator();
    }
    public StandardAssessmentMethod getStdAssessMethod(ObjectManager objectManager) {
        StandardAssessmentMethod result = (StandardAssessmentMethod)(objectManager.selectRelatedObject(this,
                PRC.RISKTY_HAS_STDASSESSMD));
        // A missing method is reported as warning 117, and null is still returned.
        if (result == null) {
            FatalExceptionManager.handle(new CompassWarning(117,getLogName()));
        }

        return result;
    }
    public IIterableIterator<RiskType> getSubRiskTypes(
            ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this,
                PRC.RISKTY_HASSUB_RISKTY);
    }

    /**
     * The parent is the partner on the far side of the sub-type relation, the inverse of
     * getSubRiskTypes. Null at the root ends the recursion in below and the SUPER case of
     * getEventTypesForRisk.
     */
    public RiskType getSuperRiskType(ObjectManager objectManager) {
        return (RiskType)(objectManager.selectRelatedObject(this,
                PRC.RISKTY_HASSUB_RISKTY, PartnerFrom.singleton()));
    }

    public ResultTextElement getTextForResult(ObjectManager objectManager) {
        return (ResultTextElement)(objectManager.selectRelatedObject(this,
                PRC.RISKTY_HAS_RESTXT));
    }

    public static RiskType getTopRiskType(ObjectManager objectManager) {
        // The root is taken from the REXSystem, not found by walking up through getSuperRiskType.
        return (objectManager.getREXSystem()).getRiskTypeTop();
    }

    @Override
    public void initFields(MicroAttributesContainer msc) {
        // Slot layout: int 0 is eventSpecification, and booleans 0 to 3 are interface relevance,
        // result-display relevance, opened-in-hierarchy and assessment subsumption.
        // setOpenedInRiskHierarchy writes boolean slot 2, so these indices must stay in step.
        this.setMicroAttributes(msc);
        this.eventSpecification = msc.getInt(0);
        this.interfaceRelevant = msc.getBoolean(0);
        this.resultDisplayRelevant = msc.getBoolean(1);
        this.openedInRiskHierarchy = msc.getBoolean(2);
        this.withAssessmentSubsumption = msc.getBoolean(3);
    }

    /**
     * PRODUCT counts as benefit-based, SUPER asks the parent recursively, and DIRECT and NONE do
     * not count. Example: a SUPER type under a PRODUCT parent returns true.
     */
    public boolean isBenefitBased(ObjectManager objectManager) {
        if (this.getEventSpecification() == RiskType.EVENTSPECPRODUCT) {
            return true;
        }
        if (this.getEventSpecification() == RiskType.EVENTSPECSUPER) {
            RiskType superRiskType = getSuperRiskType(objectManager);
            return superRiskType.isBenefitBased(objectManager);
        }
        return false;
    }

    public boolean isInterfaceRelevant() {
        return this.interfaceRelevant;
    }
    public boolean isOpenedInRiskHierarchy() {
        return openedInRiskHierarchy;
    }


    public boolean isResultDisplayRelevant() {
        return this.resultDisplayRelevant;
    }
    public boolean isWithAssessmentSubsumption() {
        return withAssessmentSubsumption;
    }

    public boolean mergeUnknownFields(ObjectManager objectManager) {
        // The answer is the interface-relevance flag, and the manager is not used.
        return this.isInterfaceRelevant();

    }

    /**
     * Exclusion wins over inclusion. An empty only list lets every non-excluded type pass, and a
     * non-empty one admits just its members, compared by identity. Example: with excluded {B1} and
     * only {B1, B2}, B1 gives false, B2 true and B3 false.
     */
    public boolean relevantFor(ObjectManager objectManager, BenefitType benefitType) {
        //1. exclusion-check
        Iterator<BenefitType> excludedBenefitTypes = getExcludedBenefitTypes(objectManager);
        while(excludedBenefitTypes.hasNext()){
            if ( excludedBenefitTypes.next()==benefitType)
                return false;
        }
        // 2. only-check
        Iterator<BenefitType> onlyBenefitTypes = getOnlyBenefitTypes(objectManager);
        if(onlyBenefitTypes.hasNext()){
            boolean onlyFound = false;
            while(!onlyFound && onlyBenefitTypes.hasNext()){
                if ( onlyBenefitTypes.next()==benefitType)
                    onlyFound = true;
            }
            if(!onlyFound)
                return false;
        }
        return true;

    }

    /**
     * Same two-step rule as the BenefitType overload, applied to the excluded and only event-type
     * relations. getEventTypesForRisk uses it to filter its candidates.
     */
    public boolean relevantFor(ObjectManager objectManager, EventType eventType) {
        //1. exclusion-check
        Iterator<EventType> emptyEventTypeIT = getExcludedEventTypes(objectManager);
        while(emptyEventTypeIT.hasNext()){
            if ( emptyEventTypeIT.next()==eventType)
                return false;
        }
        // 2. only-check
        Iterator<EventType> onlyEventTypeIT = getOnlyEventTypes(objectManager);
        if(onlyEventTypeIT.hasNext()){
            boolean onlyFound = false;
            while(!onlyFound && onlyEventTypeIT.hasNext()){
                if ( onlyEventTypeIT.next()==eventType)
                    onlyFound = true;
            }
            if(!onlyFound)
                return false;
        }
        return true;

    }
    /**
     * @param evalContext the evalContext to set
     */
    public void setEvalContext(EvaluationContext evalContext) {
        this.evalContext = evalContext;
    }
    public void setOpenedInRiskHierarchy(boolean openedInRiskHierarchy) {

        // Only a persistent object gets micro-attribute slot 2 updated. For a non-persistent one
        // just the field changes and the container keeps its old value.
        if( isPersistent() )
        {
            this.getMicroAttributes().setBoolean( 2, openedInRiskHierarchy );
            this.openedInRiskHierarchy = openedInRiskHierarchy;
        }
        else
        {
            this.openedInRiskHierarchy = openedInRiskHierarchy;
        }
    }

    /**
     * Every risk type in the manager's RISKTY group. getRelatedRiskTypes scans this.
     */
    public static IIterableIterator<RiskType> riskTypes(ObjectManager manager) {
        return (manager.selectGroup(POC.RISKTY));
    }
        public static RiskType riskType(ObjectManager manager, int id) {
            return (RiskType)(manager.selectId(POC.RISKTY,id));
        }

    // ** Begin dynamically added code for related objects
    /**
	 * Returns all DBEntrys the RiskType is in relation with.
	*/
	public IIterableIterator<DBEntry> getExcludedDBEntrys(ObjectManager objectManager) {
		return objectManager.selectRelatedObjects(this, PRC.RISKTY_EXCLUDED_BENTY);
	}
    /**
	 * Returns all RiskTypes the RiskType is in relation with.
	*/
	public IIterableIterator<RiskType> getRiskTypes(ObjectManager objectManager) {
		// Same relation and direction as getSubRiskTypes.
		return objectManager.selectRelatedObjects(this, PRC.RISKTY_HASSUB_RISKTY);
	}
    /**
	 * Returns all DBEntrys the RiskType is in relation with.
	*/
	public IIterableIterator<DBEntry> getOnlyDBEntrys(ObjectManager objectManager) {
		return objectManager.selectRelatedObjects(this, PRC.RISKTY_ONLY_EVENTTY);
	}
    /**
	 * Returns the ValueDescription the RiskType is related with.
	*/
	public ValueDescription getGeneratorValueDescription(ObjectManager objectManager) {
		// Same relation as getGenerator.
		return (ValueDescription)(objectManager.selectRelatedObject(this, PRC.RISKTY_HAS_GENERATOR));
	}
    /**
	 * Returns the DBEntry the RiskType is related with.
	*/
	public DBEntry getDBEntry(ObjectManager objectManager) {
		return (DBEntry)(objectManager.selectRelatedObject(this, PRC.RISKTY_DIRECT_EVENTTY));
	}
    /**
	 * Returns the ResultTextElement the RiskType is related with.
	*/
	public ResultTextElement getResultTextElement(ObjectManager objectManager) {
		// Same relation as getTextForResult.
		return (ResultTextElement)(objectManager.selectRelatedObject(this, PRC.RISKTY_HAS_RESTXT));
	}
    /**
	 * Returns the StandardAssessmentMethod the RiskType is related with.
	*/
	public StandardAssessmentMethod getStandardAssessmentMethod(ObjectManager objectManager) {
		// Same relation as getStdAssessMethod, but it reports no warning when the method is
		// absent.
		return (StandardAssessmentMethod)(objectManager.selectRelatedObject(this, PRC.RISKTY_HAS_STDASSESSMD));
	}
    /**
	 * Returns the POSAssessmentMethod the RiskType is related with.
	*/
	public POSAssessmentMethod getPOSAssessmentMethod(ObjectManager objectManager) {
		// Same relation as getPOSAssessMethod.
		return (POSAssessmentMethod)(objectManager.selectRelatedObject(this, PRC.RISKTY_HAS_POSASSESSMD));
	}
    /**
	 * Returns the ValueDescription the RiskType is related with.
	*/
	public ValueDescription getValueDescription(ObjectManager objectManager) {
		// Same relation as getRelevanceCondition.
		return (ValueDescription)(objectManager.selectRelatedObject(this, PRC.RISKTY_HAS_COND));
	}
    /**
	 * Returns all ResultRules the RiskType is related with.
	*/
	public IIterableIterator<ResultRule> getUsingResultRules(ObjectManager objectManager) {
		// Same relation and direction as getResultRules, and it is not cached like
		// getSortedResultRuleList.
		return objectManager.selectRelatedObjects(this, PRC.RESRULE_HAS_RISKTY, PartnerFrom.singleton());
	}
    /**
	 * Returns all ResultRuleParameters the RiskType is related with.
	*/
	public IIterableIterator<ResultRuleParameter> getUsingResultRuleParameters(ObjectManager objectManager) {
		return objectManager.selectRelatedObjects(this, PRC.RESRULEPA_HAS_RISKTY, PartnerFrom.singleton());
	}
    /**
	 * Returns all UserActions the RiskType is related with.
	*/
	public IIterableIterator<UserAction> getUsingUserActions(ObjectManager objectManager) {
		return objectManager.selectRelatedObjects(this, PRC.USER_ACTION_HAS_RISK_TYPE, PartnerFrom.singleton());
	}
    /**
	 * Returns the REXSystem the RiskType is related with.
	*/
	public REXSystem getUsingREXSystem(ObjectManager objectManager) {
		// Reverse reading of the system's top-risk-type relation, which getTopRiskType reads from
		// the system side.
		return (REXSystem)(objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_RISKTY_TOP, PartnerFrom.singleton()));
	}
    /**
	 * Returns all ResultHeadingDescriptions the RiskType is related with.
	*/
	public IIterableIterator<ResultHeadingDescription> getUsingResultHeadingDescriptions(ObjectManager objectManager) {
		return objectManager.selectRelatedObjects(this, PRC.RESHEADDESCR_HAS_RISKTY, PartnerFrom.singleton());
	}
    /**
	 * Returns the RiskType the RiskType is related with.
	*/
	public RiskType getUsingRiskType(ObjectManager objectManager) {
		// Same relation and direction as getSuperRiskType.
		return (RiskType)(objectManager.selectRelatedObject(this, PRC.RISKTY_HASSUB_RISKTY, PartnerFrom.singleton()));
	}
    /**
	 * Returns all ResultGroupDescriptions the RiskType is related with.
	*/
	public IIterableIterator<ResultGroupDescription> getUsingResultGroupDescriptions(ObjectManager objectManager) {
		return objectManager.selectRelatedObjects(this, PRC.RESGROUPDESCR_HAS_RISKTY, PartnerFrom.singleton());
	}
    /**
	 * Returns all ResultDescriptions the RiskType is related with.
	*/
	public IIterableIterator<ResultDescription> getUsingResultDescriptions(ObjectManager objectManager) {
		return objectManager.selectRelatedObjects(this, PRC.RESDESCR_HAS_RISKTY, PartnerFrom.singleton());
	}
	// ** End dynamically added code for related objects
}
