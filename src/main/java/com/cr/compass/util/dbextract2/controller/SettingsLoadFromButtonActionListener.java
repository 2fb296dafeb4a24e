/*
 * Lets the user pick a settings file, then loads it into Settings.
 */
package com.cr.compass.util.dbextract2.controller;

import com.cr.compass.util.dbextract2.ExtensionFileFilter;
import com.cr.compass.util.dbextract2.model.Settings;
import com.cr.compass.util.dbextract2.view.DBExtractJFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Lädt die Einstellungen aus einer ausgewählten settings-Datei.
 */
public class SettingsLoadFromButtonActionListener
    implements ActionListener
{
    private final DBExtractJFrame frame;

    public SettingsLoadFromButtonActionListener(DBExtractJFrame frame)
    {
        this.frame = frame;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        Settings.getFrame().getJLabelError().setText("");
        // The dialog starts at the current settings file's location.
        JFileChooser fc = new JFileChooser(new File(Settings.getFileName()));
        fc.addChoosableFileFilter(new ExtensionFileFilter("DATA",
                new String[] { "DATA", "*" }));
        int value = fc.showOpenDialog(frame);
        if (value == JFileChooser.APPROVE_OPTION)
        {
            // The chosen path is stored before reading, because readFromFile reads from the file
            // name held in Settings; on cancel both the name and the loaded settings stay
            // unchanged.
            Settings.setFileName(fc.getSelectedFile().getAbsolutePath());
            Settings.readFromFile();
        }
    }
}
