package com.cr.compass.database;

import com.cr.compass.database.util.TripelIntStringInt;
import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentObjectRegister;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Loads all objects of one group from four views: objects, boolean/int values, double values and
 * names. Every query filters on rex_GroupID and sorts by rex_ID, so all result streams can be
 * walked side by side in a single pass over the object list.
 */
public class DatabaseAccessManager extends DatabaseManager implements DatabaseAccessReadOnly, DatabaseAccessTransaction, DatabaseAccessAdministrative, IDatabaseAccessFfs {

    /**
     * The view names are inserted directly into the SQL text, so they must be plain identifiers.
     */
    private String viewPersObj; // view of persistent objects
    private String viewBoolOrInt; // view of boolean and int values
    private String viewDouble; // view of double values
    private String viewName; // view of object names


    //--------------------------------------------------------------------
    //
    //    loads the objects of a group by their IDs and, if enabled,
    //    their names
    //
    //--------------------------------------------------------------------

    private void selectObjectsOptimizedSQL(PersistentObjectRegister por, ManagedGroup grp, boolean hasNameTable) {

        if (JLog.isTraceInfo()) JLog.info(2, new LogText("-> selectObjectsOptimizedSQL"), 1);

        String sql = null;

        try {

            Statement s;
            ResultSet rs;
            PersObjNames tuple = null;
            Iterator<PersObjNames> it = null;
            ArrayList<Integer> objectList;
            // -1 is the "no pending name" marker. It never matches an object ID read from the
            // database, so the name loop does not run once the names are used up.
            int lastPersObjIDFromNames = -1;

            //--------------------------------------------------------
            // if enabled prepare iterator over names rexPersObjNames
            //--------------------------------------------------------

            if(hasNameTable) {
                // The group ID is an int, so concatenating it needs no quoting.
                sql = "SELECT rex_ID, rex_LanguageID, rex_Name, rex_No FROM "
                      + viewName + " WHERE rex_GroupID = " + grp.getIdInt()
                      + " ORDER BY rex_ID, rex_LanguageID, rex_No";
                // The text is built only when trace logging is on, so the SQL string costs nothing
                // in normal runs.
                if (JLog.isTraceInfo())
                    JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));

                // The rows are copied into a list before the statement is closed. The iterator
                // stays usable after close() because it no longer depends on the JDBC cursor.
                s = connection.createStatement(); // No statement pool
                rs = s.executeQuery(sql);
                it = createArrayListOfLanguageName(rs).iterator();
                s.close();

                //------------------------------------------------------
                // get first name
                //------------------------------------------------------

                if (it.hasNext()) {
                    tuple = it.next();
                    lastPersObjIDFromNames = tuple.getPersObjID();
                }
            }


            //--------------------------------------------------------
            // read SELECT command result into list objectList
            //--------------------------------------------------------

            s = connection.createStatement(); // No statement pool

