/*
 * Defines an operator that maps one expression over every element of a list of reference values
 * and collects the values into a new list. Both typecheck and apply follow the same order. The
 * single input argument must be a list whose base type is the operator's object type. A local
 * list-element variable (slot 0) of that type is then declared in the evaluation context, the
 * single parameter expression is checked or evaluated with that variable bound, and the variable
 * is removed again. The other methods derive localized names, required parameters, the access
 * level and a printed form from the operator's input type.
 */
package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.OperatorLevel;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public class ListIterator extends Operator {

	/**
	 * Builds a new list with one entry per input element, in the input's iteration order, by
	 * binding each element to the local variable and evaluating the parameter expression against
	 * it. For input elements a and b, the result holds the expression's value for a followed by
	 * its value for b.
	 */
	public Literal apply (Iterator<ValueDescription> arguments, Iterator<ValueDescription> parameters, EvaluationContext context) {

		Proposal inProposal = context.getProposal();
		ObjectManager inObjectManager = context.getObjectManager();
		
		final ReferenceType objectType = getObjectType(inObjectManager);
		ListValue result = ListValue.create(inProposal);
		
		// start the trace info		
		if(JLog.isTraceInfo())
			JLog.info(4,LogTextConstantsAssess.START_LISTITERATION,1);
		
		
		// Without an input list the error goes to FatalExceptionManager, and the result list is
		// returned still empty.
		if(!arguments.hasNext()) {
			FatalExceptionManager.handle(new CompassOperationException(13, getLogName()));
			return result;
		}
		
		final ListValue list = (ListValue) arguments.next();
		final Iterator elements;

		// An unknown input list is treated as empty, so the loop is skipped and the result only
		// gets its element type set below.
		if(Value.isUnknown(list)) {
			elements = Collections.<ReferenceValue>emptyList().iterator();
		} else {
			elements = list.getElements(inObjectManager);
		}
	
		// The parameter expression is required; without it error 47 is reported and the empty
		// result is returned.
		if(!parameters.hasNext()) {
			FatalExceptionManager.handle(new CompassOperationException(47, getLogName()));
			return result;
		}

		final ValueDescription valueDescription = parameters.next();                                                  // map the VAR to instance
		// The variable has to be declared before the loop can bind values to it, but a failed
		// declaration is only reported as a warning and evaluation continues.
		if(!context.addVariable(objectType, Variable.VARTYPE_LOCAL_LISTELEMENT,0)) {
			FatalExceptionManager.handle(new CompassWarning(11, valueDescription.getLogName()));
			}
	
		// evaluate inner expression
		while(elements.hasNext()) {
			final ReferenceValue nextReferenceValue = (ReferenceValue) elements.next();
			if(JLog.isTraceInfo())
				JLog.info(4,LogTextConstantsAssess.PROCESS_LISTELEMENT, nextReferenceValue);
			
			// The same variable slot is rebound on every pass, so the expression always sees the
			// current element.
			context.setVariableBinding(nextReferenceValue , objectType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0);
			final Value currentExpression = (Value) valueDescription.evaluate(context);
			result.addElement(inProposal, currentExpression);
		}
		
		// assign the listElementType, if the result of the for-expression consists of an empty list
		Iterator<?> loopElements = result.getElements(inObjectManager);
		// An empty result holds no element to take a type from, so its base type comes from the
		// expression's derived type. When no type is derived, the expression is typechecked and
		// any error is reported with code 49.
		if (!loopElements.hasNext() == true ) { //empty result list -> elementType of result list is derivedDataType of current iteration
			DataType derivedDataType = valueDescription.getDerivedDataType(context);
			if (derivedDataType == null) {       
				TypecheckResult result2 = valueDescription.typecheck(context);
				if (result2.isErrorFound()) {
					FatalExceptionManager.handle(new CompassOperationException(49, valueDescription.getLogName()+" "+result2.getErrorMessage()));
					return result;
				}
			}
		result.setBasetype(derivedDataType);
		}
		

	// Removes the loop variable so that it is not visible to expressions evaluated later in this
	// context.
	context.delVariable(objectType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0);
	
	// end the trace info		
	if(JLog.isTraceInfo())
		JLog.info(4,LogTextConstantsAssess.END_LISTITERATION,-1);
	
	return result;
	}
	
	/**
	 * Names the operator in every locale from LanguageManager as the localized base name of its
	 * input list type followed by "-Iterator". The cast inside the loop expects getDataType to
	 * return a ListType.
	 */
	public void setNormalizedNames(ObjectManager inManager) {

		final DataType inputType = getDataType(inManager);
		
		if(!(inputType instanceof ListType)) {
			//nyi error
		}
		
		Iterator<Locale> locales = LanguageManager.getAllLocales();
		while(locales.hasNext()) {
			Locale l = locales.next();
			ListType inputListType = (ListType) inputType;
			setName(inputListType.getBaseName(inManager ,l) +"-Iterator", l);
		}
	}
	
	/**
	 * Returns the element type the iterator works on, which is the base type of its input list
	 * type and must be a ReferenceType for the cast to succeed. A missing input type is reported
	 * as fatal error 56.
	 */
	public ReferenceType getObjectType(ObjectManager inManager) {
		ListType inT = (ListType) getInputType(inManager);
		
		if(inT == null)
			FatalExceptionManager.handle(new CompassFatalException(56, getLogName()));
			
		return (ReferenceType) (inT.getBaseType(inManager));
	}

    	// **************************************************************************************************
	//get all ListIterators that are possible with the given constraints
	static public void getPossibleOperators(ArrayList<Object> outIteratorList, ObjectManager inManager, DataType inResultType) {
		// Adds at most one candidate, the first ListIterator in the LISTIT group, and only when
		// the wanted result is a list type or the general any type.
		GeneralDataType anyType = GeneralDataType.getGeneralDataType(inManager);
		if((inResultType instanceof ListType) || (inResultType == anyType)) {
			final Iterator<ListIterator> iter = listIterators(inManager);
			if(iter.hasNext()) {
				final ListIterator it = iter.next();
				outIteratorList.add(it);
			}
		}
	}
	
	/**
	 * Describes the call shape for a wanted result list. There is one input argument of the list
	 * type built from the object type, and one operation parameter typed as the base type of the
	 * wanted result. For any other result type, the set holds only the input argument plus an
	 * error text.
	 */
	public ParameterSet getRequiredParameters(ObjectManager inManager, DataType inResultType) {
		ParameterSet output = ParameterSet.create();
		
		final ReferenceType refType = getObjectType(inManager);		
		output.addInputArgument(refType.getCorrespondingListType(inManager));
		
		if(inResultType instanceof ListType) {
			output.addOpParameter(((ListType) inResultType).getBaseType(inManager));
			output.setResultType(inResultType);
		}
		else
			output.setErrorText("resultType must be ListType");
		
		return output;
	}

	/**
	 * Restricts this operator to the SUPERUSER level, whatever manager is passed in.
	 */
	public OperatorLevel getUserAccessLevel(ObjectManager inManager) {
		return OperatorLevel.SUPERUSER;
	}

	
	/**
	 * Appends three blocks to the container. The first is a header built from texts 2325 and 2219,
	 * optionally wrapped in HTML and followed by the expression id. The second and third are
	 * headings for the input argument and the operation parameter, each followed by only the first
	 * element of its iterator, printed one level deeper.
	 */
	public void prettyPrint(LinkedList<PrettyPrintContainer> inPrintContainer, ObjectManager inManager,Locale inLocale,int inLevel,ComposedExpression inComposedExpression,Iterator<ValueDescription> inArgs, Iterator<ValueDescription> inParams) {
			
		String textbuffer = CP.getText(2325,inLocale);
		
		textbuffer +=  " "+"[" + CP.getText(2219, inLocale)+"]";	    		
		if(PrettyPrintConfiguration.isIsHtmlPrint())
			textbuffer =  PrettyPrintConfiguration.getOperatorBeginHtml()+textbuffer+PrettyPrintConfiguration.getOperatorEndHtml();
      		if(PrettyPrintConfiguration.isComposedExpressionWithId())
			textbuffer  +=" "+"("+ inComposedExpression.getIdString()+")"; 
		inPrintContainer.addLast( new PrettyPrintContainer(inLevel, textbuffer));  
		
		// print INPUT ARGUMENTS:
		ValueDescription ce = null;		
		String s = CP.getText(2326, inLocale);
		if(PrettyPrintConfiguration.isIsHtmlPrint())
			s = PrettyPrintConfiguration.getOperatorBeginHtml()+s+PrettyPrintConfiguration.getOperatorEndHtml();	
		inPrintContainer.addLast(new PrettyPrintContainer(inLevel,s));  
		
		// If there is no argument, null is passed on to PrettyPrintHelper.
		if (inArgs.hasNext() == true)			{			ce = inArgs.next();	 		}	 
		PrettyPrintHelper.savePrettyPrint(ce,inPrintContainer,inManager,inLocale,inLevel+1);
		
		// print OPERATION PARAMETERS:				
		s = CP.getText(2327, inLocale);
		if(PrettyPrintConfiguration.isIsHtmlPrint())
			s = PrettyPrintConfiguration.getOperatorBeginHtml()+s+PrettyPrintConfiguration.getOperatorEndHtml();
		inPrintContainer.addLast(new PrettyPrintContainer(inLevel,s));  
		
		ce = null;
		if (inParams.hasNext() == true)	{			ce = inParams.next();			}		
		
		PrettyPrintHelper.savePrettyPrint(ce,inPrintContainer,inManager,inLocale,inLevel+1);
		}
	
	/**
	 * Checks shapes and types without evaluating anything: there must be exactly one input
	 * argument that typechecks to a list of this operator's object type, and exactly one parameter
	 * expression. The result type is the list type that corresponds to the parameter's derived
	 * type, so a parameter that derives type T gives a list of T with the default unit.
	 */
	public TypecheckResult typecheck(EvaluationContext inContext,ComposedExpression inExpr) {

		ObjectManager inManager = inContext.getObjectManager();
		Iterator<?> argIt = inExpr.getInputArgs(inManager);
		Iterator<?> paramIt = inExpr.getOperatorParams(inManager);
		
		if(!argIt.hasNext())
			return TypecheckResult.create(13, inExpr);
		
		Object next = argIt.next();
		
		if (argIt.hasNext())
			return TypecheckResult.create(150, inExpr);
		
		if (!(next instanceof ValueDescription))
			return TypecheckResult.create(149, inExpr);
		
		//get the type for the input value
		ValueDescription inputParameter = (ValueDescription) next; 
		TypecheckResult result = inputParameter.typecheck(inContext);
		if(result.isErrorFound())
			return result;
		
		DataType inputType = result.getDerivedType();
			
		// Error 174 covers both an input that is not a list and, below, a list whose base type is
		// not a reference type.
		if(!(inputType instanceof ListType))
			return TypecheckResult.create(174, inputParameter);
		
		
		//check that the basetype is a reference type
		final ListType listType = (ListType) inputType;
		DataType tempT= listType.getBaseType(inManager);
		
		// The identity comparison after this check requires the list's base type to be the very
		// object returned by getObjectType; any other type fails with 162.
		if (!(tempT instanceof ReferenceType))
			return TypecheckResult.create(174, inputParameter);
		
		//get the basetype for the list to see if the function can be applied
		if(tempT != getObjectType(inManager))
			return TypecheckResult.create(162, inputParameter);
		
		if(!paramIt.hasNext())
			return TypecheckResult.create(172, inExpr);
				
		//at this point we know that the inputType is a list of the correct modelType
		next = paramIt.next();
		
		if (paramIt.hasNext())
			return TypecheckResult.create(171, inExpr);
		
		if (!(next instanceof ValueDescription))
			return TypecheckResult.create(173, inExpr);
		
		final ValueDescription distributedMember = (ValueDescription) next;
		
		// The element variable is declared with the list's base type only while the parameter is
		// checked. It is removed before the error test, so it is dropped whatever the outcome.
		if(!inContext.addVariable(tempT,Variable.VARTYPE_LOCAL_LISTELEMENT,0))
			return TypecheckResult.create(11, distributedMember);			
				
		result = distributedMember.typecheck(inContext);
		inContext.delVariable(tempT,Variable.VARTYPE_LOCAL_LISTELEMENT, 0);
		if (result.isErrorFound() )
			return result;
		else
			return TypecheckResult.createWithDefaultUnit(result.getDerivedType().getCorrespondingListType(inManager), inManager);
	
		
		}

	// ************************************************************************************************************
	//Retrievel methods
  	// ************************************************************************************************************

	static public IIterableIterator <ListIterator> listIterators (ObjectManager inManager) {
			// All list iterators are kept in the manager's POC.LISTIT group.
			return inManager.selectGroup  (POC.LISTIT);
		}

	static public ListIterator listIterator (ObjectManager inManager, int inId) {
		return (ListIterator) ( inManager.selectId (POC.LISTIT, inId) );
		}

	/**
	 * Reads the data type linked to this operator through the PRC.OP_HAS_INTY relation;
	 * setNormalizedNames treats it as the input list type.
	 */
	public DataType getDataType(ObjectManager inManager) {
		return ( (DataType) inManager.selectRelatedObject(this, PRC.OP_HAS_INTY) );
	}
}
