package com.cr.compass.maintenance.gui.pos.dialog.controller;

import com.cr.compass.general.ComposedExpression;
import com.cr.compass.maintenance.gui.pos.dialog.view.LanguageDialog;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JTextField;

/**
 * Does the checks and initialisation for the view editor for the language dependent 
 * values, such as names and descriptions. 
 */

public class LanguageDialogController extends POSDialogController {

    /** 
     * Command string for the cancel button
     */
    private static final String CANCEL_CMD   = 
        "CANCEL";
    
    /** 
     * Command string for the okay button
     */
    private static final String OKAY_CMD     = 
        "OKAY";

    private int persObjID = -1;
    
    /**
     * field for an optimized check of unique names. true if only unique names allowed.
     */
    private boolean uniqueNames = false;

    // objects needed to have the inheritance structure above POSDialogController
    private TransactionObjectManager tom = null;
 
    /*
     * data after controlling is done
     */
    
    private SimpleArrayList<LocaleValueTuple> multilangArray = null;
    
    
    /*
     * objects referenced from superclass, but also used here
     */
   private LanguageDialog dialogView = null;    
 
    /*
     * constructors
     */
       
    public LanguageDialogController() {
        super();
        
        setUniqueNames(false);
        setPersObjID(-1);
       
    }
    
    /*
     * public methods
     */
    @Override
    public void actionPerformed(ActionEvent ae){
        try{
            if (ae.getActionCommand().equals(OKAY_CMD)
                || (ae.getSource() instanceof JTextField)) {
                
        	//Saves the values only if the checker result for each 
                //language panel is valid.
        	okayAction();
        }
            
        if (ae.getActionCommand().equals(CANCEL_CMD)){
                cancelAction();
         }
            
       }
       catch (Exception ex) {
            RuntimeExceptionHandler.handleException(view, ex);
       }
    }


    /*
     * protected methods from abstract class
     * @see com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController#checkValues()
     */

    @Override
    protected boolean checkValues() {
        
        // At least one main or sub language name must be non-blank. When uniqueNames is set, no
        // trimmed name may equal the same locale's name of another composed expression that is not
        // deleted, is resolvable and has a valid name. The comparison is case-sensitive.
        Iterator iterator = null;
        
        boolean page = false;
        boolean isUnique = true;
        
        ArrayList allNames = new ArrayList();
        
        Object allObjects = null;
        Object current = null;
        
        
        if (uniqueNames) {
            // collect all other valid expressions to compare the names against
            iterator = tom.selectGroup(POC.COMPEXPR);
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                ComposedExpression exp = (ComposedExpression) obj;
                // The edited object is left out, so keeping its own names is not reported as a
                // duplicate.
                if (persObjID != exp.getIdInt() && !exp.isDeleted() 
                && !exp.isUnresolvable() && exp.hasAtLeastOneValidName()) {
		  allNames.add(obj);
        	}
            }
        }
        
        // check if at least one name is set
          
        //Name for the main language.             
        String name = dialogView.getMainLangtextField().getText();
            
        if ((name != null) && (name.trim().length() > 0)) {
            page = true;

            if (uniqueNames) {
                iterator = allNames.iterator();
	    
                // isUnique is part of the loop condition, so the checks for later locales stop
                // after the first duplicate.
                while (isUnique && iterator.hasNext()) {
                    allObjects = iterator.next();
                    current = ((ComposedExpression) allObjects).getName(LanguageManager.getMainLocale());
                    if (current != null && current.toString().trim().equals(name.trim())) {
                        isUnique = false;
                    }
                }
            }
        }  
            
        //Names for the sub languages.            
        for (int index = 0; index < LanguageManager.getSubLocaleCount(); index++) {
            Locale l = LanguageManager.getSubLocale(index);
            // Null sub locales are skipped; input field indices follow the sub locale indices.
            if (l != null){
                name = dialogView.getInputField(index).getText();
                if (name != null && name.trim().length() > 0){
                    page = true;
                    
                    if (uniqueNames) {
                        iterator = allNames.iterator();
	     
                        while (isUnique && iterator.hasNext()) {
                            allObjects = iterator.next();
                            current = ((ComposedExpression) allObjects).getName(l);
                            if (current != null && current.toString().trim().equals(name.trim())){
                                isUnique = false;
                            }
                        }
                    }
                }
            }
        }
            
        if (!page){
            // at least one name must be set
            return showError(2491);
        }
            
        if (uniqueNames && ! isUnique)  {
            return showError(2492);
        }
        
