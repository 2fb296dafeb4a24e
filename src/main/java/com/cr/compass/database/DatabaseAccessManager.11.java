package com.cr.compass.database;

import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentObjectRegister;
import com.cr.compass.pool.PersistentRelationRegister;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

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
 */
public class DatabaseAccessManager extends DatabaseManager implements DatabaseAccessReadOnly, DatabaseAccessTransaction, DatabaseAccessAdministrative, IDatabaseAccessFfs {
		
	/** Name of table for highest IDs */ 
	private String viewGroupID;
	/** Name of the view of persistent objects */ 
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
	/** Name of 'real' datatype as used in database */ 
	private String dbReal;
	/** Delete with or without check */
	private boolean deleteWithoutCheck;
	private Connection connectionForIDs;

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
				String[] langages = new String[100];
				int i = 0;
				while (nameID == objectID) {
					langages[i] = actName.getLanguage();
					names[i++] = (actName.getName()).trim();
					
					if (iterator.hasNext()) {
						actName = iterator.next();
						nameID = actName.getPersObjID(); 
					} else {
						nameID = -1;
					}
				}
				per.initNames(names, langages);
				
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
	
	
}
