package com.cr.compass.maintenance.gui.pos.dialog.model;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.ListType;
import com.cr.compass.knowledge.AttributeRelationDependency;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.DBEntryUnification;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Map for relation which unify db entries of a deleted relation with db entries
 * of a remaining relation, which value is used for AssessmentEntry.
 */
public class DependencyMap
{
    /** Associated transaction object manager*/
    private TransactionObjectManager tom = null;
    /** Selected case attribute type */
    private CaseAttributeType cat = null;
    /** Map relation of case object types of one category */
    private HashMap<CaseObjectTypeRelation, HashMap<DBEntry, Persistent>> cotrHash = null;
    /** micro setting of each dependent relation. useless if <= 0 or microHash == null */
    private HashMap<CaseObjectTypeRelation, Integer> microHash = null;
    /** Error message*/
    private String errorText = null;
    /** cotr which were deleted */
    private ArrayList<CaseObjectTypeRelation> deleteList = null;

    /**
     * Creates empty maps, so every accessor works before any cotr is added; the lists and maps
     * stay owned by this instance.
     */
    public DependencyMap(TransactionObjectManager om, CaseAttributeType caType)
    {
        tom = om;
        cat = caType;
        cotrHash = new HashMap<CaseObjectTypeRelation, HashMap<DBEntry, Persistent>>();
        microHash = new HashMap<CaseObjectTypeRelation, Integer>();
        deleteList = new ArrayList<CaseObjectTypeRelation>();
    }


    /**
     * Registers the cotr with an empty entry map; a cotr added but left empty makes checkValues
     * fail on its first rule.
     */
    public void addCotr(CaseObjectTypeRelation cotr)
    {
        getEntryHashByCotr(cotr);
    }

    /**
     * Add cotr and unifited tupel of entry and unified entry
     */
    public void addEntryUniTupel(CaseObjectTypeRelation cotr, DBEntry oldEntry, DBEntry uniEntry)
    {

        // Any earlier pair for oldEntry is replaced, so each entry keeps at most one unification
        // partner per cotr.
        HashMap<DBEntry, Persistent> entryHash = getEntryHashByCotr(cotr);
        entryHash.remove(oldEntry);
        // A null partner is stored as the entry mapped to itself, which getUniByEntry reads back
        // as "no unification set".
        if (uniEntry == null)
        {
            entryHash.put(oldEntry, oldEntry);
        }
        else
        {
            entryHash.put(oldEntry, uniEntry);
        }
    }

    /**
     * Connects a deleted cotr with an existing cotr, which value is used for the assessemtn entries.
     * @param cotr    deleted cotr, which were in use at least in one actual assessment entry
     */
    private void addOldCotr(CaseObjectTypeRelation cotr)
    {
        // Only cotrs with a stored AttributeRelationDependency on the selected attribute type get
        // their old pairs loaded.
        AttributeRelationDependency objDepend = this.getAttrRelDepByCotr(cotr);
        if (objDepend != null)
        {
            Iterator iterator = objDepend.getUnifiedValues(tom);
            // The stored direction is kept in microHash before the pairs are read, so it survives
            // into the dialog even if the dependency has no unifications.
            setMicroOfCotr(cotr, objDepend.getDependencyDirection());
            while (iterator.hasNext())
            {
                // Each stored unification holds an ordered pair: the first value is the old entry
                // and the second its partner; a unification with fewer than two values throws on
                // next().
                DBEntryUnification makro = (DBEntryUnification)iterator.next();
                Iterator makroIterator = makro.getUnifiedValues(tom);
                DBEntry oldDBEntry = (DBEntry)makroIterator.next();
                DBEntry uniDBEntry = (DBEntry)makroIterator.next();
                addEntryUniTupel(cotr, oldDBEntry, uniDBEntry);
            }
        }
    }

