/*
 * Tree node for an arithmetic operator inside a value description, covering comparisons,
 * multi-operand numeric operators, division and unary operators. init resolves the primitive
 * numeric operator, and initPrimitiveOperator maps its group to an icon id and one of three
 * operator kinds. Every later step switches on that kind, so init (or getIconId) must run before
 * calculateExpectedDataType, isHybridOperator or updateRenderer; otherwise the kind is 0 and the
 * switches take their default branch. calculateExpectedDataType fills the inherited expected-type
 * state (expDataTypeList, baseType, listOfBaseType, addAllowed, inputArgType) from the parameter
 * set and the current input arguments. updateRenderer builds the opened and closed display
 * components from the kind and the children.
 */
package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.ArithmeticOperator;
import com.cr.compass.general.BoolType;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.GeneralDataType;
import com.cr.compass.general.ListType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.Operator;
import com.cr.compass.general.PrimitiveNumericOperator;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;

public class ArithmeticOperatorNode extends HybridInputArgsNode

{

        /** the PrimitiveOperatorType */
    private PrimitiveNumericOperator primNumericOperator;

    /** the iconIndex of the operator */
    private int iconId = 0;

    // Konstanten zum Speichern des Typs des Operators
    private static final int NUMERIC_COMPARE_OPERATOR = 1;
    private static final int NUMERIC_TO_NUMERIC_OPERATOR = 2;
    private static final int NUMERIC_UNARY_OPERATOR = 3;

    /**
     * Holds one of the three constants above once initPrimitiveOperator has matched a group; it
     * stays 0 if no group matched, which sends every switch to its default branch.
     */
    private int operatorType = 0;



	protected int calculateExpectedDataType()

