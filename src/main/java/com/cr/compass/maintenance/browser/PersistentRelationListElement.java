/*
 * Holds one entry of a relation list, pairing a relation name with the object reached through that
 * relation; toString gives the text shown for the entry.
 */
package com.cr.compass.maintenance.browser;

import com.cr.compass.pool.Persistent;

public class PersistentRelationListElement extends ListElement {

	private String   relationName;
	private Persistent relatedObject;



	public PersistentRelationListElement(
		String relationName_,
		Persistent relatedObject_) {
		this.setRelationName(relationName_);
		this.setRelatedObject(relatedObject_);
	}

	public Persistent getRelatedObject() {
		return relatedObject;
	}

	public String getRelationName() {
		return relationName;
	}

	public void setRelatedObject(Persistent persistent_) {
		relatedObject = persistent_;
	}

	public void setRelationName(String string_) {
		relationName = string_;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Renders as name:id[group name], for example relation "R", id 7 and group "G" give
		// "R:7[G]". It throws if the related object or its group is null.
		return this.relationName
			+ ":"
			+ this.relatedObject.getId()
			+ "["
			+ this.relatedObject.getGroup().getGroupName()
			+ "]";
	}

}
