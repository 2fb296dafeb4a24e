/*
 * Compares two configured database systems table by table and writes, through a
 * QsamFileManagerDBUtil, the SQL statements that would turn each side into the other. The
 * constructor reads each system's connection settings and view names from PropertyLoader and opens
 * one JDBC connection and statement per system; startCompare then runs one compare method for each
 * bit set in its mask. Most compare methods walk two result sets sorted on the same key in a
 * single merge pass. They emit statements against system-1 views carrying system-2 values on
 * output 2, and mirror statements against system-2 views on output 1. The PersObj and Relation
 * comparisons go through the note methods instead, which resolve group names via getManagedGroup,
 * print readable lines and forward each change to an optional UpdateAnalyser. The shared cursor
 * fields rs1 and rs2 and the two statements are reused by every compare method, so comparisons
 * must run one after another, as startCompare runs them.
 */
package com.cr.compass.update;

import com.cr.compass.database.util.QsamFileManagerDBUtil;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.properties.PropertyLoader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Locale;

/**
 * An instance is bound to one pair of system names; the private constructor leaves updateAnalyser
 * null, which is how main builds it, while the public constructor attaches one.
 */
public class DatabaseUpdateAnalyse {	
	// read with the properties-file
	private String view1Author;
	private String view1GroupID;
	private String view1PersObj;
	private String view1String;
	private String view1BoolOrInt;
	private String view1Double;
	private String view1Name;
	private String view1Relation;
	private String view1Index;
	private String view1Keys;
	private String view1Search;
	private String view2Author;
	private String view2GroupID;
	private String view2PersObj;
	private String view2String;
	private String view2BoolOrInt;
	private String view2Double;
	private String view2Name;
	private String view2Relation;
	private String view2Index;
	private String view2Keys;
	private String view2Search;
	/**
	 * The URL, user and password of each system come from the '<system>.database.*' properties and
	 * are read only in the constructor, where they open the connections.
	 */
	private String db1URL;
	private String db1User;
	private String db1Password;
	private String db2URL;
	private String db2User;
	private String db2Password;
	
	/**
	 * Receives every generated line through print(channel, text): channel 2 gets statements
	 * against the system-1 views, channel 1 gets the mirror statements against the system-2 views
	 * plus the readable note lines, and startCompare ends with one call on channel 3.
	 */
	private QsamFileManagerDBUtil qsamFileManager = null;
	
	/**
	 * One connection per system, opened in the constructor; the compare methods query through
	 * statement1 and statement2, and the search-language methods prepare their own statements on
	 * these connections.
	 */
	private Connection connection1;
	private Connection connection2;
	private Statement statement1;
	private Statement statement2;
	/**
	 * Cursor fields shared by all compare methods: each method reassigns them to its own queries
	 * and closes them at its end, so one method must not be called while another is still reading
	 * them.
	 */
	private ResultSet rs1;
	private ResultSet rs2;
	
	/**
	 * Object managers for the two systems, consulted only by getManagedGroup: om1 first, and om2
	 * when om1 does not return the group.
	 */
	private ObjectManager om1;
	private ObjectManager om2;
    /**
     * Optional receiver of object and relation changes; when it is null, the note methods only
     * print.
     */
    private UpdateAnalyser updateAnalyser = null;
	
	
	/**
	 * Loads every '<system>.database.*' and '<system>.viewname.*' property for both systems and
	 * opens the two connections. Problems are reported only on standard output. A missing property
	 * prints a message, but the connection attempt still follows. A failing driver load or connect
	 * is caught and printed, and both ObjectManagers are still created afterwards.
	 */
	private DatabaseUpdateAnalyse(String paramSystem1,String paramSystem2) {	
		String driverValue1 = null;
		String driverValue2 = null;
		
		PropertyLoader ourPropertyLoader = PropertyLoader.getInstance();
		
		db1User = ourPropertyLoader.getProperty(paramSystem1+".database.user");
		db1Password = ourPropertyLoader.getProperty(paramSystem1+".database.password");
		driverValue1 = ourPropertyLoader.getProperty(paramSystem1+".database.driver");
		db1URL = ourPropertyLoader.getProperty(paramSystem1+".database.url");
		view1Author = ourPropertyLoader.getProperty(paramSystem1+".viewname.Author");
		view1GroupID = ourPropertyLoader.getProperty(paramSystem1+".viewname.Group");
		view1PersObj = ourPropertyLoader.getProperty(paramSystem1+".viewname.PersObj");
		view1Index = ourPropertyLoader.getProperty(paramSystem1+".viewname.Index");
		view1String = ourPropertyLoader.getProperty(paramSystem1+".viewname.String");
		view1BoolOrInt = ourPropertyLoader.getProperty(paramSystem1+".viewname.BoolOrInt");
		view1Name = ourPropertyLoader.getProperty(paramSystem1+".viewname.Name");
		view1Double = ourPropertyLoader.getProperty(paramSystem1+".viewname.Double");
		view1Relation = ourPropertyLoader.getProperty(paramSystem1+".viewname.Relation");
		view1Keys = ourPropertyLoader.getProperty(paramSystem1+".viewname.Keys");
		view1Search = ourPropertyLoader.getProperty(paramSystem1+".viewname.Search");
		db2User = ourPropertyLoader.getProperty(paramSystem2+".database.user");
		db2Password = ourPropertyLoader.getProperty(paramSystem2+".database.password");
		driverValue2 = ourPropertyLoader.getProperty(paramSystem2+".database.driver");
		db2URL = ourPropertyLoader.getProperty(paramSystem2+".database.url");
		view2Author = ourPropertyLoader.getProperty(paramSystem2+".viewname.Author");
		view2GroupID = ourPropertyLoader.getProperty(paramSystem2+".viewname.Group");
		view2PersObj = ourPropertyLoader.getProperty(paramSystem2+".viewname.PersObj");
		view2Index = ourPropertyLoader.getProperty(paramSystem2+".viewname.Index");
		view2String = ourPropertyLoader.getProperty(paramSystem2+".viewname.String");
		view2BoolOrInt = ourPropertyLoader.getProperty(paramSystem2+".viewname.BoolOrInt");
		view2Name = ourPropertyLoader.getProperty(paramSystem2+".viewname.Name");
		view2Double = ourPropertyLoader.getProperty(paramSystem2+".viewname.Double");
		view2Relation = ourPropertyLoader.getProperty(paramSystem2+".viewname.Relation");
		view2Keys = ourPropertyLoader.getProperty(paramSystem2+".viewname.Keys");
		view2Search = ourPropertyLoader.getProperty(paramSystem2+".viewname.Search");

		// Created before any connection attempt, so the output object exists even when a
		// connection fails.
		qsamFileManager = new QsamFileManagerDBUtil(0);
		
		if ((db1URL==null)||(db1User==null)||(db1Password==null)||(driverValue1==null)
		|| (view1Author==null)||(view1GroupID==null)||(view1PersObj==null)||(view1Index==null)
		|| (view1String==null)||(view1BoolOrInt==null)||(view1Name==null)
		|| (view1Double==null)||(view1Keys==null)||(view1Search==null)||(view1Relation==null)) {
			// This only reports the gap; nothing returns here, so the connection code below still
			// runs for both systems.
			System.out.println("No connection tried due to wrong entries in Propertyfile for the System >"+paramSystem1+"<");
		}
		if ((db2URL==null)||(db2User==null)||(db2Password==null)||(driverValue2==null)
		|| (view2Author==null)||(view2GroupID==null)||(view2PersObj==null)||(view2Index==null)
		|| (view2String==null)||(view2BoolOrInt==null)||(view2Name==null)
		|| (view2Double==null)||(view2Keys==null)||(view2Search==null)||(view2Relation==null)) {
			System.out.println("No connection tried due to wrong entries in Propertyfile for the System >"+paramSystem2+"<");
		}
		try {
			// The driver class is loaded and instantiated by name before DriverManager is asked
			// for the connection; the second system repeats the sequence with its own driver
			// property.
			Class.forName( driverValue1 ).newInstance();
			connection1 = DriverManager.getConnection( db1URL, db1User, db1Password );
			if (connection1==null) {
				System.out.println("Connection for first System not established in DatabaseCompare");
			}
			Class.forName( driverValue2 ).newInstance();
			connection2 = DriverManager.getConnection( db2URL, db2User, db2Password );
			if (connection2==null) {
				System.out.println("Connection for second System not established in DatabaseCompare");
			}			
			// The statements are created only after both connections returned, because an
			// exception anywhere in this block skips the remaining steps. Under JDBC, a new
			// executeQuery on the same Statement closes that Statement's previous ResultSet.
			statement1=connection1.createStatement();		
			statement2=connection2.createStatement();
			rs1=null;
			rs2=null;
		} catch (ClassNotFoundException e) {
			System.out.println("ClassNotFoundException for Driver-class");
		} catch (SQLException e) {
			System.out.println("SQLException getConnection or setAutoCommit");
		} catch (InstantiationException e) {
			System.out.println("InstantiationException for Driver-class");
		} catch (IllegalAccessException e) {
			System.out.println("IllegalAccessException newInstance");
		}
		
		//Das Object manager
		om1 = ObjectManager.create(paramSystem1,false,false);
		om2 = ObjectManager.create(paramSystem2,false,false);

	} //end constructor

	/**
	 * Constructor for DatabaseUpdateAnalyse with UpdateAnalyser.
	 */
	public DatabaseUpdateAnalyse(String paramSystem1,String paramSystem2, UpdateAnalyser updateAnalyser) {	
		// The full setup runs first and the analyser is attached only afterwards, so nothing in
		// the setup can notify it.
		this(paramSystem1,paramSystem2);
		this.updateAnalyser = updateAnalyser;
	}


