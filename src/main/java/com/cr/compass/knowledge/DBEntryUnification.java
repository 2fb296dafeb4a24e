/*
 * Groups DBEntry objects through the DBENTRYUNIFY_HAS_VALS relation and reads them by position.
 * The first related entry is treated as the attribute selection and the second as the relation id
 * value. Both positional getters assume the query returns the entries in that order.
 */
package com.cr.compass.knowledge;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;

public class DBEntryUnification extends PersistentObject {

    public DBEntryUnification() {
        super();
    }

    public DBEntry getAttributeSelection(ObjectManager aObjMgr) {
        // inside the Set there are first the attributeselection and then the relations-id
        // this is returned

        Iterator<DBEntry> i = getUnifiedValues(aObjMgr);

        // The first related entry. With no related entries, next() throws NoSuchElementException
        // under the Iterator contract.
        return i.next();
    }

    public DBEntry getRelationIdValue(ObjectManager aObjMgr) {
        // inside the Set there are first the attributeselection and then the relations-id
        // this is returned

        Iterator<DBEntry> i = getUnifiedValues(aObjMgr);

        // Skips the attribute selection so the second entry is returned. This needs at least two
        // related entries.
        i.next();
        return i.next();
    }

    public IIterableIterator<DBEntry> getUnifiedValues(ObjectManager aObjMgr) {
        return aObjMgr.selectRelatedObjects(this, PRC.DBENTRYUNIFY_HAS_VALS);
    }

    public static IIterableIterator<DBEntryUnification> dBEntryUnifications(ObjectManager aObjectManager) {
        return aObjectManager.selectGroup(POC.DBENTRYUNIFY);
    }

    public static DBEntryUnification dBEntryUnification(ObjectManager aObjectManager, int aId) {
        return (DBEntryUnification) aObjectManager.selectId(POC.DBENTRYUNIFY, aId);
    }

    public IIterableIterator<DBEntry> getDBEntrys(ObjectManager aObjectManager) {
        // Runs the same query as getUnifiedValues.
        return aObjectManager.selectRelatedObjects(this, PRC.DBENTRYUNIFY_HAS_VALS);
    }

    public AttributeRelationDependency getUsingAttributeRelationDependency(ObjectManager aObjectManager) {
        return (AttributeRelationDependency) aObjectManager.selectRelatedObject(this, PRC.ATTRRELDEPEND_HAS_DBENTRYUNIFY, PartnerFrom.singleton());
    }

}
