/*
 * Command-line maintenance tool that reads a CSV file of entry/super-entry key pairs and makes
 * each listed entry of one DB description take over the structure of its chosen super entry. main
 * calls init, which opens the object managers for the given system, and then add, which walks the
 * CSV rows, checks them and passes each valid pair to handleChanges. handleChanges detaches the
 * entry from any current super entry and then syncs, in order, selected relation types,
 * per-risk-type event assessments and attribute values. It reads the super side through the
 * reference manager and writes only through the transaction manager tom. Each row is committed on
 * its own, so earlier rows are already committed when a later one fails.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.EventLevelDescription;
import com.cr.compass.knowledge.assessment.MissingInfoLevel;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.RiskLevel;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.tree.util.RiskPatternName;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.maintenance.util.AssessmentInfo;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.ResultInfo;
import com.cr.compass.maintenance.util.UpdateInfo;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.SimpleArrayList;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has only a private constructor, so instances are created only by main. The fields are filled by
 * init and shared by every helper during one run.
 */
public class SetAnalogsWithExceptions {
	/**
	 * System identifier taken from the first command-line argument; both object managers are
	 * created for it.
	 */
	String   SYSTEM_ID = null;
	/**
	 * Transaction manager through which every write of the tool goes; it wraps a second object
	 * manager, separate from the reference one.
	 */
	TransactionObjectManager tom = null; 
	/**
	 * Read-only reference manager used to look up super entries and the values copied from them.
	 */
	private ObjectManager newRefOm = null;
	/**
	 * Set by init to the same instance as newRefOm, so "old" and "new" reference reads reach the
	 * same manager.
	 */
	private ObjectManager oldRefOm = null;
	
	/**
	 * Looked up by findNewEntryByKey with keys of the form key + "-" + description id.
	 */
	private HashMap<String,DBEntry> newEntries = new HashMap<String, DBEntry>();
	/**
	 * Maps a POS module to a replacement that changePosModule uses instead; static, so it is
	 * shared by all instances.
	 */
	private static HashMap<POSModule,POSModule> posModuleNewUpdateMap = new HashMap<POSModule, POSModule>(); 
	
	/**
	 * Caches the ResultInfo of each compensation rule created in this run;
	 * findMatchingCompensationRule can only match rules present here.
	 */
	private HashMap<CompensationRule, ResultInfo> updateCompRuleResultInfoMap
						= new HashMap<CompensationRule, ResultInfo>();
	/**
	 * Memo for findOrCreateMatchingEventAssessment: maps a source event assessment to the
	 * assessment already found or built for it, so a shared sub-assessment is resolved only once.
	 */
	private HashMap<EventAssessment,EventAssessment> eventAssessmentMap
						= new HashMap<EventAssessment, EventAssessment>();
	
   /**
    * Id of the DB description whose entries are processed; stays -1 until init parses the second
    * argument.
    */
   int dbDescId = -1;
   String filename;

	private SetAnalogsWithExceptions() {
		
	}
	
	/**
	 * Processes the CSV row by row. Column 0 is the entry key, column 1 the super-entry key, and
	 * column 3 is only echoed in error messages. A row is skipped with a message when the two keys
	 * are equal ignoring case, when the super entry is not found in newRefOm, or when the entry is
	 * not found in tom. Otherwise handleChanges runs and tom is committed again.
	 */
	private void add() {
		// Loads the target description and selects its group in tom before any key lookups run
		// against it.
		DBDescription descr= (DBDescription) tom.selectId(POC.DBDESCR, dbDescId);
		tom.selectGroup(descr);

		// The file is read with the "Unicode" charset name, so the CSV must be saved in a matching
		// encoding.
		CSVObjectTable  dbEntriesTab = new CSVObjectTable(filename,"Unicode");
		int count = dbEntriesTab.getObjectCount() ;

		for (int i=0; i < count; i++) {

			CSVObject setObj = dbEntriesTab.getObjectAt(i);
			
			String keyString = setObj.getElementAt(0);
			String keySuperString = setObj.getElementAt(1);
			
			// An entry cannot become an analog of itself; the case-insensitive check catches "k1"
			// versus "K1" as well.
			if (keyString.equalsIgnoreCase(keySuperString)) {
		    	System.out.println("Error: Entry and Superentry identical. Entry: " + keyString 
		    			+ " Superentry: " + keySuperString + " " + setObj.getElementAt(3));
	 	   		continue;
		    }

			// The super entry is resolved in the reference manager, while the entry itself is
			// resolved in tom below, because only the entry is modified.
			DBEntry newSuperEntry =  newRefOm.selectByGcreKey(descr, keySuperString);
			
			//prüfe ob Superentry existiert
		   if (newSuperEntry == null) {
		    	System.out.println("Error: Superentry not found " + keyString 
		    			+ " Superentry: " + keySuperString + " " + setObj.getElementAt(3));
	 	   		continue;
		    }
		    
		   DBEntry entry = tom.selectByGcreKey(descr, keyString);
		   if (entry == null) {
			  	 System.out.println("Error: Entry with key " + keyString + " does not exist "); 
			  	 continue; 
		   } 
		   
		  //invalidate entry and make analog
		   handleChanges(entry, newSuperEntry, tom);
		   // A return code of 0 counts as success; any other code is only logged, and the loop
		   // goes on with the next row.
		   if (tom.commit(true).getReturnCode() == 0) {
			   if (JLog.isTraceInfo())
				   JLog.info(new LogText("INFO: commit ok "));
			   System.out.println("INFO: commit ok ");
			 }
		   else {
			   JLog.error("ERROR: commit error ");
			   System.out.println("ERROR: commit error ");
		   } 
			
		}	
	}
	

	/**
	 * Stamps the entry's author and date through tom; a locked entry is reported and logged, but
	 * the exception does not reach the caller.
	 */
	private void updateAuthorAndDate(TransactionObjectManager tom, DBEntry entry) {
		try {
			tom.modifyPersistentObjectsAuthorAndDate(entry);
		}
		catch (PersistentObjectIsLockedException e) {
			System.out.println(entry.toStringWithKey(tom) + " is locked");
			JLog.exception(e);
		}
	}

