/*
 * Runtime node of a result tree: a group holds case results and nested sub-groups, points back to
 * its super group and shares the heading it hangs under. addResultGroup links a child to this
 * group and copies this group's current heading into it, so the heading must be set before
 * children are added. hasResultsOfResultLevel searches the group and then its sub-groups
 * recursively. getSubsumedResults filters a result's subsumed results against the risks of the
 * heading.
 */
package com.cr.compass.resultinterface;

import com.cr.compass.general.Value;
import com.cr.compass.knowledge.assessment.ResultLevel;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.SimpleList;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ResultGroupImpl implements CaseResultGroup
{

	private ResultHeading heading;

	private CaseResultGroup superGroup = null;
	private String title;
	/**
	 * Created lazily by addResult; while it is still null, getResults returns an empty iterator.
	 */
	private List<CaseResult> results = null;
	private SimpleList<ResultGroupImpl> resultGroups = new SimpleList<ResultGroupImpl>();
	private boolean showSup;
	private boolean showExpl;
	private List<Value> usedVals;

	public void addResult(CaseResult result)
	{
		if (results == null)
		{
			results = new SimpleList<CaseResult>();
		}
		results.add(result);
	}

	/**
	 * The child gets the heading value held at call time; a later setHeading on this group does
	 * not reach children already added.
	 */
	public void addResultGroup(ResultGroupImpl group)
	{
		resultGroups.add(group);
		group.setSuperGroup(this);
		group.setHeading(getHeading());
	}

	public static ResultGroupImpl create(Proposal prop)
	{
		return new ResultGroupImpl();
	}

	public ResultHeading getHeading()
	{
		return heading;
	}

	public Iterator<CaseResult> getResults()
	{
		if (results == null)
		{
			return Collections.<CaseResult> emptyList().iterator();
		}
		return results.iterator();
	}

	public Iterator<ResultGroupImpl> getSubGroups()
	{
		 if (resultGroups == null){
			return Collections.<ResultGroupImpl> emptyList().iterator();
		 }
		 return resultGroups.iterator();
	}

	/**
	 * Requires the heading to be a ResultHeadingImpl, otherwise the cast throws. With heading
	 * risks [A, B], a subsumed result on risk C where C.isSubRiskOf(B) is kept, and one on an
	 * unrelated risk D is dropped.
	 */
	public Iterator<CaseResult> getSubsumedResults(CaseResult caseResult)
	{

		List<CaseRisk> allRisksInGroup = ((ResultHeadingImpl) getHeading()).getRisks();

		// keep only subsumed results whose risk belongs to this heading (directly or as sub risk)
		List<CaseResult> reducedList = new SimpleList<CaseResult>();
		for (Iterator<CaseResult> iterator = (Iterator) caseResult.getSubsumedResults(); iterator.hasNext();)
		{
			CaseResult subsumedResult = iterator.next();
			CaseRisk risiko = subsumedResult.getCaseRisk();

			boolean gefunden = false;
			for (Iterator<CaseRisk> iterator2 = allRisksInGroup.iterator(); !gefunden && iterator2.hasNext();)
			{
				CaseRisk caseRisk = iterator2.next();
				if (caseRisk == risiko || risiko.isSubRiskOf(caseRisk))
					gefunden = true;
			}

			if (gefunden)
				reducedList.add(subsumedResult);
		}
		return reducedList.iterator();

	}

	public CaseResultGroup getSuperGroup()
	{
		return superGroup;
	}

	public String getTitle()
	{
		return title;
	}

	public List<Value> getUsedVals()
	{
		return usedVals;
	}




	public void setHeading(ResultHeading heading)
	{
		this.heading = heading;
	}

	public void setResults(List<CaseResult> results)
	{
		this.results = results;
	}

	public void setShowExplanations(boolean showExpl)
	{
		this.showExpl = showExpl;
	}

	public void setShowSuppressed(boolean showSup)
	{
		this.showSup = showSup;
	}

	public void setSuperGroup(ResultGroupImpl superGroup)
	{
		this.superGroup = superGroup;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setUsedVals(List<Value> usedVals)
	{
		this.usedVals = usedVals;
	}

	@Override
	public boolean showExplanations()
	{
		return showExpl;
	}

	/**
	 * Results of this group are compared with the level by identity first. Only if none matches
	 * are sub-groups searched, depth first, stopping at the first one that reports a match. The
	 * object manager comes from the level itself.
	 */
	@Override
	public boolean hasResultsOfResultLevel(ResultLevel resultLevel)
	{
		final ObjectManager om = resultLevel.getObjectManager();
		
		boolean found = false;

		Iterator<ResultGroupImpl> subGroups = this.getSubGroups();
		Iterator<CaseResult> res = this.getResults();
		
		while(res.hasNext()){
			CaseResult r = res.next();
			if(r.getResultLevel(om) == resultLevel){
				found =true;
				break;
			}
		}
		while(!found && subGroups.hasNext()){
			CaseResultGroup subGroup = subGroups.next();
			found = subGroup.hasResultsOfResultLevel(resultLevel);
		}
		
		return found;
	}
	
	@Override
	public boolean showSuppressed()
	{
		return showSup;
	}

}
