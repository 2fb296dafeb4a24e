/*
 * Implements a three-valued conditional: the single input argument is the condition, and the
 * operator parameters are, in order, the then, else and maybe branches. apply evaluates only the
 * branch the condition selects, reaching it by stepping the parameter iterator past earlier
 * branches without evaluating them. typecheck enforces the same layout: exactly one boolean-typed
 * input, mandatory then and else branches, an optional maybe branch and nothing more, and it
 * merges the branch types into one result. prettyPrint and getRequiredParameters follow the same
 * parameter order, so apply, typecheck and printing all depend on it.
 */
package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.util.CP;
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

/**
 * 
 * The implementation of the if-then-else operator.
 * 
 * <p>
 * <strong>Warning: this is an internal class! Do not use directly. </strong>
 * </p>
 */
public class IfThenElseOperator extends Operator {
    
    // **************************************************************************
    // methods
    
    /**
     * Get operator.
     * @param om ObjectManager
     * @param oprId Id
     * @return IfThenElseOperator
     */
    public static IfThenElseOperator ifThenElseOperator(ObjectManager om, int oprId){
        // The cast assumes the id lies in the IFOP group, since selectId is asked for that group.
        return (IfThenElseOperator) om.selectId(POC.IFOP, oprId);
    }    
    

    /**
     * Heart and soul of this dubious creature.
     */
    @Override
    public Literal apply(Iterator<ValueDescription> argIter, Iterator<ValueDescription> parIter,
            EvaluationContext ec) {
        
        // Trace indentation is raised by one here, and every return path below logs END_IFTHENELSE
        // with -1, so start and end entries stay balanced.
        if (JLog.isTraceInfo()) {
            JLog.info(4, LogTextConstantsAssess.START_IFTHENELSE, 1);
        }
        
        // result stays null on every error path, so a missing condition or branch gives the caller
        // null.
        Literal result = null;
        
        // With no condition argument, error 45 is handed to FatalExceptionManager; the logging and
        // null return after it run only if handle returns.
        if (!argIter.hasNext()) {            
            FatalExceptionManager.handle(new CompassOperationException(45, getLogName()));
            if (JLog.isTraceInfo()) {
                JLog.info(4, LogTextConstantsAssess.END_IFTHENELSE, -1);
            }
            return result;
        }

        // The cast assumes the evaluated condition is a BoolValue, which typecheck checks against
        // the general bool type.
        BoolValue boolValue = (BoolValue) argIter.next();
        // Unknown is tested before getValue, so a tristate unknown never reaches the true/false
        // decision.
        if (Value.isUnknown(boolValue)) {
            // in tristate evaluation, possibly the "maybe" part
            if (JLog.isTraceInfo()) {
                JLog.info(4, LogTextConstantsAssess.EVAL_UNKNOWNPART);
            }

            // The maybe branch is the third parameter: the then and else branches are skipped by
            // two next() calls, and a missing one is reported as error 46.
            if (!parIter.hasNext()) {
                FatalExceptionManager.handle(new CompassOperationException(46, getLogName()));
                if (JLog.isTraceInfo()) {
                    JLog.info(4, LogTextConstantsAssess.END_IFTHENELSE, -1);
                }
                return result;
            }
            
            parIter.next();

            if (!parIter.hasNext()) {
                FatalExceptionManager.handle(new CompassOperationException(46, getLogName()));
                if (JLog.isTraceInfo()) {
                    JLog.info(4, LogTextConstantsAssess.END_IFTHENELSE, -1);
                }
                return result;
            }
            
            parIter.next();

            // A missing maybe branch is not reported as an error, only logged, and null is
            // returned; typecheck accepts expressions without a maybe branch, so an unknown
            // condition on such an expression yields null.
            if (!parIter.hasNext()) {                
                if (JLog.isTraceInfo()) {
                    JLog.info(LogTextConstantsAssess.UNEXPECTED_UNKNOWN);
                }

                if (JLog.isTraceInfo()) {
                    JLog.info(4, LogTextConstantsAssess.END_IFTHENELSE, -1);
                }
                return result;
            }

            // evaluate maybe value
            ValueDescription maybeVD = parIter.next();
            // Only the chosen branch is evaluated, so the other branches never run.
            result = maybeVD.evaluate(ec);

        } else if (boolValue.getValue()) {            
            if (JLog.isTraceInfo()) {
                JLog.info(4, LogTextConstantsAssess.EVAL_TRUEPART);
            }
            // True selects the first parameter directly, with no skipping.
            if (!parIter.hasNext()) {
                FatalExceptionManager.handle(new CompassOperationException(46, getLogName()));
                if (JLog.isTraceInfo()) {
                    JLog.info(4, LogTextConstantsAssess.END_IFTHENELSE, -1);
                }
                return result;
            }

            ValueDescription trueVD = parIter.next();
            result = trueVD.evaluate(ec);
        } else {            
            if (JLog.isTraceInfo()) {
                JLog.info(4, LogTextConstantsAssess.EVAL_FALSEPART);
            }
            if (!parIter.hasNext()) {
                FatalExceptionManager.handle(new CompassOperationException(46, getLogName()));
                if (JLog.isTraceInfo()) {
                    JLog.info(4, LogTextConstantsAssess.END_IFTHENELSE, -1);
                }
                return result;
            }

            // False skips the then branch without evaluating it and evaluates the second
            // parameter.
            parIter.next();

            if (!parIter.hasNext()) {
                FatalExceptionManager.handle(new CompassFatalException(46, getLogName()));
                if (JLog.isTraceInfo()) {
                    JLog.info(4, LogTextConstantsAssess.END_IFTHENELSE, -1);
                }
                return result;
            }

            ValueDescription falseVD = parIter.next();
            result = falseVD.evaluate(ec);
        }

        if (JLog.isTraceInfo()) {
            JLog.info(4, LogTextConstantsAssess.END_IFTHENELSE, -1);
        }
        return result;
    }