	/**
	 * Turns entry into a copy of newSuperEntry. Its current super link is read through newRefOm;
	 * if one exists the entry is detached first, so later changes apply to the entry itself.
	 * Relations, assessments and attributes are then synced in that order. A lock exception from
	 * the detach step skips all three syncs and only logs. commit() runs in every case, so partial
	 * changes made before an exception are committed too.
	 */
	private void handleChanges(DBEntry entry, DBEntry newSuperEntry, TransactionObjectManager tom) {
		ObjectManager om = newRefOm;
		DBEntry superEntry = null;
		if (entry != null)
			superEntry = entry.getSuperEntry(om);			

		try {
			//ggf. von Super abkoppeln
			String msg = "";
			if (superEntry != null) {
				// Detaching must come before the syncs below, since they write to the entry as an
				// individual object.
				entry.removeFromSuperEntry(tom);
				msg = " made individual";
			}

			//Struktur (Relations, Assessments, Attributes) übernehmen
			findChangesInRelationsWithUpdate(newSuperEntry, newRefOm, entry, tom);
			// Assessments are synced after relations, so relation-driven changes to the entry are
			// already in place when rules are compared.
			findChangesInEntryWithUpdate(newSuperEntry, entry, tom);
			findChangesInAttributesWithUpdate(oldRefOm, newSuperEntry, newRefOm, entry, tom);
			updateAuthorAndDate(tom, entry);
		}
		catch (PersistentObjectIsLockedException e) {
			logError("Assessment2", entry, tom, e);
		}
		commit();
	}

	/**
	 * For every risk type of the entry's description, collects the event assessments of the entry
	 * (old side) and of the super entry (new side), keyed by event type. It then hands both to
	 * doUpdate with the risk type's event types. oldEn must be non-null because its description is
	 * read first; the null warning covers only a missing super entry.
	 */
	private void findChangesInEntryWithUpdate(DBEntry newSuperEn, DBEntry oldEn, TransactionObjectManager tom) {
		DBDescription oldDescr = oldEn.getDBDescription();

		// Copies the risk types into a list before iterating, so changes made by doUpdate do not
		// affect the iteration.
		Iterator iter = new SimpleArrayList(oldDescr.getRiskTypes(tom)).iterator();
		while (iter.hasNext()) {
			RiskType oldRt = (RiskType)iter.next();

			AssessmentInfo oldEai = null;
			if (oldEn != null)
				oldEai = getEntryAssessmentInfo(oldEn, oldRt, oldRefOm);

			AssessmentInfo newEai = getEntryAssessmentInfo(newSuperEn, oldRt, newRefOm);
			RuleBasedAssessment newRba = (RuleBasedAssessment) oldRt.getStdAssessMethod(oldRefOm);

			List<EventType> evsts = oldRt.getEventTypesForRisk(oldRefOm);
			
			if (newSuperEn == null) {
				System.out.println("WARNING: " + oldEn.toInternalString(false) + "has been deleted");
			} else {
				UpdateInfo ui = new UpdateInfo(oldEn, oldEai, newSuperEn,newEai, evsts); 
				doUpdate(newRefOm, oldEn, oldRt, ui, newRba, tom);
			}
		}
	}

	
	/**
	 * Syncs the entry's outgoing relations of the selected types with those of newEn. Related
	 * entries on both sides are compared by key, or by id when they have no key. Keys only on the
	 * old side lose their relation (or the template link), and keys only on the new side gain one.
	 * Example: old {A, B} and new {B, C} delete A and add C, and B is left untouched.
	 */
	private void findChangesInRelationsWithUpdate(DBEntry newEn, ObjectManager om, DBEntry oldEn, TransactionObjectManager tom) {
		Iterator relTypeIter = oldEn.getDBDescription().getStartingDBRelationTypes(tom);
		while (relTypeIter.hasNext()) {
			DBDescription relDescr = null;
			DBRelationType relType = (DBRelationType) relTypeIter.next();
			// only the relation types with the ids 21, 0 and 24 are synchronized
			if (relType.getIdInt() != 21 && relType.getIdInt() != 0 
												&& relType.getIdInt() != 24) 
				continue;

			// Wrapped in a list so the relation iterator is consumed once and its entries can be
			// walked safely.
			SimpleArrayList<DBEntry> oldRelEns = new SimpleArrayList<DBEntry>(oldEn.getStartingDBEntries(relType, tom));
			HashSet<String> oldRelKeys = new HashSet<String>();
			Iterator iter = oldRelEns.iterator();
			while (iter.hasNext()) {
				DBEntry olrDBEn = (DBEntry) iter.next();
				// relDescr ends up as the description of the last related entry seen on either
				// side; both sides are assumed to use the same description.
				relDescr = olrDBEn.getDBDescription();
				String key = getKeyOrId(olrDBEn, tom);//gegebenenfalls Id verwenden
				oldRelKeys.add(key);
			}
			
			SimpleArrayList<DBEntry> newRelEns = new SimpleArrayList<DBEntry>(newEn.getStartingDBEntries(
																		relType, om));
			HashSet<String> newRelKeys = new HashSet<String>();
			iter = newRelEns.iterator();
			while (iter.hasNext()) {
				DBEntry relDBEn = (DBEntry) iter.next();
				relDescr = relDBEn.getDBDescription();
				String keyStr = getKeyOrId(relDBEn, om);
				newRelKeys.add(keyStr);
			}

			// When the key sets differ, at least one side had entries, so relDescr is set before
			// it is used below.
			if (oldRelKeys.equals(newRelKeys) == false) {

				// DeletionList
				HashSet<String> toBeDeleted = new HashSet<String>(oldRelKeys);
				toBeDeleted.removeAll(newRelKeys);
				Iterator keyIter = toBeDeleted.iterator();
				String lastRelEnKey = null;
				DBEntry lastRelEn = null;
				while (keyIter.hasNext()) {
					String key = (String) keyIter.next();
					lastRelEnKey = key;
					lastRelEn = null;

				// Keyed descriptions are resolved by key; otherwise the string came from
				// getIdString and is parsed back to an int id.
				if (relDescr.getDBKeyAttributeType(tom) != null)
					lastRelEn = findClientEntryByKey(tom, relDescr, key);
				else
						lastRelEn = (DBEntry) tom.selectId(relDescr, Integer
								.parseInt(key));

					// Scans all current relations of this type and acts on the one whose target
					// equals the resolved entry; a template link is removed through the template
					// API instead of by deleting the relation.
					Iterator iterator = oldEn.getStartingDBRelations(relType,
							tom);
					while (iterator.hasNext()) {
						DBRelation oldRel = (DBRelation) iterator.next();
						DBEntry oldRelEn = oldRel.getEndingDBEntry(tom);
						try {
							if (oldRelEn.equals(lastRelEn)) {
								if (relType.isLinkToTemplate()) {
									oldEn.removeFromTemplateEntry(tom);
									System.out.println(oldEn.toStringWithKey(tom) 
														+ " removed  from template " + key);
								} else
									tom.deletePersistentObjectAndItsRelations(oldRel);
							}
						} catch (PersistentObjectIsLockedException e) {
							e.printStackTrace();
						}
					}
				}

				// Generierung neuer
				newRelKeys.removeAll(oldRelKeys);
				// newRelKeys now holds only the keys that are new, because the old keys were
				// removed just above.
				Iterator newRelKeyIter = newRelKeys.iterator();
				DBEntry relEn = null;
				while (newRelKeyIter.hasNext()) {
					String key = (String) newRelKeyIter.next();
					relEn = null;
					if (relDescr.getDBKeyAttributeType(tom) != null)
						relEn = findClientEntryByKey(tom, relDescr, key);
					else
						relEn = (DBEntry) tom.selectId(relDescr, Integer.parseInt(key));
					if (relEn != null) {// create relation
								// The relation is created and also added to the sub entries of the
								// super through addDBRelationToSubsOfSuper.
								oldEn.addDBRelationToSubsOfSuper(tom,
										relType.createDBRelation(oldEn, relEn,
												tom));
						if (relType.isLinkToTemplate()) {
							// lastRelEnKey is the last key removed in the deletion loop, or null
							// if none was removed, so the message shows the previous template if
							// there was one.
							System.out.println(oldEn.toStringWithKey(tom) + " change Template from " + lastRelEnKey
									+ " to " + key + " / " + relEn);
							try {
								oldEn.addToTemplateEntry(relEn, true, tom);
							} catch (PersistentObjectIsLockedException e) {
								System.out.println("ERROR: cannot add to Template");
								e.printStackTrace();
							}
						}
					}	
					else {
						System.out.println("Error relEntry " + key + " for " + relType + " does not exist!!");
						// The failed lookup is run again only to print its result for diagnosis;
						// no relation is created.
						if (relDescr.getDBKeyAttributeType(tom) != null)
							relEn = findClientEntryByKey(tom, relDescr, key);
						else relEn = (DBEntry) tom.selectId(relDescr, Integer.parseInt(key));
						System.out.println("entry=" + relEn);
					}
				}
			}
		}
	}

