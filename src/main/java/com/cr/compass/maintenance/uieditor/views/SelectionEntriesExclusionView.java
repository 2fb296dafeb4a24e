/*
 * A modal dialog that lists entries as checkboxes and returns the selected ones as the excluded
 * set, refusing to exclude all of them. show fills the list in sorted order, preselects the
 * initially excluded entries, and blocks in setVisible(true) until OK, Cancel or a window close
 * hides the dialog. It then returns excludedEntries: a new set after a valid OK, or the caller's
 * initial set itself otherwise. The list holds the selection state; the selection listener does
 * nothing.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is responsible for selecting which entries are excluded; at least one entry has to stay selectable.
 */
public class SelectionEntriesExclusionView extends JDialog
        implements ListCellRenderer, ActionListener, ListSelectionListener
{
    private static final String OK_BUTTON_TEXT = CP.getMaintenanceText(
            1002, 16025, LanguageManager.getMainLocale()
    );
    /**
     * Only the OK button gets this command; the Cancel button keeps its label as its command.
     */
    private static final String OK_BUTTON_COMMAND = "Entry Exclusion finished.";
    private static final String CANCEL_BUTTON_TEXT = CP.getMaintenanceText(
            1002, 16064, LanguageManager.getMainLocale()
    );

    private List selectableEntries;
    private JList allEntries;
    private Set excludedEntries;
    private Set initiallyExcludedEntries;
    private JScrollPane allEntriesScrollPane;

    private ComponentHandler componentMover;
    private JPanel listPanel;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
    private DefaultListModel listModel;

    public SelectionEntriesExclusionView(JFrame parent)
    {
    	// The dialog is modal, which is what makes show block until the dialog is hidden.
    	super(parent, CP.getMaintenanceText(1002, 16057, LanguageManager.getMainLocale()), true);
        this.allEntries = new JList();
        this.initiallyExcludedEntries = new HashSet();
        this.excludedEntries = new HashSet();
        this.allEntriesScrollPane = new JScrollPane();
        this.listPanel = new JPanel();
        this.okButton = new JButton(OK_BUTTON_TEXT, CP.getIcon(359));
        this.cancelButton = new JButton(CANCEL_BUTTON_TEXT, CP.getIcon(292));
        this.buttonPanel = new JPanel();
        this.componentMover = new ComponentHandler();
        this.listModel = new DefaultListModel();
        setupView();
        attachListeners();
    }

    /**
     * Any source other than OK is handled as Cancel.
     */
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
    	JButton button = (JButton)e.getSource();
        if (button.getActionCommand().equals(OK_BUTTON_COMMAND))
        {
        	Object[] values = allEntries.getSelectedValues();
        	int numberOfExclusions = values.length;
        	// The count is compared with the size of the list given to show. With 4 entries,
        	// selecting all 4 shows the error and leaves the dialog open with excludedEntries
        	// untouched; selecting 3 returns those 3. Selecting none is accepted and returns an
        	// empty set.
        	if(numberOfExclusions == selectableEntries.size())
        	{
        		JOptionPane.showMessageDialog(Session.instance().getMainFrame(),
 				   CP.getText(16922),
 				  CP.getText(5323),
 				  JOptionPane.ERROR_MESSAGE);
        	}
        	else
        	{
        		// This field may be the caller's initial set, so a new set is built here instead of
        		// clearing it.
        		excludedEntries = new HashSet();
	        	for (int i=0; i<numberOfExclusions; i++)
	        	{
	        		excludedEntries.add(values[i]);
	        	}
	        	setVisible(false);
        	}
        }
        else
        {
            setVisible(false);
            excludedEntries = initiallyExcludedEntries;
        }
    }

    private void attachListeners()
    {
    	allEntries.addListSelectionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /**
     * A new checkbox is built for every cell, checked exactly when the row is selected; each value
     * must be an IDBEntry for the name lookup.
     */
    public java.awt.Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus)
    {
        JCheckBox checkBox = new JCheckBox();
        if (isSelected)
        {
            checkBox.setSelected(true);
        }
        checkBox.setText(((IDBEntry) value).getName(LanguageManager.getMainLocale()));
        return checkBox;
    }

    /**
     * Both result fields point at initialEntries, so closing the window without a button returns
     * the initial set unchanged. initialEntries must not be null.
     */
    private void setModel(List selectableEntries, Set initialEntries)
    {
    	this.initiallyExcludedEntries = initialEntries;
    	this.excludedEntries = initialEntries;
    	this.selectableEntries = selectableEntries;

    	this.listModel.clear();
    	MaintArrayList list = new MaintArrayList(selectableEntries);
    	// The entries are copied and sorted by MaintArrayList, so the row order may differ from
    	// the order of the given list.
    	list.sortWithGenericObjectWrapper(AbstractUINode.getTransactionObjectManager(), 7);
    	Iterator iterator = list.iterator();
    	// Initial entries absent from the list leave trailing zeros here, so only the first count
    	// slots are applied.
    	int[] selectedIndices = new int[initialEntries.size()];
    	int count = 0;
    	while (iterator.hasNext())
    	{
    		Object entry = iterator.next();
    		this.listModel.addElement(entry);
    		if (initialEntries.contains(entry))
    		{
    			// indexOf returns the first matching row, so duplicate entries all select the
    			// earliest one.
    			selectedIndices[count] = this.listModel.indexOf(entry);
    			count++;
    		}
    	}
    	this.allEntries.setModel(this.listModel);
    	int[] foundIndices = new int[count];
    	System.arraycopy(selectedIndices, 0, foundIndices, 0, count);
    	// An empty array clears the selection, so every box starts unchecked.
    	this.allEntries.setSelectedIndices(foundIndices);
    }

    private void setupButtonPanel()
    {
        FlowLayout layout = (FlowLayout)this.buttonPanel.getLayout();
        layout.setAlignment(FlowLayout.CENTER);

        okButton.setActionCommand(OK_BUTTON_COMMAND);
        this.buttonPanel.add(this.okButton);
        this.buttonPanel.add(this.cancelButton);

        this.getContentPane().add(this.buttonPanel, java.awt.BorderLayout.SOUTH);
    }

    private void setupListPanel()
    {
        this.allEntries.setCellRenderer(this);
        // A plain click replaces the selection, so several exclusions need Ctrl or Shift clicks.
        this.allEntries.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        FlowLayout layout = (FlowLayout)this.listPanel.getLayout();
        layout.setAlignment(FlowLayout.CENTER);
        this.allEntriesScrollPane.setViewportView(this.allEntries);
        this.listPanel.add(this.allEntriesScrollPane);

        this.getContentPane().add(this.listPanel, java.awt.BorderLayout.CENTER);
    }

    private void setupView()
    {
        setupListPanel();
        setupButtonPanel();
    }

    /**
     * The set is read only after the modal dialog has been hidden, so it reflects the button that
     * closed it.
     */
    public Set show(List entries, Set initialEntries)
    {
    	setModel(entries, initialEntries);
        pack();
        componentMover.center(this);
        setVisible(true);
        return(excludedEntries);
    }

	/**
	 * Registered on the list, but it does nothing; the selection is read from the list only when
	 * OK is pressed.
	 */
	public void valueChanged(ListSelectionEvent e) {
	}
}
