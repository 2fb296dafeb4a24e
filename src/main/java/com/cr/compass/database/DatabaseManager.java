package com.cr.compass.database;

import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.operational.screenbuilder.util.lang.ReplacementPair;
import com.cr.compass.operational.screenbuilder.util.lang.StringUtil;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import jodd.db.LoggablePreparedStatement;

public class DatabaseManager implements DatabaseAccessBasics{
	
	// datamembers
	Properties      pr      		= new Properties();
	Connection      connection 	    		= null; // JDBC connection to the database 

	String          dbSystem        			= null;
	String          dbURL           			= null;
	String          dbUser          			= null;
	HashMap<Integer, String> hashUserKeyIsInt 			= new HashMap<>(10); 
	HashMap<String, Integer> hashUserKeyIsString 		= new HashMap<>(10); 
	int             dbUserInt						= 0;
	int             maxColumnNameLength     	= 0;							
	String          viewAuthor      			= null;

	String          characterEncoding			= null; // Java character encoding, e.g. "BIG5"
	String          databaseEncoding			= null; // database encoding
	String          qsamEncoding				= null;	// QSAM encoding
	PreparedStatement ps = null;
	
	boolean         specialEuroSignHandling 	= false;	

	boolean         doTestConnection 		= false;
	
	/**
	 * Commits the current transaction; an SQL error is handled as fatal error.
	 */ 
	public synchronized void commit(){
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> commit"), 1);
		try{
			connection.commit();
		} 
		catch (java.sql.SQLException ex) {
			FatalExceptionManager.handle(new CompassDBConnectionException(192,
					 												"in commit", 
																	ex));
		}
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- commit"), -1);
	}

