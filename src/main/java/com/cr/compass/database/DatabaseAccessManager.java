package com.cr.compass.database;
import com.cr.compass.database.util.TripelIntStringInt;
import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.ErrorMessages;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.DataEntry;
import com.cr.compass.ffs.DatabaseDataEntry;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.ffs.external.IFfsData;
import com.cr.compass.general.StringValue;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MicroAttributeDescription;
import com.cr.compass.maintenance.util.MicroAttributeInfo;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.operational.screenbuilder.util.lang.StringUtil;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentObjectRegister;
import com.cr.compass.pool.PersistentRelationRegister;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.RelationPartner;
import com.cr.compass.pool.constants.IdSelector;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.DBTransactionRelation;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.update.Version;
import com.cr.compass.util.encryption.AES128;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import jodd.db.LoggablePreparedStatement;

/**
 * Higher Level access to the COMPASS-Database. Extends DatabaseManager.
 * 
 * 	Implements: 
 * 
 * 		DatabaseAccessReadOnly
 * 		DatabaseAccessTransaction
 * 		DatabaseAccessAdministrative
 * 		IDatabaseAccessFfs 
 * 
 * Implements the DatabaseAccess and provides methods for 
 * reading and writing data from and to the databse.
 * This class is used for all OBJECT manager specific database access.
 * There is one manager per system id, holding the connection used by all read, write and
 * administrative calls. Its synchronized methods serialize use of that connection.
 * Loads all objects of one group from four views: objects, boolean/int values, double values and
 * names. Every query filters on rex_GroupID and sorts by rex_ID, so all result streams can be
 * walked side by side in a single pass over the object list.
 */
