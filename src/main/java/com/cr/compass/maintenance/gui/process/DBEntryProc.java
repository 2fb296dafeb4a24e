package com.cr.compass.maintenance.gui.process;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.AggregateValueUnit;
import com.cr.compass.general.AtomicValue;
import com.cr.compass.general.BoolType;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.NumericValue;
import com.cr.compass.general.SingleValueUnit;
import com.cr.compass.general.StringType;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.Unit;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.gui.session.DefaultProcess;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBKeyAttribute;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBKeyAttributeType;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MicroAttributeDescription;
import com.cr.compass.maintenance.util.MicroAttributeInfo;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * This class provides the business logic for handling the administration of 
 * DBEntries in the data maintenance system. 
 */
public class DBEntryProc extends DefaultProcess {

    /** Id to search the process in the lookup map. */
    public final static String ID = "DBEntryProc";
    /**
     * Constants for configuring complex process operations.
     */
    public static final int DBATTRIBUTES = 1;
    /**
     * Flag values meant to be combined with bitwise OR. ALLDBATTRIBUTES (5) is DBATTRIBUTES |
     * TARIFDBATTRIBUTES, but getDBAttributes4DBEntry returns only one list, and it tests
     * DBATTRIBUTES first, so 5 yields only the plain attributes.
     */
    public static final int DBKEYATTRIBUTES = 2;
    public static final int TARIFDBATTRIBUTES = 4;
    public static final int ALLDBATTRIBUTES = 5;
    /**
     * These three lists are rebuilt on every getDBAttributes4DBEntry call, so they only hold the
     * entry from the latest call.
     */
    private ArrayList<DBAttribute> dbAttributes = null;
    private ArrayList<DBAttribute> dbKeyAttributes = null;
    private ArrayList<DBAttribute> tariffDBAttributes = null;
    private Session session = Session.instance();
    /**
     * Caches the user's answer to the keep-values question so a series of updateValue calls asks
     * only once. resetAnswers clears the flag so the next call asks again.
     */
    private boolean keepAttributesAlreadyAsked = false;
    private boolean keepAttributesAnswer;

    /**
     * Adds a new DBEntry to the system.
     * @param tom the <code>TransactionObjectManager</code> which administrates 
     *        the current user transaction.
     * @param group the <code>DBDescription</code> containing the 
     *        new DBEntry.
     * @param id the entry's POCID
     * @param keyValue the entry's key attribute
     * @param name the entry's name
     * @param locale the locale of the name.
     * @return the new DBEntry.
     */
    public DBEntry addDBEntry(TransactionObjectManager tom, DBDescription group,
                    int id, String keyValue, String name, Locale locale) throws Exception {
        // On any failure the dialog is shown, the whole transaction is rolled back, and null is
        // returned. The exception is not passed on, so callers must check for null.
        DBEntry newDBEntry = null;
        try {
            newDBEntry = (DBEntry) tom.createPersistentObject(group, id);
            newDBEntry.setName(name, locale);
            setAttributesAndRules(tom, group, keyValue, newDBEntry);
        } catch (Exception e) {
            String problem = CP.getText(15027);
            JOptionPane.showMessageDialog(session.getMainFrame(),
                    problem + "\n" + e.getLocalizedMessage(), CP.getText(15028),
                    JOptionPane.WARNING_MESSAGE);
            // The rollback discards everything in the transaction, not only this entry.
            tom.rollback();
            newDBEntry = null;
        }
        return newDBEntry;
    }

    /**
     * Adds a new DBEntry to the system.
     * @param tom the <code>TransactionObjectManager</code> which administrates 
     *        the current user transaction.
     * @param group the <code>DBDescription</code> containing the 
     *        new DBEntry.
     * @param idString the POCID of the entry in <code>String</code>-notation
     * @param keyValue the entry's key attribute
     * @param name the entry's name
     * @param locale the locale of the name.
     * @return the new DBEntry.
     */
    public DBEntry addDBEntry(TransactionObjectManager tom, DBDescription group,
                    String idString, String keyValue, String name, Locale locale) throws Exception {
        // A non-numeric idString throws NumberFormatException here, before the try block in the
        // int overload, so the dialog and rollback do not happen.
        return addDBEntry(tom, group, Integer.parseInt(idString), keyValue, name, locale);
    }

