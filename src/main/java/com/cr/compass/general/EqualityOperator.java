package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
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
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * EqualityOperator implements the Equal-, Unknown-, UnknownKey- and NotEqualOperator; the exact
 * kind is selected by the operator type.
 * <hr>
 * A variable among the operands of an equal or not-equal operator gets bound to the other operand.
 * If both operands are unknown, they count as equal. If exactly one of them is unknown, the result
 * is unknown.
 * 
 */
public class EqualityOperator extends Operator {

    /**
     * This constant identifies an equal-operator. <br>See {@link Value#equalTo(Proposal, Value)} for
     * details.
     *
     */
    public static final int EQUAL_OP = 0;

    /**
     * This constant identifies an unknown-operator. It returns true when its single operand is
     * unknown or a variable, otherwise false.
     *
     */
    public static final int UNKNOWN_OP = 1;

    /**
     * This constant identifies an not-equal-operator. <br>See
     * {@link Value#equalTo(Proposal, Value)} for details.
     *
     */
    public static final int NOTEQUAL_OP = 2;

    /**
     * This constant identifies an unknown-key-operator. Like the unknown-operator, but it also
     * returns true for a database reference without an entry id.
     *
     */
    public static final int UNKNOWNKEY_OP = 3;


    /**
     * This methods determines the result of this operator.
     * {@inheritDoc}
     * @see com.cr.compass.general.Operator#apply(java.util.Iterator, java.util.Iterator,
     * com.cr.compass.general.EvaluationContext)
     */
    @Override
    public Literal apply(Iterator<ValueDescription> op, Iterator<ValueDescription> operands,
                         EvaluationContext con){
        final ObjectManager oman = con.getObjectManager();
        final Proposal prop = con.getProposal();


        // With no operand at all the result is the unknown bool value after an error is reported.
        if (!op.hasNext()){
            FatalExceptionManager.handle(new CompassOperationException(13, getLogName()));
            return BoolType.getGeneralBoolType(oman).getUnknownValue(prop);
        }

        final Literal lit1 = (Literal) op.next();
        final boolean r;

        /** Trivial CASE **/
        if (checksOnUnknown()){
            Literal res = null;

            // An unbound variable also counts as unknown here, so the variable is never bound by
            // this check.
            if (Value.isUnknown(lit1) || lit1 instanceof Variable){
                res = BoolValue.createAndSetValue(prop, true);
            } else if (getOpType()==UNKNOWNKEY_OP &&
                       lit1 instanceof DBReferenceValue &&
                       ((DBReferenceValue) lit1).getDBEntryId(oman) == null) {
                res = BoolValue.createAndSetValue(prop, true);
            } else {
                res = BoolValue.createAndSetValue(prop, false);
            }

            return res;
        }

        /* Normal case */
        if (!op.hasNext()){
            FatalExceptionManager.handle(new CompassOperationException(16, getLogName()));
            return BoolType.getGeneralBoolType(oman).getUnknownValue(prop);
        }

        final Literal lit2 = (Literal) op.next();

        // Two unknown operands count as equal, so not-equal returns false for them.
        if (Value.isUnknown(lit1) && Value.isUnknown(lit2)){
            r = true;
        } else if (lit1 instanceof Variable){
            Variable var = (Variable) lit1;
            Value val = (Value) lit2;
            var.setBinding(con, val);
            if (!Value.isUnknown(val) && JLog.isTraceInfo()) {
                JLog.info(4, LogTextConstantsAssess.VAR_BOUND,
                          var, val);
            }
            r = true;
        } else if (lit2 instanceof Variable){
            Variable var = (Variable) lit2;
            Value val = (Value) lit1;
            var.setBinding(con, val);
            if (!Value.isUnknown(val) && JLog.isTraceInfo()) {
                JLog.info(4, LogTextConstantsAssess.VAR_BOUND,
                          var, val);
            }
            r = true;
        } else if (Value.isUnknown(lit1) || Value.isUnknown(lit2)){
            return BoolType.getGeneralBoolType(oman).getUnknownValue(prop);
        } else {
            r = ((Value) lit1).equalTo(prop, (Value) lit2);
        }

        // Not-equal negates the comparison result; example: parts 1/2 against 1/3 give false, so
        // not-equal gives true.
        return BoolValue.createAndSetValue(prop,
                                           getOpType()==NOTEQUAL_OP ?
                                                        !r :
                                                        r);
    }


