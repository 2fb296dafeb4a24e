/*
 * Makes a new benefit type behave like an existing one and commits all changes in one transaction.
 * The command-line entry point opens the object pool for the given system, builds an introducer
 * from the old id, new id and event type id, sets the maintenance role and runs
 * introduceBenefitType before a single commit. That method creates the new type when its id is
 * unused and links it to the event type. It then extends benefit compensations, tariff parameters
 * and values, tariff database attributes and benefit filters from the old type to the new one, in
 * that order. Static switches shared by all instances can narrow or skip some of these steps.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.general.CompanySpecificSetting;
import com.cr.compass.general.CompanySpecificTariffParameter;
import com.cr.compass.general.CompanySpecificTariffParameterValue;
import com.cr.compass.knowledge.BenefitDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.BenefitCompensation;
import com.cr.compass.knowledge.assessment.BenefitFilter;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.EventLevelDescription;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.pos.dialog.model.FilterMap;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CombineNames;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.SimpleHashSet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A BenefitType is added to the system similar to another BenefitType.
 * There may be several ways this BenefitType is used in the knowledge-base:<p>
 * @see com.cr.compass.knowledge.assessment.BenefitCompensation,
 * @see com.cr.compass.general.CompanySpecificTariffParameter,
 * @see com.cr.compass.general.CompanySpecificTariffParameterValue,
 * @see com.cr.compass.maintenance.modification.TariffDBAttribute,
 * @see com.cr.compass.maintenance.specification.TariffDBAttributeType,
 * @see com.cr.compass.knowledge.assessment.BenefitFilter
 * <p>
 */
public class BenefitTypeIntroducer {

	/**
	 * These filters are set through the static setters and shared by every instance. For the two
	 * ids, null means no restriction, and both switches default to doing their step. main never
	 * sets them, so a command-line run uses these defaults.
	 */
	private static Integer onlyThisPosAssessmentMethodId = null;
	private static Integer onlyThisRiskTypeId = null;
	private static boolean doCSPs = true;
	private static boolean doDBs = true;
	/**
	 * Every lookup and change goes through this transaction, and nothing is stored until instMain
	 * commits it.
	 */
	private TransactionObjectManager tom = null;
	private int oldId;
	private int newId;
	private int newEventTypeId;

	public BenefitTypeIntroducer(TransactionObjectManager tom, int oldId, int newId, int newEventTypeId) {
		this.tom = tom;
		this.oldId = oldId;
		this.newId = newId;
		this.newEventTypeId = newEventTypeId;
	}
	
