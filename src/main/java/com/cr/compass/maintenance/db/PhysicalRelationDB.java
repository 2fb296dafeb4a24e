package com.cr.compass.maintenance.db;

/**
 * Holds a relation of type relationType. It points from the object (fromGroupId, fromId) to the
 * object (toGroupId, toId).
 */
public class PhysicalRelationDB extends PhysicalDB {
	
	/**
	 * The accessors below store and return values unchecked, so the ids may be null and the group
	 * ids may be 0.
	 */
	private int relationType ;
	private int fromGroupId ;
	private String fromId ;
	private int toGroupId ;
	private String toId ;
	
	/**
	 * Gets the fromGroupId
	 * @return Returns a int
	 */
	public int getFromGroupId() {
		return fromGroupId;
	}
	/**
	 * Gets the fromId
	 * @return Returns a String
	 */
	public String getFromId() {
		return fromId;
	}
	/**
	 * Gets the relationType
	 * @return Returns a int
	 */
	public int getRelationType() {
		return relationType;
	}

	/**
	 * Gets the toGroupId
	 * @return Returns a int
	 */
	public int getToGroupId() {
		return toGroupId;
	}
	/**
	 * Gets the toId
	 * @return Returns a String
	 */
	public String getToId() {
		return toId;
	}
	/**
	 * Sets the fromGroupId
	 * @param fromGroupId The fromGroupId to set
	 */
	public void setFromGroupId(int fromGroupId) {
		this.fromGroupId = fromGroupId;
	}
	/**
	 * Sets the fromId
	 * @param fromId The fromId to set
	 */
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	/**
	 * Sets the relationType
	 * @param relationType The relationType to set
	 */
	public void setRelationType(int relationType) {
		this.relationType = relationType;
	}
	/**
	 * Sets the toGroupId
	 * @param toGroupId The toGroupId to set
	 */
	public void setToGroupId(int toGroupId) {
		this.toGroupId = toGroupId;
	}
	/**
	 * Sets the toId
	 * @param toId The toId to set
	 */
	public void setToId(String toId) {
		this.toId = toId;
	}
	
}
