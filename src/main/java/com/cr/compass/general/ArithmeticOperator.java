package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassOperationException;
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

/**
 * Operator over numbers, bound to exactly one primitive numeric operator (compare,
 * numeric-to-numeric or unary); evaluation, typecheck, parameters and printing all branch on that
 * kind.
 */
public class ArithmeticOperator extends Operator {

    private PrimitiveNumericOperator lnkPrimitiveOperatorType;

    /**
     * Returns the description of the result of applying this operator
     * on the given arguments.
     */
    @Override
    public Literal apply(Iterator<ValueDescription> inArcsIt, Iterator<ValueDescription> parameterArcsIt, EvaluationContext evalCon) {
        Object lit;
        Literal l;
        Iterator it;
        Literal result = null;
        Proposal proposal = evalCon.getProposal();

        ObjectManager om = proposal.getObjectManager();
        // Resolved before the argument check, so a missing primitive operator is reported even
        // when the arguments are also missing.
        PrimitiveNumericOperator operator = getPrimitiveOperatorType(om);

        // 1.) Check arguments
        if (!inArcsIt.hasNext()) {
            // The operator has no single value arguments (at least one
            // arcs is expected)
            FatalExceptionManager.handle(new CompassOperationException(13, getLogName()));
            // Falls back to the unknown value of the general number type, because no argument
            // exists to take a type from.
            return NumericType.getGeneralNumberType(om).getUnknownValue(proposal);
        }
        lit = (Literal) inArcsIt.next();

        // If the argument is a list, retrieve the first
        // element of the list, or return the neutral element
        // or unknown if the list is empty
        if (lit instanceof ListValue) {
            ListValue listVal = (ListValue) lit;

            it = listVal.getElements(om);

            if (!it.hasNext()) {
                // the list is empty
                DataType basetype = listVal.getBasetype();
                if (basetype == null) {
                    // Reported but not returned on; a handler that returns lets the basetype calls
                    // below run on null.
                    FatalExceptionManager.handle(new CompassOperationException(15));
                }
                if (operator instanceof NumericToNumericOperator) {
                    NumericToNumericOperator numToNumOperator = (NumericToNumericOperator) operator;
                    if (numToNumOperator.unknownAsZero) {
                        // An empty list with an unknown-as-zero operator yields zero in the base
                        // type's default unit; any other operator yields unknown.
                        return getNeutralElement(proposal, null, (NumericType) basetype);
                    }

                }
                return basetype.getUnknownValue(proposal);
            }
            // else use the first value
            lit = (Literal) it.next();
        } else {
            // Without a list the remaining arcs serve as the further arguments, so "it" always
            // points just past the first value.
            it = inArcsIt;
        }
        l = (Literal) lit;
        result = l;

        // 2.) Apply operator on first argument
        if (operator instanceof NumericUnaryOperator) {
            // An unknown operand stays unknown; a variable has no value yet, so only its data
            // type's unknown value can be given.
            if (!Value.isUnknown(l)) {
                if (l instanceof Variable) {
                    DataType dt = ((Variable) l).getDataType(om);
                    result = dt.getUnknownValue(proposal);
                } else {
                    NumericUnaryOperator numericUnaryOperator = (NumericUnaryOperator) operator;
                    result = ((NumericValue) l).applyUnaryOperator(proposal, numericUnaryOperator);
                }
            }
        }
        // If it is a compare operator, then the result must be a boolean value
        else if (operator instanceof NumericCompareOperator) {
            NumericCompareOperator numericCompare = (NumericCompareOperator) operator;

            // compare two values (at least two values are needed)
            if (it.hasNext()) {
                lit = it.next();

                Literal l2 = (Literal) lit;

                // Unknown or variable on either side gives an unknown boolean rather than a
                // comparison result.
                if (Value.isUnknown(l2) || Value.isUnknown(l) || l2 instanceof Variable || l instanceof Variable) {
                    result = BoolType.getGeneralBoolType(om).getUnknownValue(proposal);
                } else {
                    result = ((NumericValue) l).applyCompOperator(proposal, numericCompare, (NumericValue) l2);
                }
            }
            else {
                // there is no valid operator with only one argument
                FatalExceptionManager.handle(new CompassOperationException(16, getLogName()));
            }
        }
        // Numeric to numeric operator: the first argument is combined
        // with all subsequent arguments one after the other.
        else {
            //just a check if the correct operator is retrieved
            NumericToNumericOperator numericToNumeric = (NumericToNumericOperator) operator;
            //if the first argument is unknown and the operation treats unknown as zero,
            //start with the neutral element
            if (Value.isUnknown(l) && numericToNumeric.unknownAsZero) {
                // Checked only after isUnknown, so a null first argument reaches this branch only
                // when the operator treats unknown as zero.
                if (l == null) {
                    //no value to take the type and unit from
                    return null;
                }
                NumericType numType = (NumericType) ((NumericValue) l).getDataType();
                Unit unit = ((NumericValue) l).getCurrentUnit(om);
                // Zero keeps the first argument's type and unit, so folding continues in that
                // unit; e.g. an unknown first of three summed values 2 and 3 gives 5, not unknown.
                result = getNeutralElement(proposal, unit, numType);
            }
            // Left fold over the rest: for minus with 10, 3, 2 this computes (10 - 3) - 2 = 5.
            while (it.hasNext()) {
                lit = it.next();
                l = (Literal) lit;

                // Once the accumulated result is a variable it is replaced by its unknown value,
                // and later steps keep folding from there.
                if (result instanceof Variable) {
                    result = ((Variable) result).getDataType(om).getUnknownValue(proposal);
                } else if (l instanceof Variable) {
                    result = ((Variable) l).getDataType(om).getUnknownValue(proposal);
                } else {
                    NumericToNumericOperator numericOp = (NumericToNumericOperator) operator;
                    result = ((NumericValue) result).applyNumToNumOperator(proposal, numericOp, (NumericValue) l);
                }
            }
        }

        // Return result (if we have one)
        return result;
    }

