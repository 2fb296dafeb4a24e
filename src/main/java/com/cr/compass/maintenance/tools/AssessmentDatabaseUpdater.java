/*
 * Applies to a client system the update that separates an old and a new reference system, for one
 * database description and, when that description is a template database, for the description that
 * uses it. main loads the three systems and builds two maps of ChangeInfo keyed by entry key: one
 * comparing the old reference with the new reference, one comparing the old reference with the
 * client. executeRelevantChanges then replays each reference change on the client unless the
 * client's own record for that key conflicts with it. Writes go through the client's
 * TransactionObjectManager and are committed after each entry, while reference deletions are
 * collected and carried out last in repeated passes. Instance maps cache client compensation
 * rules, copied assessments, entries created in this run and the name-keyed protocol; the static
 * POSModule maps come from two CSV files.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.DirectCompensation;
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
import com.cr.compass.maintenance.gui.process.DBEntryProc;
import com.cr.compass.maintenance.gui.tree.util.RiskPatternName;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.AssessmentInfo;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.ChangeInfo;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RedirectOut;
import com.cr.compass.maintenance.util.ResultInfo;
import com.cr.compass.maintenance.util.UpdateInfo;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.SimpleArrayList;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * this tool takes two reference systems (old and new) and a client system,
 * with the difference between the reference systems being the update that is to be applied to the client system.
 * We look at a certain Database Description in the reference systems and in the client system, compare the entries,
 * find the differences (changes) and apply those the client system did not change itself.
 */
public class AssessmentDatabaseUpdater {

	// Protocol
	private HashMap<String, String> deletedEntries = new HashMap<String, String>();
	/**
	 * Together with deletedEntries this forms the protocol. Both map an entry name to its key, so
	 * a later entry with an equal name replaces the earlier one. protocolDeleteAdds pairs a
	 * creation with a deletion of the same name and reports them as a key change.
	 */
	private HashMap<String, String> createdEntries = new HashMap<String, String>();

	/**
	 * Transaction on the client system; every write goes through it and commit() publishes it. It
	 * is null with the default constructor, in which case commit() does nothing.
	 */
	private TransactionObjectManager updateTom = null;

	/**
	 * Old reference system, the common base against which both the new reference and the client
	 * are compared.
	 */
	private ObjectManager oldRefOm = null;

	/**
	 * New reference system; values copied into the client are read from its entries.
	 */
	private ObjectManager newRefOm = null;

	/**
	 * Client entries whose reference counterpart was deleted. handleChanges only collects them and
	 * deleteEntries removes them at the end. main sets it before any change is executed, since the
	 * field starts as null.
	 */
	private HashSet<DBEntry> entriesToDelete = null;

	/**
	 * this maps CompensationRule to ResultInfo
	 */
	private HashMap<CompensationRule, ResultInfo> updateCompRuleResultInfoMap = new HashMap<CompensationRule, ResultInfo>();

	/**
	 * Cache from an event assessment of the new reference to the client assessment built for it. A
	 * reference assessment shared by many entries is therefore matched or copied once and then
	 * reused.
	 */
	private HashMap<EventAssessment, EventAssessment> eventAssessmentMap = new HashMap<EventAssessment, EventAssessment>();

	/**
	 * Client entries created in this run, keyed by entry key plus the description's id string (see
	 * noteNewEntry). Later steps look here before searching the client by key.
	 */
	private HashMap<String, DBEntry> newEntries = new HashMap<String, DBEntry>();

	/**
	 * Static maps filled from the CSV files in main and shared by all instances. This one maps an
	 * old-reference POSModule to the client's module and is handed to the client comparison.
	 */
	private static HashMap<POSModule, POSModule> posModuleOldUpdateMap = new HashMap<POSModule, POSModule>();

	/**
	 * Maps a new-reference POSModule to the client's module; changePosModule uses it to replace a
	 * module with its mapped counterpart.
	 */
	private static HashMap<POSModule, POSModule> posModuleNewUpdateMap = new HashMap<POSModule, POSModule>();

	/**
	 * Passed as the POSModule map when the old reference is compared with the new reference.
	 */
	private static HashMap<POSModule, POSModule> posModuleOldNewMap = new HashMap<POSModule, POSModule>();

	/**
	 * Leaves all managers null, so commit() does nothing and no compensation rule cache is built.
	 */
	public AssessmentDatabaseUpdater() {

	}

	/**
	 * Keeps the three systems. When a client transaction is given, it also switches the current
	 * maintenance role to the one looked up in the client and caches the ResultInfo of each client
	 * compensation rule.
	 */
	public AssessmentDatabaseUpdater(ObjectManager oldRefOm, ObjectManager newRefOm, TransactionObjectManager updateTom) {

		this.oldRefOm = oldRefOm;

		this.newRefOm = newRefOm;

		this.updateTom = updateTom;

		if (this.updateTom != null) {

			MaintRole.setCurrentRole(MaintRole.getMaintRole(updateTom, MaintRole.GCRE_USER_FOR_POS));

			// The cache must be filled before any assessment is matched, because
			// findMatchingCompensationRule only considers rules found in it.
			this.setupCompRuleMap(updateTom);

		}

	}

		/**
		 * @param refEntry reference database entry used to look up POSModule.
		 * @param manager reference database entry object manager.
		 * @param clientEntry client database entry (to be changed if necessary).
		 * @param Tom object manager for client entry.
		 */
		private void changePosModule(DBEntry refEntry, ObjectManager manager, DBEntry clientEntry,
				TransactionObjectManager Tom) {
			
			// get POSModule associated with reference entry
			Iterator posIt = refEntry.getPOSModules(manager);
			// Both sides are copied into lists first, so the set differences below are computed
			// before any relation is changed.
			SimpleArrayList refPos = new SimpleArrayList(posIt); 		
			// get POSModule associated with client entry
			Iterator clPosIt = clientEntry.getPOSModules(Tom);
			SimpleArrayList clPos = new SimpleArrayList(clPosIt);
			// An analog entry is detached from its super entry first, so that it can hold its own
			// POSModule relations. A locked entry is only reported, and processing continues.
			if (clientEntry.hasSuperEntry(Tom)) {
				try {
					clientEntry.removeFromSuperEntry(Tom);
					System.out.println(clientEntry.toStringWithKey(Tom) + " is made individual");
				}catch (PersistentObjectIsLockedException ex) { 
					ex.printStackTrace();
				}
			}
		
			// get POSModules to remove (that are in client POSModules but not in reference POSModules)
			SimpleArrayList cpy1 = new SimpleArrayList(clPos);
			// Modules linked to the client but absent in the reference. With client [A, B] and
			// reference [B, C] this leaves [A], and the second difference below leaves [C].
			cpy1.removeAll(refPos);
			for (POSModule clmo : (SimpleArrayList<POSModule>) cpy1) {
				// 	now remove them from client entry
				POSModule newmo = posModuleNewUpdateMap.get(clmo);
				if (newmo != null) {
					clmo = newmo;
					System.out.println(clientEntry.toStringWithKey(Tom)+" Bisheriges PosModul geloescht mit ABBILDUNG auf"+clmo);
				}
				// The risk type is read before the relation is deleted. It tells
				// updatePOSModuleOfSubEntries which risk type's module to set to null in the sub
				// entries.
				RiskType rt = clmo.getPOSAssessMethod(Tom).getRiskType(Tom);
				Tom.deletePersistentRelation(clientEntry, PRC.DBENTRY_HAS_POSMODULE, clmo);
				clientEntry.updatePOSModuleOfSubEntries(Tom,null,rt);	
				  System.out.println(clientEntry.toStringWithKey(Tom)+" deleted PosModule "+clmo);
			}
			// get POSModules to add (that are in reference POSModules but not in client POSModules)
			SimpleArrayList cpy2 = new SimpleArrayList(refPos);
			cpy2.removeAll(clPos);
			for (POSModule clmo : (SimpleArrayList<POSModule>) cpy2) {
				POSModule newmo = posModuleNewUpdateMap.get(clmo);
				if (newmo != null) {
					clmo = newmo;
					System.out.println(clientEntry.toStringWithKey(Tom)+" ErsatzModul mit ABBILDUNG auf"+clmo);
				}
				// 	now add them to client entry
				POSModule newMod = (POSModule) Tom.locateOrCreateAndCopy(clmo);
				RiskType rt = newMod.getPOSAssessMethod(Tom).getRiskType(Tom);
				Tom.createPersistentRelation(clientEntry, PRC.DBENTRY_HAS_POSMODULE, newMod);
				// Sub entries receive the new module for its risk type.
				clientEntry.updatePOSModuleOfSubEntries(Tom,newMod,rt);	
				System.out.println(clientEntry.toStringWithKey(Tom)+" added PosModule " + newMod);
			}

		}

	// Methode to compare each attribute value and trace changes for further processing and to create a protocol

	/**
	 * This method compares the given attribute values with each other
	 * 
	 * @param tarattributeValueOldRef
	 *            attribute value old definition in old reference database
	 * @param oldEntryFromOldRef
	 *            corresponding entry in old reference database
	 * @param refOm
	 *            object manager for old reference database
	 * @param tarValueNewRef
	 *            attribute value new definition in new Reference database
	 * @param newEntryFromNewRef
	 *            corresponding entry in new reference database
	 * @param tom
	 *            object manager for new reference dataabase
	 * @param type
	 *            attribute type under consideration
	 * @param benefitType
	 *            Tariff of attribute type of the Benefit under consideration
	 */
	private boolean checkTarAttribute(ValueDescription tarattributeValueOldRef, DBEntry oldEntryFromOldRef, ObjectManager refOm, ValueDescription tarValueNewRef,
			DBEntry newEntryFromNewRef, ObjectManager tom, TariffDBAttributeType type, BenefitType benefitType) {

		boolean changed = false;

		// If both values are present, they differ unless matchForUpdate accepts them across the
		// two object managers. If exactly one is present, they differ. If both are absent, they
		// are equal.
		if (tarattributeValueOldRef != null && tarValueNewRef != null) {

			changed = (!tarattributeValueOldRef.matchForUpdate(refOm, tarValueNewRef, tom));

		} else if (tarattributeValueOldRef != null && tarValueNewRef == null) {
			changed = true;

		} else if (tarattributeValueOldRef == null && tarValueNewRef != null) {
			changed = true;

		}
		if (changed) {
			System.out.println(type.toInternalString(false) + " " + benefitType + " of " + oldEntryFromOldRef.toStringWithKey(refOm) + " = " + tarattributeValueOldRef + " -- "
					+ newEntryFromNewRef.toStringWithKey(tom) + " = " + tarValueNewRef);
		}
		return changed;
	}

	/**
	 * Commits the client transaction. A return code of 0 counts as success; any other code is
	 * logged as an error without an exception, so callers carry on after a failed commit.
	 */
	private void commit() {

		if (updateTom != null) {
			if (updateTom.commit(true).getReturnCode() == 0) {
				if (JLog.isTraceInfo()) {
					JLog.info(new LogText(" commit ok "));
				}
			} else {
				JLog.error(" commit error ");
			}
		}

	}

	/**
	 * Builds in the client a new compensation rule equivalent to the one the source atomic
	 * assessment uses. The source rule's results are regrouped by Result, each Result is matched
	 * against the client's Results or deep-copied, and RiskPatternName creates the rule from that
	 * map.
	 */
	private CompensationRule createCompensationRule(AtomicEventAssessment oldEventassessment, ObjectManager oldRefOm, RiskType risktype, EventType eventtype,
			TransactionObjectManager newRefTOM) {

		// Finds the rule behind the source assessment in the source manager. Its missing-info
		// level and ResultInfo serve as the template for the new rule.
		CompensationRule oldRule = RiskPatternName.findCompensationRule(risktype, eventtype, oldEventassessment, oldRefOm);

		MissingInfoLevel missinginfolevelNewRef = oldRule.getMissingInfoLevel(oldRefOm);

		Iterator riskLevelIter = oldRule.getRiskLevel(oldRefOm);

		RiskLevel risklevel = null;

		// When the source rule has a risk level, a new client risk level object is created for the
		// new rule; otherwise null is passed on.
		if (riskLevelIter.hasNext()) {
			risklevel = (RiskLevel) newRefTOM.createPersistentObject(POC.RISKLEVEL);

		}

		// Alle BT mit gleichem Result werden in eine Liste gebracht
		ResultInfo oldRi = oldRule.getResultInfo(oldRefOm);

		Set<BenefitType> benefitTypes = oldRi.getBenefitTypes();

		Map<Result, List<BenefitType>> benTypeMap = new HashMap<Result, List<BenefitType>>();

		HashMap<Result, List<BenefitType>> resultMap = new HashMap<Result, List<BenefitType>>();

		// Inverts benefit type to Result into Result to benefit types. With A and B on result R1
		// and C on R2, this yields {R1: [A, B], R2: [C]}.
		for (BenefitType benefitType : benefitTypes) {
			Result oldResult = oldRi.getResult(benefitType);

			List<BenefitType> bens = benTypeMap.get(oldResult);
			if (bens == null) {
				bens = new ArrayList<BenefitType>();
				benTypeMap.put(oldResult, bens);

			}
			bens.add(benefitType);
		}

		Set<Map.Entry<Result, List<BenefitType>>> set = benTypeMap.entrySet();
		for (Map.Entry<Result, List<BenefitType>> entry : set) {

			Result oldResult = entry.getKey();
			List<BenefitType> benTypeList = entry.getValue();

			// Check if there is a result matching old Result of newRef
			Iterator results = newRefTOM.selectGroup(oldResult.getGroup());
			// Linear search over all client Results of the same group; the first one that
			// matchForUpdate accepts is reused.
			Result targetResult = null;
			while (results.hasNext()) {
				Result res = (Result) results.next();
				if (res.matchForUpdate(newRefTOM, oldResult, oldRefOm)) {
					targetResult = res;
					break;
				}

			}

			// No equal Result exists in the client, so the source Result is deep-copied across.
			if (targetResult == null) {

				targetResult = (Result) oldResult.deepCopy(new CopyConfiguration(oldRefOm, newRefTOM));
				System.out.println("INFO: created new Result " + targetResult.toInternalString(false));
			}
			// Keyed by the client Result, so in the example the list [A, B] ends up under R1's
			// client counterpart.
			resultMap.put(targetResult, benTypeList);

		}

		CompensationRule cr = RiskPatternName.createNewCompensationRule(newRefTOM, risktype, eventtype, resultMap, missinginfolevelNewRef, risklevel);

		System.out.println("INFO: created new Compensation " + cr.toInternalString(false));
		return cr;

	}