    /**
     * Return all valid operators.
     * 
     * @param container Container for operator.
     * @param om Database to use.
     * @param desiredType Desired result type.
     */
    public static void getPossibleOperators(ArrayList<Object> container, ObjectManager om,
            DataType desiredType) {

        // desiredType is not consulted: every stored if-operator is offered, as its declared
        // result type is the general type.
        for (Iterator<IfThenElseOperator> iter = ifThenElseOperators(om); iter.hasNext();) {
            IfThenElseOperator opr = iter.next();
            container.add(opr);
        }
    }

    /**
     * @param om
     * @param targetType Desired
     * @return Required types.
     */
    @Override
    public ParameterSet getRequiredParameters(ObjectManager om, DataType targetType) {

        // One bool input plus three general-typed parameters in then, else, maybe order, matching
        // what apply reads and typecheck checks; the result type is the general type.
        ParameterSet p = ParameterSet.create();
        GeneralDataType gt = GeneralDataType.getGeneralDataType(om);
        BoolType bt = BoolType.getGeneralBoolType(om);
        
        p.addInputArgument(bt);
        p.addOpParameter(gt);
        p.addOpParameter(gt);
        p.addOpParameter(gt);
        
        p.setResultType(gt);
        
        return p;
    }

    /**
     * Access level for this operator.
     */
    @Override
    public OperatorLevel getUserAccessLevel(ObjectManager om) {

        // Unlike external functions, which require SUPERUSER, this operator is available at
        // normal-user level.
        return OperatorLevel.NORMAL_USER;
    }

