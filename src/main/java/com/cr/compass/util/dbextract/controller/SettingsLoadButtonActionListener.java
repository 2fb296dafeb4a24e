/*
 * Restores Settings from the path built by TypeName.buildOutputFileNameForSettings from
 * Settings.getFileName(), the same path the save listener writes. The deserialized object replaces
 * the Settings singleton and is then pushed into the frame's widgets. The button turns green on
 * success and red on any exception.
 */
package com.cr.compass.util.dbextract.controller;

import com.cr.compass.util.dbextract.TypeName;
import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.dbextract.view.DBExtractJFrame;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JButton;

public class SettingsLoadButtonActionListener implements ActionListener {
	
    private final DBExtractJFrame myFrame;

	public SettingsLoadButtonActionListener(DBExtractJFrame frame) {
		super();
		myFrame = frame;
	}
	
	public void actionPerformed(ActionEvent event) {
		System.out.println("jButtonSaveSettings.actionPerformed, event="+event);
		JButton sourceButton = (JButton)event.getSource();
		Settings settings = Settings.getInstance();		
	    try {
            // buildOutputFileNameForSettings changes this TypeName itself; its toString()
            // afterwards gives the file path.
            TypeName fileName = new TypeName(Settings.getFileName());
            fileName.buildOutputFileNameForSettings();
	    	
	        File             file = new File(fileName.toString());
	        FileInputStream  fis  = new FileInputStream(file);
	        ObjectInputStream in  = new ObjectInputStream(fis);
			// setInstance runs before applyFromSettings, so if the frame update throws, the loaded
			// settings stay in effect while the button shows red.
			Settings sets = (Settings) in.readObject();
			Settings.setInstance(sets);
	        in.close();
	        myFrame.applyFromSettings(sets);
	        sourceButton.setBackground(Color.green);
	 
	    } catch (IOException e) {
			e.printStackTrace();
	        sourceButton.setBackground(Color.red); // Fehler gefunden
	    } catch (ClassNotFoundException e) {
			e.printStackTrace();
	        sourceButton.setBackground(Color.red); // Fehler gefunden
		} catch (Exception e) {
	        e.printStackTrace();
	        sourceButton.setBackground(Color.red); // Fehler gefunden
		}
	
	}

}
