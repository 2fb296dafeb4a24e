package com.cr.compass.database;

import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.ErrorMessages;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObjectRegister;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.properties.PropertyLoader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;

import jodd.db.LoggablePreparedStatement;

/**
 * There is one manager per system id, holding the connection used by all read, write and
 * administrative calls. Its synchronized methods serialize use of that connection.
 */
public class DatabaseAccessManager extends DatabaseManager implements
        DatabaseAccessReadOnly, DatabaseAccessTransaction,
        DatabaseAccessAdministrative, IDatabaseAccessFfs
{
    private String             viewPersObj;
    private String             viewString;
    private String             viewBoolOrInt;
    private String             viewDouble;
    private String             viewRelation;
    private String             viewSearch;
    private boolean            shallWriteInFileInsteadOfDB;
    private QsamFileManagerDB  qsamFileManager         = null;
    static HashMap<String, DatabaseAccessManager> uniqueInstance      = null;
    
    private Connection         connectionForIDs;
    private ConnectionCache    connectionCache         = ConnectionCache
                                                               .singleton();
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
    
}
