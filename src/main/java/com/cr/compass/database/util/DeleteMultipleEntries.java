package com.cr.compass.database.util;

import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.properties.PropertyLoader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Analyze if a value is stored more than once in one of the value-tables.
 * If so, replace all references by one single entry per value and delete the leftovers.
 */
public class DeleteMultipleEntries {
	/**
	 * Table and view names for the selected system, read from the property file; all of them must
	 * be present or the constructor exits before connecting.
	 */
	private String viewPersObj, viewString,  viewBoolOrInt,  viewDouble,  viewName,  viewRelation, viewIndex, viewKeys, viewSearch;
	private String dbSystem, dbURL, dbUser, dbPassword;
	private QsamFileManagerDBUtil qsamFileManager = null;
	private Connection connection;
	private Statement statement;
	private String sql;
	private ResultSet rs;

	private DeleteMultipleEntries(String system){
		PropertyLoader pl = PropertyLoader.getInstance();
		this.dbSystem = system;
		this.dbUser = pl.getProperty(dbSystem + ".database.user");
		this.dbPassword = pl.getProperty(dbSystem + ".database.password");
		String dbDriver = pl.getProperty(dbSystem + ".database.driver");
		this.dbURL = pl.getProperty(dbSystem + ".database.url");
		viewPersObj = pl.getProperty(dbSystem + ".viewname.PersObj");
		viewIndex = pl.getProperty(dbSystem + ".viewname.Index");
		viewString = pl.getProperty(dbSystem + ".viewname.String");
		viewBoolOrInt = pl.getProperty(dbSystem + ".viewname.BoolOrInt");
		viewName = pl.getProperty(dbSystem + ".viewname.Name");
		viewDouble = pl.getProperty(dbSystem + ".viewname.Double");
		viewRelation = pl.getProperty(dbSystem + ".viewname.Relation");
		viewKeys = pl.getProperty(dbSystem + ".viewname.Keys");
		viewSearch = pl.getProperty(dbSystem + ".viewname.Search");
		
		// Created before the property check, so the report file manager exists even when the run
		// ends with exit code 100.
		qsamFileManager = new QsamFileManagerDBUtil(1);
		
		// Any missing property ends the JVM with status 100; no partial run against an incomplete
		// configuration is attempted.
		if(	( dbURL == null) || (dbUser == null) || (dbPassword == null) || (dbDriver == null) ||
			( viewPersObj == null) || ( viewIndex == null) || ( viewString == null) || ( viewBoolOrInt == null) ||  ( viewName == null) ||
			( viewDouble == null) ||  ( viewKeys == null) ||  ( viewSearch == null) ||  ( viewRelation == null)){
			System.out.println("No connection tried due to wrong entries in Propertyfile for the System >" + dbSystem + "<");
			System.exit(100);
		}

		try {
			// Loads the configured JDBC driver class so DriverManager can find it for the URL.
			Class.forName(dbDriver).newInstance();
			connection = DriverManager.getConnection(dbURL,dbUser,dbPassword);
			if(connection == null){
				System.out.println("Connection to System not established in DeleteMultipleEntries");
				System.exit(100);
			}
			// Auto-commit is off so every merge and delete of the whole run becomes visible only
			// with the single commit in startAnalysis.
			connection.setAutoCommit(false);
			statement = connection.createStatement();
			rs = null;
			sql = null;
		} catch (java.lang.ClassNotFoundException ex) {
			System.out.println("ClassNotFoundException for Driver-class");
			System.exit(100);
		} catch (java.sql.SQLException ex) {
			System.out.println("SQLException getConnection or setAutoCommit");
			System.exit(100);
		} catch (java.lang.InstantiationException ex) {
			System.out.println("InstantiationException for Driver-class");
			System.exit(100);
		} catch (java.lang.IllegalAccessException ex) {
			System.out.println("IllegalAccessException newInstance");
			System.exit(100);
		}
	}

