package com.cr.compass.operational.screenbuilder.client.screenbuilder;

import com.cr.compass.operational.screenbuilder.xml.sdf.container.Question;

import javax.swing.JFrame;

/**
 * Receives user actions, screens and questions of the running screen, whatever the transport.
 */
public interface UserActionObserver {
    
    /** 
     * A user action was performed. Could be any action. Not significant for processing. 
     * Sets the action type to a general one. 
     * 
     */
    public void userActionPerformed();
    
    /** 
     * A user action was performed and its type is categorized.
     * @param type the action type
     */
    public void userActionPerformed(String type);

    /**
     * A new JFrame was opened and registered for analysis by observer.
     * @param screenCode the screen code
     */
    public void registerScreen(String screenCode);

    /**
     * A new question was instantiated.
     * @param question the new question
     */
    public void registerQuestion(Question question);

    /**
     * Clear registered list of question in this observer.
     */
    public void clearAllQuestions();
    
    /**
     * @return the observed screen frame
     */
    public JFrame getScreen();
    
}