	{
        // The returned count is 1 for unary operators, 2 for comparisons and division, and 0 for
        // the variable-length operators and for an unset kind.
        int expected_children = 0;
        TransactionObjectManager tom = getTreeTransferObject().getTom();
        // Resets the expected-type state on every call; the default case keeps these values: an
        // empty list, the general bool type as base type, and no adding.
        expDataTypeList = new ArrayList<DataType>();
        baseType = BoolType.getGeneralBoolType(tom);
        listOfBaseType = baseType.getCorrespondingListType(tom);
        addAllowed = false;
        EvaluationContext evCtx = this.getTreeTransferObject().getEvalContext();

        switch (operatorType)
        {
        // --- direkte Vorgabe der erwarteten Argument-Tpen
            case NUMERIC_UNARY_OPERATOR:
            {
                expected_children = 1;

                // If the parameter set asks only for the general data type, the general number
                // type is expected instead.
                if (getInputArgumentFromParameterSet(0) ==
                            GeneralDataType.getGeneralDataType(tom))
                {
                    // --- waehle NumericType
                    expDataTypeList.add(NumericType.getGeneralNumberType(tom));
                }
                else
                {
                    expDataTypeList.add(getInputArgumentFromParameterSet(0));
                }
                break;
            }
        // --- Auswahl des Listentyposder Typen, zwischen denen der Operator
            //     anwendbar sein soll:
            case NUMERIC_TO_NUMERIC_OPERATOR:
            {
                // Only division is numeric-to-numeric but not hybrid, so it takes exactly two
                // operands typed by the first two parameter-set entries.
                if (!isHybridOperator())
                {
                    expected_children = 2;
                    expDataTypeList.add(getInputArgumentFromParameterSet(0));
                    expDataTypeList.add(getInputArgumentFromParameterSet(1));
                    break;
                }
                else
                {
                    // Hybrid operators take any number of operands, so no fixed count is returned,
                    // and adding stays allowed unless a list operand is found below.
                    addAllowed = true;
                    // --- bereits interpretierte Args enthalten Info, ob auch
                    //     Listen gestattet oder welcher Objekttyp (Basistyp
                    //     oder Liste) gefordert sind:
                    expected_children = 0;
                    if (getInputArgsCounter() == 0)
                    {
                        // With no operands yet, inputArgType is 3 and the expectation comes from
                        // the first parameter-set type, which outside the general-list case must
                        // be a ListType or the cast fails.
                        inputArgType = 3;
                        // If the parameter set gives the list of the general data type, the base
                        // becomes the general number type and the list type becomes its list;
                        // otherwise both come from the given list type.
                        if (getInputArgumentFromParameterSet(0) ==
                                GeneralDataType.getGeneralDataType(tom).getCorrespondingListType(tom))
                        {
                            // --- der Parametersatz ist wenig hilfreich, also
                            //     verwende den allgemeinsten Typ:
                            baseType = NumericType.getGeneralNumberType(tom);
                            listOfBaseType =
                                    baseType.getCorrespondingListType(tom);
                        }
                        else
                        {
                            ListType listType = (ListType)getInputArgumentFromParameterSet(0);
                            listOfBaseType = listType;
                            baseType = listType.getBaseType(tom);
                        }
                        break;
                    }
                    // --- Erwartete Datentypen aus Hintergrund-Informationen
                    //     ableiten:
                    else if (getInputArgsCounter() > 0)
                    {
                        boolean type_detected = false;
                        TypecheckResult tc = null;
                        int i = 0;
                        // Scans operands in order and stops at the first one that typechecks
                        // without error; no later operand is checked once one is found.
                        while (i < getInputArgsCounter() && !type_detected)
                        {
                            tc = getInputArg(i).typecheck(evCtx);

                            if (!tc.isErrorFound())
                            {
                                if (tc.getDerivedType().getGroup() == POC.LISTTY)
                                {
                                    // A list operand sets inputArgType 2, takes its type as the
                                    // list type and turns adding off.
                                    inputArgType = 2;
                                    listOfBaseType = tc.getDerivedType();
                                    addAllowed = false;
                                }
                                else
                                {
                                    // A single-value operand sets inputArgType 1 and keeps adding
                                    // on. Example: for sum with a first valid operand of type T,
                                    // the base type becomes T; for product it is always the
                                    // general number type.
                                    inputArgType = 1;
                                    if (primNumericOperator.getGroup() !=
                                                POC.NUMOPPROD)

                                    {
                                        baseType = tc.getDerivedType();
                                    }
                                    else
                                    {
                                        // --- gefordert fuehrt, dass alle nachfolgenden
                                        //     auch Number-Values sein muessen:
                                        baseType = NumericType.getGeneralNumberType(getTransferObject().getTom());
                                    }
                                    addAllowed = true;
                                }
                                type_detected = true;
                            }
                            i++;
                        }
                        // --- Info wurde nicht erhalten
                        //     versuche, ueber Anfangssymbole zu Erfolg zu kommen:
                        if (!type_detected && getInputArg(0).getGroup() ==
                                POC.COMPEXPR)
                        {
                            CreationDescription cd =
                                    ((ComposedExpression)getInputArg(0)).
                                        getCreateDescription();
                            if (cd != null && cd.getExpDataType() != null)
                            {
                                DataType t = cd.getExpDataType();
                                if (t.getGroup() == POC.LISTTY)
                                {
                                    inputArgType = 2;
                                    listOfBaseType = t;
                                    addAllowed = false;
                                }
                                else
                                {
                                    inputArgType = 1;
                                    if (primNumericOperator.getGroup() !=
                                                POC.NUMOPPROD)
                                    {
                                        baseType = t;
                                    }
                                    else
                                    {
                                        // --- gefordert fuehrt, dass alle nachfolgenden
                                        //     auch Number-Values sein muessen:
                                        baseType = NumericType.getGeneralNumberType(getTransferObject().getTom());
                                    }
                                    addAllowed = true;
                                }
                            }
                        }
                    }
                }
                break;
            }
            case NUMERIC_COMPARE_OPERATOR:
            {
                expected_children = 2;
                // Comparisons always expect two children; once an operand's type is known, both
                // sides share that one type.
                if (getInputArgsCounter() == 0)
                {
                    expDataTypeList.add(getInputArgumentFromParameterSet(0));
                    expDataTypeList.add(getInputArgumentFromParameterSet(1));
                }
                else if (getInputArgsCounter() == 1)
                {
                    // --- beide Seiten erhalten den Typ des ersten Arguments,
                    //     sofern dieser bestimmbar ist:
                    ValueDescription arg = getInputArg(0);
                    TypecheckResult tc = arg.typecheck(evCtx);
                    DataType t;
                    // An unknown variable or a failed typecheck gives no usable type, so the first
                    // parameter-set type is used for both sides.
                    if (!TreeTransferObject.isUnknownVariable(arg) && !tc.isErrorFound())
                    {
                        t = tc.getDerivedType();
                    }
                    else
                    {
                        t = getInputArgumentFromParameterSet(0);
                    }
                    expDataTypeList.add(t);
                    expDataTypeList.add(t);
                }
                else if (getInputArgsCounter() > 1)
                {
                    // --- erstes bestimmbares Argument gibt den Typ beider Seiten vor:
                    ValueDescription arg0 = getInputArg(0);
                    ValueDescription arg1 = getInputArg(1);
                    TypecheckResult tc0 = arg0.typecheck(evCtx);
                    TypecheckResult tc1 = arg1.typecheck(evCtx);
                    TypecheckResult tc = null;
                    // Prefers the first operand, then the second. Example: if operand 0 is an
                    // unknown variable and operand 1 typechecks to T, both sides expect T.
                    // Operands after the second are not considered.
                    if (!TreeTransferObject.isUnknownVariable(arg0) && !tc0.isErrorFound())
                    {
                        tc = tc0;
                    }
                    else if (!TreeTransferObject.isUnknownVariable(arg1) && !tc1.isErrorFound())
                    {
                        tc = tc1;
                    }
                    DataType t;
                    if (tc != null)
                    {
                        t = tc.getDerivedType();
                    }
                    else
                    {
                        t = getInputArgumentFromParameterSet(0);
                    }
                    expDataTypeList.add(t);
                    expDataTypeList.add(t);
                }
                break;
            }
            default:
            {
                break;
            }
        } // --- switch operatorType

        return expected_children;
    }