  /**
   * Die BoolValues sollten in jedem Fall unique sein.
   *
   */
	private void checkBoolValues(){
		// Merges duplicate bool-or-int values of group 1 (order number 100): relations are
		// repointed to the first id per value and the other ids are deleted.
		Integer ref;
		String qserror = new String();
		String sql = new String();
		Integer iid = new Integer(-1);
		Integer iref = new Integer(-1);
		HashMap<Integer, ArrayList<Integer>> idMap = new HashMap<Integer, ArrayList<Integer>>(2);
		ArrayList<Integer> al = null;
		try {
			sql = "SELECT rex_ID, rex_BoolOrInt" +
				" FROM " + viewBoolOrInt +
				" WHERE rex_GroupID = 1" +
				" AND rex_OrderNo = 100" +
				" ORDER BY rex_ID";
			// Rows come sorted by rex_ID, so the first id in each list is the lowest and is the
			// one kept.
			rs = statement.executeQuery(sql);
			
			while(rs.next()) {
				Integer id = new Integer(rs.getInt(1));
				ref = new Integer(rs.getInt(2));
				// Groups ids by the stored value, e.g. ids 7, 12, 30 all holding 1 give the map
				// entry 1 -> [7, 12, 30].
				if(idMap.containsKey(ref)) {
					al = idMap.get(ref);
					al.add(id);
				}
				else {
					al = new ArrayList<Integer>(3);
					al.add(id);
					idMap.put(ref, al);
				}
			}
			rs.close();
			// Now run through the HashMap entries:
			Iterator<Integer> mapit = idMap.keySet().iterator();
			while(mapit.hasNext()) {
				ref = mapit.next();
				al = idMap.get(ref);
				int size = al.size();
				String validRef = (al.get(0)).toString();
				// Starting at index 1 keeps the first id; a value seen only once has a one-element
				// list and changes nothing.
				for(int i = 1; i < size; i++) {
					// Replace FrId's in FrGroup 1
					String oldRef = (al.get(i)).toString();
					// Relations are repointed on both ends before the rows are deleted, so no
					// relation is left pointing at a removed id.
					sql = "UPDATE " + viewRelation +
					" SET rex_FrID = " + validRef +
					" WHERE rex_FrGroupID = 1" +
					" AND rex_FrID = " + oldRef;
					statement.executeUpdate(sql);
					// Replace ToId's in ToGroup 1
					sql = "UPDATE " + viewRelation +
					" SET rex_ToID = " + validRef +
					" WHERE rex_ToGroupID = 1" +
					" AND rex_ToID = " + oldRef;
					statement.executeUpdate(sql);
					// Now oldRef is not referenced any longer.
					// It must be deleted: POs, DBs etc.
					// Start with POs
					sql = "DELETE FROM " + viewPersObj +
					" WHERE rex_GroupID = 1" +
					" AND rex_ID = " + oldRef;
					statement.executeUpdate(sql);
					// Now there can follow the different DB's that store the data for all the different FrGroups.
					sql = "DELETE FROM " + viewName +
					" WHERE rex_GroupID = 1" +
					" AND rex_ID = " + oldRef;
					statement.executeUpdate(sql);
					sql = "DELETE FROM " + viewBoolOrInt +
					" WHERE rex_GroupID = 1" +
					" AND rex_ID = " + oldRef;
					statement.executeUpdate(sql);
					qserror = "BOOLVAL " + oldRef + " replaced by " + validRef + "!";
					qsamFileManager.print(4,qserror);
				}
			}
		}  catch(SQLException se) {
			System.out.println("SQLException in checkBoolValues");
		}
	}

