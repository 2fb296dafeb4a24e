/*
 * Builds the data behind the maintenance table for one DBDescription and the selection lists for
 * reference attributes, reading all relations through the ObjectManager. createDBEntryTableModel
 * loads the displayed attribute types, which fix the column order, and makes headers from them. It
 * orders the entries, renders one row per entry through getRowData4DBEntry, and then maps each row
 * index back to its wrapped entry. getDBAttributeTypes4DBDescription sorts a description's
 * attribute types into three lists held in instance fields, and each call replaces those lists.
 * The reference lookups return sorted wrapper arrays, optionally with a leading wrapper around
 * null.
 */
package com.cr.compass.maintenance.gui.process;

import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.model.DBEntryTableModel;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.session.DefaultProcess;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBKeyAttributeType;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.WrapperArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DBDescriptionProc extends DefaultProcess {

	/**
	 * Returned by getName as this process's identifier.
	 */
	public static final String ID = "DBDescriptionProc";
	/**
	 * Cell text used when a displayed attribute exists but has no value description.
	 */
	public static final String BLANK = " ";

	/**
	 * Bit flags read by getDBAttributeTypes4DBDescription; if several bits are set, the lowest one
	 * wins, so 3 selects the plain attribute types.
	 */
	public final static int DBATTRIBUTE_TYPES = 1;
	public final static int DBKEYATTRIBUTE_TYPES = 2;
	public final static int TARIFDBATTRIBUTE_TYPES = 4;
	public final static int ALL_DBATTRIBUTE_TYPES = 8;

	/**
	 * Filled by getDBAttributeTypes4DBDescription and replaced on every call, so they only reflect
	 * the last description passed to it.
	 */
	private ArrayList<DBAttributeType> dbAttributeTypes = null;
	private ArrayList<DBAttributeType> dbKeyAttributeTypes = null;
	private ArrayList<DBAttributeType> tariffDBAttributeTypes = null;

	/**
	 * Column 0 holds the entry label (text 4021 when names are relevant, otherwise 2240) and
	 * column i+1 names displayedType[i], which matches the row layout built by getRowData4DBEntry.
	 */
	public Object[] createColHeaders4DBEntryTable(DBDescription dbDesc, ArrayList<DBAttributeType> displayType) {
		String[] columnNames = new String[displayType.size() + 1]; //+Index fuer die DBAttributetypes

		//nimm das erste Feld fuer die DBEntry-Bezeichnung
		if (dbDesc.isNameRelevant())
			columnNames[0] = CP.getText(4021);
		else
			columnNames[0] = CP.getText(2240);

		for (int i = 0; i < displayType.size(); i++) {
			DBAttributeType dbAttrType = displayType.get(i);
			columnNames[i + 1] = dbAttrType.getName();
		}
		return (columnNames);
	}

	/**
	 * Methode zum Aufbau des TableModel fuer die Selection-Table
	 */
	public Object[][] createDataVector4DBEntryTableModel(ObjectManager objectManager,
	        ArrayList<GenericObjectWrapper<DBEntry>> dbEntry, ArrayList<DBAttributeType> displayedAttributes) {
		// Each row is replaced by the array from getRowData4DBEntry, so rows actually hold
		// displayedAttributes.size() + 1 cells, label first.
		Object[][] results = new Object[dbEntry.size()][displayedAttributes.size()];

		for (int i = 0; i < dbEntry.size(); i++) {
			results[i] = getRowData4DBEntry(objectManager, dbEntry.get(i).getWrappedObject(), displayedAttributes);
		}
		return results;
	}

	public DBEntryTableModel createDBEntryTableModel(ObjectManager objectManager, DBDescription descr) {

		// The order in which the displayed attribute types come back becomes the column order used
		// by headers and rows.
		Iterator iterator = objectManager.selectRelatedObjects(descr, PRC.DBDESC_HAS_DISPL_ATTRTY);
		ArrayList displayedAttributeStructure = new ArrayList();
		while (iterator.hasNext())
			displayedAttributeStructure.add(iterator.next());

		Object[] columnNames = createColHeaders4DBEntryTable(descr, displayedAttributeStructure);
		Iterator dbEntriesIterator = descr.getDBEntries(objectManager);

		WrapperArrayList dbEntries = new WrapperArrayList();

		DBKeyAttributeType keyAttrType = descr.getDBKeyAttributeType(objectManager);
		DBAttributeType keyLikeAttrType = null;

		// Es wird mit folgender Priorisierung verfahren:
		// 1. Key-Attribut angezeigt: nach Key sortieren
		// 2. Name relevant: nach Namen sortieren
		// 3. Index-Attribut (das zweite, falls vorhanden) angezeigt: nach dem referenzierten Eintrag gruppieren
		// *SONST* unsortiert uebernehmen
		Iterator indexAttTypeIt = descr.getIndexAttributeTypes(objectManager);
		// The grouping attribute is the second index attribute type if there is one, otherwise the
		// first; for index types [A, B, C] it is B, and for [A] it is A.
		if (indexAttTypeIt != null && indexAttTypeIt.hasNext()) {
			keyLikeAttrType = (DBAttributeType) indexAttTypeIt.next();
			if (indexAttTypeIt.hasNext()) {
				keyLikeAttrType = (DBAttributeType) indexAttTypeIt.next();
			}
		}
		// Sorting uses the wrapper ordering, and the third wrapper argument differs per branch (10
		// here, 1 in the name branch, none in the fallback).
		if (keyAttrType != null && displayedAttributeStructure.contains(keyAttrType)) {
			while (dbEntriesIterator.hasNext()) {
				GenericObjectWrapper dbEntryObjectWrapper = new GenericObjectWrapper(objectManager, (Persistent) dbEntriesIterator
				        .next(), 10);
				dbEntries.add(dbEntryObjectWrapper);
			}
			dbEntries.sortGenericObjectWrapperElements();
		} else if (descr.isNameRelevant()) {
			while (dbEntriesIterator.hasNext()) {
				GenericObjectWrapper dbEntryObjectWrapper = new GenericObjectWrapper(objectManager, (Persistent) dbEntriesIterator
				        .next(), 1);

				dbEntries.add(dbEntryObjectWrapper);
			}
			dbEntries.sortGenericObjectWrapperElements();
		} else if (keyLikeAttrType != null && displayedAttributeStructure.contains(keyLikeAttrType)) {
			// Gruppierung nach dem ueber das Index-Attribut referenzierten Eintrag
			ArrayList distinctElements = new ArrayList();
			WrapperArrayList groupObjs = new WrapperArrayList();
			HashMap<IDBEntry, ArrayList<DBEntry>> mapping = new HashMap<>();
			Object next = null;
			DBEntry startRuleEntry = null;
			while (dbEntriesIterator.hasNext()) {
				next = dbEntriesIterator.next();
				startRuleEntry = (DBEntry) next;
				DBAttribute relRuleAttr = startRuleEntry.getDBAttribute(keyLikeAttrType, objectManager);
				ValueDescription valDescr = relRuleAttr.getValueDescription(objectManager);
				if (valDescr != null && valDescr.isInstanceOfGroup(POC.DBREFVAL)) {
					IDBEntry firstOccurance = ((DBReferenceValue) valDescr).getDBEntry(objectManager);
					// Duplicates are found through the list's equals check, and the same
					// referenced entry is the key of mapping, so each group gets exactly one
					// wrapper and one bucket.
					if (!distinctElements.contains(firstOccurance)) {
						distinctElements.add(firstOccurance);
						groupObjs.add(new GenericObjectWrapper(objectManager, firstOccurance, 1));
						mapping.put(firstOccurance, new ArrayList<DBEntry>());
					}
					// und einfuegen in Speicherort
					mapping.get(firstOccurance).add(startRuleEntry);
				}
			}
			// Only the groups are sorted; entries inside a group keep their iteration order.
			// Example: e1→X, e2→Y, e3→X with Y sorting before X gives rows e2, e1, e3.
			groupObjs.sortGenericObjectWrapperElements();
			for (int iter = 0; iter < groupObjs.size(); ++iter) {
				GenericObjectWrapper<DBEntry> tmp = (GenericObjectWrapper<DBEntry>) groupObjs.get(iter);
				// The group wrapper wraps the very object used as the map key, so the lookup finds
				// the bucket filled above.
				ArrayList<DBEntry> subRef = mapping.get(tmp.getWrappedObject());
				for (int j = 0; j < subRef.size(); ++j) {
					GenericObjectWrapper dbEntryObjectWrapper = new GenericObjectWrapper(objectManager, (Persistent) subRef
					        .get(j));
					dbEntries.add(dbEntryObjectWrapper);
				}
			}
		} else {
			while (dbEntriesIterator.hasNext()) {
				GenericObjectWrapper dbEntryObjectWrapper = new GenericObjectWrapper(objectManager, (Persistent) dbEntriesIterator
				        .next());
				dbEntries.add(dbEntryObjectWrapper);
			}
		}

		// Rows and the index map are both built from dbEntries in the same order, so table row i
		// corresponds to dbEntries[i].
		Object[][] rowData = createDataVector4DBEntryTableModel(objectManager, dbEntries, displayedAttributeStructure);
		DBEntryTableModel tableModel = new DBEntryTableModel(descr, rowData, (String[]) columnNames);

		tableModel.setOrderedAttributeTypes(displayedAttributeStructure);
		initIndex4DBEntryTableModel(tableModel, dbEntries);
		return tableModel;
	}

	/**
	 * Liefert einen Iterator auf die DBAttributeTypes der angegebenen Art einer DBDescription
	 */
	public Iterator<DBAttributeType> getDBAttributeTypes4DBDescription(ObjectManager objectManager, DBDescription dbDesc, int type) {
		Iterator iter = null;
		// Reads every attribute type the description can have and rebuilds all three field lists
		// from scratch.
		Iterator it = objectManager.selectRelatedObjects(dbDesc, PRC.DBDESC_CANHAVE_DBATTRTY);
		dbKeyAttributeTypes = new ArrayList<>(1);
		dbAttributeTypes = new ArrayList<>(10);
		tariffDBAttributeTypes = new ArrayList<>(10);
		Object dbAttrType = null;
		//Aufteilen in drei Listen
		while (it.hasNext()) {
			dbAttrType = it.next();
			// Key types are tested first, so a type that is both a key type and a tariff type
			// lands only in the key list.
			if (dbAttrType instanceof DBKeyAttributeType)
				dbKeyAttributeTypes.add((DBAttributeType) dbAttrType);
			else if (dbAttrType instanceof TariffDBAttributeType)
				tariffDBAttributeTypes.add((DBAttributeType) dbAttrType);
			else if (!(dbAttrType instanceof TariffDBAttributeType)
			        && !(dbAttrType instanceof DBKeyAttributeType))
				dbAttributeTypes.add((DBAttributeType) dbAttrType);
		}
		// Returns null when the flag has none of the bits 1, 2 or 4, for example
		// ALL_DBATTRIBUTE_TYPES alone.
		if ((type & DBATTRIBUTE_TYPES) == DBATTRIBUTE_TYPES)
			iter = dbAttributeTypes.iterator();
		else if ((type & DBKEYATTRIBUTE_TYPES) == DBKEYATTRIBUTE_TYPES)
			iter = dbKeyAttributeTypes.iterator();
		else if ((type & TARIFDBATTRIBUTE_TYPES) == TARIFDBATTRIBUTE_TYPES)
			iter = tariffDBAttributeTypes.iterator();
		return iter;
	}

	/**
	 * Liefert einen Vektor aller DBDescriptions
	 */
	public Vector<DBDescription> getDBDescriptions(ObjectManager objectManager) {
		//alle DBDescriptions selektieren
		Iterator it = DBDescription.dBDescriptions(objectManager);
		Vector<DBDescription> dbDescriptions = new Vector<>();

		while (it.hasNext()) {
			dbDescriptions.addElement((DBDescription) it.next());
		}
		return dbDescriptions;
	}

	/**
	 * Checks run in order: risk type, POC-based, then id; only descriptions passing all three are
	 * kept, in iteration order.
	 */
	public List<DBDescription> getDBDescriptionsWithoutRiskTypes(ObjectManager objectManager) {
		//alle DBDescriptions selektieren
		Iterator it = DBDescription.dBDescriptions(objectManager);
		ArrayList<DBDescription> dbDescriptions = new ArrayList<>();

		while (it.hasNext()) {
			DBDescription descr = (DBDescription) it.next();
			if (descr.hasRiskType(objectManager))
				continue;// keine risktyp DBDescr
			if (descr.isPocBased())
				continue; //keine poc
			// The bound is exclusive, so id 11998 is kept and 11999 is dropped.
			if (descr.getIdInt() >= 11999)
				continue; // nur DBDescr. mit Id unter 11999
			dbDescriptions.add(descr);
		}
		return dbDescriptions;
	}

	/**
	 * Liefert einen Vector aller DBEntries einer DBDescription
	 */
	@SuppressWarnings("unchecked")
	public Vector<DBEntry> getDBEntries4DBDescription(ObjectManager objectManager, DBDescription dbDescr) {
		GenericObjectWrapper dbEntryObjectWrapper;
		WrapperArrayList result = new WrapperArrayList();
		Vector<DBEntry> dbEntries = new Vector<>();
		Iterator dbEntriesIterator = dbDescr.getDBEntries(objectManager);
		if (dbDescr.isTemplateDB(objectManager)) {
			while (dbEntriesIterator.hasNext()) {
				dbEntryObjectWrapper = new GenericObjectWrapper(objectManager, (Persistent) dbEntriesIterator.next(),
				        13);
				result.add(dbEntryObjectWrapper);
			}
		} else {
			while (dbEntriesIterator.hasNext()) {
				dbEntryObjectWrapper = new GenericObjectWrapper(objectManager, (Persistent) dbEntriesIterator.next(),
				        13);
				result.add(dbEntryObjectWrapper);
			}
		}
		// The entries are sorted by wrapper ordering and then unwrapped, so the returned Vector
		// holds bare DBEntry objects in sorted order.
		result.sortGenericObjectWrapperElements();

		GenericObjectWrapper elem;
		for (Iterator it = result.iterator(); it.hasNext(); ) {
			elem = (GenericObjectWrapper) it.next();
			dbEntries.add((DBEntry) elem.getWrappedObject());
		}
		return dbEntries;
	}

	/**
	 * Liefert das 'Key' Attribut Type einer DBDescription
	 */
	public DBKeyAttributeType getDBKeyAttrType4DBDescr(ObjectManager objectManager, DBDescription dbDescription) {
		// Also refreshes the three type-list fields as a side effect; returns the first key type
		// found, or null when the description has none.
		Iterator iter = getDBAttributeTypes4DBDescription(objectManager, dbDescription, DBKEYATTRIBUTE_TYPES);
		if (iter.hasNext())
			return (DBKeyAttributeType) iter.next();
		else
			return null;
	}

	/**
	 * Liefert alle DBRelTypen eines DBDescription
	 */
	public IIterableIterator<DBRelationType> getDBRelTypes4DBDescription(ObjectManager objectManager, DBDescription dbDescription) {
		// Follows the DBDESC_LINKFROM_DBRELTY relation from the description and returns the
		// related relation types.
		return objectManager.selectRelatedObjects(dbDescription, PRC.DBDESC_LINKFROM_DBRELTY);
	}

	/**
	 * Liefert die in einer Table darzustellenden DBAttributeTypes
	 */
	public IIterableIterator<DBAttributeType> getDisplayAttributeTypes(ObjectManager objectManager, DBDescription descr) {
		// Same relation createDBEntryTableModel uses to pick its columns.
		return objectManager.selectRelatedObjects(descr, PRC.DBDESC_HAS_DISPL_ATTRTY);
	}

	@Override
	public String getName() {
		return ID;
	}

	/**
	 * Sucht alle DBEntries einer DBDescription a partir der referenzierten DBDescription
	 */
	public GenericObjectWrapper<DBEntry>[] getReferencedEntries(ObjectManager objectManager, DBReferenceType dbReferenceType, boolean mode) {
		// The entries listed come from the description the reference type points to, not from the
		// description that owns the attribute.
		DBDescription descr = (DBDescription) objectManager.selectRelatedObject(dbReferenceType, PRC.DBREFTY_POINTSTO_DBDESCR);

		Iterator<?> it = descr.getDBEntries(objectManager);
		Vector<Object> entriesV = new Vector<>();

		while (it.hasNext()) {
			entriesV.add(it.next());
		}
		DBEntry[] entries = new DBEntry[0];
		entries = entriesV.toArray(entries);

		GenericObjectWrapper<DBEntry>[] result = null;

		// With mode true there is one wrapper per entry; with mode false, index 0 wraps null and
		// entry k moves to index k+1, so three entries give an array of length 4.
		if (mode) {
			//ohne "leeren" Eintrag
			result = new GenericObjectWrapper[entries.length];
			// The assignment sits in the loop's update clause before i++, so the loop body is
			// empty and each slot is filled before the index advances.
			for (int i = 0; i < entries.length; result[i] = new GenericObjectWrapper<>(objectManager, entries[i]), i++)
				;
		} else {
			result = new GenericObjectWrapper[entries.length + 1];
			result[0] = new GenericObjectWrapper<>(objectManager, null);
			for (int i = 1; i <= entries.length; result[i] = new GenericObjectWrapper<>(objectManager, entries[i - 1]), i++)
				;
		}
		//... und anschliessend die SelectionArraylist sortieren
		Arrays.sort(result);
		return result;
	}

	/**
	 * Sucht alle DBEntries einer DBDescription a partir der referenzierten DBDescription
	 */
	public GenericObjectWrapper<DBEntry>[] getReferencedEntriesWithExclude(ObjectManager objectManager, DBReferenceType dbReferenceType,
	        boolean mode, DBAttributeType dbAttributeType) {

		// Each excluded value must be a DBReferenceValue; it is turned into the entry it
		// references so it can be compared with the target description's entries.
		MaintArrayList excludedRefEntries = new MaintArrayList(dbAttributeType.getExcludedValues(objectManager));
		MaintArrayList excludedEntries = new MaintArrayList();

		for (int i = 0; i < excludedRefEntries.size(); i++) {
			excludedEntries.add((DBEntry) ((DBReferenceValue) excludedRefEntries.get(i)).getDBEntry(objectManager));
		}

		DBDescription descr = (DBDescription) objectManager.selectRelatedObject(dbReferenceType, PRC.DBREFTY_POINTSTO_DBDESCR);
		Iterator<?> it = descr.getDBEntries(objectManager);
		GenericObjectWrapper<DBEntry>[] result = null;
		Vector<Object> entriesV = new Vector<>();
		while (it.hasNext()) {
			DBEntry entry = (DBEntry) it.next();
			// Exclusion relies on the list's equals check against the referenced entries.
			if (excludedEntries.contains(entry))
				continue;
			entriesV.add(entry);
		}

		// toArray yields Object[], so each element is cast back to DBEntry while wrapping.
		Object[] entries = entriesV.toArray();
		if (mode) {
			//ohne "leeren" Eintrag
			result = new GenericObjectWrapper[entries.length];
			for (int i = 0; i < entries.length; result[i] = new GenericObjectWrapper<>(objectManager, (DBEntry) entries[i]), i++)
				;
		} else {
			result = new GenericObjectWrapper[entries.length + 1];
			result[0] = new GenericObjectWrapper<>(objectManager, null);
			for (int i = 1; i <= entries.length; result[i] = new GenericObjectWrapper<>(objectManager, (DBEntry) entries[i - 1]), i++)
				;
		}
		//und anschliessend die SelectionArraylist sortieren
		Arrays.sort(result);
		return result;
	}

	/**
	 * Methode zum Aufbau einer Row des TableModels fuer die Selection-Table
	 */
	public Object[] getRowData4DBEntry(ObjectManager objectManager, IDBEntry dbEntry, ArrayList<DBAttributeType> displayedAttributeStructure) {
		// Depends on a process registered in the Session under "DBEntryProc", which resolves each
		// attribute's value description.
		DBEntryProc proc = (DBEntryProc) Session.instance().getProcess("DBEntryProc");

		String[] rowData = new String[displayedAttributeStructure.size() + 1];

		//nimm das erste Feld fuer die DBEntry-Bezeichnung
		if (((DBDescription) dbEntry.getGroup()).isNameRelevant())
			rowData[0] = dbEntry.getName();
		else
			rowData[0] = "" + dbEntry.getIdInt();

		Iterator it = objectManager.selectRelatedObjects(dbEntry, PRC.DBENTRY_CANHAVE_DBATTR);
		ArrayList<DBAttribute> allDBAttributes = new ArrayList<>();
		while (it.hasNext())
			allDBAttributes.add((DBAttribute) it.next());

		// For each displayed type, the first attribute of the entry linked to that type fills cell
		// i+1; cells with no linked attribute stay null.
		for (int i = 0; i < displayedAttributeStructure.size(); i++) {
			for (DBAttribute dbAttribute : allDBAttributes) {
				if (objectManager.existsRelation(dbAttribute, PRC.DBATTR_HAS_DBATTRTY, displayedAttributeStructure.get(i))) {
					ValueDescription valueDescription = proc.getValueDescription4DBAttribute(objectManager, dbAttribute);
					if (valueDescription == null)
						rowData[i + 1] = BLANK;
					else {
						int pos = i + 1;
						String prettyVal = PrettyPrintHelper.prettyPrintSingleLine(valueDescription, objectManager, LanguageManager
						        .getMainLocale());
						rowData[pos] = prettyVal;
					}
					// Removing the matched attribute keeps it from being scanned again, and the
					// break right after it ends the for-each before the modified list is iterated
					// further.
					allDBAttributes.remove(dbAttribute);
					break;
				}
			}
		}
		return rowData;
	}

	/**
	 * Replaces any earlier index map on the model and maps Integer row positions 0..n-1 to the
	 * wrappers in list order.
	 */
	public void initIndex4DBEntryTableModel(DBEntryTableModel tableModel, ArrayList<GenericObjectWrapper<DBEntry>> dbEntries) {
		//initialisiere etwas den index
		tableModel.setEntriesByIndex(new HashMap<Integer, GenericObjectWrapper<DBEntry>>());
		for (int i = 0; i < dbEntries.size(); i++)
			tableModel.getEntriesByIndex().put(new Integer(i), dbEntries.get(i));
	}

	/**
	 * Verbundene Pruefung auf Table-Eigenschaft
	 */
	public boolean isTable(ObjectManager objectManager, DBDescription dbDescr) {
		// Returns true as soon as one attribute type of the description is also marked as
		// displayed; false when none is, including when the description has no attribute types.
		Iterator dbAttributeStructures = dbDescr.getDBAttributeTypes(objectManager);
		while (dbAttributeStructures.hasNext()) {
			if (objectManager.existsRelation(dbDescr, PRC.DBDESC_HAS_DISPL_ATTRTY, (Persistent) dbAttributeStructures
			        .next()))
				return true;
		}
		return false;
	}
}
