/*
 * Builds the edit view for one entry of a database dimension: an attribute group panel placed in a
 * vertical box, plus a relation edit group built around that panel. init creates the group panel
 * first, then the relation edit group from it. It then copies into this view what the group
 * returns for its relation lists, menu items and popup menus, so controllers can reach them
 * through the getters here. The tab title comes from the entry held by the DBEntryEditCtrl that
 * the Session has registered under this view's controller ID. selectComponent works only after
 * setParentPane has given the view its parent pane.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.controller.DBEntryEditCtrl;
import com.cr.compass.maintenance.gui.session.DefaultView;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.widgets.JListWithMultilineToolTip;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Beschreibung: Ansicht für einen Eintrag der DB-Dimensionen
 *               mit Detailansicht der Attribute/Relationen
 */

public class DBEntryEditVw extends DefaultView implements Tabable,IErrorComponent
{
   public final String ID = "DBEntryEditVw" + new Integer(this.hashCode()) ;
   private Session session = Session.instance() ;
   /**
    * editBox holds the group panel and is added to this panel with a grid bag constraint in init.
    */
   private Box editBox = Box.createVerticalBox();
   private DBGroupPanel groupPanel ;
   private DBRelationEditGroup relationEditGroup; // Relationen
   private JList relationTypeList;
   private JListWithMultilineToolTip relatedEntriesList ;

   private JMenuItem addRelationItem;
   private JMenuItem gotoRelationItem;
   private JMenuItem changeRelationItem;
   private JMenuItem addRelationByTypeItem;
   private JMenuItem removeRelationItem;

   private JPopupMenu relatedEntriesListPopup;
   private JPopupMenu relationTypeListPopup;

   /**
    * parentPane stays null until setParentPane is called; selectComponent depends on it.
    */
   private AdjustableTabbedPane parentPane; // Oberpane

   public JMenuItem getAddRelationByTypeItem()
   {
      return addRelationByTypeItem ;
   }

   public JMenuItem   getAddRelationItem()
   {
      return addRelationItem ;
   }

   public JMenuItem getChangeRelationItem()
   {
      return changeRelationItem ;
   }

   public JMenuItem  getGotoRelationItem()
   {
      return gotoRelationItem ;
   }

   public DBGroupPanel getGroupPanel()
   {
      return groupPanel ;
   }

   /**
    * A zero minimum size lets the enclosing layout shrink this view fully, instead of stopping at
    * the minimum sizes of its children.
    */
   public Dimension getMinimumSize()
   {
      return new Dimension(0, 0) ;
   }

   public String getName()
   {
      return(ID) ;
   }

   public AdjustableTabbedPane getParentPane()
   {
      return parentPane ;
   }

   public JListWithMultilineToolTip getRelatedEntriesList()
   {
      return relatedEntriesList ;
   }

   public JPopupMenu getRelatedEntriesListPopup()
   {
      return relatedEntriesListPopup ;
   }

   public DBRelationEditGroup getRelationEditGroup()
   {
      return relationEditGroup ;
   }

   public JList getRelationTypeList()
   {
      return relationTypeList ;
   }

   public JPopupMenu getRelationTypeListPopup()
   {
      return relationTypeListPopup ;
   }

   public JMenuItem getRemoveRelationItem()
   {
      return removeRelationItem ;
   }

   public String getTabName()
   {
      // The controller is looked up by this view's controller ID on every call, so the title
      // always follows the entry that the controller currently holds.
      DBEntryEditCtrl ctrl = (DBEntryEditCtrl)session.getController(this.getControllerID()) ;
      return ctrl.getEntry().getName() ;
   }

   public boolean hasError()
   {
      // Always reports no error; setError below is empty, so this view does not keep any error
      // state.
      return(false) ;
   }

   public void init()
   {
      groupPanel = new DBGroupPanel() ;
            
      GridBagLayout layout = new GridBagLayout() ;

      this.setLayout(layout) ;

      // The relation group is built from groupPanel, so groupPanel must already exist. The fields
      // that follow take what the group returns for its lists, menu items and popups.
      relationEditGroup = new DBRelationEditGroup(groupPanel) ;
      relationTypeList = relationEditGroup.getRelationTypeList() ;
      relatedEntriesList = relationEditGroup.getRelatedEntriesList() ;

      addRelationItem = relationEditGroup.getAddRelationItem() ;
      changeRelationItem = relationEditGroup.getChangeRelationItem() ;
      addRelationByTypeItem = relationEditGroup.getAddRelationByTypeItem() ;
      removeRelationItem = relationEditGroup.getRemoveRelationItem() ;
      gotoRelationItem = relationEditGroup.getGotoRelationItem() ;

      // PopUp Menü
      relatedEntriesListPopup = relationEditGroup.getRelatedEntriesListPopup() ;
      relationTypeListPopup = relationEditGroup.getRelationTypeListPopup() ;

      editBox.add(groupPanel) ;
            
      // The box sits at column 0, row 0 and spans 1 column and 10 rows. Weights of 1.0 and BOTH
      // fill let it take all extra space. It has 1-pixel insets on the left and right, and
      // internal padding of 500 by 450 is added to its minimum size in the grid.
      GridBagConstraints c = new GridBagConstraints(0, 0, 1, 10, 1.0, 1.0
                                                   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH
                                                   ,new Insets(0, 1, 0, 1), 500, 450) ;
            
      this.add(editBox, c) ;
      
   }

   public void paint(Graphics g)
   {
      super.paint(g) ;
      // When the session debug flag is set, every repaint prints the current size and the minimum
      // size to standard output.
      if (Session.isDEBUG()) System.out.println("DBEntryEditVw: height = " + this.getHeight() +
                                                ", width = " + this.getWidth() +
                                                ", MinimumSize:" + this.getMinimumSize() +
                                                 "") ;
   }

   public void selectComponent()
   {
      // If setParentPane was never called, parentPane is null and this line throws a
      // NullPointerException.
      parentPane.setSelectedComponent(this) ;
   }

   public void setAddRelationByTypeItem(JMenuItem addRelationByTypeItem)
   {
      this.addRelationByTypeItem = addRelationByTypeItem ;
   }

   public void setAddRelationItem(JMenuItem addRelationItem)
   {
      this.addRelationItem = addRelationItem ;
   }

   /**
    * Empty: error reports from child components are ignored by this view.
    */
   public void setError(boolean hasError, IErrorAbstractComponent errorComponent)
   {
   }

   public void setGroupPanel(DBGroupPanel groupPanel)
   {
      this.groupPanel = groupPanel ;
   }

   public void setParentPane(AdjustableTabbedPane parentPane)
   {
      this.parentPane = parentPane ;
   }

   public void setRelatedEntriesList(JListWithMultilineToolTip relatedEntriesList)
   {
      this.relatedEntriesList = relatedEntriesList ;
   }

   public void setRelatedEntriesListPopup(JPopupMenu relatedEntriesListPopup)
   {
      this.relatedEntriesListPopup = relatedEntriesListPopup ;
   }

   public void setRelationEditGroup(DBRelationEditGroup relationEditGroup)
   {
      this.relationEditGroup = relationEditGroup ;
   }

   public void setRelationTypeListPopup(JPopupMenu relationTypeListPopup)
   {
      this.relationTypeListPopup = relationTypeListPopup ;
   }

   public void setRemoveRelationItem(JMenuItem removeRelationItem)
   {
      this.removeRelationItem = removeRelationItem ;
   }

}