    /**
     * Returns the neutral element (zero) of an arithmetic operation.
     * The unit is set as <code>unit</code>
     * (in case of 'null', the default unit of <code>numType</code> is taken).
     */
    private static NumericValue getNeutralElement(Proposal proposal, Unit unit, NumericType numType) {
        Unit tmp;
        if (unit != null) {
            tmp = unit;
        } else {
            tmp = numType.getDefaultUnit(proposal.getObjectManager());
        }
        // A null unit, from neither argument nor type, falls to the single value branch.
        if (tmp != null && tmp.isInstanceOfGroup(POC.AGGRVALUNIT)) {
            AggregateValue av = AggregateValue.create(proposal);
            av.setValue1(0.0d);
            av.setValue2(0.0d);
            av.setCurrentUnit(tmp);
            return av;
        } else {
            SingleValue sv = SingleValue.create(proposal);
            sv.setValue(0.0);
            sv.setCurrentUnit(tmp);
            return sv;
        }

    }

    /**
     * Returns all arithmetic operators whose result fits the given type.
     * The resulting set is returned as a collection
     * of the Java super class (Object). This collection gets filled
     * into the given list.
     */
    public static void getPossibleOperators(ArrayList<Object> volatileList, ObjectManager om, DataType type) {
        GeneralDataType genDT = GeneralDataType.getGeneralDataType(om);

        Iterator<ArithmeticOperator> opIt = arithmeticOperators(om);
        while (opIt.hasNext()) {
            ArithmeticOperator op = opIt.next();
            // every operator fits the general data type
            if (type == genDT) {
                volatileList.add(op);
            } else {
                PrimitiveNumericOperator pnOperator = op.getPrimitiveOperatorType(om);

                // a comparison operator results in a bool value
                if (pnOperator instanceof NumericCompareOperator && type instanceof BoolType) {
                    volatileList.add(op);
                } else
                //numeric to numeric operation results in a number
                if (pnOperator instanceof NumericToNumericOperator && type instanceof NumericType) {
                    volatileList.add(op);
                } else
                //unary operation results in a number
                if (pnOperator instanceof NumericUnaryOperator && type instanceof NumericType) {
                    volatileList.add(op);
                }
            }
        }
    }

