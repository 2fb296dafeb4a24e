package com.cr.compass.database;

import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObjectRegister;
import com.cr.compass.pool.PersistentRelationRegister;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implements the DatabaseAccess and provides methods for 
 * reading and writing data from and to the databse.
 */
public class DatabaseAccessManager extends DatabaseManager 
    implements DatabaseAccessReadOnly, 
               DatabaseAccessTransaction, 
               DatabaseAccessAdministrative, 
               IDatabaseAccessFfs {

  private String viewPersObj;
  private String viewString;
  private String viewBoolOrInt;
  private String viewDouble;
  private String viewName;
  private String viewIndex;
  private String viewKeys;
  private boolean shallWriteInFileInsteadOfDB;
  private boolean shallGenerateIndex;
  private int indexNumberForRelation;
  private int indexNumberForAuthor;
  private QsamFileManagerDB qsamFileManager = null;
  private HashMap<String, Integer> userHash = null;
  private Connection connectionForIDs;
  private AllRegisterInformation registerInformation = null;
  private PreparedStatement psForConnectionForIDs = null;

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

}