    /**
     * Changes the values of all micro attributes of a <code>PersistentObject</code> to
     * the values of the input <code>String[]</code> parameter.
     * @param tom the <code>TransactionObjectManager</code> which administrates 
     *        the current user transaction.
     * @param poc the <code>PersistentObject</code> where the micro attributes are to be changed.
     * @param valueStringArray the new values of the micro attributes of poc.
     * @return the change-modified object or null, if there were no micro attributes or 
     *         the values<code>String[]</code> were empty or null.
     */
    public Persistent changeMicroAttributes(TransactionObjectManager tom,
                    PersistentObject poc, String[] valueStringArray) throws Exception {
        Persistent result = null;
        int i = 0;
        // Each micro-attribute type has its own index counter, while valCtr walks the input array
        // in description order. The array must list values in the same order as the descriptions,
        // one value per description. For example, the types string, int, string fill setString(0),
        // setInt(0), setString(1) from the values at indices 0, 1 and 2.
        int boolCount = 0, doubleCount = 0, intCount = 0, stringCount = 0;
        int valCtr = 0;
        // A null or empty array leaves the object unchanged and returns null.
        if (valueStringArray != null && valueStringArray.length > 0) {
            MicroAttributesContainer pocMicros = poc.getMicroAttributes();
            MicroAttributeInfo info = RelationHelper.getMicros4POC(poc);
            // With no micro-attribute info the object is not modified and null is returned.
            if (info != null) {
                for (Iterator<MicroAttributeDescription> it =
                                info.getMicroAttributeDescriptions();
                                it.hasNext(); i++) {
                    MicroAttributeDescription desc = it.next();
                    // Type codes outside 1 to 4 consume no value from the array and set nothing.
                    int type = desc.getType();
                    // 1 = string, 2 = int, 3 = boolean, 4 = double
                    switch (type) {
                        case 1:
                            // If the array is shorter than the number of descriptions, this throws
                            // ArrayIndexOutOfBoundsException.
                            pocMicros.setString(stringCount++,
                                    valueStringArray[valCtr++]);
                            break;
                        case 2:
                            // A non-numeric string throws NumberFormatException, while
                            // Boolean.valueOf turns any text other than "true" (in any case) into
                            // false.
                            pocMicros.setInt(intCount++,
                                    Integer.valueOf(valueStringArray[valCtr++]));
                            break;
                        case 3:
                            pocMicros.setBoolean(boolCount++,
                                    Boolean.valueOf(valueStringArray[valCtr++]));
                            break;
                        case 4:
                            pocMicros.setDouble(doubleCount++,
                                    Double.valueOf(valueStringArray[valCtr++]));
                            break;
                    }
                }
                // The container is written back only after every value has been set, so a parse
                // failure part way leaves the object unmodified in the transaction.
                poc.setMicroAttributes(pocMicros);
                result = tom.modifyPersistentObject(poc);
            }
        }
        return result;
    }

    /**
     * Changes the values of all micro attributes of a <code>PersistentObject</code> to
     * the values of the input <code>String[]</code> parameter.
     * @param tom the <code>TransactionObjectManager</code> which administrates 
     *        the current user transaction.
     * @param poc the <code>PersistentObject</code> where the micro attributes are to be changed.
     * @param b <code>Boolean</code> value of the micro attribute.
     * @return the change-modified object or null, if there were no micro attributes.
     */
    public Persistent changeMicroAttributes(TransactionObjectManager tom,
                    PersistentObject poc, Boolean b) throws Exception {
        String[] valueStringArray = new String[1];
        // A null b throws NullPointerException here.
        valueStringArray[0] = b.toString();
        return changeMicroAttributes(tom, poc, valueStringArray);
    }

