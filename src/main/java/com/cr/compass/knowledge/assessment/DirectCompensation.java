/*
 * Models a direct compensation, an event assessment that owns one Result through the
 * DIRECTCOMP_HAS_RES relation and a set of event types through EVENTASSESS_HAS_EVENTTY. Most
 * methods fetch that Result from an object manager and hand the work to it: tree checking,
 * collecting dependents, depth, tree matching, update matching and pretty printing. The copy
 * methods first duplicate the object itself and then rebuild its relations on the copy. Deep
 * copies clone the Result, while the shallow copy links the copy to the same Result. getResult
 * reports a fatal error when the relation is missing, and callers cast and use its value directly.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.TreeCheckResultImpl;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;

/**
 * DirectCompensation with a query object.
 */
public class DirectCompensation extends EventAssessment
{
	private Result lnkResult;

	public TreeCheckResult checkTree(EvaluationContext aContext, boolean isRoot)
	{
		// When no Result is related, this returns a check result with code 293 that points at this
		// object; otherwise the Result's own check decides.
		TreeEditable result = (TreeEditable) aContext.getObjectManager().selectRelatedObject(this, PRC.DIRECTCOMP_HAS_RES);
		if (result == null)
			return new TreeCheckResultImpl(293, this);
		else
			return result.checkTree(aContext, isRoot);
	}

	/**
	 * Retrieve all dependent TreeEditables
	 * @see TreeEditable#collectAlive
	 */
	@Override
	public void collectAlive(Set<TreeEditable> aSetOfAliveObjects, ObjectManager aOm)
	{
		// This object is added before its Result, so dependents are collected top-down through
		// getResult.
		aSetOfAliveObjects.add(this);
		((Result)getResult(aOm)).collectAlive(aSetOfAliveObjects, aOm);
	}

	/**
	 * @see TreeEditable#deepCopy(CopyConfiguration) 
	 */
	public TreeEditable deepCopy(CopyConfiguration aConfig)
	{
		TransactionObjectManager tom = aConfig.getDestObjectManager();
		ObjectManager om = aConfig.getSrcObjectManager();
		// The copy starts without relations; the Result and event-type links are recreated on it
		// below.
		DirectCompensation copy = (DirectCompensation) tom.copyPersistentObject(this, false);
		Result res = (Result) om.selectRelatedObject(this, PRC.DIRECTCOMP_HAS_RES);
		if (res != null)
		{
			TreeEditable copyRes = res.deepCopy(aConfig);
			tom.createPersistentRelation(copy, PRC.DIRECTCOMP_HAS_RES, copyRes);
		}
		// Event types are read from the source manager, since they belong to the original object.
		Iterator origDBEntries = getEventType(om);
		if (origDBEntries != null && origDBEntries.hasNext())
		{
			Iterator it;
			// A local copy can link the copy to the same event types. A cross-database copy must
			// link to counterparts that exist in the destination, which locateOrCreateRemote finds
			// or creates one by one, keeping their order.
			if (aConfig.isLocalCopy())
				it = origDBEntries;
			else
			{
				// cross-db copy, find remote DBEntries, create them if necessary
				ArrayList remoteDBEntries = new ArrayList();
				while (origDBEntries.hasNext())
				{
					EventType origDBE = (EventType)origDBEntries.next();
					Object remoteDBE = origDBE.locateOrCreateRemote(aConfig);
					remoteDBEntries.add(remoteDBE);
				}
				it = remoteDBEntries.iterator();
			}
			// The relation is written only when at least one event type exists, so an original
			// without event types yields a copy without the relation.
			tom.updatePersistentRelation(copy, PRC.EVENTASSESS_HAS_EVENTTY, it);
		}
		return copy;
	}