    /*
     * This method retrieves the primitive numeric operator type that is related
     * to this arithmetic operator. The operator parameter and return types are
     * in a "one to one" relation, therefore this method should never return null,
     * and only one parameter type for any possible instance of this operator.
     */
    public PrimitiveNumericOperator getPrimitiveOperatorType(ObjectManager om) {
        // The singleton partner form returns at most one related object; null means the relation
        // is missing.
        PrimitiveNumericOperator pno = (PrimitiveNumericOperator) om.selectRelatedObject(this, PRC.ARITHOP_HAS_PRIMNUMOP,
                PartnerTo.singleton());
        if (pno == null) {
            // Handled but not returned on, so callers may still get null if the handler returns.
            FatalExceptionManager.handle(new CompassFatalException(17, getLogName()));
        }
        return pno;
    }

    /**
     * Returns a set of parameters that an arithmetic operator requires.
     */
    @Override
    public ParameterSet getRequiredParameters(ObjectManager om, DataType type) {
        ParameterSet result = ParameterSet.create();

        PrimitiveNumericOperator pnoType = getPrimitiveOperatorType(om);

        if (pnoType instanceof NumericCompareOperator) {
            NumericType num = NumericType.getGeneralNumberType(om);

            result.addInputArgument(num);
            result.addInputArgument(num);
            result.setResultType(BoolType.getGeneralBoolType(om));
        } else if (pnoType instanceof NumericToNumericOperator) {
            NumericToNumericOperator ntnOp = (NumericToNumericOperator) pnoType;
            DataType inputType;
            // Two-operand operators take exactly two general numbers rather than a list.
            if (ntnOp.twoOperandsOnly()) {
                inputType = NumericType.getGeneralNumberType(om);

                result.addInputArgument(inputType);
                result.addInputArgument(inputType);
                result.setResultType(type);
            } else {
                // Only when inputs share units and the unit carries to the result may the list
                // base be the result type itself; otherwise any number is accepted.
                if (ntnOp.compatibleInputUnits() && ntnOp.unitPreserving()) {
                    inputType = type;
                } else {
                    inputType = NumericType.getGeneralNumberType(om);
                }
                result.addInputArgument(inputType.getCorrespondingListType(om));
                result.setResultType(type);
            }
        } else if (pnoType instanceof NumericUnaryOperator) {
            result.addInputArgument(type);
            result.setResultType(type);
        }

        return result;
    }

    /**
     * Returns the minimal access level for a user to use this arithmetic operator.
     */
    @Override
    public OperatorLevel getUserAccessLevel(ObjectManager om) {
        PrimitiveNumericOperator operator = getPrimitiveOperatorType(om);

        return operator.getUserAccessLevel(om);
    }

