/*
 * Modal dialog that lets the user choose which units to exclude, shown as a one-column table of
 * units whose cells are drawn and edited by the unit-exclusion renderer and editor. show loads the
 * units, blocks in setVisible(true) until a button hides the dialog, then returns either the
 * edited set or the set passed in. The renderer, the editor and editingStopped all share one
 * working set, excludedUnits, so each finished edit changes what every cell shows.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.general.Unit;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.uieditor.views.editors.UnitExclusionTableCellEditor;
import com.cr.compass.maintenance.uieditor.views.renderer.UnitExclusionTableCellRenderer;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;

public class UnitExclusionView extends JDialog implements CellEditorListener, ActionListener
{
	/**
	 * initiallyExcludedUnits holds the caller's set for the cancel path; excludedUnits is the
	 * working copy that setModel replaces on every show call.
	 */
	private Set initiallyExcludedUnits = new HashSet();
	private Set excludedUnits = new HashSet();
	private static final String OK_BUTTON_TEXT = CP.getMaintenanceText(1002, 16025, LanguageManager.getMainLocale());
	private static final String CANCEL_BUTTON_TEXT = CP.getMaintenanceText(1002, 16064, LanguageManager.getMainLocale());
	private static final String OK_BUTTON_COMMAND = "Unit Exclusion finished.";
	
	private static final String HEADING = CP.getMaintenanceText(1002, 16024, LanguageManager.getMainLocale());
	
	private static final Object[] columnNames = {HEADING};
	
	/**
	 * Count given by the caller to show, not taken from the table; OK is refused when the excluded
	 * set reaches this size.
	 */
	private int sizeAllUnits;
	
	/**
	 * Cleared before each showing and set only by an accepted OK, so closing the window any other
	 * way returns the initial set.
	 */
	private boolean accepted;
	
	private JTable table = new JTable();
	private UnitExclusionTableCellRenderer cellRenderer = new UnitExclusionTableCellRenderer();
	private UnitExclusionTableCellEditor cellEditor = new UnitExclusionTableCellEditor();
	
	private JButton okButton = new JButton(OK_BUTTON_TEXT, CP.getIcon(359));
	private JButton cancelButton = new JButton(CANCEL_BUTTON_TEXT, CP.getIcon(292));
	private JPanel buttonPanel = new JPanel();
	
	private ComponentHandler componentMover = new ComponentHandler();
	
	
	public UnitExclusionView(JFrame parent)
	{
		super(parent, CP.getMaintenanceText(1002, 16047, LanguageManager.getMainLocale()), true);
		configureTable();
		// The dialog listens to its own editor so that each finished edit reaches editingStopped.
		cellEditor.addCellEditorListener(this);
		
		Container contentPane = getContentPane();
		contentPane.add(new JScrollPane(table), BorderLayout.CENTER);
		
		
		okButton.setActionCommand(OK_BUTTON_COMMAND);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
		((FlowLayout) buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		
		
		
		this.pack();
	}
	
	
	/**
	 * 
	 * @param actionEvent ActionEvent
	 */
	public void actionPerformed(ActionEvent actionEvent)
	{
		// Only okButton has OK_BUTTON_COMMAND set, so the cancel button takes the else branch.
		if (((JButton) actionEvent.getSource()).getActionCommand().equals(OK_BUTTON_COMMAND))
		{
			// at least one unit must stay displayed
			if(excludedUnits.size() == sizeAllUnits){					
				// With sizeAllUnits 3 and three units excluded, the error shows and the dialog
				// stays open; with two excluded, it closes as accepted.
				JOptionPane.showMessageDialog(Session.instance().getMainFrame(), CP.getText(16916),
						CP.getText(5323), JOptionPane.ERROR_MESSAGE);
			} else {
				accepted = true;
				setVisible(false);
			}
		}
		else
		{
			setVisible(false);
			// show returns the caller's set here anyway, because accepted stays false.
			excludedUnits = initiallyExcludedUnits;
		}
	}
	
	
	private void configureTable()
	{
		table.setDefaultRenderer(Object.class, cellRenderer);
		table.setDefaultEditor(Object.class, cellEditor);
		
		table.setIntercellSpacing(new Dimension(10, 10));
		table.setShowGrid(false);
		table.setRowHeight(30);
		
	}
	
	/**
	 * invoked when the user cancels editing
	 * 
	 * @param evt javax.swing.event.ChangeEvent
	 */
	public void editingCanceled(ChangeEvent evt)
	{
		// A canceled edit is applied like a finished one, using the editing component's selected
		// state at that moment.
		editingStopped(evt);
	}
	
	/**
	 * invoked when editing is stopped; the edited unit is added to or removed from the excluded units
	 * 
	 * @param evt javax.swing.event.ChangeEvent
	 */
	public void editingStopped(ChangeEvent evt)
	{
		// A selected editing component adds the row's unit to the exclusions, otherwise it is
		// removed; as a set, repeated adds or removes of one unit change nothing.
		Unit editedUnit = ((Unit) cellEditor.getCellEditorValue());
		if (cellEditor.getEditingComponent().isSelected())
		{
			excludedUnits.add(editedUnit);
			JLog.debug("editing stopped selected" + editedUnit + " - " + excludedUnits + System.identityHashCode(excludedUnits));
		}
		else
		{
			excludedUnits.remove(editedUnit);
			
			JLog.debug("editing stopped deselected" + editedUnit + " - " + excludedUnits + System.identityHashCode(excludedUnits));
		}
		
	}
	
	private void setModel(Collection<Unit> allUnits, Set<Unit> initiallyExcludedUnits, int sizeAllUnits)
	{
		this.sizeAllUnits = sizeAllUnits;
		this.initiallyExcludedUnits = initiallyExcludedUnits;
		// The copy leaves the caller's set untouched until OK, and the renderer and editor get
		// this same copy.
		this.excludedUnits = new HashSet(initiallyExcludedUnits);
		cellRenderer.setModel(excludedUnits);
		cellEditor.setModel(excludedUnits);
		// One column named by HEADING and one row per unit, filled in iteration order; an empty
		// collection gives an empty table.
		DefaultTableModel tableModel = new DefaultTableModel(columnNames, allUnits.size());
		int i = 0;
		for (Iterator it = allUnits.iterator(); it.hasNext(); i++)
		{
			tableModel.setValueAt(it.next(), i, 0);
		}
		
		table.setModel(tableModel);
		
	}
	
	
	public Set<Unit> show(Collection<Unit> allUnits, Set initiallyExcludedUnits, int sizeAllUnits)
	{
		this.setModel(allUnits, initiallyExcludedUnits, sizeAllUnits);
		pack();
		componentMover.center(this);
		accepted = false;
		// The dialog is modal, so this call blocks until actionPerformed hides it.
		setVisible(true);
		return accepted ? excludedUnits : this.initiallyExcludedUnits;
	}
	
	
	
}
