package com.cr.compass.database;
import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.operational.screenbuilder.util.lang.StringUtil;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.PersistentObjectRegister;
import com.cr.compass.pool.PersistentRelationRegister;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.properties.PropertyLoader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class DatabaseAccessManager extends DatabaseManager implements
        DatabaseAccessReadOnly, DatabaseAccessTransaction,
        DatabaseAccessAdministrative, IDatabaseAccessFfs {

   /**
    * The table name (view) for GroupID in the database.
    */
   private String viewGroupID;
   /**
    * The table name (view) for PersObj in the database.
    */
   private String viewPersObj;

   private String viewString;

   private String viewBoolOrInt;

   private String viewDouble;

   private String viewName;

   private String viewRelation;

   private String viewIndex;

   private String viewKeys;

   private String viewSearch;

   private String dbReal;

   private String dbDriverName;

   private boolean shallWriteInFileInsteadOfDB;

   private boolean generatedByServer;

   private boolean shallGenerateIndex;

   private boolean deleteWithoutCheck;

   // current index for a NM-Relation
   private int indexNumberForRelation;

   // current index for author
   private int indexNumberForAuthor;

   private QsamFileManagerDB qsamFileManager = null;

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

}
