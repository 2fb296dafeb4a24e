/*
 * Runs an extraction when the current GUI settings pass the plausibility check, otherwise shows
 * the matching error text. A wait cursor is set for the duration.
 */
package com.cr.compass.util.dbextract2.controller;

import com.cr.compass.util.dbextract2.DBExtract;
import com.cr.compass.util.dbextract2.DBExtractConstants;
import com.cr.compass.util.dbextract2.model.Settings;
import com.cr.compass.util.dbextract2.view.DBExtractJFrame;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Startet die Extract-Prozess und ruft die Ausgabe der Datenbanken auf.
 */
public class StartButtonActionListener
    implements ActionListener
{
    private final DBExtractJFrame frame;

    public StartButtonActionListener(DBExtractJFrame frame)
    {
        this.frame = frame;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        Settings.getFrame().getJLabelError().setText("");
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        Settings.applyFromGui();
        
        // Settings are copied from the GUI first so the check sees the current choices; 0 means no
        // error.
        int errorCode = Settings.checkPlausibilities();
        if (errorCode == 0)
        {
            // Extract-Prozess durchfuehren
            DBExtract extract = new DBExtract();
            extract.printDatabases();
        }
        else // Error-Meldungen liefern je nach Sprache.
        {
            Settings.getFrame().getJLabelError().setText(DBExtractConstants.ERROR_MESSAGES[Settings.getLanguage()][errorCode]);  
        }

        frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