	/**
	 * Compares every attribute type of the entry's description between oldEn (read through tom)
	 * and newEn (read through om) and copies changed values over. Tariff attributes are compared
	 * per benefit type; key attributes are skipped, so the entry keeps its own key.
	 */
	private void findChangesInAttributesWithUpdate(ObjectManager oldOM, DBEntry newEn, ObjectManager om, DBEntry oldEn, 
															TransactionObjectManager tom) { 
		Iterator attrTypeIter = oldEn.getDBDescription().getDBAttributeTypes(tom);
		while (attrTypeIter.hasNext()) {// get all attribute type
			boolean attributeIsChanged = false;
			DBAttributeType attrType  = (DBAttributeType) attrTypeIter.next();
			
			// Tariff attribute types hold one value per benefit type, so each benefit type is
			// checked and updated on its own.
			if (attrType.isInstanceOfGroup(POC.TARDBATTRTY)) {
				TariffDBAttributeType tat = (TariffDBAttributeType)attrType;
				Iterator bTypeIter = tat.getBenefitTypes(tom);

				while (bTypeIter.hasNext()) {	
					BenefitType bt = (BenefitType)bTypeIter.next();
					attributeIsChanged = false;
					ValueDescription newVd = null;
					DBAttribute newTatt = newEn.getTariffDBAttribute( tat, bt, om);
					if (newTatt != null)
						newVd = newTatt.getValueDescription(om);
					ValueDescription oldVd = null;
					DBAttribute tatt = oldEn.getTariffDBAttribute( tat, bt, tom);
					if (tatt != null)
						oldVd = tatt.getValueDescription(tom);

					if (checkTarAttribute(oldVd, oldEn, tom, newVd, newEn, om, tat, bt)) {
						doTariffAttributeUpdate(tat, bt, oldVd, newVd, om, oldEn, tom);
					}
				}
			}
			else if (attrType.isInstanceOfGroup(POC.DBKEYATTRTY)) {
				//No update necessary

			} else {
				ValueDescription newValue = null;
				DBAttribute newAttribute = newEn.getDBAttribute(attrType, om);
				if (newAttribute != null)
					newValue = newAttribute.getValueDescription(om);

				ValueDescription oldValue = null;
				DBAttribute oldAttribute = oldEn.getDBAttribute(attrType, tom);
				if (oldAttribute != null)
					oldValue = oldAttribute.getValueDescription(tom);
				
				// Change rule: both values null means no change; exactly one null means a change;
				// both present means a change only when matchForUpdate returns false.
				if (oldValue != null)
				{ 
					if (newValue != null)
					{
					   if (oldValue.matchForUpdate(tom, newValue, om) == false) 
						   attributeIsChanged = true;
					}
					else
						attributeIsChanged = true;
				}
				else if (newValue != null)
					attributeIsChanged = true;

				
				String entryName = oldEn.toStringWithKey(tom);
				if (attributeIsChanged)  
				{
					System.out.println(attrType.toInternalString(false) +
							" of " + entryName + " = " + oldValue 	+ " -- " + 
							newEn.toStringWithKey(om) + " = " + newValue);
					doAttributeUpdate(attrType, newValue, om, oldEn, tom);
				}
			}
		}
	}