    /**
     * Changes the values of all micro attributes of a <code>PersistentObject</code> to
     * the values of the input <code>String</code> parameter.
     * @param tom the <code>TransactionObjectManager</code> which administrates 
     *        the current user transaction.
     * @param poc the <code>PersistentObject</code> where the micro attributes are to be changed.
     * @param bool <code>String</code> value of the micro attribute.
     * @return the change-modified object or null, if there were no micro attributes.
     */
    public Persistent changeMicroAttributes(TransactionObjectManager tom,
                    PersistentObject poc, String bool) throws Exception {
        String[] valueStringArray = new String[1];
        valueStringArray[0] = bool;
        return changeMicroAttributes(tom, poc, valueStringArray);
    }

    /**
     * Creates a default rule for every RiskType in a <code>DBEntry</code>.
     * @param manager the <code>TransactionObjectManager</code> administrating 
     *        the current user transaction.
     * @param subGroup the <code>DBEntry</code>.
     */
    public void createDefaultRules(TransactionObjectManager manager, DBEntry subGroup) {
        // Any failure is reported through the fatal-exception handler rather than thrown, so
        // callers cannot tell whether the rules were created.
        try {
            DBDescription parentGroup = subGroup.getDBDescription();
            Iterator<RiskType> it = parentGroup.getRiskTypes(manager);
            while (it.hasNext()) {
                RiskType riskType = it.next();
                RuleBasedAssessment calc = (RuleBasedAssessment) (manager.selectRelatedObject(riskType, PRC.RISKTY_HAS_STDASSESSMD));
                // Risk types without a standard assessment are skipped.
                if (calc != null) {
                    StandardAssessmentRule master = null;
                    EventType et;
                    Iterator<EventType> etIt = riskType.getEventTypesForRisk(manager).iterator();
                    if (etIt.hasNext()) {
                        et = etIt.next();
                        // The rule for the first event type is created with a null master and
                        // becomes the master for the rules of all later event types of the same
                        // risk type. A risk type with no event types gets no rules.
                        master = RiskProc.createStandardAssessmentRule(manager,
                                calc, master, et, subGroup, CP.getText(15088),
                                LanguageManager.getMainLocale());
                        while (etIt.hasNext()) {
                            et = etIt.next();
                            RiskProc.createStandardAssessmentRule(manager,
                                    calc, master, et, subGroup, CP.getText(15088),
                                    LanguageManager.getMainLocale());
                        }
                    }
                }
            }
        } catch (Exception e) {
            FatalExceptionManager.handle(new CompassFatalException(e));
        }
    }

    private Value createDefaultValue(TransactionObjectManager manager,
                    DBAttributeType type) {
        return (Value) (manager.selectRelatedObject(type, PRC.ATTRTY_HAS_DEFAULT));
    }