	/**
	 * Merges the author rows of both systems on rex_AuthorKey. rs2 always holds one look-ahead
	 * row. For each system-1 row, the inner loop consumes every system-2 row whose key is not
	 * above it. A smaller key emits an insert into view1 and a delete from view2; an equal key
	 * whose name or role differs emits paired UPDATEs. Example: system-1 keys 1, 3 and system-2
	 * keys 2, 3 give key 1 as only in system 1, key 2 as only in system 2, and key 3 compared.
	 */
	private void compareAuthorTable() {
		
		int Index1;
		String String2;
		String String1;
		int Index2;
		int Index3;
		int Role2;
		String String3;
		int Role1;
		boolean Marker;		
		
		try {
			rs1 = statement1.executeQuery("SELECT rex_AuthorKey, rex_Author, rex_AuthorRole FROM " + view1Author + " ORDER BY rex_AuthorKey");
			rs2 = statement2.executeQuery("SELECT rex_AuthorKey, rex_Author, rex_AuthorRole FROM " + view2Author + " ORDER BY rex_AuthorKey");
			String2="";
			String1="";
			Index2=0;
			if (rs2.next()) {
				Index3 = rs2.getInt(1);
				String3 = rs2.getString(2);
				String3 = String3.trim();
				Role2 = rs2.getInt(3);
			} else {
				// No system-2 row: key 666666 keeps the inner loop from running for any smaller
				// system-1 key, and the check after the outer loop tests for it.
				Index3 = 666666;
				Role2 = 6666;
				String3 = "";
			}
			while (rs1.next()) {
				Index2 = rs1.getInt(1);
				String2 = rs1.getString(2);
				String2 = String2.trim();
				Role1 = rs1.getInt(3);
				Marker=false;
				while (Index3 <= Index2) {
					if (Index3 < Index2) {
						QsamFileManagerDBUtil snp = qsamFileManager;
						// The VALUES list is name, key, role in that order, so the statement
						// depends on the view's columns being in that position order.
						snp.print(2, "INSERT INTO " + view1Author + " VALUES ('" + sqlLiteral(String3) + "',"+ Index3 + "," + Role2 + ")");
						snp = qsamFileManager;
						snp.print(1, "DELETE FROM " + view2Author + " WHERE rex_AuthorKey = "+Index3);
					} else {
						Marker=true;
						// Names are trimmed on both sides, so values that differ only in leading
						// or trailing blanks count as equal.
						if (!String3.equals(String2) || (Role1 != Role2)) {
							QsamFileManagerDBUtil snp = qsamFileManager;
							snp.print(2, "UPDATE " + view1Author + " SET rex_Author = '" + sqlLiteral(String3) + "', rex_AuthorRole = " + Role2 + " WHERE rex_AuthorKey = "+Index3);
							snp = qsamFileManager;
							snp.print(1, "UPDATE " + view2Author + " SET rex_Author = '" + sqlLiteral(String2) + "', rex_AuthorRole = " + Role1 + " WHERE rex_AuthorKey = "+Index2);
						}
					}
					// Advancing after each handled row keeps exactly one unprocessed system-2 row
					// in the look-ahead variables.
					if (rs2.next()) {
						Index3 = rs2.getInt(1);
						String3 = rs2.getString(2);
						String3 = String3.trim();
						Role2 = rs2.getInt(3);
					} else {
						Index3 = 666666;
						Role2 = 6666;
					}
				}
				// Marker is set only by an equal key, so false here means this system-1 row has no
				// counterpart in system 2 and is emitted as an insert into view2 and a delete from
				// view1.
				if (!Marker) {
					QsamFileManagerDBUtil snp = qsamFileManager;
					snp.print(1, "INSERT INTO " + view2Author + " VALUES ('" + sqlLiteral(String2) + "',"+ Index2 + "," + Role1 + ")");
					snp = qsamFileManager;
					snp.print(2, "DELETE FROM " + view1Author + " WHERE rex_AuthorKey = "+Index2);
				}
			}
			// Once system 1 is exhausted, a look-ahead row other than the sentinel and every row
			// still left in rs2 exist only in system 2.
			if (Index3 != 666666) {
				QsamFileManagerDBUtil snp = qsamFileManager;
				snp.print(2, "INSERT INTO " + view1Author + " VALUES ('" + sqlLiteral(String3) + "',"+ Index3 + "," + Role2 + ")");
				snp = qsamFileManager;
				snp.print(1, "DELETE FROM " + view2Author + " WHERE rex_AuthorKey = "+Index3);
				while (rs2.next()) {
					Index1 = rs2.getInt(1);
					String1 = rs2.getString(2);
					String1 = String1.trim();
					Role1 = rs2.getInt(3);
					snp = qsamFileManager;
					snp.print(2, "INSERT INTO " + view1Author + " VALUES ('" + sqlLiteral(String1) + "',"+ Index1 + "," + Role1 + ")");
					snp = qsamFileManager;
					snp.print(1, "DELETE FROM " + view2Author + " WHERE rex_AuthorKey = "+Index1);
				}
			}
			rs1.close();
			rs2.close();
		} catch (SQLException e) {
			System.out.println("SQLException in compareAuthorTable");
		}
	}
	/**
	 * Same merge as compareAuthorTable, but on the composite key rex_GroupID, rex_ID, rex_OrderNo,
	 * compared in that priority. The inner-loop condition holds while the look-ahead system-2 key
	 * sorts at or before the current system-1 key. This works only because both queries ORDER BY
	 * the same three columns in the same sequence.
	 */
	private void compareBoolOrIntTable() {
		
		int Index3;
		int Index2;
		int Index1;
		int Index4;
		int Order1;
		int Order2;
		boolean Marker;
		int BoolOrInt1;
		int BoolOrInt2;
		
		try {
			rs1 = statement1.executeQuery("SELECT rex_ID, rex_GroupID, rex_OrderNo, rex_BoolOrInt FROM " + view1BoolOrInt + " ORDER BY rex_GroupID, rex_ID, rex_OrderNo");
			rs2 = statement2.executeQuery("SELECT rex_ID, rex_GroupID, rex_OrderNo, rex_BoolOrInt FROM " + view2BoolOrInt + " ORDER BY rex_GroupID, rex_ID, rex_OrderNo");
			Index2=0;
			if (rs2.next()) {
				Index3 = rs2.getInt(1);
				Index1 = rs2.getInt(2);
				Order1 = rs2.getInt(3);
				BoolOrInt2 = rs2.getInt(4);
			} else {
				// Sentinel for an empty or exhausted rs2: group 666666 keeps the inner loop from
				// running for lower system-1 groups, and order number 333 is the value the tail
				// check tests.
				Index3 = 1;
				Index1 = 666666;
				Order1 = 333;
				BoolOrInt2 = 0;
			}			
			while (rs1.next()) {
				Index2 = rs1.getInt(1);
				Index4 = rs1.getInt(2);
				Order2 = rs1.getInt(3);
				BoolOrInt1 = rs1.getInt(4);
				Marker=false;
				// Example with keys written as group, id, order: system-1 row 5, 2, 1 against
				// look-ahead 5, 1, 9 enters through the second clause, because id 1 < 2 in the
				// same group. That look-ahead is then emitted as present only in system 2.
				while ((Index1 < Index4) || ((Index3 < Index2) && (Index1 == Index4)) || ((Index3 == Index2) && (Index1 == Index4) && (Order1 <= Order2))) {
					if ((Index3 == Index2) && (Index1 == Index4) && (Order2 == Order1)) {
						Marker=true;
						if (BoolOrInt2!=BoolOrInt1) {
							QsamFileManagerDBUtil snp = qsamFileManager;
							snp.print(2, "UPDATE "+view1BoolOrInt+" SET rex_BoolOrInt = "+BoolOrInt2+" WHERE rex_ID = "+ Index3+" AND rex_GroupID = "+Index1+" AND rex_OrderNo = "+ Order1);
							snp = qsamFileManager;
							snp.print(1, "UPDATE "+view2BoolOrInt+" SET rex_BoolOrInt = "+BoolOrInt1+" WHERE rex_ID = "+ Index2+" AND rex_GroupID = "+Index4+" AND rex_OrderNo = "+ Order2);
						}
					} else {
						QsamFileManagerDBUtil snp = qsamFileManager;
						snp.print(2, "INSERT INTO " + view1BoolOrInt + " VALUES (" + Index3 + "," + Index1 + "," + Order1 + "," + BoolOrInt2 + ")");
						snp = qsamFileManager;
						snp.print(1, "DELETE FROM " + view2BoolOrInt + " WHERE rex_ID = " + Index3 + " AND rex_GroupID = "+ Index1 + " AND rex_OrderNo = " + Order1);
					}
					if (rs2.next()) {
						Index3 = rs2.getInt(1);
						Index1 = rs2.getInt(2);
						Order1 = rs2.getInt(3);
						BoolOrInt2 = rs2.getInt(4);
					} else {
						Index3 = 1;
						Index1 = 666666;
						Order1 = 333;
					}			
				}
				if (!Marker) {
					QsamFileManagerDBUtil snp = qsamFileManager;
					snp.print(1, "INSERT INTO " + view2BoolOrInt + " VALUES (" + Index2 + "," + Index4 + "," + Order2 + "," + BoolOrInt1 + ")");
					snp = qsamFileManager;
					snp.print(2, "DELETE FROM " + view1BoolOrInt + " WHERE rex_ID = " + Index2 + " AND rex_GroupID = "+ Index4 + " AND rex_OrderNo = " + Order2);
				}
			}
			// Tail: the pending look-ahead row and all remaining rs2 rows are inserted into view1
			// and deleted from view2; inside the drain loop, Index2 and Index3 are reused to hold
			// id and group.
			if (Order1 != 333) {
				QsamFileManagerDBUtil snp = qsamFileManager;
				snp.print(2, "INSERT INTO " + view1BoolOrInt + " VALUES (" + Index3 + "," + Index1 + "," + Order1 + "," + BoolOrInt2 + ")");
				snp = qsamFileManager;
				snp.print(1, "DELETE FROM " + view2BoolOrInt + " WHERE rex_ID = " + Index3 + " AND rex_GroupID = "+ Index1 + " AND rex_OrderNo = " + Order1);
				while (rs2.next()) {
					Index2 = rs2.getInt(1);
					Index3 = rs2.getInt(2);
					Order2 = rs2.getInt(3);
					BoolOrInt1 = rs2.getInt(4);
					snp = qsamFileManager;
					snp.print(2, "INSERT INTO " + view1BoolOrInt + " VALUES (" + Index2 + "," + Index3 + "," + Order2 + "," + BoolOrInt1 + ")");
					snp = qsamFileManager;
					snp.print(1, "DELETE FROM " + view2BoolOrInt + " WHERE rex_ID = " + Index2 + " AND rex_GroupID = "+ Index3 + " AND rex_OrderNo = " + Order2);
				}
			}
			rs1.close();
			rs2.close();
		} catch (SQLException e) {
			System.out.println("SQLException in compareBoolOrIntTable");
		}
	}
	/**
	 * Same three-column merge as compareBoolOrIntTable, but the values are compared with != on the
	 * doubles, so any difference, however small, yields a pair of UPDATE statements.
	 */
	private void compareDoubleTable() {
		
		int Index3;
		int Index2;
		int Index1;
		int Order1;
		int Order2;
		int Index4;
		boolean Marker;
		double Double2;
		double Double1;
		
		try {
			rs1 = statement1.executeQuery("SELECT rex_ID, rex_GroupID, rex_OrderNo, rex_Double FROM " + view1Double + " ORDER BY rex_GroupID, rex_ID, rex_OrderNo");
			rs2 = statement2.executeQuery("SELECT rex_ID, rex_GroupID, rex_OrderNo, rex_Double FROM " + view2Double + " ORDER BY rex_GroupID, rex_ID, rex_OrderNo");
			Index2=0;
			Double2=0.0;
			if (rs2.next()) {
				Index3 = rs2.getInt(1);
				Index1 = rs2.getInt(2);
				Order1 = rs2.getInt(3);
				Double2 = rs2.getDouble(4);
			} else {
				Index3 = 1;
				Index1 = 666666;
				Order1 = 333;
				Double2 = 0.0;
			}			
			while (rs1.next()) {
				Index2 = rs1.getInt(1);
				Index4 = rs1.getInt(2);
				Order2 = rs1.getInt(3);
				Double1 = rs1.getDouble(4);
				Marker=false;
				while ((Index1 < Index4) || ((Index3 < Index2) && (Index1 == Index4)) || ((Index3 == Index2) && (Index1 == Index4) && (Order1 <= Order2))) {
					if ((Index3 == Index2) && (Index1 == Index4) && (Order2 == Order1)) {
						Marker=true;
						if (Double2!=Double1) {
							QsamFileManagerDBUtil snp = qsamFileManager;
							// The doubles are appended by string concatenation, which uses
							// Double.toString. The decimal separator is therefore always '.',
							// whatever default locale main sets, and very large or small values
							// come out in exponent form such as 1.0E10.
							snp.print(2, "UPDATE "+view1Double+" SET rex_Double = "+Double2+" WHERE rex_ID = "+ Index3+" AND rex_GroupID = "+Index1+" AND rex_OrderNo = "+ Order1);
							snp = qsamFileManager;
							snp.print(1, "UPDATE "+view2Double+" SET rex_Double = "+Double1+" WHERE rex_ID = "+ Index2+" AND rex_GroupID = "+Index4+" AND rex_OrderNo = "+ Order2);
						}
					} else {
						QsamFileManagerDBUtil snp = qsamFileManager;
						snp.print(2, "INSERT INTO " + view1Double + " VALUES (" + Index3 + "," + Index1 + "," + Order1 + "," + Double2 + ")");
						snp = qsamFileManager;
						snp.print(1, "DELETE FROM " + view2Double + " WHERE rex_ID = " + Index3 + " AND rex_GroupID = "+ Index1 + " AND rex_OrderNo = " + Order1);
					}
					if (rs2.next()) {
						Index3 = rs2.getInt(1);
						Index1 = rs2.getInt(2);
						Order1 = rs2.getInt(3);
						Double2 = rs2.getDouble(4);
					} else {
						Index3 = 1;
						Index1 = 666666;
						Order1 = 333;
					}			
				}
				if (!Marker) {
					QsamFileManagerDBUtil snp = qsamFileManager;
					snp.print(1, "INSERT INTO " + view2Double + " VALUES (" + Index2 + "," + Index4 + "," + Order2 + "," + Double1 + ")");
					snp = qsamFileManager;
					snp.print(2, "DELETE FROM " + view1Double + " WHERE rex_ID = " + Index2 + " AND rex_GroupID = "+ Index4 + " AND rex_OrderNo = " + Order2);
				}
			}
			// An order number of 333 in the look-ahead means rs2 was exhausted; any other value
			// means a pending system-2 row remains.
			if (Order1 != 333) {
				QsamFileManagerDBUtil snp = qsamFileManager;
				snp.print(2, "INSERT INTO " + view1Double + " VALUES (" + Index3 + "," + Index1 + "," + Order1 + "," + Double2 + ")");
				snp = qsamFileManager;
				snp.print(1, "DELETE FROM " + view2Double + " WHERE rex_ID = " + Index3 + " AND rex_GroupID = "+ Index1 + " AND rex_OrderNo = " + Order1);
				while (rs2.next()) {
					Index2 = rs2.getInt(1);
					Index3 = rs2.getInt(2);
					Order2 = rs2.getInt(3);
					Double1 = rs2.getDouble(4);
					snp = qsamFileManager;
					snp.print(2, "INSERT INTO " + view1Double + " VALUES (" + Index2 + "," + Index3 + "," + Order2 + "," + Double1 + ")");
					snp = qsamFileManager;
					snp.print(1, "DELETE FROM " + view2Double + " WHERE rex_ID = " + Index2 + " AND rex_GroupID = "+ Index3 + " AND rex_OrderNo = " + Order2);
				}
			}
			rs1.close();
			rs2.close();
		} catch (SQLException e) {
			System.out.println("SQLException in compareDoubleTable");
		}
	}
	/**
	 * Merges the rows of both systems on the group number alone. rex_MaxID is the only compared
	 * value, and an equal group with a different MaxID produces an UPDATE on each side.
	 */
	private void compareGroupIDTable() {
		
		int Index1;
		int Index2;
		int Index3;
		int Index4;
		boolean Marker;
		
		try {
			rs1 = statement1.executeQuery("SELECT rex_GroupID, rex_MaxID FROM " + view1GroupID + " ORDER BY rex_GroupID");
			rs2 = statement2.executeQuery("SELECT rex_GroupID, rex_MaxID FROM " + view2GroupID + " ORDER BY rex_GroupID");
			Index2=0;
			if (rs2.next()) {
				Index3 = rs2.getInt(1);
				Index2 = rs2.getInt(2);
			} else {
				Index3 = 666666;
			}			
			// Index4 and Index1 hold the system-1 group and MaxID, while Index3 and Index2 keep
			// the system-2 look-ahead group and MaxID.
			while (rs1.next()) {
				Index4 = rs1.getInt(1);
				Index1 = rs1.getInt(2);
				Marker=false;
				while (Index3 <= Index4) {
					if (Index3 < Index4) {
						QsamFileManagerDBUtil snp = qsamFileManager;
						// The VALUES list puts rex_MaxID before rex_GroupID, so the statement
						// depends on that column order in the view.
						snp.print(2, "INSERT INTO " + view1GroupID + " VALUES (" + Index2 + "," + Index3 + ")");
						snp = qsamFileManager;
						snp.print(1, "DELETE FROM " + view2GroupID + " WHERE rex_GroupID = " + Index3);
					} else {
						Marker=true;
						if (Index2!=Index1) {
							QsamFileManagerDBUtil snp = qsamFileManager;
							snp.print(2, "UPDATE "+view1GroupID+" SET rex_MaxID = "+Index2+" WHERE rex_GroupID = "+ Index3);
							snp = qsamFileManager;
							snp.print(1, "UPDATE "+view2GroupID+" SET rex_MaxID = "+Index1+" WHERE rex_GroupID = "+ Index4);
						}
					}
					if (rs2.next()) {
						Index3 = rs2.getInt(1);
						Index2 = rs2.getInt(2);
					} else {
						Index3 = 666666;
					}			
				}
				// The group was not found in system 2, so the mirror pair is emitted: an insert
				// into view2 on output 1 and a delete from view1 on output 2.
				if (!Marker) {
					QsamFileManagerDBUtil snp = qsamFileManager;
					snp.print(1, "INSERT INTO " + view2GroupID + " VALUES (" + Index1 + "," + Index4 + ")");
					snp = qsamFileManager;
					snp.print(2, "DELETE FROM " + view1GroupID + " WHERE rex_GroupID = " + Index4);
				}
			}
			if (Index3 != 666666) {
				QsamFileManagerDBUtil snp = qsamFileManager;
				snp.print(2, "INSERT INTO " + view1GroupID + " VALUES (" + Index2 + "," + Index3 + ")");
				snp = qsamFileManager;
				snp.print(1, "DELETE FROM " + view2GroupID + " WHERE rex_GroupID = " + Index3);
				while (rs2.next()) {
					Index1 = rs2.getInt(1);
					Index2 = rs2.getInt(2);
					snp = qsamFileManager;
					snp.print(2, "INSERT INTO " + view1GroupID + " VALUES (" + Index2 + "," + Index1 + ")");
					snp = qsamFileManager;
					snp.print(1, "DELETE FROM " + view2GroupID + " WHERE rex_GroupID = " + Index1);
				}
			}
			rs1.close();
			rs2.close();
		} catch (SQLException e) {
			System.out.println("SQLException in compareGroupIDTable");
		}
	}
	/**
	 * Merges on rex_GroupID then rex_ID, and compares the trimmed rex_Index text with equals; a
	 * difference writes an UPDATE on each side keyed by id and group.
	 */
	private void compareIndexTable() {
		
		int Index3;
		int Index2;
		int Index1;
		String String2;
		String String1;
		int Index4;
		boolean Marker;
		
		try {
			rs1 = statement1.executeQuery("SELECT rex_ID, rex_GroupID, rex_Index FROM " + view1Index + " ORDER BY rex_GroupID, rex_ID");
			rs2 = statement2.executeQuery("SELECT rex_ID, rex_GroupID, rex_Index FROM " + view2Index + " ORDER BY rex_GroupID, rex_ID");
			Index2=0;
			String2="";
			String1="";
			if (rs2.next()) {
				Index3 = rs2.getInt(1);
				Index1 = rs2.getInt(2);
				String2 = rs2.getString(3);
				String2 = String2.trim();
			} else {
				Index3 = 1;
				Index1 = 666666;
				String2 = "";
			}			
			while (rs1.next()) {
				Index2 = rs1.getInt(1);
				Index4 = rs1.getInt(2);
				String1 = rs1.getString(3);
				String1 = String1.trim();
				Marker=false;
				// With only two key columns, <= on the id lets an equal group and id enter the
				// loop and be matched. Example: system-1 group 3, id 7 against look-ahead group 2,
				// id 9 enters through the first clause because group 2 < 3, although id 9 is
				// larger.
				while ((Index1 < Index4) || ((Index3 <= Index2) && (Index1 == Index4))) {
					if ((Index2 == Index3) && (Index1 == Index4)) {
						Marker=true;
						if (!String2.equals(String1)) {
							QsamFileManagerDBUtil snp = qsamFileManager;
							snp.print(2, "UPDATE "+view1Index+" SET rex_Index = "+String2+" WHERE rex_ID = "+ Index3+" AND rex_GroupID = "+Index1);
							snp = qsamFileManager;
							snp.print(1, "UPDATE "+view2Index+" SET rex_Index = "+String1+" WHERE rex_ID = "+ Index2+" AND rex_GroupID = "+Index4);
						}
					} else {
						QsamFileManagerDBUtil snp = qsamFileManager;
						snp.print(2, "INSERT INTO " + view1Index + " VALUES (" + Index3 + "," + Index1 + "," + String2 + ")");
						snp = qsamFileManager;
						snp.print(1, "DELETE FROM " + view2Index + " WHERE rex_ID = " + Index3 + " AND rex_GroupID = "+ Index1);
					}
					if (rs2.next()) {
						Index3 = rs2.getInt(1);
						Index1 = rs2.getInt(2);
						String2 = rs2.getString(3);
						String2 = String2.trim();
					} else {
						Index3 = 1;
						Index1 = 666666;
					}			
				}
				if (!Marker) {
					QsamFileManagerDBUtil snp = qsamFileManager;
					snp.print(1, "INSERT INTO " + view2Index + " VALUES (" + Index2 + "," + Index4 + "," + String1 + ")");
					snp = qsamFileManager;
					snp.print(2, "DELETE FROM " + view1Index + " WHERE rex_ID = " + Index2 + " AND rex_GroupID = "+ Index4);
				}
			}
			// The tail check tests the group sentinel 666666, because this table has no order
			// column.
			if (Index1 != 666666) {
				QsamFileManagerDBUtil snp = qsamFileManager;
				snp.print(2, "INSERT INTO " + view1Index + " VALUES (" + Index3 + "," + Index1 + "," + String2 + ")");
				snp = qsamFileManager;
				snp.print(1, "DELETE FROM " + view2Index + " WHERE rex_ID = " + Index3 + " AND rex_GroupID = "+ Index1);
				while (rs2.next()) {
					Index2 = rs2.getInt(1);
					Index3 = rs2.getInt(2);
					String1 = rs2.getString(3);
					String1 = String1.trim();
					snp = qsamFileManager;
					snp.print(2, "INSERT INTO " + view1Index + " VALUES (" + Index2 + "," + Index3 + "," + String1 + ")");
					snp = qsamFileManager;
					snp.print(1, "DELETE FROM " + view2Index + " WHERE rex_ID = " + Index2 + " AND rex_GroupID = "+ Index3);
				}
			}
			rs1.close();
			rs2.close();
		} catch (SQLException e) {
			System.out.println("SQLException in compareIndexTable");
		}
	}
	/**
	 * Merges on rex_GroupID then rex_ID and compares rex_CustKey and rex_GcreKey together; a
	 * difference in either column rewrites both columns on both sides.
	 */
	private void compareKeysTable() {
		
		int Index3;
		int Index2;
		int Index1;
		int Index4;
		String String2;
		String String1;
		String String4;
		String String3;
		boolean Marker;
		// One-element holders for the raw column values, checked for null before trimming.
		String[] OString1 = new String[1];
		String[] OString2 = new String[1];
		
		try {
			rs1 = statement1.executeQuery("SELECT rex_ID, rex_GroupID, rex_CustKey, rex_GcreKey FROM " + view1Keys + " ORDER BY rex_GroupID, rex_ID");
			rs2 = statement2.executeQuery("SELECT rex_ID, rex_GroupID, rex_CustKey, rex_GcreKey FROM " + view2Keys + " ORDER BY rex_GroupID, rex_ID");
			Index2=0;
			String2="";
			String1="";
			String4="";
			String3="";
			if (rs2.next()) {
				Index3 = rs2.getInt(1);
				Index1 = rs2.getInt(2);
				OString1[0] =rs2.getString(3);
				OString2[0] =rs2.getString(4); 
				// A SQL NULL becomes an empty string before trimming, so NULL, an empty value and
				// a blank-only value all compare equal and are written back as ''.
				if (OString1[0]==null) String2 = ""; else String2 = OString1[0].trim();
				if (OString2[0]==null) String4 = ""; else String4 = OString2[0].trim();
			} else {
				Index3 = 1;
				Index1 = 666666;
			}			
			while (rs1.next()) {
				Index2 = rs1.getInt(1);
				Index4 = rs1.getInt(2);
				OString1[0] =rs1.getString(3);
				OString2[0] =rs1.getString(4); 
				if (OString1[0]==null) String1 = ""; else String1 = OString1[0].trim();
				if (OString2[0]==null) String3 = ""; else String3 = OString2[0].trim();
				Marker=false;
				while ((Index1 < Index4) || ((Index3 <= Index2) && (Index1 == Index4))) {
					if ((Index2 == Index3) && (Index1 == Index4)) {
						Marker=true;
						if (!String1.equals(String2) || !String3.equals(String4)) {
							QsamFileManagerDBUtil snp = qsamFileManager;
							snp.print(2, "UPDATE "+view1Keys+" SET rex_CustKey = '"+sqlLiteral(String2)+"', rex_GcreKey = '"+sqlLiteral(String4)+"' WHERE rex_ID = "+ Index3+" AND rex_GroupID = "+Index1);
							snp = qsamFileManager;
							snp.print(1, "UPDATE "+view2Keys+" SET rex_CustKey = '"+sqlLiteral(String1)+"', rex_GcreKey = '"+sqlLiteral(String3)+"' WHERE rex_ID = "+ Index2+" AND rex_GroupID = "+Index4);
						}
					} else {
						QsamFileManagerDBUtil snp = qsamFileManager;
						snp.print(2, "INSERT INTO " + view1Keys + " VALUES (" + Index3 + "," + Index1 + ",'" + sqlLiteral(String2) + "','" + sqlLiteral(String4) + "')");
						snp = qsamFileManager;
						snp.print(1, "DELETE FROM " + view2Keys + " WHERE rex_ID = " + Index3 + " AND rex_GroupID = "+ Index1);						
					}
					if (rs2.next()) {
						Index3 = rs2.getInt(1);
						Index1 = rs2.getInt(2);
						OString1[0] =rs2.getString(3);
						OString2[0] =rs2.getString(4); 
						if (OString1[0]==null) String2 = ""; else String2 = OString1[0].trim();
						if (OString2[0]==null) String4 = ""; else String4 = OString2[0].trim();
					} else {
						Index3 = 1;
						Index1 = 666666;
					}			
				}
				if (!Marker) {
					QsamFileManagerDBUtil snp = qsamFileManager;
					snp.print(1, "INSERT INTO " + view2Keys + " VALUES (" + Index2 + "," + Index4 + ",'" + sqlLiteral(String1) + "','" + sqlLiteral(String3) + "')");
					snp = qsamFileManager;
					snp.print(2, "DELETE FROM " + view1Keys + " WHERE rex_ID = " + Index2 + " AND rex_GroupID = "+ Index4);
				}
			}
			if (Index1 != 666666) {
				QsamFileManagerDBUtil snp = qsamFileManager;
				snp.print(2, "INSERT INTO " + view1Keys + " VALUES (" + Index3 + "," + Index1 + ",'" + sqlLiteral(String2) + "','" + sqlLiteral(String4) + "')");
				snp = qsamFileManager;
				snp.print(1, "DELETE FROM " + view2Keys + " WHERE rex_ID = " + Index3 + " AND rex_GroupID = "+ Index1);
				while (rs2.next()) {
					Index2 = rs2.getInt(1);
					Index3 = rs2.getInt(2);
					OString1[0] =rs2.getString(3);
					OString2[0] =rs2.getString(4); 
					if (OString1[0]==null) String1 = ""; else String1 = OString1[0].trim();
					if (OString2[0]==null) String3 = ""; else String3 = OString2[0].trim();
					snp = qsamFileManager;
					snp.print(2, "INSERT INTO " + view1Keys + " VALUES (" + Index2 + "," + Index3 + ",'" + sqlLiteral(String1) + "','" + sqlLiteral(String3) + "')");
					snp = qsamFileManager;
					snp.print(1, "DELETE FROM " + view2Keys + " WHERE rex_ID = " + Index2 + " AND rex_GroupID = "+ Index3);
				}
			}
			rs1.close();
			rs2.close();
		} catch (SQLException e) {
			System.out.println("SQLException in compareKeysTable");
		}
	}	
	/**
	 * Merges on four key columns: rex_GroupID, rex_ID, rex_LanguageID, rex_No. The language is a
	 * string, so its step in the loop condition uses compareTo. That ordering must agree with the
	 * database's ORDER BY on rex_LanguageID; otherwise rows that exist on both sides are reported
	 * as missing on each.
	 */
	private void compareNameTable() {
		
		int Index1;
		String String2;
		int Index2;
		int Index3;
		String String3;
		int Index4;
		String String4;
		String String1;
		int No1 = 0;
		int No2;
		boolean Marker;
		
		try {
			rs1 = statement1.executeQuery("SELECT rex_ID, rex_GroupID, rex_LanguageID, rex_No, rex_Name FROM " + view1Name + " ORDER BY rex_GroupID, rex_ID, rex_LanguageID, rex_No");
			rs2 = statement2.executeQuery("SELECT rex_ID, rex_GroupID, rex_LanguageID, rex_No, rex_Name FROM " + view2Name + " ORDER BY rex_GroupID, rex_ID, rex_LanguageID, rex_No");
			Index2=0;
			String2="";
			String3="";
			String1="";
			if (rs2.next()) {
				Index3 = rs2.getInt(1);
				Index1 = rs2.getInt(2);
				String3 = rs2.getString(3);
				String3 = String3.trim();
				No1 = rs2.getInt(4);
				String1 = rs2.getString(5);
				String1 = String1.trim();
			} else {
				Index3 = 1;
				Index1 = 666666;
				// 'xNOx' fills the language when rs2 is empty; the group value 666666 stops the
				// loop for lower groups before the language is consulted, and the tail check tests
				// the group only.
				String3 = "xNOx";
			}			
			while (rs1.next()) {
				Index2 = rs1.getInt(1);
				Index4 = rs1.getInt(2);
				String2 = rs1.getString(3);
				String2 = String2.trim();
				No2 = rs1.getInt(4);
				String4 = rs1.getString(5);
				String4 = String4.trim();
				Marker=false;
				// Example: system-2 row group 1, id 4, language DE, No 2 against system-1 row
				// group 1, id 4, language EN, No 1. 'DE'.compareTo('EN') < 0, so the system-2 row
				// is handled first and emitted as present only in system 2.
				while ((Index1 < Index4) || ((Index3 < Index2) && (Index1 == Index4)) || ((Index3 == Index2) && (Index1 == Index4) && ((String3.compareTo(String2) < 0) || (String3.equals(String2) && (No1 <= No2))))) {
					if ((Index3 == Index2) && (Index1 == Index4) && String3.equals(String2) && (No1 == No2)) {
						Marker=true;
						if (!String1.equals(String4)) {
							QsamFileManagerDBUtil snp = qsamFileManager;
							snp.print(2, "UPDATE "+view1Name+" SET rex_Name = '"+sqlLiteral(String1)+"' WHERE rex_ID = "+ Index3+" AND rex_GroupID = "+Index1+" AND rex_LanguageID = '"+ sqlLiteral(String3)+"' AND rex_No = "+No1);
							snp = qsamFileManager;
							snp.print(1, "UPDATE "+view2Name+" SET rex_Name = '"+sqlLiteral(String4)+"' WHERE rex_ID = "+ Index2+" AND rex_GroupID = "+Index4+" AND rex_LanguageID = '"+ sqlLiteral(String2)+"' AND rex_No = "+No2);
						}
					} else {
						QsamFileManagerDBUtil snp = qsamFileManager;
						snp.print(2, "INSERT INTO " + view1Name + " VALUES (" + Index3 + "," + Index1 + ",'" + sqlLiteral(String3) + "'," + No1 + ",'" + sqlLiteral(String1) + "')");
						snp = qsamFileManager;
						snp.print(1, "DELETE FROM " + view2Name + " WHERE rex_ID = " + Index3 + " AND rex_GroupID = "+ Index1 + " AND rex_LanguageID = '" + sqlLiteral(String3) + "' AND rex_No = " + No1);
					}
					if (rs2.next()) {
						Index3 = rs2.getInt(1);
						Index1 = rs2.getInt(2);
						String3 = rs2.getString(3);
						String3 = String3.trim();
						No1 = rs2.getInt(4);
						String1 = rs2.getString(5);
						String1 = String1.trim();
					} else {
						Index3 = 1;
						Index1 = 666666;
						String3 = "xNOx";
					}			
				}
				if (!Marker) {
					QsamFileManagerDBUtil snp = qsamFileManager;
					snp.print(1, "INSERT INTO " + view2Name + " VALUES (" + Index2 + "," + Index4 + ",'" + sqlLiteral(String2) + "'," + No2 + ",'" + sqlLiteral(String4) + "')");
					snp = qsamFileManager;
					snp.print(2, "DELETE FROM " + view1Name + " WHERE rex_ID = " + Index2 + " AND rex_GroupID = "+ Index4 + " AND rex_LanguageID = '" + sqlLiteral(String2) + "' AND rex_No = " + No2);
				}
			}
			if (Index1 != 666666) {
				QsamFileManagerDBUtil snp = qsamFileManager;
				snp.print(2, "INSERT INTO " + view1Name + " VALUES (" + Index3 + "," + Index1 + ",'" + sqlLiteral(String3) + "'," + No1 + ",'" + sqlLiteral(String1) + "')");
				snp = qsamFileManager;
				snp.print(1, "DELETE FROM " + view2Name + " WHERE rex_ID = " + Index3 + " AND rex_GroupID = "+ Index1 + " AND rex_LanguageID = '" + sqlLiteral(String3) + "' AND rex_No = " + No1);
				while (rs2.next()) {
					Index2 = rs2.getInt(1);
					Index3 = rs2.getInt(2);
					String2 = rs2.getString(3);
					String2 = String2.trim();
					No1 = rs2.getInt(4);
					String1 = rs2.getString(5);
					String1 = String1.trim();
					snp = qsamFileManager;
					snp.print(2, "INSERT INTO " + view1Name + " VALUES (" + Index2 + "," + Index3 + ",'" + sqlLiteral(String2) + "'," + No1 + ",'" + sqlLiteral(String1) + "')");
					snp = qsamFileManager;
					snp.print(1, "DELETE FROM " + view2Name + " WHERE rex_ID = " + Index2 + " AND rex_GroupID = "+ Index3 + " AND rex_LanguageID = '" + sqlLiteral(String2) + "' AND rex_No = " + No1);
				}
			}
			rs1.close();
			rs2.close();
		} catch (SQLException e) {
			System.out.println("SQLException in compareNameTable");
		}
	}
	/**
	 * Merges the object rows on rex_GroupID then rex_ID, but prints no statements of its own.
	 * Matches whose flag or date columns differ go to noteUpdateObject with the system-1 values.
	 * Rows only in system 2 go to noteInsertObject, and rows only in system 1 go to
	 * noteDeleteObject.
	 */
	private void comparePersObjTable() {
		
		int Index2;
		int Index3;
		int Order2;
		int Order3;
		boolean Marker;		
		String LongString1;
		String LongString2;
		String LongString3;
		String LongString4;
		String LongString5;
		String LongString6;
		String LongString7;
		String LongString8;
		String LongString9;
		String LongString10;
		int Author1;
		int Author2;
		
		try {
			rs1 = statement1.executeQuery("SELECT rex_ID, rex_GroupID, rex_StringYN, rex_IntOrBoolYN, rex_DoubleYN, rex_NameYN, rex_ModificationDate, rex_AuthorKey FROM " + view1PersObj + " ORDER BY rex_GroupID, rex_ID");
			rs2 = statement2.executeQuery("SELECT rex_ID, rex_GroupID, rex_StringYN, rex_IntOrBoolYN, rex_DoubleYN, rex_NameYN, rex_ModificationDate, rex_AuthorKey FROM " + view2PersObj + " ORDER BY rex_GroupID, rex_ID");
			Index2=0;
			LongString1="";
			LongString2="";
			LongString3="";
			LongString4="";
			LongString5="";
			Author2=0;
			// In this method the Order variables hold group numbers: Order2 is the system-2 group
			// and Order3 the system-1 group, with Index3 and Index2 as the matching ids.
			if (rs2.next()) {
				Index3 = rs2.getInt(1);
				Order2 = rs2.getInt(2);
				LongString1 = rs2.getString(3);
				LongString2 = rs2.getString(4);
				LongString3 = rs2.getString(5);
				LongString4 = rs2.getString(6);
				LongString5 = rs2.getString(7);
				Author2 = rs2.getInt(8);
			} else {
				Index3 = 1;
				Order2 = 666666;
				Author2 = 666666;
			}			
			while (rs1.next()) {
				Index2 = rs1.getInt(1);
				Order3 = rs1.getInt(2);
				LongString6 = rs1.getString(3);
				LongString7 = rs1.getString(4);
				LongString8 = rs1.getString(5);
				LongString9 = rs1.getString(6);
				LongString10 = rs1.getString(7);
				Author1 = rs1.getInt(8);
				Marker=false;
				while ((Order2 < Order3) || ((Index3 <= Index2) && (Order2 == Order3))) {
					if ((Index3 == Index2) && (Order2 == Order3)) {
						Marker=true;
						// The five string columns are compared with equals on the raw values,
						// without trimming, so padding differences count as changes; the update
						// note carries the system-1 modification date and author.
						if (!LongString1.equals(LongString6) || !LongString4.equals(LongString9)
						|| !LongString3.equals(LongString8) || !LongString2.equals(LongString7)
						|| !LongString5.equals(LongString10)) {
							noteUpdateObject(Index2,Order3,LongString10,Author1);
						}
					} else {
						noteInsertObject(Index3,Order2,LongString1,LongString2,LongString3,LongString4,LongString5,Author2);
					}
					if (rs2.next()) {
						Index3 = rs2.getInt(1);
						Order2 = rs2.getInt(2);
						LongString1 = rs2.getString(3);
						LongString2 = rs2.getString(4);
						LongString3 = rs2.getString(5);
						LongString4 = rs2.getString(6);
						LongString5 = rs2.getString(7);
						Author2 = rs2.getInt(8);
					} else {
						Index3 = 1;
						Order2 = 666666;
						Author2 = 666666;
					}			
				}
				if (!Marker) {
					noteDeleteObject(Index2,Order3,LongString10,Author1);
				}
			}
			// The group sentinel 666666 marks an exhausted rs2; otherwise the pending row and
			// every remaining row are reported as inserts.
			if (Order2 != 666666) {
				noteInsertObject(Index3,Order2,LongString1,LongString2,LongString3,LongString4,LongString5,Author2);
				while (rs2.next()) {
					Index3 = rs2.getInt(1);
					Order2 = rs2.getInt(2);
					LongString1 = rs2.getString(3);
					LongString2 = rs2.getString(4);
					LongString3 = rs2.getString(5);
					LongString4 = rs2.getString(6);
					LongString5 = rs2.getString(7);
					Author2 = rs2.getInt(8);
					noteInsertObject(Index3,Order2,LongString1,LongString2,LongString3,LongString4,LongString5,Author2);
				}
			}
			rs1.close();
			rs2.close();
		} catch (SQLException e) {
			System.out.println("SQLException in comparePersObjTable");
		}
	}
	/**
	 * Merges relation rows on rex_FrGroupID, rex_FrID, rex_RelID, rex_No, the same order as the
	 * ORDER BY. A match is reported only when the target rex_ToID or rex_ToGroupID differs; the
	 * modification date and author are not compared.
	 */
	private void compareRelationTable() {
		
		int Index3;
		int Order3;
		int Order4;
		int Index2;
		int Order2;
		int Order1;
		int Relation1;
		int Relation2;
		int Index1;
		int Index4;
		int Index5;
		int Index6;
		boolean Marker;
		String LongString1;
		int Author1;
		String LongString2;
		int Author2;
		
		try {
			rs1 = statement1.executeQuery("SELECT rex_FrID, rex_FrGroupID, rex_ToID, rex_ToGroupID, rex_No, rex_RelID, rex_ModificationDate, rex_AuthorKey FROM " + view1Relation + " ORDER BY rex_FrGroupID, rex_FrID, rex_RelID, rex_No");
			rs2 = statement2.executeQuery("SELECT rex_FrID, rex_FrGroupID, rex_ToID, rex_ToGroupID, rex_No, rex_RelID, rex_ModificationDate, rex_AuthorKey FROM " + view2Relation + " ORDER BY rex_FrGroupID, rex_FrID, rex_RelID, rex_No");
			Index2=-1;
			Order3=-1;
			Index1=-1;
			Order1=-1;
			Index4=-1;
			Order2=-1;
			LongString1="";
			Author2=-1;
			if (rs2.next()) {
				// System-2 look-ahead: Index3 and Order3 are from-id and from-group, Index4 and
				// Index1 are to-id and to-group, Order2 is the number and Relation2 the relation
				// id. The system-1 row uses Index2 and Order4, Index5 and Index6, Order1 and
				// Relation1.
				Index3 = rs2.getInt(1);
				Order3 = rs2.getInt(2);
				Index4 = rs2.getInt(3);
				Index1 = rs2.getInt(4);
				Order2 = rs2.getInt(5);
				Relation2 = rs2.getInt(6);
				LongString1 = rs2.getString(7);
				Author2 = rs2.getInt(8);
			} else {
				Index3 = 1;
				Order3 = 666666;
				Order2 = 666666;
				Relation2 = 333;
			}			
			while (rs1.next()) {
				Index2 = rs1.getInt(1);
				Order4 = rs1.getInt(2);
				Index5 = rs1.getInt(3);
				Index6 = rs1.getInt(4);
				Order1 = rs1.getInt(5);		
				Relation1 = rs1.getInt(6);
				LongString2 = rs1.getString(7);
				Author1 = rs1.getInt(8);
				Marker=false;
				// Example: system-1 row group 10, id 5, rel 2, no 0 against look-ahead 10, 5, 1, 3
				// enters through the third clause, since rel 1 < 2. The look-ahead is reported as
				// an insert even though its number is higher.
				while ((Order3 < Order4) || ((Index3 < Index2) && (Order4 == Order3)) || ((Index2 == Index3) && (Order4 == Order3) && (Relation2 < Relation1)) || ((Index2 == Index3) && (Order4 == Order3) && (Relation2 == Relation1) && (Order2 <= Order1))) {
					if ((Index2 == Index3) && (Order4 == Order3) && (Relation1 == Relation2) && (Order1 == Order2)) {
						Marker=true;
						// noteUpdateRelation receives the system-1 target first and the system-2
						// target second, with the system-2 date and author. The relation id is
						// passed as PositionInArray, while rex_No is used only for matching.
						if (Index5!=Index4 || Index6!=Index1) {
							noteUpdateRelation(Index3,Order3,Relation2,Index5,Index6,Index4,Index1,LongString1,Author2);
						}
					} else {
						noteInsertRelation(Index3,Order3,Relation2,Index4,Index1,LongString1,Author2);
					}
					if (rs2.next()) {
						Index3 = rs2.getInt(1);
						Order3 = rs2.getInt(2);
						Index4 = rs2.getInt(3);
						Index1 = rs2.getInt(4);
						Order2 = rs2.getInt(5);		
						Relation2 = rs2.getInt(6);
						LongString1 = rs2.getString(7);
						Author2 = rs2.getInt(8);
					} else {
						Index3 = 1;
						Order3 = 666666;
						Order2 = 666666;
						Relation2 = 333;
					}			
				}
				if (!Marker) {
					noteDeleteRelation(Index2,Order4,Relation1,Index5,Index6,LongString2,Author1);
				}
			}
			if (Order3 != 666666) {
				noteInsertRelation(Index3,Order3,Relation2,Index4,Index1,LongString1,Author2);
				while (rs2.next()) {
					Index2 = rs2.getInt(1);
					Order4 = rs2.getInt(2);
					Index5 = rs2.getInt(3);
					Index6 = rs2.getInt(4);
					Order1 = rs2.getInt(5);
					Relation1 = rs2.getInt(6);
					LongString2 = rs2.getString(7);
					Author1 = rs2.getInt(8);
					noteInsertRelation(Index2,Order4,Relation1,Index5,Index6,LongString2,Author1);
				}
			}
			rs1.close();
			rs2.close();
		} catch (SQLException e) {
			System.out.println("SQLException in compareRelationTable");
		}
	}
	/**
	 * Splits the search comparison by language. It collects the distinct rex_LanguageID values of
	 * each side, merges the rows of every language both sides share, and copies a language found
	 * on one side only as a whole.
	 */
	private void compareSearchTable() {
		
		try {
			// DISTINCT gives one entry per language per side; no ORDER BY is given, so the
			// languages are processed in whatever order the database returns them.
			rs1 = statement1.executeQuery("SELECT DISTINCT rex_LanguageID FROM " + view1Search);
			rs2 = statement2.executeQuery("SELECT DISTINCT rex_LanguageID FROM " + view2Search);
			ArrayList Languages1 = new ArrayList();
			ArrayList Languages2 = new ArrayList();
			while (rs1.next()) {
				Languages1.add(rs1.getString(1));
			}
			while (rs2.next()) {
				Languages2.add(rs2.getString(1));
			}
			// Both cursors are closed before the per-language calls, because those calls reassign
			// rs1 and rs2 to their own queries.
			rs1.close();		
			rs2.close();
			for (int xx=0; xx<Languages1.size(); xx++) {
				// ArrayList.contains uses equals, so language ids must match exactly, including
				// case and padding; each pass scans the other list linearly.
				if (Languages2.contains(Languages1.get(xx))) {
					languageInBothTables((String)Languages1.get(xx));
				} else {
					languageOnlyInOneTable(1,(String)Languages1.get(xx));
				}
			}
			// This pass only handles languages missing from system 1; shared languages were
			// already merged in the first pass.
			for (int xx=0; xx<Languages2.size(); xx++) {
				if (!Languages1.contains(Languages2.get(xx))) {
					languageOnlyInOneTable(2,(String)Languages2.get(xx));
				}
			}
		} catch (SQLException e) {
			System.out.println("SQLException in compareSearchTable");
		}
	}
	/**
	 * Three-column merge like compareBoolOrIntTable, comparing the trimmed rex_String text and
	 * quoting it with sqlLiteral in every emitted statement.
	 */
	private void compareStringTable() {
		
		int Index1;
		String String2;
		int Index2;
		int Index3;
		String String3;
		int Index4;
		int Order2;
		int Order3;
		boolean Marker;
		
		try {
			rs1 = statement1.executeQuery("SELECT rex_ID, rex_GroupID, rex_OrderNo, rex_String FROM " + view1String + " ORDER BY rex_GroupID, rex_ID, rex_OrderNo");
			rs2 = statement2.executeQuery("SELECT rex_ID, rex_GroupID, rex_OrderNo, rex_String FROM " + view2String + " ORDER BY rex_GroupID, rex_ID, rex_OrderNo");
			Index2=0;
			String2="";
			String3="";
			if (rs2.next()) {
				Index3 = rs2.getInt(1);
				Index1 = rs2.getInt(2);
				Order2 = rs2.getInt(3);
				String3 = rs2.getString(4);
				String3 = String3.trim();
			} else {
				// Order 333 with group 666666 marks an empty or exhausted rs2; the tail check
				// below tests the order value.
				Index3 = 1;
				Index1 = 666666;
				Order2 = 333;
				String3 = "";
			}			
			while (rs1.next()) {
				Index2 = rs1.getInt(1);
				Index4 = rs1.getInt(2);
				Order3 = rs1.getInt(3);
				String2 = rs1.getString(4);
				String2 = String2.trim();
				Marker=false;
				while ((Index1 < Index4) || ((Index3 < Index2) && (Index1 == Index4)) || ((Index3 == Index2) && (Index1 == Index4) && (Order2 <= Order3))) {
					if ((Index3 == Index2) && (Index1 == Index4) && (Order2 == Order3)) {
						Marker=true;
						if (!String3.equals(String2)) {
							QsamFileManagerDBUtil snp = qsamFileManager;
							snp.print(2, "UPDATE "+view1String+" SET rex_String = '"+sqlLiteral(String3)+"' WHERE rex_ID = "+ Index3+" AND rex_GroupID = "+Index1+" AND rex_OrderNo = "+ Order2);
							snp = qsamFileManager;
							snp.print(1, "UPDATE "+view2String+" SET rex_String = '"+sqlLiteral(String2)+"' WHERE rex_ID = "+ Index2+" AND rex_GroupID = "+Index4+" AND rex_OrderNo = "+ Order3);
						}
					} else {
						QsamFileManagerDBUtil snp = qsamFileManager;
						snp.print(2, "INSERT INTO " + view1String + " VALUES (" + Index3 + "," + Index1 + "," + Order2 + ",'" + sqlLiteral(String3) + "')");
						snp = qsamFileManager;
						snp.print(1, "DELETE FROM " + view2String + " WHERE rex_ID = " + Index3 + " AND rex_GroupID = "+ Index1 + " AND rex_OrderNo = " + Order2);
					}
					if (rs2.next()) {
						Index3 = rs2.getInt(1);
						Index1 = rs2.getInt(2);
						Order2 = rs2.getInt(3);
						String3 = rs2.getString(4);
						String3 = String3.trim();
					} else {
						Index3 = 1;
						Index1 = 666666;
						Order2 = 333;
					}			
				}
				if (!Marker) {
					QsamFileManagerDBUtil snp = qsamFileManager;
					snp.print(1, "INSERT INTO " + view2String + " VALUES (" + Index2 + "," + Index4 + "," + Order3 + ",'" + sqlLiteral(String2) + "')");
					snp = qsamFileManager;
					snp.print(2, "DELETE FROM " + view1String + " WHERE rex_ID = " + Index2 + " AND rex_GroupID = "+ Index4 + " AND rex_OrderNo = " + Order3);
				}
			}
			// A pending look-ahead row and all rows left in rs2 exist only in system 2.
			if (Order2 != 333) {
				QsamFileManagerDBUtil snp = qsamFileManager;
				snp.print(2, "INSERT INTO " + view1String + " VALUES (" + Index3 + "," + Index1 + "," + Order2 + ",'" + sqlLiteral(String3) + "')");
				snp = qsamFileManager;
				snp.print(1, "DELETE FROM " + view2String + " WHERE rex_ID = " + Index3 + " AND rex_GroupID = "+ Index1 + " AND rex_OrderNo = " + Order2);
				while (rs2.next()) {
					Index2 = rs2.getInt(1);
					Index3 = rs2.getInt(2);
					Order3 = rs2.getInt(3);
					String2 = rs2.getString(4);
					String2 = String2.trim();
					snp = qsamFileManager;
					snp.print(2, "INSERT INTO " + view1String + " VALUES (" + Index2 + "," + Index3 + "," + Order3 + ",'" + sqlLiteral(String2) + "')");
					snp = qsamFileManager;
					snp.print(1, "DELETE FROM " + view2String + " WHERE rex_ID = " + Index2 + " AND rex_GroupID = "+ Index3 + " AND rex_OrderNo = " + Order3);
				}
			}
			rs1.close();
			rs2.close();
		} catch (SQLException e) {
			System.out.println("SQLException in compareStringTable");
		}
	}

