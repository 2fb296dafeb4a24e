/*
 * Lets the user pick one case attribute type from a list in a modal dialog and passes the choice
 * to a RenameCATYs action. Each selection change is pushed straight into the action by
 * valueChanged, which also enables OK only while a row is selected. OK just hides the dialog,
 * leaving the last pushed selection in the action, while Cancel and closing the window call reset
 * on it. Callers fill the list with setModel before showDialog, which blocks until the dialog is
 * hidden.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.maintenance.uieditor.controller.actions.RenameCATYs;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SingleCATYSelectionView extends JDialog implements
        ListCellRenderer, ListSelectionListener, ActionListener, WindowListener
{
    /**
     * Captions are looked up once, when the class loads, in the main locale of that moment; a
     * later locale change does not relabel the buttons.
     */
    private final static String OK_BUTTON_TEXT = 
        CP.getMaintenanceText(
                1002,
                16025, 
                LanguageManager.getMainLocale());
    
    private final static String CANCEL_BUTTON_TEXT = 
        CP.getMaintenanceText(
                1002,
                16064, 
                LanguageManager.getMainLocale());
    
    private JPanel questionPanel = new JPanel(new BorderLayout());
    private JList caseAttributeTypeList = new JList();
    /**
     * One radio button serves as the stamp for every row: the renderer overwrites its checked
     * state and text on each call, so no row keeps a component of its own.
     */
    private JRadioButton radioButton = new JRadioButton();
    private JPanel buttonPanel = new JPanel();
    private JButton okButton = new JButton(
            SingleCATYSelectionView.OK_BUTTON_TEXT, CP
                    .getIcon(359));
    private JButton cancelButton = new JButton(
            SingleCATYSelectionView.CANCEL_BUTTON_TEXT, 
            CP.getIcon(292));

    /**
     * The dialog keeps no selection of its own; its result lives only in this action, through
     * setSelectedCaseAttributeType and reset.
     */
    private RenameCATYs renameCATYs;

    private ComponentHandler componentHandler = new ComponentHandler();

    /**
     * This is the constructor for this class. It builds the gui.
     * 
     * @param parent
     *     A JFrame
     */
    public SingleCATYSelectionView(JFrame parent, RenameCATYs action)
    {
        // The final true makes the dialog modal, so showDialog does not return until the dialog is
        // hidden again.
        super(parent, CP.getMaintenanceText(
                1002,
                16068, 
                LanguageManager.getMainLocale()), true);
        this.renameCATYs = action;
        setupQuestionPanel();
        setupButtonPanel();
        Container container = getContentPane();
        
        container.add(this.questionPanel, BorderLayout.CENTER);
        container.add(this.buttonPanel, BorderLayout.SOUTH);
        
        attachListeners();
    }

    public void actionPerformed(ActionEvent theEvent)
    {
        // Only Cancel resets the action; OK falls through to the same hide call, so the selection
        // already pushed by valueChanged stays in place.
        if (theEvent.getSource().equals(this.cancelButton))
        {
            // reset global variables from RenameCATYs Action
            renameCATYs.reset();
        }
        
        setVisible(false);
    }
    
    private void attachListeners()
    {
        this.caseAttributeTypeList.addListSelectionListener(this);
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        // The dialog listens to its own window events so that a title-bar close resets the action
        // just like Cancel.
        this.addWindowListener(this);
    }

    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus)
    {
        // Check the radio button if the entry is selected.
        radioButton.setSelected(isSelected);

        // With id 12 and name Color the row reads 12, the two spaces, then Color; value must be a
        // CaseAttributeType or the cast throws.
        String displayText = ((CaseAttributeType) value).getIdInt() + "\u00A0"
                + "\u00A0" + /* two non-breaking spaces within the string */
                ((CaseAttributeType) value).getName(LanguageManager
                        .getMainLocale());
        
        this.radioButton.setText(displayText);
        
        return radioButton;
    }
    
    /**
     * Entries are copied in the list's iteration order without sorting; a null allEntries throws,
     * and an empty one leaves nothing to select, so OK stays disabled.
     */
    public void setModel(List allEntries)
    {
        DefaultListModel listModel = new DefaultListModel();
        for (Iterator iter = allEntries.iterator(); iter.hasNext();)
        {
            listModel.addElement(iter.next());
        }
        this.caseAttributeTypeList.setModel(listModel);
    }
    
    private void setupButtonPanel()
    {
        ((FlowLayout) buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
        this.buttonPanel.add(this.okButton);
        this.buttonPanel.add(this.cancelButton);
        // OK starts disabled and only valueChanged turns it on, once a row is selected.
        this.okButton.setEnabled(false);
    }
    
    private void setupQuestionPanel()
    {
        this.caseAttributeTypeList.setCellRenderer(this);
        this.caseAttributeTypeList
                .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.caseAttributeTypeList.setVisibleRowCount(15);

        JScrollPane scrollPane = new JScrollPane(caseAttributeTypeList);
        this.questionPanel.add(scrollPane, BorderLayout.CENTER);
    }
    
    public void showDialog()
    {
        // pack sizes the dialog from its content, so setModel should run first for the list width
        // to follow the entries.
        pack();
        componentHandler.center(this);
        setVisible(true);
    }

    public void valueChanged(ListSelectionEvent theEvent)
    {
        // Under SINGLE_SELECTION getSelectedValue yields the one selected entry, or null once the
        // selection is cleared.
        CaseAttributeType caty = (CaseAttributeType) ((JList) theEvent
                .getSource()).getSelectedValue();

        // The action is updated on each change, null included, so after every event it matches the
        // list's current selection.
        this.renameCATYs.setSelectedCaseAttributeType((CaseAttributeType) ((JList) theEvent
                    .getSource()).getSelectedValue());
        
        // Enable/Disable the 'OK' button
        if (caty != null)
            this.okButton.setEnabled(true);
        else
            this.okButton.setEnabled(false);
    }
    
    /* (non-Javadoc)
     * @seejava.awt.event.WindowListener#windowActivated(java.awt.event.
     * WindowEvent) 
     */
    public void windowActivated(WindowEvent event)
    {
        // This and the other state events below are handed unchanged to componentHandler.
        componentHandler.windowActivated(event);
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent) 
     */
    public void windowClosed(WindowEvent event)
    {
        // windowClosed arrives when the dialog is disposed, not when setVisible(false) hides it,
        // so OK keeps the selection; a title-bar close goes through windowClosing below.
        renameCATYs.reset();
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent) 
     */
    public void windowClosing(WindowEvent event)
    {
        renameCATYs.reset();
    }
    
    /* (non-Javadoc)
     * @seejava.awt.event.WindowListener#windowDeactivated(java.awt.event.
     * WindowEvent) 
     */
    public void windowDeactivated(WindowEvent event)
    {
        componentHandler.windowDeactivated(event);
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.
     * WindowEvent) 
     */
    public void windowDeiconified(WindowEvent event)
    {
        componentHandler.windowDeiconified(event);
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowIconified(java.awt.event.
     * WindowEvent) 
     */
    public void windowIconified(WindowEvent event)
    {
        componentHandler.windowIconified(event);
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent) 
     */
    public void windowOpened(WindowEvent event)
    {
        componentHandler.windowOpened(event);
    }
}