    /**
     * Prints the condition and the then, else and maybe branches.
     */
    @Override
    public void prettyPrint(LinkedList<PrettyPrintContainer> printArray, ObjectManager om,
            Locale locale, int indentation, ComposedExpression expr,
            Iterator<ValueDescription> argIter, Iterator<ValueDescription> parIter) {

        // Format: "IF" "THEN" "ELSE"

        // ********************************************
        // "IF"
        String ruleString = CP.getText(2307, locale);

        // The HTML wrapping is applied before the id is appended, so the expression id stays
        // outside the operator markup.
        if (PrettyPrintConfiguration.isIsHtmlPrint()) {
            ruleString = PrettyPrintConfiguration.getOperatorBeginHtml() + ruleString
                    + PrettyPrintConfiguration.getOperatorEndHtml();
        }

        if (PrettyPrintConfiguration.isComposedExpressionWithId()) {
            ruleString = ruleString + " (" + expr.getIdString() + ")";
        }

        PrettyPrintContainer conditionTagContainer = new PrettyPrintContainer(indentation,
                ruleString);
        printArray.addLast(conditionTagContainer);

        // Condition
        ValueDescription arg = null;
        // When no condition exists, savePrettyPrint receives null, and the IF heading is still
        // printed.
        if (argIter.hasNext()) {
            arg = argIter.next();
        }
        PrettyPrintHelper.savePrettyPrint(arg, printArray, om, locale, indentation + 1);

        // ********************************************
        // "THEN"
        ruleString = CP.getText(2308, locale);

        if (PrettyPrintConfiguration.isIsHtmlPrint()) {
            ruleString = PrettyPrintConfiguration.getOperatorBeginHtml() + ruleString
                    + PrettyPrintConfiguration.getOperatorEndHtml();
        }

        PrettyPrintContainer trueTagContainer = new PrettyPrintContainer(indentation, ruleString);
        printArray.addLast(trueTagContainer);
        
        // TRUE
        ValueDescription param = null;
        // Branches are read in parameter order, so the THEN, ELSE and MAYBE headings line up with
        // the branches apply selects.
        if (parIter.hasNext()) {
            param = parIter.next();
        }
        PrettyPrintHelper.savePrettyPrint(param, printArray, om, locale, indentation + 1);

        // ********************************************
        // "ELSE"
        ruleString = CP.getText(2309, locale);

        if (PrettyPrintConfiguration.isIsHtmlPrint()) {
            ruleString = PrettyPrintConfiguration.getOperatorBeginHtml() + ruleString
                    + PrettyPrintConfiguration.getOperatorEndHtml();
        }

        
        PrettyPrintContainer falseTagContainer = new PrettyPrintContainer(indentation, ruleString);
        printArray.addLast(falseTagContainer);
        
        // FALSE
        param = null;
        if (parIter.hasNext()) {
            param = parIter.next();
        }
        PrettyPrintHelper.savePrettyPrint(param, printArray, om, locale, indentation + 1);

        // ********************************************
        // "MAYBE"
        ruleString = CP.getText(2310, locale);

        if (PrettyPrintConfiguration.isIsHtmlPrint()) {
            ruleString = PrettyPrintConfiguration.getOperatorBeginHtml() + ruleString
                    + PrettyPrintConfiguration.getOperatorEndHtml();
        }

        
        PrettyPrintContainer maybeTagContainer = new PrettyPrintContainer(indentation, ruleString);
        printArray.addLast(maybeTagContainer);
        
        // MAYBE
        param = null;
        // The MAYBE heading is printed even when the expression has no maybe parameter; only null
        // is then passed to the helper.
        if (parIter.hasNext()) {
            param = parIter.next();
        }
        PrettyPrintHelper.savePrettyPrint(param, printArray, om, locale, indentation + 1);
    }

