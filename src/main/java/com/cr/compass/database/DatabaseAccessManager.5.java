package com.cr.compass.database;
import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.lang.StringUtil;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObjectRegister;
import com.cr.compass.pool.PersistentRelationRegister;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.transaction.DBTransactionRelation;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class DatabaseAccessManager
    extends DatabaseManager
    implements DatabaseAccessReadOnly, DatabaseAccessTransaction,
               DatabaseAccessAdministrative, IDatabaseAccessFfs {

    private String viewPersObj;
    private String viewString;
    private String viewName;
    private String viewRelation;
    private String viewIndex;
    private String viewKeys;
    private boolean shallWriteInFileInsteadOfDB;
    private boolean shallGenerateIndex;
    private boolean deleteWithoutCheck;
    private int indexNumberForRelation;
    private QsamFileManagerDB qsamFileManager = null;
    private AllRegisterInformation registerInformation = null;
    private boolean transformNameNeeded = false;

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
                Persistent relTo = (Persistent) it.next();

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
                    relTo = (Persistent) it.next();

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
}
