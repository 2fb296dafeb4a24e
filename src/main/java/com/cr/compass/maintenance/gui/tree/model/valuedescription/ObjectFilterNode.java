/*
 * Tree node for the object filter operator. init reads the list input argument, the first operator
 * parameter and the operator's input data type. createChilds turns the list and the expression
 * into two child nodes. updateRenderer draws the operator label and, in the closed view, the
 * contents of both children. Calls must run in that order: createChilds uses what init stored, and
 * updateRenderer reads child 0 as the list and child 1 as the expression.
 */
package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.DataType;
import com.cr.compass.general.Operator;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.util.CP;

/**
 * Handles the representation of the ObjectFilter operator inside the tree.
 * This class is responsible for building the subtrees of the operator.
 */

public class ObjectFilterNode extends OperatorNode {

    /**
     * Filled from operator parameter 0 in init and shown as the second child.
     */
    private ValueDescription filterExpression = null;
    private ValueDescription listValue = null;

    private Variable runningVar = null;
    /**
     * Input type of the operator, handed to the operand node built for the filter expression.
     */
    private DataType operatorDataType = null;

    /**
     * Creates the subtree of the ObjectFilter operator
     */
    @Override
    public void createChilds() {

	ValueDescription vd = getLinkedValueDescription();
	TreeEditableNode node = null;
	// Added first, so the list node is child 0, the index updateRenderer reads it from.
	node = createInputNode(vd, listValue, 0, false);
	// add the list indicator icon
	node.getInitOpenedComponent().addIcon(320);
	node.getInitClosedComponent().addIcon(320);
	this.add(node);

	// Added second, so the expression node is child 1.
	node = createObjectFilterOperandNode(operatorDataType, vd, filterExpression, 0, false);
	// add the expression indicator icon
	node.getInitOpenedComponent().addIcon(319);
	node.getInitClosedComponent().addIcon(319);

	this.add(node);
    }

    @Override
    public void finalize() {
	// The popup is emptied only when one exists, and the field is set to null in either case.
	if (nodePopup != null) {
	    nodePopup.removeAll();
	}
	nodePopup = null;
    }

    @Override
    public int getIconId(Operator op) {
	return 317;
    }

    @Override
    public int getLabelId() {
	return 2221;
    }

    @Override
    public void init(TreeEditable obj) {
	super.init(obj);
	renameAllowed = true;
	listValue = getInputArg(0);
	filterExpression = getOperatorParameter(0);
	// The type is resolved against the tree transfer object's tom.
	operatorDataType = operator.getInputType(getTreeTransferObject().getTom());
    }

    @Override
    public void updateRenderer() {

	// Both views are cleared first, so repeated calls rebuild the label instead of appending to
	// it.
	getOpenedComponent().clearComponents();
	getClosedComponent().clearComponents();

	// op part
	getOpenedComponent().addIcon(317);
	getOpenedComponent().addText("[");
	getOpenedComponent().addText(CP.getText(2221));
	getOpenedComponent().addText("]");
	getClosedComponent().addIcon(317);
	getClosedComponent().addText("[");
	getClosedComponent().addText(CP.getText(2221));
	getClosedComponent().addText("]");

	getClosedComponent().addIcon(320);
	// Each child is re-rendered before its closed component is copied, so the collapsed view shows
	// the child's current contents inside brackets.
	TreeEditableNode listNode = (TreeEditableNode) getChildAt(0);
	listNode.updateRenderer();
	getClosedComponent().addComponentsInBrackets(listNode.getClosedComponent());

	getClosedComponent().addIcon(319);
	TreeEditableNode expressionNode = (TreeEditableNode) getChildAt(1);
	expressionNode.updateRenderer();
	getClosedComponent().addComponentsInBrackets(expressionNode.getClosedComponent());
    }
}
