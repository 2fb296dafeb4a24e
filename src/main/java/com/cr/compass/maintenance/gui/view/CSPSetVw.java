/*
 * Top-level view for CSP sets. It owns a CSPSetListVw and a CSPSetTabbedPanel and exposes both,
 * plus the list itself, through getters. init only sets a GridBagLayout and an 800 by 530
 * preferred size, and neither child panel is added to this view here.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.session.DefaultView;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;

import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.JList;

public class CSPSetVw extends DefaultView implements IErrorComponent
{
  private Session session = Session.instance();
  private CSPSetListVw listVw = new CSPSetListVw();
  public final String ID = "CSPSetVw" + new Integer(this.hashCode());
  private CSPSetTabbedPanel tabbedPanel = new CSPSetTabbedPanel();

  public CSPSetVw()
  {
    this.init();
  }

  public JList getCSPSetList()
  {
    return listVw.getCSPSetList();
  }

  public CSPSetListVw getListVw()
  {
    return listVw;
  }

  public Dimension getMinimumSize()
  {
    return new Dimension(0, 0);
  }

  public String getName()
  {
    return ID;
  }

  public CSPSetTabbedPanel getTabbedPanel()
  {
    return tabbedPanel;
  }

  public String getTabName()
  {
    // The caption is fetched once and cached in tabName, so later calls return the same text even
    // if CP.getText would now give another.
    if (tabName == null)
      tabName = CP.getText(15021);
    return tabName;
  }

  public boolean hasError()
  {
    return false;
  }
  
  private void init()
  {   
    this.setLayout(new GridBagLayout());
    this.setPreferredSize(new Dimension(800, 530));
  }
  
  public void selectComponent()
  {
    // This view must already be a tab of the Session's tabbed pane.
    session.getTabbedPane().setSelectedComponent(this);
  }

  public void setError(boolean flag, IErrorAbstractComponent comp)
  {
  }
}
