/*
 * Builds the list side of a database table view: a multiline-tooltip list in a scroll pane, with a
 * search field and a search button above it. Search and print items are added to the list popup
 * inherited from AbstractListVw. init lets the superclass build its part first, then appends these
 * items to listPopup. It then places the search panel at NORTH and the scroll pane at CENTER. The
 * getters expose the created components, so that listeners can be attached from outside.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.JListWithMultilineToolTip;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Beschreibung: Liste mit neuen Einträgen für eine DB-Tabelle
 */
public class DBEntryListVw extends AbstractListVw
{
   public final String ID = "DBEntryListVw" + new Integer(this.hashCode()) ;

   protected JMenuItem searchObjectItem ;
   protected JMenuItem printObjectItem ;
   protected JPanel searchPanel ;
   protected JButton searchButton ;
   protected JTextField searchText ;

   /**
    *  Konstruktoren
    */
   public DBEntryListVw()
   {
      super();
   }

   /**
    * The constructors pass their arguments straight to AbstractListVw and do not call init
    * themselves.
    */
   public DBEntryListVw(LayoutManager layout)
   {
      super(layout) ;
   }

   public DBEntryListVw(LayoutManager layout, boolean isDoubleBuffered)
   {
      super(layout, isDoubleBuffered) ;
   }

   public DBEntryListVw(boolean isDoubleBuffered)
   {
      super(isDoubleBuffered) ;
   }

   /**
    *  Getter
    */
   public JComponent getList()
   {
      return(abstractList) ;
   }

   /**
    * A minimum width of 30 and height of 0 keeps at least a narrow strip of the list when the
    * enclosing layout shrinks it, while allowing any height.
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
    * A fixed preferred size of 170 by 585 is returned, whatever the list holds.
    */
   public Dimension getPreferredSize()
   {
      return(new Dimension(170, 585)) ;
   }

   public JMenuItem getPrintObjectItem()
   {
      return printObjectItem ;
   }

   public JButton getSearchButton()
   {
      return searchButton ;
   }

   public JPanel getSearchPanel()
   {
      return searchPanel ;
   }

   public JTextField getSearchText()
   {
      return searchText ;
   }

   public JMenuItem getSearchObjectItem()
   {
      return searchObjectItem ;
   }

   protected void init()
   {
      // The superclass part is built first; the two items below are appended to the inherited
      // listPopup after any items it already holds.
      super.init() ;

      // Popup Ergänzungen:
      ImageIcon icon = CP.getIcon(410) ;
      // Each item is assigned to its field inside the add call, so the field and the popup entry
      // are the same object.
      listPopup.add(searchObjectItem = new JMenuItem(CP.getText(2432), icon)) ;
      icon = CP.getIcon(513) ;
      listPopup.add(printObjectItem = new JMenuItem(CP.getText(2476), icon)) ;

      // Eigentliche List zusammenstoppeln
      abstractList = new JListWithMultilineToolTip() ;

      // Die Liste in ein ScrollPane stecken
      JScrollPane scrollPane = new JScrollPane((JListWithMultilineToolTip)abstractList) ;
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      // The vertical scroll bar is always shown, so the viewport width stays the same whether or
      // not the entries overflow; the horizontal bar appears only when an entry is too wide.
      scrollPane.setVerticalScrollBarPolicy  (JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

      // Palette fuer Suchen
      searchPanel = new JPanel();
      searchPanel.setLayout(new GridBagLayout());
      GridBagConstraints gc = new GridBagConstraints();

      // Suchtext
      searchText = new JTextField();
      // The text field sits in column 1, stretched horizontally, and takes 0.9 of the extra width.
      // The button in column 2 takes 0.1 and is not stretched, so the field absorbs nearly all
      // width changes.
      gc.fill = GridBagConstraints.HORIZONTAL ;
      gc.weightx = 0.9;
      gc.gridx = 1;
      gc.gridy = 0;
      searchPanel.add(searchText, gc);

      // SuchButton
      searchButton = new JButton(CP.getIcon(410));
      // The button is held at 45 by 25 pixels, both as its preferred and its maximum size.
      searchButton.setMaximumSize(new Dimension(45, 25)) ;
      searchButton.setPreferredSize(new Dimension(45, 25)) ;
      gc.fill = GridBagConstraints.NONE ;
      gc.weightx = 0.1;
      gc.gridx = 2;
      searchPanel.add(searchButton, gc);

      // Suchelemente
      this.add(searchPanel, BorderLayout.NORTH) ;

      // das ganze in das Panel
      this.add(scrollPane, BorderLayout.CENTER) ;
   }

   public void paint(Graphics g)
   {
      super.paint(g) ;
      // When the session debug flag is set, each repaint prints the size and the minimum size.
      if (Session.isDEBUG()) System.out.println("DBEntryListVw: height = " + this.getHeight() +
                                                ", width = " + this.getWidth() +
                                                ", MinimumSize:" + this.getMinimumSize() +
                                                 "") ;
   }
}