    /**
     * Check if input and desired output types match.
     * 
     * @param ec EvaluationContext
     * @param composedExpression Expression to check
     */
    @Override
    @SuppressWarnings("unchecked")
    public TypecheckResult typecheck(EvaluationContext ec, ComposedExpression composedExpression) {

        ObjectManager om = ec.getObjectManager();
        
        // rawParamIter is raw, which is what the unchecked suppression on this method covers.
        Iterator<?> rawArgIter = composedExpression.getInputArgs(om);
        Iterator rawParamIter = composedExpression.getOperatorParams(om);
        // Exactly one input is allowed: zero inputs give 13 and two or more give 150, both checked
        // before the instanceof test.
        if (!rawArgIter.hasNext())
            return TypecheckResult.create(13, composedExpression);
                
        Object rawInput = rawArgIter.next();
        if (rawArgIter.hasNext())
            return TypecheckResult.create(150, composedExpression);
        if (! (rawInput instanceof ValueDescription)) 
            return TypecheckResult.create(173,
                    composedExpression);
            ValueDescription voi = (ValueDescription) rawInput;
            
            
        
        // The condition is checked against the general bool type, which is what lets apply cast it
        // to BoolValue.
        TypecheckResult resultInput = voi.typecheck(ec, BoolType.getGeneralBoolType(om));
        if (resultInput.isErrorFound()) 
            return resultInput;
                

        // evaluate the choices

        if (!rawParamIter.hasNext())
            return TypecheckResult.create(172, composedExpression);
        // The then branch is mandatory (172 if absent), must be a ValueDescription (173), and is
        // typechecked with no target type.
        Object o = rawParamIter.next();
        if (!(o instanceof ValueDescription)) {
            return TypecheckResult.create(173,composedExpression);
        }
        ValueDescription thenVD = (ValueDescription) o;
        TypecheckResult thenResult = thenVD.typecheck(ec);
        if (thenResult.isErrorFound())
            return thenResult;

        // The else branch follows the same rules as the then branch.
        if (!rawParamIter.hasNext()){
            return TypecheckResult.create(172, composedExpression);
        }
        o = rawParamIter.next();
        
        if (!(o instanceof ValueDescription)) {
            return TypecheckResult.create(173,
                            composedExpression);
        }

        ValueDescription elseVD = (ValueDescription) o;
        TypecheckResult elseResult = elseVD.typecheck(ec);
        if (elseResult.isErrorFound()) {
            return elseResult;
        }
        
        // addType merges the else branch's type and unit into thenResult, which thereby
        // accumulates the types of all branches and becomes the returned result; incompatible
        // types give error 170.
        boolean added = thenResult.addType(elseResult.getDerivedType(), elseResult.getUnit(), om);
        if (!added)
            return TypecheckResult.create(170,
                            composedExpression);

        // Without a maybe branch the merged then/else result is final.
        if (!rawParamIter.hasNext()) {
            // no "maybe" value: the combined then/else result is returned
            return thenResult;
        }

        o = rawParamIter.next();
        if (!(o instanceof ValueDescription)) {
            return TypecheckResult.create(173,
                            composedExpression);
        }
        ValueDescription maybeVD = (ValueDescription) o;
        TypecheckResult maybeResult = maybeVD.typecheck(ec);
        if (maybeResult.isErrorFound()) {
            return maybeResult;
        }
        
        // The maybe branch's type is merged into the same accumulated result, with the same 170
        // error on a mismatch.
        boolean addMaybeResult = thenResult.addType(maybeResult.getDerivedType(), maybeResult.getUnit(), om);
        if (!addMaybeResult) {
            return TypecheckResult.create(170,
                            composedExpression);
        }

        
        // A fourth parameter is rejected with 171, so at most three branches pass.
        if (rawParamIter.hasNext()){
            return TypecheckResult.create(171, composedExpression);
        }
            
        return thenResult;
    }

    /**
     * Gets all <code>IfThenElseOperator<code>-objects from DB.
     * 
     * @param om
     * @return ifThenElseOperators
     */
    public static IIterableIterator<IfThenElseOperator> ifThenElseOperators(ObjectManager om) {

        return om.selectGroup(POC.IFOP);
    }

    /**
     * @param om
     * @return input type of this
     */
    @Override
    public DataType getDataType(ObjectManager om) {
        // The type is read from the OP_HAS_INTY relation in the database, not from the parameter
        // set built in getRequiredParameters.
        return (DataType) om.selectRelatedObject(this, PRC.OP_HAS_INTY);
    }
}
