/*
 * Command-line tool that adds a navigation button with command number 14 to each navigation button
 * group that lacks one. The groups are those reached through
 * SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP from every POS module, plus the one reached from the
 * source type given on the command line. For each group without such a button it creates the
 * button, an appearance and a layout object. It links button to layout, layout to appearance and
 * group to button, then commits all creations together at the end. Groups already holding a button
 * with command 14 are left unchanged.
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

public class CreateGotoTechButton {

	private ObjectManager om;
	private TransactionObjectManager tom;

	/**
	 * Source type looked up in the constructor from the second argument. Its navigation group is
	 * added to the list after the POS module groups.
	 */
	private SourceType aSourceType;

	//******************************************************************************************

	private static CreateGotoTechButton thisClass = null;

	/**
	 * Expects systemName[0] as the system name and systemName[1] as a numeric source type ID.
	 * parseInt throws NumberFormatException if that ID is not a number.
	 */
	public CreateGotoTechButton(String systemName[]) {

		om = ObjectManager.create(systemName[0], false, false);

		int aSourceTypeID = Integer.parseInt(systemName[1]);

		aSourceType = (SourceType) om.selectId(POC.SRCTY, aSourceTypeID);

		tom = new TransactionObjectManager(om);

	}

	//******************************************************************************************

	private void createGotoTechButtons() {

		System.out.println("Start createGotoTechButtons");
		//POS Modules
		Iterator posmodulen = om.selectGroup(POC.POSMODULE);
		// Holds one entry per POS module plus one for the source type, so a group shared by
		// several owners appears more than once.
		ArrayList sourceTypeButtonGroups = new ArrayList();
		while (posmodulen.hasNext()) {
			POSModule posmodule = (POSModule)posmodulen.next();
			 //Button Group:
			sourceTypeButtonGroups.add(om.selectRelatedObject(posmodule,PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP));
		}
		// SourceType
		sourceTypeButtonGroups.add(om.selectRelatedObject(aSourceType,PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP));

		UIGroupDescription buttonGroup;


		//Loop through all ButtonGroups
		Iterator sourceTypeButtonGroupsIt = sourceTypeButtonGroups.iterator();
		while (sourceTypeButtonGroupsIt.hasNext()) {
			buttonGroup = (UIGroupDescription)sourceTypeButtonGroupsIt.next();
			// check if there is already an GotoTech-button defined
			if (!hasGotoTechButton(buttonGroup)) {
				// if there is none, create and relate GotoTech-button
				System.out.println("Creating GotoTech-button for NavigationGroup with ID " + buttonGroup.getIdInt());
			    Iterator localeIt ;

				UIButtonDescription gotoTechButton = (UIButtonDescription)tom.createPersistentObject(POC.UIBUTTONDESCR);
				gotoTechButton.setDefault(false);
				// Command number 14 is the value hasGotoTechButton tests for. Changing one without
				// the other would make each run add another button to the same group.
				gotoTechButton.setCommandNr(14);
				localeIt = LanguageManager.getAllLocales();
				while (localeIt.hasNext()) {
					Locale loc = (Locale)localeIt.next();
					// The match is on language only, so German with or without a country gets the
					// German label. Every other locale from LanguageManager gets the English one.
					if (loc.getLanguage().equals("de")) {
						gotoTechButton.setName("Auswahl Tarife", loc);
					} else {
						gotoTechButton.setName("Select benefits", loc);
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

				// Each new button gets its own layout and appearance. The three relations link
				// button to layout, layout to appearance, and group to button.
				tom.createPersistentRelation(gotoTechButton, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, layoutDescription);
				tom.createPersistentRelation(layoutDescription, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR, appearanceDescr);
				tom.createPersistentRelation(buttonGroup, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, gotoTechButton);
			}
		}
		// All creations made in the loop are committed together here.
		tom.commit();
		System.out.println("End createGotoTechButtons");
	}

	// Returns true, if the buttongroup has an GotoTechButton
	private boolean hasGotoTechButton(UIGroupDescription buttonGroup) {
		// cycle through memberelements of current group
		Iterator groupElements = om.selectRelatedObjects(buttonGroup, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR);
		// Scans the group's elements and returns true at the first button-type element whose
		// command number is 14. Elements that are not buttons are skipped before the cast, and a
		// group with no elements yields false.
		UIElementDescription currentItem = null;
		UIButtonDescription currentButton = null;
		while (groupElements.hasNext()) {
			currentItem = (UIElementDescription)groupElements.next();
			// if element is button, check command number
			if (currentItem.isInstanceOfGroup(POC.UIBUTTONDESCR)) {
				currentButton = (UIButtonDescription)currentItem;

				if (currentButton.getCommandNr() == 14) {
					return true;
				}
			}
		}
		return false;
	}



	//******************************************************************************************

	/**
	 * 
	 * @param argv 2 arguments required: systemName sourceTypeID
	 */
	public static void main(String[] argv) {
		// parameters available
		if ((argv == null) || (argv.length != 2)) {
			System.out.println("2 arguments required: Systemname + SourceTypeID");
			// Exit code 9 marks a wrong argument count. The check runs before the constructor, so
			// argv[0] and argv[1] both exist when it reads them.
			System.exit(9);
		}

		thisClass = new CreateGotoTechButton(argv);

		thisClass.createGotoTechButtons();
		System.exit(0);
	}
}
