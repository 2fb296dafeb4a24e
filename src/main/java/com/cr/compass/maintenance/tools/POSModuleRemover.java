/*
 * Deletes POS modules from the system named by the first argument: either the modules whose ids
 * are listed in a CSV file, or every module of the system when no file is given. main calls init
 * to open the object manager and fill the shared static set. It then removes each module's node
 * tree from the start node down and cuts the module's relations of a fixed list of types, all in
 * one transaction that is committed once. Afterwards it runs the unused-object cleanup tools
 * against the same system name.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.plausi.DeleteUnusedAll;
import com.cr.compass.maintenance.plausi.DeleteUnusedSADs;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class POSModuleRemover {
	/**
	 * Transaction that collects all deletions; only the constructor with an argument sets it, and
	 * init uses that one.
	 */
	private TransactionObjectManager tom = null;
	/**
	 * System name; init overwrites this default with the first argument, and removeUnused passes
	 * it on to the cleanup tools.
	 */
	static private String model = "TEST";
	/**
	 * Static set that init fills before any removal starts; as a HashSet it holds a module once
	 * even if its id is listed twice in the CSV.
	 */
	static private Set<POSModule> modulesToRemove = new HashSet<POSModule>();

	public POSModuleRemover() {
		super();
	}

	public POSModuleRemover(TransactionObjectManager tom) {
		super();
		this.tom = tom;
	}

	private void commit() {
		// commit(true) reports success with return code 0; any other code is only logged, so main
		// still goes on to the cleanup step.
		if (tom.commit(true).getReturnCode() == 0) {
			if (JLog.isTraceInfo())
				JLog.info(new LogText(" commit ok "));
		} else {
			JLog.error(" commit error ");
		}
	}

	private void deleteRelatedObject(POSModule mod,
			PersistentRelationType relation) {
		// Only the relation between the module and each target is deleted; the target object
		// itself is not deleted here.
		Iterator it = this.tom.selectRelatedObjects(mod, relation);
		while (it.hasNext()) {
			Persistent target = (Persistent) it.next();
			if (target != null) {
				tom.deletePersistentRelation(mod, relation, target);
			}
		}
	}

	static private Set<POSModule> getModulesToRemove() {
		return modulesToRemove;
	}

	static private POSModuleRemover init(String args[]) {
		// args[0] both sets the static model and names the system the object manager is opened
		// for.
		model = args[0];
		ObjectManager om = ObjectManager.create(model, false, false, false);

		CP.init(om);
		// With a second argument only the listed modules are chosen; without it every module
		// returned by posModules goes into the set.
		if (args.length > 1) {
			initModulesToRemove(args[1], om);
		} else {
			SimpleArrayList list = new SimpleArrayList(POSModule
					.posModules(om));
			modulesToRemove.addAll(list);
		}
		return new POSModuleRemover(new TransactionObjectManager(om));
	}

	static private void initModulesToRemove(String fileName, ObjectManager om) {

		// The file is read with the JVM's file.encoding setting.
		CSVObjectTable csvTable = new CSVObjectTable(fileName, System
				.getProperty("file.encoding"));

		for (int i = 0; i < csvTable.getObjectCount(); i++) {
			try {
				// Only the first column is used, so a row "42" looks up the POSModule with id 42.
				int id = Integer.parseInt(csvTable.getObjectAt(i).getElementAt(0));
				POSModule m = (POSModule) om.selectId(POC.POSMODULE, id);
				// Ids with no matching module are skipped without a message.
				if (m != null) {
					System.out.println("remove " + m.toInternalString(false));
					modulesToRemove.add(m);
				}
			} catch (Exception ex) {
				// A bad row, such as a non-numeric id, prints its zero-based row index and stack
				// trace, and the loop goes on with the next row.
				System.out.println("error in line " + i);
				ex.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("POSModuleRemover.log"), false,
				32768, false);
		JLog.enterArea(32768);

		// Exactly one or two arguments are accepted; otherwise the usage text is printed and the
		// program exits with status 0.
		if (args.length < 1 || args.length > 2) {
			System.out
					.println("These parameters are required: systemToApplyTo [modulesToRemove]\n"
							+
							"modulesToRemove is a csv-file with one column "
							+
							"with PosModuleIDs that are deleted\n"
							+
							"if it is not specified, all modules are removed\n");
			System.exit(0);
		}
		if (JLog.isTraceInfo())
			JLog.info(new LogText("POSModuleRemover started"));
		System.out.println("POSModuleRemover started");

		POSModuleRemover posModuleRemover = init(args);

		MaintRole.setCurrentRole(MaintRole.getMaintRole(
				posModuleRemover.tom, 6));

		// Removal, commit and log shutdown come before removeUnused, so the cleanup tools, which
		// get only the system name, run after this transaction is committed.
		posModuleRemover.removePosModules();
		posModuleRemover.commit();

		System.out.println("POSModuleRemover done");
		JLog.stopLog();
		
		posModuleRemover.removeUnused();		
	}

	private void removePosModule(POSModule m) {
		System.out.println("Removing " + m);
		// The tree reachable from the start node goes first; a module without a start node only
		// loses its relations.
		POSNode n = m.getStartNode(tom);
		if (n != null)
			removePosNode(n);

		// These seven relation types are cut; the POSModule object itself is not deleted in this
		// method.
		deleteRelatedObject(m, PRC.POSMODULE_HAS_CANCELREACT);
		deleteRelatedObject(m, PRC.SRCTY_CANHAVE_UIFONTDESCR);
		deleteRelatedObject(m, PRC.SRCTY_HAS_SRCOBJDESCR);
		deleteRelatedObject(m, PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP);
		deleteRelatedObject(m, PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP);
		deleteRelatedObject(m, PRC.SRCTY_HASTOP_SRCOBJDESCR);
		deleteRelatedObject(m, PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR);
	}

	private void removePosModules() {
		for (Iterator iter = getModulesToRemove().iterator(); iter.hasNext();) {
			removePosModule((POSModule) iter.next());
		}
	}

	// Removes the successors first, then the node itself
	private void removePosNode(POSNode posNode) {
		// Depth-first: each successor's subtree is deleted before the node, so a chain A→B→C is
		// deleted in the order C, B, A.
		for (Iterator iter = posNode.getSuccessors(tom); iter.hasNext();) {
			removePosNode((POSNode) iter.next());
		}
		try {
			tom.deletePersistentObjectAndItsRelations(posNode);
		} catch (PersistentObjectIsLockedException e) {
			JLog.exception(e);
		}
	}

	// Runs the cleanup tools for unused objects on the same system
	private void removeUnused() {
		// Both tools are invoked through their main methods with "-s" and the system name, one
		// after the other.
		String[] param = new String[] { "-s", model };
		DeleteUnusedAll.main(param);
		DeleteUnusedSADs.main(param);
	}
}