            // Only the IDs are needed here. Ordering by rex_ID is required so that objects arrive
            // in the same order as the names cursor.
            sql = "SELECT rex_ID FROM "
                  + viewPersObj + " WHERE rex_GroupID = " + grp.getIdInt()
                  + " ORDER BY rex_ID";
            if (JLog.isTraceInfo())
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));
            rs = s.executeQuery(sql);

            // The whole result is buffered before any pool work starts, so the statement is closed
            // before objects are created.
            objectList = new ArrayList<Integer>();
            while (rs.next()) {
                objectList.add(new Integer(rs.getInt(1)));
            }
            rs.close();
            s.close();


            //--------------------------------------------------------
            // for each persObj in objectList
            //  - create it
            //  - add its names from DB-view
            //--------------------------------------------------------

            Persistent persistent;
            // The int loop variable unboxes each Integer from objectList.
            for(int persObjFromObjectList : objectList) {

                // create or get pers. object from the pool
                persistent = por.findOrCreateAnything(grp, persObjFromObjectList);

                // register the object in the pool
                por.registerObject(persistent.getGroup(), persObjFromObjectList);

                //----------------------------------------------------
                // set names
                //----------------------------------------------------

                if(hasNameTable) {
                    // Gathers every name row of this object. Each array holds up to 100 entries,
                    // and unused slots stay null when passed to initNames. Example: three rows for
                    // ID 7 (de, en, fr) fill slots 0 to 2, and the loop stops when the next tuple
                    // has ID 8.
                    int counter = 0;
                    String[] languages = new String[100];
                    String[] names = new String[100];
                    // An object without name rows never enters this loop and gets two all-null
                    // arrays.
                    while (lastPersObjIDFromNames == persObjFromObjectList) {

                        languages[counter] = tuple.getLanguage();
                        // trim() removes padding, for example from fixed-width CHAR columns.
                        names[counter] = (tuple.getName()).trim();
                        counter++;

                        // get next name
                        if (it.hasNext()) {
                            tuple = it.next();
                            lastPersObjIDFromNames = tuple.getPersObjID();
                        }
                        else lastPersObjIDFromNames = -1;
                    }
                    persistent.initNames(names, languages);
                }

            }

        }

        catch (SQLException e) {
            // sql holds the last statement that was built, so the message names the query that
            // failed. Error code 192 is shared by all loaders in this class.
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "selectObjectsOptimizedSQL: " + sql, e));
        }

        // The depth arguments 1 and -1 pair the entry and exit trace lines.
        if (JLog.isTraceInfo()) JLog.info(2, new LogText("<- selectObjectsOptimizedSQL"), -1);
    }


    //--------------------------------------------------------------------
    //
    //    loads the objects of a group with their date and author
    //
    //--------------------------------------------------------------------

    private synchronized void selectObjectsOptimizedSQLa(PersistentObjectRegister por, ManagedGroup grp) {

        if (JLog.isTraceInfo()) JLog.info(2, new LogText("-> selectObjectsSQLa"), 1);

        String sql = null;

        try {

            Statement s = connection.createStatement(); // No statement pool
            ResultSet rs;
            ArrayList<TripelIntStringInt> objectList;


            //--------------------------------------------------------
            // read SELECT command result into list objectList
            //--------------------------------------------------------

            String modDate;
            // "rex_ModificationDate" is 20 characters long. When the database allows shorter
            // identifiers (maxColumnNameLength below 20), the 11-character column "rex_ModDate" is
            // used instead. Example: a limit of 18 selects rex_ModDate.
            if (maxColumnNameLength < 20)
                modDate = "rex_ModDate";
            else
                modDate = "rex_ModificationDate";

            sql = "SELECT rex_ID, "
                  + modDate + ", rex_AuthorKey FROM "
                  + viewPersObj + " WHERE rex_GroupID = " + grp.getIdInt()
                  + " ORDER BY rex_ID";
            if (JLog.isTraceInfo())
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));
            rs = s.executeQuery(sql);

            objectList = new ArrayList<TripelIntStringInt>();
            while (rs.next()) {
                // The columns are read by position: 1 = ID, 2 = modification date as a string, 3 =
                // author key.
                objectList.add(new TripelIntStringInt(rs.getInt(1), rs.getString(2), rs.getInt(3)));
            }
            rs.close();
            s.close();


            //--------------------------------------------------------
            // for each persObj in objectList
            //  - create it
            //  - add its date and author
            //--------------------------------------------------------

            Persistent persistent;
            TripelIntStringInt aTuple;
            Iterator<TripelIntStringInt> objectListIter = objectList.iterator();
            while (objectListIter.hasNext()) {
                aTuple = objectListIter.next();

                // create or get pers. object from the pool
                persistent = por.findOrCreateAnything(grp, aTuple.getId());

                // register the object in the pool
                por.registerObject(grp, aTuple.getId());

                //----------------------------------------------------
                // set potential Date, Author
                //----------------------------------------------------

                persistent.setDate( aTuple.getModDate());
                // The author key is resolved to an author through getAuthor for every object, one
                // call per row.
                persistent.setAuthor( getAuthor(aTuple.getAuthorKey()));
            }

        }

        catch (SQLException e) {

            FatalExceptionManager.handle(new CompassDBConnectionException(192, "selectObjectsSQLa: " + sql, e));
        }

        if (JLog.isTraceInfo()) JLog.info(2, new LogText("<- selectObjectsSQLa"), -1);
    }


    //--------------------------------------------------------------------
    //
    //    loads the objects of a group with their date, author,
    //    int and boolean values and, if enabled, their names
    //
    //--------------------------------------------------------------------

    private synchronized void selectObjectsOptimizedSQLab(PersistentObjectRegister por, ManagedGroup grp,
                                                          int aBoolInBools, int aBoolInInts, boolean hasNameTable) {

        if (JLog.isTraceInfo()) JLog.info(2, new LogText("-> selectObjectsSQLab"), 1);

        String sql = null;

        try {

            // Two statements are needed because the object query's result set is closed early,
            // while the bool/int result set stays open for the whole loop. JDBC allows only one
            // open result set per statement, so re-executing a statement would close its previous
            // result.
            Statement s1 = connection.createStatement(); // No statement pool
            Statement s2 = connection.createStatement(); // No statement pool

            ResultSet rs;
            ResultSet rsBoolOrInt;
            PersObjNames tuple = null;
            Iterator<PersObjNames> it = null;
            ArrayList<TripelIntStringInt> objectList;
            int lastPersObjIDFromNames = -1;


            //--------------------------------------------------------
            // read SELECT command result into list objectList
            //--------------------------------------------------------

            String modDate;
            if (maxColumnNameLength < 20)
                modDate = "rex_ModDate";
            else
                modDate = "rex_ModificationDate";

            sql = "SELECT rex_ID, "
                  + modDate + ", rex_AuthorKey FROM "
                  + viewPersObj + " WHERE rex_GroupID = " + grp.getIdInt()
                  + " ORDER BY rex_ID";
            if (JLog.isTraceInfo())
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));
            rs = s1.executeQuery(sql);

            objectList = new ArrayList<TripelIntStringInt>();
            while (rs.next()) {
                objectList.add(new TripelIntStringInt(rs.getInt(1), rs.getString(2), rs.getInt(3)));
            }
            rs.close();
            s1.close();


            // The iterator is created now, but it is only consumed after all the other queries
            // have run.
            Iterator<TripelIntStringInt> objectListIter = objectList.iterator();

            //--------------------------------------------------------
            // execute SQL query for the boolean and int values
            //--------------------------------------------------------

            sql = "SELECT rex_BoolOrInt, rex_ID, rex_OrderNo  FROM "
                  + viewBoolOrInt + " WHERE rex_GroupID = " + grp.getIdInt()
                  + " ORDER BY rex_ID, rex_OrderNo";
            if (JLog.isTraceInfo())
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));
            // This cursor stays open and is advanced row by row inside the object loop below.
            rsBoolOrInt = s2.executeQuery(sql);


            //--------------------------------------------------------
            // if enabled prepare iterator over names rexPersObjNames
            //--------------------------------------------------------

            if (hasNameTable) {
                sql = "SELECT rex_ID, rex_LanguageID, rex_Name, rex_No FROM "
                      + viewName + " WHERE rex_GroupID = " + grp.getIdInt()
                      + " ORDER BY rex_ID, rex_LanguageID, rex_No";
                if (JLog.isTraceInfo())
                    JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));

                // The names statement gets its own Statement because s2 must keep rsBoolOrInt
                // open.
                Statement s3 = connection.createStatement(); // No statement pool
                rs = s3.executeQuery(sql);
                it = createArrayListOfLanguageName(rs).iterator();
                s3.close();

                //------------------------------------------------------
                // get first name
                //------------------------------------------------------

                if (it.hasNext()) {
                    tuple = it.next();
                    lastPersObjIDFromNames = tuple.getPersObjID();
                }
            }

            //------------------------------------------------------
            // create the objects and set their values ...
            //------------------------------------------------------

            Persistent persistent;
            MicroAttributesContainer attributes;
            int mid = 0;
            TripelIntStringInt tisi;
            TripelIntStringInt lastTisi = null;
            // lastTisi, lastRow and mid are declared here but are not read anywhere in this
            // method.
            boolean lastRow = false;

            while (objectListIter.hasNext()) {
                tisi = objectListIter.next();
                attributes = new MicroAttributesContainer();

                int persObjID = tisi.getId();

                //------------------------------------------------------
                // read all 'int' values ...
                //------------------------------------------------------
                for (int ii = 0; ii < aBoolInInts; ii++) {
                    // The return value of next() is not checked. The row counts have to match the
                    // configured numbers exactly.
                    rsBoolOrInt.next();
                    attributes.setInt(ii, rsBoolOrInt.getInt(1));
                }

                //------------------------------------------------------
                // read all 'bool' values ...
                //------------------------------------------------------
                for (int ii = 0; ii < aBoolInBools; ii++) {
                    rsBoolOrInt.next();
                    // Only the stored value 1 means true; any other integer becomes false.
                    attributes.setBoolean(ii, (1 == rsBoolOrInt.getInt(1)));
                }

                //----------------------------------------------------
                // create or get pers. object from the pool
                //----------------------------------------------------
                persistent = por.findOrCreateAnything(grp, persObjID);
                ((PersistentObject)persistent).initFields(attributes);

                //----------------------------------------------------
                // register the object in the pool
                //----------------------------------------------------
                por.registerObject(grp, persObjID);

                //----------------------------------------------------
                // set potential Date, Author
                //----------------------------------------------------
                persistent.setDate(tisi.getModDate());
                persistent.setAuthor(getAuthor(tisi.getAuthorKey()));

                //----------------------------------------------------
                // set names
                //----------------------------------------------------

                if (hasNameTable) {
                    int counter = 0;
                    String[] languages = new String[100];
                    String[] names = new String[100];
                    while (lastPersObjIDFromNames == persObjID) {

                        languages[counter] = tuple.getLanguage();
                        names[counter] = (tuple.getName()).trim();
                        counter++;

                        // get next name
                        if (it.hasNext()) {
                            tuple = it.next();
                            lastPersObjIDFromNames = tuple.getPersObjID();
                        }
                        else lastPersObjIDFromNames = -1;
                    }
                    persistent.initNames(names, languages);
                }
            }
            //------------------------------------------------------
            // close resultSet and its statement
            //------------------------------------------------------
            rsBoolOrInt.close();
            s2.close();

        }

        catch (SQLException e) {

            FatalExceptionManager.handle(new CompassDBConnectionException(192, "selectObjectsSQLab: " + sql, e));
        }

        if (JLog.isTraceInfo()) JLog.info(2, new LogText("<- selectObjectsSQLab"), -1);
    }


    //--------------------------------------------------------------------
    //
    //    loads the objects of a group with their date, author,
    //    int, boolean and double values and, if enabled, their names
    //
    //--------------------------------------------------------------------

    private synchronized void selectObjectsOptimizedSQLabd(PersistentObjectRegister por, ManagedGroup grp, int aBoolInBools, int aBoolInInts, int aBoolInDoubles, boolean hasNameTable) {

        if (JLog.isTraceInfo()) JLog.info(2, new LogText("-> selectObjectsSQLabd"), 1);

        String sql = null;

        try {

            Statement s1 = connection.createStatement(); // No statement pool
            Statement s2 = connection.createStatement(); // No statement pool
            // Three statements are used because the bool/int and double result sets must both stay
            // open during the loop.
            Statement s3 = connection.createStatement(); // No statement pool

            ResultSet rs;
            ArrayList<TripelIntStringInt> objectList;
            Iterator<TripelIntStringInt> it;
            ResultSet rsBoolOrInt;
            ResultSet rsDouble;

            int lastPersObjIDFromNames = -1;
            Iterator<PersObjNames> itNames = null;
            PersObjNames tuple = null;

            //--------------------------------------------------------
            // read SELECT command result into list objectList
            //--------------------------------------------------------

            String modDate;
            if (maxColumnNameLength < 20)
                modDate = "rex_ModDate";
            else
                modDate = "rex_ModificationDate";

            sql = "SELECT rex_ID, "
                  + modDate + ", rex_AuthorKey FROM "
                  + viewPersObj + " WHERE rex_GroupID = " + grp.getIdInt()
                  + " ORDER BY rex_ID";
            if (JLog.isTraceInfo())
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));
            rs = s1.executeQuery(sql);

            objectList = new ArrayList<TripelIntStringInt>();
            while (rs.next()) {
                objectList.add(new TripelIntStringInt(rs.getInt(1), rs.getString(2), rs.getInt(3)));
            }
            rs.close();
            s1.close();

            it = objectList.iterator();

            //--------------------------------------------------------
            // execute SQL query for the boolean and int values
            //--------------------------------------------------------
            sql = "SELECT rex_BoolOrInt, rex_OrderNo FROM "
                  + viewBoolOrInt + " WHERE rex_GroupID = " + grp.getIdInt()
                  + " ORDER BY rex_ID, rex_OrderNo";
            if (JLog.isTraceInfo())
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));
            rsBoolOrInt = s2.executeQuery(sql);

            // execute SQL query for the double values
            sql = "SELECT rex_Double, rex_ID, rex_OrderNo FROM "
                  + viewDouble + " WHERE rex_GroupID = " + grp.getIdInt()
                  + " ORDER BY rex_ID, rex_OrderNo";
            if (JLog.isTraceInfo())
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));
            // Its own statement keeps rsBoolOrInt open while this query runs.
            rsDouble = s3.executeQuery(sql);


            //--------------------------------------------------------
            // if enabled prepare iterator over names rexPersObjNames
            //--------------------------------------------------------

            if (hasNameTable) {
                sql = "SELECT rex_ID, rex_LanguageID, rex_Name, rex_No FROM "
                      + viewName + " WHERE rex_GroupID = " + grp.getIdInt()
                      + " ORDER BY rex_ID, rex_LanguageID, rex_No";
                if (JLog.isTraceInfo())
                    JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));

                // A fourth statement is used here so that neither open value cursor is closed.
                Statement s = connection.createStatement(); // No statement pool
                rs = s.executeQuery(sql);
                itNames = createArrayListOfLanguageName(rs).iterator();
                s.close();

                // get first name
                if (itNames.hasNext()) {
                    tuple = itNames.next();
                    lastPersObjIDFromNames = tuple.getPersObjID();
                }
            }

            //------------------------------------------------------
            // create the objects and set their values ...
            //------------------------------------------------------

            Persistent persistent;
            TripelIntStringInt tisi;

            MicroAttributesContainer attributes;

            while (it.hasNext()) {
                tisi = it.next();
                attributes = new MicroAttributesContainer();

                int persObjID = tisi.getId();

                //------------------------------------------------------
                // read all 'int' values ...
                //------------------------------------------------------
                for (int ii = 0; ii < aBoolInInts; ii++) {
                    rsBoolOrInt.next();
                    attributes.setInt(ii, rsBoolOrInt.getInt(1));
                }

                //------------------------------------------------------
                // read all 'bool' values ...
                //------------------------------------------------------
                for (int ii = 0; ii < aBoolInBools; ii++) {
                    rsBoolOrInt.next();
                    attributes.setBoolean(ii, (1 == rsBoolOrInt.getInt(1)));
                }

                //------------------------------------------------------
                // read all 'double' values ...
                //------------------------------------------------------
                for (int ii = 0; ii < aBoolInDoubles; ii++) {
                    rsDouble.next();
                    attributes.setDouble(ii, (rsDouble.getDouble(1)));
                }

                //----------------------------------------------------
                // create or get pers. object from the pool
                //----------------------------------------------------
                persistent = por.findOrCreateAnything(grp, persObjID);
                ((PersistentObject)persistent).initFields(attributes);

                //----------------------------------------------------
                // register the object in the pool
                //----------------------------------------------------
                por.registerObject(grp, persObjID);

                //----------------------------------------------------
                // set potential Date, Author
                //----------------------------------------------------
                persistent.setDate(tisi.getModDate());
                persistent.setAuthor(getAuthor(tisi.getAuthorKey()));

                //----------------------------------------------------
                // set names
                //----------------------------------------------------

                if (hasNameTable) {
                    int counter = 0;
                    String[] languages = new String[100];
                    String[] names = new String[100];
                    while (lastPersObjIDFromNames == persObjID) {

                        languages[counter] = tuple.getLanguage();
                        names[counter] = (tuple.getName()).trim();
                        counter++;

                        // get next name
                        if (itNames.hasNext()) {
                            tuple = itNames.next();
                            lastPersObjIDFromNames = tuple.getPersObjID();
                        }
                        else lastPersObjIDFromNames = -1;
                    }
                    persistent.initNames(names, languages);
                }
            }

            //------------------------------------------------------
            // close resultSet and its statement
            //------------------------------------------------------
            rsDouble.close();
            s3.close();
            rsBoolOrInt.close();
            s2.close();

        }

        catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "selectObjectsSQLabd: " + sql, e));
        }

        if (JLog.isTraceInfo()) JLog.info(2, new LogText("<- selectObjectsSQLabd"), -1);
    }


    //--------------------------------------------------------------------
    //
    //    loads the objects of a group with their date, author,
    //    double values and, if enabled, their names
    //
    //--------------------------------------------------------------------

    private synchronized void selectObjectsOptimizedSQLad(PersistentObjectRegister por, ManagedGroup grp, int aBoolInDoubles, boolean hasNameTable) {

        if (JLog.isTraceInfo()) JLog.info(2, new LogText("-> selectObjectsSQLad"), 1);

        String sql = null;

        try {

            Statement s1 = connection.createStatement(); // No statement pool
            // Named s3 to match the double statement in the abd variant.
            Statement s3 = connection.createStatement(); // No statement pool
            ResultSet rs;
            ArrayList<TripelIntStringInt> objectList;
            Iterator<TripelIntStringInt> it;
            ResultSet rsDouble;

            int lastPersObjIDFromNames = -1;
            Iterator<PersObjNames> itNames = null;
            PersObjNames tuple = null;

            //--------------------------------------------------------
            // read SELECT command result into list objectList
            //--------------------------------------------------------

            String modDate;
            if (maxColumnNameLength < 20)
                modDate = "rex_ModDate";
            else
                modDate = "rex_ModificationDate";

            sql = "SELECT rex_ID, "
                  + modDate + ", rex_AuthorKey FROM "
                  + viewPersObj + " WHERE rex_GroupID = " + grp.getIdInt()
                  + " ORDER BY rex_ID";
            if (JLog.isTraceInfo())
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));
            rs = s1.executeQuery(sql);

            objectList = new ArrayList<TripelIntStringInt>();
            while (rs.next()) {
                objectList.add(new TripelIntStringInt(rs.getInt(1), rs.getString(2), rs.getInt(3)));
            }
            rs.close();
            s1.close();

            it = objectList.iterator();

            //--------------------------------------------------------
            // execute SQL query for the double values
            //--------------------------------------------------------
            sql = "SELECT rex_Double, rex_ID, rex_OrderNo FROM "
                  + viewDouble + " WHERE rex_GroupID = " + grp.getIdInt()
                  + " ORDER BY rex_ID, rex_OrderNo";
            if (JLog.isTraceInfo())
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));
            rsDouble = s3.executeQuery(sql);

            //------------------------------------------------------
            // if enabled prepare iterator over names rexPersObjNames
            //------------------------------------------------------

            if (hasNameTable) {
                sql = "SELECT rex_ID, rex_LanguageID, rex_Name, rex_No FROM "
                      + viewName + " WHERE rex_GroupID = " + grp.getIdInt()
                      + " ORDER BY rex_ID, rex_LanguageID, rex_No";
                if (JLog.isTraceInfo())
                    JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));

                Statement s = connection.createStatement(); // No statement pool
                rs = s.executeQuery(sql);
                itNames = createArrayListOfLanguageName(rs).iterator();
                s.close();

                // get first name
                if (itNames.hasNext()) {
                    tuple = itNames.next();
                    lastPersObjIDFromNames = tuple.getPersObjID();
                }
            }

            //------------------------------------------------------
            // create the objects and set their values ...
            //------------------------------------------------------

            Persistent persistent;
            TripelIntStringInt tisi;

            MicroAttributesContainer attributes;

            while (it.hasNext()) {
                tisi = it.next();
                attributes = new MicroAttributesContainer();

                int persObjID = tisi.getId();

                //------------------------------------------------------
                // read all 'double' values ...
                //------------------------------------------------------
                for (int ii = 0; ii < aBoolInDoubles; ii++) {
                    rsDouble.next();
                    attributes.setDouble(ii, (rsDouble.getDouble(1)));
                }

                //----------------------------------------------------
                // create or get pers. object from the pool
                //----------------------------------------------------
                persistent = por.findOrCreateAnything(grp, persObjID);
                ((PersistentObject)persistent).initFields(attributes);

                //----------------------------------------------------
                // register the object in the pool
                //----------------------------------------------------
                por.registerObject(grp, persObjID);

                //----------------------------------------------------
                // set potential Date, Author
                //----------------------------------------------------
                persistent.setDate(tisi.getModDate());
                persistent.setAuthor(getAuthor(tisi.getAuthorKey()));

                //----------------------------------------------------
                // set names
                //----------------------------------------------------

                if (hasNameTable) {
                    int counter = 0;
                    String[] languages = new String[100];
                    String[] names = new String[100];
                    while (lastPersObjIDFromNames == persObjID) {

                        languages[counter] = tuple.getLanguage();
                        names[counter] = (tuple.getName()).trim();
                        counter++;

                        // get next name
                        if (itNames.hasNext()) {
                            tuple = itNames.next();
                            lastPersObjIDFromNames = tuple.getPersObjID();
                        }
                        else lastPersObjIDFromNames = -1;
                    }
                    persistent.initNames(names, languages);
                }
            }

            //------------------------------------------------------
            // close resultSet and its statement
            //------------------------------------------------------
            rsDouble.close();
            s3.close();
        }

        catch (SQLException e) {

            FatalExceptionManager.handle(new CompassDBConnectionException(192, "selectObjectsSQLad: " + sql, e));
        }

        if (JLog.isTraceInfo()) JLog.info(2, new LogText("<- selectObjectsSQLad"), -1);
    }


    //--------------------------------------------------------------------
    //
    //    loads the objects of a group with their date, author and names;
    //    the group type decides how each object is created
    //
    //--------------------------------------------------------------------

    private synchronized void selectObjectsOptimizedSQLan(PersistentObjectRegister por, ManagedGroup grp) {

        if (JLog.isTraceInfo()) JLog.info(2, new LogText("-> selectObjectsSQLan"), 1);

        String sql = null;

        try {

            // The group type is read once, before the loop, and applies to every object in the
            // group.
            int groupType = grp.getGroupType();

            Statement s = connection.createStatement(); // No statement pool

            ResultSet rs;
            ArrayList<TripelIntStringInt> objectList;

            PersObjNames tuple = null;
            Iterator<PersObjNames> it = null;
            int lastPersObjIDFromNames = -1;

            //--------------------------------------------------------
            // read SELECT command result into list objectList
            //--------------------------------------------------------

            String modDate;
            if (maxColumnNameLength < 20)
                modDate = "rex_ModDate";
            else
                modDate = "rex_ModificationDate";

            sql = "SELECT rex_ID, "
                  + modDate + ", rex_AuthorKey FROM "
                  + viewPersObj + " WHERE rex_GroupID = " + grp.getIdInt()
                  + " ORDER BY rex_ID";
            if (JLog.isTraceInfo())
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));
            rs = s.executeQuery(sql);

            objectList = new ArrayList<TripelIntStringInt>();
            while (rs.next()) {
                objectList.add(new TripelIntStringInt(rs.getInt(1), rs.getString(2), rs.getInt(3)));
            }
            rs.close();
            s.close();

            Persistent persistent = null;
            TripelIntStringInt tisi;

            //------------------------------------------------------
            // prepare iterator over names rexPersObjNames
            //------------------------------------------------------

            sql = "SELECT rex_ID, rex_LanguageID, rex_Name, rex_No FROM "
                  + viewName + " WHERE rex_GroupID = " + grp.getIdInt()
                  + " ORDER BY rex_ID, rex_LanguageID, rex_No";
            if (JLog.isTraceInfo())
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sql));

            // s is reused after being closed; createStatement returns a fresh statement.
            s = connection.createStatement(); // No statement pool
            rs = s.executeQuery(sql);
            it = createArrayListOfLanguageName(rs).iterator();
            s.close();

            //------------------------------------------------------
            // get first name
            //------------------------------------------------------

            if (it.hasNext()) {
                tuple = it.next();
                lastPersObjIDFromNames = tuple.getPersObjID();
            }

            Iterator<TripelIntStringInt> it1 = objectList.iterator();

            while (it1.hasNext()) {
                tisi = it1.next();

                //------------------------------------------------------
                // create or get pers. object from the pool
                //------------------------------------------------------
                if (groupType == 1)
                    persistent = por.findOrCreateAnything(grp, tisi.getId());
                if (groupType == 2)
                    persistent = por.findOrCreateDBEntry(grp.getIdInt(), tisi.getId());
                if (groupType == 3)
                    persistent = por.findOrCreateMaintDBEntry(grp.getIdInt(), tisi.getId());

                //----------------------------------------------------
                // register the object in the pool
                //----------------------------------------------------
                por.registerObject(grp, tisi.getId());

                //----------------------------------------------------
                // set potential Date, Author
                //----------------------------------------------------
                persistent.setDate(tisi.getModDate());
                persistent.setAuthor(getAuthor(tisi.getAuthorKey()));

                // persObjID is taken after date and author are set. The name merge below still
                // compares against the same rex_ID order.
                int persObjID = tisi.getId();

                //----------------------------------------------------
                // set names
                //----------------------------------------------------

                int counter = 0;
                String[] languages = new String[100];
                String[] names = new String[100];
                while (lastPersObjIDFromNames == persObjID) {

                    languages[counter] = tuple.getLanguage();
                    names[counter] = (tuple.getName()).trim();
                    counter++;

                    // get next name
                    if (it.hasNext()) {
                        tuple = it.next();
                        lastPersObjIDFromNames = tuple.getPersObjID();
                    }
                    else lastPersObjIDFromNames = -1;
                }
                persistent.initNames(names, languages);
            }
        }

        catch (SQLException e) {

            FatalExceptionManager.handle(new CompassDBConnectionException(192, "selectObjectsSQLan: " + sql, e));
        }

        if (JLog.isTraceInfo()) JLog.info(2, new LogText("<- selectObjectsSQLan"), -1);
    }

}
