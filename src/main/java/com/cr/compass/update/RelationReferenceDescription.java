/*
 * Holds one relation of an object as seen in the old model. It records the relation type, the
 * object at the other end and which side that object is on. It also keeps the reference
 * description for that object and two counters, currentNo and maxNo. Values come in through the
 * constructors and setters, and no method here validates or combines them.
 */
package com.cr.compass.update;

import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.RelationPartner;

/**
* This class describes a relation in the old (Version dependent)
* model.
*/
public class RelationReferenceDescription {
	
	PersistentRelationType prt=null;
	Persistent relatedObject=null;
	
	RelationPartner relatedObjectSide=null;
	ObjectReferenceDescription objReferenceDesc=null;
	int currentNo=0;
	int maxNo=0;
	
	public RelationReferenceDescription(PersistentRelationType prt, Persistent relObj, ObjectReferenceDescription objRef, RelationPartner relObjSide, int cur, int max) {
		super();
		this.prt=prt;
		this.relatedObject=relObj;
		this.relatedObjectSide=relObjSide;
		this.objReferenceDesc=objRef;
		this.maxNo=max;
		this.currentNo=cur;
	}
	
	/**
	 * The short form leaves relatedObject and objReferenceDesc null and both counters at 0.
	 */
	public RelationReferenceDescription(PersistentRelationType rpt, RelationPartner partner) {
		this.prt=rpt;
		this.relatedObjectSide=partner;
	}
	
	public int getCurrentNo() {
		return currentNo;
	}

	public int getMaxNo() {
		return maxNo;
	}

	public ObjectReferenceDescription getObjReferenceDesc() {
		return objReferenceDesc;
	}

	public PersistentRelationType getPrt() {
		return prt;
	}

	public Persistent getRelatedObject() {
		return relatedObject;
	}

	public RelationPartner getRelatedObjectSide() {
		return relatedObjectSide;
	}

	public void setCurrentNo(int currentNo) {
		this.currentNo = currentNo;
	}

	public void setMaxNo(int maxNo) {
		this.maxNo = maxNo;
	}

	public void setObjReferenceDesc(ObjectReferenceDescription objReferenceDesc) {
		this.objReferenceDesc = objReferenceDesc;
	}

	public void setPrt(PersistentRelationType prt) {
		this.prt = prt;
	}

	public void setRelatedObject(Persistent relatedObject) {
		this.relatedObject = relatedObject;
	}

	public void setRelatedObjectSide(RelationPartner relatedObjectSide) {
		this.relatedObjectSide = relatedObjectSide;
	}

	/**
	 * Prints the side, the relation type and the related object after the default object string.
	 */
	public String toString() {
		return super.toString()+relatedObjectSide+" - "+prt+" -"+relatedObject;
	}

}
