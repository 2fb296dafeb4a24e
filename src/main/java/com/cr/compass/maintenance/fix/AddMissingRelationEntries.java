/*
 * Command-line fix that loads one DBDescription of a system and, for each of its RiskTypes in
 * turn, checks every entry's relations against that RiskType's assessments. Each entry's check
 * fills an ErrorLocator list, which handleErrorLst scans for error code 404 on the RiskType's
 * relation type; for each such error it links the entry to the entry with id 100 of that relation
 * type's ending description and commits at once. Reads go through the ObjectManager om, and new
 * relations go through the TransactionObjectManager tom that wraps it. Both are built only by
 * initArgs, so the String[] constructor must run before addMissingEntries.
 */
package com.cr.compass.maintenance.fix;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.plausi.ErrorLocator;
import com.cr.compass.maintenance.plausi.Porca;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;
import java.util.List;

/**
 * Checks the relations of all entries of a DBDescription against the
 * assessments of its RiskTypes and adds the missing relation entries.
 */
public class AddMissingRelationEntries {
	/**
	 * System id from the first argument; it selects which system ObjectManager.create opens.
	 */
	private String SYSTEM_ID = null;

	/**
	 * Group id of the DBDescription to process, parsed from the second argument; a non-numeric
	 * value makes Integer.parseInt throw NumberFormatException.
	 */
	private int GROUP_ID;
	private ObjectManager om;
	/**
	 * Write-side manager; it wraps om, so changes made through it reach the data only when commit
	 * is called.
	 */
	TransactionObjectManager tom;

	/**
	 * Constructor for AddMissingRelationEntries.
	 */
	public AddMissingRelationEntries() {
		// Leaves om and tom null, so this instance cannot run addMissingEntries until they are
		// set.
		super();
	}

	/**
	 * Constructor for AddMissingRelationEntries.
	 */
	public AddMissingRelationEntries(String[] args) {
		super();
		// May end the JVM with status 1 if the argument count is not exactly two.
		initArgs(args);
	}

	/**
	 * Adds the missing relation entries for all entries of the DBDescription
	 * given by GROUP_ID, one RiskType at a time.
	 */
	public void addMissingEntries() {
		System.out.println("Start addMissingEntries");
		DBDescription description = (DBDescription) om
				.selectId(POC.DBDESCR, GROUP_ID);

		// Outer loop over RiskTypes; the entries of the description are scanned in full once per
		// RiskType.
		for (RiskType riskType : new SimpleList<RiskType>(description
				.getRiskTypes(om))) {
			// A one-element list restricts the check to the current RiskType, so every error found
			// can be matched against that RiskType's relation type.
			SimpleList riskLst = new SimpleList();
			riskLst.add(riskType);
			// The group is selected again for each RiskType: with 3 RiskTypes and 1000 entries,
			// 3000 entry checks run.
			Iterator row = om.selectGroup(description);
			while (row.hasNext()) {
				DBEntry sourceEntry = (DBEntry) row.next();
				// A fresh list per entry keeps one entry's errors from being applied to another
				// entry.
				SimpleList errorLst = new SimpleList();
				sourceEntry.checkRelationsVsAssessments(errorLst, riskLst, om);
				handleErrorLst(errorLst, sourceEntry, riskType);
			}
		}
		System.out.println("addMissingEntries done");
	}

	/**
	 * Adds a relation to entry 100 of the ending DBDescription for every
	 * missing relation (error code 404) of the RiskType's relation type.
	 */
	private void handleErrorLst(
		List<ErrorLocator> errorLst,
		DBEntry sourceEntry,
		RiskType riskType) {
		// Porca maps the RiskType id to a relation type id, which is then looked up on the source
		// entry to get the DBRelationType the errors are compared with.
		int id = Porca.getGprDBRelTypeId(riskType.getId());
		DBRelationType relType =
			Porca.findRelationType(sourceEntry, id, om);
		for (ErrorLocator errLocator : errorLst) {
			// Only code-404 errors whose error object equals this relation type lead to a new
			// relation; all other errors are ignored here.
			if (errLocator.getErrorCode() == 404
				&& relType.equals(errLocator.getErrorObject())) {
				DBDescription targetDescription =
					relType.getEndingDBDescription(tom);
				// The target is always the entry with id 100 of the relation type's ending
				// description.
				DBEntry targetEntry = (DBEntry) tom.selectId(targetDescription, 100);
				DBRelation relation = relType.createDBRelation(sourceEntry, targetEntry, tom);
				// The new relation is attached via addDBRelationToSubsOfSuper rather than to the
				// source entry alone.
				sourceEntry.addDBRelationToSubsOfSuper(tom, relation);
				System.out.println(
					"FIX: added "+targetEntry.toInternalString(false)+" to "+relType+" of "+
					sourceEntry.toStringWithKey(om));
				// Commits after each added relation, so fixes already made stay committed if a
				// later one throws.
				tom.commit();
			}
		}
	}

	private void initArgs(String[] args) {
		// Exactly two arguments are required: the system id, then the numeric group id.
		if (args.length != 2) {
			System.out.println("USAGE: addMissingEntries SYSTEM GROUPID");
			System.exit(1);
		}
		this.SYSTEM_ID = args[0];
		GROUP_ID = Integer.parseInt(args[1]);

		// create ObjectManager
		// ===================================
		om = ObjectManager.create(SYSTEM_ID, false, false, false);
		// The TransactionObjectManager is built on the om just created, so it works on the same
		// system.
		tom = new TransactionObjectManager(om);
		// CP is initialised with om before any processing starts.
		CP.init(om);
	}

	/**
	 * Starts logging, then builds the instance (which parses the arguments and opens the system)
	 * and runs the fix once.
	 */
	public static void main(String[] args) {

		// prepare the logging mechanism
		// ================================

		JLog.startLog(
			"AddMissingRelationEntriesThread",
			JLog.makeAbsoluteLogFileName("AddMissingRelationEntries.log"),
			false,
			32768,
			false);

		// Enters the log area with the same value passed to startLog.
		JLog.enterArea(32768);

		if (JLog.isTraceInfo()) {
			JLog.info(new LogText("AddMissingRelationEntries started"));
		}

		System.out.println(
			"AddMissingRelationEntries started. See also the AddMissingRelationEntries.log");

		// The constructor calls initArgs, which may exit before addMissingEntries is reached.
		AddMissingRelationEntries plausi =
			new AddMissingRelationEntries(args);
		plausi.addMissingEntries();
	}
}