  /**
   * Sucht DBRef-Values (FrGroup 13, RelID 97), die auf dasselbe Ziel verweisen, und fasst sie zusammen.
   *
   */
	private void checkDBReferenceValues(){
		// Merges DB references of group 13 that point through relation 97 to the same target (same
		// ToGroup and ToID).
		int ref, toid, togroup;
		ArrayList<ArrayList<Integer>> idList = new ArrayList<ArrayList<Integer>>(100);
		ArrayList<Integer> al = new ArrayList<Integer> ();
		String qserror= null;
		String sql = null;
		toid = -1;
		togroup = -1;
		try {
			sql = "SELECT rex_FrID, rex_ToID, rex_ToGroupID" +
				" FROM " + viewRelation +
				" WHERE rex_FrGroupID = 13" +
				" AND rex_RelID = 97" +
				" ORDER BY rex_ToGroupID, rex_ToID, rex_FrID";
			// The sort makes equal targets adjacent and puts the lowest FrID first within each
			// target, so one pass can group them.
			rs = statement.executeQuery(sql);
			
			// An empty result leaves idList empty and the method only closes the result set.
			if(rs.next()) {
				al.add(new Integer(rs.getInt(1)));
				toid = rs.getInt(2);
				togroup = rs.getInt(3);
				while(rs.next()) {
					ref = rs.getInt(1);
					int tid = rs.getInt(2);
					int tgroup = rs.getInt(3);
					// A change of target closes the current run; only runs of two or more sources
					// are kept as duplicates.
					if(tid != toid || tgroup != togroup) {
						if(al.size() > 1) {
							idList.add(al);
						}
						al = new ArrayList<Integer>();
						toid = tid;
						togroup = tgroup; 
					}
					al.add(new Integer(ref));					
				}
				// The last run has no following row to close it, so it is checked after the loop.
				if(al.size() > 1) {
					idList.add(al);
				}
			}
			rs.close();
			//
			// Now violating DBReferenceIDs have to be collected, collectively be removed and replaced
			//
			for(int i = 0; i < idList.size(); i++) {
				al = idList.get(i);
				String validRef = (al.get(0)).toString();
				int size = al.size();
				for(int j = 1; j < size; j++) {
					// delete obsolete row with Form Source to other DB-Reference
					String oldRef = (al.get(j)).toString();
					// The old id's own relation-97 row is deleted first; otherwise the repointing
					// below would leave a second identical row from the kept id to the same
					// target.
					sql = "DELETE FROM " + viewRelation +
					" WHERE rex_RelID = 97 AND " + 
					"rex_FrGroupID = 13 AND " + 
					"rex_FrID = " + oldRef;
					statement.executeUpdate(sql);
					// Replace FrId's in FrGroup 13
					sql = "UPDATE " + viewRelation +
					" SET rex_FrID = " + validRef +
					" WHERE rex_FrGroupID = 13" +
					" AND rex_FrID = " + oldRef;
					statement.executeUpdate(sql);
					// Replace ToId's in ToGroup 13
					sql = "UPDATE " + viewRelation +
					" SET rex_ToID = " + validRef +
					" WHERE rex_ToGroupID = 13" +
					" AND rex_ToID = " + oldRef;
					statement.executeUpdate(sql);
					// Now oldRef is not referenced any longer.
					// It must be deleted: POs, DBs etc.
					// Start with POs
					sql = "DELETE FROM " + viewPersObj +
					" WHERE rex_GroupID = 13" +
					" AND rex_ID = " + oldRef;
					statement.executeUpdate(sql);
					// Now there can follow the different DB's that store the data for all the different FrGroups.
					sql = "DELETE FROM " + viewName +
					" WHERE rex_GroupID = 13" +
					" AND rex_ID = " + oldRef;
					statement.executeUpdate(sql);
					qserror = "DBREFVAL " + oldRef + " replaced by " + validRef + "!";
					qsamFileManager.print(4,qserror);
				}
			}
		}  catch(SQLException se) {
			System.out.println("SQLException in checkDBReferenceValues");
		}
	}