    /** Check values. In case of errors errotext is filled*/
    public boolean checkValues()
    {

        // Returns false at the first problem found, so errorText describes only that one cotr or
        // entry.
        ArrayList<CaseObjectTypeRelation> relList = getCotrList();
        // 1. no cotr lines without a db entry
        for (int i = 0; i < relList.size(); i++)
        {
            CaseObjectTypeRelation cotr = relList.get(i);
            // Rule one runs over all cotrs before rule two, so an empty cotr is reported ahead of
            // any missing unification.
            HashMap entryHash = getEntryHashByCotr(cotr);
            if (entryHash.size() == 0)
            {
                errorText = CP.getText(5279) + "  " + cotr.getName();
                return false;
            }
        }
        // 2. no db entry list without a unification for a db entry
        for (int i = 0; i < relList.size(); i++)
        {
            CaseObjectTypeRelation cotr = relList.get(i);
            ArrayList entryList = getEntriesList(cotr);
            for (int j = 0; j < entryList.size(); j++)
            {
                DBEntry dbEntry = (DBEntry)entryList.get(j);
                // An entry mapped to itself counts as not unified here, because getUniByEntry
                // returns null for it.
                if (getUniByEntry(cotr, dbEntry) == null)
                {
                    errorText = CP.getText(5280) + "  " + cotr.getName() + " " + dbEntry.getName();
                    return false;
                }
            }
        }

        return true;
    }

    /** Get AttributeRelationDependency representing a deleted cotr in dependency map*/
    public AttributeRelationDependency getAttrRelDepByCotr(CaseObjectTypeRelation cotr)
    {
        // Relations are compared by identity, so the cotr must be the same instance the object
        // manager hands out.
        Iterator iterator = cat.getDependentRelations(tom);
        while (iterator.hasNext())
        {
            AttributeRelationDependency objDepend = (AttributeRelationDependency)iterator.next();
            CaseObjectTypeRelation dependentCotr = objDepend.getDependentRelation(tom);
            if (dependentCotr == cotr)
            {
                return objDepend;
            }
        }
        return null;
    }


    /** get cotr list of relations, which entries one can unify with other cotr entries */
    public ArrayList<CaseObjectTypeRelation> getCotrList()
    {
        Iterator iterator = cotrHash.keySet().iterator();
        // The list is built from the key set, so its order follows the hash map and is not stable
        // between calls.
        return new MaintArrayList<CaseObjectTypeRelation>(iterator);
    }

    /** get cotr list of relations, which entries one can unify with other cotr entries */
    public ArrayList<GenericObjectWrapper<CaseObjectTypeRelation>> getCotrListWrapped()
    {
        ArrayList<GenericObjectWrapper<CaseObjectTypeRelation>> wrappedCotrList = new ArrayList<GenericObjectWrapper<CaseObjectTypeRelation>>();

        Iterator iterator = cotrHash.keySet().iterator();
        while (iterator.hasNext())
        {
            CaseObjectTypeRelation cotr = (CaseObjectTypeRelation)iterator.next();
            // Each cotr is wrapped with the same manager and the constant 4 that the entry
            // wrappers use.
            GenericObjectWrapper<CaseObjectTypeRelation> wrappedCotr = new GenericObjectWrapper<CaseObjectTypeRelation>(tom, cotr, 4);
            wrappedCotrList.add(wrappedCotr);
        }
        return wrappedCotrList;
    }

    /** get entry list of a case object type relation, which entries one can unify with entries of another existing cotr */
    public ArrayList<DBEntry> getEntriesList(CaseObjectTypeRelation cotr)
    {
        HashMap<DBEntry, Persistent> entryHash = getEntryHashByCotr(cotr);
        Iterator iterator = entryHash.keySet().iterator();
        ArrayList<DBEntry> entryList = new MaintArrayList<DBEntry>(iterator);

        return entryList;
    }

    /** get entry list of a case object type relation, which entries one can unify with entries of another existing cotr */
    public ArrayList<GenericObjectWrapper<DBEntry>> getEntriesListWrapped(CaseObjectTypeRelation cotr)
    {
        HashMap<DBEntry, Persistent> entryHash = getEntryHashByCotr(cotr);
        Iterator iterator = entryHash.keySet().iterator();
        ArrayList<GenericObjectWrapper<DBEntry>> wrappedEntryList = new ArrayList<GenericObjectWrapper<DBEntry>>();

        while (iterator.hasNext())
        {
            DBEntry entry = (DBEntry)iterator.next();
            GenericObjectWrapper<DBEntry> wrappedEntry = new GenericObjectWrapper<DBEntry>(tom, entry, 4);
            wrappedEntryList.add(wrappedEntry);
        }
        return wrappedEntryList;
    }

    /** get map of dbentries and its unification partners, which dbentries belongs to a cotr */
    private HashMap<DBEntry, Persistent> getEntryHashByCotr(CaseObjectTypeRelation cotr)
    {
        // Creates and registers an empty map on a miss, so every getter that passes through here
        // also adds the cotr to cotrHash.
        HashMap<DBEntry, Persistent> entryHash = cotrHash.get(cotr);
        if (entryHash == null)
        {
            entryHash = new HashMap<DBEntry, Persistent>();
            cotrHash.put(cotr, entryHash);
            deleteList.remove(cotr);
        }

        return entryHash;
    }

