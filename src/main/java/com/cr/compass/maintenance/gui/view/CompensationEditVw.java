/*
 * Rule table view for compensations. It combines a JTable subclass, a popup menu of rule and
 * result items, and a submenu refilled from an array of last reactions. The table's first column
 * shows a multi-line tooltip built from the Persistent in that cell. The constructor only builds
 * the popup, so setUpTable must be called before getRowData returns a table. No listeners are
 * attached to the items here.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.session.DefaultView;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.MultiLineToolTip;
import com.cr.compass.pool.Persistent;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.table.TableModel;

public class CompensationEditVw extends DefaultView
{
  private JScrollPane scrollPane;
  private CompensationTable rowData;

  private JPopupMenu tablePopup;
  private JMenu subMenu;
  private JMenuItem newRuleItem;
  private JMenuItem copyRuleItem;
  private JMenuItem editResultItem;
  private JMenuItem pasteResultItem;
  private JMenuItem renameRuleItem;
  private JMenuItem[] lastReactions;

  public class CompensationTable extends JTable
  {
    public String getToolTipText(MouseEvent e)
    {
      // Only column 0 yields tooltip text; for other columns null is returned, and Swing then
      // shows no tooltip.
      String retDes = null;
      Point pointClicked = e.getPoint();
      int column = columnAtPoint(pointClicked);
      int row = rowAtPoint(pointClicked);
      if (column == 0)
      {
        TableModel model = getModel();
        if (model != null)
        {
          // The cell value must be a Persistent, or the cast throws ClassCastException.
          Persistent pers = (Persistent) model.getValueAt(row, column);
          retDes = CP.getNameAndAuthorAndDate(pers);
        }
      }

      return retDes;
    }
    
    /**
     * allow {@link MultiLineToolTip}
     */
    public JToolTip createToolTip()
    {
      // The tip is built with the Session's main frame, and setComponent ties it to this table.
      JToolTip toolTip = new MultiLineToolTip(Session.instance().getMainFrame());
      toolTip.setComponent(this);
      return toolTip;
    }
  }

  public CompensationEditVw(boolean flag)
  {
    // Only the popup is built here; the table waits for setUpTable.
    init();
  }

  public JMenuItem getPasteResultItem()
  {
    return pasteResultItem;
  }

  public JMenuItem getCopyRuleItem()
  {
    return copyRuleItem;
  }

  public JMenu getSubMenu()
  {
    return subMenu;
  }
  public JMenuItem[] getLastReactions()
  {
    return lastReactions;
  }
  
  public JMenuItem getEditResultItem()
  {
    return editResultItem;
  }
  
  public String getName()
  {
    return null;
  }

  public JMenuItem getNewRuleItem()
  {
    return newRuleItem;
  }

  public JMenuItem getRenameRuleItem()
  {
    return renameRuleItem;
  }

  public JTable getRowData()
  {
    return rowData;
  }

  public JPopupMenu getTablePopup()
  {
    return tablePopup;
  }

  /** initialize the popup menu
   * 
   */
  protected void init()
  {
    // Items go in a fixed order: new, copy, rename, edit result and paste result, then a
    // separator, then the submenu that updateSubMenu fills.
    tablePopup = new JPopupMenu();
    ImageIcon addIcon = CP.getIcon(347);
    tablePopup.add(newRuleItem = new JMenuItem(CP.getText(5016), addIcon));

    ImageIcon copyIcon = CP.getIcon(348);
    tablePopup.add(copyRuleItem = new JMenuItem(CP.getText(5037), copyIcon));

    addIcon = CP.getIcon(348);
    tablePopup.add(renameRuleItem = new JMenuItem(CP.getText(4026), addIcon));
    
    tablePopup.add(editResultItem = new JMenuItem(CP.getText(4019), copyIcon));
    
    addIcon = CP.getIcon(348);
    tablePopup.add(pasteResultItem = new JMenuItem(CP.getText(5038), addIcon));
    
    tablePopup.addSeparator();
    
    subMenu = new JMenu(CP.getText(5040));
    tablePopup.add(subMenu);
  }

  /** Update the Submenu with the given reaction collection
   * @param LastReactions
   */
  public void updateSubMenu(JMenuItem[] LastReactions)
  {
    // The array is stored as given, null slots included, so getLastReactions returns it unchanged
    // while the submenu skips the nulls. A null array throws NullPointerException in the loop.
    lastReactions = LastReactions;
    this.subMenu.removeAll();
    for (JMenuItem item : LastReactions)
    {
      if (item != null)
      {
        this.subMenu.add(item);
      }
    }
  }

  /** set up the single results for total compensation table  
   * 
   */
  public void setUpTable()
  {
    // Each call sets a horizontal BoxLayout, replaces rowData and adds another scroll pane.
    this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    rowData = new CompensationTable();
    // Rows are 75 pixels high with neither horizontal nor vertical grid lines.
    rowData.setRowHeight(75);
    rowData.setShowHorizontalLines(false);
    rowData.setShowVerticalLines(false);
    scrollPane = new JScrollPane(rowData);
    add(scrollPane);

  }
  
  
}
