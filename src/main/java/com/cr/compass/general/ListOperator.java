/*
 * Evaluates, type-checks and pretty-prints list operations (count, element at position, includes,
 * includes-all or includes-one, add, append or flatten, to-set, create). The kind of operation is
 * not stored on this object: most methods first fetch the related PrimitiveListOperator through
 * the ObjectManager and branch on its POC group membership, so the relation decides the behaviour.
 * typecheck derives the result type from the input ValueDescriptions. apply later reads the
 * evaluated inputs from an iterator in the same order, first the list and then any further
 * argument. getRequiredParameters and getPossibleOperators describe signatures so that operators
 * can be chosen by their result type.
 */
package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MaintArrayList;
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

public class ListOperator extends Operator 
{
    private PrimitiveListOperator lnkPrimitiveOperatorType;

    /**
     * Evaluates the operation on already evaluated inputs, where the first input is the list.
     * Missing inputs are passed to FatalExceptionManager, and any group not matched here ends in
     * the final fatal report.
     */
    @Override
    public Literal apply(Iterator<ValueDescription> inputValues, Iterator<ValueDescription> params, EvaluationContext context) 
    {

        Proposal proposal = context.getProposal();
        ObjectManager objectManager = context.getObjectManager();
        
        // Every branch below depends on this lookup, which reports a fatal error when the relation
        // is missing.
        PrimitiveListOperator primList = getPrimitiveOperatorType(objectManager);
        // A create operator reads no inputs: it returns a new empty list whose base type is the
        // base type of this operator's list input type.
        if (primList instanceof ListCreateOperator)
        {   
            ListValue fake = ListValue.create(proposal);
            fake.setBasetype(((ListType)getInputType(objectManager)).getBaseType(objectManager));
            return fake;
        }
        else if (!inputValues.hasNext())
            FatalExceptionManager.handle(new CompassOperationException(13,getLogName()));
        // The first input must be a ListValue; the cast fails for any other literal.
        ListValue listValue = (ListValue)inputValues.next();
        
        // operator is count how many elements in a list
        if (primList.isInstanceOfGroup(POC.LISTOPCOUNT))
        {
            // The element count is wrapped in a SingleValue so it can be used as a numeric
            // literal.
            int elements = listValue.getNumberOfElements(objectManager);
            SingleValue newValue = SingleValue.create(proposal);
            newValue.setValue(elements);
            return newValue;
        }
        
        if (primList.isInstanceOfGroup(POC.LISTOPTOSET))
        {
            // Conversion is delegated to the list value itself, which produces the result within
            // the current proposal.
            return listValue.convertToSet(proposal);
        }
        

        // operator is to get the nth element from a list
        if (primList.isInstanceOfGroup(POC.LISTOPELEM))
        {
            int count = 0;
            Literal result = null;
            // Positions are 1-based. For position 3 on [a,b,c,d] the loop takes a, b, c and stops
            // with count 3, so c is returned. A position of 0 skips the loop and returns the
            // initial null.
            int index = ((ListElementOperator)primList).getPosition();
            Iterator<? extends Literal> iterator = listValue.getElements(objectManager);
            while (iterator.hasNext() && count < index)
            {
                count++;
                result = iterator.next();
            }
            
            // When the list is shorter than the position, for example 2 elements for position 3,
            // count ends at 2 and the unknown value is returned instead.
            if (count == index)
            {
                return result;
            }
            else
            {
                // The unknown value comes from the list's base type, or from the general data type
                // when the list has none.
                DataType basetype = listValue.getBasetype();
                if (basetype != null)
                    return basetype.getUnknownValue(proposal);
                else
                    return GeneralDataType.getGeneralDataType(objectManager).getUnknownValue(proposal);
            }
        }
        
        
        // operator is to check if list includes a value
        if (primList.isInstanceOfGroup(POC.LISTOPINCLUDES))
        {
            // The second input is the value searched for in the list.
            if (!inputValues.hasNext())
                FatalExceptionManager.handle(new CompassFatalException(16,getLogName()));
            Value checkValue = (Value)inputValues.next();
            Iterator<? extends Literal> it = listValue.getElements(objectManager);
            boolean foundValue = false;
            // An unknown search value cannot be compared with equalTo, so any unknown element
            // counts as a match.
            if (Value.isUnknown(checkValue))
            {
                if (JLog.isTraceInfo())
                    JLog.info(LogTextConstantsAssess.UNEXPECTED_UNKNOWN, checkValue);
                while (it.hasNext() & !foundValue)
                {
                    Value element = (Value) it.next();
                    if (Value.isUnknown(element))
                        foundValue = true;
                }
            }
            else
            {
                // Stops at the first element equal to the search value; an empty list yields
                // false.
                while (it.hasNext() & !foundValue)
                {
                    Value element = (Value) it.next();
                    if (checkValue.equalTo(proposal, element))
                        foundValue = true;
                }
            }
            BoolValue result = BoolValue.create(proposal);
            result.setValue(foundValue);
            return result;
        }
        
        // operator is to add a value to a list
        if (primList.isInstanceOfGroup(POC.LISTOPADD))
        {
            if (!inputValues.hasNext())
                FatalExceptionManager.handle(new CompassFatalException(16,getLogName()));
            // The new list copies the old elements and then appends the value, so the input list
            // itself is left unchanged.
            Value addingValue = (Value)inputValues.next();
            ListValue result = ListValue.create(proposal);
            result.addElements(proposal, listValue.getElements(objectManager));
            result.addElement(proposal, addingValue);
            return result;
        }
        
        
        
         // operator is to check if list contains all elements (or at least one element, regards to the upper category) of another list
        if (primList.isInstanceOfGroup(POC.LISTOPINCLALL) || (primList.isInstanceOfGroup(POC.LISTOPINCLONE)))
        {
            if (!inputValues.hasNext())
                FatalExceptionManager.handle(new CompassFatalException(16,getLogName()));
            // The flag is true for the includes-one group. In that case the first element of the
            // other list found in this list returns true, and false when none is found. When the
            // flag is false, every element must be found.
            boolean allElems = primList.isInstanceOfGroup(POC.LISTOPINCLONE);
            ListValue other = (ListValue)inputValues.next();
            BoolValue result = BoolValue.create(proposal);
            boolean included;
            // Each element of the second list is searched in the first list by restarting its
            // iterator. For [1,2,3] and [2,4] with the flag false, 2 is found, 4 is not, and the
            // result is false.
            Iterator<? extends Literal> compVals = other.getElements(objectManager);
            while (compVals.hasNext())
            {
                Value val = (Value)compVals.next();
                included = false;
                Iterator<? extends Literal> listVals = listValue.getElements(objectManager);
                while (!included && listVals.hasNext())
                {
                    Value othval = (Value)listVals.next();
                    if (othval.equalTo(proposal, val))
                        included = true;
                }
                // Flag false and element missing decides false at once; flag true and element
                // found decides true at once.
                if (!included && !allElems)
                {
                    result.setValue(false);
                    return result;
                }
                else if (included && allElems)
                {
                    result.setValue(true);
                    return result;
                }
            }
            // After the loop no early decision was made. An empty second list therefore gives
            // false when the flag is true and true when it is false.
            if (allElems)
                result.setValue(false);
            else
                result.setValue(true);
            return result;
        }
        
        // operator is to create the concatenation of the given lists
        if (primList.isInstanceOfGroup(POC.LISTOPAPPEND))
        {
            // With further inputs the lists are concatenated in order, first list first, and the
            // base type is copied from the first list.
            if (inputValues.hasNext())
            {
                ListValue newList = ListValue.create(proposal);
                newList.addElements(proposal, listValue.getElements(objectManager));
                newList.setBasetype(listValue.getBasetype());
                // A do-while is used because the hasNext check above already guarantees at least
                // one more list.
                do
                {
                    ListValue listElem = (ListValue)inputValues.next();
                    newList.addElements(proposal, listElem.getElements(objectManager));
                }
                while (inputValues.hasNext());
                return newList; 
            }
            else
            {
                //List containing lists:
                ListValue newList = ListValue.create(proposal);
                Iterator<? extends Literal> iterate = listValue.getElements(objectManager);
                DataType basetype = null;
                while (iterate.hasNext())
                {
                    ListValue listBase = (ListValue)iterate.next();
                    // The base type is remembered from the first inner list, because the inner
                    // lists' base type cannot be read from an empty result.
                    if (basetype == null)
                        basetype = listBase.getBasetype();
                    newList.addElements(proposal, listBase.getElements(objectManager));
                }
                // The remembered base type is set only when the flattened result has no elements,
                // for example when all inner lists are empty.
                if (!newList.getElements(objectManager).hasNext())
                    newList.setBasetype(basetype);
                return newList;
            }
            
        }

        // Reached only when the primitive operator belongs to none of the groups handled above.
        FatalExceptionManager.handle(new CompassFatalException(50,getLogName()));
        return null;
    }
    
