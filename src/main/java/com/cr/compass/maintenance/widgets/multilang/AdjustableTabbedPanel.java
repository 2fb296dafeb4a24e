/*
 * Wraps an AdjustableTabbedPane in the center of a BorderLayout. It builds a popup with two
 * submenus, one for all items and one for this item, each offering save, roll back and cancel
 * entries. No actions are attached here; the getters expose the pane, the popup and each menu
 * item. init must run before the pane is added, because init creates it.
 */
package com.cr.compass.maintenance.widgets.multilang;

import com.cr.compass.maintenance.gui.util.Manageable;
import com.cr.compass.maintenance.util.CP;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class AdjustableTabbedPanel extends JPanel
    implements Manageable {

  /**
   * Built from hashCode when the instance is created, and returned by getName.
   */
  public final String ID = "AdjustableTabbedPanel" + new Integer(hashCode());

  protected AdjustableTabbedPane tabPane;
  protected JPopupMenu tabbedPopup;
  protected JMenu allItemsMenu;
  protected JMenuItem saveAllItem;
  protected JMenuItem rollBackAllItem;
  protected JMenuItem cancelAllItem;
  protected JMenu thisItemMenu;
  protected JMenuItem saveThisItem;
  protected JMenuItem rollBackThisItem;
  protected JMenuItem cancelThisItem;

  /**
   * init creates the pane and popup; the pane is then added at the center.
   */
  public AdjustableTabbedPanel() {
    init();
    setLayout(new BorderLayout());
    add(BorderLayout.CENTER, tabPane);
  }

  public JMenu getAllItemsMenu() {
    return allItemsMenu;
  }

  public JMenuItem getCancelAllItem() {
    return cancelAllItem;
  }

  public JMenuItem getCancelThisItem() {
    return cancelThisItem;
  }

  public String getName() {
    return ID;
  }

  public JMenuItem getRollBackAllItem() {
    return rollBackAllItem;
  }

  public JMenuItem getRollBackThisItem() {
    return rollBackThisItem;
  }

  public JMenuItem getSaveAllItem() {
    return saveAllItem;
  }

  public JMenuItem getSaveThisItem() {
    return saveThisItem;
  }

  /**
   * Returns the same object as getTabPane.
   */
  public AdjustableTabbedPane getTabbedPane() {
    return tabPane;
  }

  public JPopupMenu getTabbedPopup() {
    return tabbedPopup;
  }

  public AdjustableTabbedPane getTabPane() {
    return tabPane;
  }

  protected void init() {
    tabPane = new AdjustableTabbedPane();
    initPopup();
  }

  protected void initPopup() {
    tabbedPopup = new JPopupMenu();
    // Menu labels and icons come from CP by numeric text and icon ids.
    allItemsMenu = new JMenu(CP.getText(5017));
    ImageIcon saveIcon = CP.getIcon(211);
    ImageIcon rollbackIcon = CP.getIcon(448);
    ImageIcon cancelIcon = CP.getIcon(341);
    allItemsMenu.add(saveAllItem = new JMenuItem(CP.getText(5019), saveIcon));
    allItemsMenu.add(rollBackAllItem = new JMenuItem(CP.getText(5021),
                                                     rollbackIcon));
    allItemsMenu.add(cancelAllItem = new JMenuItem(CP.getText(5020),
                                                   cancelIcon));
    tabbedPopup.add(allItemsMenu);
    thisItemMenu = new JMenu(CP.getText(5018));
    // Each submenu loads its own icon instances rather than sharing the ones above.
    ImageIcon saveIcon2 = CP.getIcon(211);
    ImageIcon rollbackIcon2 = CP.getIcon(448);
    ImageIcon cancelIcon2 = CP.getIcon(341);
    thisItemMenu.add(saveThisItem = new JMenuItem(CP.getText(5019), saveIcon2));
    thisItemMenu.add(rollBackThisItem = new JMenuItem(CP.getText(5021),
                                                      rollbackIcon2));
    thisItemMenu.add(cancelThisItem = new JMenuItem(CP.getText(5020),
                                                    cancelIcon2));
    tabbedPopup.add(thisItemMenu);
  }

  /**
   * Only replaces the field; the pane already added to the panel stays displayed and the popup is
   * unchanged.
   */
  public void setTabPane(AdjustableTabbedPane tabPane) {
    this.tabPane = tabPane;
  }
}
