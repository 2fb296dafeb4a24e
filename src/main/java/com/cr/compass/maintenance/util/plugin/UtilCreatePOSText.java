/*
 * Seeds the data the point-of-sale editor relies on: label texts and icon entries from alternating
 * id/value arrays, the POS role, and user actions that are either bound to risk types or
 * independent of them. doAction runs these steps in sequence on one TransactionObjectManager and
 * commits once at the end. For every risk type that has no user action yet, the private predicates
 * choose which action types to create. isDBEntryEditor relies on getRelatedDBDescription, which
 * walks up the risk-type hierarchy, and the compensation predicates all derive from whether the
 * risk's standard assessment method supports direct compensation.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.user.UserAction;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This util creates all DEText entries which are needed to be in the database
 * for the POSEditor. In addition, maintenance icons for the editor are being
 * created.
 */
public class UtilCreatePOSText extends UtilCreateMissingText implements
		UtilFunctionsDescription {

	/**
	 * Every step shares one TransactionObjectManager, so the final commit covers all of them. The
	 * steps that look up existing objects first (the type-104 action and the global types 0 to 6)
	 * can be rerun without creating duplicates.
	 */
	@SuppressWarnings("unused")
	@Override
	public void doAction(ObjectManager om) {

		// Labels
		Object[] deTextData = new Object[] { new Integer(5200),
				"Ergebnis bei Abbruch", new Integer(5201), "Knotenergebnis",
				new Integer(5202), "Eintrittsbedingung", new Integer(5203),
				"Fehler bei der Namensvergabe", new Integer(5204),
				"Der neue Name ist leer!", new Integer(5205),
				"Wählen sie Ereignistypen aus:", new Integer(5206),
				"Wählen sie Tarif aus:", new Integer(5207),
				"Ereignistypauswahl", new Integer(5208), "Tarifauswahl",
				new Integer(5297), "logischer Wert", new Integer(5209),
				"Datum", new Integer(5210), "dualer Wert", new Integer(5212),
				"numerische Werte", new Integer(5213), "Zeitspanne",
				new Integer(5214), "Auswahltypen", new Integer(5216),
				"Texttypen", new Integer(5217), "Zeittypen", new Integer(5218),
				"Auswahltyp hinzufügen", new Integer(5219),
				"Auswahltyp modifizieren", new Integer(5220),
				"Wählen sie eine Datentypgruppe aus:", new Integer(5221),
				"Wählen sie einen Datentyp aus: (Auswahltypen können "
						+ "hinzugefügt und geändert werden)", new Integer(5222),
				"Neuer Auswahltyp", new Integer(5223), "Eintrag hinzufügen",
				new Integer(5224), "Eintrag löschen", new Integer(5225),
				"Eintrag ändern", new Integer(5226), "Eintrag ändern",
				new Integer(5227), "Wollen sie den Eintrag wirklich löschen?",
				new Integer(5228), "Wollen sie den Eintrag wirklich löschen?",
				new Integer(5229), "Eintrag hinzufügen", new Integer(5230),
				"Fehler im Auswahldialog", new Integer(5231),
				"Der Name des Auswahltyps ist leer!", new Integer(5232),
				"Der Auswahldatentyp hat keine Einträge!", new Integer(5235),
				"Geben sie einen Namen für den Auswahltyp ein:",
				new Integer(5234), "Einträge", new Integer(5237),
				"Eine Auswahltyp mit diesem Namen existiert bereits!",
				new Integer(5238), "Datentypauswahl", new Integer(5239),
				"Namen eingeben", new Integer(5240), "Meldung",
				new Integer(5241), "Achtung!", new Integer(5242),
				"Wählen sie einen andern Knoten aus.", new Integer(5243),
				"Geben sie einen Feldnamen ein!", new Integer(5245),
				"Geben sie einen Felddatentyp ein!", new Integer(5246),
				"Modulwechsel", new Integer(5247),
				"Wählen sie den Modulwechseltyp aus:", new Integer(5248),
				"Modulwechsel", new Integer(5249), "Begriffsergänzung",
				new Integer(5250), "Begriffersetzung", new Integer(5251),
				"Modul", new Integer(5252), "Knoten", new Integer(5253),
				"Begriffsbereich", new Integer(5254), "Begriff",
				new Integer(5257), "Fehler", new Integer(5258),
				"Begriff bearbeiten", new Integer(5259),
				"Wählen sie einen Modulwechseltyp aus!", new Integer(5260),
				"Wählen sie ein Modul aus!", new Integer(5261),
				"Wählen sie einen Knoten aus!", new Integer(5262),
				"Wählen sie eine Relation aus!", new Integer(5263),
				"Geben sie einen Ergänzungsbegriff an!", new Integer(5264),
				"Geben sie einen Ersetzungsbegriff an!", new Integer(5265),
				"Relationen", new Integer(5267), "Einträge", new Integer(5268),
				"Erweiterung", new Integer(5269), "Feldabhängigkeit",
				new Integer(5271), "Relation hinzufügen", new Integer(5272),
				"Relation löschen", new Integer(5273), "Eintrag hinzufügen",
				new Integer(5274), "Eintrag löschen", new Integer(5275),
				"Eintrag ändern", new Integer(5276), "Erweiterung bearbeiten",
				new Integer(5277), "Relation löschen?", new Integer(5278),
				"Wollen sie wirklich diese Relation löschen?", new Integer(5279),
				"Für die folgende Relation sind keine Einträge definiert:",
				new Integer(5280),
				"Für den folgenden Eintrag ist keine Erweiterung definiert ",

				// textes for Utils
				new Integer(5284), "Internal Function", new Integer(2506),
				"Position", new Integer(2507), "Liste", new Integer(2508),
				"Menge", new Integer(2509),
				"Concat (without Seperator)", new Integer(5285),
				"Erweiterung löschen", new Integer(5286),
				"Wollen sie die Erweiterung wirklich löschen?", new Integer(5291), 
				"Anderer Knoten hat dann keine Ereignise/Tarife mehr!",
				new Integer(5292),
				"Benutzer: ", new Integer(5293), "Beispielfirma Holding",
				new Integer(5294), "Copyright (c) 2000-2010 by", 
				new Integer(5298), "Suchdatentypen",
				new Integer(5299), "wahr/falsch", new Integer(5300), "Tag/Monat/Jahr",
				new Integer(5301), "hh:mm",
				new Integer(5302), "Beginn/Dauer/Ende", new Integer(5304), "Begriffsergänzung mit Formel",
				new Integer(5305), "Begriffsergänzung (direkt)", new Integer(5306), "Begriffersetzung mit Formel",
				new Integer(5307), "Begriffersetzung (direkt)", new Integer(5308), "Wählen sie zuerst die Begriffsergänzung aus",
				new Integer(5309), "Wählen Sie zuerst den Begriffsbereich aus ", 
				new Integer(5310), "Wählen Sie zuerst die Begriffersetzung aus",
				new Integer(5303), "Point-of-sale Editor starten",
				new Integer(2453), "Auswahl einer Informationsquelle", new Integer(5312), "Hauptsprache"
				 , new Integer(5313), "Untersprache(n)", new Integer(5314), "Umbenennungs-/Übersetzungsdialog",
				new Integer(15039), "Eintrag umbennen/übersetzen", new Integer(5295), "Month Diff Max", new Integer(5296), "Month Diff Min"
				, new Integer(5311), "Point-of-Sale Editor", new Integer(5316), "Einfachauswahl", new Integer(5317), "Mehrfachauswahl"
				, new Integer(5318), "Einfach-/Mehrfachauswahl", new Integer(5319), "Wollen sie die Frage mit einer Einfach- oder Mechfachauswahl definieren?",
				new Integer(5320), "Util Functions", new Integer(5321), "Pflege Utility Funktionen auswählen", new Integer(5322), "Neues Hilfeobjekt für ein persistentes Objekt erzeugen "
				, new Integer(5323), "Fehler", new Integer(5324), "Keine DBEntries auswählen", new Integer(5325), "Ext Key", new Integer(5326), "Interne Id",
				new Integer(5327), "Legen Sie die Aidsstufen fest", new Integer(5328), "Geben sie einen Wert ein für die Stufe:", new Integer(5329), "Geben sie einen Dezimalwert ein für die Stufe:",
				new Integer(5330), "Geben sie Dezimalwert im Bereich -1 bis +1 ein für die Stufe:", new Integer(5331), "Geben sie Dezimalwert ein, der kleiner ist als der Wert in der Stufe darüber. Stufe:",
				new Integer(5332), "Aidsstufen Dialog", new Integer(5333), "Aidsstufen modifizieren", new Integer(15087), "Kopie von", 
				new Integer(9000), "Spanisch", new Integer(6001), "Identisch eingeschätzte Begriffe",
				new Integer(9001), "Englisch", new Integer(9002), "Belgien", new Integer(9003), "Bulgarisch", new Integer(9004), "Portugisisch", new Integer(9005), "English", new Integer(9006), "Tschechisch", new Integer(9007), "Deutsch", new Integer(9008), "Dänisch", new Integer(9009), "Ägyptisch", new Integer(9010), "Spanisch", new Integer(9011), "Französisch", new Integer(9012), "Englisch", new Integer(9013), "Griechisch", new Integer(9014), "Englisch", new Integer(9015), "Englisch", new Integer(9016), "Hebräisch", new Integer(9017), "Isländisch", new Integer(9018), "Japanisch", new Integer(9019), "Koreanisch", new Integer(9020), "Spanisch", new Integer(9021), "Malaiisch", new Integer(9022), "Norwegisch", new Integer(9023), "Englisch", new Integer(9024), "Spanisch", new Integer(9025), "Schwedisch", new Integer(9026), "Englisch", new Integer(9027), "Thailändisch", new Integer(9028), "Türkisch", new Integer(9029), "Englisch", new Integer(9030), "Englisch", new Integer(9031), "Englisch", new Integer(9032), "vereinfachtes Chinesisch", new Integer(9033), "traditionelles Chinesisch"
				
		};
		// Icons
		Object[] iconData = new Object[] {
				new Integer(529),
				"com/cr/compass/maintenance/images/POSEditor.gif",
				new Integer(530),
				"com/cr/compass/maintenance/images/utilFunctions.gif",
				new Integer(524),
				"com/cr/compass/maintenance/images/IncludesAll.gif",
				new Integer(525),
				"com/cr/compass/maintenance/images/IncludesOne.gif",
				new Integer(528),
				"com/cr/compass/maintenance/images/MonthDiffMax.gif",
				new Integer(527),
				"com/cr/compass/maintenance/images/MonthDiffMin.gif",
				new Integer(341),
				"com/cr/compass/maintenance/images/Caution.gif",
				new Integer(523),
				"com/cr/compass/maintenance/images/check_not_okay.gif", 
				new Integer(471),
				"com/cr/compass/maintenance/images/method.gif"};

		// deTextData and iconData both alternate an Integer id with its String and are passed
		// unchanged to the inherited createDELabels and createIcons. Dropping a single element
		// shifts every later pair, putting values under the wrong ids.
		TransactionObjectManager ttom = new TransactionObjectManager(om);
		// create filled data
		createDELabels(ttom, deTextData);
		// Icon values here are resource paths below com/cr/compass/maintenance/images, not the
		// bare file names used by UtilCreateMissingIcons.
		createIcons(ttom, iconData);

		// create POS Role
		MaintRole.ensurePosRole(ttom);

		
		// Risk type 4 gets one user action of type 104. getUserActionWithRisk is asked first, and
		// creation happens only when it returns null, so a second run finds the existing action
		// and leaves it unchanged.
		final RiskType riskAids = (RiskType) ttom.selectId(POC.RISKTY, 4);
	
		final Integer aidsAction = new Integer(104);
		UserAction uaAids = UserAction.getUserActionWithRisk(ttom, aidsAction.intValue() , riskAids);
		if (uaAids == null) {
			uaAids = (UserAction) ttom.createPersistentObject(POC.USERACTION);
			uaAids.setActionType(aidsAction.intValue());
			ttom.createPersistentRelation(uaAids, PRC.USER_ACTION_HAS_RISK_TYPE, riskAids);
			uaAids.setName(riskAids.getName() + " (AIDS_LEVEL_ACTION)", LanguageManager.getMainLocale());
			System.out.println("POC.USERACTION  AIDS_LEVEL_ACTION created");
		}

		
		
		
		// An existing type-100 action of risk type 29 is retyped to 103 in place rather than
		// replaced. If none exists, nothing is created here, and the loop below only adds actions
		// to risk types that have none at all.
		final RiskType riskVN = (RiskType) ttom.selectId(POC.RISKTY, 29);
		final Integer action = new Integer(100);
		UserAction ua = UserAction.getUserActionWithRisk(ttom, action.intValue(), riskVN);
		if (ua != null) {
			try {
				// ua is reassigned so that setActionType applies to the object returned by
				// modifyPersistentObject. If the object is locked, the message is printed, the
				// action keeps type 100, and doAction carries on.
				ua = ttom.modifyPersistentObject(ua);
				ua.setActionType(103);
				System.out.println("POC.USERACTION   VN nach DB (RISK_DB_ENTRY_ACTION) set");
			} catch (PersistentObjectIsLockedException e1) {
				System.out.println(ua + " is locked");
			}
		}
		
		// UserActions are created for risk types which have none yet
		final MaintArrayList risks = new MaintArrayList(ttom.selectGroup(POC.RISKTY));

		// Each risk type with no related user action gets new actions decided by the predicates
		// below. A risk type that already has any action is skipped entirely, even if some of the
		// four kinds are absent.
		for (int i = 0; i < risks.size(); i++) {
			final RiskType risk = (RiskType) risks.get(i);
			// The relation is queried from the risk side; a null iterator is handled the same as
			// an empty one.
			Iterator it = ttom.selectRelatedObjects(risk, PRC.USER_ACTION_HAS_RISK_TYPE, PartnerFrom.singleton());

			// if there is no UserAction
			if (it == null || !it.hasNext()) {
				// Types 101 and 100 exclude each other, because isCompensationEditor negates
				// isDirectCompensation, while 102 is always added. Example: a risk whose method
				// supports direct compensation and has no entry-specific rules gets 102 and 100. A
				// risk without that support gets 101 and 102, plus 103 if it is a DB entry editor.
				if (isCompensationEditor(risk, ttom)) {
					final UserAction ua2 = (UserAction) ttom
							.createPersistentObject(POC.USERACTION);
					ua2.setActionType(101);
					ttom.createPersistentRelation(ua2, PRC.USER_ACTION_HAS_RISK_TYPE, risk);
					ua2.setName(risk.getName() + " (COMPENSATION_ACTION)", LanguageManager.getMainLocale());
					System.out.println("POC.USERACTION " + ua2 + " created");
				}

				// isConsolidationEditor returns true unconditionally, so every risk type reaching
				// this branch gets a type-102 action.
				if (isConsolidationEditor(risk)) {
					final UserAction ua2 = (UserAction) ttom
							.createPersistentObject(POC.USERACTION);
					ua2.setActionType(102);
					ttom.createPersistentRelation(ua2, PRC.USER_ACTION_HAS_RISK_TYPE, risk);
					ua2.setName(risk.getName() + " (CONSOLIDATION_ACTION)", LanguageManager.getMainLocale());
					System.out.println("POC.USERACTION " + ua2 + " created");
				}

				// Type 103 goes to risk types that resolve a DB description and use rule-based
				// assessment with entry-specific rules.
				if (isDBEntryEditor(risk, ttom)) {
					final UserAction ua2 = (UserAction) ttom
							.createPersistentObject(POC.USERACTION);
					ua2.setActionType(103);
					ttom.createPersistentRelation(ua2, PRC.USER_ACTION_HAS_RISK_TYPE, risk);
					ua2.setName(risk.getName() + " (RISK_DB_ENTRY_ACTION)", LanguageManager.getMainLocale());
					System.out.println("POC.USERACTION " + ua2 + " created");
				}

				// Type 100 is skipped when the risk also qualifies for 103, so a
				// direct-compensation risk gets exactly one of the two.
				if (isDirectAssessmentEditor(risk, ttom)) {
					final UserAction ua2 = (UserAction) ttom
							.createPersistentObject(POC.USERACTION);
					ua2.setActionType(100);
					ttom.createPersistentRelation(ua2, PRC.USER_ACTION_HAS_RISK_TYPE, risk);
					ua2
							.setName(risk.getName() + " (DIRECT_COMPENSATION_ACTION)",
									LanguageManager.getMainLocale());
					System.out.println("POC.USERACTION " + ua2 + " created");
				}
			}
		}// for

		// this UserAction are independend from any risktype
		final String[] actionTypesDescription = new String[] {
				"RISKNAVIGATION_ACTION", "UIEDITOR_ACTION",
				"NON_RISK_DB_EDIT_ACTION", "CPS_ACTION", "POSER_ACTION",
				"PRINT_ACTION", "POS_EDITOR_ACTION" };
		final List l = new ArrayList();
		// These action types are global: index i serves as both the object id and the action type,
		// and the array entry supplies the name. A name's position therefore fixes its id and
		// type, and appending keeps earlier ids stable.
		for (int i = 0; i < actionTypesDescription.length; i++) {
			// Existence is checked by id alone; an object already present is logged as found and
			// left as is, whatever its type or name.
			UserAction ua2 = (UserAction) ttom.selectId(
					POC.USERACTION, i);
			// if there is no UserAction
			if (ua2 == null) {
				// The explicit id i is passed, so the next run's selectId finds this object.
				ua2 = (UserAction) ttom.createPersistentObject(POC.USERACTION, i);
				ua2.setActionType(i);
				ua2
						.setName(actionTypesDescription[i], LanguageManager.getMainLocale());
				System.out.println("POC.USERACTION " + ua2 + " created");
			} else {
				System.out.println("POC.USERACTION " + ua2 + " already found");
			}
		}// for

		// One commit covers every object created or modified above; an exception before this line
		// means it is never reached.
		ttom.commit();
	}

	// retrieve the DBDescription for this RiskType
	DBDescription getRelatedDBDescription(RiskType risk,
			TransactionObjectManager ttom) {

		// The risk type's own description is returned as found, even if it is the benefit-type or
		// event-type one. Only when it is null are super risk types walked upward, skipping
		// ancestors whose description is null or one of those two system descriptions. Example:
		// risk A has none, parent B has the event-type description, grandparent C has X, so X is
		// returned. If the top is reached first, the last value seen is returned: null or one of
		// the two skipped descriptions.
		DBDescription dbDesc = risk.getDBDescription(ttom);

		if (dbDesc == null) {
			RiskType r = risk;
			do {
				r = r.getSuperRiskType(ttom);
				if (r == null) {
					break;
				}
				dbDesc = r.getDBDescription(ttom);
			} while (dbDesc == null
					|| dbDesc == ttom.getREXSystem()
							.getDBDescriptionBenefitType()
					|| dbDesc == ttom.getREXSystem()
							.getDBDescriptionEventType());
		}
		return dbDesc;
	}

	/**
	 * Compensation editing and direct compensation are opposites, both derived from
	 * isDirectCompensation.
	 */
	private boolean isCompensationEditor(RiskType risk,
			TransactionObjectManager ttom) {
		return !isDirectCompensation(risk, ttom);
	}

	/**
	 * The risk parameter is not read, so the result is the same for every risk type.
	 */
	private boolean isConsolidationEditor(RiskType risk) {
		return true;
	}

	/**
	 * @return true if the risk type has a related DB description and a rule
	 *         based assessment with entry specific rules
	 */
	private boolean isDBEntryEditor(RiskType risk,
			TransactionObjectManager ttom) {
		boolean isDBEntryEditor = false;
		final DBDescription relatedDBDescription = getRelatedDBDescription(risk, ttom);
		if (relatedDBDescription != null) {
			final StandardAssessmentMethod stdAssessMethod = risk.getStdAssessMethod(ttom);
			// A method that is not rule based, or a null one, fails instanceof and leaves the
			// result false.
			if (stdAssessMethod instanceof RuleBasedAssessment) {
				isDBEntryEditor = ((RuleBasedAssessment) stdAssessMethod).isEntrySpecificRules();
			}
		}
		return isDBEntryEditor;
	}

	private boolean isDirectAssessmentEditor(RiskType risk,
			TransactionObjectManager ttom) {
		// A direct-compensation risk that is also a DB entry editor is left to type 103 instead of
		// 100.
		return isDirectCompensation(risk, ttom) && !isDBEntryEditor(risk, ttom);
	}

	private boolean isDirectCompensation(RiskType risk,
			TransactionObjectManager ttom) {
		// Asks the risk type's standard assessment method; isCompensationEditor and
		// isDirectAssessmentEditor both build on this single answer.
		return risk.getStdAssessMethod(ttom).supportsDirectCompensation();
	}

	@Override
	public String toString() {
		// A fixed identifier in the same do-prefixed form as the other util functions.
		return "doCreatePOSText";
	}
}