    /**
     * Deletes the DBEntry and all relations.
     * @param manager the <code>TransactionObjectManager</code> administrating 
     *        the current user transaction.
     * @param toDelete the <code>DBEntry</code> to delete.
     *
     */
    public void deleteDBEntry(TransactionObjectManager manager,
                    DBEntry toDelete) throws Exception {
        // Unlinks this entry from everything it links to before the final isReferenced check.
        // Otherwise those links would still count as references and deletion would fail.
        Iterator<DBAttribute> it = toDelete.getDBAttributes(manager);
        while (it.hasNext()) {
            DBAttribute attr = it.next();
            attr.unlinkStartingDBEntry(toDelete, manager);
        }
        for (Iterator<CompensationRule> it2 = manager.selectRelatedObjects(toDelete,
                        PRC.DBENTRY_HAS_COMPRULE);
                        it2.hasNext();) {
            CompensationRule cr = it2.next();
            manager.deletePersistentRelation(toDelete,
                    PRC.DBENTRY_HAS_COMPRULE, cr);
        }
        for (Iterator<StandardAssessmentRule> it3 = manager.selectRelatedObjects(toDelete,
                        PRC.DBENTRY_HAS_STDASSESSRULE);
                        it3.hasNext();) {
            StandardAssessmentRule sar = it3.next();
            sar.unlinkDBEntry(toDelete, manager);
        }

        for (Iterator<PersistentObject> it4 = manager.selectRelatedObjects(toDelete,
                        PRC.DBENTRY_HAS_POSMODULE);
                        it4.hasNext();) {
            PersistentObject pos = it4.next();
            manager.deletePersistentRelation(toDelete,
                    PRC.DBENTRY_HAS_POSMODULE, pos);
        }
        for (Iterator<DBRelation> it5 = toDelete.getStartingDBRelations(manager);
                        it5.hasNext();) {
            DBRelation rel = it5.next();
            rel.unlinkStartingDBEntry(toDelete, manager);
        }
        // Reference values pointing at this entry lose that link. Each one is deleted as well once
        // nothing else refers to it.
        Iterator<DBReferenceValue> it6 = manager.selectRelatedObjects(toDelete,
                PRC.DBREFVAL_POINTSTO_DBENTRY,
                PartnerFrom.singleton());
        while (it6.hasNext()) {
            DBReferenceValue ref = it6.next();
            manager.deletePersistentRelation(ref,
                    PRC.DBREFVAL_POINTSTO_DBENTRY, toDelete);
            if (!ref.isReferenced(manager)) {
                manager.deletePersistentObjectAndItsRelations(ref);
            }
        }
        // If anything still refers to the entry after all this unlinking, the delete is refused
        // with PersistentObjectIsLockedException. The unlinking done above is not undone here.
        if (!toDelete.isReferenced(manager)) {
            manager.deletePersistentObjectAndItsRelations(toDelete);
        } else {
            throw new PersistentObjectIsLockedException();
        }
    }

    /**
     * Returns a list of <code>DBAttribute</code>s of a <code>DBEntry</code>.
     * @param manager the <code>ObjectManager</code> to read from.
     * @param dbEntry the <code>DBEntry</code> whose attributes are to be listed.
     * @param type which attributes to return: DBATTRIBUTES, DBKEYATTRIBUTES or
     *        TARIFDBATTRIBUTES.
     */
    public Iterator<DBAttribute> getDBAttributes4DBEntry(ObjectManager manager, 
            DBEntry dbEntry, int type) {
        Iterator<DBAttribute> it = null;
        Iterator<DBAttribute> it2 = dbEntry.getDBAttributes(manager);
        dbKeyAttributes = new ArrayList<DBAttribute>(1);
        dbAttributes = new ArrayList<DBAttribute>(10);
        tariffDBAttributes = new ArrayList<DBAttribute>(10);
        DBAttribute tdb;
        while (it2.hasNext()) {
            tdb = it2.next();
            // Key attributes are checked first, so an object that is both a key attribute and a
            // tariff attribute goes into the key list.
            if (tdb instanceof DBKeyAttribute) {
                dbKeyAttributes.add((DBKeyAttribute) tdb);
            } else if (tdb instanceof TariffDBAttribute) {
                tariffDBAttributes.add((TariffDBAttribute) tdb);
            } else if (!(tdb instanceof TariffDBAttribute) && !(tdb instanceof DBKeyAttribute)) {
                dbAttributes.add(tdb);
            }
        }
        // Only one list is returned, chosen in the order plain, key, tariff. A type with none of
        // these bits returns null.
        if ((type & DBATTRIBUTES) == DBATTRIBUTES) {
            it = dbAttributes.iterator();
        } else if ((type & DBKEYATTRIBUTES) == DBKEYATTRIBUTES) {
            it = dbKeyAttributes.iterator();
        } else if ((type & TARIFDBATTRIBUTES) == TARIFDBATTRIBUTES) {
            it = tariffDBAttributes.iterator();
        }
        return it;
    }

