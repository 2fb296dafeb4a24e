/*
 * Applies edits made in the node property panel to the UIPosNodeImpl being modified: the
 * intermediate score, the branching mode, questionnaire support and the action popup. Document
 * events from the score field reparse the whole text, store the result as intermediate score and
 * record in scoreOk whether it parsed; isConsistent() reports that flag, and the editor controller
 * uses it to decide whether its editors are consistent. Item events are routed by the source's
 * GridBagLayout row: row 0 for branching and row 6 for questionnaire support. Losing focus on a
 * text field with an invalid number turns it red and shows an error dialog. setView() resets
 * scoreOk to true.
 */
package com.cr.compass.maintenance.poseditor.controller;

import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.poseditor.model.POSEditorModel;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.poseditor.view.POSNodeView;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The controller for all the sub elements of {@link POSNodeView} and the {@link POSNodeView} itself.
 */
public class POSNodeController implements ItemListener, DocumentListener, ActionListener, FocusListener, MouseListener {

    /**
     * Caption of the YES radio buttons, loaded once for the main locale and compared by text.
     */
    private static final String YES = CP.getMaintenanceText(1002, 16074, LanguageManager.getMainLocale());

    private POSEditorView view;
    private POSEditorModel model;

    /**
     * Becomes false when a document change yields no number and true again on the next parsable
     * change or on setView().
     */
    private boolean scoreOk = true;

    public POSNodeController(POSEditorModel model) {
        this.model = model;
    }