	/**
	 * @see TreeEditable#deepCopy(TransactionObjectManager) 
	 */
	public TreeEditable deepCopy(TransactionObjectManager aTom)
	{
		DirectCompensation lhs = (DirectCompensation) aTom.copyPersistentObject(this, false);
		// Unlike the CopyConfiguration variant, source and destination are the same transaction
		// manager, so event types are reused without remote lookup.
		Result res = (Result) aTom.selectRelatedObject(this, PRC.DIRECTCOMP_HAS_RES);
		if (res != null)
			aTom.createPersistentRelation(lhs, PRC.DIRECTCOMP_HAS_RES, res.deepCopy(aTom));
		Iterator it = getEventType(aTom);
		if (it != null && it.hasNext())
			aTom.updatePersistentRelation(lhs, PRC.EVENTASSESS_HAS_EVENTTY, it);
		return lhs;
	}

	/** @see com.cr.compass.general.TreeEditable#depthFirstMatch(com.cr.compass.maintenance.gui.tree.match.TreeMatch, int)  */
	public TreeEditable depthFirstMatch(TreeMatch aTreeMatch, int aO1Depth)
	{
		TransactionObjectManager tom = aTreeMatch.getTom();
		// A subtree deeper than the allowed depth is returned unchanged. For example, with a
		// Result of depth 2, getDepth gives 3, and a call with aO1Depth 2 stops here.
		if (getDepth(tom) > aO1Depth)
		{ // No Reduction possible
			return this;
		}
		Result result = (Result)getResult(tom);
		ArrayList newRelTargets = new ArrayList();
		// The Result is matched one level deeper. If matching replaced it, the relation is
		// repointed to the replacement before this object itself is matched.
		TreeEditable newResult = result.depthFirstMatch(aTreeMatch, aO1Depth+1);
		if (newResult != result)
		{
			newRelTargets.add(newResult);
			tom.updatePersistentRelation(this, PRC.DIRECTCOMP_HAS_RES, newRelTargets.iterator());
		}
		return aTreeMatch.getTreeMatch(this);
	}

	/** @see com.cr.compass.general.TreeEditable#getDepth(com.cr.compass.pool.ObjectManager) */
	public int getDepth(ObjectManager aObjectManager)
	{
		Result result = (Result)getResult(aObjectManager);
		// A negative Result depth is clamped to 0. For example, -1 gives 1, and a Result of depth
		// 2 gives 3.
		return Math.max(0, result.getDepth(aObjectManager)) + 1;
	}

	/**
	 * Delegates to the group name.
	 * @see com.cr.compass.general.TreeMatchable#getObjectForTreeMatch(com.cr.compass.pool.ObjectManager)
	 */
	public Object getObjectForTreeMatch(ObjectManager aOM)
	{
		return getGroup();
	}

	/**
	 * Returns the related Result, reports a fatal error when no Result was found.
	 * @param aOm The ObjectManager.
	 * @return Result The Result.
	 * @clientCardinality 1
	 */
	public PersistentResult getResult(ObjectManager aOm)
	{
		PersistentResult res = (PersistentResult)aOm.selectRelatedObject(this, PRC.DIRECTCOMP_HAS_RES);
		if (res == null)
			FatalExceptionManager.handle(new CompassOperationException(100, getLogName()));

		return res;
	}

	/**
	 * @see com.cr.compass.general.TreeMatchable#isRelationTypeImportantForTreeMatch(com.cr.compass.pool.PersistentRelationType)
	 */
	public boolean isRelationTypeImportantForTreeMatch(PersistentRelationType aRel)
	{
		// The Result link is left out of generic relation matching because treeMatch compares
		// Results itself.
		if (aRel == PRC.DIRECTCOMP_HAS_RES)
		{
			return false;
		}
		return true;
	}

	public boolean matchForUpdate(ObjectManager aOM1, EventAssessment aDCA, ObjectManager aOM2, RiskType aOldRiskType, RiskType aNewRiskType, EventType aRectifiedEventType)
	{
		// An assessment from another group never matches. The risk-type and event-type arguments
		// are not used here; only the two Results are compared, each in its own object manager.
		if (! aDCA.isInstanceOfGroup(POC.DIRECTCOMP))
		{
			return false;
		}
		DirectCompensation dirComp = (DirectCompensation) aDCA;
		return ( ((Result)getResult(aOM1)).matchForUpdate(aOM1, (Result)dirComp.getResult(aOM2), aOM2));
	}

