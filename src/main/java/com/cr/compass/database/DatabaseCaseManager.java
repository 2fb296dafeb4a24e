/*
 * Stores and reads monitoring case data and result data for one system through two configured
 * database views. Each record is kept as numbered rows of at most 250 characters, keyed by system
 * id, case id (1 to 20 chars) and sub id (1 to 4 chars). getDatabaseCaseManager caches one
 * instance per system id; its private constructor reads the "<system>.CaseData." properties, opens
 * a JDBC connection with auto-commit off and probes the views. writeOneCase and writeOneResult
 * delete any existing rows, split the encoded text into chunks and then commit or roll back, while
 * reads join the chunks in rex_No order and cut them to the stored length. The qsam export and
 * import loops reuse these single-record methods, and with right padding on, ids and the shared
 * dbSystem field are blank-padded before binding, with the padded dbSystem kept for later calls.
 */
package com.cr.compass.database;

import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.properties.PropertyLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * handles the retrieval and storing of monitoring case data and results. depends on some dbviews.
 * 
 */
public class DatabaseCaseManager extends DatabaseManager implements DatabaseAccessCaseData {

    /**
     * Maps each system id, exactly as passed to the three-argument getter, to its manager. The map
     * is created lazily inside that synchronized getter and only gets entries whose connection is
     * non-null; nothing in this class removes an entry.
     */
    static HashMap<String, DatabaseCaseManager> uniqueInstance;

    /**
     * The view names are concatenated into every SQL text rather than bound as parameters, so
     * whatever the viewCaseData property holds becomes part of each statement.
     */
    private String viewNameCaseDataTable = null;
    /**
     * Filled from the viewResultData property; used by every result query, delete and insert the
     * same way the case view name is used.
     */
    private String viewNameResultDataTable = null;
    /**
     * Holds 250 blanks. Appending it to a short chunk and cutting at 250 widens that chunk to full
     * width, e.g. a 100-char chunk becomes the 100 chars plus 150 blanks.
     */
    private final String emptyString = padRight(" ", 250);
    /**
     * Off unless the rightPadChar property parses as true. When on, case ids are padded to 20, sub
     * ids to 4 and dbSystem to 20 before they are bound.
     */
    private boolean rightPadChar;

    /**
     * private constructor for use with the singleton. Reads the connection properties of the given system and
     * opens the database connection.
     * 
     * @param passedSystemId : used to distinguish data entries
     */

