/*
 * Holds one attribute row's fields: split and context keys, list, parent and sequence numbers, a
 * string or numeric value and a unit, on top of PhysicalDB's common fields.
 */
package com.cr.compass.maintenance.db;

public class PhysicalAttributeDB extends PhysicalDB {

	private int attributeId ;
	private int splitGroupId ;
	private String splitId ;
	private int contextGroupId ;
	private String contextId ;
	private int listNo ;
	private int listParentNo ;
	private int sequenceNo ;
	private int valueGroupId ;
	private String strValue ;
	private double numValue ;
	private int unit ;

}
