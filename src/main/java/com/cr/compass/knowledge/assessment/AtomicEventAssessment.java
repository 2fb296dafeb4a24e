package com.cr.compass.knowledge.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.gui.tree.util.CompensationContainer;
import com.cr.compass.maintenance.gui.tree.util.RiskPatternName;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.ResultInfo;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;

/**
 * AtomicEventAssessment extends EventAssessment
 *
 */
public class AtomicEventAssessment extends EventAssessment {

    /* helper variables, that make life easier,
      * this information is already included in the
      * Object lnks */
    private RiskLevel lnkRiskLevel;
    /**
     * Only the stored relations count; none of the methods shown read these fields.
     */
    private MissingInfoLevel lnkMissingInfoLevel;

    /** If this flag is set, this assessment will never be used
    * as the underlying assessment for the generic posnode governing
    * this event.  */
    private boolean emptyAssessment = false;

    public AtomicEventAssessment() {
        super();
    }

    /**
     * 
     * @see com.cr.compass.general.TreeEditable#checkTree(EvaluationContext, boolean)
     */
    public TreeCheckResult checkTree(EvaluationContext evaluationContext, boolean indepth) {
        
        // An atomic assessment has no subtree to check, so the result is always an empty one.
        return TypecheckResult.create();
        
    }

    /* (non-Javadoc)
     * @see com.cr.compass.general.TreeEditable#collectAlive(java.util.Set, com.cr.compass.pool.ObjectManager)
     */
    public void collectAlive(Set<TreeEditable> aliveSet, ObjectManager oMan){
        aliveSet.add(this);
    }

    /**
     * Fails loudly on purpose; a silent no-op would hide callers that expect a real copy.
     */
    public TreeEditable deepCopy(CopyConfiguration config) {
        /*
         * Raise an error instead of doing nothing. This way a problem with using this method becomes
         * imminent.
         */
        throw new RuntimeException("deepCopy with CopyConfiguration not yet supported");
    }

    /**
     * Returns 'this'.
     * 
     * @param tom
     * @return this
     */
    public TreeEditable deepCopy(TransactionObjectManager tom){
        // Atomic assessments are shared rather than copied in a transaction, so the same instance
        // is returned.
        return this;
    }

    /**
     * @see PersistentObject#depthFirstMatch(TreeMatch, int)
     */
    public TreeEditable depthFirstMatch (TreeMatch match, int matchingNumber) {
        return this;
    }

    /**
     * Method getCompensationContainer.
     * @param manager
     * @param rt
     * @param et
     * @return CompensationContainer
     */
    public CompensationContainer getCompensationContainer (
        ObjectManager manager,
        RiskType rt,
        EventType et) {

        CompensationContainer cc = null;
        
        // Null when no compensation rule exists for this risk type and event type pair; callers
        // then get a null container.
        CompensationRule compRule = RiskPatternName.findCompensationRule(
            rt,
            et,
            this,
            manager);

        if (compRule != null) {
            cc = new CompensationContainer(this);
            cc.setCompRule(compRule, manager);
        }

        return cc;
    }

    public int getDepth (ObjectManager q) {
        // Always a leaf, so the depth is fixed at one.
        return 1;
    }

    /**
     * Returns the eventTypes attached to the AtomicEventAssessment (atomic content).
     * @param manager
     * @return Iterator containing EventType.
     */
    public Iterator<EventType> getEventType(ObjectManager manager) {
    	// check whether there are event type nodes directly related to this
    	// event assessment
    	Iterator<EventType> baseIterator = manager.selectRelatedObjects(this, PRC.EVENTASSESS_HAS_EVENTTY);
    	// Event types linked directly to this assessment take precedence over any inherited ones.
    	if (baseIterator.hasNext()) {
    		return baseIterator;
    	}
    	// check the parents
    	Iterator parentIterator = manager.selectRelatedObjects(this, PRC.CONDEVENTASSESS_HAS_TRUEPART, PartnerFrom.singleton());
    	// With no direct event types, they come from the conditional parent holding this as its
    	// true, false or unknown branch, checked in that order; only the first parent found is
    	// used.
    	if (parentIterator.hasNext()) {
    		return ((ConditionalEventAssessment) parentIterator.next()).getEventType(manager);
    	}
    	parentIterator = manager.selectRelatedObjects(this, PRC.CONDEVENTASSESS_HAS_FALSEPART, PartnerFrom.singleton());
    	if (parentIterator.hasNext()) {
    		return ((ConditionalEventAssessment) parentIterator.next()).getEventType(manager);
    	}
    	parentIterator = manager.selectRelatedObjects(this, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, PartnerFrom.singleton());
    	if (parentIterator.hasNext()) {
    		return ((ConditionalEventAssessment) parentIterator.next()).getEventType(manager);
    	}
    	// Nothing was found, so this returns the empty direct iterator rather than null.
    	return baseIterator;
    }
    
    
    /**
     * 
     * @param manager
     * @return null if no MissingInfoLevel was found
     */
    public MissingInfoLevel getMissingInfoLevel(ObjectManager manager) {
        MissingInfoLevel retval = 
            (MissingInfoLevel) manager.selectRelatedObject(this, PRC.ATOMEVENTASSESS_HAS_MISSLEVEL);
        // A missing level is reported as error 77, then null is returned, so callers must handle
        // null.
        if (retval == null) {
            FatalExceptionManager.handle(
                new CompassOperationException(
                    77,
                    getLogName()));
            return null;
        }
        return retval;
    }



