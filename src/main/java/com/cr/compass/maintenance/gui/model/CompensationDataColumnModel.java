/*
 * Table column model with all of DefaultTableColumnModel's behaviour, plus one flag that starts
 * out true.
 */
package com.cr.compass.maintenance.gui.model;

import javax.swing.table.DefaultTableColumnModel;

public class CompensationDataColumnModel extends DefaultTableColumnModel {
  private boolean first = true;
}
