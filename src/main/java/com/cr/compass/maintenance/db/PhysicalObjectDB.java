/*
 * Adds an object's id, group id and customer code to PhysicalDB's common fields.
 */
package com.cr.compass.maintenance.db;

public class PhysicalObjectDB extends PhysicalDB {

	private String id ;
	private int groupId ;
	private String customerCode ;
	
}
