package com.cr.compass.maintenance.uieditor.controller;

import com.cr.compass.maintenance.uieditor.controller.actions.RexAction;

import javax.swing.JButton;

/**
 * A button that carries an associated {@link RexAction}.
 */
public class TableButton extends JButton {

    /**
     * Null unless set by a constructor or setRexAction; it is kept separately from JButton's own
     * Action.
     */
    private RexAction action;
    
    /**
     * Default TableButton Constructor
     */
    public TableButton() {
        super();
    }
    
    /**
     * Fields filled contructor
     * @param anAction The action that is executed when the button is pressed
     */
    public TableButton(RexAction anAction) {
        // JButton's no-argument constructor runs implicitly, so the button has no text.
        this.action = anAction;
    }
    
    /**
     * Constructs the button with a {@link String}
     * @param aText the buttons text
     */
    public TableButton(String aText) {
        super(aText);
    }
    
    /**
     * Constructs a TableButton
     * @param aText the buttons text
     * @param anAction The action that is executed when the button is pressed
     */
    public TableButton(String aText, RexAction anAction) {
        super(aText);
        this.action = anAction;
    }
    
    /**
     * Returns the action that is associated with this button
     * @see #setRexAction
     * @return RexAction
     */
    public RexAction getRexAction() {
        return this.action;
    }

    /**
     * Sets the action that is executed when the button is pressed
     *  
     * @param anAction
     */
    public void setRexAction(RexAction anAction) {
        this.action = anAction;
    }
}
