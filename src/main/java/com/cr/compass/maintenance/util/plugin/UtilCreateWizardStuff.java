/*
 * Runs a one-off maintenance action inside a single transaction, and that transaction is stored by
 * one commit at the end. The user first picks a risk type. The action then makes sure a user
 * action of type 200 exists and is linked to up to four maintenance roles. It writes a block of
 * German/English label texts and builds the knowledge objects used by the organ category wizard.
 * doCreateObjects creates or reuses case attribute type 900, which generateNewAbstractionRule and
 * generateNewDisplayText then look up by id, so those two must run after it, as they do at its
 * end.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.ArithmeticOperator;
import com.cr.compass.general.BoolType;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.GeneralDataType;
import com.cr.compass.general.IfThenElseOperator;
import com.cr.compass.general.InternalFunction;
import com.cr.compass.general.ListCreateOperator;
import com.cr.compass.general.ListIterator;
import com.cr.compass.general.ListOperator;
import com.cr.compass.general.ListType;
import com.cr.compass.general.RelationalLink;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.StringOperator;
import com.cr.compass.general.ToStringOperator;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.assessment.AttributeAbstractionRule;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.pos.dialog.process.OrganCategoryWizardProcess;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.user.UserAction;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;
import java.util.Locale;

/**
 * Inherits createLabelsDEEN and checkAndSetName from UtilCreateMissingText and adds only the
 * wizard-specific object building on top of them.
 */
public class UtilCreateWizardStuff extends UtilCreateMissingText {

	/**
	 * Ids of case object types passed to tom.selectId(POC.CASEOBJTY, ...); DISORDER is the
	 * disorder type, and DISORDER_CONSOL is the type the methods store in variables named
	 * relatedQuestions.
	 */
	final static int DISORDER = 8;
	final static int QUESTION_NUMBER = 19;
	final static int DISORDER_CONSOL = 33;

	public UtilCreateWizardStuff() {
		super();
	}