    /**
     * Determines if this operator checks its single argument on being unknown instead of
     * comparing two values.
     * 
     * @return <code>true</code> for the unknown- and unknown-key-operator.
     */
    public boolean checksOnUnknown() {return (getOpType() == UNKNOWN_OP  ||
                                             getOpType() == UNKNOWNKEY_OP);}


    /**
     * @return an integer identifying the type of the operator.
     */
    public int getOpType() { return opType; }


    /**
     * This helper method fills the list <code>result</code> with all instances of this class that
     * could be used for operations on this data type.
     * @param result
     * output, filled with all possible instances
     * @param oman
     * {@link ObjectManager} to use.
     * @param dty
     * data type on which the operator is used
     */
    public static void getPossibleOperators(ArrayList<Object> result, final ObjectManager oman, final DataType dty) {
        GeneralDataType rt = GeneralDataType.getGeneralDataType(oman);
        // Equality operators are offered only for bool types and the general data type.
        if (dty instanceof BoolType || dty == rt) {
            for (Iterator<EqualityOperator> it = equalityOperators(oman); it.hasNext();) {
                result.add(it.next());
            }
        }
    }


    /**
     * For the explanation of this method, please see
     * {@link com.cr.compass.general.Function#getRequiredParameters(ObjectManager, DataType)}
     * {@inheritDoc}
     * @see com.cr.compass.general.Operator#getRequiredParameters(com.cr.compass.pool.ObjectManager, com.cr.compass.general.DataType)
     */
    @Override
    public ParameterSet getRequiredParameters(final ObjectManager oman, DataType dty){
        final ParameterSet res = ParameterSet.create();
        final GeneralDataType generalType = GeneralDataType.getGeneralDataType(oman);

        res.addInputArgument(generalType);

        // Unknown-style operators take one input argument; equal and not-equal take two.
        if (!checksOnUnknown()){
            res.addInputArgument(generalType);
        }

        res.setResultType(BoolType.getGeneralBoolType(oman));

        return res;
    }


    /**
     * {@inheritDoc}
     * @see com.cr.compass.general.Operator#getUserAccessLevel(com.cr.compass.pool.ObjectManager)
     */
    @Override
    public OperatorLevel getUserAccessLevel(ObjectManager oman){
        // The unknown-key operator is available only to superusers.
        return getOpType()==UNKNOWNKEY_OP ?
                                          OperatorLevel.SUPERUSER :
                                          OperatorLevel.NORMAL_USER;
    }


    @Override
    public void initFields(final MicroAttributesContainer init) {
        setMicroAttributes(init);
        opType = init.getInt(0);
    }


    @Override
    public void prettyPrint(LinkedList<PrettyPrintContainer> ppStack, ObjectManager oman, Locale loc, int level,
                            ComposedExpression expr, Iterator<ValueDescription> opIt,
                            Iterator<ValueDescription> descIt){
        String op = null;

        // Unknown-style operators print as prefix: operator first, then its single operand one
        // level deeper.
        if (checksOnUnknown()){
            if (opType == UNKNOWN_OP) {
                op = CP.getText(2306, loc);
            }

            if (opType == UNKNOWNKEY_OP) {
                op = CP.getText(2497, loc);
            }

            // if HTML printing is on, wrap the operator in the configured markup
            if (PrettyPrintConfiguration.isIsHtmlPrint()) {
                op = PrettyPrintConfiguration.getOperatorBeginHtml() + op + PrettyPrintConfiguration.getOperatorEndHtml();
            }

            // if configuration flag is true, then append the composed expression id
            if (PrettyPrintConfiguration.isComposedExpressionWithId()) {
                op = op + " (" + expr.getIdString() + ")";
            }

            ppStack.addLast(new PrettyPrintContainer(level, op));

            ValueDescription lit = null;
            if (opIt.hasNext()) {
                lit = opIt.next();
            }
            PrettyPrintHelper.savePrettyPrint(lit, ppStack, oman, loc, level + 1);
        } else {
            // Equal and not-equal print infix: first operand, then the operator, then the second
            // operand, all below this level.
            ValueDescription lit = null;
            if (opIt.hasNext()) {
                lit = opIt.next();
            }
            PrettyPrintHelper.savePrettyPrint(lit, ppStack, oman, loc, level + 1);

            if (opType == EQUAL_OP) {
                op = "=";
            }
            if (opType == NOTEQUAL_OP) {
                op = "<>";
            }

            // if HTML printing is on, wrap the operator in the configured markup
            if (PrettyPrintConfiguration.isIsHtmlPrint()) {
                op = PrettyPrintConfiguration.getOperatorBeginHtml() + op + PrettyPrintConfiguration.getOperatorEndHtml();
            }

            // if configuration flag is true, then append the composed expression id
            if (PrettyPrintConfiguration.isComposedExpressionWithId()) {
                op = op + " (" + expr.getIdString() + ")";
            }

            ppStack.addLast(new PrettyPrintContainer(level, op));

            ValueDescription lit1 = null;
            if (opIt.hasNext()) {
                lit1 = opIt.next();
            }
            PrettyPrintHelper.savePrettyPrint(lit1, ppStack, oman, loc, level + 1);
        }
    }