	/**
	 * Adds newType next to oldType in the benefit compensations of rules that belong to event
	 * types both benefit types share. For example, old event types {A, B} and new {B, C} leave
	 * only B, so only the event level descriptions of B are visited. A rule that already names
	 * newType in any of its compensations is left alone. Otherwise every compensation in it that
	 * names oldType also gets newType, so a rerun adds nothing twice.
	 */
	private void adaptBenefitCompensations(BenefitType oldType, BenefitType newType) {
		//eventTypes of the old BenefitType
		HashSet oldEventTypes = new HashSet(new LeanSet(oldType.getEventType(tom)));
		System.out.println("old ets " + oldEventTypes);
		//eventTypes of the new BenefitType
		LeanSet newEventTypes = new LeanSet(newType.getEventType(tom));
		System.out.println("new ets " + newEventTypes);
		
		// Only an empty new set skips the step; an empty intersection still passes here and simply
		// visits nothing.
		if(newEventTypes.size() > 0) {
			//find common eventTypes
			oldEventTypes.retainAll(newEventTypes);
			
			for (Iterator iter = oldEventTypes.iterator(); iter.hasNext();) {
				EventType eventType = (EventType) iter.next();
				for (Iterator it =
					tom.selectRelatedObjects(
						eventType,
						PRC.EVENTLEVELDESCR_HAS_EVENTTY,
						PartnerFrom.singleton());
					it.hasNext();
					) {
					EventLevelDescription descr = (EventLevelDescription) it.next();
					// The cast requires every assessment method reached here to be a
					// StandardAssessmentMethod, since any other kind throws ClassCastException.
					// Its risk type is what the filter below compares.
					StandardAssessmentMethod am = (StandardAssessmentMethod) descr.getUsingAssessmentMethod(tom);
					RiskType riskType = am.getUsingRiskType(tom);
					// With a risk type id set, descriptions whose assessment method belongs to
					// another risk type are skipped.
					if(onlyThisRiskTypeId != null){
						if(!onlyThisRiskTypeId.equals(riskType.getId())) {
							continue;
						}
					}
					for (Iterator iter2 = descr.getCompensationRules(tom); iter2.hasNext();) {
						CompensationRule rule = (CompensationRule) iter2.next();
						//is the newType in this rule ?
						boolean found = false;
						for (Iterator iterator =
							rule.getBenefitCompensation(tom);
							iterator.hasNext();
							) {
							BenefitCompensation bc = (BenefitCompensation) iterator.next();
							for (Iterator iterator2 = bc.getBenefitType(tom); iterator2.hasNext();) {
								BenefitType benefitType = (BenefitType) iterator2.next();
								if(benefitType.equals(newType)) {
									found = true;
									System.out.println("info not added (already there) " + newType + " to " + rule);
								}
							}
						}
						//if not then add
						if(!found) {
							for (Iterator iterator =
								rule.getBenefitCompensation(tom);
								iterator.hasNext();
								) {
								BenefitCompensation bc = (BenefitCompensation) iterator.next();
								for (Iterator iterator2 = bc.getBenefitType(tom); iterator2.hasNext();) {
									BenefitType benefitType = (BenefitType) iterator2.next();
									// Each compensation naming oldType gets the extra relation,
									// while compensations for other benefit types in the same rule
									// stay unchanged.
									if(benefitType.equals(oldType)) {
										tom.createPersistentRelation(bc, PRC.BENCOMP_HAS_BENTY, newType);
										System.out.println("info added " + newType + " to " + bc);
									}
								}
							}
						}
					}
				}
			}
		}
		else {
			System.out.println("INFO: no update of BenefitComps for " + oldType + " and " + newType    + " There are no common EventTypes");
		}
	} //end adaptBenefitCompensations
	
	
	/**
	 * Add newType as new benefit type to the existing BenefitFilters of the old type.
	 * This is only done for those POSNodes that belong to
	 * the POSAssessmentMethod given by onlyThisPosAssessmentMethodId.
	 * If onlyThisPosAssessmentMethodId is null then this is done for all POSNodes.
	 */
	public void adaptBenefitFilters(BenefitType oldType, BenefitType newType) {
		BenefitFilter bf;
		POSAssessmentMethod posAm = null;
		Set posNodes;
		// Picks the POS nodes that may be switched. A positive id selects the nodes of that
		// assessment method. A zero or negative id, or one that finds no method, yields an empty
		// set, so no node changes. Null takes every POS node.
		if(onlyThisPosAssessmentMethodId != null) {
			if(onlyThisPosAssessmentMethodId.intValue() > 0) {
				posAm = POSAssessmentMethod.posAssessmentMethod(tom, onlyThisPosAssessmentMethodId);
			}
			if(posAm != null){
				posNodes = posAm.getAllNodes(tom);
			}
			else {
				posNodes = new SimpleHashSet();
			}
		}
		else {
			posNodes = new SimpleHashSet(POSNode.posNodes(tom));
		}
		
		for (Iterator iterator = tom.selectRelatedObjects(oldType, PRC.BENFILTER_HAS_BENTY, PartnerFrom.singleton());iterator.hasNext();)	{
			bf = (BenefitFilter) iterator.next();
			// Filters that already include newType are skipped, so their nodes keep them as they
			// are.
			if(!tom.existsRelation(bf, PRC.BENFILTER_HAS_BENTY, newType)) {
				//filter exists without new type
				Set newBFBts = new SimpleHashSet(bf.getBenefitTypes(tom));
				newBFBts.add(newType);
				// The old filter itself is not changed. FilterMap supplies the filter for the
				// enlarged set of benefit types; for example, {old, X} plus new gives the filter
				// for {old, X, new}, and only nodes are repointed to it.
				BenefitFilter newBf = FilterMap.getBenefitFilter(newBFBts, tom);
				// A filter without any name gets one combined from the old filter and newType.
				if(!newBf.getNames().hasNext()) {
					newBf.setNames(CombineNames.combineNames(bf, newType));
				}
				// Only nodes inside the chosen set move to the new filter; other nodes using bf
				// keep it.
				for (POSNode posNode : bf.getUsingPOSNodes(tom)) {
					if(posNodes.contains((posNode))) {
						posNode.setBenefitFilter(newBf, tom);
						System.out.println("INFO: modified filter  " + posNode + " to " + newBf.toInternalString(false));
					}
				}
			}
		}
	}
	
