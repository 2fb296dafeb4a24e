package com.cr.compass.maintenance.uieditor.controller;

import com.cr.compass.maintenance.uieditor.views.ContextView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Hides the ContextView when its OK button is pressed.
 */
public class ContextViewController implements ActionListener
    {

    //
    // Instance variables
    //  
    private ContextView contextView;

    //
    // Constructor
    //

    /**
     * @param contextView the ContextView to control
     */
    public ContextViewController(ContextView contextView)
        {
        this.contextView = contextView;
        }

    //
    // Action
    //

    /**
     *
     * @param e    the action event
     */
    public void actionPerformed(ActionEvent e)
        {
        Object source = e.getSource();
        if(source instanceof JButton)
            {
            JButton b = (JButton) source;
            // Matches on the button text, so a relabelled or translated OK button no longer hides
            // the view.
            if(b.getText().equals("OK"))
                {
                contextView.setVisible(false);
                }
            }
        }
    }