	/**
	 * Returns the ManagedGroup with the given group number.
	 * Numbers up to 999 are persistent groups; higher numbers are looked up in system 1
	 * and, if not found there, in system 2.
	 */
	public ManagedGroup getManagedGroup(int groupNumber) {
		// A number up to 999 that PersistentGroup does not return also reaches the second lookup,
		// where it is searched in om2 as a MaintDBDescription. For example, group 500 missing from
		// PersistentGroup leads to om2.selectId(POC.MAINTDBDESC, 500). The result is null when om2
		// also returns null.
		ManagedGroup managedGroup = null;

		if (groupNumber <= 999) {
			managedGroup = (PersistentGroup.getGroup(groupNumber));
	    } else {
		if (groupNumber <= 1999) {
			// Numbers 1000 to 1999 are requested as MAINTDBDESC and higher numbers as DBDESCR, and
			// the result is cast to the matching description type.
			managedGroup = (MaintDBDescription)om1.selectId(POC.MAINTDBDESC, groupNumber);
				} else {
			managedGroup = (DBDescription)om1.selectId(POC.DBDESCR, groupNumber);
			}
		}

		if (managedGroup == null) {
			// Not contained in System1, so now search the GroupName in System 2
			if (groupNumber <= 1999) {
				managedGroup = (MaintDBDescription)om2.selectId(POC.MAINTDBDESC, groupNumber);
			} else {
				managedGroup = (DBDescription)om2.selectId(POC.DBDESCR, groupNumber);
			}
		}

		return managedGroup;
	}

