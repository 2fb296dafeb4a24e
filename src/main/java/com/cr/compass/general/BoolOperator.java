/*
 * Evaluates, explains, type-checks and pretty-prints boolean expressions whose operator hands the
 * actual truth function to a related primitive operator, which is either not or a binary and/or
 * with an overrule value. Every entry point first resolves that primitive through
 * getPrimitiveOperatorType, which keeps it in a field only when the object manager is read-only.
 * Evaluation takes either a plain argument list or a single list literal whose elements become the
 * operands. It stops as soon as an operand equals the overrule value, and lets unknowns carry
 * through unless a later overrule value decides the result. The explaining variant follows the
 * same path while keeping the caller's explanation set matched to the operands that fixed the
 * result. Static helpers look up managed instances and offer them for the boolean or general data
 * type.
 */
package com.cr.compass.general;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.assessment.Explanation;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.OperatorLevel;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.OrderedSimpleSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Operator that applies a primitive boolean operator (not, and, or) on BoolValues.
 * 
 *
 */
public class BoolOperator extends Operator {

    /**
     * Cached primitive operator. It stays null until a lookup runs against a read-only object
     * manager; after that it is returned for any manager passed later.
     */
    private PrimitiveBoolOperator lnkPrimitiveOperator; 

    /**
     * Applies the boolean operator on the given values.
     * Note that the input argument iterator is consumed
     * during the execution of this method.
     */
    public Literal apply
        ( Iterator<ValueDescription> pInputArgIter, 
          Iterator<ValueDescription> pOperatorParameterIter, 
          EvaluationContext pEvaluationContext ) {
    
        // left and right hold the two plain booleans handed to the binary primitive for one
        // combining step.
        boolean left;
        boolean right;
        // Set when the first operand is a list literal. From then on the operands are list
        // elements that are already literals, so they are cast rather than evaluated.
        boolean args = false;
        Literal operand;
        Iterator inputArgs;
        BoolValue operandValue;
        // Holds either the running combined value or an unknown; once it is unknown, later
        // ordinary operands no longer change it.
        BoolValue result = null;
    
        Proposal proposal = pEvaluationContext.getProposal();
        ObjectManager objMgr = pEvaluationContext.getObjectManager();
        // no arguments found, we have to return unknown
        if( !pInputArgIter.hasNext() ) {
            // A missing argument is reported to the fatal exception manager, and the general
            // boolean type's unknown value is returned after the report.
            FatalExceptionManager.handle( new CompassOperationException(
                        13, 
                        this.getLogName() ) );
            return BoolType.getGeneralBoolType( objMgr ).getUnknownValue( proposal );
        }
        
        // With lazy evaluation only the first argument is evaluated here; without it the argument
        // is taken to be a literal already and is cast directly.
        if( supportsLazyEvaluation( objMgr ) ) {
            if( JLog.isTraceInfo() ) { 
                JLog.info(4, LogTextConstantsAssess.START_EVAL_INPUTARGS );
            }
            operand = pInputArgIter.next().evaluate( pEvaluationContext );
            if( JLog.isTraceInfo() ) {
                JLog.info(4, LogTextConstantsAssess.END_EVAL_INPUTARGS );
            }
        } else {
            operand = (Literal)pInputArgIter.next();
        }
        // A list literal as the first argument replaces the argument iterator: its elements become
        // the operands, and any further arguments in pInputArgIter are not read.
        if( operand instanceof ListValue ) {
            args = true;
            inputArgs = ((ListValue)operand).getElements( objMgr );
            // we have an empty list, so we will have to give
            // back an unknown
            if( !inputArgs.hasNext() ) {
                // An empty list literal yields unknown without the fatal report made for a missing
                // argument.
                return BoolType.getGeneralBoolType( objMgr ).getUnknownValue( proposal );
            }
            // The first element is cast, not evaluated, because list elements are used as
            // literals.
            operand = (Literal)inputArgs.next();
        } else {
            // Otherwise the loop below continues on the caller's iterator, consuming it argument
            // by argument.
            inputArgs = pInputArgIter;
        }
        
        // Unbound variables count as unknown, so an expression with an unresolved variable yields
        // unknown unless an overrule value decides it.
        if( Value.isUnknown( operand ) || operand instanceof Variable ) {
            operandValue = (BoolValue)BoolType.getGeneralBoolType( 
                                                objMgr ).getUnknownValue( proposal );
        } else {
            operandValue = (BoolValue)operand;
        }
        
        // Resolved only after the first operand, so an empty argument list never triggers the
        // lookup.
        PrimitiveBoolOperator innerOperator = this.getPrimitiveOperatorType( objMgr );
        
        // Not uses only the first operand, and further arguments or list elements are ignored. An
        // unknown operand is returned as it is; otherwise a fresh BoolValue holds the negation.
        if( innerOperator instanceof BoolNot ) {
            BoolNot myInnerOperator = (BoolNot)innerOperator;
            if( Value.isUnknown( operandValue ) ) {
                result = operandValue;
            } else {
                result = BoolValue.create( proposal );
                boolean myLeft = operandValue.getValue();
                result.setValue( myInnerOperator.apply( myLeft ) );
            }
        } else {
            BoolBinaryOperator myInnerOperator = (BoolBinaryOperator)innerOperator;
            // For and/or the first operand seeds the result, so a single non-overruling operand is
            // returned as the result itself.
            result = operandValue;
            // now we check if we have a first argument that is the 
            // overrule value, if so, then we will return this argument
            if( !Value.isUnknown( operandValue  ) 
                && operandValue.getValue() == myInnerOperator.getOverruleValue() ) {
                // Short-circuit: a first operand equal to the overrule value (true for or) is the
                // answer, and no further argument is evaluated.
                return operandValue;
            }
            
            // Trace for or over [false, unknown, true]: false is not the overrule, so result is
            // false; unknown makes result unknown; true equals the overrule and is returned. Over
            // [false, unknown, false] the result ends as unknown.
            while( inputArgs.hasNext() ) {
                // Outside list mode each remaining argument is evaluated only when reached,
                // whatever supportsLazyEvaluation says, so arguments after an overrule value are
                // never evaluated.
                if( !args ) {
                    ValueDescription description = (ValueDescription)inputArgs.next();
                    if( JLog.isTraceInfo() ) { 
                        JLog.info(4, LogTextConstantsAssess.START_EVAL_INPUTARGS );
                    }
                    operand = description.evaluate( pEvaluationContext );
                    if( JLog.isTraceInfo() ) { 
                        JLog.info(4, LogTextConstantsAssess.END_EVAL_INPUTARGS );
                    }
                } else {
                    operand = (Literal)inputArgs.next();
                }
                if( operand instanceof Variable ) {
                    operandValue = (BoolValue)BoolType.getGeneralBoolType( 
                                                        objMgr ).getUnknownValue( proposal );
                } else {
                    operandValue = (BoolValue)operand;
                }
                // An unknown replaces the result but does not end the loop, so a later overrule
                // value can still settle the outcome.
                if ( Value.isUnknown( operandValue  ) ) {
                    result = operandValue;
                } else 
                if( operandValue.getValue() == myInnerOperator.getOverruleValue() )	{
                    return operandValue;
                } else 
                if( !Value.isUnknown( result  ) ) {
                    left = result.getValue();
                    right = operandValue.getValue();
                    // A new BoolValue is made for each step instead of calling setValue on result,
                    // because result may be one of the operand objects.
                    result = BoolValue.create( proposal );
                    result.setValue( myInnerOperator.apply( left, right ) );
                }
            }
        }        
        return result;            
    }
    
