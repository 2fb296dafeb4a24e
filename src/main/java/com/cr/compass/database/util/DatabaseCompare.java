/*
 * Compares the same eleven views in two databases, each named by a system prefix in the property
 * file, and produces SQL statements that would make either side match the other. main reads the
 * two system names and a table mask, the constructor loads the settings and opens both
 * connections, and startCompare runs one comparison per set bit. Each comparison reads both views
 * sorted by the same key and walks them like a merge, holding the second database's current row in
 * local variables and marking its end with out-of-range values. Every difference goes to
 * qsamFileManager twice: statements tagged 2 change the first database's views toward the second,
 * and statements tagged 1 change the second toward the first.
 */
package com.cr.compass.database.util;

import com.cr.compass.properties.PropertyLoader;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class DatabaseCompare {

	/**
	 * Names of the eleven views for the first system, read from keys of the form
	 * <system>.viewname.<kind>; the group view comes from the key ending in Group, not GroupID.
	 * They are spliced into every query and generated statement for the first database.
	 */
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
	/**
	 * The same eleven view names for the second system, filled from its own prefix.
	 */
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
	 * Connection settings per system from <system>.database.user, .password and .url; the driver
	 * class name is kept only as a constructor local.
	 */
	private String db1System;
	private String db1URL;
	private String db1User;
	private String db1Password;
	private String db2System;
	private String db2URL;
	private String db2User;
	private String db2Password;
	
	/**
	 * Column name of the modification date in each database, chosen by modDateColumn once the
	 * connections are open. modDate belongs to the first database and modDate2 to the second, and
	 * each generated UPDATE uses the name of the database it targets.
	 */
	private String modDate;
	private String modDate2;
	
	/**
	 * Receives every generated statement through print(tag, text). Tag 2 carries statements on the
	 * first database's views, tag 1 statements on the second's, and startCompare ends with a
	 * single tag 3 call.
	 */
	private QsamFileManagerDBUtil qsamFileManager = null;
	
	/**
	 * Opened once in the constructor and left open; the comparison methods query through
	 * statement1 and statement2, while the search helpers prepare their own statements on these
	 * connections.
	 */
	private Connection connection1;
	private Connection connection2;
	private Statement statement1;
	private Statement statement2;
	private String sql1;
	private String sql2;	
	/**
	 * Result sets shared by all comparison methods. A JDBC Statement keeps only one open
	 * ResultSet, so each new executeQuery on statement1 or statement2 closes the previous one, and
	 * the comparisons must run one at a time and never nest.
	 */
	private ResultSet rs1;
	private ResultSet rs2;
		
	
	/**
	 * Reads the settings for both systems, prints a message when any required property is missing,
	 * loads both drivers, opens both connections and creates one Statement per connection. Setup
	 * errors are caught and printed, so the instance is still built even when a connection or
	 * statement stays null.
	 */
	private DatabaseCompare(String system1, String system2){
		
		// Every key is the system name followed by a fixed suffix, so a system called X is
		// configured through X.database.url, X.viewname.Author and so on.
		PropertyLoader periPL = PropertyLoader.getInstance();

		db1System = system1;
		db1User = periPL.getProperty(system1+".database.user");
		db1Password = periPL.getProperty(system1+".database.password");
		String driverName1 = periPL.getProperty(system1+".database.driver");
		db1URL = periPL.getProperty(system1+".database.url");
			
		view1Author = periPL.getProperty(system1+".viewname.Author");
		view1GroupID = periPL.getProperty(system1+".viewname.Group");
	    view1PersObj = periPL.getProperty(system1+".viewname.PersObj");
	    view1Index = periPL.getProperty(system1+".viewname.Index");
	    view1String = periPL.getProperty(system1+".viewname.String");
	    view1BoolOrInt = periPL.getProperty(system1+".viewname.BoolOrInt");
	    view1Name = periPL.getProperty(system1+".viewname.Name");
	    view1Double = periPL.getProperty(system1+".viewname.Double");
	    view1Relation = periPL.getProperty(system1+".viewname.Relation");
	    view1Keys = periPL.getProperty(system1+".viewname.Keys");
	    view1Search = periPL.getProperty(system1+".viewname.Search");
	    
	    db2System = system2;
	    db2User = periPL.getProperty(system2+".database.user");
		db2Password = periPL.getProperty(system2+".database.password");
		String driverName2 = periPL.getProperty(system2+".database.driver");
		db2URL = periPL.getProperty(system2+".database.url");
			
		view2Author = periPL.getProperty(system2+".viewname.Author");
		view2GroupID = periPL.getProperty(system2+".viewname.Group");
	    view2PersObj = periPL.getProperty(system2+".viewname.PersObj");
	    view2Index = periPL.getProperty(system2+".viewname.Index");
	    view2String = periPL.getProperty(system2+".viewname.String");
	    view2BoolOrInt = periPL.getProperty(system2+".viewname.BoolOrInt");
	    view2Name = periPL.getProperty(system2+".viewname.Name");
	    view2Double = periPL.getProperty(system2+".viewname.Double");
	    view2Relation = periPL.getProperty(system2+".viewname.Relation");
	    view2Keys = periPL.getProperty(system2+".viewname.Keys");
	    view2Search = periPL.getProperty(system2+".viewname.Search");
		
	    // Created with argument 0 before any connection is tried, so it exists even when the
	    // connection setup below fails.
	    qsamFileManager  = new QsamFileManagerDBUtil(0);
		
	    // Only reports missing entries for the first system; it does not skip the connection
	    // attempt below.
	    if (db1URL == null || db1User == null || db1Password == null ||
	    		driverName1  == null || 
	    		view1Author == null || 
	    		view1GroupID == null || 
	    		view1PersObj == null || 
	    		view1Index == null || 
	    		view1String == null || 
	    		view1BoolOrInt == null || 
	    		view1Name == null || 
	    		view1Double == null || 
	    		view1Keys == null || 
	    		view1Search == null || 
	    		view1Relation == null) {
			System.out.println("No connection tried due to wrong entries in Propertyfile for the System >"+system1+"<");
		}

		if (db2URL == null || db2User == null || db2Password == null ||
				driverName2  == null || 
	    		view2Author == null || 
	    		view2GroupID == null || 
	    		view2PersObj == null || 
	    		view2Index == null || 
	    		view2String == null || 
	    		view2BoolOrInt == null || 
	    		view2Name == null || 
	    		view2Double == null || 
	    		view2Keys == null || 
	    		view2Search == null || 
	    		view2Relation == null) {
			System.out.println("No connection tried due to wrong entries in Propertyfile for the System >"+system2+"<");
		}
	    
		try {
			// Loading the driver class lets it register with DriverManager before getConnection
			// looks up a driver for the URL.
			Class.forName(driverName1).newInstance();
				connection1 = DriverManager.getConnection(db1URL,db1User,db1Password);			
			if (connection1 == null) {
				System.out.println("Connection for first System not established in DatabaseCompare");	
			} 
			
			Class.forName(driverName2).newInstance();
				connection2 = DriverManager.getConnection(db2URL,db2User,db2Password);			
			if (connection2 == null) {
				System.out.println("Connection for second System not established in DatabaseCompare");	
			} 
			
			// Created only after both connections are open. These two statements serve every
			// comparison query, which is why the shared result sets rs1 and rs2 replace each
			// other.
			statement1 = connection1.createStatement();	      
			statement2 = connection2.createStatement();
			rs1 = null;
			rs2 = null;
			sql1 = null;
			sql2 = null;
			
			// Each database may name the modification date column differently, so the name is
			// looked up separately per connection.
			modDate = modDateColumn(connection1);
			modDate2 = modDateColumn(connection2);
			
		} catch (ClassNotFoundException e) {
			System.out.println("ClassNotFoundException for Driver-class");
		}
		catch (SQLException e) {
			System.out.println("SQLException getConnection or setAutoCommit");
		}	
		catch (InstantiationException e) {
			System.out.println("InstantiationException for Driver-class");
		}
		catch (IllegalAccessException e) {
			System.out.println("IllegalAccessException newInstance");
		}		
	}
	
	/**
	 * Merges the author rows of both views by rex_AuthorKey. The current row of the second view is
	 * held in key2, author2 and role2, and an empty or finished second view is marked by key2 =
	 * 666666, so real keys must stay below that value. A key found only in the first view yields
	 * an INSERT for the second and a DELETE for the first, a key found only in the second yields
	 * the reverse, and a shared key with a different name or role yields two UPDATEs, each copying
	 * the other side's values.
	 */
	private void compareAuthorTable() {		
		try {			
			rs1 = statement1.executeQuery("SELECT rex_AuthorKey, rex_Author, rex_AuthorRole FROM " + view1Author + " ORDER BY rex_AuthorKey");
			rs2 = statement2.executeQuery("SELECT rex_AuthorKey, rex_Author, rex_AuthorRole FROM " + view2Author + " ORDER BY rex_AuthorKey");
			String author1 = "";
			String author2 = "";
			int role1 = 0; int role2 = 0;
			int key1 = 0; int key2 = 0;
			boolean insert1 = false;

			// Primes the look-ahead row from the second view before the first view is read.
			if (rs2.next()) {
				key2 = rs2.getInt(1);
				// Names are trimmed and quote-doubled before comparison, so leading or trailing
				// blanks never count as a difference and the value can sit between quotes in the
				// generated SQL.
				author2 = escapeLiteral(rs2.getString(2).trim());
				role2 = rs2.getInt(3);
			} else {
				key2 = 666666; 
				role2 = 6666;
			}

			while (rs1.next() == true) {
				key1 = rs1.getInt(1);
				author1 = escapeLiteral(rs1.getString(2).trim());
				role1 = rs1.getInt(3);
				// The first view's row counts as missing from the second until a matching key
				// turns up below.
				insert1 = true;
				
				// Consumes every second-view row whose key is not above key1. Example: first view
				// keys 1 and 3, second view keys 2 and 3. For key1 = 1 nothing is consumed and key
				// 1 is reported as only in the first view; for key1 = 3, key 2 is reported as only
				// in the second view, then key 3 matches and is only compared.
				while(key2 <= key1) {
					// A smaller key means the second view has a row that the first one lacks.
					if ( key2 < key1) {
						qsamFileManager.print(2,"INSERT INTO "+view1Author+" VALUES ('"+author2+"',"+key2+","+role2+")");                        
						qsamFileManager.print(1,"DELETE FROM "+view2Author+" WHERE rex_AuthorKey = "
		                                +key2);
						if (rs2.next()) {
							key2 = rs2.getInt(1);
							author2 = escapeLiteral(rs2.getString(2).trim());
							role2 = rs2.getInt(3);
						} else {
							key2 = 666666; 
							role2 = 6666;
						}                        
					} else {
						// Equal keys mean the row exists on both sides, so no insert is needed for
						// it.
						insert1 = false;
						// The two UPDATEs mirror each other: the tag 2 one gives the first view
						// the second view's values, and the tag 1 one does the opposite.
						if(!author2.equals(author1) || role1 != role2) {
							qsamFileManager.print(2,"UPDATE "+view1Author+" SET rex_Author = '"+
									 author2+"', rex_AuthorRole = "+role2+" WHERE rex_AuthorKey = "+key2);
							qsamFileManager.print(1,"UPDATE "+view2Author+" SET rex_Author = '"+
									 author1+"', rex_AuthorRole = "+role1+" WHERE rex_AuthorKey = "+key1);
						}
						if (rs2.next()) {                                
							key2 = rs2.getInt(1);
							author2 = escapeLiteral(rs2.getString(2).trim());
							role2 = rs2.getInt(3);
						} else {   
							key2 = 666666; 
							role2 = 6666;
						}
					}  //end else                      
				}  //end while        

				// Reached without a match, so the first view's row is copied to the second and, in
				// the opposite script, removed from the first.
				if (insert1) {
					qsamFileManager.print(1,"INSERT INTO "+view2Author+" VALUES ('"+
	                                author1+"',"+key1+","+role1+")");
	                qsamFileManager.print(2,"DELETE FROM "+view1Author+" WHERE rex_AuthorKey = "+key1);
				}
	            
			}  //end while
	        
			// Once the first view runs out, the held look-ahead row has not been emitted yet; it
			// and every remaining second-view row exist only in the second view.
			if (key2 != 666666) {
				qsamFileManager.print(2,"INSERT INTO "+view1Author+" VALUES ('"+author2+"',"+key2+","+role2+")");                
				qsamFileManager.print(1,"DELETE FROM "+view2Author+" WHERE rex_AuthorKey = "+key2);

				// Each further row of the second view is likewise only in the second view, so it
				// gets the same INSERT and DELETE pair.
				while (rs2.next()) {
					key2 = rs2.getInt(1);
					author2 = escapeLiteral(rs2.getString(2).trim());
					role2 = rs2.getInt(3);
	                        
					qsamFileManager.print(2,"INSERT INTO "+view1Author+" VALUES ('"+author2+"',"+key2+","+role2+")");    
					qsamFileManager.print(1,"DELETE FROM "+view2Author+" WHERE rex_AuthorKey = " +
                                key2);
				}
			}
	        
			rs1.close();
			rs2.close();
		} catch (SQLException e2) {
			System.out.println("SQLException in compareAuthorTable");
		}	
	}
	
	/**
	 * Uses the same merge as the author comparison, but on the composite key (rex_GroupID, rex_ID,
	 * rex_OrderNo) in that sort order, and compares the integer rex_BoolOrInt. The end marker sets
	 * grp2 to 666666, which ends the inner loop as long as real group IDs stay below it, and sets
	 * orderNo2 to 333, which the trailing block tests.
	 */
	private void compareBoolOrIntTable() {		
		try {			
			rs1 = statement1.executeQuery("SELECT rex_ID, rex_GroupID, rex_OrderNo, rex_BoolOrInt FROM " +
					view1BoolOrInt + " ORDER BY rex_GroupID, rex_ID, rex_OrderNo");
			rs2 = statement2.executeQuery("SELECT rex_ID, rex_GroupID, rex_OrderNo, rex_BoolOrInt FROM " +
					view2BoolOrInt + " ORDER BY rex_GroupID, rex_ID, rex_OrderNo");
			int id1 = 0; int id2 = 0;
			int grp1 = 0; int grp2 = 0;
			int orderNo1 = 0; int orderNo2 = 0;
			int boolOrInt1 = 0; int boolOrInt2 = 0;					
			boolean insert1 = false;

			if (rs2.next()) {
				id2 = rs2.getInt(1);
				grp2 = rs2.getInt(2);
				orderNo2 = rs2.getInt(3);
				boolOrInt2 = rs2.getInt(4);
			} else {
				// End marker for an empty second view; id2 = 1 is only a filler.
				id2 = 1; grp2 = 666666; orderNo2 = 333;
			}

			while (rs1.next() == true) {
				id1 = rs1.getInt(1);
				grp1 = rs1.getInt(2);
				orderNo1 = rs1.getInt(3);
				boolOrInt1 = rs1.getInt(4);
				insert1 = true;
				
				// True while the held second-view key sorts at or before the first-view key in
				// group, ID and order-number order. Example: first key (group 5, ID 7, order 2)
				// against held (5, 7, 1) loops, since group and ID match and 1 <= 2; against (5,
				// 8, 0) it stops, since ID 8 is above 7.
				while( grp2 < grp1 || (id2<id1 && grp1 == grp2) ||
		        (id1 == id2 && grp1 == grp2 && orderNo2<=orderNo1) ) {
				// Inside the loop the held key is never greater, so any difference means it is
				// smaller and exists only in the second view.
				if (id1 != id2 || grp1 != grp2 || orderNo1 != orderNo2) {
					qsamFileManager.print(2,"INSERT INTO "+view1BoolOrInt+" VALUES ("+
			                   		id2+","+grp2+","+orderNo2+","+boolOrInt2+")");
					qsamFileManager.print(1,"DELETE FROM "+view2BoolOrInt+" WHERE rex_ID = "+id2+
		                                " AND rex_GroupID = "+grp2+" AND rex_OrderNo = "+orderNo2);
					if (rs2.next()) {
						id2 = rs2.getInt(1);
						grp2 = rs2.getInt(2);
						orderNo2 = rs2.getInt(3);
						boolOrInt2 = rs2.getInt(4);
					} else {
						id2 = 1; grp2 = 666666; orderNo2 = 333;
					}                      
				} else {
					insert1 = false;
					if(boolOrInt2 != boolOrInt1) {
						qsamFileManager.print(2,"UPDATE "+view1BoolOrInt+" SET rex_BoolOrInt = "+
		                                   	 boolOrInt2+" WHERE rex_ID = "+id2+" AND rex_GroupID = "+grp2+
		                                    " AND rex_OrderNo = "+orderNo2);
						qsamFileManager.print(1,"UPDATE "+view2BoolOrInt+" SET rex_BoolOrInt = "+boolOrInt1+
		                                    " WHERE rex_ID = "+id1+" AND rex_GroupID = "+grp1+
		                                    " AND rex_OrderNo = "+orderNo1);
					}
					if (rs2.next()) {
						id2 = rs2.getInt(1);
						grp2 = rs2.getInt(2);
						orderNo2 = rs2.getInt(3);
						boolOrInt2 = rs2.getInt(4);
					} else {   
						id2 = 1; grp2 = 666666; orderNo2 = 333;
					}
				}  //end else                      
			    }  //end while        

				if (insert1) {
					qsamFileManager.print(1,"INSERT INTO "+view2BoolOrInt+" VALUES ("+
			                    id1+","+grp1+","+orderNo1+","+boolOrInt1+")");
					qsamFileManager.print(2,"DELETE FROM "+view1BoolOrInt+" WHERE rex_ID = "+id1+
	                        " AND rex_GroupID = "+grp1+" AND rex_OrderNo = "+orderNo1);
				}
	            
			}  //end while
	        
			// Tests the order number that the end marker sets, so the pending look-ahead row is
			// flushed only when the second view did not run out inside the loop.
			if (orderNo2 != 333) {
				qsamFileManager.print(2,"INSERT INTO "+view1BoolOrInt+" VALUES ("+
			                id2+","+grp2+","+orderNo2+","+boolOrInt2+")");
				qsamFileManager.print(1,"DELETE FROM "+view2BoolOrInt+" WHERE rex_ID = "+id2+
		                    " AND rex_GroupID = "+grp2+" AND rex_OrderNo = "+orderNo2);

				while (rs2.next()) {
					id2 = rs2.getInt(1);
					grp2 = rs2.getInt(2);
					orderNo2 = rs2.getInt(3);
					boolOrInt2 = rs2.getInt(4);
	                        
					qsamFileManager.print(2,"INSERT INTO "+view1BoolOrInt+" VALUES ("+
			        	    	    id2+","+grp2+","+orderNo2+","+boolOrInt2+")");
					qsamFileManager.print(1,"DELETE FROM "+view2BoolOrInt+" WHERE rex_ID = "+id2+
		                                    " AND rex_GroupID = "+grp2+" AND rex_OrderNo = "+orderNo2);
				}
			}
	        
			rs1.close();
			rs2.close();
		} catch (SQLException e2) {
			System.out.println("SQLException in compareBoolOrIntTable");
		}	
	}
	
	/**
	 * Runs the same merge on (rex_GroupID, rex_ID, rex_OrderNo) for the rex_Double values. The
	 * doubles are compared with != and written into the generated SQL in Java's default
	 * double-to-text form.
	 */
	private void compareDoubleTable() {		
		try {			
			rs1 = statement1.executeQuery("SELECT rex_ID, rex_GroupID, rex_OrderNo, rex_Double FROM "+
					view1Double+" ORDER BY rex_GroupID, rex_ID, rex_OrderNo");
			rs2 = statement2.executeQuery("SELECT rex_ID, rex_GroupID, rex_OrderNo, rex_Double FROM "+
					view2Double+" ORDER BY rex_GroupID, rex_ID, rex_OrderNo");
			int id1 = 0; int id2 = 0;
			int grp1 = 0; int grp2 = 0;
			int orderNo1 = 0; int orderNo2 = 0;
			double double1 = 0.0; double double2 = 0.0;		
			boolean insert1 = false;

			if (rs2.next()) {                            
				id2 = rs2.getInt(1);
				grp2 = rs2.getInt(2);
				orderNo2 = rs2.getInt(3);
				double2 = rs2.getDouble(4);
			} else {
				id2 = 1; grp2 = 666666; orderNo2 = 333;
			}

			while (rs1.next() == true) {
				id1 = rs1.getInt(1);
				grp1 = rs1.getInt(2);
				orderNo1 = rs1.getInt(3);
				double1 = rs1.getDouble(4);
				insert1 = true;
				
				while( grp2 < grp1 || (id2<id1 && grp1 == grp2) ||
		                      (id1 == id2 && grp1 == grp2 && orderNo2<=orderNo1) ) {
				if (id1 != id2 || grp1 != grp2 || orderNo1 != orderNo2) {
					qsamFileManager.print(2,"INSERT INTO "+view1Double+" VALUES ("+
			                                id2+","+grp2+","+orderNo2+","+double2+")");
					qsamFileManager.print(1,"DELETE FROM "+view2Double+" WHERE rex_ID = "+id2+
		                                    " AND rex_GroupID = "+grp2+" AND rex_OrderNo = "+orderNo2);
					if (rs2.next()) {                                
						id2 = rs2.getInt(1);
						grp2 = rs2.getInt(2);
						orderNo2 = rs2.getInt(3);
						double2 = rs2.getDouble(4);
					} else {
						id2 = 1; grp2 = 666666; orderNo2 = 333;
					}                        
				} else {
					insert1 = false;
					// Any difference at all, however small, produces the pair of UPDATEs.
					if(double2 != double1) {
						qsamFileManager.print(2,"UPDATE "+view1Double+" SET rex_Double = "+
		                                   	 double2+" WHERE rex_ID = "+id2+" AND rex_GroupID = "+grp2+
		                                    " AND rex_OrderNo = "+orderNo2);
						qsamFileManager.print(1,"UPDATE "+view2Double+" SET rex_Double = "+double1+
		                                    " WHERE rex_ID = "+id1+" AND rex_GroupID = "+grp1+
		                                    " AND rex_OrderNo = "+orderNo1);
					}
					if (rs2.next()) {
						id2 = rs2.getInt(1);
						grp2 = rs2.getInt(2);
						orderNo2 = rs2.getInt(3);
						double2 = rs2.getDouble(4);
					} else {
						id2 = 1; grp2 = 666666; orderNo2 = 333;
					}
				    } //end else                      
				} //end while       

				if (insert1) {
					qsamFileManager.print(1,"INSERT INTO "+view2Double+" VALUES ("+
                    id1+","+grp1+","+orderNo1+","+double1+")");
					qsamFileManager.print(2,"DELETE FROM "+view1Double+" WHERE rex_ID = "+id1+
	                        " AND rex_GroupID = "+grp1+" AND rex_OrderNo = "+orderNo1);
				}
	            
			} //end while
	        
			// Flushes the pending look-ahead row and the rest of the second view, as the other
			// comparisons do.
			if (orderNo2 != 333) {
				qsamFileManager.print(2,"INSERT INTO "+view1Double+" VALUES ("+
			                id2+","+grp2+","+orderNo2+","+double2+")");
				qsamFileManager.print(1,"DELETE FROM "+view2Double+" WHERE rex_ID = "+id2+
		                    " AND rex_GroupID = "+grp2+" AND rex_OrderNo = "+orderNo2);

				while (rs2.next()) {
					id2 = rs2.getInt(1);
					grp2 = rs2.getInt(2);
					orderNo2 = rs2.getInt(3);
					double2 = rs2.getDouble(4);
	                        
					qsamFileManager.print(2,"INSERT INTO "+view1Double+" VALUES ("+
			        	    	    id2+","+grp2+","+orderNo2+","+double2+")");
					qsamFileManager.print(1,"DELETE FROM "+view2Double+" WHERE rex_ID = "+id2+
		                                    " AND rex_GroupID = "+grp2+" AND rex_OrderNo = "+orderNo2);
				}
			}
	        
			rs1.close();
			rs2.close();
		} catch (SQLException e2) {
			System.out.println("SQLException in compareDoubleTable");
		}	
	}
	
	/**
	 * Merges the group rows on rex_GroupID alone and compares rex_MaxID. The generated INSERT
	 * lists are positional with the maximum ID before the group ID, the reverse of the SELECT
	 * order, so they depend on the view's columns being in that order.
	 */
	private void compareGroupIDTable() {		
		try {			
			rs1 = statement1.executeQuery("SELECT rex_GroupID, rex_MaxID FROM " +
					view1GroupID + " ORDER BY rex_GroupID");
			rs2 = statement2.executeQuery("SELECT rex_GroupID, rex_MaxID FROM " +
					view2GroupID + " ORDER BY rex_GroupID");
			int groupID1 = 0; int groupID2 = 0;
			int maxID1 = 0; int maxID2 = 0;		
			boolean insert1 = false;

			if (rs2.next()) {
				groupID2 = rs2.getInt(1);
				maxID2 = rs2.getInt(2);
			} else {groupID2 = 666666;}                        

			while (rs1.next() == true) {
				groupID1 = rs1.getInt(1);
				maxID1 = rs1.getInt(2);
				insert1 = true;
				
				// Example: first view groups 4 and 9, second view groups 4, 6 and 9, all with
				// equal maximum IDs. Group 4 matches with no output; at group 9, group 6 is
				// reported as only in the second view, then 9 matches and the look-ahead ends at
				// 666666.
				while(groupID2 <= groupID1) {
					if ( groupID2 < groupID1) {
						qsamFileManager.print(2,"INSERT INTO "+view1GroupID+" VALUES ("+
			           maxID2+","+groupID2+")");
						qsamFileManager.print(1,"DELETE FROM "+view2GroupID+" WHERE rex_GroupID = "
			                + groupID2);
						if (rs2.next()) {
							groupID2 = rs2.getInt(1);
							maxID2 = rs2.getInt(2);
						} else {
							groupID2 = 666666;
						}                          
					} else {
						insert1 = false;                                
						if( maxID2 != maxID1) {
							qsamFileManager.print(2,"UPDATE "+view1GroupID+" SET rex_MaxID = "+
				               	maxID2+" WHERE rex_GroupID = "+groupID2);
							qsamFileManager.print(1,"UPDATE "+view2GroupID+" SET rex_MaxID = "+
				                maxID1+" WHERE rex_GroupID = "+groupID1);
						}
						if (rs2.next()) {
							groupID2 = rs2.getInt(1);
							maxID2 = rs2.getInt(2);
						} else {
							groupID2 = 666666;
						}
					} //end inner else
				} //end inner while       

				if (insert1) {
					qsamFileManager.print(1,"INSERT INTO "+view2GroupID+" VALUES ("+maxID1+","+
			                groupID1+")");
					qsamFileManager.print(2,"DELETE FROM "+view1GroupID+" WHERE rex_GroupID = "+groupID1);
				}
	            
			} //end outer while
	        
			// Only a still-valid look-ahead row remains to flush; 666666 means the second view was
			// fully used.
			if (groupID2 != 666666) {
				qsamFileManager.print(2,"INSERT INTO "+view1GroupID+" VALUES ("+
		                maxID2+","+groupID2+")");
				qsamFileManager.print(1,"DELETE FROM "+view2GroupID+" WHERE rex_GroupID = "+
	                groupID2);

				while (rs2.next()) {
					groupID2 = rs2.getInt(1);
					maxID2 = rs2.getInt(2);
	                        
					qsamFileManager.print(2,"INSERT INTO "+view1GroupID+" VALUES ("+
	            	        maxID2+","+groupID2+")");
					qsamFileManager.print(1,"DELETE FROM "+view2GroupID+" WHERE rex_GroupID = "+
				                                    groupID2);
				}
			}
	        
			rs1.close();
			rs2.close();
		} catch (SQLException e2) {
			System.out.println("SQLException in compareGroupIDTable");
		}	
	}
	
	/**
	 * Merges on (rex_GroupID, rex_ID) and compares the trimmed rex_Index text. Unlike the earlier
	 * comparisons, the look-ahead is advanced once after either branch, which works because both
	 * branches consume the held row.
	 */
	private void compareIndexTable() {		
		try {			
			rs1 = statement1.executeQuery("SELECT rex_ID, rex_GroupID, rex_Index FROM " +
					view1Index + " ORDER BY rex_GroupID, rex_ID");
			rs2 = statement2.executeQuery("SELECT rex_ID, rex_GroupID, rex_Index FROM " +
					view2Index + " ORDER BY rex_GroupID, rex_ID");
			int id1 = 0; int id2 = 0;
			int grp1 = 0; int grp2 = 0;
			String index1 = "";	String index2 = "";
			boolean insert1 = false;

			if (rs2.next()) {
				id2 = rs2.getInt(1);
				grp2 = rs2.getInt(2);
				index2 = rs2.getString(3).trim();
			} else {id2 = 1; grp2 = 666666;}                        

			while (rs1.next() == true) {
				id1 = rs1.getInt(1);
				grp1 = rs1.getInt(2);
				index1 = rs1.getString(3).trim();
				insert1 = true;
				
				// Loops while the held key is at or before the first-view key; the inner if then
				// tells a match apart from a row found only in the second view.
				while( grp2 < grp1 || (id2 <= id1 && grp1 == grp2) ) {
					if (id1 == id2 && grp1 == grp2) {
						insert1 = false;
						if(!index2.equals(index1)) {
							qsamFileManager.print(2,"UPDATE "+view1Index+" SET rex_Index = "+index2+
		                                " WHERE rex_ID = "+id2+" AND rex_GroupID = "+grp2);
							qsamFileManager.print(1,"UPDATE "+view2Index+" SET rex_Index = "+index1+
									" WHERE rex_ID = "+id1+" AND rex_GroupID = "+grp1);
						}
					} else {
						qsamFileManager.print(2,"INSERT INTO "+view1Index+" VALUES ("+
	                            id2+","+grp2+","+index2+")");
						qsamFileManager.print(1,"DELETE FROM "+view2Index+" WHERE rex_ID = "+id2+
		                            " AND rex_GroupID = "+grp2);
					}
					
					if (rs2.next()) {
						id2 = rs2.getInt(1);
						grp2 = rs2.getInt(2);
						index2 = rs2.getString(3).trim();
					} else {id2 = 1; grp2 = 666666;}
					                           
		       	}  //end inner while        

				if (insert1) {
					qsamFileManager.print(1,"INSERT INTO "+view2Index+" VALUES ("+id1+","+
			            grp1+","+index1+")");
					qsamFileManager.print(2,"DELETE FROM "+view1Index+" WHERE rex_ID = "+
						id1+" AND rex_GroupID = "+grp1);
				}
	            
			}  //end outer while
	        
			if (grp2 != 666666) {
				qsamFileManager.print(2,"INSERT INTO "+view1Index+" VALUES ("+id2+","+
			        grp2+","+index2+")");
				qsamFileManager.print(1,"DELETE FROM "+view2Index+" WHERE rex_ID = "+
					id2+" AND rex_GroupID = "+grp2);

				while (rs2.next()) {
					id2 = rs2.getInt(1);
					grp2 = rs2.getInt(2);
					index2 = rs2.getString(3).trim();
	                        
					qsamFileManager.print(2,"INSERT INTO "+view1Index+" VALUES ("+
	    		     	    id2+","+grp2+","+index2+")");
					qsamFileManager.print(1,"DELETE FROM "+view2Index+" WHERE rex_ID = "+
		                        id2+" AND rex_GroupID = "+grp2);
				}
			}
	        
			rs1.close();
			rs2.close();
		} catch (SQLException e2) {
			System.out.println("SQLException in compareIndexTable");
		}	
	}
	
	/**
	 * Uses the same two-level merge as the index comparison, on (rex_GroupID, rex_ID), and
	 * compares both rex_CustKey and rex_GcreKey. A NULL key column is read as empty text, so NULL
	 * and an empty or all-blank value compare equal, and any generated statement writes '' for it.
	 */
	private void compareKeysTable() {		
		try {			
			rs1 = statement1.executeQuery("SELECT rex_ID, rex_GroupID, rex_CustKey, rex_GcreKey FROM " +
					view1Keys + " ORDER BY rex_GroupID, rex_ID");
			rs2 = statement2.executeQuery("SELECT rex_ID, rex_GroupID, rex_CustKey, rex_GcreKey FROM " +
					view2Keys + " ORDER BY rex_GroupID, rex_ID");
			int id1 = 0; int id2 = 0;
			int grp1 = 0; int grp2 = 0;
			String custKey1 = "";  String custKey2 = "";
			String gcreKey1 = ""; String gcreKey2 = "";
			boolean insert1 = false;

			if (rs2.next()) {
				id2 = rs2.getInt(1);
				grp2 = rs2.getInt(2);
				String custKeyHilf = rs2.getString(3);
				String gcreKeyHilf = rs2.getString(4);
				// Trimming and quote-doubling are applied only to non-null values, since trim
				// cannot be called on null.
				if (custKeyHilf == null) { custKey2 = ""; } else { custKey2 = escapeLiteral(custKeyHilf.trim()); }
				if (gcreKeyHilf == null) { gcreKey2 = "";} else {gcreKey2 = escapeLiteral(gcreKeyHilf.trim());}
			} else {id2 = 1; grp2 = 666666;}                        

			while (rs1.next() == true) {
				id1 = rs1.getInt(1);
				grp1 = rs1.getInt(2);
	            String custKeyHilf = rs1.getString(3);
	            String gcreKeyHilf = rs1.getString(4);
	            if (custKeyHilf == null) { custKey1 = ""; } else { custKey1 = escapeLiteral(custKeyHilf.trim()); }
	            if (gcreKeyHilf == null) { gcreKey1 = "";} else {gcreKey1 = escapeLiteral(gcreKeyHilf.trim());}
	            
				insert1 = true;
				
				while( grp2 < grp1 || (id2 <= id1 && grp1 == grp2) ) {
					if (id1 == id2 && grp1 == grp2) {
	                    insert1 = false;
	                    // The pair is updated when either key column differs, and each UPDATE
	                    // writes both columns.
	                    if( !custKey1.equals(custKey2) || !gcreKey1.equals(gcreKey2) ) {
	                        qsamFileManager.print(2,"UPDATE "+view1Keys+" SET rex_CustKey = '"+
	        					custKey2+"', rex_GcreKey = '"+gcreKey2+"' WHERE rex_ID = "+id2+
	                            " AND rex_GroupID = "+grp2);
	                        qsamFileManager.print(1,"UPDATE "+view2Keys+" SET rex_CustKey = '"+
	        					custKey1+"', rex_GcreKey = '"+gcreKey1+"' WHERE rex_ID = "+id1+
	                            " AND rex_GroupID = "+grp1);
	                    }
	                } else {
	                    qsamFileManager.print(2,"INSERT INTO "+view1Keys+" VALUES ("+
	                    		id2+","+grp2+",'"+custKey2+"','"+gcreKey2+"')");
	                    qsamFileManager.print(1,"DELETE FROM "+view2Keys+" WHERE rex_ID = "+id2+
	                            " AND rex_GroupID = "+grp2);
	                }
							
				    // The look-ahead refill repeats the null handling of the first read, so later
				    // rows follow the same NULL-as-empty rule.
				    if (rs2.next()) {
					    id2 = rs2.getInt(1);
					    grp2 = rs2.getInt(2);
					    String custKeyHilf2 = rs2.getString(3);
	    			    String gcreKeyHilf2 = rs2.getString(4);
	    			    if (custKeyHilf2 == null) { custKey2 = ""; } else { custKey2 = escapeLiteral(custKeyHilf2.trim()); }
	    			    if (gcreKeyHilf2 == null) { gcreKey2 = "";} else {gcreKey2 = escapeLiteral(gcreKeyHilf2.trim());}
	                } else {
	                	id2 = 1; grp2 = 666666;
	                }
                           
		       	}  //end inner while        

				if (insert1) {
					qsamFileManager.print(1,"INSERT INTO "+view2Keys+" VALUES ("+id1+","+
					            grp1+",'"+custKey1+"','"+gcreKey1+"')");
					qsamFileManager.print(2,"DELETE FROM "+view1Keys+" WHERE rex_ID = "+
						id1+" AND rex_GroupID = "+grp1);
				}
	            
			}  //end outer while
	        
			if (grp2 != 666666) {
				qsamFileManager.print(2,"INSERT INTO "+view1Keys+" VALUES ("+id2+","+
			            grp2+",'"+custKey2+"','"+gcreKey2+"')");
				qsamFileManager.print(1,"DELETE FROM "+view2Keys+" WHERE rex_ID = "+
					id2+" AND rex_GroupID = "+grp2);

				while (rs2.next()) {
					id2 = rs2.getInt(1);
					grp2 = rs2.getInt(2);
					String custKeyHilf2 = rs2.getString(3);
	    		     String gcreKeyHilf2 = rs2.getString(4);
	    		     if (custKeyHilf2 == null) { custKey2 = ""; } else { custKey2 = escapeLiteral(custKeyHilf2.trim()); }
	    		     if (gcreKeyHilf2 == null) { gcreKey2 = "";} else {gcreKey2 = escapeLiteral(gcreKeyHilf2.trim());}
	    		     	                        
					qsamFileManager.print(2,"INSERT INTO "+view1Keys+" VALUES ("+
	    				                                    id2+","+grp2+",'"+custKey2+"','"+gcreKey2+"')");
					qsamFileManager.print(1,"DELETE FROM "+view2Keys+" WHERE rex_ID = "+id2+
	        			" AND rex_GroupID = "+grp2);
				}
			}
	        
			rs1.close();
			rs2.close();
		} catch (SQLException e2) {
			System.out.println("SQLException in compareKeysTable");
		}	
	}
	
	/**
	 * Merges on (rex_GroupID, rex_ID, rex_LanguageID, rex_No) and compares the quote-doubled
	 * rex_Name. The language is compared with String.compareTo, so rows pair up correctly only
	 * while the database sorts rex_LanguageID the way Java orders strings. The end marker sets
	 * grp2 = 666666, lang2 = "xNOx" and no2 = 33333, and only grp2 decides whether the loops end
	 * and whether the trailing block runs.
	 */
	private void compareNameTable() {		
		try {			
			rs1 = statement1.executeQuery("SELECT rex_ID, rex_GroupID, rex_LanguageID, rex_No, rex_Name " +
	    		   "FROM "+view1Name+" ORDER BY rex_GroupID, rex_ID, rex_LanguageID, rex_No");
			rs2 = statement2.executeQuery("SELECT rex_ID, rex_GroupID, rex_LanguageID, rex_No, rex_Name " +
	           "FROM "+view2Name+" ORDER BY rex_GroupID, rex_ID, rex_LanguageID, rex_No");
			int id1 = 0; int id2 = 0;
			int grp1 = 0; int grp2 = 0;
			String lang1 = "";  String lang2 = "";
			int no1 = 0; int no2 = 0;
			String name1 = ""; String name2 = "";
			boolean insert1 = false;

			if (rs2.next()) {
				id2 = rs2.getInt(1);
				grp2 = rs2.getInt(2);
				lang2 = rs2.getString(3).trim();
	        	no2 = rs2.getInt(4);
	        	name2 = escapeLiteral(rs2.getString(5).trim());
			} else {id2 = 1; grp2 = 666666; lang2 = "xNOx";  no2 = 33333;}                        

			while (rs1.next() == true) {
				id1 = rs1.getInt(1);
				grp1 = rs1.getInt(2);
				lang1 = rs1.getString(3).trim();
	        	no1 = rs1.getInt(4);
	        	name1 = escapeLiteral(rs1.getString(5).trim());
	        	insert1 = true;
				
				// Example: first key (group 3, ID 10, language B, no 2) against held (3, 10, A, 9)
				// loops, because A sorts before B even though 9 > 2, and that held row is reported
				// as only in the second view.
				while( grp2 < grp1 || (id2 < id1 && grp1 == grp2) ||
        	           ( id1 == id2 && grp1 == grp2 && lang2.compareTo(lang1) < 0 ) ||
        	           ( id1 == id2 && grp1 == grp2 && lang2.equals(lang1) && no2<=no1 ) ) {
					// Only a match on all four key parts counts as the same row; any other key
					// reaching this point sorts earlier and is only in the second view.
					if (id1 == id2 && grp1 == grp2 && lang2.equals(lang1) && no1 == no2) {
		                insert1 = false;
		                if(!name2.equals(name1)) {
		                    qsamFileManager.print(2,"UPDATE "+view1Name+" SET rex_Name = '"+name2+
		                                "' WHERE rex_ID = "+id2+" AND rex_GroupID = "+grp2 +
		                                " AND rex_LanguageID = '"+lang2+"' AND rex_No = "+no2);
		                    qsamFileManager.print(1,"UPDATE "+view2Name+" SET rex_Name = '"+name1+
		                                "' WHERE rex_ID = "+id1+" AND rex_GroupID = "+grp1 +
		                                " AND rex_LanguageID = '"+lang1+"' AND rex_No = "+no1);
		                }
		            } else {
		        		qsamFileManager.print(2,"INSERT INTO "+view1Name+" VALUES (" +
		                                id2+","+grp2+",'"+lang2+"',"+no2+",'"+name2+"')");
		        		qsamFileManager.print(1,"DELETE FROM "+view2Name+" WHERE rex_ID = " +
		                                id2+" AND rex_GroupID = "+grp2+" AND rex_LanguageID = '" +
		                                lang2+"' AND rex_No = "+no2);                      
		        	}

				    if (rs2.next()) {
				        id2 = rs2.getInt(1);
				        grp2 = rs2.getInt(2);
				        lang2 = rs2.getString(3).trim();
				        no2 = rs2.getInt(4);
				        name2 = escapeLiteral(rs2.getString(5).trim());
				    } else {id2 = 1; grp2 = 666666; lang2 = "xNOx";  no2 = 33333;}
                           
			    }  //end inner while        

			    if (insert1) {
			        qsamFileManager.print(1,"INSERT INTO "+view2Name+" VALUES ("+id1+","+ grp1+
		                    ",'"+lang1+"',"+no1+",'"+name1+"')");
		    		qsamFileManager.print(2,"DELETE FROM "+view1Name+" WHERE rex_ID = "+ id1+
		    			" AND rex_GroupID = "+grp1+" AND rex_LanguageID = '"+lang1+"' AND rex_No = "+no1);
		    	}
	            
			}  //end outer while
	        
			if (grp2 != 666666) {
		        qsamFileManager.print(2,"INSERT INTO "+view1Name+" VALUES ("+id2+","+
		            grp2+",'"+lang2+"',"+no2+",'"+name2+"')");
		        qsamFileManager.print(1,"DELETE FROM "+view2Name+" WHERE rex_ID = "+id2+
		        		" AND rex_GroupID = "+grp2+" AND rex_LanguageID = '"+
		        		lang2+"' AND rex_No = "+no2);

		        while (rs2.next()) {
		        	id2 = rs2.getInt(1);
		        	grp2 = rs2.getInt(2);
		        	lang2 = rs2.getString(3).trim();
		        	no2 = rs2.getInt(4);
		        	name2 = escapeLiteral(rs2.getString(5).trim());
		        
		        	qsamFileManager.print(2,"INSERT INTO "+view1Name+" VALUES ("+id2+","+
		        			grp2+",'"+lang2+"',"+no2+",'"+name2+"')");
		        	qsamFileManager.print(1,"DELETE FROM "+view2Name+" WHERE rex_ID = "+id2+
		                    " AND rex_GroupID = "+grp2+" AND rex_LanguageID = '"+lang2+
		                    "' AND rex_No = "+no2);
		        }
			}
	        
			rs1.close();
			rs2.close();
		} catch (SQLException e2) {
			System.out.println("SQLException in compareNameTable");
		}	
	}
	
	/**
	 * Merges on (rex_GroupID, rex_ID) and compares the four YN flag columns, the modification date
	 * and rex_AuthorKey. The date column is selected under each database's own name from modDate
	 * or modDate2, read with getString, and its text is placed into the generated SQL as returned.
	 */
	private void comparePersObjTable() {		
		try {			
			rs1 = statement1.executeQuery("SELECT rex_ID, rex_GroupID, rex_StringYN, rex_IntOrBoolYN, rex_DoubleYN, rex_NameYN, " +
					modDate+", rex_AuthorKey FROM "+view1PersObj+" ORDER BY rex_GroupID, rex_ID");
			rs2 = statement2.executeQuery("SELECT rex_ID, rex_GroupID, rex_StringYN, rex_IntOrBoolYN, rex_DoubleYN, rex_NameYN, " +
					modDate2+", rex_AuthorKey FROM "+view2PersObj+" ORDER BY rex_GroupID, rex_ID");
			int id1 = 0; int id2 = 0;
			int grp1 = 0; int grp2 = 0;
			String stringYN1 = ""; String stringYN2 = "";
			String intOrBoolYN1 = ""; String intOrBoolYN2 = "";
			String doubleYN1 = ""; String doubleYN2 = "";
			String nameYN1 = ""; String nameYN2 = "";
			String modificationDate1 = ""; String modificationDate2 = "";
			int authorKey1 = 0; int authorKey2 = 0;
			boolean insert1 = false;

			// The end marker sets grp2 = 666666, which stops the loops and the trailing flush;
			// authorKey2 is a filler.
			if (rs2.next()) {
				id2 = rs2.getInt(1);
				grp2 = rs2.getInt(2);
				stringYN2 = rs2.getString(3);
				intOrBoolYN2 = rs2.getString(4);
				doubleYN2 = rs2.getString(5);
				nameYN2 = rs2.getString(6);
				modificationDate2 = rs2.getString(7);
				authorKey2 = rs2.getInt(8);
			} else {id2 = 1; grp2 = 666666; authorKey2 = 666666;}                        

			while (rs1.next() == true) {
				id1 = rs1.getInt(1);
				grp1 = rs1.getInt(2);
				stringYN1 = rs1.getString(3);
				intOrBoolYN1 = rs1.getString(4);
				doubleYN1 = rs1.getString(5);
				nameYN1 = rs1.getString(6);
				modificationDate1 = rs1.getString(7);
				authorKey1 = rs1.getInt(8);
				insert1 = true;
				
				while( grp2 < grp1 || (id2<=id1 && grp1 == grp2) ) {
					if (id1 == id2 && grp1 == grp2) {
						insert1 = false;
						// Any single differing column triggers a full pair of UPDATEs that rewrite
						// all six non-key columns.
						if(!stringYN2.equals(stringYN1) || !nameYN2.equals(nameYN1) || 
								!doubleYN2.equals(doubleYN1) || !intOrBoolYN2.equals(intOrBoolYN1) ||
								!modificationDate2.equals(modificationDate1) || authorKey1 != authorKey2) {
							// Each UPDATE names the date column as the target database spells it:
							// modDate for the first view and modDate2 for the second.
							qsamFileManager.print(2,"UPDATE "+view1PersObj+" SET rex_StringYN = '"+
		                                stringYN2+"', rex_IntOrBoolYN = '"+
		                                intOrBoolYN2+"', rex_DoubleYN = '"+
		                                doubleYN2+"', rex_NameYN = '"+
		                                nameYN2+"', "+modDate+" = "+
		                                modificationDate2+", rex_AuthorKey = "+
		                                authorKey2+" WHERE rex_ID = "+id2+
		                                " AND rex_GroupID = "+grp2);
		                		qsamFileManager.print(1,"UPDATE "+view2PersObj+" SET rex_StringYN = '"+
		                                stringYN1+"', rex_IntOrBoolYN = '"+
		                                intOrBoolYN1+"', rex_DoubleYN = '"+
		                                doubleYN1+"', rex_NameYN = '"+
		                                nameYN1+"', "+modDate2+" = "+
		                                modificationDate1+", rex_AuthorKey = "+
      	                                authorKey1+" WHERE rex_ID = "+id1+
		                                " AND rex_GroupID = "+grp1);
		                	}
                	} else {
                		qsamFileManager.print(2,"INSERT INTO "+view1PersObj+" VALUES (" +
	                                id2+","+grp2+",'"+stringYN2+"','"+intOrBoolYN2+
	                                "','"+ doubleYN2 +"','"+ nameYN2 +"',"+
	                                modificationDate2+","+authorKey2+")");
		                qsamFileManager.print(1,"DELETE FROM "+view2PersObj+" WHERE rex_ID = "+id2+
	                                " AND rex_GroupID = "+grp2);
                	}
			    
				    if (rs2.next()) {
					    id2 = rs2.getInt(1);
					    grp2 = rs2.getInt(2);
					    stringYN2 = rs2.getString(3);
					    intOrBoolYN2 = rs2.getString(4);
					    doubleYN2 = rs2.getString(5);
					    nameYN2 = rs2.getString(6);
					    modificationDate2 = rs2.getString(7);
					    authorKey2 = rs2.getInt(8);
					} else {id2 = 1; grp2 = 666666; authorKey2 = 666666;}
                           
				}  //end inner while        

				if (insert1) {
			    	qsamFileManager.print(1,"INSERT INTO "+view2PersObj+" VALUES ("+id1+","+
			    			grp1+",'"+stringYN1+"','"+intOrBoolYN1+"','"+ doubleYN1 +
			    			"','"+ nameYN1 +"',"+ modificationDate1+","+ authorKey1+")");
			    	qsamFileManager.print(2,"DELETE FROM "+view1PersObj+" WHERE rex_ID = "+id1+
				    		" AND rex_GroupID = "+grp1);
		    	}
	            
			}  //end outer while
	        
			if (grp2 != 666666) {
				qsamFileManager.print(2,"INSERT INTO "+view1PersObj+" VALUES ("+id2+","+
			            grp2+",'"+stringYN2+"','"+intOrBoolYN2+"','"+ doubleYN2+"','"+ nameYN2 +
			            "',"+ modificationDate2+","+ authorKey2+")");
				qsamFileManager.print(1,"DELETE FROM "+view2PersObj+" WHERE rex_ID = "+id2+
			    		" AND rex_GroupID = "+grp2);

				while (rs2.next()) {
					id2 = rs2.getInt(1);
					grp2 = rs2.getInt(2);
					stringYN2 = rs2.getString(3);
					intOrBoolYN2 = rs2.getString(4);
					doubleYN2 = rs2.getString(5);
					nameYN2 = rs2.getString(6);
					modificationDate2 = rs2.getString(7);
					authorKey2 = rs2.getInt(8);
	                        
	        		qsamFileManager.print(2,"INSERT INTO "+view1PersObj+" VALUES ("+id2+","+
	    					grp2+",'"+stringYN2+"','"+intOrBoolYN2+"','"+ doubleYN2 +"','"+
	    					nameYN2 +"',"+ modificationDate2+","+ authorKey2+")");
	        		qsamFileManager.print(1,"DELETE FROM "+view2PersObj+" WHERE rex_ID = "+id2+
		                                      	 " AND rex_GroupID = "+grp2);
				}
			}
	        
			rs1.close();
			rs2.close();
		} catch (SQLException e2) {
			System.out.println("SQLException in comparePersObjTable");
		}	
	}
	
	/**
	 * Merges relations on (rex_FrGroupID, rex_FrID, rex_RelID, rex_No) and compares the target
	 * (rex_ToID, rex_ToGroupID), the modification date and rex_AuthorKey. The four-part loop
	 * condition follows that sort order field by field. The end marker sets frGroupID2 = 666666,
	 * which ends the loops and is tested afterwards; its other fields are fillers.
	 */
	private void compareRelationTable() {		
		try {			
			rs1 = statement1.executeQuery("SELECT rex_FrID, rex_FrGroupID, rex_ToID, rex_ToGroupID, rex_No, " +
					"rex_RelID, "+modDate+", rex_AuthorKey FROM "+view1Relation+
					" ORDER BY rex_FrGroupID, rex_FrID, rex_RelID, rex_No");
			rs2 = statement2.executeQuery("SELECT rex_FrID, rex_FrGroupID, rex_ToID, rex_ToGroupID, rex_No, " +
					"rex_RelID, "+modDate2+", rex_AuthorKey FROM "+view2Relation+
					" ORDER BY rex_FrGroupID, rex_FrID, rex_RelID, rex_No");
			// The -1 start values are replaced by the first read on each side, or by the end
			// marker, before any comparison uses them.
			int frID1 = -1; int frID2 = -1;
			int frGroupID1 = -1; int frGroupID2 = -1;
			int toID1 = -1; int toID2 = -1;
			int toGroupID1 = -1; int toGroupID2 = -1;
			int no1 = -1; int no2 = -1;
			int relID1 = -1;	 int relID2 = -1;  
			String modificationDate1 = ""; String modificationDate2 = "";
			int authorKey1 = -1; int authorKey2 = -1;
			boolean insert1 = false;

			if (rs2.next()) {
				frID2 = rs2.getInt(1);
	        	frGroupID2 = rs2.getInt(2);
	        	toID2 = rs2.getInt(3);
	        	toGroupID2 = rs2.getInt(4);
	        	no2 = rs2.getInt(5);
	        	relID2 = rs2.getInt(6);
	        	modificationDate2 = rs2.getString(7);
	        	authorKey2 = rs2.getInt(8);
			} else {frID2 = 1; frGroupID2 = 666666; no2 = 66666666; relID2 = 666;}                        

			while (rs1.next() == true) {
				frID1 = rs1.getInt(1);
				frGroupID1 = rs1.getInt(2);
				toID1 = rs1.getInt(3);
				toGroupID1 = rs1.getInt(4);
				no1 = rs1.getInt(5);
				relID1 = rs1.getInt(6);
				modificationDate1 = rs1.getString(7);
				authorKey1 = rs1.getInt(8);
				insert1 = true;
				
				while( frGroupID2 < frGroupID1 || 
						(frID2 < frID1 && frGroupID1 == frGroupID2) ||
						( frID1 == frID2 && frGroupID1 == frGroupID2 && relID2 < relID1 ) ||
						( frID1 == frID2 && frGroupID1 == frGroupID2 && relID2 == relID1 && no2<=no1 ) ) {
					// All four key parts equal means the same relation exists on both sides, and
					// only then are the target and the metadata compared.
					if (frID1 == frID2 && frGroupID1 == frGroupID2 && relID1 == relID2 && no1 == no2) {
						insert1 = false;
						if( toID1 != toID2 || toGroupID1 != toGroupID2 || 
								!modificationDate2.equals(modificationDate1) || authorKey1 != authorKey2) {
							qsamFileManager.print(2,"UPDATE "+view1Relation+" SET rex_ToID = "+
		                                toID2+", rex_ToGroupID = "+toGroupID2+
		                                ", "+modDate+" = "+modificationDate2+", rex_AuthorKey = "+
		                                authorKey2+" WHERE rex_FrID = "+frID2+" AND rex_FrGroupID = "+
		                                frGroupID2+" AND rex_RelID = "+relID2+" AND rex_No = "+no2);
							qsamFileManager.print(1,"UPDATE "+view2Relation+" SET rex_ToID = "+
		                                toID1+", rex_ToGroupID = "+toGroupID1+
		                                ", "+modDate2+" = "+modificationDate1+", rex_AuthorKey = "+
		                                authorKey1+" WHERE rex_FrID = "+frID1+" AND rex_FrGroupID = "+
		                                frGroupID1+" AND rex_RelID = "+relID1+" AND rex_No = "+no1);
		                	}
                	} else {
                		qsamFileManager.print(2,"INSERT INTO "+view1Relation+" VALUES (" +
	                                frID2+","+frGroupID2+","+toID2+","+toGroupID2+
	                                ","+no2+","+relID2+","+modificationDate2+","+authorKey2+")");
		                qsamFileManager.print(1,"DELETE FROM "+view2Relation+" WHERE rex_FrID = "+
	                                frID2+" AND rex_FrGroupID = "+frGroupID2+" AND rex_RelID = "+
	                                relID2+" AND rex_No = "+no2);
                	}
			    
				 // Advanced after either branch, since both branches consume the held row.
				 if (rs2.next()) {
	                    frID2 = rs2.getInt(1);
	                    frGroupID2 = rs2.getInt(2);
	                    toID2 = rs2.getInt(3);
	                    toGroupID2 = rs2.getInt(4);
	                    no2 = rs2.getInt(5);
	                    relID2 = rs2.getInt(6);
	                    modificationDate2 = rs2.getString(7);
	                    authorKey2 = rs2.getInt(8);
	                } else {frID2 = 1; frGroupID2 = 666666; no2 = 66666666; relID2 = 666;}
                           
				}  //end inner while        

				if (insert1) {
				        qsamFileManager.print(1,"INSERT INTO "+view2Relation+" VALUES ("+frID1+","+
		                            frGroupID1+","+toID1+","+toGroupID1+","+no1+","+relID1+","+
		                            modificationDate1+","+authorKey1+")");
		                	qsamFileManager.print(2,"DELETE FROM "+view1Relation+" WHERE rex_FrID = "+
		                            frID1+" AND rex_FrGroupID = "+frGroupID1+" AND rex_RelID = "+
		                            relID1+" AND rex_No = "+no1);
		            
	            	}
	            
			}  //end outer while
	        
			if (frGroupID2 != 666666) {
			        qsamFileManager.print(2,"INSERT INTO "+view1Relation+" VALUES ("+frID2+","+
			                    frGroupID2+","+toID2+","+toGroupID2+","+no2+","+relID2+","+
			                    modificationDate2+","+authorKey2+")");
			        qsamFileManager.print(1,"DELETE FROM "+view2Relation+" WHERE rex_FrID = "+
			                    frID2+" AND rex_FrGroupID = "+frGroupID2+
		                    " AND rex_RelID = "+relID2+" AND rex_No = "+no2);

			        while (rs2.next()) {
		        	frID2 = rs2.getInt(1);
		        	frGroupID2 = rs2.getInt(2);
		        	toID2 = rs2.getInt(3);
		        	toGroupID2 = rs2.getInt(4);
		        	no2 = rs2.getInt(5);
		        	relID2 = rs2.getInt(6);
		        	modificationDate2 = rs2.getString(7);
		        	authorKey2 = rs2.getInt(8);
	                        
		        	qsamFileManager.print(2,"INSERT INTO "+view1Relation+" VALUES ("+frID2+","+
		                                frGroupID2+","+toID2+","+toGroupID2+","+no2+","+relID2+","+
		                                modificationDate2+","+authorKey2+")");
		        	qsamFileManager.print(1,"DELETE FROM "+view2Relation+" WHERE rex_FrID = "+
		                                frID2+" AND rex_FrGroupID = "+frGroupID2+
		                                " AND rex_RelID = "+relID2+" AND rex_No = "+no2);
			        }
			}
	        
			rs1.close();
			rs2.close();
		} catch (SQLException e2) {
			System.out.println("SQLException in compareRelationTable");
		}	
	}
	
	/**
	 * Compares the search views one language at a time. Both lists of distinct rex_LanguageID
	 * values are read, and the result sets closed, before any helper runs, because the helpers
	 * reassign the shared rs1 and rs2 fields. Example: first view languages A and B and second
	 * view languages B and C give languageOnlyInOneTable(1, A), languageInBothTables(B) and
	 * languageOnlyInOneTable(2, C).
	 */
	private void compareSearchTable() {
		try {			
			rs1 = statement1.executeQuery("SELECT DISTINCT rex_LanguageID FROM "+view1Search);
			rs2 = statement2.executeQuery("SELECT DISTINCT rex_LanguageID FROM "+view2Search);
			ArrayList languages1 = new ArrayList();
			ArrayList languages2 = new ArrayList();
			while (rs1.next() == true) {
				languages1.add(rs1.getString(1));
			}
			while (rs2.next() == true) {
				languages2.add(rs2.getString(1));
			}
			rs1.close();
			rs2.close();
			// A language present on both sides is handled only in this loop; the second loop picks
			// up just the languages missing from the first view.
			for (int i = 0; i<languages1.size(); i++) {
				if (languages2.contains(languages1.get(i))) {
					languageInBothTables((String)languages1.get(i));
				} else {
					languageOnlyInOneTable(1,(String)languages1.get(i));
				}
			}
			for (int i = 0; i<languages2.size(); i++) {
				if (!languages1.contains(languages2.get(i))) {
					languageOnlyInOneTable(2,(String)languages2.get(i));
				}
			}

		} catch (SQLException e) {
			System.out.println("SQLException in compareSearchTable");
		}	
	}
	
	/**
	 * Merges on (rex_GroupID, rex_ID, rex_OrderNo) and compares the trimmed, quote-doubled
	 * rex_String. Like the index comparison it advances the look-ahead once after either branch,
	 * and like the bool-or-int comparison its trailing block tests orderNo2 against the end-marker
	 * value 333.
	 */
	private void compareStringTable() {		
		try {			
			rs1 = statement1.executeQuery("SELECT rex_ID, rex_GroupID, rex_OrderNo, rex_String FROM " +
					view1String + " ORDER BY rex_GroupID, rex_ID, rex_OrderNo");
			rs2 = statement2.executeQuery("SELECT rex_ID, rex_GroupID, rex_OrderNo, rex_String FROM " +
					view2String + " ORDER BY rex_GroupID, rex_ID, rex_OrderNo");
			int id1 = 0; int id2 = 0;
			int grp1 = 0; int grp2 = 0;
			String string1 = ""; String string2 = "";
			int orderNo1 = 0; int orderNo2 = 0;
			boolean insert1 = false;

			if (rs2.next()) {
				id2 = rs2.getInt(1);
				grp2 = rs2.getInt(2);
				orderNo2 = rs2.getInt(3);
				string2 = escapeLiteral(rs2.getString(4).trim());
			} else {id2 = 1; grp2 = 666666; orderNo2 = 333;}                        

			while (rs1.next() == true) {
				id1 = rs1.getInt(1);
				grp1 = rs1.getInt(2);
				orderNo1 = rs1.getInt(3);
				string1 = escapeLiteral(rs1.getString(4).trim());
				insert1 = true;
				
				while( grp2 < grp1 || (id2<id1 && grp1 == grp2) ||
        	    		(id1 == id2 && grp1 == grp2 && orderNo2<=orderNo1) ) {
					if (id1 == id2 && grp1 == grp2 && orderNo1 == orderNo2) {
						insert1 = false;
						if (!string2.equals(string1)) {
							qsamFileManager.print(2,"UPDATE "+view1String+" SET rex_String = '"+
		                                string2+"' WHERE rex_ID = "+id2+" AND rex_GroupID = "+grp2+
		                                " AND rex_OrderNo = "+orderNo2);
		                	qsamFileManager.print(1,"UPDATE "+view2String+" SET rex_String = '"+
		                                string1+"' WHERE rex_ID = "+id1+" AND rex_GroupID = "+grp1+
		                                " AND rex_OrderNo = "+orderNo1);
		            	}
                	} else {
                		qsamFileManager.print(2,"INSERT INTO "+view1String+" VALUES (" +
                	                    id2+","+grp2+","+orderNo2+",'"+string2+"')");
                		qsamFileManager.print(1,"DELETE FROM "+view2String+" WHERE rex_ID = "+id2+
                			" AND rex_GroupID = "+grp2+" AND rex_OrderNo = "+orderNo2);
                	}
			    
				    if (rs2.next()) {
					    id2 = rs2.getInt(1);
					    grp2 = rs2.getInt(2);
					    orderNo2 = rs2.getInt(3);
					    string2 = escapeLiteral(rs2.getString(4).trim());
					} else {id2 = 1; grp2 = 666666; orderNo2 = 333;} 
                           
				}  //end inner while        

				if (insert1) {
			    	qsamFileManager.print(1,"INSERT INTO "+view2String+" VALUES ("+id1+","+
			    				grp1+","+orderNo1+",'"+string1+"')");
			    	qsamFileManager.print(2,"DELETE FROM "+view1String+" WHERE rex_ID = "+id1+
			   			" AND rex_GroupID = "+grp1+" AND rex_OrderNo = "+orderNo1);
			    }
	            
			}  //end outer while
	        
			if (orderNo2 != 333) {
				qsamFileManager.print(2,"INSERT INTO "+view1String+" VALUES ("+id2+","+
			        grp2+","+orderNo2+",'"+string2+"')");
				qsamFileManager.print(1,"DELETE FROM "+view2String+" WHERE rex_ID = "+
					id2+" AND rex_GroupID = "+grp2+" AND rex_OrderNo = "+orderNo2);

				while (rs2.next()) {
					id2 = rs2.getInt(1);
					grp2 = rs2.getInt(2);
					orderNo2 = rs2.getInt(3);
					string2 = escapeLiteral(rs2.getString(4).trim());
	                        
					qsamFileManager.print(2,"INSERT INTO "+view1String+" VALUES ("+id2+","+
							grp2+","+orderNo2+",'"+string2+"')");
					qsamFileManager.print(1,"DELETE FROM "+view2String+" WHERE rex_ID = "+id2+
	                        " AND rex_GroupID = "+grp2+" AND rex_OrderNo = "+orderNo2);
				}
			}
	        
			rs1.close();
			rs2.close();
		} catch (SQLException e2) {
			System.out.println("SQLException in compareStringTable");
		}	
	}
	
	/**
	 * Merges the search rows of one language present in both views on (rex_GroupID, rex_Feature,
	 * rex_FFSid001) and compares rex_FFSid002 to rex_FFSid007. The language is bound as a query
	 * parameter in its raw form, while the quote-doubled copy is used in the generated statements,
	 * where it sits third in each INSERT's positional VALUES list.
	 */
	private void languageInBothTables(String language) {
		
		String languageLiteral = escapeLiteral(language);
		try {
			PreparedStatement query1 = connection1.prepareStatement("SELECT rex_Feature, rex_GroupID, rex_FFSid001," +
       				"rex_FFSid002,rex_FFSid003,rex_FFSid004,rex_FFSid005,rex_FFSid006," +
					"rex_FFSid007 FROM "+view1Search+" WHERE rex_LanguageID = ?" +
        			" ORDER BY rex_GroupID, rex_Feature, rex_FFSid001");
			query1.setString(1, language);
			rs1 = query1.executeQuery();
			PreparedStatement query2 = connection2.prepareStatement("SELECT rex_Feature, rex_GroupID, rex_FFSid001," +
       				"rex_FFSid002,rex_FFSid003,rex_FFSid004,rex_FFSid005,rex_FFSid006," +
       				"rex_FFSid007 FROM "+view2Search+" WHERE rex_LanguageID = ?" +
				" ORDER BY rex_GroupID, rex_Feature, rex_FFSid001");
			query2.setString(1, language);
			rs2 = query2.executeQuery();
			int feature1 = 0; int feature2 = 0;
			int grp1 = 0; int grp2 = 0;
			// Slot 0 holds rex_FFSid001, which is part of the merge key; slots 1 to 6 hold the
			// compared values from result columns 4 to 9.
			int ffsID1[] = new int[7]; int ffsID2[] = new int[7];            
			boolean insert1 = false;

			// Columns 3 to 9 of the result fill array slots 0 to 6. In the end marker, grp2 =
			// 666666 ends the loops and feature2 only gets a filler value.
			if (rs2.next()) {
				feature2 = rs2.getInt(1);
				grp2 = rs2.getInt(2);
				for (int i = 0; i<7; i++) {ffsID2[i] = rs2.getInt(i+3);}
			} else {grp2 = 666666; feature2 = 2000000000;  }                        

			while (rs1.next() == true) {
				feature1 = rs1.getInt(1);
				grp1 = rs1.getInt(2);
				for (int i = 0; i<7; i++) {ffsID1[i] = rs1.getInt(i+3);}
				insert1 = true;
				
				// Example: first row (group 2, feature 5, FFSid001 1) against held (2, 5, 3) stops
				// the loop, since 3 > 1, so the first row is reported as only in the first view
				// for this language.
				while( grp2 < grp1 || (feature2<feature1 && grp1 == grp2) ||
        		        ( feature1 == feature2 && grp1 == grp2 && ffsID2[0]<=ffsID1[0] ) ) {
					if (feature1 == feature2 && grp1 == grp2 && ffsID1[0] == ffsID2[0]) {
						insert1 = false;
						if (ffsID1[1] != ffsID2[1] || ffsID1[2] != ffsID2[2] || ffsID1[3] != ffsID2[3] ||
							 ffsID1[4] != ffsID2[4] || ffsID1[5] != ffsID2[5] || ffsID1[6] != ffsID2[6]) {
							qsamFileManager.print(2,"UPDATE "+view1Search+" SET rex_FFSid002 = "+
		                                ffsID2[1]+", rex_FFSid003 = "+
		                                ffsID2[2]+", rex_FFSid004 = "+
		                                ffsID2[3]+", rex_FFSid005 = "+
		                                ffsID2[4]+", rex_FFSid006 = "+
		                                ffsID2[5]+", rex_FFSid007 = "+
		                     			ffsID2[6]+              
		                                " WHERE rex_Feature = "+feature2+" AND rex_GroupID = "+grp2+
		                                " AND rex_LanguageID = '"+languageLiteral+"' AND rex_FFSid001 = "+ffsID2[0]);
		                	qsamFileManager.print(1,"UPDATE "+view2Search+" SET rex_FFSid002 = "+
		                                ffsID1[1]+", rex_FFSid003 = "+
		                                ffsID1[2]+", rex_FFSid004 = "+
		                                ffsID1[3]+", rex_FFSid005 = "+
		                                ffsID1[4]+", rex_FFSid006 = "+
		                   				ffsID1[5]+", rex_FFSid007 = "+
		                   				ffsID1[6]+              
		                                " WHERE rex_Feature = "+feature1+" AND rex_GroupID = "+grp1+
		                                " AND rex_LanguageID = '"+languageLiteral+"' AND rex_FFSid001 = "+ffsID1[0]);
		                }        
		            } else {
		                qsamFileManager.print(2,"INSERT INTO "+view1Search+" VALUES ("+feature2+","+
		                                 grp2+",'"+languageLiteral+"',"+ffsID2[0]+","+
		                                 ffsID2[1]+","+ffsID2[2]+","+ffsID2[3]+","+
		                                 ffsID2[4]+","+ffsID2[5]+","+ffsID2[6]+")");
		                qsamFileManager.print(1,"DELETE FROM "+view2Search+" WHERE rex_Feature = "+feature2+" AND rex_GroupID = "+grp2+
		                                 " AND rex_LanguageID = '"+languageLiteral+"' AND rex_FFSid001 = "+ffsID2[0]);
		            }
							
				    if (rs2.next()) {
				        feature2 = rs2.getInt(1);
				        grp2 = rs2.getInt(2);
				        for (int i = 0; i<7; i++) {ffsID2[i] = rs2.getInt(i+3);}
				    } else {
				    	grp2 = 666666; feature2 = 2000000000;
				    } 
                           
			       	}  //end inner while        

			    if (insert1) {
			    	qsamFileManager.print(1,"INSERT INTO "+view2Search+" VALUES ("+feature1+","+
			    			grp1+",'"+languageLiteral+"',"+ffsID1[0]+","+ffsID1[1]+","+ffsID1[2]+","+
			    				ffsID1[3]+","+ffsID1[4]+","+ffsID1[5]+","+ffsID1[6]+")");
			    	qsamFileManager.print(2,"DELETE FROM "+view1Search+" WHERE rex_Feature = "+feature1+
			    		" AND rex_GroupID = "+grp1+" AND rex_LanguageID = '"+languageLiteral+"' AND rex_FFSid001 = "+ffsID1[0]);
			    }
	            
			}  //end outer while
	        
			if (grp2 != 666666) {
				qsamFileManager.print(2,"INSERT INTO "+view1Search+" VALUES ("+feature2+","+
						grp2+",'"+languageLiteral+"',"+ffsID2[0]+","+ffsID2[1]+","+ffsID2[2]+","+
	    				ffsID2[3]+","+ffsID2[4]+","+ffsID2[5]+","+ffsID2[6]+")");
				qsamFileManager.print(1,"DELETE FROM "+view2Search+" WHERE rex_Feature = "+feature2+
	    			" AND rex_GroupID = "+grp2+" AND rex_LanguageID = '"+languageLiteral+"' AND rex_FFSid001 = "+ffsID2[0]);

				while (rs2.next()) {
					feature2 = rs2.getInt(1);
					grp2  = rs2.getInt(2);
					for (int i = 0; i<7; i++) {ffsID2[i] = rs2.getInt(i+3);}
	                        
					qsamFileManager.print(2,"INSERT INTO "+view1Search+" VALUES ("+feature2+","+
							grp2+",'"+languageLiteral+"',"+ffsID2[0]+","+ffsID2[1]+","+ffsID2[2]+","+
	    					ffsID2[3]+","+ffsID2[4]+","+ffsID2[5]+","+ffsID2[6]+")");
					qsamFileManager.print(1,"DELETE FROM "+view2Search+" WHERE rex_Feature = "+feature2+
	                                    " AND rex_GroupID = "+grp2+" AND rex_LanguageID = '"+languageLiteral+
	                                    "' AND rex_FFSid001 = "+ffsID2[0]);
				}
			}
	        
			rs1.close();
			rs2.close();			
			query1.close();
			query2.close();
		} catch (SQLException e) {
			System.out.println("SQLException in languageInBothTables");
		}	
	}
	
	/**
	 * Handles a language found in only one search view: each of its rows becomes an INSERT for the
	 * other view, and one DELETE by language removes them from the view that has them. i = 1 means
	 * the language is in the first view, and any other value is treated as the second. With i = 1
	 * the INSERTs into the second view carry tag 1 and the DELETE on the first view carries tag 2;
	 * i = 2 swaps both.
	 */
	private void languageOnlyInOneTable(int i, String language) {
		
		String viewName1;
		String viewName2;
		int action1;
		int action2;
		// the rows are read from the database that holds the language
		Connection sourceConnection;
		
		if (i == 1) {
			viewName1 = view1Search;
			viewName2 = view2Search;
			action1 = 1;
			action2 = 2;
			sourceConnection = connection1;
		} else {
			viewName1 = view2Search;
			viewName2 = view1Search;
			action1 = 2;
			action2 = 1;
			sourceConnection = connection2;
		}
		
		String languageLiteral = escapeLiteral(language);
		
		try {
			PreparedStatement query = sourceConnection.prepareStatement("SELECT rex_Feature, rex_GroupID, rex_FFSid001," +
       				"rex_FFSid002,rex_FFSid003,rex_FFSid004,rex_FFSid005,rex_FFSid006," +
       				"rex_FFSid007 FROM "+viewName1+" WHERE rex_LanguageID = ?");
			query.setString(1, language);
			// Reuses the shared rs2 field, which compareSearchTable has already closed and no
			// longer reads.
			rs2 = query.executeQuery();
			while (rs2.next()) {
				// The VALUES list is positional: feature, group, the language literal, then the
				// seven FFSid columns from result columns 3 to 9.
				qsamFileManager.print(action1,"INSERT INTO "+viewName2+" VALUES ("+rs2.getInt(1)
					+","+rs2.getInt(2)+",'"+languageLiteral+"',"+rs2.getInt(3)+","+rs2.getInt(4)+
					","+rs2.getInt(5)+","+rs2.getInt(6)+","+rs2.getInt(7)+
					","+rs2.getInt(8)+","+rs2.getInt(9)+")");
			}
			rs2.close();
			query.close();
			// A single DELETE by language covers every row of this language that was turned into
			// an INSERT above.
			qsamFileManager.print(action2,"DELETE FROM "+viewName1+" WHERE rex_LanguageID = '" +
				languageLiteral+"'");			
		} catch (SQLException e) {
			System.out.println("SQLException in languageOnlyInOneTable");
		}			
	}
	
	/**
	 * The name of the modification date column in the database of the connection: databases with
	 * short identifiers have the short one.
	 */
	private static String modDateColumn(Connection connection) throws SQLException {
		// JDBC reports 0 when there is no limit or the limit is unknown, so 0 picks the long name.
		// The long name has 20 characters, so any limit from 1 to 19 cannot hold it. Example: a
		// limit of 18 gives rex_ModDate, while limits of 0 and 128 give rex_ModificationDate.
		DatabaseMetaData dbMetaData = connection.getMetaData();
		if (dbMetaData.getMaxColumnNameLength() < 20 && dbMetaData.getMaxColumnNameLength() != 0) {
			return "rex_ModDate";
		}
		else {
			return "rex_ModificationDate";
		}
	}

	/**
	 * Doubles each single quote so the text can sit inside a quoted SQL literal, for example it's
	 * becomes it''s; null passes through unchanged.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Expects two system names and a table mask from 0 to 2047. A missing, non-numeric or
	 * out-of-range third argument prints a message and exits with status 0. Because args[2] was
	 * read successfully, args[0] and args[1] are known to exist when the instance is built.
	 */
	public static void main(String[] args)
	{	
		// The initial value only satisfies definite assignment; every path that continues
		// overwrites it from args[2].
		int start = 2047;
		
		try {
		  start = Integer.parseInt(args[2]);
		}
		catch(NumberFormatException e) {
		   System.out.println("Third passed parameter is not an integer between 0 and 2047!");
		   System.exit(0);
		}
		catch(IndexOutOfBoundsException e) {
		   System.out.println("No Third parameter");
		   System.exit(0);
		}
		
		if (start == 0) {start = 2047;}  // 0 means: compare all tables
			
		// Negative values and values above 2047 are rejected; 2047 has all eleven table bits set.
		if (start<0 || start>2047) {
		    System.out.println("Third passed parameter is not an integer between 0 and 2047!");
			System.exit(0);
		}

		DatabaseCompare mt = new DatabaseCompare(args[0],args[1]);
		mt.startCompare(start);		

	}
	
	/**
	 * Treats start as an 11-bit mask and runs one comparison per set bit, from the highest bit to
	 * the lowest: 1024 search, 512 keys, 256 string, 128 relation, 64 PersObj, 32 name, 16 index,
	 * 8 group ID, 4 double, 2 bool-or-int and 1 author. Each step takes the remainder modulo the
	 * next smaller power of two and compares it with the previous remainder; the two differ
	 * exactly when the dropped bit was set.
	 */
	private void startCompare(int start) {
		
		int s = start;
		// Example: start = 37. The remainders stay 37 down to modulo 64, then 37 % 32 = 5 runs the
		// name comparison, 5 % 4 = 1 runs the double comparison, 1 % 2 = 1 skips bool-or-int, and
		// l = 1 runs the author comparison.
		int l = start % 1024;
		if (l != s) {compareSearchTable();}
		s = l;
		l = start % 512;
		if (l != s) {compareKeysTable();}
		s = l;
		l = start % 256;
		if (l != s) {compareStringTable();}
		s = l;
		l = start % 128;
		if (l != s) {compareRelationTable();}
		s = l;
		l = start % 64;
		if (l != s) {comparePersObjTable();}
		s = l;
		l = start % 32;
		if (l != s) {compareNameTable();}
		s = l;
		l = start % 16;
		if (l != s) {compareIndexTable();}
		s = l;
		l = start % 8;
		if (l != s) {compareGroupIDTable();}
		s = l;
		l = start % 4;
		if (l != s) {compareDoubleTable();}
		s = l;
		l = start % 2;
		if (l != s) {compareBoolOrIntTable();}
		s = l;
		// After the last modulo, l is the lowest bit itself, so it is tested directly.
		if (l == 1) {compareAuthorTable();}
        
       	// Issued once after the selected comparisons, with tag 3 and empty text, whichever tables
       	// were chosen.
       	qsamFileManager.print(3,"");
	}
}