    /**
     * This method prints this arithmetic operator in a readable form in the
     * given list of containers.
     */
    @Override
    public void prettyPrint(LinkedList<PrettyPrintContainer> into, ObjectManager om, Locale locale, int indentation,
            ComposedExpression celem, Iterator<ValueDescription> inElemIt,
            Iterator<ValueDescription> inParamIt) {
        //retrieve the string representation of this operator
        PrimitiveNumericOperator operator = getPrimitiveOperatorType(om);
        // Compare and numeric-to-numeric operators are printed infix; unary operators stay prefix.
        boolean isPrefixNotation = true; //if not a prefix notation, then use infix notation
        String cString = null;

        //have to use instanceof - object doesn't supply a String cast method
        if (operator instanceof NumericCompareOperator) {
            isPrefixNotation = false;

            if (operator instanceof NumericGreaterEqual) {
                cString = ">=";
            }

            if (operator instanceof NumericGreaterThan) {
                cString = ">";
            }

            if (operator instanceof NumericLessEqual) {
                cString = "<=";
            }

            if (operator instanceof NumericLessThan) {
                cString = "<";
            }
        }

        if (operator instanceof NumericToNumericOperator) {
            isPrefixNotation = false;

            if (operator instanceof NumericDiv) {
                // Division, max, min, abs and round use localized texts; the symbol operators are
                // fixed strings.
                cString = CP.getText(2314, locale);
            }

            if (operator instanceof NumericMax) {
                cString = CP.getText(2315, locale);
            }

            if (operator instanceof NumericMin) {
                cString = CP.getText(2316, locale);
            }

            if (operator instanceof NumericMinus) {
                cString = "-";
            }

            if (operator instanceof NumericProduct) {
                cString = "*";
            }

            if (operator instanceof NumericSum) {
                cString = "+";
            }
        }

        if (operator instanceof NumericUnaryOperator) {
            if (operator instanceof NumericAbs) {
                cString = CP.getText(2317, locale);
            }

            if (operator instanceof NumericRound) {
                cString = CP.getText(2318, locale);
            }

            if (operator instanceof NumericUnaryMinus) {
                cString = "-";
            }
        }

        // care about settings(HTML, Debug)
        if (PrettyPrintConfiguration.isIsHtmlPrint()) {
            cString = PrettyPrintConfiguration.getOperatorBeginHtml() + cString + PrettyPrintConfiguration.getOperatorEndHtml();
        }

        // append the id of the expression
        if (PrettyPrintConfiguration.isComposedExpressionWithId()) {
            // Appended after the HTML wrap, so the id sits outside the operator markup.
            cString += " (" + celem.getIdString() + ")";
        }

        ArrayList<ValueDescription> children = new ArrayList<ValueDescription>();

        while (inElemIt.hasNext()) {
            children.add(inElemIt.next());
        }

        // with fewer than two children the operator is printed in prefix notation
        if (children.size() < 2) {
            isPrefixNotation = true;
        }
        for (int i = 0; i < children.size(); i++) {
            ValueDescription child = children.get(i);
            if (isPrefixNotation) {
                // put operator front, then child below.
                into.addLast(new PrettyPrintContainer(indentation, cString));
                child.prettyPrint(into, om, locale, indentation + 1);
            } else {
                // put child front, then operator below (adding before next
                // child).
                child.prettyPrint(into, om, locale, indentation + 1);
                // Infix output puts the operator between children: a, +, b, +, c.
                if (i + 1 < children.size())
                // except the last element, put operator after element.
                {
                    into.addLast(new PrettyPrintContainer(indentation, cString));
                }
            }
        }
    }