    /**
     * Applies the boolean operator on the given values.
     * Note that the input argument iterator is consumed
     * during the execution of this method.
     * This method explains under which conditions (the values of the
     * objects in the domain) the result of this computation will
     * have the result computed in this method.
     */
    public BoolValue applyAndExplain
        ( Iterator<ValueDescription> pInputArgIter, 
          Iterator<ValueDescription> pOperatorParameterIter, 
          EvaluationContext pEvaluationContext, 
          OrderedSimpleSet<Explanation> pExplanationAccumulator ) {
    
        boolean left;
        boolean right;
        boolean args = false;
        Literal operand;
        Iterator inputArgs;
        BoolValue operandValue;
        // Gathers the explanations of the operand just evaluated, so they can be appended to or
        // substituted for the caller's accumulator depending on how that operand affected the
        // result.
        OrderedSimpleSet<Explanation> tmpExplanations = new LeanSet<Explanation>(10);
        BoolValue result = null;

        Proposal proposal = pEvaluationContext.getProposal();
        ObjectManager objMgr = pEvaluationContext.getObjectManager();

        // no arguments found, we have to return unknown
        if( !pInputArgIter.hasNext() ) {
            FatalExceptionManager.handle( new CompassOperationException(
                                      13, 
                                      this.getLogName() ) );
            return (BoolValue)BoolType.getGeneralBoolType( 
                                                objMgr ).getUnknownValue( proposal );
        }
        if( JLog.isTraceInfo() ) { 
            JLog.info(4, LogTextConstantsAssess.START_EVAL_INPUTARGS );
        }
        // Unlike apply, the first argument is always evaluated here, whatever
        // supportsLazyEvaluation says, so that its explanations are collected.
        operand = pInputArgIter.next().evaluateAndExplain( pEvaluationContext, tmpExplanations );
        if( JLog.isTraceInfo() ) {
            JLog.info(4, LogTextConstantsAssess.END_EVAL_INPUTARGS );
        }
        // In list mode the explanations gathered for the whole list stay in tmpExplanations; the
        // per-element branches below leave the accumulator alone, apart from the append made just
        // before the loop.
        if( operand instanceof ListValue ) {
            args = true;
            inputArgs = ((ListValue)operand).getElements( objMgr );
            // we have an empty list, so we will have to give
            // back an unknown
            if( !inputArgs.hasNext() ) {
                return (BoolValue)BoolType.getGeneralBoolType( 
                                                objMgr ).getUnknownValue( proposal );
            }
            operand = (Literal)inputArgs.next();
        } else {
            inputArgs = pInputArgIter;
        }
        
        if( Value.isUnknown( operand ) || operand instanceof Variable ) {
            operandValue = (BoolValue)BoolType.getGeneralBoolType( 
                                                objMgr ).getUnknownValue( proposal );
        } else {
            operandValue = (BoolValue)operand;
        }

        PrimitiveBoolOperator innerOperator = this.getPrimitiveOperatorType( objMgr );

        if( innerOperator instanceof BoolNot ) {
            BoolNot myInnerOperator = (BoolNot)innerOperator;
            if( Value.isUnknown( operandValue ) ) {
                result = operandValue;
            } else {
                result = BoolValue.create( proposal );
                boolean myLeft = operandValue.getValue();
                result.setValue( myInnerOperator.apply( myLeft ) );
            }
            // Not replaces the accumulator with the single operand's explanations, since that
            // operand alone fixes the result; in list mode the accumulator is left unchanged.
            if( !args ) {
                pExplanationAccumulator.clear();
                pExplanationAccumulator.addAll( tmpExplanations );
            }
        } else {
            BoolBinaryOperator myInnerOperator = (BoolBinaryOperator)innerOperator;
            result = operandValue;
            // now we check if we have a first argument that is the 
            // overrule value, if so, then we will return this argument
            if( !Value.isUnknown( operandValue  ) 
                && operandValue.getValue() == myInnerOperator.getOverruleValue() ) {
                // A deciding first operand adds its explanations, without clearing earlier
                // entries; in list mode nothing is added.
                if( !args ) {
                    pExplanationAccumulator.addAll( tmpExplanations );
                } 
                return operandValue;
            }
            // Reached only when the first operand did not decide the result. Its explanations, or
            // in list mode those of the whole list, are appended before the loop.
            pExplanationAccumulator.addAll( tmpExplanations );
            while( inputArgs.hasNext() ) {
                if( !args ) {
                    // A fresh set per argument keeps each operand's explanations apart, so only
                    // those of the deciding operand remain when the accumulator is replaced.
                    tmpExplanations = new LeanSet<Explanation>(10);
                    if( JLog.isTraceInfo() ) { 
                        JLog.info(4, LogTextConstantsAssess.START_EVAL_INPUTARGS );
                    }
                    operand = ((ValueDescription)inputArgs.next()).evaluateAndExplain( pEvaluationContext, tmpExplanations );
                    if( JLog.isTraceInfo() ) { 
                        JLog.info(4, LogTextConstantsAssess.END_EVAL_INPUTARGS );
                    }
                } else {
                    operand = (Literal)inputArgs.next();
                }
                if( operand instanceof Variable ) {
                    operandValue = (BoolValue)BoolType.getGeneralBoolType( 
                                                        objMgr ).getUnknownValue( proposal );
                } else {
                    operandValue = (BoolValue)operand;
                }

                if( Value.isUnknown( operandValue  ) ) {
                    result = operandValue;
                    if( !args ) {
                        // An unknown operand now explains the result, so earlier explanations are
                        // dropped in favour of its own.
                        pExplanationAccumulator.clear();
                        pExplanationAccumulator.addAll( tmpExplanations );
                    }
                } else 
                if( operandValue.getValue() == myInnerOperator.getOverruleValue() )	{
                    if( !args ) {
                        // An overrule value alone fixes the result, so the accumulator is cut down
                        // to this operand's explanations.
                        pExplanationAccumulator.clear();
                        pExplanationAccumulator.addAll( tmpExplanations );
                    }
                    return operandValue;
                } else 
                if( !Value.isUnknown( result  ) ) {
                    left = result.getValue();
                    right = operandValue.getValue();
                    result = BoolValue.create( proposal );
                    result.setValue( myInnerOperator.apply( left, right ) );
                    // An ordinary value that fed a known result adds its explanations. When the
                    // result is already unknown, this branch is skipped and its explanations are
                    // dropped.
                    if( !args ) {
                        pExplanationAccumulator.addAll( tmpExplanations );
                    }
                }
            }
        }        
        return result;            
    }

