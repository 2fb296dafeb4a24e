/*
 * Stores an encrypted password, built from a Version name and a password the user types, in the
 * Clave object with id 42, together with that version's id. The Version is the one with the
 * second-highest id among versions whose name is longer than two characters. The same transaction
 * also sets the grouping of UI screen 11 to the id of the StringValue "PE". Every edit runs
 * through one TransactionObjectManager: each failure after the Clave is fetched rolls back before
 * returning, and only the last step commits. After the commit it switches the system object from 0
 * to 1 and exits the JVM, so the applications must be restarted with the new password.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.database.Clave;
import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.StringValue;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.update.Version;
import com.cr.compass.util.encryption.AES128;

import java.util.Iterator;

import javax.swing.JOptionPane;

public class UtilCreatePasswordProtection extends UtilCreateMissingText {
	public void doAction(ObjectManager objectManager) {
		TransactionObjectManager tom = new TransactionObjectManager(objectManager);
		
		// The seed value is only four characters long, so the loop always shows the dialog at
		// least once. Only a length from 5 to 12 leaves the loop, and so does null from a
		// cancelled dialog.
		String strPW = "pass";
		
		while (strPW != null && (strPW.length() < 5 || strPW.length() > 12))
			strPW = javax.swing.JOptionPane.showInputDialog(null, "Type in a password of length > 4 and < 13");
		
		if (strPW == null) {
			javax.swing.JOptionPane.showMessageDialog(null, "No password typed in! Aborting action ...");
			return;
		}
		
		// search for the Version objects
		Iterator it_Versions = tom.selectGroup(POC.VERSION);
		if (!it_Versions.hasNext()) {
			javax.swing.JOptionPane.showMessageDialog(null, "No VERSION-Object found! Aborting action ...");
			return;
		}

		// find the highest and second highest Id / Version
		int idNext = -1;
		int idNow = -1;
		int chosenVersionId = -1;
		// Tracks the two highest ids among versions with names longer than two characters. For
		// example, ids 3, 7, 5 give idNext 3, then idNext 7 with idNow 3, and then 5 replaces
		// idNow, so version 5 is chosen.
		while (it_Versions.hasNext()) {
			Version version = (Version)it_Versions.next();
			
			if (version.getName() == null || version.getName().length() <= 2) {
				continue; 
			}
			
			if (idNext < version.getIdInt()) {
				idNow = idNext;
				idNext = version.getIdInt();
			}
			else if (idNow < version.getIdInt()) {
				idNow = version.getIdInt();
			}
		}
		// With only one qualifying version, idNow stays -1 and that single id is used instead.
		if (idNow != -1)
			chosenVersionId = idNow;
		else
			chosenVersionId = idNext;
		
		// if still no version (it) found => abort operation
		if (chosenVersionId == -1) {
			javax.swing.JOptionPane.showMessageDialog(null, "No VERSION-Object with proper name found! Aborting action ...");
			return;
		}
		
		// check for Clave Object - else create
		Clave inquiry = (Clave)tom.selectId(POC.CLAVE, 42);
		if (inquiry == null)
			inquiry = (Clave)tom.createPersistentObject(POC.CLAVE, 42);
		else try {
			// An existing Clave must be brought into the transaction before its fields change; a
			// lock held elsewhere aborts the whole action with a rollback.
			inquiry = tom.modifyPersistentObject(inquiry);
		}  catch (PersistentObjectIsLockedException e) {
			javax.swing.JOptionPane.showMessageDialog(null, "Clave-Object is Locked! Aborting action ....");
			tom.rollback();
			return;
		}
		
		// generate built-in password from Version-Object and real typed password
		String versionString = ((Version)tom.selectId(POC.VERSION, chosenVersionId)).getName();
		if (versionString.length() < 3)
			versionString = versionString + "blabla";
		// Capping the name at 50 characters bounds the length of the combined string that gets
		// encrypted.
		if (versionString.length() > 50)
			versionString = versionString.substring(0, 50);
		// Interleaves the parts: first two name characters, first two password characters, the
		// rest of the name, then the rest of the password. For example, name "V2.1" and password
		// "secret" give "V2se.1cret".
		String strPwToEncrypt = versionString.substring(0, 2) + strPW.substring(0,2) + versionString.substring(2, versionString.length()) + strPW.substring(2, strPW.length());
		
		// now encrypted string
		AES128 encrypter = new AES128();
		String strPasswordKey = "YOUR_AES128_KEY"; 
		String strEncryptedString = null;
		try {
			strEncryptedString = encrypter.encrypt(strPasswordKey, strPwToEncrypt);
		} catch (Exception ex) {
			javax.swing.JOptionPane.showMessageDialog(null, "Encryption of >" + strPwToEncrypt + "< failed! Aborting action ....");
			tom.rollback();
			return;
		}
		
		// put the encrypted password in the one and only strings field and the id of the Version in the first integer
		MicroAttributesContainer mac = new MicroAttributesContainer();
		mac.setActualNumberOfInteger(1);
		mac.setActualNumberOfString(1);
		mac.setActualNumberOfBoolean(0);
		mac.setActualNumberOfDouble(0);
		mac.setInt(0, chosenVersionId);
		mac.setString(0, strEncryptedString);
		inquiry.initFields(mac);
		
		// now find the grouping for the result screen
		Iterator it_StringValues = tom.selectGroup(POC.STRVAL);
		int grouping = 0;
		// If several StringValues equal "PE", the last one iterated wins; if none matches,
		// grouping stays 0.
		while (it_StringValues.hasNext()) {
			StringValue strVal = (StringValue)it_StringValues.next();
			if (strVal.getValue().equals("PE")) 
				grouping = strVal.getIdInt();
		}
		
		// and set this grouping on the result screen
		UIScreenDescription uiscreen = (UIScreenDescription)objectManager.selectId(POC.UISCREENDESCR, 11);
		try {
			uiscreen = tom.modifyPersistentObject(uiscreen);
			uiscreen.setGrouping(grouping); 
		} catch (PersistentObjectIsLockedException e) {
			javax.swing.JOptionPane.showMessageDialog(null, "ResultScreen is locked. Aborting action ....");
			tom.rollback();
			return;
		}
		
		// The commit comes before the system-object switch and the exit, so the Clave and screen
		// changes are stored when the process ends.
		tom.commit();	
		DatabaseAccessManager.getDatabaseAccessManager(objectManager.getSystemId()).changeSystemObjectFrom0To1();
		javax.swing.JOptionPane.showMessageDialog(null, "Changes performed. Maintenance will shutdown. Please restart the applications with the new password >" + strPW + "<.");
		System.exit(0);
	}
	
	public String toString() {
		return "doCreatePasswordProtection";
	}
}
