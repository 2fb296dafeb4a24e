/*
 * Looks up the DBDescription with the given id once, in the constructor, through the shared
 * LocalObjectManager, and throws LocalException when nothing is found. Because the field is set
 * only on success, neither getter returns null.
 */
package com.cr.compass.util.objectmanagement;

import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.constants.POC;

/**
 * The DBDescription with the given id in the system of the LocalObjectManager.
 */
public class LocalDbDescription {

    private DBDescription dbDescription;

    public LocalDbDescription(int dbDescriptionId) throws LocalException {
        dbDescription = (DBDescription) LocalObjectManager.getObjectManager().selectId(POC.DBDESCR, dbDescriptionId);
        if (dbDescription == null)
            throw new LocalException("No DBDescription with id " + dbDescriptionId);
    }

    public DBDescription getDbDescription() {
        return dbDescription;
    }

    /**
     * The same object, returned as a ManagedGroup.
     */
    public ManagedGroup getManagedGroup() {
        return dbDescription;
    }
}