	@Override
	public void doAction(ObjectManager om) {
		// Every lookup, creation and relation below goes through this transaction wrapper around
		// om, so the single commit in this method stores them together.
		TransactionObjectManager tom = new TransactionObjectManager(om);
		tom.selectGroup(POC.MAINTROLE);
		ObjectSelectionDialog objectSelector = ObjectSelectionDialog.getInstance();
		// A result of CANCEL_PRESSED ends the run before anything is committed, so nothing created through tom
		// in this call is stored.
		if (objectSelector.showDialogWithPersistentObjects(
			"Risk Type Selection",
			tom,
			new MaintArrayList(tom.selectGroup(POC.RISKTY)),
			ObjectSelectionDialog.OK_CANCEL_MODE,
			ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION) == ObjectSelectionDialog.CANCEL_PRESSED) {
			return;
		}
		// Only the first element of the result set is read; the dialog runs in single-selection
		// mode, so that element is the chosen risk type.
		RiskType riskType = (RiskType) (objectSelector.getResultSet()).iterator().next();
		// create Command
		UserAction userAction = UserAction.getUserActionWithoutRisk(tom, 200);
		// A new user action of type 200 is created only when the lookup returns null; a returned
		// action is reused as it is and does not get the risk-type relation that a new one
		// receives.
		if (userAction == null) {
			userAction = (UserAction) tom.createPersistentObject(POC.USERACTION);
			userAction.setActionType(200);
			userAction.setName("ORGAN_CATEGORY_WIZARD", Locale.GERMAN);
			userAction.setName("ORGAN_CATEGORY_WIZARD", Locale.ENGLISH);
			tom.createPersistentRelation(userAction, PRC.USER_ACTION_HAS_RISK_TYPE, riskType);
		}

		MaintRole role0 = MaintRole.getMaintRole(tom, MaintRole.SUPERUSER);
		// Each of the four roles gets the action only if the role exists and is not already
		// linked, so running this utility again adds no duplicate role relations.
		if (role0 != null
			&& !tom.existsRelation(role0, PRC.MAINT_ROLE_HAS_USER_ACTIONS, userAction)) {
			tom.createPersistentRelation(role0, PRC.MAINT_ROLE_HAS_USER_ACTIONS, userAction);
		}
		MaintRole role1 = MaintRole.getMaintRole(tom, MaintRole.UW_POS);
		if (role1 != null
			&& !tom.existsRelation(role1, PRC.MAINT_ROLE_HAS_USER_ACTIONS, userAction)) {
			tom.createPersistentRelation(role1, PRC.MAINT_ROLE_HAS_USER_ACTIONS, userAction);
		}
		MaintRole role3 = MaintRole.getMaintRole(tom, MaintRole.UW_SENIOR);
		if (role3 != null
			&& !tom.existsRelation(role3, PRC.MAINT_ROLE_HAS_USER_ACTIONS, userAction)) {
			tom.createPersistentRelation(role3, PRC.MAINT_ROLE_HAS_USER_ACTIONS, userAction);
		}
		MaintRole role2 = MaintRole.getMaintRole(tom, MaintRole.GCRE_USER_FOR_POS);
		if (role2 != null
			&& !tom.existsRelation(role2, PRC.MAINT_ROLE_HAS_USER_ACTIONS, userAction)) {
			tom.createPersistentRelation(role2, PRC.MAINT_ROLE_HAS_USER_ACTIONS, userAction);
		}
		// create message
		Object[] statics =
			new Object[] {
				new Integer(5381),
				// Bedingung
				"Bedingung",
				"Condition",
				new Integer(5382),
				// Frage:
				"Frage:",
				"Question:",
				new Integer(5383),
				// Bereich:
				"Bereich:",
				"Area:",
				new Integer(5384),
				// Logik invertieren:
				"Logik invertieren:",
				"Invert logic:",
				new Integer(5385),
				// Organkategorie:
				"Organkategorie:",
				"Organ category:",
				new Integer(5386),
				// Zeitspanne:
				"Zeitspanne:",
				"Duration:",
				new Integer(5387),
				// Jahre
				"Jahre",
				"Years",
				new Integer(5388),
				// Fragenzuordnung:
				"Fragenzuordnung:",
				"With relation to question?",
				new Integer(5389),
				// Nur für Erwachsene:
				"Nur für Erwachsene:",
				"For adults only:",
				new Integer(5390),
				// Dioptrien ausreichend:
				"Dioptrien ausreichend:",
				"Diopters sufficient:",
				new Integer(5391),
				// Reaktion
				"Reaktion",
				"Reaction",
				new Integer(5392),
				// Reaktion:
				"Reaktion:",
				"Reaction:",
				new Integer(5393),
				// unvollständig
				"unvollständig",
				"incomplete",
				new Integer(5394),
				// weiterleiten
				"weiterleiten",
				"refer",
				new Integer(5395),
				// Reaktion:
				"Reaktion:",
				"Reaction:",
				new Integer(5396),
				// Krankheiten
				"Krankheiten",
				"Disorders",
				new Integer(5397),
				// Medikamente
				"Medikamente",
				"Drugs",
				new Integer(5398),
				// Bedingung eingehalten
				"Bedingung eingehalten",
				"Condition true",
				new Integer(5399),
				// Bedingung nicht eingehalten
				"Bedingung nicht eingehalten",
				"Condition false",
				new Integer(5400),
				// Definition einer Plausibilitätsregel
				"Definition einer Plausibilitätsregel",
				"Definition of a plausibility rule",
				new Integer(5401),
				// Standard
				"Standard",
				"Standard",
				new Integer(5402),
				// nicht ausgewählt
				"nicht ausgewählt",
				"not selected",
				new Integer(5403),
				// Bitte geben Sie einen Wert für die Zeitspanne ein!
				"Bitte geben Sie einen Wert für die Zeitspanne ein!",
				"Please enter a value for the duration!",
				new Integer(5404),
				// Zeitspanne muss eine positive Ganzzahl sein!
				"Zeitspanne muss eine positive Ganzzahl sein!",
				"Duration value should be a positive number",
				new Integer(5405),
				// Hinweistext:
				"Hinweistext:",
				"Hint text:",
				new Integer(5406),
				// Medizinische Fragen-Wizard
				"Medizinische Fragen-Wizard",
				"Medical Questions Wizard",
				new Integer(5407),
				// Geben Sie eine Wert für den Code ein
				"Geben Sie eine Wert für den Code ein",
				"Enter a value for the code",
				new Integer(5408),
				// Nur positive Integer als Werte erlaubt
				"Nur positive Integer als Werte erlaubt",
				"only positive integer are allowed as values",
				new Integer(5409),
				// Falscher Code
				"Falscher Code",
				"wrong code",
				new Integer(5410),
				// Schlüsselautorisierung benötigt 
				"Schlüsselautorisierung benötigt ",
				"Key authorisation required",
				new Integer(5411),
				// POC
				"POC",
				"POC",
				new Integer(5412),
				// Schlüssel
				"Schlüssel",
				"Key",
				new Integer(5413),
				// Schlüsselautorisierung
				"Schlüsselautorisierung",
				"Key authorisation",
				new Integer(5414),
				// Geben Sie eine Wert für den Schlüssel ein
				"Geben Sie eine Wert für den Schlüssel ein",
				"Enter a value for the key",
				new Integer(5415),
				// Head Office
				"Head Office",
				"Head Office",
				new Integer(5416),
				// Point Of Sale
				"Point Of Sale",
				"Point Of Sale",
				new Integer(5418),
				// Reaktion auf nicht plausible Daten
				"Reaktion auf nicht plausible Daten",
				"Reaction for non-plausible data",
				new Integer(5419),
				// Spezifische Bedingungen
				"Spezifische Bedingungen",
				"Specific conditions",
				new Integer(5417),
				// Oberflächentext:
				"Oberflächentext:",
				"UI-Text:",
				new Integer(5421),
				// Oberflächenplausibilitäten:
				"Oberflächenplausibilitäten:",
				"Create UI-plausibilities:",
				new Integer(5422),
				// Wollen Sie eine Regel mit dem Wizard anlegen?
				"Wollen Sie eine Regel mit dem Wizard anlegen?",
				"Do you want to create a Health Wizard Rule?",
				new Integer(5423),
				// Regeltyp
				"Regeltyp",
				"Type of Rule",
				new Integer(16215),
				// Ignorieren
				"Ignorieren",
				"Ignore",
				new Integer(5424),
				// Für diese Operation muß der UI-Editor zuerst geschlossen werden!
				"Für diese Operation muß der UI-Editor zuerst geschlossen werden!",
				"This operation requires the UI-Editor to be closed!",
				new Integer(5425),
				// Tragen Sie bitte einen Oberflächentext für alle Sprachen ein!
				"Tragen Sie bitte einen Oberflächentext für alle Sprachen ein!",
				"Please define UI-Texts in all Languages!"
		};
		// create Text
		createLabelsDEEN(tom, statics);
		// The statics array above is laid out as repeating triples of text id, German text and
		// English text, and each triple carries its own id. The ids therefore need not be in
		// ascending order: 5418 and 5419 come before 5417.
		doCreateObjects(tom);
		// Roles, texts and wizard objects are stored by this one commit; an exception thrown
		// earlier leaves commit uncalled, so none of them is stored.
		tom.commit();
	}
	//=========================================================================
	// creates all objects needed by the organ category wizard
	//=========================================================================
	public void doCreateObjects(TransactionObjectManager tom) {
		// the CaseAttributeType Disorders
		DBDescription plausFactsDesc = (DBDescription) tom.selectId(POC.DBDESCR, 2168);
		// If description 2168 exists, it is opened for modification and made POC-based, pointing
		// at the case attribute type group. A lock is only printed and logged, and the run
		// continues with the unmodified reference, since the reassignment never happened.
		if (plausFactsDesc != null) {
			try {
				plausFactsDesc = tom.modifyPersistentObject(plausFactsDesc);
				plausFactsDesc.setPocBased(true);
				plausFactsDesc.setPocId(POC.CASEATTRTY.getGroupId());
			} catch (PersistentObjectIsLockedException poile) {
				poile.printStackTrace();
				JLog.exception(poile);
			}
		}
		// The reference type that points to description 2168. Its list type becomes the value type
		// of attribute 900 and the input type of list operator 20, and the reference itself is the
		// first input type of both internal functions.
		DBReferenceType plausFacts_DbRefType =
			(DBReferenceType) tom.selectRelatedObject(
				plausFactsDesc,
				PRC.DBREFTY_POINTSTO_DBDESCR,
				PartnerFrom.singleton());
		ListType listType = plausFacts_DbRefType.getCorrespondingListType(tom);
		CaseObjectType disorder = (CaseObjectType) tom.selectId(POC.CASEOBJTY, DISORDER);
		CaseObjectType generalQuestion = (CaseObjectType) tom.selectId(POC.CASEOBJTY, 37);
		CaseObjectType relatedQuestions = (CaseObjectType) tom.selectId(POC.CASEOBJTY, DISORDER_CONSOL);
		// The reference type pointing at case object type 27, used below as the second input type
		// of the yes/no function.
		CaseObjectReferenceType General_Question_CaseObjRef_Question  =
		(CaseObjectReferenceType) tom.selectRelatedObject(
			(CaseObjectType) tom.selectId(POC.CASEOBJTY, 27),
			PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY,
			PartnerFrom.singleton());
		// The reference type pointing at description 2149, used as the result type of the yes/no
		// function.
		DBReferenceType Bool_DBRefType = (DBReferenceType) tom.selectRelatedObject(
				(DBDescription) tom.selectId(POC.DBDESCR, 2149), 
				PRC.DBREFTY_POINTSTO_DBDESCR, 
				PartnerFrom.singleton());
		BoolType generalBoolType = BoolType.getGeneralBoolType(tom);
		// the CaseAttributeType relatedQuestions
		CaseAttributeType related_questions = (CaseAttributeType) tom.selectId(POC.CASEATTRTY, 900);
		// Attribute 900 is created only when missing, together with its list value type and its
		// links to the three case object types. A later run keeps the existing attribute and adds
		// none of these relations again.
		if (related_questions == null)  {
			related_questions = (CaseAttributeType) tom.createPersistentObject(POC.CASEATTRTY, 900);
			checkAndSetName(related_questions, Locale.GERMAN, "zugehörige Antragsfragen"); 
			checkAndSetName(related_questions, Locale.ENGLISH, "related questions");
			tom.createPersistentRelation(related_questions, PRC.CASEATTRTY_ISFROM_TY, listType);
			tom.createPersistentRelation(disorder, PRC.CASEOBJTY_CANHAVE_CASEATTRTY, related_questions);
			tom.createPersistentRelation(generalQuestion, PRC.CASEOBJTY_CANHAVE_CASEATTRTY, related_questions);
			tom.createPersistentRelation(relatedQuestions, PRC.CASEOBJTY_CANHAVE_CASEATTRTY, related_questions);
		}
		
		// Runs UtilSetGeneralQuestions on the same transaction, so its changes are stored by the
		// same commit as everything else here.
		new UtilSetGeneralQuestions().doAction(tom);

		//the Ja-Nein Werte von Questions
		Object key = null;
		// Disorders have a CaseAttribute of Type general Question
		// The following function has the job to determine if the 
		// value of this attribute is True or Yes.
		InternalFunction get_YesNo_Like_Value =
			(InternalFunction) tom.createPersistentObject(POC.INTERNAL, 1019);
		// Declares internal function 1019 with method id 8, taking the 2168 reference and the
		// type-27 reference as inputs and returning the 2149 reference type.
		get_YesNo_Like_Value.setMethodId(8);
		checkAndSetName(get_YesNo_Like_Value, Locale.GERMAN, "Ja/Nein-Wert");
		checkAndSetName(get_YesNo_Like_Value, Locale.ENGLISH, "yes/no value");
		tom.createPersistentRelation(
			get_YesNo_Like_Value,
			PRC.INTERNAL_HAS_INTYS,
			plausFacts_DbRefType);
		tom.createPersistentRelation(
			get_YesNo_Like_Value,
			PRC.INTERNAL_HAS_INTYS,
			General_Question_CaseObjRef_Question);
		tom.createPersistentRelation(
			get_YesNo_Like_Value,
			PRC.INTERNAL_HAS_RESULTTY,
			Bool_DBRefType);
		// the "GENERALQUES" Functions
		InternalFunction general_question =
			(InternalFunction) tom.createPersistentObject(POC.INTERNAL, 1018);
		// Internal function 1018 with method id 7 takes only the 2168 reference as input and
		// returns the general BoolType.
		general_question.setMethodId(7);
		checkAndSetName(general_question, Locale.GERMAN, "ist allgemeine Frage");
		checkAndSetName(general_question, Locale.ENGLISH, "is general question");
		tom.createPersistentRelation(
			general_question,
			PRC.INTERNAL_HAS_INTYS,
			plausFacts_DbRefType);
		tom.createPersistentRelation(general_question, PRC.INTERNAL_HAS_RESULTTY, generalBoolType);
		// the "emptytList" list
		ListCreateOperator listCr = (ListCreateOperator) tom.selectGroup(POC.LISTOPCREATE).next();
		// The first list-create operator of its group becomes the primitive of list operator 20.
		// That group must hold at least one element, because next() is called without checking
		// hasNext(). The operator is typed by the same list type as attribute 900.
		ListOperator emptyList = (ListOperator) tom.createPersistentObject(POC.LISTOP, 20);
		checkAndSetName(emptyList, Locale.GERMAN, "leere Antragsfelderliste");
		checkAndSetName(emptyList, Locale.ENGLISH, "empty application field list ");
		tom.createPersistentRelation(emptyList, PRC.LISTOP_HAS_PRIMLISTOP, listCr);
		tom.createPersistentRelation(emptyList, PRC.OP_HAS_INTY, listType);
		// the  basic list list 
	
		ListType liLiDB = (ListType) tom.selectRelatedObject(
			listType, PRC.LISTTY_HAS_BASETY, PartnerFrom.singleton());
		// A list-of-lists type whose base is the facts list type is created only if none is found
		// with that base.
		if (liLiDB == null)
		{
			liLiDB = (ListType) tom.createPersistentObject(POC.LISTTY);
			tom.createPersistentRelation(liLiDB, PRC.LISTTY_HAS_BASETY, listType);
			checkAndSetName(liLiDB, Locale.GERMAN, "list list Antragsfelder-db zeiger");
			checkAndSetName(liLiDB, Locale.ENGLISH, "list list application fields db pointer");	
		}
		// a new list list of general data types (String, Integer, etc.)
		ListType Gen_DBRefType = ((GeneralDataType) tom.selectGroup(POC.GENDATATY).next())
			.getCorrespondingListType(tom);
		// The same find-or-create step is repeated for the list type of the first general data
		// type in its group, reusing the liLiDB variable.
		liLiDB = (ListType) tom.selectRelatedObject(
			Gen_DBRefType, PRC.LISTTY_HAS_BASETY, PartnerFrom.singleton());
		if (liLiDB == null)
		{
			liLiDB = (ListType) tom.createPersistentObject(POC.LISTTY);
			tom.createPersistentRelation(liLiDB, PRC.LISTTY_HAS_BASETY, Gen_DBRefType);
			checkAndSetName(liLiDB, Locale.GERMAN, "list list general data type");
			checkAndSetName(liLiDB, Locale.ENGLISH, "list list general data type");
		}
		// create a new abstraction rule
		generateNewAbstractionRule(tom);
		// create a new display text
		generateNewDisplayText(tom);
	}