	/**
	 * Creates a client atomic event assessment for an existing compensation rule. It takes the
	 * rule's missing-info level and the first of its risk levels, or null when the rule has none.
	 */
	private AtomicEventAssessment createEventassessmentForCompensationRule(CompensationRule compRule, EventType eventType, TransactionObjectManager tom) {
		MissingInfoLevel missinginfolevel = compRule.getMissingInfoLevel(tom);

		Iterator riskLevelIter = compRule.getRiskLevel(tom);

		RiskLevel riskLevel = null;
		if (riskLevelIter.hasNext()) {
			riskLevel = (RiskLevel) riskLevelIter.next();

		}

		return RiskPatternName.createAtomicEventAssessment(tom, eventType, riskLevel, missinginfolevel);

	}

	/**
	 * Completes the entry created before for the given reference entry in the client system.
	 * 
	 * @param oldEntryFromOldRef reference entry
	 * @param refOm object manager of the reference entry
	 * @param newRefTOM object manager of the client system
	 * @param clientsMatchingSuperEntry super entry of the reference entry, or null
	 * @param excludedTarAttributeTypeEntryId id of the tariff attribute type that is not updated
	 * 
	 * @return the client entry
	 */
	private DBEntry createNewEntry(DBEntry oldEntryFromOldRef, ObjectManager refOm, TransactionObjectManager newRefTOM, DBEntry clientsMatchingSuperEntry,
			Integer excludedTarAttributeTypeEntryId) {

		DBEntry clientEntry = null;

		try {
			DBDescription dbDesc = oldEntryFromOldRef.getDBDescription();
			// get the entry created in the client system for the key of the reference entry
			clientEntry = findNewEntryByKey(dbDesc, oldEntryFromOldRef.getDBKeyAttributeString(refOm));

		    		// When the reference entry is analog, the client entry is only linked to the
		    		// client entry that holds the super entry's key, looked up among this run's
		    		// new entries first. In that case nothing else is copied.
		    		boolean linkToNewSuperEntry = false;
				if (clientsMatchingSuperEntry != null){
				  String key = clientsMatchingSuperEntry.getDBKeyAttributeString(refOm);
				  DBEntry clSuper = findClientEntryByKey(newRefTOM, dbDesc, key);
				  if (clSuper != null){
				    linkToNewSuperEntry = true;
				    // is-analog-to link
				    clientEntry.addToSuperEntry(clSuper, newRefTOM);
				  }else{
				    System.out.println("client super is null " + key);
				  }
				}

			// An individual entry, or one whose super entry is not found in the client, receives
			// relations, assessments, attributes and POSModules copied from the new-reference
			// entry. Passing null as the old-reference entry means no old assessments are read.
			if (!linkToNewSuperEntry) {
				findChangesInRelationsWithUpdate(oldEntryFromOldRef, newRefOm, clientEntry, newRefTOM);
				findChangesInEntryWithUpdate(null, oldEntryFromOldRef, clientEntry, newRefTOM);
				findChangesInAttributesWithUpdate(null, null, oldEntryFromOldRef, newRefOm, clientEntry, newRefTOM, excludedTarAttributeTypeEntryId);
				this.changePosModule(oldEntryFromOldRef, refOm, clientEntry, newRefTOM);
			}
			// The client's key index is refreshed after the attributes are set, with null as the
			// previous key.
			newRefTOM.updateKeysOfDBEntry(clientEntry, null, clientEntry.getDBKeyAttribute(newRefTOM));

		} catch (Exception e) {
			// Any failure is printed, and the entry as far as it was filled, or null, is returned.
			e.printStackTrace();
		}
		return clientEntry;
	}

	/**
	 * Creates an empty client entry for the description and copies the reference entry's names.
	 * DBEntryProc then sets key attributes and rules for the key, and the entry is recorded under
	 * key plus description id so later steps can find it.
	 */
	private void createNewEntryInstance(DBDescription dbKeyAttributes, String key, TransactionObjectManager newRefTOM, DBEntry oldRefEntry) {
	  DBEntry newEntry = (DBEntry) newRefTOM.createPersistentObject(dbKeyAttributes);
	   DBEntryProc proc = new DBEntryProc();
	   newEntry.setNames(oldRefEntry.getNames());
	   proc.setAttributesAndRules(newRefTOM, dbKeyAttributes, key, newEntry);
	   System.out.println("created " + newEntry.toStringWithKey(newRefTOM));
	   noteNewEntry(dbKeyAttributes, key, newEntry);

	}

	/**
	 * Deletes the given client entries in passes. Entries that fail, for instance because
	 * deleteEntry finds them still referenced, are retried in a further pass as long as the
	 * previous pass deleted at least one. With A, B and C where A references B, if B comes before
	 * A, pass one deletes A and C, pass two deletes B, and pass three gets an empty set and logs
	 * nothing. A pass that deletes nothing logs each remaining entry as referenced.
	 */
	private HashSet<DBEntry> deleteEntries(HashSet<DBEntry> entriesToDeleteParam, TransactionObjectManager newRefTOM, HashMap<String, ChangeInfo> clientChanges) {
		HashSet<DBEntry> remainingEntries = null;

		boolean success = false;

		// entries that could not be deleted in this pass are retried
		HashSet<DBEntry> entriesNotDeleted = new HashSet<DBEntry>();

		for (DBEntry entryToDelete : entriesToDeleteParam) {
			try {
				// Key, name and display text are read before deleteEntry runs and are used for the
				// protocol afterwards.
				String entryKey = entryToDelete.getDBKeyAttributeString(newRefTOM);
				String entryName = entryToDelete.getName();
				String entryKeyForChangeDisplay = entryToDelete.toStringWithKey(newRefTOM);
				this.deleteEntry(entryToDelete,newRefTOM);
				
				String info = "deleted";
				// The client's own record for the key tells whether the client had changed the
				// entry it is now losing.
				ChangeInfo ci = clientChanges.get(entryKey);
				// When the client changes hold no entry for this key, no client note is added.
				if (ci != null && (ci.isAssessmentsChanged() || ci.isAttributesChanged() || ci.isRelationsChanged()))
					info = info + " (Client changed entry)";
				else if (ci != null)
					info = info + " (Client did not change entry)";

				this.protocolDelete(entryKey, entryName);
				this.logChange(true, info, entryKeyForChangeDisplay);
				success = true;
			} catch ( Exception e) {
				entriesNotDeleted.add(entryToDelete);

			}

		}

		if (success)
			remainingEntries = this.deleteEntries(entriesNotDeleted, newRefTOM, clientChanges);
		else {
			PersistentObjectIsLockedException exception = new PersistentObjectIsLockedException("is referenced");
			for (DBEntry entryToDelete : entriesToDeleteParam) {
				logError("deleted", entryToDelete, newRefTOM, exception);
			}
		}
		return remainingEntries;

	}

	/**
	 * Throws PersistentObjectIsLockedException instead of deleting when the entry is still in use;
	 * deleteEntries treats that as a reason to retry later.
	 */
	private void deleteEntry(DBEntry entryToDelete, TransactionObjectManager tom) throws Exception {

	  boolean isDeletable = false;
	  if (! entryToDelete.isReferenced(tom)){
	    isDeletable = true;
	  }else{
	    // es darf nur Relation ohne Enden auf zu löschende Objekte verwiesen wird.
	    isDeletable = true;
	    // A referenced entry is still deletable when every usage is a database relation (DBREL)
	    // whose linked-from side is empty or holds this entry alone. Any other kind of usage, a
	    // different linked-from entry, or a second linked-from entry besides this one blocks
	    // deletion.
	    for (Persistent pers : entryToDelete.getUsages(tom, null, false, false)){
	      if (! pers.isInstanceOfGroup(POC.DBREL)){
	        isDeletable = false;
	        break;
	      }
	      Iterator it2 = tom.selectRelatedObjects(pers, PRC.DBENTRY_LINKFROM_DBREL, PartnerFrom.singleton());
	      if (it2.hasNext()){
          Persistent pers2 = (Persistent) it2.next();
          if (pers2.equals(entryToDelete)){
            if (it2.hasNext()){
              isDeletable = false;
              break;
            }
          }else{
            isDeletable = false;
            break;
          }
	      }
	    }
	    System.out.println("okToDelete = " + isDeletable);
	  }

		if (isDeletable) {
			DBEntryProc dbProc = new DBEntryProc();
			dbProc.deleteDBEntry(tom, entryToDelete);
		} else
			throw new PersistentObjectIsLockedException("is referenced");

	}

	/**
	 * Makes the client's plain attribute of the given type carry a deep copy of the given value,
	 * or no value when it is null. A missing attribute object is created and linked to the entry
	 * and the type, and an existing value is unlinked first, so only one value remains. For a
	 * template entry the change is pushed to its sub entries, either as an update or as a removal.
	 */
	private void doAttributeUpdate(DBAttributeType oldDBAttributeType, ValueDescription oldAttValue, ObjectManager refOm, DBEntry client, TransactionObjectManager newRefTOM) {
		if (client != null) {

			DBAttribute clAtt = client.getDBAttribute(oldDBAttributeType, newRefTOM);
			ValueDescription clAttValue = null;
			if (clAtt != null) {
				clAttValue = clAtt.getValueDescription(newRefTOM);
			}
			if (oldAttValue != null) {
				if (clAtt == null) {
					clAtt = (DBAttribute) newRefTOM.createPersistentObject(POC.DBATTR);
					newRefTOM.createPersistentRelation(client, PRC.DBENTRY_CANHAVE_DBATTR, clAtt);
					newRefTOM.createPersistentRelation(clAtt, PRC.DBATTR_HAS_DBATTRTY, oldDBAttributeType);
				} else {
					if (clAttValue != null) {
						newRefTOM.deletePersistentRelation(clAtt, PRC.DBATTR_HAS_VALDESC, clAttValue);
					}
				}
				ValueDescription copyOfOldAttValue = (ValueDescription) oldAttValue.deepCopy(new CopyConfiguration(refOm, newRefTOM));
				newRefTOM.createPersistentRelation(clAtt, PRC.DBATTR_HAS_VALDESC, copyOfOldAttValue);
				if (client.isTemplateEntry(newRefTOM)) {
					client.modifyDBAttributesOfSubsOfTemplate(newRefTOM, clAtt, true, false);
				}
				System.out.println("info: updated " + client.toStringWithKey(newRefTOM) + " " + oldDBAttributeType + " old: " + clAttValue + " new: " + oldAttValue);

			} else if (clAttValue != null) {
				newRefTOM.deletePersistentRelation(clAtt, PRC.DBATTR_HAS_VALDESC, clAttValue);
				System.out.println("info: deleted " + client.toStringWithKey(newRefTOM) + " " + oldDBAttributeType + " old: " + clAttValue);
				if (client.isTemplateEntry(newRefTOM)) {
					client.modifyDBAttributesOfSubsOfTemplate(newRefTOM, clAtt, false, true);
				}

			}
		} else {
			System.out.println("Error: cannot update attribute, because entry is deleted ");
		}
	}

