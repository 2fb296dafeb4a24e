/*
 * Scrollable panel of three attribute tables for a UI node of the editor tree. The group table
 * shows the node itself, the layout table its first child, and the position table that child's
 * first child. setModel checks the node's kind to decide which tables to show, and gives the
 * visible tables first-column widths fitted to their contents through packColumn. One controller
 * is attached to all three tables, and cell editors are stopped before the models change.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.util.UIValueDescEditorDialog;
import com.cr.compass.maintenance.uieditor.controller.ScreenAttributesViewController;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.MultiLineToolTip;

import java.awt.Component;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class ScreenAttributesView extends JScrollPane {
    /**
     * Holds the layout and position stack above the group table, so hiding it hides every table at
     * once.
     */
    private JPanel allTables = new JPanel();
    private MicroAttributeTable groupTable;
    private MicroAttributeTable layoutTable;
    private MicroAttributeTable positionTable;
    /**
     * Editor dialog created once and handed out through getConditionEditor; nothing here opens it.
     */
    private UIValueDescEditorDialog conditionEditor;

    public ScreenAttributesView(JFrame frame) {
        this.conditionEditor =
            new UIValueDescEditorDialog(frame, CP.getMaintenanceText(1002, 16072, LanguageManager.getMainLocale()));
            
        groupTable = new MicroAttributeTable(frame);
        layoutTable = new MicroAttributeTable(frame);
        positionTable = new MicroAttributeTable(frame);
        
        JPanel layoutPanel = new JPanel();
        // A vertical box stacks the layout table above the position table, and the group table is
        // added below both.
        layoutPanel.setLayout(new BoxLayout(layoutPanel, BoxLayout.Y_AXIS));
        

        BoxLayout allTablesLayout = new BoxLayout(allTables, BoxLayout.Y_AXIS);
        allTables.setLayout(allTablesLayout);
                
        layoutPanel.add(layoutTable);
        layoutPanel.add(positionTable);

        allTables.add(layoutPanel);
        allTables.add(groupTable);
                
        setViewportView(allTables);
        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        getVerticalScrollBar().setUnitIncrement(5);
    }

    public void addListener(final ScreenAttributesViewController controller) {
        // The same controller instance is registered on all three tables.
        groupTable.addListener(controller);
        layoutTable.addListener(controller);
        positionTable.addListener(controller);
    }

    /**
     * Creates a multi line tool tip object and returns it.
     * 
     * @return the newly created multi line tool tip object
     */
    public JToolTip createToolTip() {
        // Tooltips use the multi-line variant tied to the session's main frame instead of the
        // default JToolTip.
        MultiLineToolTip tip = new MultiLineToolTip(Session.instance().getMainFrame());
        tip.setComponent(this);

        return tip;
    }

    public UIValueDescEditorDialog getConditionEditor() {
        return conditionEditor;
    }

    public MicroAttributeTable getGroupTable() {
        return groupTable;
    }

    public MicroAttributeTable getLayoutTable() {
        return layoutTable;
    }

    public int packColumn(final JTable table, final int vColIndex, final int margin) {
        // The table must use a DefaultTableColumnModel, or this cast throws.
        DefaultTableColumnModel colModel = (DefaultTableColumnModel)table.getColumnModel();
        TableColumn col = colModel.getColumn(vColIndex);
        int width = 0;

        // Get width of column header
        TableCellRenderer renderer = col.getHeaderRenderer();

        // A column without its own header renderer falls back to the table header's default
        // renderer.
        if (renderer == null) {
            renderer = table.getTableHeader().getDefaultRenderer();
        }

        Component comp = renderer.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, 0, 0);

        width = comp.getPreferredSize().width;

        // Get maximum width of column data
        for (int r = 0; r < table.getRowCount(); r++) {
            // Each row is measured with the renderer the table would use for that cell, keeping
            // the widest result.
            renderer = table.getCellRenderer(r, vColIndex);
            comp = renderer.getTableCellRendererComponent(table, table.getValueAt(r, vColIndex), false, false, r,
                        vColIndex);
            width = Math.max(width, comp.getPreferredSize().width);
        }

        // For example, a header of 80 and a widest cell of 110 with margin 2 give 114, and a table
        // with no rows returns the header width plus 4. The width is only returned, never applied
        // here.
        return width + 2 * margin;
    }

    public MicroAttributeTable getPositionTable() {
        return positionTable;
    }

    public void setModel(TableModel tm) {
        // The table model must be an AbstractUINode, or this cast throws.
        AbstractUINode uiNode =  (AbstractUINode) tm;

        // A node with no children produces a warning, and the tables are hidden.
        if (uiNode.getChildCount() == 0) {
            JLog.warning("no Layout node for " + tm + " " + uiNode.getUserObject());
            stopCellEditors();
            allTables.setVisible(false);
            return;
        }

        // The tree shape is relied on: the node's first child is the layout node, and that node's
        // first child is the position node.
        AbstractUINode layoutNode = (AbstractUINode) uiNode.getChildAt(0);
        AbstractUINode positionNode = (AbstractUINode) layoutNode.getChildAt(0);

        // Helper micro attributes are filtered on all three nodes before any table receives them.
        uiNode.filterHelperMicroAttributes();
        layoutNode.filterHelperMicroAttributes();
        positionNode.filterHelperMicroAttributes();

        allTables.setVisible(true);

        int shortColumnWidth = 200;
        if (LanguageManager.getMainLocale().equals(Locale.GERMAN)){
            shortColumnWidth = 260;
        }

        // Editing is ended before the tables receive new models.
        stopCellEditors();

        // Only non-leaf element descriptions show all three tables, and every other node hides
        // them here. The relation and screen checks below may show the group table again.
        if (uiNode.getUserObject() instanceof UIElementDescription) {
            if (!uiNode.isLeaf()) {
                groupTable.setModel(tm);
                layoutTable.setModel(layoutNode);
                positionTable.setModel(positionNode);

                groupTable.setVisible(true);
                layoutTable.setVisible(true);
                positionTable.setVisible(true);
                
                int colWidth1 = packColumn(groupTable, 0, 2);
                int colWidth2 = packColumn(layoutTable, 0, 2);
                int colWidth3 = packColumn(positionTable, 0, 2);
                
                // All three first columns get the widest packed width so their label columns line
                // up. For example, widths of 120, 150 and 90 make all three 150.
                int columnWidth = Math.max(colWidth1, colWidth2);
                columnWidth = Math.max(colWidth3, columnWidth);
               
                // Setting the width of the columns
                TableColumn tableColumn1 = groupTable.getColumnModel()
                                                    .getColumn(0);
                // Equal minimum and maximum widths pin the column so it cannot be resized.
                tableColumn1.setMaxWidth(columnWidth);
                tableColumn1.setMinWidth(columnWidth);
                
                TableColumn tableColumn3 = positionTable.getColumnModel()
                        .getColumn(0);
                tableColumn3.setMaxWidth(columnWidth);
                tableColumn3.setMinWidth(columnWidth);
                
                TableColumn tableColumn2 = layoutTable.getColumnModel()
                        .getColumn(0);
                tableColumn2.setMaxWidth(columnWidth);
                tableColumn2.setMinWidth(columnWidth);
                
            } else {
                groupTable.setVisible(false);
                layoutTable.setVisible(false);
                positionTable.setVisible(false);
            }
        } else {
            groupTable.setVisible(false);
            layoutTable.setVisible(false);
            positionTable.setVisible(false);
        }
         
        // This runs after the block above, so a relation node gets the group table shown even if
        // it was hidden there, with its first column fitted to its own contents only.
        if( tm instanceof UIRelationNode ) {
            groupTable.setVisible(true);         
            TableColumn col = groupTable.getColumnModel().getColumn(0);
            
            int colWidth = packColumn(groupTable, 0, 2);
            col.setMaxWidth(colWidth);
            col.setMinWidth(colWidth);
              
         }
        
        if (tm instanceof UIScreenNode) {            
            
            // A screen node gets its own model in the group table, whatever the branch above did,
            // and a width fitted to that model.
            groupTable.setModel(tm);                                       
            
            TableColumn col = groupTable.getColumnModel().getColumn(0);        
            
            int colWidth = packColumn(groupTable, 0, 2);
            col.setMaxWidth(colWidth);
            col.setMinWidth(colWidth);
                
            groupTable.setVisible(true);
            
            groupTable.repaint();
        }
        
    }

    /**
     * Stops any active cell editors
     */
    public void stopCellEditors() {
        groupTable.stopActiveEditor();
        layoutTable.stopActiveEditor();
        positionTable.stopActiveEditor();
    }

    public void setVisible(final boolean value) {
        // Only the inner panel of tables is toggled; the scroll pane's own visibility is left
        // unchanged.
        allTables.setVisible(value);
    }

}
