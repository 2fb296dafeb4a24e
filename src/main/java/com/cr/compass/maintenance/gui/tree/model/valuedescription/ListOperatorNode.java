/*
 * Shows the primitive list operators as tree nodes built on HybridInputArgsNode. init, and
 * getIconId on its own, resolve the ListOperator to its primitive operator through the transaction
 * object manager and report a null result to FatalExceptionManager. Both then map the primitive
 * operator's group to an icon id and an operator-type code. calculateExpectedDataType uses the
 * same group to fill expDataTypeList with the type expected at each input position and returns how
 * many positions it fixed; for append it instead sets the inherited hybrid fields inputArgType,
 * baseType and listOfBaseType. updateRenderer draws the icon, the position for element operators,
 * and the children in brackets.
 */
package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListElementOperator;
import com.cr.compass.general.ListOperator;
import com.cr.compass.general.ListType;
import com.cr.compass.general.Operator;
import com.cr.compass.general.PrimitiveListOperator;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;

public class ListOperatorNode extends HybridInputArgsNode {

    /**
     * Set by initIconId; stays at its previous value, initially 0, when the group matches none of
     * the handled list operators.
     */
    private int                     iconId                  = 0;
    /**
     * Holds one of the private operator codes below, set by initIconId; isHybridOperator reads it
     * to single out append.
     */
    private int                     operatorType            = 0;
    private PrimitiveListOperator   primListOperator        = null;

    /**
     * Private codes stored in operatorType, one for each group that initIconId handles.
     */
    private static final int COUNT_OPERATOR  = 1;
    private static final int INCLUDES_OPERATOR = 2;
    private static final int ELEMENT_OPERATOR = 3;
    private static final int APPEND_OPERATOR = 4;
    private static final int ADD_OPERATOR = 5;
    private static final int CREATE_OPERATOR = 6;
    private static final int TO_SET_OPERATOR = 7;
    private static final int INCLUDES_ALL_OPERATOR = 8;
    private static final int INCLUDES_ONE_OPERATOR = 9;


