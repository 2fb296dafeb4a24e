/*
 * Tree node for the object sort operator. init reads the unsorted list input, the sort value
 * expression and the operator's input type. It also asks the ObjectSort for its compare operator
 * and picks the icon for that comparator's group. createChilds builds the list node and the
 * expression node. updateRenderer shows the label, the text 2253 and the comparator icon in both
 * views, and in the closed view also the rendered children. The calls depend on the order init,
 * createChilds, updateRenderer.
 */
package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.DataType;
import com.cr.compass.general.NumericCompareOperator;
import com.cr.compass.general.ObjectSort;
import com.cr.compass.general.Operator;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.constants.POC;

/**
 * Handles the representation of the ObjectSort operator inside the tree.
 */
public class ObjectSortNode extends OperatorNode {

    private ValueDescription sortValueExpression = null;
    private ValueDescription unsortedList = null;

    private Variable runningVar = null;
    private DataType operatorDataType = null;
    /**
     * The linked operator cast to ObjectSort; init uses it only to fetch the compare operator.
     */
    private ObjectSort sortOperator = null;
    private NumericCompareOperator compareOperator = null;
    /**
     * Stays 0 unless the comparator's group matches one of the four groups checked in init.
     */
    private int iconId = 0;

    /**
     * Creates the subtree of the ObjectSort operator
     */
    @Override
    public void createChilds() {
	ValueDescription vd = getLinkedValueDescription();
	TreeEditableNode node = null;

	// Added first, so the unsorted list is child 0 for updateRenderer.
	node = createInputNode(vd, unsortedList, 0, false);
	// add the list indicator icon
	node.getInitOpenedComponent().addIcon(320);
	node.getInitClosedComponent().addIcon(320);
	this.add(node);

	// Built with the same operand factory as the filter node and added as child 1.
	node = createObjectFilterOperandNode(operatorDataType, vd, sortValueExpression, 0, false);
	// add the sort expression indicator icon
	node.getInitOpenedComponent().addIcon(319);
	node.getInitClosedComponent().addIcon(319);
	this.add(node);

    }

    @Override
    public void finalize() {
	if (nodePopup != null) {
	    nodePopup.removeAll();
	}
	nodePopup = null;
    }

    @Override
    public int getIconId(Operator op) {
	return 405;
    }

    @Override
    public int getLabelId() {
	return 2252;
    }

    @Override
    public void init(TreeEditable obj) {
	super.init(obj);
	renameAllowed = true;

	// The cast throws a ClassCastException if the linked operator is not an ObjectSort.
	sortOperator = (ObjectSort) operator;
	// This call goes through getTransferObject, while the input type below comes from
	// getTreeTransferObject.
	compareOperator = sortOperator.getSortCompareOperator(getTransferObject().getTom());

	// icon of the comparator that defines the sort order
	if (compareOperator.getGroup() == POC.NUMOPGREQ)
	    iconId = 374;
	if (compareOperator.getGroup() == POC.NUMOPGRTHAN)
	    iconId = 313;
	if (compareOperator.getGroup() == POC.NUMOPLEQE)
	    iconId = 375;
	if (compareOperator.getGroup() == POC.NUMOPLETHAN)
	    iconId = 376;

	unsortedList = getInputArg(0);
	sortValueExpression = getOperatorParameter(0);
	operatorDataType = operator.getInputType(getTreeTransferObject().getTom());
    }

    @Override
    public void updateRenderer() {

	getOpenedComponent().clearComponents();
	getClosedComponent().clearComponents();

	// op part
	getOpenedComponent().addIcon(405);
	getOpenedComponent().addText("[");
	getOpenedComponent().addText(CP.getText(2252));
	getOpenedComponent().addText("]");
	getOpenedComponent().addText(CP.getText(2253));
	// Unlike the filter node, the opened view also shows the sort direction icon chosen in init.
	getOpenedComponent().addIcon(iconId);

	getClosedComponent().addIcon(405);
	getClosedComponent().addText("[");
	getClosedComponent().addText(CP.getText(2252));
	getClosedComponent().addText("]");
	getClosedComponent().addText(CP.getText(2253));
	getClosedComponent().addIcon(iconId);

	// The closed view then adds the list child and the expression child, each inside brackets
	// after its indicator icon.
	getClosedComponent().addIcon(320);
	TreeEditableNode listNode = (TreeEditableNode) getChildAt(0);
	listNode.updateRenderer();
	getClosedComponent().addComponentsInBrackets(listNode.getClosedComponent());
	getClosedComponent().addIcon(319);

	// Re-rendered before copying, so the collapsed label reflects edits to the sort expression.
	TreeEditableNode expressionNode = (TreeEditableNode) getChildAt(1);
	expressionNode.updateRenderer();
	getClosedComponent().addComponentsInBrackets(expressionNode.getClosedComponent());
    }
}
