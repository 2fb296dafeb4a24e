package com.cr.compass.maintenance.gui.process;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.maintenance.gui.session.DefaultProcess;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

/**
 *
 * This class provides the business logic for handling the administration of
 * relations between DBEntries in the data maintenance system.
 *
 */
public class DBRelationTypeProc extends DefaultProcess {

    /** Id to search the process in the lookup map. */
    public static final String ID = "DBRelationTypeProc";

    /**
     * Creates a relation between two DBEntries.
     *
     * @param manager the <code>TransactionObjectManager</code> administrating the
     *        current user transaction.
     * @param source the source DBEntry.
     * @param relationType the RelationType.
     * @param target the target DBEntry.
     * @return dbRel the new DBRelation.
     */
    public DBRelation addRelationBetweenDBEntries(TransactionObjectManager manager,
            DBEntry source, DBRelationType relationType, DBEntry target) {
        DBRelation dbRel = null;
        dbRel = (DBRelation) manager.createPersistentObject(POC.DBREL);
        // The relation object is fully linked (type, source and target) before it is passed on to
        // sub-entries.
        manager.createPersistentRelation(dbRel, PRC.DBREL_HAS_DBRELTY,
                relationType);
        manager.createPersistentRelation(source,
                PRC.DBENTRY_LINKFROM_DBREL, dbRel);
        manager.createPersistentRelation(dbRel,
                PRC.DBREL_LINKTO_DBENTRY, target);
        // Templates and super entries pass the new relation on to their sub-entries in different
        // ways. A lock failure on a template is reported, but the relation created here remains.
        if (source.isTemplateEntry(manager)) {
            try {
                source.addDBRelationToSubsOfTemplate(manager, dbRel);
            } catch (PersistentObjectIsLockedException e) {
                RuntimeExceptionHandler.handleException(null, e);
            }
        } else {
            if (source.isSuperEntry(manager)) {
                source.addDBRelationToSubsOfSuper(manager, dbRel);
            }
        }
        return (dbRel);
    }

    /**
     * Deletes the selected relation. Then returns the reference of the deleted
     * relation.
     *
     * @param manager the <code>TransactionObjectManager</code> administrating the
     *        current user transaction.
     * @param entry the DBEntry.
     * @param relType the DBRelationType.
     * @param targetEntry the DBEntry that is linked from entry.
     * @return the deleted dbRel
     */
    public DBRelation deleteRelationBetweenDBEntries(TransactionObjectManager manager,
            DBEntry entry, DBRelationType relType, DBEntry targetEntry) {
        Iterator<DBRelation> i; // relations of the type starting at entry
        DBRelationType objType;
        DBRelation dbRel =
                entry.getDBRelationtoEntry(manager, targetEntry, relType);
        if (dbRel != null) {
            objType = (dbRel).getDBRelationType(manager);
            // For super entries, the relation is removed only from the subs here. The relation
            // itself is not deleted in this branch.
            if (entry.isSuperEntry(manager)) {
                try {
                    entry.removeDBRelationFromSubsOfSuper(manager, dbRel);
                } catch (PersistentObjectIsLockedException e) {
                    RuntimeExceptionHandler.handleException(null, e);
                }
            } else {
                if (entry.isTemplateEntry(manager)) {
                    // count the relations of this type at the entry
                    i = entry.getStartingDBRelations(objType, manager);
                    int counter = 0;
                    while (i.hasNext()) {
                        counter++;
                        i.next();
                    }
                    boolean deleteTypeFromSubs = false;
                    // deleteTypeFromSubs is false whether or not this is the last relation of its
                    // type at the template, so the count does not change the outcome.
                    if (counter <= 1) {
                        deleteTypeFromSubs = false;
                    }
                    entry.removeDBRelationFromSubsOfTemplate(manager, deleteTypeFromSubs, dbRel);
                } else {
                    // delete only if objType is not the template of another relation type
                    Iterator<DBRelationType> it = manager.selectRelatedObjects(objType,
                            PRC.DBRELTY_HASTEMPLATE_DBRELTY,
                            PartnerFrom.singleton());
                    if (!it.hasNext()) {
                        dbRel.delete(manager);
                    }
                }
            }
        }
        // The returned relation may already be deleted or may still exist, depending on the branch
        // taken. It is null if no matching relation was found.
        return (dbRel);
    }

    /**
     * Returns the <code>DBDescription</code> to which the given
     * <code>DBRelationType</code> links.
     *
     * @param manager the <code>ObjectManager</code> to read from.
     * @param relationType the given DBRelationType.
     * @return the <code>DBDescription</code> to which the given
     * <code>DBRelationType</code> links.
     */
    public DBDescription getDBDescription4DBRelationType(ObjectManager manager,
            DBRelationType relationType) {
        return ((DBDescription)
                (manager.selectRelatedObject(relationType, PRC.DBRELTY_LINKTO_DBDESC)));
    }

    /**
     * Returns the relations of the given relation type.
     *
     * @param manager the <code>ObjectManager</code> to read from.
     * @param type the given RelationType.
     * @return the set of relations in which the relation type is included.
     */
    public Iterator<DBRelation> getDBRelations4DBRelationType(ObjectManager manager,
            DBRelationType type) {
        return (manager.selectRelatedObjects(type, PRC.DBREL_HAS_DBRELTY,
                PartnerFrom.singleton()));
    }

    /**
     * Returns the name of this <code>DefaultProcess</code>.
     * @return the name of this <code>DefaultProcess</code>.
     */
    @Override
    public String getName() {
        return DBRelationTypeProc.ID;
    }
}
