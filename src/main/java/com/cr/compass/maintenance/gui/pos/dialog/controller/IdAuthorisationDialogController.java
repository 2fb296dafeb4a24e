/*
 * Validates or generates numeric authorisation codes for object ids, in one of two modes chosen in
 * showDialog. In normal mode checkValues parses the code the user typed and compares it with
 * getValidCode for the given object, closing the dialog only on a match. In batch mode the user
 * picks a description from the combo box and enters an id; checkValues writes the generated code
 * into the code field and returns false, so okayAction keeps the dialog open for the next id.
 * setValues fills the combo box before the controllers are attached, and main runs the batch mode
 * as a standalone tool.
 */
package com.cr.compass.maintenance.gui.pos.dialog.controller;

import com.cr.compass.maintenance.gui.pos.dialog.view.IdAuthorisationDialog;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CorePocsDescription;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Does the checks for the authorisation code dialog. In batch mode the dialog
 * generates authorisation codes for entered object ids.
 */

public class IdAuthorisationDialogController extends POSDialogController {
    
    private MaintArrayList multilangArray = null;
    
   /**
    * The object whose code is checked in normal mode; it must be non-null there, because
    * checkValues reads its id and group id, while batch mode accepts null.
    */
   private Persistent persistentObject;
   
   /**
    * Selects which branch of checkValues runs: false means check an entered code, true means
    * generate codes for entered ids.
    */
   private boolean batchMode;
    
   private ObjectManager om  = null;
    
   private IdAuthorisationDialog dialogView = null;
    
    private static final int GEN_NUMBER   = 1;

  /*
   * constructors
   */
  

  public IdAuthorisationDialogController(ObjectManager theOM) {
        
   super();
   
   om = theOM;
   
  }

   /*
   * public methods
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    
    try {
          
        // Pressing Enter in a text field fires an event with the field as its source, so it
        // confirms the dialog just like the OKAY button.
        if (ae.getActionCommand().equals("OKAY")
            || (ae.getSource() instanceof JTextField)) {
                
        	okayAction();

        }
            
        if (ae.getActionCommand().equals("CANCEL")) {
                
          // Cleared before cancelling so showDialog reports false even if an earlier attempt set
          // it.
          valuesChanged = false;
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
        
       if (!batchMode) { 
        
         String result =dialogView.getCodeField().getText();
            
        // An empty or null entry falls through to error 5407; text that is not an integer gives
        // error 5408 and a wrong number gives 5409.
        if (result != null && result.length() != 0) {
            int resultInt;
            try { 
                resultInt=  Integer.parseInt(result);
            } catch (Exception e) {
                showError(5408);
                return false;
            }
                       
            // The expected code is recomputed from the object's id and group id, so a code only
            // matches the object it was generated for.
            int c = getValidCode(persistentObject.getIdInt(), persistentObject.getGroupId());
            
            if (resultInt != c) {
                showError(5409);
                return false;
            }
                
        } else { // no code entered
            
            showError(5407);
            return false;
        }
        
        return true;
        
       } else {
        // batchMode
        String id = dialogView.getIdField().getText();
        
        if (id!= null && id.length() != 0) {

            int pocId, corePocSize=CorePocsDescription.corePocs.length ;
            
            // Combo box positions below the number of core POCs are mapped by index onto
            // CorePocsDescription.corePocs; any later position is resolved from the selected item
            // itself.
            pocId= dialogView.getPocCB().getSelectedIndex();
            
            if (pocId < corePocSize) {
                
                PersistentGroup pg= CorePocsDescription.corePocs[pocId];
           
            
                 int num;  
          
                 try {
                     num = Integer.parseInt(id);
                 } catch (Exception e) {
                     showError(5408);
                     return false;
                 }
            
                 int c =  getValidCode(num, pg.getGroupId());
                 
            String code = "" + c;
            dialogView.getCodeField().setText(code);            
            
            
            // Returning false after filling in the code keeps okayAction from closing the dialog,
            // so the generated code stays visible and another id can be entered.
            return false;
            
            } else {  
                Object obj;
                
                obj =  dialogView.getPocCB().getSelectedItem();
                
                if (obj instanceof DBDescription) {
                    
                    
                    DBDescription dbd= (DBDescription) dialogView.getPocCB().getSelectedItem();
                    
                    int start = dbd.getIdInt();
                    int intAttrId=-1;
                    String idString =id;
                    
                    // When the description does not generate its entry ids, the entered id must be
                    // a non-negative integer; otherwise a fixed value of 1 is used as the
                    // attribute id.
                    boolean needsExtra = !dbd.isEntryIDGenerated();
                    
                    if (needsExtra) { 
                        if (idString.length()==0) {
                            showError(2485);
                            return false;
                        }
                        try {
                            intAttrId = Integer.parseInt( idString);
                        } catch (Exception e) {
                            showError(2486);
                            return false;
                        }
                        
                        if (intAttrId < 0) {
                            showError(2487);
                            return false;
                        }                       
                    } else
                        intAttrId = 1;
                    
                    
                    String idAttrString = null;
                    
                    // The entered text is passed as the key string only when the description has a
                    // key attribute type; otherwise null is passed.
                    if (dbd.getDBKeyAttributeType(om)!= null) {
                        
                        idAttrString = id;                        
                    }
                    
                    String authorisation = MaintDBDescription.getAuthorisation(intAttrId, start, idAttrString);
                    dialogView.getCodeField().setText(authorisation);
                } else {
                                      
                    // Any selected item that is not a DBDescription is cast to MaintDBDescription,
                    // matching the two kinds of entries that setValues puts into the list.
                    MaintDBDescription mdb= (MaintDBDescription) dialogView.getPocCB().getSelectedItem();
                    
                    int start = mdb.getIdInt();
                    int intAttrId=-1;
                    String idString =id;                    
                    
                    if (idString.length()==0) {
                        showError(2485);
                        return false;
                    }
                    try {
                        intAttrId = Integer.parseInt( idString);
                    } catch (Exception e) {
                        showError(2486);
                        return false;
                    }

                    if (intAttrId < 0) {
                        showError(2487);
                        return false;
                    }                       


                    // by using a dirty trick (idString = "0") 
                    // we force the call below to use the non-multiple-key version of the method
                    idString = "0";
                    
                    String authorisation = MaintDBDescription.getAuthorisation(intAttrId, start, idString);
                    dialogView.getCodeField().setText(authorisation);
                }   
            }
        }
        else {
            showError(5414);
            return false;
        }
        
        // Batch mode always reports failure so that the dialog never closes through OKAY; it is
        // left through CANCEL.
        return false;
       }
    }   
    
    /**
     * Returns false only when the reserved end is set (not -1) and the reserved start is -1; for
     * example end 500 with start -1 gives false, while end -1 gives true whatever the start is.
     */
    public boolean dbDesciptionNeedsAuthorisation(DBDescription obj) {
        
        if (obj.getReservedEnd() == -1) {
            return true;
        } else {
            if (obj.getReservedStart() == -1) {
                return false;
            }
            return true;
        }
    }
    
