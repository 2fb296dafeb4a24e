/*
 * Lets the user pick the main locale or one of the sub-locales from a sorted single-selection
 * dialog, then opens a FontChooser editor for the picked locale. Each run first stores the session
 * and a new transaction object manager in fields. editLocale reads that field, so it only works
 * after run has set it. Dialog entries are the display texts CP.getLocaleText gives for each
 * locale. The chosen text is mapped back by checking the main locale first and then the
 * sub-locales in index order.
 */
package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.gui.tree.dialog.data.StringWrapperImpl;
import com.cr.compass.maintenance.uieditor.views.FontChooser;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.Icon;

/**
 * Öffnet die Einstellungen einer ausgewählten Sprache
 */
public class LanguageSettingsAction extends CompassAction {
	// ========== attributes =====================================
	private Session session             =null;
    /**
     * Replaced on every run and handed to each FontChooser opened from that run, so editors share
     * the transaction manager of the run that opened them.
     */
    private TransactionObjectManager tom = null;
// ========== constructors ==================================
	/**
	* create the action
	**/
	public LanguageSettingsAction() {
	    super(CP.getText(5359), CP.getIcon(532));
	}
     
   	/**
	* create the action
	* @param name the name
	**/
	public LanguageSettingsAction(String name) {
	    super(name, CP.getIcon(280));
	}

	/**
	* create the action
	* @param name the name
	* @param icon the icon
	**/
	public LanguageSettingsAction(String name,Icon icon) {
	    super(name, icon);
	}

	// ========== business methods ==============================

	public synchronized void doAction(ActionEvent e) {
	    run();
	}  
    /**
     * Erzeugt und öffnet einen Editor für die Übergebene Locale
     * @param aLocale Kann die MainLocale oder eine SubLocale sein
     */
    private void editLocale(Locale aLocale){
        System.out.println(aLocale);
        // The editor is built with the transaction manager of the latest run, and init is called
        // before it is made visible.
        FontChooser fc = new FontChooser(tom,aLocale);
        fc.init();
        fc.setVisible(true);
    }

	public void run() {
        session = Session.instance();
        // Wraps the object manager of the session's current system in a fresh transaction manager
        // each time the action runs.
        tom = new TransactionObjectManager(session.getObjectManager(session.getSystemID()));
		int    ret =-1;
		Object found =null;
        ret = -1;

        // Locales als WorkList aufbereiten:
        ArrayList lX = new ArrayList();
        // The main locale goes in first, followed by sub-locales 0 to count-1; with two
        // sub-locales the list has three entries. The sorted list mode means the shown order can
        // differ from this insertion order.
        lX.add(new StringWrapperImpl(CP.getLocaleText(LanguageManager.getMainLocale())));
        for(int i = 0; i < LanguageManager.getSubLocaleCount(); i++ ){
                lX.add(new StringWrapperImpl(CP.getLocaleText(LanguageManager.getSubLocale(i))));
            }

		ObjectSelectionDialog dlg = ObjectSelectionDialog.getInstance();
		ret = dlg.showDialogWithWrappedObjects(CP.getText(5360), tom, lX,ObjectSelectionDialog.OK_CANCEL_MODE, ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);
        found = null;
        if (ret == ObjectSelectionDialog.OK_PRESSED) {
            String resLocaleString = (String)dlg.getResultSet().iterator().next();
            // When the main locale and a sub-locale share the same display text, the main locale
            // is the one edited.
            if (resLocaleString.equals(CP.getLocaleText(LanguageManager.getMainLocale())))
                editLocale(LanguageManager.getMainLocale());
            else {
                for(int i = 0; i < LanguageManager.getSubLocaleCount(); i++ ){
                    // The break makes the lowest-index sub-locale with a matching text win. If no
                    // text matches, no editor is opened.
                    if (resLocaleString.equals(CP.getLocaleText(LanguageManager.getSubLocale(i)))) {
                       editLocale(LanguageManager.getSubLocale(i));
                       break;
                    }
                }
            }
        } 
	}
}