  /**
   * Einheitslose Single-Values sollten in jedem Fall unique sein.
   *
   */
	private void checkSingleValuesWithoutUnit(){
		ArrayList<ArrayList<Integer>> idList = new ArrayList<ArrayList<Integer>>(100);
		// Merges unit-less doubles of group 5: values that have no relation 11 (unit) row and the
		// same numeric value.
		ArrayList<Integer> al = new ArrayList<Integer> ();
		String qserror = null;
		String sql = null;
		double todouble = -1;
		int toid = -1;
		int togroup = -1;
		try {
			java.sql.Statement utilStatement = connection.createStatement();
			sql = "SELECT rex_ID, rex_Double" +
				" FROM " + viewDouble +
				" WHERE rex_GroupID = 5 " +
				" ORDER BY rex_Double";
			System.out.println(sql);
			// Sorted by value, so equal doubles are adjacent; equality is an exact double
			// comparison.
			rs = statement.executeQuery(sql);
			
			// Every row, the first included, passes the unit check below, so only a value
			// without a unit can become the id that is kept.
			if(rs.next()) {
				todouble = rs.getDouble(2);
				do {
					int tid = rs.getInt(1);
					double tdouble = rs.getDouble(2);
					// Only values without unit reference are considered
					String fercosql = "SELECT count(*) FROM " + viewRelation + 
						" WHERE rex_FrGroupID = 5" +
						" AND rex_RelID = 11" +
						" AND rex_FrID = " + tid;
					System.out.println(fercosql);
					// A second statement is needed because executing a query on statement would
					// close rs while it is still being read.
					ResultSet frrs = utilStatement.executeQuery(fercosql);
					if(frrs.next()) {
						int rcount = frrs.getInt(1);
						// Ids that have a unit relation are skipped entirely and do not break the
						// current run of equal values.
						if(rcount == 0) {
							if(tdouble != todouble) {
								if(al.size() > 1) {
									idList.add(al);
								}
								al = new ArrayList<Integer>();
								todouble = tdouble;
							}
							al.add(new Integer(tid));					
						}
					}
					frrs.close();
				} while(rs.next());
				if(al.size() > 1) {
					idList.add(al);
				}
			}
			rs.close();
			//
			// Now violating Single-Values have to be collected, collectively be removed and replaced
			//
			for(int i = 0; i < idList.size(); i++) {
				al = idList.get(i);
				String validRef = (al.get(0)).toString();
				int size = al.size();
				for(int j = 1; j < size; j++) {
					String oldRef = (al.get(j)).toString();
					System.out.println("only " + validRef + " obsolete " + oldRef);
					// Replace FrId's in FrGroup 5
					sql = "UPDATE " + viewRelation +
					" SET rex_FrID = " + validRef +
					" WHERE rex_FrGroupID = 5" +
					" AND rex_FrID = " + oldRef;
					System.out.println(sql);
					statement.executeUpdate(sql);
					// Replace ToId's in ToGroup 5
					sql = "UPDATE " + viewRelation +
					" SET rex_ToID = " + validRef +
					" WHERE rex_ToGroupID = 5" +
					" AND rex_ToID = " + oldRef;
					System.out.println(sql);
					statement.executeUpdate(sql);
					// Now oldRef is not referenced any longer.
					// It must be deleted: POs, DBs etc.
					// Start with POs
					sql = "DELETE FROM " + viewPersObj +
					" WHERE rex_GroupID = 5" +
					" AND rex_ID = " + oldRef;
					System.out.println(sql);
					statement.executeUpdate(sql);
					// Now there can follow the different DB's that store the data for all the different FrGroups.
					sql = "DELETE FROM " + viewName +
					" WHERE rex_GroupID = 5" +
					" AND rex_ID = " + oldRef;
					System.out.println(sql);
					statement.executeUpdate(sql);
					sql = "DELETE FROM " + viewDouble +
					" WHERE rex_GroupID = 5" +
					" AND rex_ID = " + oldRef;
					System.out.println(sql);
					statement.executeUpdate(sql);
					qserror = "SGVAL " + oldRef + " replaced by " + validRef + "!";
					qsamFileManager.print(4,qserror);
				}
			}
		}  catch(SQLException se) {
			System.out.println("SQLException in checkSingleValues");
		}
	}

