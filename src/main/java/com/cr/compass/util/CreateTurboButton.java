/*
 * Command-line tool that adds a button with command number 4, labelled "Turbo" in every locale, to
 * each navigation button group that has none. Groups are gathered through
 * SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP from every POS module and then every source type.
 * hasTurboButton tests each group, and a group without such a button receives a new button plus
 * its own layout and appearance. All creations go through one TransactionObjectManager and are
 * committed together after the loop.
 */
package com.cr.compass.util;

import com.cr.compass.knowledge.SourceType;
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

/**
 * TurboButton tool
 */
public class CreateTurboButton {

	private ObjectManager om;
	private TransactionObjectManager tom;

//******************************************************************************************

	private static CreateTurboButton thisClass = null;

	/**
	 * @param systemName arguments; the first one is the system name
	 */
	public CreateTurboButton(String systemName[]) {

		// Only systemName[0] is read, and main ensures exactly one argument is present.
		om = ObjectManager.create(systemName[0], false, false);

		tom = new TransactionObjectManager(om);
	}

//******************************************************************************************

	private void createTurboButtons() {

		System.out.println("Start createTurboButtons");
		//POS Modules
		Iterator posmodulen = om.selectGroup(POC.POSMODULE);
		//Source Types
		Iterator sourcetypen = om.selectGroup(POC.SRCTY);
		// POS module groups are added first, then source type groups, one entry per owner, so a
		// group reached from several owners is listed more than once.
		ArrayList sourceTypeButtonGroups = new ArrayList();
		
		
		
		while (posmodulen.hasNext()) {
			POSModule posmodule = (POSModule)posmodulen.next();
			 //Button Group:
				 sourceTypeButtonGroups.add(om.selectRelatedObject(posmodule,PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP));
		}
		
		
		while (sourcetypen.hasNext()) {
			SourceType sourcetype = (SourceType)sourcetypen.next();
			// get buttonGroups:
			
			 sourceTypeButtonGroups.add(om.selectRelatedObject(sourcetype,PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP));
		}

		UIGroupDescription buttonGroup;


		//Loop through all ButtonGroups
		Iterator sourceTypeButtonGroupsIt = sourceTypeButtonGroups.iterator();
		while (sourceTypeButtonGroupsIt.hasNext()) {
			buttonGroup = (UIGroupDescription)sourceTypeButtonGroupsIt.next();
			// check if there is already an TurboButton defined
			if (!hasTurboButton(buttonGroup)) {
				// if there is none, create and relate new turbo button
				System.out.println("Creating Turbo-button for NavigationGroup with ID " + buttonGroup.getIdInt());
				Iterator localeIt ;

				UIButtonDescription turbobutton = (UIButtonDescription)tom.createPersistentObject(POC.UIBUTTONDESCR);
				turbobutton.setDefault(false);
				// Command number 4 is what hasTurboButton checks. Keep the two in step, or each
				// run adds another button.
				turbobutton.setCommandNr(4);
				localeIt = LanguageManager.getAllLocales();
				while (localeIt.hasNext()) {
					Locale loc = (Locale)localeIt.next();
					// The same label is set for every locale LanguageManager returns, with no
					// language check.
					turbobutton.setName("Turbo", loc);
				}

				UIAppearanceDescription appearanceDescr = (UIAppearanceDescription)tom.createPersistentObject(POC.UIAPPEARANCEDESCR);
				appearanceDescr.setAlignment(1);
				appearanceDescr.setHotkey(0);
				appearanceDescr.setBackgroundColor(0);
				appearanceDescr.setForegroundColor(0);
				appearanceDescr.setFillStrategy(0);
				appearanceDescr.setBorder(false);

				UILayoutDescription layoutDescription = (UILayoutDescription)tom.createPersistentObject(POC.UILAYOUTDESCR);
				// Relative position 5,1 within the group.
				layoutDescription.setRelXPosition(5);
				layoutDescription.setRelYPosition(1);

				// Each button owns its own layout, the layout owns the appearance, and the group
				// gets the button as a member.
				tom.createPersistentRelation(turbobutton, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, layoutDescription);
				tom.createPersistentRelation(layoutDescription, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR, appearanceDescr);
				tom.createPersistentRelation(buttonGroup, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, turbobutton);
			}
		}
		// Every creation made for all groups is committed in this one call.
		tom.commit();
		System.out.println("End createTurboButtons");

	}

	// Returns true, if the buttongroup has an TurboButton
	private boolean hasTurboButton(UIGroupDescription buttonGroup) {
		// cycle through memberelements of current group
		Iterator groupElements = om.selectRelatedObjects(buttonGroup, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR);
		// Returns true at the first button-type element with command number 4. Other element types
		// are skipped before the cast, and an empty group gives false.
		UIElementDescription currentItem = null;
		UIButtonDescription currentButton = null;
		while (groupElements.hasNext()) {
			currentItem = (UIElementDescription)groupElements.next();
			// if element is button, check command number
			if (currentItem.isInstanceOfGroup(POC.UIBUTTONDESCR)) {
				currentButton = (UIButtonDescription)currentItem;

				if (currentButton.getCommandNr() == 4) {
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

		thisClass = new CreateTurboButton(argv);

		thisClass.createTurboButtons();
		System.exit(0);

	}

//******************************************************************************************

}