	/**
	 * Makes the entry's POS modules equal to those of newEn. The entry is detached from its super
	 * first, then modules only on the current side are removed and modules only on the new side
	 * are added. Each module is swapped for its replacement in posModuleNewUpdateMap when one
	 * exists. Sub entries are updated for each removed or added module's risk type.
	 */
	private void changePosModule(DBEntry newEn, ObjectManager om, DBEntry oldEn, TransactionObjectManager tom) { 

		Iterator iter = newEn.getPOSModules(om);
		SimpleArrayList neoModules = new SimpleArrayList(iter);

		iter = oldEn.getPOSModules(tom);
		SimpleArrayList curModules = new SimpleArrayList(iter);

		//gegebenenfalls von Super entkoppeln
		if (oldEn.hasSuperEntry(tom)) {
			try {
				oldEn.removeFromSuperEntry(tom);
				System.out.println(oldEn.toStringWithKey(tom) + " is made individual");
			} catch (PersistentObjectIsLockedException e) {
				e.printStackTrace();
			}
		} 
			
			
		// Set difference current minus new: the modules to remove.
		SimpleArrayList help = new SimpleArrayList(curModules);
		help.removeAll(neoModules);
		POSModule posModule = null;

		iter = help.iterator();
		while (iter.hasNext()) {
			posModule = (POSModule)iter.next();
			// A mapped replacement module is used in place of the module from the list.
			POSModule newPosModule = posModuleNewUpdateMap.get(posModule);
			if (newPosModule !=null) {
				posModule = newPosModule;
				System.out.println(oldEn.toStringWithKey(tom) + " Bisheriges PosModul geloescht mit ABBILDUNG auf"+ posModule);
			} 
			RiskType riskType = posModule.getPOSAssessMethod(tom).getRiskType(tom);
			
			// Passing null for the module to the sub entries clears that risk type's module on
			// them.
			tom.deletePersistentRelation(oldEn,PRC.DBENTRY_HAS_POSMODULE,posModule);
			oldEn.updatePOSModuleOfSubEntries(tom, null, riskType);
			System.out.println(oldEn.toStringWithKey(tom) + " deleted PosModule " + posModule);
		}
		
		// Set difference new minus current: the modules to add.
		help = new SimpleArrayList(neoModules);
		help.removeAll(curModules);
		iter = help.iterator();
		while (iter.hasNext()) {
			posModule = (POSModule)iter.next();

			POSModule newPosModule = posModuleNewUpdateMap.get(posModule);
			if (newPosModule !=null ) {
				posModule = newPosModule;
				System.out.println(oldEn.toStringWithKey(tom) + " ErsatzModul mit ABBILDUNG auf"+ posModule);
			} 
			// The module comes from the reference side, so it is located in tom or copied into it
			// before it can be linked.
			posModule = (POSModule) tom.locateOrCreateAndCopy(posModule);

			RiskType riskType = posModule.getPOSAssessMethod(tom).getRiskType(tom);
			tom.createPersistentRelation(oldEn,PRC.DBENTRY_HAS_POSMODULE,posModule);
			oldEn.updatePOSModuleOfSubEntries(tom, posModule, riskType);
			System.out.println(oldEn.toStringWithKey(tom) + " added PosModule " + posModule);
		} 
	}


