/*
 * Read-only contract for a node of the result heading tree, implemented by ResultHeadingImpl.
 * Callers walk down through sub-headings and result groups, up through the super heading, and read
 * each node's describing configuration and context.
 */
package com.cr.compass.resultinterface;

import com.cr.compass.general.Value;
import com.cr.compass.knowledge.assessment.ResultLevel;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.operational.CaseObject;

import java.util.Iterator;
import java.util.List;

public interface ResultHeading
{

   public CaseObject getContext();

   public Iterator<RiskType> getRiskTypes();

   public Iterator<ResultGroupImpl> getResultGroups();

   public ResultHeadingDescription getResultHeadingDescription();

   public ResultLevel getResultLevel();

   public Iterator<ResultHeadingImpl> getSubHeadings();

   public ResultHeading getSuperHeading();

   public String getTitle();

   public List<Value> getUsedVals();

}
