/*
 * Lets the user pick one case object type from a list in a modal dialog and passes the choice to a
 * CopyQuestions action. valueChanged forwards every selection change to the action at once and
 * keeps OK enabled only while a row is selected. Pressing OK only hides the dialog, so the
 * forwarded choice stands, whereas Cancel and closing the window reset the action. setModel fills
 * the list and must come before showDialog, which blocks because the dialog is modal.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.maintenance.uieditor.controller.actions.CopyQuestions;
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

public class SingleCaseObjectTypeSelectionView extends JDialog implements
        ListCellRenderer, ListSelectionListener, ActionListener, WindowListener
{
    /**
     * Looked up once at class load in the main locale then in effect; later locale changes leave
     * these captions as they are.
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
    private JList caseObjectTypeList = new JList();
    /**
     * Shared by all rows: each render call resets its checked state and text, so the list paints
     * every row with this single component.
     */
    private JRadioButton radioButton = new JRadioButton();
    private JPanel buttonPanel = new JPanel();
    private JButton okButton = new JButton(
            SingleCaseObjectTypeSelectionView.OK_BUTTON_TEXT, CP
                    .getIcon(359));
    private JButton cancelButton = new JButton(
            SingleCaseObjectTypeSelectionView.CANCEL_BUTTON_TEXT, 
            CP.getIcon(292));

    /**
     * Holds the outcome of the dialog; nothing else here stores which type was chosen.
     */
    private CopyQuestions copyQuestions;

    private ComponentHandler componentHandler = new ComponentHandler();

    /**
     * This is the constructor for this class. It builds the gui.
     * 
     * @param parent
     *     A JFrame
     */
    public SingleCaseObjectTypeSelectionView(JFrame parent,
            CopyQuestions action)
    {
        // Passing true makes the dialog modal, so setVisible(true) in showDialog blocks its caller
        // until a button or the window close hides it.
        super(parent, CP.getMaintenanceText(
                1002,
                16068, 
                LanguageManager.getMainLocale()), true);
        this.copyQuestions = action;
        setupQuestionPanel();
        setupButtonPanel();
        Container container = getContentPane();
        
        container.add(this.questionPanel, BorderLayout.CENTER);
        container.add(this.buttonPanel, BorderLayout.SOUTH);
        
        attachListeners();
    }

    public void actionPerformed(ActionEvent theEvent)
    {
        // Cancel undoes the pending choice through reset; OK and Cancel both end in the same hide
        // call.
        if (theEvent.getSource().equals(this.cancelButton))
        {
            this.copyQuestions.reset();
        }
        
        setVisible(false);
    }
    
    private void attachListeners()
    {
        this.caseObjectTypeList.addListSelectionListener(this);
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        // Registering on itself lets a close through the title bar reset the action the same way
        // Cancel does.
        this.addWindowListener(this);
    }

    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus)
    {
        // Check the radio button if the entry is selected.
        radioButton.setSelected(isSelected);

        // The text comes from getNameOrId in the main locale; a value that is not a CaseObjectType
        // fails the cast.
        this.radioButton.setText(((CaseObjectType) value)
                .getNameOrId(LanguageManager.getMainLocale()));
        
        return radioButton;
    }
    
    /**
     * Builds a fresh model in the iteration order of allEntries, which must not be null; an empty
     * list leaves OK disabled since no row can be chosen.
     */
    public void setModel(List allEntries)
    {
        DefaultListModel listModel = new DefaultListModel();
        for (Iterator iter = allEntries.iterator(); iter.hasNext();)
        {
            listModel.addElement(iter.next());
        }
        this.caseObjectTypeList.setModel(listModel);
    }
    
    private void setupButtonPanel()
    {
        ((FlowLayout) buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
        this.buttonPanel.add(this.okButton);
        this.buttonPanel.add(this.cancelButton);
        // OK is enabled later only by valueChanged, when a type is selected.
        this.okButton.setEnabled(false);
    }
    
    private void setupQuestionPanel()
    {
        this.caseObjectTypeList.setCellRenderer(this);
        this.caseObjectTypeList
                .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Fifteen rows set the preferred height that pack uses; longer lists scroll inside the
        // pane.
        this.caseObjectTypeList.setVisibleRowCount(15);

        JScrollPane scrollPane = new JScrollPane(caseObjectTypeList);
        this.questionPanel.add(scrollPane, BorderLayout.CENTER);
    }
    
    public void showDialog()
    {
        // Sizing happens before showing, so the list should already hold its entries from
        // setModel.
        pack();
        componentHandler.center(this);
        setVisible(true);
    }

    public void valueChanged(ListSelectionEvent theEvent)
    {
        // With SINGLE_SELECTION this is the single selected type, or null after the selection is
        // cleared.
        CaseObjectType coty = (CaseObjectType) ((JList) theEvent.getSource())
                .getSelectedValue();

        // Forwarded on every change, including null, so the action tracks the list's latest
        // selection.
        this.copyQuestions
                .setSelectedCaseObjectType((CaseObjectType) ((JList) theEvent
                        .getSource()).getSelectedValue());
        
        // Enable/Disable the 'OK' button
        if (coty != null)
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
        // Activation and the other state events below go unchanged to componentHandler.
        componentHandler.windowActivated(event);
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent) 
     */
    public void windowClosed(WindowEvent event)
    {
        // Fires on dispose rather than on setVisible(false), so hiding through OK leaves the
        // choice intact; title-bar closes pass through windowClosing below.
        copyQuestions.reset();
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent) 
     */
    public void windowClosing(WindowEvent event)
    {
        copyQuestions.reset();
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