	/**
	 * Builds an AssessmentInfo for the entry under one risk type by walking the entry's standard
	 * assessment rules and their event assessments. Each assessment is registered under its first
	 * event type, and assessments with no event type are skipped. Returns null when the entry has
	 * no key (null or empty), which callers treat as having no assessment data.
	 */
	private AssessmentInfo getEntryAssessmentInfo(DBEntry oldEn, RiskType oldRt, ObjectManager om) {
		AssessmentInfo rtn = null;
		EventAssessment ea;
		EventType et; 

		Iterator evAssIter = null;
		RuleBasedAssessment oldRba = null;
		Iterator evIter = null;
		StandardAssessmentRule sar = null;

		oldRba = (RuleBasedAssessment)oldRt.getStdAssessMethod(om);
		Iterator sarIter = null;

		String oldKey = oldEn.getDBKeyAttributeString(om);
		// An empty key string counts the same as a missing key, so no AssessmentInfo is built.
		if (oldKey != null && oldKey.length() > 0) {
			rtn = new AssessmentInfo();
			sarIter = oldRba.getStdAssessmentRules(oldEn , om);

			while (sarIter.hasNext()) {
				sar = (StandardAssessmentRule) sarIter.next();
				evAssIter = sar.getEventAssessments(om);

				while (evAssIter.hasNext()) {
					ea = (EventAssessment) evAssIter.next(); 
					evIter = ea.getEventType(om);

					// only the first event type of the assessment is registered
					if (!evIter.hasNext())
						continue;
					et = (EventType) evIter.next();
					rtn.put(et, ea);
				}
			}
		} 
		
		return rtn;
	}

	
	/**
	 * For each event type from ui, compares the assessment now on the entry (re-read through tom)
	 * with the one from the super entry. When they do not match, the entry's rule is pointed at
	 * the super entry's assessment. Event types with no assessment on the super side are skipped.
	 * Diagnostic lines are printed with the old values from before this run when they exist.
	 */
	private void doUpdate(ObjectManager om, DBEntry oldEn, RiskType oldRt, UpdateInfo ui, 
										RuleBasedAssessment oldRba, TransactionObjectManager tom ) {
	
		DBEntry olEn = ui.getOldEntry();
		if (oldEn != null) {

			// Read again through tom rather than taken from ui, so changes already made in this
			// run are seen.
			AssessmentInfo newAi = getEntryAssessmentInfo(oldEn, oldRt, tom);
			if (newAi != null) {
				AssessmentInfo olAi = ui.getOldAssessInfo();
				AssessmentInfo neAi = ui.getNewAssessInfo();
				List<EventType> lstEt = ui.getChangedEventTypes();
				Iterator<EventType> etIter = lstEt.iterator();
				
					while (etIter.hasNext()) {
					EventType oldEt = etIter.next();
					oldRba.getEventLevelDescription(oldEt, tom);
					EventAssessment oldEvst = null;

					if (olAi != null)
						oldEvst = olAi.getEventAssessment(oldEt);

					EventAssessment curEvst = newAi.getEventAssessment(oldEt);
					EventAssessment neoEvst = neAi.getEventAssessment(oldEt);

					// Only event types that have an assessment on the super side are compared;
					// newAi is already known to be non-null here.
					if (newAi != null && neoEvst != null) {

						// Compares across managers: the super's assessment in newRefOm against the
						// entry's current one in tom, with the same risk type and event type on
						// both sides.
						boolean match = neoEvst.matchForUpdate(newRefOm, curEvst, tom, oldRt, oldRt, oldEt);
						String etName = oldRt.toInternalString(false);
						if (match) {
							System.out
									.println("No update because assessments Match");
						} else {
							String msg = "Assessment individually changed";
							boolean tree1811 = false;

							// tree1811 is always false here, so the message ends with " (this
							// entry only)".
							msg = makeChangeMessageWithInheritance(msg, tree1811);

							logChange(true, msg, oldEn, tom);
							updateRule(oldRba, oldEn, oldEt, neoEvst, tom);
						}

						if (oldEvst != null) {
							System.out.println(etName + ";"
									+ olEn.toStringWithKey(oldRefOm) + ";"
									+ oldEt.toInternalString(false) + ";"
									+ oldEvst.toInternalString(false) + ";"
									+ curEvst.toInternalString(false) + ";"
									+ neoEvst.toInternalString(false));
							System.out.println("old:"
									+ PrettyPrintHelper.prettyPrintSingleLine(
											oldEvst, oldRefOm, LanguageManager
													.getMainLocale()));
						}

						if (neoEvst != null)
							System.out.println("new:"
									+ PrettyPrintHelper.prettyPrintSingleLine(
											neoEvst, newRefOm, LanguageManager
													.getMainLocale()));
					}
				}

			} else
				System.out.println("Error: ai = null "
						+ olEn.toStringWithKey(oldRefOm));
		} else
			System.out
					.println("Warning: cannot update, because entry is deleted "
							+ olEn.toStringWithKey(oldRefOm));
	}

	
	/**
	 * Writes newVd into the entry's attribute of the given type. A missing attribute is created
	 * and linked to the entry and type; an existing one has its old value unlinked first. The
	 * value is deep-copied from om into tom. A null newVd only unlinks the old value. When the
	 * entry is a template, its subs are updated after either kind of change.
	 */
	private void doAttributeUpdate(DBAttributeType dbAttrType, ValueDescription newVd, ObjectManager om, DBEntry oldEn, TransactionObjectManager tom) {
		
		if (oldEn != null) {
			//tatsächlicher Update DBAttribute
			DBAttribute tatt = oldEn.getDBAttribute(dbAttrType, tom);
			ValueDescription oldVd = null;
			if (tatt != null)
				oldVd = tatt.getValueDescription(tom);

			if (newVd != null) {
				if (tatt == null) {
					tatt = (DBAttribute)tom.createPersistentObject(POC.DBATTR);
				tom.createPersistentRelation(oldEn, PRC.DBENTRY_CANHAVE_DBATTR, tatt);
				tom.createPersistentRelation(tatt,  PRC.DBATTR_HAS_DBATTRTY, dbAttrType);
				}
				else {
					if (oldVd != null) 
						tom.deletePersistentRelation(tatt, PRC.DBATTR_HAS_VALDESC, oldVd);
				}
				// A deep copy is needed because newVd belongs to om; linking it directly would
				// make tom point at an object of the other manager.
				ValueDescription neVd = (ValueDescription)newVd.deepCopy(new CopyConfiguration(om, tom));
				tom.createPersistentRelation(tatt,PRC.DBATTR_HAS_VALDESC, neVd);
				if (oldEn.isTemplateEntry(tom)) 
					oldEn.modifyDBAttributesOfSubsOfTemplate(tom, tatt, true, false);
				
				System.out.println("info: updated " + oldEn.toStringWithKey(tom) 
									+ " " + dbAttrType + " old: " + oldVd + " new: "+ newVd);
			} else {
				//remove tatt
				if (oldVd != null) {
					tom.deletePersistentRelation(tatt, PRC.DBATTR_HAS_VALDESC, oldVd);				
					System.out.println("info: deleted " + oldEn.toStringWithKey(tom) 
							+ " " + dbAttrType + " old: " + oldVd);
						if (oldEn.isTemplateEntry(tom)) 
							oldEn.modifyDBAttributesOfSubsOfTemplate(tom, tatt, false, true);

				}
			}
		} else
			System.out.println("Error: cannot update attribute, because entry is deleted ");

	}
	
	/**
	 * Same as doAttributeUpdate but for one tariff attribute and benefit type. A new attribute is
	 * created as a tariff attribute and also linked to the benefit type. Template subs are updated
	 * when the attribute is newly created or its value is removed, but not when only the value of
	 * an existing attribute is replaced.
	 */
	private void doTariffAttributeUpdate(TariffDBAttributeType tat, BenefitType bt, ValueDescription oldVd, ValueDescription newVd, ObjectManager om, DBEntry oldEn, TransactionObjectManager tom) {
		
		if (oldEn != null) {
			//tatsächlicher Update DBAttribute
			DBAttribute tatt = oldEn.getTariffDBAttribute( tat, bt, tom);
			ValueDescription olVd = null;
			if (tatt != null)
				olVd = tatt.getValueDescription(tom);

			// Removal below uses the caller's oldVd, while replacement uses olVd re-read here;
			// both come from the same tom lookup.
			if (newVd != null) {
				if (tatt != null) {
					if (olVd != null) {
						tom.deletePersistentRelation(tatt, PRC.DBATTR_HAS_VALDESC, olVd);
					}
				} else {
					tatt = (DBAttribute)tom.createPersistentObject(POC.TARDBATTR);
					tom.createPersistentRelation(oldEn, PRC.DBENTRY_CANHAVE_DBATTR, tatt);
					tom.createPersistentRelation(tatt,  PRC.DBATTR_HAS_DBATTRTY, tat);
					tom.createPersistentRelation(tatt, PRC.TARDBATTR_HAS_BENTY, bt);
					if (oldEn.isTemplateEntry(tom)) 
						oldEn.modifyDBAttributesOfSubsOfTemplate(tom, tatt, true, false);
				}
				// Copies the value into tom with the same reasoning as in doAttributeUpdate.
				ValueDescription neVd = (ValueDescription)newVd.deepCopy(new CopyConfiguration(om, tom));
				tom.createPersistentRelation(tatt,PRC.DBATTR_HAS_VALDESC, neVd);
	
				System.out.println("info: updated " + oldEn.toStringWithKey(tom) 
							+ " " + tat + "(" + bt +")"+ " old: " + oldVd + " new: "+ newVd);

			} else {
				//remove oldVd
				if (oldVd != null) {
					tom.deletePersistentRelation(tatt, PRC.DBATTR_HAS_VALDESC, oldVd);				
					if (oldEn.isTemplateEntry(tom)) 
						oldEn.modifyDBAttributesOfSubsOfTemplate(tom, tatt, false, true);
						
	
					System.out.println("info: deleted " + oldEn.toStringWithKey(tom) 
							+ " " + tat + "(" + bt +")"+ " old: " + oldVd);
				}
			}
		} else
			System.out.println("Error: cannot update tariffAttribute, because entry is deleted ");

	}
	
