/*
 * Describes one relation (from-object, relation type, to-object) to create or delete, and applies
 * it through an UpdateApplier. The create overloads resolve both ends with
 * ObjectReferenceDescription.locate, skipping an end found in crList unless considerId is true.
 * They create the relation only if it does not already exist, and they count it on the applier as
 * created or as already referenced. delete resolves both ends without creating them and requires
 * both to be deletable. It then removes an existing relation unless its type is in
 * UpdateAnalyser.compExpRels. Outcomes and skips are printed to standard output.
 */
package com.cr.compass.update;

import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RelationModificationDescription implements IUpdateDescription,Comparable<RelationModificationDescription> {
	int modificationType;
	ObjectReferenceDescription from = null;
	ObjectReferenceDescription to = null;
	/**
	 * Passed unchanged to existsRelation, createPersistentRelation and deletePersistentRelation;
	 * the constructor documentation allows null.
	 */
	PersistentRelationType prt = null;

	/**
	 * 
	 * @param prt may be null;
	 * @param from
	 * @param to
	 */
	public RelationModificationDescription(int mode, ObjectReferenceDescription from, PersistentRelationType prt, ObjectReferenceDescription to) {
		super();
		this.modificationType = mode;
		this.from = from;
		this.to = to;
		this.prt = prt;
	}
	
	/**
	 * Every comparison reports this object as greater, so no ordering among relation descriptions
	 * is expressed.
	 */
	public int compareTo(RelationModificationDescription o) {
		// e.g. no dependency can be established
		return 1;
	}

	/**
	 * Delegates with an empty list, so the crList check never skips an end.
	 */
	public boolean create(UpdateApplier ua,TransactionObjectManager manager,boolean considerId) {
		return create(ua, manager, considerId, Collections.emptyList());
	}
	
	/**
	 * creates relations which have not been deleted.
	 * fromcode/tocode are checked against newList, if one is therein than it is not located
	 * @param ua
	 * @param manager
	 * @param considerId
	 * @param crList
	 */
	public boolean create(UpdateApplier ua,TransactionObjectManager manager,boolean considerId,
			              Collection<ObjectReferenceDescription> crList) {
		// erg starts true and turns false for a null description, an end not found, or an end
		// skipped via crList; it is the return value.
		boolean erg=true;
		Persistent fromobj=null;
		Persistent toobj=null;
		if (from==null) {
			System.out.println("RMD From is null "+prt);
			erg=false;
		} else {
			// considerId is passed as locate's create flag, and false as its considerId flag, so
			// with considerId true a missing end is created. Example: with considerId false and
			// from in crList, fromobj stays null and the method returns false.
			if (considerId || !crList.contains(from)) {
				fromobj = from.locate(ua, manager, considerId,false);
			} else {
				System.out.println("from "+from+" is in newList");
			}
		}
		if (to==null) {
			System.out.println("RMD To is null "+prt);
			erg=false;
		} else {
			if (considerId || !crList.contains(to)) {
				toobj = to.locate(ua, manager, considerId,false);
			} else {
				System.out.println("to "+to+" is in newList");
			}
		}
		// Null descriptions were already reported above; this block only inspects the located
		// objects.
		if (erg) { // i.e. no null found
			if (fromobj==null) {
				System.out.println("RMD create Fromobj is null "+from.getPersistentObject().toInternalString(true)+" "+prt);
				erg=false;
			}
			if (toobj==null) {
				System.out.println("RMD create Toobj is null "+to.getPersistentObject().toInternalString(true)+" "+prt);
				erg=false;
			}
			if (erg) {
				// An existing relation is not duplicated; it is counted in referencedRelations
				// instead of createdRelations.
				if (!(manager.existsRelation(fromobj,prt,toobj))) {
					manager.createPersistentRelation(fromobj,prt,toobj);
					ua.createdRelations++;
					System.out.println("created Relation "+fromobj.toInternalString(true)+" PRT "+prt+"to "+toobj.toInternalString(true));
					System.out.println("from ref was "+from.getPersistentObject().toInternalString(true));
					System.out.println("to ref was "+to.getPersistentObject().toInternalString(true));
				} else {
					System.out.println("referenced Relation "+fromobj.toInternalString(true)+" PRT "+prt+"to "+toobj.toInternalString(true));
					System.out.println("from ref was "+from.getPersistentObject().toInternalString(true));
					System.out.println("to ref was "+to.getPersistentObject().toInternalString(true));
					ua.referencedRelations++;
					// nothing to do
				}

			}
			
		}		
		return erg;
	}

	/**
	 * Repeats the Collection overload's steps: exclusion through crList, locate with considerId as
	 * the create flag, then create the relation or count it as referenced.
	 */
	public boolean create(UpdateApplier ua,TransactionObjectManager manager,boolean considerId,
              Collection<ObjectReferenceDescription> crList,boolean dummy) {
		boolean erg=true;
		Persistent fromobj=null;
		Persistent toobj=null;
		if (from==null) {
			System.out.println("RMD From is null "+prt);
			erg=false;
		} else {
			if (considerId || !crList.contains(from)) {
				fromobj = from.locate(ua, manager, considerId,false);
			} else {
				System.out.println("from "+from+" is in newList");
			}
		}
		if (to==null) {
			System.out.println("RMD To is null "+prt);
			erg=false;
		} else {
			if (considerId || !crList.contains(to)) {
				toobj = to.locate(ua, manager, considerId,false);
			} else {
				System.out.println("to "+to+" is in newList");
			}
		}
		if (erg) { // i.e. no null found
			if (fromobj==null) {
				System.out.println("RMD create Fromobj is null "+from.getPersistentObject().toInternalString(true)+" "+prt);
				erg=false;
			}
			if (toobj==null) {
				System.out.println("RMD create Toobj is null "+to.getPersistentObject().toInternalString(true)+" "+prt);
				erg=false;
			}
			if (erg) {
				if (!(manager.existsRelation(fromobj,prt,toobj))) {
					manager.createPersistentRelation(fromobj,prt,toobj);
					ua.createdRelations++;
					System.out.println("created Relation "+fromobj.toInternalString(true)+" PRT "+prt+"to "+toobj.toInternalString(true));
					System.out.println("from ref was "+from.getPersistentObject().toInternalString(true));
					System.out.println("to ref was "+to.getPersistentObject().toInternalString(true));
				} else {
					System.out.println("referenced Relation "+fromobj.toInternalString(true)+" PRT "+prt+"to "+toobj.toInternalString(true));
					System.out.println("from ref was "+from.getPersistentObject().toInternalString(true));
					System.out.println("to ref was "+to.getPersistentObject().toInternalString(true));
					ua.referencedRelations++;
					// nothing to do
				}

			}
			
		}		
		return erg;
	}

	
	/**
	 * Chosen at compile time for List arguments. Unlike the Collection form, it does not log ends
	 * skipped through crList.
	 */
	public boolean create(UpdateApplier ua,TransactionObjectManager manager,boolean considerId,
			              List<ObjectReferenceDescription> crList) {
		boolean erg=true;
		Persistent fromobj=null;
		Persistent toobj=null;
		if (from==null) {
			System.out.println("RMD From is null "+prt);
			erg=false;
		} else {
			if (considerId || !crList.contains(from)) {
				fromobj = from.locate(ua, manager, considerId,false);
			}
		}
		if (to==null) {
			System.out.println("RMD To is null "+prt);
			erg=false;
		} else {
			if (considerId || !crList.contains(to)) {
				toobj = to.locate(ua, manager, considerId,false);
			}
		}
		if (erg) { // i.e. no null found
			if (fromobj==null) {
				System.out.println("RMD create Fromobj is null "+from.getPersistentObject().toInternalString(true)+" "+prt);
				erg=false;
			}
			if (toobj==null) {
				System.out.println("RMD create Toobj is null "+to.getPersistentObject().toInternalString(true)+" "+prt);
				erg=false;
			}
			if (erg) {
				if (!(manager.existsRelation(fromobj,prt,toobj))) {
					manager.createPersistentRelation(fromobj,prt,toobj);
					ua.createdRelations++;
					System.out.println("created Relation "+fromobj.toInternalString(true)+" PRT "+prt+"to "+toobj.toInternalString(true));
					System.out.println("from ref was "+from.getPersistentObject().toInternalString(true));
					System.out.println("to ref was "+to.getPersistentObject().toInternalString(true));
				} else {
					System.out.println("referenced Relation "+fromobj.toInternalString(true)+" PRT "+prt+"to "+toobj.toInternalString(true));
					System.out.println("from ref was "+from.getPersistentObject().toInternalString(true));
					System.out.println("to ref was "+to.getPersistentObject().toInternalString(true));
					ua.referencedRelations++;
					// nothing to do
				}

			}
			
		}		
		return erg;
	}


	
	/**
	 * deletes a relationentry which has been initially changed and now
	 * is not used anymore but would not be deleted if the Object is deleted before
	 * @param ua
	 * @param manager
	 * @param considerId
	 */
	public void delete(UpdateApplier ua,TransactionObjectManager manager,boolean considerId) {
		// Both ends are located with create and considerId false, so delete never creates objects;
		// each located end must pass isDeletable, otherwise erg turns false and nothing is
		// deleted.
		boolean erg=true;
		Persistent fromobj=null;
		Persistent toobj=null;
		if (from==null) {
			System.out.println("RMD From is null "+prt);
			erg=false;
		} else {
			fromobj = from.locate(ua, manager, false,false);
			if (!ua.isDeletable(fromobj)) {
				erg=false;
				System.out.println("FromObj is undeleteable "+fromobj.toInternalString(true));
			}
		}
		if (to==null) {
			System.out.println("RMD To is null "+prt);
			erg=false;
		} else {
			toobj = to.locate(ua, manager, false,false);
			if (!ua.isDeletable(toobj)) {
				erg=false;
				System.out.println("toObj is undeleteable "+toobj.toInternalString(true));
			}			
		}
		// With considerId true, only the lookups and deletability checks above run; no relation is
		// deleted.
		if (!considerId && erg) { // i.e. no null found
			if (fromobj==null) {
				System.out.println("RMD del Fromobj is null "+from.getPersistentObject().toInternalString(false)+" "+prt);
				erg=false;
			}
			if (toobj==null) {
				System.out.println("RMD del Toobj is null "+to.getPersistentObject().toInternalString(false)+" "+prt);
				erg=false;
			}
			if (erg) {
				// Relation types listed in UpdateAnalyser.compExpRels are never deleted here, only
				// reported.
				if (UpdateAnalyser.compExpRels.contains(prt)) {
					System.out.println("Warning did not delete Relation!!"+fromobj.toInternalString(false)+" PRT "+prt+"to "+toobj.toInternalString(false));
					System.out.println("from ref was "+from.getPersistentObject().toInternalString(false));
					System.out.println("to ref was "+to.getPersistentObject().toInternalString(false));					
				} else {
					// deletedRelations grows only when an existing relation is actually removed.
					if (manager.existsRelation(fromobj,prt,toobj)) {
						manager.deletePersistentRelation(fromobj,prt,toobj);
						ua.deletedRelations++;
						System.out.println("deleted Relation "+fromobj.toInternalString(false)+" PRT "+prt+"to "+toobj.toInternalString(false));
						System.out.println("from ref was "+from.getPersistentObject().toInternalString(false));
						System.out.println("to ref was "+to.getPersistentObject().toInternalString(false));
						if (prt==PRC.CASEOBJTY_CANHAVE_CASEATTRTY) {
						}
					} else {
						System.out.println(" Relation did not exist "+fromobj.toInternalString(false)+" PRT "+prt+"to "+toobj.toInternalString(false));
						System.out.println("from ref was "+from.getPersistentObject().toInternalString(false));
						System.out.println("to ref was "+to.getPersistentObject().toInternalString(false));
						// nothing to do
					}

				}
			}
			
		}
	}
	
	public String toString() {
		String erg="";
		return super.toString()+" type "+modificationType+" "+from+" - "+prt+" -"+to;
	}
}