	/**
	 * Merges the search rows of one language on rex_GroupID, rex_Feature, rex_FFSid001 and
	 * compares the six remaining FFSid columns; any difference rewrites all six on both sides. The
	 * queries bind the language as a parameter, while the emitted statements embed it as a quoted
	 * literal escaped by sqlLiteral.
	 */
	private void languageInBothTables(String Language) {
		
		int Index2;
		int Index1;
		int Index3;
		int Index4;
		boolean Marker;
		// Seven FFSid values per row: element 0 belongs to the key, and elements 1 to 6 are the
		// compared values.
		int[] Array1 = new int[7];
		int[] Array2 = new int[7];
		
		try {
			String languageLiteral = sqlLiteral(Language);
			PreparedStatement ps1 = connection1.prepareStatement("SELECT rex_Feature, rex_GroupID, rex_FFSid001,rex_FFSid002,rex_FFSid003,rex_FFSid004,rex_FFSid005,rex_FFSid006,rex_FFSid007 FROM " + view1Search + " WHERE rex_LanguageID = ? ORDER BY rex_GroupID, rex_Feature, rex_FFSid001");
			ps1.setString(1, Language);
			rs1 = ps1.executeQuery();
			PreparedStatement ps2 = connection2.prepareStatement("SELECT rex_Feature, rex_GroupID, rex_FFSid001,rex_FFSid002,rex_FFSid003,rex_FFSid004,rex_FFSid005,rex_FFSid006,rex_FFSid007 FROM " + view2Search + " WHERE rex_LanguageID = ? ORDER BY rex_GroupID, rex_Feature, rex_FFSid001");
			ps2.setString(1, Language);
			rs2 = ps2.executeQuery();
			Index2=0;
			if (rs2.next()) {
				Index2 = rs2.getInt(1);
				Index3 = rs2.getInt(2);
				Array2[0] = rs2.getInt(3);
				Array2[1] = rs2.getInt(4);
				Array2[2] = rs2.getInt(5);
				Array2[3] = rs2.getInt(6);
				Array2[4] = rs2.getInt(7);
				Array2[5] = rs2.getInt(8);
				Array2[6] = rs2.getInt(9);
			} else {
				// Exhausted marker: group 666666 ends the inner loop for lower system-1 groups and
				// is what the tail check tests; feature 2000000000 is set alongside it.
				Index3 = 666666;
				Index2 = 2000000000;
			}			
			while (rs1.next()) {
				Index1 = rs1.getInt(1);
				Index4 = rs1.getInt(2);
				Array1[0] = rs1.getInt(3);
				Array1[1] = rs1.getInt(4);
				Array1[2] = rs1.getInt(5);
				Array1[3] = rs1.getInt(6);
				Array1[4] = rs1.getInt(7);
				Array1[5] = rs1.getInt(8);
				Array1[6] = rs1.getInt(9);
				Marker=false;
				// Example with keys written as group, feature, ffs1: system-1 row 3, 8, 1 against
				// look-ahead 3, 8, 0 enters through the third clause because 0 <= 1. Since the
				// FFSid001 values differ, the look-ahead is emitted as a row only in system 2.
				while ((Index3 < Index4) || ((Index2 < Index1) && (Index4 == Index3)) || ((Index1 == Index2) && (Index4 == Index3) && (Array2[0] <= Array1[0]))) {
					if ((Index1 == Index2) && (Index4 == Index3) && (Array1[0] == Array2[0])) {
						Marker=true;
						if (Array1[1]!=Array2[1] || Array1[2]!=Array2[2] || Array1[3]!=Array2[3] || Array1[4]!=Array2[4] || Array1[5]!=Array2[5]  || Array1[6]!=Array2[6]) {
							QsamFileManagerDBUtil snp = qsamFileManager;
							snp.print(2, "UPDATE "+view1Search+" SET rex_FFSid002 = "+Array2[1]+", rex_FFSid003 = "+Array2[2]+", rex_FFSid004 = "+Array2[3]+", rex_FFSid005 = "+Array2[4]+", rex_FFSid006 = "+Array2[5]+", rex_FFSid007 = "+Array2[6]+" WHERE rex_Feature = "+Index2+" AND rex_GroupID = "+ Index3+" AND rex_LanguageID = '"+languageLiteral+"' AND rex_FFSid001 = "+Array2[0]);
							snp = qsamFileManager;
							snp.print(1, "UPDATE "+view2Search+" SET rex_FFSid002 = "+Array1[1]+", rex_FFSid003 = "+Array1[2]+", rex_FFSid004 = "+Array1[3]+", rex_FFSid005 = "+Array1[4]+", rex_FFSid006 = "+Array1[5]+", rex_FFSid007 = "+Array1[6]+" WHERE rex_Feature = "+Index1+" AND rex_GroupID = "+ Index4+" AND rex_LanguageID = '"+languageLiteral+"' AND rex_FFSid001 = "+Array1[0]);
						}
					} else {
						QsamFileManagerDBUtil snp = qsamFileManager;
						snp.print(2, "INSERT INTO " + view1Search + " VALUES (" + Index2 + "," + Index3 + ",'"+languageLiteral+"'," + Array2[0] + "," + Array2[1] + "," + Array2[2] + "," + Array2[3] + "," + Array2[4]+ "," + Array2[5] + "," + Array2[6] + ")");
						snp = qsamFileManager;
						snp.print(1, "DELETE FROM "+view2Search+" WHERE rex_Feature = "+Index2+" AND rex_GroupID = "+ Index3+" AND rex_LanguageID = '"+languageLiteral+"' AND rex_FFSid001 = "+Array2[0]);
					}
					if (rs2.next()) {
						Index2 = rs2.getInt(1);
						Index3 = rs2.getInt(2);
						Array2[0] = rs2.getInt(3);
						Array2[1] = rs2.getInt(4);
						Array2[2] = rs2.getInt(5);
						Array2[3] = rs2.getInt(6);
						Array2[4] = rs2.getInt(7);
						Array2[5] = rs2.getInt(8);
						Array2[6] = rs2.getInt(9);
					} else {
						Index3 = 666666;
						Index2 = 2000000000;
					}			
				}
				if (!Marker) {
					QsamFileManagerDBUtil snp = qsamFileManager;
					snp.print(1, "INSERT INTO " + view2Search + " VALUES (" + Index1 + "," + Index4 + ",'"+languageLiteral+"'," + Array1[0] + "," + Array1[1] + "," + Array1[2] + "," + Array1[3] + "," + Array1[4]+ "," + Array1[5] + "," + Array1[6] + ")");
					snp = qsamFileManager;
					snp.print(2, "DELETE FROM "+view1Search+" WHERE rex_Feature = "+Index1+" AND rex_GroupID = "+ Index4+" AND rex_LanguageID = '"+languageLiteral+"' AND rex_FFSid001 = "+Array1[0]);
				}
			}
			if (Index3 != 666666) {
				QsamFileManagerDBUtil snp = qsamFileManager;
				snp.print(2, "INSERT INTO " + view1Search + " VALUES (" + Index2 + "," + Index3 + ",'"+languageLiteral+"'," + Array2[0] + "," + Array2[1] + "," + Array2[2] + "," + Array2[3] + "," + Array2[4]+ "," + Array2[5] + "," + Array2[6] + ")");
				snp = qsamFileManager;
				snp.print(1, "DELETE FROM "+view2Search+" WHERE rex_Feature = "+Index2+" AND rex_GroupID = "+ Index3+" AND rex_LanguageID = '"+languageLiteral+"' AND rex_FFSid001 = "+Array2[0]);
				while (rs2.next()) {
					Index1 = rs2.getInt(1);
					Index2 = rs2.getInt(2);
					Array2[0] = rs2.getInt(3);
					Array2[1] = rs2.getInt(4);
					Array2[2] = rs2.getInt(5);
					Array2[3] = rs2.getInt(6);
					Array2[4] = rs2.getInt(7);
					Array2[5] = rs2.getInt(8);
					Array2[6] = rs2.getInt(9);
					snp = qsamFileManager;
					snp.print(2, "INSERT INTO " + view1Search + " VALUES (" + Index1 + "," + Index2 + ",'"+languageLiteral+"'," + Array2[0] + "," + Array2[1] + "," + Array2[2] + "," + Array2[3] + "," + Array2[4]+ "," + Array2[5] + "," + Array2[6] + ")");
					snp = qsamFileManager;
					snp.print(1, "DELETE FROM "+view2Search+" WHERE rex_Feature = "+Index1+" AND rex_GroupID = "+ Index2+" AND rex_LanguageID = '"+languageLiteral+"' AND rex_FFSid001 = "+Array2[0]);
				}
			}
			rs1.close();
			rs2.close();
			// The prepared statements are closed after their cursors, at the end of each language
			// pass.
			ps1.close();
			ps2.close();
		} catch (SQLException e) {
			System.out.println("SQLException in languageInBothTables");
		}
	}
	/**
	 * Doubles each single quote so that the value can sit between quotes in generated SQL; for
	 * example, it's becomes it''s. null passes through, and string concatenation then writes the
	 * text null.
	 */
	private static String sqlLiteral(String value) {
		return (value == null) ? null : value.replace("'", "''");
	}
	/**
	 * Copies every row of one language from the side that has it to the other. With InOneTable 1,
	 * it reads view1Search, prints one INSERT into view2Search per row on output 1, then a single
	 * DELETE of the language from view1Search on output 2. With InOneTable 2, it does the mirror
	 * with the outputs swapped.
	 */
	private void languageOnlyInOneTable(int InOneTable, String Language) {
		String ViewOne;
		String ViewTwo;
		int OutputNo1;
		int OutputNo2;

		if (InOneTable==1) {
			ViewOne = view1Search;
			ViewTwo = view2Search;
			OutputNo1 = 1;
			OutputNo2 = 2;
		} else {
			ViewOne = view2Search;
			ViewTwo = view1Search;
			OutputNo1 = 2;
			OutputNo2 = 1;
		}
		try {
			String languageLiteral = sqlLiteral(Language);
			// Prepared on the connection of the side that holds the language; the cursor is stored
			// in the shared rs2 field whichever connection it comes from.
			PreparedStatement ps = ((InOneTable==1) ? connection1 : connection2).prepareStatement("SELECT rex_Feature, rex_GroupID, rex_FFSid001,rex_FFSid002,rex_FFSid003,rex_FFSid004,rex_FFSid005,rex_FFSid006,rex_FFSid007 FROM " + ViewOne +" WHERE rex_LanguageID = ?");
			ps.setString(1, Language);
			rs2 = ps.executeQuery();
			while (rs2.next()) {
				qsamFileManager.print(OutputNo1,"INSERT INTO " + ViewTwo + " VALUES (" + rs2.getInt(1) + "," + rs2.getInt(2) + ",'"+languageLiteral+"'," + rs2.getInt(3) + "," + rs2.getInt(4) + "," + rs2.getInt(5) + "," + rs2.getInt(6) + "," + rs2.getInt(7)+ "," + rs2.getInt(8) + "," + rs2.getInt(9) + ")");
			}
			rs2.close();
			ps.close();
			// Printed once per language after all the inserts, removing every row of that language
			// at once.
			qsamFileManager.print(OutputNo2,"DELETE FROM "+ ViewOne +" WHERE rex_LanguageID = '"+languageLiteral+"'");
		} catch (SQLException e) {
			System.out.println("SQLException in languageOnlyInOneTable");
		}
	}
	