        return true;   
            
    }
    

    // NOT implemented
    @Override
    protected void fileValues() {}
    
    /**
     * @param isoCode the locale of the current language field
     * @return the name for the locale
     */    
    public String getNameFromArray(Locale isoCode){
        
        // Returns the value of the first tuple for the locale, or null if there is none.
        for (int index = 0; index < multilangArray.size(); index++){
            
            LocaleValueTuple lvt = multilangArray.get(index);
            if (lvt.getLocaleValue().equals(isoCode))
                return lvt.getValue();
        }
        
        return null;
    }   
    
    /**
     * @return the new names Iterator
     */    
    public Iterator<LocaleValueTuple> getNewNamesIterator(){
        return multilangArray.iterator();
    }
    
    /**
     * @return the id of the edited object, which is left out of the unique name check
     */
    public int getPersObjID() {
        return persObjID;
    }

    /**
     * @return <code>true</code> if duplicate names of composed expressions
     * are to be prevented
     */
    public boolean isUniqueNames() {
        return uniqueNames;
    }

    @Override
    protected void okayAction(){
        
      //Saves the values only if the checker result for each 
      //language panel is valid.
      if (checkValues()){
            
            // The values are saved before the view is hidden and the controllers removed.
            saveValues();
            view.setVisible(false);
            view.removeControllers();
            prepareForReuse();
        }
          
    }


    @Override
    protected void prepareForReuse() {
        // Releases the transaction object manager; showDialog sets it again before the next check.
        tom = null;
    }

    /**
     * Only locales whose text differs according to saveEqualsCheck are written, and valuesChanged
     * is true only if at least one differs. In fake Chinese mode, three fixed characters are
     * appended to the main language name only.
     */
    protected void saveValues(){
        valuesChanged = false;
        String name = dialogView.getMainLangtextField().getText();
        
        if (!PersistentObject.saveEqualsCheck(name, getNameFromArray(LanguageManager.getMainLocale()))) {
            valuesChanged = true;
            
            
            if (Session.instance().isFakeChinese()) {
                setNameInArray(name + '\u5050' + '\u8bfe' + '\u8ab2', LanguageManager.getMainLocale());
            } else {
                setNameInArray(name, LanguageManager.getMainLocale());
            }
        }
       
        
        
        for (int i = 0; i < LanguageManager.getSubLocaleCount(); i++) {
        	Locale l = LanguageManager.getSubLocale(i);
        	if (l != null) {
        		name = dialogView.getInputField(i).getText();
        	
	        	if (PersistentObject.saveEqualsCheck(name, getNameFromArray(l)) == false) {
	                valuesChanged = true;
	                if (name == null){
	                    // Null text is stored as an empty string.
	                    name = "";
	                    setNameInArray(name, l);
	                }else
	                	setNameInArray(name, l);
	        	}
        	}
        }
              
    }
      
    /**
     * Updates every tuple with that locale, and appends a new tuple only when none exists.
     */
    public void setNameInArray(String name, Locale isoCode){

        boolean found = false;
        
        for (int index = 0; index < multilangArray.size(); index++){
            LocaleValueTuple lvt = multilangArray.get(index);
            if (lvt.getLocaleValue().equals(isoCode)) {
                lvt.setValue(name);
                found = true;
            }
        }
        if (!found) {
            LocaleValueTuple lvt = new LocaleValueTuple(isoCode, name);
            multilangArray.add(lvt);
        }
    }

    /**
     * Sets the id of the edited object, which is left out of the unique name check.
     * @param objID the object id
     */
    public void setPersObjID(int objID) {
        persObjID = objID;
    }

    /**
     * if set only names not used by other composed expressions are allowed. 
     * @param b if unique names are required
     */
    public void setUniqueNames(boolean b) {
        uniqueNames = b;
    }

   @Override
   protected void setValues() {

      super.setValues();
      
      dialogView = (LanguageDialog) view;

      dialogView.addLanguageObject(multilangArray);
        
    }

    /**
     * Displays the dialog window for editing the names of the given object.
     * @param theTOM the transaction object manager used for the checks
     * @param thePersistent the object whose names are edited
     * @return true if the names were changed
     */
 
    public boolean showDialog(TransactionObjectManager theTOM,
                              Persistent thePersistent) {

       titleId = 5314;

       this.tom = theTOM;
       
       valuesChanged = false;
       
       // Names are edited in this list; callers read the result through getNewNamesIterator and
       // getNameFromArray.
       multilangArray = new SimpleArrayList<LocaleValueTuple>(thePersistent.getNames());
         
       view = LanguageDialog.getInstance(mainFrame, true);

       setValues();
 
       view.addControllers(this);
 
       packAndShowDialog();

       return valuesChanged;

    }
    
    private boolean showError(int i) {
        new MessageDialogController().showDialog(5257, i);
        
        return false;
    }
    
}