	/**
	 * Copies the company specific tariff parameters and their values that refer to the oldType to the newType.
	 */
	private void adaptTariffCSPs(BenefitType oldType, BenefitType newType) {
		// Parameters are shared rather than copied: each one linked to oldType only gains an extra
		// link to newType, and the link is skipped when it is already present.
		for (Iterator iterator = tom.selectRelatedObjects(oldType, PRC.TARCSP_HAS_BENTY, PartnerFrom.singleton());iterator.hasNext();) {
			CompanySpecificTariffParameter csp = (CompanySpecificTariffParameter) iterator.next();
			if(tom.existsRelation(csp, PRC.TARCSP_HAS_BENTY, newType)) {
				System.out.println("INFO: Relation already exists " + csp + " TARCSP_HAS_BENTY " + newType);
			}
			else {
				tom.createPersistentRelation(csp, PRC.TARCSP_HAS_BENTY, newType);
				System.out.println("INFO: created " + csp + " TARCSP_HAS_BENTY " + newType);
			}
		}
		// Values are kept per benefit type and per company specific setting. Each value of oldType
		// is therefore duplicated for newType, unless its parameter already holds a value for
		// newType in the same setting.
		for (Iterator iterator = tom.selectRelatedObjects(oldType, PRC.TARCSPVAL_HAS_BENTY, PartnerFrom.singleton());iterator.hasNext();) {
			CompanySpecificTariffParameterValue cspv =(CompanySpecificTariffParameterValue) iterator.next();
			CompanySpecificSetting cspSetting = 
				(CompanySpecificSetting) tom.selectRelatedObject(cspv, PRC.CSPSET_HAS_CSPVAL, PartnerFrom.singleton());
			boolean found = false;
			CompanySpecificTariffParameter csp = 
				(CompanySpecificTariffParameter) tom.selectRelatedObject(cspv, PRC.CSP_HAS_CSPVAL, PartnerFrom.singleton());
			Iterator warning =
				tom.selectRelatedObjects(csp, PRC.CSP_HAS_CSPVAL);
			// Scans all values of the same parameter for one with newType and the same setting as
			// the source value; the first match ends the scan.
			while (warning.hasNext()) {
				CompanySpecificTariffParameterValue possiblyExistingCSPV =
					(CompanySpecificTariffParameterValue) warning.next();
				BenefitType possiblyExistingBenefitType = possiblyExistingCSPV.getBenefitType(tom);
				CompanySpecificSetting existingCSPSetting = 
					(CompanySpecificSetting) tom.selectRelatedObject(possiblyExistingCSPV, PRC.CSPSET_HAS_CSPVAL, PartnerFrom.singleton());
				if(possiblyExistingBenefitType.equals(newType) & existingCSPSetting.equals(cspSetting)){
					//found CompanySpecificTariffParameterValue for newType
					System.out.println(
						"INFO: Relation existed "
							+ csp +
							 "CSP_HAS_CSPVAL" + possiblyExistingCSPV + " TARCSPVAL_HAS_BENTY " + newType);
					found = true;
					break;
				}
			}
			if(!found) {
				CompanySpecificTariffParameterValue newCspv = 
					(CompanySpecificTariffParameterValue) tom.createPersistentObject(POC.TARCSPVAL);
				System.out.println("INFO: created " + newCspv);
				// The copy takes over the incoming relations of the source value. The benefit type
				// link and the value link are added explicitly below, and the value link points at
				// the same value object rather than a copy.
				tom.copyIncomingRelations(cspv, newCspv);
				tom.createPersistentRelation(newCspv, PRC.TARCSPVAL_HAS_BENTY, newType);
				System.out.println("INFO: created " + newCspv + " TARCSPVAL_HAS_BENTY " + newType);
				Persistent value = tom.selectRelatedObject(cspv,	PRC.CSPVAL_HAS_VAL);
				tom.createPersistentRelation(newCspv, PRC.CSPVAL_HAS_VAL, value);
			}
		}
	}
	
	
	