    /**
    * Allows Gargabe Collector to clean up
    */
    public void finalize()

    {
        // Runs when the garbage collector finalizes the node; it empties the popup before dropping
        // the reference.
        if (nodePopup != null)
        {
            nodePopup.removeAll();
        }
        nodePopup = null;
    }



        /**
     * @return  an index in the Icon table for the given operator
     */
    public int getIconId(Operator op)

    {   // get the operator and init the icon to use
        // Resolves the primitive operator from the passed operator rather than the stored one and
        // reinitializes, so a call overwrites primNumericOperator, operatorType and iconId of this
        // node.
        primNumericOperator = ((ArithmeticOperator)op).getPrimitiveOperatorType(
            getTreeTransferObject().getTom());

        if(primNumericOperator == null) {
            FatalExceptionManager.handle(
                new CompassFatalException(
                    "getPrimitiveOperatorType return null in init:ArithmeticOperatorNode"));
        }
        // init the PrimitiveOperatorType
        initPrimitiveOperator();

        return iconId;
    }



    public int getLabelId()

    {
        return 2213;
    }


    public void init(TreeEditable op)

    {
        super.init(op);
        // Renaming and adding are enabled for every arithmetic operator node;
        // calculateExpectedDataType recomputes addAllowed later.
        renameAllowed = true;
        // get the operator and init the icon to use
        primNumericOperator = ((ArithmeticOperator)operator).getPrimitiveOperatorType(
            getTreeTransferObject().getTom());

        // --- Registrierung als Additions-Node
        addAllowed = true;

        if(primNumericOperator == null) {
            FatalExceptionManager.handle(
                new CompassFatalException(
                    "getPrimitiveOperatorType return null in init:ArithmeticOperatorNode"));
        }

        // init the PrimitiveOperatorType
        initPrimitiveOperator();
    }

    private void initPrimitiveOperator()

    {
        // Checks the groups in turn and stops at the first match, which sets an icon id and the
        // operator kind; a group not listed leaves both unchanged.
        if( primNumericOperator.getGroup() == POC.NUMOPGREQ)
        {
            iconId = 374;
            operatorType = NUMERIC_COMPARE_OPERATOR;
            return;
        } // end getNumOpGreaterEqual
        if( primNumericOperator.getGroup() == POC.NUMOPGRTHAN)
        {
            iconId = 313;
            operatorType = NUMERIC_COMPARE_OPERATOR;
            return;
        } // end getNumOpGreater
        if(primNumericOperator.getGroup() == POC.NUMOPLEQE)
        {
            iconId = 375;
            operatorType = NUMERIC_COMPARE_OPERATOR;
            return;
        } // end getNumOpSmallerEqual
        if( primNumericOperator.getGroup() == POC.NUMOPLETHAN)
        {
            iconId = 376;
            operatorType = NUMERIC_COMPARE_OPERATOR;
            return;
        } // end getNumOpSmaller
        if( primNumericOperator.getGroup() == POC.NUMOPDIV)
        {
            iconId = 377;
            operatorType = NUMERIC_TO_NUMERIC_OPERATOR;
            return;
        } // end getNumOpDiv
        if( primNumericOperator.getGroup() == POC.NUMOPMAX)
        {
            iconId = 378;
            operatorType = NUMERIC_TO_NUMERIC_OPERATOR;
            return;
        } // end getNumOpMax
        if( primNumericOperator.getGroup() == POC.NUMOPMIN)
        {
            iconId = 379;
            operatorType = NUMERIC_TO_NUMERIC_OPERATOR;
            return;
        } // end getNumOpMin
        if( primNumericOperator.getGroup() == POC.NUMOPMINUS)
        {
            iconId = 380;
            operatorType = NUMERIC_TO_NUMERIC_OPERATOR;
            // Only minus sets positionIsImportantForDelete: among the hybrid operators, it is the
            // only one whose result depends on operand order.
            positionIsImportantForDelete = true;
            return;
        } // end getNumOpMinus
        if( primNumericOperator.getGroup() == POC.NUMOPPROD)
        {
            iconId = 311;
            operatorType = NUMERIC_TO_NUMERIC_OPERATOR;
            return;
        } // end getNumOpProduct
        if( primNumericOperator.getGroup() == POC.NUMOPSUM)
        {
            iconId = 312;
            operatorType = NUMERIC_TO_NUMERIC_OPERATOR;
            return;
        } // end getNumOpSum
        if( primNumericOperator.getGroup() == POC.NUMOPABS)
        {
            iconId = 381;
            operatorType = NUMERIC_UNARY_OPERATOR;
            return;
        } // end getNumOpAbs
        if( primNumericOperator.getGroup() == POC.NUMOPROUND)
        {
            iconId = 382;
            operatorType = NUMERIC_UNARY_OPERATOR;
            return;
        } // end getNumOpRound
        if( primNumericOperator.getGroup() == POC.NUMUNMINUS)
        {
            iconId = 383;
            operatorType = NUMERIC_UNARY_OPERATOR;
            return;
        } // end NumUnOpUnMinus

    }



