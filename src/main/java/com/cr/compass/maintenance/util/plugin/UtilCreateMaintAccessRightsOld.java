/*
 * Makes sure maintenance role objects and user action objects exist, inside one transaction that
 * is committed at the end. Roles with ids 0 to 4 and user actions with ids 0 to 6 are each looked
 * up by id and created only when absent, with a type equal to the id and a name taken from the
 * matching array entry in the main locale. Existing objects are left unchanged.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.user.UserAction;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;

public class UtilCreateMaintAccessRightsOld implements UtilFunctionsDescription
{
	@Override
	public void doAction(ObjectManager objectManager)
	{
    TransactionObjectManager objectManager1 =
                                   new TransactionObjectManager(objectManager);

		MaintRole maintRole;
		UserAction newMaintUserAction;
		MaintRole[] maintRoles;
		ArrayList userActions = new ArrayList();

		// Only prints a notice; the creation below still runs and skips each id that already
		// exists.
		if (objectManager1.selectGroup(POC.MAINTROLE).hasNext())
			System.out.println("aleady found roles - print rights of UW");

		String[] listOfRoleNames = {
			"SUPERUSER ",
			"UW_SENIOR",
			"UW_JUNIOR ",
			"ADMINISTRATOR",
			"UI_DESIGNER",
			"NO_RIGHTS" };

		String[] listofUserActions = {
			"RISKNAVIGATION_ACTION",
			"UIEDITOR_ACTION",
			"NON_RISK_DB_EDIT_ACTION",
			"CPS_ACTION",
			"POSER_ACTION",
			"PRINT_ACTION",
			"POS_EDITOR_ACTION" };

		maintRoles = new MaintRole[6];

	    // Ids 0 to 4 take the first five names; the role id, its role type and the array index are
	    // the same number.
	    for (int i = 0; i < 5; i++){
			maintRole = (MaintRole)objectManager1.selectId(POC.MAINTROLE, i);

			if (maintRole == null){
				maintRoles[i] = (MaintRole)objectManager1.createPersistentObject(
                                POC.MAINTROLE, 
                                i);

				maintRoles[i].setRoleType(i);
				maintRoles[i].setName( listOfRoleNames[i], LanguageManager.getMainLocale() );
			} else {
				maintRoles[i] = maintRole;
				System.out.println("POC.MAINTROLE " + maintRole + " already found");
			}
		}
	    
	    // One user action per name, so ids 0 to 6; each one, found or created, is added to
	    // userActions.
	    for (int i = 0; i < listofUserActions.length; i++){
			newMaintUserAction = (UserAction)objectManager1.selectId(POC.USERACTION, i);

			if (newMaintUserAction == null){

				newMaintUserAction = (UserAction)objectManager1.createPersistentObject(
                    POC.USERACTION, 
                    i);

				newMaintUserAction.setActionType(i);
				newMaintUserAction.setName( listofUserActions[i], LanguageManager.getMainLocale() );

				userActions.add(newMaintUserAction);
		
				System.out.println("POC.USERACTION " + newMaintUserAction + " created");
			} else {
				userActions.add(newMaintUserAction);
				System.out.println("POC.USERACTION " + newMaintUserAction + " already found");
			}
	    		
		}

		// Only this call commits the objects created above.
		objectManager1.commit();
	}

	@Override
	public String toString() {
		return "doCreateMaintAccessRights";
	}
}