	/**
	 * Makes the entry's rule use neo for event type curE. The entry is detached from its super if
	 * still attached; a lock during the detach is only reported and the rule is changed anyway.
	 * The current assessment for curE is unlinked from the rule and neo is linked in its place.
	 */
	private void updateRule( RuleBasedAssessment oldRba, DBEntry oldEn, EventType curE,  
					  EventAssessment neo, TransactionObjectManager tom) {	
		EventAssessment old = null;
		
		// ggf. von Super abkoppeln
		if (oldEn.hasSuperEntry(tom)) {
			try {
				oldEn.removeFromSuperEntry(tom);
				System.out.println("INFO: made individual " + oldEn.toStringWithKey(tom));
			} catch (PersistentObjectIsLockedException e) {
				System.out.println("ERROR: cannot make individual (object is locked) " + oldEn.toStringWithKey(tom));
			}
		}
		 
		Iterator  rSets = oldRba.getStdAssessmentRules(oldEn, tom);
		// next() is called without hasNext(), so the entry must have at least one standard
		// assessment rule here.
		StandardAssessmentRule sar = (StandardAssessmentRule)rSets.next();// Annahme, dass nur ein SAR

		old = sar.getEventAssessment(tom, curE); 
		tom.deletePersistentRelation(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS, old);
		
		tom.createPersistentRelation(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS, neo);		
	}

	
	/**
	 * Returns true when the tariff value differs, using the same null and matchForUpdate rule as
	 * the plain attribute path, and prints the old and new value when it does.
	 */
	private boolean checkTarAttribute(ValueDescription oldVd, DBEntry oldEn, ObjectManager oldOM, 
			ValueDescription newVd, DBEntry newEn, ObjectManager neoOM, TariffDBAttributeType at, BenefitType bt) {
		boolean rtn = false; 

		if (oldVd != null) {
			
					if (newVd != null) {
						if (oldVd.matchForUpdate(oldOM, newVd, neoOM) == false){
							rtn = true;
						}
					}
					else rtn = true; 
		}

		else if (newVd != null) {
				rtn = true;
		}

		if (rtn)
			System.out.println(at.toInternalString(false) + " " + bt + " of " 
					+ oldEn.toStringWithKey(oldOM) 
					+ " = " + oldVd  	+ " -- " 
					+ newEn.toStringWithKey(neoOM)
					+ " = " + newVd);
		
				
		return rtn;
	}
	
////////////////////////////////////CommitCompensation////////////////////////////////
	
	private EventAssessment findOrCreateMatchingEventAssessment(ObjectManager om, 
			RiskType oldRt, TransactionObjectManager tom, EventType oldEt, 
			EventLevelDescription newEld, EventAssessment newEa) {

		// Memoized: a source assessment already resolved in this run returns its earlier result
		// without new objects being created.
		EventAssessment rtn = eventAssessmentMap.get(newEa); 
		if (rtn == null) 
		{
			if (newEa.isInstanceOfGroup(POC.ATOMEVENTASSESS))
				// Atomic 
				rtn = findOrCreateMatchingAtomicEventassessment(oldRt, tom, oldEt, newEld, (AtomicEventAssessment) newEa);
			else
				rtn = findOrCreateMatchingConditionalEventassessment(om, oldRt, tom, oldEt, newEld, (ConditionalEventAssessment) newEa);

			// Ensures the result is tied to the event type, since a reused or newly built
			// assessment may lack that relation.
			EventType associatedET = (EventType)tom.selectRelatedObject(rtn, PRC.EVENTASSESS_HAS_EVENTTY);
			if (associatedET == null)
				// Zuordnung EventType fehlt -> zuordnen
				tom.createPersistentRelation(rtn, PRC.EVENTASSESS_HAS_EVENTTY, oldEt);

			eventAssessmentMap.put(newEa, rtn);
		}

		return rtn;
	}

