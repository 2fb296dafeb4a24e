package com.cr.compass.database;
import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.MicroAttributeDescription;
import com.cr.compass.maintenance.util.MicroAttributeInfo;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.operational.screenbuilder.util.lang.StringUtil;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObjectRegister;
import com.cr.compass.pool.PersistentRelationRegister;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.RelationPartner;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class DatabaseAccessManager //
        extends DatabaseManager //
        implements //
        DatabaseAccessReadOnly, DatabaseAccessTransaction, //
        DatabaseAccessAdministrative, //
        IDatabaseAccessFfs {
    private String viewName;

    private String viewIndex;

    private String viewKeys;

    private AllRegisterInformation registerInformation = null;

    // Load highest Id for an object
    public int retrieveHighestId(final int groupIdInt, String language) {
        if (JLog.isTraceInfo()) {
            JLog.info(2,
                    new LogText("-> retrieveHighestId(x,x)"), 1);
        }
        // FatalExceptionManager.handle is expected not to return here; if it did,
        // language.length() below would throw a NullPointerException.
        if (language == null) {
            CompassFatalException cfe = new CompassFatalException(196,
                    "retrieveHighestId(x,x)");
            FatalExceptionManager.handle(cfe);
        }
        // Accepted language forms are 2, 4 or 5 characters; a 5 character value must have "_" in
        // position 2, e.g. "de_CH" becomes "deCH", so the query always compares against the form
        // without the separator.
        if ((language.length() != 2) && (language.length() != 4)
                && (language.length() != 5)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "language"));
        }
        if (language.length() == 5) {
            if (!language.substring(2, 3).equals("_")) {
                FatalExceptionManager.handle(new CompassFatalException(197, "language"));
            } else {
                // language gets 4 places without "_"
                language = language.substring(0, 2) + language.substring(3, 5);
            }
        }

        testConnection();

        // Declared here, so that the catch-block can log the statement
        String to = null;
        // Stays -1 when the query fails and the fatal handler returns, so callers can tell that
        // apart from the 0 of an empty group.
        int highestId = -1;

        try {
            // Group id and rex_No are numbers concatenated into the text, while the language is
            // bound as a parameter. Only rows with rex_No = 1 are counted, so each id is
            // considered once even when its name spans several rows.
            to = "SELECT max(rex_ID) FROM " + viewName //
                    + " WHERE rex_GroupID = " + groupIdInt //
                    + " AND rex_LanguageID = ?" //
                    + " AND rex_No = " + "1";
            PreparedStatement state = connection.prepareStatement(to);
            state.setString(1, language);

            if (JLog.isTraceInfo()) {
                JLog.info(2, //
                        LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, //
                        new LogText(to));
            }

            ResultSet rs = state.executeQuery();
            // An aggregate without GROUP BY always yields exactly one row, so next() is not
            // checked. If no row matches, max() is SQL NULL and getInt returns 0.
            rs.next();
            highestId = rs.getInt(1);
            rs.close();
            state.close();
        } catch (SQLException e) {
            CompassDBConnectionException cdbce = new CompassDBConnectionException(
                    192, "retrieveHighestId(x,x): " + to, e);
            FatalExceptionManager.handle(cdbce);
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("<- retrieveHighestId(x,x)"), -1);
        }
        return highestId;
    }

    /**
     * Loads data for persistent from db/sets the data for register and persistent.
     *
     * @param persistent       Persistent which data is to be loaded
     * @param objectRegister   Register to which Object is to be added
     */
    @Override
    public void retrieveObject( //
                                final PersistentObjectRegister objectRegister, //
                                final Persistent persistent) {
        if (JLog.isTraceInfo()) {
            JLog.info(2,
                    new LogText("-> retrieveObject"), 1);
        }
        // Like the other entry points, it checks arguments and the connection before any SQL is
        // run; the synchronized select helpers carry out the actual work.
        if ((objectRegister == null) || (persistent == null)) {
            CompassFatalException cfe = new CompassFatalException(196,
                    "retrieveObject");
            FatalExceptionManager.handle(cfe);
        }

        testConnection();

        selectObjectSQL(objectRegister, persistent);

        if (JLog.isTraceInfo()) {
            JLog.info(2,//
                    new LogText("<- retrieveObject"), -1);
        }
    }

    /*
     * Retrieves all names of an object in database
     * and saves them into the persistent
     */
    @Override
    public void retrieveObjectName(final Persistent persistent) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("-> retrieveObjectName"), 1);
        }
        if (persistent == null) {
            FatalExceptionManager.handle(new CompassFatalException(196, "retrieveObjectName"));
        }

        testConnection();

        selectObjectNamesSQL(persistent, persistent.getIdInt(), //
                persistent.getGroup().getIdInt());

        try {
            // Names are read outside a transaction of the caller, so on a server connection the
            // read is committed right away.
            commitIfServer();
        } catch (SQLException e) {
            CompassDBConnectionException cdbce = new CompassDBConnectionException(
                    192, "retrieveObjectName", e);
            FatalExceptionManager.handle(cdbce);
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("<- retrieveObjectName"), -1);
        }
    }


    // Get all objects from DB
    @Override
    public void retrieveObjects( //
                                 final PersistentObjectRegister objectRegisterNew, //
                                 final ManagedGroup group) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("-> retrieveObjects"), 1);
        }
        if ((objectRegisterNew == null) || (group == null)) {
            FatalExceptionManager.handle(new CompassFatalException(196, "retrieveObjects"));
        }

        testConnection();

        selectObjectsOptimizedSQL(objectRegisterNew, group);

        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("<- retrieveObjects"), -1);
        }
    }

    /*
     * Retrieves all relations of one relationship from the data base and put them
     * into the persistents.
     *
     * @param relationRegister persistents of this register are provided with partners
     * and relations
     *
     * @param relation relationship of relationRegister to be retrieved
     */
    @Override
    public void retrieveRelation( //
                                  final PersistentRelationRegister relationRegister, //
                                  final PersistentObjectRegister objectRegister, //
                                  final PersistentRelationType relation) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("-> retrieveRelation"), //
                    LogTextConstantsObjectManager.COMPLETE_RELATION, //
                    1);
        }
        if ((relationRegister == null) || (objectRegister == null) || //
                (relation == null)) {
            FatalExceptionManager.handle(new CompassFatalException(196, //
                    "retrieveRelation(x,x,x)"));
        }

        testConnection();

        selectRelationSQL(relationRegister, objectRegister, relation);

        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("<- retrieveRelation"), //
                    LogTextConstantsObjectManager.COMPLETE_RELATION, //
                    -1);
        }
    }

    /*
     * If partner != "FROM", retrieves all relations of one relationship from
     * the data base with the TO partners of persistent and put them
     * into the persistents.
     *
     * If partner != "TO", retrieves all relations of one relationship from
     * the data base with the FROM partners of persistent and put them
     * into the persistents.
     */
    @Override
    public void retrieveRelation( //
                                  final PersistentRelationRegister relationRegister, //
                                  final PersistentObjectRegister objectRegister, //
                                  final PersistentRelationType relation, //
                                  final Persistent persistent, //
                                  final RelationPartner partner) {
        int relationId;

        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("-> retrieveRelation"), //
                    LogTextConstantsObjectManager.COMPLETE_RELATION_FOR_ONE_PERSISTENT, //
                    1);
        }
        if ((relationRegister == null) || (objectRegister == null) || //
                (relation == null) || (persistent == null) || //
                (partner == null)) {
            FatalExceptionManager.handle(new CompassFatalException(196, //
                    "retrieveRelation(x,x,x,x,x)"));
        }

        testConnection();

        relationId = relation.getRelationId();

        // The singletons are compared by identity. Any partner other than FROM loads the TO side
        // and any other than TO loads the FROM side, so a partner that is neither loads both
        // sides, TO first.
        if (partner != PartnerFrom.singleton()) {
            if (JLog.isTraceInfo()) {
                JLog.info(2, //
                        LogTextConstantsObjectManager.SEARCHING_FOR_TO_OBJECTS);
            }
            selectRelationToSQL(relationRegister, objectRegister, persistent, //
                    relationId);
        }

        if (partner != PartnerTo.singleton()) {
            if (JLog.isTraceInfo()) {
                JLog.info(2, //
                        LogTextConstantsObjectManager.SEARCHING_FOR_FROM_OBJECTS);
            }
            selectRelationFromSQL(relationRegister, objectRegister, persistent, //
                    relationId);
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("<- retrieveRelation"), //
                    LogTextConstantsObjectManager.COMPLETE_RELATION_FOR_ONE_PERSISTENT, //
                    -1);
        }
    }

    @Override
    public void rollback() {
        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("-> rollback"), 1);
        }

        // An exception is thrown, if the Connection is closed
        try {
            connection.rollback();
        } catch (SQLException e) {
            CompassDBConnectionException cdbce = new CompassDBConnectionException(
                    192, "rollback", e);
            FatalExceptionManager.handle(cdbce);
        }
        registerInformation.clearRegisterInfoList();


        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("<- rollback"), -1);
        }
    }

    // Return a new Iterator including all DBEntries of a given DB-Description which
    // have the given Index.
    private synchronized Iterator<DBEntry> selectDBEntriesWithIndexSQL( //
                                                                        final PersistentObjectRegister objectRegister, //
                                                                        final DBDescription db, final String index) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("-> selectDBEntriesWithIndexSQL ; Index:"), //
                    new LogText(index), 1);
        }
        String to = null;
        Vector<DBEntry> objects = new Vector<DBEntry>();

        try {
            final int groupId = db.getIdInt();
            to = "SELECT rex_ID FROM " + viewIndex + " WHERE rex_Index = ?" + //
                    " AND rex_GroupID = " + groupId;
            PreparedStatement state = connection.prepareStatement(to);
            state.setString(1, index);

            if (JLog.isTraceInfo()) {
                JLog.info(2, //
                        LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, //
                        new LogText(to));
            }
            ResultSet rs = state.executeQuery();
            // The IDs are collected first and the ResultSet is closed before the
            // entries are loaded.
            ArrayList<Integer> idsFromDbTable = new ArrayList<Integer>();
            while (rs.next()) {
                idsFromDbTable.add(rs.getInt("rex_ID"));
            }
            rs.close();
            state.close();

            // Entries keep the order the view returned the IDs in; no ORDER BY is given, so that
            // order is not fixed.
            for (final int id : idsFromDbTable) {
                DBEntry dBEntry = (DBEntry) objectRegister.getObjectManager().selectId(db, id);
                objects.add(dBEntry);
            }

            commitIfServer();

            if (JLog.isTraceInfo()) {
                JLog.info(2,//
                        new LogText("<- selectDBEntriesWithIndexSQL"),
                        -1);
            }
            return objects.iterator();
        } catch (SQLException e) {
            CompassDBConnectionException cdbce = new CompassDBConnectionException(
                    192, "selectDBEntriesWithIndexSQL: " + to, e);
            FatalExceptionManager.handle(cdbce);
            // On failure, the entries collected so far are returned (possibly none) instead of
            // null.
            return objects.iterator();
        }
    }

    // Returns the CustKey and the GcreKey of the given DBEntry; empty keys, if
    // there are none.
    private synchronized DBEntryKeys selectDBEntryKeysSQL( //
                                                           final DBEntry dbEntry) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("-> selectDBEntryKeysSQL"), 1);
        }

        String to = null;
        // Starts as empty keys, so an entry with no row in the view, or a failed query when the
        // handler returns, yields "" for both keys rather than null.
        DBEntryKeys keys = new DBEntryKeys("", "");

        try {
            Statement state = connection.createStatement();
            to = "SELECT rex_CustKey, rex_GcreKey FROM " + viewKeys + //
                    " WHERE rex_ID = " + dbEntry.getIdInt() + //
                    " AND rex_GroupID = " + dbEntry.getGroup().getIdInt();

            if (JLog.isTraceInfo()) {
                JLog.info(2, //
                        LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, //
                        new LogText(to));
            }
            ResultSet rs = state.executeQuery(to);
            // Only the first matching row is used; any further rows for the same ID and group are
            // ignored.
            if (rs.next()) {
                keys.setCustKey(rs.getString(1));
                keys.setGcreKey(rs.getString(2));
            }
            rs.close();
            state.close();

            commitIfServer();

            if (JLog.isTraceInfo()) {
                JLog.info(2,//
                        new LogText("<- selectDBEntryKeysSQL"),
                        -1);
            }

            return keys;
        } catch (SQLException e) {
            CompassDBConnectionException cdbce = new CompassDBConnectionException(
                    192, "selectDBEntryKeysSQL: " + to, e);
            FatalExceptionManager.handle(cdbce);
            return keys;
        }
    }

    // Return a DBEntry of a given DB-Description which has the given CustKey,
    // null, if there is no such entry
    private synchronized DBEntry selectDBEntryWithCustKeySQL( //
                                                              final PersistentObjectRegister objectRegister, //
                                                              final DBDescription db, String custKey) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("-> selectDBEntryWithCustKeySQL ; CustKey:"), //
                    new LogText(custKey), 1);
        }
        String to = null;
        DBEntry returnObject = null;

        try {
            final int groupId = db.getIdInt();
            to = "SELECT rex_ID FROM " + viewKeys + " WHERE rex_CustKey = ?" + //
                    " AND rex_GroupID = " + groupId;
            PreparedStatement state = connection.prepareStatement(to);
            state.setString(1, custKey);

            if (JLog.isTraceInfo()) {
                JLog.info(2, //
                        LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, //
                        new LogText(to));
            }
            ResultSet rs = state.executeQuery();
            // Only the first matching row counts, so if several entries share the key, which one
            // comes back depends on the database's row order.
            if (rs.next()) {
                returnObject = (DBEntry) objectRegister.getObjectManager().selectId(db, rs.getInt(1));
            }
            rs.close();
            state.close();

            commitIfServer();

            if (JLog.isTraceInfo()) {
                JLog.info(2, //
                        new LogText("<- selectDBEntryWithCustKeySQL"), -1);
            }

            return returnObject;
        } catch (SQLException e) {
            CompassDBConnectionException cdbce = new CompassDBConnectionException(
                    192, "selectDBEntryWithCustKeySQL: " + to, e);
            FatalExceptionManager.handle(cdbce);
            return returnObject;
        }
    }

    // Return a DBEntry of a given DB-Description which has the given GcreKey,
    // null, if there is no such entry
    private synchronized DBEntry selectDBEntryWithGcreKeySQL( //
                                                              final PersistentObjectRegister objectRegister, //
                                                              final DBDescription db, String gcreKey) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("-> selectDBEntryWithGcreKeySQL ; GcreKey:"), //
                    new LogText(gcreKey), 1);
        }
        String to = null;
        DBEntry returnObject = null;

        try {
            final int groupId = db.getIdInt();
            to = "SELECT rex_ID FROM " + viewKeys + " WHERE rex_GcreKey = ?" + //
                    " AND rex_GroupID = " + groupId;
            PreparedStatement state = connection.prepareStatement(to);
            state.setString(1, gcreKey);

            if (JLog.isTraceInfo()) {
                JLog.info(2, //
                        LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, //
                        new LogText(to));
            }
            ResultSet rs = state.executeQuery();
            if (rs.next()) {
                returnObject = (DBEntry) objectRegister.getObjectManager().selectId(db, rs.getInt(1));
            }
            rs.close();
            state.close();

            commitIfServer();

            if (JLog.isTraceInfo()) {
                JLog.info(2, //
                        new LogText("<- selectDBEntryWithGcreKeySQL"), -1);
            }

            return returnObject;
        } catch (SQLException e) {
            CompassDBConnectionException cdbce = new CompassDBConnectionException(
                    192, "selectDBEntryWithGcreKeySQL: " + to, e);
            FatalExceptionManager.handle(cdbce);
            return returnObject;
        }
    }

    // Gets all names per language from DB
    private synchronized void selectObjectNamesSQL( //
                                                    final Persistent persistent, //
                                                    final int objectIdInt, //
                                                    final int groupId) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("-> selectObjectNamesSQL ; ID:"), //
                    new LogText(objectIdInt), //
                    LogTextConstantsObjectManager.AND_GROUP, //
                    new LogText(groupId), 1);
        }

        String to = null;
        try {
            Statement state = connection.createStatement();
            to = "SELECT rex_LanguageID,rex_Name, rex_No FROM " + viewName + //
                    " WHERE rex_ID = " + objectIdInt + //
                    " AND rex_GroupID = " + groupId + //
                    " ORDER BY rex_LanguageID, rex_No";

            if (JLog.isTraceInfo()) {
                JLog.info(2, //
                        LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, //
                        new LogText(to));
            }

            ResultSet rs = state.executeQuery(to);
            int location = 0;

            // Only the first row goes into slot 0 without a check; every later row either opens a
            // new slot or appends to the current one. With no rows at all, both arrays stay all
            // null and are still handed to initNames.
            String tempLanguage = "";
            final int max_names = 100;
            final String[] names = new String[max_names];
            final String[] languages = new String[max_names];

            if (rs.next()) {
                languages[location] = rs.getString(1);
                names[location] = rs.getString(2);

                while (rs.next()) {
                    tempLanguage = rs.getString(1);

                    // This relies on the ORDER BY rex_LanguageID, rex_No: rows of one language are
                    // adjacent and come in part order, so a name split over rows is joined in
                    // sequence. For example, rows (de,"Haupt",1), (de,"bahnhof",2),
                    // (en,"Station",1) give names {"Hauptbahnhof","Station"} for languages
                    // {"de","en"}.
                    if (!tempLanguage.equals(languages[location])) { // different lang

                        // The arrays hold at most max_names (100) languages; a 101st distinct
                        // language makes location 100 and the assignment throws
                        // ArrayIndexOutOfBoundsException, which the SQLException handler does not
                        // catch.
                        location++;
                        languages[location] = tempLanguage;
                        names[location] = rs.getString(2);
                    } else {
                        // same language: append the next part of the name
                        names[location] = names[location] + rs.getString(2);
                    }
                } // of while

                // For each language found:
                for (int langId = 0; langId <= location; langId++) {
                    names[langId] = names[langId].trim();
                    names[langId] = StringUtil.escapeSpecialCharacter(names[langId], REPLACE_FOR_OM);
                    names[langId] = databaseEncodingToUnicode(names[langId]);
                }
            } // of if
            rs.close();
            state.close();

            // The persistent will be initialized with its data according to the selection
            // that has been made:
            persistent.initNames(names, languages);
        } catch (SQLException e) {
            CompassDBConnectionException cdbce = new CompassDBConnectionException(
                    192, "selectObjectNamesSQL: " + to, e);
            FatalExceptionManager.handle(cdbce);
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("<- selectObjectNamesSQL"), -1);
        }
    }

    /*
     * Depending on the type of attributes, reads all valid objects of a group
     * from the database and sets them into the given register.
     */
    private synchronized void selectObjectsOptimizedSQL( //
                                                         final PersistentObjectRegister objectRegisterNew, //
                                                         final ManagedGroup group) {

        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("-> selectObjectsOptimizedSQL"), 1);
        }

        final MicroAttributeInfo microAttributeInfo = RelationHelper.getMicrosOfGroup(group.getInstanceHelperGroup());

        // Found flags and counters per micro attribute type (1, 2/3 and 4)
        boolean sMicrosFound = false;
        boolean dMicrosFound = false;
        boolean bMicrosFound = false;
        int sMicros = 0;
        int bMicrosType3 = 0;
        int bMicrosType2 = 0;
        int dMicros = 0;
        // true, if the group contains any objects
        boolean objectsExist = false;

        final boolean dateAndAuthorRelevant = group.isDateAndAuthorRelevant();

        if (microAttributeInfo != null) {
            final Iterator iterator = microAttributeInfo.getMicroAttributeDescriptions();
            while (iterator.hasNext()) {
                switch (((MicroAttributeDescription) iterator.next()).getType()) {
                    case 1:
                        sMicrosFound = true;
                        sMicros++;
                        break;
                    case 2:
                        bMicrosFound = true;
                        bMicrosType2++;
                        break;
                    case 3:
                        bMicrosFound = true;
                        bMicrosType3++;
                        break;
                    case 4:
                        dMicrosFound = true;
                        dMicros++;
                        break;
                    default:
                        break;
                }
            }
        }

        // The optimized path is taken when the group has no micro attributes at all, or when
        // doOptimized agrees for these counts; type 2 and type 3 are passed to it as one combined
        // count. Otherwise the plain selectObjectsSQL loads the group and none of the branches
        // below run.
        if ((sMicros + bMicrosType2 + bMicrosType3 + dMicros) != 0 //
                && !doOptimized(group.getIdInt(), sMicros, bMicrosType2 + bMicrosType3, dMicros)) {
            selectObjectsSQL(objectRegisterNew, group);
        } else {
            // The count only decides objectsExist, which chooses between the variants below; for
            // example, a group with no micros and date/author relevant goes to
            // selectObjectsOptimizedSQLan when the count is non zero and to
            // selectObjectsOptimizedSQLa when it is 0.
            String to = "SELECT COUNT(*) FROM " + viewName + " WHERE rex_GroupID = " + group.getIdInt();
            if (JLog.isTraceInfo()) {
                JLog.info(2, //
                        LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, //
                        new LogText(to));
            }
            try {
                Statement state = connection.createStatement();
                ResultSet rs = state.executeQuery(to);
                rs.next();
                objectsExist = rs.getInt(1) != 0;
                rs.close();
                state.close();
            } catch (SQLException e) {
                CompassDBConnectionException cdbce = new CompassDBConnectionException(
                        192, "selectObjectsOptimizedSQL: " + to, e);
                FatalExceptionManager.handle(cdbce);
            }

            // A type 1 micro can neither be combined with other types nor with a second one
            if (sMicrosFound && (bMicrosFound || dMicrosFound || sMicros > 1)) {
                FatalExceptionManager.handle(new CompassWarning(300, //
                        "selectObjectsOptimizedSQL"));

                if (JLog.isTraceInfo()) {
                    JLog.info(2, //
                            new LogText("<- selectObjectsOptimizedSQL"), -1);
                }
                return;
            }

            if (sMicrosFound && dateAndAuthorRelevant) {
                selectObjectsOptimizedSQLas(objectRegisterNew, group, objectsExist);
            } else if (sMicrosFound && !dateAndAuthorRelevant) {
                selectObjectsOptimizedSQLs(objectRegisterNew, group, objectsExist);
            } else if (!sMicrosFound) {
                if (bMicrosFound && dMicrosFound && dateAndAuthorRelevant) {
                    selectObjectsOptimizedSQLabd(objectRegisterNew, group, bMicrosType3, bMicrosType2, dMicros,
                            objectsExist);
                }
                if (bMicrosFound && dMicrosFound && !dateAndAuthorRelevant) {
                    selectObjectsOptimizedSQLbd(objectRegisterNew, group, bMicrosType3, bMicrosType2, dMicros,
                            objectsExist);
                }
                if (bMicrosFound && !dMicrosFound && dateAndAuthorRelevant) {
                    selectObjectsOptimizedSQLab(objectRegisterNew, group, bMicrosType3, bMicrosType2, objectsExist);
                }
                if (bMicrosFound && !dMicrosFound && !dateAndAuthorRelevant) {
                    selectObjectsOptimizedSQLb(objectRegisterNew, group, bMicrosType3, bMicrosType2, objectsExist);
                }
                if (!bMicrosFound && dMicrosFound && dateAndAuthorRelevant) {
                    selectObjectsOptimizedSQLad(objectRegisterNew, group, dMicros, objectsExist);
                }
                if (!bMicrosFound && dMicrosFound && !dateAndAuthorRelevant) {
                    selectObjectsOptimizedSQLd(objectRegisterNew, group, dMicros, objectsExist);
                }
                if (!bMicrosFound && !dMicrosFound && !dateAndAuthorRelevant) {
                    selectObjectsOptimizedSQL(objectRegisterNew, group, objectsExist);
                }
                if (!bMicrosFound && !dMicrosFound && objectsExist && dateAndAuthorRelevant) {
                    selectObjectsOptimizedSQLan(objectRegisterNew, group);
                }
                if (!bMicrosFound && !dMicrosFound && !objectsExist && dateAndAuthorRelevant) {
                    selectObjectsOptimizedSQLa(objectRegisterNew, group);
                }
            }
        }
        // Runs after either path (plain or optimized select) so that on a server connection the
        // reads made above are committed.
        try {
            commitIfServer();
        } catch (SQLException e) {
            CompassDBConnectionException cdbce = new CompassDBConnectionException(
                    192, "selectObjectsOptimizedSQL", e);
            FatalExceptionManager.handle(cdbce);
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, //
                    new LogText("<- selectObjectsOptimizedSQL"), -1);
        }
    }

}