    /**
     * Returns all micro-attribute infos for a given <code>ValueDescription</code>.
     * @param vd the <code>ValueDescription</code>.
     * @return all micro-attribute infos for vd.
     */
    public MicroAttributeInfo getMicros4ValueDescription(ValueDescription vd) {
        return (RelationHelper.getMicros4POC(vd));
    }

    /**
     * Returns the name of this <code>DefaultProcess</code>.
     * @return the name of this <code>DefaultProcess</code>.
     */
    @Override
    public String getName() {
        return DBEntryProc.ID;
    }

    /**
     * Returns the name for a given <code>DBEntry</code>.
     * @param dbEntry the <code>DBEntry</code> for which the name is needed.
     * @return the name for a given <code>DBEntry</code>.
     */
    public String getName4Entry(DBEntry dbEntry, Locale loc) {
        return (dbEntry.getName(loc));
    }

    /**
     * Returns the name for a given <code>ValueDescription</code>.
     * @param vd the <code>ValueDescription</code> for which the name is needed.
     * @return the name for a given <code>ValueDescription</code>.
     */
    public String getName4ValueDescription(ValueDescription vd, Locale loc) {
        return (vd.getName(loc));
    }

    /**
     * Returns a vector of all related <code>DBEntry</code>s of a given <code>DBEntry</code>
     * and a given <code>DBRelationType</code>.
     * @param manager the <code>ObjectManager</code> to read from.
     * @param dbEntry <code>DBEntry</code>.
     * @param dbRelType the <code>DBRelationType</code>'s DBEntries are to be searched.
     * @return a vector of all related <code>DBEntry</code>s of a given <code>DBEntry</code>
     *         and a given <code>DBRelationType</code>.
     */
    public Vector<DBEntry> getRelatedDBEntries4DBRelationType(ObjectManager manager, 
            DBEntry dbEntry, DBRelationType dbRelType) {
        Vector<DBEntry> v = new Vector<DBEntry>();
        DBEntry node;
        DBRelationType relType;
        Iterator<DBRelation> dbRelations = dbEntry.getStartingDBRelations(manager);
        while (dbRelations.hasNext()) {
            DBRelation rel = dbRelations.next();
            relType = rel.getDBRelationType(manager);
            if (relType != null) {
                if (relType.equals(dbRelType)) {
                    for (Iterator<DBEntry> children = manager.selectRelatedObjects(rel,
                            PRC.DBREL_LINKTO_DBENTRY);
                            children.hasNext();) {
                        node = children.next();
                        v.addElement(node);
                    }
                }
            }
        }
        return v;
    }

    /**
     * Returns the <code>ValueDescription</code> for a given <code>DBAttribute</code>.
     * @param manager the <code>ObjectManager</code> to read from.
     * @param dbAttr the <code>DBAttribute</code> for which the value description is needed to be returned.
     * @return the <code>ValueDescription</code> for a given <code>DBAttribute</code>.
     */
    public ValueDescription getValueDescription4DBAttribute(ObjectManager manager,
            DBAttribute dbAttr) {
        return ((ValueDescription) manager.selectRelatedObject(dbAttr,
                PRC.DBATTR_HAS_VALDESC, PartnerTo.singleton()));
    }

