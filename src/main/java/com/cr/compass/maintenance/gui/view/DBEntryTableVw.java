/*
 * Builds a table-based list side for a database table view: a JTable in a scroll pane at the
 * center of the panel, together with the popup menu inherited from AbstractListVw. The three
 * constructors taking a layout or no argument call init after the superclass constructor; the one
 * taking only a buffering flag does not. enableTemplateMenue adds a templates item to the popup on
 * request, and getShowTemplatesItem returns null until then.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Beschreibung: Liste mit neuen Einträgen für eine DB-Tabelle
 */
public class DBEntryTableVw extends AbstractListVw
{
   public final String ID = "DBEntryTableVw" + new Integer(this.hashCode()) ;

   protected JMenuItem showTemplatesItem ;

   /**
    *  Konstruktoren
    */
   public DBEntryTableVw()
   {
      super();
      init() ;
   }

   public DBEntryTableVw(LayoutManager layout)
   {
      super(layout) ;
      init() ;
   }

   public DBEntryTableVw(LayoutManager layout, boolean isDoubleBuffered)
   {
      super(layout, isDoubleBuffered) ;
      init() ;
   }

   public DBEntryTableVw(boolean isDoubleBuffered)
   {
      super(isDoubleBuffered) ;
   }
   
   /**
    * Each call appends one more item to listPopup and overwrites showTemplatesItem. Two calls
    * leave two entries in the popup, and only the last one can be reached through the getter.
    */
   public void enableTemplateMenue()
   {
      ImageIcon icon = CP.getIcon(472) ;
      listPopup.add(showTemplatesItem = new JMenuItem(CP.getText(15094), icon)) ;      
   }

   public JComponent getList()
   {
      return(abstractList) ;
   }

   /**
    * A minimum of 30 by 0 keeps a narrow strip of the table while allowing any height.
    */
   public Dimension getMinimumSize()
   {
      return(new Dimension(30, 0)) ;
   }

   public String getName()
   {
      return ID ;
   }

   /**
    * A fixed preferred size of 170 by 585 is returned, whatever the table holds.
    */
   public Dimension getPreferredSize()
   {
      return(new Dimension(170, 585)) ;
   }

   public JMenuItem getShowTemplatesItem()
   {
      return showTemplatesItem ;
   }

   protected void init()
   {
      super.init() ;
      
      // With AUTO_RESIZE_ALL_COLUMNS, the table follows the viewport width and spreads every width
      // change over all columns.
      abstractList = new JTable() ;
      ((JTable)abstractList).setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS) ;

      // Die Liste in ein ScrollPane stecken
      JScrollPane scrollPane = new JScrollPane(((JTable)abstractList)) ;
      // Both scroll bars appear only when the table does not fit the viewport.
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setVerticalScrollBarPolicy  (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

      // das ganze in das Panel
      this.add(scrollPane, BorderLayout.CENTER) ;
   }

   public void paint(Graphics g)
   {
      super.paint(g) ;
      // When the session debug flag is set, each repaint prints the size and the minimum size.
      if (Session.isDEBUG()) System.out.println("DBEntryTableVw: height = " + this.getHeight() +
                                                ", width = " + this.getWidth() +
                                                ", MinimumSize:" + this.getMinimumSize() +
                                                 "") ;
   }

}