    /**
     * Adds all boolean operators to the given list if the given
     * datatype is a boolean type or the general data type.
     * @param pOperatorGivenDataType the list of possible operators
     * @param pObjectManager the object manager
     * @param pDataType the current datatype
     */
    public static void getPossibleOperators
        ( ArrayList<Object> pOperatorGivenDataType, 
          ObjectManager pObjectManager, 
          DataType pDataType ) {
    
        DataType rootType = GeneralDataType.getGeneralDataType( pObjectManager );
        // Every managed bool operator is offered both for boolean types and for the general root
        // type, which is compared by identity; any other type adds nothing.
        if( (pDataType instanceof BoolType) || pDataType == rootType ) {
            Iterator<BoolOperator> boolOps = BoolOperator.boolOperators( 
                    pObjectManager);
            while( boolOps.hasNext() ) {
                pOperatorGivenDataType.add( boolOps.next() );
            }
        }
    }

    /**
     * Determines the inner operator. The result is cached
     * when the object manager is read-only.<br> 
     * @param pObjectManager The object manager.
     * @return the inner operator.
     */
    public PrimitiveBoolOperator getPrimitiveOperatorType( ObjectManager pObjectManager ) {
        
        PrimitiveBoolOperator retValue;
        
        // A writable object manager is asked afresh on every call; only a read-only one fills the
        // cache.
        if ( lnkPrimitiveOperator == null ) {
            retValue = (PrimitiveBoolOperator)pObjectManager.selectRelatedObject( 
                    this, PRC.BOOLOP_HAS_PRIMBOOLOP );
            
            if ( pObjectManager.isReadOnly() ) {
                this.lnkPrimitiveOperator = retValue;
            }
        } else {
            retValue = this.lnkPrimitiveOperator;
        }
        
        return retValue;
    }

