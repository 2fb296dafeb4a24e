package com.cr.compass.update;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBKeyAttributeType;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class DatabaseUpdateApplierRelations extends UpdateApplier {

	// maps column 5 of each csv row to the relation type
	// Persistent of that row
	private HashMap<String, Persistent> eventAssessDescriptionPersistent = new HashMap<String, Persistent>();
	// maps the used source relation types to their referenced
	// Persistent
	private HashMap<Persistent, Persistent> eventAssessMap = new HashMap<Persistent, Persistent>();
	private String fileName = null;

	  private String action_add="A";
	  private String action_set="S";
	  private String action_delete="D";

	private DatabaseUpdateApplierRelations() {
		super();
	}

	//
	//
	// constructors
	//
	//

	private DatabaseUpdateApplierRelations(String herenow) {
		super(herenow);
	}

	//
	//
	// applies the relation updates described in the csv file
	//
	//

	private void doDatabase(String args[]) {

		System.out.println("read csv file with update description");

		// get the db offline

		ObjectManager srcOm = new DirectUpateGenerator(args[0], args[1]).srcOm;
		// read the csv file, add objects by key to hashmap, cumulate keyattr
		// and then match them with the dbentries by keys

		HashMap rowMap = new HashMap();
		HashSet<Persistent> usedDBRT = new HashSet<Persistent>(); // to be used
																	// dbrelationtypes

		int newDBdescrId = Integer.parseInt(args[2]);

		// dbRhino is the description whose entries are updated; each csv relation type must link
		// from it or its rows are rejected.
		DBDescription dbRhino = (DBDescription) tom.selectId(POC.DBDESCR,
				newDBdescrId);

		fileName = args[3];
		CSVObjectTable table = new CSVObjectTable(fileName, "ISO8859_1");

		for (int i = 0; i < table.getObjectCount(); i++) {

			CSVObject tableObject = table.getObjectAt(i);

			// check whether dbreltype exists
			// select the dbreltype with id tableObject.getElementAt(4)
			// if it does not exist print an error and
			// stop reading

			int dbRelId = Integer.parseInt(tableObject.getElementAt(4));

			Persistent pTelc = srcOm.selectId(
					POC.DBRELTY, dbRelId);

			if (pTelc==null) {
				System.out.println("Error: "+tableObject.getElementAt(0)+" relationtype does not exist: id " + dbRelId);
				// The break ends reading the whole file at the first unknown relation type id;
				// rows before it stay in rowMap and are still applied, rows after it are never
				// read.
				break;
			}
			usedDBRT.add(pTelc);

			// get the first element of the tableObject
			String keyValue = tableObject.getElementAt(0);

			ArrayList<CSVObject> al = (ArrayList<CSVObject>) rowMap
					.get(keyValue);
			// get the list for this key value from the rowMap

			if (al == null) {
				// create a new list for this key value
				al = new ArrayList<CSVObject>();
				// add the list for this key value to the rowMap
				// together with the key
				rowMap.put(keyValue, al);

				System.out.println("created entrymap for "+keyValue);
			}
			// add the object to the list
			al.add(tableObject);

			System.out.println("added "+tableObject + " to  "+keyValue);

			String orgs = tableObject.getElementAt(5);
			// Column 5 is the map key, so a later row with the same column 5 value overwrites the
			// relation type stored by an earlier row.
			eventAssessDescriptionPersistent.put(orgs, pTelc);

			System.out.println("dbat= "+pTelc.toInternalString(false));

		}

		System.out.println("establish mappings");

		 for (Iterator iter =
		 referenceObjectMap.keySet().iterator();iter.hasNext();) {
		 ObjectReferenceDescription ors =
		 (ObjectReferenceDescription)iter.next();
		 Persistent orp = referenceObjectMap.get(ors);
		 Persistent orip = ors.getPersistentObject();

		 System.out.println("orip "+orip.toInternalString(false));

		 // Only reference mappings whose source object is a relation type named in the csv are
		 // kept in eventAssessMap.
		 if (usedDBRT.contains(orip)) {
		
		 eventAssessMap.put(orip,orp);

		 System.out.println("establish mapping"+orip.toInternalString(false)+" -> "+orp.toInternalString(false));

		 }

		 }

	// read the db, all string values, all descriptions
	// and all keyattributetypes are needed

	// read all attributes and the location names into memory for
	// comparison

	// make a map for all dbentries in this db, key is either the
	// string attribute or the location qualifying attributes

	System.out.println("start loop");

	// These selectGroup calls preload string values, key attributes, relation types and relations
	// before the entries are wrapped and compared.
	tom
			.selectGroup(com.cr.compass.pool.constants.POC.STRVAL);

	tom.selectGroup(
			com.cr.compass.pool.constants.POC.DBKEYATTR);

	tom
			.selectGroup(com.cr.compass.pool.constants.POC.DBRELTY);

	tom.selectGroup(
			com.cr.compass.pool.constants.POC.DBREL);

	ArrayList al = new ArrayList(20000);
	for (
		Iterator iterxx = tom.selectGroup(dbRhino); iterxx.hasNext();) {
			DBEntry dbe = (DBEntry) iterxx.next();
			al.add( new GenericObjectWrapper(tom,dbe,10));
		}

	// sortiere die dbeintraege
	System.out.println("sort dbentries");
	// Sorting uses GenericObjectWrapper's ordering, so entries are processed in that order and
	// relations for earlier entries are committed first.
	Collections.sort(al);

	{
		for (
			Iterator iterexisting = al.iterator(); iterexisting.hasNext();)
			{
			DBEntry entryToCopyFrom = (DBEntry)((GenericObjectWrapper)iterexisting.next()).getWrappedObject();
			
			//			check if have a subsidiary link for keyattribute
			//			check if it has a key attribute
			DBKeyAttributeType mustHaveDBKeyAttrType = 
				(DBKeyAttributeType) tom.selectRelatedObject(
					dbRhino, com.cr.compass.pool.constants.PRC.DBDESC_CANHAVE_DBKEYATTRTY);
			String keyOrId = null;
			if (mustHaveDBKeyAttrType==null) {
				// Without a key attribute type on the description, entries are matched to csv
				// column 0 by their id string; otherwise by their key attribute value.
				keyOrId= entryToCopyFrom.getIdString();
			} else {
				//	 			get the key attribute value
				keyOrId = entryToCopyFrom.getDBKeyAttributeString(tom);
				
			}
			// the csv rows for this entry; the outer iterator keeps the sorted list
			al = (ArrayList)rowMap.get(keyOrId);
			System.out.println("Testing "+entryToCopyFrom+" "+keyOrId+"al"+al);

			if (al == null)
				continue;

			// for all csv rows do
			for (Iterator entries = al.iterator(); entries.hasNext();) {
				CSVObject csvObject = (CSVObject) entries.next();

				if (csvObject==null)
					continue;
				
				System.out.println("Trying "+entryToCopyFrom+" "+keyOrId);

				// handle action
				// find the dbreltype (column index 4)
				int dbRelationTypeId = Integer.parseInt(csvObject.getElementAt(4));
				
				DBRelationType temp = DBRelationType.dBRelationType
				(tom, dbRelationTypeId);

				// get the action type
				String actionl = csvObject.getElementAt(6);

				DBEntry relatingEntry = null;
				DBDescription relatingDescription = null;
				// get the dbdesc
				relatingDescription =(DBDescription) tom.selectRelatedObject(temp, com.cr.compass.pool.constants.PRC.DBRELTY_LINKTO_DBDESC);
				

				DBDescription temp2 = (DBDescription) tom
				.selectRelatedObject(
					temp, com.cr.compass.pool.constants.PRC.DBDESC_LINKFROM_DBRELTY,
					PartnerFrom.singleton());

				if (!temp2.equalsContent(dbRhino)) {
					System.out.println("Error: "+temp+" dbreltype does not fit to dbdesc: "+dbRhino);
					// Break leaves the remaining csv rows of this entry unprocessed, but the outer
					// loop continues with the next entry.
					break;
				}
				//get the keyvalue of the linked entry
				String keyOrIdLinkedEntityL = csvObject.getElementAt(7);
				// get the linked entity from keyOfidStringLinkedEntity

				DBKeyAttributeType temp3 = 
					(DBKeyAttributeType) tom.selectRelatedObject(
						relatingDescription,
						com.cr.compass.pool.constants.PRC.DBDESC_CANHAVE_DBKEYATTRTY);

					// The linked entry in column 7 is looked up by plain key when its description
					// has no key attribute type, otherwise by GCR key.
					if(temp3==null) {
						String keyStringLinked = keyOrIdLinkedEntityL;
						relatingEntry=(DBEntry) relatingDescription.getDBEntry(
							tom, keyStringLinked);
				
					} else {
						relatingEntry=relatingDescription.getDBEntryByGCRKey(tom, keyOrIdLinkedEntityL);
				}
				
				if (!actionl.equalsIgnoreCase(action_delete) && 
					    !actionl.equalsIgnoreCase(action_set) &&
					    !actionl.equalsIgnoreCase(action_add)) {
					System.out.println("Error: "+entryToCopyFrom+" actiontype does not exist: "+actionl);
					// Only A, S and D are accepted, case-insensitively; an unknown action stops
					// the remaining rows of this entry, not the whole run.
					break;					
				}
	 			if (relatingEntry == null) {
				System.out.println("Error: "+entryToCopyFrom+" toentry does not exist: id "+keyOrIdLinkedEntityL);
					// A missing target entry likewise skips the remaining rows of this entry only.
					break;
				}
	 			// do the relation addition to the db
	 			doEntryDBRelation(entryToCopyFrom, temp, actionl, relatingEntry);

			}
		}
	}

	}

	/**
	 * Adds, sets or deletes a relation of the given type from the entry to
	 * the related entry and commits the transaction.
	 */
	private void doEntryDBRelation(DBEntry entryToCopyFrom,
								 DBRelationType dbReltype,
								 String action,DBEntry relatedDbEntry) {

		// make sure transaction is not feed up
		try {
			//
			// An entry that still has a super entry is made individual first
			//
			if (entryToCopyFrom.hasSuperEntry(tom)) {
				// makeIndividual commits on its own, so detaching from the super entry is
				// persisted even if the following relation change fails.
				makeIndividual(entryToCopyFrom);
			}

			if (action.equalsIgnoreCase(action_add))
			{

		  // Add is idempotent per target: a relation of this type to the same ending entry is not
		  // created twice.
		  Iterator relIt = entryToCopyFrom.getStartingDBRelations(dbReltype,tom);

		  boolean exists = false;
		  while (relIt.hasNext())  {
			DBRelation dbr = (DBRelation)relIt.next();
			if ( dbr
				  .getEndingDBEntry(tom).equals(relatedDbEntry))
			  exists = true;
  		  }


		  if (!exists) {
		  
		  // get the dbrels attatched to this entry and dbreltype and 
		  // create one new if none exists

		  DBRelation dbr = 
			dbReltype.createDBRelation(
				entryToCopyFrom,relatedDbEntry,tom);

		  // The new relation is also propagated through addDBRelationToSubsOfSuper after creation.
		  entryToCopyFrom.addDBRelationToSubsOfSuper(tom,dbr);

		  System.out.println(
			entryToCopyFrom.toStringWithKey(tom)+" added relation of type "+dbReltype
				+ " : "+ relatedDbEntry);

		  if(dbReltype.isLinkToTemplate()) {
			System.out.println(
				entryToCopyFrom.toStringWithKey(tom)+" change Template from "+ "oldTemplString"+" to "+"keyOrId" + " / "+
					relatedDbEntry);

			try{
				entryToCopyFrom.addToTemplateEntry(relatedDbEntry,
				  /*makeHelperObjectsPersistent*/true
				  , tom//persistentTransaction
			  );
			} catch (PersistentObjectIsLockedException eil) {
			  System.out.println("ERROR: cannot add to Template");
			  eil.printStackTrace();
			}

		  }
		  } else {

			  System.out.println(
				  entryToCopyFrom.toStringWithKey(tom)+" did not add relation of type "+dbReltype
				  + " : "+ relatedDbEntry+", because already existing");
		  }
			} else
			if (action.equalsIgnoreCase(action_set))
			{
				// Set removes every existing relation of this type from the entry, whatever its
				// target, before creating the single new one.
				Iterator dbRelIt = entryToCopyFrom.getStartingDBRelations(dbReltype, tom);

				// get the existing db relations witho old vaklue and delete them
				while (dbRelIt.hasNext() )
				{
					DBRelation dbRelation = (DBRelation)dbRelIt.next();


					DBEntry endEntry =    dbRelation.getEndingDBEntry(tom);
					try {

						// For template links the old link is removed through
						// removeFromTemplateEntry instead of deleting the relation object.
						if(dbReltype.isLinkToTemplate()) {
						  entryToCopyFrom.removeFromTemplateEntry(tom);
							System.out.println(
								entryToCopyFrom.toStringWithKey(tom)+" removed  from template "+"keyOrId");

						} else {
							tom.deletePersistentObjectAndItsRelations(dbRelation);
						 	System.out.println(
																		entryToCopyFrom.toStringWithKey(tom)+" deleted relation of type "+dbReltype
																			  + " : "+ endEntry);

						}
					} catch (PersistentObjectIsLockedException eil) 
					{
						eil.printStackTrace();
					}
				}		

			// create the new relation of this dbreltype

			DBRelation dbr = 
			  dbReltype.createDBRelation(
				  entryToCopyFrom,relatedDbEntry,tom);

			entryToCopyFrom.addDBRelationToSubsOfSuper(tom,dbr);

			System.out.println(
			  entryToCopyFrom.toStringWithKey(tom)+" set relation of type "+dbReltype
				  + " : "+ relatedDbEntry);

			if(dbReltype.isLinkToTemplate()) {
			  System.out.println(
				entryToCopyFrom.toStringWithKey(tom)+" change Template from "+ "oldTemplString"+" to "+"keyOrId" + " / "+
					relatedDbEntry);

			  try{
				entryToCopyFrom.addToTemplateEntry(relatedDbEntry,
				  /*makeHelperObjectsPersistent*/true, tom//persistentTransaction
			  );
			  } catch (PersistentObjectIsLockedException eil) {
				System.out.println("ERROR: cannot add to Template");
				eil.printStackTrace();
			  }

			}
			} else
			if (action.equalsIgnoreCase(action_delete))
			{
				Iterator dbRelIt = entryToCopyFrom.getStartingDBRelations(dbReltype, tom);

				// get the existing db relations witho old vaklue and delete them
				while (dbRelIt.hasNext() )
				{
					DBRelation dbRelation = (DBRelation)dbRelIt.next();


					DBEntry endEntry =    dbRelation.getEndingDBEntry(tom);
					try {
						// Delete only touches relations whose ending entry equals the target
						// entry; others of the same type stay.
						if (endEntry.equals(relatedDbEntry))
						{

							if(dbReltype.isLinkToTemplate()) {
							  entryToCopyFrom.removeFromTemplateEntry(tom);
								System.out.println(
									entryToCopyFrom.toStringWithKey(tom)+" removed  from template "+"keyOrId");

							} else {
								tom.deletePersistentObjectAndItsRelations(dbRelation);
							 	System.out.println(
									entryToCopyFrom.toStringWithKey(tom)+" deleted relation of type "+dbReltype
										  + " : "+ relatedDbEntry);
		
							}
						}
					} catch (PersistentObjectIsLockedException eil) {
						eil.printStackTrace();
					}
				}		

			}

		} catch (Exception e) {
			// Any failure in the update part is only logged; the commit below is still attempted,
			// so partial changes made before the exception may be committed.
			System.out.println("Exception: commit failed!!!!!!!!!!!!");
			JLog.exception(e);
			System.out.println(e);
			e.printStackTrace();
		}

		try {
				System.out.println("Info: try commit");

				// A nonzero return code from commit signals failure; it is reported but not
				// retried, and processing continues with the next row.
				if (tom.commit(true).getReturnCode() != 0) {
					System.out.println("Error: commit failed!!!!!!!!!!!!");
				} else {
					System.out.println("Info : commit ok");
				}

			} catch (Exception e) {
				System.out.println("Exception: commit failed!!!!!!!!!!!!");
				JLog.exception(e);
				System.out.println(e);
				e.printStackTrace();
			}

	}

	/**
	 * The main program
	 *
	 * @param args The command line arguments
	 */
	public static void main(String args[]) {
		if (args.length < 4) {
			System.out.println("4 Parameters are required: systemToApplyTo SystemRef DbDescId csvFile-with-description");
			// Exit code 0 is used even when arguments are missing.
			System.exit(0);
		}
		// start the log
		int flags = 32768;
		// Any fifth argument adds 1 to the flags to turn on trace info, so 32768 becomes 32769.
		if (args.length > 4) flags++; // do trace info if necessary
		JLog.startLog("Update", JLog.makeAbsoluteLogFileName("Update.log"), false, flags, true);
		JLog.enterArea(32768);
		if (JLog.isTraceInfo()) {
			JLog.info(new LogText("update started"));
		}
	  System.out.println("update started");


		// args[0] picks the system the updates are applied to; args[1] is the reference system,
		// args[2] the dbdescription id and args[3] the csv file.
		new DatabaseUpdateApplierRelations(args[0]).doDatabase(args);

		if (JLog.isTraceInfo()) {
			JLog.info(new LogText("update done"));
		}

	}


	  private void makeIndividual(DBEntry dbe)
	  {
		try {
		  dbe.removeFromSuperEntry(tom);
		  System.out.println(
			  "made individual " + dbe.toInternalString(false));
		} catch (PersistentObjectIsLockedException eil) {
		  System.out.println(
			  "cannot make individual (object is locked) " + dbe.toInternalString(false));
		}

		try {
				System.out.println("Info: try help commit");

				if (tom.commit(true).getReturnCode() != 0) {
					System.out.println("Error: help commit failed!!!!!!!!!!!!");
				} else {
					System.out.println("Info : help commit ok");
				}

			} catch (Exception e) {
				System.out.println("Exception: help commit failed!!!!!!!!!!!!");
				JLog.exception(e);
				System.out.println(e);
				e.printStackTrace();
			}

	  }
}