  /**
   * Einheitsbehaftete Single-Values mit gleichem Wert und gleicher Einheit werden zusammengefasst.
   *
   */
	private void checkSingleValuesWithUnit(){
		// Merges group-5 doubles that have the same value and the same unit target through
		// relation 11.
		double dref;
		int ref, toid, togroup, tid;
		ArrayList<ArrayList<Integer>> idList = new ArrayList<ArrayList<Integer>>(100);
		ArrayList<Integer> al = new ArrayList<Integer> ();
		String qserror = null;
		String sql = null;
		toid = -1;
		togroup = -1;
		double todouble = -1;
		try {
			sql = "SELECT rex_FrID, rex_ToID, rex_Double" +
				" FROM " + viewRelation + ", " + viewDouble +
				" WHERE rex_FrGroupID = 5" +
				" AND rex_RelID = 11" +
				" AND rex_FrGroupID = rex_GroupID" +
				" AND rex_FrID = rex_ID " +
				" ORDER BY rex_ToID, rex_Double, rex_FrID";
			// The join pairs each relation-11 row with its double; sorting by unit, value and then
			// FrID makes duplicates adjacent and keeps the lowest id first.
			rs = statement.executeQuery(sql);
			
			if(rs.next()) {
				al.add(new Integer(rs.getInt(1)));
				toid = rs.getInt(2);
				todouble = rs.getDouble(3);
				while(rs.next()) {
					ref = rs.getInt(1);
					tid = rs.getInt(2);
					dref = rs.getDouble(3);
					// A run ends when either the unit or the value changes; e.g. 2.0 with unit 40
					// and 2.0 with unit 41 are not merged.
					if(tid != toid || dref != todouble) {
						if(al.size() > 1) {
							idList.add(al);
						}
						al = new ArrayList<Integer>();
						toid = tid;
						todouble = dref; 
					}
					al.add(new Integer(ref));					
				}
				if(al.size() > 1) {
					idList.add(al);
				}
			}
			rs.close();
			//
			// Now violating Single-Values have to be collected, collectively be removed and replaced
			//
			for(int i = 0; i < idList.size(); i++) {
				al = idList.get(i);
				String validRef = (al.get(0)).toString();
				int size = al.size();
				for(int j = 1; j < size; j++) {
					// delete obsolete row with From Source Relxx Target to identical Unit Entry
					String oldRef = (al.get(j)).toString();
					// Deletes the old id's unit relation, which would otherwise become a duplicate
					// of the kept id's unit row after repointing.
					sql = "DELETE FROM " + viewRelation +
					" WHERE rex_RelID = 11 AND " +
					"rex_FrGroupID = 5 AND " +
					"rex_FrID = " + oldRef;
					statement.executeUpdate(sql);

					// Replace FrId's in FrGroup 5
					sql = "UPDATE " + viewRelation +
					" SET rex_FrID = " + validRef +
					" WHERE rex_FrGroupID = 5" +
					" AND rex_FrID = " + oldRef;
					statement.executeUpdate(sql);
					// Replace ToId's in ToGroup 5
					sql = "UPDATE " + viewRelation +
					" SET rex_ToID = " + validRef +
					" WHERE rex_ToGroupID = 5" +
					" AND rex_ToID = " + oldRef;
					statement.executeUpdate(sql);
					// Now oldRef is not referenced any longer.
					// Now it has to be deleted: POs, DBs etc.
					// Start with POs
					sql = "DELETE FROM " + viewPersObj +
					" WHERE rex_GroupID = 5" +
					" AND rex_ID = " + oldRef;
					statement.executeUpdate(sql);
					// Now there can follow the different DB's that store the data for all the different FrGroups.
					sql = "DELETE FROM " + viewName +
					" WHERE rex_GroupID = 5" +
					" AND rex_ID = " + oldRef;
					statement.executeUpdate(sql);
					sql = "DELETE FROM " + viewDouble +
					" WHERE rex_GroupID = 5" +
					" AND rex_ID = " + oldRef;
					statement.executeUpdate(sql);
					qserror = "SGVAL " + oldRef + " replaced by " + validRef + "!";
					qsamFileManager.print(4,qserror);
				}
			}
		}  catch(SQLException se) {
			System.out.println("SQLException in checkSingleValues");
		}
	}

