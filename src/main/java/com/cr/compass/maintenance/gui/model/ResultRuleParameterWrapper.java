/*
 * Wraps one result rule parameter for display as a single pretty-printed line. Equality and hash
 * code follow the wrapped parameter, so two wrappers of the same parameter are interchangeable in
 * lists and hash-based collections.
 */
package com.cr.compass.maintenance.gui.model;

import com.cr.compass.knowledge.assessment.ResultRuleParameter;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

public class ResultRuleParameterWrapper implements Wrapped{

  TransactionObjectManager tom = null;
  ResultRuleParameter resultRuleParameter = null;

  public ResultRuleParameterWrapper(TransactionObjectManager tom,ResultRuleParameter resultRuleParameter){
    this.tom=tom;
    this.resultRuleParameter= resultRuleParameter;
  }

  public boolean equals(Object o){
    if (o instanceof ResultRuleParameterWrapper){
      ResultRuleParameter p = ((ResultRuleParameterWrapper)o).getResultRuleParameter();
      // Two wrappers around null are equal; a null and a non-null parameter are not.
      if (p==null || this.resultRuleParameter==null){
        if (p==null && this.resultRuleParameter==null)
          return true;
        return false;
      }
      return this.resultRuleParameter.equals(p);
    }
    return false;
  }

    public ResultRuleParameter getResultRuleParameter() {
        return this.resultRuleParameter;
    }

    /**
     * Consistent with equals: equal parameters give equal hash codes, and null gives 0.
     */
    public int hashCode(){
    if(resultRuleParameter != null)
      return resultRuleParameter.hashCode();
    else
      return 0;
  }

  public String toString(){
    // Renders through the transaction manager in the main locale; with no parameter the result is
    // null rather than an empty string.
    if (resultRuleParameter!=null){
      return PrettyPrintHelper.prettyPrintSingleLine(resultRuleParameter, tom, LanguageManager.getMainLocale());
    }
    else{
      return null;
    }
  }
}
