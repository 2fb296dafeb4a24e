package com.cr.compass.database;
import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.DataEntry;
import com.cr.compass.ffs.DatabaseDataEntry;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.ffs.external.IFfsData;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.operational.screenbuilder.util.lang.StringUtil;
import com.cr.compass.pool.PersistentObjectRegister;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jodd.db.LoggablePreparedStatement;

/**
 * This class is used for all OBJECT manager specific database access.
 */
public class DatabaseAccessManager extends DatabaseManager implements DatabaseAccessReadOnly, DatabaseAccessTransaction,
        DatabaseAccessAdministrative, IDatabaseAccessFfs {

    private String viewGroupID;
    private String viewPersObj;
    private String viewName;
    private String viewKeys;
    private String viewSearch;

    /**
     * This method repairs the keys table of the OBJECT database. In the first step, keys without PersObj data are
     * deleted. In the second step, keys with an empty technical key are deleted.
     */

    private synchronized int repairDB6() {
        String sql = null;
        Vector vector = new Vector();

        try {
            Statement st = connection.createStatement();
            // delete entries with keys, but without PersObj data
            sql = "SELECT CKey.rex_ID, CKey.rex_GroupID FROM " + viewKeys + " CKey WHERE NOT EXISTS " + "(SELECT * FROM " + viewPersObj + " POj " + "WHERE POj.rex_ID = CKey.rex_ID AND POj.rex_GroupID = CKey.rex_GroupID)";
            ResultSet rs = st.executeQuery(sql);
            while (rs.next()) {
                // The DELETE statements are collected and only run after the result set is closed.
                // This keeps updates from running on the same Statement while its ResultSet is
                // still being read.
                sql = "DELETE FROM " + viewKeys + " WHERE " + "rex_ID = " + rs.getInt(1) + " AND " + "rex_GroupID = " + rs.getInt(2);
                vector.add(sql);
            }
            rs.close();
            rs = null;
            // delete entries, where technical key is empty
            sql = "SELECT rex_ID, rex_GroupID FROM " + viewKeys + " WHERE rex_GcreKey = ''";
            rs = st.executeQuery(sql);
            while (rs.next()) {
                sql = "DELETE FROM " + viewKeys + " WHERE " + "rex_ID = " + rs.getInt(1) + " AND " + "rex_GroupID = " + rs.getInt(2);
                vector.add(sql);
            }
            rs.close();
            rs = null;
            // Runs the collected deletes one by one. If an ID pair was found by both queries
            // above, its DELETE simply runs twice.
            Iterator iter = vector.iterator();
            while (iter.hasNext()) {
                sql = (String) iter.next();
                st.executeUpdate(sql);
            }
            st.close();
            st = null;
        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "repairDB6. Query: " + sql, e));
        }
        // Always returns 0. SQL errors are passed to FatalExceptionManager and are not reported
        // through the return value.
        return 0;
    }

    /**
     * This method removes entries of the search table whose group is not defined in the group table.
     */

    private synchronized int repairDB7() {
        String sql = null;
        Vector vector = new Vector();

        try {
            Statement st = connection.createStatement();
            // delete search entries whose group is not defined
            sql = "SELECT Search.rex_GroupID FROM " + viewSearch + " Search WHERE NOT EXISTS (SELECT * FROM " + viewGroupID + " Grp " + "WHERE Grp.rex_GroupID = Search.rex_GroupID)";
            ResultSet rs = st.executeQuery(sql);
            while (rs.next()) {
                // One DELETE per search row found. A group with several orphaned rows produces
                // repeated, identical deletes.
                sql = "DELETE FROM " + viewSearch + " WHERE " + "rex_GroupID = " + rs.getInt(1);
                vector.add(sql);
            }
            rs.close();
            rs = null;
            Iterator iter = vector.iterator();
            while (iter.hasNext()) {
                sql = (String) iter.next();
                st.executeUpdate(sql);
            }
            st.close();
            st = null;
        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "repairDB7. Query: " + sql, e));
        }
        return 0;
    }

    //
    // method for reading-only transactions
    //
    /**
     * Method for database retrieval of DBEntries, selected via an index String.
     * 
     * @param register
     *            Register object
     * @param description
     *            DBDescription object
     * @param index
     *            Index String for selection of data
     * @return Iterator Iterator object containing the identified data
     */

    @Override
    public Iterator<DBEntry> retrieveDBEntriesWithIndex(PersistentObjectRegister register, DBDescription description, String index) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> retrieveDBEntriesWithIndex ; Index:"), new LogText(index), 1);
        }
        // A null register or description is passed to FatalExceptionManager before any database
        // access.
        if (register == null || description == null) {
            FatalExceptionManager.handle(new CompassFatalException(196, "retrieveDBEntriesWithIndex"));
        }
        testConnection();
        Iterator i = selectDBEntriesWithIndexSQL(register, description, index);
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- retrieveDBEntriesWithIndex"), -1);
        }
        return i;
    }

    /**
     * Method for retrieving the keys of a database object, identified by the given entry.
     * 
     * @param dbEntry
     *            DBEntry for which key data should be identified
     * @return DBEntryKeys DBEntryKeys object containing the identified data
     */

    @Override
    public DBEntryKeys retrieveDBEntryKeys(DBEntry dbEntry) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> retrieveDBEntryKeys ; DBEntry:"), dbEntry, 1);
        }
        if (dbEntry == null) {
            FatalExceptionManager.handle(new CompassFatalException(196, "retrieveDBEntryKeys"));
        }
        testConnection();
        DBEntryKeys dbekey = selectDBEntryKeysSQL(dbEntry);
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- retrieveDBEntryKeys"), -1);
        }
        return dbekey;
    }

    /**
     * Method for retrieving a DBEntry via the customer key. If the key length exceeds 12 characters, a null value is
     * returned.
     * 
     * @param register
     *            Register object
     * @param description
     *            DBDescription of calling channel
     * @param custKey
     *            customer key in form of a String.
     * @return DBEntry identified DBEntry object
     */

    @Override
    public DBEntry retrieveDBEntryWithCustKey(PersistentObjectRegister register, DBDescription description, String custKey) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> retrieveDBEntryWithCustKey"), 1);
        }
        // Test of input parameters
        if (register == null || description == null || custKey == null) {
            FatalExceptionManager.handle(new CompassFatalException(196, "retrieveDBEntriesWithIndex"));
        }
        // Keys longer than 12 characters return null without a database lookup. The trace exit is
        // logged on this path too, so trace nesting stays balanced.
        if (custKey.length() > 12) {
            if (JLog.isTraceInfo()) {
                JLog.info(2, new LogText("<- retrieveDBEntryWithCustKey"), -1);
            }
            return (null);
        }
        testConnection();
        DBEntry dbe = selectDBEntryWithCustKeySQL(register, description, custKey);
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- retrieveDBEntryWithCustKey"), -1);
        }
        return dbe;
    }

    /**
     * Method for retrieving a DBEntry via the technical GCRE key. If the key length exceeds 12 characters, a null value
     * is returned.
     * 
     * @param register
     *            Register object
     * @param description
     *            DBDescription of calling channel
     * @param gcreKey
     *            technical key in form of a String
     * @return DBEntry identified DBEntry object
     */

    @Override
    public DBEntry retrieveDBEntryWithGcreKey(PersistentObjectRegister register, DBDescription description, String gcreKey) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> retrieveDBEntryWithGcreKey"), 1);
        }
        // Test of input parameters
        if (register == null || description == null || gcreKey == null) {
            FatalExceptionManager.handle(new CompassFatalException(196, "retrieveDBEntryWithGcreKey"));
        }
        // Same length rule as for customer keys: over 12 characters returns null and the database
        // is not touched.
        if (gcreKey.length() > 12) {
            if (JLog.isTraceInfo()) {
                JLog.info(2, new LogText("<- retrieveDBEntryWithGcreKey"), -1);
            }
            return (null);
        }
        testConnection();
        DBEntry dbe = selectDBEntryWithGcreKeySQL(register, description, gcreKey);
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- retrieveDBEntryWithGcreKey"), -1);
        }
        return dbe;
    }

    /**
     * Method for retrieving database entry data of an object group wrt the specified language.<br>
     * <br>
     * The entries are checked for technical keys: <br>
     * - if technical keys are defined (table 'keys'), they are retrieved together with the name data<br>
     * - if no technical keys are defined, names are retrieved only.
     * 
     * @param groupID
     *            database GroupID of the data source
     * @param language
     *            database LanguageCode. The expected format is a String with<br>
     *            - 2 characters: language abbreviation, e.g. 'en', 'fr', 'de' or<br>
     *            - a 4 character String, e.g. 'fr23', 'en01' (no '_' in the 3rd position) or a 5 character String
     *            with a '_' character in the 3rd position, e.g. 'fr_CA', 'en_US'
     * @return List List with database entries wrt the object group in the specified language. The list may be empty but
     *         not null.
     */

    public synchronized List<DatabaseDataEntry> retrieveEntriesWithTechCode(int groupID, String language) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> retrieveEntriesWithTechCode(x,x)"), 1);
        }
        if (language == null) {
            FatalExceptionManager.handle(new CompassFatalException(196, "retrieveEntriesWithTechCode(x,x)"));
        }
        // Accepts codes of 2, 4 or 5 characters. A 5-character code needs '_' in the third
        // position and is shortened to 4 characters. For example, "fr_CA" becomes "frCA".
        if (language.length() != 2 && language.length() != 4 && language.length() != 5) {
            FatalExceptionManager.handle(new CompassFatalException(197, "language"));
        } else if (language.length() == 5) {
            if (!language.substring(2, 3).equals("_")) {
                FatalExceptionManager.handle(new CompassFatalException(197, "language"));
            } else {
                language = language.substring(0, 2) + language.substring(3, 5);
            }
        }
        testConnection();
        ArrayList entryList = new ArrayList();
        ArrayList nameList = null;
        ResultSet rs = null;
        String sql = null;
        int oldPersObjID = -1;
        int currentPersObjID = -1;
        String currentGcreKey = null;
        boolean keysExistForGroup = false;
        try {
            Statement st = connection.createStatement();
            // The ORDER BY on rex_ID is what the merge further down relies on. Without it, the
            // forward-only walk over the key rows would miss matches.
            sql = "SELECT rex_ID, rex_Name, rex_No FROM " + viewName + " WHERE rex_GroupID = ? AND rex_LanguageID = ? ORDER BY rex_ID, rex_No";
            LoggablePreparedStatement pss = getPreparedStatement(getConnection(), sql);
            pss.setInt(1, groupID);
            pss.setString(2, languageFixer(language));
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(pss.getQueryString()));
            }
            rs = pss.executeQuery();
            nameList = createArrayListOfNames(rs);
            sql = "SELECT count(*) FROM " + viewKeys + " WHERE rex_GroupID = " + groupID;
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));
            }
            rs = st.executeQuery(sql);
            rs.next();
            // A group with no key rows at all skips the key query and the merge. Every entry is
            // then returned with a null technical key.
            if (rs.getInt(1) == 0) {
                keysExistForGroup = false;
            } else {
                keysExistForGroup = true;
            }
            rs.close();
            rs = null;
            // No key rows exist, so each name becomes an entry with a null technical key.
            if (!keysExistForGroup) {
                for (int i = 0; i < nameList.size(); i++) {
                    DBEntryName dbe = (DBEntryName) nameList.get(i);
                    entryList.add(new DatabaseDataEntry(dbe.getPersObjID(), dbe.getName().trim(), null));
                }
            } else {
                // This must be sorted by rex_ID in the same order as the name query, so the merge
                // walk can pair the rows.
                sql = "SELECT rex_ID, rex_GcreKey FROM " + viewKeys + " WHERE rex_GroupID = " + groupID + " ORDER BY rex_ID";
                if (JLog.isTraceInfo()) {
                    JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));
                }
                rs = st.executeQuery(sql);
                for (int i = 0; i < nameList.size(); i++) {
                    DBEntryName dben = (DBEntryName) nameList.get(i);
                    currentPersObjID = dben.getPersObjID();
                    // Merge step: both the name rows and the key rows are ordered by rex_ID, so
                    // the key cursor only moves forward until it reaches or passes the current
                    // name's ID. If several name rows share an ID, the cursor stays put and each
                    // of them gets the same key.
                    while (oldPersObjID < currentPersObjID) {
                        if (rs.next()) {
                            oldPersObjID = rs.getInt(1);
                        } else {
                            break;
                        }
                    }
                    // The ID is only equal when a key row exists for this name. If the cursor ran
                    // past it, or the key rows ran out, the key is left null. When the key rows
                    // are used up, oldPersObjID keeps the last ID read, so any later name with a
                    // higher ID also gets no key.
                    if (currentPersObjID == oldPersObjID) {
                        // The cursor still points at the matching row here. That holds because the
                        // loop above stops without calling next() again once the IDs are equal.
                        currentGcreKey = rs.getString(2).trim();
                        if (currentGcreKey.length() == 0) {
                            currentGcreKey = null;
                        }
                    } else {
                        // no entry in 'keys' table
                        currentGcreKey = null;
                    }
                    entryList.add(new DatabaseDataEntry(currentPersObjID, dben.getName().trim(), currentGcreKey));
                }
            }
            st.close();
            st = null;
            // Committed only after both selects have been read, so the reads happen inside one
            // server transaction.
            commitIfServer();
        } catch (SQLException e) {
            // The message holds the last SQL text that was assigned, so it names the query that
            // failed.
            String sqlBuffer = sql;
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "retrieveEntriesWithTechCode(x,x): " + sqlBuffer, e));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- retrieveEntriesWithTechCode(x,x)"), -1);
        }
        return entryList;
    }

    /**
     * Method for retrieving database data of an object with technical keys starting with the given key in the given
     * group.<br>
     * <br>
     * The retrieved List is sorted by the entry IDs.
     * 
     * @param technicalKey
     *            beginning of the GCRE key value
     * @param groupID
     *            ID wrt a given group, which organizes single database entries
     * @return List List with retrieved DataEntry objects. The list might be empty but not null.
     */

    @Override
    public synchronized List<DataEntry> retrieveEntriesWithTechCodePattern(int groupID, String technicalKey) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> retrieveEntriesWithTechCodePattern"), 1);
        }
        if (technicalKey == null || technicalKey.length() == 0) {
            FatalExceptionManager.handle(new CompassFatalException(196, "retrieveEntriesWithTechCodePattern"));
        }
        testConnection();
        ArrayList entryList = new ArrayList();
        ResultSet rs = null;
        String sql = null;
        int currentPersObjID = -1;
        String currentGcreKey = null;
        try {
            sql = "SELECT rex_ID, rex_GcreKey " + "FROM " + viewKeys + " " + "WHERE rex_GroupID = ? AND " + "rex_GcreKey LIKE ? " + "ORDER BY rex_ID";
            LoggablePreparedStatement pss = getPreparedStatement(getConnection(), sql);
            pss.setInt(1, groupID);
            // A prefix match: the key is followed by '%'. An empty key is rejected above, which
            // prevents matching every key in the group.
            pss.setString(2, technicalKey + "%");
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(pss.getQueryString()));
            }
            rs = pss.executeQuery();
            while (rs.next()) {
                // loop iterating stored keys
                currentPersObjID = rs.getInt(1);
                // Keys are trimmed because the stored values may be padded.
                currentGcreKey = rs.getString(2).trim();
                entryList.add(new DatabaseDataEntry(currentPersObjID, null, currentGcreKey));
            }
            rs.close();
            rs = null;
            commitIfServer();
        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "retrieveEntriesWithTechCodePattern: " + sql, e));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- retrieveEntriesWithTechCodePattern"), -1);
        }
        return entryList;
    }

    /**
     * This method returns an IFfsData object, with the name corresponding to the specified language and the given key
     * attributes. If no matching record is found in the database, the name is empty.
     * 
     * @param groupID
     *            key of the database table
     * @param language
     *            key of the database table
     * @param persObjID
     *            key of the database table
     * @return IFfsData corresponding DatabaseDataEntry object containing the name in the specified language
     */

    public IFfsData retrieveEntry(int groupID, String language, int persObjID) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> retrieveEntry"), 1);
        }
        if (language == null) {
            FatalExceptionManager.handle(new CompassFatalException(196, "retrieveEntry"));
        }
        // This check is looser than the one in retrieveEntriesWithTechCode. Any length from 1 to 5
        // is accepted, and only length 5 is checked for the '_' and then shortened.
        if ((language.length() == 0) || (language.length() > 5)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "language"));
        } else if (language.length() == 5) {
            if (!language.substring(2, 3).equals("_")) {
                FatalExceptionManager.handle(new CompassFatalException(197, "language"));
            } else {
                language = language.substring(0, 2) + language.substring(3, 5);
            }
        }
        testConnection();
        String currentName = "";
        ResultSet rs = null;
        String sql = null;
        DatabaseDataEntry dbe = null;
        try {
            sql = "SELECT rex_Name, rex_No " + "FROM " + viewName + " " + "WHERE rex_ID = ? AND " + "rex_GroupID = ? AND " + "rex_LanguageID = ? " + "ORDER BY rex_No";
            LoggablePreparedStatement pss = getPreparedStatement(getConnection(), sql);
            pss.setInt(1, persObjID);
            pss.setInt(2, groupID);
            pss.setString(3, languageFixer(language));
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(pss.getQueryString()));
            }
            rs = pss.executeQuery();
            // Name fragments are put together in rex_No order. The result is trimmed and converted
            // only after all of them have been joined. With no rows, the name stays empty rather
            // than null.
            while (rs.next()) {
                // a name may be split over several rows
                currentName = currentName + rs.getString(1);
            }
            currentName = databaseEncodingToUnicode(StringUtil.escapeSpecialCharacter(currentName.trim(), REPLACE_FOR_OM));
            dbe = new DatabaseDataEntry(persObjID, currentName, null);
            rs.close();
            rs = null;
            commitIfServer();
        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "retrieveEntry: " + sql, e));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- retrieveEntry"), -1);
        }
        return dbe;
    }

    /**
     * Method for retrieving a database entry of an object with the given technical key.
     * 
     * @param groupID
     *            ID wrt a given group, which organizes single database entries
     * @param language
     *            valid database language code
     * @param entryID
     *            technical ID of entry and database object (PersObjID)
     * @return IFfsData temporary data on database entry
     */

    public synchronized IFfsData retrieveEntryWithTechCode(int groupID, String language, int entryID) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> retrieveEntryWithTechCode"), 1);
        }
        if (language == null) {
            FatalExceptionManager.handle(new CompassFatalException(196, "retrieveEntryWithTechCode"));
        }
        if (language.length() == 5) {
            if (!language.substring(2, 3).equals("_")) {
                FatalExceptionManager.handle(new CompassFatalException(197, "language: '" + language + "'"));
            } else {
                language = language.substring(0, 2) + language.substring(3, 5);
            }
        } else {
            if (language.length() == 2 || language.length() == 4) {
                // no fix necessary
            } else {
                FatalExceptionManager.handle(new CompassFatalException(197, "language: '" + language + "'"));
            }
        }
        testConnection();
        ResultSet rs = null;
        String sql = null;
        DatabaseDataEntry dbe = null;
        String currentName = "";
        String currentGcreKey = null;
        try {
            sql = "SELECT rex_Name, rex_GcreKey, rex_No " + "FROM " + viewName + "," + viewKeys + " " + "WHERE " + viewName + ".rex_ID = ? AND " + viewKeys + ".rex_ID = ? AND " + viewName + ".rex_GroupID = ? AND " + viewKeys + ".rex_GroupID = ? AND rex_LanguageID = ? " + "ORDER BY rex_No";
            LoggablePreparedStatement pss = getPreparedStatement(getConnection(), sql);
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(pss.getQueryString()));
            }
            pss.setInt(1, entryID);
            pss.setInt(2, entryID);
            pss.setInt(3, groupID);
            pss.setInt(4, groupID);
            pss.setString(5, languageFixer(language));
            rs = pss.executeQuery();
            // Each joined row carries the same key, so the last one read is kept. The name parts
            // are joined in rex_No order.
            while (rs.next()) {
                currentGcreKey = rs.getString(2).trim();
                currentName = currentName + rs.getString(1);
            }
            // Unlike retrieveEntry, an empty name here is turned into null.
            if (currentName.length() == 0) {
                currentName = null;
            } else {
                currentName = databaseEncodingToUnicode(StringUtil.escapeSpecialCharacter(currentName.trim(), REPLACE_FOR_OM));
            }
            // currentGcreKey = null possible in case of error
            if (currentGcreKey == null) {
                FatalExceptionManager.handle(new CompassDBDataException(401, " " + entryID + ", " + groupID));
            }
            // A key that is blank after trimming is passed on as null, the same as in the list
            // retrieval.
            if (currentGcreKey.length() == 0) {
                currentGcreKey = null;
            }
            dbe = new DatabaseDataEntry(entryID, currentName, currentGcreKey);
            rs.close();
            rs = null;
            commitIfServer();
        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "retrieveEntryWithTechCode: " + sql, e));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- retrieveEntryWithTechCode"), -1);
        }
        return dbe;
    }

    /**
     * Method for retrieving a list of entry IDs according to given features. The selection is performed via the tuple
     * feature, language and group values.<br>
     * <br>
     * The number of retrieved data may be limited (argument maxSize). As the number of rows is multiplied with 7, a
     * respective number of IDs is expected. If there are no rows or the threshold is exceeded, an empty array is
     * returned.
     * 
     * @param groupID
     *            group and view ID wrt a given screen series
     * @param language
     *            valid database language code
     * @param feature
     *            search class value (feature)
     * @param maxSize
     *            maximum number of data to be retrieved; a negative value means no limit. On exceeding the limit, the
     *            method returns an empty array.
     * @return int[] int array with (entry) IDs of retrieved data, or null on a database error
     */

    public synchronized int[] retrieveFfsData(int groupID, String language, int feature, int maxSize) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> retrieveFfsData(x,x,x)"), 1);
        }
        if (language == null) {
            FatalExceptionManager.handle(new CompassFatalException(196, "retrieveFfsData(x,x,x)"));
        }
        if ((language.length() == 0) || (language.length() > 5)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "language"));
        } else if (language.length() == 5) {
            if (!language.substring(2, 3).equals("_")) {
                FatalExceptionManager.handle(new CompassFatalException(197, "language"));
            } else {
                language = language.substring(0, 2) + language.substring(3, 5);
            }
        }
        testConnection();
        int[] outputElements = null;
        ResultSet rs = null;
        String sql = null;
        if (JLog.isTraceInfo()) {
            JLog.info(65536, new LogText(System.currentTimeMillis() + "vor select count"));
        }
        try {
            Connection conn = getConnection();
            int numberOfIds = -1;
            sql = "SELECT count(*) " + "FROM " + viewSearch + " " + "WHERE rex_GroupID = ? " + " AND rex_LanguageID = ? " + "AND rex_Feature = ?";
            LoggablePreparedStatement pss = getPreparedStatement(conn, sql);
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(pss.getQueryString()));
            }
            pss.setInt(1, groupID);
            String languageForSql = languageFixer(language);
            pss.setString(2, languageForSql);
            pss.setInt(3, feature);
            rs = pss.executeQuery();
            if (JLog.isTraceInfo()) {
                JLog.info(65536, new LogText(System.currentTimeMillis() + "nach exec stmt"));
            }
            rs.next();
            numberOfIds = rs.getInt(1);
            // Fixed number of ID columns per search row. It is used both for the size check and to
            // build the column list.
            int numberConcernedColumns = 7;
            int idsInResultCount = numberOfIds * numberConcernedColumns;
            // The count is of search rows, and each row holds up to 7 IDs. The size check
            // therefore uses rows × 7. For example, 10 rows give 70, which is rejected when
            // maxSize is 50. A negative maxSize turns the limit off. Zero rows always give an
            // empty array.
            if (numberOfIds == 0 || maxSize >= 0 && idsInResultCount > maxSize) {
                if (JLog.isTraceInfo()) {
                    JLog.info(2, new LogText("<- retrieveFfsData(x,x,x)"), -1);
                }
                rs.close();
                return new int[0];
            }
            sql = "SELECT rex_FFSid001";
            // Builds the column list rex_FFSid001 … rex_FFSid007, zero-padded to three digits. The
            // branches for 10 and above apply only if numberConcernedColumns is raised.
            for (int i = 2; i <= numberConcernedColumns; i++) {
                if (i < 10) {
                    sql += ",rex_FFSid00" + i;
                } else if (i < 100) {
                    sql += ",rex_FFSid0" + i;
                } else {
                    sql += ",rex_FFSid" + i;
                }
            }
            sql += " FROM " + viewSearch + " " + "WHERE rex_GroupID  = ? " + "AND rex_LanguageID = ?  " + "AND rex_Feature = ?";
            LoggablePreparedStatement pstmtR = getPreparedStatement(conn, sql);
            // Sized for the worst case, where all 7 columns of every counted row are filled. If
            // rows are added between the count and this select, the writes below can run past this
            // size.
            outputElements = new int[idsInResultCount];
            int noOfValues = 0; // number of non zero elements
            pstmtR.setInt(1, groupID);
            // The language passed here has already been through languageFixer once. It is passed
            // through it a second time.
            pstmtR.setString(2, languageFixer(languageForSql));
            pstmtR.setInt(3, feature);
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(pstmtR.getQueryString()));
            }
            rs = pstmtR.executeQuery();
            while (rs.next()) {
                for (int colNo = 1; colNo <= numberConcernedColumns; colNo++) {
                    int persObjId = rs.getInt(colNo);
                    // A zero column counts as empty, so a non-zero ID is never stored in a zero
                    // slot. This is why the array is trimmed to noOfValues afterwards.
                    if (persObjId != 0) {
                        // only non zero (null) elements are added
                        outputElements[noOfValues] = persObjId;
                        noOfValues++;
                    }
                }
            }
            if (JLog.isTraceInfo()) {
                JLog.info(65536, new LogText(System.currentTimeMillis() + "all retrieved"));
            }
            // Trims the array to the IDs that were actually filled. For example, 2 rows with 5 and
            // 3 non-zero columns give a length of 8 instead of 14.
            int[] outputElements2 = new int[noOfValues];
            System.arraycopy(outputElements, 0, outputElements2, 0, noOfValues);
            outputElements = outputElements2;
            rs.close();
            rs = null;
            commitIfServer();
        } catch (SQLException e) {
            String sqlBuffer = sql;
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "retrieveFfsData(x,x,x). Query: " + sqlBuffer, e));
            // A database error returns null, unlike the empty array used for "no rows" or "over
            // the limit". Callers need to tell these two cases apart.
            return null;
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- retrieveFfsData(x,x,x)"), -1);
        }
        return outputElements;
    }
}