    /**
     * Adds to possibleOperators every list operator whose result can have type argType. Element
     * operators are always added, and all operators are added when argType is the general data
     * type.
     */
    public static void getPossibleOperators(ArrayList<Object> possibleOperators, ObjectManager objectManager, DataType argType)
    {
        GeneralDataType gen = GeneralDataType.getGeneralDataType(objectManager);
        Iterator<ListOperator> it = ListOperator.listOperators(objectManager);
        while (it.hasNext())
        {
            ListOperator op = it.next();
            PrimitiveListOperator primOp = op.getPrimitiveOperatorType(objectManager);
            // Identity comparison: only the shared general data type object selects every
            // operator.
            if (primOp.isInstanceOfGroup(POC.LISTOPELEM) || argType == gen)
            {
                possibleOperators.add(op);
            }
            else if ((primOp.isInstanceOfGroup(POC.LISTOPINCLUDES) || (primOp.isInstanceOfGroup(POC.LISTOPINCLALL)) || (primOp.isInstanceOfGroup(POC.LISTOPINCLONE)))
                    && argType.isInstanceOfGroup(POC.BOOLTY))
            {
                possibleOperators.add(op);
            }
            else if (primOp.isInstanceOfGroup(POC.LISTOPCOUNT) && argType.isInstanceOfGroup(POC.NUMTY))
            {
                possibleOperators.add(op);
            }
            else if (primOp.isInstanceOfGroup(POC.LISTOPAPPEND) && argType.isInstanceOfGroup(POC.LISTTY))
            {
                possibleOperators.add(op);
            }
            else if (primOp.isInstanceOfGroup(POC.LISTOPCREATE))
            {
                // Create operators match only when their input type is the very same object as
                // argType.
                if (op.getInputType(objectManager) == argType)
                    possibleOperators.add(op);
            }
            else if (((primOp.isInstanceOfGroup(POC.LISTOPADD)) || (primOp.isInstanceOfGroup(POC.LISTOPTOSET)))
                    && argType.isInstanceOfGroup(POC.LISTTY))
            {
                possibleOperators.add(op);
            }
            
        }
    }
    