    /**
     * Returns a ParameterSet containing information about all 
     * possible bindings of inputs to parameters for this operator.
     */
    public ParameterSet getRequiredParameters( ObjectManager pObjectManager, 
            DataType pDataType ) {
        
        // Not declares one boolean input; and/or declare a single input of the boolean list type.
        // Any other primitive yields a set with no input and no result type.
        ParameterSet retValue = ParameterSet.create();
        DataType bool = BoolType.getGeneralBoolType( pObjectManager);
        PrimitiveBoolOperator innerOp = getPrimitiveOperatorType( pObjectManager);
        if ( innerOp instanceof BoolNot ) {
            retValue.addInputArgument( bool );
            retValue.setResultType( bool );                
        } else if ( ( innerOp instanceof BoolAnd ) ||
                ( innerOp instanceof BoolOr ) ) {
            retValue.addInputArgument( bool.getCorrespondingListType( 
                    pObjectManager));
            retValue.setResultType( bool );
        }    
        
        return retValue;
    }

    /**
     * Returns the appropriate userAccessLevel of this operator
     */
    public OperatorLevel getUserAccessLevel( ObjectManager pObjectManager ) {
        
        return OperatorLevel.NORMAL_USER;
    }

    /**
     * Pretty prints this operator.
     */
    public void prettyPrint(
        LinkedList<PrettyPrintContainer> pResult,
        ObjectManager pObjectManager,
        Locale pLoc, 
        int pIndent, 
        ComposedExpression pExpression,
        Iterator<ValueDescription> pInputArgIter,
        Iterator<ValueDescription> pOperatorParameterIter ) {
            
        String operatorName = null;
        boolean isBinary = false;
        // The operator text is a localized text looked up by locale; an unrecognised primitive
        // leaves the name null and isBinary false.
        PrimitiveBoolOperator innerOperator = this.getPrimitiveOperatorType( pObjectManager);
        
        if( innerOperator instanceof BoolNot ) {
            operatorName = CP.getText( 
                2311, 
                pLoc );
        } else if( innerOperator instanceof BoolAnd ) {
            operatorName = CP.getText(
                2312, 
                pLoc );
            isBinary = true;
        } else if( innerOperator instanceof BoolOr ) {
            operatorName = CP.getText(
                2313, 
                pLoc );
            isBinary = true;
        }

        // The HTML wrapper is applied before the id suffix, so the expression id is printed
        // outside the operator markup.
        if(PrettyPrintConfiguration.isIsHtmlPrint()) {
            operatorName = PrettyPrintConfiguration.getOperatorBeginHtml()
                           + operatorName
                           + PrettyPrintConfiguration.getOperatorEndHtml();
        }
        if( PrettyPrintConfiguration.isComposedExpressionWithId() ) {
            operatorName += " (" + pExpression.getIdString() + ")"; 
        }

        ValueDescription value;
        // Prefix form repeats the operator before every argument: not over one argument gives the
        // operator entry at pIndent and the argument one level deeper.
        if( !isBinary ) {
            // prefix notation: operator before each argument
            while( pInputArgIter.hasNext() ) {
                value = pInputArgIter.next();
                pResult.addLast( new PrettyPrintContainer( pIndent, operatorName ) );
                value.prettyPrint( pResult, pObjectManager, pLoc, pIndent+1 );
            }
        } else {
            // infix notation: operator between the arguments
            while( pInputArgIter.hasNext() ) {
                // Infix example: and over a, b, c yields a, and, b, and, c, with the operator at
                // pIndent and the operands at pIndent+1; no operator follows the last operand.
                value = pInputArgIter.next();
                value.prettyPrint( pResult, pObjectManager, pLoc, pIndent+1 );
                if ( pInputArgIter.hasNext() ) {
                    pResult.addLast( new PrettyPrintContainer( pIndent, operatorName ) );
                }
            }
        }
    }