    /**
     * Sets all new attributes and default data.
     * @param tom the transaction object manager administrating the current transaction.
     * @param group the group the entry belongs to.
     * @param keyValue the entry's key attribute's value.
     * @param newEntry the entry to be modified.
     */
    public void setAttributesAndRules(TransactionObjectManager tom,
                    DBDescription group, String keyValue, DBEntry newEntry) {
        for (
                Iterator<DBAttributeType> iter =
                tom.selectRelatedObjects((DBDescription) newEntry.getGroup(),
                PRC.DBDESC_CANHAVE_DBATTRTY);
                iter.hasNext();) {
            Value value = null;
            DBAttributeType attType = iter.next();
            if (attType instanceof DBKeyAttributeType) {
                // The key attribute gets a freshly generated unique id. The other attribute
                // objects are created without an explicit id.
                int id = TransactionObjectManager.createUniquePOCID(POC.DBKEYATTR, tom);
                DBKeyAttribute dbAttr = (DBKeyAttribute) tom.createPersistentObject(POC.DBKEYATTR, id);
                // The key attribute type is taken from group, while the loop iterates over the
                // attribute types of newEntry's own group. Both are expected to be the same
                // description.
                DBKeyAttributeType dbKeyAttrType = group.getDBKeyAttributeType(tom);
                StringType stringType = (StringType) tom.selectRelatedObject(dbKeyAttrType,
                        PRC.DBATTRTY_ISFROM_DATATY);
                // The key value is always stored as a string value, whatever keyValue contains.
                value = stringType.createPersistentValue(tom, keyValue);
                tom.createPersistentRelation(newEntry,
                        PRC.DBENTRY_CANHAVE_DBATTR, dbAttr);
                tom.createPersistentRelation(dbAttr,
                        PRC.DBATTR_HAS_DBATTRTY, dbKeyAttrType);
                tom.createPersistentRelation(dbAttr,
                        PRC.DBATTR_HAS_VALDESC, value);
            } else {
                if (attType instanceof TariffDBAttributeType) {
                    DBAttribute tdb;
                    // A tariff attribute type creates one attribute per related benefit type. With
                    // no benefit types, nothing is created for that type.
                    for (Iterator bIt =
                            tom.selectRelatedObjects(attType,
                            PRC.TARDBATTRTY_HAS_BENTY);
                            bIt.hasNext();) {
                        tdb = (TariffDBAttribute) tom.createPersistentObject(POC.TARDBATTR);
                        BenefitType bType = (BenefitType) bIt.next();
                        tom.createPersistentRelation(tdb,
                                PRC.TARDBATTR_HAS_BENTY, bType);
                        tom.createPersistentRelation(newEntry,
                                PRC.DBENTRY_CANHAVE_DBATTR, tdb);
                        tom.createPersistentRelation(tdb,
                                PRC.DBATTR_HAS_DBATTRTY, attType);
                        // The default value is looked up again for each benefit type. Every
                        // attribute is linked to the same default value object, not a copy.
                        value = createDefaultValue(tom, attType);
                        if (value != null) {
                            tom.createPersistentRelation(tdb,
                                    PRC.DBATTR_HAS_VALDESC, value);
                        }
                    }
                } else {
                    DBAttribute dbAttr;
                    dbAttr = (DBAttribute) tom.createPersistentObject(POC.DBATTR);
                    tom.createPersistentRelation(newEntry,
                            PRC.DBENTRY_CANHAVE_DBATTR, dbAttr);
                    tom.createPersistentRelation(dbAttr,
                            PRC.DBATTR_HAS_DBATTRTY, attType);
                    value = createDefaultValue(tom, attType);
                    if (value != null) {
                        tom.createPersistentRelation(dbAttr,
                                PRC.DBATTR_HAS_VALDESC, value);
                    }
                }
            }
        }
        // Default rules are created only when the group has no outgoing template relation type.
        if (group.getOutgoingTemplateRelationType(tom) == null) {
            createDefaultRules(tom, newEntry);
        }
    }

