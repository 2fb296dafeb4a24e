/*
 * Reloads the settings from the file name Settings already holds, with no file dialog, after
 * clearing any shown error.
 */
package com.cr.compass.util.dbextract2.controller;

import com.cr.compass.util.dbextract2.model.Settings;
import com.cr.compass.util.dbextract2.view.DBExtractJFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SettingsLoadButtonActionListener
    implements ActionListener
{
    private final DBExtractJFrame frame;

    public SettingsLoadButtonActionListener(DBExtractJFrame frame)
    {
        this.frame = frame;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        Settings.getFrame().getJLabelError().setText("");
        Settings.readFromFile();
    }
    
}