	/**
	 * Tariff counterpart of doAttributeUpdate for one benefit type. As called from
	 * findChangesInAttributesWithUpdate, the fourth argument is the value the client holds now and
	 * the fifth is the value to apply. refOm is the manager the applied value is copied from.
	 */
	private void doTariffAttributeUpdate(TariffDBAttributeType oldTarDBAttributeType, BenefitType benefitType, ValueDescription oldTarAttValue, ValueDescription clientTarAttValue,
			ObjectManager refOm, DBEntry client, TransactionObjectManager tom) {
		if (client != null) {

			DBAttribute clTarAtt = client.getTariffDBAttribute(oldTarDBAttributeType, benefitType, tom);
			ValueDescription clTarAttValue = null;
			if (clTarAtt != null) {
				clTarAttValue = clTarAtt.getValueDescription(tom);
			}
			// A new tariff attribute is linked to the entry, the attribute type and the benefit
			// type, and at creation it is also pushed to the subs of a template entry. An existing
			// attribute just has its value replaced.
			if (clientTarAttValue != null) {
				if (clTarAtt == null) {
					clTarAtt = (DBAttribute) tom.createPersistentObject(POC.TARDBATTR);
					tom.createPersistentRelation(client, PRC.DBENTRY_CANHAVE_DBATTR, clTarAtt);
					tom.createPersistentRelation(clTarAtt, PRC.DBATTR_HAS_DBATTRTY, oldTarDBAttributeType);
					tom.createPersistentRelation(clTarAtt, PRC.TARDBATTR_HAS_BENTY, benefitType);
					if (client.isTemplateEntry(tom)) {
						client.modifyDBAttributesOfSubsOfTemplate(tom, clTarAtt, true, false);
					}
				} else {
					if (clTarAttValue != null) {
						tom.deletePersistentRelation(clTarAtt, PRC.DBATTR_HAS_VALDESC, clTarAttValue);
					}
				}
				ValueDescription copyOfclientTarAttValue = (ValueDescription) clientTarAttValue.deepCopy(new CopyConfiguration(refOm, tom));
				tom.createPersistentRelation(clTarAtt, PRC.DBATTR_HAS_VALDESC, copyOfclientTarAttValue);

				System.out.println("info: updated " + client.toStringWithKey(tom) + " " + oldTarDBAttributeType + "(" + benefitType + ")" + " old: " + oldTarAttValue + " new: "
						+ clientTarAttValue);

			} else if (oldTarAttValue != null) {
				tom.deletePersistentRelation(clTarAtt, PRC.DBATTR_HAS_VALDESC, oldTarAttValue);
				if (client.isTemplateEntry(tom)) {
					client.modifyDBAttributesOfSubsOfTemplate(tom, clTarAtt, false, true);
				}

				System.out.println("info: deleted " + client.toStringWithKey(tom) + " " + oldTarDBAttributeType + "(" + benefitType + ")" + " old: " + oldTarAttValue);
			}
		} else {
			System.out.println("Error: cannot update tariffAttribute, because entry is deleted ");
		}
	}

	/**
	 * Replaces, for each event type listed in the UpdateInfo, the client's event assessment with
	 * one equivalent to the new reference's, unless the two already match. refOm is the manager
	 * the new-reference assessments are copied from. Direct compensations are deep-copied; other
	 * assessments are matched to or rebuilt on client compensation rules. Something is written
	 * only when the new reference has an assessment, so a client assessment with no reference
	 * counterpart stays in place.
	 */
	private void doUpdate(ObjectManager refOm, DBEntry clEntry, RiskType rt, UpdateInfo ui, RuleBasedAssessment rba, TransactionObjectManager tom) {

		DBEntry oldEntryFromOldRef = ui.getOldEntry();

		if (clEntry != null) {
			// This is null when the client entry has an empty key (see getEntryAssessmentInfo); in
			// that case only an error is printed.
			AssessmentInfo clEntryAssessmentInfo = this.getEntryAssessmentInfo(clEntry, rt, tom);
			if (clEntryAssessmentInfo != null) {

				AssessmentInfo oldAssessInfoFromOldRef = ui.getOldAssessInfo();
				AssessmentInfo newAssessInfoFromNewRef = ui.getNewAssessInfo();

				for (EventType eventType : ui.getChangedEventTypes()) {

					EventLevelDescription eventLevelDescription = rba.getEventLevelDescription(eventType, tom);
					EventAssessment oldEventAssessment = null;
					if (oldAssessInfoFromOldRef != null) {
						oldEventAssessment = oldAssessInfoFromOldRef.getEventAssessment(eventType);
					}

					// this comes from the client system
					EventAssessment clEventAssessment = clEntryAssessmentInfo.getEventAssessment(eventType);

					// this comes from the new reference system
					EventAssessment newEventAssessment = newAssessInfoFromNewRef.getEventAssessment(eventType);

					if (clEntryAssessmentInfo != null && (newEventAssessment != null || clEventAssessment != null)) {
						boolean match = false;

						if (clEventAssessment != null && newEventAssessment != null) {
							// compares the assessment of the new reference system with the one of the client
							match = newEventAssessment.matchForUpdate(newRefOm, clEventAssessment, tom, rt, rt, eventType);
						}

						String ruleTypeString = rt.toInternalString(false);

						if (match) {
							System.out.println("No update because assessments Match");

						} else if (newEventAssessment != null) {

							// now create a copy of the newEventAssessment
							EventAssessment copyOfNewEventAssessment = null;
							if (newEventAssessment.isInstanceOfGroup(POC.DIRECTCOMP)) {
								copyOfNewEventAssessment = findOrCreateMatchingDirectComp(refOm, tom, newEventAssessment);
							} else {
								copyOfNewEventAssessment = findOrCreateMatchingEventAssessment(refOm, rt, tom, eventType, eventLevelDescription, newEventAssessment);
							}
							// updateRule also detaches an analog client entry from its super
							// entry, so any replaced assessment makes the entry individual.
							updateRule(rba, clEntry, eventType, copyOfNewEventAssessment, tom);

						}
						// These trace lines print the old, client and new assessments for the
						// output file and change nothing.
						if (oldEventAssessment != null && newEventAssessment != null) {
							System.out.println(ruleTypeString + ";" + oldEntryFromOldRef.toStringWithKey(oldRefOm) + ";" + eventType.toInternalString(false) + ";"
									+ oldEventAssessment.toInternalString(false) + ";"
									+ (clEventAssessment != null ? clEventAssessment.toInternalString(false) : null) + ";"
									+ newEventAssessment.toInternalString(false));
							System.out.println("old:" + PrettyPrintHelper.prettyPrintSingleLine(oldEventAssessment, oldRefOm, LanguageManager.getMainLocale()));

						}
						if (clEventAssessment != null)
							System.out.println("update:" + PrettyPrintHelper.prettyPrintSingleLine(clEventAssessment, tom, LanguageManager.getMainLocale()));
						if (newEventAssessment != null)
							System.out.println("new:" + PrettyPrintHelper.prettyPrintSingleLine(newEventAssessment, newRefOm, LanguageManager.getMainLocale()));
					}
				}

			} else {
				System.out.println("Error: ai = null " + oldEntryFromOldRef.toStringWithKey(oldRefOm));
			}
		} else {
			System.out.println("Warning: cannot update, because entry is deleted " + oldEntryFromOldRef.toStringWithKey(oldRefOm));
		}
	}

	/**
	 * Applies the reference changes in cis to the client through newRefTOM. The client's own
	 * changes in reasons decide, per key, whether a reference change may be applied. refOm is the
	 * system reference entries are read from. It runs in three steps: select relevant changes,
	 * create empty client instances for entries that will be created, then handle each change.
	 * Because all instances exist before any change is handled, relations and super entries
	 * between two new entries resolve in either order.
	 */
	private void executeRelevantChanges(DBDescription dbKeyAttributes, ObjectManager refOm, TransactionObjectManager newRefTOM, HashMap<String, ChangeInfo> cis,
			HashMap<String, ChangeInfo> reasons, Integer excludedTarAttributeTypeEntryId) {

		List<ChangeInfo> relevanChangesList = new ArrayList<ChangeInfo>();

		// Find all that need to have current system keys checked
		ArrayList<ChangeInfo> ciList = new ArrayList<ChangeInfo>(cis.values());
		// The natural order of ChangeInfo fixes the order in which the changes are handled.
		Collections.sort(ciList);

		// A change counts when any flag other than compensation is set; compensation-only changes
		// are printed and not applied.
		for (ChangeInfo ci : ciList) {
			if (ci.isAttributesChanged() || ci.isRelationsChanged() || ci.isAssessmentsChanged() || ci.isCreated() || ci.isDeleted() || ci.isPosModuleChanged()
					|| ci.isMadeAnalog() || ci.isMadeIndividual() || ci.isNamesChanged()) {

				relevanChangesList.add(ci);

			} else if (ci.isCompensationChanged()) {
				DBEntry e = ci.getEntry();
				ObjectManager om = ci.getOm();
				System.out.println(e.toStringWithKey(om) + " has only compensation changes");

			}

		}
		// Keys the client deleted are handled even when the reference did not change them, unless
		// the reference deleted them too, so that handleChanges can recreate the entry.
		for (ChangeInfo ci : reasons.values()) {
			if (ci.isDeleted()) {
				ChangeInfo deciEntry = cis.get(ci.getKey());
				if (!deciEntry.isDeleted() && !relevanChangesList.contains(deciEntry)) {
					relevanChangesList.add(deciEntry);
				}
			}

		}

		System.out.println("changes to execute");
		showChanges(relevanChangesList);

		// create new entries if necessaray
		Iterator<ChangeInfo> it = relevanChangesList.iterator();

		// First pass. A key whose client record exists and is not a deletion already has a client
		// entry and is skipped. For other keys, with no client record (such as entries new in the
		// reference) or deleted by the client, an empty instance is created when the reference
		// holds the entry.
		Iterator<ChangeInfo> bbbits = relevanChangesList.iterator();
		TransactionObjectManager _ntom = newRefTOM;
		while (bbbits.hasNext()) {
			ChangeInfo ci = bbbits.next();
			String key = ci.getKey();
			DBEntry refEntry = refOm.selectByGcreKey(dbKeyAttributes, key);
			ChangeInfo tmpci = reasons.get(key);
			if (tmpci != null && !tmpci.isDeleted()) {
				continue;
			}
			if (refEntry != null) {
				createNewEntryInstance(dbKeyAttributes, key, _ntom, refEntry);
			}
		}

		// now do the real updates
		Iterator<ChangeInfo> cit = relevanChangesList.iterator();
		while (cit.hasNext()) {
			ChangeInfo nci = cit.next();
			String key = nci.getKey();
			ChangeInfo reasonChange = reasons.get(key);
			// A key unknown to the client comparison gets an empty ChangeInfo with no entry and no
			// flags, so handleChanges treats it as unchanged by the client.
			if (reasonChange == null) {
				reasonChange = new ChangeInfo(null, null);
			}
			DBEntry refEntry = refOm.selectByGcreKey(dbKeyAttributes, key);
			// handleChanges commits after every key.
			this.handleChanges(nci, reasonChange, refEntry, newRefTOM, excludedTarAttributeTypeEntryId);

		}
	}

	/**
	 * Sets each attribute of the client entry to the new-reference value wherever the two differ,
	 * walking the client description's attribute types. Tariff attributes are compared per benefit
	 * type, and the excluded tariff attribute type is left alone. Which entries reach this method
	 * is decided in handleChanges.
	 */
	private void findChangesInAttributesWithUpdate(DBEntry oldEntryFromOldRef, ObjectManager refOm, DBEntry newEntryFromNewRef, ObjectManager newRefOm,
			DBEntry clientEntry, TransactionObjectManager tom, Integer excludedTarAttributeTypeEntryId) {

		DBDescription dbdescr = clientEntry.getDBDescription();

		Iterator dbAttrTypes = dbdescr.getDBAttributeTypes(tom);
		while (dbAttrTypes.hasNext()) {
			DBAttributeType type = (DBAttributeType) dbAttrTypes.next();
			if (type.isInstanceOfGroup(POC.TARDBATTRTY)) {
				TariffDBAttributeType ttype = (TariffDBAttributeType) type;
				if (! ttype.getId().equals(excludedTarAttributeTypeEntryId)) {
					Iterator it = ttype.getBenefitTypes(tom);
					while (it.hasNext()) {
						BenefitType benefitType = (BenefitType) it.next();
						boolean changed = false;
						TariffDBAttribute oldTarAtt = newEntryFromNewRef.getTariffDBAttribute(ttype, benefitType, newRefOm);
						ValueDescription old_a = null;
						if (oldTarAtt != null) {
							old_a = oldTarAtt.getValueDescription(newRefOm);
						}

						TariffDBAttribute clTarAtt = clientEntry.getTariffDBAttribute(ttype, benefitType, tom);
						ValueDescription clTar_a = null;
						if (clTarAtt != null) {
							clTar_a = clTarAtt.getValueDescription(tom);
						}
						// checkTarAttribute receives the client value first; its result only says
						// whether the two values differ.
						changed = this.checkTarAttribute(clTar_a, clientEntry, tom, old_a, newEntryFromNewRef, newRefOm, ttype, benefitType);
						if (changed) {
							this.doTariffAttributeUpdate(ttype, benefitType, clTar_a, old_a, newRefOm, clientEntry, tom);
						}
					}
				}
			} else {

				boolean changed = false;

				DBAttribute oldAtt = newEntryFromNewRef.getDBAttribute(type, newRefOm);
				ValueDescription old_a = null;
				if (oldAtt != null) {
					old_a = oldAtt.getValueDescription(newRefOm);
				}
				ValueDescription cl_a = null;
				DBAttribute clAtt = clientEntry.getDBAttribute(type, tom);
				if (clAtt != null) {
					cl_a = clAtt.getValueDescription(tom);
				}
				// Same rule as checkTarAttribute: a failed matchForUpdate, or exactly one side
				// missing, counts as a difference.
				if (cl_a != null && old_a != null) {

					changed = !cl_a.matchForUpdate(tom, old_a, newRefOm);

				} else if (cl_a != null && old_a == null) {
					changed = true;

				} else if (cl_a == null && old_a != null) {
					changed = true;

				}
				String key = clientEntry.toStringWithKey(tom);
				if (changed) {
					System.out.println(type.toInternalString(false) + " of " + key + " = " + cl_a + " -- " + newEntryFromNewRef.toStringWithKey(newRefOm) + " = " + old_a);
					this.doAttributeUpdate(type, old_a, newRefOm, clientEntry, tom);
				}
			}

		}

	}