	/**
	 * Extends tariff database attributes from oldType to newType in two passes. First, attribute
	 * types are linked to newType, and types that already had that link are remembered in
	 * dbAttrTypes. Then each attribute of oldType is copied into its database entry for newType. A
	 * copy is made only when the entry has no attribute for that type and newType yet, and the
	 * type was newly linked in the first pass. Attributes of remembered types are never copied.
	 */
	private void adaptTariffDBAttributes(BenefitType oldType, BenefitType newType) {
		HashSet dbAttrTypes = new HashSet();
		//first the TariffDBAttributeTypes must exist
		for (Iterator iter = tom.selectRelatedObjects(oldType, PRC.TARDBATTRTY_HAS_BENTY, PartnerFrom.singleton()); iter.hasNext();) {
			TariffDBAttributeType dbattrt = (TariffDBAttributeType) iter.next();
			if(tom.existsRelation(dbattrt, PRC.TARDBATTRTY_HAS_BENTY, newType)) {
				System.out.println("INFO: found " + dbattrt + " TARDBATTRTY_HAS_BENTY for " + newType);
				dbAttrTypes.add(dbattrt);
			}
			else {
				tom.createPersistentRelation(dbattrt, PRC.TARDBATTRTY_HAS_BENTY, newType);
				System.out.println("INFO: created " + dbattrt + " TARDBATTRTY_HAS_BENTY " + newType);
			}
		}
		//now the DBEntries or TariffDBAttributes
		for (Iterator iter = tom.selectRelatedObjects(oldType, PRC.TARDBATTR_HAS_BENTY, PartnerFrom.singleton()); iter.hasNext();) {
			TariffDBAttribute ta = (TariffDBAttribute) iter.next();
			TariffDBAttributeType tat = (TariffDBAttributeType) ta.getDBAttributeType(tom);
			// The entry that owns the attribute is where an existing attribute for the same type
			// and newType is looked up.
			DBEntry de = (DBEntry) tom.selectRelatedObject(ta, PRC.DBENTRY_CANHAVE_DBATTR, PartnerFrom.singleton());
			TariffDBAttribute tda = de.getTariffDBAttribute(tat, newType, tom);
			if(tda == null && !dbAttrTypes.contains(tat)) {
				//nothing found while the TariffDBAttrType did not exist
				TariffDBAttribute copiedTa = (TariffDBAttribute) tom.createPersistentObject(POC.TARDBATTR);
				System.out.println("INFO: created " + copiedTa + "(" + tat +")");
				// Besides the incoming relations copied from the source attribute, the copy gets
				// its benefit type, attribute type and value description set explicitly.
				tom.copyIncomingRelations(ta, copiedTa);
				tom.createPersistentRelation(copiedTa,PRC.TARDBATTR_HAS_BENTY, newType);
				System.out.println("INFO: created " + copiedTa + " TARDBATTR_HAS_BENTY " + newType);
				tom.createPersistentRelation(copiedTa, PRC.DBATTR_HAS_DBATTRTY, tat);
				Persistent value = tom.selectRelatedObject(ta, PRC.DBATTR_HAS_VALDESC);
				// An attribute without a value description yields a copy without one, and only a
				// note is printed.
				if(value != null){
					tom.createPersistentRelation(copiedTa,PRC.DBATTR_HAS_VALDESC, value);
				}				
				else {
					System.out.println("INFO: value is null");
				}
			}
			else {
				System.out.println("INFO: found " + tda  + " TARDBATTR_HAS_BENTY for "+ newType + " " + tat);
			}
		}
	}

