package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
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
 * List operator that orders case objects ascending by a numeric key expression evaluated with the
 * selector variable bound to each element, using the numeric compare operator related to this
 * sort.
 */
public class ObjectSort
	extends Operator
{
	
	///////////////////  METHODS  //////////////////////////////////
	
	
	/**
	 * Applies the operator to the provided input and operator parameters.
	 * @param inputArgs  (list of) arguments to which operator is applied
	 * @param operatorParams  involved operator parameters, in specialized
	 *      subtypes of operator with more detailed supplements
	 * @param evalContext  evaluation context providing mostly assessment related
	 *      data like object pool, context and proposal
	 * @return Value of the applied operation
	 */
	public Literal apply  (final Iterator<ValueDescription> inputArgs,
							final Iterator<ValueDescription> operatorParams,
							final EvaluationContext evalContext)
	{
		// Trace block opened with delta 1; the matching -1 at the end is skipped by the early
		// returns below.
		if (JLog.isTraceInfo())
			JLog.info (
				4,
				LogTextConstantsAssess.START_LISTSORT,
				1);
		
		final Proposal currentProposal = evalContext.getProposal();
		final ObjectManager objectManager = evalContext.getObjectManager();
		// Like the filter, the object type comes from the declared input list type, not from the
		// runtime list.
		final ReferenceType objectType = getObjectType(objectManager);
		final ListValue resultList = ListValue.create(currentProposal);
		
		if (!inputArgs.hasNext()){
			FatalExceptionManager.handle(
				new CompassOperationException (13, getLogName()));
			return resultList;
		}
		
		final ListValue inputList = (ListValue) inputArgs.next();
		final int elementNumber = inputList.getNumberOfElements(objectManager);
		
		// Lists of zero or one element are never ordered, so no predicate is required or evaluated
		// for them.
		if (elementNumber > 1) {  //sort only if number > 1
			final NumericCompareOperator nop = getSortCompareOperator(objectManager);
			
			if (!operatorParams.hasNext()){  //operator missing
				FatalExceptionManager.handle(
				new CompassOperationException (185, getLogName()));
				// Failures inside the sort return the input list unchanged rather than the partly
				// built result.
				return inputList;
			}
			
			final ValueDescription predicate = operatorParams.next();
			
			// If the selector variable cannot be added, evaluation stops at once with the unsorted
			// input.
			if (!evalContext.addVariable(  //variable setting
				objectType,Variable.VARTYPE_LOCAL_LISTELEMENT,0)) {
				FatalExceptionManager.handle(
					new CompassOperationException (11, predicate.getLogName()));
				return inputList;
			}
			
			// Elements are copied into an array of exactly the counted size; the count and the
			// iterator must agree or the array index overflows.
			final Value elements[] = new Value[elementNumber];
			final Iterator<?> elementList = inputList.getElements(objectManager);
			int pos = 0;
			
			while (elementList.hasNext()) {
				elements[pos] = (Value) elementList.next();
				++pos;
			}
			
			int minPos;                 //position of smallest element found
			Value v;                    //element to be compared with minVal
			NumericValue firstVal; //smallest Value evaluated for now
			NumericValue minVal;
			BoolValue oP;
			
			// Selection sort: each pass finds the smallest key among the rest and swaps it to
			// position i, so keys are evaluated O(n^2) times and the order is not stable.
			for (int i = 0; i < elementNumber - 1; ++i) {
				minPos = i;
				
				v = elements[i];   //choose first element in sequence
				evalContext.setVariableBinding( //sets the value of sel.variable
					v,objectType,Variable.VARTYPE_LOCAL_LISTELEMENT,0);
				//evaluate predicate
				minVal = (NumericValue) predicate.evaluate(evalContext);
				
				// Any unknown key aborts the sort and returns the input list; the selector
				// variable added above is deleted on this path.
				if (Value.isUnknown(minVal))  {  //Value unknown
					evalContext.delVariable(objectType,Variable.VARTYPE_LOCAL_LISTELEMENT,0);
					FatalExceptionManager.handle(
					new CompassOperationException (186, predicate.getLogName()));
					return inputList;
				}
				
				for (int j = i + 1; j < elementNumber; ++j) {
					evalContext.setVariableBinding(  //sets value of selection var.
            elements[j],objectType,Variable.VARTYPE_LOCAL_LISTELEMENT,0);
					//evaluate predicate on element
					firstVal = (NumericValue) predicate.evaluate(evalContext);
					if (Value.isUnknown(firstVal))  {  //Value unknown
						evalContext.delVariable(objectType,Variable.VARTYPE_LOCAL_LISTELEMENT,0);
						FatalExceptionManager.handle(
						new CompassOperationException (186, predicate.getLogName()));
						return inputList;
					}
					
					//compare next firstVal to present minimum
					oP = minVal.applyCompOperator(currentProposal, nop, firstVal);
					// The current minimum is replaced only when "minVal op firstVal" is known and
					// false; with "<=" this picks a strictly smaller key, for example keys 3,1,2
					// give the order 1,2,3.
					if (!(Value.isUnknown(oP)) && !(oP.getValue())) {
						minPos = j;
						minVal = firstVal;
					}
				}
				
				// v still holds the original element at position i, so the swap is complete
				// without a temporary.
				if (minPos > i) {
					//swap smallest number with first number in sequence
					elements[i] = elements[minPos];
					elements[minPos] = v;
				}
			}
			
			//sorted array creation
			for (int i = 0; i < elementNumber; ++i)
				resultList.addElement(currentProposal, elements[i]);
			
			//delete selection variable
			 evalContext.delVariable(objectType,Variable.VARTYPE_LOCAL_LISTELEMENT,0);
		}else if (elementNumber == 0){
			//set the basetype in the case of an empty list
			resultList.setBasetype(objectType);
		}else{
			//Copy the elements from the inputlist to the return list, in
			//that case that there is only one element in the list.
			resultList.addElements(currentProposal,inputList.getElements(objectManager));
		}
		
		if (JLog.isTraceInfo())
			JLog.info(4,
					  LogTextConstantsAssess.END_LISTSORT,
					  -1);
		
		return resultList;
	}
	
	
	/**
	 * Returns object type to which the operator applies.
	 * (The type of the objects contained in input list.)
	 *
	 * @param om  object manager providing access to pool objects
	 * @return resulting object type
	 */
	public ReferenceType getObjectType (final ObjectManager om)
	{
		final ListType lt = (ListType) getInputType(om);

		if (lt == null) {
			FatalExceptionManager.handle(new CompassFatalException(56,getLogName()));
		}
		
		return (ReferenceType) lt.getBaseType(om);
	}
	
	
	/**
	 * Adds applicable operators of the class into the given ArrayList; the operators
	 * added must have been related either explicitly or implicitly to the given DataType
	 *
	 * @param ops list to which operator should be added
	 * @param om  object manager providing access to pool objects
	 * @param dataType  data type the operator must be connected to
	 */
	public static void getPossibleOperators (
			ArrayList<Object> ops,final ObjectManager om, DataType dataType)
	{
		//Checks if type is general case object list type.
		//So all object sort operators can be returned.
		final GeneralDataType generalDataType = GeneralDataType.getGeneralDataType(om);
		final DataType correspListType = generalDataType.getCorrespondingListType(om);
		
		// For the general case object list type every registered sort is offered, unlike the
		// filter, which offers only the first.
		if (correspListType==dataType) {
			
			//gets all defined case object sort operators
			final Iterator<ObjectSort> objectSortList= objectSorts(om);
			
			//all object sorts will be collected in the list
			while (objectSortList.hasNext())   //adds the next sort
				ops.add(objectSortList.next());
			
		}else if (dataType instanceof ListType){
			//checks if it is a case object type
			final ListType lt = (ListType) dataType;
			final DataType baseType = lt.getBaseType(om);
			
			if (baseType instanceof CaseObjectReferenceType){
				//iterates over case object sorts
				final Iterator<ObjectSort> objectSortList=
					objectSorts(om);
				while (objectSortList.hasNext()){
					final ObjectSort cof =
						objectSortList.next();
					
					//check if base type subsumes object type of sort
					if (baseType.subsumes(cof.getObjectType(om),om)){
						//adds object sort
						ops.add(cof);
					}
				}
			}else{
				final Iterator<?> hasIntyList=
					om.selectRelatedObjects(dataType,
							 PRC.OP_HAS_INTY,
							 PartnerFrom.singleton());
				//adds every object sort related to the data type
				while(hasIntyList.hasNext()){
					final Operator op=(Operator) hasIntyList.next();
					if(op instanceof ObjectSort){
						ops.add(op);
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns expected parameters for this operator: the list type of its
	 * object type as input argument and result type, and a numeric
	 * operator parameter.
	 *
	 * @param om        object manager providing access to pool objects
	 * @return list with expected parameters for given data type and operator
	 */
	public ParameterSet getRequiredParameters (final ObjectManager om,
											 final DataType dataType)
	{
		final ParameterSet resultParams = ParameterSet.create();
		final ListType inputType = getObjectType(om).getCorrespondingListType(om);
		
		resultParams.addInputArgument(inputType);           //first input parameter
		//add numeric type for the operator parameter
		resultParams.addOpParameter(NumericType.getGeneralNumberType(om));
		//add the resulting type for currenty data type
		resultParams.setResultType(inputType);
		
		return(resultParams);
	}
	
	
	/**
	 * Returns compare operator of the object sort, if this object sort has already
	 * one related in the object pool.
	 *
	 * @return number compare operator
	 */
	public NumericCompareOperator getSortCompareOperator (final ObjectManager om)
	{
		final NumericCompareOperator op = (NumericCompareOperator)
			om.selectRelatedObject (this, PRC.OBJSORT_HAS_NUMCOMPOP);
		
		// A sort without a related compare operator is reported as fatal, and null is still
		// returned afterwards.
		if (op == null) {
			FatalExceptionManager.handle(new CompassFatalException(17));
		}
		
		return op;
	}
	
	public OperatorLevel getUserAccessLevel(final ObjectManager om)
	{
		return OperatorLevel.SUPERUSER;
	}
	
	
	/**
	 * @see com.cr.compass.general.Operator.prettyPrint
	 */
	public void prettyPrint (final LinkedList<PrettyPrintContainer> output,
                               final ObjectManager om,final Locale locale,
                               final int level,
                               final ComposedExpression ce,
                               final Iterator<ValueDescription> inputArgs,
                               final Iterator<ValueDescription> opParams)
	{
		final NumericCompareOperator nop = getSortCompareOperator(om);
		String beginStr=null;
		
		// beginStr stays null for any other compare operator and then prints as the text "null".
		if (nop instanceof NumericGreaterEqual) beginStr=">=";
		if (nop instanceof NumericGreaterThan) beginStr=">";
		if (nop instanceof NumericLessEqual) beginStr="<=";
		if (nop instanceof NumericLessThan) beginStr="<";
		
		// The id is appended before the localized prefix is added, so it ends up after the
		// operator symbol.
		if (PrettyPrintConfiguration.isComposedExpressionWithId()) {
			beginStr += " (" + ce.getIdString() + ")";
		}
		
		beginStr=CP.getText(2252, locale) + " "
			+ CP.getText(2253, locale) + " " + beginStr;
		
		if (PrettyPrintConfiguration.isIsHtmlPrint())
			beginStr = PrettyPrintConfiguration.getOperatorBeginHtml()
			+ beginStr + PrettyPrintConfiguration.getOperatorEndHtml();
		
		output.addLast (new PrettyPrintContainer(level,beginStr));
		
		String inputString = CP.getText(2326, locale);
		
		if (PrettyPrintConfiguration.isIsHtmlPrint())
			inputString = PrettyPrintConfiguration.getOperatorBeginHtml()
			+ inputString + PrettyPrintConfiguration.getOperatorEndHtml();
		
		output.addLast(new PrettyPrintContainer( level, inputString));
		
		Iterator<?> inputList = inputArgs;
		// Unlike the filter's printout, this calls next() without hasNext(), so the input argument
		// and the key parameter must both be present.
		ValueDescription currentInputArg = (ValueDescription) inputList.next();
		currentInputArg.prettyPrint(output, om, locale, level + 1);
		
		//Numeric expression expected
		String paramString = CP.getText(2327, locale);
		
		if (PrettyPrintConfiguration.isIsHtmlPrint())
			paramString = PrettyPrintConfiguration.getOperatorBeginHtml()
			+ paramString + PrettyPrintConfiguration.getOperatorEndHtml();
		
		output.addLast(new PrettyPrintContainer( level, paramString));
		
		Iterator<?> paramList = opParams;
		ValueDescription currentOpParam = (ValueDescription) paramList.next();
		currentOpParam.prettyPrint(output, om, locale, level + 1);
	}
	
	
	/**
	 * Typeckecks operator.
	 *
	 * @param evalContext  current evaluation context
	 * @param ce  composed motation giving context for type checking
	 * @return result with the derived list type if no error occurs or
	 *         describing the problem found
	 */
	public TypecheckResult typecheck (final EvaluationContext evalContext,
                                        final ComposedExpression ce)
	{
		final ObjectManager om = evalContext.getObjectManager();
		final Iterator<?> currentInputArg = ce.getInputArgs(om);
		final Iterator<?> currentOperatorParam = ce.getOperatorParams(om);
		
		if (!currentInputArg.hasNext())
			return TypecheckResult.create(13,ce);
		
		final Object iarg = currentInputArg.next();
		
		if (currentInputArg.hasNext())
			return TypecheckResult.create(150,ce);
		
		if (!(iarg instanceof ValueDescription))
			return TypecheckResult.create(149,ce);
		
		final ValueDescription iProp = (ValueDescription) iarg;
		final TypecheckResult iPropResult = iProp.typecheck(evalContext);
		
		if(iPropResult.isErrorFound())
			return iPropResult;
		
		final DataType iPropDataType=iPropResult.getDerivedType();
		
		if (!(iPropDataType instanceof ListType))
			return TypecheckResult.create(174,iProp);
		
		final ListType lt = (ListType) iPropDataType;
		final DataType baseType = lt.getBaseType(om);
		
		if (!(baseType instanceof ReferenceType))
			return TypecheckResult.create(174,iProp);
		
		final ReferenceType objectType = getObjectType(om);
		
		//in every case the base type must be equal to this
		//objecttype of the sort
		if (baseType != objectType)
			return TypecheckResult.create(162,iProp);
		
		//base expression exists
		if (!currentOperatorParam.hasNext())
			return TypecheckResult.create(172,ce);
		
		//p is a numeric expression with the case object expression as
		//base expression
		final Object oparam = currentOperatorParam.next();
		
		if (currentOperatorParam.hasNext())
			return TypecheckResult.create(171,ce);
		
		if (!(oparam instanceof ValueDescription))
			return TypecheckResult.create(173,ce);
		
		//p is could access the selector
		//beginning in the typecheck
		final ValueDescription oProp = (ValueDescription) oparam;
		
		//gets the type mapping and add new variable binding
		final boolean isOk =
		evalContext.addVariable(baseType,
				Variable.VARTYPE_LOCAL_LISTELEMENT,0);
		
		if (!isOk)
			return TypecheckResult.create(11,oProp);
		
		// The key is typechecked without an expected type; its numeric nature is checked
		// afterwards.
		final TypecheckResult oPropResult=
			oProp.typecheck(evalContext);
		
		// The selector is removed before error results are returned, so scope stays balanced on
		// every path past addVariable.
		evalContext.delVariable(baseType,
								 Variable.VARTYPE_LOCAL_LISTELEMENT,
								 0);
		if (oPropResult.isErrorFound())
			return oPropResult;
		
		final DataType oPropDataType=oPropResult.getDerivedType();
				
		// The key must derive a NumericType, since apply casts every result to NumericValue.
		if (!(oPropDataType instanceof NumericType))
			return TypecheckResult.create(151,oProp);
		
		return TypecheckResult.create(lt);
	}
	
	
	//////////////////  QUERIES  ////////////////////////////////////////

	 
	/**
	 * Returns all object sorts.
	 * 
	 * @return iterator over all object sorts
	 */
	public static IIterableIterator<ObjectSort> objectSorts (final ObjectManager om)
	{
		return om.selectGroup (POC.OBJSORT);
	}
	

	/**
	 * Returns object sort with given id.
	 * 
	 * @return object sort with given id
	 */
	public static ObjectSort objectSort (final ObjectManager om, final int id)
	{
		return (ObjectSort) om.selectId (POC.OBJSORT,id);
	}


	/**
	 * @see com.cr.compass.pool.DocObject#getDataType
	 */
	public DataType getDataType (final ObjectManager om)
	{
		final DataType dt = (DataType) 
			om.selectRelatedObject(this,PRC.OP_HAS_INTY);
		return dt;
	}
	
	
	/**
	 * Gets numeric compare operator, which is used by this object sort
	 * operator in order to sort the elements of a list.
	 * 
	 * @return Ccompare operator related to this object sort
	 */
	public NumericCompareOperator getNumericCompareOperator (final ObjectManager om)
	{
		// Same lookup as getSortCompareOperator but without the null check, so it may return null.
		final NumericCompareOperator nc = (NumericCompareOperator) 
			om.selectRelatedObject(this,PRC.OBJSORT_HAS_NUMCOMPOP);
		return nc;
	}
	
}
