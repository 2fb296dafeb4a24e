package com.cr.compass.database;

import com.cr.compass.database.util.TripelIntStringInt;
import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentObjectRegister;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class DatabaseAccessManager extends DatabaseManager implements DatabaseAccessReadOnly, DatabaseAccessTransaction,
		DatabaseAccessAdministrative, IDatabaseAccessFfs {
    private String viewPersObj;
    private String viewString;
    private String viewBoolOrInt;
    private String viewDouble;
    private String viewName;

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
					testC=(PersObjNames)(LCN.next());
					iDObj = testC.getPersObjID();
				}
			}
			Persistent po = null;
			int tI = 0;
			TripelIntStringInt currInitObj;
			while(it.hasNext()) {
				currInitObj = (TripelIntStringInt)it.next();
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
							testC = (PersObjNames)LCN.next(); //move one further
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
					testC=(PersObjNames)(LCN.next());
					iDObj = testC.getPersObjID();
				}
			}
			Persistent po = null;
			while(it.hasNext()) {
				int iD = ((Integer)it.next()).intValue();
				MicroAttributesContainer MAC = new MicroAttributesContainer();
				// Ints and bools share one view sorted by rex_ID, rex_OrderNo. For each object,
				// all int rows must come first and then all bool rows, exactly numberOfInts plus
				// numberOfBools of them. For example, 2 ints and 1 bool consume 3 consecutive rows
				// for each id.
				for (int i = 0; i<numberOfInts;i++) {
					scompresultI.next();
					//one as column number is one
					//attributes from 0 to n!!!!
					MAC.setInt(i,(int)scompresultI.getInt(1));
				}
				//bools
				for (int i = 0; i<numberOfBools;i++) {
					//read one bool from the result set
					scompresultI.next();
					// A bool is true only when the stored value is exactly 1. Any other value,
					// including 2, gives false.
					MAC.setBoolean(i,(1 == (int)scompresultI.getInt(1)));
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
							testC = (PersObjNames)LCN.next(); //move one further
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
					testC=(PersObjNames)(LCN.next());
					iDObj = testC.getPersObjID();
				}
			}
			while(it.hasNext()) {
				int iD = ((Integer)(it.next())).intValue();
				MicroAttributesContainer MAC = new MicroAttributesContainer();
				for (int i = 0; i<numberOfInts;i++) {
					scompresultI.next();
					//one as column number is one
					//attributes from 0 to n!!!!!
					MAC.setInt(i,(int)scompresultI.getInt(1));
				}
				//bools
				for (int i = 0; i<numberOfBools;i++) {
					//read one bool from the result set
					scompresultI.next();
					MAC.setBoolean(i,(1 == (int)scompresultI.getInt(1)));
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
							testC = (PersObjNames)LCN.next(); //move one further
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
					testC=(PersObjNames)(LCN.next());
					iDObj = testC.getPersObjID();
				}
			}
			while(it.hasNext()) {
				int iD = ((Integer)(it.next())).intValue();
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
							testC = (PersObjNames)LCN.next(); //move one further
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
					testC=(PersObjNames)(LCN.next());
					iDObj = testC.getPersObjID();
				}
			}
			
			TripelIntStringInt currInitObj = null;
			while(it.hasNext()) {
				currInitObj = (TripelIntStringInt)it.next();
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
							testC = (PersObjNames)LCN.next(); //move one further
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
}