    /** get error text*/
    public String getErrorText()
    {
        return errorText;
    }


    /** get micro setting of relation to predecessor cotr. useless if return value <= 0 */
    public int getMicroOfCotr(CaseObjectTypeRelation cotr)
    {
        // An unknown cotr yields 0, which callers read as "no setting".
        Integer micro =  microHash.get(cotr);
        if (micro == null)
        {
            return 0;
        }
        return micro.intValue();
    }

    /** get cotr list which are possible, without used ones */
    public ArrayList<CaseObjectTypeRelation> getPossibleCotrWithoutUsed(POSModule mod)
    {
        ArrayList used = getCotrList();
        POSAssessmentMethod meth = mod.getPOSAssessMethod(tom);
        Iterator iterator = meth.getPossibleTermChangeRelations(tom);
        ArrayList<CaseObjectTypeRelation> newCotrList = new ArrayList<CaseObjectTypeRelation>();

        while (iterator.hasNext())
        {
            CaseObjectTypeRelation cotr = (CaseObjectTypeRelation)iterator.next();
            // no cotr which already in use
            if (isDataTypeOfCotrPossible(cotr) && (!used.contains(cotr)))
            {
                newCotrList.add(cotr);
            }
        }

        return newCotrList;
    }

    /** get unified value of an entry, null if no unification is set */
    public DBEntry getUniByEntry(CaseObjectTypeRelation cotr, DBEntry entry)
    {
        // if entry hash not available create one
        HashMap<DBEntry, Persistent> entryHash = getEntryHashByCotr(cotr);
        DBEntry uniEntry = (DBEntry)entryHash.get(entry);
        // Identity match means the entry was stored as its own partner, so it counts as not
        // unified.
        if (uniEntry == entry)
        {
            return null;
        }
        return uniEntry;
    }

    /** init object for already stored cotr.
     * Connect unify values to represent relation with old data.
     */
    public void initOld(POSModule mod)
    {
        // Walks the possible term change relations of the method, not the stored dependencies, so
        // a stored dependency on a relation the method no longer offers is not loaded.
        POSAssessmentMethod meth = mod.getPOSAssessMethod(tom);
        Iterator iterator = meth.getPossibleTermChangeRelations(tom);

        while (iterator.hasNext())
        {
            CaseObjectTypeRelation cotr = (CaseObjectTypeRelation)iterator.next();
            // connect known cotr with old information
            if (getAttrRelDepByCotr(cotr) != null)
            {
                if (isDataTypeOfCotrPossible(cotr))
                {
                    addOldCotr(cotr);
                }
            }
        }
    }

    /** return true if datatype is a reference to dbentries */
    private boolean isDataTypeOfCotrPossible(CaseObjectTypeRelation cotr)
    {
        // Accepts a plain db reference or a list whose base type is a db reference; any other data
        // type, or a missing ID attribute type, is rejected.
        CaseAttributeType attrType = cotr.getCaseObjectTypeTo(tom).getIDAttributeType(tom);
        if (attrType != null)
        {
            DataType type = attrType.getDataType(tom);
            if (type instanceof DBReferenceType)
            {
                return true;
            }
            else if (type instanceof ListType)
            {
                ListType list = (ListType)type;
                if (list.getBaseType(tom) instanceof DBReferenceType)
                {
                    return true;
                }
            }
        }
        return false;
    }




    /** remove a cotr and remember it for deletion */
    public void removeCotr(CaseObjectTypeRelation cotr)
    {
        //remember deleted cotr
        deleteList.add(cotr);
        // The cotr is queued before it leaves the map, so saveValues can still find and delete its
        // stored dependency.
        cotrHash.remove(cotr);
    }


    /** remove unifiction tupel of entry from a cotr */
    public void removeEntryUniTupel(CaseObjectTypeRelation cotr, DBEntry entry)
    {

        HashMap<DBEntry, Persistent> entryHash = getEntryHashByCotr(cotr);
        // Removing the entry leaves the cotr registered, possibly with an empty map that
        // checkValues then reports.
        entryHash.remove(entry);
    }


