/*
 * Evaluates, type-checks and prints a string expression node whose behaviour comes from the
 * primitive string operator linked to it in the ObjectManager. That primitive is one of three
 * kinds: a unary transformation, a two-string comparison yielding a boolean, or a binary string
 * operation folded over all operands. apply, typecheck, getRequiredParameters and
 * getPossibleOperators each branch on this same kind, so a new kind must be handled in all of
 * them. Operands come either as separate input values or as one list whose elements become the
 * operands, and unknown or variable operands turn the result into an unknown value.
 */
package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.constants.OperatorLevel;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public class StringOperator
    extends Operator
{
    private PrimitiveStringOperator lnkPrimitiveOperatorType;

    //implemented methods
    public Literal apply(Iterator<ValueDescription> inputValues, Iterator<ValueDescription> operatorParameters,
			 EvaluationContext ec)
    {
	Proposal p = ec.getProposal();
	ObjectManager om = ec.getObjectManager();
	// With no operands at all, error 13 is reported and null is returned instead of a value.
	if (! inputValues.hasNext())
	{
	    FatalExceptionManager.handle(new CompassFatalException(13, getLogName()));
	    return null;
	}
	// The first operand decides the layout: if it is a list, its elements become the operand
	// stream and further input values are not read; otherwise the remaining input values are the
	// operands.
	Literal feedback = (Literal) inputValues.next();
	Iterator listIt;
	if (feedback instanceof ListValue)
	{
	    listIt = ((ListValue) feedback).getElements(om);
	    // An empty list yields an unknown value whose type matches what the operator would
	    // produce: boolean for comparisons, string for the other kinds.
	    if (! listIt.hasNext())
	    {
		if (getPrimitiveOperatorType(om) instanceof StringCompareOperator)
		{
		    return BoolType.getGeneralBoolType(om).getUnknownValue(p);
		}
		else
		{
		    return StringType.getGeneralStringType(om).getUnknownValue(p);
		}
	    }
	    feedback = (Literal) listIt.next();
	}
	else
	    listIt = inputValues;
	PrimitiveStringOperator pa = getPrimitiveOperatorType(om);
	Literal feedback1;
	if (pa instanceof StringToStringUnaryOperator)
	{
	    // An unknown or still-unbound variable operand cannot be transformed, so the result is the
	    // unknown string.
	    if (Value.isUnknown(feedback) | (feedback instanceof Variable))
	    {
		return StringType.getGeneralStringType(om).getUnknownValue(p);
	    }
	    StringValue tmp = (StringValue) feedback;
	    StringToStringUnaryOperator a = (StringToStringUnaryOperator) pa;
	    StringValue newval = StringValue.create(p);
	    newval.setValue(a.apply(tmp.getValue()));
	    feedback1 = newval;
	}
	else if (pa instanceof StringCompareOperator)
	{
	    Literal feedback2 = feedback;
	    // Comparisons need a second operand; without one, error 16 is reported and null returned.
	    // Only the first two operands are read, anything after them is left unconsumed.
	    if (! listIt.hasNext())
	    {
		// error
		FatalExceptionManager.handle(new CompassFatalException(16, getLogName()));
		return null;
	    }
	    feedback2 = (Literal) listIt.next();
	    if (Value.isUnknown(feedback) || Value.isUnknown(feedback2)||
		(feedback instanceof Variable) || (feedback2 instanceof Variable))
	    {
		return BoolType.getGeneralBoolType(om).getUnknownValue(p);
	    }
	    StringValue tmp1 = (StringValue) feedback;
	    StringValue tmp2 = (StringValue) feedback2;
	    StringCompareOperator a = (StringCompareOperator) pa;
	    BoolValue newval = BoolValue.create(p);
	    // For StringFits this is a prefix test, so "abc" compared with "ab" gives true.
	    newval.setValue(a.apply(tmp1.getValue(),tmp2.getValue()));
	    feedback1 = newval;
	}
	else // StringToStringOperator
	{
	    // Left fold over the operands: with separating concat and operands "a", "b", "c", the
	    // accumulator becomes "a b" and then "a b c". A single operand is returned unchanged, and
	    // any unknown or variable operand met along the way makes the whole result unknown.
	    feedback1 = feedback;
	    while (listIt.hasNext())
	    {
		Literal feedback2 = (Literal) listIt.next();
		if (Value.isUnknown(feedback2) | Value.isUnknown(feedback1) |
		    (feedback2 instanceof Variable) | (feedback1 instanceof Variable))
		{
		    return StringType.getGeneralStringType(om).getUnknownValue(p);
		}
		StringValue tmp1 = (StringValue) feedback1;
		StringValue tmp2 = (StringValue) feedback2;
		StringToStringOperator a = (StringToStringOperator) pa;
		StringValue newval = StringValue.create(p);
		newval.setValue(a.apply(tmp1.getValue(),tmp2.getValue()));
		feedback1 = newval;
	    }
	}
	return feedback1;
    }

    /** Put all possible StringOperators which can yield a result of the specified datatype into the list */
    public static void getPossibleOperators(ArrayList<Object> list, ObjectManager objectManager, DataType datatype)
    {
	// The general data type accepts every string operator; otherwise comparisons match BoolType,
	// and unary and binary string operators match StringType.
	GeneralDataType gdt = GeneralDataType.getGeneralDataType(objectManager);
	Iterator iterator = stringOperators(objectManager);
	while(iterator.hasNext())
	{
	    StringOperator op = (StringOperator)iterator.next();
	    if (datatype == gdt)
	    {
		list.add(op);
	    }
	    else
	    {
		PrimitiveStringOperator pao = op.getPrimitiveOperatorType(objectManager);
		if (pao instanceof StringCompareOperator && datatype instanceof BoolType)
		{
		    list.add(op);
		}
		else if (datatype instanceof StringType &&
			 (pao instanceof StringToStringOperator ||
			  pao instanceof StringToStringUnaryOperator ))
		{
		    list.add(op);
		}
	    }
	}
    }

    /** Get the PrimitiveStringOperator that determines the implementation of the Operator This is a mandatory relationship */
    public PrimitiveStringOperator getPrimitiveOperatorType(ObjectManager objectManager)
    {
	// The primitive operator is a mandatory single partner; if it is missing, error 17 is reported
	// and the null is still returned to the caller.
	PrimitiveStringOperator psp = (PrimitiveStringOperator) objectManager.selectRelatedObject(this, PRC.STRINGOP_HAS_PRIMSTRINGOP, PartnerTo.singleton());
	if (psp == null)
	{
	    FatalExceptionManager.handle(new CompassFatalException(17, getLogName()));
	}
	return psp;
    }

    /** Get the parameters belonging to this Operator, according to the specified DataType */
    public ParameterSet getRequiredParameters(ObjectManager objectManager, DataType datatype)
    {
	ParameterSet ps = ParameterSet.create();
	PrimitiveStringOperator pa = getPrimitiveOperatorType(objectManager);
	// Comparisons take two strings and give a boolean, binary operators take one list of strings,
	// and unary operators take one string and give a string.
	if (pa instanceof StringCompareOperator)
	{
	    StringType dscomp =
		StringType.getGeneralStringType(objectManager);
	    ps.addInputArgument(dscomp);
	    ps.addInputArgument(dscomp);
	    ps.setResultType(BoolType.getGeneralBoolType(objectManager));
	}
	else if (pa instanceof StringToStringOperator)
	{
	    ps.addInputArgument(StringType.getGeneralStringType(objectManager).getCorrespondingListType(objectManager));
	}
	else if (pa instanceof StringToStringUnaryOperator)
	{
	    StringType dscomp =
		StringType.getGeneralStringType(objectManager);
	    ps.addInputArgument(dscomp);
	    ps.setResultType(dscomp);
	}
	return ps;
    }

    /** Get the lowest OperatorLevel for which a user may use this Operator */
    public OperatorLevel getUserAccessLevel(ObjectManager objectManager)
    {
	// Every string operator is restricted to the superuser level whatever its kind.
	return OperatorLevel.SUPERUSER;
    }

    /** Pretty print this object. It is appended as an extra line to the specified list */
    public void prettyPrint(LinkedList<PrettyPrintContainer> pplines, ObjectManager objectManager,
			    Locale locale, int indentation, ComposedExpression ce,
			    Iterator<ValueDescription> inputArgs, Iterator<ValueDescription> parameters)
    {
	PrimitiveStringOperator pa = getPrimitiveOperatorType(objectManager);
	String s = null;
	// These checks are independent, so the last matching group sets the label; the concat label
	// also depends on its no-separator flag.
	if (pa.isInstanceOfGroup(POC.STROPFITS))
	{
	    s = CP.getText(2328, locale);
	}
	if (pa.isInstanceOfGroup(POC.STROPCONCAT))
	{
	    if (((StringConcat) pa).isDoNotSeparate())
	    {
		s = CP.getText(2509, locale);
	    }
	    else
	    {
		s = CP.getText(2329, locale);
	    }
	}
	if (pa.isInstanceOfGroup(POC.STRSUBSTROP))
	{
	    s = CP.getText(2330, locale);
	}
	// Optional HTML markers and the expression id are added to the label before it becomes one
	// line at the current indentation.
	if (PrettyPrintConfiguration.isIsHtmlPrint())
	{
	    s = PrettyPrintConfiguration.getOperatorBeginHtml() + s +
		PrettyPrintConfiguration.getOperatorEndHtml();
	}
	if (PrettyPrintConfiguration.isComposedExpressionWithId())
	{
	    s += " (" + ce.getIdString() + ")";
	}
	pplines.addLast(new PrettyPrintContainer(indentation, s));
	// Each input argument prints beneath the label one level deeper; operator parameters are not
	// printed.
	while(inputArgs.hasNext())
	{
	    ValueDescription vd = inputArgs.next();
	    vd.prettyPrint(pplines, objectManager, locale, indentation + 1);
	}
    }

    /** Typecheck this Operator in the context of the given ComposedExpression and EvaluationContext;
     *  the ComposedExpression has local variables for the DataTypes of the input parameters.
     */
    public TypecheckResult typecheck(EvaluationContext ec, ComposedExpression composedExpression)
    {
	ObjectManager om = ec.getObjectManager();
	Iterator inputArgs = composedExpression.getInputArgs(om);
	Iterator parameters = composedExpression.getOperatorParams(om);

	// String operators take no operator parameters, so any parameter fails with error 148.
	if(parameters.hasNext())
	{// stringops don't have parameters
	    return TypecheckResult.create(148, composedExpression);
	}

	if(inputArgs.hasNext())
	{ //get the datatype
	    Object nextObject = inputArgs.next();
	    if (! (nextObject instanceof ValueDescription))
	    {
		   return TypecheckResult.create(149, composedExpression);
	    }
	    ValueDescription vd = (ValueDescription) nextObject;
	    Iterator elements; // if only the initial argument is a list => iterate in the list
	    // A list literal is accepted only as the sole argument (else error 150) and must be
	    // non-empty (else error 13); its elements then replace the argument stream.
	    if (vd instanceof ListValue)
	    {
		if (inputArgs.hasNext())
		{
		    return TypecheckResult.create(150, composedExpression);
		}
		elements = ((ListValue) vd).getElements(om);
		if (!elements.hasNext())
		{
		    return TypecheckResult.create(13, composedExpression);
		}
		nextObject = elements.next();
		if (! (nextObject instanceof ValueDescription))
		{
		    return TypecheckResult.create(149, composedExpression);
		}
		vd = (ValueDescription) nextObject;
	    }
	    else
	    {
		elements = inputArgs;
	    }

	    // The first operand is type-checked first, and its derived type selects which rules apply
	    // below.
	    TypecheckResult tr0 = vd.typecheck(ec);
	    if(tr0.isErrorFound())
	    {
		return tr0;
	    }
	    else
	    {
		DataType currentType = tr0.getDerivedType();
		PrimitiveStringOperator pa = getPrimitiveOperatorType(om);
		if (pa instanceof StringToStringUnaryOperator)
		{
		    if (currentType instanceof StringType)
		    {
			// Unary operators accept exactly one string operand; a second one gives error 150.
			if (elements.hasNext())
			{
			return TypecheckResult.create(150, composedExpression);
			}
			else
			{
			    return  TypecheckResult.create(StringType.getGeneralStringType(om));
			}
		    }
		    else
		    {
			return TypecheckResult.create(180, vd);
		    }
		}
		else if (pa instanceof StringCompareOperator)
		{
		    if (currentType instanceof StringType)
		    {
			// Comparisons need exactly two string operands: a missing second gives 16, a third
			// gives 150, and a non-string second gives 180 on that operand.
			if (elements.hasNext())
			{
			    Object nextObj = elements.next();
			    if (elements.hasNext())
			    {
				return TypecheckResult.create(150, composedExpression);
			    }
			    else if (! (nextObj instanceof ValueDescription))
			    {
				return TypecheckResult.create(149, composedExpression);
			    }
			    vd = (ValueDescription) nextObj;
			    TypecheckResult tr1 = vd.typecheck(ec);
			    if(tr1.isErrorFound())
			    {
				return tr1;
			    }
			    else
			    {
				if (tr1.getDerivedType() instanceof StringType)
				{
				    return TypecheckResult.create(BoolType.getGeneralBoolType(om));
				}
				else
				{
				    return TypecheckResult.create(180, vd);
				}
			    }
			}
			else
			{
			    return TypecheckResult.create(16, composedExpression);
			}
		    }
		    else
		    {
			return TypecheckResult.create(180, vd);
		    }
		}
		else // StringToStringOperator
		{
		    if (currentType instanceof StringType)
		    {
			// With a string first operand, at least one more operand is required and each must
			// type-check as a string, so "a" alone fails with 16 while "a", "b", "c" yields
			// StringType.
			if (! elements.hasNext())
			{
			    return TypecheckResult.create(16, vd);
			}
			while (elements.hasNext())
			{
			    Object nextObj = elements.next();
			    if (! (nextObj instanceof ValueDescription))
			    {
				return TypecheckResult.create(149, vd);
			    }
			    vd = (ValueDescription) nextObj;
			    TypecheckResult tr1 = vd.typecheck(ec);
			    if(tr1.isErrorFound())
			    {
				return tr1;
			    }
			    else
			    {
				if (! (tr1.getDerivedType() instanceof StringType))
				{
				    return TypecheckResult.create(180, vd);
				}
			    }
			}
			return TypecheckResult.create(StringType.getGeneralStringType(om));
		    }
		    else if (currentType instanceof ListType)
		    {
			// A list-typed first operand must have a string base type (else 181) and be the only
			// argument (else 150).
			if (! (((ListType) currentType).getBaseType(om) instanceof StringType))
			{
			    return TypecheckResult.create(181, vd);
			}
			if (elements.hasNext())
			{
			    return TypecheckResult.create(150, composedExpression);
			}
			return TypecheckResult.create(StringType.
						      getGeneralStringType(om));
		    }
		    else
		    {
			return TypecheckResult.create(181, vd);
		    }
		}
	    }
	}
	else
	{// no inputvalues!!
	    // No input arguments at all give error 13.
	    return TypecheckResult.create(13, composedExpression);
	}
    }




    /** Traverse the StringOperators in the specified ObjectManager */
    public static IIterableIterator<StringOperator> stringOperators(ObjectManager objectManager)
    {
	return objectManager.selectGroup(POC.STROP);
    }

    /** Get the StringOperator with the specified id */
    public static StringOperator stringOperator(ObjectManager objectManager, int id)
    {
	return (StringOperator) objectManager.selectId(POC.STROP, id);
    }

    //methods for related objects
    /** Related with valuetype */
    public DataType getDataType(ObjectManager om)
    {
	return (DataType) om.selectRelatedObject(this, PRC.OP_HAS_INTY);
    }

    /** Related with isType */
    public PrimitiveStringOperator getPrimitiveStringOperator(ObjectManager om)
    {
	// Unlike getPrimitiveOperatorType, this lookup passes no partner selector and reports nothing
	// when the relation is absent.
	return (PrimitiveStringOperator) om.selectRelatedObject(this, PRC.STRINGOP_HAS_PRIMSTRINGOP);
	// STRINGOPERATOR.lnkPrimitiveOperatorType
    }
}