	/**
	 * Compares every entry of a description in oldRefOm with the entry of equal key in newRefOm
	 * and records the differences in changes, one ChangeInfo per key. main calls it once with the
	 * new reference and once with the client as the second manager. Keys found only in the second
	 * manager are marked created.
	 */
	private void findChangesInDB(DBDescription dbKeyAttributes, ObjectManager oldRefOm, ObjectManager newRefOm,
	        HashMap<String, ChangeInfo> changes, HashMap<POSModule, POSModule> posModuleMap, Integer excludedTarAttributeTypeEntryId) {
		HashSet<String> sameKeys = new HashSet<String>();

		Iterator it = oldRefOm.selectGroup(dbKeyAttributes);
		DBEntry refEntry;
		DBEntry clEntry;
		while (it.hasNext()) {
			refEntry = (DBEntry) it.next();
			String key = refEntry.getDBKeyAttributeString(oldRefOm);
			// The old keys are collected so the second loop can tell which entries are new.
			sameKeys.add(key);
			
			ChangeInfo ci = this.findChangesInEntry(key, dbKeyAttributes, oldRefOm, newRefOm, changes, posModuleMap, excludedTarAttributeTypeEntryId);
		}
		Iterator it2 = newRefOm.selectGroup(dbKeyAttributes);
		while (it2.hasNext()) {
			clEntry = (DBEntry) it2.next();
			String key = clEntry.getDBKeyAttributeString(newRefOm);
			if (!sameKeys.contains(key)) {

				ChangeInfo ci = getChangeInfo(changes, key, clEntry, newRefOm);
				ci.setCreated(true);

				System.out.println("new Entry " + clEntry.toStringWithKey(newRefOm));
			}

		}
	}

	/**
	 * Compares one key across the two managers: first the assessments for each risk type of the
	 * description, then attributes, relations, names and super entry. When the second manager
	 * lacks the key, the record is marked deleted and holds the old entry and manager. Returns
	 * null when oldRefOm has no entry for the key.
	 */
	private ChangeInfo findChangesInEntry(String key, DBDescription dbKeyAttributes, ObjectManager oldRefOm, ObjectManager newRefOm, HashMap<String, ChangeInfo> changes,
	        HashMap<POSModule, POSModule> posModuleMap, Integer excludedTarAttributeTypeEntryId) {
	  
		DBEntry clEntry;
		DBEntry refEntry;
		refEntry = oldRefOm.selectByGcreKey(dbKeyAttributes, key);
		clEntry = newRefOm.selectByGcreKey(dbKeyAttributes, key);
		ChangeInfo ci = null;

		Iterator itRt = dbKeyAttributes.getRiskTypes(oldRefOm);
		while (itRt.hasNext()) {
			RiskType rt = (RiskType) itRt.next();
			if (refEntry != null && clEntry != null) {
				findChangesInEntryInRiskType( refEntry, clEntry, key, oldRefOm, newRefOm, changes, rt,  posModuleMap);
			}
		}

		if (refEntry != null) {
			if (clEntry != null) {
				ci = getChangeInfo(changes, key, clEntry, newRefOm);
				this.findChangesInNonAssessment(refEntry, oldRefOm, clEntry, newRefOm, ci, excludedTarAttributeTypeEntryId);
			} else {
				ci = getChangeInfo(changes, key, refEntry, oldRefOm);
				ci.setDeleted(true);
				System.out.println("WARNING: " + key + "has been deleted");
			}
		}

		return ci;

	}

	/**
	 * Compares, for one risk type, the two entries' event assessments per event type and their
	 * POSModule. A mismatch between two atomic assessments with equal risk level and missing-info
	 * level counts only as a compensation change. Any other mismatch, including atomic against
	 * conditional, is an assessment change.
	 */
	private void findChangesInEntryInRiskType(DBEntry refEntry, DBEntry clEntry, String key, ObjectManager refOm, ObjectManager newRefOm,
			HashMap<String, ChangeInfo> changes, RiskType rt, HashMap<POSModule, POSModule> posModuleMap) {

		List<EventType> eventTypes = rt.getEventTypesForRisk(refOm);

		List<EventType> changedEventTypesFromRisk = new ArrayList<EventType>();

		if (clEntry == null) {
			ChangeInfo ci = getChangeInfo(changes, key, refEntry, refOm);
			ci.setDeleted(true);
			System.out.println("WARNING: " + key + "has been deleted");
		} else {
			AssessmentInfo refEntryAssessmentInfo = getEntryAssessmentInfo(refEntry, rt, refOm);
			AssessmentInfo clEntryAssessmentInfo = getEntryAssessmentInfo(clEntry, rt, newRefOm);
			ChangeInfo ci = getChangeInfo(changes, key, clEntry, newRefOm);

			for (EventType eType : eventTypes) {

				EventAssessment refEvAss = refEntryAssessmentInfo.getEventAssessment(eType);
				EventAssessment clEvAss = clEntryAssessmentInfo.getEventAssessment(eType);

				// An event type missing on either side is only printed, not flagged.
				if (refEvAss != null && clEvAss != null) {

					boolean match = refEvAss.matchForUpdate(refOm, clEvAss, newRefOm, rt, rt, eType);

					if (!match) {
						boolean assessmentMatch = true;

						// Impl. COND is tested just on first level (ATT for costs) for compensationCompare

						if (refEvAss.isInstanceOfGroup(POC.ATOMEVENTASSESS) && clEvAss.isInstanceOfGroup(POC.ATOMEVENTASSESS)) {
							AtomicEventAssessment refAtomicEventAss = (AtomicEventAssessment) refEvAss;

							AtomicEventAssessment clAtomicEventAss = (AtomicEventAssessment) clEvAss;

							MissingInfoLevel refMil = refAtomicEventAss.getMissingInfoLevel(refOm);
							MissingInfoLevel clMil = clAtomicEventAss.getMissingInfoLevel(newRefOm);

							RiskLevel refRiskLevel = null;
							RiskLevel clRiskLevel = null;

							Iterator riskLevelIter = refAtomicEventAss.getRiskLevel(refOm);
							if (riskLevelIter.hasNext()) {
								refRiskLevel = (RiskLevel) riskLevelIter.next();
							}
							Iterator RiskLevelIter = clAtomicEventAss.getRiskLevel(newRefOm);
							if (RiskLevelIter.hasNext()) {
								clRiskLevel = (RiskLevel) RiskLevelIter.next();
							}
							// Only the first risk level of each side is compared.
							assessmentMatch = PersistentObject.saveEqualsCheck(refRiskLevel, clRiskLevel) && PersistentObject.saveEqualsCheck(refMil, clMil);

						} else {

							assessmentMatch = false;

						}

						String ruleTypeString = rt.toInternalString(false);
						String prefix = ruleTypeString;
						if (assessmentMatch) {
							ci.setCompensationChanged(true);

							prefix = prefix + " Compensation Change";

						} else {
							ci.setAssessmentsChanged(true);
							prefix = prefix + " Assessment Change";
							changedEventTypesFromRisk.add(eType);
						}

						System.out.println(prefix + ";" + refEntry.toStringWithKey(refOm) + ";" + eType.toInternalString(false) + ";" + refEvAss.toInternalString(false) + ";"
								+ clEvAss.toInternalString(false));

						System.out.println("old:" + PrettyPrintHelper.prettyPrintSingleLine(refEvAss, refOm, LanguageManager.getMainLocale()));
						System.out.println("new:" + PrettyPrintHelper.prettyPrintSingleLine(clEvAss, newRefOm, LanguageManager.getMainLocale()));

					}

				} else {
					System.out.println(key + ";" + eType.toInternalString(false) + ";" + "no Result ");
				}
			}

			POSModule oldPos = refEntry.getPOSModule(refOm, rt);
			POSModule clPos = clEntry.getPOSModule(newRefOm, rt);
			// The second manager's module is replaced by its entry in posModuleMap, if there is
			// one, before the comparison, so a mapped module counts as equal.
			POSModule clMapList = posModuleMap.get(clPos);

			if (clMapList != null) {
				clPos = clMapList;
				System.out.println("ABBILDUNG ID Mapping bei bisherigem PosModul " + clPos);
			}

			if (!PersistentObject.saveEqualsCheck(oldPos, clPos)) {
				ci.setPosModuleChanged(true);
				POSModule clpos = clEntry.getPOSModule(newRefOm, rt);
			}

		}
	}

	/**
	 * Runs doUpdate for every risk type of the client description, passing all event types of the
	 * risk rather than only changed ones. doUpdate itself skips event types whose new-reference
	 * and client assessments already match. The assessment method and the event types are read
	 * from the old reference.
	 */
	private void findChangesInEntryWithUpdate(DBEntry oldEntryFromOldRef, DBEntry newEntryFromNewRef, DBEntry clientEntry, TransactionObjectManager newRefTOM) {

		DBDescription dbDesc = clientEntry.getDBDescription();
		SimpleArrayList risktypes = new SimpleArrayList(dbDesc.getRiskTypes(newRefTOM));

		for (RiskType clientsRiskType : (SimpleArrayList<RiskType>) risktypes) {

			AssessmentInfo oldAssessInfoFromOldRef = null;

			if (oldEntryFromOldRef != null)
				oldAssessInfoFromOldRef = this.getEntryAssessmentInfo(oldEntryFromOldRef, clientsRiskType, oldRefOm);

			AssessmentInfo newAssessInfoFromNewRef = this.getEntryAssessmentInfo(newEntryFromNewRef, clientsRiskType, newRefOm);

			RuleBasedAssessment rba = (RuleBasedAssessment) clientsRiskType.getStdAssessMethod(oldRefOm);

			List<EventType> changedEventTypesFromRisk = clientsRiskType.getEventTypesForRisk(oldRefOm);

			if (newEntryFromNewRef == null) {
				System.out.println("WARNING: " + oldEntryFromOldRef.toInternalString(false) + "has been deleted");
			} else {
				UpdateInfo ui = new UpdateInfo(oldEntryFromOldRef, oldAssessInfoFromOldRef, newEntryFromNewRef, newAssessInfoFromNewRef, changedEventTypesFromRisk);
				doUpdate(newRefOm, clientEntry, clientsRiskType, ui, rba, newRefTOM);
			}

		}

	}

	/**
	 * Copies the names of the given reference entry onto a modifiable version of the client entry;
	 * throws when the client entry is locked.
	 */
	private void findChangesInNamesWithUpdate(DBEntry oldEntryFromOldRef, DBEntry clientEntry, TransactionObjectManager tom) throws PersistentObjectIsLockedException {

		System.out.println("CHANGE: Names changed " + clientEntry.toStringWithKey(tom) + " -- " + oldEntryFromOldRef.toString());
		DBEntry modClBeisp = tom.modifyPersistentObject(clientEntry);
		modClBeisp.setNames(oldEntryFromOldRef.getNames());

	}