    /**
     * If checks an arbitrary value typed against itself, nothing can be said about the value that
     * we get, since the type exists, or not. We do not distinguish by special types.
     * {@inheritDoc}
     * @see com.cr.compass.general.Operator#typecheck(com.cr.compass.general.EvaluationContext, com.cr.compass.general.ComposedExpression)
     */
    @Override
    public TypecheckResult typecheck(final EvaluationContext con, ComposedExpression expr){


        final ObjectManager oman = con.getObjectManager();
        final Iterator<?> inputArgs = expr.getInputArgs(oman);

        // Equality operators take no operator parameters, so any parameter is a type error.
        if (expr.getOperatorParams(oman).hasNext()){
            return TypecheckResult.create(148, expr);
        }

        if (!inputArgs.hasNext()){
            return TypecheckResult.create(13, expr);
        }

        final Object o1 = inputArgs.next();

        if (!(o1 instanceof ValueDescription)){
            return TypecheckResult.create(149, expr);
        }

        final TypecheckResult res1 = ((ValueDescription) o1).typecheck(con);

        if (res1.isErrorFound()){
            return res1;
        }

        if (!checksOnUnknown()){

            if (!inputArgs.hasNext()){
                return TypecheckResult.create(16, expr);
            }

            final Object o2 = inputArgs.next();

            if (!(o2 instanceof ValueDescription)){
                return TypecheckResult.create(149, expr);
            }

            final TypecheckResult res2 = ((ValueDescription) o2).typecheck(con);

            if (res2.isErrorFound()){
                return res2;
            }

            // Both operand types must be combinable into one type; otherwise the comparison is
            // rejected.
            if (!res1.addType(res2.getDerivedType(), res2.getUnit(), oman)){
                return TypecheckResult.create(170, expr);
            }
        }

        // Any argument beyond the expected one or two is an error.
        if (inputArgs.hasNext()){
            return TypecheckResult.create(150, expr);
        }

        return TypecheckResult.create(BoolType.getGeneralBoolType(oman));
    }

    /**
     * This field determines which exact kind of relation we want to know: one of
     * {@link #EQUAL_OP}, {@link #UNKNOWN_OP}, {@link #NOTEQUAL_OP} or {@link #UNKNOWNKEY_OP}.
     * <p>
     * See {@link com.cr.compass.general.Value#equalTo(Proposal, Value)} for the distinct behavior on
     * unknown and derivedUnknown or multi values.
     * <br>
     * A_OP_TYPE
     */
    private int opType;

    public static IIterableIterator<EqualityOperator> equalityOperators(ObjectManager oman) {
        return oman.selectGroup(POC.EQUALOP);
    }


    /**
     * Helper method retrieve a single EqualityOperator.
     *
     * @param oman
     * {@link ObjectManager} to use.
     * @param valId
     * InternId of EqualityOperator to return.
     * @return The selected Equality Operator
     */
    public static EqualityOperator equalityOperator(final ObjectManager oman, final int valId) {
        return(EqualityOperator) oman.selectId(POC.EQUALOP, valId);
    }


    @Override
    public DataType getDataType(ObjectManager oman){
        return (DataType)oman.selectRelatedObject(this, PRC.OP_HAS_INTY);
    }
}