    private DatabaseCaseManager(String passedSystemId, String passedUser, String passedPassword) {
        // Only used as context text for the connection errors reported in the catch blocks below.
        final String METHOD_ID = "DatabaseCaseManager";
        String driver;

        if (JLog.isTraceInfo()) { //
            JLog.info(2, LogTextConstantsObjectManager.DATABASECASEMANAGER_IN, new LogText(
                passedSystemId), new LogText(passedUser), 1);
        }

        // dbSystem keeps the id as passed, untrimmed; only the property prefix below uses the
        // trimmed form.
        this.dbSystem = passedSystemId; // e.g. ASC
        this.dbUser = passedUser;
        // These properties go to DriverManager.getConnection and are filled with user, password
        // and hostname just before connecting.
        pr = new Properties(); // for method "connect"

        // read connect info:
        PropertyLoader instance = PropertyLoader.getInstance();
        // For system id "ASC" the keys read below become "ASC.CaseData.driver", "ASC.CaseData.url"
        // and so on.
        String propertyPrefix = passedSystemId.trim() + ".CaseData.";

        // get sql string for authorization + connection info
        driver = instance.getProperty(propertyPrefix + "driver");
        this.dbURL = instance.getProperty(propertyPrefix + "url");
        this.viewAuthor = instance.getProperty(propertyPrefix + "viewAuthor");
        this.viewNameCaseDataTable = instance.getProperty(propertyPrefix + "viewCaseData");
        this.viewNameResultDataTable = instance.getProperty(propertyPrefix + "viewResultData");
        // The encoding setters hand over whatever the properties hold, including null when a key
        // is absent; getOneCase, getOneResult and the qsam methods later use these encodings for
        // their conversions.
        setCharacterEncoding(instance.getProperty(propertyPrefix + "characterEncoding"));
        setQsamEncoding(instance.getProperty(propertyPrefix + "qsamEncoding"));
        setDatabaseEncoding(instance.getProperty(propertyPrefix + "databaseEncoding"));
        // The string is parsed by setRightPadChar, so only a value equal to "true" in any letter
        // case turns padding on.
        setRightPadChar(instance.getProperty(propertyPrefix + "rightPadChar"));

        // Only a present property changes the euro-sign flag; "true" in any case turns it on and
        // any other value turns it off.
        String propertyValue = instance.getProperty(propertyPrefix + "specialeurosignhandling");
        if (propertyValue != null) {
            setSpecialEuroSignHandling(propertyValue.equalsIgnoreCase("true"));
        }
        // Set to false first, so the flag stays off unless the reconnect property exists and
        // equals "true" in any case.
        setDoTestConnection(false);
        propertyValue = instance.getProperty(propertyPrefix + "reconnect");
        if (propertyValue != null) {
            setDoTestConnection(propertyValue.equalsIgnoreCase("true"));
        }
        this.dbURL = checkEscapedURL(this.dbURL);

        // The password may be an empty string but not null. The encodings, rightPadChar and the
        // two flags are optional and take no part in this check.
        if ((this.dbURL == null) || (this.dbUser == null) || (passedPassword == null) || (driver == null)
            || (this.viewAuthor == null) || (this.viewNameCaseDataTable == null)
            || (this.viewNameResultDataTable == null)) {
            FatalExceptionManager.handle(new CompassDBConnectionException(380, passedSystemId));
        }// end if

        if (JLog.isTraceInfo()) {
            JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_VALUES);
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_URL, new LogText(this.dbURL));
        }
        if (JLog.isTraceInfo()) {
            // the password itself is never written to the log
            JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_PW, new LogText("********"));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_USER, new LogText(this.dbUser));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_DRIVER, new LogText(driver));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_SYSTEM, new LogText(this.dbSystem));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_VIEWAUTHOR, new LogText(
                this.viewAuthor));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_VIEWCASEDATA, new LogText(
                this.viewNameCaseDataTable));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_VIEWRESULTDATA, new LogText(
                this.viewNameResultDataTable));
        }
        // The character encoding is only logged when one was configured.
        if ((characterEncoding != null) && (JLog.isTraceInfo())) {
            JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_CHAR_ENCODING, new LogText(
                characterEncoding));
        }
        // The password goes only into the connection properties; the log above shows a masked
        // value.
        this.pr.setProperty("user", this.dbUser);
        this.pr.setProperty("password", passedPassword);
        // The hostname sent to the driver is "REX" followed by the JVM's user.name system
        // property, e.g. user "ops" gives "REXops".
        this.pr.setProperty("hostname", "REX" + System.getProperty("user.name"));

        Statement stmt = null;

        try { // make connection:

            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_CONNECTION_PLANNED);
            }

            // Loading and instantiating the driver class by name lets it register with
            // DriverManager before getConnection. The ClassNotFound, Instantiation and
            // IllegalAccess catches below report failures of this line.
            Class.forName(driver).newInstance();
            this.connection = DriverManager.getConnection(this.dbURL, this.pr);

            // The connection is checked for null before it is used in the calls that follow.
            if (this.connection == null) {
                FatalExceptionManager.handle(new CompassDBConnectionException(209,
                    this.dbURL + "; " + this.dbUser + "; " + this.dbSystem));
            }
            // retrieveUserIDFromDB is called before auto-commit is switched off.
            this.retrieveUserIDFromDB();
            // With auto-commit off, every insert and delete stays in an open transaction.
            // writeOneCase and writeOneResult end it with commit or rollback; the delete-only and
            // copy methods leave it open.
            this.connection.setAutoCommit(false);
            // The connection's metadata is handed to logDatabaseMetaData once the transaction mode
            // is set.
            logDatabaseMetaData(connection, true);

            // check if proper views are used...
            this.ps = this.connection.prepareStatement("SELECT COUNT(*) FROM " + this.viewAuthor);
            // Fills maxColumnNameLength, which copyCaseSQL later reads to choose between the short
            // and long modification-date column names.
            setMaxColumnNameLength();
            stmt = this.connection.createStatement();

            // Counts this system's rows in the case view. A zero count only logs a trace message
            // and construction goes on; a missing or unreadable view raises SQLException into the
            // catch below.
            String sqlStatement = "SELECT count(*) FROM " + this.viewNameCaseDataTable + " WHERE rex_SystemID = ?";
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,
                    new LogText(sqlStatement));
            }
            PreparedStatement countStmt = this.connection.prepareStatement(sqlStatement);
            countStmt.setString(1, this.dbSystem);
            ResultSet rs = countStmt.executeQuery();
            // COUNT(*) returns exactly one row, so the single next() positions on it.
            rs.next();

            if ((rs.getInt(1) == 0) && (JLog.isTraceInfo())) {
                JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_NO_SYSTEM_IN_CASEDATATABLE);
            }
            // Closing the statement also closes its result set under JDBC rules, so rs needs no
            // separate close before it is reused.
            countStmt.close();

            // check result view
            sqlStatement = "SELECT count(*) FROM " + this.viewNameResultDataTable + " WHERE rex_SystemID = ?";

            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,
                    new LogText(sqlStatement));
            }
            countStmt = this.connection.prepareStatement(sqlStatement);
            countStmt.setString(1, this.dbSystem);
            rs = countStmt.executeQuery();
            rs.next();

            if ((rs.getInt(1) == 0) && (JLog.isTraceInfo())) {
                JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_NO_SYSTEM_IN_RESULTTABLE);
            }
            countStmt.close();

            // check author view
            sqlStatement = "SELECT count(*) FROM " + this.viewAuthor;
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,
                    new LogText(sqlStatement));
            }
            // The count from the author view is never read; running the query only confirms that
            // the view can be queried, since a failure ends in the SQLException catch.
            rs = stmt.executeQuery(sqlStatement);
            rs.close();
            stmt.close();
        }
        catch (ClassNotFoundException e) {
            // Each catch closes the probe statement first, so a failure part-way through does not
            // leave it open.
            closeStatement(stmt);
            FatalExceptionManager.handle(new CompassDBConnectionException(194, METHOD_ID + "(x,x,x)", e));
        }
        catch (SQLException e) {
            closeStatement(stmt);
            FatalExceptionManager.handle(new CompassDBConnectionException(192,
                METHOD_ID + passedSystemId + ",x,x)", e));
        }
        catch (InstantiationException e) {
            closeStatement(stmt);
            FatalExceptionManager.handle(new CompassDBConnectionException(198, "", e));
        }
        catch (IllegalAccessException e) {
            closeStatement(stmt);
            FatalExceptionManager.handle(new CompassDBConnectionException(199, "", e));
        }
        // Logged whether construction succeeded or a failure was reported above.
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- DatabaseCaseManager"), -1);
        }
    }// end method DatabaseCaseManager

    /**
     * fill rightPadChar according to provided String
     * 
     * @param charStr String, which should be parsed for the rightPadChar condition
     */
    private void setRightPadChar(String charStr) {
        // Boolean.parseBoolean gives true only for "true" ignoring case; null or any other text
        // leaves padding off.
        try {
            this.rightPadChar = Boolean.parseBoolean(charStr);
            if (JLog.isTraceInfo()) {
                JLog.info(2, new LogText("setRightPadChar(" + this.rightPadChar
                    + ") --> <- DatabaseCaseManager"), -1);
            }
        }
        catch (Exception e) {
            if (JLog.isTraceInfo()) {
                JLog.info(2, new LogText(
                    "setRightPadChar() could not parse property <- DatabaseCaseManager"), -1);
            }
        }
    }

    /**
     * @return true if ids are right padded with blanks before being used in queries
     */
    public boolean isRightPadChar() {
        // Every query and delete method reads this flag before binding, so the padding choice
        // applies to the whole instance.
        return this.rightPadChar;
    }

    /**
     * copies one case given by original case and sub id. sets system id to systemid, given with constructor of
     * this class.
     * 
     * @param oldCaseID - the original case id
     * @param newCaseID - the new case id
     * @param oldSubID - the original sub id
     * @param newSubID - the new sub id
     */
    @Override
    public void copyCase(String oldCaseID, String newCaseID, String oldSubID, String newSubID) {

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> copyCase"), 1);
        }

        // All four ids must be non-null; case ids must be 1 to 20 chars and sub ids 1 to 4, the
        // same limits that padRight later fills.
        if ((oldCaseID == null) || (newCaseID == null) || (oldSubID == null) || (newSubID == null)) {
            FatalExceptionManager.handle(new CompassFatalException(196, "copyCase"));
        }
        if ((oldCaseID.length() > 20) || (oldCaseID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "oldCaseID: " + oldCaseID));
        }
        if ((newCaseID.length() > 20) || (newCaseID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "newCaseID: " + newCaseID));
        }
        if ((oldSubID.length() > 4) || (oldSubID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "oldSubID: " + oldSubID));
        }
        if ((newSubID.length() > 4) || (newSubID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "newSubID: " + newSubID));
        }

        // Runs only when at least one key part differs. With an identical source and target, the
        // delete below would remove the very rows the copy then reads.
        if (!oldCaseID.equals(newCaseID) || !oldSubID.equals(newSubID)) {

            // Removes any rows already stored under the target key first, so the copy replaces
            // them instead of adding a second set of chunks. No commit follows here.
            deleteCaseSQL(newCaseID, newSubID);
            copyCaseSQL(oldCaseID, newCaseID, oldSubID, newSubID);
        } // end if
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- copyCase"), -1);
        }
    }

    /**
     * copies one dbmain entry given by caseid and subid
     * 
     * @param oldCaseID the original case id
     * @param newCaseID the new case id
     * @param oldSubID the original sub id
     * @param newSubID the new sub id
     */
    private void copyCaseSQL(String oldCaseID, String newCaseID, String oldSubID, String newSubID) {
        // Selects every chunk of the source case for this system; the insert takes eight
        // positional values in the view's column order.
        String query = "SELECT * FROM " + this.viewNameCaseDataTable
            + " WHERE rex_SystemID = ? AND rex_CaseID = ? AND rex_SubID = ?";
        String updateStatement = "INSERT INTO " + this.viewNameCaseDataTable
            + " VALUES (?, ?, ?, ?, ?, ?, ? , ?)";
        PreparedStatement ps = null;
        PreparedStatement insertPs = null;

        if (JLog.isTraceInfo()) {
            JLog.info(2,
                new LogText("-> copyCaseSQL ;oldCaseID:"), new LogText(oldCaseID), new LogText("oldSubID:"),
                new LogText(oldSubID), 1);
        }

        try {

            // The padded dbSystem is written back to the field, so it also stays padded for every
            // later call on this instance, including the insert below.
            if (isRightPadChar()) {
                this.dbSystem = padRight(this.dbSystem, 20); // right padding for blanks (in systemid)
                oldCaseID = padRight(oldCaseID, 20);
                oldSubID = padRight(oldSubID, 4);
            }
            ps = prepareStatement(query);
            ps.setString(1, this.dbSystem);
            ps.setString(2, convertString(oldCaseID));
            ps.setString(3, convertString(oldSubID));
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(
                    ps.toString()));
            }

            ResultSet rs = null;
            String modDate;
            // "rex_ModificationDate" is 20 characters long, so a database whose maximum column
            // name length is below 20 gets the short name "rex_ModDate" instead.
            if (this.maxColumnNameLength < 20) {
                modDate = "rex_ModDate";
            }
            else {
                modDate = "rex_ModificationDate";
            }
            try {
                // A failed query is reported here; rs is still null if control continues past the
                // handler.
                rs = ps.executeQuery();
            }
            catch (SQLException e) {
                FatalExceptionManager.handle(new CompassDBConnectionException(192, "copyCaseSQL", e));
            }
            // List of strings for insert statement set:
            // oldstring -> newstring
            // rex_caseid -> new caseid
            // rex_subid -> new subid
            // rex_no -> rex_no
            // rex_length -> rex_length
            // rex_casedata -> rex_casedata
            // systemid -> systemid
            // ModificationDate -> ModificationDate
            // authorKey -> authorKey

            insertPs = prepareStatement(updateStatement);
            try {
                // One insert per source chunk: rex_No, rex_Length, the chunk text and the author
                // key are copied unchanged, so the copy joins back to the same text.
                while (rs.next()) {

                    // The new ids are trimmed and converted but never padded on insert, the same
                    // way writeOneCaseSQL stores ids.
                    insertPs.setString(1, convertString(newCaseID.trim()));
                    insertPs.setString(2, convertString(newSubID.trim()));
                    insertPs.setInt(3, rs.getInt("rex_No"));
                    insertPs.setInt(4, rs.getInt("rex_Length"));
                    insertPs.setString(5, rs.getString("rex_CaseData"));
                    // Binds the field's current value, which is the padded system id whenever
                    // right padding is on.
                    insertPs.setString(6, this.dbSystem);
                    // The modification date is copied from the source row through whichever column
                    // name was chosen above.
                    insertPs.setString(7, rs.getString(modDate));
                    insertPs.setInt(8, rs.getInt("rex_AuthorKey"));
                    if (JLog.isTraceInfo()) {
                        JLog.info(2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED,
                            new LogText(insertPs.toString()));
                    }
                    insertPs.execute();
                }// end while

            }
            catch (SQLException e) {
                FatalExceptionManager.handle(new CompassDBConnectionException(192, "copyCaseSQL", e));
            }

        }
        catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "copyCaseSQL", e));
        }
        finally {
            // Both statements are closed on every path; closeStatement ignores null and does
            // nothing when the connection is already closed.
            closeStatement(ps);
            closeStatement(insertPs);
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- copyCaseSQL"), -1);
        }
    }// end method copySQL

    /**
     * deletes one case from the database table.
     * 
     * @param caseID the case id with the key part A
     * @param subID the sub id with the key part B
     * @return boolean true if at least one row was deleted, false if not deleted.
     */
    private boolean deleteCaseSQL(String caseID, String subID) {
        // Deletes every chunk row of one case in this system; the statement is prepared before the
        // ids are padded.
        String updateStatement = "DELETE FROM " + this.viewNameCaseDataTable
            + " WHERE rex_CaseID = ? AND rex_SubID = ? AND rex_SystemID = ?";
        PreparedStatement ps = null;
        boolean deleted = false;

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> deleteCaseSQL ;caseID:"), new LogText(caseID),
                new LogText("SubID:"), new LogText(subID), 1);
        }
        try {
            ps = prepareStatement(updateStatement);
            try {
                // Padding gives the ids the widths used elsewhere, e.g. sub id "A1" becomes "A1
                // ".
                if (isRightPadChar()) {
                    caseID = padRight(caseID, 20);
                    subID = padRight(subID, 4);
                }
                ps.setString(1, convertString(caseID));
                ps.setString(2, convertString(subID));
                // The system id goes through convertString here, unlike several other statements
                // that bind dbSystem directly.
                ps.setString(3, convertString(this.dbSystem));
                if (JLog.isTraceInfo()) {
                    JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED,
                        new LogText(ps.toString()));
                }
                // executeUpdate returns the number of rows removed, so an absent case gives 0 and
                // the method returns false.
                int i = ps.executeUpdate();
                if (i > 0) {
                    deleted = true;
                }

            }
            catch (SQLException e) {
                FatalExceptionManager.handle(new CompassDBConnectionException(192, "deleteCaseSQL", e));
            }
        }
        catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "deleteCaseSQL", e));
        }
        finally {
            closeStatement(ps);
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- deleteCaseSQL"), -1);
        }
        return deleted;

    }// end method deleteCaseSQL

    /**
     * boolean DELETES a data entry for given case id and sub system in current system. interface method.
     * 
     * @param caseID the actual case id
     * @param subID the actual sub id
     */
    @Override
    public void deleteOneCase(String caseID, String subID) {

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> deleteOneCase"), 1);
        }

        // Same id checks as copyCase; the trace entry is written before the checks.
        if ((caseID == null) || (subID == null)) {
            FatalExceptionManager.handle(new CompassFatalException(196, "deleteOneCase"));
        }
        if ((caseID.length() > 20) || (caseID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "caseID: " + caseID));
        }
        if ((subID.length() > 4) || (subID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "subID: " + subID));
        }

        // testConnection runs before the delete. The delete is not committed here and stays in the
        // open transaction.
        testConnection();
        deleteCaseSQL(caseID, subID);

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- deleteOneCase"), -1);
        }
    }

    /**
     * interface method; deletes the result for given case id and sub id in current system.
     * 
     * @param caseID the actual case id
     * @param subID the actual sub id
     */
    @Override
    public void deleteOneResult(String caseID, String subID) {

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> deleteOneResult"), 1);
        }

        // Result deletes use the same id limits as case deletes: case id 1 to 20 chars, sub id 1
        // to 4.
        if ((caseID == null) || (subID == null)) {
            FatalExceptionManager.handle(new CompassFatalException(196, "deleteOneResult"));
        }
        if ((caseID.length() > 20) || (caseID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "caseID: " + caseID));
        }
        if ((subID.length() > 4) || (subID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "subID: " + subID));
        }

        // deleteResultSQL's return value is ignored here, and no commit follows.
        testConnection();
        deleteResultSQL(caseID, subID);

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- deleteOneResult"), -1);
        }
    }

    /**
     * delete cases and results from current subsystem.
     * 
     * @param subID the actual sub id
     */
    @Override
    public void deleteOneSubsystem(String subID) {
        // Case rows are removed before result rows; each call checks the sub id itself, and
        // neither commits.
        deleteCasesFromOneSubsystem(subID);
        deleteResultsFromOneSubsystem(subID);
    }

    /**
     * delete cases from current subsystem.
     * 
     * @param subID the actual sub id
     */
    @Override
    public void deleteCasesFromOneSubsystem(String subID) {

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> deleteCasesFromOneSubsystem"), 1);
        }

        // Only the sub id is checked, since every case of that sub id in this system is deleted.
        if (subID == null) {
            FatalExceptionManager.handle(new CompassFatalException(196, "deleteCasesFromOneSubsystem"));
        }
        if ((subID.length() > 4) || (subID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "subID: " + subID));
        }

        // Unlike the single-case delete, no testConnection call comes before the subsystem delete.
        deleteCasesFromSubsystemSQL(subID);

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- deleteCasesFromOneSubsystem"), -1);
        }
    }

    /**
     * interface method; delete results from current subsystem.
     * 
     * @param subID the actual sub id
     */
    @Override
    public void deleteResultsFromOneSubsystem(String subID) {

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> deleteResultsFromOneSubsystem"), 1);
        }

        // Same checks as for the case delete, applied before all result rows of the sub id are
        // removed.
        if (subID == null) {
            FatalExceptionManager.handle(new CompassFatalException(196, "deleteResultsFromOneSubsystem"));
        }
        if ((subID.length() > 4) || (subID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "subID: " + subID));
        }

        deleteResultsFromSubsystemSQL(subID);

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- deleteResultsFromOneSubsystem"), -1);
        }
    }

    /**
     * deletes one result from the database table. an SQL error while binding or executing is reported.
     * 
     * @param caseID the case id with the key part A
     * @param subID the sub id with the key part B
     * @return boolean true unless preparing, binding or executing the statement failed.
     */
    private boolean deleteResultSQL(String caseID, String subID) {
        // Removes every chunk row of one result in this system, binding dbSystem through
        // convertString like deleteCaseSQL.
        String updateStatement = "DELETE FROM " + this.viewNameResultDataTable
            + " WHERE rex_CaseID = ? AND rex_SubID = ? AND rex_SystemID = ?";
        PreparedStatement ps = null;
        boolean deleted = false;

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> deleteResultSQL ;caseID:"), new LogText(caseID),
                new LogText("SubID:"), new LogText(subID), 1);
        }
        try {
            ps = prepareStatement(updateStatement);
            // Padding happens after prepare but before binding, so the padded values are the ones
            // bound.
            if (isRightPadChar()) {
                caseID = padRight(caseID, 20);
                subID = padRight(subID, 4);
            }
            try {
                ps.setString(1, convertString(caseID));
                ps.setString(2, convertString(subID));
                ps.setString(3, convertString(this.dbSystem));
                ps.executeUpdate();
            }
            catch (SQLException e) {
                FatalExceptionManager.handle(new CompassDBConnectionException(192, "deleteResultSQL", e));
                // A binding or execution failure returns false at once; the finally block still
                // closes the statement.
                return false;
            }
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(
                    ps.toString()));
            }

            // Reached whether or not a row matched; the return value only reports that the
            // statement could be prepared and executed.
            deleted = true;
        }
        catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "deleteResultSQL", e));
        }
        finally {
            closeStatement(ps);
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- deleteResultSQL"), -1);
        }
        return deleted;

    }

    /**
     * utility method for closing Statements.
     */
    private void closeStatement(Statement stmt) {

        try {
            // The statement is closed only while the connection is open; with a closed connection
            // or a null statement nothing happens.
            if ((this.connection != null) && (!this.connection.isClosed())) {

                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            }
        }
        catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "closeStatement", e));
        }
    }

    /**
     * delete all subsystem data.
     */
    private void deleteCasesFromSubsystemSQL(String subID) {

        // Deletes all case rows of the sub id in this system, across every case id.
        String updateStatement = "DELETE FROM " + this.viewNameCaseDataTable
            + " WHERE rex_SubID = ? AND rex_SystemID = ?";
        PreparedStatement ps = null;

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> deleteCasesFromSubsystemSQL ;subID:"), new LogText(
                subID), 1);
        }
        try {
            ps = prepareStatement(updateStatement);

            if (isRightPadChar()) {
                // Only the sub id is padded; dbSystem is bound as the field currently holds it,
                // padded only if an earlier call padded it.
                subID = padRight(subID, 4);
            }
            try {
                ps.setString(1, convertString(subID));
                ps.setString(2, this.dbSystem);

                if (JLog.isTraceInfo()) {
                    JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED,
                        new LogText(updateStatement));
                }
                ps.executeUpdate();

            }
            catch (SQLException e) {
                // Clearing ps means the finally block passes null to closeStatement, which then
                // does nothing.
                ps = null;
                FatalExceptionManager.handle(new CompassDBConnectionException(192,
                    "deleteCasesFromSubsystemSQL", e));
            }
            // Logged after the inner block whether the delete ran or failed.
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(
                    updateStatement));
            }
        }
        catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,
                "deleteCasesFromSubsystemSQL", e));
        }
        finally {
            closeStatement(ps);
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- deleteCasesFromSubsystemSQL"), -1);
        }

    }

    /**
     * delete subsystem results.
     */
    private void deleteResultsFromSubsystemSQL(String subID) {

        // Same pattern as the case-subsystem delete, aimed at the result view.
        String updateStatement = "DELETE FROM " + this.viewNameResultDataTable
            + " WHERE rex_SubID = ? AND rex_SystemID = ?";
        PreparedStatement ps = null;

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> deleteResultsFromSubsystemSQL ;subID:"), new LogText(
                subID), 1);
        }
        try {
            ps = prepareStatement(updateStatement);

            if (isRightPadChar()) {
                subID = padRight(subID, 4);
            }
            try {
                ps.setString(1, convertString(subID));
                ps.setString(2, this.dbSystem);

                if (JLog.isTraceInfo()) {
                    JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED,
                        new LogText(updateStatement));
                }
                ps.executeUpdate();
            }
            catch (SQLException e) {
                // As in the case-subsystem delete, nulling ps means the finally block has nothing
                // to close.
                ps = null;
                FatalExceptionManager.handle(new CompassDBConnectionException(192,
                    "deleteResultsFromSubsystemSQL", e));
            }
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(
                    updateStatement));
            }

        }
        catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,
                "deleteResultsFromSubsystemSQL", e));
        }
        finally {
            closeStatement(ps);
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- deleteResultsFromSubsystemSQL"), -1);
        }

    }

    /**
     * only tests existence of the meter in table CaseData for current system.
     * 
     * @param caseID the actual case id
     * @param subID the actual sub id
     * @return boolean true if entry exists, else false
     */
    @Override
    public boolean existsCaseSQL(String caseID, String subID) {
        // Only rex_No is selected; any matching chunk row counts as existence.
        String query = "SELECT rex_No FROM " + this.viewNameCaseDataTable
            + " WHERE rex_CaseID = ? AND rex_SubID = ? AND rex_SystemID = ?";
        PreparedStatement ps = null;

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> existsCaseSQL"), 1);
        }

        // Checks match the writers' limits, so existsCaseSQL rejects ids that writeOneCase would
        // also reject.
        if ((caseID == null) || (subID == null)) {
            FatalExceptionManager.handle(new CompassFatalException(196, "existsCaseSQL"));
        }
        if ((caseID.length() > 20) || (caseID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "caseID: " + caseID));
        }
        if ((subID.length() > 4) || (subID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "subID: " + subID));
        }

        try {
            ps = prepareStatement(query);
            if (isRightPadChar()) {
                caseID = padRight(caseID, 20);
                subID = padRight(subID, 4);
                // This rewrite of the shared field keeps dbSystem padded for all later calls,
                // including inserts that bind it directly.
                this.dbSystem = padRight(this.dbSystem, 20);
            }
            try {
                ps.setString(1, convertString(caseID));
                ps.setString(2, convertString(subID));
                ps.setString(3, this.dbSystem);
            }
            catch (SQLException e) {
                // When binding fails, the error is reported and the check gives false.
                FatalExceptionManager.handle(new CompassDBConnectionException(192, "existsCaseSQL", e));
                return false;
            }
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(
                    ps.toString()));
            }
            ResultSet rs = ps.executeQuery();

            // One row is enough; the result set is closed before either return so only the
            // statement remains for finally.
            if (rs.next()) {
                rs.close();
                if (JLog.isTraceInfo()) {
                    JLog.info(2, new LogText("<- existsCaseSQL TRUE"), -1);
                }
                return true;
            }
            rs.close();
            if (JLog.isTraceInfo()) {
                JLog.info(2, new LogText("<- existsCaseSQL FALSE"), -1);
            }
            return false;
        }
        catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "existsCaseSQL", e));
        }
        finally {
            closeStatement(ps);
        }
        // Reached only after an SQLException was reported in the catch above.
        return false;

    }

    /**
     * only tests existence of the entry in the result table for current system.
     * 
     * @param caseID the actual case id
     * @param subID the actual sub id
     * @return boolean true if entry exists, else false
     */
    @Override
    public boolean existsResultSQL(String caseID, String subID) {

        // Mirrors existsCaseSQL against the result view.
        String query = "SELECT rex_No FROM " + this.viewNameResultDataTable
            + " WHERE rex_CaseID = ? AND rex_SubID = ? AND rex_SystemID = ?";
        PreparedStatement ps = null;

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> existsResultSQL"), 1);
        }

        if ((caseID == null) || (subID == null)) {
            FatalExceptionManager.handle(new CompassFatalException(196, "existsResultSQL"));
        }
        if ((caseID.length() > 20) || (caseID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "caseID: " + caseID));
        }
        if ((subID.length() > 4) || (subID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "subID: " + subID));
        }

        try {
            ps = prepareStatement(query);
            if (isRightPadChar()) {
                caseID = padRight(caseID, 20);
                subID = padRight(subID, 4);
                this.dbSystem = padRight(this.dbSystem, 20);
            }
            try {
                ps.setString(1, convertString(caseID));
                ps.setString(2, convertString(subID));
                ps.setString(3, this.dbSystem);
            }
            catch (SQLException e) {
                FatalExceptionManager.handle(new CompassDBConnectionException(192, "existsResultSQL", e));
                return false;
            }
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(
                    ps.toString()));
            }
            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                rs.close();
                if (JLog.isTraceInfo()) {
                    JLog.info(2, new LogText("<- existsResultSQL TRUE"), -1);
                }
                return true;
            }
            else {

                rs.close();
                if (JLog.isTraceInfo()) {
                    JLog.info(2, new LogText("<- existsResultSQL FALSE"), -1);
                }
                return false;
            }
        }
        catch (SQLException e) {
            // The catch closes ps and the finally closes it again; closing a closed JDBC statement
            // has no effect.
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "existsResultSQL", e));
            closeStatement(ps);
            return false;
        }
        finally {
            // This finally closes the statement directly rather than through closeStatement, and
            // close errors are ignored.
            try {
                if (ps != null) {
                    ps.close();
                }
            }
            catch (SQLException e) {
                // ignored
            }
        }

    }

    /**
     * the rollback in case finalize is called with open table access (eg if table was locked).
     */
    @Override
    public void finalize() {

        // When the object is finalized with an open connection, any uncommitted inserts or deletes
        // are rolled back before the connection is closed.
        try {
            if ((this.connection != null) && (!this.connection.isClosed())) {
                this.connection.rollback();
                this.connection.close();
            }
        }
        catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "finalize", e));
        }
    }

    /**
     * (used for scanner table). retrieves all case id's for a given sub system id from current system.
     * 
     * @param subID the actual sub id
     * @return Iterator of Strings containing the case id's
     */
    @Override
    public Iterator<String> getAllCaseIDsSQL(String subID) {
        // DISTINCT collapses the many chunk rows of one case into one id, and ORDER BY returns the
        // ids sorted.
        String query = "SELECT DISTINCT rex_CaseID FROM " + this.viewNameCaseDataTable
            + " WHERE rex_SystemID = ? AND rex_SubID = ? ORDER BY rex_CaseID";
        ResultSet rs;
        PreparedStatement ps = null;

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> getAllCaseIDsSQL"), 1);
        }

        if (subID == null) {
            FatalExceptionManager.handle(new CompassFatalException(196, "getAllCaseIDsSQL"));
        }
        if ((subID.length() > 4) || (subID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "subID: " + subID));
        }

        // testConnection runs after the sub id checks and before the query is prepared.
        testConnection();
        Vector<String> result = new Vector<String>();
        try {

            ps = prepareStatement(query);
            if (isRightPadChar()) {
                subID = padRight(subID, 4);
                this.dbSystem = padRight(this.dbSystem, 20);
            }
            try {
                // The system id is bound first here because it is the first condition in this
                // query, the opposite order to the exists queries.
                ps.setString(1, this.dbSystem);
                ps.setString(2, convertString(subID));
            }
            catch (SQLException e) {
                // After a binding failure ps is null, so the ps.toString() trace and the query
                // below would meet a null statement if control continues.
                ps = null;
                FatalExceptionManager.handle(new CompassDBConnectionException(192, "getAllCaseIDsSQL", e));
            }
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(
                    ps.toString()));
            }
            rs = ps.executeQuery();

            while (rs.next()) {
                // Trimming strips padding, so ids come back in the form callers pass to getOneCase
                // and the deletes.
                result.add(rs.getString("rex_CaseID").trim());
            }
            rs.close();

        }
        catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "getAllCaseIDsSQL", e));
        }
        finally {
            closeStatement(ps);
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- getAllCaseIDsSQL"), -1);
        }
        // The iterator walks a Vector filled before returning, so later database changes do not
        // affect it.
        return result.iterator();
    }

    /**
     * (used for scanner table). retrieves all result id's for a given sub system id from current system.
     * 
     * @param subID the actual sub id
     * @return Iterator of Strings containing the result id's
     */

    public Iterator<String> getAllResultIDsSQL(String subID) {
        // Collects distinct case ids from the result view for one sub id, in ascending order.
        String query = "SELECT DISTINCT rex_CaseID FROM " + this.viewNameResultDataTable
            + " WHERE rex_SystemID = ? AND rex_SubID = ? ORDER BY rex_CaseID";
        PreparedStatement ps = null;

        if (JLog.isTraceInfo()) {
            // The trace entry text names getAllCaseIDsSQL although this method reads the result
            // view.
            JLog.info(2, new LogText("-> getAllCaseIDsSQL"), 1);
        }

        if (subID == null) {
            FatalExceptionManager.handle(new CompassFatalException(196, "getAllResultIDsSQL"));
        }
        if ((subID.length() > 4) || (subID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "subID: " + subID));
        }

        testConnection();
        Vector<String> result = new Vector<String>();
        try {

            ps = prepareStatement(query);
            try {
                if (isRightPadChar()) {
                    subID = padRight(subID, 4);
                    this.dbSystem = padRight(this.dbSystem, 20);
                }
                ps.setString(1, this.dbSystem);
                ps.setString(2, convertString(subID));
            }
            catch (SQLException e) {
                // On a binding failure, the error is reported and no ids are returned.
                FatalExceptionManager.handle(new CompassDBConnectionException(192, "getAllResultIDsSQL", e));
                // On a binding failure the still-empty list is returned, and the finally block
                // still closes the statement.
                return result.iterator();
            }

            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(
                    ps.toString()));
            }
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                // Trimmed for the same reason as in getAllCaseIDsSQL; this result set is not
                // closed explicitly but is closed with its statement in finally.
                result.add(rs.getString("rex_CaseID").trim());
            }

        }
        catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "getAllResultIDsSQL", e));
        }
        finally {
            closeStatement(ps);
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- getAllResultIDsSQL"), -1);
        }
        return result.iterator();
    }

    /**
     * (used for scanner table). retrieves all sub id's listed in table result.
     * 
     * @return Iterator of Strings containing the sub id's
     */
    public Iterator<String> getAllSubIDsFromResultSQL() {
        // Lists the distinct sub ids that have results in this system; writeAllResultsToQsamFile
        // uses it as its outer loop.
        String query = "SELECT DISTINCT rex_SubID FROM " + this.viewNameResultDataTable
            + " WHERE rex_SystemID = ? ORDER BY rex_SubID";
        PreparedStatement ps = null;

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> getAllSubIDsFromResultSQL"), 1);
        }

        // No sub id is involved, so only testConnection precedes the query.
        testConnection();
        Vector<String> result = new Vector<String>();
        try {

            ps = prepareStatement(query);
            try {
                if (isRightPadChar()) {
                    this.dbSystem = padRight(this.dbSystem, 20);
                }
                ps.setString(1, this.dbSystem);
                if (JLog.isTraceInfo()) {
                    JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(
                        ps.toString()));
                }
                ResultSet rs = ps.executeQuery();

                while (rs.next()) {
                    result.add(rs.getString("rex_SubID").trim());
                }
                rs.close();
            }
            catch (SQLException e) {
                // Nulling ps on an inner failure means the finally block closes nothing.
                ps = null;
                FatalExceptionManager.handle(new CompassDBConnectionException(192,
                    "getAllSubIDsFromResultSQL", e));
            }
        }
        catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,
                "getAllSubIDsFromResultSQL", e));
        }
        finally {
            closeStatement(ps);
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- getAllSubIDsFromResultSQL"), -1);
        }
        return result.iterator();
    }

    /**
     * (used for scanner table) retrieves all sub id's; works from current system.
     * 
     * @return Iterator of Strings containing the sub id's
     */
    @Override
    public Iterator<String> getAllSubIDsSQL() {
        // Lists distinct sub ids from the case view; writeAllCasesToQsamFile uses it as its outer
        // loop. No testConnection call is made here.
        String query = "SELECT DISTINCT rex_SubID FROM " + this.viewNameCaseDataTable
            + " WHERE rex_SystemID = ? ORDER BY rex_SubID";
        PreparedStatement ps = null;

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> getAllSubIDsSQL"), 1);
        }

        Vector<String> result = new Vector<String>();
        // Padding is applied before prepareStatement, unlike the sibling methods, and again
        // persists in the field.
        if (isRightPadChar()) {
            this.dbSystem = padRight(this.dbSystem, 20);
        }
        try {
            ps = prepareStatement(query);
            ps.setString(1, this.dbSystem);
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(
                    ps.toString()));
            }
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                result.add(rs.getString("rex_SubID").trim());
            }
            rs.close();
        }
        catch (SQLException e) {
            // After a failure the statement reference is dropped before finally runs, so
            // closeStatement gets null.
            ps = null;
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "getAllSubIDsSQL", e));
        }
        finally {
            closeStatement(ps);
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- getAllSubIDsSQL"), -1);
        }
        return result.iterator();
    }

    /**
     * method for the singleton. provides an instance of the database connection for data in database table
     * DbCase. sets user etc. to the properties.
     * 
     * @param inSystem the system id to use.
     * @return the single (static) instance of itself.
     */

    public static DatabaseCaseManager getDatabaseCaseManager(String inSystem) {

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> getDatabaseCaseManager (x)"), 1);
        }

        PropertyLoader instance = PropertyLoader.getInstance();
        // Reads user and password from the same property keys the three-argument getter reads
        // again; when the user property is set there, those values are used.
        String sUser = instance.getProperty(inSystem + ".CaseData.user");
        String sPassword = instance.getProperty(inSystem + ".CaseData.password");
        // Delegates to the synchronized getter, so the caching and connection logic live in one
        // place.
        DatabaseCaseManager dbm = getDatabaseCaseManager(inSystem, sUser, sPassword);

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- getDatabaseCaseManager (x)"), -1);
        }
        return dbm;
    }

    /**
     * method for the singleton. provides an instance of the database connection for data in database table
     * DbCase. user and password from the properties take precedence over the given parameters.
     * 
     * @param systemId the system id to use.
     * @param user the user id for connection.
     * @param password the user password for connection.
     * @return the single (static) instance of itself.
     */

    public static synchronized DatabaseCaseManager getDatabaseCaseManager(String systemId, String user, String password) {

        String sUser = user;
        String sPassword = password;
        DatabaseCaseManager dbm = null;

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> getDatabaseCaseManager (x,x,x)"), 1);
        }
        if (systemId == null) {
            FatalExceptionManager.handle(new CompassFatalException(196, "getDatabaseCaseManager(system: " + systemId
                + ")"));
        }
        // A system id must be 1 to 20 characters, matching the width dbSystem is padded to.
        if ((systemId.length() == 0) || (systemId.length() > 20)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "passedSystemId: " + systemId));
        } // no final check for userid and password; could be unavail (NULL); see rest of method

        dbm = null;

        // Created on first use; the method is static synchronized, so concurrent first calls
        // create and fill a single map.
        if (uniqueInstance == null) {
            uniqueInstance = new HashMap<String, DatabaseCaseManager>();
        }

        // On a cache hit the passed user and password are ignored and the existing connection is
        // reused.
        if (uniqueInstance.containsKey(systemId)) {
            dbm = uniqueInstance.get(systemId);
        }
        else {
            // read connect info:
            PropertyLoader instance2 = PropertyLoader.getInstance();
            String propertyPrefix = systemId + ".CaseData.";

            // user + password from the system properties take precedence over the passed ones
            String str = instance2.getProperty(propertyPrefix + "user");
            String str2 = instance2.getProperty(propertyPrefix + "password");

            // A non-empty user property replaces both passed values, including the password, even
            // when the password property is absent and so null.
            if ((str != null) && (str.length() > 0)) {
                if (JLog.isTraceInfo()) {
                    JLog.info(2, new LogText("use systemProperties for Connection"));
                }
                sUser = str;
                sPassword = str2;
            }

            // Both credentials must be non-null after the override, and the user name must not be
            // empty; an empty password passes.
            if ((sUser == null) || (sPassword == null)) {
                FatalExceptionManager.handle(new CompassFatalException(196, "getDatabaseCaseManager(xxx)"));
            }
            if (sUser.length() == 0) {
                FatalExceptionManager.handle(new CompassFatalException(197, "user: " + sUser));
            }

            dbm = new DatabaseCaseManager(systemId, sUser, sPassword);

            // A manager without a connection is not cached and null is returned, so a later call
            // tries to connect again.
            if (dbm.connection == null) {
                dbm = null; // security
            }
            else {
                uniqueInstance.put(systemId, dbm);
            } // end if -else

        }// end if -else
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- getDatabaseCaseManager (x,x,x)"), -1);
        }
        return dbm;

    }// end method getDatabaseCaseManager

    /**
     * boolean gets a data entry for given meter in current system.
     * 
     * @param caseID the actual case id
     * @param subID the actual sub id
     * @return String - meter entry as string
     */
    @Override
    public String getOneCase(String caseID, String subID) {
        // Builds the case text from its chunks and converts it from the database encoding to
        // Unicode.
        String caseData;
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> getOneCase"), 1);
        }

        if ((caseID == null) || (subID == null)) {
            FatalExceptionManager.handle(new CompassFatalException(196, "getOneCase"));
        }
        if ((caseID.length() > 20) || (caseID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "caseID: " + caseID));
        }
        if ((subID.length() > 4) || (subID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "subID: " + subID));
        }

        // testConnection runs after the id checks and before the read.
        testConnection();
        caseData = getOneCaseSQL(caseID, subID);
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("case >" + caseID
                + "< before transformation to unicode: " + caseData));
        }
        // The conversion gets whatever getOneCaseSQL returned, including null when no rows exist.
        caseData = databaseEncodingToUnicode(caseData);
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("case >" + caseID
                + "<  after transformation to unicode: " + caseData));
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- getOneCase"), -1);
        }
        return caseData;
    }

    /**
     * boolean gets a data entry for given meter in current system.
     * 
     * @param caseID the actual case id
     * @param subID the actual sub id
     * @return String - meter entry as string
     */

    private String getOneCaseSQL(String caseID, String subID) {
        // ORDER BY rex_No puts the chunks in the order writeOneCaseSQL numbered them, starting at
        // 1.
        String query = "SELECT rex_Length, rex_CaseData, rex_No FROM " + this.viewNameCaseDataTable
            + " WHERE rex_SystemID = ? AND rex_CaseID = ? AND rex_SubID = ? ORDER BY rex_No";
        PreparedStatement ps = null;
        StringBuilder caseData;

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> getOneCaseSQL ;caseID:"), new LogText(caseID),
                new LogText("SubID:"), new LogText(subID), 1);
        }
        try {

            ps = prepareStatement(query);
            // Ids are padded first and then converted, the reverse of getOneResultSQL's order.
            if (isRightPadChar()) {
                this.dbSystem = padRight(this.dbSystem, 20);
                caseID = padRight(caseID, 20);
                subID = padRight(subID, 4);
            }

            ps.setString(1, this.dbSystem);
            ps.setString(2, convertString(caseID));
            ps.setString(3, convertString(subID));
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(
                    ps.toString()));
            }
            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                // The stored total length is taken from the first row only; each row of a case
                // written by writeOneCaseSQL carries the same value.
                int length1 = rs.getInt("rex_Length");

                String subStr = rs.getString("rex_CaseData");
                // Short chunks are widened to 250 so every chunk starts at a multiple of 250 in
                // the joined text; longer chunks are appended unchanged.
                if (subStr.length() < 250) {
                    subStr = (subStr + this.emptyString).substring(0, 250);
                }
                caseData = new StringBuilder(subStr); // start

                // Continues from the second row, since the first was consumed by the if above.
                while (rs.next()) { // for further substrings of 250
                    subStr = rs.getString("rex_CaseData");
                    if (subStr.length() < 250) {
                        subStr = (subStr + this.emptyString).substring(0, 250);
                    }
                    caseData.append(subStr);
                }
                rs.close();
                if (JLog.isTraceInfo()) {
                    JLog.info(2, new LogText("<- getOneCaseSQL"),
                        LogTextConstantsObjectManager.MAC_CONVERT_RETURNS_CORRECT_STRING, -1);
                }

                String str11 = null;
                try {
                    // Cuts off the blank fill after the last chunk, e.g. length 600 with chunks of
                    // 250, 250 and 100 joins to 750 chars and keeps the first 600. A length beyond
                    // the joined text raises the warning and str11 stays null.
                    str11 = caseData.substring(0, length1);
                }
                catch (StringIndexOutOfBoundsException e) {
                    FatalExceptionManager.handle(new CompassWarning("CaseID: " + caseID + " SubID: " + subID, e));
                }
                return str11;
            }

            rs.close();

            if (JLog.isTraceInfo()) {
                JLog.info(2, new LogText("<- getOneCaseSQL"),
                    LogTextConstantsObjectManager.MAC_CONVERT_RETURNS_NULL, -1);
            }

            // No matching rows gives null rather than an empty string.
            return null;
        }
        catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "getOneCaseSQL", e));
        }
        finally {
            closeStatement(ps);
        }
        // Reached only after an SQLException was reported in the catch above.
        return null;
    }

    /**
     * boolean gets a data entry for given result in current system.
     * 
     * @param caseID the actual result id
     * @param subID the actual sub id
     * @return String - meter entry as string
     */
    @Override
    public String getOneResult(String caseID, String subID) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> getOneResult"), 1);
        }

        if ((caseID == null) || (subID == null)) {
            FatalExceptionManager.handle(new CompassFatalException(196, "getOneResult"));
        }
        if ((caseID.length() > 20) || (caseID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "caseID: " + caseID));
        }
        if ((subID.length() > 4) || (subID.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "subID: " + subID));
        }

        testConnection();
        // The raw joined result text is converted to Unicode the same way getOneCase converts case
        // text.
        String str = getOneResultSQL(caseID, subID);
        str = databaseEncodingToUnicode(str);
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- getOneResult"), -1);
        }
        return str;
    }

    /**
     * boolean gets a data entry for given result in current system.
     * 
     * @param caseID the actual result id
     * @param subID the actual sub id
     * @return String - meter entry as string
     */
    private String getOneResultSQL(String caseID, String subID) {
        String query = "SELECT rex_Length, rex_ResultData, rex_No FROM " + this.viewNameResultDataTable
            + " WHERE rex_SystemID = ? AND rex_CaseID = ? AND rex_SubID = ? ORDER BY rex_No";
        PreparedStatement ps = null;
        StringBuilder resultData;
        int actlength = 0;

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> getOneResultSQL ;caseID:"), new LogText(caseID),
                new LogText("SubID:"), new LogText(subID), 1);
        }
        try {
            ps = prepareStatement(query);
            // Ids are trimmed and converted first and only then padded, so surrounding blanks in
            // the input do not change the padded key.
            String str = convertString(caseID.trim());
            String str1 = convertString(subID.trim());
            if (isRightPadChar()) {
                this.dbSystem = padRight(this.dbSystem, 20);
                str = padRight(str, 20);
                str1 = padRight(str1, 4);
            }

            ps.setString(1, this.dbSystem);
            ps.setString(2, str);
            ps.setString(3, str1);
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(
                    ps.toString()));
            }

            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                resultData = new StringBuilder("");// start
                // As in getOneCaseSQL, the total length comes from the first row only.
                actlength = rs.getInt("rex_Length");

                String subStr = rs.getString("rex_ResultData");
                // Each short chunk is widened to 250 so later chunks land at multiples of 250.
                if (subStr.length() < 250) {
                    subStr = (subStr + this.emptyString).substring(0, 250);
                }
                resultData = new StringBuilder(subStr); // start

                while (rs.next()) { // for further substrings of 250
                    subStr = rs.getString("rex_ResultData");
                    if (subStr.length() < 250) {
                        subStr = (subStr + this.emptyString).substring(0, 250);
                    }
                    resultData.append(subStr);
                }
            }
            else {
                rs.close();
                if (JLog.isTraceInfo()) {
                    JLog.info(2, new LogText("<- getOneResultSQL"),
                        LogTextConstantsObjectManager.MAC_CONVERT_RETURNS_CORRECT_STRING, -1);
                }
                if (JLog.isTraceInfo()) {
                    JLog.info(2, new LogText("<- getOneResultSQL"),
                        LogTextConstantsObjectManager.MAC_CONVERT_RETURNS_NULL, -1);
                }
                // No rows gives null; both trace messages are written before returning.
                return null;
            }

            rs.close();

            if (JLog.isTraceInfo()) {
                JLog.info(2, new LogText("<- getOneCaseSQL"),
                    LogTextConstantsObjectManager.MAC_CONVERT_RETURNS_CORRECT_STRING, -1);
            }
            String str11 = null;
            try {
                // Cuts the padded join to the stored length; the warning carries the converted,
                // possibly padded, ids.
                str11 = resultData.substring(0, actlength);
            }
            catch (StringIndexOutOfBoundsException e) {
                FatalExceptionManager.handle(new CompassWarning("CaseID: " + str + " SubID: " + str1, e));
            }
            return str11;
        }
        catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "getOneResultSQL", e));
        }
        finally {
            closeStatement(ps);
        }
        return null;
    }

    /**
     * writes all cases of all subsystems of the current system to qsam file which is closed on calling finish
     * function.
     */
    @Override
    public void writeAllCasesToQsamFile() {

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> writeAllCasesToQsamFile"), 1);
        }
        testConnection();

        String[] data;
        QsamCaseDataFile cqf;
        Iterator<String> subit;
        Iterator<String> caseit;

        // Without a qsam encoding the file object is built without one; otherwise the encoding is
        // passed on.
        if (getQsamEncoding() == null) {
            cqf = new QsamCaseDataFile(2);
        }
        else {
            cqf = new QsamCaseDataFile(2, getQsamEncoding());
        }
        data = new String[3];
        String sub;
        String cas;
        // Walks every sub id of this system, then every case id of that sub id, writing one file
        // row per case.
        subit = getAllSubIDsSQL();
        sub = null;
        cas = null;
        while (subit.hasNext()) {
            sub = subit.next();
            caseit = getAllCaseIDsSQL(sub);
            while (caseit.hasNext()) {
                cas = caseit.next();
                // The file row holds sub id, case id and case text in that order, the same field
                // order writeCasesFromQsamFile reads back.
                data[0] = sub.trim();
                data[1] = cas.trim();
                // getOneCase takes the case id first and the sub id second, the reverse of the row
                // layout above.
                data[2] = getOneCase(cas, sub);
                data[2] = unicodeToQsamEncoding(data[2]);
                cqf.print(2, data);
            }
        }
        // One final print call with 3 follows the loops and gets the last row's array, or the
        // unfilled array when nothing was found.
        cqf.print(3, data);
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- writeAllCasesToQsamFile"), -1);
        }
    }

    /**
     * writes all results of all subsystems of the current system to qsam file which is closed on calling finish
     * function.
     */
    @Override
    public void writeAllResultsToQsamFile() {

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> writeAllResultsToQsamFile"), 1);
        }
        testConnection();

        QsamCaseDataFile cqf;
        // Result exports use kind 1 for the file object and for each row, where case exports use
        // 2.
        if (getQsamEncoding() == null) {
            cqf = new QsamCaseDataFile(1);
        }
        else {
            cqf = new QsamCaseDataFile(1, getQsamEncoding());
        }

        Iterator<String> caseit;
        // Sub ids come from the result view, so only subsystems that have results are exported.
        Iterator<String> subit = getAllSubIDsFromResultSQL();
        String cas;
        String sub;

        // for subid
        cas = null;
        sub = null;
        String[] data = new String[3];

        while (subit.hasNext()) {
            sub = subit.next();
            // for caseid
            caseit = getAllResultIDsSQL(sub);
            while (caseit.hasNext()) {
                cas = caseit.next();
                data[0] = sub.trim();
                data[1] = cas.trim();
                // Reads the result through getOneResult, which runs the id checks and
                // testConnection again for each id.
                data[2] = getOneResult(cas, sub);
                data[2] = unicodeToQsamEncoding(data[2]);
                cqf.print(1, data);
            }
        }
        // A final print with 3 closes out the rows, as in the case export.
        cqf.print(3, data);

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- writeAllResultsToQsamFile"), -1);
        }
    }

    /**
     * it writes all cases from specified subsystem in current system to qsam file which is closed on calling
     * finish function.
     * 
     * @param subid Subsystem id
     */
    @Override
    public void writeCasesForSubSystemToQsamFile(String subid) {

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> writeCasesForSubSystemToQsamFile"), 1);
        }
        testConnection();

        QsamCaseDataFile cqf;
        if (getQsamEncoding() == null) {
            cqf = new QsamCaseDataFile(2);
        }
        else {
            cqf = new QsamCaseDataFile(2, getQsamEncoding());
        }

        // Only the case ids of the one given sub id are walked.
        Iterator<String> caseit = getAllCaseIDsSQL(subid);

        String cas;
        String[] data = new String[3];
        cas = null;

        while (caseit.hasNext()) {
            cas = caseit.next();
            data[0] = subid.trim();
            data[1] = cas.trim();
            // Each case text is converted to the qsam encoding before printing, the reverse of the
            // import path.
            data[2] = getOneCase(cas, subid);
            data[2] = unicodeToQsamEncoding(data[2]);
            cqf.print(2, data);
        }
        // Called even when the sub id had no cases, with the unfilled data array.
        cqf.print(3, data);

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- writeCasesForSubSystemToQsamFile"), -1);
        }
    }

    /**
     * reads all cases from the qsam case file and writes them to the database. cases are split into chunks of
     * length 250.
     */
    @Override
    public void writeCasesFromQsamFile() {
        BufferedReader br = null;

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> writeCasesFromQsamFile"), 1);
        }
        testConnection();

        try {

            if (getQsamEncoding() == null) {
                // FileReader decodes with the platform default charset; a configured qsam encoding
                // switches to an InputStreamReader with that charset.
                br = new BufferedReader(new FileReader(new File(QsamCaseDataFile.FILE_CASE)));
            }
            else {
                FileInputStream fis = new FileInputStream(new File(QsamCaseDataFile.FILE_CASE));
                InputStreamReader isr = new InputStreamReader(fis, getQsamEncoding());

                br = new BufferedReader(isr);
            }

            String str1 = br.readLine();
            String subid = null;
            String caseid = null;
            String data = null;
            String czichecker = null;// not used

            while (str1 != null) {
                // StringTokenizer skips empty tokens, so a line with an empty field or doubled
                // tabs counts fewer than three tokens and is reported.
                StringTokenizer st = new StringTokenizer(str1, "\t");// fields are separated by tabs
                if (st.countTokens() != 3) {
                    FatalExceptionManager.handle(new CompassDBDataException("243 "
                        + "writeCasesFromQsamFiles"));
                }
                // The field order is sub id, case id, data, matching what the qsam export writes.
                subid = st.nextToken();
                caseid = st.nextToken();
                data = st.nextToken();
                data = qsamEncodingToUnicode(data);
                // Each line is written and committed on its own through writeOneCase, so lines
                // processed before a failure stay committed; the author key comes from this
                // connection's user because czichecker is null.
                writeOneCase(caseid, data, subid, czichecker);
                str1 = br.readLine();
            }
        }
        catch (FileNotFoundException e) {
            FatalExceptionManager.handle(new CompassDBDataException("241 writeCasesFromQsamFiles", e));
        }
        catch (IOException e) {
            FatalExceptionManager.handle(new CompassDBDataException("242 writeCasesFromQsamFiles", e));
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- writeCasesFromQsamFile"), -1);
        }
    }

    /**
     * it writes the passed string with a given caseid & subid from the current subsystem to database. if there
     * exists already an entry with the given caseid & subid, the old entry will overwritten.
     * 
     * @param caseid CaseID
     * @param data Data of one case
     * @param subid Subsystem id
     * @param czichecker check for Czi
     * @return Returns Code for question: case exists =100
     */
    @Override
    public synchronized int writeOneCase(String caseid, String data, String subid, String czichecker) {
        // 0 is returned for a new case and 100 when rows for the key already existed.
        int dbconfirm = 0;
        boolean overallsuccess = true;

        // Data must be non-null and at least one character long, in addition to the usual id
        // limits.
        if ((caseid == null) || (data == null) || (subid == null)) {
            FatalExceptionManager.handle(new CompassFatalException(196, "writeOneCase"));
        }
        if ((caseid.length() > 20) || (caseid.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "caseID:" + caseid));
        }
        if ((subid.length() > 4) || (subid.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "subID:" + subid));
        }
        if (data.length() < 1) {
            FatalExceptionManager.handle(new CompassFatalException(197, "caseData: " + data));
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> writeOneCase"), 1);
        }
        testConnection();

        // Existing rows are deleted first so the insert does not add a second set of chunks; if
        // the delete reports no rows removed, nothing is inserted and the transaction is rolled
        // back.
        if (existsCaseSQL(caseid, subid)) {
            dbconfirm = 100;
            overallsuccess = deleteCaseSQL(caseid, subid);
        }

        if (overallsuccess) {
            // The text is converted to the database encoding before splitting, so the chunk sizes
            // and the stored length refer to the converted string.
            data = unicodeToDatabaseEncoding(data);
            overallsuccess = writeOneCaseSQL(caseid, data, subid, czichecker);
        }

        // Delete and insert share one transaction: commit keeps both, rollback restores the old
        // rows when the insert failed. The synchronized method keeps concurrent writes on this
        // instance from mixing their steps.
        if (overallsuccess) {
            commit();
        }
        else {
            rollback();
        }// end if - else

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- writeOneCase"),
                LogTextConstantsObjectManager.MAC_CONVERT_RETURNS_VALUE, new LogText(dbconfirm), -1);
        }
        return dbconfirm; // 100 if the case existed before, else 0
    }

    /**
     * writes one case (string) with given id column1 & column2.
     */

    private boolean writeOneCaseSQL(String caseid, String data, String subid, String czichecker) {
        // Inserts the chunks in the view's column order: case id, sub id, rex_No, total length,
        // chunk text, system id, modification date and author key.
        String updateStatement = "INSERT INTO " + this.viewNameCaseDataTable + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        PreparedStatement ps = null;
        String modDate;
        int authorkey;
        int endIndex;
        int beginIndex;
        String trimcasid = caseid;
        String trimsubid = subid;
        boolean isSuccessfull = false;

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> writeOneCaseSQL ;caseID:"), new LogText(trimcasid),
                new LogText("SubID:"), new LogText(trimsubid), 1);
        }
        try {
            // for insertion without database querry: needed parameters:
            modDate = getActualDate();
            // Ids are stored trimmed, not padded.
            trimcasid = trimcasid.trim();
            trimsubid = trimsubid.trim();
            // The author key defaults to this connection's user key; a non-empty czichecker
            // replaces it with the key returned by insertUserInDB.
            authorkey = this.dbUserInt;
            if ((czichecker != null) && (czichecker.length() > 0)) {
                authorkey = insertUserInDB(czichecker);
            }

            // One prepared statement is reused for every chunk, and all chunks share the single
            // modification date read above.
            ps = prepareStatement(updateStatement);

            int i;
            int length = data.length();
            // Writes every full 250-char chunk but the last one. Length 600 gives (599)/250 = 2
            // full rows (0-250, 250-500); length 250 gives 0, so the whole text goes into the
            // single final row.
            for (i = 0; i < (((length - 1) / 250)); i++) {
                endIndex = (i + 1) * 250;
                beginIndex = i * 250;
                ps.setString(1, convertString(trimcasid));
                ps.setString(2, convertString(trimsubid));
                ps.setInt(3, i + 1);
                // Every row carries the total length, which getOneCaseSQL reads from the first row
                // to cut the joined text.
                ps.setInt(4, length);
                ps.setString(5, data.substring(beginIndex, endIndex));
                ps.setString(6, this.dbSystem);
                ps.setString(7, modDate);
                ps.setInt(8, authorkey);
                if (JLog.isTraceInfo()) {
                    JLog.info(2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED, new LogText(
                        ps.toString()));
                }
                ps.executeUpdate();
            }

            // The final row holds everything from i*250 to the end, e.g. 100 chars for length 600
            // as rex_No 3, and 1 to 250 chars for non-empty data.
            ps.setString(1, convertString(trimcasid));
            ps.setString(2, convertString(trimsubid));
            ps.setInt(3, i + 1);
            ps.setInt(4, length);
            ps.setString(5, data.substring(i * 250));
            ps.setString(6, this.dbSystem);
            ps.setString(7, modDate);
            ps.setInt(8, authorkey);
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED, new LogText(
                    ps.toString()));
            }
            ps.executeUpdate();

            isSuccessfull = true;
        }
        catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "writeOneCaseSQL", e));
            // Nulling ps means the finally block leaves the statement to be discarded without an
            // explicit close.
            ps = null;
        }
        finally {
            closeStatement(ps);
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- writeOneCaseSQL"), -1);
        }
        return isSuccessfull;
    }

    /**
     * it writes one case from the current subsystem to qsam file which is closed on calling finish function.
     * 
     * @param caseid CaseID
     * @param subid Subsystem id
     */
    @Override
    public void writeOneCaseToQsamFile(String caseid, String subid) {

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> writeOneCaseToQsamFile"), 1);
        }
        // testConnection runs before the file object is created and the case is read.
        testConnection();

        QsamCaseDataFile cqf;
        if (getQsamEncoding() == null) {
            cqf = new QsamCaseDataFile(2);
        }
        else {
            cqf = new QsamCaseDataFile(2, getQsamEncoding());
        }

        String[] data = new String[3];
        // Both ids are trimmed for the file row, while the untrimmed ids are passed to getOneCase.
        data[0] = subid.trim();
        data[1] = caseid.trim();
        data[2] = getOneCase(caseid, subid);
        data[2] = unicodeToQsamEncoding(data[2]);
        // A row is printed only when converted text exists and is non-empty; print with 3 is still
        // called afterwards.
        if ((data[2] != null) && (data[2].length() > 0)) {
            cqf.print(2, data);
        }
        cqf.print(3, data);
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- writeOneCaseToQsamFile"), -1);
        }
    }

    /**
     * it writes the passed string with a given caseid & subid from the current subsystem to database. if there
     * exists already an entry with the given caseid & subid, the old entry will overwritten.
     * 
     * @param caseid CaseID
     * @param data Data of one result
     * @param subid Subsystem id
     * @param czichecker check for Czi
     * @return int confirm writing to db
     */
    @Override
    public synchronized int writeOneResult(String caseid, String data, String subid, String czichecker) {
        // Result writes follow the same check, delete, insert, then commit-or-rollback sequence as
        // writeOneCase; 100 signals that a result already existed.
        int dbconfirm = 0;
        boolean overallsuccess = true;

        if ((caseid == null) || (data == null) || (subid == null)) {
            FatalExceptionManager.handle(new CompassFatalException(196, "writeOneResult"));
        }
        if ((caseid.length() > 20) || (caseid.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "caseID: " + caseid));
        }
        if ((subid.length() > 4) || (subid.length() < 1)) {
            FatalExceptionManager.handle(new CompassFatalException(197, "subID: " + subid));
        }
        if (data.length() < 1) {
            FatalExceptionManager.handle(new CompassFatalException(197, "resultData: " + data));
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> writeOneResult"), 1);
        }
        testConnection();

        // deleteResultSQL returns true even when no row matched, so only an SQL failure stops the
        // insert.
        if (existsResultSQL(caseid, subid)) {
            dbconfirm = 100;
            overallsuccess = deleteResultSQL(caseid, subid);
        }

        if (overallsuccess) {
            // Converting before splitting means the chunk sizes and the stored length refer to the
            // database-encoded text.
            data = unicodeToDatabaseEncoding(data);
            overallsuccess = writeOneResultSQL(caseid, data, subid, czichecker);
        }

        if (overallsuccess) {
            commit();
        }
        else {
            rollback();
        }// end if - else

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- writeOneResult"),
                LogTextConstantsObjectManager.MAC_CONVERT_RETURNS_VALUE, new LogText(dbconfirm), -1);
        }
        return dbconfirm; // 100 if the result existed before, else 0
    }

    /**
     * writes one result (string) with given id column1 & column2.
     */

    private boolean writeOneResultSQL(String caseid, String data, String subid, String czichecker) {
        // Same eight-column layout and chunking as writeOneCaseSQL, aimed at the result view.
        String updateStatement = "INSERT INTO " + this.viewNameResultDataTable + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        PreparedStatement ps = null;
        String modDate;
        int authorkey;
        int endIndex;
        int beginIndex;
        String trimcasid = caseid;
        String trimsubid = subid;
        boolean isSuccessfull = false;

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> writeOneResultSQL ;caseID:"), new LogText(trimcasid),
                new LogText("SubID:"), new LogText(trimsubid), 1);
        }
        try {
            // for insertion without database querry: needed parameters:
            ps = prepareStatement(updateStatement);
            modDate = getActualDate();
            trimcasid = trimcasid.trim();
            trimsubid = trimsubid.trim();
            authorkey = this.dbUserInt;
            if ((czichecker != null) && (czichecker.length() > 0)) {
                authorkey = insertUserInDB(czichecker);
            }

            int length = data.length();
            int i;
            // Same split as for cases: (length-1)/250 full chunks, then one final row with the
            // rest, e.g. length 251 gives one full row and a 1-char second row.
            for (i = 0; i < (((length - 1) / 250)); i++) {
                endIndex = (i + 1) * 250;
                beginIndex = i * 250;

                ps.setString(1, convertString(trimcasid));
                ps.setString(2, convertString(trimsubid));
                ps.setInt(3, i + 1);
                ps.setInt(4, length);
                ps.setString(5, data.substring(beginIndex, endIndex));
                ps.setString(6, this.dbSystem);
                ps.setString(7, modDate);
                ps.setInt(8, authorkey);
                if (JLog.isTraceInfo()) {
                    JLog.info(2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED, new LogText(
                        ps.toString()));
                }
                ps.executeUpdate();
            }

            ps.setString(1, convertString(trimcasid));
            ps.setString(2, convertString(trimsubid));
            ps.setInt(3, i + 1);
            ps.setInt(4, length);
            // The remainder row numbered i+1 always exists, so even data of exactly 250 chars is
            // stored as one row.
            ps.setString(5, data.substring(i * 250));
            ps.setString(6, this.dbSystem);
            ps.setString(7, modDate);
            ps.setInt(8, authorkey);
            if (JLog.isTraceInfo()) {
                JLog.info(2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED, new LogText(
                    ps.toString()));
            }
            ps.executeUpdate();
            // The explicit close is followed by closeStatement in finally; closing an already
            // closed JDBC statement has no effect.
            ps.close();

            isSuccessfull = true;
        }
        catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192, "writeOneResultSQL", e));
        }

        finally {
            closeStatement(ps);
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- writeOneResultSQL"), -1);
        }
        return isSuccessfull;

    }

    /**
     * it writes one result from the current subsystem to qsam file which is closed on calling finish function.
     * 
     * @param caseid CaseID
     * @param subid Subsystem id
     */
    @Override
    public void writeOneResultToQsamFile(String caseid, String subid) {

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> writeOneResultToQsamFile"), 1);
        }
        testConnection();

        QsamCaseDataFile cqf;
        if (getQsamEncoding() == null) {
            cqf = new QsamCaseDataFile(1);
        }
        else {
            cqf = new QsamCaseDataFile(1, getQsamEncoding());
        }

        String[] data = new String[3];
        // Trimmed ids form the file row; getOneResult receives the ids as passed.
        data[0] = subid.trim();
        data[1] = caseid.trim();
        data[2] = getOneResult(caseid, subid);
        data[2] = unicodeToQsamEncoding(data[2]);
        // Empty or missing results produce no data row, but print with 3 is still called.
        if ((data[2] != null) && (data[2].length() > 0)) {
            cqf.print(1, data);
        }
        cqf.print(3, data);

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- writeOneResultToQsamFile"), -1);
        }
    }

    /**
     * it writes all results from specified subsystem in current system to qsam file which is closed on calling
     * finish function.
     * 
     * @param subid Subsystem id
     */
    @Override
    public void writeResultsForSubSystemToQsamFile(String subid) {

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> writeResultsForSubSystemToQsamFile"), 1);
        }

        testConnection();

        QsamCaseDataFile cqf;
        if (getQsamEncoding() == null) {
            cqf = new QsamCaseDataFile(1);
        }
        else {
            cqf = new QsamCaseDataFile(1, getQsamEncoding());
        }

        // The ids come from the case view, and each is looked up in the result view through
        // getOneResult.
        Iterator<String> caseit = getAllCaseIDsSQL(subid);

        String cas;
        String[] data = new String[3];

        cas = null;

        while (caseit.hasNext()) {
            cas = caseit.next();
            data[0] = subid.trim();
            data[1] = cas.trim();
            data[2] = getOneResult(cas, subid);
            data[2] = unicodeToQsamEncoding(data[2]);
            // Every id found is printed, without the empty-data check used by
            // writeOneResultToQsamFile.
            cqf.print(1, data);
        }

        // As in the other exports, print with 3 runs once after the loop with the last filled
        // array.
        cqf.print(3, data);

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- writeResultsForSubSystemToQsamFile"), -1);
        }
    }

    /**
     * reads all results from the qsam result file and writes them to the database. results are split into
     * chunks of length 250.
     */
    @Override
    public void writeResultsFromQsamFile() {
        BufferedReader br = null;

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> writeResultsFromQsamFile"), 1);
        }

        testConnection();

        try {
            if (getQsamEncoding() == null) {
                // The import reads the result file with the same encoding choice as the case
                // import.
                br = new BufferedReader(new FileReader(new File(QsamCaseDataFile.FILE_RESULT)));
            }
            else {
                FileInputStream fis = new FileInputStream(new File(QsamCaseDataFile.FILE_RESULT));
                InputStreamReader isr = new InputStreamReader(fis, getQsamEncoding());

                br = new BufferedReader(isr);
            }

            String str1 = br.readLine();
            String subid = null;
            String caseid = null;
            String data = null;
            String czichecker = null;

            while (str1 != null) {
                StringTokenizer st = new StringTokenizer(str1, "\t");// fields are separated by tabs
                // Each line needs exactly three non-empty tab-separated fields; empty fields
                // collapse and lower the count.
                if (st.countTokens() != 3) {
                    FatalExceptionManager.handle(new CompassDBDataException("243 "
                        + "writeResultsFromQsamFiles"));
                }
                subid = st.nextToken();
                caseid = st.nextToken();
                data = st.nextToken();
                data = qsamEncodingToUnicode(data);
                // Every line is written and committed on its own through writeOneResult, with
                // czichecker null so the connection's user key is stored.
                writeOneResult(caseid, data, subid, czichecker);
                str1 = br.readLine();
            }

        }
        catch (FileNotFoundException e) {
            FatalExceptionManager.handle(new CompassDBDataException("241 writeResultsFromQsamFiles", e));
        }
        catch (IOException e) {
            FatalExceptionManager.handle(new CompassDBDataException("242 writeResultsFromQsamFiles", e));
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- writeResultsFromQsamFile"), -1);
        }
    }

    /**
     * pad given string to right.
     * 
     * @param s String to be padded
     * @param length length for string
     * 
     * @return padded String
     */
    private String padRight(String s, int length) {
        // The "%1$-Ns" format left-justifies s in a field of N characters, e.g. padRight("A1", 4)
        // gives "A1  "; longer strings are returned unshortened and null is formatted as "null".
        return String.format("%1$-" + length + "s", s);
    }

}