	/**
	 * Sets flags on ci for everything except assessments: attributes (tariff attributes per
	 * benefit type, except the excluded type), starting relations, names and the super entry.
	 * refEntry is read through refOm and clEntry through newRefOm.
	 */
	private void findChangesInNonAssessment(DBEntry refEntry, ObjectManager refOm, DBEntry clEntry, ObjectManager newRefOm, ChangeInfo ci, Integer excludedTarAttributeTypeEntryId) {

		DBDescription dbdescr = refEntry.getDBDescription();

		Iterator itDbAttrType = dbdescr.getDBAttributeTypes(refOm);
		while (itDbAttrType.hasNext()) {
			DBAttributeType type = (DBAttributeType) itDbAttrType.next();

			if (type.isInstanceOfGroup(POC.TARDBATTRTY)) {
				TariffDBAttributeType ttype = (TariffDBAttributeType) type;
				if (! ttype.getId().equals(excludedTarAttributeTypeEntryId)) {
					Iterator it = ttype.getBenefitTypes(refOm);
					while (it.hasNext()) {
						BenefitType benefitType = (BenefitType) it.next();
						TariffDBAttribute refTarAtt = refEntry.getTariffDBAttribute(ttype, benefitType, refOm);
						ValueDescription oldRef_a = null;
						if (refTarAtt != null) {
							oldRef_a = refTarAtt.getValueDescription(refOm);
						}
						TariffDBAttribute clientTarAtt = clEntry.getTariffDBAttribute(ttype, benefitType, newRefOm);
						ValueDescription oldCl_a = null;
						if (clientTarAtt != null) {
							oldCl_a = clientTarAtt.getValueDescription(newRefOm);
						}

						boolean changed = this.checkTarAttribute(oldRef_a, refEntry, refOm, oldCl_a, clEntry, newRefOm, ttype, benefitType);
						if (changed)
							ci.setAttributesChanged(true);
					}
				}
			} else {

				DBAttribute refAtt = refEntry.getDBAttribute(type, refOm);
				ValueDescription oldRef_a = null;
				if (refAtt != null) {
					oldRef_a = refAtt.getValueDescription(refOm);
				}

				DBAttribute clientAtt = clEntry.getDBAttribute(type, newRefOm);
				ValueDescription oldCl_a = null;
				if (clientAtt != null) {
					oldCl_a = clientAtt.getValueDescription(newRefOm);
				}
				boolean changed = false;

				if (oldRef_a != null && oldCl_a != null) {

					changed = !oldRef_a.matchForUpdate(refOm, oldCl_a, newRefOm);

				} else if (oldRef_a != null && oldCl_a == null) {
					changed = true;

				} else if (oldRef_a == null && oldCl_a != null) {
					changed = true;

				}

				if (changed) {
					System.out.println(type.toInternalString(false) + " of " + refEntry.toStringWithKey(refOm) + " = " + oldRef_a + " -- " + clEntry.toStringWithKey(newRefOm) + " = "
							+ oldCl_a);
					ci.setAttributesChanged(true);
				} else {
					System.out.println(type.toInternalString(false) + " of " + refEntry.toStringWithKey(refOm) + " = " + oldRef_a + " --" + "no Change " + clEntry.toStringWithKey(newRefOm)
							+ " = " + oldCl_a);
				}
			}

		}

		Iterator relationTypes = dbdescr.getStartingDBRelationTypes(refOm);
		while (relationTypes.hasNext()) {
			DBRelationType relType = (DBRelationType) relationTypes.next();

			SimpleArrayList clRelList = new SimpleArrayList(refEntry.getStartingDBEntries(relType, refOm));

			// Relation targets are compared by key, or by id in databases without keys, so entries
			// from different systems can be compared. Because sets are used, order and duplicates
			// are ignored.
			HashSet clRelKeys = new HashSet();

			for (DBEntry clRelEntry : (SimpleArrayList<DBEntry>) clRelList) {
				clRelKeys.add(this.getKeyOrId(clRelEntry, refOm));

			}

			SimpleArrayList refRelList = new SimpleArrayList(clEntry.getStartingDBEntries(relType, newRefOm));

			HashSet refRelKeys = new HashSet();

			for (DBEntry refRelEntry : (SimpleArrayList<DBEntry>) refRelList) {
				refRelKeys.add(this.getKeyOrId(refRelEntry, newRefOm));
			}

			if (!clRelKeys.equals(refRelKeys)) {

				System.out.println(relType.toInternalString(false) + " of " + refEntry.toStringWithKey(refOm) + " = " + clRelKeys + " -- " + clEntry.toStringWithKey(newRefOm) + " = "
						+ refRelKeys);
				ci.setRelationsChanged(true);
			}
		}

		boolean namesChanged = !refEntry.compareNames(clEntry);

		if (namesChanged) {
			System.out.println("Names changed " + refEntry.toStringWithKey(refOm) + " -- " + clEntry.toStringWithKey(newRefOm));
			ci.setNamesChanged(true);
		}

		// Super entries are compared by key. A super entry on the second side that is new or has a
		// different key sets madeAnalog; losing the super entry sets madeIndividual.
		DBEntry newRefSuperSystemEntry = refEntry.getSuperEntry(refOm);
		DBEntry clientSystemSuperEntry = clEntry.getSuperEntry(newRefOm);

		if (clientSystemSuperEntry != null) {
			String newRefSuperEntryKey = clientSystemSuperEntry.getDBKeyAttributeString(newRefOm);
			if (newRefSuperSystemEntry == null || !newRefSuperEntryKey.equals(newRefSuperSystemEntry.getDBKeyAttributeString(refOm))) {
				ci.setMadeAnalog(true);
			}
		} else if (newRefSuperSystemEntry != null) {
			ci.setMadeIndividual(true);
		}

	}

	/**
	 * Makes the client entry's starting relations of each type point to the same targets, by key
	 * or id, as the reference entry's. Relations to client-only targets are deleted, or the
	 * template link is removed. Reference-only targets get a new relation, also added to the subs
	 * of the client's super entry, plus a template link where the relation type links to a
	 * template.
	 */
	private void findChangesInRelationsWithUpdate(DBEntry oldEntryFromOldRef, ObjectManager refOm, DBEntry clientEntry, TransactionObjectManager newRefTOM) {

		Iterator relationTypes = clientEntry.getDBDescription().getStartingDBRelationTypes(newRefTOM);
		while (relationTypes.hasNext()) {
		  DBDescription relEntryDescription = null;
		  DBRelationType relType = (DBRelationType) relationTypes.next();

			SimpleArrayList clRelList = new SimpleArrayList(clientEntry.getStartingDBEntries(relType, newRefTOM));

			HashSet clRelKeys = new HashSet();

			for (DBEntry clRelEntry : (SimpleArrayList<DBEntry>) clRelList) {
			  // The description of the last target seen on either side is used for every lookup of
			  // this relation type, so all targets of one relation type are expected to share one
			  // description.
			  relEntryDescription = clRelEntry.getDBDescription();
				clRelKeys.add(this.getKeyOrId(clRelEntry, newRefTOM));
			}

			SimpleArrayList refRelList = new SimpleArrayList(oldEntryFromOldRef.getStartingDBEntries(relType, refOm));

			HashSet refRelKeys = new HashSet();

			for (DBEntry refRelEntry : (SimpleArrayList<DBEntry>) refRelList) {
			  relEntryDescription = refRelEntry.getDBDescription();
				refRelKeys.add(this.getKeyOrId(refRelEntry, refOm));
			}

			// Nothing is touched unless the key sets differ; the two set differences give the
			// relations to remove and those to add.
			if (!clRelKeys.equals(refRelKeys)) {
				HashSet subClRelKeys = new HashSet(clRelKeys);
				subClRelKeys.removeAll(refRelKeys);
				Iterator relsToDelete = subClRelKeys.iterator();
				String templateKeyToDelete = null;
				while (relsToDelete.hasNext()) {
					String relEntryKeyToDelete = (String) relsToDelete.next();
					templateKeyToDelete = relEntryKeyToDelete;
					DBEntry relEntryToDelete = null;
					// Databases with keys are searched by key, this run's new entries first;
					// databases without keys are searched by the id that getKeyOrId produced,
					// parsed back to an int.
					if (relEntryDescription.getDBKeyAttributeType(newRefTOM) != null) {
						relEntryToDelete = this.findClientEntryByKey(newRefTOM, relEntryDescription, relEntryKeyToDelete);
					} else {
						relEntryToDelete = (DBEntry) newRefTOM.selectId(relEntryDescription,Integer.parseInt(relEntryKeyToDelete));
					}
					Iterator relationsToDeletedIterator = clientEntry.getStartingDBRelations(relType, newRefTOM);
					while (relationsToDeletedIterator.hasNext()) {
							DBRelation rel = (DBRelation) relationsToDeletedIterator.next();
							DBEntry endingEntry = rel.getEndingDBEntry(newRefTOM);
							try {
								if (endingEntry.equals(relEntryToDelete)) {
									// For a template link, the entry is removed from its template
									// instead of deleting the relation directly.
									if (relType.isLinkToTemplate()) {
										clientEntry.removeFromTemplateEntry(newRefTOM);
										System.out.println(clientEntry.toStringWithKey(newRefTOM)+" removed "+" from template " + relEntryKeyToDelete);
									} else {
										newRefTOM.deletePersistentObjectAndItsRelations(rel);
									}
								}
							} catch (PersistentObjectIsLockedException ex){ 
									  ex.printStackTrace();
							}
						}
					}

				// Remembered only for the template-change message below.
				String prevTemplateKeyToDelete = templateKeyToDelete;
				

				subClRelKeys = new HashSet(refRelKeys);
				subClRelKeys.removeAll(clRelKeys);
				Iterator relsToCreate = subClRelKeys.iterator();
				templateKeyToDelete = null;
				while (relsToCreate.hasNext()) {
					String relEntryKeyToCreate = (String) relsToCreate.next();
					DBEntry relEntryToCreate  = null;
					if (relEntryDescription.getDBKeyAttributeType(newRefTOM) != null) {
						relEntryToCreate = this.findClientEntryByKey(newRefTOM, relEntryDescription, relEntryKeyToCreate);
					} else {
						relEntryToCreate = (DBEntry) newRefTOM.selectId(relEntryDescription,Integer.parseInt(relEntryKeyToCreate));
					}
					// A target that is not found in the client is printed and no relation is
					// created; the second lookup only feeds the message.
					if(relEntryToCreate!=null) {
		    			
						// The new relation is created and also handed to
						// addDBRelationToSubsOfSuper for the entries analog to the client entry's
						// super entry.
						clientEntry.addDBRelationToSubsOfSuper(newRefTOM,relType.createDBRelation(clientEntry, relEntryToCreate, newRefTOM));
						if (relType.isLinkToTemplate()) {
		   					System.out.println(clientEntry.toStringWithKey(newRefTOM)+" change Template from " + prevTemplateKeyToDelete + " to " + relEntryKeyToCreate +" / " + relEntryToCreate);
							try {
								clientEntry.addToTemplateEntry(relEntryToCreate, true, newRefTOM);
							} catch (PersistentObjectIsLockedException ex) {
								System.out.println("ERROR: cannot add to Template");
								ex.printStackTrace();
							}
						}
					} else {
						System.out.println("Error relEntry "+relEntryKeyToCreate+" for " + relType + " does not exist!!");
						if (relEntryDescription.getDBKeyAttributeType(newRefTOM) != null) {
							relEntryToCreate = this.findClientEntryByKey(newRefTOM, relEntryDescription, relEntryKeyToCreate);
						} else {
							relEntryToCreate = (DBEntry) newRefTOM.selectId(relEntryDescription,Integer.parseInt(relEntryKeyToCreate));
						}
						System.out.println("entry="+relEntryToCreate);
					}
				}
			}

		}

	}

	/**
	 * Looks among this run's new entries first and then in the client by key, so an entry created
	 * earlier in the same run takes precedence.
	 */
	private DBEntry findClientEntryByKey(TransactionObjectManager newRefTOM, DBDescription otherDbDescription, String relEntryKeyToCreate) {
		DBEntry relEntryToCreate;
		relEntryToCreate = this.findNewEntryByKey(otherDbDescription, relEntryKeyToCreate);
		if (relEntryToCreate == null) {
			relEntryToCreate = newRefTOM.selectByGcreKey(otherDbDescription, relEntryKeyToCreate);
		}
		return relEntryToCreate;
	}

	/**
	 * Returns the first compensation rule of the event level description whose cached ResultInfo
	 * matches the given one, or null. Rules missing from updateCompRuleResultInfoMap never match.
	 */
	private CompensationRule findMatchingCompensationRule(ResultInfo rInfoFromOldEntryOldRef, ObjectManager oldRefOm, ObjectManager newRefOm, EventLevelDescription oldConsequences) {
		CompensationRule newRuleFromNewRef = null;
		Iterator compRuleIt = oldConsequences.getCompensationRules(oldRefOm);
		while (compRuleIt.hasNext()) {
			CompensationRule compRule = (CompensationRule) compRuleIt.next();
			ResultInfo cRi = updateCompRuleResultInfoMap.get(compRule);
			boolean matches = cRi != null && cRi.matches(oldRefOm, rInfoFromOldEntryOldRef, newRefOm);
			if (matches) {
				newRuleFromNewRef = compRule;
				break;

			}
		}
		return newRuleFromNewRef;
	}

	private DBEntry findNewEntryByKey(DBDescription dbdescr, String clientEntryKey) {
		DBEntry clEntry;
		// Composite key: entry key "K7" in a description whose id string is "D" becomes "K7-D",
		// which keeps equal keys of the main and the dependent database apart.
		String nKey = clientEntryKey + "-" + dbdescr.getIdString();
		clEntry = this.newEntries.get(nKey);
		return clEntry;
	}

	/**
	 * Finds or builds a client atomic event assessment equivalent to the given new-reference one,
	 * through its ResultInfo. A client compensation rule with matching results is reused, with its
	 * existing atomic assessment or a new one. Otherwise a new rule is created.
	 */
	private AtomicEventAssessment findOrCreateMatchingAtomicEventassessment(RiskType rt, TransactionObjectManager tom, EventType et, EventLevelDescription clOConsequences,
			AtomicEventAssessment newEventassessmentFromNewRef) {
		AtomicEventAssessment newAeAss = null;

		String info = null;
		ResultInfo rInfoFromOldEntryOldRef = newEventassessmentFromNewRef.getResultInfo(rt, et, newRefOm);

		CompensationRule matchingRule = findMatchingCompensationRule(rInfoFromOldEntryOldRef, tom, newRefOm, clOConsequences);

		if (matchingRule != null) {
			AtomicEventAssessment ea = RiskPatternName.getAtomicEventAssessmentForCompensationRule(matchingRule, rt, et, tom);
			if (ea != null) {
				info = "DEBUG: use: " + ea.toInternalString(false) + PrettyPrintHelper.prettyPrintSingleLine(ea, tom, LanguageManager.getMainLocale());

				newAeAss = ea;
			} else {
				newAeAss = this.createEventassessmentForCompensationRule(matchingRule, et, tom);
				info = "INFO: no matching AtomicEventassessment found created " + newEventassessmentFromNewRef.toInternalString(false)
						+ PrettyPrintHelper.prettyPrintSingleLine(newAeAss, tom, LanguageManager.getMainLocale());
			}
		} else {
			matchingRule = this.createCompensationRule(newEventassessmentFromNewRef, newRefOm, rt, et, tom);
			AtomicEventAssessment ea = RiskPatternName.getAtomicEventAssessmentForCompensationRule(matchingRule, rt, et, tom);
			if (ea == null) {
				ea = this.createEventassessmentForCompensationRule(matchingRule, et, tom);
			}
			newAeAss = ea;
			PrettyPrintConfiguration.setRiskTypeForAtomicEventAssessment(rt);
			info = "INFO: no matching Rule found created  " + newEventassessmentFromNewRef.toInternalString(false)
					+ PrettyPrintHelper.prettyPrintSingleLine(ea, tom, LanguageManager.getMainLocale());
			ResultInfo rinfo = matchingRule.getResultInfo(tom);
			// The new rule is registered so that later calls to findMatchingCompensationRule in
			// this run reuse it.
			updateCompRuleResultInfoMap.put(matchingRule, rinfo);
		}
		System.out.println(info);
		return newAeAss;

	}

