/*
 * A persistent object that selection descriptions and the system point to through their
 * has-none-text relations. It offers group and id lookups, plus reverse-relation queries for the
 * objects that use it.
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

public class UINoneText extends PersistentObject {

    public Persistent deepCopy(TransactionObjectManager om) {
		// Copies only the object itself, and no relations are recreated here.
		return (UINoneText) om.copyPersistentObject(this, true);
	}
	
	// -- static quickies ---------------------------------------------------
	      public static IIterableIterator<UINoneText> uINoneTexts(ObjectManager objManager) {
		return  objManager.selectGroup(POC.UINONETEXT);
	}

	
	public static UINoneText uINoneText(ObjectManager objManager, int groupId) {

		return (UINoneText) objManager.selectId(POC.UINONETEXT, groupId);
	}

	//---------- other getter ---------------------------

	  public IIterableIterator<UISelectionDescription> getUsingUISelectionDescriptions(ObjectManager om) {
		// Follows the selection-has-none-text relation backwards, so one none text can serve
		// several selections.
		return om.selectRelatedObjects(this, PRC.UISELECTIONDESCR_HAS_UINONETEXT, PartnerFrom.singleton());
	}

	public REXSystem getUsingREXSystem(ObjectManager om) {
		
		// Finds the system that uses this as its default, through the reverse side of that
		// relation.
		return (REXSystem) om.selectRelatedObject(this, PRC.SYSTEM_HASDEFAULT_UINONETEXT, PartnerFrom.singleton());
	}

}