    /**
     * Returns true iff the primitive operator of this operator supports
     * lazy evaluation of incoming collections.
     */
    public boolean supportsLazyEvaluation( ObjectManager pObjectManager ) {
        
        // Used by apply to decide whether the first argument is evaluated or taken as a literal.
        return getPrimitiveOperatorType( pObjectManager).supportsLazyEvaluation();
    }

    /**
     * Executes the typecheck for this composed expression.
     * The boolean operators can have either boolean values
     * or a single boolean list as parameter leading to a
     * result of type boolean.
     */	
    public TypecheckResult typecheck
        ( EvaluationContext pEvaluationContext, ComposedExpression pExpression ) {
    	
        ObjectManager objectManager = pEvaluationContext.getObjectManager();
        Iterator inputArgs = 
                    pExpression.getInputArgs( objectManager );

        // Bool operators take no operator parameters; if any are present, the check fails with
        // code 148.
        if ( pExpression.getOperatorParams( objectManager ).hasNext() ) {
            return TypecheckResult.create( 
                    148,
                    pExpression );
        }

        ValueDescription operand = null;
        // The first argument must be a value description; no argument at all gives the result with
        // code 13.
        if( inputArgs.hasNext() ) {
            Object tmpObject = inputArgs.next();
            if ( !( tmpObject instanceof ValueDescription ) ) {
                return TypecheckResult.create( 
                        149,
                        pExpression );
            }
            operand = (ValueDescription)tmpObject;
        } else {
            return TypecheckResult.create( 
                    13, pExpression );
        }
        
        // A list literal must be the only argument and must not be empty; its elements then
        // replace the inputs, and the first element becomes the operand.
        if ( operand instanceof ListValue ) {
            if( inputArgs.hasNext() ) {
                return TypecheckResult.create( 
                        150,
                        pExpression );
            }
            inputArgs = ((ListValue)operand).getElements( objectManager );
            if( !inputArgs.hasNext() ) {
                return TypecheckResult.create( 
                        13, pExpression );
            }
            Object tmpOp = inputArgs.next();
            if ( !( tmpOp instanceof ValueDescription ) ) {
                return TypecheckResult.create( 
                        149,
                        pExpression );
            }
            operand = (ValueDescription)tmpOp;
        }	
        TypecheckResult retValue;
        // Only the first operand is checked before branching, and its derived type chooses which
        // form applies.
        retValue = operand.typecheck( pEvaluationContext );
        
        if ( retValue.isErrorFound() ) {
            return retValue;
        }

        DataType resultType = retValue.getDerivedType();
        BoolType boolType = BoolType.getGeneralBoolType( objectManager);
        
        // Not accepts exactly one boolean operand; a second one fails with code 150.
        if ( this.getPrimitiveOperatorType( objectManager) instanceof BoolNot ) {
            if ( !( resultType instanceof BoolType ) ) {
                return TypecheckResult.create( 
                        159,
                        operand );
            }
            if( inputArgs.hasNext() ) {
                return TypecheckResult.create( 
                        150,
                        pExpression );
            }
            return TypecheckResult.create( boolType );
        }
        
        // With a boolean first operand, and/or need at least one more operand (code 16 otherwise),
        // and each must type-check as boolean. For example, a list literal [x] with boolean x
        // fails, while [x, y] passes.
        if ( resultType instanceof BoolType ) {
            // Iterate over input expressions only if the first expression(parameter) 
            // is of type BoolValue
            if ( !inputArgs.hasNext() ) {
                return TypecheckResult.create( 
                        16,
                        operand );
            }
            
            while ( inputArgs.hasNext() ) {
                Object tmpObj = inputArgs.next();
                if ( !( tmpObj instanceof ValueDescription ) ) {
                    return TypecheckResult.create( 
                            149,
                            pExpression );
                }
                ValueDescription inputVDCurrent = (ValueDescription)tmpObj;
                retValue = inputVDCurrent.typecheck( pEvaluationContext );
                if ( retValue.isErrorFound() ) {
                    return retValue;
                }

                DataType typecheckCurrentResultType = retValue.getDerivedType();
                if ( !( typecheckCurrentResultType instanceof BoolType ) ) {
                    return TypecheckResult.create( 
                            159,
                            inputVDCurrent );
                }
            }
            return TypecheckResult.create( boolType );
        } else {
            /* Check whether result of each parameter is a list of boolean values */
            if ( resultType instanceof ListType ) {
                // An expression of boolean-list type is accepted only as the sole argument; its
                // elements are not checked one by one here.
                DataType listBasetype = ((ListType)resultType).getBaseType( objectManager);
                if ( listBasetype instanceof BoolType ) {
                    if ( inputArgs.hasNext() ) {
                        return TypecheckResult.create( 
                                150,
                                pExpression );
                    }
                    return TypecheckResult.create( boolType );
                } else {
                    return TypecheckResult.create( 
                            160,
                            operand );
                }
            } else {
                // A first operand that is neither boolean nor a list fails with code 160, reported
                // against that operand.
                return TypecheckResult.create( 
                        160,
                        operand );
            }
        }
    }


/*************************************************************************
 * All instances access method(s) for the concrete class BoolOperator.
 ***/

