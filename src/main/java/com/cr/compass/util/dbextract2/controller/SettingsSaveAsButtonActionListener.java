/*
 * Asks for a target file starting in the working directory, makes it the settings file, and writes
 * the current GUI state there.
 */
package com.cr.compass.util.dbextract2.controller;

import com.cr.compass.util.dbextract2.ExtensionFileFilter;
import com.cr.compass.util.dbextract2.model.Settings;
import com.cr.compass.util.dbextract2.view.DBExtractJFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

/**
 * Speichert die aktuellen Einstellungen in einer ausgewählten settings-Datei ab.
 */
public class SettingsSaveAsButtonActionListener
    implements ActionListener
{
    private final DBExtractJFrame frame;

    public SettingsSaveAsButtonActionListener(DBExtractJFrame frame)
    {
        this.frame = frame;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        Settings.getFrame().getJLabelError().setText("");
        JFileChooser fc = new JFileChooser(".");
        fc.addChoosableFileFilter(new ExtensionFileFilter("DATA",
                new String[] { "DATA" }));
        int value = fc.showOpenDialog(frame);
        // When cancelled, nothing is saved and the previous settings file stays untouched.
        if (value == JFileChooser.APPROVE_OPTION)
        {
            Settings.setFileName(fc.getSelectedFile().getAbsolutePath());
        }
        else
        {
            return;
        }
        // applyFromGui must run before writeToFile; otherwise the file would receive whatever
        // Settings held before the latest edits in the window.
        Settings.applyFromGui();
        Settings.writeToFile();
    }
}
