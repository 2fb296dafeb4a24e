package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.maintenance.util.CP;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/** A ToStringOperator takes one argument of any type and converts it into
 * a StringValue.
 */
public class ToStringOperator extends Operator {



	/** @see com.cr.compass.general.Operator#apply(java.util.Iterator, java.util.Iterator, com.cr.compass.general.EvaluationContext) */
	public Literal apply(Iterator<ValueDescription> composedArgs, Iterator<ValueDescription> operatorParams, EvaluationContext ec) {
		// One argument of any type becomes a single-line pretty-printed string.
		Proposal prop = ec.getProposal();
		// get the object manager
		ObjectManager pom = ec.getObjectManager();

		// With no argument the fatal handler is called and null is returned instead of a value.
		if (composedArgs.hasNext() == false){
			FatalExceptionManager.handle(
				new CompassFatalException(
					13,
					this.getLogName()
				));
			return null;	
		}
		// get the value of the argument
		Literal valueArgument =(Literal)composedArgs.next();
		
		String val = null;	

		// Unknown values print as the system's default unknown text in the context language, not
		// through the pretty printer.
		if (Value.isUnknown(valueArgument)){
			val = pom.getREXSystem().getDefaultUnknownText(pom).getName(ec.getLanguage());
		}
		else {
			// Known values are pretty-printed on one line in the proposal's current locale.
			val = PrettyPrintHelper.prettyPrintSingleLine(
				valueArgument,
				pom,
				prop.getCurrentLocale());
		}
		//create return value
		StringValue result = StringValue.create(prop);
		result.setValue(val);
		//return string value
		return result;
	}

	/** see com.cr.compass.general.Operator#getPossibleOperators(java.util.ArrayList, com.cr.compass.pool.ObjectManager, com.cr.compass.general.DataType) */
	public static void getPossibleOperators(ArrayList<Object> possibleOperators, ObjectManager pom, DataType generalDataType) {
		// StringType to StringValue
		if (generalDataType.getGroup() == POC.STRTY){
			// Adds every stored ToStringOperator, and only when the target general type is the
			// string type.
			Iterator<ToStringOperator>it = ToStringOperator.toStringOperators(pom);
			while (it.hasNext()){
				possibleOperators.add(it.next());
			}
		}
	}

	/** see Operator#getRequiredParameters */
	public ParameterSet getRequiredParameters(ObjectManager pom, DataType dt){
		ParameterSet result = ParameterSet.create();
		// Takes any general data type as input and always yields the general string type.
		result.addInputArgument(GeneralDataType.getGeneralDataType(pom));
		result.setResultType(StringType.getGeneralStringType(pom));
		return result;		
	}
	
	/** see Operator#getUserAccessLevel */
	public OperatorLevel getUserAccessLevel(ObjectManager pom){
		return OperatorLevel.NORMAL_USER;
	}

	/** @see Operator#prettyPrint(LinkedList, ObjectManager, Locale, int, ComposedExpression, Iterator, Iterator) */
	public void prettyPrint(LinkedList<PrettyPrintContainer> toPrint, ObjectManager pom, Locale language,
							int tabsIndex, ComposedExpression expression, Iterator<ValueDescription> operatorArgs,
								Iterator<ValueDescription> composedArgs){
		// The operator label is localized text; the HTML wrapping and the expression id are added
		// only when the print configuration asks for them.
		String opText = CP.getText(2433, language);
		if (PrettyPrintConfiguration.isIsHtmlPrint()){
        	opText = PrettyPrintConfiguration.getOperatorBeginHtml() + opText + PrettyPrintConfiguration.getOperatorEndHtml();
        }
		if (PrettyPrintConfiguration.isComposedExpressionWithId()){
			opText = opText + 
					" (" + expression.getIdString() + ")";
		}
		toPrint.addLast(new PrettyPrintContainer(tabsIndex, opText));
		// Only operator arguments are printed, one tab deeper; composed arguments are not printed
		// here.
		while (operatorArgs.hasNext()){
			Object argument = operatorArgs.next();
			((ValueDescription)argument).prettyPrint(toPrint, pom, language, tabsIndex+1);
		}
	}	

	/** @see com.cr.compass.general.Operator#typecheck(com.cr.compass.general.EvaluationContext, com.cr.compass.general.ComposedExpression) */
	public TypecheckResult typecheck(EvaluationContext ec, ComposedExpression propExpr) {
		// get the object manager
		ObjectManager pom = ec.getObjectManager();

		// Checks run in order: no operator parameters, exactly one input argument, a
		// ValueDescription argument, then the argument's own typecheck.
		Iterator<ValueDescription> it = propExpr.getInputArgs(pom);
		
		// check if there are any parameters
		if (propExpr.getOperatorParams(pom).hasNext()){
			// ToStringOperator: this operator has no operator parameters
			return TypecheckResult.create(148, propExpr);
		}
		
		// Any error from the argument is returned unchanged, so it reports the inner position.
		if (it.hasNext()){
			Object o = it.next();
			// there is only one input argument 
			if (o instanceof ValueDescription){
				TypecheckResult argType = ((ValueDescription)o).typecheck(ec);
				// composed argument returned an error
				if (argType.isErrorFound()){
					return argType;
				}
				// check if there are more arguments
				if (it.hasNext()){
					// ToStringOperator: this operator has only one input argument
					return TypecheckResult.create(150, propExpr);
				}
				// all o.k., return the general string type
				return TypecheckResult.create(StringType.getGeneralStringType(pom));
			}
			else {
				// the argument to ToStringOperator must be at least a ValueDescription
				return TypecheckResult.create(149, propExpr);
			}
		}
		else {
			// there is no input argument at all
			return TypecheckResult.create(13, propExpr);
		}
	}
	
    public static IIterableIterator<ToStringOperator> toStringOperators(ObjectManager pom){
   		return pom.selectGroup(POC.TOSTROP);    		
    }

    public static ToStringOperator toStringOperator(ObjectManager pom, int toStringOperatorId){
   		return (ToStringOperator)pom.selectId(POC.TOSTROP, toStringOperatorId);    		
    }


	/** @see com.cr.compass.general.Operator#getDataType(com.cr.compass.pool.ObjectManager) */
	public DataType getDataType(ObjectManager pom) {
		// Follows the operator's input type relation.
		return (DataType)pom.selectRelatedObject(this, PRC.OP_HAS_INTY);
	}
}
