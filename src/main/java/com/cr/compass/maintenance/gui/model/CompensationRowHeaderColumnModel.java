package com.cr.compass.maintenance.gui.model;

import javax.swing.table.DefaultTableColumnModel;

/** Model for the ColumnModel of the RowHeaderList */
public class CompensationRowHeaderColumnModel extends DefaultTableColumnModel {
    /**
     * Never read in this class.
     */
    private boolean first = true;
}