    /**
     * @see com.cr.compass.pool.PersistentObject#getObjectForTreeMatch(ObjectManager)
     */
    public Object getObjectForTreeMatch (ObjectManager manager) {
        // Tree matching compares by group rather than by instance.
        return getGroup();
    }

    /**
     * Method getResultInfo.
     * @param iRiskType
     * @param iEventType
     * @param manager
     * @return ResultInfo
     */
    public ResultInfo getResultInfo(
        RiskType iRiskType,
        EventType iEventType,
        ObjectManager manager) {

        ResultInfo resultInfo;

        CompensationRule cr =
            RiskPatternName.findCompensationRule(
                iRiskType,
                iEventType,
                this,
                manager);

        // With no compensation rule, an empty ResultInfo is returned rather than null.
        if (cr == null) {
            // no result info.
            resultInfo = new ResultInfo();
        } else {
            resultInfo = cr.getResultInfo(manager);
        }

        return resultInfo;
    }

    public Iterator<RiskLevel> getRiskLevel(ObjectManager manager) {
        return manager.selectRelatedObjects(
            this,
            PRC.ATOMEVENTASSESS_HAS_RISKLEVEL);
    }


    /**
     * Returns the emptyAssessment.
     * @return boolean
     */
    public boolean isEmptyAssessment() {
        return emptyAssessment;
    }

    public boolean isRelationTypeImportantForTreeMatch(PersistentRelationType prt) {
        return true;
    }

    /**
     * Method matchForUpdate.
     * @param uddmanager
     * @param otherAssessment
     * @param CEman
     * @param UDDRiskType
     * @param CERiskType
     * @param eventType
     * @return boolean
     */
    public boolean matchForUpdate(
        ObjectManager uddmanager,
        EventAssessment otherAssessment,
        ObjectManager CEman,
        RiskType UDDRiskType,
        RiskType CERiskType,
        EventType eventType) {

        boolean retval;
        if (otherAssessment == null) {
            return false;
        }

        // Only another atomic assessment can match; for any other kind the result is false.
        retval = otherAssessment.isInstanceOfGroup(POC.ATOMEVENTASSESS);

        if (retval) {
            /* they only match if all results
             * are the same (in both direction) */
            ResultInfo udd_ri = getResultInfo(UDDRiskType, eventType, uddmanager);
            AtomicEventAssessment CEAtomicEventAss = (AtomicEventAssessment) otherAssessment;
            ResultInfo CE_ri = CEAtomicEventAss.getResultInfo(CERiskType, eventType, CEman);

            if (CE_ri == null) {
                System.out.println("no ResultInfo for " + CEAtomicEventAss.toInternalString(false));
                retval = false;
            } else {
                // CE_ri != null
            
                for (BenefitType benefitType : udd_ri.getBenefitTypes()) {
                    Result udd_result = udd_ri.getResult(benefitType);
                    Result CE_result = CE_ri.getResult(benefitType);
                    // Mismatches are logged and the loop goes on, so every differing benefit type
                    // is reported before false is returned.
                    if (udd_result == null || CE_result == null) {
                        retval = false;
                        System.out.println(benefitType.toInternalString(false) + ";no Result ");
                    } else {
                        // both Results != null
                        if (!udd_result.matchForUpdate(uddmanager, CE_result, CEman)) {
                            retval = false;
                            System.out.println(
                                benefitType.toInternalString(false)
                                    + ";"
                                    + udd_result.toInternalString(false)
                                    + ";"
                                    + CE_result.toInternalString(false));
                        } 
                    } // else
                }
            } // else
        } // if instanceof
        return retval;
    }

    /**
     * @see PersistentObject#prettyPrint(LinkedList, ObjectManager, Locale, int)
     */
    public void prettyPrint(
        LinkedList<PrettyPrintContainer> container,
        ObjectManager manager,
        Locale langISOCode,
        int pLevel) {

        // Must run before the two getters below, which read risk and event types held in static
        // configuration.
        PrettyPrintConfiguration.checkRiskTypeForAtomicEventAssessment(this, manager);
        RiskType rt = PrettyPrintConfiguration.getRiskTypeForAtomicEventAssessment();
        EventType et = PrettyPrintConfiguration.getEventTypeForAtomicEventAssessment();
        
        CompensationContainer compContainer = null;

        compContainer = getCompensationContainer(manager, rt, et);

        if (compContainer == null) {
            container.addLast(new PrettyPrintContainer(pLevel, "compensation container is null"));

        } else {
            CompensationRule compRule = compContainer.getCompRule();

            // For a database-extract print only the pattern name is printed; otherwise the full
            // result tables are printed.
            if (PrettyPrintConfiguration.isDbExtractPrint()) {
                // only the patternName
                String patternName = RiskPatternName.getPatternName(compRule, manager);
                container.addLast(
                    new PrettyPrintContainer(pLevel, patternName));
            } else {
                // print all Result Tables etc.:

                container.addLast(
                    new PrettyPrintContainer(
                        pLevel,
                        compRule.getTableRendererString(manager)));
            }
        }
    }

