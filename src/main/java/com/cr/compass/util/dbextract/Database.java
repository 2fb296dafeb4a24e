package com.cr.compass.util.dbextract;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.DirectCompensation;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBKeyAttribute;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.dbextract.controller.DBExtractLocals;
import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.objectmanagement.LocalDbDescription;
import com.cr.compass.util.objectmanagement.LocalException;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class Database extends DbExtractObjects {

	/**
	 * ArrayList der Elemente Attribute dieser Datenbank.
	 */
	protected ArrayList attributes = new ArrayList();
	
	/**
	 * ArrayList der Elemente DBKeyAttribute dieser Datenbank.
	 */
	protected ArrayList dbKeyAttributes = new ArrayList();


	/**
	 * ArrayList der Elemente Attribute dieser Datenbank.
	 * Nur Tarif.
	 */
	protected ArrayList attributesTariff = new ArrayList();

	/**
	 * ArrayList der Elemente Relations dieser Datenbank.
	 */
	protected ArrayList relations = new ArrayList();
	
	/**
	 * ArrayList der Elemente ElementEventAssessment dieser Datenbank.
	 */
	protected ArrayList eventAssessments = new ArrayList();
	
	/**
	 * ArrayList der Elemente ElementPosModule dieser Datenbank.
	 */
	protected ArrayList posModules = new ArrayList();
	
	
	/**
	 * referenzierter Eintrag.
	 */
	protected DBEntry dbEntry = null;
	
	/**
	 * Name des referenzierten Eintrages.
	 */
	protected String name = "*";
	
	/**
	 * ArrayList der Elemente MicroAttribute dieser Datenbank.
	 */
	protected ArrayList microAttributes = new ArrayList();

	/**
	 * Tabelle mit allen DBATTRTYPEn, die an der übergebenen DB hängen.
	 */
	protected int[] existingTariffAttributeTypeIds = new int[0];

	/**
	 * Liste mit den Datenbank-Einträgen, die oberhalb dieses Datensatzes stehen.
	 */
	protected ArrayList superEntries = new ArrayList();
	
	/**
	 * Schlüssel der Datenbank.
	 */
	private String keyId;
	
	/**
	 * id für MicroAttribute
	 */
	protected int lastIdOfMicroAttributes = 0;

	
	/**
	 * Konstruktor.
	 */
	public Database() {
	}
	

	/**
	 * Konstruktor.
	 * @param dbEntry Datenbank-Eintrag
	 */
	public Database(DBEntry dbEntry) {
		setId(dbEntry.getIdInt());
		
		// Erzeugung zur DBDescription.
		try {
			// lokale Datenbank-Beschreibung.
			setLocalDbDescription(
				new LocalDbDescription(dbEntry.getGroup().getIdInt()));
		} catch (LocalException local) {
			local.noteError();
			local.printStackTrace();
		}

		initAllElements();
	}
	
	
	/**
	 * Konstruktor.
	 * @param id Schlüssel zur Adressierung in der HashMap
	 * @param dbObjects DB-Extract-Objekte
	 */
	public Database(String id, DbExtractObjects dbObjects) {
		setDbExtractDatabase(dbObjects.getDbExtractDatabase());
		setId(id);
		setLocalDbDescription(dbObjects.getLocalDbDescription());
		
		initAllElements();
	}
	
	
	/**
	 * füge Datensatz zur Liste hinzu
	 * @param arrayList Zeile der HashMap für Sub-Listen
	 * und der ArrayList
	 * @param database DB Datensatz
	 */
	protected void add(ArrayList arrayList, Database database) {
		// Each slot of an element list is itself a list, so every column position holds a sub-list
		// of values; this wraps the single database in such a sub-list.
		ArrayList elementList = new ArrayList();
		elementList.add(database);
		arrayList.add(elementList);	
	}


	/**
	 * füge Element zur Liste hinzu
	 * @param arrayList Zeile der HashMap für Sub-Listen
	 * und der ArrayList
	 * @param element Element
	 */
	protected void add(ArrayList arrayList, Element element) {
		// Wraps the element in a one-item sub-list so the slot keeps the list-of-lists shape that
		// updateElementList and finalize expect.
		ArrayList elementList = new ArrayList();
		elementList.add(element);
		arrayList.add(elementList);	
	}

	
	/**
	 * entferne leere Element-Objecte aus Liste
	 * @param arrayList ArrayList der Elemente
	 */
	protected static void cleanupElementArray(ArrayList arrayList) {
		// Bereinigung der Liste von falschen Einträgen.
		Element entry = null;
		// Removes every entry whose id string is "-1". The list is changed through
		// arrayList.remove, so the old iterator would fail on its next call; it is restarted from
		// the start after each removal.
		Iterator iterator = arrayList.iterator();
		while (iterator.hasNext()) {
			entry = (Element) iterator.next();
			// The id is compared as text, so only the exact string "-1" is removed.
			if (entry.getIdString().equalsIgnoreCase("-1")) {
				arrayList.remove(entry);
				iterator = arrayList.iterator();
			}
		}
	}
	
	
	/**
	 * entferne leere Relation-Objecte aus Liste
	 * @param arrayList ArrayList der Relationen
	 */
	protected static void cleanupRelationArray(ArrayList arrayList) {
		// Bereinigung der Liste von falschen Einträgen.
		Relation entry = null;
		// Same scheme as cleanupElementArray. The iterator is rebuilt after each removal because
		// removing through the list invalidates it.
		Iterator iterator = arrayList.iterator();
		while (iterator.hasNext()) {
			entry = (Relation) iterator.next();
			if (entry.getIdString().equalsIgnoreCase("-1")) {
				arrayList.remove(entry);
				iterator = arrayList.iterator();
			}
		}
	}
	
	
	/**
	 * Selektiere Datenbank aus den bereits existierenden Objecten.
	 * Wenn keie entsprechende Datenbank existiert, wird eine erzeugt.
	 * @param dbEntry Datenbank-Eintrag
	 * @param dbObjects DB-Extract-Objekte
	 * @return Datenbank mit den zugehörigen Daten 
	 */
	public static Database create(DBEntry dbEntry, DbExtractObjects dbObjects) {
		// Suche nach Datensatz in bestehender Liste.
		String keyId = null;
		// The map id is the entry id and the group id is the description id enclosed in "X";
		// together they find a cached Database in the shared object list.
		String mapId = null;
		String mapGroupId = null;
		Database database = null;
		
		// ermittle id für HashTab
		mapId = createMapId(dbEntry);

		// ermittle id für HashTab-Zeilen
		mapGroupId = createMapGroupId(dbEntry);
		
		// selektiere DB Object
		database = (Database) DbExtractObjects.selectFromObjectlist
			(dbEntry, mapGroupId, mapId);
		// A cache miss builds the Database through the id-based constructor, which takes its local
		// description from dbObjects, not from the entry's group. It is registered before the init
		// calls run, so a lookup of the same entry during those calls finds this instance.
		if (database == null) {
			database = new Database(mapId, dbObjects);
			database.setDbEntry(dbEntry);
			database.setName(dbEntry.getName());

			// Einfüge der neuen Datenbank in die Liste.
			DbExtractObjects.add2Objectlist(database, mapGroupId, mapId);
		}
	
		// Initialisierungen
		database.initMicroAttributes();
		// The cached instance is filled on every call. initMicroAttributes must run first because
		// selectExistingMicroAttributs resets lastIdOfMicroAttributes to 0 before the other select
		// methods count on from it.
		database.initSuperEntry(dbObjects);
		database.initRelations(dbObjects);
		database.initDbKeyAttributes();
		database.initAttributes();
		database.initAttributesTariff();
		database.initPOSModule();
		database.initEventAssessments();
	
		// Festlegung des Schlüssels.
		if (!database.getDbKeyAttributes().isEmpty()) {
			// The key id is the text of the first element in the first key-attribute slot. That
			// slot still holds its placeholder unless a key attribute of the first selected key
			// type was stored there.
			keyId = ((AttributeKey)((ArrayList) 
				database.getDbKeyAttributes().get(0)).get(0)).getTextString(); 
			database.setKeyId(keyId);
		}
		
		// setze Datensatz auf initialisiert
		database.setInitialized(true);
	
		// Callers receive either the cached instance or the new one, always marked as initialized.
		return database;
	}
	
	
	/**
	 * Generiere Objekt aus DBAttribute.
	 * @param dBAttribute DB-Attribut
	 */
	public void createAttribute(DBAttribute dBAttribute) {
		Attribute attribute = null;
		
		// Generiere Attribut-Objekt
		attribute = Attribute.create(dBAttribute, selectExistingAttributTypes(POC.DBATTRTY));
		
		// Erzeuge Element-Liste
		if (attribute != null) {
			updateElementList(getAttributes(), attribute);
		}
	}

	
	/**
	 * Generiere Objekt aus TariffDBAttribute.
	 * @param tariffDBAttribute Tarif-DB-Attribut
	 */
	public void createAttributeTariff(TariffDBAttribute tariffDBAttribute) {
		AttributeTariff attributeTariff = null;
		TariffDBAttributeType tariffDBAttributeType = null;
		BenefitType benefitType = null;
		ArrayList existingAttributTypes = null;
		ArrayList existingBenefitTypes = null;
		Iterator iterator1 = null;
		Iterator iterator2 = null;
		BenefitType element2 = null;
		TariffDBAttributeType element1 = null;
		// counter is the flat column index of the matching (tariff attribute type, benefit type)
		// pair. It uses the same nesting order as getHeaderAttributesTariff and the slots built in
		// initAllElements. Example: type A with benefits b1 and b2 and type B with b1. The pair
		// (B, b1) gives counter 2.
		int counter = 0;
		boolean break0 = false;
		
		// Tariff-Vorhanden für spezifischen Benefit und Attribut-Typ?
		benefitType = (BenefitType) LocalObjectManager.getObjectManager()
			.selectRelatedObject(tariffDBAttribute, PRC.TARDBATTR_HAS_BENTY);
		tariffDBAttributeType = (TariffDBAttributeType) LocalObjectManager.getObjectManager()
			.selectRelatedObject(tariffDBAttribute, PRC.DBATTR_HAS_DBATTRTY);

		// Suche Vorhandensein der notwendigen Objekt-Kombinationen.
		existingAttributTypes = selectExistingAttributTypes(POC.TARDBATTRTY);
		iterator1 = existingAttributTypes.iterator();
		// break0 ends the outer loop once a match is found. The inner break leaves counter
		// pointing at the matching pair, because counter is not incremented on a hit.
		while (iterator1.hasNext() && !break0) {
			element1 = (TariffDBAttributeType) iterator1.next();
			existingBenefitTypes = selectExistingBenefitTypes(element1);

			iterator2 = existingBenefitTypes.iterator();
			while (iterator2.hasNext()) {
				element2 = (BenefitType) iterator2.next();
				
				// Bei Treffer breche Schleife ab für counter Anpassung.
				if ((benefitType.getIdInt() == element2.getIdInt())
					&& (tariffDBAttributeType.getIdInt() == element1.getIdInt())) {
					break0 = true;
					break;
				}
				counter++;
			}
		}
		
		// Wenn Vorhanden, Erzeuge Element-Liste
		if (break0) {
			// Without a match among the selected types and benefits, no tariff attribute is stored
			// and the column keeps its placeholder.
			attributeTariff = AttributeTariff.create(tariffDBAttribute, counter);
			if (attributeTariff != null) {
				updateElementList(getAttributesTariff(), attributeTariff);
			}
		}
	}
	
	
	/**
	 * Generiere Objekt aus DBKeyAttribute.
	 * @param dBKeyAttribute DBKey-Attribut
	 */
	public void createDbKeyAttribute(DBKeyAttribute dBKeyAttribute) {
		AttributeKey attributeKey = null;
	
		// Generiere Schlüssel-Attribut-Objekt
		attributeKey = AttributeKey.create(dBKeyAttribute, selectExistingAttributTypes(POC.DBKEYATTRTY));
		
		// Erzeuge Element-Liste
		if (attributeKey != null) {
			updateElementList(getDbKeyAttributes(), attributeKey);
		}
	}
	
	
	/**
	 * Generiere Objekt aus EventAssessment.
	 * @param eventAssessment EventAssessment
	 * @param assessmentRule StandardAssessmentRule
	 * @param dbEntry DB-Eintrag
	 */
	public void createEventAssessment
			(EventAssessment eventAssessment
			, StandardAssessmentRule assessmentRule
			, DBEntry dbEntry) {	
		ElementEventAssessment eventAssessmentElement = null;
		ArrayList existingEventTypes = null;
		
		existingEventTypes = selectExistingEventTypes();

		// Generiere EventAssessment-Objekt
		if (eventAssessment.getGroup() == POC.ATOMEVENTASSESS) {
			eventAssessmentElement = 
				EventAssessmentAtomic.create
					((AtomicEventAssessment) eventAssessment
					, assessmentRule
					, dbEntry
					, existingEventTypes);
		}
		
		if (eventAssessment.getGroup() == POC.CONDEVENTASSESS) {
			eventAssessmentElement = 
				EventAssessmentConditinal.create
					((ConditionalEventAssessment) eventAssessment
					, assessmentRule
					, dbEntry
					, existingEventTypes);
		}
		
		if (eventAssessment.getGroup() == POC.DIRECTCOMP) {
			eventAssessmentElement = 
				EventAssessmentDirectComp.create
					((DirectCompensation) eventAssessment
					, assessmentRule
					, dbEntry
					, existingEventTypes);
		}
		
		// Erzeuge Element-Liste
		if (eventAssessmentElement != null) {
			updateElementList(getEventAssessments(), eventAssessmentElement);
		}
	}

	
	/**
	 * Generiere id für Group in der HashTabelle für die DbObject Struktur.
	 * @param dbEntry Datenbank-Eintrag
	 * @return id in MapID Format
	 */
	protected static String createMapGroupId(DBEntry dbEntry) {
		String mapId = "";
		DBDescription dbDescription = null;
		
		if (dbEntry != null) {
			dbDescription = dbEntry.getDBDescription();
			// The group id format is "X" + description id + "X". sortedIterator compares against
			// strings in this form.
			mapId = "X" + dbDescription.getIdString() + "X";
		}
		// The "?" fallback applies only when dbEntry is null.
		if (mapId.equalsIgnoreCase("")) {
			mapId = "?";
		}
		
		return mapId;
	}
	
	
	/**
	 * Generiere id für Group in der HashTabelle für die DbObject Struktur.
	 * @param localDbDescription Lokale Datenbank-Beschreibung
	 * @return id in MapID Format
	 */
	protected static String createMapGroupId(LocalDbDescription localDbDescription) {
		String mapId = "";
		DBDescription dbDescription = null;
		
		if (localDbDescription != null) {
			dbDescription = localDbDescription.getDbDescription();
			// Must produce the same key as the DBEntry variant so destroy finds the group that
			// create used.
			mapId = "X" + dbDescription.getIdString() + "X";
		}
		if (mapId.equalsIgnoreCase("")) {
			mapId = "?";
		}

		return mapId;
	}
	
	
	/**
	 * Generiere id für DbObject Struktur.
	 * @param dbEntry Datenbank-Eintrag
	 * @return id in MapID Format
	 */
	public static String createMapId(DBEntry dbEntry) {
		// The entry's own id string is the key within the group map.
		return dbEntry.getIdString();
	}
	
	
	/**
	 * Generiere Objekt aus normalem Mikro-Attribut.
	 */
	public void createMicroAttribute
			(DBEntry dbEntry, DbExtractPO dbExtractPO, int pos) {
		ElementMicroAttribute elementMicroAttribute = null;
		
		// Generiere Mikro-Attribut-Objekt
		elementMicroAttribute = ElementMicroAttribute.create(dbEntry, dbExtractPO, pos);
		
		// Erzeuge Element-Liste
		if (elementMicroAttribute != null) {
			updateElementList(getMicroAttributes(), elementMicroAttribute);
		}
	}

	
	/**
	 * Generiere Objekt aus POS-Module für Datenbank.
	 * @param posModule POS-Module
	 */
	public void createPOSModule(POSModule posModule) {
		ElementPOSModule elementPOSModule = null;
		
		// Generiere POSModule-Objekt
		elementPOSModule = ElementPOSModule.create(posModule);
		
		// Erzeuge Element-Liste
		if (elementPOSModule != null) {
			updateElementList(getPosModules(), elementPOSModule);
		}
	}
	
	
	/**
	 * Generiere Objekt aus DBRelation.
	 * @param dBRelation DB-Relation
	 * @param dbObjects Liste alle Datenbank-Objekte
	 */
	public void createRelation(DBRelation dBRelation, DbExtractObjects dbObjects) {
		Relation relation = null;
		
		// Generiere Relation-Objekt
		relation = Relation.create(dBRelation, selectExistingRelations(), dbObjects);
		
		// Erzeuge Element-Liste
		if (relation != null) {
			updateElementList(getRelations(), relation);
		}
	}
	
	
	/**
	 * Generiere Objekt für übergeordneten Eintrag.
	 * @param dbEntry Datenbank-Eintrag
	 * @param dbObjects Liste alle Datenbank-Objekte
	 */
	public void createSuperEntry(DBEntry dbEntry, DbExtractObjects dbObjects) {
		Database database = null;
		
		// Generiere SuperEntry-Objekt
		database = Database.createWithoutAttributes(dbEntry, dbObjects);
		
		// Erzeuge Element-Liste
		if (database != null) {
			updateElementList(getSuperEntries(), database);
		}
	}

	
	/**
	 * Generiere Datenbank aus Datenbank-Eintrag ohne Initialisierung
	 * der Attribute und Assessments.
	 * @param dbEntry Datenbank-Eintrag
	 * @param dbObjects DB-Extract-Datenbank-Objekte
	 * @return Datenbank
	 */
	public static Database createWithoutAttributes
			(DBEntry dbEntry, DbExtractObjects dbObjects) {
		Database database = null;
		String mapId = null;
		String mapGroupId = null;

		// Suche nach Datensatz in bestehender Liste.
		// ermittle id für HashTab
		mapId = createMapId(dbEntry);
		
		// ermittle id für HashTab-Zeilen
		mapGroupId = createMapGroupId(dbEntry);
		
		// selektiere DB Object
		database = (Database) DbExtractObjects.selectFromObjectlist
			(dbEntry, mapGroupId, mapId);
		if (database == null) {
			// Neuer Datenbank-Eintrag wird erzeugt.
			database = new Database(dbEntry);
			database.setDbEntry(dbEntry);
			database.setName(dbEntry.getName());

			// Einfüge der neuen Datenbank in die Liste.
			DbExtractObjects.add2Objectlist(database, mapGroupId, mapId);
			// Marks the superentry as a bare reference so it is not treated as a fully read
			// record.
			database.setInitialized(false);
		}
		
		return database;
	}


	/**
	 * Lösche alle Daten und entferne Objekte.
	 * @param localDbDescription Lokale Datenbank-Beschreibung
	 */
	public static void destroy(LocalDbDescription localDbDescription) {
		Database database= null;
		String keyId = null;
		String mapId = null;
		String mapGroupId = null;
		Iterator iterator2 = null;
		// Empties and removes one description group from the shared object list.
		HashMap mapList = DbExtractObjects.getObjectList();
		HashMap localMapList = null;

		// Ermittle mapGroupId.
		mapGroupId = 
			createMapGroupId(localDbDescription);
		
		// Discard-Prozess der HashMap beginnen.
		localMapList = (HashMap) mapList.get(mapGroupId);
		
		// Aufrufen der finalize-Methode der einzelnen Datenbanken
		// und des jeweiligen HashMap-Eintrages.
		iterator2 = localMapList.values().iterator();
		// Errors while finalizing one database are printed and the loop continues with the next
		// one.
		while (iterator2.hasNext()) {
			database = (Database) iterator2.next();
			
			// Löschen der einzelnen Objekte.
			try {
				database.finalize();
			} catch (Throwable ex) {
				System.out.println(ex.getMessage());
				ex.printStackTrace();
			}
		}
		// The inner map is cleared before the group key is removed, so other holders of the inner
		// map also see it empty.
		localMapList.clear();
		
		// Entfernen der rest-liche Datensätze (kein Wert).
		mapList.remove(mapGroupId);
	}
	

	/**
	 * Liefert die Spaltenüberschriften aller Elemente.
	 * @param output Überschriften mit Präfix versehen
	 * @return Iterator über die Überschriften
	 */
	@Override
	public Iterator elementHeaderIterator(boolean output) {
		// The header order must match the value order of elementIterator, or the columns are
		// shifted. The Analog and POSModule columns depend on the same settings in both methods.
		ArrayList elementList = new ArrayList();
		boolean isAnalog = false;
		boolean isPOSModule = false;
		Settings settings = Settings.getInstance();
		
		// Auswahl an Settings wird geladen.
		isAnalog = settings.isAnalog();
		isPOSModule = settings.isPosModule();
		
		
		elementList.addAll(getHeaderMicroAttributes());
		elementList.addAll(getHeaderDbKeyAttributes(output));

		if (isAnalog) {
			elementList.addAll(getHeaderSuperEntries());
		}

		elementList.addAll(getHeaderAttributes());
		elementList.addAll(getHeaderAttributesTariff());
		elementList.addAll(getHeaderRelations());
		if (isPOSModule) {
			elementList.addAll(getHeaderPOSModules());
		}
		elementList.addAll(getHeaderEventAssessments(output));
		
		return elementList.iterator();
	}
	
	
	/**
	 * Liefert die Element-Listen aller Elemente.
	 * @param groupId Gruppe
	 * @return Iterator über die Element-Listen
	 */
	@Override
	public Iterator elementIterator(String groupId) {
		ArrayList elementList = new ArrayList();
		boolean isAnalog = false;
		boolean isPOSModule = false;
		Settings settings = Settings.getInstance();
		
		// Auswahl an Settings wird geladen.
		isAnalog = settings.isAnalog();
		isPOSModule = settings.isPosModule();
		
		
		// Same sequence and the same settings checks as elementHeaderIterator. Each added item is
		// one slot sub-list.
		elementList.addAll(getMicroAttributes());
		elementList.addAll(getDbKeyAttributes());
		
		if (isAnalog) {
			elementList.addAll(getSuperEntries());
		}
		
		elementList.addAll(getAttributes());
		elementList.addAll(getAttributesTariff());
		elementList.addAll(getRelations());
		if (isPOSModule) {
			elementList.addAll(getPosModules());
		}
		elementList.addAll(getEventAssessments());
		return elementList.iterator();
	}
	
	
	/**
	 * Annullieren der Datenbank.
	 */
	@Override
	public void finalize() throws java.lang.Throwable {
		// After this call all lists, the entry reference and the names are null, so the object
		// must not be used again. Relations, superentries, micro attributes and POS modules are
		// only dropped, not finalized.
		super.finalize();
		ElementEventAssessment elementEventAssessment = null;
		AttributeKey attributeKey = null;
		AttributeTariff attributeTariff = null;
		Attribute attribute = null;
		Iterator iterator = null;
		Iterator iterator1 = null;
		
		// Loesche Liste der SubList-Eintrage.
		iterator = getAttributes().iterator();
		while (iterator.hasNext()) {
			iterator1 = ((ArrayList) iterator.next()).iterator();
			while (iterator1.hasNext()) {
				attribute = (Attribute) iterator1.next();
				attribute.finalize();
			}
		}
		attributes = null;
		
		iterator = getAttributesTariff().iterator();
		while (iterator.hasNext()) {
			iterator1 = ((ArrayList) iterator.next()).iterator();
			while (iterator1.hasNext()) {
				attributeTariff = (AttributeTariff) iterator1.next();
				attributeTariff.finalize();
			}
		}
		attributesTariff = null;
		
		iterator = getDbKeyAttributes().iterator();
		while (iterator.hasNext()) {
			iterator1 = ((ArrayList) iterator.next()).iterator();
			while (iterator1.hasNext()) {
				attributeKey = (AttributeKey) iterator1.next();
				attributeKey.finalize();
			}
		}
		dbKeyAttributes = null;

		iterator = getEventAssessments().iterator();
		while (iterator.hasNext()) {
			iterator1 = ((ArrayList) iterator.next()).iterator();
			while (iterator1.hasNext()) {
				elementEventAssessment = (ElementEventAssessment) iterator1.next();
				elementEventAssessment.finalize();
			}
		}
		eventAssessments = null;
		
		relations = null;
		
		dbEntry = null;

		// Mikro-Attribute
		microAttributes = null;
		
		superEntries = null;
		
		posModules = null;
		
		// zuletzt
		id = null;
		name = null;
		keyId = null;
	}

	
	/**
	 * Abruf Element.
	 */
	protected ArrayList getAttributes() {
		return attributes;
	}


	/**
	 * Abruf Element.
	 */
	protected ArrayList getAttributesTariff() {
		return attributesTariff;
	}
	
	
	/**
	 * referenzierten Datenbank-Eintrag abrufen.
	 */
	protected DBEntry getDbEntry() {
		return dbEntry;
	}
	
	
	/**
	 * Abruf Element.
	 */
	protected ArrayList getDbKeyAttributes() {
		return dbKeyAttributes;
	}


	/**
	 * Abruf Element.
	 */
	protected ArrayList getEventAssessments() {
		return eventAssessments;
	}
	

	/**
	 * Abruf Element.
	 */
	protected int[] getExistingTariffAttributeTypeIds() {
		return existingTariffAttributeTypeIds;
	}
	
	
	/**
	 * Liste mit existierenen Attribut-Typen abrufen.
	 * @return ArrayList mit DB-Attribut-Typen
	 */
	public ArrayList getHeaderAttributes() {
		ArrayList headerList = new ArrayList();
		ArrayList attributTypes = new ArrayList();
		ArrayList attributTypeList = null;
		DBAttributeType element = null;
		String text = "";
		
		// Liste wird erzeugt.
		attributTypes = selectExistingAttributTypes(POC.DBATTRTY);
		
		attributTypeList = attributTypes;
		Iterator iterator = attributTypeList.iterator();
		while (iterator.hasNext()) {
			element = (DBAttributeType) iterator.next();
			
			// Übergebe Text in ArrayListe.
			if (Attribute.maxColumns == 1) {
				// With more than one column per type, headers are numbered. Example: maxColumns 2
				// gives "Name (1)" and "Name (2)".
				headerList.add(element.getName());
			} else {
				for (int i = 1; i <= Attribute.maxColumns; i++) {
					text = element.getName() + " (" + String.valueOf(i) + ")";
					headerList.add(text);
				}
			}
		}
		
		return headerList;
	}
	
	
	/**
	 * Liste mit existierenen Tarif-Attribut-Typen abrufen.
	 * @return ArrayList mit Überschriften der Tarif-Attribute
	 */
	protected ArrayList getHeaderAttributesTariff() {
		ArrayList headerList = new ArrayList();
		ArrayList attributeTypes = null;
		ArrayList benefitTypes = null;
		Iterator iterator1 = null;
		Iterator iterator2 = null;
		TariffDBAttributeType element1 = null;
		BenefitType element2 = null;
		String text = "";
		String text1 = "";
		String text2 = "";
		
		// Liste wird erzeugt.
		attributeTypes = selectExistingAttributTypes(POC.TARDBATTRTY);
		
		iterator1 = attributeTypes.iterator();
		while (iterator1.hasNext()) {
			element1 = (TariffDBAttributeType) iterator1.next();
			text2 = element1.getName();

			benefitTypes = selectExistingBenefitTypes(element1);
			
			iterator2 = benefitTypes.iterator();
			while (iterator2.hasNext()) {
				element2 = (BenefitType) iterator2.next();
				text1 = element2.getName();
				
				// The header reads "Benefit: TariffType". Its order defines the slot index
				// computed in createAttributeTariff.
				text = text1 + ": " + text2;
				
				// Übergebe Text in ArrayListe.
				if (AttributeTariff.maxColumns == 1) {
					headerList.add(text);
				} else {
					for (int i = 1; i <= AttributeTariff.maxColumns; i++) {
						// Unlike the other headers, this one adds no space before the parenthesis.
						headerList.add(text + "(" + String.valueOf(i) + ")");
					}
				}
			}
		}
		
		return headerList;
	}
	

	/**
	 * Liste mit existierenen Schlüssel-Attribut-Typen abrufen.
	 * @param output Überschriften mit Präfix versehen
	 * @return ArrayList mit Überschriften der Schlüssel-Attribute
	 */
	public ArrayList getHeaderDbKeyAttributes(boolean output) {
		ArrayList headerList = new ArrayList();
		ArrayList attributTypes = new ArrayList();
		ArrayList attributTypeList = null;
		DBAttributeType element = null;
		String text = "";
		String text1 = "";
	
		// Liste wird erzeugt.
		attributTypes = selectExistingAttributTypes(POC.DBKEYATTRTY);
	
		// Präfix für die Ausgabe
		if(output){
			// The "DBKey " prefix is added only for output headers.
			text1 = "DBKey ";
		}
		
		attributTypeList = attributTypes;
		Iterator iterator = attributTypeList.iterator();
		while (iterator.hasNext()) {
			element = (DBAttributeType) iterator.next();
	
			// Übergebe Text in ArrayListe.
			text = text1 + element.getName();
			headerList.add(text);
		}
		
		return headerList;
	}


	/**
	 * Liste mit Überschriften der Event-Assessments abrufen.
	 * @param output Überschriften mit Präfix versehen
	 * @return ArrayList mit Überschriften
	 */
	public ArrayList getHeaderEventAssessments(boolean output) {
		ArrayList headerList = new ArrayList();
		ArrayList stringArray = null;
		Iterator iterator = null;
		String text = "";
		String text1 = "";
		
		stringArray = selectExistingEventTypesStringArray();
		
		// Präfix für die Ausgabe
		if(output){
			// The "EA " prefix is added only for output headers. The event-type list is a flat
			// list of "Risk: Event" strings.
			text1 = "EA ";
		}
		
		iterator = stringArray.iterator();
		while (iterator.hasNext()) {
			text = (String) iterator.next();
			text = text1 + text;
	
			// Übergebe Text in ArrayList.
			if (ElementEventAssessment.maxColumns == 1) {
				headerList.add(text);
			} else {
				for (int i = 1; i <= ElementEventAssessment.maxColumns; i++) {
					headerList.add(text + " (" + String.valueOf(i) + ")");
				}
			}
		}

		return headerList;
	}
	
	
	/**
	 * Mikro-Attribute im ArrayListe.
	 * @return headerList Ausgabeliste
	 */
	public ArrayList getHeaderMicroAttributes() {
		ArrayList headerList = new ArrayList();
		ArrayList stringArray = null;
		DbExtractPO dbExtractPO = null;
		Iterator iterator = null;
		
		stringArray = selectExistingMicroAttributs();
		
		iterator = stringArray.iterator();
		while (iterator.hasNext()) {
			dbExtractPO = (DbExtractPO) iterator.next();
			headerList.add(dbExtractPO.getName());
		}
		return headerList;
	}
	
	
	/**
	 * Module des POS-System im ArrayListe.
	 * @return headerList Ausgabeliste
	 */
	public ArrayList getHeaderPOSModules() {
		ArrayList headerList = new ArrayList();
		ArrayList stringArray = null;
		DbExtractPO dbExtractPO = null;
		Iterator iterator = null;
		
		stringArray = selectExistingPOSModules();
		
		iterator = stringArray.iterator();
		while (iterator.hasNext()) {
			dbExtractPO = (DbExtractPO) iterator.next();
			headerList.add(dbExtractPO.getName());
		}
		return headerList;
	}

	
	/**
	 * Liste mit existierenen Relation-Typen abrufen.
	 * @return ArrayList DB-Relation-Typen
	 */
	public ArrayList getHeaderRelations() {
		ArrayList dbRelationTypes = null;
		DBRelationType dbRelationType = null;
		Iterator iterator = null;
		ArrayList headerList = new ArrayList();

		dbRelationTypes = selectExistingRelations();

		iterator = dbRelationTypes.iterator();
		while (iterator.hasNext()) {
			dbRelationType = (DBRelationType) iterator.next();
			headerList.add(dbRelationType.getName());
		}
	
		return headerList;
	}
	

	/**
	 * Liste mit existierenen Datenbanken, die in gleicher Datenbank
	 * übergeordnet sind.
	 * @return ArrayList mit Datenbank
	 */
	public ArrayList getHeaderSuperEntries() {
		ArrayList headerList = new ArrayList();
		ArrayList existingEntries = null;
		DbExtractPO dbExtractPO = null;
		Iterator iterator = null;
	
		existingEntries = selectExistingSuperEntries();
		
		iterator = existingEntries.iterator();
		while (iterator.hasNext()) {
			dbExtractPO = (DbExtractPO) iterator.next();
			headerList.add(dbExtractPO.getName());
		}
		return headerList;
	}
	
	
	/**
	 * Abruf Schlüssel-Id.
	 */
	protected String getKeyId() {
		return keyId;
	}
	
	
	/**
	 * Abruf Element.
	 */
	protected ArrayList getMicroAttributes() {
		return microAttributes;
	}
	
	
	/**
	 * Abruf des DB-Namens.
	 */
	protected String getName() {
		return name;
	}
	
	
	/**
	 * Liefert die Position des gesuchen Wertes zurück.
	 * @param values übergebenes Array
	 * @param pos gesuchter Wert
	 * @return Position -1: nicht vorhanden 
	 */
	public static int getPositionOfType(int[] values, int pos) {
		// Returns the index of the first occurrence of pos, or -1 if values is empty or does not
		// contain it.
		int value = -1;
		
		for (int i = 0; i < values.length; i++) {
			if (values[i] == pos) {
				value = i;
				break;
			}
		}
		
		return value;
	}
	
	
	/**
	 * Liste der POS-Module abrufen.
	 * @return Liste der POS-Module
	 */
	public ArrayList getPosModules() {
		return posModules;
	}
	
	
	/**
	 * Abruf Element.
	 */
	protected ArrayList getRelations() {
		return relations;
	}
	
	
	/**
	 * Abruf Liste mit den Datenbank-Einträgen, die oberhalb dieses
	 * Datensatzes stehen.
	 */
	protected ArrayList getSuperEntries() {
		return superEntries;
	}	
	
	
	/**
	 * Initalisiere alle Element-Listen der Datenbank.
	 */
	public void initAllElements() {
		// Creates one placeholder slot per selected column. The slot counts must equal the header
		// counts, because updateElementList addresses slots by index.
		ArrayList existingAttributTypes = null;
		ArrayList existingBenefitTypes = null;
		ArrayList stringArray = null;
		Iterator iterator1 = null;
		Iterator iterator2 = null;
		DBAttributeType tariffDBAttributeType = null;

		// Mikro-Attribute
		stringArray = selectExistingMicroAttributs();
		iterator1 = stringArray.iterator();
		while (iterator1.hasNext()) {
			add(getMicroAttributes(), new ElementMicroAttribute());
			iterator1.next();
		}

		// Super-Entries
		stringArray = selectExistingSuperEntries();
		iterator1 = stringArray.iterator();
		while (iterator1.hasNext()) {
			// There is one superentry slot for the single "Analog" column, whether or not the
			// analog setting is on.
			add(getSuperEntries(), new Database());
			iterator1.next();
		}
		
		// Relations
		existingAttributTypes = selectExistingRelations();
		iterator1 = existingAttributTypes.iterator();
		while (iterator1.hasNext()) {
			add(getRelations(), new Relation());
			iterator1.next();
		}
		
		// DBKeys
		existingAttributTypes = selectExistingAttributTypes(POC.DBKEYATTRTY);
		iterator1 = existingAttributTypes.iterator();
		while (iterator1.hasNext()) {
			add(getDbKeyAttributes(), new AttributeKey());
			iterator1.next();
		}
		
		// Attributes
		existingAttributTypes = selectExistingAttributTypes(POC.DBATTRTY);
		iterator1 = existingAttributTypes.iterator();
		while (iterator1.hasNext()) {
			add(getAttributes(), new Attribute());
			iterator1.next();
		}
		
		// Attributes Tariff
		existingAttributTypes = selectExistingAttributTypes(POC.TARDBATTRTY);
		// Tariff slots are one per (type, benefit) pair, in the same nesting order as the headers
		// and the counter in createAttributeTariff.
		iterator1 = existingAttributTypes.iterator();
		while (iterator1.hasNext()) {
			tariffDBAttributeType = (DBAttributeType) iterator1.next();
			existingBenefitTypes = selectExistingBenefitTypes((TariffDBAttributeType)tariffDBAttributeType);

			iterator2 = existingBenefitTypes.iterator();
			while (iterator2.hasNext()) {
				add(getAttributesTariff(), new AttributeTariff());
				iterator2.next();
			}
		}
		
		// POS-Modul
		stringArray = selectExistingPOSModules();
		iterator1 = stringArray.iterator();
		while (iterator1.hasNext()) {
			add(getPosModules(), new ElementPOSModule());
			iterator1.next();
		}
		
		// Event- und S-Assessments
		stringArray = selectExistingEventTypes();
		iterator1 = stringArray.iterator();
		while (iterator1.hasNext()) {
			// Each event-type slot starts with an atomic placeholder, whatever kind of assessment
			// later fills it.
			add(getEventAssessments(), new EventAssessmentAtomic());
			iterator1.next();
		}
	}
	
	
	/**
	 * Initialisiere Attribute.
	 */
		public void initAttributes() {
			DBAttribute dBAttribute = null;
			Iterator iterator = null;
			
			// Hole DB-Attribute.
			iterator = LocalObjectManager.getObjectManager()
				.selectRelatedObjects(getDbEntry(), PRC.DBENTRY_CANHAVE_DBATTR);
			while (iterator.hasNext()) {
				dBAttribute = (DBAttribute) iterator.next();
				// All three init methods read the same relation set. The group check decides which
				// list an attribute goes to.
				if (dBAttribute.getGroup().equals(POC.DBATTR)) {
					createAttribute(dBAttribute);
				}
			}
		}

	
	/**
	 * Initialisiere Tarif-Attribute.
	 */
	public void initAttributesTariff() {
		DBAttribute dBAttribute = null;
		Iterator iterator = null;
		
		// Hole DB-Attribute.
		iterator = LocalObjectManager.getObjectManager()
			.selectRelatedObjects(getDbEntry(), PRC.DBENTRY_CANHAVE_DBATTR);
		while (iterator.hasNext()) {
			dBAttribute = (DBAttribute) iterator.next();
			if (dBAttribute.getGroup().equals(POC.TARDBATTR)) {
				createAttributeTariff((TariffDBAttribute) dBAttribute);
			}
		}
	}

	
	/**
	 * Initialisiere DBKey-Attribute.
	 */
	public void initDbKeyAttributes() {
		DBAttribute dBAttribute = null;
		Iterator iterator = null;
		
		// Hole DB-Attribute.
		iterator = LocalObjectManager.getObjectManager()
			.selectRelatedObjects(getDbEntry(), PRC.DBENTRY_CANHAVE_DBATTR);
		while (iterator.hasNext()) {
			dBAttribute = (DBAttribute) iterator.next();
			if (dBAttribute.getGroup().equals(POC.DBKEYATTR)) {
				createDbKeyAttribute((DBKeyAttribute) dBAttribute);
			}
		}
	}
	
	
	/**
	 * Initialisiere EventAssessments.
	 */
	public void initEventAssessments() {
		StandardAssessmentRule assessmentRule = null;
		EventAssessment eventAssessment = null;
		Iterator iterator = null;
		Iterator iterator1 = null;
		
		// Hole EventAssessments für ausgewählte Bereiche.
		if (getDbEntry().getGroup().getIdInt() == 2139) {
			iterator =
				ElementEventAssessment.
					selectStandardAssessmentRulesWithOccupClasses
					(getDbEntry());
		} else {
			iterator =
				ElementEventAssessment.
					selectStandardAssessmentRules(getDbEntry());
		}

		while (iterator.hasNext()) {
			// Durchsuche bestehende Liste und übergebe aktuelles Objekt.
			assessmentRule = (StandardAssessmentRule) iterator.next();

			// Generiere Objekt.
			iterator1 =
				LocalObjectManager.getObjectManager().selectRelatedObjects
					(assessmentRule, PRC.STDASSESSRULE_HAS_EVENTASSESS);
			// One rule can yield several event assessments. Each one is placed by its own
			// position.
			while (iterator1.hasNext()) {
				eventAssessment = (EventAssessment) iterator1.next();
						createEventAssessment(eventAssessment, assessmentRule, getDbEntry());
			}
		}
	}
	
	
	/**
	 * Initialisiere Mikro-Attribute.
	 */
	public void initMicroAttributes() {
		Iterator iterator = null;
		// pos is the slot index and the DbExtractPO id: 0 for "Id", then one per locale.
		int counter = 0;

		// Kontrolle des Mikro-Attribut-Vorhandenseins für Liste.
		iterator = selectExistingMicroAttributs().iterator();
		while (iterator.hasNext()) {
			createMicroAttribute(getDbEntry(), (DbExtractPO) iterator.next(), counter);
			counter++;
		}
	}

	
	/**
	 * Initialisiere POS-Module.
	 */
	public void initPOSModule() {
		ElementPOSModule elementPOSModule = null;
		POSModule posModule = null;
		Iterator iterator = null;
		
		// Nur das erste POS-Modul des Eintrags wird übernommen.
		iterator = getDbEntry().getPOSModules(LocalObjectManager.getObjectManager());
		// An entry with no POS module leaves the POS slot as a placeholder.
		if (iterator.hasNext()) {
			posModule = (POSModule) iterator.next();
			createPOSModule(posModule);
		}
	}


	/**
	 * Initialisiere Relationen.
	 * @param dbObjects Liste alle Datenbank-Objekte
	 */
	public void initRelations(DbExtractObjects dbObjects) {
		Iterator iterator = null;
		DBRelation dBRelation = null;
		
		iterator = LocalObjectManager.getObjectManager()
			.selectRelatedObjects(getDbEntry(), PRC.DBENTRY_LINKFROM_DBREL);
		while (iterator.hasNext()) {
			dBRelation = (DBRelation) iterator.next();
			// Only relations of the plain DBREL group become columns.
			if (dBRelation.getGroup().equals(POC.DBREL)) {
				createRelation(dBRelation, dbObjects);
			}
		}
	}
	
	
	/**
	 * Hole Datenbank-Einträge, die oberhalb dieses Datensatzes stehen.
	 * @param dbObjects DB-Extract-Datenbank-Objekte
	 */
	public void initSuperEntry(DbExtractObjects dbObjects) {
		DBEntry dbEntry = null;
		
		dbEntry = getDbEntry().getSuperEntry(LocalObjectManager.getObjectManager());
		
		// A top-level entry has no superentry and keeps its placeholder.
		if (dbEntry != null) {
			createSuperEntry(dbEntry, dbObjects);
		}
	}


	/**
	 * Liefert eine Liste aller vorhandenen und ausgewählten
	 * Attribut-Typen der übergebenen Gruppe in der Datenbank zurück.
	 * @param group Persistenz-Gruppe der Attribut-Typen
	 */
	protected ArrayList selectExistingAttributTypes(PersistentGroup group) {
		ArrayList existAttributTypes = new ArrayList();
		ArrayList dBAttributes = new ArrayList();
		DBAttributeType dBAttributeType = null;
		PersistentObject dbDescr = null;
		int pDBDescrId = 0;
		Iterator iterator = null;

		// Tabelle der Attribut-Typen.
		pDBDescrId =
			getLocalDbDescription().getDbDescription().getIdInt();
		dbDescr = (PersistentObject) LocalObjectManager
			.getObjectManager().selectId(POC.DBDESCR, pDBDescrId);

		// Relationen der Beschreibung. (Z.B. TariffAttributTypes, DBKeyAttributeTypes)
		iterator = LocalObjectManager.getObjectManager()
			.selectRelatedObjects(dbDescr, PRC.DBDESC_CANHAVE_DBATTRTY);
		// Vergleiche vorhandenes Typ mit Persistency-Objekt 
		// und Persistency-Gruppe und Vergleichsobjekt.
		while (iterator.hasNext()) {
			dBAttributeType = (DBAttributeType) iterator.next();
			// A type is kept only if its group matches and it is selected in the settings. The
			// returned order follows the description's relation order, which header and slot
			// indices depend on.
			if (dBAttributeType.getGroup().getGroupId() == group.getGroupId()) {
				if (Settings.getInstance().getSelectedAttributeTypes().contains(dBAttributeType)) {
					existAttributTypes.add(dBAttributeType);
				}
			}
		}
		
		// Rückgabe der DB-Attribute.
		return existAttributTypes;
	}
	
	
	/**
	 * Liste mit existierenen Benefit-Typen durch Tarif-Attribut
	 * ermitteln.
	 * @param tariffDBAttributeType Tarif-Attribut-Typ
	 * @return ArrayList mit Benefit-Typen
	 */
	protected ArrayList selectExistingBenefitTypes
			(TariffDBAttributeType tariffDBAttributeType) {
		ArrayList existBenefitTypes = null;
		Iterator iterator = null;
		BenefitType benefitType = null;
		
		existBenefitTypes = new ArrayList();
		
		iterator = LocalObjectManager.getObjectManager()
			.selectRelatedObjects(tariffDBAttributeType, PRC.TARDBATTRTY_HAS_BENTY);
		// Vergleiche vorhandenes Typ mit Persistency-Objekt 
		// und Persistency-Gruppe und Vergleichsobjekt.
		while (iterator.hasNext()) {
			benefitType = (BenefitType) iterator.next();
			// Only benefit types selected in the settings are kept, in relation order.
			if (Settings.getInstance().getSelectedBenefitTypes().contains(benefitType)) {
				existBenefitTypes.add(benefitType);
			}
		}
		
		// Rückgabe der Benefit-Typen.
		return existBenefitTypes;
	}


	/**
	 * Liste mit existierenen Event-Asssessment-Typen abrufen. <br>
	 * Liste wird in Paaren von Risiko-Typ und Event-Typ geführt.
	 * @return existEventTypes ArrayList mit Paaren aus Risiko- und Event-Typ
	 */
	protected ArrayList selectExistingEventTypes() {
		ArrayList existEventTypes = new ArrayList();
		ArrayList elementList = null;
		Iterator iterator = null;
		Iterator iterator1 = null;

		RiskType riskType = null;
		EventType eventType = null;
		DBDescription dbDescription = null;


		dbDescription = getLocalDbDescription().getDbDescription();

		// Liste wird erzeugt.
		iterator = dbDescription.getRiskTypes(LocalObjectManager.getObjectManager());
		while (iterator.hasNext()) {
			riskType = (RiskType) iterator.next();
			// Each item is a two-element list, [riskType, eventType], for every selected event
			// type of every risk type.
			iterator1 = riskType.getEventTypesForRisk(LocalObjectManager.getObjectManager()).iterator();
			while (iterator1.hasNext()) {
				eventType = (EventType) iterator1.next();
				if (Settings.getInstance().getSelectedEventTypes().contains(eventType)) {
					// Liste erzeugen.
					elementList = new ArrayList();
				
					// Hinzufügen eines Risiko-Eintrages.
					elementList.add(riskType);
		
					// Hinzufügen eines Event-Eintrages.
					elementList.add(eventType);
		
					// Hinzufügen in Objekt-Liste.
					existEventTypes.add(elementList);
				}
			}
		}
		
		// Rückgabe der Event-Typen.
		return existEventTypes;
	}
	
	
	/**
	 * Liste mit existierenen Event-Asssessments abrufen.
	 * Liste wird als StringArray übergeben und muss noch analysiert
	 * werden.
	 * @return ArrayList mit StringArray
	 */
	protected ArrayList selectExistingEventTypesStringArray() {
		ArrayList existEventTypes = new ArrayList();
		Iterator iterator1 = null;

		RiskType riskType = null;
		EventType eventType = null;
		DBDescription dbDescription = null;
		Iterator iterator = null;
		String text = "";
	
		dbDescription = getLocalDbDescription().getDbDescription();
		
		iterator = dbDescription.getRiskTypes(LocalObjectManager.getObjectManager());
		while (iterator.hasNext()) {
			riskType = (RiskType) iterator.next();
			iterator1 = riskType.getEventTypesForRisk(LocalObjectManager.getObjectManager()).iterator();
			while (iterator1.hasNext()) {
				eventType = (EventType) iterator1.next();
				// Produces the same pairs in the same order as selectExistingEventTypes, as "Risk:
				// Event" strings.
				if (Settings.getInstance().getSelectedEventTypes().contains(eventType)) {
					// Risikobezung.
					text = riskType.getName();
					
					// Event Bezeichnung zuweisen.
					text = text + ": " + eventType.getName();
					
					// Übergebe Text in ArrayListe.
					existEventTypes.add(text);
				}
			}
		}

		// Rückgabe der Event-Typen.
		return existEventTypes;
	}

	
	/**
	 * Liste mit existierenen Mikro-Attributen-Typen abrufen.
	 * @return existAttributTypes ArrayList mit Mikro-Attribut-Typen
	 */
	protected ArrayList selectExistingMicroAttributs() {
		ArrayList existAttributTypes = new ArrayList();
		Iterator iterator = null;
		Locale locale = null;
		
		//start id
		lastIdOfMicroAttributes = 0;
		
		// Übergebe Id-Eintrag auf erster Position der Liste.
		existAttributTypes.add(DbExtractPO.create("Id", lastIdOfMicroAttributes));
		
		// Ein Namens-Eintrag je Sprache.
		iterator = DBExtractLocals.get().iterator();
		while (iterator.hasNext()) {
			locale = (Locale) iterator.next();
			
			lastIdOfMicroAttributes++;
			// The column name is the locale string plus "_Name", one per configured locale.
			existAttributTypes.add(DbExtractPO.create(locale.toString() + "_Name", lastIdOfMicroAttributes));
		}
		
		// Rückgabe der Mikro-Attribute.
		return existAttributTypes;
	}

	
	/**
	 * Liste mit existierenen POS-Moduls.
	 * @return existAttributTypes ArrayList mit Mikro-Attribut-Typen
	 */
	protected ArrayList selectExistingPOSModules() {
		ArrayList existAttributTypes = new ArrayList();

		// Increments the shared counter on every call, so the id depends on which select methods
		// ran before it.
		lastIdOfMicroAttributes++;
		existAttributTypes.add(DbExtractPO.create("POSModule", lastIdOfMicroAttributes));
		
		return existAttributTypes;
	}


	/**
	 * Liefert eine Liste aller vorhandenen und ausgewählten
	 * DB-Relation-Typen zurück.
	 */
	protected ArrayList selectExistingRelations() {
		ArrayList existRelationTypes = new ArrayList();
		ArrayList arrayList = null;
		DBRelationType dBRelationType = null;
		PersistentObject dbDescr = null;
		int pDBDescrId = 0;
		Iterator iterator = null;
		Iterator iterator1 = null;


		// Tabelle der Relation-Typen.
		pDBDescrId =
			getLocalDbDescription().getDbDescription().getIdInt();
		dbDescr = (PersistentObject) LocalObjectManager
			.getObjectManager().selectId(POC.DBDESCR, pDBDescrId);

		// Relationen der Beschreibung.
		iterator = LocalObjectManager.getObjectManager()
			.selectRelatedObjects(dbDescr, PRC.DBDESC_LINKFROM_DBRELTY);
		// Vergleiche vorhandenes Typ mit Persistency-Objekt 
		// und Persistency-Gruppe und Vergleichsobjekt.
		while (iterator.hasNext()) {
			dBRelationType = (DBRelationType) iterator.next();
			if (Settings.getInstance().getSelectedRelationTypes().contains(dBRelationType)) {
				// Erzeuge ArrayList.
				existRelationTypes.add(dBRelationType);
			}
		}
		
		// Rückgabe der Relations-Typen.
		return existRelationTypes;
	}
	
	
	/**
	 * Liste mit existierenen Datenbank-Super-Eintragen abrufen.
	 * Anhand dieser Information wird entschieden ob eine neue Tabelle mit
	 * übergeordneter Kopmponente erstellt wird.
	 * @return ArrayList mit Strings der Mikro-Attribute-Typen
	 */
	protected ArrayList selectExistingSuperEntries() {
		ArrayList existAttributTypes = new ArrayList();

		// Übergebe Text in ArrayListe.
		lastIdOfMicroAttributes++;
		// This always returns one "Analog" entry. Whether the column appears is decided by the
		// analog setting in the iterators.
		existAttributTypes.add(DbExtractPO.create("Analog", lastIdOfMicroAttributes));

		// Rückgabe des Analogs.
		return existAttributTypes;
	}


	/**
	 * Referenz auf Datenbank-Eintrag setzen.
	 */
	protected void setDbEntry(DBEntry pDBEntry) {
		dbEntry = pDBEntry;
	}
	
	
	/**
	 * Setze Element.
	 */
	protected void setDbKeyAttributes(ArrayList newDbKeyAttributes) {
		dbKeyAttributes = newDbKeyAttributes;
	}

	/**
	 * Setze Schlüssel-Id.
	 */
	protected void setKeyId(String newKeyId) {
		keyId = newKeyId;
	}


	/**
	 * Setze DB-Name.
	 */
	protected void setName(String newName) {
		name = newName;
	}
	
	
	/**
	 * Setze Liste der POS-Module.
	 * @param posModules Liste der POS-Module
	 */
	public void setPosModules(ArrayList posModules) {
		this.posModules = posModules;
	}
	
	
	/**
	 * Setze Element.
	 */
	protected void setSuperEntries(ArrayList newSuperEntries) {
		superEntries = newSuperEntries;
	}
	
	
	/**
	 * Erzeuge sortierten Iterator für Liste von Datenbanken.
	 * @param collection ungeordnete Liste
	 * @param groupId zu ordnende Gruppe
	 * @return Sortierter Iterator
	 */
	public static Iterator sortedIterator(Collection collection, String groupId) {
		DatabaseComparator databaseComparator = null;
		Database database = null;
		Iterator iterator = null;
		ArrayList databases = new ArrayList();
		
		iterator = collection.iterator();
		while (iterator.hasNext()) {
			database = (Database) iterator.next();
			databases.add(database);
		}
		
		// One description group is sorted with the occupation-class comparator and all others with
		// the default comparator. The collection itself is left unsorted; a sorted copy is
		// iterated.
		if (groupId.equalsIgnoreCase("X2111X")) {
			databaseComparator = new DatabaseOccupClassComparator();
		} else {
			databaseComparator = new DatabaseComparator();
		}
		Collections.sort(databases, databaseComparator);
		iterator = databases.iterator();
		
		return iterator;
	}
	
	
	/**
	 * Ausgabe des Schlüssels, ersatzweise der Id des Eintrags.
	 */
	@Override
	public String toOutput(String groupId) {
		StringBuffer text = new StringBuffer();
		String dbKeyString = null;

		if (getDbEntry() != null) {
			dbKeyString =
				getDbEntry().getDBKeyAttributeString(LocalObjectManager.getObjectManager());
			// The entry id is used when the entry has no key-attribute text.
			if ((dbKeyString == null) || (dbKeyString.equalsIgnoreCase(""))) {
				dbKeyString = getDbEntry().getIdString();
			}
		} else {
			dbKeyString = getEmptyElement();
		}

		// ID
		text.append(dbKeyString);

		return text.toString();
	}
	

	/**
	 * Ausgabe des Schlüssels, ersatzweise der Id des Eintrags,
	 * eingeschlossen in das übergebene Zeichen.
	 */
	@Override
	public String toOutput(String groupId, char endedBy) {
		StringBuffer text = new StringBuffer();
		String dbKeyString = null;

		if (getDbEntry() != null) {
			dbKeyString = 
				getDbEntry().getDBKeyAttributeString(LocalObjectManager.getObjectManager());
			if ((dbKeyString == null) || (dbKeyString.equalsIgnoreCase(""))) {
				dbKeyString = getDbEntry().getIdString();
			}
		} else {
			dbKeyString = getEmptyElement();
		}

		// The whole value is enclosed in endedBy.
		text.append(endedBy);
		text.append(dbKeyString);
		text.append(endedBy);

		return text.toString();
	}
	
	
	/**
	 * Converts object to sting. Output in String.
	 * @return String
	 */
	@Override
	public String toString() {
		StringBuffer text = new StringBuffer();
		// getId must not be null. After finalize it is null and this call throws.
		String idString = getId().toString();
		String keyIdString = "";
		DBDescription dbDescription = null;
	
		if (getDbEntry() != null) {
			keyIdString = 
				getDbEntry().getDBKeyAttributeString(LocalObjectManager.getObjectManager());
		} else {
			keyIdString = "???";
		}
	
		dbDescription = getLocalDbDescription().getDbDescription();
		text.append(dbDescription.getName());
		text.append(", id:'");
		text.append(idString);
		text.append("'");
		// The key part is omitted when the key string is null or empty.
		if (keyIdString != null && !keyIdString.equalsIgnoreCase("")) {
			text.append(", key:'");
			text.append(keyIdString);
			text.append("'");
		}
		text.append(", name:'");
		text.append(getName());
		text.append("'");
		
		return text.toString();
	}


	/**
	 * update Datensatz
	 */
	protected void updateElementList(ArrayList arrayList, Database database) {
		ArrayList elementList = new ArrayList();
		elementList.add(database);
		// A superentry always replaces slot 0 with a new one-item sub-list, dropping any earlier
		// value.
		arrayList.set(0, elementList);	
	}


	/**
	 * update Datensatz
	 */
	protected void updateElementList(ArrayList arrayList, Element element) {
		ArrayList elementList = null;
		int pos = 0;
		
		try {
			// A negative position means no column, so the element is skipped. A position beyond
			// the slot count throws; the exception is only printed.
			if (element.getPosition() >= 0) {
				pos = element.getPosition();
				// Placeholders with id "-1" are removed before the new element is added. Several
				// real elements with the same position stay together in one sub-list.
				elementList = (ArrayList) arrayList.get(pos);

				// Bereinigung der Liste von leeren Elementen.
				cleanupElementArray(elementList);

				// Erzeuge Liste .
				elementList.add(element);
				
				// Füge Liste in die Liste ein.
				arrayList.set(pos, elementList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