    /**
     * This method returns managed bool operators.
     * @return the list of bool operators.
     */
    public static IIterableIterator<BoolOperator> boolOperators( ObjectManager pObjectManager) {
        // Returns all managed instances of the bool operator group, as used by
        // getPossibleOperators.
        return pObjectManager.selectGroup( POC.BOOLOP);
    }
    
    /**
     * All instances access method for objects of a concrete class BoolOperator.
     *
     * @param	pObjectId The ID (int) of the BoolOperator.
     * @return  The BoolOperator from the persistent store identified
     *          by pObjectId.
     */
    public static BoolOperator boolOperator
        ( final ObjectManager pObjectManager, final int pObjectId ) {
        
        // Selects one instance by id from the bool operator group; the cast relies on the id
        // belonging to that group.
        return ( BoolOperator )pObjectManager.selectId( POC.BOOLOP, pObjectId );
    }
    
    /**
     * This method returns the data type of the bool operator.
     * @param pObjectManager The object manager.
     * @return The data type.
     */
    public DataType getDataType(ObjectManager pObjectManager) {
        // Follows the operator-to-type relation on every call; nothing is cached.
        return (DataType)pObjectManager.selectRelatedObject( this, PRC.OP_HAS_INTY );
    }
    
    /**
     * This method returns the primitive bool Operator.
     * @param pObjectManager The object manager.
     * @return The primitive bool operator.
     */
    public PrimitiveBoolOperator getPrimitiveBoolOperator(ObjectManager pObjectManager) {
        // Uses the same relation as getPrimitiveOperatorType, but queries it afresh each time and
        // never fills the cache.
        return (PrimitiveBoolOperator)pObjectManager.selectRelatedObject( this, PRC.BOOLOP_HAS_PRIMBOOLOP );
    }


}
