/*
 * Gathers DBReferenceValue objects for five entries of the event-type DB description, creating any
 * that are missing. It hands them to updatePersistentRelation as the excluded values of
 * DBAttributeType 68, all inside one transaction that is committed at the end.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

public class UtilCreateSpecialDBAttr implements UtilFunctionsDescription 
{
	public void doAction(ObjectManager objectManager)
	{
		TransactionObjectManager tom = new TransactionObjectManager(objectManager);
		DBDescription dest = REXSystem.create(objectManager).getDBDescriptionEventType();
		MaintArrayList arrDBRefValues = new MaintArrayList();
		DBAttributeType destMASOPERATION = (DBAttributeType) tom.selectId(POC.DBATTRTY, 68);
		
		// These ids are looked up in the event-type DB description, and their order sets the order
		// of the list passed to the relation.
		int[] aiDBEntries = new int[] { 3, 8, 6, 10, 12 }; 
		for (int i= 0; i < aiDBEntries.length; i ++)
		{
			DBEntry entry = (DBEntry) tom.selectId(dest, aiDBEntries[i]);
			// A reference value that already points to the entry is reused; otherwise a new one is
			// created and linked, so no duplicates accumulate across runs.
			DBReferenceValue refValue = (DBReferenceValue) tom.selectRelatedObject(entry, PRC.DBREFVAL_POINTSTO_DBENTRY, PartnerFrom.singleton());
			
			if (refValue == null)
			{
				refValue = (DBReferenceValue) tom.createPersistentObject(POC.DBREFVAL);
				refValue.setDBEntry(tom, entry);
			}
			
			arrDBRefValues.add(refValue);
		}
		
		tom.updatePersistentRelation(destMASOPERATION, PRC.DBATTRTY_HAS_EXCLUDED_VALS, 
												arrDBRefValues.iterator());		
		
		tom.commit();
		// The size always equals aiDBEntries.length, because each loop pass adds exactly one
		// value, so this reports 5.
		System.out.println("created " + arrDBRefValues.size() + "elements");
	}
	
	public String getDesciption() { return "create a special DBAttribute for the GERMAN Version with a filter for EventTypes"; }
	
	public String toString() 
	{
		return "UtilCreateSpecialDBAttr";
	}
}
