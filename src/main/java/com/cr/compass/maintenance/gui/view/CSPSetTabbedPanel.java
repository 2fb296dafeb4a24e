/*
 * Wraps an AdjustableCSPSetTabbedPane in a BorderLayout panel that it fills.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.util.Manageable;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPanel;

import java.awt.BorderLayout;

public class CSPSetTabbedPanel extends AdjustableTabbedPanel implements Manageable
{
  public final String ID = "DBTabbedPanel" + new Integer(this.hashCode());

  public CSPSetTabbedPanel()
  {
    // init must run first because it assigns tabPane, and the add call below places tabPane in the
    // centre.
    this.init();
    this.setLayout(new BorderLayout());
    add(BorderLayout.CENTER, tabPane);
  }

  public String getName()
  {
    return ID;
  }

  protected void init()
  {
    // tabPane is assigned after super.init, so the CSP-set pane is the one the constructor adds.
    super.init();
    tabPane = new AdjustableCSPSetTabbedPane();
  }
}