	private AtomicEventAssessment findOrCreateMatchingAtomicEventassessment(
			RiskType oldRt, TransactionObjectManager tom, EventType oldEt,
			EventLevelDescription newEld, AtomicEventAssessment committingEa) {

		AtomicEventAssessment rtn;
		String msg;

		// The source assessment's per-benefit results are read in newRefOm and then compared
		// against rules cached in this run.
		ResultInfo newRi = committingEa.getResultInfo(oldRt, oldEt, newRefOm);
		// Only rules created earlier in this run can match, because only those have an entry in
		// updateCompRuleResultInfoMap.
		CompensationRule ncr = findMatchingCompensationRule(newRi, tom, newRefOm ,newEld);
		if (ncr != null) {
			rtn = RiskPatternName.getAtomicEventAssessmentForCompensationRule( ncr, oldRt, oldEt, tom);

			if (rtn != null) {
					msg = "DEBUG: use: " + rtn.toInternalString(false) + PrettyPrintHelper.prettyPrintSingleLine(rtn, tom, LanguageManager
							.getMainLocale());
			} else {
				rtn = createEventassessmentForCompensationRule(ncr, oldEt, tom);
				msg = "INFO: no matching AtomicEventassessment found created " + committingEa.toInternalString(false) + PrettyPrintHelper.prettyPrintSingleLine(rtn, tom, LanguageManager
						.getMainLocale());
			}		
		} else {
			// No matching rule, so a new one is built in tom and its ResultInfo is cached below
			// for later lookups.
			CompensationRule createdCr = createCompensationRule(committingEa , newRefOm , oldRt, oldEt, tom);
			rtn = RiskPatternName.getAtomicEventAssessmentForCompensationRule( createdCr, oldRt, oldEt, tom);

			if (rtn == null)
				rtn = createEventassessmentForCompensationRule(createdCr, oldEt, tom);

			// Sets the risk type used for pretty-printing before the message text is built.
			PrettyPrintConfiguration.setRiskTypeForAtomicEventAssessment(oldRt); 
			msg = "INFO: no matching Rule found created  " + committingEa.toInternalString(false) + PrettyPrintHelper.prettyPrintSingleLine(rtn, tom, LanguageManager
					.getMainLocale());
			

			ResultInfo createdRi = createdCr.getResultInfo(tom);
			updateCompRuleResultInfoMap.put(createdCr, createdRi);
		}

		System.out.println(msg);

		return rtn;
	}
	

	
	private ConditionalEventAssessment findOrCreateMatchingConditionalEventassessment(ObjectManager om , RiskType oldRt,
			TransactionObjectManager tom, EventType oldEt, EventLevelDescription newEld, ConditionalEventAssessment committingEa) {

		// bedingung für diesen condition
		ConditionalEventAssessment rtn;
		
		// The condition is deep-copied into tom, so the new conditional assessment does not point
		// at the reference-side condition.
		ValueDescription oldCond = (ValueDescription)
				committingEa.getCondition(om).deepCopy(new CopyConfiguration(om, tom));
		
		String msg = "INFO: Created new Condition" + oldCond.toInternalString(false) + 
							PrettyPrintHelper.prettyPrintSingleLine(oldCond, tom, LanguageManager.getMainLocale()); 
		System.out.println(msg); 

		// Each branch is resolved recursively through findOrCreateMatchingEventAssessment, so
		// nested branches share the memo and the rule cache.
		EventAssessment oldTruePart = findOrCreateMatchingEventAssessment(om, oldRt, tom, 
				oldEt, newEld, committingEa.getTruePart(om));

		EventAssessment oldFalsePart = findOrCreateMatchingEventAssessment(om, oldRt, tom, 
				oldEt, newEld, committingEa.getFalsePart(om));
				
		EventAssessment oldUnknownPart = findOrCreateMatchingEventAssessment(om, oldRt, tom, 
				 	oldEt, newEld, committingEa.getUnknownPart(om));


		// A new conditional assessment is always created; only its parts may be reused.
		rtn = (ConditionalEventAssessment)tom.createPersistentObject(POC.CONDEVENTASSESS);
		tom.createPersistentRelation(rtn, PRC.CONDEVENTASSESS_HAS_COND, oldCond);
		tom.createPersistentRelation(rtn, PRC.CONDEVENTASSESS_HAS_TRUEPART, oldTruePart);
		tom.createPersistentRelation(rtn, PRC.CONDEVENTASSESS_HAS_FALSEPART, oldFalsePart);
		tom.createPersistentRelation(rtn, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, oldUnknownPart);

		msg = "INFO: Created Conditional EventAssessment " + rtn.toInternalString(false) + 
			PrettyPrintHelper.prettyPrintSingleLine(rtn, tom, LanguageManager.getMainLocale());
		System.out.println(msg);

		return rtn;

		
	}
	
	
	/**
	 * Builds a copy in tom of the compensation rule that the reference side uses for committingEa.
	 * Benefit types are grouped by their result, and each result is mapped to a matching result
	 * already in tom or to a deep copy of it. Example: B1→R1, B2→R1, B3→R2 gives {R1:[B1,B2],
	 * R2:[B3]}, and each key is then replaced by its tom result.
	 */
	private CompensationRule createCompensationRule(AtomicEventAssessment committingEa, ObjectManager currentRefOm, RiskType oldRt, EventType oldEt,
			TransactionObjectManager tom) {

				CompensationRule committingCR = RiskPatternName.findCompensationRule(oldRt, oldEt, committingEa, currentRefOm);

				MissingInfoLevel mil = committingCR.getMissingInfoLevel(currentRefOm);
				RiskLevel rl = null;
				// If the source rule has any risk level, one new RiskLevel object is created in
				// tom; the loop stops after the first and nothing from it is copied.
				Iterator rlIter = committingCR.getRiskLevel(currentRefOm);
				while (rlIter.hasNext()) {
					rl = (RiskLevel) tom.createPersistentObject(POC.RISKLEVEL);
					break;
				}

				ResultInfo ri = committingCR.getResultInfo(currentRefOm);
				Set<BenefitType> cur = ri.getBenefitTypes();
				Map<Result, List<BenefitType>>   matchingResultsMap = new HashMap<Result, List<BenefitType>>();
				HashMap<Result, List<BenefitType>>   neoMatchingResults = new HashMap<Result, List<BenefitType>>();


				// BenefitTypes nach Result gruppieren
				Result oldRs; Result newRs; Result cpOfNewRs;
				List<BenefitType> btl;
				Iterator btIter = cur.iterator();
				while (btIter.hasNext()) {
					BenefitType currentBt = (BenefitType) btIter.next();
					oldRs = ri.getResult(currentBt);
					
					btl = (List)matchingResultsMap.get(oldRs);	
					if (btl == null) {
						btl = new ArrayList<BenefitType>();
						matchingResultsMap.put(oldRs, btl);						
					} 
					btl.add(currentBt);
				}

				
				btIter = matchingResultsMap.keySet().iterator();
				while (btIter.hasNext()) {
					oldRs = (Result) btIter.next();
					
					// Searches every tom object of the result's group for one that matches the
					// source result, so existing results are reused before any copy is made.
					Iterator rsIter = tom.selectGroup(oldRs.getGroup());
					newRs = null;
					while (rsIter.hasNext()) {
						cpOfNewRs = (Result) rsIter.next();
						if (cpOfNewRs.matchForUpdate(tom, oldRs, currentRefOm)) {
							newRs = cpOfNewRs;
							break;
						}
					}

					if (newRs == null) {						// no matching Result found, create new Result
						newRs = (Result)
									oldRs.deepCopy(new CopyConfiguration(currentRefOm, tom));
						System.out.println("INFO: created new Result " + newRs.toInternalString(false));
					}
											
					neoMatchingResults.put(newRs, matchingResultsMap.get(oldRs));
				}

				// The new rule gets the grouped results, the source's missing-info level and the
				// risk level built above.
				CompensationRule neCompRule  = RiskPatternName.createNewCompensationRule(tom, oldRt, oldEt, 
						neoMatchingResults, mil, rl);


	System.out.println("INFO: created new Compensation " + neCompRule.toInternalString(false));
	
		return neCompRule;
	}
	