	/**
	 * Expects two system names and a table mask as arguments. A missing or non-numeric mask prints
	 * a message and exits with status 0. Zero selects every table, as 2047 does; for example, 1025
	 * runs only the Search and Author comparisons. The instance is built without an
	 * UpdateAnalyser.
	 */
	public static void main(String[] args) {
		int mask = 2047;
		
		try {
			mask = Integer.parseInt(args[2]);
		} catch (NumberFormatException e) {
			System.out.println("Third passed parameter is not an integer between 0 and 2047!");
			System.exit(0);
		} catch (IndexOutOfBoundsException e) {
			System.out.println("No Third parameter");
			System.exit(0);
		}
		if (mask==0) mask = 2047;
		if ((mask<0)||(mask>2047)) {
			System.out.println("Third passed parameter is not an integer between 0 and 2047!");
			System.exit(0);
		}
		// Set before the constructor runs, so property loading, connection setup and all
		// comparisons see German as the default locale.
		Locale.setDefault(java.util.Locale.GERMAN);
		DatabaseUpdateAnalyse Update = new DatabaseUpdateAnalyse(args[0],args[1]);
		Update.startCompare(mask); 		
	}
	/**
	 * Writes a readable delete line to output 1 only, with no statement on output 2, and forwards
	 * the same values to the analyser when one is attached. The group number must resolve through
	 * getManagedGroup, because its name is read from the result directly.
	 */
	private void noteDeleteObject(int ObjectNumber, int GroupNumber, String ModificationDate, int AuthorKey) {
		
		ManagedGroup g = getManagedGroup(GroupNumber);
		QsamFileManagerDBUtil snp = qsamFileManager;
		snp.print(1, "DELETE Object ID="+ObjectNumber+",Group="+GroupNumber+"["+g.getGroupName()+"],"+ModificationDate+","+AuthorKey+")");	
		if (updateAnalyser != null) {
			updateAnalyser.noteDeleteObject(ObjectNumber,GroupNumber,ModificationDate,AuthorKey);
		}

	}
	/**
	 * Looks up both the from-group and the to-group for their names, prints one readable line to
	 * output 1, and forwards the call unchanged to the analyser when present.
	 */
	private void noteDeleteRelation(int FrID, int FrGroup, int PositionInArray, int ToID, int ToGroup, String ModificationDate, int AuthorKey) {
		
		ManagedGroup g = getManagedGroup(FrGroup);
		ManagedGroup l = getManagedGroup(ToGroup);
		QsamFileManagerDBUtil snp = qsamFileManager;
		snp.print(1, "Delete Relation FromID="+FrID+",FromGroup="+FrGroup+"["+g.getGroupName()+"],"+"PRT="+PositionInArray+"toID="+ToID+",TOGroup="+ToGroup+"["+l.getGroupName()+"],"+ModificationDate+","+AuthorKey+")");
		if (updateAnalyser != null) {
			updateAnalyser.noteDeleteRelation(FrID,FrGroup,PositionInArray,ToID,ToGroup,ModificationDate,AuthorKey);
		}

	}
	/**
	 * Unlike the other note methods, this one also prints an INSERT into the system-1 object view
	 * on output 2, placing the four flag strings between quotes. The readable line goes to output
	 * 1, and the analyser receives only id, group, date and author.
	 */
	private void noteInsertObject(int ObjectNumber, int GroupNumber, String StringYN, String IntOrBoolYN, String DoubleYN, String NameYN, String ModificationDate, int AuthorKey) {
		
		ManagedGroup g = getManagedGroup(GroupNumber);
		QsamFileManagerDBUtil snp = qsamFileManager;
		snp.print(2, "INSERT INTO " + view1PersObj + " VALUES (" + ObjectNumber + "," + GroupNumber + ",'" + StringYN + "','" + IntOrBoolYN + "','" + DoubleYN + "','" + NameYN + "'," + ModificationDate + "," + AuthorKey + ")");
		snp.print(1, "INSERT Object ID="+ObjectNumber+",Group="+GroupNumber+"["+g.getGroupName()+"],"+ModificationDate+","+AuthorKey+")");
		if (updateAnalyser != null) {
			updateAnalyser.noteInsertObject(ObjectNumber,GroupNumber,ModificationDate,AuthorKey);
		}

	}
	/**
	 * Both group numbers must resolve through getManagedGroup for their names; output goes to
	 * channel 1 only.
	 */
	private void noteInsertRelation(int FrID, int FrGroup, int PositionInArray, int ToID, int ToGroup, String ModificationDate, int AuthorKey) {
	
		ManagedGroup g = getManagedGroup(FrGroup);
		ManagedGroup l = getManagedGroup(ToGroup);
		QsamFileManagerDBUtil snp = qsamFileManager;
		snp.print(1, "Insert Relation FromID="+FrID+",FromGroup="+FrGroup+"["+g.getGroupName()+"],"+"PRT="+PositionInArray+"toID="+ToID+",TOGroup="+ToGroup+"["+l.getGroupName()+"],"+ModificationDate+","+AuthorKey+")");
		if (updateAnalyser != null) {
			updateAnalyser.noteInsertRelation(FrID,FrGroup,PositionInArray,ToID,ToGroup,ModificationDate,AuthorKey);
		}


	}
	/**
	 * Prints only the readable update line on output 1; the changed column values are not part of
	 * the note.
	 */
	private void noteUpdateObject(int ObjectNumber, int GroupNumber, String ModificationDate, int AuthorKey) {
		
		ManagedGroup g = getManagedGroup(GroupNumber);
		QsamFileManagerDBUtil snp = qsamFileManager;
		snp.print(1, "Update Object ID="+ObjectNumber+",Group="+GroupNumber+"["+g.getGroupName()+"],"+ModificationDate+","+AuthorKey+")");
		if (updateAnalyser != null) {
			updateAnalyser.noteUpdateObject(ObjectNumber,GroupNumber,ModificationDate,AuthorKey);
		}


	}
	/**
	 * Receives both targets as compareRelationTable passes them: ToID1 and ToGroup1 from system 1,
	 * ToID2 and ToGroup2 from system 2. All four values reach the analyser.
	 */
	private void noteUpdateRelation(int FrID, int FrGroup, int PositionInArray, int ToID1, int ToGroup1, int ToID2, int ToGroup2, String ModificationDate, int AuthorKey) {
		ManagedGroup g = getManagedGroup(FrGroup);
		ManagedGroup l = getManagedGroup(ToGroup1);
		QsamFileManagerDBUtil snp = qsamFileManager;
		snp.print(1, "Update Relation FromID="+FrID+",FromGroup="+FrGroup+"["+g.getGroupName()+"],"+"PRT="+PositionInArray+"toID="+ToID1+",TOGroup="+ToGroup2+"["+l.getGroupName()+"],"+ModificationDate+","+AuthorKey+")");
		if (updateAnalyser != null) {
			updateAnalyser.noteUpdateRelation(FrID,FrGroup,PositionInArray,ToID1,ToGroup1,ToID2,ToGroup2,ModificationDate,AuthorKey);
		}

	}
	/**
	 * Compares the tables selected by the bits of mask:
	 * 1024 Search, 512 Keys, 256 String, 128 Relation, 64 PersObj, 32 Name,
	 * 16 Index, 8 GroupID, 4 Double, 2 BoolOrInt, 1 Author.
	 * @param mask int
	 */
	public void startCompare(int mask) {
		// Bits are tested from high to low. Each step keeps the remainder modulo the next power of
		// two and runs a comparison when the remainder differs from the previous value, meaning
		// that bit was set. The first test treats any value of 1024 or more as having bit 1024
		// set, so masks are expected below 2048, as main checks.
		int Mask; 
		 
		// Runs once before any comparison; its return value is not used.
		PersistentGroup.getGroups();
		Mask = mask;
		mask = mask%1024;
		if (mask!=Mask) {
			compareSearchTable();
		}
		Mask = mask;
		mask = mask%512;
		if (mask!=Mask) {
			compareKeysTable();
		}
		Mask = mask;
		mask = mask%256;
		if (mask!=Mask) {
			compareStringTable();
		}
		// PersObj is compared before Relation, although Relation has the higher bit.
		if ((mask & 64) != 0) {
			comparePersObjTable();
		}
		if ((mask & 128) != 0) {
			compareRelationTable();
		}
		// Dropping bits 64 and 128 here lets the remaining modulo tests start from a value below
		// 64.
		mask = mask%64;
		Mask = mask;
		mask = mask%32;
		if (mask!=Mask) {
			compareNameTable();
		}
		Mask = mask;
		mask = mask%16;
		if (mask!=Mask) {
			compareIndexTable();
		}
		Mask = mask;
		mask = mask%8;
		if (mask!=Mask) {
			compareGroupIDTable();
		}
		Mask = mask;
		mask = mask%4;
		if (mask!=Mask) {
			compareDoubleTable();
		}
		Mask = mask;
		mask = mask%2;
		if (mask!=Mask) {
			compareBoolOrIntTable();
		}
		// After mask%2 only bit 1 can remain, so mask equal to 1 means the Author bit was set.
		if (mask==1) {
			compareAuthorTable();
		}
		// Issued once, after all selected comparisons, with an empty text on channel 3.
		qsamFileManager.print(3, "");
	}
}
