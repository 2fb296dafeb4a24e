/*
 * Deletes every POS module that a given POSAssessmentMethod uses, on the system named by the first
 * argument; the method's id is the second argument and is required. init opens the object manager
 * and collects the modules into the shared static set. main then, in one transaction, removes each
 * module's node tree, cuts its relations of a fixed list of types including its link to the
 * assessment method, deletes the module object itself and commits once. After the commit the
 * unused-object cleanup tools run against the same system name.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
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

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class POSModuleRemoverForPOSAssessmentMethod {
	private TransactionObjectManager tom = null;
	/**
	 * System name, set from the first argument in init and handed to the cleanup tools by
	 * removeUnused.
	 */
	static private String model;
	/**
	 * Filled once by initModulesToRemove before removal starts; a module reported twice by the
	 * method is kept only once.
	 */
	static private Set<POSModule> modulesToRemove = new HashSet<POSModule>();

	public POSModuleRemoverForPOSAssessmentMethod() {
		super();
	}

	public POSModuleRemoverForPOSAssessmentMethod(TransactionObjectManager tom) {
		super();
		this.tom = tom;
	}

	private void commit() {
		// Return code 0 means success; a failed commit is only logged, and main still runs the
		// cleanup tools.
		if (tom.commit(true).getReturnCode() == 0) {
			if (JLog.isTraceInfo())
				JLog.info(new LogText(" commit ok "));
		} else {
			JLog.error(" commit error ");
		}
	}

	private void deleteRelatedObject(POSModule mod,
			PersistentRelationType relation) {
		// Deletes just the relation to each non-null target, not the target object.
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

	static private POSModuleRemoverForPOSAssessmentMethod init(String args[]) {
		model = args[0];
		ObjectManager om = ObjectManager.create(model, false, false, false);

		CP.init(om);
		// Without the id argument a hint is printed and the program exits with status 0 before any
		// transaction is created.
		if (args.length > 1) {
			initModulesToRemove(args[1], om);
		} else {
			System.out.println("Please specify the id of the POSAssessmentMethod");
			System.exit(0);
		}
		return new POSModuleRemoverForPOSAssessmentMethod(new TransactionObjectManager(om));
	}

	static private void initModulesToRemove(String id, ObjectManager om) {

		// A non-numeric id is not caught here, so parseInt's NumberFormatException propagates out
		// of init and main.
		int posAssessmethodId = Integer.parseInt(id);
		POSAssessmentMethod posAssessmentMethod = (POSAssessmentMethod)om.selectId(POC.POSASSESSMD, posAssessmethodId);
		// An unknown id is logged and ends the program with status 0 before any change is made.
		if(posAssessmentMethod == null) {
			JLog.error("ERROR: specified posAssessMethod does not exist ");
			System.out.println("ERROR: commit error ");
			System.exit(0);
		}
		// The modules are taken from the assessment method through the object manager, not through
		// the transaction.
		Iterator it = posAssessmentMethod.getUsingPOSModules(om);

		while(it.hasNext())	{
			try {
				// An exception for one module, such as a failing cast, is printed, and the loop
				// moves on to the next module.
				POSModule m = (POSModule)it.next();
				if (m != null) {
					System.out.println("remove " + m.toInternalString(false));
					modulesToRemove.add(m);
				}
			}	catch(Exception ex) {
				System.out.println("error fetching pos modules");
				ex.printStackTrace();  
			}
		}
	}

	public static void main(String[] args) {
		JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("POSModuleRemoverForPOSAssessmentMethod.log"), false,
				32768, false);
		JLog.enterArea(32768);

		// One or two arguments pass this check; init then requires the second one.
		if (args.length < 1 || args.length > 2) {
			System.out.println("These parameters are required: systemToApplyTo posAssessMethodID");
			System.exit(0);
		}
		if (JLog.isTraceInfo())
			JLog.info(new LogText("POSModuleRemoverForPOSAssessmentMethod started"));
		System.out.println("POSModuleRemoverForPOSAssessmentMethod started");

		POSModuleRemoverForPOSAssessmentMethod posModuleRemover = init(args);

		MaintRole.setCurrentRole(MaintRole.getMaintRole(
				posModuleRemover.tom, 6));

		// Removal and commit come before removeUnused, so the cleanup tools, which receive only
		// the system name, run after this transaction is committed.
		posModuleRemover.removePosModules();
		posModuleRemover.commit();

		System.out.println("POSModuleRemoverForPOSAssessmentMethod done");
		JLog.stopLog();

		posModuleRemover.removeUnused();
	}

	private void removePosModule(POSModule m) {
		System.out.println("Removing " + m);
		// The node tree is removed first, then the module's relations, and removePosModules
		// deletes the module last.
		POSNode n = m.getStartNode(tom);
		if (n != null)
			removePosNode(n);

		// The first relation cut is the module's link to its assessment method; the other seven
		// types follow.
		deleteRelatedObject(m, PRC.POSMODULE_BELONGSTO_POSASSESSMD);
		deleteRelatedObject(m, PRC.POSMODULE_HAS_CANCELREACT);
		deleteRelatedObject(m, PRC.SRCTY_CANHAVE_UIFONTDESCR);
		deleteRelatedObject(m, PRC.SRCTY_HAS_SRCOBJDESCR);
		deleteRelatedObject(m, PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP);
		deleteRelatedObject(m, PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP);
		deleteRelatedObject(m, PRC.SRCTY_HASTOP_SRCOBJDESCR);
		deleteRelatedObject(m, PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR);
	}

	private void removePosModules() 
	{
		for (Iterator iter = getModulesToRemove().iterator(); iter.hasNext();)
		{
			POSModule posMod = (POSModule) iter.next();
			removePosModule(posMod);

			try {
				// Runs after removePosModule has cleared the module's tree and listed relations; a
				// locked module is logged, and the loop continues with the next one.
				tom.deletePersistentObjectAndItsRelations(posMod);
			} catch (PersistentObjectIsLockedException e) {
				JLog.exception(e);
			}
		}
	}

	// Removes the successors first, then the node itself
	private void removePosNode(POSNode posNode) {
		// Depth-first post-order: for a chain A→B→C the deletions run C, B, A.
		for (Iterator iter = posNode.getSuccessors(tom); iter.hasNext();) {
			removePosNode((POSNode) iter.next());
		}
		try {
			tom.deletePersistentObjectAndItsRelations(posNode);
		} catch (PersistentObjectIsLockedException e) {
			// A locked node is only logged; because the exception stops here, the deletion of its
			// predecessors goes on.
			JLog.exception(e);
		}
	}

	// Runs the cleanup tools for unused objects on the same system
	private void removeUnused() {
		// Both cleanup tools get "-s" and the system name and run one after the other.
		String[] param = new String[] { "-s", model };
		DeleteUnusedAll.main(param);
		DeleteUnusedSADs.main(param);
	}	
}