    /**
     * presumably called whenever the intermediate score of the POSNode may need updating
     * (score ranges actions, to be precise)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Assumes the node being modified is a UIPosNodeImpl; any other type throws
        // ClassCastException here.
        UIPosNodeImpl modificationNode = (UIPosNodeImpl) model.getModificationNode();
        try {
            // A NumberFormatException clears the score but leaves the model's consistency and
            // scoreOk unchanged; a parsed value, or a null return, marks the model inconsistent.
            Double value = (Double) PrettyPrintHelper.parseNumber(((JTextField) e.getSource()).getText(), Double.class);
            modificationNode.setIntermediateScore(value);
            model.setInconsistent();
        } catch (NumberFormatException nfe) {
            modificationNode.setIntermediateScore(null);
        }

    }

    /**
     * Rereads the whole document on every change instead of using the event's offset and length,
     * so insert, remove and change updates behave the same.
     */
    public void changedUpdate(DocumentEvent e) {

        UIPosNodeImpl modificationNode = (UIPosNodeImpl) model.getModificationNode();
        // get text from document

        String numberString;
        try {
            // The text up to the document's end position may end with a newline, which is dropped
            // before parsing; any failure to read returns with score and flag untouched.
            numberString = e.getDocument().getText(0, e.getDocument().getEndPosition().getOffset());

            if (numberString.endsWith("\n")) {
                numberString = numberString.substring(0, numberString.length() - 1);
            }
        } catch (Exception exception) {
            return;
        }

        // For example, text that parses to 12.5 stores 12.5 and sets scoreOk true, while text for
        // which parseNumber returns null stores null and sets scoreOk false.
        Double value = (Double) PrettyPrintHelper.parseNumber(numberString, Double.class);
        // an unparsable score clears the intermediate score and marks the editor inconsistent
        if (value == null) {
            modificationNode.setIntermediateScore(null);
            scoreOk = false;
        } else {
            modificationNode.setIntermediateScore(value);
            scoreOk = true;
        }
        // Every change, valid or not, marks the model inconsistent.
        model.setInconsistent();
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    /**
     * marks a text field with an invalid number red and shows an error message,
     * an empty field gets its default background
     */
    @Override
    public void focusLost(FocusEvent e) {
        // Temporary focus losses and sources other than text fields are ignored.
        if (!e.isTemporary() && e.getSource() instanceof JTextField) {

            JTextField textField = (JTextField) e.getSource();
            String text = textField.getText();
            if (text.equals("")) {
                // An empty field counts as acceptable: its background is set from UIManager and no
                // dialog appears.
                textField.setBackground(UIManager.getColor(textField));
            } else if (!PrettyPrintHelper.isValidNumber(text)) {
                // An invalid number turns the field red and shows a modal error dialog over the
                // session's main frame.
                textField.setBackground(Color.RED);
            	JOptionPane.showMessageDialog(Session.instance().getMainFrame(), CP.getText(15080), CP.getText(5323),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Insertions take the same full reparse path as changedUpdate.
     */
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    /*
     * set branching and Pseudoquestionnaire item
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    @Override
	public void itemStateChanged(ItemEvent e) {
        // it will only access the UIPosNodeImpl
        AbstractUINode modificationNode = model.getModificationNode();
        // Other node types are ignored and leave the model's consistency unchanged.
        if (modificationNode instanceof UIPosNodeImpl) {
            UIPosNodeImpl uiPosNodeImpl = (UIPosNodeImpl) modificationNode;
            JComponent source = (JComponent) e.getSource();
            // The row comes from the source's constraints in its parent's GridBagLayout; rows
            // other than 0 and 6 change nothing but still mark the node modified.
            switch (((GridBagLayout) source.getParent().getLayout()).getConstraints(source).gridy) {
                // Branching
                case 0:
                    // exclusive
                    if (e.getItem().equals(POSNodeView.EXCLUSIVE_BRANCH)) {
                        uiPosNodeImpl.setBranching(0);
                    }
                    // inclusive
                    else {
                        uiPosNodeImpl.setBranching(1);
                    }
                    break;
                // Questionnaire Pseudo item
                case 6:
                    /*
                     * in this case source is always a JRadioButton
                     */
                    POSNode posNode = uiPosNodeImpl.getPersistentPOSNode();
                    // yes
                    if (((JRadioButton) source).getText().equals(YES)) {
                        // Only SELECTED events write, so the deselect event fired for the paired
                        // button does not undo the choice.
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            posNode.setQuestionnaireSupport(true);
                        }
                    }
                    // no
                    else {
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            posNode.setQuestionnaireSupport(false);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Marks the modified node inconsistent for every event on a UIPosNodeImpl, whichever
            // row it came from.
            model.setInconsistent(modificationNode);
        }
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent e) {

    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(MouseEvent e) {

    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(MouseEvent e) {

    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // Presses reach mouseReleased only when they are popup triggers, covering platforms that
        // open popups on press.
        if (e.isPopupTrigger()) {
            mouseReleased(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            // get Component
            Component component = e.getComponent();

            // this part of code is very dirty, because you get the model
            // indirect out of the parent of the parent
            // of the component
            // this will lead to problems if there will be some change in
            // the view
            // ## TextPane
            if (JTextPane.class.isInstance(component)) {
                JTextPane textPane = (JTextPane) component;
                // The row of the clicked text pane is read from the component two levels up, laid
                // out in its parent's GridBagLayout.
                Container parent = textPane.getParent().getParent();
                int k = ((GridBagLayout) parent.getParent().getLayout()).getConstraints(parent).gridy;
                // Assumes the modification node is a UIPosNodeImpl.
                view.getActionView().setModel((UIPosNodeImpl) model.getModificationNode(), k);
                view.getActionView().show(textPane, e.getX(), e.getY());
            }

            // ## List
            if (JList.class.isInstance(component)) {
                int nIndex;
                int nXPos = e.getX();
                int nYPos = e.getY();
                JList list = (JList) component;

                Point pt = new Point(nXPos, nYPos);

                // calculate index and set the selected index
                nIndex = list.locationToIndex(pt);
                // Selects the cell nearest the click so the popup's actions target that item.
                list.setSelectedIndex(nIndex);

                Container parent = list.getParent().getParent();

                int k = ((GridBagLayout) parent.getParent().getLayout()).getConstraints(parent).gridy;
                view.getActionView().setModel((UIPosNodeImpl) model.getModificationNode(), k);
                view.getActionView().show(list, e.getX(), e.getY());
            }

            // ## TextArea
            if (JTextArea.class.isInstance(component)) {
                JTextArea textArea = (JTextArea) component;
                Container parent = textArea.getParent().getParent();
                // Text areas use the same two-levels-up row lookup as text panes and lists; since
                // JTextArea and JTextPane are separate classes, at most one of these branches
                // runs.
                int k = ((GridBagLayout) parent.getParent().getLayout()).getConstraints(parent).gridy;
                view.getActionView().setModel((UIPosNodeImpl) model.getModificationNode(), k);
                view.getActionView().show(textArea, e.getX(), e.getY());
            }
        }
    }

    /**
     * Removals take the same full reparse path as changedUpdate.
     */
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    public void setView(POSEditorView view) {
        this.view = view;
        // A new view starts with the score treated as valid.
        scoreOk = true;
    }
    

    /**
     * Reflects only the most recent parse of the score field.
     */
    public boolean isConsistent() {
    	return this.scoreOk;
    }
}
