/*
 * Wraps an AdjustableEntryTabbedPane in a border-layout panel so that the pane fills the whole
 * area. The constructor runs init before adding tabPane, because init replaces the inherited
 * tabPane with the entry-specific pane. getTabbedPane returns that pane.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.util.Manageable;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPanel;

import java.awt.BorderLayout;

/**
 * Beschreibung: Container für den Tabbedpane und seine Ansichten
 *
 */
public class DBEntryTabbedPanel extends AdjustableTabbedPanel implements Manageable
{
   public final String ID = "DBTabbedPanel" + new Integer(this.hashCode()) ;

   public DBEntryTabbedPanel()
   {
      super() ;
      init() ;
      
      this.setLayout(new BorderLayout()) ;
      this.add(BorderLayout.CENTER, tabPane) ;
   }

   public String getName()
   {
      return(ID) ;
   }

   public AdjustableTabbedPane getTabbedPane()
   {
      return(tabPane) ;
   }

   protected void init()
   {
      super.init() ;
      tabPane = new AdjustableEntryTabbedPane() ;
   }
}