    /**
     * Reads the single related primitive operator and reports a fatal error when none exists.
     */
    public PrimitiveListOperator getPrimitiveOperatorType(ObjectManager objectManager) 
    {
        PrimitiveListOperator result = (PrimitiveListOperator)objectManager.selectRelatedObject(this, 
                PRC.LISTOP_HAS_PRIMLISTOP, PartnerTo.singleton());
        if (result == null)
            FatalExceptionManager.handle(new CompassFatalException(17,getLogName()));
        return result;
    }

    /**
     * Builds the input and result signature for the operation. Types derived from resultType are
     * used where the result depends on the element type, and general types are used otherwise.
     */
    @Override
    public ParameterSet getRequiredParameters(ObjectManager objectManager, DataType resultType) 
    {
        ParameterSet result = ParameterSet.create();
        PrimitiveListOperator primList = getPrimitiveOperatorType(objectManager);
        GeneralDataType genDType = GeneralDataType.getGeneralDataType(objectManager);
        if (primList.isInstanceOfGroup(POC.LISTOPINCLUDES))
        {
            result.addInputArgument(genDType.getCorrespondingListType(objectManager));
            result.addInputArgument(genDType);
            result.setResultType(BoolType.getGeneralBoolType(objectManager));
        }
        else if (primList.isInstanceOfGroup(POC.LISTOPCOUNT))
        {
            result.addInputArgument(genDType.getCorrespondingListType(objectManager));
            result.setResultType(NumericType.getGeneralNumberType(objectManager));
        }
        else if (primList.isInstanceOfGroup(POC.LISTOPTOSET))
        {
            result.addInputArgument(genDType.getCorrespondingListType(objectManager));
            result.setResultType(genDType.getCorrespondingListType(objectManager));
        }
        else if (primList.isInstanceOfGroup(POC.LISTOPAPPEND))
        {
            // Append takes a list of resultType values, that is, a list of lists that is flattened
            // into resultType.
            result.addInputArgument(resultType.getCorrespondingListType(objectManager));
            result.setResultType(resultType);
        }
        else if (primList.isInstanceOfGroup(POC.LISTOPINCLALL))
        {
            ListType genLType = genDType.getCorrespondingListType(objectManager);
            result.addInputArgument(genLType);
            result.addInputArgument(genLType);
            result.setResultType(BoolType.getGeneralBoolType(objectManager));
        }
        else if (primList.isInstanceOfGroup(POC.LISTOPINCLONE))
        {
            ListType genLType = genDType.getCorrespondingListType(objectManager);
            result.addInputArgument(genLType);
            result.addInputArgument(genLType);
            result.setResultType(BoolType.getGeneralBoolType(objectManager));
        }
        else if (primList.isInstanceOfGroup(POC.LISTOPELEM))
        {
            // The element at a position has resultType, so the input is a list of resultType.
            result.addInputArgument(resultType.getCorrespondingListType(objectManager));
            result.setResultType(resultType);
        }
        else if (primList.isInstanceOfGroup(POC.LISTOPCREATE))
        {
            result.setResultType(resultType);
        }
        else if (primList.isInstanceOfGroup(POC.LISTOPADD))
        {
            result.addInputArgument(resultType);
            // For add, resultType must be a ListType: the inputs are that list and a value of its
            // base type.
            result.addInputArgument(((ListType)resultType).getBaseType(objectManager));
            result.setResultType(resultType);
        }
        else
        {
            FatalExceptionManager.handle(new CompassFatalException(50,getLogName()));
        }
        return result;
    }

