/*
 * Saves the current GUI state to the settings file already named in Settings. applyFromGui runs
 * first, so the write reflects the latest edits.
 */
package com.cr.compass.util.dbextract2.controller;

import com.cr.compass.util.dbextract2.model.Settings;
import com.cr.compass.util.dbextract2.view.DBExtractJFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Speichert die aktuellen Einstellungen in der settings-Datei ab.
 */
public class SettingsSaveButtonActionListener
    implements ActionListener
{
    private final DBExtractJFrame frame;

    public SettingsSaveButtonActionListener(DBExtractJFrame frame)
    {
        this.frame = frame;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        Settings.getFrame().getJLabelError().setText("");
        Settings.applyFromGui();
        Settings.writeToFile();
    }
}
