/*
 * Counts how many objects point at a database relation through a given relation type, and removes
 * that relation's links to its database entry and to its relation type only when no such object is
 * left. create builds at most one instance per current object under its key. It looks up the
 * linked entry and type through the shared LocalObjectManager and counts the referring objects
 * once, at that moment. deleteRelations runs the inherited deletion first and then the two link
 * removals, recording failures instead of throwing them. LocalObjectManager.init must have run
 * before any of this, because every lookup goes through its static managers.
 */
package com.cr.compass.util.stripdown;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.Iterator;

class DeletePRCfromDBRelationToDBEntry extends DeletePRC {
    private static final PersistentRelationType PRC_TO_DBENTRY = PRC.DBREL_LINKTO_DBENTRY;
    private static final PersistentRelationType PRC_TO_TYPE = PRC.DBREL_HAS_DBRELTY;

    protected String className = "DeletePRCfromDBRelationToDBEntry";
    private PersistentObject linkToDBEntry;
    private DBRelationType hasDBRelationType;

    private DeletePRCfromDBRelationToDBEntry(Persistent current, PersistentRelationType prcToRelatedObject) {
        super(current, prcToRelatedObject);
        // The partner is cast to DBEntry, so a partner of another type throws ClassCastException
        // here; with no partner the field stays null.
        setLinkToDBEntry((DBEntry) LocalObjectManager.getObjectManager().selectRelatedObject(getCurrent(), PRC_TO_DBENTRY));
        setHasDBRelationType((DBRelationType) LocalObjectManager.getObjectManager().selectRelatedObject(getCurrent(), PRC_TO_TYPE));
    }

    public static DeletePRCfromDBRelationToDBEntry create(Persistent current, PersistentRelationType prcToRelatedObject) {
        String key = "DeletePRCfromDBRelationToDBEntry";
        DeletePRCfromDBRelationToDBEntry deletePRCfromDBRelation;

        // check if an PRCnode exist
        if (existsInHashMap(current, key)) {
            deletePRCfromDBRelation = (DeletePRCfromDBRelationToDBEntry) getFromHashMap(current, key);
        } else {
            deletePRCfromDBRelation = new DeletePRCfromDBRelationToDBEntry(current, prcToRelatedObject);
            // The instance is registered before counting, so a later create for the same object
            // returns it without counting again.
            addToHashMap(deletePRCfromDBRelation, key);

            // find DBRelations linked to the DBEntry to delete
            Iterator iterator = LocalObjectManager.getTransactionObjectManager().selectRelatedObjects(deletePRCfromDBRelation.getCurrent(), prcToRelatedObject, PartnerFrom.singleton());
            while (iterator.hasNext()) {
                iterator.next();
                // DBRelation to all objects where the DBEntry is linked in
                deletePRCfromDBRelation.incLinkCounter();
            }

        }
        return deletePRCfromDBRelation;

    }

    @Override
    void deleteRelations() {
        super.deleteRelations();
        // Only a relation that nothing refers to any more loses its entry and type links.
        if (getLinkCounter() == 0) {
            if (getLinkToDBEntry() != null) {
                try {
                    deletePersistentRelation(getCurrent(), PRC_TO_DBENTRY, getLinkToDBEntry());
                } catch (Exception e) {
                    noteError(e);
                }
            } else {
                // A missing entry link is logged rather than thrown, and the type link is still
                // removed below.
                JLog.error(32768, "no DBEntry (linkTo) found for " + getCurrent().toInternalString(false));
            }
            // This runs even when removing the entry link failed, because that failure is only
            // noted.
            try {
                deletePersistentRelation(getCurrent(), PRC_TO_TYPE, getHasDBRelationType());
            } catch (Exception e) {
                noteError(e);
            }
        }
    }

    @Override
    protected String getClassName() {
        return className;
    }

    protected DBRelationType getHasDBRelationType() {
        return hasDBRelationType;
    }

    protected PersistentObject getLinkToDBEntry() {
        return linkToDBEntry;
    }


    protected void setClassName(String className) {
        this.className = className;
    }

    protected void setHasDBRelationType(DBRelationType hasDBRelationType) {
        this.hasDBRelationType = hasDBRelationType;
    }

    protected void setLinkToDBEntry(PersistentObject linkToDBEntry) {
        this.linkToDBEntry = linkToDBEntry;
    }
}