    public void recursiveAddEventtypes(
        ArrayList<EventType> eventTypeList,
        TransactionObjectManager tom) {

        Iterator<EventType> iter = eventTypeList.iterator();
        // Replaces the event-type relation with the given list; there is no recursion because
        // atomic assessments are leaves.
        tom.updatePersistentRelation(this, PRC.EVENTASSESS_HAS_EVENTTY, iter);
        // no recursion here, since AtomicEventAssessments are leafs
    }

	/**
	 * Sets the emptyAssessment.
	 * @param emptyAssessment The emptyAssessment to set
	 */
	public void setEmptyAssessment(boolean emptyAssessment) {
		this.emptyAssessment = emptyAssessment;
	}

    public EventAssessment shallowCopy(TransactionObjectManager tom) {
        
        // The false argument is passed to copyPersistentObject; event types are then set on the
        // copy explicitly.
        AtomicEventAssessment retval =
            (AtomicEventAssessment) tom.copyPersistentObject(this, false);

        // it will have the same EventTypes as the
        // copied AtomicEventAssessment
        
        Iterator<EventType> eventTypes = getEventType(tom);
        // Event types here may be inherited from a conditional parent, so the copy gets them as
        // direct links.
        if (eventTypes != null && eventTypes.hasNext()) {
            tom.updatePersistentRelation(
                retval,
                PRC.EVENTASSESS_HAS_EVENTTY,
                eventTypes);
        }
        
        return retval;
    }


    /**
     * @see com.cr.compass.general.TreeEditable#treeMatch(TreeEditable, ObjectManager)
     */
    public boolean treeMatch (TreeEditable matchTarget, ObjectManager q) {

        AtomicEventAssessment to = (AtomicEventAssessment) matchTarget;
        // Missing-info levels are compared by reference, so identical-looking levels held as
        // different objects do not match.
        if (!(
            getMissingInfoLevel(q) == (to.getMissingInfoLevel(q))))
            return false;
        Iterator levels = getRiskLevel(q);
        Iterator levels2 = to.getRiskLevel(q);
        // Risk levels must be equal as sets: duplicates in either list collapse, and each element
        // of the target list removes its counterpart from the set.
        Set<RiskLevel> riskLevelSet = new HashSet<RiskLevel>();
        /* all riskLevels in levels must be present in levels2 */
        /* put all riskLevel from the first set into a HashSet */
        while (levels != null && levels.hasNext()) {
            riskLevelSet.add((RiskLevel) levels.next());
        }

        /* for each element of the second set: it must be also tored in the
         * HashSet, if that is not the case then no treeMatch is possible
         * an equal riskLevel should be deleted. If at the end the HashSet is not 
         * empty (that means not all RiskLevel have found a counterpart in the first
         * set, then teh two sets are not equal, and thus there is no
         * treeMatch.
         */
        while ((levels2 != null) && levels2.hasNext()) {
            Object tempObject = levels2.next();
            if (!riskLevelSet.contains(tempObject))
                return false;
            riskLevelSet.remove(tempObject);
        }
        // Anything left over exists only on this side, so the sets differ.
        if (riskLevelSet.size() != 0) {
            return false;
        }
        
        return checkEventTypesForTreeMatch(q, to);
    }


	/**
	 * Collects all persistent objects of group POC.ATOMEVENTASSESS
	 * @param manager
	 * @return Iterator over all ATOMEVENTASSESS
	 */
	public static IIterableIterator<AtomicEventAssessment> atomicEventAssessments(final ObjectManager manager) {
		return manager.selectGroup(POC.ATOMEVENTASSESS);
	}

	/**
	 * Returns a new AtomicEventAssessment containing the persistent id.
	 * For existing objects only, returns null if there is no such object.
	 */
	public static AtomicEventAssessment atomicEventAssessment(final ObjectManager manager, final int id) {
		return (AtomicEventAssessment) manager.selectId(POC.ATOMEVENTASSESS, id);
	}

	/**
	 * Method getRiskLevels.
	 * @param manager
	 * @return IIterableIterator<RiskLevel>
	 */
	public IIterableIterator<RiskLevel> getRiskLevels(ObjectManager manager){
		return manager.selectRelatedObjects(this, PRC.ATOMEVENTASSESS_HAS_RISKLEVEL);		
	}
	
	/**
	 * Method getDBEntrys.
	 * @param manager
	 * @return IIterableIterator<DBEntry>
	 */
	public IIterableIterator<DBEntry> getDBEntrys(ObjectManager manager){
		// Returns the event-type relation under the DBEntry type.
		return manager.selectRelatedObjects(this, PRC.EVENTASSESS_HAS_EVENTTY);		
	}

}
