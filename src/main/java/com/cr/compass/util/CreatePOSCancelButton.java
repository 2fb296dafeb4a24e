/*
 * Command-line tool that gives each POS module's navigation button group a button with command
 * number 401 when the group has none. main needs only the system name. The constructor opens an
 * ObjectManager and a TransactionObjectManager on it. createPOSCancelButtons gathers the group
 * that each POS module reaches through SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP and tests each one
 * with hasPOSCancelButton. For each group without the button it creates one with German or English
 * labels plus a layout and an appearance, then commits everything once.
 */
package com.cr.compass.util;

import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.userinterface.UIAppearanceDescription;
import com.cr.compass.knowledge.userinterface.UIButtonDescription;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UILayoutDescription;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class CreatePOSCancelButton {

	private ObjectManager om;
	/**
	 * New objects and relations are created through this transaction manager, while modules and
	 * group elements are read through om.
	 */
	private TransactionObjectManager tom;

	//******************************************************************************************

	private static CreatePOSCancelButton thisClass = null;

	public CreatePOSCancelButton(String systemName[]) {

		om = ObjectManager.create(systemName[0], false, false);

		tom = new TransactionObjectManager(om);

	}

	//******************************************************************************************

	private void createPOSCancelButtons() {

		System.out.println("Start createPOSCancelButtons");
		//POS Modules
		Iterator posmodulen = om.selectGroup(POC.POSMODULE);
		// Holds one entry per POS module, and source types are not included. A group shared by
		// several modules appears more than once.
		ArrayList sourceTypeButtonGroups = new ArrayList();
		while (posmodulen.hasNext()) {
			POSModule posmodule = (POSModule)posmodulen.next();
			 //Button Group:
				 sourceTypeButtonGroups.add(om.selectRelatedObject(posmodule,PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP));
		}

		UIGroupDescription buttonGroup;


		//Loop through all ButtonGroups
		Iterator sourceTypeButtonGroupsIt = sourceTypeButtonGroups.iterator();
		while (sourceTypeButtonGroupsIt.hasNext()) {
			buttonGroup = (UIGroupDescription)sourceTypeButtonGroupsIt.next();
			// check if there is already an POSCancel-button defined
			if (!hasPOSCancelButton(buttonGroup)) {
				// if there is none, create and relate POSCancel button
				System.out.println("Creating POS-Cancel-button for NavigationGroup with ID " + buttonGroup.getIdInt());
			    Iterator localeIt ;

				UIButtonDescription poscancelbutton = (UIButtonDescription)tom.createPersistentObject(POC.UIBUTTONDESCR);
				poscancelbutton.setDefault(false);
				// 401 must match the value hasPOSCancelButton looks for, or every run would add
				// another cancel button.
				poscancelbutton.setCommandNr(401);
				localeIt = LanguageManager.getAllLocales();
				while (localeIt.hasNext()) {
					Locale loc = (Locale)localeIt.next();
					// The match is on language only, so German with or without a country gets the
					// German label. All other locales from LanguageManager get the English one.
					if (loc.getLanguage().equals("de")) {
						poscancelbutton.setName("Abbruch Nachfrage", loc);
					} else {
						poscancelbutton.setName("Cancel enquiry", loc);
					}
				}
				UIAppearanceDescription appearanceDescr = (UIAppearanceDescription)tom.createPersistentObject(POC.UIAPPEARANCEDESCR);
				appearanceDescr.setAlignment(1);
				appearanceDescr.setHotkey(0);
				appearanceDescr.setBackgroundColor(0);
				appearanceDescr.setForegroundColor(0);
				appearanceDescr.setFillStrategy(0);
				appearanceDescr.setBorder(false);

				UILayoutDescription layoutDescription = (UILayoutDescription)tom.createPersistentObject(POC.UILAYOUTDESCR);
				// Relative position 6,1 within the group.
				layoutDescription.setRelXPosition(6);
				layoutDescription.setRelYPosition(1);

				// The button owns its own layout, the layout owns the appearance, and the group
				// gets the button as a member element.
				tom.createPersistentRelation(poscancelbutton, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, layoutDescription);
				tom.createPersistentRelation(layoutDescription, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR, appearanceDescr);
				tom.createPersistentRelation(buttonGroup, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, poscancelbutton);
			}
		}
		// Everything created for all groups is committed in this one call.
		tom.commit();
		System.out.println("End createPOSCancelButtons");
	}

	// Returns true, if the buttongroup has an POSCancelButton
	private boolean hasPOSCancelButton(UIGroupDescription buttonGroup) {
		// cycle through memberelements of current group
		Iterator groupElements = om.selectRelatedObjects(buttonGroup, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR);
		// Returns true at the first button-type element with command number 401. Other element
		// types are skipped before the cast, and an empty group gives false.
		UIElementDescription currentItem = null;
		UIButtonDescription currentButton = null;
		while (groupElements.hasNext()) {
			currentItem = (UIElementDescription)groupElements.next();
			// if element is button, check command number
			if (currentItem.isInstanceOfGroup(POC.UIBUTTONDESCR)) {
				currentButton = (UIButtonDescription)currentItem;

                if (currentButton.getCommandNr()==401) {
                    return true;
                }
            }
			}
		return false;
	}



	//******************************************************************************************

	/**
	 * 
	 * @param argv 1 argument required: systemName
	 */
	public static void main(String[] argv) {
		// parameters available
		if ((argv == null) || (argv.length != 1)) {
			// Exit code 9 for any argument count other than one. This runs before the constructor
			// reads argv[0].
			System.out.println("One argument required: Systemname");
			System.exit(9);
		}

		thisClass = new CreatePOSCancelButton(argv);

		thisClass.createPOSCancelButtons();
		System.exit(0);
	}
}
