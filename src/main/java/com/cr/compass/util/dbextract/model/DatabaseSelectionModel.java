/*
 * getInstance returns one selection model, created on its first call, so every caller shares the
 * same database selection state.
 */
package com.cr.compass.util.dbextract.model;

import javax.swing.DefaultListSelectionModel;

public class DatabaseSelectionModel extends DefaultListSelectionModel{
	private static DatabaseSelectionModel dbSelModel = null;
	
	public static DatabaseSelectionModel getInstance() {
		if (dbSelModel == null) {
			dbSelModel = new DatabaseSelectionModel();
		}
		return dbSelModel;		
	}
	
}