    /**
     * Sets a new Unit and destroys the old data
     * @param tom the session's current transaction object manager.
     * @param dbAttr the DBAttribute whose microAttributes are to be modified.
     * @param dataType the data type of the DBAttribute.
     * @param value the old value.
     * @param unitOldName the old unit.
     * @param unitNewName the unit to change to.
     * @param valueStringArray the entries for the value fields' values.
     * @return newValue the new value of DBAttribute dbAttr.
     */
    public Value updateUnit(TransactionObjectManager tom, DBAttribute dbAttr,
                    DataType dataType, Value value, Unit unitOldName, Unit unitNewName,
                    String[] valueStringArray) throws Exception {
        Value newValue = null;
        // Non-numeric data types leave the attribute untouched and return null.
        if (dataType instanceof NumericType) {
            if (value != null) {
                tom.deletePersistentRelation(dbAttr,
                        PRC.DBATTR_HAS_VALDESC, value);
            }
            if (unitNewName instanceof SingleValueUnit) {
                newValue = ((NumericType) dataType).createPersistentValue(tom,
                        Double.parseDouble(valueStringArray[0]), unitNewName);
            } else {
                if (unitNewName instanceof AggregateValueUnit) {
                    newValue = ((NumericType) dataType).createPersistentValue(tom,
                            Double.parseDouble(valueStringArray[0]),
                            Double.parseDouble(valueStringArray[1]), unitNewName);
                }
            }
            tom.createPersistentRelation(dbAttr,
                    PRC.DBATTR_HAS_VALDESC, newValue);
        }
        return newValue;
    }

    /**
     * Update of all value data of a DBAttribute.
     * @param tom the session's current transaction object manager.
     * @param newEntry the DBEntry to be edited
     * @param dbAttr the DBAttribute whose microAttributes are to be modified.
     * @param dataType the data type of the DBAttribute.
     * @param oldValue the value before editing.
     * @param u the unit, as returned from the selection, null if there is no unit.
     * @param inputFields the entries for the value fields' values.
     * @return newValue the modified value.
     */
    public Value updateValue(TransactionObjectManager tom, DBEntry newEntry,
                    DBAttribute dbAttr, DataType dataType,
                    Value oldValue, Unit u, String[] inputFields) throws Exception {
        Value newValue = null;
        if (dataType instanceof NumericType) {
            if (u instanceof SingleValueUnit || u == null) {
                // An empty first field yields no value, so the old value is unlinked and none
                // replaces it.
                if (!(inputFields[0].equals(""))) {
                    Double value = (Double) PrettyPrintHelper.parseNumber(inputFields[0],
                            Double.class);
                    newValue = (((NumericType) dataType).createPersistentValue(tom,
                            value.doubleValue(), u));
                }
            } else {
                // Aggregate units need both fields filled. If either is empty, the value is
                // cleared.
                if (!(inputFields[0].equals("")) && !(inputFields[1].equals(""))) {
                    Double value1 = (Double) PrettyPrintHelper.parseNumber(inputFields[0],
                            Double.class);
                    Double value2 = (Double) PrettyPrintHelper.parseNumber(inputFields[1],
                            Double.class);
                    newValue = (((NumericType) dataType).createPersistentValue(tom,
                            value1.doubleValue(), value2.doubleValue(), u));
                } else {
                    newValue = null;
                }
            }
        } else {
            if (dataType instanceof StringType) {
                newValue = (((StringType) dataType).createPersistentValue(tom, inputFields[0]));
            } else {
                if (dataType instanceof BoolType) {
                    // Any text other than "true" (in any case) gives false.
                    Boolean boolVar = new Boolean(inputFields[0]);
                    newValue = (((BoolType) dataType).createPersistentValue(tom, boolVar));
                }
            }
        }
        // The template's sub-entries are updated before the value is replaced. A missing value
        // means the attribute is treated as removed from the template, and the user is asked once
        // whether the subs keep their values.
        if (newEntry.isTemplateEntry(tom)) {
            boolean templateHasAtt = true;
            boolean keepValue = false;
            if (newValue == null) {
                templateHasAtt = false;
                keepValue = getAnswerForKeepAttributeValues();
            }
            newEntry.modifyDBAttributesOfSubsOfTemplate(tom, dbAttr,
                    templateHasAtt, keepValue);
        }
        if (oldValue != null) {
            tom.deletePersistentRelation(dbAttr,
                    PRC.DBATTR_HAS_VALDESC, oldValue);
        }
        if (newValue != null) {
            tom.createPersistentRelation(dbAttr,
                    PRC.DBATTR_HAS_VALDESC, newValue);
        }
        return newValue;
    }