	/**
	 * Pretty printing, writes also the related result into the result list
	 * @see PrettyPrintable#prettyPrint
	 */
	public void prettyPrint(LinkedList<PrettyPrintContainer> aResultList, ObjectManager aOM, Locale aLocale, int aDepth)
	{
		Result result = (Result)getResult(aOM);
		// The id line is added only when the print configuration asks for it, at the same depth as
		// the Result's lines.
		if(PrettyPrintConfiguration.isAssessmentWithId())
			aResultList.add(new PrettyPrintContainer(aDepth," (DirectCompID:" + getIdString() + ")"));
		PrettyPrintHelper.savePrettyPrint(result, aResultList, aOM, aLocale, aDepth);
	}

	/**
	 * Adds the EventTypes to this EventAssessment
	 * @param aEventTypes ArrayList the EventTypes
	 * @param aTom TransactionObjectManager an object manager used for modifying
	 * @see com.cr.compass.knowledge.assessment.EventAssessment#recursiveAddEventtypes(java.util.ArrayList, com.cr.compass.pool.transaction.TransactionObjectManager)
	 */
	public void recursiveAddEventtypes(ArrayList<EventType> aEventTypes, TransactionObjectManager aTom)
	{
		Iterator it = aEventTypes.iterator();
		// The given list is written whatever its size, unlike the copy methods, which skip an
		// empty event-type set.
		aTom.updatePersistentRelation(this, PRC.EVENTASSESS_HAS_EVENTTY, it);
	}

	/**
	 * @see com.cr.compass.knowledge.assessment.EventAssessment#shallowCopy(com.cr.compass.pool.transaction.TransactionObjectManager)
	 */
	public EventAssessment shallowCopy(TransactionObjectManager aTom)
	{
		DirectCompensation copy = (DirectCompensation) aTom.copyPersistentObject(this, false);
		Iterator it = getEventType(aTom);
		if (it != null && it.hasNext())
			aTom.updatePersistentRelation(copy, PRC.EVENTASSESS_HAS_EVENTTY, it);
		// The shallow copy is linked to the same Result object as the original, so the two share
		// one Result.
		Result copyResult = (Result)aTom.selectRelatedObject(this, PRC.DIRECTCOMP_HAS_RES);
		aTom.createPersistentRelation(copy, PRC.DIRECTCOMP_HAS_RES, copyResult);
		return copy;
	}

	/**
	 * @see com.cr.compass.general.TreeMatchable#treeMatch(com.cr.compass.general.TreeEditable, com.cr.compass.pool.ObjectManager)
	 */
	public boolean treeMatch(TreeEditable aTreeObject, ObjectManager aObjectManager)
	{
		DirectCompensation other = (DirectCompensation) aTreeObject;
		Result result = (Result)getResult(aObjectManager);
		// Results are compared by identity, so two compensations match only if they share one
		// Result. Their event types must then be equal as sets.
		if (result != (Result)other.getResult(aObjectManager))
			return false;
		return checkEventTypesForTreeMatch(aObjectManager, other);
	}

	public static IIterableIterator<DirectCompensation> directCompensations(ObjectManager aOm)
	{
		return aOm.selectGroup(POC.DIRECTCOMP);
	}

    public static DirectCompensation directCompensation(ObjectManager aOm, int aId)
    {
        return (DirectCompensation)aOm.selectId(POC.DIRECTCOMP, aId);
    }

    public IIterableIterator<DBEntry> getDBEntrys(ObjectManager aOm)
    {
        return aOm.selectRelatedObjects(this, PRC.EVENTASSESS_HAS_EVENTTY);
    }
}
