/*
 * Leaf tree node for a variable linked to a ValueDescription. init keeps the editable as a
 * Variable, and whether its group is POC.VARIABLE then selects the label text, the rendered prefix
 * and the popup heading. The tooltip shows the variable's name and a text for its variable type.
 * The popup offers a heading entry and a delete entry whose "DELETE" command comes back to
 * actionPerformed.
 */
package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.Variable;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.constants.POC;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;


public class VariableNode extends ValueDescriptionNode
{

  private Variable variable = null;

  public VariableNode()
  {
  }

  /**
   * Exceptions from deleting go to the runtime exception handler with the tree panel instead of
   * propagating.
   */
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      if (event.getActionCommand().equalsIgnoreCase("DELETE"))
      {
        deleteNode();
      }
      if (event.getActionCommand().equalsIgnoreCase("ADD"))
      {
        PopupMenuItems menuItem = (PopupMenuItems)event.getSource();
      }
    }
    catch(Exception ex)
    {
      RuntimeExceptionHandler.handleException(getTransferObject().getTreePanel(), ex);
    }
  }

  public void createChilds()
  {
  }

  public int getLabelId()
  {
    // Label 2200 applies only to variables in the POC.VARIABLE group; any other group, or a node
    // whose init has not run yet, gets 2230.
    if (isVariable())
      return 2200;
    else
      return 2230;
  }

  public void init(final TreeEditable treeEditable)
  {
    super.init(treeEditable);
    // The cast requires every editable given to this node to be a Variable. isVariable and
    // initToolTipText depend on this field being set.
    variable = (Variable)treeEditable;
  }

  public void initToolTipText()
  {
    ToolTipInfo toolTipInfo = getToolTipContainer();

    // Filled only while empty, so the name and type lines are added once per tooltip container.
    if(toolTipInfo.isEmpty())
    {

      toolTipInfo.addLabel(2240);
      toolTipInfo.addMsg(CP.getName(getLinkedValueDescription()));

      // Text id describing the variable type
      int tmp = 0;
      // Maps variable types 1 to 5 to their text ids. Any other type leaves tmp at 0, which is
      // then added as the message.
      switch(variable.getVarType())
      {
        case 1:
          tmp = 2243;
          break;
        case 2:
          tmp = 2242;
          break;
        case 3:
          tmp = 2241;
          break;
        case 4:
          tmp = 2244;
          break;
        case 5:
          tmp = 2245;
          break;
      }
      toolTipInfo.addLabel(2200);
      toolTipInfo.addMsg(tmp);


    }
  }

  private boolean isVariable()
  {
    // A node whose init has not run yet counts as not a variable.
    if (variable == null)
      return false;
    else
      return variable.getGroup() == POC.VARIABLE;
  }

  public boolean isVariableNode()
  {
    return true;
  }

  protected void setUpPopup()
  {
    nodePopup = new JPopupMenu();
    JMenuItem menuItem1 = null;

    // The first entry shows the node's label and has no action listener, so choosing it does
    // nothing.
    menuItem1 = new JMenuItem(CP.getText(getLabelId()),
                              CP.getIcon(419)
                              );
    nodePopup.add(menuItem1);

    nodePopup.addSeparator();

    menuItem1 = new JMenuItem(CP.getText(4006),
                              CP.getIcon(519)
                              );
    menuItem1.setActionCommand("DELETE");
    menuItem1.addActionListener(this);
    nodePopup.add(menuItem1);
  }

  /**
   * Declared final so that every subclass shows the linked name or id in places that use toString.
   */
  public final String toString()
  {
    return getLinkedValueDescription().getNameOrId();
  }

  public void updateRenderer()
  {
    getOpenedComponent().clearComponents();
    getClosedComponent().clearComponents();

    // Variables in the POC.VARIABLE group show only their name. Others get text 2467 and two
    // spaces before the name.
    if (isVariable())
    {
      getOpenedComponent().addText(getLinkedValueDescription().getNameOrId());
      getClosedComponent().addText(getLinkedValueDescription().getNameOrId());
    }
    else
    {
      getOpenedComponent().addText(CP.getText(2467) + "  " + getLinkedValueDescription().getNameOrId());
      getClosedComponent().addText(CP.getText(2467) + "  " + getLinkedValueDescription().getNameOrId());
    }
  }
}