    /**
     * Asks the user only on the first call after construction or resetAnswers, and returns the
     * cached answer after that.
     */
    private boolean getAnswerForKeepAttributeValues() {
        if (!keepAttributesAlreadyAsked) {
            keepAttributesAnswer = askKeepAttributeValues();
            keepAttributesAlreadyAsked = true;
        }
        return keepAttributesAnswer;
    }

    /**
     * Update of all value data of a DBAttribute.
     * @param tom the session's current transaction object manager.
     * @param newEntry the DBEntry to be edited.
     * @param dbAttr the DBAttribute whose microAttributes are to be modified.
     * @param dataType the data type of the DBAttribute.
     * @param oldValue the value before editing.
     * @param refEntry the DBEntry whose identifier is to be the value.
     * @return newValue the modified value.
     */
    public Value updateValue(TransactionObjectManager tom, DBEntry newEntry,
                    DBAttribute dbAttr, DataType dataType,
                    Value oldValue, DBEntry refEntry) throws Exception {
        Value newValue = null;
        DBReferenceValue dbRef = null;
        // With a non-null refEntry, the old value is swapped for a new reference value before the
        // subs are updated.
        if (refEntry != null) {
            // The cast requires dataType to be a DBReferenceType whenever refEntry is given.
            DBReferenceType dbRefType = (DBReferenceType) dataType;
            dbRef = dbRefType.createPersistentValue(tom,
                    refEntry);
            if (oldValue != null) {
                tom.deletePersistentRelation(dbAttr,
                        PRC.DBATTR_HAS_VALDESC, oldValue);
            }
            newValue = dbRef;
            tom.createPersistentRelation(dbAttr,
                    PRC.DBATTR_HAS_VALDESC, newValue);
        }
        if (newEntry.isTemplateEntry(tom)) {
            boolean templateHasAtt = true;
            boolean keepValue = false;
            if (dbRef == null) {
                templateHasAtt = false;
                keepValue = getAnswerForKeepAttributeValues();
            }
            newEntry.modifyDBAttributesOfSubsOfTemplate(tom, dbAttr,
                    templateHasAtt, keepValue);
        }
        // With a null refEntry, the old value is unlinked only after the template subs are
        // updated. This is the reverse of the order used when a reference is set.
        if (refEntry == null) {
            if (oldValue != null) {
                tom.deletePersistentRelation(dbAttr,
                        PRC.DBATTR_HAS_VALDESC, oldValue);
            }
        }
        return newValue;
    }

    /**
     * This method asks whether attribute values should be kept.
     * @return true if the user wants to keep the values.
     */
    public static boolean askKeepAttributeValues() {
        boolean result = false;
        int choice = 0;
        choice = javax.swing.JOptionPane.showConfirmDialog(null,
                CP.getText(16930), CP.getText(16929),
                javax.swing.JOptionPane.YES_NO_OPTION,
                javax.swing.JOptionPane.QUESTION_MESSAGE);

        // Closing the dialog counts as No.
        if (choice == javax.swing.JOptionPane.YES_OPTION) {
            result = true;
        }
        return (result);
    }

    /**
     * This method asks whether rules should be kept.
     * @return true if user wants to keep rules.
     */
    public static boolean askKeepRules() {
        boolean result = false;
        int choice = 0;
        choice = javax.swing.JOptionPane.showConfirmDialog(null,
                CP.getText(16931), CP.getText(16929),
                javax.swing.JOptionPane.YES_NO_OPTION,
                javax.swing.JOptionPane.QUESTION_MESSAGE);

        // Closing the dialog counts as No.
        if (choice == javax.swing.JOptionPane.YES_OPTION) {
            result = true;
        }
        return (result);
    }

    /**
     * Resets the answers in queries.
     */
    public void resetAnswers() {
        // Only the asked flag is cleared. The stale answer is overwritten on the next ask.
        keepAttributesAlreadyAsked = false;
    }
}