	/**
	 * Rebuilds a conditional assessment in the client. The condition is deep-copied, and each of
	 * the true, false and unknown parts is matched or created recursively through
	 * findOrCreateMatchingEventAssessment, so nested conditions are handled at any depth. A new
	 * client object is created for the conditional itself on each call.
	 */
	private ConditionalEventAssessment findOrCreateMatchingConditionalEventassessment(ObjectManager refOm, RiskType rt, TransactionObjectManager tom, EventType et,
			EventLevelDescription clOConsequences, ConditionalEventAssessment newEventAssessmentFromNewRef) {
		ValueDescription oldValueDescriptionFromOldRef = null;
		String info = null;
		oldValueDescriptionFromOldRef = newEventAssessmentFromNewRef.getCondition(refOm);

		// The condition is copied from refOm into the client and is not matched against existing
		// client conditions.
		ValueDescription clientValueDescriptionFromOldRef = (ValueDescription) oldValueDescriptionFromOldRef.deepCopy(new CopyConfiguration(refOm, tom));

		info = "INFO: Created new Condition" + clientValueDescriptionFromOldRef.toInternalString(false)
				+ PrettyPrintHelper.prettyPrintSingleLine(clientValueDescriptionFromOldRef, tom, LanguageManager.getMainLocale());
		System.out.println(info);

		EventAssessment newTruePart = findOrCreateMatchingEventAssessment(refOm, rt, tom, et, clOConsequences, newEventAssessmentFromNewRef.getTruePart(refOm));
		EventAssessment newFalsePart = findOrCreateMatchingEventAssessment(refOm, rt, tom, et, clOConsequences, newEventAssessmentFromNewRef.getFalsePart(refOm));
		EventAssessment newUnknownPart = findOrCreateMatchingEventAssessment(refOm, rt, tom, et, clOConsequences, newEventAssessmentFromNewRef.getUnknownPart(refOm));

		ConditionalEventAssessment outE = (ConditionalEventAssessment) tom.createPersistentObject(POC.CONDEVENTASSESS);

		tom.createPersistentRelation(outE, PRC.CONDEVENTASSESS_HAS_COND, clientValueDescriptionFromOldRef);
		tom.createPersistentRelation(outE, PRC.CONDEVENTASSESS_HAS_TRUEPART, newTruePart);
		tom.createPersistentRelation(outE, PRC.CONDEVENTASSESS_HAS_FALSEPART, newFalsePart);
		tom.createPersistentRelation(outE, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, newUnknownPart);

		info = "INFO: Created Conditional EventAssessment " + outE.toInternalString(false) + PrettyPrintHelper.prettyPrintSingleLine(outE, tom, LanguageManager.getMainLocale());
		System.out.println(info);

		return outE;
	}

	/**
	 * Direct compensations are not matched: each call deep-copies the source into the client.
	 */
	private EventAssessment findOrCreateMatchingDirectComp(ObjectManager refOm, TransactionObjectManager newRefTOM, EventAssessment newEventAssessmentFromNewRef) {

		CopyConfiguration copyConfig = new CopyConfiguration(refOm, newRefTOM);

		DirectCompensation srcDc = (DirectCompensation) newEventAssessmentFromNewRef;

		DirectCompensation newDirectComp = (DirectCompensation) srcDc.deepCopy(copyConfig);

		System.out.println("src: " + srcDc.toInternalString(false) + " newDC: " + newDirectComp.toInternalString(false));

		return newDirectComp;

	}

	/**
	 * Returns the cached client counterpart of a new-reference assessment or builds one, choosing
	 * the atomic or the conditional path; anything that is not atomic is treated as conditional.
	 */
	private EventAssessment findOrCreateMatchingEventAssessment(ObjectManager refOm, RiskType rt, TransactionObjectManager tom, EventType et, EventLevelDescription clOConsequences,
			EventAssessment oldEventAssessmentFromNewRef) {
		EventAssessment newEvAss = this.eventAssessmentMap.get(oldEventAssessmentFromNewRef);
		if (newEvAss == null) {
			if (oldEventAssessmentFromNewRef.isInstanceOfGroup(POC.ATOMEVENTASSESS)) {
				newEvAss = findOrCreateMatchingAtomicEventassessment(rt, tom, et, clOConsequences, (AtomicEventAssessment) oldEventAssessmentFromNewRef);
			} else {

				newEvAss = findOrCreateMatchingConditionalEventassessment(refOm, rt, tom, et, clOConsequences, (ConditionalEventAssessment) oldEventAssessmentFromNewRef);
			}

			// Makes sure the result is tied to the event type. An assessment reused from a rule
			// may already have one, and then no second one is added.
			EventType oldEt = (EventType) tom.selectRelatedObject(newEvAss, PRC.EVENTASSESS_HAS_EVENTTY);
			if (oldEt == null) {
				tom.createPersistentRelation(newEvAss, PRC.EVENTASSESS_HAS_EVENTTY, et);

			}
			// Cached by the source assessment, so the same reference assessment seen for another
			// entry or event type returns this object.
			eventAssessmentMap.put(oldEventAssessmentFromNewRef, newEvAss);
		}
		return newEvAss;
	}

	/**
	 * Returns the record for key, creating and storing one for entry and om on first use; later
	 * calls keep the first entry and manager.
	 */
	private ChangeInfo getChangeInfo(HashMap<String, ChangeInfo> changes, String key, DBEntry entry, ObjectManager om) {
		ChangeInfo ci = changes.get(key);
		if (ci == null) {
			ci = new ChangeInfo(entry, om);
			changes.put(key, ci);
		}
		return ci;
	}

	/**
	 * Collects, for one risk type, the entry's event assessments from all its standard assessment
	 * rules, keyed by event type. Returns null for an entry whose key is null or empty.
	 */
	private AssessmentInfo getEntryAssessmentInfo(DBEntry entry, RiskType rt, ObjectManager om) {

		AssessmentInfo ai = null;

		RuleBasedAssessment rba = (RuleBasedAssessment) rt.getStdAssessMethod(om);
		String key = entry.getDBKeyAttributeString(om);
		if (key != null && key.length() > 0) {
			ai = new AssessmentInfo();

			Iterator stdAssessmentRulesIt = rba.getStdAssessmentRules(entry, om);

			while (stdAssessmentRulesIt.hasNext()) {
				StandardAssessmentRule stdAs_r = (StandardAssessmentRule) stdAssessmentRulesIt.next();

				Iterator evAssessmentIt = stdAs_r.getEventAssessments(om);

				while (evAssessmentIt.hasNext()) {
					EventAssessment eA = (EventAssessment) evAssessmentIt.next();
					// Only the first event type of each assessment is used as its key.
					EventType eT = eA.getEventType(om).next();
					ai.put(eT, eA);

				}

			}

		}
		return ai;

	}

	/**
	 * Returns the key string, or the id string for entries with no key;
	 * findChangesInRelationsWithUpdate parses such ids back with Integer.parseInt.
	 */
	private String getKeyOrId(DBEntry clRelEntry, ObjectManager refOm) {
		String keyOrId = clRelEntry.getDBKeyAttributeString(refOm);
		if (keyOrId == null || keyOrId.length() == 0)
			keyOrId = clRelEntry.getIdString();
		return keyOrId;
	}