	/**
	 * Builds the value description of a new attribute abstraction rule for attribute 900 on the
	 * DISORDER_CONSOL type and appends the rule to the chain of abstraction rules. The resulting
	 * tree is ce_flatten(ce_emptyList(ce_lexistentialX(ce_equal(disorderVar)))). In it,
	 * ce_lexistentialX applies the list iterator found below, and the attribute projection over
	 * disorders is its operator parameter.
	 */
	private void generateNewAbstractionRule(TransactionObjectManager tom)
	{
		ListOperator flattenList = (ListOperator) tom.selectId(POC.LISTOP, 12);
		ListOperator emptyList = (ListOperator) tom.selectId(POC.LISTOP, 0);
		
		RelationalLink equals = 
			OrganCategoryWizardProcess.getRelationalLink(
				(CaseObjectTypeRelation) tom.selectId(POC.CASEOBJTYREL, 90), 
				false, 
				tom);
		// projection from Disorders
		CaseObjectType disorder = (CaseObjectType) tom.selectId(POC.CASEOBJTY, DISORDER);
		CaseObjectType relatedQuestions = 
			(CaseObjectType) tom.selectId(POC.CASEOBJTY, DISORDER_CONSOL);
			
		CaseObjectReferenceType general_question_ref = (CaseObjectReferenceType) tom.selectRelatedObject(
										disorder, 
										PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY, 
										PartnerFrom.singleton());
 		// The list type of the reference pointing to disorder is scanned for related operators.
 		// The first one in POC.LISTIT becomes emptyItr, and if no operator matches, emptyItr stays
 		// null.
 		ListType disorderListInstances = 
			general_question_ref.getCorrespondingListType(tom);
		Iterator ll_iterators = tom.selectRelatedObjects(
			disorderListInstances,
			PRC.OP_HAS_INTY,
			PartnerFrom.singleton());
 		ListIterator emptyItr = null;
		while (ll_iterators.hasNext())
		{
			Persistent p = (Persistent) ll_iterators.next();
			if (p.isInstanceOfGroup(POC.LISTIT))
			{ emptyItr = (ListIterator) p; 
				break;}
		}
		
		 CaseAttributeType relatedQuestionsCOAT = 
			(CaseAttributeType) tom.selectId(POC.CASEATTRTY, 900);
			
		// The variable is made for the DISORDER_CONSOL type, while the projection reads attribute
		// 900 on disorder. The projection is requested with false here and with true in
		// generateNewDisplayText.
		Variable disorderVar = 
			OrganCategoryWizardProcess.getVariable(relatedQuestions, true, tom);
		ComposedExpression ce_lexistential = 
			OrganCategoryWizardProcess.getAttributeProjectionComposedExpression(
				false,
				disorder, 
				relatedQuestionsCOAT,
				tom);

			
		// The four expressions are created first, then each gets its operator, then the inputs are
		// wired inside out. ce_equal is innermost and ce_flatten is outermost; ce_flatten becomes
		// the rule's value description.
		ComposedExpression ce_equal = (ComposedExpression) tom.createPersistentObject(POC.COMPEXPR);
		ComposedExpression ce_lexistentialX = (ComposedExpression) tom.createPersistentObject(POC.COMPEXPR);
		ComposedExpression ce_emptyList = (ComposedExpression) tom.createPersistentObject(POC.COMPEXPR);
		ComposedExpression ce_flatten = (ComposedExpression) tom.createPersistentObject(POC.COMPEXPR);
		
		tom.createPersistentRelation(ce_equal, PRC.COMPEXPR_HAS_OP, equals);
		tom.createPersistentRelation(ce_lexistentialX, PRC.COMPEXPR_HAS_OP, emptyItr);
		tom.createPersistentRelation(ce_emptyList, PRC.COMPEXPR_HAS_OP, emptyList);
		tom.createPersistentRelation(ce_flatten, PRC.COMPEXPR_HAS_OP, flattenList);
		
		tom.createPersistentRelation(ce_equal, PRC.COMPEXPR_HAS_INARG, disorderVar);
		tom.createPersistentRelation(ce_lexistentialX, PRC.COMPEXPR_HAS_INARG, ce_equal);
		tom.createPersistentRelation(ce_emptyList, PRC.COMPEXPR_HAS_INARG, ce_lexistentialX);
		tom.createPersistentRelation(ce_flatten, PRC.COMPEXPR_HAS_INARG, ce_emptyList);
		// The projection enters the iterator expression as an operator parameter, not as an input
		// argument, unlike the nested expressions above.
		tom.createPersistentRelation(ce_lexistentialX, PRC.COMPEXPR_HAS_OPPARAM, ce_lexistential);
		
		AttributeAbstractionRule abstractionrule = 
			(AttributeAbstractionRule) tom.createPersistentObject(POC.ATTRABSTRACT);
		tom.createPersistentRelation(abstractionrule, PRC.ATTRABSTRACT_HAS_CASEATTRTY, relatedQuestionsCOAT);
		tom.createPersistentRelation(abstractionrule, PRC.ATTRABSTRACT_HAS_CASEOBJTY, relatedQuestions);
		tom.createPersistentRelation(abstractionrule, PRC.ATTRABSTRACT_HAS_VALDESCR, ce_flatten);

		checkAndSetName(abstractionrule, Locale.GERMAN, "Erkrankung konsolidiert zugehörige Antragsfragen"); 
		checkAndSetName(abstractionrule, Locale.ENGLISH, "disorder consolidated related questions");

		// append the new rule after the first rule without a successor
		Iterator it = tom.selectGroup(POC.ATTRABSTRACT);
		// At most one successor link is added, to the first rule in group iteration order whose
		// getSuccessor returns null. If every rule already has a successor, the new rule is left
		// without a predecessor.
		while (it.hasNext())
		{
			AttributeAbstractionRule aar = (AttributeAbstractionRule) it.next();
			if (aar.getSuccessor(tom) == null)
			{
				tom.createPersistentRelation(
					aar, 
					PRC.ABSTRACTRULE_HAS_SUCCESSOR, 
					abstractionrule);
				break;
			}		
		}
	}