    // NOT implemented
    @Override
    protected void fileValues() {}
    
    
    /**
     * Joins the group id and the id as decimal text and returns that string's hashCode; for
     * example group 12 and id 345 hash the string "12345", so the result may be negative.
     */
    private int getValidCode(int id, int pocId) {
        
        String temp = "" + pocId + "" + id;        
        
        return temp.hashCode();        
    }
    

    /**
     * Runs batch code generation on its own: it expects exactly one argument, the system id, opens
     * that object manager, sets up texts, language and role 0, and uses an empty frame as the main
     * frame.
     */
    public static void main(String[] args) {
        
        JFrame dummy=new JFrame( );
        
        if (args.length != 1) {
            System.out.println("usage IdAuthorisationDialogController <system_id>");
            System.exit(-1);
        }
            
        ObjectManager om = ObjectManager.create(args[0], false, false, false);
        CP.init(om, false);
        
        CP.changeLanguage(LanguageManager.getMainLocale());
        
        MaintRole mainRole = MaintRole.getMaintRole(om, 0);        
        MaintRole.setCurrentRole(mainRole);
        
       Session.instance().setMainFrame(dummy);
        
      new IdAuthorisationDialogController(om).showDialog(null, true);
  
      // Exits with status -1 once the dialog has closed.
      System.exit(-1);
    }
    
    
    @Override
    protected void okayAction() {

        // On success the dialog is hidden and detached from this controller; on failure it stays
        // open and valuesChanged is cleared.
        if (checkValues()) {

            valuesChanged = true;
            view.setVisible(false);
            view.removeControllers();
            prepareForReuse();

        } else {
            valuesChanged = false;
        }
    }

    @Override
    protected void prepareForReuse() {}
    
    protected void saveValues() {
        valuesChanged = true;
    }

    @Override
    protected void setValues() {

      super.setValues();
      
      dialogView = (IdAuthorisationDialog) view;
      
      // Offers DBDescriptions that need authorisation and have an id below 11999, sorted, followed
      // by all MaintDBDescriptions, sorted separately and appended after them.
      MaintArrayList list1 = new MaintArrayList(om.selectGroup(POC.DBDESCR));
      list1.sortWithGenericObjectWrapper(om, 1);

      MaintArrayList list2 = new MaintArrayList();
 
       for ( int i=0; i<list1.size(); i++) {
           DBDescription obj2 = (DBDescription) list1.get(i);
           
           if (dbDesciptionNeedsAuthorisation(obj2)) {
               if (obj2.getIdInt()< 11999) 
                   list2.add(obj2);
           }
               
        }
        
       list1 = new MaintArrayList(om.selectGroup(POC.MAINTDBDESC));
      
       list1.sortWithGenericObjectWrapper(om, 1);

       list2.addAll(list1);
      
        // Without an object, as in batch mode, -1 is passed to the view in place of an id.
        if (persistentObject==null)                
            dialogView.setValues(-1,  list2, batchMode);
        else
        dialogView.setValues(persistentObject.getIdInt(),  list2, batchMode);
    }

    /**
     * Displays the dialog window.
     * @param theObjDB the object whose authorisation code is checked, may be null in batch mode
     * @param theBatchMode if true, codes are generated for entered ids
     * @return true if the entered code was accepted
     */
 
    public boolean showDialog(Persistent theObjDB, boolean theBatchMode) {

       titleId = 5410;

       valuesChanged = false;

      this.persistentObject = theObjDB;
      this.batchMode = theBatchMode;
      
       
 
       // setValues must run after view is assigned here, because it casts view to
       // IdAuthorisationDialog.
       view = IdAuthorisationDialog.getInstance(mainFrame, true);

       setValues();
 
       view.addControllers(this);
 
       packAndShowDialog();

        // Read after packAndShowDialog returns; it is true only if okayAction accepted the entered
        // code.
        return valuesChanged;
    }
    
    /**
     * Shows message i under the fixed title 5257 and always returns false.
     */
    private boolean showError(int i) {
        new MessageDialogController().showDialog(5257, i);     
        return false;
    }

    /**
     * Puts the given range text in front of the localized message i.
     */
    private boolean showError(int i, String ranges) {
        String temp = ranges + " " + CP.getText(i);
        
        new MessageDialogController().showDialog(5257, temp);     
        return false;
    }

}
