/*
 * Holder pairing a Value with its case results. Both are set once in the constructor, and the list
 * is kept as passed, so later changes to it by the caller show through.
 */
package com.cr.compass.resultinterface;

import com.cr.compass.general.Value;

import java.util.List;

public class ValueResultsPair
{

   private Value value;
   private List<CaseResult> caseResults;

   public ValueResultsPair(Value value, List<CaseResult> caseResults)
   {
      super();
      this.value = value;
      this.caseResults = caseResults;
   }

   public Value getValue()
   {
      return value;
   }

   public List<CaseResult> getCaseResults()
   {
      return caseResults;
   }

}
