/*
 * Builds a bordered panel with a scrolled list and a popup menu holding three items, stored in
 * addSetItem, removeSetItem and renameSetItem. Nothing here links the menu to the list or to any
 * action. The list, the popup and the items are reached through the getters so that listeners can
 * be attached to them.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.util.AbstractManageablePanel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.JListWithMultilineToolTip;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

public class CSPSetListVw extends AbstractManageablePanel
{
  public final String ID = "CSPSetListVw" + new Integer(this.hashCode());

  private JList cspSetList = new JListWithMultilineToolTip();
  private JMenuItem addSetItem;
  private JMenuItem removeSetItem;
  private JMenuItem renameSetItem;
  private JPopupMenu listPopup;


  public CSPSetListVw()
  {
    // The constructor runs init, so the popup and its items exist as soon as the view is built.
    this.init();
  }

  public JMenuItem getAddSetItem()
  {
    return addSetItem;
  }

  public JList getCSPSetList()
  {
    return cspSetList;
  }

  public JPopupMenu getListPopup()
  {
    return listPopup;
  }

  public String getName()
  {
    return ID;
  }

  public JMenuItem getRemoveSetItem()
  {
    return removeSetItem;
  }
  
  public JMenuItem getRenameSetItem()
  {
    return renameSetItem;
  }

  protected void init()
  {
    this.setLayout(new BorderLayout());
    this.setBorder(new EtchedBorder());
    JScrollPane scrollPane = new JScrollPane(cspSetList);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // The vertical bar shows even for a short list, while the horizontal one appears only when
    // items are wider than the view.
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    this.add(scrollPane, BorderLayout.CENTER);

    listPopup = new JPopupMenu();
    ImageIcon icon = CP.getIcon(347);
    // Each item is created, stored in its field and added to the popup in one expression, which
    // fixes the menu order as add, remove, rename.
    listPopup.add(addSetItem = new JMenuItem(CP.getText(15037), icon));
    icon = CP.getIcon(346);
    listPopup.add(removeSetItem = new JMenuItem(CP.getText(15038), icon));
    icon = CP.getIcon(348);
    listPopup.add(renameSetItem = new JMenuItem(CP.getText(15039), icon));
  }
}
