package com.cr.compass.database;

import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObjectRegister;
import com.cr.compass.pool.PersistentRelationRegister;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.transaction.DBTransactionRelation;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

public class DatabaseAccessManager extends DatabaseManager implements DatabaseAccessReadOnly,
		DatabaseAccessTransaction, DatabaseAccessAdministrative, IDatabaseAccessFfs {

	// ------------------------------------------------------------------------------------------------------------------------
	// view names
	private String viewGroupID;
	private String viewPersObj;
	private String viewString;
	private String viewBoolOrInt;
	private String viewDouble;
	private String viewName;
	private String viewRelation;
	private String viewIndex;
	private String viewKeys;
	private String viewSearch;
	
	/**
	 * This records the deletes made here through addOneRegisterInfo, so it must be set before any
	 * delete method runs.
	 */
	private AllRegisterInformation registerInformation = null;
	// ------------------------------------------------------------------------------------------------------------------------

	private void deleteIndexSQL(DBDescription act) {
		String selectStatement = null;

		try {

			int groupID = act.getIdInt();

			if (JLog.isTraceInfo())
				JLog.info(2, new LogText("-> deleteIndexSQL ; DBDescription:"), new LogText(groupID), 1);

			Statement dbStatement = connection.createStatement();

			// This removes every index row of the group given by act, not just the rows of one
			// object.
			selectStatement =
				"DELETE FROM " + viewIndex + " WHERE rex_GroupID = " + groupID;

			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(selectStatement));

			// The statement is closed only after a successful update.
			dbStatement.executeUpdate(selectStatement);
			dbStatement.close();
		} catch (SQLException se) {
			FatalExceptionManager.handle(new CompassDBConnectionException(
				192, "deleteIndexSQL: " + selectStatement, se));
		}

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteIndexSQL"), -1);
	}
	
	/**
	 * purpose: deletes all keys of a DB
	 * 
	 */
	private void deleteKeysSQL() {
		String selectStatement = null;

		try {

			if (JLog.isTraceInfo())
				JLog.info(2, new LogText("-> deleteKeysSQL ; DBDescription:"), 1);

			Statement dbStatement = connection.createStatement();

			// There is no WHERE clause, so every key row of the view is removed.
			selectStatement = "DELETE FROM " + viewKeys;

			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(selectStatement));

			dbStatement.executeUpdate(selectStatement);
			dbStatement.close();
		} catch (SQLException se) {
			FatalExceptionManager.handle(new CompassDBConnectionException(
				192, "deleteKeysSQL: " + selectStatement, se));
		}

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteKeysSQL"), -1);
	}

	public void changeSystemObjectFrom0To1() {
		String query = null;

		try {
			Statement dbStatement = connection.createStatement();

			// All four updates touch only group 60. They set that group's object ID, name ID,
			// group maximum ID and outgoing relation from ID to 1, so the rows still agree with
			// each other afterwards.
			query = "UPDATE " + viewPersObj + " SET rex_ID = 1 WHERE rex_GroupID = 60";
			dbStatement.executeUpdate(query);

			query = "UPDATE " + viewName + " SET rex_ID = 1 WHERE rex_GroupID = 60";
			dbStatement.executeUpdate(query);

			query = "UPDATE " + viewGroupID + " SET rex_MaxID = 1 WHERE rex_GroupID = 60";
			dbStatement.executeUpdate(query);

			query = "UPDATE " + viewRelation + " SET rex_FrID = 1 WHERE rex_FrGroupID = 60";
			dbStatement.executeUpdate(query);

			dbStatement.close();
		} catch (SQLException e) {
			FatalExceptionManager.handle(new CompassDBConnectionException(
				192, "changeSystemObjectFrom0To1. Query: " + query, e));
		}

		// The commit runs after the try block, so it is reached even when an update failed and
		// only the earlier ones ran.
		commit();
	}

	/**
	 * purpose: deletes a Language of an Installation
	 * 
	 * @param
	 *            locale - Locale of a language which has to be deleted
	 */
	@Override
	public void deleteLanguage(String locale) {
		String delete;
		PreparedStatement dbStatement;

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> deleteLanguage ; locale:"), new LogText(locale), 1);

		if (locale == null)
			FatalExceptionManager.handle(new CompassFatalException(196, "deleteLanguage"));

		// Only locales of two or four characters are accepted. Anything else is passed to the
		// fatal handler before any delete.
		if ((locale.length() != 2) && (locale.length() != 4))
			FatalExceptionManager.handle(new CompassFatalException(197, "locale: " + locale));

		try {
			// The locale is bound as a parameter, not pasted into the SQL. Name rows are deleted
			// before search rows.
			delete =
				"DELETE FROM " + viewName + " WHERE rex_LanguageID = ?";
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement = connection.prepareStatement(delete);
			dbStatement.setString(1, locale);
			dbStatement.executeUpdate();
			dbStatement.close();

			delete =
				"DELETE FROM " + viewSearch + " WHERE rex_LanguageID = ?";
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement = connection.prepareStatement(delete);
			dbStatement.setString(1, locale);
			dbStatement.executeUpdate();

			dbStatement.close();
		} catch (SQLException se) {
			FatalExceptionManager.handle(new CompassDBConnectionException(192, "deleteLanguage", se));
		}

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteLanguage"), -1);
	}

	/**
	 * purpose: deletes a Persistent Object incl. Persistent Objekt Attributes (String, Int, Name, Double), Index and
	 * Relations
	 * 
	 * @param
	 *            register - register of an object which has to be deleted
	 * @param
	 *            act - Persistent Object which has to be deleted
	 */
	@Override
	public synchronized void deleteObject(PersistentObjectRegister register, Persistent act) {

		int groupID;
		int id;
		String delete = null;
		Statement dbStatement;
		ResultSet resultSet;
		boolean StringYN, BoolOrIntYN, DoubleYN, NameYN;

		// A null object or register is passed to the fatal handler before any ID is read from act.
		if ((act == null) || (register == null))
			FatalExceptionManager.handle(new CompassFatalException(196,
					"deleteObject"));

		groupID = act.getGroup().getIdInt();
		id = act.getIdInt();

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> deleteObject ; ID:"), new LogText(id),
					LogTextConstantsObjectManager.AND_GROUP, new LogText(groupID), 1);

		try {
			dbStatement = connection.createStatement();
			resultSet = null;

			// When isDeleteWithoutCheck() is true, the relation check is skipped, so relation rows
			// pointing at the object can outlive it.
			if (!isDeleteWithoutCheck()) {

				// The delete is refused while any relation row still names this object, whether as
				// the from side or the to side. The object's rows are then left untouched, and the
				// method returns before the deletes and before the register entry is recorded.
				delete = "SELECT * FROM " + viewRelation + " WHERE (rex_FrID = " + id + " AND rex_FrGroupID = " + groupID + ")"
						+ " OR (rex_ToID = " + id + " AND rex_ToGroupID = " + groupID + ")";
				if (JLog.isTraceInfo())
					JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(delete));
				resultSet = dbStatement.executeQuery(delete);

				if (resultSet.next()) {

					FatalExceptionManager.handle(new CompassDBDataException(205, act
							.getShortLogName()));
					dbStatement.close();
					return; // obj can not be deleted while relations refer to it
				}

				resultSet.close();
			}

			delete = "SELECT * FROM " + viewPersObj + " WHERE rex_ID = " + id + " AND rex_GroupID = " + groupID;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(delete));
			resultSet = dbStatement.executeQuery(delete);

			if (resultSet.next()) {
				// Each flag column says whether this object has rows in the matching attribute
				// view. Only the exact string "1" counts as set, so any other value skips that
				// view.
				StringYN = resultSet.getString("rex_StringYN").equals("1");
				BoolOrIntYN = resultSet.getString("rex_IntOrBoolYN").equals("1");
				DoubleYN = resultSet.getString("rex_DoubleYN").equals("1");
				NameYN = resultSet.getString("rex_NameYN").equals("1");
				resultSet.close();

				if (StringYN) {
					delete =
						"DELETE FROM " + viewString + " WHERE rex_ID = " + id + " AND rex_GroupID = " + groupID;
					if (JLog.isTraceInfo())
						JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
					dbStatement.executeUpdate(delete);
				}

				if (BoolOrIntYN) {
					delete =
						"DELETE FROM " + viewBoolOrInt + " WHERE rex_ID = " + id + " AND rex_GroupID = " + groupID;
					if (JLog.isTraceInfo())
						JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
					dbStatement.executeUpdate(delete);
				}

				if (DoubleYN) {
					delete =
						"DELETE FROM " + viewDouble + " WHERE rex_ID = " + id + " AND rex_GroupID = " + groupID;
					if (JLog.isTraceInfo())
						JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
					dbStatement.executeUpdate(delete);
				}

				if (NameYN) {
					delete = "DELETE FROM " + viewName + " WHERE rex_ID = " + id + " AND rex_GroupID = " + groupID;
					if (JLog.isTraceInfo())
						JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
					dbStatement.executeUpdate(delete);
				}
				// Index and key rows exist only for groups of type 2, so only those groups get
				// these two deletes.
				if (act.getGroup().getGroupType() == 2) {
					delete = "DELETE FROM " + viewIndex + " WHERE rex_ID = " + id + " AND rex_GroupID = " + groupID;
					if (JLog.isTraceInfo())
						JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
					dbStatement.executeUpdate(delete);
					delete = "DELETE FROM " + viewKeys + " WHERE rex_ID = " + id + " AND rex_GroupID = " + groupID;
					if (JLog.isTraceInfo())
						JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
					dbStatement.executeUpdate(delete);
				}
				// the object row itself is deleted last
				delete =
					"DELETE FROM " + viewPersObj + " WHERE rex_ID = " + id + " AND rex_GroupID = " + groupID;
				if (JLog.isTraceInfo())
					JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
				dbStatement.executeUpdate(delete);
			}
			else {
				FatalExceptionManager.handle(new CompassDBDataException(204));
				resultSet.close();
			}

			dbStatement.close();
		}
		catch (SQLException se) {
			FatalExceptionManager.handle(new CompassDBConnectionException(192, "deleteObject: " + delete, se));
		}

		// This is reached after the try block whether the object was found or not. It is skipped
		// only by the early return after the relation check.
		registerInformation.addOneRegisterInfo(2, act, 0, null, null, register);
		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteObject"), -1);
	}

	/**
	 * deletes all relations for a relation type and a Persistent Object from a DB
	 */
	@Override
	public void deleteRelation(PersistentRelationRegister register, Persistent from, PersistentRelationType relationType) {

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> deleteRelation"), LogTextConstantsObjectManager.SEVERAL, 1);

		if ((relationType == null) || (from == null))
			FatalExceptionManager.handle(new CompassFatalException(196,
					"deleteRelation"));

		deleteRelationSQL(register, from, relationType);

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteRelation"), LogTextConstantsObjectManager.SEVERAL, -1);
	}

	/**
	 * This deletes a single relation between from and to, where the other overload deletes all
	 * relations of a type leaving one object.
	 */
	@Override
	public void deleteRelation(PersistentRelationRegister register, DBTransactionRelation relation) {

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> deleteRelation"), LogTextConstantsObjectManager.ONE, 1);

		if (relation == null)
			FatalExceptionManager.handle(new CompassFatalException(196,
					"deleteRelation"));

		PersistentRelationType pcRelationType = relation.getRelationType();
		Persistent from = (relation.getFrom());
		Persistent to = (relation.getTo());

		// The relation may be non-null but still lack a type or an end. That case is reported with
		// its own code, 203.
		if ((pcRelationType == null) || (from == null) || (to == null))
			FatalExceptionManager.handle(new CompassFatalException(203,
					"deleteRelation"));

		deleteRelationSQL(register, from, pcRelationType, to);

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteRelation"), LogTextConstantsObjectManager.ONE, -1);
	}

	/**
	 * purpose: deletes all Relations for a Persistent Object and a Relation Type in a DB
	 * 
	 * @param
	 *            frPC - the Persistent Object from which the relations with a Relation type will be deleted
	 * @param
	 *            relInfo - Information about Relation which has to be deleted
	 */
	private void deleteRelationSQL(PersistentRelationRegister register, Persistent frPC, PersistentRelationType relInfo) {

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> deleteRelationSQL"), LogTextConstantsObjectManager.SEVERAL, 1);

		try {
			Statement dbStatement = connection.createStatement();

			int relationID = relInfo.getRelationId();
			int frGroup = frPC.getGroup().getIdInt();

			int frID = frPC.getIdInt();
			// Only relations leaving frPC are removed. Relations of this type that point to frPC
			// from other objects stay.
			String delete =
				"DELETE FROM " + viewRelation + " WHERE rex_RelID = " + relationID + " AND rex_FrID = " + frID
						+ " AND rex_FrGroupID = " + frGroup;

			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));

			dbStatement.executeUpdate(delete);

			// One register entry is recorded per call, whatever number of rows the delete removed.
			registerInformation.addOneRegisterInfo(5, frPC, 0, relInfo, register, null);

			dbStatement.close();
		}
		catch (SQLException se) {
			FatalExceptionManager
					.handle(new CompassDBConnectionException(192, "deleteRelationSQL", se));
		}

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteRelationSQL"), LogTextConstantsObjectManager.SEVERAL, -1);
	}

	/**
	 * purpose: deletes the relation with the lowest number for a Relation Type between two Objects in a DB
	 * 
	 * @param
	 *            relInfo - Information about Relation which has to be deleted
	 * @param
	 *            frPC - From Object of Relation which has to be deleted
	 * @param
	 *            toPC - To Object of Relation which has to be deleted
	 */
	private void deleteRelationSQL(PersistentRelationRegister register, Persistent frPC, PersistentRelationType relInfo,
			Persistent toPC) {

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> deleteRelationSQL"), LogTextConstantsObjectManager.ONE, 1);

		try {
			Statement dbStatement = connection.createStatement();

			int relationID = relInfo.getRelationId();
			int toGroup = toPC.getGroup().getIdInt();
			int frGroup = frPC.getGroup().getIdInt();

			int toID = toPC.getIdInt();
			int frID = frPC.getIdInt();
			// Only the matching relation row with the lowest rex_No is removed, so duplicate
			// relations between the same pair go one per call. For example, with rex_No values 3
			// and 7, this call deletes 3 and the next call deletes 7.
			String delete =
				"SELECT min(rex_No) FROM " + viewRelation + " WHERE rex_RelID = " + relationID
						+ " AND rex_ToID = " + toID + " AND rex_ToGroupID = " + toGroup + " AND rex_FrID = " + frID
						+ " AND rex_FrGroupID = " + frGroup;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(delete));
			ResultSet resultSet = dbStatement.executeQuery(delete);

			// A min() query without GROUP BY always returns one row. With no match its value is
			// SQL NULL, which getInt reads as 0, and the delete and register entry then run with
			// rex_No = 0.
			if (resultSet.next()) {
				int no = resultSet.getInt(1);
				delete =
					"DELETE FROM " + viewRelation + " WHERE rex_RelID = " + relationID + " AND rex_ToID = "
							+ toID + " AND rex_ToGroupID = " + toGroup + " AND rex_FrID = " + frID
							+ " AND rex_FrGroupID = " + frGroup + " AND rex_No = " + no;
				if (JLog.isTraceInfo())
					JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
				dbStatement.executeUpdate(delete);

				registerInformation.addOneRegisterInfo(6, frPC, relationID, toPC, register, null);
			}

			resultSet.close();
			dbStatement.close();
		}
		catch (SQLException se) {
			FatalExceptionManager
					.handle(new CompassDBConnectionException(192, "deleteRelationSQL", se));
		}

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteRelationSQL"), LogTextConstantsObjectManager.ONE, -1);
	}

	/**
	 * purpose: deletes the system ID of an Installation from the DB, deletes all entries in the DB (dangerous!)
	 * 
	 */
	@Override
	public synchronized void deleteSystemId() {

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("-> deleteSystemID"), LogTextConstantsObjectManager.FOR_ACTUAL_SYSTEM,
					new LogText(dbSystem), 1);

		// Every delete is committed on its own. A failure partway through leaves the earlier
		// tables already emptied, and a rerun simply continues on what is left.
		try {
			Statement dbStatement = connection.createStatement();

			// Attribute, index, key, search and author views are cleared first. This runs before
			// the object and group rows they belong to are removed.
			String delete = "DELETE FROM " + viewString;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			delete = "DELETE FROM " + viewBoolOrInt;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			delete = "DELETE FROM " + viewDouble;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			delete = "DELETE FROM " + viewIndex;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			delete = "DELETE FROM " + viewKeys;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			delete = "DELETE FROM " + viewSearch;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			delete = "DELETE FROM " + viewAuthor;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();
			
			// The group IDs are read into a list first, so the same statement can run the deletes
			// below while the list is walked. Each ID is pasted into the SQL as read, without
			// quotes.
			String query = "SELECT DISTINCT rex_GroupID FROM " + viewGroupID;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.SELECT_TO_BE_EXECUTED, new LogText(query));
			ResultSet resultSet = dbStatement.executeQuery(query);
			Vector groups = new Vector();
			while (resultSet.next())
				groups.add(resultSet.getString(1));
			Iterator it = groups.iterator();
			String groupID = "";
			// Name, relation and object rows are removed group by group, committing after each
			// one. This keeps every single delete to one group's rows.
			while (it.hasNext()) {
				groupID = (String) (it.next());
				delete =
					"DELETE FROM " + viewName + " WHERE rex_GroupID = " + groupID;
				if (JLog.isTraceInfo())
					JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
				dbStatement.executeUpdate(delete);
				connection.commit();

				delete =
					"DELETE FROM " + viewRelation + " WHERE rex_FrGroupID = " + groupID;
				if (JLog.isTraceInfo())
					JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
				dbStatement.executeUpdate(delete);
				connection.commit();

				delete =
					"DELETE FROM " + viewPersObj + " WHERE rex_GroupID = " + groupID;
				if (JLog.isTraceInfo())
					JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
				dbStatement.executeUpdate(delete);
				connection.commit();
			}

			// This whole-table sweep catches rows whose group is not listed in the group view,
			// which the loop above misses.
			delete = "DELETE FROM " + viewName;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			delete = "DELETE FROM " + viewRelation;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			delete = "DELETE FROM " + viewPersObj;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);
			connection.commit();

			// The group view goes last, because the loop above reads its group IDs.
			delete = "DELETE FROM " + viewGroupID;
			if (JLog.isTraceInfo())
				JLog.info(2, LogTextConstantsObjectManager.DELETE_TO_BE_EXECUTED, new LogText(delete));
			dbStatement.executeUpdate(delete);

			// The statement is closed before the final commit. The group view delete is only
			// committed here.
			dbStatement.close();
			connection.commit();
		}
		catch (SQLException se) {
			FatalExceptionManager.handle(new CompassDBConnectionException(192,
					"deleteSystemId", se));
		}

		if (JLog.isTraceInfo())
			JLog.info(2, new LogText("<- deleteSystemID"), -1);
	}
}
