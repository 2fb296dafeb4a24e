/*
 * Abstract base holding the system id, modification date and author that every row shares.
 */
package com.cr.compass.maintenance.db;

import java.sql.Date;

abstract public class PhysicalDB {
	private int systemId ;
	private Date modificationDate ;
	private String author ;

}