	/**
	 * Builds a display-text expression and attaches it to the disorder case object type. The root,
	 * ce_DisplayText, applies the if-then-else operator to ce_Conditon_IsLengthgreater0 and takes
	 * two operator parameters. These are ce_concatenateQuestionStrings, which joins the disorder
	 * variable's text with the projected related questions, and ce_toStringDisordersVar, the
	 * disorder text alone.
	 */
	private void generateNewDisplayText(TransactionObjectManager tom)
	{
		CaseAttributeType relatedQuestionsCOAT = 
			(CaseAttributeType) tom.selectId(POC.CASEATTRTY, 900);
		ArithmeticOperator lengthOfList = (ArithmeticOperator) tom.selectId(POC.ARITHOP, 1);
		IfThenElseOperator ite = (IfThenElseOperator) tom.selectId(POC.IFOP, 0);
		ListOperator length = (ListOperator) tom.selectId(POC.LISTOP, 2);
		StringOperator concat = (StringOperator) tom.selectId(POC.STROP, 1);
		ToStringOperator toString = (ToStringOperator) tom.selectId(POC.TOSTROP, 1001);
		CaseObjectType disorder = (CaseObjectType) tom.selectId(POC.CASEOBJTY, DISORDER);
		
		Variable disorderVar = OrganCategoryWizardProcess.getVariable(disorder, true, tom);
		// findOrCreate supplies the value 0.0 as the second input of ce_Conditon_IsLengthgreater0,
		// after the list length taken by ce_Conditon_ListLength.
		SingleValue length_of_s = SingleValue.findOrCreate(tom, 0.0, null);
		// Unlike the abstraction rule, the projection here is requested with true, and this one
		// expression instance feeds both ce_toStringDisorders and ce_Conditon_ListLength.
		ComposedExpression ce_concatenateQuestions = OrganCategoryWizardProcess.getAttributeProjectionComposedExpression(
		true, 
		disorder,
		relatedQuestionsCOAT,
		tom);
		
		// All six expressions are created first, then given their operators, then their inputs and
		// parameters. This way ce_DisplayText is fully wired before it is linked to disorder as
		// its display text.
		ComposedExpression ce_toStringDisorders = (ComposedExpression) tom.createPersistentObject(POC.COMPEXPR);
		ComposedExpression ce_toStringDisordersVar = (ComposedExpression) tom.createPersistentObject(POC.COMPEXPR);
		ComposedExpression ce_concatenateQuestionStrings = (ComposedExpression) tom.createPersistentObject(POC.COMPEXPR);
		ComposedExpression ce_Conditon_ListLength = (ComposedExpression) tom.createPersistentObject(POC.COMPEXPR);
		ComposedExpression ce_Conditon_IsLengthgreater0 = (ComposedExpression) tom.createPersistentObject(POC.COMPEXPR);
		ComposedExpression ce_DisplayText = (ComposedExpression) tom.createPersistentObject(POC.COMPEXPR);
		
		tom.createPersistentRelation(ce_toStringDisorders, PRC.COMPEXPR_HAS_OP, toString);
		tom.createPersistentRelation(ce_toStringDisordersVar, PRC.COMPEXPR_HAS_OP, toString);
		tom.createPersistentRelation(ce_concatenateQuestionStrings, PRC.COMPEXPR_HAS_OP, concat);
		tom.createPersistentRelation(ce_Conditon_ListLength, PRC.COMPEXPR_HAS_OP, length);
		tom.createPersistentRelation(ce_Conditon_IsLengthgreater0, PRC.COMPEXPR_HAS_OP, lengthOfList);
		tom.createPersistentRelation(ce_DisplayText, PRC.COMPEXPR_HAS_OP, ite);
		
		tom.createPersistentRelation(ce_toStringDisorders, PRC.COMPEXPR_HAS_INARG, ce_concatenateQuestions);
		tom.createPersistentRelation(ce_toStringDisordersVar, PRC.COMPEXPR_HAS_INARG, disorderVar);
		tom.createPersistentRelation(ce_concatenateQuestionStrings, PRC.COMPEXPR_HAS_INARG, ce_toStringDisordersVar);
		tom.createPersistentRelation(ce_concatenateQuestionStrings, PRC.COMPEXPR_HAS_INARG, ce_toStringDisorders);
		tom.createPersistentRelation(ce_Conditon_ListLength, PRC.COMPEXPR_HAS_INARG, ce_concatenateQuestions);
		tom.createPersistentRelation(ce_Conditon_IsLengthgreater0, PRC.COMPEXPR_HAS_INARG, ce_Conditon_ListLength);
		tom.createPersistentRelation(ce_Conditon_IsLengthgreater0, PRC.COMPEXPR_HAS_INARG, length_of_s);
		tom.createPersistentRelation(ce_DisplayText, PRC.COMPEXPR_HAS_INARG, ce_Conditon_IsLengthgreater0);		
		tom.createPersistentRelation(ce_DisplayText, PRC.COMPEXPR_HAS_OPPARAM, ce_concatenateQuestionStrings);
		tom.createPersistentRelation(ce_DisplayText, PRC.COMPEXPR_HAS_OPPARAM, ce_toStringDisordersVar);
		tom.createPersistentRelation(ce_DisplayText, PRC.COMPEXPR_HAS_OPPARAM, ce_toStringDisordersVar);
		tom.createPersistentRelation(disorder, PRC.CASEOBJTY_HAS_DISPLAYTXT, ce_DisplayText);

	}
	
	@Override
	public String toString() {
		return "Create Organ Category Wizard";
	}
}
