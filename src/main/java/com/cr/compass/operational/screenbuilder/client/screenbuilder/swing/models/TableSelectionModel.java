/*
 * Builds a read-only Swing table model from a list of SelectionValue cells and a list of Heading
 * entries. The constructor first scans the values for the largest row and column index to size the
 * grid. It then converts each value by its type string and stores it at its position: "Bool"
 * becomes a Boolean, "Number" becomes an Integer, and any other type stays as text. Headings then
 * fill the column names by column index. After construction, table queries read straight from that
 * grid, and isCellEditable returns false for every cell.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.models;

import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Heading;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.SelectionValue;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

@Deprecated
public class TableSelectionModel extends AbstractTableModel {

    private Object[][] data;
    private String[] columnNames;
    private int numberOfRows;
    private int numberOfColumns;
    private static String TRUE_TOKEN    = "true";
    private static String FALSE_TOKEN   = "false";
    private static String NUMBER_TOKEN  =  "#";
    private static String TOKEN_DELIMITER = ",";


    public TableSelectionModel(ArrayList values, ArrayList headings){

        int[] dimensions = getTableDimensions(values);
        // The size is the largest index plus one. For example, values at rows 0 to 2 and columns 0
        // and 1 give 3 rows and 2 columns. An empty list leaves the dimensions at {0,0}, so the
        // table is 1 by 1 with a null cell.
        numberOfColumns = dimensions[1] + 1;
        numberOfRows    = dimensions[0] + 1;
        // The grid is column-major, so getValueAt swaps its row and column arguments when
        // indexing.
        data            = new Object[numberOfColumns][numberOfRows];  // indexed [column][row]
        columnNames     = new String [headings.size()];

        for (Object value : values){
            SelectionValue selectionValue =  (SelectionValue)value;
            if(selectionValue.getType().equalsIgnoreCase("Bool")){
                boolean newValue;
                newValue = Boolean.valueOf(selectionValue.getValue());
                data[selectionValue.getColumn()][selectionValue.getRow()] = newValue;
            } else if(selectionValue.getType().equalsIgnoreCase("Number")){
                int newValue;
                // Integer.valueOf throws NumberFormatException on text that is not an integer, and
                // that aborts construction.
                newValue = Integer.valueOf(selectionValue.getValue());
                data[selectionValue.getColumn()][selectionValue.getRow()] = newValue;
            } else {
                data[selectionValue.getColumn()][selectionValue.getRow()] = selectionValue.getValue();
            }
        }
        for (Object heading : headings){
            Heading headingData = (Heading)heading;
            // The names array is sized from headings.size(), not from the column count. Every
            // heading's column index must therefore be below the number of headings.
            columnNames[headingData.getColumn()] = headingData.getName();
        }
    }

    public Class getColumnClass(int col){
        // The class comes from the row-0 cell. That cell must be non-null in every column, or
        // getClass throws a NullPointerException.
        return getValueAt(0, col).getClass();
    }

    public int getColumnCount() {
        return numberOfColumns;
    }

    public String getColumnName(int column){
        return columnNames[column];
    }

    public int getRowCount() {
        return numberOfRows;
    }

    /**
     * Returns {largest row, largest column} as indices. Both start at 0, so negative indices never
     * lower them.
     */
    private int[] getTableDimensions(ArrayList values ){
        int[] dimensions = new int[]{0,0};
        for (Object value : values){
            SelectionValue selectionValue = (SelectionValue)value;
            if(selectionValue.getRow() > dimensions[0]) dimensions[0] = selectionValue.getRow();
            if(selectionValue.getColumn() > dimensions[1])dimensions[1] = selectionValue.getColumn();
        }
        return dimensions;
    }

    public Object getValueAt(int row, int col) {
         return data[col][row];
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }
}