    /**
     * Rebuilds expDataTypeList from scratch and resets addAllowed to false on each call, so only
     * the append branch can leave adding enabled. The return value counts the fixed input
     * positions: 1 for count, to-set and element; 2 for includes, add, includes-all and
     * includes-one; 0 for create, append and any other group.
     */
    protected int calculateExpectedDataType() {

        TransactionObjectManager tom = getTreeTransferObject().getTom();
        EvaluationContext evalContext = getTreeTransferObject().getEvalContext();

        //add Allowed default is false!!!
        expDataTypeList = new ArrayList();
        addAllowed = false;
        if (primListOperator.getGroup() == POC.LISTOPCOUNT) {
            expDataTypeList.add(getInputArgumentFromParameterSet(0));
            return 1;
        }
        else if (primListOperator.getGroup() == POC.LISTOPTOSET) {
            expDataTypeList.add(getInputArgumentFromParameterSet(0));
            return 1;
        }
        else if (primListOperator.getGroup() == POC.LISTOPINCLUDES) {

            // If the first argument already typechecks to a list, that actual list type and its
            // base type are used. For a list of numbers, the second position then expects a
            // number. With no arguments, a type error or a non-list type, both entries come from
            // the operator's parameter set.
            boolean done = false;
            TypecheckResult listVariant = null;
            if(getInputArgsCounter() > 0) {
                listVariant = getInputArg(0).typecheck(evalContext);
                ListType list = null;
                DataType baseType = null;
                if (!listVariant.isErrorFound()) {
                    if (listVariant.getDerivedType().getGroup() == POC.LISTTY) {
                        done = true;
                        list = (ListType)listVariant.getDerivedType();
                        baseType = list.getBaseType(tom);

                        expDataTypeList.add(list);
                        expDataTypeList.add(baseType);

                    }
                }
            }

            if (!done) {
                expDataTypeList.add(getInputArgumentFromParameterSet(0));
                expDataTypeList.add(getInputArgumentFromParameterSet(1));
            }

            return 2;
        }
        else if (primListOperator.getGroup() == POC.LISTOPELEM) {
            expDataTypeList.add(getInputArgumentFromParameterSet(0));
            return 1;
        }
        else if (primListOperator.getGroup() == POC.LISTOPADD) {
            expDataTypeList.add(getInputArgumentFromParameterSet(0));
            expDataTypeList.add(getInputArgumentFromParameterSet(1));
            return 2;
        }
        else if (primListOperator.getGroup() == POC.LISTOPCREATE) {
            // no input arguments
            return 0;
        }
        else if(primListOperator.getGroup() == POC.LISTOPAPPEND) {

            //add means add element to List!!
            addAllowed = true;

            // With no arguments yet, inputArgType 3 is chosen. Parameter 0 is cast to ListType and
            // becomes listOfBaseType, and its base type becomes baseType.
            if(getInputArgsCounter() == 0) {
                //<List_var>
                inputArgType = 3;
                ListType listType = (ListType)(getInputArgumentFromParameterSet(0));
                listOfBaseType = listType;
                baseType = listType.getBaseType(tom);
            }
            else if (getInputArgsCounter() > 0) {
                // type of your first listvariable is calculated
                boolean done = false;
                for (int i = 0; i < getInputArgsCounter() && done == false; i++) {
                    TypecheckResult listVariant = getInputArg(i).typecheck(evalContext);
                    ListType list = null;
                    if (!listVariant.isErrorFound()) {
                        if (listVariant.getDerivedType().getGroup() == POC.LISTTY) {
                            list = (ListType)listVariant.getDerivedType();
                            if (list.getBaseType(tom).getGroup() == POC.LISTTY) {
                                inputArgType = 2;
                                addAllowed = false;
                                listOfBaseType = list;
                            }
                            else {
                                inputArgType = 1;
                                addAllowed = true;
                                baseType = list;
                            }
                            done = true;
                        }
                    }
                }

                //special case compose_expression
                if(done == false && getInputArg(0).getGroup() == POC.COMPEXPR) {

                    ComposedExpression compExpr = (ComposedExpression)getInputArg(0);
                    CreationDescription cd      = compExpr.getCreateDescription();

                    if(cd != null && cd.getExpDataType() != null ) {

                        DataType expDt              = cd.getExpDataType();

                        // The expected type is cast to ListType without a group check.
                        if( ((ListType)expDt).getBaseType(tom).getGroup() == POC.LISTTY) {
                            inputArgType    = 2;
                            addAllowed      = false;
                            listOfBaseType  = expDt;
                        }
                        else {
                            inputArgType = 1;
                            addAllowed = true;
                            baseType = expDt;
                        }
                    }
                }
            }
            return 0;
        }
        else if (primListOperator.isInstanceOfGroup(POC.LISTOPINCLALL) ||
                 primListOperator.isInstanceOfGroup(POC.LISTOPINCLONE)) {

            boolean done = false;
            TypecheckResult listVariant = null;
            if(getInputArgsCounter() > 0) {
                listVariant = getInputArg(0).typecheck(evalContext);
                ListType list = null;
                if (!listVariant.isErrorFound()) {
                    // Uses isInstanceOfGroup rather than an exact group match, so any type in the
                    // list group counts. Both positions then expect the first argument's own list
                    // type.
                    if (listVariant.getDerivedType().isInstanceOfGroup(POC.LISTTY)) {
                        done = true;
                        list = (ListType)listVariant.getDerivedType();
                        list.getBaseType(tom);

                        expDataTypeList.add(list);
                        expDataTypeList.add(list);

                    }
                }
            }

            // With no usable first argument, both positions fall back to the operator's parameter
            // set, as in the includes branch.
            if (!done) {
                expDataTypeList.add(getInputArgumentFromParameterSet(0));
                expDataTypeList.add(getInputArgumentFromParameterSet(1));
            }
            return 2;
        }
        else {
            return 0;
        }
    }

    public void finalize() {
        if (nodePopup != null) {
            nodePopup.removeAll();
        }
        nodePopup = null;
    }