    /**
     * Typechecks the given composed expression that applies this
     * arithmetic operator.
     */
    @Override
    public TypecheckResult typecheck(EvaluationContext evalCon, ComposedExpression celem) {
        TypecheckResult result;
        DataType inputType;
        Unit inputUnit;
        ObjectManager om = evalCon.getObjectManager();

        Iterator inArcs = celem.getInputArgs(om);

        Iterator inParams = celem.getOperatorParams(om);

        Object inArcObj;
        ValueDescription vDesc = null;
        Iterator it;

        // Parameter arcs are rejected before the arguments are looked at.
        if (inParams.hasNext()) {
            // parameter arcs are not allowed
            return TypecheckResult.create(148, celem);
        }

        // 1.) Check number of arguments, and retrieve the first argument vdesc
        if (inArcs.hasNext()) {
            inArcObj = inArcs.next();
            if (!(inArcObj instanceof ValueDescription)) {
                return TypecheckResult.create(149, celem);
            } else {
                // get first argument
                vDesc = (ValueDescription) inArcObj;
            }
        } else {
            // The operator has no single value arguments (at least one
            // arc is expected)
            return TypecheckResult.create(13, celem);
        }

        // If the argument is a list, retrieve the first
        // element of the list
        if (vDesc instanceof ListValue) {
            // list type as input arc is only allowed, if there are no other
            // inArcs for this operator
            if (inArcs.hasNext()) {
                return TypecheckResult.create(150, celem);
            }

            ListValue listVal = (ListValue) vDesc;

            it = listVal.getElements(om);

            if (!it.hasNext()) {
                // the list is empty, but it must not be empty!!!
                return TypecheckResult.create(13, celem);
            }
            // else use the first element of a list
            Object elementObj = it.next();
            if (!(elementObj instanceof ValueDescription)) {
                return TypecheckResult.create(149, celem);
            }
            vDesc = (ValueDescription) elementObj;
        } else {
            it = inArcs;
        }

        // 2.1) typecheck first element of list or arc type.
        result = vDesc.typecheck(evalCon);
        if (result.isErrorFound()) {
            return result;
        }
        inputType = result.getDerivedType();

        // 2.2) Check the arguments depending on the kind of operator
        PrimitiveNumericOperator operator = getPrimitiveOperatorType(om);
        if (operator instanceof NumericCompareOperator) {
            // 3.1) only allow numbers as input types
            if (!(inputType instanceof NumericType)) {
                return TypecheckResult.create(151, vDesc);
            }

            // 3.2) compare two values (at least two values are needed)
            if (it.hasNext()) {
                // retrieve the next arc from the list or from inArcs.
                Object lit = it.next();
                // Exactly two values: a third one, from the list or the arcs, is rejected.
                if (it.hasNext()) {
                    return TypecheckResult.create(150, celem);
                }

                if (!(lit instanceof ValueDescription)) {
                    return TypecheckResult.create(149, celem);
                }
                ValueDescription vDescOfSecond = (ValueDescription) lit;

                // typecheck second argument
                TypecheckResult resultOfSecond = vDescOfSecond.typecheck(evalCon);
                if (resultOfSecond.isErrorFound()) {
                    return resultOfSecond;
                }
                inputType = resultOfSecond.getDerivedType();

                // only allow numbers as input types
                if (!(inputType instanceof NumericType)) {
                    return TypecheckResult.create(151, vDescOfSecond);
                }

                // 4.3) compatible units?
                if (operator.compatibleInputUnits()) {
                    inputUnit = resultOfSecond.getUnit();
                    // check inputUnit and inputType against the type and unit
                    // derived for the first argument.
                    if (!result.addType(inputType, inputUnit, om)) {
                        return TypecheckResult.create(152, vDescOfSecond);
                    }
                }

                // 5.) Create the resulting data type
                DataType boolType = BoolType.getGeneralBoolType(om);
                return TypecheckResult.create(boolType);
            } else {
                // there is no valid operator with only one argument
                return TypecheckResult.create(16, celem);
            }
        } else
        // Numeric to numeric operator: either a single list argument, or
        // the first argument is combined with all subsequent arguments.
        if (operator instanceof NumericToNumericOperator) {
            NumericToNumericOperator ntnOperator = (NumericToNumericOperator) operator;
            DataType resultType;
            Unit resultUnit;
            TypecheckResult opResult;
            if (inputType instanceof NumericType) {
                // This is the first argument, therefore this corresponds to resultType.
                resultType = result.getDerivedType();
                // The first argument's type, in its default unit, seeds the derived type and unit
                // that each later argument is checked or combined against.
                opResult = TypecheckResult.createWithDefaultUnit(resultType, om);
                if (!it.hasNext()) {
                    // A single numeric argument is rejected; at least two numbers or one numeric
                    // list are needed.
                    return TypecheckResult.create(16, vDesc);
                }

                // iterate through all remaining input arcs
                do {
                    Object lit = it.next();
                    if (!(lit instanceof ValueDescription)) {
                        return TypecheckResult.create(149, vDesc);
                    }

                    vDesc = (ValueDescription) lit;
                    result = vDesc.typecheck(evalCon);
                    if (result.isErrorFound()) {
                        return result;
                    }
                    inputType = result.getDerivedType();

                    // 5.) only allow numbers as input types
                    if (!(inputType instanceof NumericType)) {
                        return TypecheckResult.create(151, vDesc);
                    }

                    // 6.) Now check whether the units match; for unit inverting or
                    // factoring operations the units are combined instead.
                    if (ntnOperator.unitPreserving()) {
                        // 6.1) compatible units?
                        inputUnit = result.getUnit();
                        // check inputUnit and inputType against the previously derived type
                        // and unit.
                        if (!opResult.addType(inputType, inputUnit, om)) {
                            return TypecheckResult.create(152, vDesc);
                        }
                    } else {
                        inputUnit = result.getUnit();
                        // An argument without a unit leaves the derived unit unchanged.
                        if (inputUnit == null) {
                            // no unit to combine
                        } else {
                            // combine the unit of the argument with the unit derived so far
                            resultUnit = opResult.getUnit();
                            if (resultUnit == null) {
                                // With no derived unit yet, an inverting operator (division-like)
                                // takes the inverse of the argument's unit; the first type bound
                                // to that unit becomes the result type.
                                if (ntnOperator.unitInverting()) {
                                    SingleValueUnit rUnit = (SingleValueUnit) inputUnit;
                                    UnitResult invUnit;

                                    invUnit = rUnit.invertUnit(om);
                                    //invUnit is either a new unit or an error
                                    if (invUnit.errorOccured()) {
                                        return TypecheckResult.create(invUnit.getErrorCode(), vDesc);
                                    }
                                    SingleValueUnit result2 = invUnit.getSingleValueUnit();

                                    Iterator tmpResult2;
                                    tmpResult2 = result2.getDataTypes(om);
                                    if (!tmpResult2.hasNext()) {
                                        return TypecheckResult.create(154, celem);
                                    }
                                    resultType = (DataType) tmpResult2.next();
                                    opResult.setDerivedTypeWithDefaultUnit(resultType, om);

                                } else if (ntnOperator.unitFactoring()) {
                                    // take over the type of the argument
                                    opResult.setDerivedTypeWithDefaultUnit(result.getDerivedType(), om);
                                } else {
                                    return TypecheckResult.create(64, vDesc);
                                }
                            } else {
                                SingleValueUnit result2;
                                if (ntnOperator.unitInverting()) {
                                    // Inverting: the derived unit is combined with the inverted
                                    // input unit, e.g. distance divided by time gives distance per
                                    // time.
                                    SingleValueUnit rUnit = (SingleValueUnit) resultUnit;
                                    SingleValueUnit iUnit = (SingleValueUnit) inputUnit;

                                    UnitResult invUnit;
                                    UnitResult unitMulDiv;
                                    // invert input unit
                                    invUnit = iUnit.invertUnit(om);
                                    if (invUnit.errorOccured()) {
                                        return TypecheckResult.create(invUnit.getErrorCode(), vDesc);
                                    }
                                    // retrieve the new input unit
                                    SingleValueUnit incUnit = invUnit.getSingleValueUnit();

                                    // cancelling down units on the inverted unit.
                                    unitMulDiv = rUnit.cancelDownUnits(incUnit);
                                    if (unitMulDiv.errorOccured()) {
                                        return TypecheckResult.create(unitMulDiv.getErrorCode(), vDesc);
                                    }
                                    // A null unit means the units cancelled out completely.
                                    result2 = unitMulDiv.getSingleValueUnit(); //may be null
                                } else if (ntnOperator.unitFactoring()) {
                                    SingleValueUnit rUnit = (SingleValueUnit) resultUnit;
                                    SingleValueUnit iUnit = (SingleValueUnit) inputUnit;
                                    // cancel down the derived unit with the input unit
                                    UnitResult tmp = rUnit.cancelDownUnits(iUnit);
                                    if (tmp.errorOccured()) {
                                        return TypecheckResult.create(tmp.getErrorCode(), vDesc);
                                    }
                                    result2 = tmp.getSingleValueUnit(); //may be null
                                } else {
                                    return TypecheckResult.create(64, vDesc);
                                }
                                if (result2 == null) {
                                    // Fully cancelled units return a plain general number at once,
                                    // skipping any remaining arguments.
                                    return TypecheckResult.create(NumericType.getGeneralNumberType(om));
                                }
                                Iterator tmpResult2;
                                tmpResult2 = result2.getDataTypes(om);
                                if (!tmpResult2.hasNext()) {
                                    return TypecheckResult.create(64, vDesc);
                                }
                                Object resObj = tmpResult2.next();
                                resultType = (DataType) resObj;
                                opResult.setDerivedTypeWithDefaultUnit(resultType, om);
                            }
                        }
                    }
                } while (it.hasNext());
                return opResult;
            }
            // a single argument of a list type with numeric base type
            if (inputType instanceof ListType) {
                DataType baseType = ((ListType) inputType).getBaseType(om);
                if (!(baseType instanceof NumericType)) {
                    return TypecheckResult.create(155, vDesc);
                }
                if (it.hasNext()) {
                    return TypecheckResult.create(150, celem);
                }
                if (ntnOperator.unitPreserving()) {
                    opResult = TypecheckResult.createWithDefaultUnit(baseType, om);
                } else {
                    // Non-preserving operators on a list give a general number because units
                    // cannot be derived per element here.
                    opResult = TypecheckResult.create(NumericType.getGeneralNumberType(om));
                }
                return opResult;
            }
            return TypecheckResult.create(155, vDesc);
        } else
        // primitive type: unary
        if (operator instanceof NumericUnaryOperator) {
            NumericUnaryOperator ntnOperator = (NumericUnaryOperator) operator;

            // 9.1) only allow numbers as input types
            if (!(inputType instanceof NumericType)) {
                return TypecheckResult.create(151, vDesc);
            }
            if (it.hasNext()) {
                // unary operator must only have one element.
                return TypecheckResult.create(150, celem);
            }
            // Unit-preserving unary operators keep the argument's type and unit; others yield a
            // general number.
            if (ntnOperator.unitPreserving()) {
                TypecheckResult unaryResult = TypecheckResult.create(result.getDerivedType());
                unaryResult.setUnit(result.getUnit());
                result = unaryResult;
            } else {
                result = TypecheckResult.create(NumericType.getGeneralNumberType(om));
            }
        } else {
            return TypecheckResult.create(50, celem);
        }

        return result;
    }

    public static IIterableIterator<ArithmeticOperator> arithmeticOperators(ObjectManager om) {
        return om.selectGroup(POC.ARITHOP);
    }

    public static ArithmeticOperator arithmeticOperator(ObjectManager om, int id) {
        return (ArithmeticOperator) om.selectId(POC.ARITHOP, id);
    }

    /**
     * Unlike getPrimitiveOperatorType, this does not request a singleton and reports nothing when
     * the relation is missing.
     */
    public PrimitiveNumericOperator getPrimitiveNumericOperator(ObjectManager om) {
        PrimitiveNumericOperator i = (PrimitiveNumericOperator) om.selectRelatedObject(this,
                PRC.ARITHOP_HAS_PRIMNUMOP);
        return i;
    }

    @Override
    public DataType getDataType(ObjectManager om) {
        return (DataType) om.selectRelatedObject(this, PRC.OP_HAS_INTY);
    }
}
