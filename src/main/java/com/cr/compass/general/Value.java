/*
 * Value is the abstract base for literal values. Evaluating a value returns the value itself, with
 * trace logging around it. The static helpers sort any Literal into incomplete (only PeriodValue
 * can be) or unknown (null, an unset date, or a list, single or set value that reports itself
 * unknown). A persistent value prints its localized name or id; a transient one prints its log
 * name, which is also what toString returns.
 */
package com.cr.compass.general;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.printing.PrettyPrintContainer;

import java.util.LinkedList;
import java.util.Locale;

abstract public class Value extends Literal {
/**
 * By default result comparison is plain equalTo; a subclass can override it to compare results
 * differently.
 */
public boolean equalForResultCompare(Proposal proposal, Value otherValue)
{
		return this.equalTo(proposal, otherValue);
}
public abstract boolean equalTo(Proposal proposal, Value otherValue);
/**
 * A value evaluates to itself.
 * @param context
 * @return Literal
 */
@Override
public Literal evaluate(EvaluationContext context) {
	if (JLog.isTraceInfo()){
		JLog.info(4, LogTextConstantsAssess.START_EVAL_EXPRESSION, this, 1);
	}
	Literal resultValue = null;

	resultValue = this;
	if (JLog.isTraceInfo())
	{
		JLog.info(4, LogTextConstantsAssess.RESULT_IS, this);
	}

	if (JLog.isTraceInfo()){
		JLog.info(4, LogTextConstantsAssess.END_EVAL_EXPRESSION, this, -1);
	}
	return resultValue;
}
/**
 * Test this value for temporal <b>incompleteness</b>.
 */
public static boolean isIncomplete(Literal val, ObjectManager objMan)
{
	// Null counts as complete here, while isUnknown counts null as unknown.
	if (val == null)
			 return false;
	if (val instanceof PeriodValue){
	  return((PeriodValue)val).isIncomplete(objMan);
		}
	else {
		return false;
	}
}
/**
 * Test this value for unknown defined content.
 * Also detects unknown ListValues, SingleValues and SetValues.
 */
public static boolean isUnknown(Literal val)
{
	// A missing value is treated as unknown.
	if (val == null)
			 return true;
	if (val instanceof DateValue)
	{
	  //unknown if day, month and year are all unset
	  DateValue thisTyped = (DateValue) val;
	  // A date is unknown only when all three parts are -1; a partly set date such as day -1,
	  // month 3, year -1 does not return here.
	  if (thisTyped.getDay() == -1 &&
		  thisTyped.getMonth() == -1 &&
		  thisTyped.getYear() == -1)
		{
		  return true;
		}
	}
	if (val instanceof ListValue)
	{
	  ListValue thisTyped = (ListValue) val;
	  return(thisTyped.isUnknown());
	}
	if (val instanceof SingleValue)
	{
	  SingleValue thisTyped = (SingleValue) val;
	  return(thisTyped.isUnknown());
	}
	if (val instanceof SetValue)
	{
	  SetValue thisTyped = (SetValue) val;
	  return(thisTyped.isUnknown());
	}
	return false;
}
@Override
public void prettyPrint(LinkedList<PrettyPrintContainer> out,
						 ObjectManager objMan, Locale loc, int level)
{
  String name = null;
  // Persistent values show their name or id for the given locale; transient values fall back to
  // the log name.
  if (isPersistent())
	name = getNameOrId(loc);
  else name = getLogName();
  out.addLast(new PrettyPrintContainer(level, name));
}
@Override
public String toString()
{
return getLogName();
}
}