	/**
	 * Decides and applies one reference change. nci is the reference record; reason is the client
	 * record for the same key; oldEntryFromOldRef is the entry of that key read from
	 * executeRelevantChanges' refOm (the new reference, as main calls it). A reference change is
	 * applied only if the client did not change the same aspect itself. Analog entries whose
	 * reference entry has a super entry are handled through that super entry. Ends with a commit.
	 */
	private void handleChanges(ChangeInfo nci, ChangeInfo reason, DBEntry oldEntryFromOldRef, TransactionObjectManager newRefTOM, Integer excludedTarAttributeTypeEntryId) {

		DBEntry oldEntry = nci.getEntry();
		ObjectManager om = nci.getOm();
		String key = oldEntry.getDBKeyAttributeString(om);
		DBDescription oldDBDescriptionFromOldRef = oldEntry.getDBDescription();
		// The entry of this key in the old reference, used for protocol output.
		DBEntry oldEntryFromOldRef2 = oldRefOm.selectByGcreKey(oldDBDescriptionFromOldRef, key);

		// Whether the reference entry is analog decides below whether changes go to the client
		// entry itself or come through its super entry.
		DBEntry refEntrySuper = oldEntry.getSuperEntry(om);

		DBEntry clEntry = reason.getEntry();

		ObjectManager clientOm = reason.getOm();

		DBEntry clEntrySuper = null;
		// Set when the client entry has sub entries; it only selects the "(including analogs)"
		// suffix of the messages.
		boolean hasSuber = false;

		if (clEntry != null) {
			clEntrySuper = clEntry.getSuperEntry(clientOm);
			Iterator subIt = clEntry.getSubEntries(clientOm);
			hasSuber = subIt.hasNext();
		}

		// entry deleted in the client system: create it again unless it is deleted in the reference system too
		if (reason.isDeleted()) {
			String info = "deleted";
			// The client deleted the entry. It is recreated from the new reference unless the
			// reference deleted it too; the empty instance was made in the first pass of
			// executeRelevantChanges.
			if (nci.isDeleted()) {
				this.logChange(false, info + ", because already deleted", oldEntryFromOldRef2, oldRefOm);

			} else {
				DBEntry newRefSuperSystemEntry = oldEntryFromOldRef.getSuperEntry(newRefOm);
				DBEntry newEntry = this.createNewEntry(oldEntryFromOldRef, newRefOm, newRefTOM, newRefSuperSystemEntry, excludedTarAttributeTypeEntryId);
				this.protocolNew(nci.getKey(), newEntry.getName());
				if (newRefSuperSystemEntry == null) {
					this.logChange(true, "created5 individual", newEntry, newRefTOM);
				} else {
					this.logChange(true, "created5 analog", newEntry, newRefTOM);
				}
			}

		} else {

			// The reference's names overwrite the client's unless the client renamed the entry as
			// well; that case is reported as failed.
			if (nci.isNamesChanged()) {
				if (reason.isNamesChanged()) {
					this.logChange(false, "Names", oldEntry, om);
					this.protocolNamesFailed(oldEntryFromOldRef2, oldRefOm, clEntry, oldEntryFromOldRef);
				} else {
					try {
						this.protocolNames(oldEntryFromOldRef2, oldRefOm, oldEntryFromOldRef);
						this.findChangesInNamesWithUpdate(oldEntryFromOldRef, clEntry, newRefTOM);
						this.updateAuthorAndDate(newRefTOM, clEntry);
						this.logChange(true, "Names", oldEntry, om);
					} catch (PersistentObjectIsLockedException e) {
						this.logError("Names", oldEntry, om, e);
					}

				}
			}

			// POSModules of an individual reference entry are applied unless the client changed
			// its own. For a reference entry that has a super entry and was not newly made analog,
			// a client entry with a super entry inherits and is left alone. An individual client
			// entry is changed only if it has no own assessment, attribute or relation changes.
			if (nci.isPosModuleChanged()) {

				if (refEntrySuper == null) {

					String message = "POSModules";
					message = makeChangeMessageWithInheritance(message, hasSuber);

					if (reason.isPosModuleChanged()) {
						this.logChange(false, message, oldEntry, om);

						this.protocolPosModuleFailed(oldEntryFromOldRef2, oldRefOm, clEntry, newRefTOM, oldEntryFromOldRef, newRefOm);
					} else {
						this.changePosModule(oldEntryFromOldRef, newRefOm, clEntry, newRefTOM);
						this.logChange(true, message, oldEntry, om);
						this.updateAuthorAndDate(newRefTOM, clEntry);
						this.protocolPosModule(oldEntryFromOldRef2, oldRefOm, clEntry, newRefTOM);
					}

				} else if (!nci.isMadeAnalog()) {

					if (clEntrySuper != null) {

						String message = "POSModules implicit";
						message = makeChangeMessageWithInheritance(message, hasSuber);

						this.logChange(false, message, oldEntry, om);
						this.protocolInheritancePosModule(oldEntryFromOldRef2, oldRefOm, clEntry, newRefTOM);

					} else if (!reason.isAssessmentsChanged() && !reason.isAttributesChanged() && !reason.isRelationsChanged()) {

						this.changePosModule(oldEntryFromOldRef, newRefOm, clEntry, newRefTOM);
						this.updateAuthorAndDate(newRefTOM, clEntry);

						String message = "POSModules by make analog";
						message = makeChangeMessageWithInheritance(message, hasSuber);

						this.logChange(true, message, oldEntry, om);
						this.protocolPosModule(oldEntryFromOldRef2, oldRefOm, clEntry, newRefTOM);

					} else {

						String message = "POSModules";
						message = makeChangeMessageWithInheritance(message, hasSuber);

						this.logChange(false, message, oldEntry, om);

						this.protocolPosModuleFailed(oldEntryFromOldRef2, oldRefOm, clEntry, newRefTOM, oldEntryFromOldRef, newRefOm);
					}

				}

			}

			// Assessments, attributes and relations follow the same pattern as POSModules. When
			// applied, the client entry is first detached from any super entry, and only the
			// aspects the reference changed are copied.
			boolean attNameRelChanged = nci.isAssessmentsChanged() || nci.isAttributesChanged() || nci.isRelationsChanged();

			if (attNameRelChanged) {

				if (refEntrySuper == null) {
					if (!reason.isAssessmentsChanged() && !reason.isAttributesChanged() && !reason.isRelationsChanged()) {
						try {
							String message = "Assessment2";
							message = makeChangeMessageWithInheritance(message, hasSuber);

							if (clEntrySuper != null) {
								clEntry.removeFromSuperEntry(newRefTOM);
								message = message + " made individual";
							}

							if (nci.isRelationsChanged())
								this.findChangesInRelationsWithUpdate(oldEntryFromOldRef, newRefOm, clEntry, newRefTOM);
							if (nci.isAssessmentsChanged())
								this.findChangesInEntryWithUpdate(oldEntryFromOldRef2, oldEntryFromOldRef, clEntry, newRefTOM);

							if (nci.isAttributesChanged())
								this.findChangesInAttributesWithUpdate(oldEntryFromOldRef2, oldRefOm, oldEntryFromOldRef, newRefOm, clEntry, newRefTOM, excludedTarAttributeTypeEntryId);

							this.updateAuthorAndDate(newRefTOM, clEntry);

							this.logChange(true, message, oldEntry, om);
							this.protocolAssessment(clEntry, newRefTOM);

						} catch (PersistentObjectIsLockedException e) {
							this.logError("Assessment2", clEntry, newRefTOM, e);
						}

					} else {

						String message = "Assessment1";
						message = makeChangeMessageWithInheritance(message, hasSuber);

						this.logChange(false, message, oldEntry, om);

						this.protocolAssessmentFailed(clEntry, newRefTOM);
					}

				} else if (!nci.isMadeAnalog())

				{

					if (clEntrySuper != null) {

						String message = "Assessment implicit";
						message = makeChangeMessageWithInheritance(message, hasSuber);

						this.logChange(false, message, oldEntry, om);
						this.protocolInheritance(clEntry, newRefTOM);

					} else if (!reason.isAssessmentsChanged() && !reason.isAttributesChanged() && !reason.isRelationsChanged()) {

						if (nci.isRelationsChanged())
							this.findChangesInRelationsWithUpdate(oldEntryFromOldRef, newRefOm, clEntry, newRefTOM);
						if (nci.isAssessmentsChanged())
							this.findChangesInEntryWithUpdate(oldEntryFromOldRef2, oldEntryFromOldRef, clEntry, newRefTOM);
						if (nci.isAttributesChanged())
							this.findChangesInAttributesWithUpdate(oldEntryFromOldRef2, oldRefOm, oldEntryFromOldRef, newRefOm, clEntry, newRefTOM, excludedTarAttributeTypeEntryId);

						this.updateAuthorAndDate(newRefTOM, clEntry);

						String message = "Assessment individually changed";
						message = makeChangeMessageWithInheritance(message, hasSuber);

						this.logChange(true, message, oldEntry, om);
						this.protocolAssessment(clEntry, newRefTOM);

					} else {
						String message = "Assessment3";
						message = makeChangeMessageWithInheritance(message, hasSuber);

						this.logChange(false, message, oldEntry, om);

						this.protocolAssessmentFailed(clEntry, newRefTOM);
					}

				}

				else {
					// The reference entry was made analog. The client entry is linked to the
					// client entry holding the reference super entry's key, unless it already has
					// that super entry.
					DBDescription clDb = clEntry.getDBDescription();
					String refEntrySuperKey = refEntrySuper.getDBKeyAttributeString(newRefOm);
					String clEntrySuperKey = null;
					DBEntry refEntrySuperInClSys = this.findClientEntryByKey(newRefTOM, clDb, refEntrySuperKey);
					if (clEntrySuper != null) {
						clEntrySuperKey = clEntrySuper.getDBKeyAttributeString(newRefTOM);
					}

					if (refEntrySuperKey.equals(clEntrySuperKey)) {
						String message = "Entry already analog to super";
						message = makeChangeMessageWithInheritance(message, hasSuber);
						this.logChange(false, message, clEntry, newRefTOM);
					} else {
						try {
							clEntry.addToSuperEntry(refEntrySuperInClSys, newRefTOM);
							String message = "Entry made analog to super";
							message = makeChangeMessageWithInheritance(message, hasSuber);
							this.logChange(true, message, clEntry, newRefTOM);
							this.protocolAssessment(clEntry, newRefTOM);
							newRefTOM.modifyPersistentObjectsAuthorAndDate(clEntry);

						} catch (PersistentObjectIsLockedException e) {

							this.logError("Entry made analog to super", clEntry, newRefTOM, e);
						}
					}
				}
			}

			// Runs for every madeAnalog change. When the client's super entry already has the
			// reference super's key, only a message is logged.
			if (nci.isMadeAnalog()) {
				DBDescription clDb = clEntry.getDBDescription();
				String refEntrySuperKey = refEntrySuper.getDBKeyAttributeString(newRefOm);
				String clEntrySuperKey = null;
				DBEntry refEntrySuperInClSys = this.findClientEntryByKey(newRefTOM, clDb, refEntrySuperKey);
				if (clEntrySuper != null) {
					clEntrySuperKey = clEntrySuper.getDBKeyAttributeString(newRefTOM);
				}

				if (refEntrySuperKey.equals(clEntrySuperKey)) {
					String message = "Entry already analog to super1";
					message = makeChangeMessageWithInheritance(message, hasSuber);
					this.logChange(false, message, clEntry, newRefTOM);
				} else {

					try {
						clEntry.addToSuperEntry(refEntrySuperInClSys, newRefTOM);
						String message = "Entry made analog to super1";
						message = makeChangeMessageWithInheritance(message, hasSuber);
						this.logChange(true, message, clEntry, newRefTOM);
						this.protocolAssessment(clEntry, newRefTOM);

					} catch (PersistentObjectIsLockedException e) {
						this.logError("Entry made analog to super1", clEntry, newRefTOM, e);
					}
				}

			}

			// An entry new in the reference is created in the client unless the client created the
			// same key itself. createNewEntry fills the instance made in the first pass.
			if (nci.isCreated()) {

				if (reason.isCreated()) {
					String info = "created, because already exists";
					this.logChange(false, info, oldEntryFromOldRef, newRefOm);

				} else {
					DBEntry newRefSuperSystemEntry = oldEntryFromOldRef.getSuperEntry(newRefOm);
					DBEntry newEntry = this.createNewEntry(oldEntryFromOldRef, newRefOm, newRefTOM, newRefSuperSystemEntry, excludedTarAttributeTypeEntryId);
					this.protocolNew(nci.getKey(), newEntry.getName());

					if (newRefSuperSystemEntry == null) {
						String info = "created individual";
						this.logChange(true, info, newEntry, newRefTOM);
					} else {
						String info = "created analog";
						this.logChange(true, info, newEntry, newRefTOM);
					}

				}

			}

			// Deletion is deferred to deleteEntries, so entries that still reference this one can
			// be updated first. Nothing is collected when the client has already deleted the entry
			// or has none.
			if (nci.isDeleted()) {

				if (reason.isDeleted() || clEntry == null) {

					String prefix = "deleted1, because already deleted";
					this.logChange(false, prefix, oldEntryFromOldRef2, oldRefOm);

				} else {
					entriesToDelete.add(clEntry);
				}

			}

		}
		// Each key's changes are committed before the next key is handled.
		commit();

	}

	/**
	 * The suffix tells whether the client entry has sub entries that the change also reaches.
	 */
	private String makeChangeMessageWithInheritance(String prefix, boolean hasSuber) {

		if (hasSuber) {
			prefix = prefix + " (including analogs)";
		} else {
			prefix = prefix + " (this entry only)";
		}
		return prefix;
	}

	private void logChange(boolean successfull, String prefix, DBEntry oldEntryFromOldRef, ObjectManager om) {

		this.logChange(successfull, prefix, oldEntryFromOldRef.toStringWithKey(om));
	}

	private void logChange(boolean successfull, String prefix, String oldEntryFromOldRef) {
		System.out.println("logChange: " + successfull + " " + prefix + " " + oldEntryFromOldRef);
	}

	private void logError(String prefix, DBEntry oldEntryFromOldRef, ObjectManager om, Exception exception) {
		this.logError(prefix, oldEntryFromOldRef.toStringWithKey(om), exception);
	}

	private void logError(String prefix, String oldEntryFromOldRef, Exception exception) {

		System.out.println("logError: " + exception.toString() + " " + prefix + " " + oldEntryFromOldRef);
	}

	/**
	 * Expects seven arguments: the old reference system, the new reference system, the client
	 * system, the database description id, the two POSModule CSV files (old to client, new to
	 * client) and the excluded tariff attribute type id, where 0 excludes none. Standard output
	 * goes to a file for the duration of the run.
	 */
	public static void main(String[] args) throws FileNotFoundException {

		if (args.length != 7) {
			System.out.println("These parameters are required:" + "  oldSystemId newSystemId systemToApplyTo DbDescId posModuleMapOld posModuleMapNew");
			System.out.println("DbDescIds are:");
			System.out.println("BRANCHES = 2123");
			System.out.println("DISORDER_DB = 2128");
			System.out.println("PURSUIT_DB = 2108");
			System.out.println("OCCUPATION_DB = 2139");
			System.out.println("OCCUP_CLASS =  2111");
			System.out.println("COUNTRY_DB = 2141");
			System.out.println("DRUG_DB = 2158");
			System.out.println("DbDescIds are:");
			System.out.println("modulesToMapOld is a csv-file with one column with POSModule in old and one column with POSModule in systemToUpdate");
			System.out.println("modulesToMapNew is a csv-file with one column with POSModule in new and one column with POSModule in systemToUpdate");
			System.out.println("excludedTarDBAttrTyId, take 0 for no exclusion" );
			System.exit(0);
		}

		RedirectOut.start("AssessmentDatabaseUpdater.out");

		JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("AssessmentDatabaseUpdater.log"), false, 32768, false);
		JLog.enterArea(32768);
		if (JLog.isTraceInfo()) {
			JLog.info(new LogText("AssessmentDatabaseUpdater started"));
		}
		System.out.println("AssessmentDatabaseUpdater started");

		String oldSystemId = "OLDREF";
		// Both reference systems are loaded with initialLoadAll before use.
		ObjectManager oldRefOm = ObjectManager.create(args[0], false, false, false);
		CP.init(oldRefOm);
		oldRefOm.initialLoadAll();

		String newSystemId = "NEWREF";
		ObjectManager newRefOm = ObjectManager.create(args[1], false, false, false);
		newRefOm.initialLoadAll();

		String clientSystemId;
		if (args.length > 2) {
			clientSystemId = args[2];
		} else {
			clientSystemId = null;
		}
		ObjectManager clRefOm = null;
		TransactionObjectManager clRefTom = null;
		if (clientSystemId != null) {
			clRefOm = ObjectManager.create(clientSystemId, false, false, false);
			// The client is loaded with initialLoad and wrapped in a transaction that all writes
			// use.
			clRefOm.initialLoad();
			clRefTom = new TransactionObjectManager(clRefOm);
		}

		// The constructor caches the client's compensation rules, so the client must be loaded
		// first.
		AssessmentDatabaseUpdater assessmentDbCompare = new AssessmentDatabaseUpdater(oldRefOm, newRefOm, clRefTom);

		int modificationDbDescId = Integer.parseInt(args[3]);
		// The description is looked up by id in the old reference.
		DBDescription dbdescr = (DBDescription) assessmentDbCompare.oldRefOm.selectId(POC.DBDESCR, modificationDbDescId);

		HashMap<String, ChangeInfo> oldChanges;
		HashMap<String, ChangeInfo> clientChanges;

		initPOSModuleMatchOld(args[4], oldRefOm, clRefOm);
		initPOSModuleMatchNew(args[5], newRefOm, clRefOm);
		int excludedTarAttributeTypeEntryId = Integer.parseInt(args[6]);
		
		// Must be set before executeRelevantChanges runs, because handleChanges adds reference
		// deletions to it.
		assessmentDbCompare.entriesToDelete = new HashSet();
		DBDescription depDescr = null;
		HashMap<String, ChangeInfo> oldChanges2 = new HashMap<String, ChangeInfo>();
		HashMap<String, ChangeInfo> clientChanges2 = new HashMap<String, ChangeInfo>();

		// For a template database, the description that uses it is compared too. Its changes are
		// computed now and executed after the main database.
		if (dbdescr.isTemplateDB(oldRefOm)) {
			depDescr = dbdescr.getUsingTemplateDBDescription(oldRefOm);
			System.out.println("Dependant DB is "+ depDescr.toInternalString(false));
				assessmentDbCompare.findChangesInDB(depDescr, oldRefOm, newRefOm, oldChanges2, posModuleOldNewMap, excludedTarAttributeTypeEntryId);
				System.out.println("changes in dependant Reference System");
				assessmentDbCompare.showChanges(oldChanges2);
				assessmentDbCompare.findChangesInDB(depDescr, oldRefOm, clRefTom, clientChanges2, posModuleOldUpdateMap, excludedTarAttributeTypeEntryId);
				System.out.println("changes in dependant Client System");
				assessmentDbCompare.showChanges(clientChanges2);
		}

			oldChanges = new HashMap<String, ChangeInfo>();
			// Old reference against new reference: the changes the update brings.
			assessmentDbCompare.findChangesInDB(dbdescr, oldRefOm, newRefOm, oldChanges, posModuleOldNewMap, excludedTarAttributeTypeEntryId);

			System.out.println("changes in Reference System");
			assessmentDbCompare.showChanges(oldChanges);