	/**
	 * Merges duplicate strings of group 6 (order number 0), keeping the lowest id per text.
	 */
	private void checkStringValues(){
		String ref, oldRef, validRef;
		String qserror = new String();
		String sql = new String();
		String iid = new String();
		String iref = new String();
		HashMap<String, ArrayList<String>>idMap = new HashMap<String, ArrayList<String>>(50);
		ArrayList<String> al = null;
		try {
			sql = "SELECT rex_ID, rex_String" + 
				" FROM " + viewString + 
				" WHERE rex_GroupID = 6" + 
				" AND rex_OrderNo = 0" + 
				" ORDER BY rex_ID";
			rs = statement.executeQuery(sql);
			
			while(rs.next()) {
				// Ids are read as strings and concatenated straight into the SQL, so they must be
				// numeric for the statements to work.
				String id = rs.getString(1);
				ref = rs.getString(2);
				// Equal texts share one map entry; a null string is allowed as a HashMap key and
				// gathers all null rows.
				if(idMap.containsKey(ref)) {
					al = idMap.get(ref);
					al.add(id);
				}
				else {
					al = new ArrayList<String>(3);
					al.add(id);
					idMap.put(ref, al);
				}
			}
			rs.close();
			// Now run through the HashMap entries:
			Iterator<String> mapit = idMap.keySet().iterator();
			while(mapit.hasNext()) {
				ref = mapit.next();
				al = idMap.get(ref);
				int size = al.size();
				validRef = (al.get(0)).toString();
				for(int i = 1; i < size; i++) {
					// Replace FrId's in FrGroup 6
					oldRef = al.get(i).toString();
					sql = "UPDATE " + viewRelation +
					" SET rex_FrID = " + validRef +
					" WHERE rex_FrGroupID = 6" +
					" AND rex_FrID = " + oldRef;
					statement.executeUpdate(sql);
					// Replace ToId's in ToGroup 6
					sql = "UPDATE " + viewRelation +
					" SET rex_ToID = " + validRef +
					" WHERE rex_ToGroupID = 6" +
					" AND rex_ToID = " + oldRef;
					statement.executeUpdate(sql);
					// Now oldRef is not referenced any longer.
					// It must be deleted: POs, DBs etc.
					// Start with POs
					sql = "DELETE FROM " + viewPersObj +
					" WHERE rex_GroupID = 6" +
					" AND rex_ID = " + oldRef;
					statement.executeUpdate(sql);
					// Now there can follow the different DB's that store the data for all the different FrGroups.
					sql = "DELETE FROM " + viewName +
					" WHERE rex_GroupID = 6" +
					" AND rex_ID = " + oldRef;
					statement.executeUpdate(sql);
					sql = "DELETE FROM " + viewString +
					" WHERE rex_GroupID = 6" +
					" AND rex_ID = " + oldRef;
					statement.executeUpdate(sql);
					qserror = "STRVAL " + oldRef + " replaced by " + validRef + "!";
					qsamFileManager.print(4,qserror);
				}
			}
		}  catch(SQLException se) {
			System.out.println("SQLException in checkStringValues");
		}
	}

  /* ---------------------- C-style Main-Method ------------------------ */


	public static void main(String[] args) {
		ArrayList<Object> systemList;
		String systemID=null;


		// Exactly "-s <system>" with a non-empty id skips the selection dialog; any other
		// arguments open it.
		if(args!=null && args.length==2 && args[0].equalsIgnoreCase("-s") && args[1].equals("")==false ){
			systemID = args[1];
		} else {
			systemList = new ArrayList<Object>();
			for (Iterator<String> e = ObjectManager.getValidSystemIDs();  e.hasNext(); ){
				systemList.add(e.next());
			}
			systemID = (String)POHelper.promptForSelection(null, "Select a System for deleting multiple Entries", "Please choose...", systemList.toArray());
		}
		// Cancelling the dialog ends the program without connecting.
		if(systemID == null) { System.exit(0);}
		DeleteMultipleEntries delmupval = new DeleteMultipleEntries(systemID);
		delmupval.startAnalysis();
		System.out.println("Ready!");
		System.exit(0);
	}

	/**
	 * All five checks run on one transaction; work from a check that failed part-way is still
	 * committed here.
	 */
	private void startAnalysis(){
		checkBoolValues();
		checkStringValues();
		checkSingleValuesWithUnit();
		checkSingleValuesWithoutUnit();
		checkDBReferenceValues();
		try {
			connection.commit();
		}catch (SQLException e) {
			e.printStackTrace();
			System.out.println("SQLException when commiting work in method startAnalysis");
		}
		// Written even when the commit failed, so the report does not show whether the changes
		// were stored.
		qsamFileManager.print(5, "");
	}

}
