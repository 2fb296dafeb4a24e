/*
 * Copies the frame's current widget state into the Settings singleton through applyFromGui, then
 * writes that singleton with Java object serialization to the path built by TypeName, which the
 * load listener reads back. Success turns the button green; any exception prints its trace and
 * turns the button red.
 */
package com.cr.compass.util.dbextract.controller;

import com.cr.compass.util.dbextract.TypeName;
import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.dbextract.view.DBExtractJFrame;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.swing.JButton;

public class SettingsSaveButtonActionListener implements ActionListener {
	
    private final DBExtractJFrame myFrame;
    
	public SettingsSaveButtonActionListener(DBExtractJFrame frame) {
		super();
		myFrame = frame;
	}

	public void actionPerformed(ActionEvent event) {
		System.out.println("jButtonSaveSettings.actionPerformed, event="+event);
		JButton sourceButton = (JButton)event.getSource();
		Settings settings = Settings.getInstance();
		// Runs before the write so the file holds what is on screen, not the last loaded state. It
		// sits outside the try, so an exception here propagates and the button colour stays
		// unchanged.
		settings.applyFromGui(myFrame);
	    try
	    {
            TypeName fileName = new TypeName(Settings.getFileName());
            fileName.buildOutputFileNameForSettings();
	    	
	        File             file = new File(fileName.toString());
	        FileOutputStream fos  = new FileOutputStream(file);
	        ObjectOutputStream out  = new ObjectOutputStream(fos);
	        out.writeObject(settings);
	        out.flush();
	        out.close();
	        sourceButton.setBackground(Color.green);
	    } catch (IOException e) {
			e.printStackTrace();
	        sourceButton.setBackground(Color.red); // Fehler gefunden
	    } catch (Exception e) {
	        e.printStackTrace();
	        sourceButton.setBackground(Color.red); // Fehler gefunden
		}
	
    }
}
