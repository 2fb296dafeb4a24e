/*
 * Builds a db-extract element for a point-of-sale module. The constructor runs init, which sets a
 * "*" placeholder text, the minimum column count and the persistent group. create then stores the
 * module, renders its text with the pretty printer and marks the element initialized. Rendering
 * writes shared static print settings just before each print.
 */
package com.cr.compass.util.dbextract;

import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

/**
 * This class is a CR pool oriented data structure for specifying a point-of-sale module.
 * It includes information about what selectPersistentObjectText to be used for the
 * output as well as the specific formatting.
 * 
 */

public class ElementPOSModule extends Element {
	
	/**
	 * Read once from Settings when the class loads, and used by init as the minimum column count.
	 */
	public static int maxColumns	    = Settings.getInstance().getFormatColCountPOSModule();
	
    private POSModule posModule = null;
    private DBEntry dbEntry = null;
    
    public ElementPOSModule() {
    	super();
    	init();
    }
    
    public static ElementPOSModule create(POSModule someModule) {
    	
		ElementPOSModule newElement = null;
		
		String text 		= "";
		int position    	= 0;
		
		// A null module returns null instead of an element.
		if (someModule != null) {

			newElement = new ElementPOSModule();
			newElement.setPosModule(someModule);
			// selectPersistentObjectText ignores its argument and prints the stored module, so
			// setPosModule must run first or the text stays empty.
			text = newElement.selectPersistentObjectText(newElement.getPosModule());
			newElement.setText(TypeElementText.create(text));
    		// The position is always 0 for this element.
    		newElement.setPosition(position);
    		// indicate that new instance is initialized
        	newElement.setInitialized(true);
		}
    	
    	return newElement;
    }
    
	private DBEntry getDbEntry() {
		return dbEntry;
	}

	private POSModule getPosModule() {
		return posModule;
	}

	protected void init() {
		
		setMinColumns(maxColumns);
		setPersistentGroup(POC.POSMODULE);
		setText(TypeElementText.create("*"));
		
	}
	
	protected void prettyPrintConfiguration() {
		PrettyPrintConfiguration.setDbExtractPrint(true);
		PrettyPrintConfiguration.setPrintLengthForShortPrint(maxLength);
	}

	public String selectPersistentObjectText(PersistentObject po) {
		
	    POSModule pos;
	    String text = "";
	    
	    pos = getPosModule();
	    
	    if (pos != null) {
	    	// The print configuration is static and shared, so it is set right before each print
	    	// instead of once.
	    	prettyPrintConfiguration();
	    	text = PrettyPrintHelper.prettyPrintSingleLineShort(
	    			pos,
	    			LocalObjectManager.getObjectManager(),
	    			LanguageManager.getMainLocale());
	    }
	 
	    return text;
	    
	}

	private void setDbEntry(DBEntry dbEntry) {
		this.dbEntry = dbEntry;
	}

	private void setPosModule(POSModule posModule) {
		this.posModule = posModule;
	}

}
