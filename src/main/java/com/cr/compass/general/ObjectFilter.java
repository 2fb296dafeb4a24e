package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.OperatorLevel;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Operator to filter out case objects from a case object list
 * by means of a predicate evaluated for every element of the list.
 */
public class ObjectFilter
	extends Operator
{
	
	///////////////////  METHODS  ////////////////////////////////// 

	
	/**
	 * Applies the operator to the provided input and operator parameters.
	 *
	 * @param inputArgs       (list of) arguments to which operator is applied
	 * @param operatorParams  involved operator parameters, in specialized
	 *                        subtypes of operator with more detailed supplements
	 * @param evalContext     evaluation context providing mostly assessment related
	 *                        data like object pool, context and proposal
	 */
	public Literal apply (final Iterator<ValueDescription> inputArgs,
                         	final Iterator<ValueDescription> operatorParams,
                         	final EvaluationContext evalContext)
	{
		// Trace output opens a nested block with level delta 1; the matching END_LISTFILTER call
		// at the end passes -1, so both must stay paired on every path that reaches the end.
		if (JLog.isTraceInfo())
			JLog.info(4,
					  LogTextConstantsAssess.START_LISTFILTER,
					  1);
		
		final Proposal currentProposal = evalContext.getProposal();
		final ObjectManager objectManager = evalContext.getObjectManager();

		Object           currentInputArg     = null,
					   currentOperatorParam= null;
		
		// The object type is taken from this filter's input list type, not from the actual input
		// list; the selector variable is declared and bound with this type.
		final ReferenceType objectType = getObjectType(objectManager);
		// The result list is created before the argument checks so that every early return still
		// hands back a list, empty when an argument is missing.
		final ListValue resultList = ListValue.create(currentProposal);
		
		// A missing input list is reported through FatalExceptionManager, and evaluation returns
		// the empty result instead of continuing.
		if (!inputArgs.hasNext()){
			FatalExceptionManager.handle(new CompassOperationException(13,
					getLogName()));
			return resultList;
		}else{
			currentInputArg = (ListValue) inputArgs.next();
		}
		final ListValue inputList = (ListValue) currentInputArg;
		final Iterator<?> elementList
				= inputList.getElements(objectManager);
		
		// A missing predicate is reported the same way; the input list has already been read at
		// this point but nothing is added to the result.
		if (!operatorParams.hasNext()){
			FatalExceptionManager.handle(new CompassOperationException(48,
					getLogName()));
			return resultList;
		}else{
			currentOperatorParam = (ValueDescription) operatorParams.next();
		}			
		final ValueDescription predicate = 
			(ValueDescription) currentOperatorParam;
		
		//Sets the selector variable
		boolean isOk = 
			evalContext.addVariable(objectType,
                             		Variable.VARTYPE_LOCAL_LISTELEMENT,0);
		// If the selector variable cannot be added, the failure is reported but the loop still
		// runs, binding and evaluating against the same variable slot.
		if (!isOk){
			FatalExceptionManager.handle(new
					CompassOperationException(11,
										  predicate.getLogName()));
		}
		
		//evaluate predicate for every list element
		while (elementList.hasNext()){
			
			// Elements are cast to ReferenceValue, so the input list must hold object references
			// of the filter's object type.
			ReferenceValue currentValue =  (ReferenceValue) elementList.next();

			if (JLog.isTraceInfo()){
				JLog.info(4,
						  LogTextConstantsAssess.PROCESS_LISTELEMENT,
						  currentValue);
			}

			//sets the value of selector variable
			evalContext.setVariableBinding(currentValue,
                                            objectType,
                                            Variable.VARTYPE_LOCAL_LISTELEMENT,0);
			
			//performs evaluation of operator parameter and handle it
			final BoolValue oP =
				(BoolValue) predicate.evaluate(evalContext);
			// An unknown predicate result neither keeps nor drops the element visibly: it is only
			// traced and the element is left out of the result.
			if (Value.isUnknown(oP)){
				if (JLog.isTraceInfo())
					JLog.info(LogTextConstantsAssess.UNEXPECTED_UNKNOWN,
							predicate);
			}else{
				// True keeps the element, false drops it, so the result preserves the input order
				// of the kept elements.
				if (oP.getValue()){
					if (JLog.isTraceInfo())
						JLog.info(4,
								LogTextConstantsAssess.LISTELEMENT_NOTFILTERED,
								currentValue);
					
					resultList.addElement(currentProposal,currentValue);
				}else{
					if (JLog.isTraceInfo())
						JLog.info(4,
								LogTextConstantsAssess.LISTELEMENT_FILTERED,
								currentValue);
				}
			}
		}

		//in the case that the resultList has no elements
		//the failure of recognizing the basetype will be repaired
		//using the base type of the predicate expression
		//if it is recognizable
		if (!resultList.getElements(objectManager).hasNext()){
			
			final DataType derivedDataType=
				predicate.getDerivedDataType(evalContext);

			// With no derived type, an error is raised only if the predicate also fails its
			// typecheck; otherwise the empty list keeps the base type it was created with.
			if (derivedDataType == null){
				if (predicate.typecheck(evalContext).isErrorFound())
					FatalExceptionManager.handle
						(new CompassOperationException(55,
														predicate.getLogName()));
			}else{
				resultList.setBasetype(derivedDataType);
			}
		}
		
		//delete selector variable
		evalContext.delVariable(objectType,Variable.VARTYPE_LOCAL_LISTELEMENT,0);
		
		if (JLog.isTraceInfo())
			JLog.info(4,
					  LogTextConstantsAssess.END_LISTFILTER,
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
		// getInputType must yield a ListType; a null result is reported as fatal, and the
		// following line then still dereferences it.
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
	 * @param ops       list to which operator should be added
	 * @param om        object manager providing access to pool objects
	 * @param dataType  data type the operator must be connected to
	 */
	public static void getPossibleOperators (ArrayList<Object> ops,
								final ObjectManager om, DataType dataType)
	{
		//Checks if type is general case object list type.
		//In that case the first object filter operator is returned.
		final GeneralDataType generalDataType =
			GeneralDataType.getGeneralDataType(om);
		final DataType correspListType =
			generalDataType.getCorrespondingListType(om);

		// For the general case object list type only the first registered filter is offered, not
		// one per object type.
		if (correspListType==dataType){
			//gets all defined case object filter operators
			final Iterator<ObjectFilter> objectFilterList= 
				objectFilters(om);
			if (objectFilterList.hasNext()){
				//adds the first filter
				ops.add(objectFilterList.next());
			}
		}else
		//checks if it is a case object type
		if (dataType instanceof ListType){
			final ListType lt = (ListType) dataType;
			final DataType baseType = lt.getBaseType(om);

			// For a list of case object references, the first filter whose object type the base
			// type subsumes is offered, and the search stops there.
			if (baseType instanceof CaseObjectReferenceType){
				//iterates over case object filters
				final Iterator<ObjectFilter> objectFilterList=
					objectFilters(om);
				while (objectFilterList.hasNext()){
					final ObjectFilter cof =
						objectFilterList.next();
					
					//check if base type subsumes object type of filter
					if (baseType.subsumes(cof.getObjectType(om),om)){
						//adds object filter
						ops.add(cof);
						//if a filter matches adds only the first filter
						//and stops
						return;
					}
				}
			}else{
				// For any other list type, the first filter related to the data type by
				// OP_HAS_INTY is offered; other related operators are skipped.
				final Iterator<?> hasIntyList=
					om.selectRelatedObjects(dataType,
											 PRC.OP_HAS_INTY,
											 PartnerFrom.singleton());
				
				//adds the first object filter related to the data type
				while(hasIntyList.hasNext()){
					final Operator op=(Operator) hasIntyList.next();
					if (op instanceof ObjectFilter){
						//add this filter to the operator list
						ops.add(op);
						//stop the search for other filters
						return;
					}
				}
			}
		}
	}


	/**
	 * Returns expected parameters for this operator: the list type of its
	 * object type as input argument and result type, and a Boolean
	 * operator parameter.
	 *
	 * @param om        object manager providing access to pool objects
	 * @param dataType  operator data type to compute input arguments for
	 * @return list with expected parameters for given data type and operator
	 */
	public ParameterSet getRequiredParameters (final ObjectManager om,
                                                  final DataType dataType)
	{
		final ParameterSet resultParams = ParameterSet.create();

		// Input argument and result share the same list type, so filtering never changes the
		// element type.
		final ListType inputType
			= getObjectType(om).getCorrespondingListType(om);

		//computes the parameters defined by the input type
		resultParams.addInputArgument(inputType);

		//add Boolean type for the operator parameter
		resultParams.addOpParameter(BoolType.getGeneralBoolType(om));

		//add the resulting type for currenty data type
		resultParams.setResultType(inputType);

		return(resultParams);
	}


	/**
	 * Returns required access level for this operator.
	 *
	 * @return OperatorLevel.SUPERUSER
	 */
	public OperatorLevel getUserAccessLevel (final ObjectManager om)
	{
		return OperatorLevel.SUPERUSER;
	}
	
	
	/**
	 * Augments locale specific object document with normalized specific names.
	 *
	 * @param om  object manager providing access to the object pool
	 */
	public void setNormalizedNames (final ObjectManager om)
	{
		final DataType op = getDataType(om);

		// This check has an empty body, so a non-list data type reaches the cast below.
		if (!(op instanceof ListType)){
		}

		//computes name of list type
		for (final Iterator<?> lang = LanguageManager.getAllLocales(); 
			lang.hasNext(); )			{
			final Locale currentLanguage = (Locale) lang.next();
			
			final ListType lt = (ListType) op;
			final String localeLtName = lt.getBaseName(om,currentLanguage);
			
			// Each locale gets the list's base name with "-Filter" appended, for example a base
			// name "Order" gives "Order-Filter".
			setName(localeLtName+"-Filter",currentLanguage);
		}
	}
	
	
	/**
	 * @see com.cr.compass.general.Operator.prettyPrint
	 */
	public void prettyPrint (
			final LinkedList<PrettyPrintContainer> output,
			final ObjectManager om,final Locale locale,final int level,
			final ComposedExpression ce,
			final Iterator<ValueDescription> inputArgs,
			final Iterator<ValueDescription> opParams)
	{
		String beginStr=CP.getText(2325, locale)
			+ " " + '[' + CP.getText(2221, locale) + ']';
		
		if (PrettyPrintConfiguration.isIsHtmlPrint())
			beginStr = PrettyPrintConfiguration.getOperatorBeginHtml()
							+ beginStr + PrettyPrintConfiguration.getOperatorEndHtml();

		// The composed expression id is added after any HTML wrapping, so it stays outside the
		// operator markup.
		if (PrettyPrintConfiguration.isComposedExpressionWithId()){
			beginStr += " (" + ce.getIdString() + ")";
		}
		output.addLast(new PrettyPrintContainer(level,beginStr));
		
		ValueDescription currentInputArg= null;
		ValueDescription currentOpParam = null;
		
		//List ist expected as first paramter
		String inputString = CP.getText(2326, locale);
		
		if (PrettyPrintConfiguration.isIsHtmlPrint())
			inputString = PrettyPrintConfiguration.getOperatorBeginHtml()
				+ inputString + PrettyPrintConfiguration.getOperatorEndHtml();
		
		output.addLast(new PrettyPrintContainer(level,inputString));
			
		// A missing input argument or predicate is passed on as null to savePrettyPrint instead of
		// stopping the printout.
		if (inputArgs.hasNext()){
			currentInputArg = inputArgs.next();
		}
		PrettyPrintHelper.savePrettyPrint(currentInputArg,output,om,locale,level+1);
		
		//Boolean expression ist expected
		String paramString = CP.getText(2327, locale);
		
		if (PrettyPrintConfiguration.isIsHtmlPrint())
			paramString = PrettyPrintConfiguration.getOperatorBeginHtml()
				+ paramString + PrettyPrintConfiguration.getOperatorEndHtml();
		
		output.addLast(new PrettyPrintContainer(level,paramString));
		
		if (opParams.hasNext()){
			currentOpParam = opParams.next();
		}
		
		PrettyPrintHelper.savePrettyPrint(currentOpParam,output,om,locale,level+1);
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

		final Iterator<?> currentInputArg
				= ce.getInputArgs(om);
		
		final Iterator<?> currentOperatorParam
				= ce.getOperatorParams(om);
		
		if (!currentInputArg.hasNext())
			return TypecheckResult.create(13,ce);

		final Object iarg = currentInputArg.next();
		
		// Exactly one input argument is allowed; a second one is an error, not ignored.
		if (currentInputArg.hasNext())
			return TypecheckResult.create(150,ce);
		
		if (!(iarg instanceof ValueDescription))
			return TypecheckResult.create(149,ce);
		
		final ValueDescription iProp = (ValueDescription) iarg;
		final TypecheckResult iPropResult = iProp.typecheck(evalContext);
		
		if(iPropResult.isErrorFound())
			return iPropResult;

		final DataType iPropDataType=
			iPropResult.getDerivedType();
		
		if (!(iPropDataType instanceof ListType))
			return TypecheckResult.create(174,iProp);
		
		final ListType lt = (ListType) iPropDataType;
		
		final DataType baseType = lt.getBaseType(om);
		
		if (!(baseType instanceof ReferenceType))
			return TypecheckResult.create(174,iProp);
		
		final ReferenceType objectType = getObjectType(om);
		
		//in every case the base type must be equal to this
		//objecttype of the filter
		if (baseType != objectType)
			return TypecheckResult.create(162,iProp);
		
		//base expression exists
		if (!currentOperatorParam.hasNext())
			return TypecheckResult.create(172,ce);

		//p is a Boolean expression with the case object expression as
		//base expression
		final Object oparam = currentOperatorParam.next();
		
		//the ending of the list is detected
		if (currentOperatorParam.hasNext())
			return TypecheckResult.create(171,ce);
		
		if (!(oparam instanceof ValueDescription))
			return TypecheckResult.create(173,ce);

		//put selector in the scope of the object filter expression
		//beginning in the typecheck
		final ValueDescription oProp = (ValueDescription) oparam;
		
		//gets the type mapping and puts new variable under the selector 
		//of the flter operator
		final boolean isOk =
			evalContext.addVariable(baseType,
                             			Variable.VARTYPE_LOCAL_LISTELEMENT,
                             			0);
		if (!isOk)
			return TypecheckResult.create(11,oProp);
		
		// The predicate is checked against the general Boolean type.
		final TypecheckResult oPropResult
							= oProp.typecheck(evalContext,
												BoolType.getGeneralBoolType(om));
		
		// The selector is removed before the result is inspected, so it is also gone when the
		// predicate check fails.
		evalContext.delVariable(baseType,
								 Variable.VARTYPE_LOCAL_LISTELEMENT,
								 0);
		
		if (oPropResult.isErrorFound())
			return oPropResult;
		
		// The derived type of the whole expression is the input list type, which matches
		// getRequiredParameters.
		return TypecheckResult.create(lt);
	}
	
	
	//////////////////  QUERIES  ////////////////////////////////////////

	 
	/**
	 * Returns all object filters.
	 * 
	 * @return iterator over all object filter operators
	 */
	public static IIterableIterator<ObjectFilter> objectFilters (final ObjectManager om)
	{
		return om.selectGroup (POC.OBJFILTER);
	}
	

	/**
	 * Returns object filter with given id.
	 *
	 * @param id  id of object filter to be returned
	 * @return object filter with given id
	 */
	public static ObjectFilter objectFilter (final ObjectManager om, final int id)
	{
		return (ObjectFilter) om.selectId (POC.OBJFILTER,id);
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
	
}