	/**
	 * Runs the whole introduction without committing, so callers must commit tom afterwards, as
	 * instMain does. If the new id already belongs to a benefit type, that type is reused as it
	 * stands, and its benefit description is set only when the type is created here.
	 */
	public void introduceBenefitType() {
		DBDescription benefitTypeDescr = tom.getREXSystem().getDBDescriptionBenefitType();
		DBDescription eventTypeDescr = tom.getREXSystem().getDBDescriptionEventType();
		BenefitType oldType = (BenefitType) tom.selectId(benefitTypeDescr, oldId);
		BenefitType newType = (BenefitType) tom.selectId(benefitTypeDescr, newId);
		if(newType == null) {
			//create the new BenefitType with the BenefitDescription of the old one
			newType = (BenefitType) tom.createPersistentObject(benefitTypeDescr, newId);
			System.out.println("Info: created " + newType.toInternalString(true));
			BenefitDescription benefitDescr = oldType.getBenefitDescription(tom);
			tom.createPersistentRelation(newType, PRC.BENTY_HAS_BENDESCR, benefitDescr);
		}
		EventType newEventType = (EventType) tom.selectId(eventTypeDescr, newEventTypeId);
		DBRelationType benefitEventRelType = tom.getREXSystem().getDBRelationTypeBenefitEventTypes(tom);
		//link the new BenefitType to the new EventType if not yet done
		if(!new LeanSet(newType.getStartingDBEntries(benefitEventRelType, tom)).contains(newEventType)) {
			DBRelation dbRel = (DBRelation) tom.createPersistentObject(POC.DBREL);
			tom.createPersistentRelation(newType, PRC.DBENTRY_LINKFROM_DBREL, dbRel);
			tom.createPersistentRelation(dbRel, PRC.DBREL_LINKTO_DBENTRY, newEventType);
			tom.createPersistentRelation(dbRel, PRC.DBREL_HAS_DBRELTY, benefitEventRelType);
			System.out.println("info created relation from " + newType.toInternalString(true) + "  to " + newEventType.toInternalString(true));
		}
		System.out.println("INFO introduce " + newType + " like " + oldType);
		// Compensations, tariff parameters, database attributes and filters are handled in this
		// order, and the flags can only skip the two tariff steps.
		adaptBenefitCompensations(oldType, newType);
		if(doCSPs) {
			adaptTariffCSPs(oldType, newType);
		}
		if(doDBs) {
			adaptTariffDBAttributes(oldType, newType);
		}
		adaptBenefitFilters(oldType, newType);
	}

	/**
	 * Expects exactly four arguments: the system passed to ObjectManager.create, the old and new
	 * benefit type ids, and the event type id. Any other count prints the usage and exits with
	 * status 0 before anything is opened.
	 */
	public static void main(String[] args) {
		JLog.startLog(
			"BenefitTypeIntroducer",
			JLog.makeAbsoluteLogFileName("BenefitTypeIntroducer.log"),
			false,
			32768,
			true);
		JLog.enterArea(32768);
		if(args.length != 4) {
			System.out.println(
			"BenefitTypeIntroducer  SYSTEM oldBenefitTypeId newBenefitTypeId newEventType");
			System.exit(0);
		}
		System.out.println("BenefitTypeIntroducer started");
		BenefitTypeIntroducer introducer = BenefitTypeIntroducer.init(args);
		introducer.instMain();
		System.out.println("BenefitTypeIntroducer started");
		if (JLog.isTraceInfo())
			JLog.info(new LogText("BenefitTypeIntroducer done"));
		System.out.println("BenefitTypeIntroducer done");

	}
	
	private void instMain() {
		// The role is set before the introduction runs, so every change in this transaction is
		// made under it.
		MaintRole.setCurrentRole(MaintRole.getMaintRole(tom, MaintRole.GCRE_USER_FOR_POS));
		introduceBenefitType();		
		// A return code of 0 means the commit succeeded. Any other code is only logged as an
		// error, and main still reports done.
		if (tom.commit(true).getReturnCode() == 0) {
			if (JLog.isTraceInfo())
				JLog.info(new LogText(" commit ok "));
		} else {
			JLog.error(" commit error ");
		}
	}
	
	
	private static BenefitTypeIntroducer init (String[] args){
		ObjectManager om = ObjectManager.create(args[0],false,false,false);
		CP.init(om);
		TransactionObjectManager tom = new TransactionObjectManager(om);
		// Non-numeric ids throw NumberFormatException here, after the object pool has already been
		// opened.
		int oldId = Integer.parseInt(args[1]);
		int newId = Integer.parseInt(args[2]);
		int newEventTypeId = Integer.parseInt(args[3]);
		return new BenefitTypeIntroducer(tom, oldId, newId, newEventTypeId);
	}


	/**
	 * These static setters change the filters for every instance and must be called before
	 * introduceBenefitType to take effect.
	 */
	public static void setOnlyThisPosAssessmentMethodId(Integer i) {
		onlyThisPosAssessmentMethodId = i;
	}

	public static void setOnlyThisRiskTypeId(Integer i) {
		onlyThisRiskTypeId = i;
	}

	public static void setDoCSPs(boolean b) {
		doCSPs = b;
	}

	public static void setDoDBs(boolean b) {
		doDBs = b;
	}

}
