package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing;

import com.cr.compass.operational.screenbuilder.xml.sdf.ScreenModel;

import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * The swing screen.
 * 
 */
public interface SwingScreen {
    
	/**
	 * The default screen size.
	 * 
	 */
	public static final Dimension DEFAULT_SCREEN_SIZE = 
		new Dimension(640,480);
	
	/**
	 * Displays the screen
	 *
	 */
	public void displayScreen();
	
	/**
     * Gets the swing frame RAD component
     * 
     * @return frame JFrame
     * 
     */
    public JFrame getFrame();
    
    /**
     * Tells this swing screen whether the screen is running
     * inside a test recorder.
     * 
     * @param trueOrFalse boolean
     * 
     */
    public void setInTestRecorderMode(boolean trueOrFalse);
    
    /**
     * Sets the screen model for which to be rendered on a swing
     * frame.
     * 
     * @param model ScreenModel
     */
    public void setModel(ScreenModel model);
    
    /**
     * Renders a swing screen or frame from the screen model.
     * 
     */
    public void toSwing();
}//end of interface.---------------------------------------------------