    /** Save values and db entry unification */
    public void saveValues()
    {
        // 1. all cotr and their unifications still used
        ArrayList<CaseObjectTypeRelation> relList = getCotrList();
        // First pass writes every cotr still in the map; the second pass only removes data of
        // cotrs removed in the dialog.
        for (int i = 0; i < relList.size(); i++)
        {
            CaseObjectTypeRelation cotr = relList.get(i);
            AttributeRelationDependency objDepend = this.getAttrRelDepByCotr(cotr);
            // A missing dependency is created and linked to both the attribute type and the cotr
            // before its values are written.
            if (objDepend == null)
            {
                // create dependency object
                objDepend = (AttributeRelationDependency)tom.createPersistentObject(POC.ATTRRELDEPEND);
                tom.createPersistentRelation(cat, PRC.CASEATTRTY_HAS_ATTRRELDEPEND, objDepend);
                tom.createPersistentRelation(objDepend, PRC.ATTRRELDEPEND_HAS_REL, cotr);
            }
            else
            {
                // reuse existing object
                try
                {
                    // If the lock exception is thrown, it is reported and this cotr is skipped.
                    objDepend = tom.modifyPersistentObject(objDepend);
                }
                catch(PersistentObjectIsLockedException ple)
                {
                    RuntimeExceptionHandler.handleException(null, ple);
                    continue;
                }
            }
            // only one direction (very basic)
            objDepend.setDependencyDirection(2);

            //delete old DbEntryUnifications
            Iterator unifiedValues = tom.selectRelatedObjects(objDepend, PRC.ATTRRELDEPEND_HAS_DBENTRYUNIFY);
            while (unifiedValues.hasNext())
            {
                DBEntryUnification dbEntUnify = (DBEntryUnification)unifiedValues.next();
                try
                {
                    tom.deletePersistentObjectAndItsRelations(dbEntUnify);
                }
                catch(PersistentObjectIsLockedException ple)
                {
                    RuntimeExceptionHandler.handleException(null, ple);
                }
            }

            // connect db entries
            ArrayList dbValueList = new ArrayList();
            ArrayList entryList = getEntriesList(cotr);
            for (int j = 0; j < entryList.size(); j++)
            {
                DBEntry entry = (DBEntry)entryList.get(j);
                // A self-mapped entry is saved with a null partner, matching how addOldCotr reads
                // the pair back.
                DBEntry uniDBEntry = getUniByEntry(cotr, entry);
                ArrayList unifyValueTupel = new ArrayList();
                // The pair order old entry, partner must match what addOldCotr reads back.
                unifyValueTupel.add(entry);
                unifyValueTupel.add(uniDBEntry);
                DBEntryUnification unify = (DBEntryUnification)tom.createPersistentObject(POC.DBENTRYUNIFY);
                tom.updatePersistentRelation(unify, PRC.DBENTRYUNIFY_HAS_VALS, unifyValueTupel.iterator());
                dbValueList.add(unify);
            }

            // Replaces the dependency's unification relation with exactly the objects built in
            // this pass.
            tom.updatePersistentRelation(objDepend, PRC.ATTRRELDEPEND_HAS_DBENTRYUNIFY, dbValueList.iterator());
        }

        // 2. all deleted cotr which does not exist any more on old assess entries
        for (int i = 0; i < deleteList.size(); i++)
        {
            CaseObjectTypeRelation cotr = deleteList.get(i);
            AttributeRelationDependency objDepend = getAttrRelDepByCotr(cotr);
            if (objDepend != null)
            {
                // Unifications are deleted before the dependency, which is then removed with its
                // relations.
                Iterator uniValIterator = objDepend.getUnifiedValues(tom);
                while (uniValIterator.hasNext())
                {
                    DBEntryUnification dbEntUnify = (DBEntryUnification)uniValIterator.next();
                    try
                    {
                        tom.deletePersistentObjectAndItsRelations(dbEntUnify);
                    }
                    catch(PersistentObjectIsLockedException ple)
                    {
                        RuntimeExceptionHandler.handleException(null, ple);
                    }
                }
                try
                {
                    tom.deletePersistentObjectAndItsRelations(objDepend);
                }
                catch(PersistentObjectIsLockedException ple)
                {
                    RuntimeExceptionHandler.handleException(null, ple);
                }
            }
        }
    }

    /** set micro setting of objDepend for saving */
    public void setMicroOfCotr(CaseObjectTypeRelation cotr, int microSetting)
    {
        // just one micro setting
        microHash.remove(cotr);
        // The earlier value for the cotr is dropped, so each cotr holds exactly one setting.
        microHash.put(cotr, new Integer(microSetting));
    }


}
