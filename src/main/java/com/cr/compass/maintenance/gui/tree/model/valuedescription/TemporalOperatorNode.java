/*
 * Shows a temporal operator as a tree node and builds up to two input children for it. init, or
 * getIconId, casts the operator to TemporalOperator, reads its type and calls initIconId, which
 * sets the input arguments, how many inputs are required and which icon to show. createChilds
 * reads that required count, so init must run before children are built. updateRenderer draws the
 * icon and then the closed form of each child in brackets.
 */
package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.DataType;
import com.cr.compass.general.Operator;
import com.cr.compass.general.TemporalOperator;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.util.CP;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;


public class TemporalOperatorNode extends OperatorNode
{
  /**
   * All of the following fields are set by initIconId from the temporal operator type: the current
   * first and second input arguments, the number of inputs the type takes (0, 1 or 2), and the
   * icon id.
   */
  private TemporalOperator tempOperator = null;
  private ValueDescription firstArg = null;
  private ValueDescription secondArg = null;
  private int temporalOperatorType = 0;
  private int reqInArgCount = 0;
  private int iconId = 0;


  public TemporalOperatorNode()
  {
  }

  /**
   * Adds one input node for each required argument, in argument order. Each input node gets the
   * stored argument and the data type that the parameter set expects at that index.
   */
  public void createChilds()
  {
    ValueDescription linkedVD = getLinkedValueDescription();

    deleteAllowed = true;
    renameAllowed = true;

    // Adding stays possible while fewer inputs exist than the type requires. For a two-argument
    // type with one input present, 2 > 1 gives true; with no required inputs it is always false.
    addAllowed = reqInArgCount > getInputArgsCounter();

    if (reqInArgCount > 0)
      add(createInputNode(linkedVD, firstArg, getRequestedDataType(0), 0, true));

    if (reqInArgCount > 1)
      add(createInputNode(linkedVD, secondArg, getRequestedDataType(1), 1, true));
  }

  public void finalize()
  {
    if (nodePopup!=null)
      nodePopup.removeAll();
    nodePopup = null;
  }

  /**
   * Besides returning the icon, this recasts the given operator and reruns initIconId. Calling it
   * changes this node's stored arguments and required count as well.
   */
  public int getIconId(final Operator operator)
  {
    tempOperator = (TemporalOperator)operator;
    temporalOperatorType = tempOperator.getTemporalOperatorType();
    initIconId();
    return iconId;
  }

  public int getLabelId()
  {
    return 2224;
  }

  private DataType getRequestedDataType(final int argNr)
  {
    return getInputArgumentFromParameterSet(argNr);
  }

  public void init(final TreeEditable treeEditable)
  {
    super.init(treeEditable);

    renameAllowed = true;

    // The cast assumes the operator set up by super.init is a TemporalOperator; a different type
    // would throw ClassCastException here.
    tempOperator = (TemporalOperator)operator;
    temporalOperatorType = tempOperator.getTemporalOperatorType();
    initIconId();
  }

  // The temporal operator type determines the input arguments and the icon.
  private void initIconId()
  {
    // Each case fixes the arity and icon. Type 1 takes no inputs, types 5, 6, 13 and 14 take two
    // (indexes 0 and 1), and the other listed types take one. For example, type 13 fetches
    // arguments 0 and 1, sets the required count to 2 and selects icon 527.
    switch(temporalOperatorType)
    {
      case 1:
          firstArg = null;
          secondArg = null;
          reqInArgCount = 0;
          iconId = 360;
          break;
      case 2:
          firstArg = getInputArg(0);
          secondArg = null;
          reqInArgCount = 1;
          iconId = 361;
          break;
      case 3:
          firstArg = getInputArg(0);
          secondArg = null;
          reqInArgCount = 1;
          iconId = 362;
          break;
      case 4:
          firstArg = getInputArg(0);
          secondArg = null;
          reqInArgCount = 1;
          iconId = 363;
          break;
      case 5:
          firstArg = getInputArg(0);
          secondArg = getInputArg(1);
          reqInArgCount = 2;
          iconId = 364;
          break;
      case 6:
          firstArg = getInputArg(0);
          secondArg = getInputArg(1);
          reqInArgCount = 2;
          iconId = 365;
          break;
      case 7:
          firstArg = getInputArg(0);
          secondArg = null;
          reqInArgCount = 1;
          iconId = 367;
          break;
      case 8:
          firstArg = getInputArg(0);
          secondArg = null;
          reqInArgCount = 1;
          iconId = 366;
          break;
      case 9:
          firstArg = getInputArg(0);
          secondArg = null;
          reqInArgCount = 1;
          iconId = 368;
          break;
      case 10:
          firstArg = getInputArg(0);
          secondArg = null;
          reqInArgCount = 1;
          iconId = 369;
          break;
      case 11:
          firstArg = getInputArg(0);
          secondArg = null;
          reqInArgCount = 1;
          iconId = 370;
          break;
      case 12:
          firstArg = getInputArg(0);
          secondArg = null;
          reqInArgCount = 1;
          iconId = 371;
          break;
      case 13:
          firstArg = getInputArg(0);
          secondArg = getInputArg(1);
          reqInArgCount = 2;
          iconId = 527;
          break;
      case 14:
          firstArg = getInputArg(0);
          secondArg = getInputArg(1);
          reqInArgCount = 2;
          iconId = 528;
          break;
      case 15:
          firstArg = getInputArg(0);
          secondArg = null;
          reqInArgCount = 1;
          iconId = 350;
          break;
      case 16:
          firstArg = getInputArg(0);
          secondArg = null;
          reqInArgCount = 1;
          iconId = 351;
          break;
      case 17:
          firstArg = getInputArg(0);
          secondArg = null;
          reqInArgCount = 1;
          iconId = 352;
          break;
      // An unlisted type changes nothing, so the fields keep their previous values. On a fresh
      // node that means no inputs and icon 0.
      default:
          break;
    }
  }

  protected void setUpPopup()
  {
    nodePopup = new JPopupMenu();
    JMenuItem menuItem1 = null;

    menuItem1 = PopupMenuItems.getOperatorMenu(operator);
    nodePopup.add(menuItem1);
    nodePopup.addSeparator();

    setUpRenaming();

    setUpExplanation();

    // Only when deletion is allowed does a separator and the delete entry, whose "DELETE" command
    // goes to this node's actionPerformed, follow the explanation items.
    if (deleteAllowed)
    {
      nodePopup.addSeparator();
      menuItem1 = new JMenuItem(CP.getText(4006),
                                CP.getIcon(519)
                                );
      menuItem1.setActionCommand("DELETE");
      menuItem1.addActionListener(this);
      nodePopup.add(menuItem1);
    }
  }

  public void updateRenderer()
  {
    getOpenedComponent().clearComponents();
    getClosedComponent().clearComponents();

    getOpenedComponent().addIcon(iconId);
    getClosedComponent().addIcon(iconId);

    // Each child is re-rendered before its closed component is copied, so the bracketed parts
    // reflect the child's current state.
    int childCount = getChildCount();
    if (childCount > 0)
    {
      TreeEditableNode childNode = null;
      for (int cChild = 0; cChild<childCount; cChild++)
      {
        childNode = (TreeEditableNode)getChildAt(cChild);
        childNode.updateRenderer();
        getClosedComponent().addComponentsInBrackets(childNode.getClosedComponent());
      }
    }
  }
}