public class DatabaseAccessManager extends DatabaseManager implements
        DatabaseAccessReadOnly, DatabaseAccessTransaction,
        DatabaseAccessAdministrative, IDatabaseAccessFfs {

   // ------------------------------------------------------------------------------------------------------------------------
   // view names
   /**
    * The table name (view) for GroupID in the database.
    * Name of table for highest IDs
    */
   private String viewGroupID;

   /**
    * The table name (view) for PersObj in the database.
    * The view names are inserted directly into the SQL text, so they must be plain identifiers.
    */
   private String viewPersObj;

   /** Name of the view of object strings */ 
   private String viewString;

   /** Name of the view of object booleans and integers */ 
   private String viewBoolOrInt;

   /** Name of the view of object doubles */ 
   private String viewDouble;

   /** Name of the view of object names */ 
   private String viewName;

   /** Name of the view of relations */ 
   private String viewRelation;

   private String viewIndex;

   private String viewKeys;

   private String viewSearch;

   /** Name of 'real' datatype as used in database */ 
   private String dbReal;

   private String dbDriverName;

   private boolean shallWriteInFileInsteadOfDB;

   private boolean generatedByServer;

   private boolean shallGenerateIndex;

   /** Delete with or without check */
   private boolean deleteWithoutCheck;

   // current index for a NM-Relation
   private int indexNumberForRelation;

   // current index for author
   private int indexNumberForAuthor;

   private QsamFileManagerDB qsamFileManager = null;

   /** Index numbers of the users already written to the QSAM file */
   private HashMap<String, Integer> userHash = null;

   /**
    * Shared by all instances and keyed by a string.
    */
   static HashMap<String, DatabaseAccessManager> uniqueInstance;

   /**
    * A second connection to the same database, opened in the constructor next to the main
    * connection and kept in manual-commit mode.
    */
   private Connection connectionForIDs;

   /**
    * This records the deletes made here through addOneRegisterInfo, so it must be set before any
    * delete method runs.
    */
   private AllRegisterInformation registerInformation = null;

   private ConnectionCache connectionCache = ConnectionCache.singleton();

   private boolean transformNameNeeded = false;

   private PreparedStatement psForConnectionForIDs = null;


   /**
    * This constructor creates a DatabaseAccessManager instance The Connection
    * to the database is established.
    *
    * @param dbSystem
    *           defines which connection parametes shall be used.
    * @param dbUser
    *           Identifying the user connection to the data base --> gives
    *           access authorities.
    * @param str
    *           The password to be used for the given user.
    *
    */
   private DatabaseAccessManager(String dbSystem, String dbUser, String str) {

      if (JLog.isTraceInfo()) {
         JLog.info(2, LogTextConstantsObjectManager.DATABASEACCESSMANAGER_IN,
               new LogText(dbSystem), new LogText(dbUser), 1);
      }

      this.registerInformation = new AllRegisterInformation();

      this.setShallWriteInFileInsteadOfDB(false);

      this.setShallGenerateIndex(true);

      PropertyLoader cardcom = PropertyLoader.getInstance();

      // to avoid name conflicts e.g. REX.database.url
      // Attention!!!!!!!!!!!!!!!!!!!!
      // The space characters in key has to be removed.
      // Otherwise the used value of basekey is not correct.
      final String basekey = (dbSystem.trim() + ".database.");

      // get character encoding for executed SQL statements
      String characterEncoding = cardcom.getProperty(basekey
            + "characterEncoding");

      this.setCharacterEncoding(characterEncoding);

      // get database encoding for executed SQL statements
      String databaseEncoding = cardcom.getProperty(basekey
            + "databaseEncoding");

      this.setDatabaseEncoding(databaseEncoding);

      String specialEuroSignHandling = cardcom.getProperty(basekey
            + "specialeurosignhandling");

      // Default is false.
      if (specialEuroSignHandling != null) {
         this.setSpecialEuroSignHandling(specialEuroSignHandling
               .equalsIgnoreCase("true"));
      }

      // if checkConnection is set to true then the open connection is checked
      // if it is active.
      // Default is false
      this.setDoTestConnection(false);

      // Same rule as above: "TRUE" or "true" enables the connection test, and any other present
      // value disables it.
      String reconnect = cardcom.getProperty(basekey + "reconnect");

      if (reconnect != null) {
         this.setDoTestConnection(reconnect.equalsIgnoreCase("true"));
      }

      this.pr = new Properties();

      this.dbSystem = dbSystem;

      this.dbUser = dbUser;

      // checks whether all connection parameters have been set...
      int nParameterCheck = this.checkConnectionParameters(this.dbSystem);
      // A negative result means a required parameter is missing. The constructor then returns
      // without building any connection, so connection, ps and connectionForIDs stay unset.
      if (nParameterCheck < 0) {
         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- DatabaseAccessManager"), -1);
         }
         return;
      }

      // A null password is reported fatally before the connection properties are filled in.
      if (str == null) {
         FatalExceptionManager.handle(new CompassDBConnectionException(381,
               (dbSystem)));
      }
      if (JLog.isTraceInfo()) {
         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_PW, new LogText(
               "********"));
      }

      this.pr.setProperty("user", this.dbUser);
      this.pr.setProperty("password", str);
      // host name reported to the database for this connection
      this.pr.setProperty("hostname", "REX" + System.getProperty("user.name"));

      // build up connection...
      this.setDeleteWithoutCheck(false);
      this.setGeneratedByServer(false);

      if (JLog.isTraceInfo()) {
         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_CONNECTION_PLANNED);
      }

      if ((this.characterEncoding != null) && (JLog.isTraceInfo())) {
         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_CHAR_ENCODING,
               new LogText(this.characterEncoding));
      }

      try {
         // The driver class must be loaded before DriverManager can hand out a connection for this
         // URL; a wrong driver name ends up in the ClassNotFoundException branch below.
         Class.forName(this.dbDriverName).newInstance();

         this.connection = DriverManager.getConnection(this.dbURL, this.pr);

         if (this.connection == null) {
            FatalExceptionManager.handle(new CompassDBConnectionException(208,
                  this.dbURL + "; " + this.dbUser + "; " + this.dbSystem));
         }

         // Set maximal column name length.
         this.setMaxColumnNameLength();
         // A second, separate connection to the same URL with the same user and password, kept
         // apart from the main connection and used with its own prepared statement.
         this.connectionForIDs = DriverManager
               .getConnection(this.dbURL, this.pr);
         // Auto-commit is switched off on the second connection before anything is prepared on it,
         // so work done through it is only made durable by an explicit commit.
         this.connectionForIDs.setAutoCommit(false);

         this.logDatabaseMetaData(this.connectionForIDs, true);
         this.logDatabaseMetaData(this.connection, true);

         this.psForConnectionForIDs = this.connectionForIDs
               .prepareStatement("SELECT COUNT(*) FROM " + this.viewAuthor);
         
         // The user ID lookup runs before the main connection leaves auto-commit mode. Keep this
         // order when moving these steps around.
         this.retrieveUserIDFromDB();
         
         // From here on the main connection only writes durably through commit() or
         // commitIfServer().
         this.connection.setAutoCommit(false);

         // Both connections keep their open cursors across commits, so a result set read on either
         // stays usable after a commit on that connection.
         this.connectionForIDs.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT);
         this.connection.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT);
         
         // Metadata is logged a second time so the log shows both connections after the
         // auto-commit and holdability changes.
         this.logDatabaseMetaData(this.connectionForIDs, true);
         this.logDatabaseMetaData(this.connection, true);

         this.ps = this.connection.prepareStatement("SELECT COUNT(*) FROM " + this.viewAuthor);
      } catch (ClassNotFoundException ex) { /* e.g. wrong driver name */
         FatalExceptionManager.handle(new CompassDBConnectionException(194,
               "DatabaseAccessManager(x,x,x)", ex));
      } catch (SQLException ex) {
         FatalExceptionManager.handle(new CompassDBConnectionException(192,
               "DatabaseAccessManager(x,x,x)", ex));
      } catch (InstantiationException ex) {
         FatalExceptionManager.handle(new CompassDBConnectionException(198,
               "", ex));
      } catch (IllegalAccessException ex) {
         FatalExceptionManager.handle(new CompassDBConnectionException(199,
               "", ex));
      }

      if (JLog.isTraceInfo()) {
         JLog.info(2, new LogText("<- DatabaseAccessManager"), -1);
      }
   }

   /**
    * Check whether all connection parameters have been set for the
    * REXdatabase-connection during the start. If all have been set correctly
    * return 0 else a value < 0 is returned.
    *
    * @param obdSystem
    *           the system name to be considered for the connection parameters
    */
   private int checkConnectionParameters(String obdSystem) {
      if (JLog.isTraceInfo()) {
         JLog.info(2, new LogText("-> checkConnectionParameters"),
               1);
      }

      PropertyLoader cardcom = PropertyLoader.getInstance();

      this.dbDriverName = cardcom.getProperty(obdSystem + ".database.driver");
      this.dbURL = cardcom.getProperty(obdSystem + ".database.url");
      this.dbReal = cardcom.getProperty(obdSystem + ".database.real");

      this.viewAuthor = cardcom.getProperty(obdSystem + ".viewname.Author");
      this.viewGroupID = cardcom.getProperty(obdSystem + ".viewname.Group");
      this.viewPersObj = cardcom.getProperty(obdSystem + ".viewname.PersObj");
      this.viewIndex = cardcom.getProperty(obdSystem + ".viewname.Index");
      this.viewString = cardcom.getProperty(obdSystem + ".viewname.String");
      this.viewBoolOrInt = cardcom.getProperty(obdSystem
            + ".viewname.BoolOrInt");
      this.viewName = cardcom.getProperty(obdSystem + ".viewname.Name");
      this.viewDouble = cardcom.getProperty(obdSystem + ".viewname.Double");
      this.viewRelation = cardcom
            .getProperty(obdSystem + ".viewname.Relation");
      this.viewKeys = cardcom.getProperty(obdSystem + ".viewname.Keys");
      this.viewSearch = cardcom.getProperty(obdSystem + ".viewname.Search");

      // The URL is passed through checkEscapedURL before the null checks, so the checks below test
      // the processed value.
      this.dbURL = this.checkEscapedURL(this.dbURL);

      // This branch is taken only when every single parameter is missing, which usually means no
      // block exists for this system name at all. If even one value is present, the checks below
      // report the first missing value instead.
      if ((this.dbURL == null) && (this.dbReal == null)
            && (this.dbDriverName == null) && (this.viewAuthor == null)
            && (this.viewGroupID == null) && (this.viewPersObj == null)
            && (this.viewIndex == null) && (this.viewString == null)
            && (this.viewBoolOrInt == null) && (this.viewName == null)
            && (this.viewDouble == null) && (this.viewKeys == null)
            && (this.viewSearch == null) && (this.viewRelation == null)) {

         FatalExceptionManager.handle(new CompassDBConnectionException(195,
               obdSystem));

         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
         }
         return -1;
      }
      // The order of these checks fixes which error code and which negative return value (-2 to
      // -16) a caller sees when several values are missing. Only the first missing value is
      // reported.
      if (this.dbURL == null) {
         FatalExceptionManager.handle(new CompassDBConnectionException(382,
               obdSystem));
         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
         }
         return -2;
      }
      // dbUser is not read from the properties here. The constructor assigns it before calling
      // this method, so that assignment has to stay ahead of the call.
      if (this.dbUser == null) {
         FatalExceptionManager.handle(new CompassDBConnectionException(383,
               obdSystem));
         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
         }
         return -3;
      }
      if (this.dbReal == null) {
         FatalExceptionManager.handle(new CompassDBConnectionException(367,
               obdSystem));
         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
         }
         return -4;
      }
      if (this.dbDriverName == null) {
         FatalExceptionManager.handle(new CompassDBConnectionException(368,
               obdSystem));
         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
         }
         return -5;
      }
      if (this.viewAuthor == null) {
         FatalExceptionManager.handle(new CompassDBConnectionException(369,
               obdSystem));
         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
         }
         return -6;
      }
      if (this.viewBoolOrInt == null) {
         FatalExceptionManager.handle(new CompassDBConnectionException(370,
               obdSystem));
         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
         }
         return -7;
      }
      if (this.viewGroupID == null) {
         FatalExceptionManager.handle(new CompassDBConnectionException(371,
               obdSystem));
         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
         }
         return -8;
      }
      if (this.viewPersObj == null) {
         FatalExceptionManager.handle(new CompassDBConnectionException(373,
               obdSystem));
         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
         }
         return -9;
      }
      if (this.viewIndex == null) {
         FatalExceptionManager.handle(new CompassDBConnectionException(374,
               obdSystem));
         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
         }
         return -10;
      }
      if (this.viewString == null) {
         FatalExceptionManager.handle(new CompassDBConnectionException(375,
               obdSystem));
         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
         }
         return -11;
      }
      if (this.viewName == null) {
         FatalExceptionManager.handle(new CompassDBConnectionException(376,
               obdSystem));
         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
         }
         return -12;
      }
      if (this.viewDouble == null) {
         FatalExceptionManager.handle(new CompassDBConnectionException(372,
               obdSystem));
         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
         }
         return -13;
      }
      if (this.viewKeys == null) {
         FatalExceptionManager.handle(new CompassDBConnectionException(377,
               obdSystem));
         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
         }
         return -14;
      }
      if (this.viewSearch == null) {
         FatalExceptionManager.handle(new CompassDBConnectionException(378,
               obdSystem));
         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
         }
         return -15;
      }
      if (this.viewRelation == null) {
         FatalExceptionManager.handle(new CompassDBConnectionException(379,
               obdSystem));
         if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
         }
         return -16;
      }

      if (JLog.isTraceInfo()) {
         JLog.info(2,
               LogTextConstantsObjectManager.DBACCESSMANAGER_VALUES);
         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_URL,
               new LogText(this.dbURL));
         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_USER,
               new LogText(this.dbUser));
         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_DRIVER,
               new LogText(this.dbDriverName));
         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_SYSTEM,
               new LogText(this.dbSystem));
         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_REAL,
               new LogText(this.dbReal));

         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_VIEWAUTHOR,
               new LogText(this.viewAuthor));
         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_VIEWGROUPID,
               new LogText(this.viewGroupID));
         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_VIEWPERSOBJ,
               new LogText(this.viewPersObj));
         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_VIEWINDEX,
               new LogText(this.viewIndex));
         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_VIEWSTRING,
               new LogText(this.viewString));
         JLog.info(2,
               LogTextConstantsObjectManager.DBMANAGER_VIEWBOOLORINT,
               new LogText(this.viewBoolOrInt));
         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_VIEWNAME,
               new LogText(this.viewName));
         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_VIEWDOUBLE,
               new LogText(this.viewDouble));
         JLog.info(2,
               LogTextConstantsObjectManager.DBMANAGER_VIEWRELATION,
               new LogText(this.viewRelation));
         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_VIEWKEYS,
               new LogText(this.viewKeys));
         JLog.info(2, LogTextConstantsObjectManager.DBMANAGER_VIEWSEARCH,
               new LogText(this.viewSearch));
      }

      if (JLog.isTraceInfo()) {
         JLog.info(2, new LogText("<- checkConnectionParameters"), -1);
      }

      return 0;
   }

   /**
    * Commit all changes of database update statements issued on this
    * DatabaseAccessManager instance.
    *
    * A commit shall only be issued if the
    * <code>DatabaseAccessManager</code> instance is
    * <code>isGeneratedByServer</code>
    */
   public synchronized void commitIfServer() throws SQLException {
      // The commit happens only for instances flagged as generated by server. Otherwise the
      // pending changes stay open on the connection.
      if (this.isGeneratedByServer()) {
         this.connection.commit();
      }
   }

   /**
    * Commit all changes of database update statements issued on this
    * DatabaseAccessManager instance.
    *
    */
   @Override
   public synchronized void commit() {
      if (JLog.isTraceInfo()) {
         JLog.info(2, new LogText("-> commit"), 1);
      }

      try {
         this.connection.commit();
      } catch (SQLException ex) {
         FatalExceptionManager.handle(new CompassDBConnectionException(192,
               "commit", ex));
      }

      // Register information is applied only after the database commit, and then the list is
      // cleared, so each entry is registered once per commit.
      this.registerInformation.executeRegistration();
      this.registerInformation.clearRegisterInfoList();

      if (JLog.isTraceInfo()) {
         JLog.info(2, new LogText("<- commit"), -1);
      }
   }

   /**
    * copy all the texts stored in one language into texts for a second
    * language. this second language must not exist. the first language must
    * exist
    *
    * @param localeFrom
    *           the language used as input during the copy-process. each text
    *           copied has to get the rex_localeTo from rex_localeFrom.
    * @param localeTo
    *           the related language to be used for the new texts.
    */
   @Override
   public synchronized void copyLanguage(String localeFrom, String localeTo) {
      if (JLog.isTraceInfo()) {
         JLog.info(2, new LogText("-> copyLanguage"), 1);
      }

      // first check whether proper locale are provided
      if ((localeTo == null) || (localeFrom == null)) {
         FatalExceptionManager.handle(new CompassFatalException(196,
               "copyLanguage"));
      }

      // the languages must have a length of 2 or 4!
      if ((localeFrom.length() != 2) && (localeFrom.length() != 4)) {
         FatalExceptionManager.handle(new CompassFatalException(197,
               "localeFrom"));
      }
      if ((localeTo.length() != 2) && (localeTo.length() != 4)) {
         FatalExceptionManager.handle(new CompassFatalException(197, "localeTo"));
      }

      // quotes are doubled so the values stay SQL string literals
      String safeLocaleFrom = localeFrom.replace("'", "''");
      String safeLocaleTo = localeTo.replace("'", "''");

      try {
         Statement stmt = this.connection.createStatement();

         // check whether some rex_LanguageID = localeTo already exist
         String strSelect = "SELECT count(*) FROM " + this.viewName
               + " WHERE rex_LanguageID = '" + safeLocaleTo + "'";

         if (JLog.isTraceInfo()) {
            JLog.info(2,
                  LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,
                  new LogText(strSelect));
         }

         ResultSet rs = stmt.executeQuery(strSelect);
         rs.next();
         int nResultNumber = rs.getInt(1);

         // If the target language already has any text, nothing is copied and only a warning is
         // raised, so existing texts are never overwritten.
         if (nResultNumber > 0) {
            // some texts for the required localeTo have already been
            // inserted =>
            // we don't want to overwrite them => make warning
            // because the problem is not fatal
            FatalExceptionManager.handle(new CompassWarning(207,
                  "copyLanguage"));
         } else {

            // One INSERT ... SELECT copies every row of the source language and keeps rex_ID,
            // rex_GroupID, rex_No and rex_Name, changing only the language column. Nothing is
            // committed here; that happens through commit().
            String strInsert = "INSERT INTO " + this.viewName
                  + " (rex_ID, rex_GroupID, rex_LanguageID, rex_No, rex_Name)"
                  + " SELECT rex_ID,rex_GroupID,'" + safeLocaleTo
                  + "',rex_No,rex_Name" + " FROM " + this.viewName
                  + " WHERE rex_LanguageID = '" + safeLocaleFrom + "'";

            if (JLog.isTraceInfo()) {
               JLog.info(2,
                     LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED,
                     new LogText(strInsert));
            }

            stmt.executeUpdate(strInsert);
         }
         rs.close();
         stmt.close();

      } catch (SQLException exc) {
         // Changes not yet committed on the main connection are rolled back before the error is
         // reported.
         this.rollback();
         FatalExceptionManager.handle(new CompassDBConnectionException(192,
               "copyLanguage", exc));
      }

      if (JLog.isTraceInfo()) {
         JLog.info(2, new LogText("<- copyLanguage"), -1);
      }
   }

   /**
    * transforms a resultset of (group ID, language, name part) rows into an
    * ArrayList<PersObjNames>. consecutive rows with the same group ID and
    * language are concatenated to one name.
    */
   private synchronized ArrayList<PersObjNames> createArrayListOfLanguageName(
         ResultSet rs) {

      if (JLog.isTraceInfo()) {
         JLog.info(2, new LogText("-> createArrayListOfNames"), 1);
      }

      if (rs == null) {
         FatalExceptionManager.handle(new CompassFatalException(196,
               "createArrayListOfNames"));
      }

      ArrayList<PersObjNames> myReturn = new ArrayList<PersObjNames>();

      int groupID = -1;

      String language = "";

      String longName = "";

      try {
         // The first row seeds the running group, language and name. Each later row either extends
         // the name or closes the current entry and starts a new one.
         if (rs.next()) {

            // read the first
            groupID = rs.getInt(1);
            language = rs.getString(2);
            longName = rs.getString(3);

            while (rs.next()) {

               int tempGroup = rs.getInt(1); // groupID
               String tempLanguage = rs.getString(2); // language

               if ((tempGroup == groupID) && tempLanguage.equals(language)) {

                  longName += rs.getString(3);

               } else {

                  // The name is trimmed and special characters are escaped first; the
                  // database-encoding conversion follows only when no name transformation is
                  // needed.
                  longName = StringUtil.escapeSpecialCharacter(longName
                        .trim(), REPLACE_FOR_OM);

                  if (!this.isTransformNameNeeded()) {
                     longName = this.databaseEncodingToUnicode(longName);
                  }

                  myReturn
                        .add(new PersObjNames(groupID, language, longName
                              .trim()));

                  groupID = tempGroup;
                  language = tempLanguage;
                  longName = rs.getString(3);

               }
            }

            // The entry still open after the loop is closed here, in the same way as inside the
            // loop.
            longName = StringUtil.escapeSpecialCharacter(longName.trim(),
                  REPLACE_FOR_OM);

            if (!this.isTransformNameNeeded()) {
               longName = this.databaseEncodingToUnicode(longName);
            }

            myReturn.add(new PersObjNames(groupID, language, longName));

         }
         rs.close();
      } catch (SQLException exc) {
         FatalExceptionManager.handle(new CompassDBConnectionException(192,
               "createArrayListOfNames", exc));
      }
      if (JLog.isTraceInfo()) {
         JLog.info(2, new LogText("<- createArrayListOfNames"), -1);
      }

      return myReturn;
   }

   /**
    * Same merging as above, keyed by the first column only. Rows must be ordered by that column so
    * that the parts of one name are adjacent; for example, (7,"Ab") and (7,"c") give (7,"Abc"). An
    * empty result set gives an empty list.
    */
   private ArrayList<DBEntryName> createArrayListOfNames(ResultSet rs) {

      if (JLog.isTraceInfo()) {
         JLog.info(2, new LogText("-> createArrayListOfNames"), 1);
      }

      if (rs == null) {
         FatalExceptionManager.handle(new CompassFatalException(196,
               "createArrayListOfNames"));
      }

      ArrayList<DBEntryName> myReturn = new ArrayList<DBEntryName>();

      int iMin = -1;

      String longName = "";

      try {
         if (rs.next()) {

            // read the first
            iMin = rs.getInt(1);
            longName = rs.getString(2);

            while (rs.next()) {

               int iTemp = rs.getInt(1); // groupID

               if (iTemp == iMin) {

                  longName += rs.getString(2);

               } else {

                  longName = StringUtil.escapeSpecialCharacter(longName
                        .trim(), REPLACE_FOR_OM);

                  if (!this.isTransformNameNeeded()) {
                     longName = this.databaseEncodingToUnicode(longName);
                  }

                  myReturn.add(new DBEntryName(iMin, longName.trim()));

                  iMin = iTemp;
                  longName = rs.getString(2);

               }
            }

            longName = StringUtil.escapeSpecialCharacter(longName.trim(),
                  REPLACE_FOR_OM);

            if (!this.isTransformNameNeeded()) {
               longName = this.databaseEncodingToUnicode(longName);
            }

            myReturn.add(new DBEntryName(iMin, longName));

         }
         rs.close();
      } catch (SQLException exc) {
         FatalExceptionManager.handle(new CompassDBConnectionException(192,
               "createArrayListOfNames", exc));
      }
      if (JLog.isTraceInfo()) {
         JLog.info(2, new LogText("<- createArrayListOfNames"), -1);
      }

      return myReturn;
   }

   /**
    * Deletes the existing auxiliary database keys and creates them again for
    * every DBDescription that has key attribute types.
    *
    * @param objectregister
    * @param relationRegister
    *
    */
   @Override
   public synchronized void createKeys(PersistentObjectRegister objectregister,
         PersistentRelationRegister relationRegister) {

      if (JLog.isTraceInfo()) {
         JLog.info(2, new LogText("-> createKeys"), 1);
      }

      // All existing keys are deleted before any are rebuilt, so descriptions without key
      // attribute types end up with no keys.
      this.deleteKeysSQL();

      ObjectManager om = objectregister.getObjectManager();

      Iterator iterDbDescr = om.selectGroup(POC.DBDESCR);

      while (iterDbDescr.hasNext()) {

         DBDescription actDbDescr = (DBDescription) iterDbDescr.next();

         // Keys are rebuilt only for DB descriptions related to at least one key attribute type.
         if (om.selectRelatedObjectsCount(actDbDescr,
               PRC.DBDESC_CANHAVE_DBKEYATTRTY, PartnerTo.singleton(), true) > 0) {

            this.createKeysInternal(objectregister, relationRegister,
                  actDbDescr);

         }

      }

      if (JLog.isTraceInfo()) {
         JLog.info(2, new LogText("<- createKeys"), -1);
      }
   }

    /**
     * Returns true only when the password in clave.txt matches the stored coded value, or when
     * passwordRequired reports that no password is needed (2). A configuration error (1) goes to
     * the fatal handler and returns false.
     */
    public boolean checkPassword (ObjectManager mo) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> checkPassword"), 1);
        boolean             passwordOK;
        passwordOK = false;
        String  password;
        int     passwordRequired = passwordRequired (mo);
        if (passwordRequired == 0) {
            password = readPassword ();
            if ((password != null) && (password.length() > 0)) {
                Clave        c          = (Clave) mo.selectId (POC.CLAVE, 42);
                if (c != null) {
                    Version  v          = (Version) mo.selectId (POC.VERSION, c.getLnkVers ());
                    String   storedPW   = c.getCodedPW ();
                    if ((v != null) && (v.getName () != null) && (storedPW != null)) {
                       String   versionName = v.getName ();
                       // Version names shorter than three characters are padded, so the substring
                       // calls below always have at least two characters to take and a remainder
                       // to append.
                       if (versionName.length () < 3)
                           versionName = versionName + "blabla";
                       // The version name is cut to 50 characters, so the combined string stays
                       // the same however long the version name is.
                       if (versionName.length () > 50)
                           versionName = versionName.substring (0,50);
                       // The first two characters of the version name and of the password are
                       // interleaved. For example, version "V10" and password "abcd" give "V1" +
                       // "ab" + "0" + "cd" = "V1ab0cd". This combined string, not the raw
                       // password, is encrypted and compared with the stored value.
                       String   combined    = versionName.substring (0,2) + password.substring (0,2) +
                                              versionName.substring (2,versionName.length ()) +
                                              password.substring (2,password.length ());
                       AES128     aes       = new AES128 ();
                       String   key         = "AES_KEY_PLACEHOLDER";
                       String   encrypted   = null;
                       // If encryption throws, encrypted stays null and the check fails instead of
                       // aborting.
                       try {
                            encrypted = aes.encrypt (key, combined);
                       }catch (Exception ex) {
                       }
                       if (encrypted != null) {
                           // The comparison is exact and case-sensitive on the encrypted text.
                           if (storedPW.equals (encrypted)) {
                               passwordOK   = true;
                           }
                       }
                    } 
                }
            }
        }else if (passwordRequired == 1) {
            passwordOK = false;
            FatalExceptionManager.handle (new CompassDBConnectionException (406));
        }else {
            passwordOK = true;
        }
        if (JLog.isTraceInfo ())
            JLog.info (2, new LogText ("<- checkPassword"), -1);
        return passwordOK;
    }

    // Rueckgabe: 0 = Passwort erforderlich, 1 = Konfiguration fehlerhaft, 2 = kein Passwort noetig
    public int passwordRequired (ObjectManager mo) {
        boolean             passwordNeeded = false;
        boolean             passwordWrong  = false;
        int                 result;
        REXSystem           system;
        Clave               c              = null;
        UIScreenDescription sd             = null;
        Version             v              = null;
        int                 prjctTreatment = -1;
        StringValue         sv             = null;
        // Screen description 11 carries, in its grouping, the id of a StringValue that must read
        // "PE". A grouping below 1 means that link is absent.
        sd = (UIScreenDescription) mo.selectId (POC.UISCREENDESCR, 11);
        if (sd != null)
            prjctTreatment = sd.getGrouping ();
        else
            prjctTreatment = -1;
        system = (REXSystem) mo.selectId (POC.SYSTEM, 1);
        c      = (Clave)     mo.selectId (POC.CLAVE, 42);
        if (c != null)
            v      = (Version)   mo.selectId (POC.VERSION, c.getLnkVers ());
        if (prjctTreatment > 0)
            sv = (StringValue) mo.selectId (POC.STRVAL,
                                            prjctTreatment);
        // A password is needed as soon as any one of the system object, the Clave object or the
        // project-treatment link is present. Only when none of them exist is no password required.
        if ((system != null) || (c != null) || (prjctTreatment > 0)) {
            passwordNeeded = true;
            // An object with SYSTEM id 0 marks the configuration as wrong even when all the other
            // objects are valid.
            if (mo.selectId (POC.SYSTEM, 0) != null)
                passwordWrong = true;
            else if (system == null)
                passwordWrong = true;
            else {
                if (c == null)
                    passwordWrong = true;
                else {
                    if (sd == null)
                        passwordWrong = true;
                    else {
                        if (prjctTreatment < 1)
                            passwordWrong = true;
                        else {
                            if (sv == null)
                                passwordWrong = true;
                            else {
                                // The version name is checked in the main locale here.
                                // checkPassword reads the name through getName() without a locale,
                                // so both must be filled for the check to pass.
                                if ((v == null) || (v.getName (LanguageManager.getMainLocale ()) == null) ||
                                    (v.getName (LanguageManager.getMainLocale ()).length () == 0))
                                    passwordWrong = true;
                                else {
                                    // Compared ignoring case, so "pe" and "Pe" are accepted as
                                    // well.
                                    if (!sv.getValue ().equalsIgnoreCase ("PE"))
                                        passwordWrong = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!passwordNeeded)
            result = 2;
        else
            if (passwordWrong)
                result = 1;
            else
                result = 0;
        return result;
    }

    /**
     * Returns the first line of clave.txt, resolved against the process working directory. It
     * returns null when the file is missing or unreadable, and also when the file is empty,
     * because readLine then returns null.
     */
    private String readPassword () {
        FileInputStream     fis      = null;
        DataInputStream     dis      = null;
        BufferedReader      br       = null;
        String              inLine   = null;
        try {
            fis = new FileInputStream ("clave.txt");
            dis = new DataInputStream (fis);
            br  = new BufferedReader (new InputStreamReader (dis));
            inLine  = br.readLine ();
            dis.close ();
        }catch (IOException e) {
            inLine = null;
        }
        return inLine;
    }

    /**
     * Builds the key records for every DBEntry of one DB description and writes them with
     * insertKeys. The path depends on whether the description has a customer-code attribute type.
     */
    private void createKeysInternal (PersistentObjectRegister    oReg,
                                     PersistentRelationRegister  rReg,
                                     DBDescription               dbDesc) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> createKeysInternal"), 1);
        ObjectManager      mo;
        mo = oReg.getObjectManager ();
        DBAttributeType    attTyKey   = (DBAttributeType)
                                        mo.selectRelatedObject (dbDesc,
                                                                PRC.DBDESC_CANHAVE_DBKEYATTRTY);
        DBAttributeType    attTyCust  = (DBAttributeType)
                                        mo.selectRelatedObject (dbDesc,
                                                                PRC.DBDESC_CANHAVE_DBCUSTCODETY);
        boolean      custKey    = true;
        if (attTyCust == null)
            custKey = false;
        Iterator     dbEnts     = null;
        DBEntry      dbEntry    = null;
        Iterator     atts       = null;
        DBEntryKeys  dbEntKeys  = null;
        DBAttribute  att        = null;
        DBAttributeType attType = null;
        // Without a customer-code type, only attributes of the key type are walked, so each entry
        // receives just the gcre key. The single DBEntryKeys object is reused for every entry, and
        // its gcre key is overwritten before each insert.
        if (!custKey) {
            dbEntKeys = new DBEntryKeys ("", "");
            atts = attTyKey.getUsingDBAttributes (mo);
            while (atts.hasNext()) {
                att = (DBAttribute) atts.next ();
                dbEntry = (DBEntry) mo.selectRelatedObject (att,
                                                            PRC.DBENTRY_CANHAVE_DBATTR,
                                                            PartnerFrom.singleton ());
                // The key attribute type can be shared by several descriptions. Attributes whose
                // entry belongs to another description are skipped by this identity comparison.
                if (dbEntry.getDBDescription () ==
                                         dbDesc) {
                     dbEntKeys.setGcreKey (((StringValue) mo.selectRelatedObject (att,
                                                                                  PRC.DBATTR_HAS_VALDESC)).
                                                                                      getValue ());
                     insertKeys (dbEntry, dbEntKeys);
                }
            }
        }else {
            dbEnts   = dbDesc.getDBEntries (mo);
            dbEntry  = null;
            att      = null;
            while (dbEnts.hasNext ()) {
                 dbEntry = (DBEntry) dbEnts.next ();
                 // With a customer-code type, each entry gets a fresh DBEntryKeys, so a key
                 // missing on one entry is not carried over from the entry before it. Both keys
                 // stay "" if the entry has no matching attribute.
                 dbEntKeys = new DBEntryKeys ("", "");
                 atts = dbEntry.getDBAttributes (mo);
                 while (atts.hasNext ()) {
                     att  = (DBAttribute) atts.next ();
                     attType = (DBAttributeType)
                                mo.selectRelatedObject (att,
                                                        PRC.DBATTR_HAS_DBATTRTY);
                     if (attType == attTyKey) {
                         dbEntKeys.setGcreKey (((StringValue)
                                                 mo.selectRelatedObject (att,
                                                                         PRC.DBATTR_HAS_VALDESC)).
                                                                               getValue ());
                     }else if (attType == attTyCust) {
                         dbEntKeys.setCustKey (((StringValue)
                                                 mo.selectRelatedObject (att,
                                                                         PRC.DBATTR_HAS_VALDESC)).
                                                                               getValue ());
                     }
                 }
                 insertKeys (dbEntry, dbEntKeys);
            }
        }
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("<- createKeysInternal"), -1);
    }

    /**
     * Rebuilds all keys from scratch. Existing keys are deleted and committed first, then each
     * description that has a key attribute type is processed and committed on its own. A failure
     * part way through therefore keeps the descriptions already done.
     */
    public void createKeysWithCommit (PersistentObjectRegister    oReg,
                                      PersistentRelationRegister  rReg) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> createKeysWithCommit"), 1);
        this.deleteKeysSQL ();
        this.commit ();
        ObjectManager  mo = oReg.getObjectManager ();
        Iterator       dbDescriptions = DBDescription.dBDescriptions (mo);
        DBDescription  dbd = null;
        long           begTime      = 0;
        long           dur          = 0;
        // These groups are loaded once before the loop, because createKeysInternal reads string
        // values and key or customer-code attributes for every description.
        mo.selectGroup (POC.STRVAL);
        mo.selectGroup (POC.DBKEYATTR);
        mo.selectGroup (POC.DBCUSTCODE);
        while (dbDescriptions.hasNext ()) {
            dbd = (DBDescription) dbDescriptions.next ();
            mo.selectGroup (dbd);
            // Descriptions without any key attribute type are skipped, so they produce no insert
            // and no commit.
            if (mo.selectRelatedObjectsCount (dbd,
                                              PRC.DBDESC_CANHAVE_DBKEYATTRTY,
                                              PartnerTo.singleton (),
                                              true) > 0) {
                begTime = System.currentTimeMillis ();
                this.createKeysInternal (oReg, rReg, dbd);
                this.commit ();
                dur     = System.currentTimeMillis () - begTime;
                System.out.println ("Create of Keys for Group " +
                                    dbd.getIdString () + "! Time: " +
                                    dur);
            }
        }
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("<- createKeysWithCommit"), -1);
    }

    // Methoden zur Vergabe von IDs --------------------------------------------
    
    /** i:                   die Anzahl der Id's, die fuer die Gruppe benoetigt werden
     * Returns:             Errechnet den Id, mit dem begonnen werden darf, und
     *                      aktualisiert den MaxID fuer die angegebene Gruppe.
     *                      Fuer levelabhaengige persistente Gruppen -1.
     */ 
    @Override
    public int createUniqueIDsForGroup (ManagedGroup  group,
                                         int           i) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> createUniqueIDsForGroup(x,x)"), 1);
        // i must be at least 1. Otherwise the stored maximum would be set below the returned id
        // and the range would be empty.
        if (i < 1)
            FatalExceptionManager.handle (new CompassDBDataException (
                                                       206,
                                                       "createUniqueIDsForGroup(x,x): " +
                                                       "i = " + i));
        if (group == null)
            FatalExceptionManager.handle (new CompassDBDataException (
                                                       196,
                                                       "createUniqueIDsForGroup(x,x)"));
        int             id1     = -1;
        // Level-dependent persistent groups get their ids from the three-argument overload. This
        // one returns -1 for them without touching the table.
        if ((group.getGroupType () == 1) &&
                                    ((PersistentGroup) group).isLevelDependent ()) {
            if (JLog.isTraceInfo())
                JLog.info (2, new LogText ("<- createUniqueIDsForGroup(x,x)"),
                           LogTextConstantsObjectManager.WITH_VALUE,
                           new LogText (id1), -1);
            return id1;
        }
        int groupId = group.getIdInt ();
        try {
            this.testConnectionForIDs ();
            // Reading and updating MaxID on the shared id connection is done under its monitor and
            // committed before the lock is released. Two callers therefore never read the same
            // maximum.
            synchronized (connectionForIDs) {
                Statement  st   = connectionForIDs.createStatement ();
                String     sql1 = "SELECT rex_MaxID FROM " + viewGroupID +
                                  " WHERE rex_GroupID = " + groupId;
                if (JLog.isTraceInfo ())
                    JLog.info (2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,
                                  new LogText (sql1)); 
                ResultSet  rs   = st.executeQuery (sql1);
                if (rs.next ()) {
                    id1  = rs.getInt ("rex_MaxID");
                    id1  = id1  +  1;
                    rs.close ();
                    String  sql2 = "UPDATE " + viewGroupID + 
                                   " SET rex_MaxID = " + (id1  + i - 1) +
                                   " WHERE rex_GroupID = " + groupId;
                    if (JLog.isTraceInfo ())
                        JLog.info (2, LogTextConstantsObjectManager.UPDATE_TO_BE_EXECUTED,
                                      new LogText (sql2)); 
                    st.executeUpdate (sql2);
                }else {
                    rs.close ();
                    // The first range for a new group starts at 1001. The stored value is the last
                    // id handed out, 1001 + i - 1.
                    id1 = 1001;
                    String sql2 = "INSERT INTO " + viewGroupID + " VALUES " +
                                  "(" + groupId + ", " + (id1  + i - 1) +
                                  ")";
                    if (JLog.isTraceInfo ())
                        JLog.info (2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED,
                                      new LogText (sql2)); 
                    st.executeUpdate (sql2);
                }
                st.close ();
                connectionForIDs.commit ();
                connectionForIDs.notify ();
            } 
        }catch  (SQLException e) {
            FatalExceptionManager.handle (new CompassDBConnectionException (
                                                      192,
                                                      "createUniqueIDsForGroup(x,x)",
                                                      e));
        }
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("<- createUniqueIDsForGroup(x,x)"),
                       LogTextConstantsObjectManager.WITH_VALUE,
                       new LogText (id1), -1);
        return id1;
    }

    /**
     * Returns -3 for groups that are not level-dependent and -1 when no IdSelector is given.
     * Otherwise the ordinal of idSel picks the start offset for its id space, and the result is a
     * stored counter plus that offset.
     */
    @Override
    public int createUniqueIDsForGroup (PersistentGroup  group,
                                         int              i,
                                         IdSelector       idSel) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> createUniqueIDsForGroup(x,x,x)"), 1);
        if (i < 1)
            FatalExceptionManager.handle (new CompassDBDataException (
                                                       206,
                                                       "createUniqueIDsForGroup(x,x,x): " +
                                                       "i = " + i));
        if (group == null)
            FatalExceptionManager.handle (new CompassDBDataException (
                                                       196,
                                                       "createUniqueIDsForGroup(x,x,x)"));
        if (!group.isLevelDependent ()) {
            if (JLog.isTraceInfo())
                JLog.info (2, new LogText ("<- createUniqueIDsForGroup(x,x,x)"),
                           LogTextConstantsObjectManager.WITH_VALUE,
                           new LogText (-3), -1);
            return -3;
        }
        int groupId = group.getIdInt ();
        int id1 = 0;
        if (idSel != null) {
            int idSpace = idSel.ordinal();
            // DB descriptions use their own counter range and offset table, handled by
            // createUniqueIDsForDBDescription.
            if (groupId == POC.DBDESCR.getIdInt ())
                id1 = this.createUniqueIDsForDBDescription (i, START_IDS_FOR_DBDESCS[idSpace]);
            else
                id1 = this.createUniqueIDsForGroupInternal (groupId, i, START_IDS[idSpace]);
        }else
            id1 = -1;
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("<- createUniqueIDsForGroup(x,x,x)"),
                       LogTextConstantsObjectManager.WITH_VALUE,
                       new LogText (id1), -1);
        return id1;
    }

    /**
     * The DB description counter runs from 2000 to 11999. A request that would pass 11999 returns
     * -2, and the stored value is left as it was.
     */
    private synchronized int createUniqueIDsForDBDescription (int i,
                                                              int startID) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> createUniqueIDsForDBDescription"), 1);
        int             id1     = -1;
        try {
            this.testConnectionForIDs ();
            Statement  st   = connectionForIDs.createStatement ();
            String     sql1 = "SELECT rex_MaxID FROM " + viewGroupID +
                              " WHERE rex_GroupID = " + POC.DBDESCR.getIdInt ();
            if (JLog.isTraceInfo ())
                JLog.info (2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,
                              new LogText (sql1)); 
            ResultSet  rs   = st.executeQuery (sql1);
            if (rs.next ()) {
                id1  = rs.getInt ("rex_MaxID");
                id1  = id1  +  1;
                rs.close ();
                if ((id1 + i - 1) > 11999) {
                    if (JLog.isTraceInfo ())
                        JLog.info (2, new LogText ("<- createUniqueIDsForDBDescription"),
                                   LogTextConstantsObjectManager.WITH_VALUE,
                                   new LogText (-2), -1);
                    st.close ();
                    connectionForIDs.commit ();
                    return -2;
                }
                String  sql2 = "UPDATE " + viewGroupID + 
                               " SET rex_MaxID = " + (id1  + i - 1) +
                               " WHERE rex_GroupID = " + POC.DBDESCR.getIdInt ();
                // Maps the counter onto the id space. Example: if the stored value is 2005 and i
                // is 2, the counter becomes 2006, 2007 is stored, and the method returns 2006 +
                // startID - 1 - 1999 = startID + 6.
                id1   = id1 + startID - 1 - 1999;
                if (JLog.isTraceInfo ())
                    JLog.info (2, LogTextConstantsObjectManager.UPDATE_TO_BE_EXECUTED,
                                  new LogText (sql2)); 
                st.executeUpdate (sql2);
            }else {
                rs.close ();
                // The first call stores 2000 + i as the counter and returns startID + 1.
                String sql2 = "INSERT INTO " + viewGroupID + " VALUES " +
                              "(" + POC.DBDESCR.getIdInt () + ", " + (2000  + i) +
                              ")";
                id1          = startID + 1;
                if (JLog.isTraceInfo ())
                    JLog.info (2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED,
                                  new LogText (sql2)); 
                st.executeUpdate (sql2);
            }
            st.close ();
            connectionForIDs.commit ();
        }catch  (SQLException e) {
            FatalExceptionManager.handle (new CompassDBConnectionException (
                                                      192,
                                                      "createUniqueIDsForDBDescription",
                                                      e));
        }
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("<- createUniqueIDsForDBDescription"),
                       LogTextConstantsObjectManager.WITH_VALUE,
                       new LogText (id1), -1);
        return id1;
    }

    /**
     * The counter for each group is kept separately from the id space offset. Example: if the
     * stored value is 40 and i is 5, the method stores 45 and returns startID + 41. A request that
     * would go past 100000000 returns -2, and the counter is left unchanged.
     */
    private int createUniqueIDsForGroupInternal (int groupId,
                                                 int i,
                                                 int startID) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> createUniqueIDsForGroupInternal"), 1);
        int             id1     = -1;
        try {
            this.testConnectionForIDs ();
            synchronized (connectionForIDs) {
                Statement  st   = connectionForIDs.createStatement ();
                String     sql1 = "SELECT rex_MaxID FROM " + viewGroupID +
                                  " WHERE rex_GroupID = " + groupId;
                if (JLog.isTraceInfo ())
                    JLog.info (2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,
                                  new LogText (sql1)); 
                ResultSet  rs   = st.executeQuery (sql1);
                if (rs.next ()) {
                    id1  = rs.getInt ("rex_MaxID");
                    id1  = id1  +  1;
                    rs.close ();
                    if ((id1 + i - 1) > 100000000) {
                        if (JLog.isTraceInfo ())
                            JLog.info (2, new LogText ("<- createUniqueIDsForGroupInternal"),
                                       LogTextConstantsObjectManager.WITH_VALUE,
                                       new LogText (-2), -1);
                        st.close ();
                        // The commit also releases the read before the early return, so the id
                        // connection is not left with an open transaction.
                        connectionForIDs.commit ();
                        connectionForIDs.notify ();
                        return -2;
                    }
                    String  sql2 = "UPDATE " + viewGroupID + 
                                   " SET rex_MaxID = " + (id1  + i - 1) +
                                   " WHERE rex_GroupID = " + groupId;
                    id1  = id1 + startID;
                    if (JLog.isTraceInfo ())
                        JLog.info (2, LogTextConstantsObjectManager.UPDATE_TO_BE_EXECUTED,
                                      new LogText (sql2)); 
                    st.executeUpdate (sql2);
                }else {
                    rs.close ();
                    // The first range for a group stores i as the counter and returns startID + 1,
                    // so its ids are startID + 1 to startID + i.
                    String sql2 = "INSERT INTO " + viewGroupID + " VALUES " +
                                  "(" + groupId + ", " + i +
                                  ")";
                    id1          = startID + 1;
                    if (JLog.isTraceInfo ())
                        JLog.info (2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED,
                                      new LogText (sql2)); 
                    st.executeUpdate (sql2);
                }
                st.close ();
                connectionForIDs.commit ();
                connectionForIDs.notify ();
            } 
        }catch  (SQLException e) {
            FatalExceptionManager.handle (new CompassDBConnectionException (
                                                      192,
                                                      "createUniqueIDsForGroupInternal",
                                                      e));
        }
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("<- createUniqueIDsForGroupInternal"),
                       LogTextConstantsObjectManager.WITH_VALUE,
                       new LogText (id1), -1);
        return id1;
    }

    /** Loescht in der Such-Tabelle alle Informationen mit der angegebenen
     * groupId und Sprache.
     */
    public void deleteAllFfsData (int    groupId,
                                  String language) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> deleteAllFfsData"), 1);
        if (language == null)
            FatalExceptionManager.handle (new CompassFatalException (
                                                             196,
                                                             "deleteAllFfsData"));
        if ((language.length () == 0) ||
            (language.length () >  5))
            FatalExceptionManager.handle (new CompassFatalException (
                                                              197,
                                                              "language"));
        if (language.length () == 5) {
            if (!language.substring (2,3).equals ("_"))
                FatalExceptionManager.handle (new CompassFatalException (
                                                                   197,
                                                                   "language"));
            else
                language = language.substring (0,2) + language.substring (3,5);
        }    
        String        sql      = null;
        try {
            sql = "DELETE FROM " + viewSearch + 
                  " WHERE rex_GroupID = " + groupId + 
                  " AND rex_LanguageID = ?";
            // This uses the main connection, not connectionForIDs, and does not commit, so the
            // delete becomes part of the caller's transaction.
            PreparedStatement  st = connection.prepareStatement (sql);
            st.setString (1, language);
            if (JLog.isTraceInfo ())
                JLog.info (2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED,
                              new LogText (sql)); 
            st.executeUpdate ();
            st.close ();
        }catch (SQLException e) {
            FatalExceptionManager.handle (new CompassDBConnectionException (
                                                              192,
                                                              "deleteAllFfsData. " +
                                                              "Query: " + sql,
                                                              e));
        }    
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("<- deleteAllFfsData"), -1); 
    }

    /** Loescht aus der Such-Tabelle alle Informationen mit der angegebenen
     * groupId, Sprache und Feature.
     */
    public void deleteFfsData (int    groupId,
                               String language,
                               int    feature) {
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("-> deleteFfsData"), 1);
        if (language == null)
            FatalExceptionManager.handle (new CompassFatalException (
                                                             196,
                                                             "deleteFfsData"));
        if ((language.length () == 0) ||
            (language.length () >  5))
            FatalExceptionManager.handle (new CompassFatalException (
                                                              197,
                                                              "language"));
        if (language.length () == 5) {
            if (!language.substring (2,3).equals ("_"))
                FatalExceptionManager.handle (new CompassFatalException (
                                                                   197,
                                                                   "language"));
            else
                language = language.substring (0,2) + language.substring (3,5);
        }    
        String        sql      = null;
        try {
            sql = "DELETE FROM " + viewSearch + 
                  " WHERE rex_GroupID = " + groupId + 
                  " AND rex_LanguageID = ?" +
                  " AND rex_Feature = " + feature;
            // Like deleteAllFfsData, this runs on the main connection without committing, so the
            // caller decides when the delete is committed.
            PreparedStatement  st = connection.prepareStatement (sql);
            st.setString (1, language);
            if (JLog.isTraceInfo ())
                JLog.info (2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED,
                              new LogText (sql)); 
            st.executeUpdate ();
            st.close ();
        }catch (SQLException e) {
            FatalExceptionManager.handle (new CompassDBConnectionException (
                                                              192,
                                                              "deleteFfsData. " +
                                                              "Query: " + sql,
                                                              e));
        }    
        if (JLog.isTraceInfo())
            JLog.info (2, new LogText ("<- deleteFfsData"), -1); 
    }

	// ------------------------------------------------------------------------------------------------------------------------

	private void deleteIndexSQL(DBDescription act) {
		String selectStatement = null;

		try {

			int groupID = act.getIdInt();

			if (JLog.isTraceInfo())
				JLog.info(2, new LogText("-> deleteIndexSQL ; DBDescription:"), new LogText(groupID), 1);

			Statement dbStatement = connection.createStatement();

			// This removes every index row of the group given by act, not just the rows of one
			// object.
			selectStatement =
				"DELETE FROM " + viewIndex + " WHERE rex_GroupID = " + groupID;

			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(selectStatement));

			// The statement is closed only after a successful update.
			dbStatement.executeUpdate(selectStatement);
			dbStatement.close();
		} catch (SQLException se) {
			FatalExceptionManager.handle(new CompassDBConnectionException(
				192, "deleteIndexSQL: " + selectStatement, se));
		}

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteIndexSQL"), -1);
	}

	/**
	 * purpose: deletes all keys of a DB
	 * 
	 */
	private void deleteKeysSQL() {
		String selectStatement = null;

		try {

			if (JLog.isTraceInfo())
				JLog.info(2, new LogText("-> deleteKeysSQL ; DBDescription:"), 1);

			Statement dbStatement = connection.createStatement();

			// There is no WHERE clause, so every key row of the view is removed.
			selectStatement = "DELETE FROM " + viewKeys;

			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(selectStatement));

			dbStatement.executeUpdate(selectStatement);
			dbStatement.close();
		} catch (SQLException se) {
			FatalExceptionManager.handle(new CompassDBConnectionException(
				192, "deleteKeysSQL: " + selectStatement, se));
		}

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteKeysSQL"), -1);
	}

	public void changeSystemObjectFrom0To1() {
		String query = null;

		try {
			Statement dbStatement = connection.createStatement();

			// All four updates touch only group 60. They set that group's object ID, name ID,
			// group maximum ID and outgoing relation from ID to 1, so the rows still agree with
			// each other afterwards.
			query = "UPDATE " + viewPersObj + " SET rex_ID = 1 WHERE rex_GroupID = 60";
			dbStatement.executeUpdate(query);

			query = "UPDATE " + viewName + " SET rex_ID = 1 WHERE rex_GroupID = 60";
			dbStatement.executeUpdate(query);

			query = "UPDATE " + viewGroupID + " SET rex_MaxID = 1 WHERE rex_GroupID = 60";
			dbStatement.executeUpdate(query);

			query = "UPDATE " + viewRelation + " SET rex_FrID = 1 WHERE rex_FrGroupID = 60";
			dbStatement.executeUpdate(query);

			dbStatement.close();
		} catch (SQLException e) {
			FatalExceptionManager.handle(new CompassDBConnectionException(
				192, "changeSystemObjectFrom0To1. Query: " + query, e));
		}

		// The commit runs after the try block, so it is reached even when an update failed and
		// only the earlier ones ran.
		commit();
	}

	/**
	 * purpose: deletes a Language of an Installation
	 * 
	 * @param
	 *            locale - Locale of a language which has to be deleted
	 */
	@Override
	public void deleteLanguage(String locale) {
		String delete;
		PreparedStatement dbStatement;

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> deleteLanguage ; locale:"), new LogText(locale), 1);

		if (locale == null)
			FatalExceptionManager.handle(new CompassFatalException(196, "deleteLanguage"));

		// Only locales of two or four characters are accepted. Anything else is passed to the
		// fatal handler before any delete.
		if ((locale.length() != 2) && (locale.length() != 4))
			FatalExceptionManager.handle(new CompassFatalException(197, "locale: " + locale));

		try {
			// The locale is bound as a parameter, not pasted into the SQL. Name rows are deleted
			// before search rows.
			delete =
				"DELETE FROM " + viewName + " WHERE rex_LanguageID = ?";
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement = connection.prepareStatement(delete);
			dbStatement.setString(1, locale);
			dbStatement.executeUpdate();
			dbStatement.close();

			delete =
				"DELETE FROM " + viewSearch + " WHERE rex_LanguageID = ?";
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement = connection.prepareStatement(delete);
			dbStatement.setString(1, locale);
			dbStatement.executeUpdate();

			dbStatement.close();
		} catch (SQLException se) {
			FatalExceptionManager.handle(new CompassDBConnectionException(192, "deleteLanguage", se));
		}

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteLanguage"), -1);
	}

	/**
	 * purpose: deletes a Persistent Object incl. Persistent Objekt Attributes (String, Int, Name, Double), Index and
	 * Relations
	 * 
	 * @param
	 *            register - register of an object which has to be deleted
	 * @param
	 *            act - Persistent Object which has to be deleted
	 */
	@Override
	public synchronized void deleteObject(PersistentObjectRegister register, Persistent act) {

		int groupID;
		int id;
		String delete = null;
		Statement dbStatement;
		ResultSet resultSet;
		boolean StringYN, BoolOrIntYN, DoubleYN, NameYN;

		// A null object or register is passed to the fatal handler before any ID is read from act.
		if ((act == null) || (register == null))
			FatalExceptionManager.handle(new CompassFatalException(196,
					"deleteObject"));

		groupID = act.getGroup().getIdInt();
		id = act.getIdInt();

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> deleteObject ; ID:"), new LogText(id),
					LogTextConstantsObjectManager.AND_GROUP, new LogText(groupID), 1);

		try {
			dbStatement = connection.createStatement();
			resultSet = null;

			// When isDeleteWithoutCheck() is true, the relation check is skipped, so relation rows
			// pointing at the object can outlive it.
			if (!isDeleteWithoutCheck()) {

				// The delete is refused while any relation row still names this object, whether as
				// the from side or the to side. The object's rows are then left untouched, and the
				// method returns before the deletes and before the register entry is recorded.
				delete = "SELECT * FROM " + viewRelation + " WHERE (rex_FrID = " + id + " AND rex_FrGroupID = " + groupID + ")"
						+ " OR (rex_ToID = " + id + " AND rex_ToGroupID = " + groupID + ")";
				if (JLog.isTraceInfo())
					JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(delete));
				resultSet = dbStatement.executeQuery(delete);

				if (resultSet.next()) {

					FatalExceptionManager.handle(new CompassDBDataException(205, act
							.getShortLogName()));
					dbStatement.close();
					return; // obj can not be deleted while relations refer to it
				}

				resultSet.close();
			}

			delete = "SELECT * FROM " + viewPersObj + " WHERE rex_ID = " + id + " AND rex_GroupID = " + groupID;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(delete));
			resultSet = dbStatement.executeQuery(delete);

			if (resultSet.next()) {
				// Each flag column says whether this object has rows in the matching attribute
				// view. Only the exact string "1" counts as set, so any other value skips that
				// view.
				StringYN = resultSet.getString("rex_StringYN").equals("1");
				BoolOrIntYN = resultSet.getString("rex_IntOrBoolYN").equals("1");
				DoubleYN = resultSet.getString("rex_DoubleYN").equals("1");
				NameYN = resultSet.getString("rex_NameYN").equals("1");
				resultSet.close();

				if (StringYN) {
					delete =
						"DELETE FROM " + viewString + " WHERE rex_ID = " + id + " AND rex_GroupID = " + groupID;
					if (JLog.isTraceInfo())
						JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
					dbStatement.executeUpdate(delete);
				}

				if (BoolOrIntYN) {
					delete =
						"DELETE FROM " + viewBoolOrInt + " WHERE rex_ID = " + id + " AND rex_GroupID = " + groupID;
					if (JLog.isTraceInfo())
						JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
					dbStatement.executeUpdate(delete);
				}

				if (DoubleYN) {
					delete =
						"DELETE FROM " + viewDouble + " WHERE rex_ID = " + id + " AND rex_GroupID = " + groupID;
					if (JLog.isTraceInfo())
						JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
					dbStatement.executeUpdate(delete);
				}

				if (NameYN) {
					delete = "DELETE FROM " + viewName + " WHERE rex_ID = " + id + " AND rex_GroupID = " + groupID;
					if (JLog.isTraceInfo())
						JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
					dbStatement.executeUpdate(delete);
				}
				// Index and key rows exist only for groups of type 2, so only those groups get
				// these two deletes.
				if (act.getGroup().getGroupType() == 2) {
					delete = "DELETE FROM " + viewIndex + " WHERE rex_ID = " + id + " AND rex_GroupID = " + groupID;
					if (JLog.isTraceInfo())
						JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
					dbStatement.executeUpdate(delete);
					delete = "DELETE FROM " + viewKeys + " WHERE rex_ID = " + id + " AND rex_GroupID = " + groupID;
					if (JLog.isTraceInfo())
						JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
					dbStatement.executeUpdate(delete);
				}
				// the object row itself is deleted last
				delete =
					"DELETE FROM " + viewPersObj + " WHERE rex_ID = " + id + " AND rex_GroupID = " + groupID;
				if (JLog.isTraceInfo())
					JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
				dbStatement.executeUpdate(delete);
			}
			else {
				FatalExceptionManager.handle(new CompassDBDataException(204));
				resultSet.close();
			}

			dbStatement.close();
		}
		catch (SQLException se) {
			FatalExceptionManager.handle(new CompassDBConnectionException(192, "deleteObject: " + delete, se));
		}

		// This is reached after the try block whether the object was found or not. It is skipped
		// only by the early return after the relation check.
		registerInformation.addOneRegisterInfo(2, act, 0, null, null, register);
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteObject"), -1);
	}

	/**
	 * deletes all relations for a relation type and a Persistent Object from a DB
	 */
	@Override
	public void deleteRelation(PersistentRelationRegister register, Persistent from, PersistentRelationType relationType) {

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> deleteRelation"), LogTextConstantsObjectManager.SEVERAL, 1);

		if ((relationType == null) || (from == null))
			FatalExceptionManager.handle(new CompassFatalException(196,
					"deleteRelation"));

		deleteRelationSQL(register, from, relationType);

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteRelation"), LogTextConstantsObjectManager.SEVERAL, -1);
	}

	/**
	 * This deletes a single relation between from and to, where the other overload deletes all
	 * relations of a type leaving one object.
	 */
	@Override
	public void deleteRelation(PersistentRelationRegister register, DBTransactionRelation relation) {

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> deleteRelation"), LogTextConstantsObjectManager.ONE, 1);

		if (relation == null)
			FatalExceptionManager.handle(new CompassFatalException(196,
					"deleteRelation"));

		PersistentRelationType pcRelationType = relation.getRelationType();
		Persistent from = (relation.getFrom());
		Persistent to = (relation.getTo());

		// The relation may be non-null but still lack a type or an end. That case is reported with
		// its own code, 203.
		if ((pcRelationType == null) || (from == null) || (to == null))
			FatalExceptionManager.handle(new CompassFatalException(203,
					"deleteRelation"));

		deleteRelationSQL(register, from, pcRelationType, to);

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteRelation"), LogTextConstantsObjectManager.ONE, -1);
	}

	/**
	 * purpose: deletes all Relations for a Persistent Object and a Relation Type in a DB
	 * 
	 * @param
	 *            frPC - the Persistent Object from which the relations with a Relation type will be deleted
	 * @param
	 *            relInfo - Information about Relation which has to be deleted
	 */
	private void deleteRelationSQL(PersistentRelationRegister register, Persistent frPC, PersistentRelationType relInfo) {

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> deleteRelationSQL"), LogTextConstantsObjectManager.SEVERAL, 1);

		try {
			Statement dbStatement = connection.createStatement();

			int relationID = relInfo.getRelationId();
			int frGroup = frPC.getGroup().getIdInt();

			int frID = frPC.getIdInt();
			// Only relations leaving frPC are removed. Relations of this type that point to frPC
			// from other objects stay.
			String delete =
				"DELETE FROM " + viewRelation + " WHERE rex_RelID = " + relationID + " AND rex_FrID = " + frID
						+ " AND rex_FrGroupID = " + frGroup;

			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));

			dbStatement.executeUpdate(delete);

			// One register entry is recorded per call, whatever number of rows the delete removed.
			registerInformation.addOneRegisterInfo(5, frPC, 0, relInfo, register, null);

			dbStatement.close();
		}
		catch (SQLException se) {
			FatalExceptionManager
					.handle(new CompassDBConnectionException(192, "deleteRelationSQL", se));
		}

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteRelationSQL"), LogTextConstantsObjectManager.SEVERAL, -1);
	}

	/**
	 * purpose: deletes the relation with the lowest number for a Relation Type between two Objects in a DB
	 * 
	 * @param
	 *            relInfo - Information about Relation which has to be deleted
	 * @param
	 *            frPC - From Object of Relation which has to be deleted
	 * @param
	 *            toPC - To Object of Relation which has to be deleted
	 */
	private void deleteRelationSQL(PersistentRelationRegister register, Persistent frPC, PersistentRelationType relInfo,
			Persistent toPC) {

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> deleteRelationSQL"), LogTextConstantsObjectManager.ONE, 1);

		try {
			Statement dbStatement = connection.createStatement();

			int relationID = relInfo.getRelationId();
			int toGroup = toPC.getGroup().getIdInt();
			int frGroup = frPC.getGroup().getIdInt();

			int toID = toPC.getIdInt();
			int frID = frPC.getIdInt();
			// Only the matching relation row with the lowest rex_No is removed, so duplicate
			// relations between the same pair go one per call. For example, with rex_No values 3
			// and 7, this call deletes 3 and the next call deletes 7.
			String delete =
				"SELECT min(rex_No) FROM " + viewRelation + " WHERE rex_RelID = " + relationID
						+ " AND rex_ToID = " + toID + " AND rex_ToGroupID = " + toGroup + " AND rex_FrID = " + frID
						+ " AND rex_FrGroupID = " + frGroup;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(delete));
			ResultSet resultSet = dbStatement.executeQuery(delete);

			// A min() query without GROUP BY always returns one row. With no match its value is
			// SQL NULL, which getInt reads as 0, and the delete and register entry then run with
			// rex_No = 0.
			if (resultSet.next()) {
				int no = resultSet.getInt(1);
				delete =
					"DELETE FROM " + viewRelation + " WHERE rex_RelID = " + relationID + " AND rex_ToID = "
							+ toID + " AND rex_ToGroupID = " + toGroup + " AND rex_FrID = " + frID
							+ " AND rex_FrGroupID = " + frGroup + " AND rex_No = " + no;
				if (JLog.isTraceInfo())
					JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
				dbStatement.executeUpdate(delete);

				registerInformation.addOneRegisterInfo(6, frPC, relationID, toPC, register, null);
			}

			resultSet.close();
			dbStatement.close();
		}
		catch (SQLException se) {
			FatalExceptionManager
					.handle(new CompassDBConnectionException(192, "deleteRelationSQL", se));
		}

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteRelationSQL"), LogTextConstantsObjectManager.ONE, -1);
	}

	/**
	 * purpose: deletes the system ID of an Installation from the DB, deletes all entries in the DB (dangerous!)
	 * 
	 */
	@Override
	public synchronized void deleteSystemId() {

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> deleteSystemID"), LogTextConstantsObjectManager.FOR_ACTUAL_SYSTEM,
					new LogText(dbSystem), 1);

		// Every delete is committed on its own. A failure partway through leaves the earlier
		// tables already emptied, and a rerun simply continues on what is left.
		try {
			Statement dbStatement = connection.createStatement();

			// Attribute, index, key, search and author views are cleared first. This runs before
			// the object and group rows they belong to are removed.
			String delete = "DELETE FROM " + viewString;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			delete = "DELETE FROM " + viewBoolOrInt;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			delete = "DELETE FROM " + viewDouble;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			delete = "DELETE FROM " + viewIndex;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			delete = "DELETE FROM " + viewKeys;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			delete = "DELETE FROM " + viewSearch;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			delete = "DELETE FROM " + viewAuthor;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();
			
			// The group IDs are read into a list first, so the same statement can run the deletes
			// below while the list is walked. Each ID is pasted into the SQL as read, without
			// quotes.
			String query = "SELECT DISTINCT rex_GroupID FROM " + viewGroupID;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(query));
			ResultSet resultSet = dbStatement.executeQuery(query);
			Vector groups = new Vector();
			while (resultSet.next())
				groups.add(resultSet.getString(1));
			Iterator it = groups.iterator();
			String groupID = "";
			// Name, relation and object rows are removed group by group, committing after each
			// one. This keeps every single delete to one group's rows.
			while (it.hasNext()) {
				groupID = (String) (it.next());
				delete =
					"DELETE FROM " + viewName + " WHERE rex_GroupID = " + groupID;
				if (JLog.isTraceInfo())
					JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
				dbStatement.executeUpdate(delete);
				connection.commit();

				delete =
					"DELETE FROM " + viewRelation + " WHERE rex_FrGroupID = " + groupID;
				if (JLog.isTraceInfo())
					JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
				dbStatement.executeUpdate(delete);
				connection.commit();

				delete =
					"DELETE FROM " + viewPersObj + " WHERE rex_GroupID = " + groupID;
				if (JLog.isTraceInfo())
					JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
				dbStatement.executeUpdate(delete);
				connection.commit();
			}

			// This whole-table sweep catches rows whose group is not listed in the group view,
			// which the loop above misses.
			delete = "DELETE FROM " + viewName;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			delete = "DELETE FROM " + viewRelation;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			delete = "DELETE FROM " + viewPersObj;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			// The group view goes last, because the loop above reads its group IDs.
			delete = "DELETE FROM " + viewGroupID;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);

			// The statement is closed before the final commit. The group view delete is only
			// committed here.
			dbStatement.close();
			connection.commit();
		}
		catch (SQLException se) {
			FatalExceptionManager.handle(new CompassDBConnectionException(192,
					"deleteSystemId", se));
		}

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteSystemID"), -1);
	}

    private synchronized boolean doOptimized(int groupID, int microStringsCount, int microBoolOrIntCount, int microDoubleCount)
    {
        if (JLog.isTraceInfo()) JLog.info(2, new LogText("-> doOptimized"), 1);
        boolean doOptimized = false; 
        // Groups 206 and 17 never take the optimized path and log no error.
        if (groupID != 206 && groupID != 17)
        {
    	    // row counts of the individual tables for this group
    	    int persObjRowCount = 0;
    	    int stringRowCount = 0;
    	    int doubleRowCount = 0;
    	    int boolOrIntRowCount = 0;
    	    
    	    String query = null;
            try
            {
                Statement stat = connection.createStatement();
                query = "SELECT COUNT(*) FROM " + viewPersObj + " WHERE rex_GroupID = " + groupID;
                if (JLog.isTraceInfo()) {JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(query));}
                ResultSet rs = stat.executeQuery(query);
        
                // COUNT(*) always returns one row, so next() is not checked here.
                rs.next();
                persObjRowCount = rs.getInt(1);
                rs.close();

                if (microStringsCount>0)
                {
                    // Only rows with orderNo 0 are counted, so a string split over several rows is
                    // counted once.
                    query = "SELECT COUNT(*) FROM " + viewString + " WHERE rex_GroupID = " + groupID + " AND rex_orderNo=0";
                    if (JLog.isTraceInfo()) {JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(query));}
                    rs = stat.executeQuery(query);
            
                    rs.next();
                    stringRowCount = rs.getInt(1);
                    rs.close();
                }
                if (microBoolOrIntCount>0)
                {
                    query = "SELECT COUNT(*) FROM " + viewBoolOrInt + " WHERE rex_GroupID = " + groupID;
                    if (JLog.isTraceInfo()) {JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(query));}
                    rs = stat.executeQuery(query);
            
                    rs.next();
                    boolOrIntRowCount = rs.getInt(1);
                    rs.close();
                }
                if (microDoubleCount>0)
                {
                    query = "SELECT COUNT(*) FROM " + viewDouble + " WHERE rex_GroupID = " + groupID;
                    if (JLog.isTraceInfo()) {JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(query));}
                    rs = stat.executeQuery(query);
            
                    rs.next();
                    doubleRowCount = rs.getInt(1);
                    rs.close();
                }
                stat.close();
                
                // The optimized path is chosen only when every micro table holds exactly one row
                // per attribute per object. For example, 10 objects with 3 string attributes need
                // exactly 30 string rows with orderNo 0. A table whose attribute count is 0 keeps
                // a row count of 0, so 0 * n == 0 holds without a query.
                if (microStringsCount * persObjRowCount == stringRowCount &&
                    microBoolOrIntCount * persObjRowCount == boolOrIntRowCount &&
                    microDoubleCount * persObjRowCount == doubleRowCount) {
                    doOptimized = true;
                }
            }
            catch (SQLException e) {
        		FatalExceptionManager.handle(new CompassDBConnectionException(192, "doOptimized: " + query, e));
            }
            // This is also reached after a handled SQLException, so a failed count logs the group
            // as not optimizable.
            if (!doOptimized) {
            	JLog.error(2, ErrorMessages.errorTexts[301] + " " + groupID);
            }
        }
        if (JLog.isTraceInfo()) JLog.info(2, new LogText("<- doOptimized"), -1);
        return doOptimized;
    }

    /**
     * does nothing
     */
    public void dump()
    {
    }

    /**
     * Called when the object gets garbage collected.
     * this method rolls back and disconnects from the database
     */
    @Override
    public void finalize()
    {
    	try
    	{
        	// Uncommitted work is rolled back before closing, so nothing pending is committed when
        	// the object is collected.
        	if (connection != null && !connection.isClosed()) {
                connection.rollback();
        		connection.close();
        	}
        	if (connectionForIDs != null && !connectionForIDs.isClosed()) {
                connectionForIDs.rollback();
        		connectionForIDs.close();
        	}
    	}
    	catch(SQLException exc)
    	{
    		// no handling necessary here
    	}
    }

    /**
     * does nothing
     */
    public void freeResources()
    {
    }

    /**
     * regenerates the index for all DBDescription/DBEntry pairings
     * @param persoReg	this manager used later for generation of key values
     */
    @Override
    public void generateIndex(PersistentObjectRegister persoReg)
    {
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("-> generateIndex"), 1);}
        for (DBDescription descr : DBDescription.dBDescriptions(persoReg.getObjectManager()))
        {
            // Poc-based descriptions are skipped and keep their existing index.
            if (!descr.isPocBased()) 
            {
                generateIndex(persoReg, descr);
            }
        }
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("<- generateIndex"), -1);}
    }

    /**
     * regenerates the index for the given DBDescription/DBEntry pairng
     * @param persoReg	this manager used later for generation of key values
     * @param descr		the DBDescription for which the index should be (re-)generated
     */
    @Override
    public synchronized void generateIndex(PersistentObjectRegister persoReg, DBDescription descr)
    {
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("-> generateIndex(DBDescription): "), new LogText(descr.getIdInt()), 1);}
        // The old index is deleted before regeneration, so an exception in the loop below leaves
        // the index partial. Such an exception is only printed.
        deleteIndexSQL(descr);
        int groupID = descr.getIdInt();
        Iterator entries = descr.getDBEntries(persoReg.getObjectManager());
        try 
        {
            if (entries.hasNext())
            {
                DBEntry dbEntry = (DBEntry)entries.next();
                int DBEntryID = dbEntry.getIdInt();
                String key = DBDescription.genIndexKey(
                    persoReg.getObjectManager(), dbEntry);
                // If the first entry yields an empty key, no entry of this description is indexed.
                // Later entries are inserted whatever their key.
                if (!key.equals(""))
                {
                    insertIndexSQL(DBEntryID, groupID, key);
            
                    while (entries.hasNext())
                    {
                        dbEntry = (DBEntry)entries.next();
                        DBEntryID = dbEntry.getIdInt();
                        key = DBDescription.genIndexKey(
                            persoReg.getObjectManager(), dbEntry);
                        insertIndexSQL(DBEntryID, groupID, key);
                    }
                } 
            }
        }
        catch (Exception e)
        {
            System.out.println("Error while Generating Index!");
        }
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("<- generateIndex(DBDescription)"), -1);}
    }

    /**
     * returns the actual Connection - may be null
     * @return SQLconnection
     */
    public Connection getConnection()
    {
        return connection;
    }

    /**
     * returns the single instance of this manager
     * @param passedSystemId  system id
     * @return DatabaseAccessManager
     */
    public static DatabaseAccessManager getDatabaseAccessManager(
        String passedSystemId)
    {
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("-> getDatabaseAccessManager (x)"), 1);}
        PropertyLoader pl = PropertyLoader.getInstance();
        DatabaseAccessManager dam = DatabaseAccessManager.getDatabaseAccessManager(passedSystemId,
            pl.getProperty(passedSystemId + ".database.user"),
            pl.getProperty(passedSystemId + ".database.password"), false);
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("<- getDatabaseAccessManager (x)"), -1);}
        return dam;
    }

    /**
     * returns the single instance of this manager. May be null, 
     * if connection could not be established
     * @param passedSystemId	system id
     * @param passedDbUser		db user
     * @param passedDbPassword	db password
     * @param generatedByServer	whether the call occurred from server
     * @return DatabaseAccessManager
     */
    public static DatabaseAccessManager getDatabaseAccessManager(
        String passedSystemId, String passedDbUser, String passedDbPassword, boolean generatedByServer)
    {
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("-> getDatabaseAccessManager (x,x,x)"), 1);}
        // The length rule allows 1 to 20 characters. The null check runs first, because the length
        // check would otherwise dereference null.
        if (passedSystemId == null)                                       FatalExceptionManager.handle(new CompassFatalException(196,  "getDatabaseAccessManager(xxx); system = null"));
        if (passedSystemId.length() == 0 || passedSystemId.length() > 20) FatalExceptionManager.handle(new CompassFatalException(197, "passedSystemId: " + passedSystemId));

        // The shared map is created lazily without synchronization, so concurrent first calls may
        // race on it.
        if (uniqueInstance == null)
        {
            uniqueInstance = new HashMap<String, DatabaseAccessManager>();
        }
        DatabaseAccessManager dam = null;
        // Instances are cached per system id, so user and password are only checked and used on
        // the first call for a system. Later calls return the cached instance whatever credentials
        // they pass.
        if (uniqueInstance.containsKey(passedSystemId))
        {
            dam = uniqueInstance.get(
                passedSystemId);
        }
        else
        {
            if (passedDbUser == null || passedDbPassword == null)         FatalExceptionManager.handle(new CompassFatalException(196, "getDatabaseAccessManager(xxx); user = null or password = null"));
            if (passedDbUser.length() == 0)                               FatalExceptionManager.handle(new CompassFatalException(197, "passedUser: " + passedDbUser));

            dam = new DatabaseAccessManager(passedSystemId, passedDbUser, passedDbPassword);
            // A failed connection is neither cached nor returned, so the next call for the same
            // system tries to connect again. Callers must handle a null result.
            if (dam.connection == null) {
                dam = null; // db connection failed in constructor
            }
            else {
                uniqueInstance.put(passedSystemId, dam);
            	dam.setGeneratedByServer(generatedByServer);
            }
        }
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("<- getDatabaseAccessManager (x,x,x)"), -1);}
        return dam;
    }

    /**
     * returns the number of Persistent Objects related to the given ManagedGroup
     * @param group		which mg is used for building the count
     * @return int
     */
    @Override
    public int getGroupCountSQL(ManagedGroup group)
    {
        // The value -1 is returned only if the SQL error handler returns instead of throwing.
        int groupCount   = -1;
        int groupID = group.getIdInt();
        if (JLog.isTraceInfo()) JLog.info(2, new LogText("-> getGroupCountSQL " +
            "ManagedGroup: "), 
            new LogText(groupID), 1);
        String query = null;
        try
        {
            // The connection is checked before use, unlike in doOptimized, which relies on the
            // caller.
            testConnection();
            Statement stat = connection.createStatement();
            query = "SELECT COUNT(*) FROM " + viewPersObj + " WHERE rex_GroupID = " + groupID;
            if (JLog.isTraceInfo()) {JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(query));}
            ResultSet rs = stat.executeQuery(query);

            rs.next();
            groupCount = rs.getInt(1);
            rs.close();

            stat.close();
            // Commits only when running on the server, ending the read transaction so locks and
            // snapshots are released.
            commitIfServer();
        }
        catch (SQLException e) {
    		FatalExceptionManager.handle(new CompassDBConnectionException(192, "getGroupCountSQL. Query: " + query, e));
        }
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("<- getGroupCountSQL"), -1);}
        return groupCount;
    }

    /**
     * returns a prepared statement from the connection cache
     * @param passedConnection	which Connection it should be 
     * @param genericSql		the query
     * @return LoggablePreparedStatement
     */
    public synchronized LoggablePreparedStatement getPreparedStatement(Connection passedConnection, String genericSql)
    {
        return connectionCache.getPreparedStatement(passedConnection, genericSql);
    }

    /**
     * returns-(related)-objects-count from given Persistent Object
     * @param persistentObject		which object starts the relation
     * @param relationKey			which kind of relation
     * @return int
     */
    @Override
    public synchronized int getRelatedObjectsCountFromSQL(Persistent persistentObject, PersistentRelationType relationKey)
    {
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("-> getRelatedObjectsCountFromSQL"), 1);}
        if (relationKey == null || persistentObject == null)              FatalExceptionManager.handle(new CompassFatalException(196, "getRelatedObjectsCountFromSQL(x,x)"));
        
        String query = null;
        int count   = -1;
        testConnection();
        try
        {
            Statement st = connection.createStatement();
        
            query = 
                "SELECT count(*) " +
                "FROM " +
                    viewRelation + " " +
                "WHERE " +
                    "rex_RelID = " + relationKey.getRelationId() + " " +
                "AND " +
                    "rex_ToID = " +
                        persistentObject.getIdInt() + " " +
                "AND " +
                    "rex_ToGroupID = " +
                        persistentObject.getGroup().getIdInt();
            if (JLog.isTraceInfo()) {JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(query));}
            ResultSet rs = st.executeQuery(query);
            // If no row comes back, the count stays -1. That differs from a real count of 0.
            if (rs.next())
            {
                count = rs.getInt(1); // count
            }
            rs.close();
        
            st.close();
            commitIfServer();
        }
        catch (SQLException e) {
    		FatalExceptionManager.handle(new CompassDBConnectionException(192, "getRelatedObjectsCountFromSQL(x,x): " + query, e));
        }
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("<- getRelatedObjectsCountFromSQL"), -1);}
        return count;
    }

    /**
     * returns-(related)-objects-count to given Persistent Object
     * @param persistentObject		to which obj the relation is related
     * @param relationKey			which kind of relation
     * @return int
     */
    @Override
    public synchronized int getRelatedObjectsCountToSQL(Persistent persistentObject, PersistentRelationType relationKey)
    {
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("-> getRelatedObjectsCountToSQL"), 1);}
        if (relationKey == null || persistentObject == null)              FatalExceptionManager.handle(new CompassFatalException(196, "getRelatedObjectsCountToSQL(x,x)"));
        
        String query = null;
        int count   = -1;
        testConnection();
        try
        {
            Statement st = connection.createStatement();
        
            query = 
                "SELECT count(*) " + 
                "FROM " + 
                    viewRelation + " " +
                "WHERE " +
                    "rex_RelID = " + relationKey.getRelationId() + " " +
                "AND " +
                    "rex_FrID = " + persistentObject.getIdInt() + " " +
                "AND " +
                    "rex_FrGroupID = " + persistentObject.getGroup().getIdInt();
                    
            if (JLog.isTraceInfo()) {JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(query));}
            ResultSet rs = st.executeQuery(query);
        
            if (rs.next())
            {
                count = rs.getInt(1); // count
            }
        
            rs.close();
            st.close();
            commitIfServer();
        }
        catch (SQLException e) {
    		FatalExceptionManager.handle(new CompassDBConnectionException(192, "getRelatedObjectsCountToSQL(x,x): " + query, e));
        }
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("<- getRelatedObjectsCountToSQL"), -1);}
        return count;
    }

    /**
     * returns a code stating the role of the person executing this transaction
     * @return int
     */
    public int getRoleForAuthor()
    {
        int role = -1;

        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("-> getRoleForAuthor"), 1);}

        // The role is looked up for the user this manager was created with, not the caller.
        role = getRoleForAuthor(dbUser);

        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("<- getRoleForAuthor"), -1);}
        return role;
    }

    /**
     * returns a code stating the role of the given person
     * @param user    the given user, of which the role gets looked up
     * @return int
     */
    public synchronized int getRoleForAuthor(String user)
    {
        int role = -1;

        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("-> getRoleForAuthor(x)"), 1);}

        String query = null;
        testConnection();
        try
        {
            query = "SELECT rex_AuthorRole FROM " + viewAuthor + " WHERE rex_Author = ?";
            PreparedStatement st = connection.prepareStatement(query);
            st.setString(1, user);
            if (JLog.isTraceInfo()) {JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(query));}
            ResultSet rs = st.executeQuery();
            // The statement and result set are closed only when a row is found. With no matching
            // author, the role stays -1.
            if (rs.next()) {
                role = rs.getInt(1);
                rs.close();
                st.close();
            }
        }
        catch (SQLException e) {
    		FatalExceptionManager.handle(new CompassDBConnectionException(192, "getRoleForAuthor(x). Query: " + query, e));
        }
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("<- getRoleForAuthor(x)"), -1);}
        return role;
    }

    /**
     * stores data for a single Persistent object into single rows of the int/boolean table
     * @param persistentObjectID    id of PersObj, for which data is to be stored
     * @param microGroup			group id
     * @param microIntCount			#integers to be stored
     * @param microBoolCount		#booleans to be stored (yupp - these are stored as well as integers ...)
     * @param microAttrs			cached micro attributes (int+bool)
     */
    private void insertBoolOrIntSQL(
        int persistentObjectID,
        int microGroup, 
        int microIntCount,
        int microBoolCount,
        MicroAttributesContainer microAttrs)
    {
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("-> insertBoolOrIntSQL ID:"), new LogText(persistentObjectID),
            LogTextConstantsObjectManager.AND_GROUP, new LogText(microGroup), 1);}
        String query = null;
        
        // In file mode the rows go to record type 1 of the file manager with the same four fields
        // as the INSERT, in column order.
        if (shallWriteInFileInsteadOfDB)
        {
            // write into StringFile instead of database
            String[] fields = null;
            for (int microID = 0; microID < microIntCount; microID++)
            {
                fields = new String[4];
                fields[0] = persistentObjectID + "";
                fields[1] = microGroup + "";
                fields[2] = microID + "";
                fields[3] = microAttrs.getInt(microID) + "";
                this.qsamFileManager.print(1, fields);
            }
            for (int microID = 0; microID < microBoolCount; microID++)
            {
                fields = new String[4];
                fields[0] = persistentObjectID + "";
                fields[1] = microGroup + "";
                // Booleans share the int table and are told apart by an offset of 100 on the micro
                // id. This works only while fewer than 100 int attributes exist per group,
                // otherwise the ids would collide.
                fields[2] = microID + 100 + "";
                fields[3] = ((microAttrs.getBoolean(microID)) ? 1 : 0) + "";
                this.qsamFileManager.print(1, fields);
            }
        }
        else
        {
            try
            {
                Statement st = connection.createStatement();
                for (int microID = 0; microID < microIntCount; microID++)
                {
                    query = "INSERT INTO " + viewBoolOrInt + " " +
                        "VALUES (" + persistentObjectID + ", " +
                                     microGroup + ", " +
                                     microID + ", " +
                                     microAttrs.getInt(microID) 
                                     + ")";
                    if (JLog.isTraceInfo()) {JLog.info(2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED, new LogText(query));}
                    st.executeUpdate(query);
                }
                for (int microID = 0; microID < microBoolCount; microID++)
                {
                    int boolValue = ((microAttrs.getBoolean(microID)) ? 1 : 0);
                    query = "INSERT INTO " + viewBoolOrInt + " " +
                        "VALUES (" + persistentObjectID + ", " +
                                     microGroup + ", " +
                                     (microID + 100) + ", " +
                                     boolValue 
                                     + ")";
                    if (JLog.isTraceInfo()) {JLog.info(2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED, new LogText(query));}
                    st.executeUpdate(query);
                }
                st.close();
            }
            catch (SQLException e) {
                // The rollback undoes all uncommitted work on the shared connection, not only
                // these inserts. A failure of the rollback itself is ignored so the original error
                // is reported.
                try {connection.rollback();} catch (SQLException sqlexception) {};
        		FatalExceptionManager.handle(new CompassDBConnectionException(192, "insertBoolOrIntSQL. Query: " + query, e));
            }
        }
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("<- insertBoolOrIntSQL"), -1);}
    }

    /**
     * stores data for a single Persistent object into single rows of the double table
     * @param persistentObjectID    id of PersObj, for which data is to be stored
     * @param microGroup			group id
     * @param microDoubleCount		#doubles to be stored
     * @param microAttrs			cached micro attributes (doubles)
     */
    private void insertDoubleSQL(
        int persistentObjectID,
        int microGroup, 
        int microDoubleCount,
        MicroAttributesContainer microAttrs)
    {
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("-> insertDoubleSQL ID:"), new LogText(persistentObjectID), 
            LogTextConstantsObjectManager.AND_GROUP, new LogText(microGroup), 1);}
        String query = null;
        
        if (this.shallWriteInFileInsteadOfDB)
        {
            // write into StringFile instead of database
            String[] fields = null;
            for (int microID = 0; microID < microDoubleCount; microID++)
            {
                fields = new String[4];
                fields[0] = persistentObjectID + "";
                fields[1] = microGroup + "";
                fields[2] = microID + "";
                fields[3] = DoubleREX
                    .makePrintableDouble(microAttrs.getDouble(microID));
                // Doubles are written as record type 2. They use the same printable form as the
                // SQL literal, so file and database contents match.
                this.qsamFileManager.print(2, fields);
            }
        }
        else
        {
            try
            {
                Statement st = connection.createStatement();
                for (int microID = 0; microID < microDoubleCount; microID++)
                {
                    query = "INSERT INTO " + viewDouble + " " +
                        "VALUES (" + persistentObjectID + ", " +
                                     microGroup + ", " +
                                     microID + ", " +
                                     DoubleREX.makePrintableDouble(
                                         microAttrs.getDouble(microID))
                                     + ")";
                    if (JLog.isTraceInfo()) {JLog.info(2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED, new LogText(query));}
                    st.executeUpdate(query);
                }
                st.close();
            }
            catch (SQLException e) {
                try {connection.rollback();} catch (SQLException sqlexception) {};
        		FatalExceptionManager.handle(new CompassDBConnectionException(192, "insertDoubleSQL. Query: " + query, e));
            }
        }
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("<- insertDoubleSQL"), -1);}
    }

    /**
     * inserts simple data for full text search purposes
     * @param groupID					mg id of inserted object (for finding it later)
     * @param language					in which language are the values
     * @param persistentObjectID		id of inserted object (for finding it later)
     * @param values					array of numbers
     */
    public void insertFfsData(int groupID, String language, int persistentObjectID, int[] values)
    {
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("-> insertFfsData"), 1);}
        if (language == null)                                      FatalExceptionManager.handle(new CompassFatalException(196,  "insertFfsData"));
        if (language.length() == 0 || language.length() > 5)      FatalExceptionManager.handle(new CompassFatalException(197, "language"));
        // A five-character language such as "de_CH" must have an underscore at index 2. It is
        // stored without it as "deCH", so every stored language code is at most four characters.
        if (language.length() == 5)
        {
            if (!language.substring(2, 3).equals("_"))                   FatalExceptionManager.handle(new CompassFatalException(197, "language"));
            else language = language.substring(0, 2) + language.substring(3, 5);
        }
        String query = null;
        try
        {
            Statement st = connection.createStatement();
        
            int size = values.length;
            int partitionSize = 7;
            // Rows hold seven values each, and a remainder is padded with zeros. For example, 17
            // values give 2 full rows plus one row holding the last 3 values and 4 zeros. An empty
            // array inserts no row at all.
            int valueRows = size / partitionSize;
            int valuesInLastRow = size - valueRows * partitionSize;
            int i;
            for (i = 0; i < valueRows; i++)
            {
                query = "INSERT INTO " + viewSearch + " " +
                    "VALUES (" + persistentObjectID + ", " +
                                groupID + ", " +
                                "'" + language + "'";
                for (int j = 0; j < partitionSize; j++)
                {
                    query += ", " + values[i * partitionSize + j];
                }
                query += ")";
                if (JLog.isTraceInfo()) {JLog.info(2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED, new LogText(query));}
                st.executeUpdate(query);
            }
            if (valuesInLastRow > 0)
            {
                query = "INSERT INTO " + viewSearch + " " +
                    "VALUES (" + persistentObjectID + ", " +
                                groupID + ", " +
                                "'" + language + "'";
                for (int j = 0; j < valuesInLastRow; j++)
                {
                    // Here i equals valueRows after the loop above, so the index continues where
                    // the full rows stopped.
                    query += ", " + values[i * partitionSize + j];
                }
                for (int j = valuesInLastRow; j < partitionSize; j++)
                {
                    query += ", 0";
                }
                query += ")";
                if (JLog.isTraceInfo()) {JLog.info(2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED, new LogText(query));}
                st.executeUpdate(query);
            }
                
            st.close();
        }
        catch (SQLException e) {
    		FatalExceptionManager.handle(new CompassDBConnectionException(192, "insertFfsData. Query: " + query, e));
        }
        if (JLog.isTraceInfo()) {JLog.info(2, new LogText("<- insertFfsData"), -1);}
    }

    private void insertIndexSQL(int idInt, int groupInt, String indexString) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> insertIndexSQL ID:"), new LogText(idInt),
                LogTextConstantsObjectManager.AND_GROUP, new LogText(groupInt),
                1);
        }

        String sqlOrder = null;
        
        // Index rows are written only to the database; in file mode nothing is written.
        if (this.shallWriteInFileInsteadOfDB == false) {
            try {
                sqlOrder = "INSERT INTO " + this.viewIndex + " VALUES (?, ?, ?)";
                PreparedStatement stmt = connection.prepareStatement(sqlOrder);
                stmt.setInt(1, idInt);
                stmt.setInt(2, groupInt);
                stmt.setString(3, indexString);
        
                if (JLog.isTraceInfo()) {
                    JLog.info(2,
                              LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED,
                              new LogText(sqlOrder));
                }

                stmt.executeUpdate();
                stmt.close();
            } catch (SQLException e) {
                // A rollback is tried before the failure is reported, and an error from the
                // rollback itself is ignored, so the original SQLException is the one passed on.
                try {
                    connection.rollback();
                } catch (SQLException ee) {}
                FatalExceptionManager.handle(new CompassDBConnectionException(192,
                    "insertIndexSQL. Query: " + sqlOrder, e));
            }
        }

    	if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("<- insertIndexSQL"), -1);
		}
    }

	@Override
    public void insertKeys(DBEntry des, DBEntryKeys keys) {
    	if (JLog.isTraceInfo()) {
    		JLog.info(2, new LogText("-> insertKeys"), 1);
    	}
		
    	// For a null entry or null keys, the message notes which one is missing before the fatal
    	// handler is called.
    	if ((des == null) || (keys == null)) {
            String text;
            if (des == null) {
                text = "dbEntry=null";
            } else {
                text = des.toString();
            }

            if (keys == null) {
                text = text + ", keys=null";
            } else {
                text = text + ", " + keys.getGcreKey();
            }

            FatalExceptionManager.handle(new CompassFatalException(
                    196, "insertKeys: " + text));
        }

		// An empty GCRE key is rejected. Only entries with a key get a row in the keys view.
		if (keys.getGcreKey().equals("")) {
			FatalExceptionManager.handle(
                new CompassFatalException(216,
                                          " insertKeys; DBEntry:" +
                                          des.toInternalString(true)));
		} else {
		    insertKeysSQL(des.getIdInt(), des.getGroup().getIdInt(), keys);
		}
        
        if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("<- insertKeys"), -1);
		}
	}

    private void insertKeysSQL(int idInt, int groupInt, DBEntryKeys keys) {
    	if (JLog.isTraceInfo()) {
    		JLog.info(2, new LogText("-> insertKeysSQL ID:"), new LogText(idInt),
    				  LogTextConstantsObjectManager.AND_GROUP, 
    				  new LogText(groupInt), 1);
    	}

        String sqlOrder = null;
        
        if (shallWriteInFileInsteadOfDB == true) {
            String[] lineTrunc;
            lineTrunc = new String[4];

            lineTrunc[0] = idInt + "";
            lineTrunc[1] = groupInt + "";
            // The values are joined with "" so that a null key ends up as the text "null" in the
            // file record, type 8.
            lineTrunc[2] = keys.getCustKey() + "";
            lineTrunc[3] = keys.getGcreKey() + "";

            qsamFileManager.print(8, lineTrunc);
        } else {
            try {
                sqlOrder = "INSERT INTO " + this.viewKeys + " VALUES (?, ?, ?, ?)";
                PreparedStatement stmt = connection.prepareStatement(sqlOrder);
                stmt.setInt(1, idInt);
                stmt.setInt(2, groupInt);
                stmt.setString(3, keys.getCustKey());
                stmt.setString(4, keys.getGcreKey());
                
                if (JLog.isTraceInfo()) {
                    JLog.info(2,
                          LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED,
                          new LogText(sqlOrder));
                }
                
                stmt.executeUpdate();
                stmt.close();
            } catch (SQLException e) {
                try {
                    connection.rollback();
                } catch (SQLException ee) {}
                FatalExceptionManager.handle(new CompassDBConnectionException(192,
                    "insertKeysSQL. Query: " + sqlOrder, e));
            }
        }

    	if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("<- insertKeysSQL"), -1);
		}
    }

    /**
     * Writes every name of an object as rows keyed by ID, group, language technical name and part
     * number, either to the sequential file (record type 4) or into the name view. The iterator is
     * used up by this call.
     */
    private synchronized void insertNameSQL(int idInt, int groupInt, 
            Iterator<LocaleValueTuple> it) {

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> insertNameSQL ID:"), new LogText(idInt),
                  LogTextConstantsObjectManager.AND_GROUP, 
                  new LogText(groupInt), 1);
        }
        
        String sqlOrder = null;
        String sqlStart;
        LocaleValueTuple naTup;
        int laufi;
        Locale language;
        String language2;
        String stringToBeProcessed = null;
        String actName = null;

        // names longer than 250 characters are stored in numbered parts
        if (this.shallWriteInFileInsteadOfDB == true) {
            /* begin of QSAM implementation */
            while (it.hasNext()) {
                naTup = it.next();
                language = naTup.getLocaleValue();
                
                stringToBeProcessed = unicodeToDatabaseEncoding(
                    StringUtil.escapeSpecialCharacter(naTup.getValue(),
                    REPLACE_FOR_DB));
                
                // Tuples without a locale or without a converted value are skipped, so no name row
                // is written for them.
                if ((language != null) && (stringToBeProcessed != null)) {
                    language2 = LanguageManager.getTechnicalName(language);
                    String[] lineTrunc;
                    lineTrunc = new String[5];
                    /* take name apart and prepare for sequenziell file */
                    lineTrunc[0] = idInt + "";
                    lineTrunc[1] = groupInt + "";

                    lineTrunc[2] = language2;

                    laufi = 1;
                    // Names of at most 250 characters go out as one record with part number 1;
                    // longer names are cut into parts of 250 characters numbered from 1.
                    if (stringToBeProcessed.length() <= 250) {
                        lineTrunc[3] = 1 + "";
                        lineTrunc[4] = stringToBeProcessed;
                        qsamFileManager.print(4, lineTrunc);
                    } else {
                        // The loop writes full 250-character parts while more than 250 characters
                        // remain. Example: 600 characters give parts 1 and 2 of 250 each, and the
                        // rest of 100 becomes part 3. At exactly 500, part 1 is written inside the
                        // loop, then the loop ends with 250 left, which becomes part 2.
                        do {
                            lineTrunc[3] = laufi + "";
                            lineTrunc[4] = stringToBeProcessed.substring(0, 250);
                            stringToBeProcessed = stringToBeProcessed.substring(250);
                            
                            laufi++;
                            
                            qsamFileManager.print(4, lineTrunc);
                        } while (stringToBeProcessed.length() > 250);
                        
                        // The remainder is at most 250 characters here. The check skips an empty
                        // remainder, though the loop condition keeps at least one character after
                        // the last full part.
                        if (stringToBeProcessed.length() > 0) {
                            lineTrunc[3] = laufi + "";
                            lineTrunc[4] = stringToBeProcessed;
                            qsamFileManager.print(4, lineTrunc);
                        }
                    }
                }
            }
        } else {
            // ** Insert with a JDBC Statement **
            try {
                sqlStart = "INSERT INTO " + this.viewName +
                           " (rex_ID, rex_GroupID, rex_LanguageID, rex_No, rex_Name) VALUES (?, ?, ?, ?, ?)";
                sqlOrder = sqlStart;
                PreparedStatement stmt = connection.prepareStatement(sqlStart);
        
                while (it.hasNext()) {
                    naTup = it.next();
                    language = naTup.getLocaleValue();
                    
                    // The value is reset for each tuple, so a tuple with a null value is skipped
                    // and does not reuse the text of the tuple before it.
                    stringToBeProcessed = null;
                    if (naTup.getValue() != null) {
                        stringToBeProcessed = unicodeToDatabaseEncoding(
                            StringUtil.escapeSpecialCharacter(naTup.getValue(),
                                                              REPLACE_FOR_DB));
                    }
                    
                    if ((language != null) && (stringToBeProcessed != null)) {
                        language2 = LanguageManager.getTechnicalName(language);
                        stmt.setInt(1, idInt);
                        stmt.setInt(2, groupInt);
                        stmt.setString(3, language2);
                        
                        laufi = 1;
                        if (stringToBeProcessed.length() <= 250) {
                            stmt.setInt(4, 1);
                            stmt.setString(5, stringToBeProcessed);
                            
                            if (JLog.isTraceInfo()) {
                                JLog.info(2, 
                                      LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED,
                                      new LogText(sqlOrder));
                            }
                            stmt.executeUpdate();
                        } else {
                            // The same split as for file output: every full 250-character part
                            // takes the next rex_No, starting at 1.
                            do {
                                actName = stringToBeProcessed.substring(0, 250);
                                stringToBeProcessed = stringToBeProcessed.substring(250);

                                stmt.setInt(4, laufi);
                                stmt.setString(5, actName);

                                laufi++;

                                if (JLog.isTraceInfo()) {
                                    JLog.info(2, 
                                              LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED,
                                              new LogText(sqlOrder));
                                }

                                stmt.executeUpdate();
                            } while (stringToBeProcessed.length() > 250);

                            // This writes the last part, of 1 to 250 characters, under the next
                            // number after the full parts.
                            if (stringToBeProcessed.length() > 0) {
                                stmt.setInt(4, laufi);
                                stmt.setString(5, stringToBeProcessed);
                                
                                if (JLog.isTraceInfo()) {
                                    JLog.info(2, 
                                        LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED,
                                        new LogText(sqlOrder));
                                }
                                
                                stmt.executeUpdate();
                            }
                        }                    
                    }                
                }

                stmt.close();
            } catch (SQLException e) {
                try {
                    connection.rollback();
                } catch (SQLException ee) {}
                FatalExceptionManager.handle(new CompassDBConnectionException(192,
                    "insertNameSQL. Query: " + sqlOrder, e));
            }
        }
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- insertNameSQL"), -1);
        }
    }

    @Override
    public void insertObject(PersistentObjectRegister register, 
                             Persistent persObj,
                             TransactionObjectManager objectManager) {
    	if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("-> insertObject"), 1);
		}

        if (persObj == null) {
            FatalExceptionManager.handle(new CompassFatalException(
                196, "insertObject"));
        }

        // ** Write the object and its attributes into the Database **
        insertObjectSQL(register, persObj, objectManager);

        if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("<- insertObject"), -1);
		}
    }

    @Override
    public synchronized void insertObjects(PersistentObjectRegister register, 
                                           Iterator<Persistent> it,
                                           TransactionObjectManager objectManager) {

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> insertObjects"), 1);
        }

        if (it == null) {
            FatalExceptionManager.handle(new CompassFatalException(
                196, "insertObjects"));
        }

        // An empty iterator is treated as an error, just like a null one.
        if (it.hasNext() == false) {
            FatalExceptionManager.handle(new CompassFatalException(
                200, "insertObjects"));
        }
        
        while (it.hasNext()) {
            try {
                insertObjectSQL(register, it.next(), objectManager);
            } catch (ClassCastException e) {
                FatalExceptionManager.handle(new CompassFatalException(
                    202, "insertObjects",
                    e));
            }
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- insertObjects"), -1);
        }        
    }

    private synchronized void insertObjectSQL(PersistentObjectRegister register, 
                                              Persistent persObj,
                                              TransactionObjectManager objectManager) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> insertObjectSQL"), 1);
        }
        
        String sqlOrder = null;

        int numebefor = 0, numee = 0, numei = 0, numebol = 0;
        int userId = 0;
        int object_ID = persObj.getIdInt();
        int object_G = persObj.getGroup().getIdInt();
        String date = null;
        MicroAttributesContainer microAttributes = persObj.
                                                   getMicroAttributes();

        String ift = "0", ifb = "0", ifd = "0", ifn = "0";
        
        // ** Get Author, Date **
        
        if (persObj.getGroup().isDateAndAuthorRelevant() == true) {
            // When the group tracks author and date, a non-empty author is stored, in file mode or
            // in the database, to get its user ID. Otherwise the connection user is used.
            if ((persObj.getAuthor() != null) && 
                    (persObj.getAuthor().length() > 0)) {
                
                if (this.shallWriteInFileInsteadOfDB == true) {
                    userId = writeUserIntoFile(persObj.getAuthor(), 0);
                } else {
                    userId = insertUserInDB(persObj.getAuthor());
                }
            } else {
                if (this.shallWriteInFileInsteadOfDB == true) {
                    userId = writeUserIntoFile(this.dbUser, 0);
                } else {
                    userId = this.dbUserInt;
                }
            }

            // Only dates of 8 or 14 characters are accepted. An 8-character date is padded with a
            // zero time of day to 14 characters; any other length falls back to the current date.
            if ((persObj.getDate() != null) && 
            		((persObj.getDate().length() == 8) || (persObj.getDate().length() == 14))) {
                date = persObj.getDate();
                if (date.length() == 8){
                	date = date + "000000";
                }
                
            } else {
                date = getActualDate();
            }
        } else {
            /* no date an author is relevant */
            if (this.shallWriteInFileInsteadOfDB == true) {
                userId = writeUserIntoFile(this.dbUser, 0);
            } else {
                userId = this.dbUserInt;
            }
            date = getActualDate();
        }
        
        // ** Get Number of each Type **
        
        if (microAttributes != null) {
            numebefor = microAttributes.getActualNumberOfDouble();
            numee = microAttributes.getActualNumberOfString();
            numei = microAttributes.getActualNumberOfInteger();
            numebol = microAttributes.getActualNumberOfBoolean();
        }
        
        // ** Check if persObj has Names **
        
        Iterator<LocaleValueTuple> it = persObj.getNamesNotDB();
        
        // Each flag is "1" when the object has values of that kind, and it selects which child
        // tables get rows below. Booleans and integers share one flag and one table.
        if (numebefor > 0) {
            ifd = "1";
        }

        if (numee > 0) {
            ift = "1";
        }

        if ((numebol > 0) || (numei > 0)) {
            ifb = "1";
        }

        // The names iterator is only tested here and is later passed to insertNameSQL, which uses
        // it up.
        if (it.hasNext() == true) {
            ifn = "1";
        }
        
        // ** Insert the object **
        
        if (this.shallWriteInFileInsteadOfDB == true) {
            /* begin of QSAM implementation */
            String[] lineTrunc;
            lineTrunc = new String[8];

            lineTrunc[0] = object_ID + "";
            lineTrunc[1] = object_G + "";
            lineTrunc[2] = ift;
            lineTrunc[3] = ifb;
            lineTrunc[4] = ifd;
            lineTrunc[5] = ifn;
            lineTrunc[6] = date;
            lineTrunc[7] =  userId + "";

            qsamFileManager.print(5, lineTrunc);
        } else {
            // ** Insert with a JDBC Statement **
            
            try {
                Statement statement = connection.createStatement();
                // Unlike the other inserts, this row is built as a literal SQL string. The flags
                // are quoted as characters, while date and user ID are placed unquoted as numbers.
                sqlOrder = "INSERT INTO " + this.viewPersObj + " VALUES (" + 
                           object_ID + ", " + object_G + ", '" + ift + 
                           "', '" + ifb + "', '" + ifd + "', '" + ifn + "', " +
                           date + ", " + userId + ")";
                

                if (JLog.isTraceInfo()) {
                    JLog.info(2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED, new LogText(sqlOrder));
                }
                
                statement.executeUpdate(sqlOrder);
                statement.close();
            } catch (SQLException e) {
                try {
                    this.connection.rollback();
                } catch (SQLException ee) {}
                FatalExceptionManager.handle(new CompassDBConnectionException(192,
                    "insertObjectSQL. Query: " + sqlOrder, e));
            }
        }
        
        // The child rows are written only after the main object row, in the order double, string,
        // bool/int, name.
        if (ifd.equals("1")) {
            insertDoubleSQL(object_ID, object_G, numebefor,
                                microAttributes);
        }

        if (ift.equals("1") == true) {
            insertStringSQL(object_ID, object_G, numee,
                                microAttributes);
        }

        if (ifb.equals("1") == true) {
            insertBoolOrIntSQL(object_ID, object_G, numei,
                                   numebol, microAttributes);
        }

        if (ifn.equals("1") == true) {
            insertNameSQL(object_ID, object_G, it);
        }
        
        /* check, if index needs to be generated */
        if ((this.shallGenerateIndex == true) &&
            (persObj.getGroup().getGroupType() == 2)) {
            
            if (((DBEntry) persObj).getDBDescription().hasIndex(objectManager) == true) {
                String indexKey = DBDescription.genIndexKey(objectManager, (DBEntry) persObj);

                if (indexKey.equals("") == false) {
                    insertIndexSQL(persObj.getIdInt(),
                                   persObj.getGroup().getIdInt(), indexKey);
                }
            }
        }
        
        // ** write Insert Debug Information in the register object **
        if (this.shallWriteInFileInsteadOfDB == false) {
            registerInformation.addOneRegisterInfo(7,
                                                   persObj, 0, null, null,
                                                   register);
        }
        
        if (JLog.isTraceInfo()) {
                        JLog.info(2, new LogText("<- insertObjectSQL"), -1);
                }
    }

	@Override
    public void insertRelation(
            final PersistentRelationRegister relationRegister,
            DBTransactionRelation relation) {
	    
	    if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> insertRelation"), 1);
        }

        // ** Get information out of the relation object **

	    if (relation == null) {
            FatalExceptionManager.handle(
                new CompassFatalException(196,
                                          "insertRelation"));
        }

        PersistentRelationType relType = relation.getRelationType();
        Persistent persObjInsert = relation.getFrom();
        Persistent persObjRef = relation.getTo();

        if ((persObjInsert == null) || (persObjRef == null) || 
                (relType == null)) {
            FatalExceptionManager.handle(new CompassFatalException(
                203, "insertRelation")
            );
        }

        // ** Insert the relation **
        
        Vector<Persistent> persObjRefVector =
            new Vector<Persistent>(1);
        persObjRefVector.add(persObjRef);
        insertRelationsSQL(relationRegister, persObjInsert, relType,
                               persObjRefVector.iterator());
	    
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- insertRelation"), -1);
        }
    }

    /**
     * Inserts the relations from relFrom to every object of the iterator
     * and writes the information into the relation register object.
     */
    private synchronized void insertRelationsSQL(
            final PersistentRelationRegister register, Persistent relFrom,
            PersistentRelationType relType, Iterator<Persistent> it) {

        if (JLog.isTraceInfo()) {
                        JLog.info(2, new LogText("-> insertRelationSQL"), 1);
                }

        String sqlOrder = null;
        
        if (this.shallWriteInFileInsteadOfDB == true) {
            String relFromGroupString;
            String relFrom2String = null;
            String actID;
            String actGroup = null;

            relFrom2String = relFrom.getIdInt() + "";
            relFromGroupString = relFrom.getGroup().getIdInt() + "";

            while (it.hasNext()) {
                // In file mode the sequence number comes from a field shared by all calls, not
                // from the database. Numbering therefore continues across source objects and
                // relation types for the life of this manager.
                indexNumberForRelation++;
                Persistent relTo = it.next();

                /* for each insertation */
                actID = relTo.getIdInt() + "";
                actGroup = relTo.getGroup().getIdInt() + "";

                String[] lineTrunc;
                lineTrunc = new String[8];

                lineTrunc[0] = relFrom2String;
                lineTrunc[1] = relFromGroupString;
                lineTrunc[2] = actID;
                lineTrunc[3] = actGroup;
                lineTrunc[4] = indexNumberForRelation + "";
                lineTrunc[5] = relType.getRelationId() + "";
                lineTrunc[6] = getActualDate();
                lineTrunc[7] = this.dbUserInt + "";

                // then write it
                qsamFileManager.print(6, lineTrunc);

            }
        } else {
            // ** Insert Relation with Statements (Query for the highest groupNo) **            
            try {
                Statement stmt = this.connection.createStatement();
                int laufwert = 0;                
        
                int relFromID = relFrom.getIdInt();
                int relFromGroup = relFrom.getGroup().getIdInt();
                int relID = relType.getRelationId();
                
                // The highest existing rex_No for this relation type and source object is read
                // first. New targets are numbered after it, so the order of earlier entries is
                // kept. If there are no rows, max gives SQL NULL, getInt returns 0 and numbering
                // starts at 1.
                sqlOrder = "SELECT max(rex_No) FROM " + this.viewRelation + 
                           " WHERE rex_RelID = " + relID + " AND rex_FrID = " +
                           relFromID + " AND rex_FrGroupID = " +
                           relFromGroup;
                
                if (JLog.isTraceInfo()) {
                    JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlOrder));
                }

                ResultSet rs = stmt.executeQuery(sqlOrder);
                
                if (rs.next()) {
                    laufwert = rs.getInt(1);
                }
                rs.close();

                int actID = -1;
                int actGroup = -1;
                Persistent relTo = null;
                // The relation ID, date and user are fixed for the whole batch, so every row of
                // one call carries the same timestamp.
                String sqlOrderEnd = ", " + relID + ", " + getActualDate() + ", " + dbUserInt + ")";
                String sqlOrder2 = "INSERT INTO " + this.viewRelation +
                           " VALUES (" + relFromID + ", " + relFromGroup +
                           ", ";

                while (it.hasNext()) {
                    // The number is raised before each insert. Example: with a current maximum of
                    // 3, two new targets get rex_No 4 and 5.
                    laufwert++;
                    relTo = it.next();

                    actGroup = relTo.getGroup().getIdInt();
                    actID = relTo.getIdInt();
                    sqlOrder = sqlOrder2 + actID +
                               ", " + actGroup + ", " + laufwert + sqlOrderEnd;

                    if (JLog.isTraceInfo()) {
                        JLog.info(2, 
                              LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED,
                              new LogText(sqlOrder));
                    }
                    
                    stmt.executeUpdate(sqlOrder);
                    
                    
                    /* write insert into register */
                    registerInformation.addOneRegisterInfo(3,
                                                           relFrom, relID,
                                                           relTo, register,
                                                           null);
                    registerInformation.addOneRegisterInfo(4,
                                                           relFrom, relID,
                                                           relTo, register,
                                                           null);
                }
                stmt.close();
            } catch (SQLException e) {
                FatalExceptionManager.handle(new CompassDBConnectionException(192,
                    "insertRelationsSQL. Query: " + sqlOrder, e));
            }
        }

        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- insertRelationSQL"), -1);
        }
    }

	/**
     * insert all Strings of an object
     */
    private void insertStringSQL(int object_ID, int object_G, int numee,
                                     MicroAttributesContainer microAttrC) {
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("-> insertStringSQL ID:"), new LogText(object_ID),
                  LogTextConstantsObjectManager.AND_GROUP,
                  new LogText(object_G), 1);
        }
        
        String sqlOrder = null;
        
        if (this.shallWriteInFileInsteadOfDB == true) {
            /*
             * write inserts into sequential file
             */
            for (int laufwert = 0; laufwert < numee; laufwert++) {
                String[] lineTrunc;
                lineTrunc = new String[4];

                lineTrunc[0] = object_ID + "";
                lineTrunc[1] = object_G + "";
                lineTrunc[2] = laufwert + "";
                lineTrunc[3] = microAttrC.getString(laufwert);
                qsamFileManager.print(7, lineTrunc);
            }
        } else {
            try {
                sqlOrder = "INSERT INTO " + this.viewString +
                           " VALUES (?, ?, ?, ?)";
                PreparedStatement stmt = connection.prepareStatement(sqlOrder);
        
                for (int laufwert = 0; laufwert < numee; laufwert++) {
                    stmt.setInt(1, object_ID);
                    stmt.setInt(2, object_G);
                    stmt.setInt(3, laufwert);
                    stmt.setString(4, microAttrC.getString(laufwert));
                    
                    if (JLog.isTraceInfo()) {
                        JLog.info(2, 
                            LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED,
                            new LogText(sqlOrder));
                    }
                    
                    stmt.executeUpdate();
                }
                stmt.close();
            } catch (SQLException e) {
                try {
                    connection.rollback();
                } catch (SQLException ee) {}
                FatalExceptionManager.handle(new CompassDBConnectionException(192,
                    "insertStringSQL. Query: " + sqlOrder, e));
            }
        }
        
        if (JLog.isTraceInfo()) {
            JLog.info(2, new LogText("<- insertStringSQL"), -1);
        }
    }

    public boolean isDeleteWithoutCheck() {
        return (deleteWithoutCheck);
    }

    public boolean isShallGenerateIndex() {
        return (shallGenerateIndex);
    }

    /**
     * Returns, if database access is done via file or via databasemanager
     */
    @Override
    public boolean isShallWriteInFileInsteadOfDB() {
        return shallWriteInFileInsteadOfDB;
    }

    /**
     * is transform needed
     */
    protected boolean isTransformNameNeeded() {
        return transformNameNeeded;
    }

    /**
     * examines the database for structural correctness
     * @return            100 -> error found, 0 otherwise
     */
    @Override
    public int plausibilityCheck() {
        // <trace>
        if (JLog.isTraceInfo()) JLog.info(2,
                new LogText("-> plausibilityCheck"),1);
        // </trace>

        JLog.error("Start plausibilityCheck");
        // The partial results are only summed so that any non-zero value maps to 100. Their
        // individual bit codes (1 and 2) cannot be told apart after adding. Each check runs even
        // if an earlier one found problems.
        int checkResult = plausibilityCheck1()
                        + plausibilityCheck2()
                        + plausibilityCheck3(viewBoolOrInt,"rex_IntOrBoolYN")
                        + plausibilityCheck3(viewDouble,"rex_DoubleYN")
                        + plausibilityCheck3(viewName,"rex_NameYN")
                        + plausibilityCheck3(viewString,"rex_StringYN")
                        + plausibilityCheck4()
                        + plausibilityCheck5()
                        + plausibilityCheck6()
                        + plausibilityCheck7();
        JLog.error("End plausibilityCheck");

        // <trace>
        if (JLog.isTraceInfo()) JLog.info(2,
                new LogText("<- plausibilityCheck"),-1);
        // </trace>
        return checkResult != 0 ? 100 : 0;
    } //plausibilityCheck

    /**
     * examines the database for errors in author key references
     * @return            non-zero -> error found
     */
    synchronized private int plausibilityCheck1() {
        String query = null; int errorCount = 0;


        try {
            Statement statement = connection.createStatement();


            query = 
                "SELECT DISTINCT rex_AuthorKey"+
                " FROM "+viewPersObj+
                " WHERE rex_AuthorKey"+
                " NOT IN (SELECT rex_AuthorKey FROM "+viewAuthor+")";
            ResultSet rs = statement.executeQuery(query);
            while (rs.next()) {
                errorCount++;
                JLog.error("plausibilityCheck: "
                    +"Found authorKey >"+rs.getInt(1)+"< in PersObj Table, but not in AuthorTable.");
            } //while
            rs.close();
            // The result is encoded as bits: 1 means an unknown author in PersObj, and 2 (added
            // below) means one in Relation. The return value is therefore 0 to 3, independent of
            // how many keys were found.
            if (errorCount > 0) errorCount = 1;


            query = 
                "SELECT DISTINCT rex_AuthorKey"+
                " FROM "+viewRelation+
                " WHERE rex_AuthorKey"+
                " NOT IN (SELECT rex_AuthorKey FROM "+viewAuthor+")";
            rs = statement.executeQuery(query);
            int innerErrorCount = 0;
            while (rs.next()) {
                innerErrorCount++;
                JLog.error("plausibilityCheck: "
                    +"Found authorKey >"+rs.getInt(1)+"< in Relation Table, but not in AuthorTable.");
            } //while
            rs.close();
            // Adds bit 2 for an unknown author key in the relation table.
            if (innerErrorCount > 0) errorCount = errorCount + 2;


        } catch (SQLException e) {
            // On a failing query, the error count gathered so far is still returned after the
            // handler.
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"plausibilityCheck1. Query: "+query,e));
        }

        //end
        return errorCount;
    } //plausibilityCheck1

    /**
     * examines the database for errors in group derivation
     * @return            non-zero -> error found
     */
    synchronized private int plausibilityCheck2() {
        String query = null; int errorCount = 0;


        try {
            Statement statement = connection.createStatement();
            // This second statement carries the per-group queries. Executing another query on the
            // first statement would close the outer group result set while it is still being
            // iterated.
            Statement statement2 = connection.createStatement();


            query = 
                "SELECT DISTINCT rex_GroupID"+
                " FROM "+viewPersObj+
                " WHERE rex_GroupID"+
                " NOT IN (SELECT DISTINCT rex_GroupID FROM "+viewGroupID+")";
            ResultSet rs = statement.executeQuery(query);
            ResultSet rs2 = null;
            while (rs.next()) {
                errorCount++;
                JLog.error("plausibilityCheck: "
                    +"Found GroupID >"+rs.getInt(1)+"< in PersObj Table, but not in GroupID-Table.");
            } //while
            rs.close();
            // Same bit encoding as the author check: 1 means unknown groups in PersObj, and 2
            // means a group whose max_ID is too small.
            if (errorCount > 0) errorCount = 1;


            query = 
                " SELECT rex_GroupID,rex_MaxID"+
                " FROM "+viewGroupID;
            rs = statement.executeQuery(query);
            int innerErrorCount = 0;
            while (rs.next()) {
                int actualGroup = rs.getInt(1);
                int actualMaxID = rs.getInt(2);
                query = 
                    "SELECT max(rex_ID)"+
                    " FROM "+viewPersObj+
                    " WHERE rex_GroupID = "+actualGroup;
                rs2 = statement2.executeQuery(query);
                if (rs2.next()) {
                    // An aggregate over no rows still returns one row holding NULL, and getInt
                    // turns NULL into 0. So a group with no PersObj entries never exceeds its
                    // max_ID.
                    int spice = rs2.getInt(1);
                    rs2.close();
                    // check for correct maxID
                    if (spice > actualMaxID) {
                        // check again, that there is no problem with the arithmetics
                        // of relation IDs in this database:
                        int relationThreshold = 100000000;
                        // IDs of level-dependent groups fall into three bands separated by these
                        // two thresholds. Each band counts from its own lower threshold, so an ID
                        // of 100000005 in the middle band is compared to max_ID as 5.
                        int gcreposThreshold = 200000000;
                        if (POC.ARITHOP == null) {
                        }
                        // This branch applies only to groups below 1000 that are level dependent.
                        // The total maximum is then meaningless, because higher bands carry the
                        // threshold offset, so each band is checked separately.
                        if ((actualGroup < 1000)
                            && PersistentGroup.getGroup(actualGroup).isLevelDependent()) {
                            // the database description group uses lower thresholds
                            if (actualGroup == POC.DBDESCR.getIdInt()) {
                                // Example for this group: ID 22005 lies above 22000 and is
                                // compared to max_ID as 5.
                                relationThreshold = 12000;
                                gcreposThreshold = 22000;
                            }
                            // check the IDs below the relation threshold
                            query =
                                "SELECT max(rex_ID)"+
                                " FROM "+viewPersObj+
                                " WHERE rex_GroupID = "+actualGroup+
                                " AND rex_ID < "+relationThreshold;
                            ResultSet irs = statement2.executeQuery(query);
                            if (irs.next()) {
                                int otherSpice = irs.getInt(1);
                                irs.close();
                                if (otherSpice > actualMaxID) {
                                    innerErrorCount = 1;
                                    JLog.error("plausibilityCheck: "
                                            +"GroupID >"+actualGroup+"< has max_ID >"+actualMaxID
                                            +"<, but found the ID >"+otherSpice+"< for this Group"
                                            +" in PersObj-table");
                                } //if
                            } //if
                            // check the IDs between the two thresholds
                            query =
                                "SELECT max(rex_ID)"+
                                " FROM "+viewPersObj+
                                " WHERE rex_GroupID = "+actualGroup+
                                " AND rex_ID < "+gcreposThreshold+
                                " AND rex_ID > "+relationThreshold;
                            ResultSet jrs = statement2.executeQuery(query);
                            if (jrs.next()) {
                                int otherSpice = jrs.getInt(1);
                                jrs.close();
                                // The relation threshold is subtracted so that the band's offset
                                // ID is compared with the group's counter.
                                if (otherSpice - relationThreshold > actualMaxID) {
                                    innerErrorCount = 1;
                                    JLog.error("plausibilityCheck: "
                                            +"GroupID >"+actualGroup+"< has max_ID >"+actualMaxID
                                            +"<, but found the GCRE_POS-ID >"+otherSpice+"< for"
                                            +" this Group in PersObj-table");
                                } //if
                            } //if
                            // check the IDs above the second threshold
                            query =
                                "SELECT max(rex_ID)"+
                                " FROM "+viewPersObj+
                                " WHERE rex_GroupID = "+actualGroup+
                                " AND rex_ID > "+gcreposThreshold;
                            ResultSet krs = statement2.executeQuery(query);
                            if (krs.next()) {
                                int otherSpice = krs.getInt(1);
                                krs.close();
                                if (otherSpice - gcreposThreshold > actualMaxID) {
                                    innerErrorCount = 1;
                                    JLog.error("plausibilityCheck: "
                                            +"GroupID >"+actualGroup+"< has max_ID >"+actualMaxID
                                            +"<, but found the USER_POS-ID >"+otherSpice+"< for"
                                            +" this Group in PersObj-table");
                                } //if
                            } //if
                            // The band checks replace the plain comparison below. This skips
                            // reporting the overall maximum, which exceeds max_ID merely because
                            // of the offsets.
                            continue;
                        }
                        // Reached for groups without banded IDs, where the overall maximum must
                        // not exceed max_ID.
                        innerErrorCount = 1;
                        JLog.error("plausibilityCheck: "
                                +"GroupID >"+actualGroup+"< has max_ID >"+actualMaxID
                                +"<, but found the ID >"+spice+"< for this Group in PersObj-table");
                    } //if
                }
                else rs2.close();
            } //loop
            statement.close();
            statement2.close();
            if (innerErrorCount > 0) errorCount = errorCount + 2;


        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"plausibilityCheck2. Query: "+query,e));
        }

        //end
        return errorCount;
    } //plausibilityCheck2

    /**
     * examines the database for mismatches of group derivation (getinfo) and POs
     * @param viewTable aktuelle View
     * @param row         the relevant flag column
     * @return            non-zero -> error found
     */
    synchronized private int plausibilityCheck3(String viewTable, String row) {
        // Result bits: 1 means value rows lacking the flag in PersObj, and 2 means flagged PersObj
        // rows lacking value rows. The return range is 0 to 3.
        String query = null; int errorCount = 0; int innerErrorCount = 0;


        try {
            Statement statement = connection.createStatement();


            // The flag column is compared as the character '1', and any other value counts as not
            // set.
            query = 
                "SELECT DISTINCT VNa.rex_ID, VNa.rex_GroupID"+
                " FROM "+viewTable+" VNa"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = VNa.rex_ID"+
                " AND POj.rex_GroupID = VNa.rex_GroupID"+
                " AND POj."+row+" = '1')";
            ResultSet rs = statement.executeQuery(query);
            int actualID = -1;
            int actualGrp = -1;
            while (rs.next()) {
                actualID = rs.getInt(1);
                actualGrp = rs.getInt(2);
                errorCount = 1;
                JLog.error("plausibilityCheck: "
                    +"Found Persistent with ID >"+actualID+"< and GroupID >"+actualGrp+"< in Table >"
                    +viewTable+"< , but Flag >"+row+"< not set in PersObj-Table.");
            } //while
            rs.close();


            query = 
                "SELECT POj.rex_ID, POj.rex_GroupID"+
                " FROM "+viewPersObj+" POj"+
                " WHERE POj."+row+" = '1'"+
                " AND NOT EXISTS"+
                " (SELECT * FROM "+viewTable+" VNa"+
                " WHERE POj.rex_ID = VNa.rex_ID"+
                " AND POj.rex_GroupID = VNa.rex_GroupID)";
            rs = statement.executeQuery(query);
            actualID = -1;
            actualGrp = -1;
            while (rs.next()) {
                actualID = rs.getInt(1);
                actualGrp = rs.getInt(2);
                innerErrorCount = 2;
                JLog.error("plausibilityCheck: "
                    +"Found Persistent with ID >"+actualID+"< and GroupID >"+actualGrp
                    +"< in PersObjTable with Flag >"+row+"< set true, but no entry in table >"
                    +viewTable+"<");
            } //while
            rs.close();


            statement.close();


        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"plausibilityCheck3. Query: "+query,e));
        }

        //end
        return errorCount + innerErrorCount;
    } //plausibilityCheck3

    /**
     * examines the database for relation errors.
     * @return            1 -> error found
     */
    synchronized private int plausibilityCheck4() {
        String query = null; int errorCount = 0;


        try {
            Statement statement = connection.createStatement();


            query = 
                "SELECT Rel.rex_FrID, Rel.rex_FrGroupID"+
                " FROM "+viewRelation+" Rel"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = Rel.rex_FrID"+
                " AND POj.rex_GroupID = Rel.rex_FrGroupID)";
            ResultSet rs = statement.executeQuery(query);
            int actualID = -1;
            int actualGrp = -1;
            while (rs.next()) {
                actualID = rs.getInt(1);
                actualGrp = rs.getInt(2);
                // A dangling from-side or to-side reference both yield 1, so the result is 0 or 1.
                errorCount = 1;
                JLog.error("plausibilityCheck: "
                    +"Found From-Persistent with ID >"+actualID+"< and Group: >"+actualGrp
                    +"< in Relation-table which was not in PersObj-table.");
            } //while
            rs.close();


            query = 
                "SELECT Rel.rex_ToID, Rel.rex_ToGroupID"+
                " FROM "+viewRelation+" Rel"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = Rel.rex_ToID"+
                " AND POj.rex_GroupID = Rel.rex_ToGroupID)";
            rs = statement.executeQuery(query);
            actualID = -1;
            actualGrp = -1;
            while (rs.next()) {
                actualID = rs.getInt(1);
                actualGrp = rs.getInt(2);
                errorCount = 1;
                JLog.error("plausibilityCheck: "
                    +"Found To-Persistent with ID >"+actualID+"< and Group: >"+actualGrp
                    +"< in Relation-table which was not in PersObj-table.");
            } //while
            rs.close();


            statement.close();


        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"plausibilityCheck4. Query: "+query,e));
        }

        //end
        return errorCount;
    } //plausibilityCheck4

    /**
     * examines the database for errors in the index table.
     * @return            1 -> error found
     */
    synchronized private int plausibilityCheck5() {
        String query = null; int errorCount = 0;


        try {
            Statement statement = connection.createStatement();


            query = 
                "SELECT Ind.rex_ID, Ind.rex_GroupID"+
                " FROM "+viewIndex+" Ind"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = Ind.rex_ID"+
                " AND POj.rex_GroupID = Ind.rex_GroupID)";
            ResultSet rs = statement.executeQuery(query);
            int actualID = -1;
            int actualGrp = -1;
            while (rs.next()) {
                actualID = rs.getInt(1);
                actualGrp = rs.getInt(2);
                errorCount = 1;
                JLog.error("plausibilityCheck: "
                    +"Found Persistent with ID >"+actualID+"< and GroupID >"+actualGrp
                    +"< in Index-Table, but not in PersObj-Table.");
            } //while
            rs.close();


            statement.close();


        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"plausibilityCheck5. Query: "+query,e));
        }

        //end
        return errorCount;
    } //plausibilityCheck5

    /**
     * examines the database for errors in the keys table (GCRe_KEY of regular POs)
     * @return            non-zero -> error found
     */
    synchronized private int plausibilityCheck6() {
        // Result bits: 1 means key rows without a PersObj entry, and 2 means key rows with an
        // empty GCRe key. The range is 0 to 3.
        String query = null; int errorCount = 0; int innerErrorCount = 0;


        try {
            Statement statement = connection.createStatement();


            query = 
                "SELECT CKey.rex_ID, CKey.rex_GroupID"+
                " FROM "+viewKeys+" CKey"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = CKey.rex_ID"+
                " AND POj.rex_GroupID = CKey.rex_GroupID)";
            ResultSet rs = statement.executeQuery(query);
            int actualID = -1;
            int actualGrp = -1;
            while (rs.next()) {
                actualID = rs.getInt(1);
                actualGrp = rs.getInt(2);
                errorCount = 1;
                JLog.error("plausibilityCheck: "
                    +"Found Persistent with ID >"+actualID+"< and GroupID >"+actualGrp
                    +"< in Key-Table, but not in PersObj-Table.");
            } //while
            rs.close();


            query = 
                "SELECT rex_ID, rex_GroupID"+
                " FROM "+viewKeys+
                " WHERE rex_GcreKey = ''";
            rs = statement.executeQuery(query);
            actualID = -1;
            actualGrp = -1;
            while (rs.next()) {
                actualID = rs.getInt(1);
                actualGrp = rs.getInt(2);
                innerErrorCount = 2;
                JLog.error("plausibilityCheck: "
                    +"Found Persistent with ID >"+actualID+"< and GroupID >"+actualGrp
                    +"< in Key-Table without a GCRe-Key.");
            } //while
            rs.close();


            statement.close();


        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"plausibilityCheck6. Query: "+query,e));
        }

        //end
        return errorCount + innerErrorCount;
    } //plausibilityCheck6

    /**
     * examines the database for errors in the search table.
     * @return            1 -> error found
     */
    synchronized private int plausibilityCheck7() {
        String query = null; int errorCount = 0;


        try {
            Statement statement = connection.createStatement();


            // Every group referenced by the search table must have a row in the GroupID view.
            query = 
                "SELECT Search.rex_GroupID"+
                " FROM "+viewSearch+" Search"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewGroupID+" Grp"+
                " WHERE Grp.rex_GroupID = Search.rex_GroupID)";
            ResultSet rs = statement.executeQuery(query);
            int actualGrp = -1;
            while (rs.next()) {
                actualGrp = rs.getInt(1);
                errorCount = 1;
                JLog.error("plausibilityCheck: "
                    +"Found PersistentGroup >"+actualGrp
                    +"< in Search-table, but not in GroupID-Table.");
            } //while
            rs.close();


            statement.close();


        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"plausibilityCheck7. Query: "+query,e));
        }

        //end
        return errorCount;
    } //plausibilityCheck7

    /**
     * repairs the database expanding the plausibilityCheck, deleting wrong tuples.
     * @return            100 -> a repair step reported a problem, 0 otherwise
     */
    @Override
    public int repairDB() {
        // <trace>
        if (JLog.isTraceInfo()) JLog.info(2,
                new LogText("-> repairDB"),1);
        // </trace>

        JLog.error("Start repair");
        // The sub-results are summed and any positive total becomes 100. repairDB1 to repairDB5
        // all return 0 here.
        int repairResult = repairDB1()
                           + repairDB2()
                           + repairDB3(viewBoolOrInt,"rex_IntOrBoolYN")
                           + repairDB3(viewDouble,"rex_DoubleYN")
                           + repairDB3(viewName,"rex_NameYN")
                           + repairDB3(viewString,"rex_StringYN")
                           + repairDB4()
                           + repairDB5()
                           + repairDB6()
                           + repairDB7();
        if (repairResult > 0) repairResult = 100;
        JLog.error("End repair");

        // <trace>
        if (JLog.isTraceInfo()) JLog.info(2,
                new LogText("<- repairDB"),-1);
        // </trace>
        return repairResult;
    } //repairDB

    /**
     * inserts missing authors into the authortable with id = authorkey in persobj
     * @return            always 0
     */
    synchronized private int repairDB1() {
        String query = null; int errorCount = 0;
        // Keys are collected first and inserted only after both result sets are closed. An update
        // on the same statement would close a result set that is still open.
        Vector nocommit = new Vector();

        String headOfInstruction = "INSERT INTO "+viewAuthor+" VALUES ('AuthorRepair";
        String tail             = "\', ";

        try {
            Statement statement = connection.createStatement();


            query = 
                "SELECT DISTINCT rex_AuthorKey"+
                " FROM "+viewPersObj+
                " WHERE rex_AuthorKey"+
                " NOT IN (SELECT rex_AuthorKey FROM "+viewAuthor+")";
            ResultSet rs = statement.executeQuery(query);
            while (rs.next()) {
                // Keys are read as strings and parsed to int before insertion.
                nocommit.add(new String(rs.getString(1)));
            } //while
            rs.close();

            query = 
                "SELECT DISTINCT rex_AuthorKey"+
                " FROM "+viewRelation+
                " WHERE rex_AuthorKey"+
                " NOT IN (SELECT rex_AuthorKey FROM "+viewAuthor+")";
            rs = statement.executeQuery(query);
            while (rs.next()) {
                nocommit.add(new String(rs.getString(1)));
            } //while
            rs.close();

            Iterator iter = nocommit.iterator();
            int actualAuthorKey = 0;
            while(iter.hasNext()) {
                // Example: key 42 produces INSERT INTO <author view> VALUES ('AuthorRepair42', 42,
                // -1).
                actualAuthorKey = 
                    Integer.parseInt( (String)iter.next() );
                query = 
                    headOfInstruction+actualAuthorKey+
                    tail+actualAuthorKey+
                    ", "+"-1"+")";

                statement.executeUpdate(query);
            } //while
        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"repairDB1. Query: "+query,e));
        }



        //end
        return errorCount;
    } //repairDB1

    /**
     * resets the table rex_GroupID which holds the highest entity ID for each group.
     * @return            always 0
     */
    private int repairDB2() {
        // The per-group counter is rebuilt from the stored data instead of being compared as in
        // plausibilityCheck2.
        updateTableWithHighestGroupIDs();
        return 0;
    } //repairDB2

    /**
     * deletes value entries without a matching flag in PersObj and resets
     * flags in PersObj without value entries
     * @param viewTable aktuelle View
     * @param row         the relevant flag column
     * @return            always 0
     */
    synchronized private int repairDB3(String viewTable, String row) {
        String query = null;
        // DELETE statements are gathered first and run after the result set is closed, because
        // running them on the same statement while iterating would close the result set.
        Vector nocommit = new Vector();
        try {
            Statement statement = connection.createStatement();


            query = 
                "SELECT DISTINCT VNa.rex_ID, VNa.rex_GroupID"+
                " FROM "+viewTable+" VNa"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = VNa.rex_ID"+
                " AND POj.rex_GroupID = VNa.rex_GroupID"+
                " AND POj."+row+" = '1')";
            // First phase: value rows whose PersObj entry lacks the flag are removed. This matches
            // the first query of plausibilityCheck3.
            ResultSet rs = statement.executeQuery(query);
            while (rs.next()) {
                query = 
                    "DELETE"+
                    " FROM "+viewTable+
                    " WHERE rex_ID = "+rs.getInt(1)+
                    " AND rex_GroupID = "+rs.getInt(2);
                nocommit.add(query);
            } //while
            rs.close();
            Iterator iter = nocommit.iterator();
            while(iter.hasNext()) {
                query = (String)iter.next();
                statement.executeUpdate(query);
            } //while

            // Second phase: flags are reset only after the deletions, so it sees the value table
            // as already cleaned.
            nocommit = new Vector();
            query = 
                "SELECT POj.rex_ID, POj.rex_GroupID"+
                " FROM "+viewPersObj+" POj"+
                " WHERE POj."+row+" = '1'"+
                " AND NOT EXISTS"+
                " (SELECT * FROM "+viewTable+" VNa"+
                " WHERE POj.rex_ID = VNa.rex_ID"+
                " AND POj.rex_GroupID = VNa.rex_GroupID)";
            rs = statement.executeQuery(query);
            while (rs.next()) {
                query = 
                    "UPDATE "+viewPersObj+
                    " SET "+row+" = '0'"+
                    " WHERE rex_ID = "+rs.getInt(1)+
                    " AND rex_GroupID = "+rs.getInt(2);
                nocommit.add(query);
            } //while
            rs.close();
            iter = nocommit.iterator();
            while(iter.hasNext()) {
                query = (String)iter.next();
                statement.executeUpdate(query);
            } //while


            statement.close();


        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"repairDB3. Query: "+query,e));
        }

        //end
        return 0;
    } //repairDB3

    /**
     * deletes relations whose from- or to-persistent is not in PersObj.
     * @return            always 0
     */
    synchronized private int repairDB4() {
        String query = null;
        Vector nocommit = new Vector();
        try {
            Statement statement = connection.createStatement();


            query = 
                "SELECT Rel.rex_FrID, Rel.rex_FrGroupID"+
                " FROM "+viewRelation+" Rel"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = Rel.rex_FrID"+
                " AND POj.rex_GroupID = Rel.rex_FrGroupID)";
            ResultSet rs = statement.executeQuery(query);
            while (rs.next()) {
                // Deletion is by the from pair, so every relation starting at a missing persistent
                // is removed at once, not just one row per hit.
                query = 
                    "DELETE"+
                    " FROM "+viewRelation+
                    " WHERE rex_FrID = "+rs.getInt(1)+
                    " AND rex_FrGroupID = "+rs.getInt(2);
                nocommit.add(query);
            } //while
            rs.close();
            Iterator iter = nocommit.iterator();
            while(iter.hasNext()) {
                query = (String)iter.next();
                statement.executeUpdate(query);
            } //while


            // The to-side pass runs on the table already cleaned of from-side orphans. Rows
            // removed there are not selected again.
            nocommit = new Vector();
            query = 
                "SELECT Rel.rex_ToID, Rel.rex_ToGroupID"+
                " FROM "+viewRelation+" Rel"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = Rel.rex_ToID"+
                " AND POj.rex_GroupID = Rel.rex_ToGroupID)";
            rs = statement.executeQuery(query);
            while (rs.next()) {
                query = 
                    "DELETE"+
                    " FROM "+viewRelation+
                    " WHERE rex_ToID = "+rs.getInt(1)+
                    " AND rex_ToGroupID = "+rs.getInt(2);
                nocommit.add(query);
            } //while
            rs.close();
            iter = nocommit.iterator();
            while(iter.hasNext()) {
                query = (String)iter.next();
                statement.executeUpdate(query);
            } //while


            statement.close();


        } catch (SQLException e) {
            // After a failure, the updates already executed in this method stay applied, and later
            // ones are not run.
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"repairDB4. Query: "+query,e));
        }

        //end
        return 0;
    } //repairDB4

    /**
     * deletes index entries whose persistent is not in PersObj.
     * @return            always 0
     */
    synchronized private int repairDB5() {
        String query = null;
        Vector nocommit = new Vector();
        try {
            Statement statement = connection.createStatement();


            query = 
                "SELECT Ind.rex_ID, Ind.rex_GroupID"+
                " FROM "+viewIndex+" Ind"+
                " WHERE NOT EXISTS"+
                " (SELECT * FROM "+viewPersObj+" POj"+
                " WHERE POj.rex_ID = Ind.rex_ID"+
                " AND POj.rex_GroupID = Ind.rex_GroupID)";
            ResultSet rs = statement.executeQuery(query);
            while (rs.next()) {
                // Index rows are matched by ID and group, so every index entry of a missing
                // persistent is removed.
                query = 
                    "DELETE"+
                    " FROM "+viewIndex+
                    " WHERE rex_ID = "+rs.getInt(1)+
                    " AND rex_GroupID = "+rs.getInt(2);
                nocommit.add(query);
            } //while
            rs.close();
            Iterator iter = nocommit.iterator();
            while(iter.hasNext()) {
                query = (String)iter.next();
                statement.executeUpdate(query);
            } //while


            statement.close();


        } catch (SQLException e) {
            FatalExceptionManager.handle(new CompassDBConnectionException(192,"repairDB5. Query: "+query,e));
        }

        //end
        return 0;
    } //repairDB5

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
            TripelIntStringInt tisi;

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

	/**
	 * This is a general select, that retrieves objects of a group that have
	 * only one string, together with their modification date, their author
	 * and optionally their names.
	 */
	private synchronized void selectObjectsOptimizedSQLas(PersistentObjectRegister register, ManagedGroup group , boolean fillInNames) {
		String viewTag = "SELECT";
		if (JLog.isTraceInfo()) JLog.info(2,(new LogText("-> selectObjectsSQLas")),1);
		LogText LTselect;
		String select = null;
    	try {
        	Statement scomp = connection.createStatement();
			Statement scomp1 = connection.createStatement();

			ArrayList<TripelIntStringInt> toInit = null;
			// setup e.g. ID-part
			toInit = new ArrayList<TripelIntStringInt>();

		//the column name depends on the maximum column name length of the database
		String rex_ModDate = null;
		// Databases that allow only short column names expose the modification date column under a
		// shorter name. For example, a limit of 18 selects rex_ModDate.
		if(maxColumnNameLength < 20) {
			rex_ModDate      = "rex_ModDate";
		} else {
			rex_ModDate      = "rex_ModificationDate";
		}

			// Reads id, modification date and author key into memory first, and closes that
			// statement before the string and name queries run over the same connection.
			select =  viewTag + " rex_ID, "+rex_ModDate
          +", rex_AuthorKey FROM " + viewPersObj + " WHERE rex_GroupID = "
          + group.getIdInt()
        	+ " ORDER BY rex_ID";
			LTselect = LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED;
			if (JLog.isTraceInfo()) JLog.info(2,(LTselect),new LogText(select));
      		ResultSet scompresult = scomp.executeQuery(select);
			while(scompresult.next()) {
				toInit.add(new TripelIntStringInt(scompresult.getInt(1),scompresult.getString(2),scompresult.getInt(3)));
			}
			scompresult.close();
			scomp.close();
			Iterator<TripelIntStringInt> it = toInit.iterator();
			select =  viewTag + " rex_String, rex_ID, rex_OrderNo FROM " + viewString + " WHERE rex_GroupID = "
          + group.getIdInt()
        	+ " ORDER BY rex_ID, rex_OrderNo";
			if (JLog.isTraceInfo()) JLog.info(2,(LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED),new LogText(select));
			// This result set stays open for the whole object loop and is read in step with the id
			// list, so both orders must match.
			ResultSet scompresult1 = scomp1.executeQuery(select);
			int iDObj = -1;
			Iterator<PersObjNames> LCN = null;
			PersObjNames testC = null;
			if(fillInNames) {
				select =  viewTag+" rex_ID, rex_LanguageID"
				+", rex_Name, rex_No FROM " + viewName + " WHERE rex_GroupID = "
				+ group.getIdInt()
        	+ " ORDER BY rex_ID, rex_LanguageID, rex_No";
				if (JLog.isTraceInfo()) JLog.info(2,(LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED),new LogText(select));
				Statement scompCN = connection.createStatement();
				ResultSet LCNResultSet = scompCN.executeQuery(select);
				// The names are fully loaded into a list before the statement is closed. This way
				// the iterator stays valid after scompCN.close().
				LCN = this.createArrayListOfLanguageName(LCNResultSet).iterator();
				scompCN.close();
				// Primes the name cursor with the first row. An iDObj of -1 means no name is
				// pending, so no object id may ever be -1 or the name loop would read the null
				// testC.
				if(LCN.hasNext()) { //names not zero
					testC=LCN.next();
					iDObj = testC.getPersObjID();
				}
			}
			Persistent po = null;
			int tI = 0;
			TripelIntStringInt currInitObj;
			while(it.hasNext()) {
				currInitObj = it.next();
				MicroAttributesContainer MAC = new MicroAttributesContainer();
				int iD = currInitObj.getId();
				// Moves the string cursor exactly one row per object, so the string view needs
				// exactly one row per rex_ID and both queries must sort by rex_ID. Because the
				// return value of next() is not checked, fewer string rows throw an SQLException
				// when getString runs past the end, and extra rows shift every later string onto
				// the wrong object.
				scompresult1.next();
				// tI is never incremented, so every object receives its single string at attribute
				// index 0.
				MAC.setString(tI,scompresult1.getString(1));
				// The object is filled and registered before the date and author are set, so a
				// failing lookup in getAuthor leaves a registered object without a date.
				po = register.findOrCreateAnything(group,iD);
				((PersistentObject)po).initFields(MAC);
				register.registerObject(group,iD);
				//now setup other part of persobj
				po.setDate(currInitObj.getModDate());
				po.setAuthor(getAuthor(currInitObj.getAuthorKey()));
				//read names etc.
       			if(fillInNames) {
					// At most 100 names per object fit. The 101st name row for one id throws
					// ArrayIndexOutOfBoundsException, which the SQLException handler does not
					// catch. Unused slots stay null when passed to initNames.
					String [] names = new String[100];
					String [] languages = new String[100];
					int cI = 0;
					// Merge step over two lists sorted by id: this consumes every name row whose
					// id equals the current object id and stops at the first larger id. Name rows
					// whose id has no object row are never consumed, so every later name stays
					// unread once the cursor is past them.
					while (iDObj == iD) {     //names to read
       					names[cI] = ((testC).getName()).trim();
		           		languages[cI++] = testC.getLanguage();
                   		if(LCN.hasNext()) {
							testC = LCN.next(); //move one further
							iDObj = testC.getPersObjID();
                    	} else {
                    		// -1 marks the end of the name list so the while loop stops for this
                    		// object and for all later ones.
                    		iDObj = -1;
                   		}
               		}
					po.initNames(names,languages);
				}
			}
			scompresult1.close();
			scomp1.close();
		} catch(SQLException e ) {
			// Every SQLException, including one raised in the middle of the loop, ends here.
			// Objects already handled stay registered and the statements opened so far are not
			// closed on this path.
			FatalExceptionManager.handle(new CompassDBConnectionException(
				192, "selectObjectsSQLas: "+select, e));
		}
		if (JLog.isTraceInfo()) JLog.info(2,(new LogText("<- selectObjectsSQLas")),-1);
	}

	/**
	 * This is a general select, that retrieves objects that owned bools and
	 * integers.
	 */
	private synchronized void selectObjectsOptimizedSQLb(PersistentObjectRegister register, ManagedGroup group , int numberOfBools, int numberOfInts, boolean fillInNames) {
		String viewTag = "SELECT";
		if (JLog.isTraceInfo()) JLog.info(2,(new LogText("-> selectObjectsSQLb")),1);
		LogText LTselect;
		String select = null;
    	try {
        	Statement scomp = connection.createStatement();
			ArrayList<Integer> toInit = null;
			// setup e.g. ID-part
			toInit = new ArrayList<Integer>();
			select =  viewTag + " rex_ID FROM " + viewPersObj + " WHERE rex_GroupID = "
          + group.getIdInt()
        	+ " ORDER BY rex_ID";
			LTselect = LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED;
			if (JLog.isTraceInfo()) JLog.info(2,(LTselect),new LogText(select));
			ResultSet scompresult = scomp.executeQuery(select);
			while(scompresult.next()) {
				toInit.add(new Integer(scompresult.getInt(1)));
			}
			scompresult.close();
			scomp.close();
			Iterator<Integer> it = toInit.iterator();
			// The reference is reused for a new statement after the id query has been closed. Only
			// this second statement is closed at the end.
			scomp = connection.createStatement();
			select =  viewTag + " rex_BoolOrInt, rex_ID, rex_OrderNo FROM " + viewBoolOrInt + " WHERE rex_GroupID = "
          	+ group.getIdInt()
        	+ " ORDER BY rex_ID, rex_OrderNo";
			if (JLog.isTraceInfo()) JLog.info(2,(LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED),new LogText(select));
			ResultSet scompresultI = scomp.executeQuery(select);
			Iterator<PersObjNames> LCN = null;
			PersObjNames testC = null;
			int iDObj = -1;
			if(fillInNames) {
				select =  viewTag+" rex_ID, rex_LanguageID"
				+", rex_Name, rex_No FROM " + viewName + " WHERE rex_GroupID = "
				+ group.getIdInt()
        	+ " ORDER BY rex_ID, rex_LanguageID, rex_No";
				if (JLog.isTraceInfo()) JLog.info(2,(LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED),new LogText(select));
				Statement scompCN = connection.createStatement();
				ResultSet LCNResultSet = scompCN.executeQuery(select);
				LCN = this.createArrayListOfLanguageName(LCNResultSet).iterator();
				scompCN.close();
				if(LCN.hasNext()) { //names not zero
					testC=LCN.next();
					iDObj = testC.getPersObjID();
				}
			}
			Persistent po = null;
			while(it.hasNext()) {
				int iD = it.next().intValue();
				MicroAttributesContainer MAC = new MicroAttributesContainer();
				// Ints and bools share one view sorted by rex_ID, rex_OrderNo. For each object,
				// all int rows must come first and then all bool rows, exactly numberOfInts plus
				// numberOfBools of them. For example, 2 ints and 1 bool consume 3 consecutive rows
				// for each id.
				for (int i = 0; i<numberOfInts;i++) {
					scompresultI.next();
					//one as column number is one
					//attributes from 0 to n!!!!
					MAC.setInt(i,scompresultI.getInt(1));
				}
				//bools
				for (int i = 0; i<numberOfBools;i++) {
					//read one bool from the result set
					scompresultI.next();
					// A bool is true only when the stored value is exactly 1. Any other value,
					// including 2, gives false.
					MAC.setBoolean(i,(1 == scompresultI.getInt(1)));
				}
				po = register.findOrCreateAnything(group,iD);
				((PersistentObject)po).initFields(MAC);
				// The object is registered under its own group rather than the group argument.
				// This differs from the variant that reads strings.
				register.registerObject(po.getGroup(),iD);
				if(fillInNames) {
					String [] names = new String[100];
					String [] languages = new String[100];
					int cI = 0;
					while (iDObj == iD) {     //names to read
       					names[cI] = ((testC).getName()).trim();
		           		languages[cI++] = testC.getLanguage();
                   		if(LCN.hasNext()) {
							testC = LCN.next(); //move one further
							iDObj = testC.getPersObjID();
                    	} else {
                    		iDObj = -1;
                   		}
               		}
					po.initNames(names,languages);
				}
			}
			scompresultI.close();
			scomp.close();
		} catch(SQLException e ) {
			FatalExceptionManager.handle(new CompassDBConnectionException(
				192, "selectObjectsSQLb: "+select, e));
		}
		if (JLog.isTraceInfo()) JLog.info(2,(new LogText("<- selectObjectsSQLb")),-1);
	}

	/**
	 * This is a general select, that retrieves objects that owned bools,
	 * integers and doubles.
	 */
	private synchronized void selectObjectsOptimizedSQLbd(PersistentObjectRegister register, ManagedGroup group , int numberOfBools, int numberOfInts, int numberOfDouble, boolean fillInNames) {
		String viewTag = "SELECT";
		if (JLog.isTraceInfo()) JLog.info(2,(new LogText("-> selectObjectsSQLbd")),1);
		LogText LTselect;
		String select = null;
    	try {
        	Statement scomp = connection.createStatement();
			ArrayList<Integer> toInit = null;
			toInit = new ArrayList<Integer>();
			select =  viewTag + " rex_ID FROM " + viewPersObj + " WHERE rex_GroupID = "
          	+ group.getIdInt()
        	+ " ORDER BY rex_ID";
			LTselect = LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED;
			if (JLog.isTraceInfo()) JLog.info(2,(LTselect),new LogText(select));
			ResultSet scompresult = scomp.executeQuery(select);
			while(scompresult.next()) {
				toInit.add(new Integer(scompresult.getInt(1)));
			}
			scompresult.close();
			scomp.close();
			Iterator<Integer> it = toInit.iterator();
			// Two cursors run in parallel, one over ints and bools and one over doubles, and both
			// advance a fixed number of rows per object. Each view must hold exactly the expected
			// row count per id in rex_ID order.
			Statement scompI = connection.createStatement();
			select =  viewTag + " rex_BoolOrInt, rex_ID, rex_OrderNo FROM " + viewBoolOrInt + " WHERE rex_GroupID = "
          	+ group.getIdInt()
        	+ " ORDER BY rex_ID, rex_OrderNo";
			if (JLog.isTraceInfo()) JLog.info(2,(LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED),new LogText(select));
			ResultSet scompresultI = scompI.executeQuery(select);
			Statement scompD = connection.createStatement();
			select =  viewTag + " rex_Double, rex_ID, rex_OrderNo FROM " + viewDouble + " WHERE rex_GroupID = "
          	+ group.getIdInt()
        	+ " ORDER BY rex_ID, rex_OrderNo";
			if (JLog.isTraceInfo()) JLog.info(2,(LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED),new LogText(select));
			ResultSet scompresultD = scompD.executeQuery(select);
			Iterator<PersObjNames> LCN = null;
			PersObjNames testC = null;
			int iDObj = -1;
			if(fillInNames) {
				select =  viewTag+" rex_ID, rex_LanguageID"
				+", rex_Name, rex_No FROM " + viewName + " WHERE rex_GroupID = "
				+ group.getIdInt()
        	+ " ORDER BY rex_ID, rex_LanguageID, rex_No";
				if (JLog.isTraceInfo()) JLog.info(2,(LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED),new LogText(select));
				Statement scompCN = connection.createStatement();
				ResultSet LCNResultSet = scompCN.executeQuery(select);
				LCN = this.createArrayListOfLanguageName(LCNResultSet).iterator();
				scompCN.close();
				if(LCN.hasNext()) { //names not zero
					testC=LCN.next();
					iDObj = testC.getPersObjID();
				}
			}
			while(it.hasNext()) {
				int iD = it.next().intValue();
				MicroAttributesContainer MAC = new MicroAttributesContainer();
				for (int i = 0; i<numberOfInts;i++) {
					scompresultI.next();
					//one as column number is one
					//attributes from 0 to n!!!!!
					MAC.setInt(i,scompresultI.getInt(1));
				}
				//bools
				for (int i = 0; i<numberOfBools;i++) {
					//read one bool from the result set
					scompresultI.next();
					MAC.setBoolean(i,(1 == scompresultI.getInt(1)));
				}
				//doubles
				for (int i = 0; i<numberOfDouble;i++) {
					//read one double from the result set
					scompresultD.next();
					MAC.setDouble(i,scompresultD.getDouble(1));
				}
				Persistent po = register.findOrCreateAnything(group,iD);
				((PersistentObject)po).initFields(MAC);
				register.registerObject(po.getGroup(),iD);
				
				if(fillInNames) {
					String [] names = new String[100];
					String [] languages = new String[100];
					int cI = 0;
					while (iDObj == iD) {     //names to read
       					names[cI] = ((testC).getName()).trim();
		           		languages[cI++] = testC.getLanguage();
                   		if(LCN.hasNext()) {
							testC = LCN.next(); //move one further
							iDObj = testC.getPersObjID();
                    	} else {
                    		iDObj = -1;
                   		}
               		}
					po.initNames(names,languages);
				}
			}
			scompresultD.close();
			scompresultI.close();
			scompD.close();
			scompI.close();
		} catch(SQLException e ) {
			FatalExceptionManager.handle(new CompassDBConnectionException(
				192, "selectObjectsSQLbd: "+select, e));
		}
		if (JLog.isTraceInfo()) JLog.info(2,(new LogText("<- selectObjectsSQLbd")),-1);
	}

	/**
	 * This is a general select, that retrieves objects that owned doubles.
	 */
	private synchronized void selectObjectsOptimizedSQLd(PersistentObjectRegister register, ManagedGroup group , int numberOfDouble, boolean fillInNames) {
		String viewTag = "SELECT";
		if (JLog.isTraceInfo()) JLog.info(2,(new LogText("-> selectObjectsSQLd")),1);
		LogText LTselect;
		String select = null;
    	try {
        	Statement scomp = connection.createStatement();
			ArrayList<Integer> toInit = null;
			toInit = new ArrayList<Integer>();
			select =  viewTag + " rex_ID FROM " + viewPersObj + " WHERE rex_GroupID = "
          	+ group.getIdInt()
        	+ " ORDER BY rex_ID";
			LTselect = LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED;
			if (JLog.isTraceInfo()) JLog.info(2,(LTselect),new LogText(select));
			ResultSet scompresult = scomp.executeQuery(select);
			while(scompresult.next()) {
				toInit.add(new Integer(scompresult.getInt(1)));
			}
			scompresult.close();
			scomp.close();
			Iterator<Integer> it = toInit.iterator();
			scomp = connection.createStatement();
			select =  viewTag + " rex_Double, rex_ID, rex_OrderNo FROM " + viewDouble + " WHERE rex_GroupID = "
          	+ group.getIdInt()
        	+ " ORDER BY rex_ID, rex_OrderNo";
			if (JLog.isTraceInfo()) JLog.info(2,(LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED),new LogText(select));
			ResultSet scompresultD = scomp.executeQuery(select);
			
			int iDObj = -1;
			Iterator<PersObjNames> LCN = null;
			PersObjNames testC = null;
			if(fillInNames) {
				select =  viewTag+" rex_ID, rex_LanguageID"
				+", rex_Name, rex_No FROM " + viewName + " WHERE rex_GroupID = "
				+ group.getIdInt()
        	+ " ORDER BY rex_ID, rex_LanguageID, rex_No";
				if (JLog.isTraceInfo()) JLog.info(2,(LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED),new LogText(select));
				Statement scompCN = connection.createStatement();
				ResultSet LCNResultSet = scompCN.executeQuery(select);
				LCN = this.createArrayListOfLanguageName(LCNResultSet).iterator();
				scompCN.close();
				if(LCN.hasNext()) { //names not zero  -> read first next
					testC=LCN.next();
					iDObj = testC.getPersObjID();
				}
			}
			while(it.hasNext()) {
				int iD = it.next().intValue();
				MicroAttributesContainer MAC = new MicroAttributesContainer();
				//doubles
				for (int i = 0; i<numberOfDouble;i++) {
					scompresultD.next();
					//one as column number is one
					//attributes from 0 to n!!!!
					MAC.setDouble(i,scompresultD.getDouble(1));
				}
				Persistent po = register.findOrCreateAnything(group,iD);
				((PersistentObject)po).initFields(MAC);
				register.registerObject(po.getGroup(),iD);
				if(fillInNames) {
					String [] names = new String[100];
					String [] languages = new String[100];
					int cI = 0;
					while (iDObj == iD) {     //names to read
       					names[cI] = ((testC).getName()).trim();
		           		languages[cI++] = testC.getLanguage();
                   		if(LCN.hasNext()) {
							testC = LCN.next(); //move one further
							iDObj = testC.getPersObjID();
                    	} else {
                    		iDObj = -1;
                   		}
               		}
					po.initNames(names,languages);
				}
			}
			scompresultD.close();
			scomp.close();
		} catch(SQLException e ) {
			FatalExceptionManager.handle(new CompassDBConnectionException(
				192, "selectObjectsSQLd: "+select, e));
		}
		if (JLog.isTraceInfo()) JLog.info(2,(new LogText("<- selectObjectsSQLd")),-1);
	}

	/**
	 * This is a general select, that retrieves objects that have only one
	 * string, optionally together with their names.
	 */
	private synchronized void selectObjectsOptimizedSQLs(PersistentObjectRegister register, ManagedGroup group , boolean fillInNames) {
		String viewTag = "SELECT";
		if (JLog.isTraceInfo()) JLog.info(2,(new LogText("-> selectObjectsSQLs")),1);
		LogText LTselect;
		String select = null;
    	try {
        	Statement scomp = connection.createStatement();
			ArrayList<TripelIntStringInt> toInit = null;
			// setup e.g. ID-part
			toInit = new ArrayList<TripelIntStringInt>();
			// Here the object list itself comes from the string view, so an object with no string
			// row is never loaded, and one with two string rows is initialised twice.
			select =  viewTag + " rex_ID, rex_String, rex_OrderNo FROM " + viewString + " WHERE rex_GroupID = "
  				+ group.getIdInt()
  				+ " ORDER BY rex_ID, rex_OrderNo";
			LTselect = LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED;
			if (JLog.isTraceInfo()) JLog.info(2,(LTselect),new LogText(select));
			ResultSet scompresult = scomp.executeQuery(select);
			while(scompresult.next()) {
				toInit.add(new TripelIntStringInt(scompresult.getInt(1),scompresult.getString(2),scompresult.getInt(3)));
			}
			scompresult.close();
			scomp.close();
			Iterator<TripelIntStringInt> it = toInit.iterator();
			Persistent po = null;
			Iterator<PersObjNames> LCN = null;
			PersObjNames testC = null;
			int iDObj = -1;
			if(fillInNames) {
				select =  viewTag+" rex_ID, rex_LanguageID"
				+", rex_Name, rex_No FROM " + viewName + " WHERE rex_GroupID = "
				+ group.getIdInt()
        	+ " ORDER BY rex_ID, rex_LanguageID, rex_No";
				if (JLog.isTraceInfo()) JLog.info(2,(LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED),new LogText(select));
				Statement scompCN = connection.createStatement();
				ResultSet LCNResultSet = scompCN.executeQuery(select);
				LCN = this.createArrayListOfLanguageName(LCNResultSet).iterator();
				scompCN.close();
				if(LCN.hasNext()) { //names not zero
					testC=LCN.next();
					iDObj = testC.getPersObjID();
				}
			}
			
			TripelIntStringInt currInitObj = null;
			while(it.hasNext()) {
				currInitObj = it.next();
				int iD = currInitObj.getId();
				MicroAttributesContainer MAC = new MicroAttributesContainer();
				// The second column of the triple holds rex_String here, not a date. It is only
				// read through this getter.
				MAC.setString(0,currInitObj.getModDate());
				po = register.findOrCreateAnything(group,iD);
				((PersistentObject)po).initFields(MAC);
				register.registerObject(po.getGroup(),iD);
				// The result set and statement of this variant are closed right after reading,
				// before the loop starts, so nothing is left open past this point.
				if(fillInNames==true) {
					String [] names = new String[100];
					String [] languages = new String[100];
					int cI = 0;
					while (iDObj == iD) {     //names to read
       					names[cI] = ((testC).getName()).trim();
		           		languages[cI++] = testC.getLanguage();
                   		if(LCN.hasNext()) {
							testC = LCN.next(); //move one further
							iDObj = testC.getPersObjID();
                    	} else {
                    		iDObj = -1;
                   		}
               		}
					po.initNames(names,languages);
				}
			}
		} catch(SQLException e ) {
			FatalExceptionManager.handle(new CompassDBConnectionException(
				192, "selectObjectsSQLs: "+select, e));
		}
		if (JLog.isTraceInfo()) JLog.info(2,(new LogText("<- selectObjectsSQLs")),-1);
	}

	private synchronized void selectObjectSQL(PersistentObjectRegister por, Persistent per) {
		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("-> selectObjectSQL"), 1); //$NON-NLS-1$
		}
		String sqlStatement = null; 
		try {
			int objectID = per.getIdInt();
			int groupID = per.getGroup().getIdInt();
			Statement sqlCmd = this.connection.createStatement();
			sqlStatement = "SELECT * FROM " + this.viewPersObj //$NON-NLS-1$ 
					     + " WHERE rex_ID = " + objectID //$NON-NLS-1$ 
					     + " AND rex_GroupID = " + groupID; //$NON-NLS-1$ 
					     
			if (JLog.isTraceInfo()) {
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
			}
	
			ResultSet result = sqlCmd.executeQuery(sqlStatement);
			String modDateCol = null;
			// Databases with short column-name limits (under 20 characters) use the shortened
			// modification-date column name.
			if (this.maxColumnNameLength < 20 ) {
				modDateCol = "rex_ModDate";
			} else {
				modDateCol = "rex_ModificationDate";
			}
			
			// When no row is found, the object is neither initialised nor registered, and no error
			// is raised.
			if (result.next()) {
				
				boolean stringYN = result.getString("rex_StringYN").equals("1");
				boolean boolOrIntYN = result.getString("rex_IntOrBoolYN").equals("1");
				boolean doubleYN = result.getString("rex_DoubleYN").equals("1");
				boolean nameYN = result.getString("rex_NameYN").equals("1");
				
				if (per.getGroup().isDateAndAuthorRelevant()) {
					per.setDate(result.getString(modDateCol));
					per.setAuthor(this.getAuthor(result.getInt("rex_AuthorKey")));
				}
				
				// The object row is closed before the attribute queries run, because those queries
				// reuse the same Statement. Executing a new query on a Statement closes its open
				// ResultSet.
				result.close();
				
				MicroAttributesContainer mac = new MicroAttributesContainer();
				
				if (stringYN) { 
					sqlStatement = "SELECT rex_OrderNo, rex_String FROM "
						+ this.viewString 
						+ " WHERE rex_ID = " + objectID 
						+ " AND rex_GroupID = " + groupID 
						+ " ORDER BY rex_OrderNo";
					
					if (JLog.isTraceInfo()) {
						JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
					}
					
					ResultSet resultString = sqlCmd.executeQuery(sqlStatement);
					mac.initStrings(resultString);
					resultString.close();
				}
	
				if (boolOrIntYN) {
					sqlStatement = "SELECT rex_BoolOrInt, rex_OrderNo FROM "
						+ this.viewBoolOrInt 
						+ " WHERE rex_ID = " + objectID 
						+ " AND rex_GroupID = " + groupID 
						+ " ORDER BY rex_OrderNo";
					
					if (JLog.isTraceInfo()) {
						JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
					}
					
					ResultSet resultBoolOrInt = sqlCmd.executeQuery(sqlStatement);
					mac.initBoolOrInts(resultBoolOrInt);
					resultBoolOrInt.close();
				}
				
				if (doubleYN) {
					sqlStatement = "SELECT rex_Double, rex_OrderNo FROM "
						+ this.viewDouble
						+ " WHERE rex_ID = " + objectID 
						+ " AND rex_GroupID = " + groupID 
						+ " ORDER BY rex_OrderNo";
					
					if (JLog.isTraceInfo()) {
						JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
					}
					
					ResultSet resultDouble = sqlCmd.executeQuery(sqlStatement);
					mac.initDoubles(resultDouble, this.dbReal);
					resultDouble.close();
				}
				
				if (nameYN) {
					this.selectObjectNamesSQL(per, objectID, groupID);
				}
				
				((PersistentObject) per).initFields(mac);
								
				por.registerObject(per.getGroup(), per.getIdInt());
			} else {
				result.close();
			}

			sqlCmd.close();
			this.commitIfServer();
		} catch (SQLException e) {
			FatalExceptionManager.handle(new CompassDBConnectionException(192,
					"selectObjectSQL: " + sqlStatement, e));
		}
		
		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("<- selectObjectSQL"), -1); //$NON-NLS-1$
		}
	}

	@Deprecated
	private synchronized void selectObjectsSQL(PersistentObjectRegister por, ManagedGroup mg) {
		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("-> selectObjectsSQL"), 1); //$NON-NLS-1$
		}
		String sqlStatement = null;
		
		try {
			int iGroupID = mg.getIdInt();
			int groupTyp = mg.getGroupType();
			boolean dateAuthor = mg.isDateAndAuthorRelevant();
			
			Statement sqlCmd = this.connection.createStatement();
			
			sqlStatement = "SELECT * FROM " + this.viewPersObj
			        + " WHERE rex_GroupID = " + iGroupID + " ORDER BY rex_ID";
			
			if (JLog.isTraceInfo()) {
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
			}
	
			ResultSet result = sqlCmd.executeQuery(sqlStatement);
					
			//Reihenfolge muss auf beiden Seiten gleich sein, nicht vergessen ORDER BY!
			Statement sqlCmdString = this.connection.createStatement();
			String select = "SELECT rex_ID, rex_OrderNo, rex_String";
			sqlStatement = select + " FROM " + this.viewString
			        + " WHERE rex_GroupID = " + iGroupID + " ORDER BY rex_ID, rex_OrderNo";
			
			if (JLog.isTraceInfo()) {
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
			}
			
			ResultSet stringResult = sqlCmdString.executeQuery(sqlStatement);
			// -1 marks an exhausted or empty cursor; object IDs are assumed never to equal -1.
			int strID = -1;
			if (stringResult.next()) {
				strID = stringResult.getInt("rex_ID");
			}
			
			//Reihenfolge muss auf beiden Seiten gleich sein, nicht vergessen ORDER BY!
			Statement sqlCmdBoolOrInt = this.connection.createStatement();
			sqlStatement = "SELECT rex_ID, rex_OrderNo, rex_BoolOrInt FROM "
			        + this.viewBoolOrInt 
			        + " WHERE rex_GroupID = " + iGroupID + " ORDER BY rex_ID, rex_OrderNo";
			
			if (JLog.isTraceInfo()) {
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
			}
			
			ResultSet boolOrIntResult = sqlCmdBoolOrInt.executeQuery(sqlStatement);
			int boolOrIntID = -1;
			if (boolOrIntResult.next()) {
				boolOrIntID = boolOrIntResult.getInt("rex_ID");
			}
			
			//Reihenfolge muss auf beiden Seiten gleich sein, nicht vergessen ORDER BY!
			Statement sqlCmdDouble = this.connection.createStatement();
			sqlStatement = "SELECT rex_ID, rex_OrderNo, rex_Double FROM "
			        + this.viewDouble 
			        + " WHERE rex_GroupID = " + iGroupID + " ORDER BY rex_ID, rex_OrderNo";
								
			if (JLog.isTraceInfo()) {
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
			}
			
			ResultSet doubleResult = sqlCmdDouble.executeQuery(sqlStatement);
			int doubleID = -1;
			if (doubleResult.next()) {
				doubleID = doubleResult.getInt("rex_ID");
			}
			
			//Reihenfolge muss auf beiden Seiten gleich sein, nicht vergessen ORDER BY!
			Statement sqlCmdName = this.connection.createStatement();
			
			sqlStatement = "SELECT rex_ID, rex_LanguageID, rex_Name, rex_No FROM "
			        + this.viewName + " WHERE rex_GroupID = "
			        + iGroupID + " ORDER BY rex_ID, rex_LanguageID, rex_No";
								
			if (JLog.isTraceInfo()) {
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
			}
			 
			ResultSet nameResult = sqlCmdName.executeQuery(sqlStatement);
			
			ArrayList<PersObjNames> allPersObjNames = this.createArrayListOfLanguageName(nameResult);
			Iterator<PersObjNames> iterator = allPersObjNames.iterator();
			
			sqlCmdName.close();
			
			int nameID = -1;
			PersObjNames actName = null;
			if (iterator.hasNext()) {
				actName = iterator.next();
				nameID = actName.getPersObjID();
			}
			
			Persistent per = null; 
			
			while (result.next()) {
				int objectID = result.getInt("rex_ID");
				MicroAttributesContainer mac = new MicroAttributesContainer();
				
				//Strings
				while (strID == objectID) {
	                int nummer = stringResult.getInt("rex_OrderNo");
					mac.setString(nummer, stringResult.getString("rex_String"));
					
					if (stringResult.next()) {
	                    strID = stringResult.getInt("rex_ID");
	                } else {
	                    strID = -1;
	                }
				}
				
				while (boolOrIntID == objectID) {
					int nummer = boolOrIntResult.getInt("rex_OrderNo");
					// Order numbers above 99 hold booleans, with slot number - 100. For example,
					// order number 103 is boolean slot 3, and a value of 1 means true. Order
					// numbers of 99 or below are plain integers.
					if (nummer > 99) {
						mac.setBoolean(nummer - 100, 
								1 == boolOrIntResult.getInt("rex_BoolOrInt"));
					} else {
						mac.setInt(nummer, boolOrIntResult.getInt("rex_BoolOrInt"));
					}

					
					if (boolOrIntResult.next()) {
						boolOrIntID = boolOrIntResult.getInt("rex_ID");
					} else {
						boolOrIntID = -1;
					}
				}
				
				//Doubles
				while (doubleID == objectID) {
					int nummer = doubleResult.getInt("rex_OrderNo");
					double doubleWert = doubleResult.getDouble("rex_Double");
					mac.setDouble(nummer, doubleWert);
					
					if (doubleResult.next()) {
						doubleID = doubleResult.getInt("rex_ID");
					} else {
						doubleID = -1;
					}
				}

				
				// Group type 1 is a pool object, 2 a DB entry and 3 a maintenance DB entry. Any
				// other type leaves per at its previous value, or null for the first row.
				if (groupTyp == 1) {
					per = por.findOrCreateObject(mg.getGroupId(), objectID);
					((PersistentObject) per).initFields(mac);
					por.registerObject(per.getGroup(), objectID);
				}
				
				if (groupTyp == 2) {
					per = por.findOrCreateDBEntry(iGroupID, objectID);
					((PersistentObject) per).initFields(mac);
					por.registerObject(per.getGroup(), objectID);
				}
				
				if (groupTyp == 3) {
					per = por.findOrCreateMaintDBEntry(iGroupID, objectID);
					((PersistentObject) per).initFields(mac);
					por.registerObject(per.getGroup(), objectID);
				}

				String modDateCol = null;
				if (this.maxColumnNameLength < 20 ) {
					modDateCol = "rex_ModDate";
				} else {
					modDateCol = "rex_ModificationDate";
				}
				
				if (dateAuthor) {
					per.setDate(result.getString(modDateCol));
				       
					int authorID = result.getInt("rex_AuthorKey");
					
					per.setAuthor(this.getAuthor(authorID));
				}
				
				//Names
				String[] names = new String[100];
				String[] languages = new String[100];
				int i = 0;
				while (nameID == objectID) {
					languages[i] = actName.getLanguage();
					names[i++] = (actName.getName()).trim();
					
					if (iterator.hasNext()) {
						actName = iterator.next();
						nameID = actName.getPersObjID(); 
					} else {
						nameID = -1;
					}
				}
				per.initNames(names, languages);
				
			}
	
			doubleResult.close();
			boolOrIntResult.close();
			stringResult.close();
			
			sqlCmdDouble.close();
			sqlCmdBoolOrInt.close();
			sqlCmdString.close();
			
			result.close();
			
			sqlCmd.close();
		} catch (SQLException e) {
			FatalExceptionManager.handle(new CompassDBConnectionException(192,
					"selectObjectsSQL: " + sqlStatement, e));
		}
		
		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("<- selectObjectsSQL"), -1); //$NON-NLS-1$
		}
	}

	/**
	 * Determines the highest ID of a specific Group from the highestID-table, the objects in the database and the given ID,
	 * and writes it into the highestID-table.
	 */
	@Override
	public synchronized void updateTableWithHighestGroupID(ManagedGroup mg, int actID) {
		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("-> updateTableWithHighestGroupID"), 1); //$NON-NLS-1$
		}
		try {	
			int dbID = -1;
			int newID = -1;
			// ID bookkeeping runs on its own connection and is committed explicitly at the end,
			// apart from the object reads on the main connection.
			Statement sqlCmd = this.connectionForIDs.createStatement();
			String sqlStatement = null;
			
			// check what's the highest ID in the space
			sqlStatement = "SELECT rex_MaxID FROM " + this.viewGroupID
			        + " WHERE rex_GroupID = " + mg.getIdInt();
			
			if (JLog.isTraceInfo()) {
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
			}
			
			ResultSet piec = sqlCmd.executeQuery(sqlStatement);
			if (piec.next()) {
			    dbID = piec.getInt(1);
            } else {
                dbID = 0;
            }
			
			// The table row is deleted and inserted again rather than updated, so a missing row
			// (dbID 0) and an existing row are handled by the same path.
			newID = Math.max(dbID, actID);
			
			// delete  
			sqlStatement = "DELETE FROM " + this.viewGroupID 
			        + " WHERE rex_GroupID = " + mg.getIdInt();
			
			if (JLog.isTraceInfo()) {
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
			}
			
			sqlCmd.executeUpdate(sqlStatement);
			
			//	Check what is the highest object ID in the DB
			sqlStatement = "SELECT max(rex_ID) FROM " + this.viewPersObj 
			        + " WHERE rex_GroupID = " + mg.getIdInt();

			if (JLog.isTraceInfo()) {
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
			}
			
			ResultSet piec2 = sqlCmd.executeQuery(sqlStatement);
			if (piec2.next()) {
			    dbID = piec2.getInt(1);
            } else {
                dbID = 0;
            }
			
			newID = Math.max(newID, dbID);

			// insert higher ID into table
			sqlStatement = "INSERT INTO " + this.viewGroupID + " VALUES ("
			        + mg.getIdInt() + "," + newID + ")";
	
			
			if (JLog.isTraceInfo()) {
				JLog.info(2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
			}
			
			sqlCmd.executeUpdate(sqlStatement);
			
			
			// Only groups with an ID below 1000 are checked for level dependence; higher group IDs
			// keep the value already written by the INSERT above.
			if (mg.getIdInt() < 1000) {
				PersistentGroup pger = PersistentGroup.getGroup(mg.getIdInt());
				if (pger.isLevelDependent()) {
					// for objects with level create an ID for each level: max(ID)(Standard Level)+100000000, +200000000
					dbID = 0;
					int offSetStandard = 0;
					int offSetUser = 0;
					int groupID = mg.getIdInt();
					
					// The DBDESCR group uses much smaller level offsets (12000 and 22000) than all
					// other level-dependent groups (100000000 and 200000000).
					if (groupID == POC.DBDESCR.getIdInt()) {
						offSetStandard = 12000;
						offSetUser = 22000;
					} else {
						offSetStandard = 100000000;
						offSetUser = 200000000;
					}
					
					// An ID passed in from a user or standard level is moved back into the
					// standard range, so it can be compared with the standard-level maxima below.
					// For example, with the default offsets, 200000005 becomes 5 and 100000007
					// becomes 7.
					if (actID > offSetUser) {
						actID -= offSetUser;
					} else if (actID > offSetStandard) {
						actID -= offSetStandard;
					}
					
					// The standard level holds IDs below offSetStandard. Its maximum is the
					// starting value for newID, and this replaces the group-wide maximum that was
					// inserted above.
					sqlStatement = "SELECT max(rex_ID) FROM " + this.viewPersObj
					        + " WHERE rex_ID < " + offSetStandard + " AND rex_GroupID = " + groupID;
	
					if (JLog.isTraceInfo()) {
						JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
					}
					
					ResultSet rs6Levels = sqlCmd.executeQuery(sqlStatement);
									
					if (rs6Levels.next()) {
						newID = rs6Levels.getInt(1);
					}
					
					rs6Levels.close();
					
					sqlStatement = "SELECT max(rex_ID) FROM " + this.viewPersObj
					        + " WHERE rex_ID > " + offSetStandard
					        + " AND rex_ID < " + offSetUser + " AND rex_GroupID = " + groupID;
	
					if (JLog.isTraceInfo()) {
						JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
					}
					
					rs6Levels = sqlCmd.executeQuery(sqlStatement);
					
					// An aggregate max() query always returns one row, with SQL NULL when nothing
					// matches; getInt then reads 0, so the offset subtraction gives a negative
					// value that can never beat newID.
					if (rs6Levels.next()) {
						dbID = rs6Levels.getInt(1);
						dbID -= offSetStandard;
						
						if (groupID == POC.DBDESCR.getIdInt()) {
							// For DBDESCR the relative ID is raised by 1 + 1999, so the stored
							// maximum lies past the 1999 range noted here. For example, a
							// user-level ID of 22010 gives 10, then 2010.
							dbID = dbID + 1 + 1999; //InfoDBDESCR-ID max beträgt 1999
						}
						
						if (dbID > newID) {
						    newID = dbID;
						}
					}
					
					rs6Levels.close();
					
					sqlStatement = "SELECT max(rex_ID) FROM " + this.viewPersObj
					        + " WHERE rex_ID > " + offSetUser + " AND rex_GroupID = " + groupID;
	
					if (JLog.isTraceInfo()) {
						JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
					}
					
					rs6Levels = sqlCmd.executeQuery(sqlStatement);
					
					if (rs6Levels.next()) {
						dbID = rs6Levels.getInt(1);
						dbID -= offSetUser;
						
						if (groupID == POC.DBDESCR.getIdInt()) {
							dbID = dbID + 1 + 1999; // InfoDBDESCR-ID max beträgt 1999
						}
						
						if (dbID > newID) {
						    newID = dbID;
						}
					}
					
					rs6Levels.close();
					
					newID = Math.max(newID, actID);

					// The row inserted above is overwritten with the level-relative maximum. The
					// table therefore stores an ID without any level offset for level-dependent
					// groups.
					sqlStatement = "UPDATE " + this.viewGroupID
					        + " SET rex_MaxID = " + newID
					        + " WHERE rex_GroupID = " + groupID;
	
					if (JLog.isTraceInfo()) {
						JLog.info(2, LogTextConstantsObjectManager.UPDATE_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
					}
					
					sqlCmd.executeUpdate(sqlStatement);
				}
			}
			sqlCmd.close();
			// This single commit covers the DELETE, the INSERT and the optional UPDATE. If it is
			// not reached, none of them are committed.
			this.connectionForIDs.commit();
		} catch (SQLException e) {
			FatalExceptionManager.handle(new CompassDBConnectionException(192, "updateTableWithHighestGroupID", e));
		}
		
		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("<- updateTableWithHighestGroupID"), -1); //$NON-NLS-1$
		}
	}

	/**
	 * Executes a SQL Select Statement to load the relations of the given type that point to the given object and registers them.
	 */
	private synchronized void selectRelationFromSQL(PersistentRelationRegister prr,
			PersistentObjectRegister por, Persistent per, int relationID) {

		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("-> selectRelationFromSQL"), 1); //$NON-NLS-1$
		}
		String sqlStatement = null;
		int frID = -1;
		int frGroupID = -1;
		
		int toGroupID = per.getGroup().getIdInt();
		int toID = per.getIdInt();
		
		try {
			
			//Make a SQL query to execute a Select statement to 
			//select all relation entries matching the specified Group and ID.
			Statement sqlCmd = this.connection.createStatement();
			
			sqlStatement = "SELECT rex_FrID, rex_FrGroupID FROM " + this.viewRelation
									+ " WHERE rex_RelID = " + relationID 
															+ " AND rex_ToID = " + toID 
															+ " AND rex_ToGroupID = " + toGroupID;
						
			if (JLog.isTraceInfo()) {
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
			}
			
			ResultSet result = sqlCmd.executeQuery(sqlStatement);
			
			//If there are results
			Persistent associatedPersitent = null;
			while (result.next()) {
				// The inner loop always runs exactly once, because of the break; each result row
				// registers one relation.
				while (true) {
					//get ID and GroupID of the associated object
					frID = result.getInt("rex_FrID");
					frGroupID = result.getInt("rex_FrGroupID");
					
					// The partner's group ID picks its kind: 999 and below is a pool object, 1000
					// to 1999 a maintenance DB entry, above 1999 a DB entry.
					if (frGroupID <= 999) {
						associatedPersitent = por.findOrCreateObject(frGroupID, frID);
					} else if (frGroupID <= 1999) {
						associatedPersitent = por.findOrCreateMaintDBEntry(frGroupID, frID);
					} else {
						associatedPersitent = por.findOrCreateDBEntry(frGroupID, frID);
					}
					
					// per is the target (To) side here, so the loaded partner is registered as the
					// From side.
					prr.registerRelation(associatedPersitent, relationID, per,
							PartnerFrom.singleton());
					
					break;
				}
			}
			
			result.close();
			sqlCmd.close();
			
			this.commitIfServer();
		} catch (SQLException e) {
			FatalExceptionManager.handle(new CompassDBConnectionException(192, 
					"selectRelationFromSQL: " + sqlStatement
					, e));
		}
		
		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("<- selectRelationFromSQL"), -1); //$NON-NLS-1$
		}
	}

	private void selectRelationSQL(PersistentRelationRegister prr, PersistentObjectRegister por, PersistentRelationType prt) {
		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("-> selectRelationSQL ; relation-ID:"), new LogText(prt.getRelationId()), 1); //$NON-NLS-1$
		}
		String sqlStatement = null;
		int relationID = prt.getRelationId();
		
		try {
			// make a SQL query to execute a Select statement to
			// select all relation entries of the specified relation type.
			Statement sqlCmd = this.connection.createStatement();

			sqlStatement = "SELECT rex_FrID, rex_FrGroupID, rex_ToID, rex_ToGroupID, rex_No FROM "
			        + this.viewRelation + " WHERE rex_RelID = "
			        + relationID + " ORDER BY rex_FrGroupID, rex_FrID, rex_No";

			if (JLog.isTraceInfo()) {
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
			}

			ResultSet result = sqlCmd.executeQuery(sqlStatement);
			
			// Rows arrive sorted by source group, source ID and rex_No. The register consumes the
			// open cursor, so it must finish before the result is closed.
			por.handleRelationPreload(result, prt, JLog.isTraceInfo());

			result.close();
			sqlCmd.close();

			this.commitIfServer();
		} catch (SQLException e) {
			FatalExceptionManager.handle(new CompassDBConnectionException(
					192, "selectRelationSQL: " + sqlStatement, e));
		}

		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("<- selectRelationSQL"), -1); //$NON-NLS-1$
		}
	}

	/**
	 * Executes a SQL Select Statement to load the relations of the given type that start at the given object and registers them.
	 */
	private synchronized void selectRelationToSQL(PersistentRelationRegister prr, PersistentObjectRegister por, Persistent per, int relationID) {

		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("-> selectRelationToSQL"), 1); //$NON-NLS-1$
		}
		String sqlStatement = null;
		
		int frID = per.getIdInt();
		int frGroupID = per.getGroup().getIdInt();

		int toID = -1;
		int toGroupID = -1;
		
		try {
			
			//Make a SQL query to execute a Select statement to 
			//select all relation entries matching the specified Group and ID.
			Statement sqlCmd = this.connection.createStatement();
			
			// ORDER BY rex_No keeps the relation targets registered in their stored order.
			sqlStatement = "SELECT rex_ToID, rex_ToGroupID, rex_No FROM " + this.viewRelation
									+ " WHERE rex_RelID = " + relationID 
															+ " AND rex_FrID = " + frID 
															+ " AND rex_FrGroupID = " + frGroupID
															+ " ORDER BY rex_No";
			
			if (JLog.isTraceInfo()) {
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(sqlStatement)); 	
			}
			
			ResultSet result = sqlCmd.executeQuery(sqlStatement);
			
			//If there are results
			Persistent associatedPersitent = null;
			while (result.next()) {
				//get ID and GroupID of the associated object
				toID = result.getInt("rex_ToID");
				toGroupID = result.getInt("rex_ToGroupID");
				
				
				//Gibt es das Objekt schon im pool? Nein, dann mache ein neues!
				if (toGroupID <= 999) {
					associatedPersitent = por.findOrCreateObject(toGroupID,
							toID);
				} else if (toGroupID <= 1999) {
					associatedPersitent = por.findOrCreateMaintDBEntry(
							toGroupID, toID);
				} else {
					associatedPersitent = por.findOrCreateDBEntry(toGroupID,
							toID);
				}
					
				//Create an association between the Persistent per and the associated object associatedPersistent
				prr.registerRelation(per, relationID, associatedPersitent,
						PartnerTo.singleton());
			}
			
			result.close();
			sqlCmd.close();
			
			this.commitIfServer();
			
		} catch (SQLException e) {
			FatalExceptionManager.handle(new CompassDBConnectionException(192, 
					"selectRelationToSQL: " + sqlStatement
					, e));
		}
		
		if (JLog.isTraceInfo()) {
			JLog.info(2, new LogText("<- selectRelationToSQL"), -1); //$NON-NLS-1$
		}
	}

	@Override
	public void setDeleteWithoutCheck(boolean deleteWithoutCheck) {
		this.deleteWithoutCheck = deleteWithoutCheck;
	}

  /**
   * Sets the role of the author of the last connection in the database.
   * @param  newRoleForAuthor
   */
  public void setRoleForAuthor(int newRoleForAuthor) {
    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("-> setRoleForAuthor(x)"), 1); }
    
    setRoleForAuthor(dbUser, newRoleForAuthor);
    
    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("<- setRoleForAuthor(x)"), -1); }
  }

  /**
   * Sets the role of the author <CODE>name</CODE> in the database.
   * @param  name
   * @param  newRoleForAuthor
   */
  public void setRoleForAuthor(String name, int newRoleForAuthor) {
    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("-> setRoleForAuthor(x,x)"), 1); }
    
    Statement stmt = null;
    String updString = null;
    try {
      stmt = connection.createStatement();
      // quotes in the name are doubled so that they stay part of the literal
      String sqlName = (name == null) ? null : name.replace("'", "''");
      updString = "UPDATE " + viewAuthor
        + " SET rex_AuthorRole = " + newRoleForAuthor
        + " WHERE rex_Author = '" + sqlName + "'";
                  
      if (JLog.isTraceInfo()) { 
        JLog.info(2, LogTextConstantsObjectManager.UPDATE_TO_BE_EXECUTED,
          new LogText(updString)); 
      }
      stmt.executeUpdate(updString);
      stmt.close();
    } catch(SQLException Se) {
      FatalExceptionManager.handle(
        new CompassDBConnectionException(192,
        "setRoleForAuthor(x,x). Query: "+updString, Se));  
    }    
    
    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("<- setRoleForAuthor(x,x)"), -1); }
  }

  /**
   * Sets the attribute <CODE>shallGenerateIndex</CODE>, which determines if indexes for
   * entries are generated or not.
   * @param shallGenerateIndex
   */
  public void setShallGenerateIndex(boolean shallGenerateIndex) {
    this.shallGenerateIndex = shallGenerateIndex;
  }

  /**
   * Sets the attribute <CODE>shallWriteInFileInsteadOfDB</CODE>, which determines if
   * modifications of persistent objects are quickly written into a file or the data base.
   * @param shallWriteInFileInsteadOfDB
   */
  @Override
  public void setShallWriteInFileInsteadOfDB(boolean shallWriteInFileInsteadOfDB) {
    // Switching into file mode starts a fresh file manager and resets the counters and the user
    // map, then writes the current user with role 0 as the first entry.
    if (shallWriteInFileInsteadOfDB && !this.shallWriteInFileInsteadOfDB) {
      qsamFileManager = new QsamFileManagerDB();
      indexNumberForRelation = 0;
      indexNumberForAuthor = 0;
      userHash = new HashMap<String, Integer>();
      writeUserIntoFile(dbUser, 0);
    }
    // Switching back first prints the collected file content, then resets the counters and the
    // user map; the user's role is read from the database only when a connection exists.
    if (!shallWriteInFileInsteadOfDB && this.shallWriteInFileInsteadOfDB) {
      qsamFileManager.print(9, null);
      indexNumberForRelation = 0;
      indexNumberForAuthor = 0;
      userHash = new HashMap<String, Integer>();
      if (connection == null) {
        writeUserIntoFile(dbUser, 0);
      } else {
        writeUserIntoFile(dbUser, getRoleForAuthor());
      }
    }
    
    // The flag is set last so the two checks above see the previous mode and run only on a real
    // change; setting the same value twice does nothing.
    this.shallWriteInFileInsteadOfDB = shallWriteInFileInsteadOfDB;
  }

  /**
   * Reopens the connection for IDs if its test query fails.
   */
  private void testConnectionForIDs() {
    // The IDs connection is only tested when connection testing is enabled; if the test query
    // fails, a new connection is opened with auto-commit off and tested once more.
    if (doTestConnection) {
      try {
        psForConnectionForIDs.executeQuery();
      } 
      catch(SQLException Se) { 
        try {
          connectionForIDs = DriverManager.getConnection(dbURL,pr);
          connectionForIDs.setAutoCommit(false);
          // The prepared count query is the test statement reused by later calls, so it must be
          // recreated on every new connection.
          psForConnectionForIDs = connectionForIDs.prepareStatement(
            "SELECT COUNT(*) FROM " + viewAuthor);

          psForConnectionForIDs.executeQuery();        
        } catch(SQLException Se1) {
          FatalExceptionManager.handle(
            new CompassDBConnectionException(192,
            "textConnectionForIDs", Se1));
        }
      }
    }
  }

  /**
   * Returns true if the value consists of the digits 0 to 9 only.
   */
  private static boolean isDigits(String value) {
    // An empty string counts as digits; callers check the length first.
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c < '0' || c > '9') {
        return false;
      }
    }
    return true;
  }

  /**
   * Replaces the ffs data: the old data is deleted and the given keys are inserted.
   * @param dbId
   * @param timeKC
   * @param groupIdUpdate
   * @param intKeys
   */
  public void updateFfsData(int dbId, String timeKC 
                      , int groupIdUpdate, int[] intKeys) {
    // Delete runs before insert so the given keys replace the old data instead of being added to
    // it.
    deleteFfsData(dbId, timeKC, groupIdUpdate); 
    insertFfsData(dbId, timeKC, groupIdUpdate, intKeys); 
  }

  /**
   * Replaces the index of an object; an empty index only deletes the old one.
   */
  private synchronized void updateIndexSQL(int dbId, int groupId, String index) {
    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("-> updateIndexSQL"), 
      LogTextConstantsObjectManager.UPDATE_INDEX_IN,
      new LogText(dbId), new LogText(groupId), new LogText(index), 1); }
      
    Statement stmt = null;
    String selString = null;
    try {
      stmt = connection.createStatement();
      selString = "SELECT count(*) FROM " + viewIndex
          + " WHERE rex_ID = " + dbId
          + " AND rex_GroupID = " + groupId;

      if (JLog.isTraceInfo()) { 
        JLog.info(2,LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,
          new LogText(selString)); 
      }
      ResultSet rs = stmt.executeQuery(selString);
      // A count query always returns one row, so this delete runs every time, even when no index
      // row exists.
      if (rs.next()) {
        selString = "DELETE FROM " + viewIndex
          + " WHERE rex_ID = " + dbId
          + " AND rex_GroupID = " + groupId;
                  
        if (JLog.isTraceInfo()) { 
          JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED,
            new LogText(selString)); 
        }
        
        stmt.executeUpdate(selString);
      }
      rs.close();
      stmt.close();
      
      // An empty index leaves the object without any index row, since the old one was already
      // deleted.
      if (!index.equals("")) {
        insertIndexSQL(dbId, groupId, index);
      }

    } catch(SQLException Se) {
      // The rollback undoes the delete if the insert fails; an error in the rollback itself is
      // ignored so the original exception is reported.
      try { connection.rollback(); } 
      catch(SQLException Se1) {}
      FatalExceptionManager.handle(
        new CompassDBConnectionException(192,
        "updateIndexSQL. Query: "+selString, Se));  
    }
    
    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("<- updateIndexSQL"), -1); }
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Keys
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * Updates the keys <TT>gcre</TT> and <TT>cust</TT> in the database
   * and sets the modification date and the author of the entry there.
   * @param object
   * @param dbKeys
   */
  @Override
  public void updateKeys(DBEntry object, DBEntryKeys dbKeys) {
    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("-> updateKeys"), 1); }

    if ((object == null) 
        || (dbKeys == null)) {
      FatalExceptionManager.handle(new CompassFatalException(
        196,
        "updateKeys"));
    }
    updateKeysSQL(object, dbKeys);      
    
    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("<- updateKeys"), -1); }
  }

  private synchronized void updateKeysSQL(DBEntry object, DBEntryKeys dbKeys) {
    int dbId = object.getIdInt();
    int groupId = object.getGroup().getIdInt();
    
    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("-> updateKeysSQL"), 
      LogTextConstantsObjectManager.UPDATE_KEYS_IN,
      new LogText(dbId), new LogText(groupId),
      new LogText(dbKeys.getCustKey()+" & "+dbKeys.getGcreKey()), 1); }
    
    Statement stmt = null;
    String query = null;
    try {
      stmt = connection.createStatement();
      query = "SELECT count(*) FROM " + viewKeys
          + " WHERE rex_ID = " + dbId
          + " AND rex_GroupID = " + groupId;
                
      if (JLog.isTraceInfo()) { 
        JLog.info(2,LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,
          new LogText(query)); 
      }
      ResultSet rs = stmt.executeQuery(query);
      // The old keys are deleted only when the count is above zero, then the new keys are always
      // inserted, so an object never keeps two key rows.
      if (rs.next()) {
        if (rs.getInt(1) > 0) {
          query = "DELETE FROM " + viewKeys
            + " WHERE rex_ID = " + dbId
            + " AND rex_GroupID = " + groupId;
                    
          if (JLog.isTraceInfo()) { 
            JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED,
              new LogText(query)); 
          }
          stmt.executeUpdate(query);
        }
      }
      rs.close();

      insertKeysSQL(dbId, groupId, dbKeys);      
      
      // An object without an author is credited to the current database user; otherwise the author
      // is looked up or inserted to get its key.
      int dbAuthorId = -1 ;
      Object o = null;
      
      if ((object.getAuthor() == null) 
            || (object.getAuthor().length() <= 0)) {
        dbAuthorId = dbUserInt;
      } else {
        dbAuthorId = insertUserInDB(object.getAuthor());
      }
      
      String modDate =null;
      // The stored date is written into the SQL unquoted, so it must be all digits of length 8 or
      // 14; anything else, including null, falls back to the current date.
      if ((object.getDate() == null) 
          || ((object.getDate().length() != 8) 
                && (object.getDate().length() != 14))
          || !isDigits(object.getDate())) {
        modDate = getActualDate();
      } else {
        modDate = object.getDate();
        if (modDate.length() == 8) {
          // An 8-digit date is padded with six zeros, so both accepted lengths store as 14 digits,
          // e.g. 20240131 becomes 20240131000000.
          modDate = modDate+"000000";
        }
      }
      
      query = "SELECT count(*) FROM " + viewPersObj
          + " WHERE rex_ID = " + dbId
          + " AND rex_GroupID = " + groupId;

      if (JLog.isTraceInfo()) { 
        JLog.info(2,LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,
          new LogText(query)); 
      }
      rs = stmt.executeQuery(query);
      rs.next();
      // The persistent-object row is only touched if exactly one row matches; zero or several
      // matches leave date and author unchanged without an error.
      if (rs.getInt(1) == 1) {
        rs.close();
        o = null;
        String lnModDate = "rex_ModificationDate";
        // Databases whose column names are limited to fewer than 20 characters use the shorter
        // column name for the modification date.
        if (maxColumnNameLength<20) {
          lnModDate = "rex_ModDate"; 
        }
        query = "UPDATE " + viewPersObj
            + " SET " + lnModDate
            + " = " + modDate
            + ", rex_AuthorKey = " + dbAuthorId
            + " WHERE rex_ID = " + dbId
            + " AND rex_GroupID = " + groupId
            ;

        if (JLog.isTraceInfo()) { 
          JLog.info(2, LogTextConstantsObjectManager.UPDATE_TO_BE_EXECUTED,
            new LogText(query)); 
        }
        stmt.executeUpdate(query);
      } else {
        rs.close();
      }      
      
      stmt.close();
    } catch(SQLException Se) {
      try { connection.rollback(); } 
      catch(SQLException Se1) {}
      FatalExceptionManager.handle(
        new CompassDBConnectionException(192,
        "updateKeysSQL. Query: "+query, Se));  
    }
    
    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("<- updateKeysSQL"), -1); }
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Objects
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * Updates all relevant informations of an object in the database.
   * <P>The flags for the micro attribute types are updated if necessary.
   * @param register register to which the object belongs
   * @param object
   * @param tObMa
   */
  @Override
  public void updateObject(PersistentObjectRegister register, Persistent object
      , TransactionObjectManager tObMa) {
    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("-> updateObject"), 1); }

    if (object == null) {
      FatalExceptionManager.handle(new CompassFatalException(
        196,
        "updateObject"));
    }
    updateObjectSQL(register, object, getActualDate(), tObMa);

    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("<- updateObject"), -1); }
  }

  /**
   * Updates all relevant informations of all objects to be updated
   * in the database.
   * @param register register to which the objects belong
   * @param objects The iterator iterates over the objects 
   *        which shall be updated. The iterator shall provide at least one object!
   * @param tObMa
   */
  @Override
  public synchronized void updateObjects(
                           PersistentObjectRegister register
                         , Iterator<Persistent> objects
                         , TransactionObjectManager tObMa) {
    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("-> updateObjects"), 1); }

    if (objects == null) {
      FatalExceptionManager.handle(new CompassFatalException(
        196,
        "updateObjects"));
    }
    // An empty iterator is reported as an error; callers must pass at least one object.
    if (!objects.hasNext()) {
      FatalExceptionManager.handle(new CompassFatalException(
        200,
        "updateObjects"));
    }
    // All objects of one call share the same date, taken once before the loop.
    String actualDate = getActualDate();
    while (objects.hasNext()) {
      try {
        updateObjectSQL(register, objects.next(), actualDate, tObMa);
      } catch(ClassCastException Ce) {
        FatalExceptionManager.handle(new CompassFatalException(
          202,
          "updateObjects", Ce));
      }
    }

    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("<- updateObjects"), -1); }
  }

  /**
   * Updates all relevant informations of the object <CODE>object</CODE> in the database
   * and registers the update in the register information.
   * @param register object-register to which the object belongs
   * @param object the object to be updated
   * @param actualDate
   * @param transactionObjectManager
   */
  private synchronized void updateObjectSQL(
                              PersistentObjectRegister register
                            , Persistent object
                            , String actualDate
                            , TransactionObjectManager transactionObjectManager) {
    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("-> updateObjectSQL"), 1); }

    int dbGroupId = -1;
    int dbId = -1;
    Statement stmt = null;
    String query = null;
    try {                           
      dbGroupId = object.getGroup().getIdInt();
      dbId = object.getIdInt();
      stmt = connection.createStatement();
      query = "SELECT * FROM " + viewPersObj
          + " WHERE rex_ID = " + dbId
          + " AND rex_GroupID = " + dbGroupId;
                
      if (JLog.isTraceInfo()) { 
        JLog.info(2,LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,
          new LogText(query)); 
      }
      ResultSet rs = stmt.executeQuery(query);
      // The four flag columns tell which attribute tables hold rows for this object; each table is
      // cleared only when its flag is "1", then refilled if the object has values of that type.
      if (rs.next()) {
        String objectString    = rs.getString("rex_StringYN");
        String objectBoolOrInt = rs.getString("rex_IntOrBoolYN");
        String objectDouble    = rs.getString("rex_DoubleYN");
        String objectName      = rs.getString("rex_NameYN");
        rs.close();
        Iterator<LocaleValueTuple> namesNotDB = object.getNamesNotDB();
        MicroAttributesContainer microAttributesContainer = object.getMicroAttributes();
        int nrOfDouble = 0;
        int nrOfString = 0;
        int nrOfInteger = 0;
        int nrOfBoolean = 0;
        int dbAuthorId = -1 ;
        String modDate = null;
        Object o = null;

        // Groups where date and author are not relevant always get the current user and the
        // current date, ignoring the object's own values.
        if (object.getGroup().isDateAndAuthorRelevant()) {
          if ((object.getAuthor() == null) 
                || (object.getAuthor().length() <= 0)) {
            dbAuthorId = dbUserInt;
          } else {
            dbAuthorId = insertUserInDB(object.getAuthor());
          }
          
          // Same date rule as in updateKeysSQL: only an all-digit value of 8 or 14 characters is
          // kept, and an 8-digit one gets six zeros for the time part.
          if ((object.getDate() == null) 
              || ((object.getDate().length() != 8) 
                    && (object.getDate().length() != 14))
              || !isDigits(object.getDate())) {
            modDate = getActualDate();
          } else {
            modDate = object.getDate();
            if (modDate.length() == 8) {
              modDate = modDate+"000000";
            }
          }
        } else {
          dbAuthorId = dbUserInt;
          modDate = getActualDate();
        }

        if (microAttributesContainer != null) {
          nrOfDouble = microAttributesContainer.getActualNumberOfDouble();
          nrOfString = microAttributesContainer.getActualNumberOfString();
          nrOfInteger = microAttributesContainer.getActualNumberOfInteger();
          nrOfBoolean = microAttributesContainer.getActualNumberOfBoolean();
        }
        // The flag read from the database is overwritten with the new state, which is written back
        // in the final UPDATE, so flags and attribute tables stay consistent.
        if ((objectDouble.equals("1"))) {
          query = "DELETE FROM " + viewDouble
              + " WHERE rex_ID = " + dbId
              + " AND rex_GroupID = " + dbGroupId
              ;

          if (JLog.isTraceInfo()) { 
            JLog.info(2,LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED,
              new LogText(query)); 
          }
          stmt.executeUpdate(query);
        }
        if (nrOfDouble > 0) {
          insertDoubleSQL(dbId, dbGroupId,nrOfDouble,microAttributesContainer);
          objectDouble = "1";
        } else {
          objectDouble = "0";
        }

        if ((objectString.equals("1"))) {
          query = "DELETE FROM " + viewString
              + " WHERE rex_ID = " + dbId
              + " AND rex_GroupID = " + dbGroupId
              ;

          if (JLog.isTraceInfo()) { 
            JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED,
              new LogText(query)); 
          }    
          stmt.executeUpdate(query);
        }
        if (nrOfString > 0) {
          insertStringSQL(dbId, dbGroupId,nrOfString,microAttributesContainer);
          objectString = "1";
        } else {
          objectString = "0";
        }

        if ((objectBoolOrInt.equals("1"))) {
          query = "DELETE FROM " + viewBoolOrInt
              + " WHERE rex_ID = " + dbId
              + " AND rex_GroupID = " + dbGroupId
              ;

          if (JLog.isTraceInfo()) { 
            JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED,
              new LogText(query)); 
          }
          stmt.executeUpdate(query);
        }
        // Booleans and integers share one table, so the flag is "1" if either count is above zero.
        if (nrOfBoolean > 0 || nrOfInteger > 0) {
          insertBoolOrIntSQL(dbId, dbGroupId
              , nrOfInteger,nrOfBoolean,microAttributesContainer);
          objectBoolOrInt = "1";
        } else {
          objectBoolOrInt = "0";
        }

        if ((objectName.equals("1"))) {
          query = "DELETE FROM " + viewName
              + " WHERE rex_ID = " + dbId
              + " AND rex_GroupID = " + dbGroupId
              ;

          if (JLog.isTraceInfo()) { 
            JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED,
              new LogText(query)); 
          }
          stmt.executeUpdate(query);
        }
        if (namesNotDB.hasNext()) {
          insertNameSQL(dbId, dbGroupId, namesNotDB);
          objectName = "1";
        } else {
          objectName = "0";
        }

        // An index is only generated for group type 2, which is cast to DBEntry here, and only
        // when its description defines an index; an empty generated key leaves the old index in
        // place.
        if (shallGenerateIndex
            && (object.getGroup().getGroupType() == 2)
            && ((DBEntry)object).getDBDescription().hasIndex(transactionObjectManager)) {
          String lnIndex = DBDescription.genIndexKey(transactionObjectManager, (DBEntry)object);
          if (!lnIndex.equals("")) {
            updateIndexSQL(object.getIdInt(),object.getGroup().getIdInt(),lnIndex);
          }
        }
      
        // Same column-name switch as in updateKeysSQL; both places must agree on the name.
        String lnModDate = "rex_ModificationDate";
        if (maxColumnNameLength<20) {
          lnModDate = "rex_ModDate"; 
        }

        query = "UPDATE " + viewPersObj
            + " SET rex_StringYN = '" + objectString + "'"
            + ", rex_IntOrBoolYN = '" + objectBoolOrInt + "'"
            + ", rex_DoubleYN = '" + objectDouble + "'"
            + ", rex_NameYN = '" + objectName + "'"
            + ", " + lnModDate
            + " = " + modDate
            + ", rex_AuthorKey = " + dbAuthorId
            + " WHERE rex_ID = " + dbId
            + " AND rex_GroupID = " + dbGroupId
            ;

        if (JLog.isTraceInfo()) { 
          JLog.info(2, LogTextConstantsObjectManager.UPDATE_TO_BE_EXECUTED,
            new LogText(query)); 
        }
        stmt.executeUpdate(query);
        stmt.close();
      } else {
        rs.close();
        stmt.close();
        FatalExceptionManager.handle(new CompassDBDataException(
          201, object.getShortLogName()));
      }
    } catch(SQLException Se) {
      FatalExceptionManager.handle(
        new CompassDBConnectionException(192,
        "updateObjectSQL: "+query, Se));
    }
    // The update is registered even when the SQL failed, as long as the fatal handler returns.
    registerInformation.addOneRegisterInfo(1,
      object,0, null, null,register);
    
    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("<- updateObjectSQL"), -1); }
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Relations
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * Replaces the relation of the given type of the object <CODE>objectFrom</CODE>
   * in the database: the old relation is deleted and the relations to
   * <TT>objects</TT> are inserted.
   * 
   * @param register
   * @param objectFrom the object for which the relation is updated
   * @param relationId the type of the relation
   * @param objects the related objects; must contain at least one object!
   */
  @Override
  public synchronized void updateRelation(PersistentRelationRegister register,
		  					                          Persistent objectFrom, PersistentRelationType relationId
      , Iterator<Persistent> objects) {

    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("-> updateRelation; relationID:")
      , new LogText(relationId.getRelationId()), 1); }

    if ((objects == null) || (relationId == null) || (objectFrom == null)) {
      FatalExceptionManager.handle(new CompassFatalException(
        196,
        "updateRelation"));
    }
    // An empty list is rejected; a relation with no targets cannot be stored this way.
    if (!objects.hasNext()) {
      FatalExceptionManager.handle(new CompassFatalException(
        200,
        "updateRelation"));
    }

    // Delete runs before insert so the new related objects replace the old relation instead of
    // being added to it.
    deleteRelationSQL(register, objectFrom, relationId);      
    insertRelationsSQL(register, objectFrom, relationId, objects);

    if (JLog.isTraceInfo()) { JLog.info(2, new LogText("<- updateRelation"), -1); }
  }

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
            Integer i = userHash.get(shortUser);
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
