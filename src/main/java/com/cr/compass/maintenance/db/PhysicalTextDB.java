/*
 * Adds a language, group id and integer text field to PhysicalDB's common fields.
 */
package com.cr.compass.maintenance.db;

public class PhysicalTextDB extends PhysicalDB {

	private int language ;
	private int groupId ;
	private int text ;

}
