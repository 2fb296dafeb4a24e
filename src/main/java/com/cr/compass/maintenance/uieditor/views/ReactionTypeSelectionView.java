/*
 * Non-modal dialog that shows reaction type names as the rows of a one-column, single-selection
 * table, with OK and Cancel buttons. The dialog does no work on its own. Callers register action
 * and selection listeners, fill the rows with setModel, open it with showDialog and read the
 * chosen row through getValueAt. Each button carries a fixed action command, so one listener can
 * tell them apart.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.maintenance.uieditor.views.renderer.SingleCaseObjectTypeSelectionViewCellRenderer;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ReactionTypeSelectionView extends JDialog {
    
    private static final String OK_BUTTON_TEXT =
                                  CP.getMaintenanceText(1002, 16025, LanguageManager.getMainLocale());
    private static final String CANCEL_BUTTON_TEXT =
                                  CP.getMaintenanceText(1002, 16064, LanguageManager.getMainLocale());

    /**
     * A shared listener compares getActionCommand with these strings to tell OK from Cancel.
     */
    public final static String OK_BUTTON_COMMAND = "ReactionType Selection finished.";
    public final static String CANCEL_BUTTON_COMMAND = "ReactionType Selection canceled.";
    
   
    private final static String TITLE = CP.getMaintenanceText(1002, 16070, LanguageManager.getMainLocale()); 

    /**
     * Single column header used for every model built in constructTableModel.
     */
    private final static Object[] columnNames = { TITLE };

    private JTable table = new JTable();
    private TableCellRenderer cellRenderer = new SingleCaseObjectTypeSelectionViewCellRenderer();

    private JButton okButton = new JButton(OK_BUTTON_TEXT, CP.getIcon(359));
    private JButton cancelButton = new JButton(CANCEL_BUTTON_TEXT, CP.getIcon(292));
    private JPanel buttonPanel = new JPanel();
    private ComponentHandler componentMover = new ComponentHandler();

    public ReactionTypeSelectionView(final JFrame frame) {
        // The two-argument JDialog constructor makes the dialog non-modal, so showDialog returns
        // right after showing it.
        super(frame, CP.getMaintenanceText(1002, 16071, LanguageManager.getMainLocale()));

        configureTable();

        Container c = getContentPane();
        c.add(new JScrollPane(table), BorderLayout.CENTER);
        okButton.setActionCommand(OK_BUTTON_COMMAND);
        cancelButton.setActionCommand(CANCEL_BUTTON_COMMAND);
        ((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        c.add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    public void addActionListener(ActionListener actionListener) {
        okButton.addActionListener(actionListener);
        cancelButton.addActionListener(actionListener);
    }

    public void addListSelectionListener(ListSelectionListener listener) {
        // The listener is registered on the table's selection model, which setModel keeps, so
        // listeners survive model changes.
        table.getSelectionModel().addListSelectionListener(listener);
    }

    private void configureTable() {        
	// The renderer is installed for Object.class, and DefaultTableModel reports Object as its
	// column class, so it draws every cell.
	table.setDefaultRenderer(Object.class, cellRenderer);
	table.setIntercellSpacing(new Dimension(10, 10));
	table.setShowGrid(false);
	table.setRowHeight(30);
	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Constructs the table model.
     *
     * @param data data to fill into the model
     */
    private void constructTableModel(List<String> data) {
	// One row is created per entry and column 0 is filled top to bottom. For example, two names
	// give a model of 2 rows and 1 column; an empty list gives a table with no rows.
	TableModel dataModel = new DefaultTableModel(columnNames, data.size());
	
	int r = 0;
	for (Object obj : data) {
	    dataModel.setValueAt(obj, r, 0);
	    ++r;
	}

	// Installing the new model clears any existing row selection.
	table.setModel(dataModel);
    }

    /**
     * Returns two localized entries in a form that setModel accepts.
     */
    public List<String> constructTestModel(){
        List<String> test = new ArrayList<String>();
        
        test.add(CP.getMaintenanceText(1002, 2284, LanguageManager.getMainLocale()));
        test.add(CP.getMaintenanceText(1002, 2285, LanguageManager.getMainLocale()));
        
        return test;
    }
    
    
    public Object getValueAt(int row, int col) {
	return table.getValueAt(row, col);
    }
    
    public void removeActionListener(ActionListener actionListener) {
	okButton.removeActionListener(actionListener);
	cancelButton.removeActionListener(actionListener);
    }

    public void removeListSelectionListener(ListSelectionListener listener) {
	table.getSelectionModel().removeListSelectionListener(listener);
    }

    public void setModel(List<String> data) {
	constructTableModel(data);
    }

    public void showDialog() {
	// Packs again so the size fits the rows set after construction.
	super.pack();
	componentMover.center(this);
	setVisible(true);
    }
}
