/*
 * Command-line tool that adds a pair of buttons, command numbers 104 and 105, to each relation
 * button group that has no 104 button yet. The groups come from
 * SRCTY_HASDEFAULT_RELATIONBUTTONGROUP, first on every POS module and then on every source type.
 * Each new button gets its own layout and appearance, the 104 button at relative position 1,4 and
 * the 105 button at 1,5, and both become members of the group. Creations go through one
 * TransactionObjectManager that is committed after the loop, while lookups use the ObjectManager.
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

public class CreateRelatedQuestionButtons {

	private ObjectManager om;
	private TransactionObjectManager tom;

	//******************************************************************************************

	private static CreateRelatedQuestionButtons thisClass = null;

	public CreateRelatedQuestionButtons(String systemName[]) {

		om = ObjectManager.create(systemName[0], false, false);

		tom = new TransactionObjectManager(om);

	}

	//******************************************************************************************

	private void createRelatedQuestionButtons() {

		System.out.println("Start createRelatedQuestionButtons");
		//POS Modules
		Iterator posmodulen = om.selectGroup(POC.POSMODULE);
		//Source Types
		Iterator sourcetypen = om.selectGroup(POC.SRCTY);
		// Both iterators are opened before either is used. POS module groups are added first, then
		// source type groups, one entry per owner, so a shared group is listed more than once.
		ArrayList sourceTypeButtonGroups = new ArrayList();
		
		
		
		while (posmodulen.hasNext()) {
			POSModule posmodule = (POSModule)posmodulen.next();
			sourceTypeButtonGroups.add(om.selectRelatedObject(posmodule,PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP));
		}
		
		
		while (sourcetypen.hasNext()) {
			SourceType sourcetype = (SourceType)sourcetypen.next();
			// get buttonGroups:
			
			 sourceTypeButtonGroups.add(om.selectRelatedObject(sourcetype,PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP));
		}

		UIGroupDescription buttonGroup;


		//Loop through all ButtonGroups
		Iterator sourceTypeButtonGroupsIt = sourceTypeButtonGroups.iterator();
		while (sourceTypeButtonGroupsIt.hasNext()) {
			buttonGroup = (UIGroupDescription)sourceTypeButtonGroupsIt.next();
			// check if there are already related-question buttons defined
			if (!hasRelatedQuestionButtons(buttonGroup)) {
				// if there are none, create and relate new question buttons
				System.out.println("Creating RelationButtons for RelationGroup with ID " + buttonGroup.getIdInt());
				// Each group in need gets two new buttons, and each button gets its own layout and
				// appearance.
				Iterator localeIt ;
				// ...the related buttons...
				UIButtonDescription relatedQuestionButton = (UIButtonDescription)tom.createPersistentObject(POC.UIBUTTONDESCR);
				// ...and the unrelate button
				UIButtonDescription unRelatedQuestionButton = (UIButtonDescription)tom.createPersistentObject(POC.UIBUTTONDESCR);

				// Both buttons are non-default. The existence check looks only for 104; the 105
				// button is created along with it but never tested.
				relatedQuestionButton.setDefault(false);
				unRelatedQuestionButton.setDefault(false);
				relatedQuestionButton.setCommandNr(104);
				unRelatedQuestionButton.setCommandNr(105);

				localeIt = LanguageManager.getAllLocales();
				while (localeIt.hasNext()) {
					Locale loc = (Locale)localeIt.next();
					// Only a locale equal to Locale.GERMAN, meaning language de with no country,
					// gets the German labels. A locale such as de_DE takes the English branch.
					if (loc.equals(Locale.GERMAN)) {
						relatedQuestionButton.setName("Zuordnen", loc);
						unRelatedQuestionButton.setName("Zuordnung l\u00f6schen", loc);
					} else {
						relatedQuestionButton.setName("Relate to Question", loc);
						unRelatedQuestionButton.setName("Unrelate from Question", loc);
					}

				}

				// This first appearance and layout pair belongs to the 104 button at relative
				// position 1,4.
				UIAppearanceDescription appearanceDescr = (UIAppearanceDescription)tom.createPersistentObject(POC.UIAPPEARANCEDESCR);
				appearanceDescr.setAlignment(1);
				appearanceDescr.setHotkey(0);
				appearanceDescr.setBackgroundColor(0);
				appearanceDescr.setForegroundColor(0);
				appearanceDescr.setFillStrategy(0);
				appearanceDescr.setBorder(false);

				UILayoutDescription layoutDescription = (UILayoutDescription)tom.createPersistentObject(POC.UILAYOUTDESCR);
				layoutDescription.setRelXPosition(1);
				layoutDescription.setRelYPosition(4);

				tom.createPersistentRelation(relatedQuestionButton, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, layoutDescription);
				tom.createPersistentRelation(layoutDescription, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR, appearanceDescr);
				tom.createPersistentRelation(buttonGroup, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, relatedQuestionButton);

				// A separate pair for the 105 button at relative position 1,5. The two buttons
				// share no layout or appearance object.
				UIAppearanceDescription appearanceDescr2 = (UIAppearanceDescription)tom.createPersistentObject(POC.UIAPPEARANCEDESCR);
				appearanceDescr2.setAlignment(1);
				appearanceDescr2.setHotkey(0);
				appearanceDescr2.setBackgroundColor(0);
				appearanceDescr2.setForegroundColor(0);
				appearanceDescr2.setFillStrategy(0);
				appearanceDescr2.setBorder(false);

				UILayoutDescription layoutDescription2 = (UILayoutDescription)tom.createPersistentObject(POC.UILAYOUTDESCR);
				layoutDescription2.setRelXPosition(1);
				layoutDescription2.setRelYPosition(5);

				tom.createPersistentRelation(unRelatedQuestionButton, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, layoutDescription2);
				tom.createPersistentRelation(layoutDescription2, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR, appearanceDescr2);
				// Both buttons are members of the same group, related in the order 104 then 105.
				tom.createPersistentRelation(buttonGroup, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, unRelatedQuestionButton);

			}
		}
		// Everything created for all groups is committed in this one call.
		tom.commit();
		System.out.println("End CreateRelatedQuestionButtons");

	}

	// Returns true, if the buttongroup has an RelateQuestionButton
	private boolean hasRelatedQuestionButtons(UIGroupDescription buttonGroup) {
		// cycle through memberelements of current group
		Iterator groupElements = om.selectRelatedObjects(buttonGroup, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR);
		// Returns true at the first button-type element with command number 104. A group holding
		// only a 105 button counts as lacking buttons and gets both created again.
		UIElementDescription currentItem = null;
		UIButtonDescription currentButton = null;
		while (groupElements.hasNext()) {
			currentItem = (UIElementDescription)groupElements.next();
			// if element is button, check command number
			if (currentItem.isInstanceOfGroup(POC.UIBUTTONDESCR)) {
				currentButton = (UIButtonDescription)currentItem;

                if (currentButton.getCommandNr()==104) {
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
			// Exit code 9 for any argument count other than one, checked before the constructor
			// reads argv[0].
			System.out.println("One argument required: Systemname");
			System.exit(9);
		}

		thisClass = new CreateRelatedQuestionButtons(argv);

		thisClass.createRelatedQuestionButtons();
		System.exit(0);

	}

//******************************************************************************************

}
