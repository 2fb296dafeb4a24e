/*
 * Abstract leaf node for a constant value in the tree. It has no children, handles the "DELETE"
 * popup command and renders the linked value's name or id. A tooltip with the expected data type
 * is built only for super users.
 */
package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.PersistentGroup;

import java.awt.event.ActionEvent;


public abstract class ValueNode extends ValueDescriptionNode
{

  public ValueNode()
  {
  }

  /**
   * Both commands are checked in turn. Any exception is passed to the runtime exception handler
   * together with the tree panel rather than rethrown.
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

  public static PersistentGroup getPossiblePOC()
  {
    return null;
  }

  public void initToolTipText()
  {
    ToolTipInfo toolTipInfo = getToolTipContainer();
    // The tooltip is filled only while it is empty, so it is built once and then reused.
    if(MaintRole.isSuperUser() && toolTipInfo.isEmpty())
    {
      // With an expected type, the message joins the type name, the value's text and its group
      // name in parentheses. Without one, fixed text ids are used.
      if (getExpectedDataType() != null)
      {
        toolTipInfo.addLabel(CP.getText(2079));
        toolTipInfo.addMsg( getExpectedDataType().getNameOrId() +
                            getLinkedValueDescription().toString() +
                            " (" + getLinkedValueDescription().getGroup().getGroupName() +")");
      }
      else
      {
        toolTipInfo.addLabel(2079);
        toolTipInfo.addMsg(2080);
      }
    }
  }

  public boolean isValueNode()
  {
    return true;
  }

  public void updateRenderer()
  {
    getOpenedComponent().clearComponents();
    getClosedComponent().clearComponents();

    // The opened and closed forms differ only in their prefix text.
    getOpenedComponent().addText("ValO:" + getLinkedValueDescription().getNameOrId());
    getClosedComponent().addText("ValC:" + getLinkedValueDescription().getNameOrId());
  }
}
