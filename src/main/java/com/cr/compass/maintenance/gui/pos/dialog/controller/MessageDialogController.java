/*
 * Shows a single text message in a dialog with a given title. Each showDialog call stores the
 * title and text, attaches itself to the shared MessageDialog instance, copies the text into the
 * label in setValues and then packs and shows the window; the int overload first looks up the
 * message text by its id.
 */
package com.cr.compass.maintenance.gui.pos.dialog.controller;

import com.cr.compass.maintenance.gui.pos.dialog.view.MessageDialog;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;

import java.awt.event.ActionEvent;

/**
 * Does the checks and initialisation for one error message view. 
 */

public class MessageDialogController extends POSDialogController {

    private String messageString = null;

  /*
   * constructors
   */
  

   public MessageDialogController() {
        
       super();
       
   }

   /*
    * public methods
    */
   @Override
   public void actionPerformed(ActionEvent ae) {
    
    try {
          
        if (ae.getActionCommand().equals("OKAY")) { 
                
        	okayAction();

        }
            
        if (ae.getActionCommand().equals("CANCEL")) {
                cancelAction();
         }
            
     
        } catch (Exception ex) {
           RuntimeExceptionHandler.handleException(view, ex);
        }
    }


   /*
    * protected methods from abstract class
    * @see com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController#checkValues()
    */

    @Override
    protected boolean checkValues() {
    
        // No input to validate, so confirming the dialog is always accepted.
        return true;

    }
    
    @Override
    protected void prepareForReuse() {
        // Clears the stored text so that a reused controller does not show an old message.
        this.messageString = null;   
    }
  
    @Override
    protected void setValues() {

       super.setValues();
      
       ((MessageDialog)view).getMessageLabel().setText(messageString);        
      
    }


    /**
     * Resolves the message id through CP.getText, then delegates to the String overload.
     */
    public boolean showDialog(int titleId, int messageString) {   
        
        return showDialog(titleId, CP.getText(messageString));
        
    }
    
    public boolean showDialog(int theTitleId, String theMessageString) {   
        
        this.titleId = theTitleId;
        this.messageString = theMessageString;
        
        // The message must be stored before setValues runs, because setValues copies it into the
        // view's label.
        view = MessageDialog.getInstance(mainFrame, true);
        view.addControllers(this);
        setValues();
        packAndShowDialog();
        return valuesChanged;
        
    }
  
}