			clientChanges = new HashMap<String, ChangeInfo>();
			// Old reference against the client: the changes the client made itself, which decide
			// whether a reference change may be applied.
			assessmentDbCompare.findChangesInDB(dbdescr, oldRefOm, clRefTom, clientChanges, posModuleOldUpdateMap, excludedTarAttributeTypeEntryId);

			System.out.println("changes in Client System");
			assessmentDbCompare.showChanges(clientChanges);

			// The new reference is the system that reference entries are read from while the
			// changes are applied.
			assessmentDbCompare.executeRelevantChanges(dbdescr, newRefOm, clRefTom, oldChanges, clientChanges, excludedTarAttributeTypeEntryId);

			// The main database's changes are committed before the dependent database is updated.
			assessmentDbCompare.commit();
			if (depDescr != null) {
				System.out.println("Dependant DB executing update");
				assessmentDbCompare.executeRelevantChanges(depDescr, newRefOm, clRefTom, oldChanges2, clientChanges2, excludedTarAttributeTypeEntryId);
			}
			// Deletions for both databases run last; the main database's client changes supply the
			// log notes.
			assessmentDbCompare.deleteEntries(assessmentDbCompare.entriesToDelete, clRefTom, clientChanges);
			if (JLog.isTraceInfo()) {
			  JLog.info(new LogText("AssessmentDatabaseUpdater done"));
			}
			assessmentDbCompare.commit();
			if (JLog.isTraceInfo()) {
			  JLog.info(new LogText("AssessmentDatabaseUpdater done"));
			}

			// Prints the protocol: creations and deletions paired by name as key changes, then the
			// remaining ones.
			assessmentDbCompare.protocolDeleteAdds();
			
			
			System.out.println("AssessmentDatabaseUpdater done");

			RedirectOut.stop();
			
			System.out.println("AssessmentDatabaseUpdater done");

	}

	/**
	 * Counterpart of findNewEntryByKey; a second entry for the same key and description replaces
	 * the first.
	 */
	private void noteNewEntry(DBDescription dbKeyAttributes, String key, DBEntry newEntry) {
		String nKey = key + "-" + dbKeyAttributes.getIdString();
		this.newEntries.put(nKey, newEntry);
	}

	/**
	 * Caches the ResultInfo of every compensation rule in the client. Rules whose ResultInfo is
	 * null are left out and reported.
	 */
	private void setupCompRuleMap(ObjectManager om) {

		Iterator it = om.selectGroup(POC.COMPRULE);
		while (it.hasNext()) {
			CompensationRule compRule = (CompensationRule) it.next();
			ResultInfo ri = compRule.getResultInfo(om);
			if (ri != null)
				this.updateCompRuleResultInfoMap.put(compRule, ri);
			else {
				ri = compRule.getResultInfo(om);
				System.out.println("Error ri is null for cr");
			}

		}
	}

	private void showChanges(HashMap<String, ChangeInfo> changes) {

		Set<Map.Entry<String, ChangeInfo>> cis = changes.entrySet();
		for (Map.Entry<String, ChangeInfo> ciEntry : cis) {

			String key = ciEntry.getKey();
			ChangeInfo ci = ciEntry.getValue();
			System.out.println(key + ";" + ci.infoStr());

		}

	}

	private void showChanges(List<ChangeInfo> changeInfos) {
		for (ChangeInfo ci : changeInfos) {
			System.out.println(ci.getKey() + ";" + ci.infoStr());
		}
	}

	/**
	 * A locked entry is reported and logged, and the update carries on.
	 */
	private void updateAuthorAndDate(TransactionObjectManager tom, DBEntry clientEntry) {
		try {
			tom.modifyPersistentObjectsAuthorAndDate(clientEntry);
		} catch (PersistentObjectIsLockedException e) {
			System.out.println(clientEntry.toStringWithKey(tom) + " is locked");
			JLog.exception(e);
		}

	}

	/**
	 * Puts newEventAss in place of the client entry's assessment for one event type. The entry is
	 * first made individual; if it is locked, this is reported and the rule is written anyway.
	 */
	private void updateRule(RuleBasedAssessment oldRula, DBEntry dbkey, EventType et, EventAssessment newEventAss, TransactionObjectManager tom) {

		// make individual if applicable
		if (dbkey.hasSuperEntry(tom)) {
			try {
				dbkey.removeFromSuperEntry(tom);
				System.out.println("INFO: made individual " + dbkey.toStringWithKey(tom));
			} catch (PersistentObjectIsLockedException e) {
				System.out.println("ERROR: cannot make individual (object is locked) " + dbkey.toStringWithKey(tom));
			}
		}

		StandardAssessmentRule sar = null;
		Iterator stdAssessmentRules = oldRula.getStdAssessmentRules(dbkey, tom);
		// Only the first standard assessment rule of the entry is used. When there is none, a new
		// rule is created and linked to both the assessment method and the entry.
		if (stdAssessmentRules.hasNext()) {
			sar = (StandardAssessmentRule) stdAssessmentRules.next();
			EventAssessment oldEA = sar.getEventAssessment(tom, et);
			if (oldEA != null) {
				tom.deletePersistentRelation(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS, oldEA);

			}
		} else {
			sar = (StandardAssessmentRule) tom.createPersistentObject(POC.STDASSESSRULE);
			tom.createPersistentRelation(oldRula, PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE, sar);
			tom.createPersistentRelation(dbkey, PRC.DBENTRY_HAS_STDASSESSRULE, sar);
		}
		tom.createPersistentRelation(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS, newEventAss);
	}

	private void deleteRule(RuleBasedAssessment oldRula, DBEntry dbkey, EventType et, TransactionObjectManager tom) {

		if (dbkey.hasSuperEntry(tom)) {
			try {
				dbkey.removeFromSuperEntry(tom);
				System.out.println("INFO: made individual " + dbkey.toStringWithKey(tom));
			} catch (PersistentObjectIsLockedException e) {
				System.out.println("ERROR: cannot make individual (object is locked) " + dbkey.toStringWithKey(tom));
			}
		}

		StandardAssessmentRule sar = null;
		Iterator stdAssessmentRules = oldRula.getStdAssessmentRules(dbkey, tom);
		if (stdAssessmentRules.hasNext()) {
			sar = (StandardAssessmentRule) stdAssessmentRules.next();
			EventAssessment oldEA = sar.getEventAssessment(tom, et);
			if (oldEA != null) {
				tom.deletePersistentRelation(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS, oldEA);

			}
		}

	}

	private void protocolNew(String key, String name) {
		this.createdEntries.put(name, key);

	}

	private void protocolNewPrint(String key, String name) {

		System.out.println("!ProtocolNew!" + ";" + key + ";" + name);
	}

	private void protocolNames(DBEntry oldEntryFromOldRef, ObjectManager oldRefOm, DBEntry oldEntryFromOldRef2) {

		System.out.println("!ProtocolNames!" + ";" + oldEntryFromOldRef.getDBKeyAttributeString(oldRefOm) + ";" + oldEntryFromOldRef.getName() + ";" + oldEntryFromOldRef2.getName());

	}

	private void protocolDelete(String key, String name) {
		this.deletedEntries.put(name, key);

	}

	private void protocolDeletePrint(String key, String name) {

		System.out.println("!ProtocolDelete!" + ";" + key + ";" + name);
	}

	private void protocolAssessment(DBEntry entry, TransactionObjectManager tom) {
		System.out.println("!ProtocolAssessment!" + ";" + entry.getDBKeyAttributeString(tom) + ";" + entry.getName());
	}

	private void protocolPosModule(DBEntry old, ObjectManager refOm, DBEntry cl, TransactionObjectManager tom) {

		SimpleArrayList posOld = new SimpleArrayList(old.getPOSModules(refOm));

		SimpleArrayList posCl = new SimpleArrayList(cl.getPOSModules(tom));
		System.out.println("!ProtocolAssessment!" + ";" + cl.getDBKeyAttributeString(tom) + ";" + cl.getName() + ";" + posOld + ";" + posCl);
	}

	private void protocolInheritancePosModule(DBEntry old, ObjectManager refOm, DBEntry cl, TransactionObjectManager tom) {

		SimpleArrayList posOld = new SimpleArrayList(old.getPOSModules(refOm));
		SimpleArrayList posCl = new SimpleArrayList(cl.getPOSModules(tom));
		System.out.println("!ProtocolInheritancePOS!" + ";" + cl.getDBKeyAttributeString(tom) + ";" + cl.getName() + ";" + posOld + ";" + posCl);
	}

	private void protocolAssessmentFailed(DBEntry clientEntry, TransactionObjectManager tom) {
		System.out.println("!FailedProtocolAssessment!" + ";" + clientEntry.getDBKeyAttributeString(tom) + ";" + clientEntry.getName());
	}

	private void protocolInheritance(DBEntry clientEntry, TransactionObjectManager tom) {
		System.out.println("!ProtocolInheritance!" + ";" + clientEntry.getDBKeyAttributeString(tom) + ";" + clientEntry.getName());
	}

	private void protocolPosModuleFailed(DBEntry old1, ObjectManager refOm, DBEntry cl, TransactionObjectManager clRefTom, DBEntry old2, ObjectManager newRefOm) {
		
		SimpleArrayList posOld = new SimpleArrayList(old1.getPOSModules(refOm));
		
		SimpleArrayList posCl = new SimpleArrayList(cl.getPOSModules(clRefTom));
		
		SimpleArrayList posCl2 = new SimpleArrayList(old2.getPOSModules(newRefOm));

		System.out.println("!FailedProtocolAssessment!" + ";" + cl.getDBKeyAttributeString(clRefTom) + ";" + cl.getName() + ";" + posOld + ";" + posCl + ";" + posCl2);
	}

	private void protocolNamesFailed(DBEntry old1, ObjectManager refOm, DBEntry cl, DBEntry old2) {
		System.out.println("!FailedProtocolNames!" + ";" + old1.getDBKeyAttributeString(refOm) + ";" + cl.getName() + ";" + old1.getName() + ";" + old2.getName());
	}

	/**
	 * Pairs creations with deletions by name. Created "Foo" with key K2 and deleted "Foo" with key
	 * K1 print "!ProtocolKeyChange!;Foo;K2;K1;", and the deletion is removed from its map so it is
	 * not printed again. Unpaired creations and the remaining deletions are then printed
	 * separately.
	 */
	private void protocolDeleteAdds() {


		Set<Map.Entry<String, String>> crea = this.createdEntries.entrySet();
		for (Map.Entry<String, String> crEntry : crea) {

			String newName = crEntry.getKey();
			String newKey = crEntry.getValue();
			String oldKey = this.deletedEntries.remove(newName);
			if (oldKey != null) {
				this.protocolKeyChange(newName, newKey, oldKey);
			} else {
				this.protocolNewPrint(newKey, newName);
			}
		}

		Set<Map.Entry<String, String>> dese = this.deletedEntries.entrySet();
		for (Map.Entry<String, String> desEntry : dese) {

			String theName = desEntry.getKey();
			String key = desEntry.getValue();
			this.protocolDeletePrint(key, theName);
		}
	}

	private void protocolKeyChange(String newName, String newKey, String oldKey) {
		System.out.println("!ProtocolKeyChange!" + ";" + newName + ";" + newKey + ";" + oldKey + ";");
	}

	/**
	 * Reads the CSV of POSModule ids using the platform encoding. Column 0 is looked up in omold
	 * and column 1 in omnew, and the pair goes into the static map. Rows that fail to parse or
	 * resolve are printed with their index and skipped.
	 */
	private static void initPOSModuleMatchOld(String posModulMapFile, ObjectManager omold, ObjectManager omnew) {
		CSVObjectTable pomMap = new CSVObjectTable(posModulMapFile, System.getProperty("file.encoding"));
		for (int i = 0; i < pomMap.getObjectCount(); i++) {
			try {
				CSVObject obj = pomMap.getObjectAt(i);
				POSModule posOld = POSModule.posModule(omold, Integer.parseInt(obj.getElementAt(0)));
				POSModule posNew = POSModule.posModule(omnew, Integer.parseInt(obj.getElementAt(1)));
				System.out.println("CSV: POSModule OLDREF" + posOld.toInternalString(false) + " -> " + posNew.toInternalString(false));
				posModuleOldUpdateMap.put(posOld, posNew);
			} catch (Exception e) {
				System.out.println("error in line " + i);
				e.printStackTrace();
			}
		}
		

	}
	
	/**
	 * Works like initPOSModuleMatchOld but fills posModuleNewUpdateMap, which changePosModule
	 * reads.
	 */
	private static void initPOSModuleMatchNew(String posModulMapFile, ObjectManager omold, ObjectManager omnew) {
		CSVObjectTable pomMap = new CSVObjectTable(posModulMapFile, System.getProperty("file.encoding"));
		for (int i = 0; i < pomMap.getObjectCount(); i++) {
			try {
				CSVObject obj = pomMap.getObjectAt(i);
				POSModule posOld = POSModule.posModule(omold, Integer.parseInt(obj.getElementAt(0)));
				POSModule posNew = POSModule.posModule(omnew, Integer.parseInt(obj.getElementAt(1)));
				System.out.println("CSV: POSModule NEWREF" + posOld.toInternalString(false) + " -> " + posNew.toInternalString(false));
				posModuleNewUpdateMap.put(posOld, posNew);
			} catch (Exception e) {
				System.out.println("error in line " + i);
				e.printStackTrace();
			}
		}
		
	}

}
