/*
 * Edit tab for one entry: init puts a DBGroupPanel inside a vertical Box. The tab title comes from
 * the entry of the DBEntryEditCtrl that the Session finds under this view's controller ID. init
 * must run before getGroupPanel returns a panel, and setParentPane must run before
 * selectComponent. The view never reports an error.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.controller.DBEntryEditCtrl;
import com.cr.compass.maintenance.gui.session.CompassController;
import com.cr.compass.maintenance.gui.session.DefaultView;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.properties.PropertyLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;

public class CSPSetEditVw extends DefaultView implements Tabable, IErrorComponent
{
  /**
   * Appending the identity hash code gives each instance its own name, which getName returns.
   */
  public final String ID = "CSPSetEditVw" + new Integer(this.hashCode());
  private Session session = Session.instance();
  private Box editBox = Box.createVerticalBox();
  private DBGroupPanel groupPanel;
  private AdjustableTabbedPane parentPane;

  public CSPSetEditVw(CompassController ctrl)
  {
    // Only the controller's name is kept; getTabName later looks the controller up through the
    // Session by this name.
    this.controllerID = ctrl.getName();
  }

  public DBGroupPanel getGroupPanel()
  {
    return groupPanel;
  }

  public Dimension getMinimumSize()
  {
    return new Dimension(0, 0);
  }

  public String getName()
  {
    return ID;
  }

  public AdjustableTabbedPane getParentPane()
  {
    return parentPane;
  }

  public String getTabName()
  {
    // Throws ClassCastException if the controller registered under this view's controller ID is
    // not a DBEntryEditCtrl.
    return ((DBEntryEditCtrl)session.getController(this.getControllerID())).getEntry().toString();
  }

  public boolean hasError()
  {
    return false;
  }

  public void init()
  {
    if (Session.isDEBUG())
      setBackground(Color.red);
    else
      setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));
    GridBagLayout layout = new GridBagLayout();

    groupPanel = new DBGroupPanel();
    
    this.setLayout(layout);
    editBox.add(groupPanel);

    // The box spans one column and ten rows and fills both directions with full weight. It keeps
    // one-pixel side insets and asks for 500 by 450 pixels of internal padding.
    add(editBox, new GridBagConstraints(0, 0, 1, 10, 1.0D, 1.0D,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 0, 1), 500, 450));
  }
  
  public void selectComponent()
  {
    parentPane.setSelectedComponent(this);
  }

  public void setError(boolean flag, IErrorAbstractComponent comp)
  {
  }

  public void setGroupPanel(DBGroupPanel groupPanel)
  {
    this.groupPanel = groupPanel;
  }

  public void setParentPane(AdjustableTabbedPane parentPane)
  {
    this.parentPane = parentPane;
  }
}
