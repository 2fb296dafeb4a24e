/*
 * Shows a to-string operator as a tree node with exactly one input child, built from input
 * argument 0. Rendering uses a fixed icon. The closed form then shows the child's closed form,
 * bare for simple children and bracketed for anything else.
 */
package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.Operator;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.util.CP;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;


public class ToStringOperatorNode extends OperatorNode
{
  public ToStringOperatorNode()
  {
  }

  public void createChilds()
  {
    ValueDescription linkedVD = getLinkedValueDescription();

    // Builds the single child from the linked value description and input argument 0. Unlike the
    // temporal node, no requested data type is passed.
    add(createInputNode(linkedVD, getInputArg(0), 0, false));
  }

  public void finalize()
  {
    if (nodePopup!=null)
      nodePopup.removeAll();
    nodePopup = null;
  }

  public int getIconId(final Operator operator)
  {
    return 430;
  }

  public int getLabelId()
  {
    return 2433;
  }

  public void init(final TreeEditable treeEditable)
  {
    super.init(treeEditable);

    renameAllowed = true;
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

    // Here the delete entry follows the explanation items directly, with no separator before it.
    if (deleteAllowed)
    {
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

    getOpenedComponent().addIcon(430);
    getClosedComponent().addIcon(430);

    // The child part is drawn only when exactly one child exists, so a node with no input shows
    // just the icon.
    if (getChildCount() == 1)
    {
      ValueDescriptionNode childNode = (ValueDescriptionNode)getChildAt(0);
      childNode.updateRenderer();

      // Value and variable nodes render as a single term and are shown without brackets. Any other
      // child, for example a nested operator, is wrapped in brackets.
      if (childNode.isValueNode() || childNode.isVariableNode())
      {
        getClosedComponent().addComponents(childNode.getClosedComponent());
      }
      else
      {
        getClosedComponent().addComponentsInBrackets(childNode.getClosedComponent());
      }
    }
  }
}