	/**
	 * Convert variables of type String string with respect to "'": 
	 * replace "'" by "''", which is appropriate in the where-part of
	 * an SQL statement.
	 * An odd number of trailing backslashes is completed by one more backslash.
	 *
	 * @param String : 	the string to be converted
	 * @return			the converted string
	 */ 
	String convertString(String str){
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> convertString"), 1);
		if (str != null){
			String plus = new String("''");
			String single = new String("'");
			String temp = new String(str);
			int pos = 0;
			// Searching resumes two characters past the inserted pair, so the quote just written
			// is never matched again; "it's" becomes "it''s" after one pass.
			while ((pos = temp.indexOf(single,pos)) != -1){
				temp = temp.substring(0,pos) + plus + temp.substring(pos+1);
				pos += 2;
			}
			// Backslashes are counted only up to eleven: a run of one, three, five, seven, nine or
			// eleven trailing backslashes gets one more, so "ab\" becomes "ab\\" and "ab\\\"
			// becomes "ab\\\\". A run of thirteen or more is left as it is.
			if (temp.endsWith("\\") && !temp.endsWith("\\\\") ||
				temp.endsWith("\\\\\\") && !temp.endsWith("\\\\\\\\") ||
				temp.endsWith("\\\\\\\\\\") && !temp.endsWith("\\\\\\\\\\\\") ||
				temp.endsWith("\\\\\\\\\\\\\\") && !temp.endsWith("\\\\\\\\\\\\\\\\") ||
				temp.endsWith("\\\\\\\\\\\\\\\\\\") && !temp.endsWith("\\\\\\\\\\\\\\\\\\\\") ||
				temp.endsWith("\\\\\\\\\\\\\\\\\\\\\\") && !temp.endsWith("\\\\\\\\\\\\\\\\\\\\\\\\"))
				temp = temp + "\\";
			if (JLog.isTraceInfo())
				JLog.info(2, new LogText("<- convertString"), 
								LogTextConstantsObjectManager.MAC_CONVERT_RETURNS_VALUE, 
								-1);
			return temp;
		}
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- convertString"), 
						LogTextConstantsObjectManager.MAC_CONVERT_RETURNS_NULL,  
						-1);
		return null;
	}	
	
	/**
	 * Convert variables of type String string with respect to "'": 
	 * replace "'" by "''", which is appropriate in the where-part of
	 * an SQL statement.
	 * The database meta data is not used.
	 *
	 * @param String : 	the string to be converted
	 * @param DatabaseMetaData : the database meta data object for the 
	 *					current connection
	 * @return			the converted string
	 */ 
	String convertStringWithDBMetaDataNotUsed(String str, DatabaseMetaData dbMetaData){
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> convertStringWithDBMetaData"), 1);
		if (str != null){
			String plus = new String("''");
			String single = new String("'");
			String temp = new String(str);
			int pos = 0;
			// Same quote doubling as convertString, but without the trailing backslash completion.
			while ((pos = temp.indexOf(single,pos)) != -1){
				temp = temp.substring(0,pos) + plus + temp.substring(pos+1);
				pos += 2;
			}
			if (JLog.isTraceInfo())
				JLog.info(2, new LogText("<- convertStringWithDBMetaData"), 
								LogTextConstantsObjectManager.MAC_CONVERT_RETURNS_VALUE, -1);
			return temp;
		}
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- convertStringWithDBMetaData"), 
							LogTextConstantsObjectManager.MAC_CONVERT_RETURNS_NULL, -1);
		return null;
	}	
	
	/**
	 * Change String to match character encoding of java
	 * (converts from database encoding to character encoding).
	 *
	 * @param String : 	the string to be checked
	 * @return			the converted string 
	 */ 
	String databaseEncodingToUnicode(String str){
		String source = str;
		String out = null;
		if (source != null) {
	  		if ((getCharacterEncoding() != null) && (getDatabaseEncoding() != null)){
	  			// convert string to run inside Java String
		   		try {
		  				// The "&EURO;" token is turned into char 128 only when special euro sign
		  				// handling is switched on.
		  				if (isSpecialEuroSignHandling())
							  source = StringUtil.escapeSpecialCharacter(source, 
											  new ReplacementPair("&EURO;",String.valueOf((char)128)));
	
	  				// Reinterprets the string's bytes in the database encoding as characters of
	  				// the Java encoding. The euro escape must be replaced before this step,
	  				// because char 128 is only meaningful as a byte in the source encoding.
	  				out = new String(source.getBytes(getDatabaseEncoding()), getCharacterEncoding());
		   		}
		   		catch(UnsupportedEncodingException ex)	 
		   		{
		   			// If the handler returns, out is still null, so callers can receive null for a
		   			// non-null input.
		   			FatalExceptionManager.handle(new 
							CompassFatalException(
									 	128,
										"db-encoding: " + getDatabaseEncoding() +
										" char-encoding: " + getCharacterEncoding()));
	 			}
	  		}	
	  		else
	  			out = source;
		}
 		return out;
	}		
	
	/**
	 * Get the actual date in the format "yyyymmddhhmmss".
	 *
	 * @return			the actual date
	 */ 
	public static String getActualDate() {
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> getActualDate"), 1);
		String actualDate = "";
		GregorianCalendar localDate = new GregorianCalendar();
		int month = localDate.get(Calendar.MONTH) + 1;
		int day = localDate.get(Calendar.DAY_OF_MONTH);
		int hour = localDate.get(Calendar.HOUR_OF_DAY);
		int minute = localDate.get(Calendar.MINUTE);
		int second = localDate.get(Calendar.SECOND);
		// The exit trace is written before the string is built; building it cannot fail.
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- getActualDate"), -1);
		// Fields are concatenated left to right, starting from the year as an int, then each
		// remaining field is zero-padded to two digits. Example: 5 March 2024 at 07:08:09 gives
		// "20240305070809". The year is not padded.
		actualDate = localDate.get(Calendar.YEAR) +
					(month < 10 ? "0" + month : month + "") +
					(day < 10 ? "0" + day : day + "") +
					(hour < 10 ? "0" + hour : hour + "") +
					(minute < 10 ? "0" + minute : minute + "") +
					(second < 10 ? "0" + second : second + "");
		return actualDate;
	}
	
	/**
	 * Get the author name for the given key.
	 * The attribute REX_AUTHOR of the author view is read.
	 * The result is buffered in hashUserKeyIsInt, which saves repeated
	 * DB calls to look-up the same ID again and again.
	 * If the key is not found, a fatal error is handled.
	 *
	 * @param int 	authorID
	 * @return			the String contained in REX_AUTHOR
	 */ 
	synchronized String getAuthor(int authorID){
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> getAuthor(x)"), 1);
		String                 authorString = "";
		Integer					authorI			= authorID;
		
		// Answers from the cache fill both maps together, so the id-to-name and name-to-id entries
		// stay consistent.
		if (hashUserKeyIsInt.containsKey(authorI))
			authorString = hashUserKeyIsInt.get(authorI);
		else
		{
		// check for the ID
			try{
				java.sql.Statement     statement = connection.createStatement();
				String					temp_str; 
				StringBuffer          	sqlStatement;
				
				// The key is an int, so it is concatenated directly; no quoting is needed here,
				// unlike the name lookups.
				temp_str = viewAuthor +   
						   " WHERE rex_AuthorKey = " +
						   authorID;
	
				sqlStatement = new StringBuffer("SELECT rex_Author");
				sqlStatement.append(" FROM " + temp_str);
	          	if (JLog.isTraceInfo())
	            	JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,  
	            				new LogText(sqlStatement.toString()));
				java.sql.ResultSet     result = 
					statement.executeQuery(sqlStatement.toString());
				if (result.next()){
					authorString = result.getString(1);
					hashUserKeyIsInt.put (authorI, authorString);
					hashUserKeyIsString.put (authorString, authorI);
				}
				else{
					// A missing key leaves authorString as "" and caches nothing. If the handler
					// returns, the next call queries again.
					FatalExceptionManager.handle(new 
								CompassDBDataException(
										249,
										authorID + ""));
				}
				// The result and statement are closed only on the success path; an SQLException
				// thrown earlier skips both closes.
				result.close();
				statement.close();
			}
			catch(java.sql.SQLException sqlEx){
				FatalExceptionManager.handle(new CompassDBConnectionException(192,
																	"getAuthor(x)", 
																	sqlEx));
			}
		}
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- getAuthor(x)"), -1);
		return authorString;
	}	
	
	/**
	 * Get the character encoding 
	 *
	 * @return	The current java character encoding, e.g. "BIG5".
	 */ 
	String getCharacterEncoding(){
		return characterEncoding;		
	}	
	
	/**
	 * Get the database encoding 
	 *
	 * @return	The current database character encoding, e.g. "IBM980".
	 */ 
	String getDatabaseEncoding(){
		return databaseEncoding;		
	}	
	
	/**
	 * Get the user name 
	 *
	 * @return			the actually set user name
	 */ 
	public String getDBAuthor(){
		// Returns null until dbUserInt has been cached, either by a successful lookup or by an
		// insert of dbUser.
		return hashUserKeyIsInt.get(dbUserInt);		
	}	
	
	/**
	 * Get the qsam encoding 
	 *
	 * @return	The current qsam character encoding, e.g. "CDRO9797".
	 */ 
	String getQsamEncoding(){
		return qsamEncoding;		
	}	
	
	/**
	 * Insert the user given in 'dbUser' (cut to 20 characters) into the
	 * author view, if not yet there, and store its ID in 'dbUserInt'.
	 */
	void insertUserInDB(){
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> insertUserInDB"), 1);
		// check for the ID
		if (dbUser.length() > 20)
			dbUser = dbUser.substring(0,20);

		dbUserInt = insertUserInDBSQL (dbUser);
		if (JLog.isTraceInfo())
		 	JLog.info(2, new LogText("<- insertUserInDB"), -1);
	}	

	/**
	 * Insert the given user (cut to 20 characters) into the author view,
	 * if not yet there.
	 * An ID already buffered for this user is returned without DB access.
	 *
	 * @param	String	user name to be inserted
	 * @return	int		ID of the user
	 */
	int insertUserInDB(String userName){
		int r;
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> insertUserInDB(x)"), 1);
		// check for the ID
		if (userName.length() > 20)
			userName = userName.substring(0,20);

		if (hashUserKeyIsString.containsKey(userName))
			r = hashUserKeyIsString.get(userName).intValue();
		else
		{
			r = insertUserInDBSQL (userName);
		}
		if (JLog.isTraceInfo())
		 	JLog.info(2, new LogText("<- insertUserInDB(x)"), -1);
		return r;
	}	

	/**
	 * Retrieve the ID of the user given in dbUser from the attribute
	 * REX_AUTHORKEY of the author view.
	 * A found ID is stored in the hash buffer.
	 * If the user is not found, the highest ID + 1 is used, without insertion.
	 * The result is also stored in dbUserInt.
	 *
	 * @return			the user ID of the database user
	 */ 
	synchronized int retrieveUserIDFromDB (){ 
		if (JLog.isTraceInfo()) JLog.info(2, new LogText("-> retrieveUserIDFromDB"), 1);
 
		int                    userID = 0;
		
		try{
			// check for the ID
			java.sql.Statement     statement = connection.createStatement();
			String				   sqlDelay = null;
			ResultSet result = null;
			
			sqlDelay = "SELECT rex_AuthorKey" + 
			 		   " FROM " + viewAuthor +
					   " WHERE rex_Author = " + "'" + quoteLiteral(dbUser) + "'";

            if (JLog.isTraceInfo())
            	JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,  new LogText(sqlDelay));
            	
			result = statement.executeQuery(sqlDelay);
			
			// An existing user fills both caches. A new user is only given a provisional id and is
			// not cached here.
			if (result.next()){
				// if successful, return the ID
				userID = result.getInt(1);
				hashUserKeyIsInt.put (userID, dbUser);
				hashUserKeyIsString.put (dbUser, userID);
				result.close();
				statement.close();
			}
			else{
				// not found: use the next free ID
				result.close();
				sqlDelay =     		   "SELECT max(rex_AuthorKey)" + 
								" FROM " + viewAuthor;
	          	if (JLog.isTraceInfo())
	            	JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,  
	            				new LogText(sqlDelay));
	  			result = statement.executeQuery(sqlDelay);

		
				if (result.next()){
					// max() over an empty view gives SQL NULL, which getInt reads as 0, so the
					// first id becomes 1.
					userID = result.getInt(1) + 1;
				}
												
				result.close();
				statement.close();
			} 
		}
		catch(java.sql.SQLException sqlEx){
			FatalExceptionManager.handle(new CompassDBConnectionException(192,
																"retrieveUserIDFromDB(x)", 
																sqlEx));
		}	
		
			
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- retrieveUserIDFromDB"), -1);
		// This assignment is reached even after a handled SQL error, leaving dbUserInt at 0.
		dbUserInt = userID; 
		return userID;
	}	
	
	/**
	 * Insert a new user into the database (if it is not existing). The ID of the new
	 * user is generated.
	 * The user name is taken from the parameter 'userName' and is 
	 * written to the attribute REX_AUTHOR of the author view, using a
	 * separate connection.
	 * The ID is also stored in the hash buffer.
	 *
	 * @return			the ID of the existing or new user
	 */
	private synchronized int insertUserInDBSQL(String userName){
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> insertUserInDBSQL"), 1);
		int                    userKey 	= 0;
		String				   sqlDelay 	= null;
		ResultSet              result		= null;
		Connection        	   tempConof    = null;
		
		//check if username already exists
		try{
			// check for the ID
			java.sql.Statement     statement = connection.createStatement();
			
			sqlDelay = "SELECT rex_AuthorKey" + 
			 		   " FROM " + viewAuthor +
					   " WHERE rex_Author = " + "'" + quoteLiteral(userName) + "'";

            if (JLog.isTraceInfo())
            	JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,  new LogText(sqlDelay));
            	
			result = statement.executeQuery(sqlDelay);
			
			if (result.next()){
				// if successful, return the ID
				userKey = result.getInt(1);
				hashUserKeyIsInt.put (userKey, userName);
				hashUserKeyIsString.put (userName, userKey);
				result.close();
				statement.close();
			}
			else{
				// insert a new user in DB
				result.close();
				// The next id is max+1, read on the main connection. Two writers inserting
				// concurrently can compute the same key.
				sqlDelay =     		   "SELECT max(rex_AuthorKey)" + 
								" FROM " + viewAuthor;
	          	if (JLog.isTraceInfo())
	            	JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED,  
	            				new LogText(sqlDelay));
	  			result = statement.executeQuery(sqlDelay);

		
				if (result.next()){
					userKey = result.getInt(1) + 1;
				}
												
				result.close();
				statement.close();
				//insert new user in author
				try
				{
					
					// The insert runs on its own connection and is committed there, so it is
					// permanent no matter whether the main connection's transaction is later
					// rolled back.
					tempConof = DriverManager.getConnection(dbURL, pr);

					/* Initialise the auto-commit feature to false.   */
					tempConof.setAutoCommit(false);
					statement = tempConof.createStatement();			
					
					// Column order is assumed to be name, key, then the constant 5.
					sqlDelay =			  "INSERT INTO " + viewAuthor +
					  					" VALUES (" +
					  					"'" + quoteLiteral(userName) + "', " + userKey + ", " +
					  					 5 + ")";
		
		             if (JLog.isTraceInfo())
		             	JLog.info(2, LogTextConstantsObjectManager.INSERT_TO_BE_EXECUTED,  new LogText(sqlDelay));
		            	
					statement.executeUpdate(sqlDelay); 
			
					statement.close();
					/* Commit the work.   */
					tempConof.commit();
					// The caches are filled only after the commit has succeeded.
					hashUserKeyIsInt.put (userKey, userName);
					hashUserKeyIsString.put (userName, userKey);
					tempConof.close();
				}
				catch(SQLException sqlEx){
					if (JLog.isTraceInfo()){
						JLog.exception(sqlEx);
						JLog.info(2, new LogText("<- insertUserInDBSQL"), -1);
					}
					userKey = 0;
					FatalExceptionManager.handle(new CompassDBConnectionException(192,
																		"insertUserInDB(x)", 
																		sqlEx));
				}
				finally
				{
					/* Closing all the resources that were used. */
		         	try
					{
		            	 	// This cleanup covers every exit from the insert, including the error
		            	 	// path where close() was never reached.
		            	 	if ((tempConof != null) && (!tempConof.isClosed()))
		            	 	{
		            	 		tempConof.close();
		            	 	}
			        }
					catch(Exception ex)
					{
						FatalExceptionManager.handle(new CompassDBConnectionException(192,
																			"insertUserInDB(x)", 
																			ex));
				 	}
				}
				
			}
		
		}
		catch(java.sql.SQLException sqlEx){
			FatalExceptionManager.handle(new CompassDBConnectionException(192,
																"insertUserInDB(x)", 
																sqlEx));
		}	
		
		if (JLog.isTraceInfo())
		 	JLog.info(2, new LogText("<- insertUserInDBSQL"), -1);
		return userKey;
	}	

	/**
	 * Double single quotes for use inside an SQL string literal.
	 */
	private static String quoteLiteral(String value){
		// Only single quotes are doubled; backslashes are left unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	

	/**
	 * Check, if test connection is performed. 
	 *
	 * @return 		true, if the current connection is tested.
	 */ 
	boolean isDoTestConnection(){
		return doTestConnection;
	}	

	/**
	 * Check, if special euro sign handling is active.
	 *
	 * @return 		true, if special handling is active.
	 */ 
	boolean isSpecialEuroSignHandling(){
		return specialEuroSignHandling;
	}	

	/**
	 * Replace a part '%System-Property-ID%' of the server string by the
	 * value of that system property.
	 *
	 * @param server	[String] the server string delivered by the user.
	 * @return 			[String] The converted string, if the occurence is found.
	 * 								 The original string, otherwise.
	 */ 
	static String checkEscapedURL (String server) {
		// A '%' at index 0 is excluded here, because a leading delimiter changes the token layout.
		// That case is handled by the second branch.
		if (server != null && 
				server.indexOf("%") > 0 &&
				!server.substring(0,1).equals("%")) {
			StringTokenizer st = new StringTokenizer(server,"%");
			// The shape "a%NAME%b" yields 3 tokens. For example, "host%X%/db" with X=srv gives
			// "hostsrv/db". Adjacent '%' characters produce no empty tokens.
			if (st.countTokens() == 3) {
				String start = st.nextToken();
				String name = st.nextToken();
				String ending = st.nextToken();
				String convert = System.getProperty(name); 
				if (convert != null) 
					server = start + convert + ending;
			}
			else if (st.countTokens() == 2) {
				String start = st.nextToken();
				String name = st.nextToken();
				String convert = System.getProperty(name); 
				if (convert != null) 
					server = start + convert;
			}
		} else
		if (server != null &&
				server.length() > 0 &&
				server.substring(0,1).equals("%")) {
			StringTokenizer st = new StringTokenizer(server,"%");
			// The shape "%NAME%rest" yields 2 tokens. Any other token count, or an unset property,
			// returns the input unchanged.
			if (st.countTokens() == 2) {
				String name = st.nextToken();
				String ending = st.nextToken();
				String convert = System.getProperty(name); 
				if (convert != null) 
					server = convert + ending;
			}
			else if (st.countTokens() == 1) {
				String name = st.nextToken();
				String convert = System.getProperty(name);
				if (convert != null) 
					server = convert;
			}
		}
		return server;
	}	

	/**
	 * Change String to match character encoding of java
	 * (converts from qSam encoding to character encoding).
	 *
	 * @param String : 	the string to be checked
	 * @return			the converted string
	 */ 
	String qsamEncodingToUnicode(String str){
		String source = str;
		String out = null;
		if (source != null){
	  			if ((getCharacterEncoding() != null) && (getQsamEncoding() != null)){
		  			// Unlike the database conversion, the euro token is always replaced here,
		  			// regardless of isSpecialEuroSignHandling.
		  			String temp =
		  				StringUtil.escapeSpecialCharacter(source, 
							  new ReplacementPair("&EURO;",String.valueOf((char)128)));
		   			try
		   			{
		   				out = new String(temp.getBytes(getQsamEncoding()), getCharacterEncoding());
		   			}
			   		catch(UnsupportedEncodingException ex)	 
			   		{
			   			FatalExceptionManager.handle(new 
								CompassFatalException(
										128,
										"qsam-encoding: " + getQsamEncoding() +
										" char-encoding: " + getCharacterEncoding()));
		 			}
		  		}	
	  		else{
	  			out = source;
	  		}
		}
		return out;
	}		

	/**
	 * Reverts all SQL statements after the last commit().
	 */
	public synchronized void rollback(){
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> rollback"), 1);
		try
		{
			connection.rollback();
		}
		catch (SQLException ex)
		{
			FatalExceptionManager.handle(new CompassDBConnectionException(192,
					 												"rollback", 
																	ex));
		}
		
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- rollback"), -1);
	}
	
	/**
	 * Set the character encoding 
	 * @param 	encoding: The current character encoding, e.g. "BIG5".
	 */ 
	void setCharacterEncoding(String encoding){
		characterEncoding = encoding;		
	}	
	
	/**
	 * Set the database encoding 
	 * @param 	encoding: The current database character encoding, e.g. "IBM980".
	 */ 
	void setDatabaseEncoding(String encoding){
		databaseEncoding = encoding;		
	}	
	
	/**
	 * Set the user to be communicated with the database and retrieve
	 * its ID via retrieveUserIDFromDB().
	 *
	 * @param String :  	user name
	 * @return user ID
	 */ 
	public int setDBAuthor(String userName){
		dbUser = userName;
		retrieveUserIDFromDB();
		return dbUserInt;
	}		


	/**
	 * Switch test connection.
	 *
	 * @param doTest :  	flag, if test connection should be performed.
	 */ 
	void setDoTestConnection(boolean doTest){
		doTestConnection = doTest;
	}	
	
	/**
	 * Retrieve the maximum length of a table or column name on this database,
	 * which is valid for all subsequent statements.
	 * A result value of 0 indicates that there is no limit or the limit is
	 * not known.
	 *
	 */
	void setMaxColumnNameLength (){
		if (JLog.isTraceInfo()){
			JLog.info(2, new LogText("-> setMaxColumnNameLength"), 1);
		}
		int maxColLen = 0;
		DatabaseMetaData meta = null;
		
		try {
			meta = connection.getMetaData();
			maxColLen = meta.getMaxColumnNameLength();
			// Limits between 1 and 14 are treated as fatal. A result of 0 means unknown or
			// unlimited.
			if ((maxColLen != 0) && (maxColLen < 15))
				FatalExceptionManager.handle(new 
						CompassFatalException(386));
		} 
		catch(SQLException sqlEx) {
			FatalExceptionManager.handle(new CompassDBConnectionException(192,
																"setMaxColumnNameLength", 
																sqlEx));
		}
		
		// A value of 0, whether from the metadata or left over after a handled SQL error, becomes
		// the default of 20.
		if (maxColLen == 0)
			// limit unknown: use 20
			maxColumnNameLength = 20;
		else
			maxColumnNameLength = maxColLen;

		if (JLog.isTraceInfo()){
			JLog.info(2, new LogText("<- setMaxColumnNameLength"), -1);
		}
	}
		
	/**
	 * Set the qsam encoding 
	 *
	 * @param 	encoding: The current qsam character encoding, e.g. "CDRO9797".
	 */ 
	void setQsamEncoding(String encoding){
		qsamEncoding = encoding;		
	}	
	
	/**
	 * Switch special euro sign handling.
	 */
	void setSpecialEuroSignHandling(boolean check){
		specialEuroSignHandling = check;
	}
	
	
	/**
	 * Test the connection with the prepared test query, if enabled;
	 * reconnect and prepare the test query again on failure.
	 */
	synchronized void testConnection(){
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("testConnection() : in >>> called from Thread:" + Thread.currentThread()));
		if (doTestConnection) {
			try {
				// The check goes through ps, so ps must have been prepared before test connections
				// are enabled; a null ps throws and falls into the reconnect branch.
				Connection connection = ps.getConnection();
				if (connection == null || connection.isClosed())
					throw new SQLException("Connection is null or closed.");
				else
					ps.executeQuery();				
			} catch (Exception e) {
				if (JLog.isTraceDebug()) {
					JLog.exception(e);
					JLog.debug("testConnection() : \r\n" + DatabaseManager.captureThreadDump());
				}
				try {
					reconnect();
					// Reprepares the test query on the new connection, because the old ps belongs
					// to the closed connection.
					ps = prepareStatement("SELECT COUNT(*) FROM " + viewAuthor);
					ps.executeQuery();					
					JLog.info(2, new LogText("testConnection() : test query ... success."), 
							-1);
				} catch (SQLException exx) {
					//connection to the database cannot be analysed or fixed.
					FatalExceptionManager.handle(new CompassDBConnectionException(192,
																		"textConnection", 
																		exx));
				}
			}
		}
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("testConnection() : out <<< called from Thread:" + Thread.currentThread()));
	}
	
	/**
	 * Returns a PreparedStatement for an SQL pattern, reconnecting once on failure.
	 *
	 * @param sql 
	 * @return PreparedStatement 
	 */   
	protected synchronized PreparedStatement prepareStatement(String sql) throws SQLException {
		// This local variable shadows the field ps; the field is assigned only by testConnection.
		PreparedStatement ps = null;
		try {
			ps = new LoggablePreparedStatement(connection, sql);
			// Auto-commit is switched off on every prepare, so changes take effect only through
			// commit().
			connection.setAutoCommit (false);			
		} catch (SQLException e) {
			if (JLog.isTraceInfo())
				JLog.info(2, new LogText("prepareStatement for query '" + sql + "' failed"), 
						-1);
			if (JLog.isTraceInfo())
				JLog.info(2, new LogText("Trying to re-connect to \"" + dbURL +
				        "\" as user \"" + dbUser + "\""), -1);
			
			// A failure to reconnect propagates to the caller as an SQLException.
			connection = DriverManager.getConnection(dbURL, pr);
			if (JLog.isTraceInfo())
				JLog.info(2, new LogText("Reconnect ... success."), -1);
			try {
				connection.setAutoCommit (false);
				logDatabaseMetaData(connection, false);
			} catch (SQLException e2) {
				if (JLog.isTraceInfo())
					JLog.info(2, new LogText("prepare-statement: " + sql), -1);

				FatalExceptionManager.handle(new		                                      	
			              CompassFatalException(                                      			                                      			                                      
			                128,
			                e2));
			}
			// The retry happens once; a second failure propagates to the caller.
			ps = new LoggablePreparedStatement(connection, sql);
		}
		
		return ps;
	}
	
	/**
	 * Log database meta data
	 * 
	 * @param con The connection
	 * @param quiet If quiet, log at info-level (level = 0) else at default-level
	 */
	protected void logDatabaseMetaData(Connection con, boolean quiet)
	{		
		int level = 2;
		
		// Level 0 is used for quiet output and level 2 otherwise.
		if (quiet)
		{
			level = 0;
		}
		
		try
		{
			DatabaseMetaData meta = con.getMetaData();
			
			JLog.info(level,
			        new LogText("Connection name: " + con.toString()),
					-1);
			
			JLog.info(level,
			        new LogText("Database product name: "
				            + meta.getDatabaseProductName()),
				    -1);
			
			JLog.info(level,
			        new LogText("Database product version: "
				            + meta.getDatabaseProductVersion()),
						    -1);
			
			JLog.info(level,
			        new LogText("Database product major/minor version: "
				            + meta.getDatabaseMajorVersion() + " " + meta.getDatabaseMinorVersion()),
				    -1);
			
			JLog.info(level,
			        new LogText("Database max(connections): "
				            + meta.getMaxConnections()),
				    -1);
			
			int rsHoldability = meta.getResultSetHoldability();
			
			String rsHoldabilityStr = null;
			
			switch (rsHoldability)
			{
				case ResultSet.HOLD_CURSORS_OVER_COMMIT:
				{
					rsHoldabilityStr = "HOLD_CURSORS_OVER_COMMIT";
					break;
				}
			
				case ResultSet.CLOSE_CURSORS_AT_COMMIT:
				{
					rsHoldabilityStr = "CLOSE_CURSORS_AT_COMMIT";
					break;
				}
			
				default:
				{
					rsHoldabilityStr = "unknown: " + rsHoldability;
					break;
				}
			}
			
			JLog.info(level,
			        new LogText("Database ResultSet holdability: "
				            + rsHoldabilityStr),
				    -1);
		}
		catch (SQLException ex)
		{
			//do nothing. Problem might be, that connection is broken							
		}
	}
	
	/**
	 * Reconnect
	 *
	 */
	private synchronized void reconnect(){		
		try {
			JLog.info(2, new LogText("reconnect() (1): Trying to re-connect to \"" + dbURL +
					"\" as user \"" + dbUser + "\""), 
					-1);
			// Close errors are only logged, so a reconnect is still attempted afterwards.
			if (connection != null && !connection.isClosed())
				connection.close();
		} catch (Exception ex2) {
			// Don't break our flow of execution
			if (JLog.isTraceDebug())
				JLog.debug("reconnect() (2): connection.close failed." + ex2.fillInStackTrace() + 
						"\r\n" + captureThreadDump());
		}
		try {
			connection = DriverManager.getConnection(dbURL, pr);
			connection.setAutoCommit(false);
			if (JLog.isTraceWarning()) {
				JLog.warning(2, "reconnect() : Reconnect ... success.");
				// Metadata is logged only when warning tracing is on.
				logDatabaseMetaData(connection, false);
			}
			if (JLog.isTraceDebug())
				JLog.debug("reconnect()"  + captureThreadDump());
		} catch (SQLException ex1) {
			if (JLog.isTraceDebug())
				JLog.debug("reconnect() (4): aDriverManager.getConnection(" +			
						dbURL + ",[properties hidden]) failed:" +			
						ex1.fillInStackTrace() + "\r\n" + captureThreadDump());
		}
	}
	
	/**
	 * Dump current threads
	 * 
	 * @return the stack traces of all live threads
	 */
	public static String captureThreadDump() {
		Map m = Thread.getAllStackTraces();
		StringBuilder sb = new StringBuilder();
		for (Iterator it = m.keySet().iterator(); it.hasNext(); ) {
			Thread th = (Thread)it.next();
			StackTraceElement[] ste = (StackTraceElement[])m.get(th);
	
			sb.append(th + "\r\n");
			for (int i=0;i<ste.length;i++) {
				sb.append(" " + ste[i]+ "\r\n");
			}
			// Each thread's block ends with "<<<<" and no line break.
			sb.append("<<<<");
		}
		return sb.toString();
	}

	/**
	 * Change String to match character encoding of database
	 * (converts from character encoding to database encoding).
	 *
	 * @param String : 	the string to be checked
	 * @return			the converted string
	 */ 
	String unicodeToDatabaseEncoding(String str){
		String out = null;
  		// Unlike the decoding direction, encoding is done first and the euro character is escaped
  		// afterwards, so char 128 produced by the conversion becomes "&EURO;".
  		if ((getCharacterEncoding() != null) && (getDatabaseEncoding() != null)){
		    if (str != null)
		    {
		   		try
		   		{
		   			out = new String(str.getBytes(getCharacterEncoding()), getDatabaseEncoding());  				    	
		   		}
		   		catch(UnsupportedEncodingException ex)	 
		   		{
		   			FatalExceptionManager.handle(new 
							CompassFatalException(
									 	128,
										"db-encoding: " + getDatabaseEncoding()));
	 			}
	 			// The null check covers the case where the fatal handler returns after an
	 			// unsupported encoding.
	 			if (isSpecialEuroSignHandling() && out != null)
					out = StringUtil.escapeSpecialCharacter(out,
							new ReplacementPair(String.valueOf((char)128),
												"&EURO;"));
	  		}
		}	
  		else
  			out = str;
		return out;
	}		
	
	/**
	 * Change String to match character encoding of qSam
	 * (converts from character encoding to qSam encoding).
	 *
	 * @param String : 	the string to be transformed
	 * @return			the converted string
	 */ 
	String unicodeToQsamEncoding(String str) {
		String out = null;
  		if ((getCharacterEncoding() != null) && (getQsamEncoding() != null)){
		    if (str != null){
		   		try
		   		{
		   			out = new String(str.getBytes(getCharacterEncoding()), getQsamEncoding());  				    	
		   		}
		   		catch(UnsupportedEncodingException ex)	 
		   		{
		   			FatalExceptionManager.handle(new 
							CompassFatalException(
									 	128,
										"qsam-encoding: " + qsamEncoding));
	 			}
	 			// Follows the same order as unicodeToDatabaseEncoding: convert first, then escape
	 			// char 128.
	 			if (isSpecialEuroSignHandling() && out != null){
					out = StringUtil.escapeSpecialCharacter(out,
							new ReplacementPair(String.valueOf((char)128),
												"&EURO;"));
	 			}
	  		}
		}	
 		else
 			out = str;
		return out;
	}		
	
}
