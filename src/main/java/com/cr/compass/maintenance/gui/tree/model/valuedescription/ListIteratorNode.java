/*
 * Shows a list-iteration operator as a tree node with two fixed children. init reads the list from
 * input argument 0, the iterator expression from operator parameter 0, and the operator's input
 * type. createChilds turns these into a list child and an iterator-expression child, tagging each
 * with its own icon on both renderings. updateRenderer depends on that order: it fetches child 0
 * and child 1 by index, refreshes them and appends their closed renderings after a bracketed
 * label.
 */
package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.DataType;
import com.cr.compass.general.Operator;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.util.CP;

public class ListIteratorNode extends OperatorNode {

    private ValueDescription   iteratorExpression   = null;
    private ValueDescription   listValue            = null;
    private Variable           runningVar           = null;
    /**
     * Input type of the operator, resolved in init and passed as the first argument to
     * createIteratorOperandNode.
     */
    private DataType           operatorDataType     = null;

    public void createChilds() {

        TreeEditableNode   node         = null;
        ValueDescription   valueDescr   = getLinkedValueDescription();

        //<list>
        node = createInputNode(valueDescr, listValue, 0, false);
        // The icon goes on the init components of the child, so it marks the list operand in both
        // the opened and the closed view.
        node.getInitOpenedComponent().addIcon(320);
        node.getInitClosedComponent().addIcon(320);

        add(node);

        //<Iterator_expression>
        node = createIteratorOperandNode(operatorDataType,
                                         getLinkedValueDescription(),
                                         iteratorExpression,
                                         0,
                                         getExpectedDataType(),
                                         false);
        node.getInitOpenedComponent().addIcon(319);
        node.getInitClosedComponent().addIcon(319);

        add(node);
    }


    public void finalize() {
        if (nodePopup != null) {
            nodePopup.removeAll();
        }
        nodePopup = null;
    }

    public int getIconId(Operator operator) {
        return 317;
    }

    public int getLabelId() {
        return 2219;
    }

    public void init(TreeEditable treeEditable) {
        super.init(treeEditable);
        this.renameAllowed = true;

        // The list comes from the input arguments but the iterator expression from the operator
        // parameters, so each child has its own source.
        listValue           =  getInputArg(0);
        iteratorExpression  =  getOperatorParameter(0);
        operatorDataType    =  operator.getInputType(getTreeTransferObject().getTom());
    }

    public void updateRenderer() {

        getOpenedComponent().clearComponents();
        getClosedComponent().clearComponents();

        getOpenedComponent().addIcon(317);
        getOpenedComponent().addText("[");
        getOpenedComponent().addText(CP.getText(2219));
        getOpenedComponent().addText("]");

        getClosedComponent().addIcon(317);
        getClosedComponent().addText("[");
        getClosedComponent().addText(CP.getText(2219));
        getClosedComponent().addText("]");
        getClosedComponent().addIcon(320);

        //arguments
        TreeEditableNode inputArgNode = (TreeEditableNode)getChildAt(0);
        inputArgNode.updateRenderer();
        getClosedComponent().addComponentsInBrackets(inputArgNode.getClosedComponent());

        getClosedComponent().addIcon(319);
        inputArgNode = (TreeEditableNode)getChildAt(1);
        inputArgNode.updateRenderer();
        getClosedComponent().addComponentsInBrackets(inputArgNode.getClosedComponent());
    }
}
