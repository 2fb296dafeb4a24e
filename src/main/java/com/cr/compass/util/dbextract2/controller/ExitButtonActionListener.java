/*
 * Ends the JVM with status 0 on any action event, without writing the settings.
 */
package com.cr.compass.util.dbextract2.controller;

import com.cr.compass.util.dbextract2.view.DBExtractJFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Beendet das Programm.
 */
public class ExitButtonActionListener
    implements ActionListener
{
    private final DBExtractJFrame frame;

    public ExitButtonActionListener(DBExtractJFrame frame)
    {
        this.frame = frame;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        System.exit(0);
    }
}
