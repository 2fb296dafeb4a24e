package com.cr.compass.database;

import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.PersistentObjectRegister;
import com.cr.compass.pool.PersistentRelationRegister;

/**
 * extension of <code>DatabaseAccess</code> for the duties of the administrator DatabaseAccess
 * object is responsible to retrieve and update such data (Persistent objects and relations)
 */

public interface DatabaseAccessAdministrative {
	void commit();

	void copyLanguage(final String pFrom, final String pTo);

	void createKeys(final PersistentObjectRegister pPomr, final PersistentRelationRegister pPrmr);

	void deleteLanguage(final String pLanguage);

	void deleteSystemId();

	void generateIndex(PersistentObjectRegister pPomr);

	void generateIndex(PersistentObjectRegister pPomr, DBDescription pDBDesc);

	int plausibilityCheck();

	int repairDB();

	void rollback();

}
