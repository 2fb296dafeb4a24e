/*
 * Maps result XML ids to TransientAtomicResult objects and links each result to the result that
 * suppresses it, whichever is read first. reset must run before first use, since the maps are
 * created only there. getResult creates and registers a result and links any results waiting on
 * its id; noteSubsumed links at once or queues the result under the suppressor's id.
 */
package com.cr.compass.operational.casexml;

import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.assessment.TransientAtomicResult;
import com.cr.compass.operational.Proposal;
import com.cr.compass.util.SimpleList;

import java.util.HashMap;

public class ResultReaderResultMapper
{
	private HashMap<String, TransientAtomicResult> resultMap;
	// Liste von TransientAtomicResults
	private HashMap<String, SimpleList<TransientAtomicResult>> resultSubsumeMap;
	
	public TransientAtomicResult getResult(Proposal proposal, String externalRefId, ResultType resultType)
	{
		// A duplicate id only prints a message; the new result replaces the old one in the map.
		if ((TransientAtomicResult)resultMap.get(externalRefId) != null)
			{System.out.print("result 2x gelesen");}

		TransientAtomicResult result = AtomicResult.create(proposal, resultType);

		result.setXmlId(externalRefId);
		resultMap.put(externalRefId, result);

		// => Aufloesen von Subsumption-Relationen
		SimpleList<TransientAtomicResult> dependings = resultSubsumeMap.get(externalRefId);
		if (dependings != null)
		{
			for (TransientAtomicResult depresult : dependings)
			{
				depresult.setSubsumedBy(result, null);
			}
		}

		return result;
	}
	
	/**
	 * Example: if R2 is suppressed by R1 and R1 is not yet read, R2 is queued under "R1";
	 * getResult for "R1" later calls R2.setSubsumedBy(R1).
	 */
	public void noteSubsumed(TransientAtomicResult subsumption, String superRefId)
	{
		TransientAtomicResult superResult = resultMap.get(superRefId);

		if (superResult == null)
		{
			SimpleList<TransientAtomicResult> subs = resultSubsumeMap.get(superRefId);
			if (subs == null)
			{
				subs = new SimpleList<TransientAtomicResult>();
				resultSubsumeMap.put(superRefId, subs);
			}
			subs.add(subsumption);
		}
		else
		{
			subsumption.setSubsumedBy(superResult, null);
		}
	}

	public void reset()
	{
		// 1000 is the initial HashMap capacity, not a limit.
		resultMap = new HashMap<String, TransientAtomicResult>(1000);
		resultSubsumeMap = new HashMap<String, SimpleList<TransientAtomicResult>>(1000);
	}
}
