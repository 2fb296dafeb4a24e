package com.cr.compass.maintenance.plausi;

import com.cr.compass.general.AttributeProjection;
import com.cr.compass.general.AttributeType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.RelationType;
import com.cr.compass.general.RelationalLink;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.maintenance.util.RelationInfo;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class Cleanup {

	private String SYSTEM_ID = null;
	private ObjectManager om = null;
	private TransactionObjectManager tom = null;

	/**
	 * Redirects every relation that points at copy so it points at original instead, keeping the
	 * position of copy in each ordered relation.
	 */
	private void addLinksFromCopyToOrginal(TreeEditable copy, TreeEditable original) {
		//if both objects are the same then we are done
		if (copy == original) return;

		ArrayList oldRelationContent = new ArrayList();
		RelationInfo ri;
		Iterator i;

		//the items which must be changed to point to the original item.
		ri = RelationHelper.getPRCs4POC(copy);
		RelationDescription rd;
		ArrayList attr;
		i = ri.getRelationFromDescriptions();
		//use the Persistent module to connect all type objects
		while (i.hasNext()) {
			rd = (RelationDescription) i.next();
			PersistentRelationType pr = rd.getPersistentRelationType();
			// Finds the objects on the partner side that hold copy in relation pr; each of their
			// full relation lists is then rewritten.
			Iterator orig = tom.selectRelatedObjects(copy, pr, PartnerFrom.singleton());
			Persistent orig2;
			while (orig.hasNext()) {
				orig2 = (Persistent) orig.next();
				Iterator oldVariables = tom.selectRelatedObjects(orig2, pr);
				attr = new ArrayList();
				while (oldVariables.hasNext()) {
					Object o = oldVariables.next();
					attr.add(o);
				}
				// Every occurrence is replaced, not just the first, so a list holding copy twice
				// ends with original twice and the order is kept.
				int i2 = attr.indexOf(copy);
				while (i2 != -1) {
					attr.set(i2, original);
					i2 = attr.indexOf(copy);
				}
				// The whole list is written back in one call, so the rewritten list must contain
				// every old partner, not only the replaced ones.
				tom.updatePersistentRelation(orig2, pr, attr.iterator());
			}
		}
		System.out.println("Links copied from " + copy.toString() + " to original " + original.toString());
	}

	/**
	 * Merges attribute projections that share both attribute type and source type into the one
	 * with the lowest id, then deletes the others.
	 */
	public void attrProjCleanup() {

		Iterator iAttrProj = tom.selectGroup(POC.ATTRPROJ);
		AttributeProjection attrProj, orig, orig2;
		int origId;
		AttributeType attrType, origType;
		SourceType srcTy;
		ArrayList addedAttrProjs;
		HashMap newAttrProjs = new HashMap();
		Iterator iAttrProjsForSameTyAndSrc;
		ArrayList deleteList = new ArrayList();

		while (iAttrProj.hasNext()) {
			attrProj = (AttributeProjection) iAttrProj.next();
			//check if attrProj is already in the new list.
			Object tryIt = newAttrProjs.get(attrProj);
			if (tryIt == null) {
				//first get everything out we will need later
				attrType = attrProj.getAttributeType(tom);
				origId = attrProj.getIdInt();
				srcTy = (SourceType) tom.selectRelatedObject(attrProj, PRC.ATTRPROJ_HAS_SRCTY);

				//get all attrProj for the given attrType
				iAttrProjsForSameTyAndSrc = tom.selectRelatedObjects(attrType, PRC.ATTRPROJ_HAS_ATTRTY, PartnerFrom.singleton());
				addedAttrProjs = new ArrayList();
				addedAttrProjs.add(attrProj);
				while (iAttrProjsForSameTyAndSrc.hasNext()) {
					orig2 = (AttributeProjection) iAttrProjsForSameTyAndSrc.next();
					// Source types are compared by identity, so only projections bound to the very
					// same SourceType object count as duplicates.
					if (orig2 != attrProj && ((SourceType) tom.selectRelatedObject(orig2, PRC.ATTRPROJ_HAS_SRCTY)) == srcTy) {
						addedAttrProjs.add(orig2);
						int origId2 = orig2.getIdInt();
						// The survivor is the lowest id; for ids 7, 3 and 9 the group keeps 3 and
						// redirects 7 and 9 onto it.
						if (origId2 < origId) {
							origId = origId2;
							attrProj = orig2;
						}
					}
				}
				//set up a new set of AttrProjs and delete all old ones
				for (Iterator i3 = addedAttrProjs.iterator(); i3.hasNext();) {
					orig = (AttributeProjection) i3.next();
					// Every member, the survivor included, is marked so later iterations skip the
					// whole group.
					newAttrProjs.put(orig, orig);
					if (orig != attrProj) {
						//now we set this orig to the earliest created attrProj
						addLinksFromCopyToOrginal(orig, attrProj);
						deleteList.add(orig);
					}
				}
				//now correct the name of attrProj
				origType = attrProj.getAttributeType(tom);
				// The survivor takes the names of its attribute type; a failure is printed and the
				// merge still goes on.
				try {
					tom.modifyPersistentObject(attrProj).setNames(origType.getNames());
				} catch (Exception e) {System.out.println(e);}
			}
		}
		Persistent pc;
		// Deletion runs only after the scan so the group iterator is not disturbed while it is
		// still being walked.
		for (Iterator i = deleteList.iterator(); i.hasNext();) {
			pc = (Persistent) i.next();
			try {
				tom.deletePersistentObjectAndItsRelations(pc);
			} catch (Exception e) {System.out.println(e);}
			System.out.println(pc + " has been deleted");
		}
		// One commit covers all redirections and deletions of this pass.
		tom.commit();
	}

	/**
	 * Reports pairs of equal variables with equal micro attributes per data type; it changes
	 * nothing.
	 */
	public void cleanup() {

		//select all Variables within the given System
		Iterator i = tom.selectGroup(POC.VARIABLE);
		Iterator i2;
		HashMap hm1 = new HashMap();

		//now we have divide the variables per DataType

		//at first get all variables into a hashmap which is indexed by DataType

		while (i.hasNext()) {
			Variable var = (Variable) i.next();
			DataType dt = var.getDataType(tom);
			//lookup the dataType
			ArrayList v = (ArrayList)hm1.get(dt);
			// The list is created lazily and put back each time, which is harmless because it is
			// the same list object.
			if (v == null) v = new ArrayList();
			v.add(var);
			hm1.put(dt, v);
		}

		//now find all possible DataTypes
		i2 = hm1.keySet().iterator();
		int count = 0;
		ArrayList variables;
		while (i2.hasNext()) {
			DataType dt = (DataType)i2.next();
			//now lookup the Variables by their DataType
			variables = (ArrayList)hm1.get(dt);
			int s = variables.size();
			//now compare all Variables
			for (int i4 = 0; i4 < s - 1; i4++) {
				Variable var1 = (Variable)variables.get(i4);
				for (int i5 = i4 + 1; i5 < s; i5++) {
					Variable var2 = (Variable)variables.get(i5);
					if (var1.equals(var2)) {
						//ok we found two "identical" variables
						//now we got to check if the MicroAttribute fit to each other too.
						if ((var1.getMicroAttributes() == null && var2.getMicroAttributes() == null) ||
						    (var1.getMicroAttributes() != null && var1.getMicroAttributes().equals(var2.getMicroAttributes()))) {
							System.out.println(var1 + " is same as " + var2);
						}
					}
				}
			}
		}
	}

	public void init() {
		om = ObjectManager.create(SYSTEM_ID, false, false, false);
	}

	public void initArgs(String[] args) {
		// Options are only read when there are at least two arguments, so a lone "-s" falls
		// through to the prompt.
		if (args.length > 1) {
			for (int i = 0; i < args.length; i++) {
				if ((args[i].equals("-s") || args[i].equals("-S")) && (i + 1 < args.length)) {
					SYSTEM_ID = args[i+1];
				}
			}
		}
		if (SYSTEM_ID == null) {
			Iterator ids = ObjectManager.getValidSystemIDs();
			ArrayList sysids = new ArrayList();
			while (ids.hasNext()) {
				Object id = ids.next();
				sysids.add(id);
			}
			// Without a system id the user picks one from a dialog; cancelling ends the program.
			SYSTEM_ID = (String) POHelper.promptForSelection(null, "Select a System for cleanup of Rellinks and Attrprojs", "Please choose...", sysids.toArray());
			if (SYSTEM_ID == null) {
				System.out.println("no SystemId specified. Operation aborted");
				System.exit(0);
			}
		}

	}

	/**
	 * Order matters: the system id is needed before the object manager, and everything is loaded
	 * before any cleanup runs.
	 */
	public static void main(String args[]) {
		JLog.startLog("Cleanup", JLog.makeAbsoluteLogFileName("VariableCleanup.log"), false, 16384, true);
		System.out.println("Cleanup started");
		JLog.enterArea(16384);
		// German locale is set before any objects are loaded or names are compared.
		Locale.setDefault(Locale.GERMAN);
		Cleanup mycleanup = new Cleanup();
		mycleanup.initArgs(args);
		mycleanup.init();
		mycleanup.tom = new TransactionObjectManager(mycleanup.om);
		mycleanup.om.initialLoadAll();
		mycleanup.attrProjCleanup();
		mycleanup.relLinkCleanup();
		AssessmentGenerator assGen = new AssessmentGenerator();
		assGen.init(mycleanup.SYSTEM_ID);
		assGen.delUnusedStuff();
		mycleanup.tom.commit();
		System.out.println("Cleanup done");
		System.exit(0);
	}

	/**
	 * Same merging as for attribute projections, but grouped by relation type and direction,
	 * keeping the lowest id.
	 */
	public void relLinkCleanup() {

		Iterator iRelLink = tom.selectGroup(POC.RELLINK);
		RelationalLink relLink, orig;
		RelationType relType;
		int origId;
		boolean origDir;
		ArrayList addedRelLinks;
		HashMap newRelLinks = new HashMap();
		Iterator iRelLinksForSameTyAndDir;
		ArrayList deleteList = new ArrayList();

		while (iRelLink.hasNext()) {
			relLink = (RelationalLink) iRelLink.next();
			//check if relLink is already in the new list.
			Object tryIt = newRelLinks.get(relLink);
			if (tryIt == null) {
				//first get everything out we will need later
				relType = relLink.getRelationType(tom);
				origId = relLink.getIdInt();
				origDir = relLink.isDirectionFrom();
				//get all relLink for the given relType

				iRelLinksForSameTyAndDir = tom.selectRelatedObjects(relType, PRC.RELLINK_HAS_RELTY, PartnerFrom.singleton());
				addedRelLinks = new ArrayList();
				addedRelLinks.add(relLink);
				while (iRelLinksForSameTyAndDir.hasNext()) {
					orig = (RelationalLink) iRelLinksForSameTyAndDir.next();
					// Only links with the same direction flag are duplicates; opposite directions
					// of one relation type stay apart.
					if (orig != relLink && orig.isDirectionFrom() == origDir) {
						addedRelLinks.add(orig);
						int origId2 = orig.getIdInt();
						if (origId2 < origId) {
							origId = origId2;
							relLink = orig;
						}
					}
				}
				//set up a new set of RellLinks and delete all old ones
				for (Iterator i3 = addedRelLinks.iterator(); i3.hasNext();) {
					orig = (RelationalLink) i3.next();
					newRelLinks.put(orig, orig);
					if (orig != relLink) {
						//now we set this orig to the earliest created relLink
						addLinksFromCopyToOrginal(orig, relLink);
						deleteList.add(orig);
					}
				}
			}
		}
		Persistent pc;
		for (Iterator i = deleteList.iterator(); i.hasNext();) {
			pc = (Persistent) i.next();
			try {
				tom.deletePersistentObjectAndItsRelations(pc);
			} catch (Exception e) {System.out.println(e);}
			System.out.println(pc + " has been deleted");
		}
		tom.commit();
	}

	/**
	 * Same duplicate report as cleanup, also read only.
	 */
	public void variableCleanup() {

		//select all Variables within the given System
		Iterator i = tom.selectGroup(POC.VARIABLE);
		Iterator i2;
		HashMap hm1 = new HashMap();

		//now we have divide the variables per DataType

		//at first get all variables into a hashmap which is indexed by DataType

		while (i.hasNext()) {
			Variable var = (Variable) i.next();
			DataType dt = var.getDataType(tom);
			//lookup the dataType
			ArrayList v = (ArrayList)hm1.get(dt);
			if (v == null) v = new ArrayList();
			v.add(var);
			hm1.put(dt, v);
		}

		//now find all possible DataTypes
		i2 = hm1.keySet().iterator();
		int count = 0;
		ArrayList variables;
		while (i2.hasNext()) {
			DataType dt = (DataType)i2.next();
			//now lookup the Variables by their DataType
			variables = (ArrayList)hm1.get(dt);
			int s = variables.size();
			//now compare all Variables
			for (int i4 = 0; i4 < s - 1; i4++) {
				Variable var1 = (Variable)variables.get(i4);
				for (int i5 = i4 + 1; i5 < s; i5++) {
					Variable var2 = (Variable)variables.get(i5);
					if (var1.equals(var2)) {
						//ok we found two "identical" variables
						//now we got to check if the MicroAttribute fit to each other too.
						if ((var1.getMicroAttributes() == null && var2.getMicroAttributes() == null) ||
						    (var1.getMicroAttributes() != null && var1.getMicroAttributes().equals(var2.getMicroAttributes()))) {
							System.out.println(var1 + " is same as " + var2);
						}
					}
				}
			}
		}
	}
}
