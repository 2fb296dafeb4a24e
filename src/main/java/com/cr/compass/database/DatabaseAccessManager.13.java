package com.cr.compass.database;
import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.properties.PropertyLoader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class DatabaseAccessManager extends DatabaseManager implements DatabaseAccessReadOnly, DatabaseAccessTransaction, DatabaseAccessAdministrative, IDatabaseAccessFfs {

    private boolean generatedByServer;

    private String viewGroupID;

    private String viewPersObj;

    private int indexNumberForAuthor;

    private QsamFileManagerDB qsamFileManager = null;

    /** Index numbers of the users already written to the QSAM file */
    private HashMap<String, Integer> userHash = null;

    /** Instances of this class by key */
    static HashMap<String, DatabaseAccessManager> uniqueInstance;

    private Connection connectionForIDs;

    /**
	 * Removes the instance stored under the key and finalizes it.
	 */
    public void remove(String key) {
        // Throws NullPointerException if no instance is stored under the key.
        DatabaseAccessManager myInstance = uniqueInstance.remove(key);
        myInstance.finalize();
        myInstance = null;
    }

    /**
	 * This method updates the group ID table in the database with the
	 * highest "rex_ID"s of each group.
	 */
    @Override
    public synchronized void updateTableWithHighestGroupIDs() {
        if (JLog.isTraceInfo()) JLog.info(2, new LogText("-> updateTableWithHighestGroupIDs"), 1);
        try {
            Statement statement = connectionForIDs.createStatement();
            // The table is emptied and refilled from the persistent-object view, so every group
            // starts from its raw max(rex_ID) before the adjustments below.
            String deleteStmt = "DELETE FROM " + viewGroupID;
            if (JLog.isTraceInfo()) JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(deleteStmt));
            statement.executeUpdate(deleteStmt);
            String insertStmt = "INSERT INTO " + viewGroupID + " SELECT rex_GroupID,max(rex_ID)" + " FROM " + viewPersObj + " GROUP BY rex_GroupID";
            if (JLog.isTraceInfo()) JLog.info(2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED, new LogText(insertStmt));
            statement.executeUpdate(insertStmt);
            ResultSet resultSet;
            // Only group IDs below 1000 are checked for level dependency; all others keep the raw
            // maximum from the INSERT.
            String selectStmt = "SELECT rex_GroupID FROM " + viewGroupID + " WHERE rex_GroupID < 1000";
            if (JLog.isTraceInfo()) JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(selectStmt));
            resultSet = statement.executeQuery(selectStmt);
            int counter = 0;
            int maxID = 0, groupID;
            // The group IDs are collected first because the same Statement is reused for the
            // per-group queries, which would close this ResultSet.
            ArrayList arrayList = new ArrayList();
            while (resultSet.next()) {
                groupID = resultSet.getInt(1);
                if (PersistentGroup.getGroup(groupID).isLevelDependent()) arrayList.add(new Integer(groupID));
            }
            resultSet.close();
            Iterator iterator = arrayList.iterator();
            int belowLower = 0, upperRange = 0;
            int useNumber1 = 0, useNumber2 = 0;
            while (iterator.hasNext()) {
                groupID = ((Integer) iterator.next()).intValue();
                // Group DBDESCR splits its IDs at 12000 and 22000, every other level-dependent
                // group at 100000000 and 200000000. Each range is queried separately and the
                // highest offset wins.
                if (groupID == (POC.DBDESCR.getIdInt())) {
                    belowLower = 12000;
                    upperRange = 22000;
                } else {
                    belowLower = 100000000;
                    upperRange = 200000000;
                }
                selectStmt = "SELECT max(rex_ID) FROM " + viewPersObj + " WHERE rex_ID < " + belowLower + " AND rex_GroupID = " + groupID;
                if (JLog.isTraceInfo()) JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(selectStmt));
                resultSet = statement.executeQuery(selectStmt);
                // max() returns one row even when no ID matches; getInt then reads SQL NULL as 0,
                // so maxID falls to 0 for an empty range.
                if (resultSet.next()) maxID = resultSet.getInt(1);
                resultSet.close();
                selectStmt = "SELECT max(rex_ID) FROM " + viewPersObj + " WHERE rex_ID > " + belowLower + " AND rex_ID < " + upperRange + " AND rex_GroupID = " + groupID;
                if (JLog.isTraceInfo()) JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(selectStmt));
                resultSet = statement.executeQuery(selectStmt);
                // With no matching IDs, counter is 0 and useNumber1 becomes -belowLower (for
                // DBDESCR -10000), which never beats maxID.
                if (resultSet.next()) {
                    counter = resultSet.getInt(1);
                    // The offset is taken relative to the lower bound, e.g. rex_ID 12005 in group
                    // DBDESCR gives 5, plus 2000 below gives 2005.
                    useNumber1 = (counter - belowLower);
                    // For DBDESCR the offset is shifted by 2000, so 12005 gives 2005 and can
                    // outrank a plain maxID below 12000.
                    if (groupID == POC.DBDESCR.getIdInt()) useNumber1 = useNumber1 + 1 + 1999;
                    // maxID keeps its value from the lower range unless the middle range gives a
                    // larger offset.
                    if (useNumber1 > maxID) maxID = useNumber1;
                }
                resultSet.close();
                selectStmt = "SELECT max(rex_ID) FROM " + viewPersObj + " WHERE rex_ID > " + upperRange + " AND rex_GroupID = " + groupID;
                if (JLog.isTraceInfo()) JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(selectStmt));
                resultSet = statement.executeQuery(selectStmt);
                if (resultSet.next()) {
                    counter = resultSet.getInt(1);
                    // An empty upper range gives counter 0, so useNumber2 is -upperRange (for
                    // DBDESCR -20000) and is ignored.
                    useNumber2 = (counter - upperRange);
                    if (groupID == POC.DBDESCR.getIdInt()) useNumber2 = useNumber2 + 1 + 1999;
                    if (useNumber2 > maxID) maxID = useNumber2;
                }
                resultSet.close();
                // Overwrites the max(rex_ID) written by the INSERT above, only for level-dependent
                // groups below 1000.
                String updateStmt = "UPDATE " + viewGroupID + " SET rex_MaxID = " + maxID + " WHERE rex_GroupID = " + groupID;
                if (JLog.isTraceInfo()) JLog.info(2, LogTextConstantsObjectManager.UPDATE_TO_BE_EXECUTED, new LogText(updateStmt));
                statement.executeUpdate(updateStmt);
            }
            statement.close();
            // The delete, insert and updates become visible together only here; on SQLException no
            // commit is made.
            connectionForIDs.commit();
        } catch (java.sql.SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "updateTableWithHighestGroupIDs", e));
        }
        if (JLog.isTraceInfo()) JLog.info(2, new LogText("<- updateTableWithHighestGroupIDs"), -1);
    }

    /**
	 This method checks whether the given user can connect to the Compass
	 database, returning:
	 	2 -> the check could not be run correctly
	 	1 -> the user cannot connect or read the author view
	 	0 -> the user can connect
	 */
    public static int userCanConnect(String user, String password, String dbPrefix) {
        if (JLog.isTraceInfo()) JLog.info(2, new LogText("-> userCanConnect"), 1);
        int returnValue = 0;
        Connection connection = null;
        Statement statement = null;
        Properties props = new Properties();
        Class dbDriver = null;
        PropertyLoader pLoader = PropertyLoader.getInstance();
        String dbDriverName = pLoader.getProperty(dbPrefix + ".database.driver");
        String dbConnectionString = pLoader.getProperty(dbPrefix + ".database.url");
        String viewName = pLoader.getProperty(dbPrefix + ".viewname.Author");
        String selectStmt = null;
        String connString = null;
        connString = checkEscapedURL(dbConnectionString);
        // The URL, view name, user, password and driver must all be set; otherwise the result is 2
        // and no connection is tried.
        if ((connString == null) || (viewName == null) || (user == null) || (password == null) || (dbDriverName == null)) {
            FatalExceptionManager.handle(new CompassDBConnectionException(380, dbPrefix));
            returnValue = 2;
            if (JLog.isTraceInfo()) JLog.info(2, new LogText("<- userCanConnect"), -1);
            return returnValue;
        }
        props.setProperty("user", user);
        props.setProperty("password", password);
        // Sent as the client host name: "REX" followed by the local OS user name.
        props.setProperty("hostname", "REX" + System.getProperty("user.name"));
        if (JLog.isTraceInfo()) JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_CONNECTION_PLANNED);
        try {
            dbDriver = Class.forName(dbDriverName);
            try {
                dbDriver.newInstance();
                connection = DriverManager.getConnection(connString, props);
                if (connection == null) {
                    FatalExceptionManager.handle(new CompassDBConnectionException(208, connString + "; " + user));
                    returnValue = 2;
                } else {
                    statement = connection.createStatement();
                    selectStmt = "SELECT count(*) FROM " + viewName;
                    // The count is not read; the query only proves the user may read the author
                    // view.
                    statement.executeQuery(selectStmt);
                    statement.close();
                    returnValue = 0;
                }
            } catch (java.sql.SQLException se) {
                // Any SQL failure, at connect or at the query, means the user cannot connect, so
                // it gives 1, not 2.
                returnValue = 1;
            } catch (java.lang.InstantiationException ie) {
                FatalExceptionManager.handle(new CompassDBConnectionException(198, "", ie));
                returnValue = 2;
            } catch (java.lang.IllegalAccessException iae) {
                FatalExceptionManager.handle(new CompassDBConnectionException(199, "", iae));
                returnValue = 2;
            }
        } catch (java.lang.ClassNotFoundException cnfe) {
            FatalExceptionManager.handle(new CompassDBConnectionException(194, "userCanConnect", cnfe));
            returnValue = 2;
        }
        if (JLog.isTraceInfo()) JLog.info(2, new LogText("<- userCanConnect"), -1);
        return returnValue;
    }

    /**
	 * this helper writes a user into the QSAM file and puts it in the hashmap
	 * for later on
	 */
    private int writeUserIntoFile(String user, int backToPoint) {
        if (JLog.isTraceInfo()) JLog.info(2, new LogText("-> writeUserIntoFile(x,x)"), 1);
        String shortUser = user;
        // Users are cut to 20 characters, so two names sharing their first 20 characters share one
        // index and one file entry.
        if (shortUser.length() > 20) {
            shortUser = shortUser.substring(0, 20);
        }
        int indexNumber = -99;
        // A user already in the hashmap keeps its index and is not written to the file again.
        if (userHash.containsKey(shortUser)) {
            Integer i = (Integer) userHash.get(shortUser);
            indexNumber = i.intValue();
        } else {
            Integer j = new Integer(indexNumberForAuthor);
            userHash.put(shortUser, j);
            indexNumber = indexNumberForAuthor;
            // Indexes are handed out in order of first appearance, starting from the current
            // indexNumberForAuthor.
            indexNumberForAuthor++;
            String[] buffer = new String[3];
            buffer[0] = shortUser;
            buffer[1] = indexNumber + "";
            buffer[2] = backToPoint + "";
            // The record holds the short user, its index and backToPoint, all as strings.
            this.qsamFileManager.print(3, buffer);
        }
        if (JLog.isTraceInfo()) JLog.info(2, new LogText("<- writeUserIntoFile(x,x)"), -1);
        return indexNumber;
    }

    /**
	 This method retrieves the list of all authors.
	 */
    public synchronized List<String> getAllAuthors() {
        List<String> returnList = new ArrayList<>();
        if (JLog.isTraceInfo()) JLog.info(2, new LogText("-> getAllAuthors()"), 1);
        Statement statement = null;
        ResultSet resultSet = null;
        String selectStmt = null;
        // Makes sure the inherited connection is usable before it is queried.
        this.testConnection();
        try {
            statement = connection.createStatement();
            selectStmt = "SELECT rex_Author FROM " + viewAuthor;
            if (JLog.isTraceInfo()) JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(selectStmt));
            resultSet = statement.executeQuery(selectStmt);
            while (resultSet.next()) {
                returnList.add(resultSet.getString(1));
            }
            resultSet.close();
            statement.close();
        } catch (java.sql.SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "getAllAuthors(). Query: " + selectStmt, e));
        }
        if (JLog.isTraceInfo()) JLog.info(2, new LogText("<- getAllAuthors()"), -1);
        return returnList;
    }

    /**
    This helper pads 2-character languages with two blanks
    if the property "trailing_blanks_fix" is missing or set to FALSE;
    otherwise the language is returned unchanged.
     */
    private String languageFixer(String language) {
        String lang = language;
        PropertyLoader propertyLoader = PropertyLoader.getInstance();
        String flag = propertyLoader.getProperty("trailing_blanks_fix");
        // A null language throws NullPointerException; only exactly two characters are padded,
        // e.g. "de" becomes "de  ".
        if ((flag == null || flag.equalsIgnoreCase("FALSE")) && lang.length() == 2) {
            lang = lang + "  ";
        }
        return lang;
    }

    public boolean isGeneratedByServer() {
        return generatedByServer;
    }

    public void setGeneratedByServer(boolean generatedByServer) {
        this.generatedByServer = generatedByServer;
    }
}