    /**
     * Resolves the primitive operator itself instead of relying on init, so the icon does not
     * depend on init having run. Each call repeats the lookup and the icon mapping.
     */
    public int getIconId(Operator operator) {

        primListOperator = ((ListOperator)operator).getPrimitiveOperatorType(getTreeTransferObject().getTom());
        if (primListOperator == null) {
            FatalExceptionManager.handle(new CompassFatalException(
                    "getPrimitiveOperatorType return null in init:ListOperatorNode"));
        }

        initIconId();
        return iconId;
    }

    public int getLabelId() {
        return 2220;
    }

    public void init(TreeEditable treeEditable) {
        super.init(treeEditable);
        this.renameAllowed = true;

        primListOperator = ((ListOperator)operator).getPrimitiveOperatorType(getTreeTransferObject().getTom());
        if (primListOperator == null) {
            FatalExceptionManager.handle(new CompassFatalException(
                    "getPrimitiveOperatorType return null in init:ListOperatorNode"));
        }

        initIconId();
    }

    /**
     * Compares groups by exact equality in a fixed order. A group not listed leaves iconId and
     * operatorType unchanged.
     */
    private void initIconId() {
        if (primListOperator.getGroup() == POC.LISTOPCOUNT) {
            iconId = 357;
            operatorType = COUNT_OPERATOR;
        }
        else if (primListOperator.getGroup() == POC.LISTOPINCLUDES) {
            iconId = 358;
            operatorType = INCLUDES_OPERATOR;
        }
        else if (primListOperator.getGroup() == POC.LISTOPELEM) {
            iconId = 392;
            operatorType = ELEMENT_OPERATOR;
        }
        else if (primListOperator.getGroup() == POC.LISTOPAPPEND) {
            iconId = 356;
            operatorType = APPEND_OPERATOR;
        }
        else if (primListOperator.getGroup() == POC.LISTOPADD) {
            iconId = 449;
            operatorType = ADD_OPERATOR;
        }
        else if (primListOperator.getGroup() == POC.LISTOPCREATE) {
            iconId = 404;
            operatorType = CREATE_OPERATOR;
        }
        else if (primListOperator.getGroup() == POC.LISTOPTOSET) {
            iconId = 518;
            operatorType = TO_SET_OPERATOR;
        }
        else if (primListOperator.getGroup() == POC.LISTOPINCLALL) {
            iconId = 524;
            operatorType = INCLUDES_ALL_OPERATOR;
        }
        else if (primListOperator.getGroup() == POC.LISTOPINCLONE) {
            iconId = 525;
            operatorType = INCLUDES_ONE_OPERATOR;
        }
    }

    /**
     * Only append counts as hybrid, which matches calculateExpectedDataType setting the hybrid
     * fields only in its append branch.
     */
    protected boolean isHybridOperator() {
         if(operatorType == APPEND_OPERATOR)
             return true;

         return false;
    }

    public void updateRenderer() {
        getOpenedComponent().clearComponents();
        getClosedComponent().clearComponents();

        getOpenedComponent().addIcon(iconId);
        getClosedComponent().addIcon(iconId);

        // Element operators also show their position, for example Pos:2, between bracket icons on
        // both renderings, ahead of the arguments.
        if (this.primListOperator.getGroup() == POC.LISTOPELEM) {

            ListElementOperator elemOp = (ListElementOperator)this.primListOperator;
            getOpenedComponent().addIcon(324);
            getOpenedComponent().addText("Pos:"+elemOp.getPosition());
            getOpenedComponent().addIcon(325);

            getClosedComponent().addIcon(324);
            getClosedComponent().addText("Pos:"+elemOp.getPosition());
            getClosedComponent().addIcon(325);
        }

        // The closed rendering wraps each child's closed rendering in brackets inside an outer
        // pair of bracket icons, with commas only between neighbours.
        getClosedComponent().addIcon(324);

        int childCount = getChildCount();
        if(childCount > 0) {
            for(int i = 0; i < childCount; i++) {

                TreeEditableNode inputArgsNode             = (TreeEditableNode)getChildAt(i);
                inputArgsNode.updateRenderer();

                getClosedComponent().addComponentsInBrackets(inputArgsNode.getClosedComponent());

                if(i+1 < childCount) {
                    getClosedComponent().addText(" , ");
                }
            }
        }
        getClosedComponent().addIcon(325);
    }
}
