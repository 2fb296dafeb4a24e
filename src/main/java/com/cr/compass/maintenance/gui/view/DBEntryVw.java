/*
 * Holds a database table view. The hasTable flag passed to the constructor decides whether the
 * list part is a table view or a plain list view, and the view also owns an entry tabbed panel.
 * The tab title is built from the DB description of the AbstractDBEntryCtrl that the Session has
 * registered under this view's controller ID. init creates the list part and sets the layout and
 * the preferred size; neither the list part nor the tabbed panel is added to this panel by the
 * shown methods. A template-view flag is stored for callers to set and read.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.controller.AbstractDBEntryCtrl;
import com.cr.compass.maintenance.gui.session.DefaultView;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * Beschreibung: Template für Liste mit neuen Einträgen für eine DB-Tabelle
 */
public class DBEntryVw extends DefaultView implements IErrorComponent
{

   private Session session = Session.instance() ;
   private AbstractListVw listVw ;
   public final String ID = "DBEntryVw" + new Integer(this.hashCode()) ;
   private DBEntryTabbedPanel tabbedPanel = new DBEntryTabbedPanel() ;
   private JSplitPane splitPane ;
   private boolean hasTable ;
   private boolean isTemplateView = false ;

   /**
    * hasTable has to be set before init runs, because init reads it to choose the list part.
    */
   public DBEntryVw(boolean hasTable)
   {
      super() ;
      this.hasTable = hasTable ;
      init() ;
   }

   public JComponent getList()
   {
      return(listVw.getList()) ;
   }

   public AbstractListVw getListVw()
   {
      return(listVw) ;
   }

   public Dimension getMinimumSize()
   {
      return new Dimension(0, 0) ;
   }

   public String getName()
   {
      return ID ;
   }

   public DBEntryTabbedPanel getTabbedPanel()
   {
      return tabbedPanel ;
   }

   public String getTabName()
   {
      String controllerID = this.getControllerID() ;
      AbstractDBEntryCtrl ctrl = (AbstractDBEntryCtrl)session.getController(controllerID) ;

      // The title is the localized text with key 15058, then ": " and the name of the controller's
      // DB description; if no controller is registered for the ID, this line throws a
      // NullPointerException.
      return(CP.getText(15058) + ": " + ctrl.getDBDescription().getName()) ;
   }

   public boolean hasError()
   {
      // Always false; setError below is empty, so this view keeps no error state.
      return(false) ;
   }

   private void init()
   {
      if (hasTable)
      {
         listVw = new DBEntryTableVw() ;
      }
      else
      {
         // With hasTable true the list part is a DBEntryTableVw, otherwise a DBEntryListVw;
         // getList and getListVw return whichever was chosen.
         listVw = new DBEntryListVw() ;
      }

      this.setLayout(new GridBagLayout()) ;

      // The preferred size is 800 by 530, while getMinimumSize returns 0 by 0, so containers may
      // shrink the view fully.
      this.setPreferredSize(new Dimension(800, 530));
   }

   public boolean isTemplateView()
   {
      return isTemplateView ;
   }

   public void paint(Graphics g)
   {
      super.paint(g) ;
      if (Session.isDEBUG()) System.out.println("DBEntryVw: height = " + this.getHeight() +
                                                ", width = " + this.getWidth() +
                                                ", MinimumSize:" + this.getMinimumSize() +
                                                 "") ;
   }

   public void selectComponent()
   {
      // This view is selected in the session's main tabbed pane, not in a parent pane of its own.
      session.getTabbedPane().setSelectedComponent(this) ;
   }

   public void setError(boolean hasError, IErrorAbstractComponent errorComponent)
   {
   }

   public void setTemplateView(boolean isTemplateView)
   {
      this.isTemplateView = isTemplateView ;
   }
}