	/**
	 * Builds an atomic event assessment for the event type from the rule's missing-info level and
	 * its first risk level, or null if the rule has none.
	 */
	private AtomicEventAssessment createEventassessmentForCompensationRule(CompensationRule currentCr,
																			EventType xxOldEt, TransactionObjectManager tom) {
		MissingInfoLevel mil = currentCr.getMissingInfoLevel(tom);
		Iterator rlIter = currentCr.getRiskLevel(tom);
		
		RiskLevel rl = null;
		if (rlIter.hasNext()) 
			rl = (RiskLevel) rlIter.next();
		
		AtomicEventAssessment neoAea = RiskPatternName.createAtomicEventAssessment(tom, xxOldEt, rl, mil);
		
		return neoAea;
	}
	
////////////////////////ENDE CommitCompensation////////////////////////////////


	private void logChange(boolean dbEntryIsStored, String message, DBEntry entry, ObjectManager om) {
		logChange(dbEntryIsStored, message, entry.toStringWithKey(om));
	}
		
	private void logError(String msg, DBEntry entry, ObjectManager om, 
								Exception e) {
		logError(msg, entry.toStringWithKey(om), e);
	}
	
	private void logError(String message, String entryKey, Exception e) {
		System.out.println("logError: " + e.toString() + " " + message + " " + entryKey); 
	}


	private void logChange(boolean dbEntryIsStored, String message, String entryKey) {
		System.out.println("logChange: " + dbEntryIsStored + " " +  message + " " + entryKey); 
	}

	/**
	 * tree1811 picks the suffix: true gives " (including analogs)", false gives " (this entry
	 * only)".
	 */
	private String makeChangeMessageWithInheritance(String message, boolean tree1811) {
		if (tree1811)
			message += " (including analogs)";
		else
			message += " (this entry only)";
		return message;
	}
	
	
	/**
	 * Falls back to the numeric id string when the entry has no key or an empty one, so keyless
	 * related entries can still be compared.
	 */
	private String getKeyOrId(DBEntry dbEnt, ObjectManager om) {
		String key = dbEnt.getDBKeyAttributeString(om);
		if (key == null || key.length() == 0)
			key = dbEnt.getIdString();
		return key;
	}

	/**
	 * Entries in newEntries take priority over tom, so an entry registered there under key + "-" +
	 * description id shadows a stored entry with the same key.
	 */
	private DBEntry findClientEntryByKey(TransactionObjectManager tom, DBDescription descr, String key) {
		DBEntry rtn = findNewEntryByKey(descr, key);
		if (rtn == null)
			rtn = tom.selectByGcreKey(descr, key);

		return rtn;
	}

	
	/**
	 * Returns the first rule of the level description whose cached ResultInfo matches ri, or null;
	 * rules not in the cache are never matched.
	 */
	private CompensationRule findMatchingCompensationRule( ResultInfo ri, ObjectManager om, 
									ObjectManager currentOm, EventLevelDescription ld) {
		CompensationRule rtn = null;

		Iterator crIter = ld.getCompensationRules(om);
		while (crIter.hasNext()) {
			CompensationRule cr = (CompensationRule) crIter.next();
			ResultInfo oldRi = updateCompRuleResultInfoMap.get(cr);
			if (oldRi != null && oldRi.matches(om, ri, currentOm)) {
				rtn = cr;
				break;
			}
		}

		return rtn;
	}

	
	/**
	 * Example key: entry key "K1" and description id "17" give "K1-17".
	 */
	private DBEntry findNewEntryByKey(DBDescription descr, String key) {
		return newEntries.get(key + "-" + descr.getIdString());
	}
	

	/**
	 * Does nothing when tom is null; otherwise commits and logs the result, and a failing return
	 * code is only logged.
	 */
	private void commit() {
		if (tom != null)
			if (tom.commit(true).getReturnCode() == 0) {
				if (JLog.isTraceInfo())
					JLog.info(new LogText(" commit ok "));
			}
			else 
				JLog.error(" commit error ");
	}
	
		
	/**
	 * Expects exactly three arguments: system id, DB description id and CSV file name; any other
	 * count prints usage and exits with status 0.
	 */
	private void init(String[] args) {
        
		if (args.length != 3)
		    {
			System.out.println("SetAnalogsExceptions SYSTEM PersistentGroupId Filename");
		    System.exit(0);
		    }

		SYSTEM_ID   = args[0]; // SystemId
        newRefOm = ObjectManager.create(SYSTEM_ID, false, false, false);
		CP.init(newRefOm);

		// The same instance serves as both the old and the new reference manager.
		oldRefOm = newRefOm;		

		// A second manager for the same system backs tom, so writes are kept apart from the
		// reference reads.
		ObjectManager om = ObjectManager.create(SYSTEM_ID, false, false, false);
		CP.init(om);

		tom = new TransactionObjectManager(om); 

	    //Daten aus Datei laden
	    dbDescId =Integer.parseInt(args[1]); 
	    // A non-numeric description id in args[1] makes Integer.parseInt above throw
	    // NumberFormatException before the file name is stored.
	    filename = args[2]; 
	    	
		
	}
	
	
	/**
	 * Starts logging, then runs init and add in that order, since add needs the managers and
	 * arguments that init sets up.
	 */
	public static void main(String[] args) {
		JLog.startLog("SetAnalogsExceptions", JLog.makeAbsoluteLogFileName("SetAnalogsExceptions.log"), false, 32768, true);
		JLog.enterArea(32768);
		System.out.println("SetAnalogsExceptions started");

		SetAnalogsWithExceptions setAnalogsWithExceptions = new SetAnalogsWithExceptions();
		setAnalogsWithExceptions.init(args);

		setAnalogsWithExceptions.add();
		System.out.println("SetAnalogs done");
	}
}
