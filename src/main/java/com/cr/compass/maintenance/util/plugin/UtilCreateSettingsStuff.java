/*
 * Ensures that UserAction 7 exists with type 7 and German and English names, creating it only when
 * missing. It links that action through MAINT_ROLE_HAS_USER_ACTIONS to four maintenance roles,
 * skipping any role that is absent and any link that already exists, so repeated runs add nothing
 * twice. It then hands the settings texts to the inherited createLabelsDEEN with the same
 * TransactionObjectManager.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.user.UserAction;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Locale;

public class UtilCreateSettingsStuff extends UtilCreateMissingText {
	public void doAction(ObjectManager objectManager) {
		TransactionObjectManager tom = new TransactionObjectManager(objectManager);
		
		tom.selectGroup(POC.MAINTROLE);
		new ArrayList();
		UserAction actionLanguage = (UserAction)tom.selectId(POC.USERACTION, 7);
		if (actionLanguage == null) {
			actionLanguage = (UserAction)tom.createPersistentObject(POC.USERACTION, 7);
			actionLanguage.setActionType(7);
			actionLanguage.setName("Sprachen/Schriftart-Einstellungs Action", java.util.Locale.GERMAN);
			actionLanguage.setName("Language/Font-Settings Action", java.util.Locale.ENGLISH);
		}
		
		// id /Role 0 
		MaintRole role = MaintRole.getMaintRole(tom, MaintRole.SUPERUSER);
		// The same guard repeats for each role below: a null role is skipped, and existsRelation
		// prevents a duplicate link on a second run.
		if (role != null && tom.existsRelation(role, PRC.MAINT_ROLE_HAS_USER_ACTIONS, actionLanguage) == false) 
			tom.createPersistentRelation(role, PRC.MAINT_ROLE_HAS_USER_ACTIONS, actionLanguage);
		
		// id / Role 7
		role = MaintRole.getMaintRole(tom, MaintRole.UW_POS);
		if (role != null && tom.existsRelation(role, PRC.MAINT_ROLE_HAS_USER_ACTIONS, actionLanguage) == false) 
			tom.createPersistentRelation(role, PRC.MAINT_ROLE_HAS_USER_ACTIONS, actionLanguage);
		
		// id / Role 9
		role = MaintRole.getMaintRole(tom, MaintRole.UW_SENIOR);
		if (role != null && tom.existsRelation(role, PRC.MAINT_ROLE_HAS_USER_ACTIONS, actionLanguage) == false) 
			tom.createPersistentRelation(role, PRC.MAINT_ROLE_HAS_USER_ACTIONS, actionLanguage);
		
		// id / Role 6
		role = MaintRole.getMaintRole(tom, MaintRole.GCRE_USER_FOR_POS);
		if (role != null && tom.existsRelation(role, PRC.MAINT_ROLE_HAS_USER_ACTIONS, actionLanguage) == false) 
			tom.createPersistentRelation(role, PRC.MAINT_ROLE_HAS_USER_ACTIONS, actionLanguage);
		
		// The array is a flat sequence of triples: label id, German text, English text. It covers
		// labels 5359 to 5361.
		createLabelsDEEN(tom, new Object[] {
				new Integer(5359), 
				"Sprachen/Font-Einstellung",
				"Language/Font-Settings Action",
				new Integer(5360), 
				"Wählen Sie bitte eine Sprache aus",
				"Please select a language to set font",
				new Integer(5361), 
				"Wählen Sie eine Schriftart aus für die Sprache",
				"Select a font for the language:"
		});

	}
	
	public String toString() {
		return "doCreateSettingsStuff";
	}
}
