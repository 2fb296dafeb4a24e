/*
 * Describes a persisted object that is identified by its relations to other described objects, and
 * optionally by its micro attributes and names, and resolves it inside a transaction. locate first
 * asks the UpdateApplier for an already noted object, then narrows candidates with locateSet,
 * which intersects the getPossibleObjects results of each relation description. A single match is
 * noted, none may lead to create, and several go through multiSetCleanup. create builds the object
 * and its relations and notes it, so later lookups hit the applier.
 */
package com.cr.compass.update;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.RelationPartner;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CharacteristicRelationObjectReference extends ObjectReferenceDescription {
	/**
	 * The described object; its group, micro attributes and names are the criteria that candidates
	 * must match.
	 */
	Persistent persistent;
	boolean microAttributesRelevant = false;
	/**
	 * Each entry gives a relation type, the side the described object sits on and a partner
	 * description; null means only the group is matched.
	 */
	List<RelationReferenceDescription> relationReferenceDescriptions = null;
	private boolean namesRelevant = false;

	public CharacteristicRelationObjectReference(Persistent po,
			List<RelationReferenceDescription> list, boolean microAttributesRelevant, UpdateAnalyser analyser) {
		persistent = po;
		relationReferenceDescriptions = list;
		this.microAttributesRelevant = microAttributesRelevant;
	}

	/**
	 * Creates the object, then one relation per description whose partner can be resolved, and
	 * notes the result in the applier before returning it.
	 */
	public Persistent create(UpdateApplier applier,
			TransactionObjectManager toManager, boolean createcall) {
		Persistent po = createPersistentObject(toManager,false);
		if (relationReferenceDescriptions != null) {
			for (int i = 0; i < relationReferenceDescriptions.size(); i++) {
				RelationReferenceDescription relref = relationReferenceDescriptions
						.get(i);
				createRelation(po, relref, applier, toManager, createcall);
			}
		}
		applier.noteObjectForReference(this, po);
		applier.createdObjects++;
		System.out.println("applyer created POC " + getGroupId());
		System.out.println("created characteristicObjectRef " + po.toInternalString(false) + (createcall ? "" : " Warning no createCall"));
		return po;
	}
	
	/**
	 * Resolves the partner through the applier and links it in the direction given by the related
	 * side: for PartnerFrom the partner is the source and po the target, otherwise the reverse.
	 * With no partner description nothing is created; an unresolved partner only yields a message.
	 */
	public void createRelation(Persistent po, 
			RelationReferenceDescription relref, UpdateApplier applier,
			TransactionObjectManager toManager,
			boolean createcall) {
		PersistentRelationType prt = relref.getPrt();
		ObjectReferenceDescription searchPartnerReference = relref
				.getObjReferenceDesc();
		Persistent spPo = searchPartnerReference != null ? applier
				.getObjectForReference(searchPartnerReference, true,
						createcall) : null;
		RelationPartner relatedPartner = relref.getRelatedObjectSide();
		if (searchPartnerReference != null) {
			if (spPo != null) {
				applier.createdRelations++;
				if (relatedPartner == PartnerFrom.singleton()) {
					toManager.createPersistentRelation(spPo, prt, po);
					System.out.println("created relation " + spPo.toInternalString(true)+" "+prt+ " " + po.toInternalString(true) );
				} else {
					toManager.createPersistentRelation(po, prt, spPo);
					System.out.println("created relation " + po.toInternalString(true)+" "+prt+ " " + spPo.toInternalString(true) );
				}
			} else {
				System.out.println("Error (CRO create relation) could not find the searchpartner "+ searchPartnerReference.getPersistentObject().toInternalString(false));
			}
		}
	}

	public Persistent getPersistent() {
		return persistent;
	}

	public Persistent getPersistentObject() {
		return persistent;
	}

	/**
	 * @return HashSet of possible instances of the relation
	 */
	public HashSet<Persistent> getPossibleObjects(RelationReferenceDescription relref,UpdateApplier applier,
			TransactionObjectManager toManager, HashSet<Persistent> set, boolean force, boolean createcall) {
		// take set and check if they have the Relation relname to the obj in
		// refdesc.
		HashSet intRes = new HashSet();
		// The partner is found with locate, so with force set it may be created here.
		PersistentRelationType prt = relref.getPrt();
		ObjectReferenceDescription searchPartnerReference = relref
				.getObjReferenceDesc();
		Persistent spPo = searchPartnerReference != null ? searchPartnerReference
				.locate(applier, toManager, force, createcall) : null;
		RelationPartner relatedSide = relref.getRelatedObjectSide();
		// Candidates are reached from the partner through the side opposite the one the described
		// object takes.
		RelationPartner searchSide = null;
		if (relatedSide == PartnerFrom.singleton())
			searchSide = PartnerTo.singleton();
		else
			searchSide = PartnerFrom.singleton();

		if (searchPartnerReference != null) {
			if (spPo != null) {
				// check persistents related object and if it has the same poc
				// that the cro references

				// check all persistents that are related to the search partner
				for (Iterator related = toManager.selectRelatedObjects(spPo,
						prt, searchSide); related.hasNext();) {
					boolean add = true;
					Persistent persistent = (Persistent) related.next();
					Iterator iterator2 = 
						toManager.selectRelatedObjects(persistent,prt, relatedSide);
					// On the To side a candidate is kept only if its partner at position currentNo
					// is spPo and it has exactly maxNo partners. With currentNo 1 and maxNo 3,
					// partners [A, spPo, B] pass, [A, B, C] fail at index 1 and [A, spPo] fail the
					// count.
					if (relatedSide == PartnerTo.singleton()) {
						int index = 0;
						int currentNo = relref.getCurrentNo();
						while (iterator2.hasNext()) {
							Persistent persistent3 = (Persistent) iterator2.next();
							if ((index == currentNo)
									&& (persistent3 != spPo)) {
								add = false; // a different partner!
								break;
							}
							index++;
						}
						if (index != relref.getMaxNo()) {
							add = false;
						}
					}
					if (add) {
						intRes.add(persistent);
					}
				}

			} else {
				// An unresolved partner leaves the result empty.
				System.out.println("forceCreation " + force + " could not find the searchpartner "+ searchPartnerReference.getPersistentObject().toInternalString(false) );
				if (searchPartnerReference.getPersistentObject() instanceof DBEntry) {
                    if (force) {
                    }
                }
			}
		} else {
			// corner case search only for the type
			Iterator iteratorSet = null;
			// Without a partner description the candidates are the given set, or the whole group
			// when set is null, and only those with no related object of this relation type on the
			// related side are kept.
			if (set == null) {
			    PersistentGroup group = PersistentGroup.getGroup(getGroupId());
				iteratorSet = toManager.selectGroup(group);
			} else {
				iteratorSet = set.iterator();
			}
			for (; iteratorSet != null && iteratorSet.hasNext();) {
				Persistent p = (Persistent) iteratorSet.next();
				Persistent rp = toManager.selectRelatedObject(p, prt,
						relatedSide);
				if (rp == null) {
					intRes.add(p);
				}
			}
		}
		return intRes;
	}

	public List<RelationReferenceDescription> getRelationReferenceDescriptions() {
		return relationReferenceDescriptions;
	}

	public boolean isMicroAttributesRelevant() {
		return microAttributesRelevant;
	}

	public boolean isNamesRelevant() {
		return namesRelevant;
	}

	/**
	 * Returns the applier's noted object if there is one; otherwise a unique candidate is noted,
	 * no candidate leads to create only when force is set, and several candidates are reduced by
	 * multiSetCleanup.
	 */
	public Persistent locate(UpdateApplier applier,
			TransactionObjectManager toManager, boolean force, boolean createcall) {
		Persistent po = applier.getObjectForReference(this, false,createcall);
		HashSet set = null;
		if (po == null) {
			set = locateSet(applier, toManager, force,createcall);
			if (set.size() == 1) {
				po = (Persistent) set.iterator().next();
				applier.noteObjectForReference(this, po);
				applier.referencedObjects=applier.referencedObjects+1;
			} else if (set.size() == 0) {
				if (force)
					po = create(applier, toManager,createcall);
				else {
					System.out.println("Could not resolve charRel object " + getPersistentObject().toInternalString(false));
					int no = (relationReferenceDescriptions == null)? 0 : relationReferenceDescriptions.size();
					for (int i = 0; i < no; i++) {
						System.out.println("char rel " + i +" = "+relationReferenceDescriptions.get(i));
					}
				}
			} else {
				System.out.println("Warning multi SET charRels are not unique" +set.size()+ " " + getPersistentObject().toInternalString(false) );
				// This loop also leaves po on the last candidate, which is what stays in use when
				// the cleanup removes every candidate.
				Iterator iterator = set.iterator();
				while (iterator.hasNext()) {
					po = (Persistent) iterator.next();
					System.out.println("Warning multi SET!!!: " + po.toInternalString(false));
				}
				HashSet cleanedSet = multiSetCleanup(applier, toManager, set,createcall);
				if (cleanedSet.size()== 1){
					po = (Persistent) cleanedSet.iterator().next();
				} else if (cleanedSet.size() == 0){
					System.out.println("Warning AllCandidates Removed use last duplicate");
				}else {
					// Several candidates remain: the HashSet's iteration order decides which one
					// is taken.
					po = (Persistent) cleanedSet.iterator().next();
					System.out.println("Warning still duplicates in set use first duplicate");
						
				}
				// The chosen object is noted even when the match was ambiguous, so later lookups
				// of this reference return it directly.
				applier.noteObjectForReference(this, po);
				applier.referencedObjects++;
				if (getPersistentObject().getGroup() == POC.UISCREENDESCR){
					int i = 1 + 1;
				}
			}
		}
		return po;
	}

	/**
	 * @return HashSet with all possible objects that have the correct poc and
	 *         the needed relations
	 */
	public HashSet<Persistent> locateSet(UpdateApplier applier,
			TransactionObjectManager toManager, 
			boolean force, boolean createcall) {
		// Returns null when the applier already holds an object for this reference; locate calls
		// this only after that lookup failed.
		Persistent po = applier.getObjectForReference(this,false,createcall);
		HashSet res = null;
		if (po == null) {
			if (relationReferenceDescriptions != null) {
				// The first description starts from the whole group (null set), so a non-null list
				// must not be empty. Each further description gets the running result as its set
				// and is intersected with it by retainAll.
				res = getPossibleObjects(relationReferenceDescriptions.get(0),applier, toManager, null, force,createcall);
				
				for (int i = 1; i < relationReferenceDescriptions.size(); i++) {
					HashSet searchSet2 = getPossibleObjects(relationReferenceDescriptions.get(i), applier, toManager,
							res, force, createcall);
					// get only those that are in searchsets
					res.retainAll(searchSet2);
				}
				Iterator resIt;
				resIt = res.iterator();
				while (resIt.hasNext()) {
					Persistent p = (Persistent) resIt.next();
					// The partner branch of getPossibleObjects does not restrict the group, so
					// candidates of other groups are dropped here.
					if (p.getGroup() != getPersistentObject().getGroup()) 
					 	resIt.remove();
				}
				
			} else {
				// Without relation descriptions every object of the group is a candidate.
				res = new HashSet();
				Iterator groupIterator = toManager.selectGroup(getPersistentObject().getGroup());
				while (groupIterator.hasNext()) 
					{
						Persistent persistent = (Persistent) groupIterator.next();
						res.add(persistent);
					}
			}
			// don't forget name and microattributes
			if (microAttributesRelevant) {
				// With the flag set, candidates whose micro attributes are not equal to the
				// described ones are removed.
				for (Iterator iterator = res.iterator(); iterator.hasNext();) {
					Persistent poSType = (Persistent) iterator.next();
					if (!getMicroAttributes().equals(poSType.getMicroAttributes())) {
						iterator.remove();
					}
				}
			}
			if (namesRelevant) {
				for (Iterator iterator = res.iterator(); iterator.hasNext();) {
					// Names are compared against the described object with compareNames;
					// candidates are cast to PersistentObject for this.
					PersistentObject poSType = (PersistentObject) iterator.next();
					if (!poSType.compareNames(persistent)) {
						iterator.remove();
					}
				}
			}
		}
		return res;
	}
	/**
	 * @return HashSet with Objects that have the related objects 
	 */
	public HashSet<Persistent> multiSetCleanup(UpdateApplier applier,
			TransactionObjectManager toManager, HashSet<Persistent> set, boolean createcall){
		// For each PartnerFrom description whose partner is found without creating it, removes
		// every candidate that appears among the partner's related objects at a position other
		// than currentNo. With currentNo 0 and related [X, Y], X stays and Y is removed;
		// candidates absent from that list stay. The given set is changed in place and returned.
		for (int i = 0; relationReferenceDescriptions != null && i <relationReferenceDescriptions.size(); i++) {
			RelationReferenceDescription relref = relationReferenceDescriptions.get(i);
			PersistentRelationType prt = relref.getPrt();
			RelationPartner searchSide = relref.getRelatedObjectSide();
			if (searchSide == PartnerFrom.singleton() ) {
				ObjectReferenceDescription partnerDesc = relref.getObjReferenceDesc();
				if (partnerDesc!= null) {
					Persistent partner = partnerDesc.locate(applier, toManager, false, createcall);
					if (partner != null) {
						int currentNo = relref.getCurrentNo();
						
						int thisNo =0;
						for (Iterator iterator = toManager.selectRelatedObjects(partner, prt);iterator.hasNext();) {
							Persistent o1 = (Persistent) iterator.next();
							for (Iterator iterator2 = set.iterator(); iterator2.hasNext();) {
								Persistent o2 = (Persistent) iterator2.next();
								if ((o2 == o1)&& (thisNo != currentNo))
									iterator2.remove();
							}
							thisNo++;
						}
					}
				}
			}
		}
		return set;
	}

	public void setMicroAttributesRelevant(boolean nMicroAttributesRelevant) {
		microAttributesRelevant = nMicroAttributesRelevant;
	}

	public void setNamesRelevant(boolean nNamesRelevant) {
		namesRelevant = nNamesRelevant;
	}

	public void setPersistent(Persistent po) {
		persistent = po;
	}

	public void setRelationReferenceDescriptions(
			List<RelationReferenceDescription> nRelationReferenceDescriptions) {
		relationReferenceDescriptions = nRelationReferenceDescriptions;
	}

}
