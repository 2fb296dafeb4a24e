package com.cr.compass.util.statisticalreport;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of the report output: one Vector per row, one header per column. The cells are only
 * shown; a click on a cell opens its details instead of editing it.
 */
public class MyTableModel extends DefaultTableModel {

	public MyTableModel(Vector data,
	                    Vector headers) {
		super(data,
		      headers);
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	public boolean isCellEditable(int row,
	                              int column) {
		// No cell is editable, for any row or column, so a JTable never starts an editor on a
		// click.
		return false;
	}
}