    @Override
    public OperatorLevel getUserAccessLevel(ObjectManager objectManager) 
    {
        // Every list operator is offered at the normal user level, whatever its primitive kind.
        return OperatorLevel.NORMAL_USER;
    }

    @Override
    public void prettyPrint(LinkedList<PrettyPrintContainer> output,
            ObjectManager objectManager, Locale locale, int indentLevel,
            ComposedExpression thisExpression,
            Iterator<ValueDescription> inputValues,
            Iterator<ValueDescription> params)
    {
        // The display text is looked up per locale by the matching group's text id. It stays null
        // if no group matches.
        PrimitiveListOperator primList = getPrimitiveOperatorType(objectManager);
        String operator = null;
        if (primList.isInstanceOfGroup(POC.LISTOPCOUNT))
        {
            operator = CP.getText(2319, locale);
        }
        else if (primList.isInstanceOfGroup(POC.LISTOPINCLUDES))
        {
            operator = CP.getText(2320, locale);
        }
        else if (primList.isInstanceOfGroup(POC.LISTOPELEM))
        {
            operator = CP.getText(2321, locale);
        }
        else if (primList.isInstanceOfGroup(POC.LISTOPAPPEND))
        {
            operator = CP.getText(2322, locale);
        }
        else if (primList.isInstanceOfGroup(POC.LISTOPADD))
        {
            operator = CP.getText(2323, locale);
        }
        else if (primList.isInstanceOfGroup(POC.LISTOPCREATE))
        {
            operator = CP.getText(2324, locale);
        }
        else if (primList.isInstanceOfGroup(POC.LISTOPTOSET))
        {
            operator = CP.getText(2498, locale);
        }
        else if (primList.isInstanceOfGroup(POC.LISTOPINCLALL))
        {
            operator = CP.getText(5370, locale);
        }
        else if (primList.isInstanceOfGroup(POC.LISTOPINCLONE))
        {
            operator = CP.getText(5369, locale);
        }
        
        // Global print settings wrap the operator in HTML markers and may append the expression's
        // id.
        if (PrettyPrintConfiguration.isIsHtmlPrint())
        {
            operator = PrettyPrintConfiguration.getOperatorBeginHtml() + operator + PrettyPrintConfiguration.getOperatorEndHtml();
        }
        if (PrettyPrintConfiguration.isComposedExpressionWithId())
        {
            operator = operator + " (" + thisExpression.getIdString() + ")";
        }
        // Inputs are collected first because the layout depends on how many there are.
        MaintArrayList<ValueDescription> values = new MaintArrayList<ValueDescription>(inputValues);
        // With two or more values the operator is printed between them. For inputs x, y, z the
        // output is x, op, y, op, z, with the values indented one level deeper.
        boolean multiLine = values.size() > 1;
        
        // With zero or one value the operator is printed first, followed by the single value if
        // there is one.
        if (!multiLine)
        //one line format: get all parameter values in one line (or maybe just one parameter)
        {
            output.addLast(new PrettyPrintContainer(indentLevel, operator));
        }
        for (int i = 0; i < values.size(); i++)
        //multi line format: for each parameter value one line
        {
            if (i > 0 && multiLine) //add operator only to none blank lines 
            { 
                output.addLast(new PrettyPrintContainer(indentLevel, operator));
            }
            values.get(i).prettyPrint(output, objectManager, locale, indentLevel + 1);
        }
    }

