/*
 * A command-line tool that connects to a system and walks every UI group description. For each one
 * whose appearance has no border and whose name starts with "#es", it renames it "group" in the
 * Spanish locale. main builds the ObjectManager, the constructor wraps it in a
 * TransactionObjectManager, and findUnusedNames runs once before the program exits.
 */
package com.cr.compass.util;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;
import java.util.Locale;

/**
 * find group description and relations with unused names
 */
public class FindGroupsAndRelationsWithUnusedNames {
	private static FindGroupsAndRelationsWithUnusedNames thisClass = null;
	private TransactionObjectManager tom;

public FindGroupsAndRelationsWithUnusedNames(ObjectManager om) {
	tom = new TransactionObjectManager(om);
}
public static void main(String[] args) {
	ObjectManager om;
	// Only two or three arguments are accepted. Anything else prints the usage text and exits with
	// -2.
	if (args == null || args.length > 3  ||  args.length < 2) {
		System.out.println("2 or 3 arguments required: Systemname, User-ID, Password");
		System.out.println("                       or: Systemname, User-ID");
		System.out.println("E.g. MySQLUK UW_STD PASSWORD");
		System.out.println("or   MySQLUK UW_STD");
		System.exit( -2);
	}
	if (args.length == 3) {
		om = ObjectManager.create(args[0], false,false,false, args[1], args[2],false);
	}
	else {
		// With two arguments, an empty string is passed as the password.
		om = ObjectManager.create(args[0], false,false,false, args[1], "",false);
	}
	if (om != null) {
		thisClass = new FindGroupsAndRelationsWithUnusedNames(om);
		thisClass.findUnusedNames();
		System.out.println("Done!!");

	}
	else {
		System.out.println("ERROR: ObjectManager null!!");
	}
	System.exit(0);
}

private void findUnusedNames() {
// find UI Group description and relations with unused names
	System.out.println("UIGroupDescriptions:");
	Iterator iter;
	UIGroupDescription ugd;
	iter = tom.selectGroup( POC.UIGROUPDESCR );
	try {
		while (iter.hasNext()) {
		   	ugd = (UIGroupDescription) iter.next();
		   	if (!ugd.getLayoutDescription(tom).getAppearanceDescription(tom).isBorder()) {
		   		if (ugd.getName().startsWith("#es")) {
		   			// The rename is applied to the object returned by modifyPersistentObject, not
		   			// to the iterated one, so it joins the transaction committed below.
		   			ugd = tom.modifyPersistentObject(ugd);
		   			ugd.setName("group",new Locale("es"));
		   		}
		   	}
		}
	} catch (PersistentObjectIsLockedException ex) {
		// A locked object ends the whole loop, not just that object. The commit after the catch
		// runs either way.
		System.out.println("Murks: Exception!!");
	}
tom.commit();
}
}