    protected boolean isHybridOperator()

    {
        // True for sum, product, max, min and minus, that is, the numeric-to-numeric operators
        // other than division; calculateExpectedDataType lets these take any number of operands.
        return (operatorType == NUMERIC_TO_NUMERIC_OPERATOR) &&
            (primNumericOperator.getGroup() != POC.NUMOPDIV);
    }



    /**
     * Update the renderer data to return back to it by
     * getRendererData().
     * "rendererData" contains data to render the TreeEditable specific
     * This is f.e. needed by renderers to represent
     * the node in a visible way (the father getRendererData()-method
     * uses this to represent the node).
     *
     * Renderer used should traverse the subtree this should store the Update-infos.
     * Normal Nodes may use the closedObject to describe the Renderer information.
     * RootNodes must also recaluclate their openedObject because
     * some actions may have invalided the current state.
     */
    public void updateRenderer()

    {   int i, childCount;
        TreeEditableNode treeNode;

        // Reset rendererData
        getOpenedComponent().clearComponents();
        // Both components are rebuilt from scratch on every call. Each child's updateRenderer runs
        // before its closed component is copied, so the whole subtree is refreshed.
        getClosedComponent().clearComponents();

        // Update own rendering data
        getOpenedComponent().addIcon(iconId);
        // The opened form is just the operator icon; the closed form depends on the operator kind
        // and the child count.
        childCount = getChildCount();
        switch (operatorType)
        {
            // Comparisons render as (left) icon (right) and need two children to exist.
            case NUMERIC_COMPARE_OPERATOR:
            {
                // Update childNodes and add to brackets and add the operator icon
                treeNode = (TreeEditableNode)getChildAt(0);
                treeNode.updateRenderer();
                getClosedComponent().addComponentsInBrackets(treeNode.getClosedComponent());
                getClosedComponent().addIcon(iconId);
                treeNode = (TreeEditableNode)getChildAt(1);
                treeNode.updateRenderer();
                getClosedComponent().addComponentsInBrackets(treeNode.getClosedComponent());
                break;
            }
            case NUMERIC_TO_NUMERIC_OPERATOR:
            {
                // With no children only the icon is shown; with one child the icon comes first and
                // the child follows in brackets.
                if (childCount == 0)
                {
                    getClosedComponent().addIcon(iconId);
                }
                else if (childCount == 1)
                {
                    getClosedComponent().addIcon(iconId);
                    // Update childNodes and add to brackets and add the operator icon
                    treeNode = (TreeEditableNode)getChildAt(0);
                    treeNode.updateRenderer();
                    getClosedComponent().addComponentsInBrackets(treeNode.getClosedComponent());
                }
                else
                {
                    // With two or more children the operands are joined without brackets, with the
                    // icon only between them: children a, b, c give a icon b icon c, so childCount
                    // - 1 icons.
                    for (i = 0; i < childCount; i++)
                    {
                        // Update childNodes and add to close-object to a rendered node
                        treeNode = (TreeEditableNode)getChildAt(i);
                        treeNode.updateRenderer();
                        getClosedComponent().addComponents(treeNode.getClosedComponent());
                        // operator icon between the operands
                        if (i + 1 < childCount)
                        {
                            getClosedComponent().addIcon(iconId);
                        }
                    }
                }
                break;
            }
            case NUMERIC_UNARY_OPERATOR:
            {
                // Unary operators render as icon (operand) and need one child to exist.
                getClosedComponent().addIcon(iconId);
                // Update childNodes and add to brackets and add the operator icon
                treeNode = (TreeEditableNode)getChildAt(0);
                treeNode.updateRenderer();
                getClosedComponent().addComponentsInBrackets(treeNode.getClosedComponent());
                break;
            }
            default:
            {
                break;
            }
        }
    }




} // end class