    /**
     * Checks the argument count and types for the operation and derives its result type. It
     * returns the first error found as a numbered TypecheckResult, pointing to either the whole
     * expression or the faulty argument.
     */
    @Override
    public TypecheckResult typecheck(EvaluationContext context, ComposedExpression thisExpression) 
    {
        ObjectManager objectManager = context.getObjectManager();
        Iterator inputValues = thisExpression.getInputArgs(objectManager);
        Iterator paramArgs = thisExpression.getOperatorParams(objectManager);
        // List operators accept no operator parameters, only input arguments.
        if (paramArgs.hasNext())
        {
            return TypecheckResult.create(148, thisExpression);
        }
        PrimitiveListOperator primOp = getPrimitiveOperatorType(objectManager);
        if (primOp == null)
        {
            return TypecheckResult.create(17, thisExpression);
        }
        // Create takes no inputs, and its result type is this operator's input type.
        if (primOp instanceof ListCreateOperator)
        {
            if (inputValues.hasNext())
            {
                return TypecheckResult.create(150, thisExpression);
            }
            DataType basetype = getInputType(objectManager);
            if (basetype == null)
            {
                return TypecheckResult.create(13, thisExpression);
            }
            else
            {
                return TypecheckResult.create(basetype);
            }
        }
        if (!inputValues.hasNext())
        {
            return TypecheckResult.create(16, thisExpression);
        }
        Object iArg = inputValues.next();
        if (!(iArg instanceof ValueDescription))
        {
            return TypecheckResult.create(149, thisExpression);
        }
        ValueDescription vDesc = (ValueDescription)iArg;
        TypecheckResult result = vDesc.typecheck(context);
        if (result.isErrorFound())
        {
            return result;
        }
        // The first argument must type-check to a ListType, because every remaining operation
        // reads its base type.
        if (!(result.getDerivedType() instanceof ListType))
        {
            return TypecheckResult.create(175, vDesc);
        }
        ListType listType = (ListType)result.getDerivedType();
        if (primOp.isInstanceOfGroup(POC.LISTOPCOUNT))
        {
            if (inputValues.hasNext())
            {
                return TypecheckResult.create(150, thisExpression);
            }
            return TypecheckResult.create(NumericType.getGeneralNumberType(objectManager));
        }
        else if (primOp.isInstanceOfGroup(POC.LISTOPTOSET))
        {
            if (inputValues.hasNext())
            {
                return TypecheckResult.create(150, thisExpression);
            }
            return TypecheckResult.create(listType);
        }
        else if (primOp.isInstanceOfGroup(POC.LISTOPELEM))
        {
            if (inputValues.hasNext())
            {
                return TypecheckResult.create(150, thisExpression);
            }
            // The result is the list's base type, using that type's default unit.
            return TypecheckResult.createWithDefaultUnit(listType.getBaseType(objectManager), objectManager);
        }
        else if (primOp.isInstanceOfGroup(POC.LISTOPADD))
        {
            if (!inputValues.hasNext())
            {
                return TypecheckResult.create(16, thisExpression);
            }
            iArg = inputValues.next();
            if (!(iArg instanceof ValueDescription))
            {
                return TypecheckResult.create(149, thisExpression);
            }
            vDesc = (ValueDescription)iArg;
            result = vDesc.typecheck(context);
            if (result.isErrorFound())
            {
                return result;
            }
            // The added value's type and unit must fit the list's base type.
            if (!listType.getBaseType(objectManager).subsumes(result.getDerivedType(), result.getUnit(), objectManager))
            {
                return TypecheckResult.create(170, vDesc);
            }
            if (inputValues.hasNext())
            {
                return TypecheckResult.create(150, thisExpression);
            }
            return TypecheckResult.create(listType);
        }
        else if (primOp.isInstanceOfGroup(POC.LISTOPINCLUDES))
        {
            if (!inputValues.hasNext())
            {
                return TypecheckResult.create(16, thisExpression);
            }
            iArg = inputValues.next();
            if (!(iArg instanceof ValueDescription))
            {
                return TypecheckResult.create(149, thisExpression);
            }
            vDesc = (ValueDescription)iArg;
            result = vDesc.typecheck(context);
            if (result.isErrorFound())
            {
                return result;
            }
            // The searched value must fit the list's base type, as in the add check above.
            if (!listType.getBaseType(objectManager).subsumes(result.getDerivedType(), result.getUnit(), objectManager))
            {
                return TypecheckResult.create(170, vDesc);
            }
            if (inputValues.hasNext())
            {
                return TypecheckResult.create(150, thisExpression);
            }
            return TypecheckResult.create(BoolType.getGeneralBoolType(objectManager));
        }
        else if ((primOp.isInstanceOfGroup(POC.LISTOPINCLALL)) || (primOp.isInstanceOfGroup(POC.LISTOPINCLONE)))
        {
            if (!inputValues.hasNext())
            {
                return TypecheckResult.create(16, thisExpression);
            }
            iArg = inputValues.next();
            if (!(iArg instanceof ValueDescription))
            {
                return TypecheckResult.create(149, thisExpression);
            }
            vDesc = (ValueDescription)iArg;
            result = vDesc.typecheck(context);
            if (result.isErrorFound())
            {
                return result;
            }
            // The second argument must itself be a list whose type the first list type subsumes.
            if (!result.getDerivedType().isInstanceOfGroup(POC.LISTTY))
            {
                return TypecheckResult.create(175, vDesc);
            }
            if (!listType.subsumes(result.getDerivedType(), objectManager))
            {
                return TypecheckResult.create(170, vDesc);
            }
            if (inputValues.hasNext())
            {
                return TypecheckResult.create(150, thisExpression);
            }
            return TypecheckResult.create(BoolType.getGeneralBoolType(objectManager));
        }
        else if (primOp.isInstanceOfGroup(POC.LISTOPAPPEND))
        {
            // With only one argument, append flattens, so the base type of the list must itself be
            // a list type, and that inner type is the result.
            if (!inputValues.hasNext())
            {
                DataType dtype = listType.getBaseType(objectManager);
                if (!(dtype instanceof ListType))
                {
                    return TypecheckResult.create(176, vDesc);
                }
                return TypecheckResult.create(dtype);
            }
            do
            {
                iArg = inputValues.next();
                if (!(iArg instanceof ValueDescription))
                {
                    return TypecheckResult.create(149, thisExpression);
                }
                ValueDescription vd = (ValueDescription)iArg;
                TypecheckResult res = vd.typecheck(context);
                if (res.isErrorFound())
                {
                    return res;
                }
                // Each further argument's type and unit is merged into the first argument's
                // result, which is then returned as the append result type.
                if (!result.addType(res.getDerivedType(), res.getUnit(), objectManager))
                {
                    return TypecheckResult.create(170, vd);
                }
            }
            while (inputValues.hasNext());
            return result;
        }
        else
        {
            return TypecheckResult.create(50, thisExpression);
        }
    }
 
    /**
     * All list operators known to the object manager, selected by their group.
     */
    public static IIterableIterator<ListOperator> listOperators(ObjectManager objectManager)
    {
        return objectManager.selectGroup(POC.LISTOP);
    }
 
    /**
     * Looks up one list operator by id within the list operator group.
     */
    public static ListOperator listOperator(ObjectManager objectManager, int Id)
    {
        return (ListOperator)objectManager.selectId(POC.LISTOP, Id);
    }
    
    @Override
    public DataType getDataType(ObjectManager objectManager) 
    {
        // The data type comes from the operator's input-type relation.
        return (DataType)objectManager.selectRelatedObject(this, PRC.OP_HAS_INTY);
    }
    
    public PrimitiveListOperator getPrimitiveListOperator(ObjectManager objectManager)
    {
        // Reads the same relation as getPrimitiveOperatorType, without the singleton partner
        // argument and without the null check, so callers may receive null.
        return (PrimitiveListOperator) objectManager.selectRelatedObject(this, PRC.LISTOP_HAS_PRIMLISTOP);
        
    } 
}
