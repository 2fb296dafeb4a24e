/*
 * Shows a conditional as a tree node with four children in fixed order: the condition from input
 * argument 0, then the then, else and unknown branches from operator parameters 0, 1 and 2. init
 * and createChilds both load these four values into fields, so the children are built from the
 * current linked value description. Each branch child gets the node's own expected data type and
 * its own marker icon, and updateRenderer puts the matching icon before every child's closed form.
 */
package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.BoolType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.Operator;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;

/**
 * Operator node for an if-then-else operation with a condition and a then,
 * else and unknown branch.
 */
public class IfThenElseOperatorNode extends OperatorNode {

  /**
   * Set in init and refreshed in createChilds; any of the four may be null when that part is not
   * set.
   */
  private ValueDescription condition = null;
  private ValueDescription thenFormula = null;
  private ValueDescription elseFormula = null;
  private ValueDescription unknownFormula = null;

  // ---------------------------------------------------------------------------
  @Override
  public void createChilds() {

    condition = getInputArg(0);
    thenFormula = getOperatorParameter(0);
    elseFormula = getOperatorParameter(1);
    unknownFormula = getOperatorParameter(2);

    TreeEditableNode child = null;

    // the condition of the IfThenElse operator return always a boolean datatype
    DataType boolType = BoolType.getGeneralBoolType(getTreeTransferObject().getTom());

    // condition -----------------------------------------------------------------
    child = createInputNode(getLinkedValueDescription(), condition, boolType, 0, false);
    // The condition goes first, typed as the general boolean type and with hasMoreArgs false, so
    // child index 0 is always the condition.
    add(child);

    // then ----------------------------------------------------------------------

    DataType expectedDataType = getExpectedDataType();

    // Branches use createOperandNode with positions 0 to 2, matching the operator parameter
    // indexes, and each is requested with the same expected type as this node.
    TreeEditableNode thenChild = createOperandNode(getLinkedValueDescription(), thenFormula, expectedDataType, 0, true);
    thenChild.getInitOpenedComponent().addIcon(228);
    thenChild.getInitClosedComponent().addIcon(228);
    add( thenChild );

    // else ----------------------------------------------------------------------
    TreeEditableNode elseChild = createOperandNode(getLinkedValueDescription(), elseFormula, expectedDataType, 1, true);
    elseChild.getInitOpenedComponent().addIcon(229);
    elseChild.getInitClosedComponent().addIcon(229);
    add( elseChild );

    //unknown -------------------------------------------------------------------
    TreeEditableNode unknownChild = createOperandNode(getLinkedValueDescription(), unknownFormula, expectedDataType, 2, true);
    unknownChild.getInitOpenedComponent().addIcon(226);
    unknownChild.getInitClosedComponent().addIcon(226);
    // Children are added in the order condition, then, else, unknown; updateRenderer relies on
    // this order to choose the icon before each one.
    add( unknownChild );


    // addAllowed with no explicite argument is forbidden
    addAllowed = false;
  }

  // ---------------------------------------------------------------------------
  @Override
  public void finalize() {
    if (nodePopup != null) nodePopup.removeAll();
    nodePopup = null;
  }


  // ---------------------------------------------------------------------------
  @Override
  public int getLabelId() {
    return 2218;
  }

  // ---------------------------------------------------------------------------
  @Override
  public int getIconId( final Operator dummy ) { return 227; }


  // ---------------------------------------------------------------------------
  @Override
  public void init( final TreeEditable cpvd ) {
    super.init( cpvd );
    renameAllowed = true; // every operator could renamed

    condition = getInputArg(0);
    thenFormula = getOperatorParameter(0);
    elseFormula = getOperatorParameter(1);
    unknownFormula = getOperatorParameter(2);
  }

  // ---------------------------------------------------------------------------
  @Override
  public void updateRenderer() {
    getOpenedComponent().clearComponents();
    getOpenedComponent().clearComponents();

    getClosedComponent().clearComponents();

    getOpenedComponent().addIcon(227);

    // opIcon[i] is the icon placed before child i: 227 before the condition, 228 before then, 229
    // before else, 226 before unknown; with four children the fifth entry is not reached.
    int[] opIcon = { 227, 228, 229, 226, 227 };

    int nInputArgs = this.getChildCount();
    TreeEditableNode child = null;

    if (nInputArgs > 0) {
      // Each child is re-rendered first so that its closed component is current, then copied
      // without brackets after its icon.
      for (int i=0; i<nInputArgs; i++) {
    getClosedComponent().addIcon(opIcon[i]);

    child = (TreeEditableNode) getChildAt(i);
    child.updateRenderer();
    getClosedComponent().addComponents(child.getClosedComponent());
      }
    }
  }


} // EOC
